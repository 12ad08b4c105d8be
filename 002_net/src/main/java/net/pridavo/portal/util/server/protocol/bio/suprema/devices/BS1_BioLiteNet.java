/*
 * Describes one fingerprint reader model through constant capacity limits, a firmware
 * recommendation and type codes, on top of the connection data kept by AbstractSupremaDevice. It
 * overrides getSupremaV1TypeId, so that call returns a code instead of throwing. Limits here do
 * not depend on the constructor arguments.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

public class BS1_BioLiteNet extends AbstractSupremaDevice
{
    public static final int BIO_TYPE_ID = 21;
    private static final String DEVICE_TYPE_NAME = "Bio Lite Net";

    public BS1_BioLiteNet(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        super(deviceID, ipAddress, macAddress, fwVersion);
    }

    /**
     * Device ID 0 and empty strings, so getSerialNumber returns "0".
     */
    public BS1_BioLiteNet() { super(0, "", "", ""); }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getName()
    {
        return "BioLite";
    }

    @Override
    public String getRecommendedFirmware()
    {
        return "1.43";
    }

    /**
     * Template limits here, 5000 for both 1:N and 1:1, equal the user limits, unlike the other two
     * BS1 classes, which allow 10000 templates.
     */
    @Override
    public int getMaxTemplatesPerDB1toN()
    {
        return 5000;
    }

    @Override
    public int getBioTypeId() {
        return BIO_TYPE_ID;
    }

    @Override
    public int getSupremaV1TypeId() {
        return 2;
    }

    @Override
    public int getMaxFaceTemplatesPerDB()
    {
        return 0;
    }

    @Override
    public int getMaxCardsPerDB()
    {
        return 5000;
    }

    @Override
    public boolean supportsGetUserIDS()
    {
        return false;
    }

    @Override
    public int getMaxTemplatesPerDB1to1()
    {
        return 5000;
    }

    @Override
    public int getUsersPerDB1toN() { return 5000; }

    @Override
    public int getUsersPerDB1to1() { return 5000; }

    @Override
    public String getBiometricType() { return "FINGER"; }
}
