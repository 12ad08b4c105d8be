/*
 * Supplies the fixed type name, ids and capacity limits for one face-recognition model, and
 * inherits its identity storage and shared capability answers from the abstract parent.
 */
package net.pridavo.portal.util.server.protocol.bio.hikvision.devices;

public class DS_HIKVISION extends AbstractHIKDevice {

    public static final  int    BIO_TYPE_ID      = 41;
    private static final String DEVICE_TYPE_NAME = "DS_HIKVISION";

    public DS_HIKVISION(String deviceID, String ipAddress, String macAddress, Integer commsPort, Integer httpPort, String firmwareVersion ) {
        super(deviceID, ipAddress, macAddress, commsPort, httpPort, firmwareVersion );
    }

    /**
     * Builds an instance with empty strings and zero ports; none of this class's getters read
     * those fields, so its type answers match those of a fully built device.
     */
    public DS_HIKVISION() {
        super("", "", "", 0, 0, "");
    }

    @Override
    public String getDeviceTypeName() {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getUnlockType() {
        return "HIKVISION";
    }

    @Override
    public String getName() {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public int getUnlockTypeAsInt() {
        return 13;
    }

    @Override
    public String getRecommendedFirmware() {
        return "2.2.6";
    }

    @Override
    public int getMaxTemplatesPerDB1toN() {
        return 50000;
    }

    @Override
    public int getBioTypeId() {
        return 41;
    }

    @Override
    public int getMaxFaceTemplatesPerDB() {
        return 100000;
    }

    @Override
    public int getMaxCardsPerDB() {
        return 100000;
    }

    @Override
    public boolean supportsGetUserIDS() {
        return true;
    }

    @Override
    public int getMaxTemplatesPerDB1to1() {
        return 100000;
    }

    @Override
    public int getUsersPerDB1toN() {
        return 100000;
    }

    @Override
    public int getUsersPerDB1to1() {
        return 100000;
    }

    @Override
    public String getBiometricType() {
        return "FACE";
    }
}
