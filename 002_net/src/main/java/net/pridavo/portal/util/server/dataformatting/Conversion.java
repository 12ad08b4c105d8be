package net.pridavo.portal.util.server.dataformatting;

import java.util.Locale;

import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.shared.dataformatting.Hex;

import org.apache.log4j.Logger;

/**
 * Static helpers between numbers, hex text and byte arrays. A "byte string" here is pairs of hex
 * digits separated by single spaces, for example "0A FF 10".
 */
public class Conversion {
	private static final Logger logger = ServerLogger.getLogger(Conversion.class);

	/**
	 * Method to reverse byte order of input array
	 * @param array
	 */
	public static void reverse(byte[] array) {
		// Reverses in place. A null array is left alone.
		if (array == null) {
			return;
		}
		int i = 0;
		int j = array.length - 1;
		byte tmp;

		while (j > i) {
			tmp = array[j];
			array[j] = array[i];
			array[i] = tmp;
			j--;
			i++;
		}
	}

	/**
	 * Change byte order of reg/tag code
	 * @param  input
	 * @return userIdAsLongReversed
	 */
	public static String reverseTagCodeByteOrder(String input) {

		long userIdAsLong = Long.valueOf(input);
		if (userIdAsLong == 0) {
			return "0";
		}
		String userIdAsHexString = Long.toString(userIdAsLong, 16);
		// Long.toString drops leading zeros, so an odd length gets a "0" to form whole bytes, for
		// example 0x123 becomes "0123".
		if (userIdAsHexString.length() % 2 != 0) {
			userIdAsHexString = "0" + userIdAsHexString;
		}
		// Trailing 00 bytes are dropped before reversal, for example 256 gives "0100", then "01",
		// then 1.
		byte[] userIdAsByteArr = stringToBytes(separateAndRemoveTrailing00(userIdAsHexString));
		reverse(userIdAsByteArr);
		String userIdAsHexStrReversed = bytesToString(userIdAsByteArr).replaceAll(" ", "");
		long userIdAsLongReversed = Long.valueOf(userIdAsHexStrReversed, 16);

		return "" + userIdAsLongReversed;
	}


	/**
	 * Convert a byte-string in space separated hex format into an array of bytes.<br>
	 *
	 * @param message space separated hex bytes
	 * @return byte array of message, or new byte[0] if the message is null or empty
	 */
	public static byte[] stringToBytes(String message) {
		if (message == null || message.length() == 0) {
			return new byte[0];
		}
		String[] parts = message.split(" ");
		byte[] messageBytes = new byte[parts.length];
		for (int i = 0; i < messageBytes.length; i++) {
			messageBytes[i] = ((byte) Integer.parseInt(parts[i], 16));
		}

		return messageBytes;
	}

	/**
	 * Values are not masked, so "FF" gives 255 and a longer part such as "1FF" gives 511.
	 */
	public static int[] stringToUnsignedInt(String message) {
		if (message == null || message.length() == 0) {
			return new int[0];
		}
		String[] parts = message.split(" ");
		int[] messageBytes = new int[parts.length];
		for (int i = 0; i < messageBytes.length; i++) {
			messageBytes[i] = Integer.parseInt(parts[i], 16);
		}

		return messageBytes;
	}


	/**
	 * Null or empty input returns null, not "". Output is uppercase, for example {10, -1} gives
	 * "0A FF".
	 */
	public static String bytesToString(byte[] bytes) {
		String hex;
		StringBuffer reply = new StringBuffer("");

		if(bytes == null || bytes.length == 0) return null;

		int[] values = new int[bytes.length];

		for (int i=0; i<values.length; i++) {
			values[i] = bytes[i];
			if (values[i] < 0) {
				values[i] += 256;
			}

			hex = Integer.toHexString(values[i]);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			reply.append(hex.toUpperCase(Locale.ROOT) + " ");
		}

		return reply.toString().trim();
	}


	/**
	 * Convert a reg/tag code input into byte[]. The reg/tag code is padded as necessary.<br>
	 *
	 * @param unlock - unlock value to convert (format = no space hex)
	 * @param requiredByteArrayLength
	 * @return byte representation
	 * @throws IllegalArgumentException if the length of the unlock code is not an even number
	 */
	public static byte[] unlockStringToBytes(String unlock, int requiredByteArrayLength) {
		boolean evenCharLength = unlock.length() % 2 == 0;
		if (!evenCharLength) {
			logger.error("-----");
			logger.error("Invalid input for one of the conversion methods.  Must be a multiple of 2 to be a valid byte string.");
			logger.error(" - Method Description    : Convert a string with no spaces to a byte array.");
			logger.error(" - Input String          : " + unlock);
			logger.error(" - Input Expected Length : " + requiredByteArrayLength);
			logger.error("-----");
			throw new IllegalArgumentException("Must be a multiple of 2 to be a valid byte string");
		}
		byte[] unlockBytes = new byte[requiredByteArrayLength];
		int padding = unlockBytes.length - (unlock.length() / 2);
		int byteArrIndex = 0;
		int unlockByteRead = 0;
		for (; byteArrIndex < padding; byteArrIndex++) { unlockBytes[byteArrIndex] = 0x00; }

		while (byteArrIndex < unlockBytes.length) {
			unlockBytes[byteArrIndex] = (byte) Integer.parseInt(unlock.substring(unlockByteRead, unlockByteRead + 2), 16);
			byteArrIndex++;
			unlockByteRead += 2;
		}
		return unlockBytes;
	}


	/**
	 * Convert a reg/tag code input into unsigned byte values. The reg/tag code is padded as necessary.<br>
	 *
	 * @param unlock - unlock value to convert (format = no space hex)
	 * @param requiredByteArrayLength
	 * @return unsigned byte values
	 * @throws IllegalArgumentException if the length of the unlock code is not an even number
	 */
	public static int[] unlockStringToUnsignedInt(String unlock, int requiredByteArrayLength) {
		boolean evenCharLength = unlock.length() % 2 == 0;
		if (!evenCharLength) {
			logger.error("-----");
			logger.error("Invalid input for one of the conversion methods.  Must be a multiple of 2 to be a valid byte string.");
			logger.error(" - Method Description    : Convert a string with no spaces to a byte array.");
			logger.error(" - Input String          : " + unlock);
			logger.error(" - Input Expected Length : " + requiredByteArrayLength);
			logger.error("-----");
			throw new IllegalArgumentException("Must be a multiple of 2 to be a valid byte string");
		}
		int[] unlockBytes = new int[requiredByteArrayLength];
		int padding = unlockBytes.length - (unlock.length() / 2);
		int byteArrIndex = 0;
		int unlockByteRead = 0;
		for (; byteArrIndex < padding; byteArrIndex++) { unlockBytes[byteArrIndex] = 0x00; }

		while (byteArrIndex < unlockBytes.length) {
			unlockBytes[byteArrIndex] = Integer.parseInt(unlock.substring(unlockByteRead, unlockByteRead + 2), 16) & 0xFF;
			byteArrIndex++;
			unlockByteRead += 2;
		}
		return unlockBytes;
	}

	/**
	 * Convert a string into a byte string.<br>
	 * Returns the string with spaces between each two characters of the input string and
	 * removes trailing zeros.<br>
	 *
	 * @param input - to separate and remove trailing zeros
	 * @throws IllegalArgumentException if the length of the unlock code is not an even number
	 */
	public static String separateAndRemoveTrailing00(String input) {
		boolean evenCharLength = input.length() % 2 == 0;
		if (!evenCharLength) {
			logger.error("-----");
			logger.error("Invalid input for one of the conversion methods.  Must be a multiple of 2 to be a valid byte string.");
			logger.error(" - Method Description    : Separate a string into a byte string and remove trailing zeros.");
			logger.error(" - Input String          : " + input);
			logger.error("-----");
			throw new IllegalArgumentException("Must be a multiple of 2 to be a valid byte string");
		}

		StringBuilder stringBuilder = new StringBuilder();
		String temp;

		// -1 means the last pair is not 00, so the whole input is kept.
		int firstIndexNot00 = findtheBeginingOfTrailing00(input);
		int seekLength = firstIndexNot00 != -1 ? firstIndexNot00 : input.length();
		for (int i = 0; i < seekLength; i += 2) {
			temp = input.substring(i, i + 2);
			stringBuilder.append(temp + " ");
		}

		return stringBuilder.toString().trim();
	}

	/**
	 * Convert an int length to a two byte hex string, low byte first.
	 */
	public static String formatLengthBigEndian(int length) {
		String hexLength = Integer.toHexString(length);
		while (hexLength.length() < 4) {
			hexLength = "0" + hexLength;
		}

	    return hexLength.substring(2, 4) + " " + hexLength.substring(0, 2);
	}


	/**
	 * With isSagem the result is 02, then the template byte count low byte first, then the
	 * template bytes and a trailing space, for example "AABB" gives "02 02 00 AA BB ".
	 */
	public static String getBioTemplate(String templateNoSpaces, boolean isSagem) {
	    if(isSagem) {
	         String length = formatLengthBigEndian(templateNoSpaces.length() / 2);
	         templateNoSpaces = "02 " + length + " " + separateStringBytes(templateNoSpaces) + " ";
	    } else {
	         templateNoSpaces = separateStringBytes(templateNoSpaces);
	    }

		return templateNoSpaces;
	}

	/**
	 * Method converts a string to a byte array. The input string must be an even byte based string that requires no prefixes or debugging messages<br>
	 *
	 * @param input must be an even byte based string that requires no prefixes or debugging messages
	 * @return bytes
	 * @throws IllegalArgumentException if the length of the input is not an even number
	 */
	public static byte[] separateStringBytesAndConvertToByteArr(String input) {
		String temp = separateStringBytes(input);
		return stringToBytes(temp);
	}

	/**
	 * Convert a string into a byte string.<br>
	 * Returns the string with spaces between each two characters of the input string.<br>
	 *
	 * @param input - the string to separate
	 * @throws IllegalArgumentException if the length of the input is not an even number
	 */
	public static String separateStringBytes(String input) {
		boolean evenCharLength = input.length()%2 == 0;
		if (!evenCharLength) {
			throw new IllegalArgumentException("The input string [" + input + "] must be a multiple of 2 to be a valid byte string");
		}

		StringBuilder stringBuilder = new StringBuilder();
		String temp;

		for (int i = 0; i < input.length(); i += 2) {
			temp = input.substring(i, i + 2);
			stringBuilder.append(temp + " ");
		}

		return stringBuilder.toString().trim();
	}


	/**
	 * Convert a string into a byte string.<br>
	 * Returns the string with spaces between each two characters of the input string and
	 * appends 00 bytes until the requested number of bytes is reached.<br>
	 *
	 * @param input - to separate
	 * @param padUntilBytes - the number of bytes to pad to
	 * @throws IllegalArgumentException if the length of the unlock code is not an even number
	 */
	public static String separateStringBytesAndPaddWith00(String input, int padUntilBytes) {
		boolean evenCharLength = input.length() % 2 == 0;
		if (!evenCharLength) {
			throw new IllegalArgumentException("Must be a multiple of 2 to be a valid byte string");
		}

		StringBuilder stringBuilder = new StringBuilder();
		String temp;

		int byteCount = 0;
		for (int i = 0; i < input.length(); i += 2) {
			byteCount++;
			temp = input.substring(i, i + 2);
			stringBuilder.append(temp + " ");
		}

		while (byteCount < padUntilBytes) {
			byteCount++;
			stringBuilder.append("00 ");
		}

		return stringBuilder.toString().trim();
	}


	/**
	 * Looks through a string where characters are encoded into double char hex format to
	 * find where zeros appear at the end of the string.<br>
	 *
	 * @return the index where the trailing zeros begin, or -1 if the string does not end with 00
	 */
	private static int findtheBeginingOfTrailing00(String input) {
		int firstIndexNot00 = input.length();

		String temp;
		StringBuilder inputSB = new StringBuilder(input);
		inputSB.reverse();

		for (int i = 0; i < inputSB.length(); i += 2) {
			temp = inputSB.substring(i, i + 2);
			if (i == 0) {
			    if(!temp.equalsIgnoreCase("00")) {
				    return -1;
			    }
			}
			// The first non-00 pair ends the scan, so a 00 in the middle is kept.
			if (temp.equalsIgnoreCase("00")) { firstIndexNot00 -= 2; }
			else { break; }
		}

		return firstIndexNot00;
	}

	/**
	 * Convert a byte array to a string.<br>
	 *
	 * @param bytes that represent a reg/tag code.
	 *
	 * @return Unlock String with spaces removed
	 */
	public static String bytesToUnlockString(byte[] bytes) {
		String hex;

		StringBuffer reply = new StringBuffer("");

		int[] values = new int[bytes.length];
		for (int i=0; i<values.length; i++) {
			values[i] = bytes[i];
			if (values[i] < 0) {
				values[i] += 256;
			}

			hex = Integer.toHexString(values[i]);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			reply.append(hex.toUpperCase(Locale.ROOT));
		}

		return reply.toString().trim();
	}

	public static String UnsignedIntToString(int[] bytes) {
		String hex;

		StringBuffer reply = new StringBuffer("");

		int[] values = new int[bytes.length];
		for (int i=0; i<values.length; i++) {
			values[i] = bytes[i];
			// Adding 256 corrects only -128 to -1. Values above 255 produce more than two hex
			// digits.
			if (values[i] < 0) {
				values[i] += 256;
			}

			hex = Integer.toHexString(values[i]);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			reply.append(hex.toUpperCase());
		}
		return reply.toString();
	}

	/**
	 * Converts the byte[] to a String by:<br>
	 *  - Appending is values in a StringBuffer<br>
	 *  - Converting the StringBuffer to a String<br>
	 *  - Converting the String to an int<br>
	 *<br>
	 *
	 * @param bytes
	 * @return the converted integer
	 * @throws NumberFormatException if the byte array is not an integer
	 */
	public static int asciiBytesToInt(byte[] bytes) {
		StringBuffer temp = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			temp.append((char)bytes[i]);
		}
		return Integer.valueOf(temp.toString()).intValue();
	}

	/**
	 * Convert a four byte array to an IP Address String
	 * @param ipByteArray
	 * @return <code>xxx.xxx.xxx.xxx</code>
	 */
	public static String bytesToIPString(byte[] ipByteArray) {
		StringBuilder ip = new StringBuilder();

		// An array whose length is not 4 is logged at debug level and yields "".
		if (ipByteArray.length != 4) {
			logger.debug("Could not parse IP Byte array to IP Address String.  Invalid input.");
		}
		else {
			ip.append(ipByteArray[0] < 0 ? ipByteArray[0] + 256 : (int)ipByteArray[0]); ip.append(".");
			ip.append(ipByteArray[1] < 0 ? ipByteArray[1] + 256 : (int)ipByteArray[1]); ip.append(".");
			ip.append(ipByteArray[2] < 0 ? ipByteArray[2] + 256 : (int)ipByteArray[2]); ip.append(".");
			ip.append(ipByteArray[3] < 0 ? ipByteArray[3] + 256 : (int)ipByteArray[3]);
		}
		return ip.toString();
	}

	/**
	 * Convert the input of byte[] to HEX Encoded String
	 *
	 * @param encrypted
	 * @return encrypted input in hex encoded string
	 *
	 */
	public static String hexEncode(byte[] encrypted) {
		StringBuffer buffer = new StringBuffer("");
		for (int i=0; i<encrypted.length; i++) {
			int signedByte = encrypted[i];
			if (signedByte < 0) {
				signedByte += 256;
			}
			String hexString = Integer.toHexString(signedByte).toUpperCase();
			if (hexString.length() == 1) {
				hexString = "0" + hexString;
			}
			buffer.append(hexString);
		}
		return buffer.toString();
	}

	/**
	 * Convert a HEX Encoded String to byte Array
	 *
	 * @param hash
	 * @return decoded bytes
	 */
	public static byte[] hexDecode(String hash) {
		// Length is halved with rounding down, so an odd final character is ignored.
		byte[] encrypted = new byte[hash.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = Hex.toDecimalByte(hash.substring(i*2, (i*2)+2));
		}
		return encrypted;
	}

	/**
	 * Convert a string into a byte string.<br>
	 * Returns the string with spaces between each two characters of the input string and
	 * conserves trailing zeros.
	 *
	 * @param input to separate and conserve trailing zeros
	 * @throws IllegalArgumentException if the unlock length is not even
	 * @return space delimited input
	 *
	 */
	public static String separateAndDontRemoveTrailing00(String input) {
		boolean evenCharLength = input.length() % 2 == 0;
		if (!evenCharLength) {
			logger.error("-----");
			logger.error("Invalid input for one of the conversion methods.  Must be a multiple of 2 to be a valid byte string.");
			logger.error(" - Method Description    : Separate a string into a byte string and remove trailing zeros.");
			logger.error(" - Input String          : " + input);
			logger.error("-----");
			throw new IllegalArgumentException("Must be a multiple of 2 to be a valid byte string");
		}

		StringBuilder stringBuilder = new StringBuilder();
		String temp;

		for (int i = 0; i < input.length(); i += 2) {
			temp = input.substring(i, i + 2);
			stringBuilder.append(temp + " ");
		}

		return stringBuilder.toString().trim();
	}

}
