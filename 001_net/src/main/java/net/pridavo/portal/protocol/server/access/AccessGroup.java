package net.pridavo.portal.protocol.server.access;

import java.text.DecimalFormat;
import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

/**
 * Access group table, command 86, read through command 99.
 */
public class AccessGroup extends ImproxTable<AccessGroup>
{
	private static final String COMMAND="86";
	
	/**
	 * The maximum number of access groups
	 */
	private static final int MAX_GROUPS = 33;
	
	/**
	 * This many data values are copied into the frame when writing access group data back to
	 * the controller
	 */
	private static final int GROUPS_PER_FRAME = 4;
	/**
	 * The length of one encoded entry.
	 */
	private static final int FRAME_LENGTH = 149;
	
	private static final int MAX_GROUP_INDEX = 33;
	
	private static final DecimalFormat timeFormat = new DecimalFormat("00");
	
	/**
	 * Reserved 1 hex digit
	 */
	private int flags;
	
	private String name;
	
	private int days;
	
	/**
	 * Start hour; 255 marks a deleted entry.
	 */
	private int hours;
	
	/**
	 * Start minute
	 */
	private int minutes;
	
	/**
	 * Period length, stored as minutes + 1
	 */
	private int durationMinutes;
	
	/**
	 * Trailing data of the entry, kept as raw hex.
	 */
	private String suffix;
	
	
	/**
	 * Default constructor
	 */
	public AccessGroup()
	{
	}
	
	@Override
	public void addFrame( String improxFrame)
	{
		this.getEntries().add( new AccessGroup( improxFrame));
	}
	
	/**
	 * Constructs an access group from the hex data of one entry.
	 * @param data
	 */
	public AccessGroup( String data)
	{
		// Entry layout in hex digits: index 2, flags 1, name 128 (32 characters of 4 digits), days
		// 2, hours 2, minutes 2, duration 4, then a suffix sized by the total length. The fields
		// take 141 digits, so a full 149-digit entry leaves 8 for the suffix.
		int pointer = 0;
		this.setIndex(Integer.parseInt(data.substring(pointer, pointer+=2),16 ));
		flags = Integer.parseInt(data.substring(pointer, pointer+=1),16 );
		name = decodeName ( data.substring(pointer, pointer+=128));
		days = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		hours = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		minutes =Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		this.durationMinutes = Integer.parseInt(data.substring(pointer, pointer+=4),16 );
		// Under 145 digits the suffix is 2 digits, exactly 145 gives 4, and exactly 149 gives 8.
		if ( data.length() < FRAME_LENGTH-4)
		{
			suffix = data.substring(pointer, pointer+=2);
		}
		else if ( data.length() == FRAME_LENGTH-4 )
		{
			suffix = data.substring(pointer, pointer+=4);
		}
		else if ( data.length() == FRAME_LENGTH )
		{
			suffix = data.substring(pointer, pointer+=8);
		}
		else
		{
			// For any other length the first two digits only pick the filler. The stored suffix is
			// the next two digits plus FF when the index is 8 and that first pair is FF, otherwise
			// plus 00.
			suffix = data.substring(pointer, pointer+=2);
			if ( this.getIndex() == 8 && suffix.equalsIgnoreCase("FF")) {
				suffix = new StringBuilder().append(data.substring(pointer, pointer+=2)).append("FF").toString();
			}
			else {
				suffix = new StringBuilder().append(data.substring(pointer, pointer+=2)).append("00").toString();
			}
		}
		if ( !isDeleted())
		{
			this.getEntries().add(this);
		}
	}
	
	/**
	 * Writes the entries as comma separated hex fields under a #86 header.
	 */
	@Override
	public StringBuilder toCsv() 
	{
		StringBuilder csv = new StringBuilder();
		try
		{
			csv.append("#"+COMMAND+"\n");
			AccessGroup ag = null;
			
			for (int i = 0; i < this.getEntries().size();i++)
			{
				ag = this.getEntries().get(i);
				csv.append(HexString.fromDecimal(ag.getIndex()).padLeft(2) + ",");
				// The flags digit is always written as 0, not the parsed value.
				csv.append(HexString.fromDecimal(0).padLeft(1) + ",");
				csv.append(encodeName(ag.name,32) + ",");
				csv.append(HexString.fromDecimal(ag.days).padLeft(2) + ",");
				csv.append(HexString.fromDecimal(ag.hours).padLeft(2) + ",");
				csv.append(HexString.fromDecimal(ag.minutes).padLeft(2) + ",");
				csv.append(HexString.fromDecimal(ag.durationMinutes).padLeft(4) + ",");
				csv.append(ag.suffix  +"\n");
			}
		}
		catch (IllegalArgumentException e) {
			// An IllegalArgumentException is passed on to the caller, so no partial CSV is returned.
			throw e;
		}
		return csv;
	}
	
	@Override
	public StringBuffer toFrame() throws IllegalArgumentException 
	{
		StringBuffer buffer = new StringBuffer();
		// A live entry is 149 digits, matching FRAME_LENGTH: 2+1+128+2+2+2+4 plus the suffix
		// padded to 8. A suffix longer than 8 makes the pad substring throw. A deleted entry is
		// only the index and flag 1.
		buffer.append( HexString.fromDecimal(getIndex()).padLeft(2));
		if ( this.isDeleted())
		{
			buffer.append("1");
			return buffer;
		}
		
		buffer.append("0");
		buffer.append( encodeName(this.name, 32));

		buffer.append(HexString.fromDecimal( days).padLeft(2));
		buffer.append(HexString.fromDecimal(  hours).padLeft(2));
		buffer.append(HexString.fromDecimal( minutes ).padLeft(2));
		buffer.append(HexString.fromDecimal( durationMinutes).padLeft(4));

		// the suffix is padded with zeros to 8 characters
		buffer.append(suffix  + "00000000".substring( suffix.length()));
		return buffer;
	} 
	
	/**
	 * Requests the table with command 99 in blocks of GROUPS_PER_FRAME entries. Each reply starts
	 * with the length of an entry (4 hex digits) and the number of entries (2 hex digits).
	 */
	@Override
	public Vector<AccessGroup> load(Connection connection, boolean refresh) throws Exception
	{
		if (refresh)
		{
			this.getEntries().clear();
			int lastIndex = 0;
			// Asks for ranges 0-3, 4-7 up to 28-31 and finally 32-32, nine requests in all. Each
			// request is 86 followed by the first and last index as 4 hex digits.
			for( int  i = 0; i < MAX_GROUPS; i+=GROUPS_PER_FRAME)
			{
				// you can only get a max of GROUPS_PER_FRAME entries at one time, and we start with zero
				lastIndex = i + GROUPS_PER_FRAME-1;
				if ( lastIndex > MAX_GROUP_INDEX-1)
				{
					lastIndex = MAX_GROUP_INDEX-1;
				}
				String data = COMMAND + new HexString(i).padLeftHex(4) + new HexString(lastIndex).padLeftHex(4);
				PortalFrame result = connection.sendFrame("99", data, getReadTimeout(), true);
				if ( result != null)
				{
					// A non-zero status or empty reply is skipped without error, leaving that
					// range out.
					if ( result.getDataLength().getStatus().toInt() == 0 && result.getDataCopy().length() > 0)
					{
						int pointer = 0;
						int itemLen = Integer.parseInt( result.getDataCopy().substring(pointer, pointer+=4), 16);
						int itemCount = Integer.parseInt( result.getDataCopy().substring(pointer, pointer+=2), 16);
						
						for ( int x = 0 ; x < itemCount;x++ )
						{
							// Entries are cut at the declared item length, and deleted ones are
							// kept too.
							this.getEntries().add( new AccessGroup( result.getDataCopy().substring(pointer, pointer += itemLen)));
						}
					}
				}
			}
			return this.getEntries();
		}
		else
		{
			// Without refresh the cached entries are returned and the device is not contacted.
			return this.getEntries();
		}
	}

	@Override
	public void sendAll(Connection connection, boolean blRestore) throws Exception 
	{
		store( connection, this.getEntries(), blRestore);
	}
	
	@Override
	public void store(Connection connection, Vector<AccessGroup> accessGroups, boolean blRestore) 
					throws Exception
	{
		boolean blSendMessage = false;
		StringBuffer frameData = new StringBuffer();
		for ( int i = 0; i < accessGroups.size(); i+=GROUPS_PER_FRAME)
		{
			// Nine entries go out as frames of 4, 4 and 1; an empty list sends nothing.
			int setCount = i+GROUPS_PER_FRAME> accessGroups.size()?  accessGroups.size()-i: GROUPS_PER_FRAME;
			frameData.setLength(0);
			// The header is the entry length in 4 hex digits followed by the entry count in 2.
			frameData.append(new HexString( FRAME_LENGTH).padLeftHex(4));// write length of each entry
			frameData.append(new HexString(setCount).padLeftHex(2));

			for ( int j = 0; j < setCount; j++)
			{
				frameData.append(accessGroups.get(i+j).toFrame());
				blSendMessage = true;
			}
			if ( blSendMessage)
			{
				connection.sendFrame(COMMAND, frameData.toString(), getReadTimeout(), true);
			}
		}
	}
	
	public String getName()
	{
		return name;
	}

	public int getDays() 
	{
		return days;
	}

	public int getHours() 
	{
		return hours;
	}

	public int getMinutes() 
	{
		return minutes;
	}

	public int getDuration() 
	{
		return this.durationMinutes -1;
	}
	
	public String getDurationText()
	{
		return formatMinutes( this.getDuration());
	}
	
	public String getStartTimeText()
	{
		return timeFormat.format( this.getHours()) + ":" + timeFormat.format( this.getMinutes());
	}
	
	/**
	 * Returns the end time for this group as start_time + duration -1, with one day subtracted
	 * when it extends past midnight.
	 */
	public String getEndTimeText()
	{
		// Start minutes plus the stored duration minus 1 equals start plus duration. A 23:00 start
		// with setDuration(120) gives 1380+120=1500, shown as "01:00".
		int mm = (this.hours*60) + this.minutes;
		return formatMinutesWrapped( mm + this.durationMinutes-1);
	}
	
	public void setName(String val)
	{
		this.name = val;
	}
	
	public void setDays(int days)
	{
		this.days = days;
	}
	
	public void setHours(int hours)
	{
		this.hours = hours;
	}
	
	public void setMinutes(int mins)
	{
		this.minutes = mins;
	}
	
	public void setDuration( int mins)
	{
		// The duration is stored one higher, and getDuration() subtracts it back.
		this.durationMinutes = mins +1;
	}
	
	/**
	 * An entry whose hours field is 0xff is treated as deleted.
	 */
	@Override
	public boolean isDeleted()
	{
		// Hours 255 marks a deleted entry; markDeleted sets it.
		if ( getHours() == 255)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public void markDeleted() 
	{
		setHours(255);
	}
	
	public static int getTableSize()
	{
		return MAX_GROUPS;
	}

	@Override
	public String getTypeName() 
	{
		return "access group";
	}
}
