package net.pridavo.a.c.discovery.table;

import java.util.Comparator;
import java.util.Locale;

import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;

/**
 * Orders devices by the field one table column shows: IP addresses octet by octet, logical
 * addresses by number, the other columns as text ignoring case. Missing values sort first.
 */
public class DeviceComparator implements Comparator<DiscoveredDevice> {

	private final int column;

	/**
	 * @param column the table column: 0 IP, 1 MAC, 2 product, 3 logical address, 4 serial
	 */
	public DeviceComparator(int column) {
		this.column = column;
	}

	@Override
	public int compare(DiscoveredDevice first, DiscoveredDevice second) {
		switch (column) {
		case 0:
			return compareAddresses(first.getIpAddress(), second.getIpAddress());
		case 1:
			return compareText(first.getMacAddress(), second.getMacAddress());
		case 2:
			return compareText(first.getProductName(), second.getProductName());
		case 3:
			return compareNumbers(textOf(first.getLa()), textOf(second.getLa()));
		default:
			return compareText(first.getLabel(), second.getLabel());
		}
	}

	private static String textOf(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	private static int compareText(String first, String second) {
		if (first == null || second == null) {
			return first == null ? (second == null ? 0 : -1) : 1;
		}
		return first.toLowerCase(Locale.ROOT).compareTo(second.toLowerCase(Locale.ROOT));
	}

	/**
	 * "192.168.1.9" comes before "192.168.1.10". Text that is not a dotted address is compared as
	 * text.
	 */
	private static int compareAddresses(String first, String second) {
		if (first == null || second == null) {
			return compareText(first, second);
		}
		String[] firstParts = first.trim().split("\\.");
		String[] secondParts = second.trim().split("\\.");
		for (int i = 0; i < Math.min(firstParts.length, secondParts.length); i++) {
			int result = compareNumbers(firstParts[i], secondParts[i]);
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(firstParts.length, secondParts.length);
	}

	private static int compareNumbers(String first, String second) {
		try {
			return Long.compare(Long.parseLong(first.trim()), Long.parseLong(second.trim()));
		} catch (RuntimeException e) {
			// null or not a number
			return compareText(first, second);
		}
	}
}
