package net.pelvitia.device;

import java.util.Locale;

/**
 * AtModem adds a sequence id and a CRC to each message it sends and retries
 * until a response with a matching sequence id and a valid CRC is received.
 */
public class AtModem extends BaseModem implements ModemInterface 
{
	// Result codes
	static final int RESULT_OK      = 0;
	static final int RESULT_ERROR   = 1;
	static final int RESULT_RETRY   = 2;
	static final int RESULT_RESTART = 3;	
	
	/**
	 * Message layout: characters 11-14 hold the 4-hex-digit sequence id and characters 15-16 a
	 * 2-hex-digit status.
	 */
	static final int ID_OFFSET      = 11;
	static final int ID_END         = 15;
	static final int DATA_OFFSET    = 15;
	static final int STATUS_END     = 17;

	/**
	 * Also serves as the result-code holder in sendCommand, where counter carries a RESULT_ value.
	 */
	class SequenceState
	{
		int counter = -1;
	}	
	
	private SequenceState sequenceState; 
	private int maxRetries = 3;
	
	public AtModem()
	{
		super();
		sequenceState = new SequenceState();		
	}
	
	@Override
	public synchronized void reset()
	{
		sequenceState =  new SequenceState();		
		super.reset();
	}
	
	public AtModem(String driverClassName)
	{
		super(driverClassName);
		sequenceState = new SequenceState();
	}

	@Override
	public int getMaxRetries()
	{
		return maxRetries;
	}
	
	@Override
	public void setRetries( int maxRtr )
	{
		this.maxRetries = maxRtr;
	}
	
	public int getSequenceId()
	{
		int j;
		synchronized(sequenceState)
		{
			j = sequenceState.counter;
		}
		return j;
	}
	
	public void setSequenceId( int mid )
	{
		synchronized(sequenceState)
		{
			sequenceState.counter = mid;
		}
	}
	
	/**
	 * Advances the sequence id (skipping 0 after wrap-around) and returns it as 4 hex digits.
	 */
	public String nextSequenceId()
	{
		String ss;
		synchronized(sequenceState)
		{
			// The first call gives "0000". After "FFFF" the counter wraps and skips 0, giving
			// "0001". 0x00FF + 1 gives "0100".
			boolean firstMessage = sequenceState.counter == -1;
			sequenceState.counter = (sequenceState.counter + 1) & 0xffff;
			if( sequenceState.counter == 0 && !firstMessage )
				sequenceState.counter++;
			ss = Integer.toHexString(sequenceState.counter).toUpperCase(Locale.ROOT);
		}		
		while( ss.length() < 4 ) ss = "0"+ss;
		return ss;
	}
	
	/**
	 * Replaces the message id field with the next sequence id.
	 */
	public String addSequence( String message )
	{
		// Overwrites characters 11-14, so the message must be at least 15 characters long.
		return message.substring(0,ID_OFFSET) + nextSequenceId() + message.substring(ID_END);
	}			
	
	private boolean containsNoCarrier( String r )
	{
		if( r.indexOf("NO CARRIER") >= 0 )
			return true;
		return false;				
	}

	/**
	 * Sends the message after it is appended with sequence number
	 */
	@Override
	public String sendCommand( String message, int msReadTimeout )
	{
		lock();
		boolean messageSent;
		
		try
		{
			// Add in the header with a sequence id
			int rcount = 0;
			String message1 = addSequence( message );
			// Add checksum
			message1 = appendCrc( message1 );
			// Each pass resends with the same id and CRC. Only a restart builds a new message and
			// refills the retry count.
			while( rcount++ < maxRetries )
			{
				if( !isOpen() )
					resetConnection();						
				
				String r = null; 
				SequenceState result = new SequenceState();
				long endTime = System.currentTimeMillis() + msReadTimeout;
				messageSent = false;
				do
				{
					//Reset the sequence state flags on each try through this loop
					result = new SequenceState();
					
					// Ensure message is sent only once; later passes only read
					if( !messageSent )
						r = sendAndRead(message1,msReadTimeout);
					else
						r = read((int)(endTime - System.currentTimeMillis()));
					
					// Later passes only read, for whatever time remains before endTime.
					messageSent = true;
					if( r != null )
					{
						// Filter out extraneous characters before data and ensure data is present
						r = trimToStart( r );
						if( r.length() >= 1 )
						{
							if( !verifyCrc( r ) )
							{
								// A bad CRC counts as an empty response, which moves on to the
								// next retry.
								r = "";
							}
							else
							{
								result = new SequenceState();
								// RESULT_RETRY keeps reading for the same message until endTime.
								r = checkResponse( result, message1, r, rcount );
							}
						}
					}									
					// Loop again if told to
				} while( result.counter == RESULT_RETRY && System.currentTimeMillis() < endTime );
				// Return immediately
				if( result.counter <= 0 )
				{					
					// OK or no parsed result: an empty response uses up a retry, otherwise it is
					// returned. ERROR and a timed-out RETRY also just use up a retry.
					if( r == null || r.length() == 0 )
						continue;
					return r;
				}
				else
				if( result.counter == RESULT_RESTART )
				{
					//reset the retry sequence
					rcount = 0;
					// Restart builds a fresh sequence id and CRC. rcount becomes 1 again at the
					// loop test.
					message1 = addSequence( message );
					message1 = appendCrc(message1);
				}
			}
			// Returns an empty string once all retries are used.
			return "";	
		}
		finally
		{
			unlock();
		}
	}
	
	@Override
	public String sendAndReceive( String message )
	{
		return sendCommand( message,getReadTimeout() );
	}

	public void send( String message )
	{
		lock();
		// Add in the header with a sequence id
		message = addSequence( message );
		// Add checksum
		message = appendCrc( message );
		// Sends once and does not wait for a response.
		super.send(message);
		unlock();
	}

	private String trimToStart( String rr )
	{
		// A response starts at its first '%'; without one it is treated as empty.
		int k = rr.indexOf('%');
		if( k < 0 )
			return "";
		if( k == 0 )
			return rr;
		return rr.substring(k);
	}
	
	protected String checkResponse( SequenceState result, String ms, String rs, int rc )
	{
		result.counter = RESULT_OK;
        try
		{
			// Ids are compared as hex numbers; a mismatch waits 1 s and resets the connection
			// before reading again.
			int msid = Integer.parseInt(ms.substring(ID_OFFSET,ID_END),16);
			int rsid = Integer.parseInt(rs.substring(ID_OFFSET,ID_END),16);
			if( msid != rsid )
			{
				// Message corrupted or timed out re-send
				result.counter = RESULT_RETRY;
				Thread.sleep(1000);
				resetConnection();
			}
			else
			{
				String status_s = rs.substring(DATA_OFFSET,STATUS_END);
				int status = Integer.parseInt(status_s,16);
				// Status bit 0x10 is cleared in the returned response, e.g. status "13" becomes
				// "03".
				if( (status & 0x10) > 0 )
				{
					// Clear the restart flag from the status
					status &= (~0x10);
					status_s = Integer.toHexString(status).toUpperCase(Locale.ROOT);
					while( status_s.length() < 2 ) status_s = "0"+status_s;
					rs = rs.substring(0,DATA_OFFSET) + status_s + rs.substring(STATUS_END);
					// Only a response to the first try triggers RESULT_RESTART.
					if( rc < 2 )
						result.counter = RESULT_RESTART;
				}
			}
		} 
		catch(Exception e)
		{
			// A response too short or with non-hex fields gives RESULT_ERROR.
			result.counter = RESULT_ERROR;
		}
		return rs;
	}
	
	public String receive( int overideTO )
	{
		String r = read(overideTO);
		if( r == null )
			return "";
		r = trimToStart( r );
		if( r.length() < 1 )
			return "";
		// Return immediately if bad crc
		if( !verifyCrc( r ) )
			return "";
		return r;
	}

	public String readDefaultResponse()
	{
		return receive( getReadTimeout() );
	}

	public int computeCrc( String data )
	{
		// Non-reflected CRC-16, polynomial 0x8005, starting value 0, no final XOR, over the bytes
		// in the platform default charset.
		int CRCDIV = 0x8005;
		int accum = 0;
		int dataStore = 0;
		int currByte = 0;
		int currBit = 0;
		byte[] dataBytes = data.getBytes();	
		int dataLength = dataBytes.length;

		for (currByte = 0; currByte < dataLength; currByte++) {
			dataStore = (dataBytes[currByte]) << 8;
			for (currBit = 0; currBit < 8; currBit++) {
				if (((dataStore ^ accum) & 0x8000) > 0) {
					accum = (accum << 1) ^ CRCDIV;
				} else
					accum = accum << 1;
				dataStore = dataStore << 1;
			}
		}
		accum = accum & 0xffff;
		return accum;
	}

	public String crcHex( String data )
	{
		int crc = computeCrc( data ); // returns an integer crc
		// Always 4 uppercase hex digits, e.g. 0x1A gives "001A".
		String ss = Integer.toString(crc,16);
		while( ss.length() < 4 ) ss = "0" + ss;
		return ss.toUpperCase(Locale.ROOT);
	}	
	
	public String appendCrc( String data )
	{
		// The CRC is computed over everything before it, then a carriage return ends the message.
		return data + crcHex( data ) + "\r";
	}

	public boolean verifyCrc( String data )
	{
		if( data == null )
			return false;

		// 21 = 17 header and status characters + 4 CRC digits. The length is checked before any
		// trailing carriage return is removed.
		if( data.length() < 21 )
		{
			return false;
		}
		
		if( data.charAt(0) == '\0' )
		{
			return false;
		}
		
		if( data.endsWith("\r") )
		{
			// Strip the trailing carriage return
			data = data.substring(0,data.length() - 1);
		}
		
		int len = data.length();
		
		// The last 4 characters are compared without regard to case against the CRC of the rest.
		String mcrc = data.substring(len-4).toUpperCase(Locale.ROOT);
		if( mcrc.equals(crcHex( data.substring(0,len-4) )) )
		{
			return true;
		}
		return false;
	}	
}
