package net.pridavo.portal.protocol.server.discovery.search;

import java.io.PrintStream;

/**
 * A device as the UI, the connection controller and the backup code see it: found by discovery
 * (EthernetDeviceImpl) or probed at an address (VirtualDevice). Implementations are equal when
 * their MAC addresses match, so result sets hold each device once.
 */
public interface DiscoveredDevice {

	String getMacAddress();

	/** @return the fixed address: the MAC address without separators and its first four hex digits */
	String getShortMacAddress();

	String getHostname();

	void setHostname(String hostname);

	/** @return the IP address shown for the device and used to connect to it */
	String getIpAddress();

	/** @param newHostIP the IP address the device is to be given */
	void setNewHostIp(String newHostIP);

	/** @return the address requests go to: the alternate destination if set, else the IP */
	String getEffectiveDestination();

	String getAlternateDestination();

	void setAlternateDestination(String destination);

	String getNetmask();

	void setNetmask(String netmask);

	String getGateway();

	void setGateway(String gateway);

	/** @return "1" for a static address, "0" for DHCP */
	String getIpMode();

	void setIpMode(String ipMode);

	String getGwMode();

	void setGwMode(String gwMode);

	String getNmMode();

	void setNmMode(String nmMode);

	/** @return the DNS name (dns1) */
	String getAlias();

	void setAlias(String value);

	/** @return the second DNS name (dns2) */
	String getAlternateName();

	void setAlternateName(String value);

	/** @return whether DNS names were reported */
	boolean isEnabled();

	void setEnabled(boolean value);

	String getDdnsHostname();

	void setDdnsHostname(String ddnsHostname);

	/** @return the HTTP port, or null if the device reported none */
	Integer getWebPort();

	void setWebPort(Integer webPortNo);

	String getProductName();

	Integer getProductId();

	void setProductId(Integer productId);

	/** @return the discovery (firmware) version the device reported */
	String getVersion();

	/** @return the serial number */
	String getLabel();

	void setLabel(String value);

	/** @return the logical address */
	String getLa();

	void setLa(String la);

	int getType();

	boolean isTypeZero();

	boolean isTypeOne();

	boolean isIdsOrEcii();

	/** @return false for a type one device or an APC product, true otherwise */
	boolean isConfigurable();

	/** @return "1" when changes are forced */
	String getForce();

	void setForce(String force);

	/** @return the port to connect to the device on, as text */
	String getHostPort();

	void setHostPort(String portNo);

	String getHostToContPort();

	void setHostToContPort(String port);

	String getTermToContPort();

	void setTermToContPort(String termToContPort);

	String getAppPort();

	Integer getPrimaryPort();

	void setPrimaryPort(Integer port);

	Integer getSecondaryPort();

	void setSecondaryPort(Integer port);

	/** @return the secondary port, or the discovery port when none was accepted */
	int getSecondaryPortOrDefault();

	String getGroupName();

	void setGroupName(String groupName);

	boolean isGroupBlank();

	boolean isGroupEmpty(String groupName);

	ApplicationData getApplicationData();

	int getSafeIp();

	void setSafeIp(int safeIP);

	int getGprsFlag();

	boolean isSingleCommand();

	void setSingleCommand(boolean singleGetSetCommand);

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	void printInfo(PrintStream output);
}
