/*
 * Holds the settings of one discovered Ethernet device, built either empty or from a line of
 * stored fields split into a string array. Host port, group name, terminal-to-controller port,
 * safe IP and app port are not kept in fields here but in the attached ApplicationData, so those
 * getters and setters read and write through that object, which the no-argument constructor always
 * creates first. A type of 1 pins the terminal-to-controller port at 10008 whichever path sets it.
 * Devices count as equal by MAC address ignoring case, and an optional alternate destination with
 * its own ports can replace the host IP when reaching the device.
 */
package net.pridavo.portal.protocol.server.discovery.search;

import java.io.PrintStream;
import java.util.Locale;
import java.util.Objects;

import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.network.IpAddressUtils;

import org.apache.log4j.Logger;

public class EthernetDeviceImpl implements EthernetDevice {

    protected static Logger log = LoggerFactory.getLogger(EthernetDeviceImpl.class);

    private int deviceType = 0;
    private String hostname = "";

    private String macAddress = "";
    private String hostIp = null;
    private String newHostIp = null;
    private String ipMode = "0";
    private String gwMode = "0";
    private String nmMode = "0";
    private String netmask = "";
    private String gateway = "00000000";
    private int bits = 0;
    private String productName = "";
    private String version = "";
    private String force = "0";
    private String la = "00";

    private boolean gprsEnabled = false;
    private String ddnsHostname = "";

    private boolean expanded = false;
    private boolean readOnly = false;
    private String alternateDestination = null;
    private Integer primaryPort = null;
    private Integer secondaryPort = null;
    private Integer productId = null;
    private Integer webPort = null;
    private ApplicationData applicationData = null;
    private boolean singleCommand = false;
    /**
     * Kept as a plain string field, apart from the terminal-to-controller port, which lives in the
     * application data.
     */
    private String hostToContPort = "10022";

    public EthernetDeviceImpl() {
        setApplicationData(new DeviceApplicationData());

    }

    /**
     * Fields 0 to 11 are required in a fixed order; later fields are optional and read only while
     * the index stays inside the array. A host port, version-position type or terminal port that
     * is not a number makes Integer.valueOf throw NumberFormatException out of the constructor.
     */
    public EthernetDeviceImpl(String[] fields)throws Exception {
        // Runs first so applicationData exists before setHostPort, setGroupName and
        // setTermToContPort write into it.
        this();
        if (fields.length < 12) {
            throw new Exception("Incomplete controller data in file");
        }

        int INDEX_GSM_MODE = 12;
        String GSM_MODULE_PRESENT = "1";
        int index = 0;

        setMacAddress(fields[index++]);
        setHostname(fields[index++]);
        setHostIp(fields[index++]);
        setIpMode(fields[index++]);
        setNetmask(fields[index++]);
        setNmMode(fields[index++]);
        setGateway(fields[index++]);
        setGwMode(fields[index++]);
        setProductName(fields[index++]); // Just to capture the product name
        setLa(fields[index++]);
        setHostPort(fields[index++]);    // Port on which to connect to the controller
        setVersion(fields[index++]);

        // With 13 or more fields, field 12 is the GSM flag; when it equals "1", field 13 is the
        // DDNS hostname and the group moves from index 13 to 14. Example: 16 fields with flag "1"
        // give group at 14 and type at 15, and no terminal port since index 16 is past the end.
        if (fields.length > INDEX_GSM_MODE) {
            if (fields[index].equals(GSM_MODULE_PRESENT)) {
                setGprsEnabled(true);
                setDdnsHostname(fields[++index]); // Just to capture the hostname
            } else {
                setGprsEnabled(false);
            }

            ++index;
            if (index < fields.length) {
                setGroupName(fields[index++]);
                // Type is set before the terminal port, so for type 1 the following
                // setTermToContPort ignores the field and keeps 10008. The type index is used
                // without a bounds check, so a group name as the last field makes this throw
                // ArrayIndexOutOfBoundsException.
                setType(Integer.valueOf(fields[index]).intValue());

                ++index;
                if (index < fields.length) {
                    setTermToContPort(fields[index]);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setGprs(boolean blEnable) {
        setGprsEnabled(blEnable);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isIdsOrEcii() {
    	// Matching is a case-insensitive substring test after trimming, so any product name
    	// containing either token, in any case, returns true.
    	if(getProductName()==null) {
    		return false;
    	}
        if (getProductName().toLowerCase(Locale.ROOT).trim().contains("ids500")) {
            return true;
        }
        else if (getProductName().toLowerCase(Locale.ROOT).trim().contains("ecii")) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTypeZero() {
        return (getType() == 0);
    }

    @Override
    public boolean isTypeOne() {
        return (getType() == 1);
    }

    @Override
    public void setApplicationData(ApplicationData deviceApplicationData){
        if (deviceApplicationData == null) {
            // No application data (the device did not answer command 8): the device keeps the
            // values of its search reply and is still listed.
            return;
        }
        // Applied before the data is attached, so a type 1 device keeps 10008 even when the new
        // data carried another value. In the no-argument constructor the type is still 0, so
        // nothing is forced there.
        if(getType()==1) {
            deviceApplicationData.setTermToContPort(10008);
        }
        this.applicationData = deviceApplicationData;
        // These two calls go through this.applicationData, which is now the object just passed in,
        // so they write its own group and host port back into it; the host port passes through
        // String and Integer.valueOf on the way.
        setGroupName(deviceApplicationData.getGroupName());
        setHostPort( String.valueOf(deviceApplicationData.getHostPort()));
    }

    /**
     * Prints the settings of this object
     *
     * @param output
     *            output stream to write to
     */
    @Override
    public void printInfo(PrintStream output) {
        // Writes one comma-separated line, ending with a newline only after the
        // terminal-to-controller port.
        output.print("MAC:" + getMacAddress() + ", ");
        output.print("NAME:" + getHostname() + ", ");
        output.print("PRODUCT:" + getProductName() + ", ");
        output.print("IP:" + getHostIp() + ", ");
        output.print("GROUP:" + getGroupName() + ", ");
        output.print("IP(NEW):" + getNewHostIp() + ", ");
        output.print("IP(M):" + getIpMode() + ", ");
        output.print("GW:" + getGateway() + ", ");
        output.print("GW(M):" + getGwMode() + ", ");
        output.print("NM:" + getNetmask() + ", ");
        output.print("NM(M):" + getNmMode() + ", ");
        output.print("BITS:" + bits + ", ");
        output.print("VERSION:" + getVersion() + ", ");
        output.print("FORCE:" + getForce() + ", ");
        output.print("LA:" + getLa() + ", ");
        output.print("PORT:" + getHostPort() + ", ");
        output.print("GPRS:" + isGprsEnabled() + ", ");
        output.print("DDNS_HOST:" + getDdnsHostname() + ", ");
        output.print("TYPE:" + getType() + ", ");
        output.println("TERM-TO-CTRL_PORT:" + getTermToContPort());
    }

    /** Returns true if there is no device or the device has no group */
    public boolean isGroupEmptyFor(EthernetDeviceImpl device) {
        // A null device counts as having an empty group; otherwise the same test as isGroupEmpty
        // is applied to its group name.
        if (device == null) {
            return true;
        }

        return isGroupEmpty(device.getGroupName());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isGroupEmpty(String groupName) {
        // Null and whitespace-only names both count as empty here, unlike isGroupBlank, which
        // returns false for null.
        if (groupName == null) {
            return true;
        }
        if ((groupName.trim()).length() == 0) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "{EthernetDeviceImpl [macAddr = " + this.getMacAddress() + "; type = " + this.getType() + "; hostPort = " + this.getHostPort()
        + "; termToContPort = " + this.getTermToContPort() + "; hostToContPort = " + this.getHostToContPort() + "]}";
    }

    @Override
    public String getHostIp() {
        return this.hostIp;
    }

    @Override
    public void setHostIp(String hostIP) {
        this.hostIp = hostIP;
    }

    @Override
    public String getNewHostIp() {
        return this.newHostIp;
    }

    @Override
    public void setNewHostIp(String newHostIP) {
        this.newHostIp = newHostIP;
    }

    @Override
    public String getIpMode() {
        return this.ipMode;
    }

    @Override
    public void setIpMode(String ipMode) {
        this.ipMode = ipMode;
    }

    @Override
    public String getGwMode() {
        return this.gwMode;
    }

    @Override
    public void setGwMode(String gwMode) {
        this.gwMode = gwMode;
    }

    @Override
    public String getNmMode() {
        return this.nmMode;
    }

    @Override
    public void setNmMode(String nmMode) {
        this.nmMode = nmMode;
    }

    @Override
    public String getNetmask() {
        return this.netmask;
    }

    @Override
    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    @Override
    public String getGateway() {
        return this.gateway;
    }

    @Override
    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getForce() {
        return this.force;
    }

    @Override
    public void setForce(String force) {
        this.force = force;
    }

    @Override
    public String getLa() {
        return this.la;
    }

    @Override
    public void setLa(String la) {
        this.la = la;
    }

    @Override
    public String getTermToContPort() {
        // Read from the application data, so the value reflects the type 1 override and whatever
        // the search reply or stored fields set.
        return String.valueOf(applicationData.getTermToContPort());
    }

    @Override
    public String getHostToContPort() {
        return this.hostToContPort;
    }

    @Override
    public void setHostToContPort(String port) {
        this.hostToContPort = port;
    }

    @Override
    public void setTermToContPort(String termToContPort) {
        // For type 1 the argument is ignored, and it is not parsed, so even a non-numeric value
        // does not throw. Other types parse it with Integer.valueOf, which throws
        // NumberFormatException on text that is not a number.
        if(getType()==1) {
            applicationData.setTermToContPort(10008);
        }else {
            applicationData.setTermToContPort(Integer.valueOf(termToContPort).intValue());
        }
    }

    @Override
    public String getHostPort() {
        return String.valueOf(applicationData.getHostPort());
    }

    @Override
    public void setHostPort(String portNo) {
        // The string must parse as an int; the port is stored as a number, so getHostPort returns
        // its canonical form, for example "010022" comes back as "10022".
        applicationData.setHostPort(Integer.valueOf(portNo).intValue());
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
    public String getGroupName() {
        return this.applicationData.getGroupName();
    }

    @Override
    public void setGroupName(String groupName) {
        this.applicationData.setGroupName(groupName);
    }

    @Override
    public String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public void setMacAddress(String macAddr) {
        this.macAddress = macAddr;
    }

    @Override
    public String getHostname() {
        return this.hostname;
    }

    @Override
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    @Override
    public int getType() {
        return this.deviceType;
    }

    @Override
    public void setType(int type) {
        this.deviceType = type;
        // Keeps the type 1 port rule when the type changes after creation, not only at parse time;
        // changing back from 1 does not restore the earlier port.
        if (deviceType == 1) {
            applicationData.setTermToContPort(10008);
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean blExpanded) {
        this.expanded = blExpanded;
    }

    // Custom Getters/Setters

    @Override
    public boolean isGprsEnabled() {
        return this.gprsEnabled;
    }

    public void setGprsEnabled(boolean blGPRS) {
        this.gprsEnabled = blGPRS;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    /**
     * Returns the device's MAC address without separators and without its first four hex digits
     *
     * @return the MAC address without separators, minus its first four hex digits
     * @throws IllegalArgumentException if the MAC Address is not 17 characters long
     */
    @Override
    public String getShortMacAddress() {
        // Expects six two-digit groups with five separators. Only hyphens are removed, so a
        // hyphenated address gives 12 hex digits and the result is the last eight; with colons as
        // separators nothing is removed and 13 characters remain.
        if (getMacAddress().length() != 17) {
            throw new IllegalArgumentException("MAC Address must be 17 Characters. MAC Address: '"+getMacAddress()+"', Host name: "+getHostname());
        }

        String fa = getMacAddress().replaceAll("-", "");
        fa = fa.substring(4);
        return fa;
    }

    @Override
    public boolean isGroupBlank() {
        boolean responseValue = false;

        // A null group gives false here, while isGroupEmpty treats null as empty, so callers must
        // pick the one matching their null handling.
        if (getGroupName() != null) {
            if (getGroupName().trim().equalsIgnoreCase("")) {
                responseValue = true;
            }
        }

        return responseValue;
    }

    @Override
    public ApplicationData getApplicationData() {
        return applicationData;
    }

    @Override
    public String getAppPort(){
        return String.valueOf(applicationData.getAppPort());
    }

    @Override
    public int getGprsFlag() {
        return (isGprsEnabled()) ? 1 : 0;
    }

    @Override
    public int getSafeIp() {
        return applicationData.getSafeIp();
    }

    @Override
    public void setSafeIp(int safeIP) {
        applicationData.setSafeIp(safeIP);
    }

    @Override
    public boolean isSingleCommand() {
        return singleCommand;
    }

    @Override
    public void setSingleCommand(boolean singleGetSetCommand) {
        singleCommand = singleGetSetCommand;
    }

    /**
     * Return true if a device is configurable.
     *
     * @return false for a type one device or an APC product, true otherwise
     */
    @Override
    public boolean isConfigurable(){
        // Type 1 is checked before the product name; for other types the name must be non-null,
        // and any name beginning with "apc" in any case is not configurable.
        if(isTypeOne()){
            return false;
        }
        /* Products whose name starts with apc are not configurable */
        if(this.getProductName().toLowerCase(Locale.ROOT).startsWith("apc")){
            return false;
        }
        return true;
    }

    /**
     * Two devices are equal when their MAC addresses match, ignoring case.
     *
     * @param arg0 a {@link java.lang.Object} object.
     * @return a boolean.
     */
    @Override
    public boolean equals(Object arg0) {
        if(arg0 == null || !(arg0 instanceof EthernetDeviceImpl)){
            return false;
        }
        if(this == arg0){
            return true;
        }
        EthernetDeviceImpl compare = (EthernetDeviceImpl)arg0;
        // Only the MAC address is compared, so two records of the same device with different IPs
        // or names are equal.
        if(this.getMacAddress().compareToIgnoreCase(compare.getMacAddress()) != 0){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Lowercases the MAC with Locale.ROOT so devices that equals treats as the same, differing
        // only in letter case, also share a hash code.
        return Objects.hash(this.getMacAddress() == null ? null : this.getMacAddress().toLowerCase(Locale.ROOT));
    }

    @Override
    public void setAlternateDestination(String destination) {
        // Cleared first, so any rejected destination leaves no earlier alternate behind. The
        // destination is dropped when it equals the broadcast address IpAddressUtils derives from
        // it and this device's netmask, or when it equals the host IP.
        this.alternateDestination = null;
        if(destination != null && this.getHostIp() != null){
            String subnetMask = getNetmask();
            String broadcastAddr = IpAddressUtils.getBroadcastAddress(destination, subnetMask);
            if (broadcastAddr.equalsIgnoreCase(destination)){
                return;
            }
            if(!this.getHostIp().equals(destination)){
                this.alternateDestination = destination;
            }
        }
    }

    @Override
    public String getAlternateDestination() {
        return this.alternateDestination;
    }

    @Override
    public Integer getPrimaryPort() {
        return primaryPort;
    }

    @Override
    public void setPrimaryPort(Integer port) {
        // Stored only while an alternate destination is set, so setAlternateDestination must be
        // called before the port setters or their values are lost.
        if(getAlternateDestination() != null){
            this.primaryPort = port;
        }
    }

    @Override
    public Integer getSecondaryPort() {
        return secondaryPort;
    }

    @Override
    public void setSecondaryPort(Integer port) {
        if(getAlternateDestination() != null){
            this.secondaryPort = port;
        }
    }

    @Override
    public int getSecondaryPortOrDefault(){
        // Falls back to the system property portal.discovery.port, and to 10500 when that property
        // is unset or not an integer.
        if(getSecondaryPort() != null){
            return getSecondaryPort().intValue();
        }else{
            return Integer.getInteger("portal.discovery.port", 10500);
        }
    }

    @Override
    public String getEffectiveDestination(){
        // The alternate destination, when accepted, wins over the host IP; with neither set this
        // returns null.
        if(this.getAlternateDestination() != null){
            return this.getAlternateDestination();
        }else{
            return this.getHostIp();
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly =readOnly;
    }

    @Override
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public void setWebPort(Integer webPortNo) {
        this.webPort = webPortNo;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Integer getProductId() {
        return productId;
    }

    @Override
    public Integer getWebPort() {
        return webPort;
    }

    private String label = "";
    /** {@inheritDoc} */
    @Override
    public void setLabel(String value) {
        // Null is stored as an empty string, so getLabel never returns null.
        label = value == null ? "" : value;
    }
    /** {@inheritDoc} */
    @Override
    public String getLabel() {
        return label;
    }
    private String ipAddress = "";
    /** {@inheritDoc} */
    @Override
    public void setIpAddress(String value) {
        ipAddress = value == null ? "0.0.0.0" : value;
    }
    /** {@inheritDoc} */
    @Override
    public String getIpAddress() {
        try {
            // pad the address with zero parts until it has four parts
            while(ipAddress.split("\\.").length<4) {
                if(ipAddress.length()>0) {
                    ipAddress+=".0";
                }else {
                    ipAddress+="0";
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return ipAddress;
    }
    private String alias = "";
    /** {@inheritDoc} */
    @Override
    public void setAlias(String value) {
        // Unlike setLabel, null is stored as given, so getAlias and getAlternateName may return
        // null.
        alias = value;
    }
    /** {@inheritDoc} */
    @Override
    public String getAlias() {
        return alias;
    }
    private String alternateName = "";
    /** {@inheritDoc} */
    @Override
    public void setAlternateName(String value) {
        alternateName = value;
    }
    /** {@inheritDoc} */
    @Override
    public String getAlternateName() {
        return alternateName;
    }
    private boolean enabled = false;
    /** {@inheritDoc} */
    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    /** {@inheritDoc} */
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * The generated and stored port id strings are kept apart and both start as null.
     */
    private String generatedPortIds = null;
    private String portIds = null;
    /** {@inheritDoc} */
    @Override
    public String getGeneratedPortIds() {
        return generatedPortIds;
    }
    /** {@inheritDoc} */
    @Override
    public void setGeneratedPortIds(String portIds) {
        this.generatedPortIds = portIds;
    }
    /** {@inheritDoc} */
    @Override
    public String getPortIds() {
        return portIds;
    }
    /** {@inheritDoc} */
    @Override
    public void setPortIds(String portIds) {
        this.portIds = portIds;
    }

}
