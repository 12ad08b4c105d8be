package net.pridavo.portal.util.server.validation.input;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.pridavo.portal.util.server.PatternMatcher;
import net.pridavo.portal.util.server.format.IpAddressFormatter;

/**
 * Keeps the focus in a text field until it holds a dotted IPv4 address.
 */
public class IpAddressVerifier extends InputVerifier {

	@Override
	public boolean verify(final JComponent input) {
		final String text = ((JTextComponent) input).getText();
		return text != null && PatternMatcher.matches(text.trim(), IpAddressFormatter.IPV4_PATTERN);
	}
}
