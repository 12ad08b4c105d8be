/*
 * Holds a 64-bit long as a mutable set of bits. It is built from any integer width or from a
 * HexString, changed one bit at a time, and read back as a narrower integer, a single bit or hex
 * text.
 */
package net.pridavo.portal.util.hex;

import java.util.Locale;
import net.pridavo.portal.util.log.LogProvider;

public class BitMap
{
 private volatile long bits;

 public BitMap()
 {
  bits = 0;
 }

 /**
  * A narrower value is sign-extended into the long, so BitMap((byte)-1) sets all 64 bits.
  */
 public BitMap(final byte value)
 {
  bits = value;
 }
 
 public BitMap(final short value)
 {
  bits = value;
 }

 public BitMap(final int value)
 {
  bits = value;
 }

 public BitMap(final long value)
 {
  bits = value;
 }

 public BitMap(final HexString value)
 {
	 bits = value.toLong();
 }
 
 public byte toByte()
 {
  byte tempval =0;
  // Both branches yield the low 8 bits as a signed byte. With bits 0x1FF, bit 7 is set and the
  // result is (byte)0xFF, which is -1.
  tempval = ((bits << 56) >>>63)==1L? (byte)bits : (byte)(((byte)bits<<1)>>>1); 
  return tempval;	 
 }

 public short toShort()
 {
  short tempval =0;
  tempval = ((bits << 48) >>>63)==1L? (short)bits : (short)(((short)bits<<1)>>>1); 
  return tempval;	 
 }

 public int toInt()
 {
  int tempval =0;
  tempval = ((bits << 32) >>>63)==1L? (int)bits : (((int)bits<<1)>>>1); 
  return tempval;	 
 }

 public long getValue()
 {
  return bits;	 
 }

 public int getBit(int location)
 {
  int bitval = 0;
  // Returns 0 or 1. As with any long shift, location is taken modulo 64, so location 64 reads bit
  // 0.
  bitval = (int)((bits&(1L<<location))>>>location);
  return bitval;	 
 }

 public void setBit(int location)
 {
	bits |= (1L<<location); 
 }

 public void clearBit(int location)
 {
	bits  &= ~(1L<<location); 
 }

 public boolean equalsBitMap(BitMap bitMap)
 {
 try
  {
  return  bitMap.bits == this.bits;
  }
 catch (NullPointerException npe)
  {
  LogProvider.getInstance().getLogger(getClass()).error(npe.toString(), npe);
  return false;	 
  }
  
 }
 
 public String  toHexString()
 {
  return Long.toHexString(bits);	 
 }

 public String  toPaddedHexString(int maxLength)
 {
 
  // Long.toHexString gives lower-case digits without leading zeros. The text is then cut to its
  // rightmost maxLength digits or left-padded with '0', and upper-cased. For example, 0x1a2b3 with
  // maxLength 3 gives "2B3", and 0xff with maxLength 4 gives "00FF".
  String val = this.toHexString();
  if (val  == null)
   val = "";
  
  //If String is right Length return in Upper case...
  if (val.length() == maxLength)
   return val.toUpperCase(Locale.ROOT);
  else
  //If String is greater than return substring in Upper case...
  if (val.length() > maxLength)
   return val.substring(val.length()-maxLength).toUpperCase(Locale.ROOT);
  else
   {
    StringBuffer buffer = new StringBuffer(val);

    while (buffer.length() <= maxLength)
     {
      buffer.insert(0, "0");
      if (buffer.length() == maxLength)
       return (buffer.toString()).toUpperCase(Locale.ROOT);
     } 

    return null; 
   }	
    
 }
 

}
