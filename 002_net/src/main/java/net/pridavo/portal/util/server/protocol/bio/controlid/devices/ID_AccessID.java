/*
 * Describes the Control iD fingerprint access model: its limits, identifiers and reported name.
 * Its setters and session accessors write the fields held by the shared Control iD base, so all
 * values live in one place.
 */
package net.pridavo.portal.util.server.protocol.bio.controlid.devices;

import java.util.List;

import net.pridavo.portal.util.server.protocol.bio.controlid.AbstractControliDDevice;

public class ID_AccessID extends AbstractControliDDevice {

    /**
     * Returned by getBioTypeId.
     */
    public static final int BIO_TYPE_ID = 43;
    private static final String DEVICE_TYPE_NAME = "iDAccess";

    public ID_AccessID(String deviceID, String ipAddress, String macAddress, String fwVersion, Integer httpPort) {
        super(deviceID, ipAddress, macAddress, fwVersion, httpPort);
    }

    /**
     * Placeholder instance with device id "0", empty address and firmware strings and port 80,
     * used when only the type's constant answers are needed.
     */
    public ID_AccessID() {
        super("0", "", "", "", 80);
    }

    /**
     * Returns the same constant as getDeviceTypeName, so changing the constant changes both.
     */
    @Override
    public String getName() {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getRecommendedFirmware() {
        return "5.8.2";
    }

    @Override
    public int getMaxTemplatesPerDB1toN() {
        return 10000;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 10000;
    }

    @Override
    public boolean supportsGetUserIDS() {
        return true;
    }

    @Override
    public int getBioTypeId() {
        return ID_AccessID.BIO_TYPE_ID;
    }

    @Override
    public int getMaxFaceTemplatesPerDB() {
        return 10000;
    }

    @Override
    public int getMaxCardsPerDB() {
        return 10000;
    }

    @Override
    public int getUsersPerDB1toN() {
        return 10000;
    }

    @Override
    public int getUsersPerDB1to1() {
        return 10000;
    }

    /**
     * Language, Wiegand value and user images all return null here, so callers must handle null.
     */
    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public String getWiegandValue() {
        return null;
    }

    @Override
    public List<String> getImagesOfUsers() {
        return null;
    }

    /**
     * Shares the base field with getControlIdSessionId.
     */
    @Override
    public String getSessionID() {
        return this.sessionId;
    }

    @Override
    public void setSessionID(String sessionID) {
        this.sessionId = sessionID;
    }

    @Override
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    @Override
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void setFirmwareVersion(String firmwareVersion) {
        this.fwVersion = firmwareVersion;
    }

    /**
     * The comms port and the HTTP port both come from getPort, so a single setPort call moves
     * both.
     */
    @Override
    public Integer getCommsPort() {
        return this.getPort();
    }

    @Override
    public String getDeviceTypeName() {
        return ID_AccessID.DEVICE_TYPE_NAME;
    }

    /**
     * Replaces the base string with a fingerprint-specific one, while getUnlockTypeAsInt still
     * inherits the base value 17.
     */
    @Override
    public String getUnlockType() {
        return "CONTROLID_FINGER";
    }

    @Override
    public Integer getHttpPort() {
        return this.getPort();
    }

    @Override
    public String getBiometricType() {
        return "FINGER";
    }
}
