package net.pridavo.portal.util.shared.dataformatting;

import net.pridavo.portal.util.shared.logging.SharedLoggerFactory;

/**
 * Hex Class
 * 
 * This Class provides services to convert between Hexadecimal values and Decimal values in various sizes.
 * Conversion between byte, short, int, long and String is done in a standard and easily understood manner
 */

public abstract class Hex {
	/**
	 * Indexes 0 to 15 are the digit values used by toHex, so output is always upper case. The six
	 * lower-case letters after them are only matched by charValue.
	 */
	private static char[] hexChars={	(char)0x30,(char)0x31,(char)0x32,(char)0x33,(char)0x34,
										(char)0x35,(char)0x36,(char)0x37,(char)0x38,(char)0x39,
										(char)0x41,(char)0x42,(char)0x43,(char)0x44,(char)0x45,
										(char)0x46,(char)0x61,(char)0x62,(char)0x63,(char)0x64,
										(char)0x65,(char)0x66	};

	public static final String MAX_HEX_STRING = "FFFFFFFFFFFFFFFF";
	/**
	 * Sixteen hex digits, the most a long can hold.
	 */
	public static final byte MAX_STRING_LENGTH = (byte)MAX_HEX_STRING.length();
	
	private  static final int BYTE_CHARS = 2;
	private static final int SHORT_CHARS = 4;
	private static final int INT_CHARS = 8;
	private static final int LONG_CHARS = 16;

	/**
	 *	checkString
	 *	
	 * 	Checks a String for valid hex characters	
	 */
	public static boolean checkString(String stringValue) {
		char test = 0;
	
		try {
		
				if (stringValue.length() == 0) {return false;}
	
				for (int i=0; (i<=(stringValue.length()-1)); i++) {
			
					test = stringValue.charAt(i); 
				
					// 0-9
					if (((test<0x30)||(test>0x39))
	
					// A-F
						&&((test<0x41)||(test>0x46))
	
					// a-f
						&&((test<0x61)||(test>0x66))
	
						) {return false;}
				}
			
		} catch (NullPointerException npe) {
			SharedLoggerFactory.getInstance().getClientLogger(Hex.class).error(npe.toString(), npe);
			return false;
		}
		return true;
	}

	
	/**
	 * toHex (byte)
	 * 
	 * Converts a decimal byte value into a String of Hexadecimal characters
	 * 
	 * @param decValue decimal value
	 * @return hexadecimal string representation of decimal input
	 */
	public static String toHex(byte decValue) {
		return toHex(decValue,BYTE_CHARS);
	}

	/**
	 * toHex (short)
	 * 
	 * Converts a decimal short value into a String of Hexadecimal characters
	 * 
	 * @param decValue decimal value
	 * @return hexadecimal string representation of decimal input
	 */
	public static String toHex(short decValue) {
		return toHex(decValue,SHORT_CHARS);
	}

	/**
	 * toHex (int)
	 * 
	 * Converts a decimal int value into a String of Hexadecimal characters
	 * 
	 * @param decValue decimal value
	 * @return hexadecimal string representation of decimal input
	 */
	public static String toHex(int decValue) {
		return toHex(decValue,INT_CHARS);
	}

	/**
	 * toHex (long)
	 * 
	 * Converts a decimal long value into a String of Hexadecimal characters
	 * 
	 * @param decValue decimal value
	 * @return hexadecimal string representation of decimal input
	 */
	public static String toHex(long decValue) {
		return toHex(decValue,LONG_CHARS);
	}

	 
	/**
	 * toHex
	 * 
	 * Implements the Hexadecimal conversion from lesser decimal types to long
	 * 
	 */
	private static String toHex(long decValue, int chars) {
		char[] hexString = new char[chars];
		int nzch = 0;
		int ch = chars;
		long nValue = decValue;
		
		// Start from LSB (right side), one 4 bit digit per pass
		for (int i=60; ((i>=0)&&(chars>0)); i=i-4){

			// shift to the left i bits
			nValue = decValue << i;

			//Shift N logical right by 60 and use as hexChar index
			hexString[--chars] = hexChars[(int)(nValue>>>60)];

			// set the zero char counter if a not a zero digit
			nzch = ((nValue>>>60)==0)?nzch:chars;
			}

		// Return the HexString, dropping leading zero characters
		return new String (hexString, nzch, ch-nzch);
		}

 	
	/**
	 * toDecimalByte
	 * 
	 * Converts a String of Hexadecimal characters to a decimal byte value
	 * 
	 * @param hexString Hexadecimal characters as a String
	 * @return decimal byte value of the hexadecimal characters
	 */
	  public static byte toDecimalByte(String hexString) {
	  	// Only the low 8 bits survive the cast, e.g. "1FF" gives -1.
	  	return (byte)toDecimal(hexString);
	  }

	/**
	 * toDecimalShort
	 * 
	 * Converts a String of Hexadecimal characters to a decimal short value
	 * 
	 * @param hexString Hexadecimal characters as a String
	 * @return decimal short value of the hexadecimal characters
	 */
	  public static short toDecimalShort(String hexString) {
	  	return (short)toDecimal(hexString);
	  }

	/**
	 * toDecimalInt
	 * 
	 * Converts a String of Hexadecimal characters to a decimal int value
	 * 
	 * @param hexString Hexadecimal characters as a String
	 * @return decimal int value of the hexadecimal characters
	 */
	  public static int toDecimalInt(String hexString) {
	  	return (int)toDecimal(hexString);
	  }

	/**
	 * toDecimalLong
	 * 
	 * Converts a String of Hexadecimal characters to a decimal long value
	 * 
	 * @param hexString Hexadecimal characters as a String
	 * @return decimal long value of the hexadecimal characters
	 */
	  public static long toDecimalLong(String hexString) {
	  	return toDecimal(hexString);
	  }

	  
	  /**
	   * toDecimal 
	   * 
	   * Converts a String of Hexadecimal characters to a long decimal value
	   */
	  private static long toDecimal(String hexString) {
		long decValue = 0;
	  
		//Check the length
		if (hexString.length() > MAX_STRING_LENGTH) {
      		throw new IllegalArgumentException("Illegal String Length");
		}
	  
		if (checkString(hexString)) {
	  		for (int i=0; (i<=(hexString.length()-1)); i++) {
	  				decValue = decValue | charValue(hexString.charAt(i));
					// Shifting after every digit but the last places each digit one nibble higher:
					// "1F" builds 0x1, then 0x10, then 0x1F.
					decValue = (i<(hexString.length()-1)) ? decValue << 4 :  decValue;
	  				}
	  		return decValue;
	  	} else {
			throw new IllegalArgumentException("Invalid Hex Character");
	  	}
	  }

	  
	  /**
	   * The character must be in hexChars, as guaranteed by checkString in toDecimal. Any other
	   * character runs the search past the end of the array. For example, 'b' is found at index 17
	   * and gives 11.
	   */
	  private static long charValue (char hexChar) {
		  int index=0;
		  // Search for match
		  for (; (hexChars[index]!=hexChar); index++);
		  // lower case a-f follow upper case A-F in hexChars
		  return (index > 15) ? index - 6 : index;
	  }
}
