/*
 * Wraps a string of hex digits and offers String-like search, slice and compare operations on it,
 * alongside numeric views. The text constructors run isHex, and so do the methods that build a new
 * HexString from text. As a result, concat, replace, padLeftHex and subHexString results are
 * rechecked and throw IllegalArgumentException when empty or holding a non-hex character.
 * Comparisons come in two kinds: equalsHex and equals compare the text exactly, while equalsValue
 * parses both sides as numbers. Many delegating methods print a NullPointerException or
 * IndexOutOfBoundsException and rethrow it unchanged.
 */
package net.pridavo.portal.util.hex;

import java.io.Serializable;

/**
 * String Class holding hexadecimal digits with parsing capability
 *
 */

public class HexString extends HexCodec
									  implements Serializable
{

	private static final long serialVersionUID = 516704943777831144L;
	
	/**
	 * Keeps the digits exactly as given, including their case and leading zeros, which equalsHex,
	 * equals and hashCode all depend on.
	 */
	private String value;

	/**
	 * Creates a Hex String holding "0"
	 */
	public HexString()
	{
	 value = new String("0");
	}

	/**
	 * Creates a Hex String from a byte array
	 * 
	 * @param bArray the byte array to construct the String from
	 */
	public HexString(final byte[] bArray)
	{
	 // Decodes with the platform default charset. The 16-digit limit is checked only when
	 // assertions are enabled, while isHex also rejects an empty array.
	 String hst = new String(bArray);
	 
	 assert (hst.length() <= MAX_HEX_LENGTH);
	 if (!isHex(hst))
      throw new IllegalArgumentException("Invalid Hex String Characters");
	 
	 value = hst;
	}
	
	/**
	 * Creates a Hex String from a character array
	 * 
	 * @param cArray the char array to construct the String from
	 */
	public HexString(final char[] cArray)
	{
	 String hst = new String(cArray);
	 
	 assert (hst.length() <= MAX_HEX_LENGTH);
	 if (!isHex(hst))
      throw new IllegalArgumentException("Invalid Hex String Characters");
	 
	 value = hst;
	}

	/**
	 * Creates a Hex String from a String
	 * 
	 * @param hexStr the string to construct the Hex String from
	 */
	public HexString(final String hexStr)
	{
	 // With assertions disabled, a string longer than 16 digits is stored, and later numeric
	 // conversions on it fail in parseHex.
	 assert (hexStr.length() <= MAX_HEX_LENGTH);
	 if (!isHex(hexStr))
      throw new IllegalArgumentException("Invalid Hex String Characters");
	 
	 value = new String(hexStr);
	}
	
	
	
	/**
	 * Creates a Hex String from a signed byte
	 * 
	 * @param value the byte to construct the string representation from
	 */
	public HexString(final byte value)
	{
	 // toHex keeps only the type's own width, so HexString((byte)-1) holds "FF" and HexString(10)
	 // holds "A".
	 this(toHex(value));
	}

	/**
	 * Creates a Hex String from a signed short
	 * 
	 * @param value the short to construct the string representation from
	 */
	public HexString(final short value)
	{
	 this(toHex(value));
	}
	
	/**
	 * Creates a Hex String from a signed int
	 * 
	 * @param value the int to construct the string representation from
	 */
	public HexString(final int value)
	{
	 this(toHex(value));
	}
	
	/**
	 * Creates a Hex String from a signed long
	 * 
	 * @param value the long to construct the string representation from
	 */
	public HexString(final long value)
	{
	 this(toHex(value));
	}
	
	public HexString(final HexString hexStr)
	{
	 // Shares the source's string without calling isHex. A null argument throws
	 // NullPointerException.
	 value = hexStr.value;	
	}
	
	public char   charAt(final int position)
	{
	 return value.charAt(position);
	}
	
	
	public HexString concat(final String str)
	{
	 // The joined text is rechecked, so appending non-hex characters throws
	 // IllegalArgumentException.
	 return new HexString(value.concat(str));	
	}
	
	public HexString concat(final HexString hexStr)
	{
	 //throws NullPointerException
	 return new HexString(value.concat(hexStr.value));	
	}

 public boolean equalsValue(final HexString hexStr)
 {
  try
   {
   // Compares numbers rather than text, so "0A" matches "a". Any failure, such as a null argument
   // or a stored value over 16 digits, is printed and reported as false.
   return parseLong(value) == hexStr.toLong();  
   }
  catch(Exception ihse)
   {
   ihse.printStackTrace();
   return false;	  
   }	  
 }
	
 public boolean equalsValue(final byte hex)
 {
  try
  {
  // parseByte keeps only the low 8 bits, so "1FF" matches (byte)-1 just as "FF" does.
  return parseByte(value) == hex;  
  }
 catch(Exception ihse)
  {
  ihse.printStackTrace();
  return false;	  
  }	  
 }

 public boolean equalsValue(final short hex)
 {
  try
  {
  return parseShort(value) == hex;  
  }
 catch(Exception ihse)
  {
  ihse.printStackTrace();
  return false;	  
  }	  
 }

 public boolean equalsValue(final int hex)
 {
  try
  {
  return parseInt(value) == hex;  
  }
 catch(Exception ihse)
  {
  ihse.printStackTrace();
  return false;	  
  }	  
 }

 public boolean equalsValue(final long hex)
 {
  try
  {
  return parseLong(value) == hex;  
  }
 catch(Exception ihse)
  {
  ihse.printStackTrace();
  return false;	  
  }	  
 }

 public boolean equalsValue(final String hexStr)
 {
  try
  {
  // A null, empty, over-long or non-hex hexStr makes parseLong throw, which this method reports as
  // false.
  return parseLong(value) == parseLong(hexStr);  
  }
 catch(Exception ihse)
  {
  ihse.printStackTrace();
  return false;	  
  }	  
 }
 

 public boolean equalsHex(final HexString hexStr)
 {
  // An exact text match, so "0A" and "a" differ here even though equalsValue treats them as equal.
  return value.equals(hexStr.value);
 }

 @Override
 public boolean equals(final Object obj)
 {
  // equals and hashCode both rest on the raw text, so they agree with each other.
  return (obj instanceof HexString) && equalsHex((HexString) obj);
 }
	
 public boolean equalsHex(final byte hex)
 {
  return value.equals(toHex(hex));	 
 }

 public boolean equalsHex(final short hex)
 {
  return value.equals(toHex(hex));	 
 }

 public boolean equalsHex(final int hex)
 {
  // toHex drops leading zeros, so "A" matches 10 but "0A" does not. Zero matches only the full
  // width, such as "00000000" for an int.
  return value.equals(toHex(hex));	 
 }

 public boolean equalsHex(final long hex)
 {
  return value.equals(toHex(hex));	 
 }

 public boolean equalsHex(final String hexStr)
 {
  return value.equals(hexStr);
 }

 public boolean endsWith(final String suffix)
 {
  try
   {
   return value.endsWith(suffix);	  
   }
  catch (NullPointerException npe)
   {
   npe.printStackTrace();
   throw npe;
   }
   
 }

 public boolean endsWith(final HexString suffix)
 {
  try
   {
   // A null suffix throws when toString is called on it; the exception is printed and rethrown.
   return value.endsWith(suffix.toString());	  
   }
  catch (NullPointerException npe)
   {
   npe.printStackTrace();
   throw npe;
   }
   
 }
 

 /**
  * Copies the string representation to a byte array
  * @return the byte array representation of the string
  */
 public byte[] toBytes()
 {
  // Encodes the digit characters with the platform default charset; these are character codes, not
  // the bytes of the numeric value.
  return value.getBytes();
 }
	
 /**
  * Copies characters of the string representation into a character array
  */
 public void getChars(final int srcBegin, final int srcEnd, 
                      final char[] dst, final int dstBegin)
 {
  value.getChars(srcBegin, srcEnd, dst, dstBegin);
 }

 @Override
 public int hashCode()
 {
  return value.hashCode();
 }

 public int indexOf(final char ch)
 {
  return value.indexOf(ch);	 
 }
 
 public int indexOf(final char ch, final int fromIndex)
 {
  return value.indexOf(ch, fromIndex);
 }
 
 public int indexOf(final String str, final int fromIndex)
 {
  try
   {
   return value.indexOf(str, fromIndex);
   }
  catch (NullPointerException npe)
   {
   npe.printStackTrace();
   throw npe;
   }
  catch (IndexOutOfBoundsException ioobe)
   {
   ioobe.printStackTrace();
   throw ioobe;
   }
 }
 
 public int indexOf(final HexString hexStr, final int fromIndex)
 {
  try
   {
   return value.indexOf(hexStr.value, fromIndex);
   }
  catch (NullPointerException npe)
   {
    npe.printStackTrace();
    throw npe;
   }
  catch (IndexOutOfBoundsException ioobe)
   {
   ioobe.printStackTrace();
   throw ioobe;
   }
  
 }

 public int lastIndexOf(final char ch)
 {
  return value.lastIndexOf(ch);
 }

 public int lastIndexOf(final char ch, final int fromIndex)
 {
  return value.lastIndexOf(ch, fromIndex);
 }
 
 public int lastIndexOf(final String str)
 {
  //throws NullPointerException
  try
   {
   return value.lastIndexOf(str);	  
   }
  catch (NullPointerException npe)
   {
   npe.printStackTrace();
   throw npe;
   }	 
 }

 public int lastIndexOf(final String str, final int fromIndex)
 {
  //throws NullPointerException
  try
   {
   return value.lastIndexOf(str, fromIndex);
   }
  catch (NullPointerException npe)
   {
   npe.printStackTrace();
   throw npe;
   }
 }

 public int length()
 {
  return value.length();
 }
 
 public boolean regionMatches(final boolean ignoreCase, final int tOffset, 
                              final String other, final int oOffset, final int len)
 {
  try
   {
   return value.regionMatches(ignoreCase, tOffset, other, oOffset, len);  
   }
  catch (NullPointerException npe)
   {
    npe.printStackTrace();
    throw npe;
   }
  
 } 

 public boolean regionMatches(final int tOffset, final String other, 
                              final int oOffset, final int len)
 {
  try
   {
   return value.regionMatches(tOffset, other, oOffset, len);  
   }
  catch (NullPointerException npe)
   {
    npe.printStackTrace();
    throw npe;
   }
  
 } 

 public boolean regionMatches(final boolean ignoreCase, final int tOffset, 
                              final HexString other, final int oOffset, final int len)
 {
  try
   {
   // A null other throws when its value is read, and the exception is printed and rethrown here.
   return regionMatches(ignoreCase, tOffset, other.value, oOffset, len);  
   }
  catch (NullPointerException npe)
   {
    npe.printStackTrace();
    throw npe;
   }
  
 } 

 public boolean regionMatches(final int tOffset, final HexString other, 
                              final int oOffset, final int len)
 {
  try
   {
   return regionMatches(tOffset, other.value, oOffset, len);  
   }
  catch (NullPointerException npe)
   {
   npe.printStackTrace();
   throw npe;
  }
  
 } 
 
 
 public HexString replace(final char oldChar, final char newChar)
 {
  return new HexString(value.replace(oldChar, newChar));
 }
 
 public boolean startsWith(final String prefix)
 {
  try
  {
  return value.startsWith(prefix);	  
  }
 catch (NullPointerException npe)
  {
  npe.printStackTrace();
  throw npe;
  }
  
 }
 
 public boolean startsWith(final HexString prefix)
 {
  try
   {
   return value.startsWith(prefix.value);	  
   }
  catch (NullPointerException npe)
   {
    npe.printStackTrace();
    throw npe;
   }	 
 }
 
 public String substring(final int beginIndex)
 {
  //throws IndexOutOfBoundsException
  try
   {
   return value.substring(beginIndex);	  
   }
  catch (IndexOutOfBoundsException ioobe)
   {
   ioobe.printStackTrace();
   throw ioobe;
   }
  
 }

 public HexString subHexString(final int beginIndex)
 {
  //throws IndexOutOfBoundsException
  try
   {
   // The tail is rechecked. A beginIndex equal to the length yields an empty string, which isHex
   // rejects with an IllegalArgumentException that this catch does not handle.
   return new HexString(value.substring(beginIndex));	  
   }
  catch (IndexOutOfBoundsException ioobe)
   {
   ioobe.printStackTrace();
   throw ioobe;
   }
  
 }

 public String substring(final int beginIndex, final int endIndex)
 {
  return value.substring(beginIndex, endIndex);
 }
 
 public HexString subHexString(final int beginIndex, final int endIndex)
 {
  return new HexString(value.substring(beginIndex, endIndex));
 }
 
 public char[] toCharArray()
 {
  return value.toCharArray();
 }
 
 
 public String padLeft(final int length)
 {
  // length should be 0 to 16. A shorter target keeps the rightmost digits, so "ABC".padLeft(2)
  // gives "BC".
  assert (length <= MAX_HEX_LENGTH);
  if (length > value.length())//Padding is needed
   {
   // The literal supplies up to 16 zeros, so "ABC".padLeft(5) gives "00ABC". A length above 16
   // makes this substring throw.
   return "0000000000000000".substring(0, (length - value.length()))
                      + value;
   }
  else //Truncation is needed
   return value.substring((value.length() - length), value.length());	 
 }
 
 
 public HexString padLeftHex(final int length)
 {
  // padLeft(0) yields an empty string, which the constructor rejects with
  // IllegalArgumentException.
  return new HexString(padLeft(length));
 }
 
 public long toLong()
 {
  return parseValue();  
 }
 
 public int toInt()
 {
  // Narrowing keeps the low bits, so "1FFFFFFFF".toInt() returns -1.
  return (int)parseValue();  
 }
 
 public short toShort()
 {
  return (short)parseValue();  
 }

 public byte toByte()
 {
  return (byte)parseValue();  
 }
 
 /**
  * Any parse failure is printed and rethrown as IllegalStateException.
  */
 private long parseValue()
 {
  // A stored value that parseHex rejects, such as one over 16 digits, surfaces with the original
  // exception as its cause.
  try
   {
   return HexCodec.parseLong(value);	  
   }
  catch(Exception ihse)
   {
   ihse.printStackTrace();
   throw new IllegalStateException(ihse);	  
   }	  
 }
   

 public static HexString fromDecimal(final byte decValue)
 {
  try
   {
   // If construction fails, the result is a new HexString holding "0" instead of an exception.
   return new HexString(toHex(decValue));	  
   }
  catch(Exception ihse)
   {
   ihse.printStackTrace();
   return new HexString();	  
   }
 }

 public static HexString fromDecimal(final short decValue)
 {
  try
  {
  return new HexString(toHex(decValue));	  
  }
 catch(Exception ihse)
  {
  ihse.printStackTrace();
  return new HexString();	  
  }
 }

  public static HexString fromDecimal(final int decValue)
 {
  try
   {
   return new HexString(toHex(decValue));	  
   }
  catch(Exception ihse)
   {
   ihse.printStackTrace();
   return new HexString();	  
   }
 }

 public static HexString fromDecimal(final long decValue)
 {
  try
   {
   return new HexString(toHex(decValue));	  
   }
  catch(Exception ihse)
   {
   ihse.printStackTrace();
   return new HexString();	  
   }
 }
 
 @Override
 public String toString()
 {
  return new String(value);
 }

}
