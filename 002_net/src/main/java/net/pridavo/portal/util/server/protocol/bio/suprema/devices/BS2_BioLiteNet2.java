/*
 * Describes one fingerprint reader model through constant capacities, a firmware recommendation
 * and type codes over the connection data kept by AbstractSupremaDevice. Unlike the other BS2
 * fingerprint classes it overrides getSupremaV1TypeId, returning the same code as BS1_BioLiteNet,
 * so that call does not throw. It reports that user IDs can be fetched.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

public class BS2_BioLiteNet2 extends AbstractSupremaDevice
{
    public static final int BIO_TYPE_ID = 28;
    private static final String DEVICE_TYPE_NAME = "BioLite Net 2";

    public BS2_BioLiteNet2(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        super(deviceID, ipAddress, macAddress, fwVersion);
    }

    /**
     * Device ID 0 and empty strings, so getSerialNumber returns "0".
     */
    public BS2_BioLiteNet2() { super(0, "", "", ""); }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getName()
    {
        return "BioLite Net 2";
    }

    @Override
    public String getRecommendedFirmware()
    {
        return "1.3.2";
    }

    @Override
    public int getMaxTemplatesPerDB1toN()
    {
        return 10000;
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
        return 10000;
    }

    @Override
    public boolean supportsGetUserIDS()
    {
        return true;
    }

    @Override
    public int getMaxTemplatesPerDB1to1()
    {
        return 10000;
    }

    /**
     * Every nonzero count limit in this class is 10000, so 1:N and 1:1 capacity are the same.
     */
    @Override
    public int getUsersPerDB1toN() { return 10000; }

    @Override
    public int getUsersPerDB1to1() { return 10000; }

    @Override
    public String getBiometricType() { return "FINGER"; }
}
