/*
 * Declares the discovery operations: searches that return DiscoveredDevice lists by address range,
 * by range on a given port, across the network with a number of search attempts, or only over
 * Ethernet, each filtered by allowed type names; and writes that return a boolean, for a device's
 * settings, its password or a login test. A caller picks a search by how it knows where the
 * devices are, then passes a found device, or its MAC, IP, port and product name, to the writes.
 */
package net.pridavo.portal.protocol.server.discovery.search;

import java.util.List;

/**
 * Finds discovery enabled devices (by broadcast or by address) and changes their settings.
 * Lists returned by the searches may be added to.
 */
public interface DiscoveryHandler {

	/**
	 * The range searches take the first and last address of the range as text, and they are the
	 * only searches that declare IllegalArgumentException.
	 */
	List<DiscoveredDevice> discoverDevicesInRange(String firstIP, String lastIP, boolean showAllDiscoveryDevices,
			List<String> allowedTypeName) throws IllegalArgumentException;

	List<DiscoveredDevice> discoverDevicesOnPort(String firstIP, String lastIP, boolean showAllDevices, int port,
			List<String> allowedTypeName) throws IllegalArgumentException;

	List<DiscoveredDevice> scanIpRange(String firstIP, String lastIP, boolean showAllDevices, int port,
			List<String> allowedTypeName, boolean automateExpectedReplies) throws IllegalArgumentException;

	List<DiscoveredDevice> discoverDevicesOnNetwork(boolean showAllDiscoveryDevices, int searchAttempts,
			List<String> allowedTypeName);

	/**
	 * Besides the allowed type names, this search takes a list of type names to exclude.
	 */
	List<DiscoveredDevice> discoverDevicesExcluding(boolean showAllDiscoveryDevices, int searchAttempts,
			List<String> allowedTypeName, List<String> exclusionTypeNames);

	List<DiscoveredDevice> discoverEthernetDevices(List<String> allowedTypeName);

	boolean updateDeviceSettings(DiscoveredDevice ethernetDevice, int timeout, String loginPasswordClearText);

	/**
	 * Unlike updateDeviceSettings, the password and login calls identify the device by its fields
	 * rather than by a DiscoveredDevice, and take the login password in clear text.
	 */
	boolean changePassword(String macAddress, String ipAddress, int port, String productName, boolean isCRU,
			int timeout, String loginPasswordClearText, String newPasswordClearText);

	boolean testLogin(String macAddress, String ipAddress, int port, String productName, boolean isCRU, int timeout,
			String loginPasswordClearText);
}
