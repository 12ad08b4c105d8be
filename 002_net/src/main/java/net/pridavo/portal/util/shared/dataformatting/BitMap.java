package net.pridavo.portal.util.shared.dataformatting;

import java.util.Locale;

import net.pridavo.portal.util.shared.logging.SharedLoggerFactory;

/**
 * BitMap
 * 
 * A variable to simplify manipulation of bitfields
 */
public class BitMap {
	/**
	 * Volatile makes each read or write of the whole 64-bit value visible to other threads.
	 */
	private volatile long bitmap;
	
	/**
	 * BitMap default Constructor
	 * 
	 * Creates a zero filled BitMap
	 */
	public BitMap() {		
		bitmap = 0x0;
		}

	/**
	 * BitMap byte Constructor
	 * 
	 * Creates a BitMap from the byte provided
	 */
	public BitMap(byte bm) {		
		// The byte is sign-extended, so (byte)0x80 is stored as 0xFFFFFFFFFFFFFF80 and bits 8 to
		// 63 read as 1.
		bitmap = bm;
		}
	
	/**
	 * BitMap short Constructor
	 * 
	 * Creates a BitMap from the short provided
	 */
	public BitMap(short bm) {		
		bitmap = bm;
		}
	
	/**
	 * BitMap int Constructor
	 * 
	 * Creates a BitMap from the int provided
	 */
	public BitMap(int bm) {		
		bitmap = bm;
		}
	
	/**
	 * BitMap long Constructor
	 * 
	 * Creates a BitMap from the long provided
	 */
	public BitMap(long bm) {		
		bitmap = bm;
		}
	
	/**
	 * BitMap HexString Constructor
	 * 
	 * Creates a BitMap from the HexString provided
	 */
	public BitMap(HexString bm) {		
		bitmap = bm.toDecimalLong();
		}
		
	/**
	 * getByte
	 * 
	 * Fetches the value of the BitMap zero filling any returned byte. Overflow - excess bits are not truncated on the MSB end
	 * @return byte value of BitField truncated to fit a byte
	 */
	public byte getByte() {
		byte tempval = 0;		
		// Bit 7 of the stored value picks the branch. Either way the result is the low 8 bits,
		// e.g. 0x1FF gives -1 and 0x17F gives 127.
		tempval = (((bitmap<<56)>>>63)==1) ? (byte) bitmap : (byte) (((byte)bitmap<<1) >>> 1);
		return tempval;
		}
	
	/**
	 * getShort
	 * 
	 * Fetches the value of the BitMap zero filling any returned short. Overflow - excess bits are not truncated on the MSB end
	 * @return short value of BitField truncated to fit a short
	 */
	public short getShort() {
		short tempval = 0;
		tempval = (((bitmap<<48)>>>63)==1) ? (short) bitmap : (short) (((short)bitmap<<1) >>> 1);
		return tempval;
		}
	
	/**
	 * getInt
	 * 
	 * Fetches the value of the BitMap zero filling any returned int. Overflow - excess bits are not truncated on the MSB end
	 * @return int value of BitField truncated to fit an int
	 */
	public int getInt() {
		int tempval = 0;
		// Bit 31 picks the branch and the result is the low 32 bits either way, e.g. 0x1_8000_0000
		// gives Integer.MIN_VALUE.
		tempval = (((bitmap<<32)>>>63)==1) ? (int) bitmap : ((int)bitmap<<1) >>> 1;
		return tempval;
		}
	
	/**
	 * getLong
	 * 
	 * Fetches the value of the BitMap.
	 * @return long value of BitField
	 */
	public long getLong() {
		return bitmap;
		}
	
	/**
	 * getBit
	 * 
	 * Fetches the value of the bit specified
	 * @return value of bit location specified
	 */
	public int getBit(int location) {
		int bitval = 0;
		// The unsigned shift makes bit 63 read as 1, not -1. Java masks the shift distance to its
		// low 6 bits, so location 64 reads bit 0.
		bitval = (int)((bitmap&(((long)1)<<location))>>>location);
		return bitval;
		}

	
	/**
	 * setBit
	 * 
	 * Sets the specified bit location
	 */
	public void setBit(int location) {
		// As in getBit, location is taken modulo 64.
		bitmap = bitmap | (((long)0x1)<<location);
		}

	/**
	 * clearBit
	 * 
	 * Clears the specified bit location
	 */
	public void clearBit(int location) {
		bitmap = bitmap & ~(((long)0x1)<<location);
		}
	
	/**
	 * This is an overload and does not override Object.equals, so collections still compare
	 * BitMaps by identity. A null argument is logged and gives false.
	 */
	public boolean equals(BitMap bitMap) {
		boolean flag = false;
		try {
			flag = (bitMap.bitmap == this.bitmap);
			} catch (NullPointerException npe) {
				SharedLoggerFactory.getInstance().getClientLogger(this.getClass()).error(npe.toString(), npe);
				flag = false;
				}
		return flag;
		}
	
	public String toHexString() {
		return Long.toHexString(bitmap);
		}
	
	/**
	 * Upper-case hex of exactly maxLength digits, keeping the rightmost digits or left-padding
	 * with zeros, e.g. 0xAB with 4 gives "00AB" and 0xABC with 2 gives "BC".
	 */
	public String toFormattedHexString(int maxLength) {
		String val = this.toHexString();
		if (val == null) {
			val = "";
			}
		if (val.length() == maxLength) {
			return (val.toUpperCase(Locale.ROOT));
			} else if (val.length() > maxLength) {
				return (val.substring(val.length()-maxLength).toUpperCase(Locale.ROOT));
				} else {
					StringBuffer b = new StringBuffer(val);
					while(b.length()<=maxLength) {
						b.insert(0, "0");
						if (b.length() == maxLength) {
							return b.toString().toUpperCase(Locale.ROOT);
							}
						}
					return null;
					}
		}
	
}
