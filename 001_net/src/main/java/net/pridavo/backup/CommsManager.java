package net.pridavo.backup;

import net.pelvitia.device.AtModem;
import net.pelvitia.device.CryptoDriver;
import net.pelvitia.device.TcpipSocketDriver;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.ServiceDirectory;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.protocol.server.access.LogonRequest;
import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.frame.MessageId;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Helper class.  Takes a host, port, timeout values and creates a working connection to one controller.
 * Once created the client code should test that the connection is valid with a call to {@link #isConnected()}.
 * <p>
 * To send a message to the controller, client code can use one of {@link #sendAndGetStatus(String, String, int)},
 * {@link #sendWithoutReply(String, String, int)} or {@link #sendFrame(String, String, int, boolean)}.
 * <p>
 * It is good practice to call {@link #disconnect()}, although the TCPIP connection is also closed if the
 * class is {@link #close()}'d.
 */
public class CommsManager implements Connection {
    /**
     * Log4j logger for this class. The send path logs outgoing and incoming frames at debug level.
     */
    private final Logger log = LoggerFactory.getLogger(CommsManager.class);

    /**
     * These are the logon results that sendAndGetStatus reports. A controller status of 0 looks
     * the same as no reply or a send error, so a silent controller counts as a failed logon.
     */
    private final int LOGON_OK = 1;
    private final int LOGON_FAILED = 0;
    private final int LOGON_CANCELLED = -1;

    private final static String DRIVER_CLASS_NAME = TcpipSocketDriver.class.getName();

    //IDLE_TIMEOUT: Timeout before performing a keepalive
    private static final long IDLE_TIMEOUT_MS = 20000;

    //POLL_INTERVAL_MS: Time between retries for attempts to connect to the controller
    private static final int POLL_INTERVAL_MS = 100;

    /**
     * Every request frame carries this origin and destination pair. sendEcho uses the same pair.
     */
    private static final String REQUEST_MTI = "0100";
    private static final String PROCESSING_CODE = "000100";

    /**
     * setCachedPassword mirrors this value into the static UpgradeComms.password, so the firmware
     * upgrade code sees the last password set here.
     */
    private String cachedPassword = null;
    private final int readTimeout;

    private AtModem connection = null;
    private String[] frameParams;
    private String hostName = null;
    private Integer hostPort = null;
    private boolean crypto = false;

    /**
     * Time of the last send, in ms since the epoch. Example: if the last send was at t, the next
     * send after t + 20000 first probes the link with an echo.
     */
    private long lastActivityTime = 0L;

    /**
     * Create a TCPIP connection to the Controller and logon to it.
     *
     * @param selectedEthernetDevice Device instance that keeps information for once instance of a controller.
     * @param cachedPassword   User entered password or the default controller password if the password isn't changed.
     *                               Used so that we don't need to prompt the user for a password all the time.
     * @param readTimeout                 A network timeout for reading information.
     */
    public CommsManager(DiscoveredDevice selectedEthernetDevice, String cachedPassword, int readTimeout) {
        // The constructor connects and logs on straight away. It throws IllegalStateException if
        // either step fails, so every constructed instance has logged on at least once. The
        // device's host port string must parse as an integer.
        log.info("Creating a new CommsManager");

        this.cachedPassword = cachedPassword;
        this.readTimeout = readTimeout;

        connect(
                selectedEthernetDevice.getEffectiveDestination(),
                Integer.valueOf(selectedEthernetDevice.getHostPort()),
                crypto,
                readTimeout,
                cachedPassword);
    }

    /**
     * Common code used to open a connection to the controller.  The method will invoke logon to controller
     * logic if needed.  An exception is thrown if the controller doesn't respond to the network request.
     * @param hostName Network address of controller on LAN
     * @param hostPort Network port that controller is listening on
     * @param crypto Whether to enable crypto or not.
     * @param readTimeout Network socket read timeout
     * @param password Not used; the logon uses the cached password.
     */
    private void connect(String hostName, int hostPort, boolean crypto, int readTimeout, String password) {
        log.info("Attempting to create a connection to " + hostName + ":" + hostPort + " (crypto = " + crypto + ")");

        //Open a connection to the controller.  The gateway may need some time to establish a connection therefore,
        //we try numerous times.
        //If needed, invoke a logon sequence to the controller.
        final int maxConnectAttempts = 2;
        // open() is called up to maxConnectAttempts times, with a 100 ms pause after each failure.
        // That adds at most 200 ms of sleeping on top of the driver's connect time and its
        // own retries.
        int counter = 0;

        this.hostName = hostName;
        this.hostPort = hostPort;
        this.crypto = crypto;

        //Populate the parameters that describe how to connect to the controller
        setFrameParams(new String[3]);
        getFrameParams()[0] = "HOSTNAME=" + this.hostName;
        getFrameParams()[1] = "HOSTPORT=" + this.hostPort;
        if(this.crypto) {
            getFrameParams()[2] = "CRYPTO_DRIVER=" + CryptoDriver.class.getName();
        }

        setConnection(new AtModem(DRIVER_CLASS_NAME));
        getConnection().setRetries(2);
        // An interrupt only cuts the pause short; the remaining attempts still run.
        while(counter < maxConnectAttempts && !getConnection().open("BACKUP_RESTORE_" + hostName + "_" + hostPort, String.valueOf(hostPort), getFrameParams())) {
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch(InterruptedException ignore) {
                //NOP
            }
            counter++;
        }

        // Success is judged by whether the connection is open, not by the result of the last open().
        if(!isConnected()) {
            disconnect();
            throw new IllegalStateException("Could not open a connection to " + hostName + ":" + hostPort);
        }

        // Logon is repeated only while it returns LOGON_FAILED (0), at most three times. A cancel
        // (-1) ends the loop at once. Each failed round can prompt the user again, so there can be
        // up to three prompts.
        int attempts = 0;
        int successLogin = 0;
        while(attempts < 3 && successLogin == LOGON_FAILED) {
            //Logon to the controller
            successLogin = logon();
            attempts++;
        }

        if(successLogin == LOGON_FAILED) {
            disconnect();
            throw new IllegalStateException("Could not logon to " + hostName + ":" + hostPort);
        } else if(successLogin == LOGON_CANCELLED) {
            disconnect();
            throw new IllegalStateException("User canceled login to " + hostName + ":" + hostPort);
        }

        //Ensure that we've performed some activity/command with the controller so that we can do a robust job of reconnecting
        //if we suspect a disconnected state
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Check if the controller needs to have a login sequence performed, and generally how the controller password
     * should be configured within the configuration wizard.  The first step checks if the controller is in
     * service/maintenance mode.  Since logon requires a method that has a return value, we piggy back onto the
     * {@link #sendAndGetStatus(String, String, int)} method for the grunt work.
     *
     * @return  {@link #LOGON_OK} if we managed to go through the logon sequence otherwise, returns
     *          {@link #LOGON_FAILED} or {@link #LOGON_CANCELLED}.  The former signifies a technical problem.  The later
     *          signifies the user selected 'Cancel' instead of providing a password.
     */
    private int logon() {
        // The order matters. First an empty password, which succeeds only in maintenance mode;
        // then the cached password; then the default "12345"; then the user. The password that
        // works is cached. A cancel or a wrong user password resets the cache to "12345", so the
        // next round starts from the default.
        boolean success;
        log.info("Attempting logon to controller (Checking for maintenance mode).");
        LogonRequest logonEmpty = new LogonRequest(LogonRequest.getLogonFrameType(), "");
        if(sendAndGetStatus(LogonRequest.getLogonCommand(), logonEmpty.getPayload().toString(), getReadTimeout()) == LOGON_OK) {
            return LOGON_OK;
        }

        //Note: Ensure that if we pass in the cached password that it is the actual controller password and not just the default value
        if(getCachedPassword() != null) {
            log.info("Attempting logon to controller using cached password.");
            LogonRequest logon = new LogonRequest(LogonRequest.getLogonFrameType(), getCachedPassword());
            success = sendAndGetStatus(LogonRequest.getLogonCommand(), logon.getPayload().toString(), getReadTimeout()) == LOGON_OK;
            if(success) {
                return LOGON_OK;
            }
        }

        log.info("Attempting logon to controller (Checking default password).");

        LogonRequest logonDefault = new LogonRequest(LogonRequest.getLogonFrameType(), "12345");
        int logonState = sendAndGetStatus(LogonRequest.getLogonCommand(), logonDefault.getPayload().toString(),
                getReadTimeout());
        if(logonState == LOGON_OK) {
            setCachedPassword("12345");
            return LOGON_OK;
        }

        log.info("Attempting logon to controller (Prompting user for password).");
        // A null answer is treated as the user pressing Cancel.
        final ServiceDirectory serviceDirectory = AppLauncher.getInjector().getInstance(ServiceDirectory.class);
        final String userEnteredPassword = serviceDirectory.promptForPassword();
        if(userEnteredPassword == null) {
            setCachedPassword("12345");
            return LOGON_CANCELLED;
        } else {
            LogonRequest logonUserPrompt = new LogonRequest(LogonRequest.getLogonFrameType(), userEnteredPassword);
            logonState = sendAndGetStatus(LogonRequest.getLogonCommand(),
                    logonUserPrompt.getPayload().toString(),
                    getReadTimeout());

            if(logonState == LOGON_OK) {
                setCachedPassword(userEnteredPassword);
                return LOGON_OK;
            } else {
                setCachedPassword("12345");
                return LOGON_FAILED;
            }
        }
    }

    /**
     * The connection counts as idle only once strictly more than 20000 ms have passed since the
     * last send.
     */
    private boolean isIdleTimedOut() {
        return lastActivityTime + IDLE_TIMEOUT_MS < System.currentTimeMillis();
    }

    /**
     * @return true if the connection is open.
     */
    public boolean isConnected() {
        if(getConnection() == null) {
            return false;
        }
        return getConnection().isOpen();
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

            // Only replies with a data length of 0 or 1 are read as a status, and the data is
            // parsed as hex, e.g. "1" gives 1 (LOGON_OK). A null or longer reply, a parse error,
            // or an exception from sendFrame all give LOGON_FAILED (0).
            if(reply != null && ((reply.getDataLength().getStatus().toInt() == 0) || (reply.getDataLength().getStatus().toInt() == 1))) {
                String data = reply.getDataCopy().toString();
                int status = Integer.valueOf(data, 16);
                return status;

            } else {

                log.warn("A reply was not received from a message that we were expecting a reply for.  Cmd = " + cmd);

                return LOGON_FAILED;
            }
        } catch(Exception e) {
            log.error("Error: " + cmd);
            log.error(e.getMessage(), e);

            return LOGON_FAILED;
        }
    }

    /**
     * Send a command frame without waiting for a reply.
     *
     * @param cmd        Command MTI to send
     * @param frameData  Command MTI frame data.
     * @param readTimeout Read timeout in milliseconds.
     */
    public void sendWithoutReply(String cmd, String frameData, int readTimeout) {
        try {
            sendFrame(cmd, frameData, readTimeout, false);
        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }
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
    public synchronized PortalFrame sendFrame(String command, String data, int timeout, boolean expectReply) {
        // Keepalive before the real request. Once idle, an echo probes the link. If the state is
        // not 3 or the echo gets no reply, the connection is reset, reopened and logged on again
        // before this frame is sent.
        if(isIdleTimedOut()) {
            //Attempt an echo command
            if(!getConnection().isOpen() || !sendEcho()) {
                //If echo fails, reopen the connection and logon again.
                getConnection().reset();
                // These IllegalStateExceptions reach code that calls sendFrame directly.
                // sendAndGetStatus and sendWithoutReply catch them and log them instead.
                if(!getConnection().resetConnection()) {
                    disconnect();
                    throw new IllegalStateException("A message could not be sent to a device. The connection was closed and could not be reopened");
                } else {
                    // The timestamp is set before logon because logon sends through this same
                    // method. Without a fresh timestamp it would re-enter the idle branch. The
                    // method's lock is reentrant, so the nested call does not block.
                    lastActivityTime = System.currentTimeMillis();
                    if(logon() != LOGON_OK) {
                        disconnect();
                        throw new IllegalStateException("Could not connect to " + hostName + ":" + hostPort);
                    }
                }
            }
        }

        PortalFrame frame = new PortalFrame();

        frame.setOrigin(REQUEST_MTI);
        frame.setDestination(PROCESSING_CODE);
        frame.setCommandRaw(new HexString(command));
        frame.setData(new StringBuffer(data));
        frame.setMessageId(new MessageId());

        log.debug("SENDING -> " + frame.buildOutgoing());
        // The timestamp is set before the send, so a send that fails or times out still counts as
        // activity.
        lastActivityTime = System.currentTimeMillis();
        String reply = getConnection().sendCommand(frame.buildOutgoing(), timeout);
        log.debug("RECEIVING <-" + reply);

        if(AppLauncher.isDebugComms()) {
            log.info("SEND -> " + frame.buildOutgoing());
            log.info("RECEIVE <-" + reply);
        }

        if(expectReply) {
            // The reply string is fetched either way; only the wrapping depends on expectReply.
            return new PortalFrame(new StringBuffer(reply));
        }

        return null;
    }

    /**
     * On an idle connection, send a quick keepalive message. Waits 100 milliseconds for a response.
     * @return true if the controller replied.
     */
    private boolean sendEcho() {
        // Command 01 with empty data and a fixed 100 ms read timeout. Any non-empty reply counts
        // as alive; its content is not checked.
        final String command = "01";

        PortalFrame frame = new PortalFrame();

        frame.setOrigin(REQUEST_MTI);
        frame.setDestination(PROCESSING_CODE);
        frame.setCommandRaw(new HexString(command));
        frame.setData(new StringBuffer(""));
        frame.setMessageId(new MessageId());

        // This counts as activity even when the echo fails. sendFrame then reopens the connection
        // and sets the timestamp again.
        lastActivityTime = System.currentTimeMillis();
        String reply = getConnection().sendCommand(frame.buildOutgoing(), 100);

        return reply != null && reply.length() > 0;
    }

    public void disconnect() {
        // The connection is reset and dropped only while open. Otherwise the AtModem is kept, so
        // close() can still reset it.
        if(isConnected()) {
            log.info("Closing connection to the controller");
            getConnection().reset();
            setConnection(null);
        } else {
            log.info("Connection to the controller is already closed.");
        }
    }

    public String getCachedPassword() {
        return cachedPassword;
    }

    /**
     * Set the password string so that error handling logic can attempt a restart with the last known password.
     * @param cachedPassword
     */
    public void setCachedPassword(String cachedPassword) {

        log.info("Caching password for next connection.");

        // UpgradeComms.password is static, so the last CommsManager to set a password decides what
        // the firmware upgrade code uses.
        this.cachedPassword = cachedPassword;

        //Setup firmware driver
        UpgradeComms.password = cachedPassword;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public AtModem getConnection() {
        return connection;
    }

    public void setConnection(AtModem connection) {
        this.connection = connection;
    }

    public String[] getFrameParams() {
        return frameParams;
    }

    public void setFrameParams(String[] params) {
        this.frameParams = params;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Prints the first two parameters, e.g. "HOSTNAME=host:HOSTPORT=10005". The array stays
        // null until connect has run.
        if(frameParams == null || frameParams.length < 2) {
            builder.append("{CommsManager not initialised}");
        } else {
            builder.append(getFrameParams()[0] + ":" + getFrameParams()[1]);
        }

        return  builder.toString();
    }

    @Override
    public void close() {
        // Unlike disconnect, this resets the connection whatever its state and keeps the
        // reference.
        if(getConnection() != null) {
            getConnection().reset();
        }
    }
}
