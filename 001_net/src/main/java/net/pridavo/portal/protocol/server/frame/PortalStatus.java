/*
 * Wraps a BitMap holding one status byte and lets callers test, set, clear and compare flags in
 * it. The constructors build the map from a byte, a HexString, a string converted through
 * HexString, or another PortalStatus, whose bits go into a new BitMap rather than being shared.
 * Flags are passed as the power-of-two constants below, and several can be combined in one call.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.BitMap;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import org.apache.log4j.Logger;

/**
 * 
 * Handle the status flags in the status byte.
 * 
 */
public class PortalStatus
{
	// Logger for this class
	private final Logger logger = LoggerFactory.getLogger(PortalStatus.class);
	
	public static final int FLAG_NONE = 0;
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_FOUR = 4;
	public static final int FLAG_EIGHT = 8;
	public static final int FLAG_SIXTEEN = 16;
	public static final int FLAG_THIRTY_TWO = 32;
	public static final int FLAG_SIXTY_FOUR = 64;
	public static final int FLAG_ONE_TWENTY_EIGHT = 128;
	
	public static final int FLAG_HIGH = FLAG_ONE_TWENTY_EIGHT;
	
	// Highest bit index handled by addStatus / removeStatus
	public static final int LAST_STEP = 6;
	/**
	 * 0xEE covers bits 1, 2, 3, 5, 6 and 7, so hasAnyFlag ignores bits 0 and 4.
	 */
	public static final int STATUS_MASK = 0xEE;
	
	public PortalStatus()
	{
		bitmap = new BitMap();
	}

	/**
	 * Constructor
	 * 
	 * @param inValue
	 */
	public PortalStatus(final byte inValue)
	{
		assert inValue <= FLAG_ONE_TWENTY_EIGHT;
		bitmap = new BitMap(inValue);
	}

	public PortalStatus(final HexString inValue)
	{
		bitmap = new BitMap(inValue.toShort());
	}

	public PortalStatus(final String inValue)
	{
		bitmap = new BitMap(new HexString(inValue).toShort());
	}

	public PortalStatus(final PortalStatus inStatus)
	{
		bitmap = new BitMap(inStatus.bitmap.toShort());
	}

	public boolean hasStatus(final int inType)
	{
		assert inType <= FLAG_ONE_TWENTY_EIGHT;
		final BitMap cmp = new BitMap(inType);
		// True only when every bit of inType is set; for inType 6 (bits 1 and 2), a status of 2
		// gives false.
		return (bitmap.toInt() & cmp.toInt()) == cmp.toInt();
	}
	
	public HexString getStatus()
	{
		return new HexString(bitmap.toShort());
	}

	public void removeStatus(final int inType)
	{
		assert inType <= FLAG_ONE_TWENTY_EIGHT;
		
		final BitMap cmp = new BitMap(inType);
		// Bits are walked from 0 to LAST_STEP, so bit 7 (FLAG_HIGH) is not touched here or in
		// addStatus.
		for(int index = 0; index <= LAST_STEP; index++)
		{
			if(cmp.getBit(index) == 1)
			{
				bitmap.clearBit(index);
			}
		}
	}

	public void addStatus(final int inType)
	{
		assert inType <= FLAG_ONE_TWENTY_EIGHT;
		
		final BitMap cmp = new BitMap(inType);
		for(int index = 0; index <= LAST_STEP; index++)
		{
			if(cmp.getBit(index) == 1)
			{
				bitmap.setBit(index);	
			}
		}
	}
	
	public boolean matchesStatus(final PortalStatus inStatus)
	{
		try
		{
			if(!inStatus.bitmap.equalsBitMap(bitmap))
			{
				return false;
			}
			
			return true;
		}
		catch(NullPointerException npe)
		{
			// A null inStatus lands here, is logged with the thread name, and counts as no match.
			logger.error(" Thread: " + Thread.currentThread().getName() + " IPRX Compare error ", npe );
			return false;
		}
	}

	public boolean hasAnyFlag()
	{
		if((bitmap.toInt() & STATUS_MASK) > 0)
		{
			return true;
		}
		
		return false;
	}

	private BitMap bitmap = null;
}
