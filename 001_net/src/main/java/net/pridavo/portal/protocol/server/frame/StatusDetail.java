/*
 * Decodes a status transaction detail as a two-character status id followed by an eight-character
 * info value. It consumes LENGTH 10 characters and returns the rest as a new buffer.
 */
package net.pridavo.portal.protocol.server.frame;

import net.pridavo.portal.util.hex.HexCodec;

/**
 * 
 * This handles status messages.
 * 
 */
public class StatusDetail implements TransactionDetail
{

	private int  statusId;
	private long info;
	
	public static final int LENGTH = 10;
	
	@Override
	public StringBuffer parse(StringBuffer inString) 
	{
		String value = inString.substring(0, 2);
		statusId = HexCodec.parseInt(value);
		
		value = inString.substring(2, 10);
		info = HexCodec.parseLong(value);
		
			
		// Input shorter than 10 characters makes substring throw StringIndexOutOfBoundsException
		// before anything is returned.
		return new StringBuffer(inString.substring(LENGTH));
	}
	
	@Override
	public int getLength() 
	{
		return LENGTH;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		return new String("ID:" + statusId + " "
					    + "Info:" + info);			        					 
	}
	
	public int getId()
	{
		return(statusId);
	}
	
	public long getInfo()
	{
		return(info);
	}

	@Override
	public String getTypeName()
	{
		return "Status";
	}

	@Override
	public int getTypeCode()
	{
		return TYPE_STATUS;
	}
}
