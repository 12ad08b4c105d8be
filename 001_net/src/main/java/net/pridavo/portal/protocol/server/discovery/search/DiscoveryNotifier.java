package net.pridavo.portal.protocol.server.discovery.search;

/**
 * The connection that writes settings to a discovered device: log on, write its network
 * settings, then its application settings or a new password, and close.
 */
public interface DiscoveryNotifier {

	/**
	 * Connects to the device and logs on with the password.
	 * @return true when the device accepted the log on
	 */
	boolean connect(String macAddress, String ipAddress, int port, String productName, boolean isSystemController,
			int timeout, String loginPasswordClearText);

	/**
	 * Writes the new IP address, netmask, gateway, address mode and DNS names. Port ids the device
	 * generates are stored on the device object.
	 */
	boolean updateNetworkSettings(EthernetDevice ethernetDevice);

	/** Writes the host and terminal-to-controller ports, safe IP, group name and port ids. */
	boolean updateApplicationSettings(EthernetDevice ethernetDevice, ApplicationData applicationData);

	boolean changePassword(String macAddress, String newPasswordClearText, int timeout);

	/** Closes the connection, if any. */
	void close();
}
