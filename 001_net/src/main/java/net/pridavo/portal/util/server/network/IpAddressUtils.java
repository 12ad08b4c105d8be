package net.pridavo.portal.util.server.network;

/**
 * Various Internet Protocol (IP) Address utilities.
 *
 *
 */
public class IpAddressUtils {

	/**
	 * Get the broadcast address (IP address) for the network specified by an
	 * IP address and a subnet mask.
	 *
	 * @param stringIp
	 *            IP address of a host in the network.
	 * @param subnetMask
	 *            Subnet mask of the network.
	 * @return An IP address string containing the broadcast address of the
	 *         specified network. The broadcast address returned is a naive
	 *         interpretation of the broadcast address intended to be
	 *         sufficiently accurate for use in retrieving network information,
	 *         such as for example the MAC addresses of hosts on a specific
	 *         network segment.
	 */
	public static String getBroadcastAddress(String stringIp, String subnetMask) {
		long basicIp = ipToLong(stringIp);
		long basicMask = ipToLong(subnetMask);

		// Negating a long also sets the upper 32 bits. The string form drops them because longToIp
		// masks each octet with 0xFF.
		long inverseMask = ~basicMask;

		long networkBase = basicMask & basicIp;
		long udpBroadcastAddr = inverseMask | networkBase;

		return longToIp(udpBroadcastAddr);

	}

	/**
	 * Get the network address (IP address) for the network specified by an
	 * IP address and a subnet mask.
	 *
	 * @param stringIp
	 *            IP address of a host in the network.
	 * @param subnetMask
	 *            Subnet mask of the network.
	 * @return The network address of the specified network as a long.
	 */
	public static long getNetworkAddressAsLong(String stringIp, String subnetMask) {

		long basicIp = ipToLong(stringIp);
		long basicMask = ipToLong(subnetMask);

		return basicIp & basicMask;
	}

	/**
	 * Get the network address (IP address) for the network specified by an
	 * IP address and a subnet mask.
	 *
	 * @param stringIp
	 *            IP address of a host in the network.
	 * @param subnetMask
	 *            Subnet mask of the network.
	 * @return An IP address string containing the network address of any hosts
	 *         on the specified network.
	 */
	public static String getNetworkAddress(String stringIp, String subnetMask) {
		return longToIp(getNetworkAddressAsLong(stringIp, subnetMask));
	}

	/**
	 * Get the broadcast address (IP address) for the network specified by an
	 * IP address and a subnet mask.
	 *
	 * @param stringIp
	 *            IP address of a host in the network.
	 * @param subnetMask
	 *            Subnet mask of the network.
	 * @return The broadcast address of the specified network as a long. The
	 *         broadcast address returned is a naive interpretation of the
	 *         broadcast address intended to be sufficiently accurate for use in
	 *         retrieving network information, such as for example the MAC
	 *         addresses of hosts on a specific network segment.
	 */
	public static long getBroadcastAddressAsLong(String stringIp, String subnetMask) {

		long basicIp = ipToLong(stringIp);
		long basicMask = ipToLong(subnetMask);

		// Same host-bits-set rule as getBroadcastAddress, kept to the low 32 bits.
		return (basicIp | ~basicMask) & 0xFFFFFFFFL;

	}

	/**
	 * Get the broadcast address (IP address) for the network specified by an
	 * IP address and a subnet mask.
	 *
	 * @param stringIp
	 *            IP address of a host in the network.
	 * @param subnetMask
	 *            Subnet mask of the network.
	 * @return An IP address string containing the broadcast address of the
	 *         specified network. The broadcast address returned is a naive
	 *         interpretation of the broadcast address intended to be
	 *         sufficiently accurate for use in retrieving network information,
	 *         such as for example the MAC addresses of hosts on a specific
	 *         network segment.
	 */
	public static String getBroadcastAddressAsString(String stringIp, String subnetMask) {
		return longToIp(getBroadcastAddressAsLong(stringIp, subnetMask));
	}


	/**
	 * Convert an IP address expressed in dotted decimal string format into a
	 * long.
	 *
	 * @param ipAddress
	 *            The dotted decimal IP address, e.g. "10.0.0.1".
	 * @return A long type representing the IP address specified.
	 */
	public static long ipToLong(final String ipAddress) {
		String[] addrArray = ipAddress.split("\\.");

		long num = 0;
		for (int i = 0; i < addrArray.length; i++) {
			int power = 3 - i;
			// Math.pow yields a double. The compound assignment narrows the sum back to long.
			num += (Integer.parseInt(addrArray[i]) % 256) * Math.pow(256, power);
		}
		return num;
	}

	/**
	 * Convert an IP address expressed as a long into a dotted decimal
	 * string.
	 *
	 * @param i
	 *            The IP address expressed as a long.
	 * @return A string that represents the IP address in dotted decimal
	 *         format.
	 */
	public static String longToIp(long i) {

		return ((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + (i & 0xFF);
	}

}
