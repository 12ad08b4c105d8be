/*
 * Holds the connection identity of one networked biometric reader (device ID, IP address, MAC
 * address and firmware string, all fixed at construction) and supplies the answers shared by every
 * model subclass: brand name, finger unlock type, one database, and no names, per-template
 * timestamps or template check on add. Each subclass adds its own constant capacities, firmware
 * recommendation and type codes. getSerialNumber is derived from the device ID rather than stored.
 * Any model that does not override getSupremaV1TypeId makes that call throw.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

public abstract class AbstractSupremaDevice extends AbstractBaseBioDeviceType implements SupremaDeviceInterface
{
    private final String SUPREMA_MAC_HEADER = "00:17:FC";
    private final int deviceID;
    private final String ipAddress;
    private final String macAddress;
    private final String fwVersion;
    private final int v1Port = 1471;

    /**
     * The deviceID parameter is an Integer unboxed into an int field, so passing null throws
     * NullPointerException here.
     */
    public AbstractSupremaDevice(Integer deviceID, String ipAddress, String macAddress, String fwVersion) {
        this.deviceID = deviceID;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.fwVersion = fwVersion;
    }

    @Override
    public String getBrandName() {
        return "Suprema";
    }

    @Override
    public int getDeviceID() {
        return deviceID;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Returns the MAC address given to the constructor, not the IP address; getIpAddress gives the
     * IP.
     */
    @Override
    public String getAddress() {
        return macAddress;
    }

    @Override
    public int getV1Port() {
        return v1Port;
    }

    @Override
    public String getUnlockType() {
        return "SUPREMA_FINGER";
    }

    @Override
    public int getUnlockTypeAsInt() {
        return 5;
    }

    @Override
    public boolean supportsCheckTemplateOnAdd()
    {
        return false;
    }

    @Override
    public boolean removeCharactersForSerialNumberCheck()
    {
        return false;
    }

    @Override
    public int getMaxDatabases()
    {
        return 1;
    }

    @Override
    public boolean supportsNames()
    {
        return false;
    }

    @Override
    public boolean supportsTimeStampPerTemplate()
    {
        return false;
    }

    /**
     * Returns the instance itself, so callers asking for the base type get this same object.
     */
    @Override
    public AbstractBaseBioDeviceType getBaseDeviceType()
    {
        return this;
    }

    public String getMacHeader() {
        return SUPREMA_MAC_HEADER;
    }

    /**
     * Decimal text of the device ID, for example ID 547 gives "547"; subclass no-argument
     * constructors pass 0, which gives "0".
     */
    @Override
    public String getSerialNumber() {
        return String.valueOf(getDeviceID());
    }

    /**
     * Throws for every subclass that does not override it, so this is only usable on models that
     * return their own code.
     */
    @Override
    public int getSupremaV1TypeId() {
        throw new RuntimeException("This device is not supported by Suprema V1 protocol.  If required overwrite this method in implementation");
    }

    @Override
    public String getFWVersion() {
        return fwVersion;
    }
}
