/*
 * Describes the Control iD face-recognition model. It overrides more of the base answers than the
 * other Control iD models: a different numeric unlock type, many databases and a template check on
 * add. Network, firmware and session values are stored in the base fields through its setters.
 */
package net.pridavo.portal.util.server.protocol.bio.controlid.devices;

import java.util.List;

import net.pridavo.portal.util.server.protocol.bio.controlid.AbstractControliDDevice;

public class ID_FaceID extends AbstractControliDDevice {

    public static final int BIO_TYPE_ID = 42;
    private static final String DEVICE_TYPE_NAME = "ID Face";

    /**
     * Port and addresses pass unchanged to the base; a null httpPort fails later when getPort
     * unboxes.
     */
    public ID_FaceID(String deviceID, String ipAddress, String macAddress, String fwVersion, Integer httpPort) {
        super(deviceID, ipAddress, macAddress, fwVersion, httpPort);
    }

    public ID_FaceID() {
        super("0", "", "", "", 80);
    }

    @Override
    public String getName() {
        return "iDFace";
    }

    /**
     * Overrides the base value 17 with 0, while getUnlockType still returns a face-specific
     * string.
     */
    @Override
    public int getUnlockTypeAsInt() {
        return 0;
    }

    @Override
    public String getRecommendedFirmware() {
        return "6.9.14";
    }

    @Override
    public int getMaxTemplatesPerDB1toN() {
        return 10000;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 10000;
    }

    /**
     * Reports 10000 databases where the base reports 1.
     */
    @Override
    public int getMaxDatabases() {
        return 10000;
    }

    /**
     * Repeats the base answers explicitly.
     */
    @Override
    public boolean supportsNames() {
        return false;
    }

    @Override
    public boolean supportsTimeStampPerTemplate() {
        return false;
    }

    /**
     * Unlike the base default, this model reports that templates can be checked when added.
     */
    @Override
    public boolean supportsCheckTemplateOnAdd() {
        return true;
    }

    @Override
    public boolean supportsGetUserIDS() {
        return true;
    }

    @Override
    public boolean removeCharactersForSerialNumberCheck() {
        return false;
    }

    @Override
    public int getBioTypeId() {
        return ID_FaceID.BIO_TYPE_ID;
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
     * Delegates to the base, so it returns the same field as getSerialNumber.
     */
    @Override
    public String getDeviceID() {
        return super.getDeviceID();
    }

    @Override
    public Integer getCommsPort() {
        return this.getPort();
    }

    @Override
    public String getDeviceTypeName() {
        return "iDFace";
    }

    @Override
    public String getUnlockType() {
        return "CONTROLID_FACE";
    }

    /**
     * Routes through getCommsPort rather than getPort, so a subclass that overrides getCommsPort
     * would change the HTTP port as well.
     */
    @Override
    public Integer getHttpPort() {
        return this.getCommsPort();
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

    @Override
    public String getBiometricType() {
        return "FACE";
    }
}
