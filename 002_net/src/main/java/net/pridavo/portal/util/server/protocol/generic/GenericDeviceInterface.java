/*
 * Read-only view of a device with a string ID, boxed Integer communications and HTTP ports,
 * network and firmware details and a base bio device type.
 */
package net.pridavo.portal.util.server.protocol.generic;

import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;

public interface GenericDeviceInterface
{
	 public String getDeviceID();
	 public String getIpAddress();
	 public String getSerialNumber();
	 public String getFWVersion();
	 public Integer getCommsPort();
	 public String getDeviceTypeName();
	 AbstractBaseBioDeviceType getBaseDeviceType();
	 public Integer getHttpPort();
	 public String getAddress();
}
