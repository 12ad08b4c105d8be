package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.BitMap;

/**
 * 
 * Protocol frame. This holds a protocol frame and allows access to the various elements within it.
 *
 */
public class ProtocolFrame
{
	public static final int FIELD_0 = 0;
	public static final int FIELD_1 = 1;
	public static final int FIELD_2 = 2;
	public static final int FIELD_3 = 3;
	public static final int FIELD_4 = 4;
	public static final int FIELD_5 = 5;
	public static final int FIELD_6 = 6;

	private String content = new String();	

	/**
	 * Create an empty protocol frame
	 *
	 */
	public ProtocolFrame()
	{
	}

	public ProtocolFrame(StringBuffer buffer)
	{
		setContent(buffer.toString());
	}

	public ProtocolFrame(String text)
	{
		setContent(text);
	}

	/**
	 * A null or empty frame is rejected here. A null StringBuffer fails earlier, in toString.
	 */
	private void setContent(String text)
	{
		// Check frame not empty.
		if(text == null)
		{
			throw new IllegalArgumentException("Invalid protocol frame");	
		}
		if(text.length() == 0)
		{
			throw new IllegalArgumentException("Invalid protocol frame");	
		}

		content = text.toString();
	}
	
	/**
	 * Get the data content from the protocol frame.
	 *
	 */
	public String getData()
	{
		try
		{
			// The data runs from char 17 (0x11) up to 5 chars before the end; 0x16 = 17 + 5. A
			// 30-char frame gives chars 17 to 24.
			int dataLen = content.length() - 0x16;
			// A frame shorter than 22 chars has a negative data length. The substring then throws,
			// and "" is returned after the trace.
			return content.toString().substring(0x11, 0x11 + dataLen);
		} 
		catch (Exception err)
		{
			err.printStackTrace();
		}

		return "";
	}


	/**
	 * Get the header type
	 *
	 */
	public String getHeaderType()
	{
		// The header type is always chars 7-8.
		return content.toString().substring(7, 9);
	}


	/**
	 * Get the code from the default location index.
	 */
	public String getDefaultCode()
	{
		// Return the code at index 0x0F
		return getCode(false);
	}


	/**
	 * Get the code from the location index. If blCheckLength is set and the code is "C7", return 4 characters instead of 2.
	 */
	public String getCode(boolean blCheckLength)
	{
		String result;

		// Chars 15-16 hold both the code and the status. Code "C7" is widened to chars 15-18 only
		// when asked.
		if((blCheckLength) && (content.toString().substring(0x0F, 0x11).equals("C7")))
		{
			// Return code field of 4 characters
			result = content.toString().substring(0x0F, 0x13);
		}
		else
		{
			// Return code field of 2 characters
			result = content.toString().substring(0x0F, 0x11);
		}

		return result;
	}


	/**
	 * Get the record number from the transaction.
	 */
	public int getRecordNo()
	{
		String recNoText = content.toString().substring(0x0B, 0x0F);
		// Four hex chars at 11-14 give 0 to 65535. Non-hex text throws NumberFormatException,
		// which is not caught.
		return Integer.parseInt(recNoText, 16);
	}


	public String getRaw()
	{
		return content.toString();
	}


	/**
	 * Get status as string result.
	 */
	public String getStatusCode()
	{
		return content.toString().substring(0x0F, 0x11);
	}

	
	/**
	 * Get status as numeric value.
	 */
	public int getStatusValue()
	{
		return Integer.parseInt(content.toString().substring(0x0F, 0x11), 16);
	}


	/**
	 * Get the status as a bit map.
	 */
	public BitMap getStatusMap()
	{
		Byte statusByte = (byte) Integer.parseInt(content.toString().substring(0x0F, 0x11), 16);
		return new BitMap(statusByte.byteValue());
	}


	/**
	 * See if the status is an error code.
	 */
	public boolean hasError()
	{
		BitMap map = getStatusMap();
		// Only status bits 1, 2, 3 and 6 count as errors. Bit 5 is reported on its own by
		// isBit5Set.
		if((map.getBit(1) == 1) || (map.getBit(2) == 1) || (map.getBit(3) == 1) || (map.getBit(6) == 1))
		{
			return true;
		}

		return false;
	}


	/**
	 * Return if status bit 5 is set.
	 */
	public boolean isBit5Set()
	{
		return(getStatusMap().getBit(5) == 1);
	}
	
	
	/**
	 * Return if the specified status bit is set.
	 */
	public boolean isStatusBitSet(int status)
	{
		return(getStatusMap().getBit(status) == 1);
	}


	/**
	 * Return the raw frame text.
	 */
	@Override
	public String toString()
	{
		return content.toString();
	}
}
