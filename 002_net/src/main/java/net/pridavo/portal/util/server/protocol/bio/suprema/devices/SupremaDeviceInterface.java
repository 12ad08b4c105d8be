/*
 * Read-only view of a Suprema device: its ID, V1 type code, network and firmware details, V1 port
 * and base bio device type; SupremaDeviceFactory returns this type.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

/**
 * Used when creating a new Suprema Device
 */
public interface SupremaDeviceInterface 
{
	 public int getDeviceID();
	 public int getSupremaV1TypeId();
	 public String getIpAddress();
	 public String getSerialNumber();
	 public String getFWVersion();
	 public String getAddress();
	 public String getDeviceTypeName();
	 public int getV1Port();
	 AbstractBaseBioDeviceType getBaseDeviceType();
}
