/*
 * Describes one face reader model with constant capacities, a firmware recommendation and type
 * codes over the connection data kept by AbstractSupremaDevice. It reports face values for the
 * unlock type, its numeric code and the biometric type, and allows user IDs to be fetched.
 * getSupremaV1TypeId is left to the base class, so calling it on this model throws.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

public class BS2_Fusion extends AbstractSupremaDevice
{
    public static final int BIO_TYPE_ID = 39;
    private static final String DEVICE_TYPE_NAME = "Fusion";

    public BS2_Fusion(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        super(deviceID, ipAddress, macAddress, fwVersion);
    }

    /**
     * Device ID 0 and empty strings; capacity getters return the same constants for any instance.
     */
    public BS2_Fusion() { super(0, "", "", ""); }

    @Override
    public String getDeviceTypeName()
    {
        return DEVICE_TYPE_NAME;
    }

    @Override
    public String getName()
    {
        return "Fusion";
    }

    @Override
    public String getRecommendedFirmware()
    {
        return "1.0.0";
    }

    @Override
    public int getMaxTemplatesPerDB1toN()
    {
        return 4000;
    }

    @Override
    public int getBioTypeId() {
        return BIO_TYPE_ID;
    }

    /**
     * Replaces the base SUPREMA_FINGER value; the numeric form is overridden below to 12.
     */
    @Override
    public String getUnlockType() {
        return "SUPREMA_FACE";
    }

    @Override
    public int getUnlockTypeAsInt() {
        return 12;
    }

    @Override
    public int getMaxFaceTemplatesPerDB()
    {
        return 4000;
    }

    @Override
    public int getMaxCardsPerDB()
    {
        return 30000;
    }

    @Override
    public boolean supportsGetUserIDS()
    {
        return true;
    }

    @Override
    public int getMaxTemplatesPerDB1to1()
    {
        return 30000;
    }

    /**
     * Same figures as BS2_FaceLite and BS2_FaceStation2: 4000 users for 1:N and 30000 for 1:1.
     */
    @Override
    public int getUsersPerDB1toN() { return 4000; }

    @Override
    public int getUsersPerDB1to1() { return 30000; }

    @Override
    public String getBiometricType() { return "FACE"; }
}
