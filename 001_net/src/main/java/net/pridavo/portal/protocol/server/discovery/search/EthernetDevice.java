package net.pridavo.portal.protocol.server.discovery.search;

/**
 * A device found by UDP discovery, with the members discovery fills in from the reply and those
 * a settings update reads.
 */
public interface EthernetDevice extends DiscoveredDevice {

	void setMacAddress(String macAddr);

	/** @return the IP address the device reported (its current address) */
	String getHostIp();

	void setHostIp(String hostIP);

	/** @return the IP address the device is to be given, or null */
	String getNewHostIp();

	void setIpAddress(String value);

	void setProductName(String productName);

	void setVersion(String version);

	void setType(int type);

	void setGprs(boolean blEnable);

	boolean isGprsEnabled();

	void setApplicationData(ApplicationData deviceApplicationData);

	/** @return the port ids the device generated when its network settings were written */
	String getGeneratedPortIds();

	void setGeneratedPortIds(String portIds);

	/** @return the port ids to write with the application settings */
	String getPortIds();

	void setPortIds(String portIds);
}
