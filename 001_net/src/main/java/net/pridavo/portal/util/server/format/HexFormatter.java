/*
 * String helpers that write text or numbers as lowercase hexadecimal and pad or trim the result to
 * a fixed width with zeros.
 */
package net.pridavo.portal.util.server.format;

public class HexFormatter {

	/**
	 * Each byte in the platform default charset becomes hex without padding, so "A\n" gives "41a";
	 * the 0xff mask stops negative bytes from sign-extending.
	 */
	public String toHex(String ip) {
		StringBuffer result = new StringBuffer();

		if (ip != null && ip.length() > 0) {
			byte[] bytes = ip.getBytes();

			for (int i = 0; i < bytes.length; i++) {
				result.append(Integer.toHexString(bytes[i] & 0xff));
			}
		}

		return result.toString();
	}

	public String padRight(String val, int maxLen) {
		if (val.length() > maxLen) {
			return val.substring(0, maxLen);
		}
		StringBuffer temp = new StringBuffer(val);
		while (temp.length() < maxLen) {
			temp.append("0");
		}
		return temp.toString();
	}

	public String toHexPadded(Integer val, int maxLength) {
		if (val == null) {
			val = 0;
		}
		return padLeft(Integer.toHexString(val), maxLength);
	}

	public String toHexPadded(Long val, int maxLength) {
		if (val == null) {
			val = 0L;
		}
		return padLeft(Long.toHexString(val), maxLength);
	}

	public String decimalToHexPadded(String val, int maxLength) {
		if (val == null) {
			val = "0";
		}
		return padLeft(Long.toHexString(Long.valueOf(val)), maxLength);
	}

	/**
	 * Too-long values keep their rightmost characters, so ("12345", 3) gives "345"; shorter ones
	 * get leading zeros, so ("a", 4) gives "000a".
	 */
	public String padLeft(String val, int maxLength) {
		if (val == null) {
			val = "";
		}
		if (val.length() == maxLength) {
			return val;
		}
		if (val.length() > maxLength) {
			return val.substring(val.length() - maxLength);
		}
		StringBuffer buffer = new StringBuffer(val);
		while (buffer.length() <= maxLength) {
			buffer.insert(0, "0");
			if (buffer.length() == maxLength) {
				return buffer.toString();
			}
		}
		return null;
	}

}
