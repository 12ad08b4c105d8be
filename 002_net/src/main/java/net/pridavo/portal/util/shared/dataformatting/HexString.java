package net.pridavo.portal.util.shared.dataformatting;

import java.io.Serializable;

/**
 * Keeps the hex text exactly as given, including case and leading zeros. The equals overloads and
 * hashCode compare that text, while the equalsValue overloads compare the numeric value.
 */
public class HexString extends Hex implements Serializable {
	private static final long serialVersionUID = 516704943777831144L;

	private String hexString;
	
	/**
	 * HexString default Constructor
	 * 
	 * Creates a HexString of zero
	 */
	public HexString() {
		hexString = new String("0");
	}

	/**
	 * HexString byte[] Constructor
	 * 
	 * Creates a HexString containing the value of the Hexadecimal written in the input array
	 * 
	 * @throws IllegalArgumentException
	 */
	 public HexString(byte[] bArray) {
	 	// Decoded with the platform default charset.
	 	String hst = new String(bArray);
	 	// The 16-digit limit is enforced only when assertions are enabled. Without them a longer
	 	// string is stored, and numeric conversions of it fail in toDecimal().
	 	assert (hst.length() <= MAX_STRING_LENGTH);
	 	if (checkString(hst)) {
	 		hexString = hst;
	 	} else {
	 		throw new IllegalArgumentException("Invalid Hex String Characters");
	 		}
	 	}
	 
	/**
	 * HexString char[] Constructor
	 * 
	 * Creates a HexString containing the value of the Hexadecimal written in the input array
	 * 
	 * @throws IllegalArgumentException
	 */
	 public HexString(char[] cArray) {
	 	String hst = new String(cArray);
	 	assert (hst.length() <= MAX_STRING_LENGTH);
	 	if (checkString(hst)) {
	 		hexString = hst;
	 	} else {
	 		throw new IllegalArgumentException("Invalid Hex String Characters");
	 		}
	 	}
	 
	/**
	 * HexString String Constructor
	 * 
	 * Creates a HexString containing the value of the Hexadecimal written in the input String
	 * 
	 * @throws IllegalArgumentException
	 */
	public HexString (String hexStr) {
	 	// With assertions enabled a null argument throws NullPointerException here. Without them,
	 	// checkString rejects it and IllegalArgumentException is thrown.
	 	assert (hexStr.length() <= MAX_STRING_LENGTH);
	 	if (checkString(hexStr)) {
			hexString = new String(hexStr);
		} else {
			throw new IllegalArgumentException("Invalid Hex String Characters");
			}
		}
	  
	/**
	 * HexString byte Constructor
	 * 
	 * Creates a HexString representing the value of the byte presented as a String of Hexadecimal characters
	 */
	 public HexString(byte value){
		 // Uses the trimmed form from toHex, so (byte)10 becomes "A" and (byte)0 becomes "00".
		 this(Hex.toHex(value));	
		}

	/**
	 * HexString short Constructor
	 * 
	 * Creates a HexString representing the value of the short presented as a String of Hexadecimal characters
	 */
	 public HexString(short value){
		 this(Hex.toHex(value));	
		}

	/**
	 * HexString int Constructor
	 * 
	 * Creates a HexString representing the value of the int presented as a String of Hexadecimal characters
	 */
	 public HexString(int value){
		 this(Hex.toHex(value));	
		}

	/**
	 * HexString long Constructor
	 * 
	 * Creates a HexString representing the value of the long presented as a String of Hexadecimal characters
	 */
	 public HexString(long value){
		 this(Hex.toHex(value));	
		}
	 
	/**
	 * HexString HexString Constructor
	 * 
	 * Creates a HexString containing the value of the input HexString
	 */
	 public HexString(HexString hexStr){
		 // No revalidation is done because the source was checked when it was built. A null
		 // argument throws NullPointerException.
		 this.hexString = hexStr.hexString;
	}
	
	/**
	 * charAt method
	 * 
	 * returns the character in the String at the position specified
	 * 
	 * @param position
	 * @return character at position
	 */
	 public char charAt(int position) {
		 return hexString.charAt(position);
	 }

	/**
	 * concat methods
	 * 
	 * returns a HexString created from the concatenation of this HexString and the String specified
	 * 
	 * @param str
	 * @return new HexString representation of this + str
	 */

	 public HexString concat (String str) {
		 // The combined text is validated again, so a non-hex str throws IllegalArgumentException
		 // and a null str throws NullPointerException.
		 return new HexString(hexString.concat(str));
	 }

	/**
	 * concat methods
	 * 
	 * returns a HexString created from the concatenation of this HexString and the HexString specified
	 * 
	 * @param str
	 * @return new HexString representation of this + hexStr
	 */
	 public HexString concat (HexString hexStr) {
		 return new HexString (hexString.concat(hexStr.hexString));
	 }
	 
	/**
	 * equalsValue methods
	 * 
	 * returns a boolean indicating whether this HexString as a decimal value is equal to the HexString specified as a decimal value
	 * 
	 * @param hexStr
	 * @return true if they are equal, false if not equal
	 */
	 public boolean equalsValue(HexString hexStr) {
		 // Numeric comparison, so "00a" matches "A". A null argument or an unconvertible value
		 // prints a stack trace and gives false.
		 try {
		 	return (Hex.toDecimalLong(hexString) == hexStr.toDecimalLong()); 
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return false;
		 	}
	 }
	 
	/**
	 * equalsValue methods
	 * 
	 * returns a boolean indicating whether this HexString as a decimal value is equal to the byte value specified
	 * 
	 * @param hex
	 * @return true if they are equal, false if not equal
	 */
	 public boolean equalsValue (byte hex) {
		 try {
		 	// This value is truncated to a byte before comparing, so "1FF" matches (byte)-1.
		 	return (Hex.toDecimalByte(hexString) == hex);
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return false;
		 	}
	 }
	 
	/**
	 * equalsValue methods
	 * 
	 * returns a boolean indicating whether this HexString as a decimal value is equal to the short value specified
	 * 
	 * @param hex
	 * @return true if they are equal, false if not equal
	 */
	 public boolean equalsValue (short hex) {
		 try {
		 	return (Hex.toDecimalShort(hexString) == hex);
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return false;
		 	}
	 }

	/**
	 * equalsValue methods
	 * 
	 * returns a boolean indicating whether this HexString as a decimal value is equal to the int value specified
	 * 
	 * @param hex
	 * @return true if they are equal, false if not equal
	 */
	 public boolean equalsValue (int hex) {
		 try {
		 	return (Hex.toDecimalInt(hexString) == hex);
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return false;
		 	}
	 }

	/**
	 * equalsValue methods
	 * 
	 * returns a boolean indicating whether this HexString as a decimal value is equal to the long value specified
	 * 
	 * @param hex
	 * @return true if they are equal, false if not equal
	 */
	 public boolean equalsValue (long hex) {
		 try {
		 	return (Hex.toDecimalLong(hexString) == hex);
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return false;
		 	}
	 }

	 /**
	  * equalsValue methods
	  * 
	  * returns a boolean indicating whether this HexString as a decimal value is equal to the decimal value of the Hexadecimal String specified
	  * 
	  * @param hexStr
	  * @return true if they are equal, false if not equal
	  */
	 public boolean equalsValue (String hexStr){
		 try {
		 	return (Hex.toDecimalLong(hexString) == Hex.toDecimalLong(hexStr));
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return false;
		 	}
	 }

	 
	 /**
	  * equals methods
	  * 
	  * returns a boolean indicating whether this HexString is equal to the HexString specified
	  * 
	  * @param hexStr
	  * @return true if they are equal, false if not equal
	  */
	public boolean equals (HexString hexStr) {
		// Text comparison: "0A" does not equal "A", and "a" does not equal "A". A null argument
		// throws NullPointerException.
		return hexString.equals(hexStr.hexString);
	}

	@Override
	public boolean equals (Object obj) {
		return (obj instanceof HexString) && equals((HexString) obj);
	}

	 /**
	  * equals methods
	  * 
	  * returns a boolean indicating whether this HexString as a Hexadecimal String value is equal to the byte specified
	  * 
	  * @param hex
	  * @return true if they are equal, false if not equal
	  */
	public boolean equals (byte hex) {
		// Compares against the upper-case, zero-trimmed form from toHex, so "0A" and "a" are both
		// unequal to (byte)10.
		return hexString.equals(Hex.toHex(hex));
	}

	 /**
	  * equals methods
	  * 
	  * returns a boolean indicating whether this HexString as a Hexadecimal String value is equal to the short specified
	  * 
	  * @param hex
	  * @return true if they are equal, false if not equal
	  */
	public boolean equals (short hex) {
		return hexString.equals(Hex.toHex(hex));
	}
	
	 /**
	  * equals methods
	  * 
	  * returns a boolean indicating whether this HexString as a Hexadecimal String value is equal to the int specified
	  * 
	  * @param hex
	  * @return true if they are equal, false if not equal
	  */
	public boolean equals (int hex) {
		return hexString.equals(Hex.toHex(hex));
	}
	
	 /**
	  * equals methods
	  * 
	  * returns a boolean indicating whether this HexString as a Hexadecimal String value is equal to the long specified
	  * 
	  * @param hex
	  * @return true if they are equal, false if not equal
	  */
	public boolean equals (long hex) {
		return hexString.equals(Hex.toHex(hex));
	}

	 /**
	  * equals methods
	  * 
	  * returns a boolean indicating whether this HexString as a Hexadecimal String value is equal to the Hexadecimal String specified
	  * 
	  * @param hexStr
	  * @return true if they are equal, false if not equal
	  */
	public boolean equals (String hexStr) {
		return hexString.equals(hexStr);
	}

	/**
	 * endsWith methods
	 * 
	 * returns a boolean indicating whether this HexString ends with the String specified
	 * @param suffix
	 * @return
	 */
	 public boolean endsWith(String suffix) {
		 try {
		 	return hexString.endsWith(suffix);
		 	} catch (NullPointerException npe) {
		 		npe.printStackTrace();
		 		// The exception is rethrown unchanged after printing, so callers still see it.
		 		throw npe;
		 	}
	 }

	/**
	 * endsWith methods
	 * 
	 * returns a boolean indicating whether this HexString ends with the HexString specified
	 * @param suffix
	 * @return
	 */
	 public boolean endsWith(HexString suffix) {
		 try {
		 	return hexString.endsWith(suffix.toString());
		 	} catch (NullPointerException npe) {
		 		npe.printStackTrace();
		 		throw npe;
		 	}
	 }

	 /**
	  * getBytes
	  * 
	  * returns a byte array of this HexString
	  * 
	  * @return byte array representation of HexString
	  */
	 public byte[] getBytes() {
		 // Encoded with the platform default charset.
		 return hexString.getBytes();
	 }
	 
	 /**
	  * getChars
	  * 
	  * returns characters of this HexString into the destination char array
	  * 
	  * @param srcBegin
	  * @param srcEnd
	  * @param dst
	  * @param dstBegin
	  */
	 public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		 hexString.getChars(srcBegin, srcEnd, dst, dstBegin);
	 }

	 /**
	  * hashCode
	  * 
	  * returns a hashCode
	  * 
	  * @return hashCode
	  */
	 @Override
	 public int hashCode() {
		 // Derived from the text, consistent with equals(HexString). Values that only equalsValue
		 // treats as equal, such as "0A" and "A", can hash differently.
		 return hexString.hashCode();
	 }

	 /**
	  * indexOf methods
	  * 
	  * returns integer, the index of the character specified, if it is within the HexString
	  */
	public int indexOf (char ch) {
		return hexString.indexOf(ch);
	}
	
	/**
	 * indexOf method
	 * 
	 * returns integer, the index of the next (after fromIndex) occurrence of the character specified, if it is within the HexString
	 * @param ch
	 * @param fromIndex
	 * @return
	 */
	public int indexOf (char ch, int fromIndex) {
		return hexString.indexOf(ch, fromIndex);
	}
	
	/**
	 * indexOf methods
	 * 
	 * returns integer, the index of the specified String, if it is within the HexString
	 */
	public int indexOf (String str, int fromIndex) {
		try {
			return hexString.indexOf(str, fromIndex);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			} catch (IndexOutOfBoundsException ioobe) {
				ioobe.printStackTrace();
				throw ioobe;
			}
	}
	
	/**
	 * indexOf method
	 * 
	 * returns integer, the index of the specified HexString, if it is within the HexString
	 * @param hexStr
	 * @param fromIndex
	 * @return
	 */
	public int indexOf (HexString hexStr, int fromIndex) {
		try {
			return hexString.indexOf(hexStr.hexString, fromIndex);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			} catch (IndexOutOfBoundsException ioobe) {
				ioobe.printStackTrace();
				throw ioobe;
			}
	}
	
	/**
	 * lastIndexOf methods
	 * 
	 * returns integer, the index of the last occurrence of the character specified, if it is within the HexString
	 */
	public int lastIndexOf (char ch) {
		return hexString.lastIndexOf(ch);
	}
	
	/**
	 * lastIndexOf method
	 * 
	 * returns integer, the index of the last occurrence (at or before fromIndex) of the character specified, if it is within the HexString
	 * @param ch
	 * @param fromIndex
	 * @return
	 */
	public int lastIndexOf (char ch, int fromIndex) {
		return hexString.lastIndexOf(ch, fromIndex);
	}
	
	/**
	 * lastIndexOf methods
	 * 
	 * returns integer, the index of the last occurrence of the String specified, if it is within the HexString
	 */
	public int lastIndexOf (String str) {
		try {
			return hexString.lastIndexOf(str);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
				}
	}
	
	/**
	 * lastIndexOf method
	 * 
	 * returns integer the index of the last occurrence (at or before fromIndex) of the String specified, if it is within the HexString
	 * @param str
	 * @param fromIndex
	 * @return
	 */
	public int lastIndexOf (String str, int fromIndex) {
		try {
			return hexString.lastIndexOf(str, fromIndex);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
				}
	}
	
	/**
	 * length
	 * 
	 * returns integer, the length of the HexString
	 * @return
	 */
	public int length() {
		return hexString.length();
	}
	
	/**
	 * regionMatches methods
	 * 
	 * returns boolean indicating if the region of this HexString matches the specified region of the specified String
	 */
	public boolean regionMatches (boolean ignoreCase, int tOffset, String other, int oOffset, int len) {
		try {
			return hexString.regionMatches(ignoreCase, tOffset, other, oOffset, len);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			}
	}
	
	/**
	 * Overload regionMatches method
	 * 
	 * returns boolean indicating whether the region of HexString matches the specified region of the specified String, case sensitive
	 */
	public boolean regionMatches (int tOffset, String other, int oOffset, int len) {
		try {
			return hexString.regionMatches(tOffset, other, oOffset, len);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			}
	}
	
	/**
	 * Overload regionMatches
	 * 
	 * returns boolean indicating if the region of this HexString matches the specified region of the specified HexString
	 * @param ignoreCase
	 * @param tOffset
	 * @param other
	 * @param oOffset
	 * @param len
	 * @return
	 */
	public boolean regionMatches (boolean ignoreCase, int tOffset, HexString other, int oOffset, int len) {
		try {
			// Delegates to the String overload of this class, which prints and rethrows.
			return regionMatches(ignoreCase, tOffset, other.hexString, oOffset, len);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			}
	}
	
	/**
	 * Overload regionMatches method
	 * 
	 * returns boolean, case sensitive, indicating if the region of this String matches the specified region of the specified HexString
	 * @param tOffset
	 * @param other
	 * @param oOffset
	 * @param len
	 * @return
	 */
	public boolean regionMatches (int tOffset, HexString other, int oOffset, int len) {
		try {
			return regionMatches(tOffset, other.hexString, oOffset, len);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			}
	}

	/**
	 * replace
	 * 
	 * returns HexString consisting of this HexString having replaced all oldChar's with newChar's
	 * @param oldChar
	 * @param newChar
	 * @return
	 */
	public HexString replace(char oldChar, char newChar) {
		// The result is validated again, so replacing with a non-hex character throws
		// IllegalArgumentException.
		return new HexString(hexString.replace(oldChar, newChar));
	}
	
	/**
	 * startsWith methods
	 * 
	 * returns boolean, indicating if this HexString starts with the specified String
	 */
	public boolean startsWith (String prefix) {
		try {
			return hexString.startsWith(prefix);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			}
	}
	
	/**
	 * Overload startsWith method
	 * 
	 * returns boolean, indicating if this HexString starts with the specified HexString
	 * @param prefix
	 * @return
	 */
	public boolean startsWith (HexString prefix) {
		try {
			return hexString.startsWith(prefix.hexString);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				throw npe;
			}
	}
	
	/**
	 * substring methods
	 * 
	 * returns String (not HexString), indicating the substring beginning with the character at beginIndex and extending to the end of HexString
	 */
	public String subString (int beginIndex) {
		try {
			// Returns a plain String, so an empty result is allowed here.
			return hexString.substring(beginIndex);
			} catch (IndexOutOfBoundsException ioobe) {
				ioobe.printStackTrace();
				throw ioobe;
			}
	}

	/**
	 * subHexString method
	 * 
	 * returns HexString, indicating the substring beginning with the character at beginIndex and extending to the end of HexString
	 * @param beginIndex
	 * @throws IndexOutOfBoundsException
	 * @return
	 */
	public HexString subHexString (int beginIndex) {
		try {
			// An empty result, when beginIndex equals length(), fails validation and throws
			// IllegalArgumentException.
			return new HexString(hexString.substring(beginIndex));
			} catch (IndexOutOfBoundsException ioobe) {
				ioobe.printStackTrace();
				throw ioobe;
			}
	}
	
	/**
	 * substring methods
	 * 
	 * returns String, indicating the substring beginning with the character at beginIndex and extending to the character at endIndex-1
	 */
	public String subString (int beginIndex, int endIndex) {
		return hexString.substring(beginIndex,endIndex);
	}

	/**
	 * subHexString method
	 * 
	 * returns HexString, indicating the substring beginning with the character at beginIndex and extending to the character at endIndex-1 
	 * @param beginIndex, endIndex
	 * @throws IndexOutOfBoundsException 
	 * @return
	 */
	public HexString subHexString (int beginIndex, int endIndex) {
		return new HexString(hexString.substring(beginIndex,endIndex));
	}

	/**
	 * toCharArray
	 * 
	 * returns new character array created from the HexString
	 */
	public char[] toCharArray() {
		return hexString.toCharArray();
	}
	
	/**
	 * toFormattedString
	 * 
	 * returns a String left padded with zeros, or cut from the left, to the specified length
	 * @param length
	 * @return
	 */
	public String toFormattedString (int length){
		// "AB" with 4 gives "00AB", and "12345" with 3 gives "345". Padding comes from a 16-zero
		// literal, so padding by more than 16 throws StringIndexOutOfBoundsException.
		assert (length <= MAX_STRING_LENGTH);
		if (length > hexString.length()) {
			return ("0000000000000000".substring(0,(length-hexString.length())) + hexString);
		} else {
			return hexString.substring(hexString.length()-length, hexString.length());
			}
	}

	/**
	 * toFormattedHexString
	 * 
	 * returns a HexString left padded with zeros, or cut from the left, to the specified length
	 * @param length
	 * @throws IllegalArgumentException
	 * @return
	 */
	public HexString toFormattedHexString (int length){
		// A length of 0 yields an empty string, which the constructor rejects.
		return new HexString(toFormattedString(length));
	}

	/**
	 * toDecimalLong
	 * 
	 * converts this HexString to a decimal long value
	 * 
	 * @return decimal value of the HexString
	 */
	 public long toDecimalLong() {
 		return toDecimal();
	 }

	 /**
	 * toDecimalInt
	 * 
	 * converts this HexString to a decimal int value
	 * 
	 * @return decimal value of the HexString, truncated to an int
	 */
	 public int toDecimalInt() {
	  	return (int)toDecimal();
	 }

	/**
	 * toDecimalShort
	 * 
	 * converts this HexString to a decimal short value
	 * 
	 * @return decimal value of the HexString, truncated to a short
	 */
	 public short toDecimalShort() {
	  	return (short)toDecimal();
	 }

	/**
	 * toDecimalByte
	 * 
	 * converts this HexString to a decimal byte value
	 * 
	 * @return decimal value of the HexString, truncated to a byte
	 */
	 public byte toDecimalByte() {
	  	return (byte)toDecimal();
	 }

	  /**
	   * toDecimal 
	   * 
	   * Converts a the HexString characters to a long decimal value
	   */
	 private long toDecimal(){
		 // Any conversion failure throws IllegalStateException.
		 try {
			return Hex.toDecimalLong(hexString);
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		throw new IllegalStateException(ihse);
		 	}
	 }

	/**
	 * toHexString (byte)
	 * 
	 * Converts a decimal byte value into a HexString
	 * 
	 * @param decValue decimal value
	 * @return hexadecimal string representation of decimal input
	 */
	 public static HexString toHexString (byte decValue) {
		 try {
		 	return new HexString(toHex(decValue));
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		// Falls back to a HexString of "0" if construction fails.
		 		return new HexString();
		 	}
	 }

	 
	/**
	 * toHexString
	 * 
	 * Converts a decimal short value into a HexString
	 * 
	 * @param decValue decimal value
	 * @return hexadecimal string representation of decimal input
	 */
	 public static HexString toHexString(short decValue) {
		 try {
		 	return new HexString(toHex(decValue));
		 	} catch (Exception ihse) {
		 		ihse.printStackTrace();
		 		return new HexString();
		 	}
	 }
	 
	 /**
	  * toHexString
	  * 
	  * Converts a decimal int value into a HexString
	  * 
	  * @param decValue decimal value
	  * @return hexadecimal string representation of decimal input
	  */
	 public static HexString toHexString(int decValue) {
		 try {
			 return new HexString(toHex(decValue));
			 } catch (Exception ihse) {
				 ihse.printStackTrace();
				 return new HexString();
			 }
		 }
		 
	 /**
	  * toHexString
	  * 
	  * Converts a decimal long value into a HexString
	  * 
	  * @param decValue decimal value
	  * @return hexadecimal string representation of decimal input
	  */
	 public static HexString toHexString(long decValue) {
		 try {
			 return new HexString(toHex(decValue));
			 } catch (Exception ihse) {
				 ihse.printStackTrace();
				 return new HexString();
			 }
		}
	 
 	/**
 	 * toString
 	 * 
	 * returns the String representation of this HexString
	 * @return
	 */
	@Override
	public String toString() {
		// Returns a new String each call.
		return new String(hexString);
	}
	  
	}
