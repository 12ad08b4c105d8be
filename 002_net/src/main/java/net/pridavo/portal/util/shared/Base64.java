package net.pridavo.portal.util.shared;

/**
 * Standard Base64 (RFC 4648) encoding of bytes as characters.
 */
public final class Base64 {

	private Base64() {
	}

	public static char[] encode(final byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	/**
	 * Line breaks and other whitespace in the text are skipped.
	 */
	public static byte[] decode(final char[] text) {
		return java.util.Base64.getMimeDecoder().decode(new String(text));
	}
}
