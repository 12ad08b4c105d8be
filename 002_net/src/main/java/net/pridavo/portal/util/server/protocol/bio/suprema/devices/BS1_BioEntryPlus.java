/*
 * Describes one fingerprint reader model by fixing capacity limits, a firmware recommendation and
 * type codes on top of the connection data kept by AbstractSupremaDevice. Every getter here
 * returns a constant, so results do not depend on the device ID or addresses passed in. It
 * overrides getSupremaV1TypeId, so that call returns a code instead of throwing.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

public class BS1_BioEntryPlus extends AbstractSupremaDevice
{
    public static final int BIO_TYPE_ID = 20;
    private static final String DEVICE_TYPE_NAME = "Bio Entry Plus";

    public BS1_BioEntryPlus(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        super(deviceID, ipAddress, macAddress, fwVersion);
    }

    /**
     * Builds an instance with device ID 0 and empty address and firmware strings; the capacity
     * getters return the same values as for a connected device.
     */
    public BS1_BioEntryPlus() { super(0, "", "", ""); }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getName()
    {
        return "BioEntry Plus";
    }

    @Override
    public String getRecommendedFirmware()
    {
        return "1.62";
    }

    /**
     * The 10000 1:N template limit is twice the 5000 user limit for the same mode.
     */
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
        return 1;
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
        return 10000;
    }

    @Override
    public int getUsersPerDB1toN() { return 5000; }

    @Override
    public int getUsersPerDB1to1() { return 5000; }

    @Override
    public String getBiometricType() { return "FINGER"; }
}
