/*
 * Describes one fingerprint reader model with constant capacity limits, a firmware recommendation
 * and type codes over the connection data kept by AbstractSupremaDevice. It reports that user IDs
 * can be fetched. getSupremaV1TypeId is left to the base class, so asking this model for it
 * throws.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

public class BS2_BioStationL2 extends AbstractSupremaDevice
{
    public static final int BIO_TYPE_ID = 27;
    private static final String DEVICE_TYPE_NAME = "Bio Station L2";

    public BS2_BioStationL2(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        super(deviceID, ipAddress, macAddress, fwVersion);
    }

    /**
     * Device ID 0 and empty strings, so getSerialNumber returns "0".
     */
    public BS2_BioStationL2() { super(0, "", "", ""); }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getName()
    {
        return "BioStation L2";
    }

    @Override
    public String getRecommendedFirmware()
    {
        return "1.6.0";
    }

    @Override
    public int getMaxTemplatesPerDB1toN()
    {
        return 100000;
    }

    @Override
    public int getBioTypeId() {
        return BIO_TYPE_ID;
    }

    @Override
    public int getMaxFaceTemplatesPerDB()
    {
        return 0;
    }

    @Override
    public int getMaxCardsPerDB()
    {
        return 500000;
    }

    @Override
    public boolean supportsGetUserIDS()
    {
        return true;
    }

    @Override
    public int getMaxTemplatesPerDB1to1()
    {
        return 500000;
    }

    /**
     * Same limits as BS2_BioStationA2: 100000 users for 1:N against 500000 for 1:1.
     */
    @Override
    public int getUsersPerDB1toN() { return 100000; }

    @Override
    public int getUsersPerDB1to1() { return 500000; }

    @Override
    public String getBiometricType() { return "FINGER"; }
}
