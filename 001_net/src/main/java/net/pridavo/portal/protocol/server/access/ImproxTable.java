package net.pridavo.portal.protocol.server.access;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.util.hex.HexString;

import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Each subclass names itself as T, so one instance holds the entries list as a table and also
 * serves as a single entry.
 */
public abstract class ImproxTable<T extends ImproxTable<?>> implements DataTable<T>
{
	protected static Logger LOG = LoggerFactory.getLogger(ImproxTable.class);
	
	private static int readTimeout = 4000;
	
	/**
	 * The largest number of records that we will load or send at one time.
	 */
	public static final int MAX_SIZE = 1000;
	/**
	 * The number of attempts to retrieve a table.
	 */
	public static final int RETRY_COUNT = 3;
	
	/**
	 * Timeout in milliseconds.
	 */
	public static final int TIMEOUT_MS = 3000;
	
	/**
	 * The maximum entries for most tables.
	 */
	public static final int MAX_TABLE_ENTRIES = 18;
	
	/**
	 * Formats numbers as two digits with a leading zero.
	 */
	private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

	/**
	 * The command used to request a table from the device.
	 */
	private static final String QUERY_COMMAND = "99";
	
	public abstract StringBuilder toCsv();
	
	/**
	 * The list of entries available in this table
	 */
	private final Vector<T> entries = new Vector<T>();
	
	/**
	 * The table index for this entry. 
	 */
	private int index;
	
	/**
	 * The largest unsigned 32-bit value.
	 */
	public static final Long MAX_UINT = 4294967295L;
	
	/**
	 * Placeholder pad data
	 */
	public static final String PAD = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN";
	
	public static final int HEX_LENGTH = 52;
	
	public abstract void store(Connection connection, Vector<T> items , boolean blRestore) throws Exception;
	
	public abstract void sendAll(Connection connection, boolean blRestore) throws Exception;
	
	public abstract void addFrame( String improxFrame);
	
	public abstract boolean isDeleted();
	
	public abstract void markDeleted();
	
	public abstract StringBuffer toFrame() throws IllegalArgumentException ;
	
	public abstract Vector<T> load(Connection connection , boolean refresh) throws Exception;

	/**
	 * Stores this entry alone on the device.
	 */
	public void send(Connection connection) throws Exception 
	{
		sendSelf( connection, false);
	}
	
	public void sendSelf( Connection connection, boolean blRestore) throws Exception
	{
		Vector<T> v = new Vector<T>();
		// The cast relies on the subclass passing itself as T; store receives a one-element list.
		v.add((T) this);
		store( connection , v, blRestore);
	}
	
	public abstract String getTypeName();
	
	public int getIndex()
	{
		return index;
	}
	

	public void setIndex(int tableIndexNumber)
	{
		this.index = tableIndexNumber;
	}
	
	public void clearEntries()
	{
		getEntries().clear();
	}
	
	/**
	 * Searches the entries for the one with the given table index.
	 * @param tableIndexNumber index number
	 * @return the found entry in the entries array, or null if it does not exist.
	 */
	public T findByIndex( int tableIndexNumber) 
	{
		// The scan is linear, and the first entry with the index wins.
		for ( int i = 0; i < this.getEntries().size(); i++)
		{
			if ( this.getEntries().get(i).getIndex() == tableIndexNumber)
			{
				return this.getEntries().get(i);
			}
		}
		return null;
	}
	
	/**
	 * Expects entries ordered by index from 0 with no duplicates. Returns the first position whose
	 * entry index differs from the position, else the next slot while under max, else -1. Indexes
	 * 0,1,3 give 2. Indexes 0,1,2 give 3 with max 5 and -1 with max 3. An empty list gives 0.
	 */
	public int findFreeIndex(int max) 
	{
		for ( int i =0; i < this.getEntries().size(); i++)
		{
			if ( this.getEntries().get(i).getIndex() != i)
			{
				return i;
			}
		}
		if (this.getEntries().size() < max)
		{
			// We looped through the entire entries list and there are no holes,
			// appending one more would be OK.
			return this.getEntries().size();
		}
		// the table is full.
		return -1;
	}
	
	/**
	 * Encodes each character of the name as 4 hex digits, padded with 0000 up to nameLength characters.
	 * Characters outside the accepted ranges are written as '*'.
	 */
	public static String encodeName( String name,int nameLength ) throws IllegalArgumentException
	{
		// The output is always nameLength*4 digits. Longer names are cut and shorter ones are
		// filled with 0000, so "AB" at width 4 gives 0041004200000000. A null name throws
		// NullPointerException.
		StringBuffer data = new StringBuffer(nameLength*4);
		int lenSB = name.length();

		if (lenSB > nameLength) lenSB=nameLength;

		String[] lcd = new String[lenSB];
		for (int i=0; i<lenSB; i++)
		{
			// Accepted codes are 32 to 125 except the backslash, and 128 to 255. '~' (126), 127,
			// control characters and anything above 255 are written as '*'.
			int ucValue = name.charAt(i);
			// printable ASCII, except the backslash (0x5C)
			if (ucValue > 31 && (ucValue < 126 && ucValue != 0x5C))
			{
				lcd[i] = HexString.fromDecimal(ucValue).padLeft(4);
			}
			else if (ucValue > (127) && ucValue < 256)
			{
				lcd[i] = HexString.fromDecimal(ucValue).padLeft(4);	//Convert to HEX
			}
			else
			{
				lcd[i] = HexString.fromDecimal(0x2a).padLeft(4); 
			}
		}

		if (lenSB < nameLength) // pad the end
		{
			for (int i=0; i<lenSB; i++) {
				data.append(lcd[i]);
			}
			for (int i=lenSB; i<nameLength; i++) {
				data.append("0000");
			}
		}
		else { // write in all chars to the given width
			for (int i=0; i<nameLength; i++) {
				data.append(lcd[i]);
			}
		}

		return data.toString();
	}
	
	/**
	 *  Decodes a string of 4 hex digit character codes into text.
	 *  Stops reading when a 0000 or FFFF code is found.
	 */
	public static String decodeName (String ascii) 
	{
		// 4 chars for each byte
		byte[] bb = new byte[ascii.length() /4];

		// The input length must be a multiple of 4, or the last substring throws. Only the low
		// byte of each code is kept, and the bytes are read as ISO-8859-1.
		// Codes after the stop marker stay zero and are removed by the replace, so
		// "00410042FFFF0000" gives "AB".
		for( int i = 0; i < ascii.length(); i+=4 ) 
		{
			if ( ascii.substring(i, i+4).equalsIgnoreCase("0000") || ascii.substring(i, i+4).equalsIgnoreCase("FFFF"))
			{
				break;
			}	
			bb[i/4] = (byte) Integer.parseInt(ascii.substring(i, i+4), 16);   
		}
		String temp = new String(bb, StandardCharsets.ISO_8859_1);
		return temp.replace("\0", "");
	}

	/**
	 * Converts an 8 digit hex string into dotted decimal form.
	 */
	protected static String hexToIp( String ipHex)
	{
		if ( ipHex != null && ipHex.length() == 8)
		{
			return Integer.parseInt(ipHex.substring(0,2),16 )
					+ "." + Integer.parseInt(ipHex.substring(2,4),16 )
					+ "." + Integer.parseInt(ipHex.substring(4,6),16 )
					+ "." + Integer.parseInt(ipHex.substring(6,8),16 );
		}
		throw new IllegalArgumentException("Invalid IP : " + ipHex);
	}
	
	protected static boolean isValidIp(String address) 
	{
		if ( address == null) return false;

		// String.split drops trailing empty parts, so "1.2.3.4." would otherwise split into four
		// and pass.
		if ( address.lastIndexOf(".")  == address.length()-1)
		{
			return false;
		}

		String[] split = address.split("\\.");
		if ( split.length!= 4 ) return false;

		for( int i = 0; i < split.length; i ++ )
		{
			try {
				// An empty part, as in "1..2.3", fails parsing and returns false.
				int val = Integer.parseInt(split[i]);
				if ( val < 0 || val > 255 ) {
					return false;
				}
			} 
			catch (Exception err) {
				return false;
			}
		}
		return true;
	}
	
	
	protected static String ipToHex( String ipAddress)
	{
		if (! isValidIp( ipAddress) )
		{
			throw new IllegalArgumentException("Bad ip address : " + ipAddress );
		}
		String[] split = ipAddress.split("\\.");
		StringBuffer buffer = new StringBuffer();
		for ( int i = 0; i < split.length; i++ )
		{
			try {
				buffer.append(new HexString(Integer.valueOf(split[i]).intValue()).padLeft(2));
			}
			catch (Exception e) { }
		}
		return buffer.toString();
	}
	
	/**
	 * Convert minutes to hh:mm format. Minutes outside 0 to 1440 are rejected.
	 */
	protected static String formatMinutes( int minutes)
	{
		// 1440 itself passes and gives "24:00"; 90 gives "01:30".
		if( minutes < 0 || minutes > 1440)
		{
			throw new IllegalArgumentException("Illegal minute range.  minutes < 0  and minutes > 1440: " + minutes );
		}
		int hh = minutes/ 60;
		int mm = minutes % 60;
		return twoDigitFormat.format(hh) + ":" + twoDigitFormat.format(mm);
	}
	
	/**
	 * Convert minutes to hh:mm format, subtracting one day when the value is past 1440 minutes.
	 * @param minutes can be more than 1440
	 * @return HH:MM
	 */
	protected static String formatMinutesWrapped( int minutes)
	{
		if ( minutes < 0) throw new IllegalArgumentException("Illegal minute range.  minutes < 0  : " + minutes );
		// One day is subtracted at most once, so 1500 gives "01:00" but 3000 gives "26:00".
		// Exactly 1440 stays "24:00".
		if ( minutes > 1440)
		{
			minutes = minutes - 1440;
		}
		int hh = minutes / 60;
		int mm = minutes % 60;
		return twoDigitFormat.format(hh) + ":" + twoDigitFormat.format(mm);
		
		
	}

	/**
	 * The timeout used when sending table commands.
	 */
	public static int getReadTimeout()
	{
		return readTimeout;
	}
	
	/**
	 * The timeout is static, so this changes it for every table type at once.
	 */
	public static void setReadTimeout( int timeout)
	{
		readTimeout = timeout;
	}
	
	public static String getQueryCommand()
	{
		return QUERY_COMMAND;
	}

	/**
	 * This is the live list, so changes made by callers change the table.
	 */
	public Vector<T> getEntries()
	{
		return entries;
	}
}
