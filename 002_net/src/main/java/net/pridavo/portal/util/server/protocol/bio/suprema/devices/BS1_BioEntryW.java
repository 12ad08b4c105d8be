/*
 * Describes one fingerprint reader model as constant capacities, a firmware recommendation and
 * type codes layered on the connection data kept by AbstractSupremaDevice. It supplies its own
 * getSupremaV1TypeId value, so that call does not throw for this model.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

public class BS1_BioEntryW extends AbstractSupremaDevice
{
    public static final int BIO_TYPE_ID = 19;
    private static final String DEVICE_TYPE_NAME = "Bio Entry W";

    public BS1_BioEntryW(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        super(deviceID, ipAddress, macAddress, fwVersion);
    }

    /**
     * Device ID 0 and empty strings; none of the limits below read these fields.
     */
    public BS1_BioEntryW() { super(0, "", "", ""); }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getName()
    {
        return "BioEntry W";
    }

    @Override
    public String getRecommendedFirmware()
    {
        return "1.23";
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
        return 11;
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

    /**
     * The 1:N user limit of 1000 is a tenth of the 10000 1:N template limit and below the 5000 1:1
     * user limit, so capacity checks must use the getter for the mode in use.
     */
    @Override
    public int getUsersPerDB1toN() { return 1000; }

    @Override
    public int getUsersPerDB1to1() { return 5000; }

    @Override
    public String getBiometricType() { return "FINGER"; }
}
