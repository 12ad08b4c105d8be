package net.pridavo.portal.protocol.server.discovery.search;

import net.pridavo.portal.util.server.PatternMatcher;
import net.pridavo.portal.util.server.format.IpAddressFormatter;

/**
 * Checks the fields of a device before its settings are written to it.
 */
public final class DeviceValidator {

	private static final String MAC_PATTERN = "^([0-9A-Fa-f]{2}-){5}[0-9A-Fa-f]{2}$";

	private DeviceValidator() {
	}

	/**
	 * @return true when the device has a MAC address of the form xx-xx-xx-xx-xx-xx other than
	 *         all zeros, and a dotted IP address, netmask and gateway, and new IP address if set
	 */
	public static boolean validate(DiscoveredDevice device) {
		if (device == null || device.getMacAddress() == null
				|| !PatternMatcher.matches(device.getMacAddress(), MAC_PATTERN)
				|| device.getMacAddress().equals("00-00-00-00-00-00")) {
			return false;
		}
		if (device instanceof EthernetDevice && ((EthernetDevice) device).getNewHostIp() != null
				&& !isAddress(((EthernetDevice) device).getNewHostIp())) {
			return false;
		}
		return isAddress(device.getIpAddress()) && isAddress(device.getNetmask()) && isAddress(device.getGateway());
	}

	private static boolean isAddress(String value) {
		return value != null && PatternMatcher.matches(value, IpAddressFormatter.IPV4_PATTERN);
	}
}
