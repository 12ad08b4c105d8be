package net.pridavo.backup;

import java.io.PrintStream;
import java.util.Locale;
import java.util.Vector;

import net.pelvitia.device.AtModem;
import net.pelvitia.device.TcpipSocketDriver;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.ServiceDirectory;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.protocol.server.access.Controller;
import net.pridavo.portal.protocol.server.access.LogonRequest;
import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.discovery.search.ApplicationData;
import net.pridavo.portal.protocol.server.frame.MessageId;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * This class represents a controller that wasn't discovered via AutoDiscovery but is a controller at address
 * {@link #virtualIp}
 *
 */
public class VirtualDevice implements Connection, DiscoveredDevice {
    private final Logger log = LoggerFactory.getLogger(VirtualDevice.class);

    /**
     * Logon results. sendAndGetStatus returns 0 on no reply or an error, which reads as
     * OFFLINE_STATE.
     */
    private static final int ONLINE_STATE = 1;
    private static final int OFFLINE_STATE = 0;
    private static final int ERROR_STATE = -1;

    private final static String DRIVER_CLASS_NAME = TcpipSocketDriver.class.getName();

    private String cachedPassword = null;

    //array for data
    private String hostName = "";
    private String macAddress = "";
    private String ipAddress = "";
    private String label = "";
    private String netMask = "";
    private String gateway = "";

    private String ipStatic = "0";
    private String gwStatic = "0";
    private String	nmStatic = "0";
    private String productName = "";
    private String version = "";
    private String groupName = "";
    private String hostPortNo = "";
    private String hostToCtrlPortNo = "";
    private String termToCtrlPortNo = "";
    private String logicalAddress = "";

    private int deviceType = 0;
    private int webPort = 80;
    private int safeIP = 0;

    private int productId = 0;

    private boolean readOnly = true;

    /*
	For message framework
	 */
    private static final String REQUEST_MTI = "0100";
    private static final String PROCESSING_CODE = "000100";

    /**
     * loadFromController replaces this with a fresh AtModem and sets the field to null once
     * loading ends. The connection only exists while the constructor is loading data.
     */
    private AtModem connection = new AtModem(DRIVER_CLASS_NAME);
    private int connectTimeout = 4 * 1000;
    private String rawMac;
    private final String virtualIp;
    private final TerminalScanner discoverer;
    private String ddnsHostname;

    /**
     * The UpgradeComms fields are static. Constructing a VirtualDevice points the shared upgrade
     * driver at this address, port 10005 and the default password "12345", for all users of
     * UpgradeComms. They are set before the scanner is created and queried.
     */
    public VirtualDevice(String virtualDevIP) {
        this.virtualIp = virtualDevIP;

        //Setup the Upgrade Comms class so that we can use it for heavy lifting.
        UpgradeComms.commsDriver = UpgradeComms.tcpDriverClass;
        UpgradeComms.hostName = virtualDevIP;
        UpgradeComms.hostPort = Integer.getInteger("portal.virtual.port", 10005);
        UpgradeComms.localPort = 10005;
        UpgradeComms.loginRequired = true;
        //Default to the common password.
        UpgradeComms.password = "12345";
        discoverer = new TerminalScanner();

        // An unsupported device skips loading and keeps the field defaults: empty strings, static
        // flags of "0" and web port 80.
        if(isSupportedDevice()){
            loadFromController();
        }
    }


    private void loadFromController() {

        TerminalDetail controller = discoverer.getController();

        //Product id 177 is the only supported controller type
        if(controller.getProductId() == 177){
            //Set Ip address same as the virtual Ip
            ipAddress = virtualIp;

            // The fixed address text needs at least 8 characters, and its first four character
            // pairs become the last four MAC octets. Example: "A1B2C3D4" gives
            // "00:1A:A1:B2:C3:D4". A shorter value throws out of the constructor, because this
            // runs before the try below.
            rawMac = controller.getFixedAddress().toString();
            macAddress = "00:1A:" + rawMac.substring(0,2) + ":" + rawMac.substring(2,4) + ":" + rawMac.substring(4,6)
                    + ":" + rawMac.substring(6,8);
            version = controller.getVersionString();


            // These are fixed identity values. All three ports are the link port given to
            // UpgradeComms.
            setReadOnly(true);
            setProductId(controller.getProductId());
            setProductName("APLITE____");
            setGroupName("");

            setSafeIp(0);


            setHostPort(String.valueOf(UpgradeComms.hostPort));

            setHostToContPort(String.valueOf(UpgradeComms.hostPort));
            setTermToContPort(String.valueOf(UpgradeComms.hostPort));

            setDeviceType(0);

            // try to connect the controller
            try {
                /**Open a connection to the device */
                connection = new AtModem(DRIVER_CLASS_NAME);

                // Index 2 stays null, so no crypto driver is configured here.
                String[] parameters = new String[3];
                parameters[0] = "HOSTNAME=" + virtualIp;
                parameters[1] = "HOSTPORT=" + UpgradeComms.hostPort;

                connection.setRetries(2);

                /** make connection to the controller */
                if(!connection.open("VirtualDiscovery" + virtualIp + "_" + 10005, String.valueOf(UpgradeComms.hostPort), parameters) || logon() != ONLINE_STATE) {
                    throw new IllegalStateException("Could not connect to device.  Try using fall-back values");
                }

                Controller protocolWrapper = new Controller();

                //Use the send frame mechanisms
                Vector<Controller> controllerData = protocolWrapper.load(this, true);

                // get(0) throws on an empty result. That, like a web port that does not parse,
                // ends in the fallback branch.
                setNetmask(controllerData.get(0).getNetmask());
                setGateway(controllerData.get(0).getGateway());
                setHostname(controllerData.get(0).getControllerName());
                setWebPort(Integer.valueOf(controllerData.get(0).getWebPort()));

                // All three static flags follow the one isStaticAddress value.
                setIpMode(controllerData.get(0).isStaticAddress() ? "1" : "0");
                setGwMode(controllerData.get(0).isStaticAddress() ? "1" : "0");
                setNmMode(controllerData.get(0).isStaticAddress() ? "1" : "0");

            } catch(Exception e) {
                //Generate some sort of artificial data.
                setHostname("APLite");
                // The fallback overwrites every network field, including any already read before
                // the failure. The device never keeps a mix of read and fallback values.
                setNetmask("255.255.255.0");
                setGateway("192.168.100.1");
                setIpMode("0");
                setGwMode("0");
                setNmMode("0");
                setWebPort(80);
            } finally {
                // This runs on success and on failure alike. The connection is always reset and
                // the field left null.
                if(connection != null) {
                    connection.reset();
                    connection = null;
                }
            }

            // This prints to standard output, not to the logger.
            System.out.println(macAddress);
        }else {
            System.out.println("This is a valid device, but not one we currently support.");

        }

    }


    /**
     * Check if the controller needs to have a login sequence performed, and generally how the controller password
     * should be configured within the configuration wizard.  The first step checks if the controller is in
     * service/maintenance mode.  Since logon requires a boolean method, then we use a private method for the grunt work.
     *
     * @return Returns one of the enumerated states: ONLINE_STATE, ERROR_STATE, OFFLINE_STATE
     */
    private int logon() {
        // Same order as CommsManager.logon: empty password, cached password, default "12345", then
        // a prompt. connectTimeout (4000 ms) is used as the read timeout. A cancel gives
        // ERROR_STATE and a wrong user password gives OFFLINE_STATE; both reset cachedPassword to
        // "12345". UpgradeComms.password is not updated here.
        boolean success;
        LogonRequest logon;
        log.info("Attempting logon to controller (Checking for maintenance mode).");
        LogonRequest logonEmpty = new LogonRequest(LogonRequest.getLogonFrameType(), "");
        if(sendAndGetStatus(LogonRequest.getLogonCommand(), logonEmpty.getPayload().toString(), connectTimeout) == ONLINE_STATE) {
            return ONLINE_STATE;
        }

        //Note: Ensure that if we pass in the cached password that it is the actual controller password and not just the default value
        if(cachedPassword != null) {
            log.info("Attempting logon to controller using cached password.");
            logon = new LogonRequest(LogonRequest.getLogonFrameType(), cachedPassword);
            success = sendAndGetStatus(LogonRequest.getLogonCommand(), logon.getPayload().toString(), connectTimeout) == ONLINE_STATE;
            if(success) {
                return ONLINE_STATE;
            }
        }

        log.info("Attempting logon to controller (Checking default password).");

        LogonRequest logonDefault = new LogonRequest(LogonRequest.getLogonFrameType(), "12345");
        int logonState = sendAndGetStatus(LogonRequest.getLogonCommand(), logonDefault.getPayload().toString(),
                connectTimeout);
        if(logonState == ONLINE_STATE) {
            cachedPassword = "12345";
            return ONLINE_STATE;
        }

        log.info("Attempting logon to controller (Prompting user for password).");
        final ServiceDirectory serviceDirectory = AppLauncher.getInjector().getInstance(ServiceDirectory.class);
        final String userEnteredPassword = serviceDirectory.promptForPassword();
        if(userEnteredPassword == null) {
            cachedPassword = "12345";
            return ERROR_STATE;
        } else {
            LogonRequest logonUserPrompt = new LogonRequest(LogonRequest.getLogonFrameType(), userEnteredPassword);
            logonState = sendAndGetStatus(LogonRequest.getLogonCommand(),
                    logonUserPrompt.getPayload().toString(),
                    connectTimeout);

            if(logonState == ONLINE_STATE) {
                cachedPassword = userEnteredPassword;
                return ONLINE_STATE;
            } else {
                cachedPassword = "12345";
                return OFFLINE_STATE;
            }
        }
    }

    /**
     * Send a command ready frame --> 0100/000100 <command> <command data> wait for reply <-- 1400/0900 <command>
     * <command data>
     *
     * @param cmd        Command MTI to send
     * @param frameData  Command MTI frame data.
     * @param readTimeout Read timeout in milliseconds.
     * @return 0 if no reply, otherwise the status returned by the controller.
     */
    public int sendAndGetStatus(String cmd, String frameData, int readTimeout) {
        try {
            PortalFrame reply = sendFrame(cmd, frameData, readTimeout, true);
            // The status is parsed as hex from data of length 0 or 1, e.g. "1" gives ONLINE_STATE.
            // Anything else, including exceptions, returns 0 (OFFLINE_STATE).
            if(reply != null && ((reply.getDataLength().getStatus().toInt() == 0) || (reply.getDataLength().getStatus().toInt() == 1))) {

                String data = reply.getDataCopy().toString();

                int status = Integer.valueOf(data, 16);
                return status;

            } else {
                log.warn("A reply was not received from a message that we were expecting a reply for.  Cmd = " + cmd);
            }
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }

        return OFFLINE_STATE;
    }

    /**
     * Create a controller command (MTI == 0100) frame, send it, and, depending on the requirement for the caller,
     * return the reply.
     * @param command Controller command (MTI) to send
     * @param data Controller command data
     * @param timeout Network read timeout in milliseconds for waiting for a response.
     * @param expectReply If true, wait for the controller to return a reply,
     *                    then build a PortalFrame from the response and return it to the caller.
     * @return Built response packet or null if no reply was expected.
     */
    @Override
    public PortalFrame sendFrame(String command, String data, int timeout, boolean expectReply) {
        // There is no keepalive, reconnect or locking here. The connection must be open, which is
        // only the case inside loadFromController.
        PortalFrame frame = new PortalFrame();


        frame.setOrigin(REQUEST_MTI);
        frame.setDestination(PROCESSING_CODE);
        frame.setCommandRaw(new HexString(command));
        frame.setData(new StringBuffer(data));
        frame.setMessageId(new MessageId());

        String reply = connection.sendCommand(frame.buildOutgoing(), timeout);
        if(expectReply) {
            return new PortalFrame(new StringBuffer(reply));
        }

        return null;    //We didn't expect a reply, so return nothing
    }

    @Override
    public void close() {
        // The field is set to null, so a second call does nothing.
        if(connection != null) {
            connection.reset();
            connection = null;
        }
    }

    /**
     * Returns false when the scanner finds no controller, and also for any product id other than
     * 177.
     */
    public boolean isSupportedDevice() {
        return (discoverer.getController() != null)
                && (discoverer.getController().getProductId() == 177);
    }

    @Override
    public String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public String getShortMacAddress() {
        return rawMac;
    }

    @Override
    public boolean isGroupBlank() {
        return false;
    }

    @Override
    public void printInfo(PrintStream output) {
        //Not used
    }

    @Override
    public boolean isIdsOrEcii() {
        return false;
    }

    @Override
    public boolean isGroupEmpty(String groupName) {
        return false;
    }

    @Override
    public ApplicationData getApplicationData() {
        return null;
    }

    @Override
    public String getAppPort() {
        return null;
    }

    @Override
    public int getGprsFlag() {
        return 0;
    }

    /**
     *
     * @return	Indicates if controller is safe and won't need to be unlocked before programming
     * 			the controller.
     */
    @Override
    public int getSafeIp() {
        return safeIP;
    }

    @Override
    public void setSafeIp(int flag) {
        safeIP = flag;
    }



    @Override
    public boolean isSingleCommand() {
        return true;
    }

    @Override
    public void setSingleCommand(boolean isSingleGetSetCmd) {
        //No implementation
    }

    @Override
    public String getAlternateDestination() {
        return null;
    }

    @Override
    public void setAlternateDestination(String destination) {
        //No implementation
    }

    @Override
    public Integer getPrimaryPort() {

        return null;
    }

    @Override
    public void setPrimaryPort(Integer port) {
        //No implementation
    }

    @Override
    public Integer getSecondaryPort() {
        // Fixed at 10500 and independent of hostPortNo.
        return 10500;
    }

    @Override
    public void setSecondaryPort(Integer port) {
        //No implementation
    }

    @Override
    public int getSecondaryPortOrDefault() {
        return 10500;
    }

    @Override
    public String getHostname() {
        return hostName;
    }

    @Override
    public void setHostname(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String getEffectiveDestination(){
        // Always the address given to the constructor, even for an unsupported device, whose
        // getIpAddress stays empty.
        return virtualIp;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Not supported; the address of a virtual device is fixed.
     * @param newHostIP A potentially new IP value for the controller.
     */
    @Override
    public void setNewHostIp(String newHostIP) {
        //No implementation
    }

    @Override
    public String getIpMode(){
        return ipStatic;
    }

    @Override
    public void setIpMode(String staticFlag) {
        this.ipStatic = staticFlag;
    }

    @Override
    public String getHostPort() {
        return hostPortNo;
    }

    @Override
    public void setHostPort(String hostPortNo) {

        this.hostPortNo = hostPortNo;
    }

    @Override
    public String getGateway(){
        return gateway;
    }

    @Override
    public void setGateway(String gateway) {

        this.gateway = gateway;
    }

    @Override
    public String getGwMode(){
        return gwStatic;
    }

    @Override
    public void setGwMode(String staticFlag) {

        this.gwStatic = staticFlag;
    }

    @Override
    public String getNmMode(){
        return nmStatic;
    }

    @Override
    public void setNmMode(String staticFlag) {

        this.nmStatic = staticFlag;
    }

    @Override
    public void setNetmask(String netMask){
        this.netMask = netMask;
    }

    @Override
    public String getNetmask() {

        return netMask;
    }

    public void setProductName(String name) {
        productName = name;
    }
    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public String getVersion() { return version; }

    @Override
    public String getForce() { return null; }

    @Override
    public void setForce(String force) {
        //No implementation
    }

    @Override
    public String getTermToContPort() {return termToCtrlPortNo;}
    @Override
    public String getHostToContPort() {return hostToCtrlPortNo;}

    @Override
    public void setHostToContPort(String hostToCtrlPortNo) {
        this.hostToCtrlPortNo = hostToCtrlPortNo;
    }

    @Override
    public void setTermToContPort(String termToCtrlPortNo) {
        this.termToCtrlPortNo = termToCtrlPortNo;
    }

    @Override
    public String getGroupName() { return groupName; }
    @Override
    public void setGroupName(String group) { groupName = group; }

    @Override
    public int getType() { return deviceType; }
    public void setDeviceType(int type) { deviceType = type; }

    //Device type 0 is the standard type
    @Override
    public boolean isTypeZero() {
        return getType() == 0;
    }

    @Override
    public boolean isConfigurable() {
        // Alternative-type devices are excluded, and so is any product name starting with "apc" in
        // any letter case. Locale.ROOT keeps the lowercasing independent of the default locale. A
        // loaded device, named "APLITE____" with device type 0, is eligible.
        if(isTypeOne()){
            return false;
        }
        else if(getProductName().toLowerCase(Locale.ROOT).startsWith("apc")){
            return false;
        }

        return true;
    }

    //Device type 1 is the alternative type
    @Override
    public boolean isTypeOne() {
        return getType() == 1;
    }


    @Override
    public String getDdnsHostname() {
        return this.ddnsHostname;
    }

    @Override
    public void setDdnsHostname(String ddnsHostname) {
        this.ddnsHostname = ddnsHostname;
    }

    @Override
    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly(){
        return this.readOnly;
    }

    @Override
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public Integer getProductId(){
        return productId;
    }

    @Override
    public void setWebPort(Integer webPort){
        this.webPort = webPort;
    }

    @Override
    public Integer getWebPort(){
        return webPort;
    }

    @Override
    public void setLa(String value){
        logicalAddress = value;
    }

    @Override
    public String getLa(){
        return logicalAddress;
    }

    @Override
    public void setLabel(String label){
        this.label = label;
    }
    @Override
    public String getLabel(){
        return label;
    }

    /**
     * Not supported for a virtual device.
     */
    @Override
    public void setAlias(String value) {
        //No implementation
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public void setAlternateName(String value) {
        //No implementation
    }

    @Override
    public String getAlternateName(){
        return null;
    }

    @Override
    public void setEnabled(boolean flag) {
        //No implementation
    }

    /**
     * @return always false for a virtual device
     */
    @Override
    public boolean isEnabled(){
        return false;
    }
}
