/*
 * Converts between integers and hexadecimal text through static helpers that subclasses inherit.
 * Formatting emits at most the digit count of the source type and drops leading zeros. Parsing
 * checks length against MAX_HEX_LENGTH, checks characters with isHex, and builds a long that the
 * narrower parsers cast down.
 */
package net.pridavo.portal.util.hex;

import net.pridavo.portal.util.log.LogProvider;

public abstract class HexCodec
{
 /**
  * Upper-case digits sit at indexes 0-15 and lower-case a-f at 16-21, so hexDigitValue can map
  * both cases by subtracting 6 from the later ones.
  */
 private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', 
	                                 '5', '6', '7', '8', '9',
	                                 'A', 'B', 'C', 'D', 'E',
	                                 'F', 'a', 'b', 'c', 'd',
	                                 'e', 'f'};
 
 public static final String MAX_HEX_STRING = "FFFFFFFFFFFFFFFF";
 public static final byte MAX_HEX_LENGTH = (byte)MAX_HEX_STRING.length();
 private static final int BYTE_HEX_LENGTH = Byte.SIZE / 4;
 private static final int SHORT_HEX_LENGTH = Short.SIZE / 4;
 private static final int INT_HEX_LENGTH = Integer.SIZE / 4;
 private static final int LONG_HEX_LENGTH = Long.SIZE / 4;
	
	
 /**
  * Empty input is rejected. A null string throws inside the try and is logged and reported as
  * false.
  */
 public static boolean isHex(final String stringValue)
 {
  char test='\0';

  try
  {
   if (stringValue.length() == 0)
    return false;
   
   for (int i = 0; i <= stringValue.length()-1; i++)
    {
     test = stringValue.charAt(i);
     
     //Start Rejection Test
     if (((test < '0') || (test > '9')) &&
         ((test < 'A') || (test > 'F')) &&
         ((test < 'a') || (test > 'f')))
      return false;
    }
   
   return true;
   
  }
 catch (NullPointerException npe)
  {
  LogProvider.getInstance().getLogger(HexCodec.class).error(npe.toString(), npe);
  return false;	 
  }
  
 }
 
 public static String   toHex(final byte decValue)
 {
  return toHex(decValue, BYTE_HEX_LENGTH);	 
 }

 public static String   toHex(final short decValue)
 {
  return toHex(decValue, SHORT_HEX_LENGTH);	 
 }

 public static String   toHex(final int decValue)
 {
  return toHex(decValue, INT_HEX_LENGTH);	 
 }

 public static String  toHex(final long decValue)
 {
  return toHex(decValue, LONG_HEX_LENGTH);	 
 }

 /**
  * chars is the hex width of the source type, 2 for a byte. So a sign-extended (byte)-1 becomes
  * "FF", and 0x0A becomes "A" once the leading '0' is dropped.
  */
 private static String toHex(final long decValue, int chars)
 {
  char[] hexString = new char[chars];
  int nzch = 0;
  int ch = chars;
  long nValue = decValue;
	 
  //Fills digits from the right; nzch tracks the highest non-zero digit so leading zeros are dropped
  for (int i = 60; (i >= 0) && (chars > 0); i -= 4)
   {
	nValue = decValue << i;   
	chars--;
	hexString[chars] = HEX_DIGITS[(int)(nValue >>> 60)];
	nzch = ((((nValue >>> 60) == 0))?nzch:chars);
   }

  // When every digit is zero, nzch stays 0 and the full width is returned, so toHex(0) for an int
  // is "00000000".
  return new String(hexString, nzch, ch-nzch);
 }
 
 public static byte parseByte(final String hexString)
 {
  // The cast keeps only the low bits and does no range check, so parseByte("1FF") returns -1.
  return (byte)parseHex(hexString);	 
 }

 public static short parseShort(final String hexString)
 {
  return (short)parseHex(hexString);	 
 }

 public static int parseInt(final String hexString)
 {
  return (int)parseHex(hexString);	 
 }

 public static long parseLong(final String hexString)
 {
  return parseHex(hexString);	 
 }

 private static long   parseHex(final String hexString)
 {
  long decValue = 0L;
  
  // A null hexString throws NullPointerException here. An empty one passes this test but fails
  // isHex.
  if (hexString.length() > MAX_HEX_LENGTH)
   throw new IllegalArgumentException("Illegal String Length");
  
  if (isHex(hexString))
   {
	for (int i = 0; i <= hexString.length()-1; i++)
	 {
	  decValue |= hexDigitValue(hexString.charAt(i));
	  // Shifting only between digits leaves the last digit in the low nibble. For example, "1F"
	  // gives 0x10 after the first digit and 0x1F after the second.
	  decValue = (i<(hexString.length()-1))? decValue << 4: decValue;
	 } 
    return decValue;
   }
  else 
   throw new IllegalArgumentException("Invalid Hex Character");	  
 }

 private static long hexDigitValue(final char hexChar)
 {
  int index = 0;
  
  // The caller must already have passed the character through isHex, since this search stops only
  // on a match.
  while (HEX_DIGITS[index] != hexChar)
   index++;
  return (index < 16) ? index : index - 6;
 }

 
}
