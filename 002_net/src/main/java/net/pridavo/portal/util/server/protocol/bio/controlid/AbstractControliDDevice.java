/*
 * Describes a Control iD biometric device for the portal's device layer. It holds the identity,
 * network and firmware values given at construction and the session id in fields that the concrete
 * models also write through their own setters. It answers the shared device contract with fixed
 * capability values: one database, no names, no per-template timestamps and no template check on
 * add. Subclasses add the model-specific limits, names and biometric type.
 */
package net.pridavo.portal.util.server.protocol.bio.controlid;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

public abstract class AbstractControliDDevice extends AbstractBaseBioDeviceType implements IControlIdDevice {

    protected String deviceID;
    protected String ipAddress;
    protected String macAddress;
    protected String fwVersion;
    protected String sessionId;

    /**
     * The default of 80 only lasts until the constructor, which always overwrites it with
     * httpPort; a null httpPort makes getPort throw NullPointerException when it unboxes.
     */
    private Integer controlIdPort = 80;


    public AbstractControliDDevice(String deviceID, String ipAddress, String macAddress, String fwVersion, Integer httpPort) {
        this.deviceID = deviceID;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.fwVersion = fwVersion;
        this.controlIdPort = httpPort;
    }

    /**
     * Reads the same field as the subclasses' getSessionID, so both accessor pairs see one session
     * value.
     */
    public String getControlIdSessionId() {
        return sessionId;
    }

    public void setControlIdSessionId(String s) {
        this.sessionId = s;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Returns the MAC address, not the IP address.
     */
    public String getAddress() {
        return macAddress;
    }

    public int getPort() {
        return controlIdPort;
    }

    public void setPort(Integer portNumber) {
        controlIdPort = portNumber;
    }

    @Override
    public String getBrandName() {
        return "Control iD";
    }

    @Override
    public String getUnlockType() {
        return "CONTROL_ID";
    }

    @Override
    public int getUnlockTypeAsInt() {
        return 17;
    }
    @Override
    public boolean supportsCheckTemplateOnAdd() {
        return false;
    }

    @Override
    public boolean removeCharactersForSerialNumberCheck() {
        return false;
    }

    @Override
    public int getMaxDatabases() {
        return 1;
    }

    public boolean supportsNames() {
        return false;
    }

    public boolean supportsTimeStampPerTemplate() {
        return false;
    }

    @Override
    public AbstractBaseBioDeviceType getBaseDeviceType() {
        // Returns the device object itself, so callers of the interface reach the base type
        // without a cast.
        return this;
    }

    @Override
    public String getSerialNumber() {
        // The serial number and the device id are one field, so setSerialNumber also changes what
        // getDeviceID returns.
        return deviceID;
    }

    @Override
    public String getFWVersion() {
        return fwVersion;
    }

    public void setSerialNumber(String serialNumber){
        this.deviceID = serialNumber;
    }
}
