package net.pridavo.portal.util.server.format;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

import net.pridavo.portal.util.server.PatternMatcher;

/**
 * Formatter for a text field holding a dotted IPv4 address. Text that isn't an address is
 * refused, so the field keeps its last valid value; an empty field is allowed.
 */
public class IpAddressFormatter extends JFormattedTextField.AbstractFormatter {

	private static final long serialVersionUID = 1L;

	/** Four dotted decimal octets, each 0-255 without leading zeros. */
	public static final String IPV4_PATTERN = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

	@Override
	public Object stringToValue(final String text) throws ParseException {
		final String address = text == null ? "" : text.trim();
		if (address.isEmpty() || PatternMatcher.matches(address, IPV4_PATTERN)) {
			return address;
		}
		throw new ParseException("Invalid IP address: " + text, 0);
	}

	@Override
	public String valueToString(final Object value) throws ParseException {
		return value == null ? "" : value.toString();
	}
}
