package net.pridavo.devicecontrol.listener;

import java.util.List;

import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;

/**
 * Receives the result of a device search started through the session (discoverDevices,
 * discoverDeviceByAddress).
 */
public interface DiscoveryListener {

	/**
	 * @param results the devices found, already filtered for this application; empty when none
	 */
	void onDevicesFound(List<DiscoveredDevice> results);
}
