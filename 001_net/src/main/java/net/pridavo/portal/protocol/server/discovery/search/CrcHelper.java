package net.pridavo.portal.protocol.server.discovery.search;

import java.util.Locale;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/** crc utility */
public abstract class CrcHelper {
	/** Log4j Logger, this is the location where all the output goes */
	protected static Logger log = LoggerFactory.getLogger(CrcHelper.class);

	/**
	 * Calculate CRC16 for the input data
	 *
	 * @param data Data value to check
	 * @return CRC value
	 */
	public static int crc16(String data) {
		// The bytes come from the platform default charset, so text outside ASCII can give a
		// different CRC on a different platform. Empty input gives 0; null throws.
		byte[] dataBytes = data.getBytes();
		int dataLength = dataBytes.length;

		int CRCDIV = 0x8005;

		int currByte, currBit;
		int dataStore;
		int accum = 0;

		for (currByte = 0; currByte < dataLength; currByte++) {
			// The byte goes into bits 8-15. Sign extension of a negative byte only sets bits above
			// 15, and the 0x8000 test below never reads those bits.
			dataStore = dataBytes[currByte] << 8;

			for (currBit = 0; currBit < 8; currBit++) {
				// MSB-first CRC16 with polynomial 0x8005, start value 0 and no final XOR. Bits
				// pushed above bit 15 of accum are left in place and dropped by the mask after the
				// loop.
				if (((dataStore ^ accum) & 0x8000) > 0) {
					accum = (accum << 1) ^ CRCDIV;
				} else {
					accum <<= 1;
				}
				dataStore <<= 1;
			}
		}

		accum &= 0xFFFF;
		return accum;
	}

	/**
	 * Returns CRC16 of the input data as a hexadecimal value
	 *
	 * @param data Input data
	 * @return CRC16 of the input data as a hexadecimal value
	 */
	public static String crcHex(String data) {
		int crc = crc16(data);

		// Pads to four upper-case hex digits, e.g. 0x1A gives "1a", which becomes "001A".
		String ss = Integer.toString(crc, 16);
		while (ss.length() < 4)
			ss = "0" + ss;

		return ss.toUpperCase(Locale.ROOT);
	}

	/**
	 * Returns the target string with CRC16 embedded.
	 *
	 * @param data Source data
	 * @return data + CRC16 at crc= and carriage return for termination
	 */
	public static String appendCrc(String data) {
		// The CRC covers only data, not the "crc=" marker. verifyCrc's trim removes the trailing
		// carriage return again.
		return data + "crc=" + crcHex(data) + "\r";
	}

	/**
	 * Check if the input string checks
	 *
	 * @param data Input string with embedded CRC16
	 * @return true if the CRC in the string equals to crc16(data)
	 */
	public static boolean verifyCrc(String data) {
		/* If there is no CRC just return true */

		String inputData = data;
		try {
			if (data == null)
				return false;

			data = data.trim();
			int len = data.length(), crcIndex;

			if (len == 0)
				return false;

			if (data.charAt(0) == 0)
				return false;

			/* Check if there is any crc= string. If there is not,
			 * return true */

			crcIndex = data.lastIndexOf("crc=");
			// Past this point the four characters after the last "crc=" marker are the embedded
			// CRC. The checked content is everything before that marker. Fewer than four
			// characters after the marker throws, and the catch turns that into false.
			if (crcIndex < 0)
				return true;

			/* If there is crc= */

			String mcrc = data.substring(crcIndex + 4, crcIndex + 8).toUpperCase(Locale.ROOT);

			/* Calculate the CRC value from the contents and
			 * compare with the embedded CRC value */

			if (!mcrc.equals(crcHex(data.substring(0, crcIndex))))
				return false;

			return true;
		} catch (Exception e) {
			// Logs the input as received, before trimming.
			StringBuilder builder = new StringBuilder();
			builder.append("There was an exception while trying to check CRC\n");
			builder.append(" - Input " + inputData + "\n");
			builder.append(" - Error " + e.getMessage() + "\n");

			log.error(builder.toString(), e);
			return false;
		}
	}
}
