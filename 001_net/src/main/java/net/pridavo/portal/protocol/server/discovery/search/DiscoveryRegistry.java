package net.pridavo.portal.protocol.server.discovery.search;

import java.util.List;

/**
 * The UDP side of discovery: search requests (command 1), application data (command 8) and the
 * confirmation of a new address (commands 1 and 5).
 */
public interface DiscoveryRegistry {

	List<DiscoveredDevice> discoverDevices(List<String> destination, int expectedReplies, int timeout);

	List<DiscoveredDevice> discoverDevicesOnPort(List<String> destination, int expectedReplies, int timeout,
			int port);

	boolean confirmNewAddress(String newhostIP, int port);

	DeviceApplicationData requestApplicationData(String ipAddress, int port) throws Exception;
}
