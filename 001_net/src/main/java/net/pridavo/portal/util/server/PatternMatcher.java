package net.pridavo.portal.util.server;

import java.util.regex.Pattern;

/**
 * Regular expression checks on text.
 */
public final class PatternMatcher {

	private PatternMatcher() {
	}

	/**
	 * @return true when the whole of input matches regex
	 */
	public static boolean matches(final String input, final String regex) {
		return Pattern.matches(regex, input);
	}
}
