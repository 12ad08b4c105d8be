/*
 * Models a device of one brand as both a device type and a concrete reachable device. The
 * constructor fixes its ID, IP, MAC, ports and firmware once, and the getters pass them to the
 * generic device interface. The fixed capability answers here are inherited by every subclass: one
 * database, no names, no per-template timestamps and no template check on add. Subclasses add only
 * type-specific names, ids and limits.
 */
package net.pridavo.portal.util.server.protocol.bio.hikvision.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;
import net.pridavo.portal.util.server.protocol.generic.GenericDeviceInterface;

abstract public class AbstractHIKDevice extends AbstractBaseBioDeviceType implements GenericDeviceInterface {

    private final String  HIK_MAC_HEADER = "98:DF:82";
    private final String  deviceID;
    private final String  ipAddress;
    private final String  macAddress;
    private final Integer commsPort;
    private final Integer httpPort;
    private final String  firmwareVersion;

    /**
     * Stores each value as given, with no null or format check; the fields are final, so a
     * device's identity cannot change after construction.
     */
    public AbstractHIKDevice(String deviceID, String ipAddress, String macAddress, Integer commsPort, Integer httpPort, String firmwareVersion) {
        this.deviceID = deviceID;
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.commsPort = commsPort;
        this.httpPort = httpPort;
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public String getAddress() {
        return macAddress;
    }

    @Override
    public Integer getCommsPort() {
        return commsPort;
    }

    @Override
    public Integer getHttpPort() {
        return httpPort;
    }

    @Override
    public boolean supportsCheckTemplateOnAdd() {
        return false;
    }

    @Override
    public boolean removeCharactersForSerialNumberCheck() {
        return false;
    }

    @Override
    public int getMaxDatabases() {
        return 1;
    }

    @Override
    public boolean supportsNames() {
        return false;
    }

    @Override
    public boolean supportsTimeStampPerTemplate() {
        return false;
    }

    @Override
    public AbstractBaseBioDeviceType getBaseDeviceType() {
        return this;
    }

    public String getMacHeader() {
        return HIK_MAC_HEADER;
    }

    @Override
    public String getSerialNumber() {
        return getDeviceID();
    }

    @Override
    public String getFWVersion() {
        return getFirmwareVersion();
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public String getBrandName() {
        return "HIK Vision";
    }
}
