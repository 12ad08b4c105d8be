/*
 * Describes the Control iD iDFlex fingerprint model. It sets lower capacity limits than the other
 * Control iD models shown, and its setters write the fields held by the shared base. Unlock type
 * is not overridden, so it reports the base string and number.
 */
package net.pridavo.portal.util.server.protocol.bio.controlid.devices;

import java.util.List;

import net.pridavo.portal.util.server.protocol.bio.controlid.AbstractControliDDevice;

public class ID_FlexID extends AbstractControliDDevice {

    /**
     * Returned by getBioTypeId.
     */
    public static final int BIO_TYPE_ID = 46;
    private static final String DEVICE_TYPE_NAME = "iDFlex";

    public ID_FlexID(String deviceID, String ipAddress, String macAddress, String fwVersion, Integer httpPort) {
        super(deviceID, ipAddress, macAddress, fwVersion, httpPort);
    }

    /**
     * Placeholder instance with device id "0", empty strings and port 80.
     */
    public ID_FlexID() {
        super("0", "", "", "", 80);
    }

    @Override
    public String getBiometricType() {
        return "FINGER";
    }

    /**
     * Uses a literal equal to DEVICE_TYPE_NAME, so changing the constant alters getDeviceTypeName
     * but not getName.
     */
    @Override
    public String getName() {
        return "iDFlex";
    }

    @Override
    public String getRecommendedFirmware() {
        return "5.10.1";
    }

    /**
     * Every capacity figure here is 6000, against 10000 for the other Control iD models shown.
     */
    @Override
    public int getMaxTemplatesPerDB1toN() {
        return 6000;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 6000;
    }

    @Override
    public boolean supportsGetUserIDS() {
        return true;
    }

    @Override
    public int getBioTypeId() {
        return ID_FlexID.BIO_TYPE_ID;
    }

    @Override
    public int getMaxFaceTemplatesPerDB() {
        // Reports a face template capacity even though getBiometricType says FINGER.
        return 6000;
    }

    @Override
    public int getMaxCardsPerDB() {
        return 6000;
    }

    @Override
    public int getUsersPerDB1toN() {
        return 6000;
    }

    @Override
    public int getUsersPerDB1to1() {
        return 6000;
    }

    /**
     * These three optional values are null for this model.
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
     * Both comms and HTTP ports read the one port field, 80 for the placeholder instance.
     */
    @Override
    public Integer getCommsPort() {
        return this.getPort();
    }

    @Override
    public String getDeviceTypeName() {
        return ID_FlexID.DEVICE_TYPE_NAME;
    }


    @Override
    public Integer getHttpPort() {
        return this.getPort();
    }
}
