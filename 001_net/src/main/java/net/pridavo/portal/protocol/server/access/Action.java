/*
 * Action keeps one controller action entry, and its inherited entries vector holds the actions
 * loaded for a table. The hex constructor reads the fields in a fixed order, checks them, and adds
 * the parsed action to its own entries vector. load asks for each index with command 99, drops
 * deleted entries, and collects the rest. store sends each item in its own command 92 frame, and
 * toFrame checks the fields before encoding them.
 */
package net.pridavo.portal.protocol.server.access;

import java.util.Locale;
import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

/**
 * Action table, written with command 0x92 and read through command 99.
 */
public class Action extends ImproxTable<Action> 
{
	/**
	 * The maximum number of action entries
	 */
	private static final int MAX_ENTRIES = 20;
	/**
	 * Write command
	 */
	private static final String COMMAND = "92";
	/**
	 * The number of entries written per frame
	 */
	private static final int DEFAULT_SET_COUNT = 1;
	/**
	 * The name of the action.
	 */
	private String name;
	/**
	 * The trigger door, 1 to 34
	 */
	private int triggerDoor;

	/**
	 * The door the action operates; validate accepts 1 to 34.
	 */
	private int actionDoor;
	/**
	 * 1 to 3
	 */
	private int actionType;
	
	/**
	 * Two-bit relay mask; validate accepts 0 to 3.
	 */
	private int relayMask;
	/**
	 * 0, 1 or 255
	 */
	private int relayState;
	
	/**
	 * Written as 4 hex digits, so validate limits it to 0 to 65535.
	 */
	private int relayDuration;
	
	/**
	 * The number of trigger events available 
	 */
	private int triggerEventCount;
	
	/**
	 * The events which have been raised.
	 */
	private int[] events;

	/**
	 * The hex digit read after the index.
	 */
	private int slot;
	
	/**
	 * The name stays null, so isDeleted reports true for an instance built this way.
	 */
	public Action()
	{
		
	}
	
	/**
	 * @param tableIndexNumber index of the action
	 * @param name the name of the action
	 * @param doorNumber the door on the controller that triggers the action to occur
	 * @param actionDoorNumber the door on the controller that will be operated
	 * @param actionType the type of action to perform
	 */
	public Action(int tableIndexNumber, String name, int doorNumber, int actionDoorNumber, int actionType, int relayMask,int relayState, int relayDuration, 
			int buzzerMask, int buzzerState, int buzzerDuration, int numberTriggerEvents, int[] eventsRaised)
	{
		// Only the index is range checked here, 0 to 19 for MAX_ENTRIES 20, so an index of 20
		// throws. The other fields are checked later, when toFrame calls validate.
		if (tableIndexNumber < 0 || tableIndexNumber > MAX_ENTRIES-1)
		{
			throw new IllegalArgumentException( "Invalid table index number : " + tableIndexNumber);
		}
		setIndex(tableIndexNumber);
		this.name = name;
		triggerDoor = doorNumber;
		actionDoor = actionDoorNumber;
		this.actionType = actionType;
		this.relayMask = relayMask;
		this.relayState = relayState;
		this.relayDuration = relayDuration;
		triggerEventCount = numberTriggerEvents;
		this.events = eventsRaised;
	}
	
	/**
	 * The parsed action also adds itself to its own entries vector, separate from this table's
	 * vector.
	 */
	@Override
	public void addFrame( String improxFrame) 
	{
		this.getEntries().add( new Action( improxFrame));
	}
	
	/**
	 * Parses one action entry from its hex data. An entry whose name field starts with ffff is left
	 * without a name and counts as deleted.
	 */
	public Action( String data)
	{
		// Layout in hex digits: index 2, slot 1, name 128 (32 characters of 4 digits), trigger
		// door 2, action door 2, type 2, relay mask 2, relay state 2, relay duration 4, event
		// count 2, then 2 per event. With 3 events the entry is 153 digits.
		int pointer = 0;
		this.setIndex(Integer.parseInt(data.substring(pointer, pointer+=2),16 ));
		this.slot= Integer.parseInt(data.substring(pointer, pointer+=1),16 );
		// The name is checked without moving the pointer. On a ffff marker the constructor returns
		// with name null, so the entry counts as deleted, skips validate and is not added to
		// entries.
		if ( data.substring(pointer,pointer+128).toLowerCase(Locale.ROOT).startsWith("ffff"))
		{
			return;
		}
		this.name = decodeName ( data.substring(pointer, pointer+=128));
		this.triggerDoor = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		this.actionDoor = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		this.actionType = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		this.relayMask = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		this.relayState =Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		this.relayDuration = Integer.parseInt(data.substring(pointer, pointer+=4),16 );
		
		this.triggerEventCount = Integer.parseInt(data.substring(pointer, pointer+=2),16 );
		// The array is sized from the count read just before, so validate's length check always
		// passes for parsed data. A count of 0 still fails the range check.
		events = new int[triggerEventCount];
		for( int i = 0; i < triggerEventCount; i++) 
		{
			events[i] = Integer.parseInt(  data.substring(pointer, pointer+=2),16);
		}
		// Any bad field throws IllegalArgumentException out of the constructor, which also ends
		// load.
		validate();
		getEntries().add(this);
	}
	
	private void validate() throws IllegalArgumentException
	{
		if ( this.name == null || this.name.length() > 32)
		{
			throw new IllegalArgumentException("Invalid action name.  Max length is 32 characters");
		}
		if ( this.triggerDoor <1 || this.triggerDoor > 34)
		{
			throw new IllegalArgumentException("Invalid trigger door number [1 to 34]");
		}
		
		if ( this.actionDoor <1 || this.actionDoor > 34)
		{
			throw new IllegalArgumentException("Invalid action door number [1 to 34]");
		}
		
		if ( this.actionType <1 || this.actionType > 3)
		{
			throw new IllegalArgumentException("Invalid action type");
		}
		
		if ( this.relayMask <0 || this.relayMask > 3)
		{
			throw new IllegalArgumentException("Invalid relay mask.  [0b to 11b]");
		}
		
		// Only the three values 0, 1 and 255 are accepted.
		if ( this.relayState != 0 && this.relayState != 1 && this.relayState != 255)
		{
			throw new IllegalArgumentException("Invalid relay state" );
		}
		
		if ( this.relayDuration <0 || this.relayDuration > 65535)
		{
			throw new IllegalArgumentException("Invalid relay duration" );
		}
		if ( this.triggerEventCount < 1 || this.triggerEventCount > 99)
		{
			throw new IllegalArgumentException("Invalid number of trigger events." );
		}
		
		if ( this.events.length != this.triggerEventCount)
		{
			throw new IllegalArgumentException("Invalid number of trigger events captured." );
		}
		
		for( int i = 0; i < this.triggerEventCount; i++) 
		{
			if ( this.events[i] < 0 || this.events[i] > 0xff)
			{
				throw new IllegalArgumentException("Invalid event to raise["+i+"]" );
			}
		}
	}

	/**
	 * Deleted entries are left out, and the field after the index is always written as 0. Events
	 * come last with no trailing comma, so a count of 2 ends the line with two 2-digit fields
	 * joined by one comma.
	 */
	@Override
	public StringBuilder toCsv() 
	{
		StringBuilder csv = new StringBuilder();
		csv.append("#" + COMMAND +"\n");
		try
		{
			// Any exception ends the loop and is rethrown, so a partial CSV is never returned.
			for (int i = 0; i < this.getEntries().size();i++)
			{
				Action action =this.getEntries().get(i);
				if ( !action.isDeleted())
				{
					csv.append(HexString.fromDecimal(action.getIndex()).padLeft(2) + ",");
					csv.append(HexString.fromDecimal(0).padLeft(1) + ",");
					csv.append(encodeName(action.name,32) + ",");
					csv.append(HexString.fromDecimal(action.triggerDoor).padLeft(2) + ",");
					csv.append(HexString.fromDecimal(action.actionDoor).padLeft(2) + ",");
					csv.append(HexString.fromDecimal(action.actionType).padLeft(2) + ",");
					csv.append(HexString.fromDecimal(action.relayMask).padLeft(2) + ",");
					csv.append(HexString.fromDecimal(action.relayState).padLeft(2) + ",");
					csv.append(HexString.fromDecimal(action.relayDuration).padLeft(4) + ",");
					csv.append(HexString.fromDecimal(action.triggerEventCount).padLeft(2) + ",");
					
					for (int x =0; x < action.triggerEventCount;x++)
					{
						csv.append(HexString.fromDecimal(action.events[x]).padLeft(2)
								+ (x== action.triggerEventCount-1? "" : ","));
					}
					csv.append("\n");
				}
			}
		}
		catch (Exception e) {
			// The cause is kept, so the original IllegalArgumentException can still be read from
			// the wrapper.
			throw new IllegalStateException("CSV export failed for " + getTypeName(), e);
		}
		return csv;
	}

	/**
	 * Deletion depends only on a null name; the other fields are not checked.
	 */
	@Override
	public boolean isDeleted()
	{
		if ( this.name == null) return true;
		return false;
	}
	
	@Override
	public void markDeleted()
	{
		
	}
	
	@Override
	public StringBuffer toFrame() throws IllegalArgumentException
	{
		// Validation runs before the entry fields are written, so any out-of-range field stops the
		// frame with IllegalArgumentException. A deleted entry needs only its index.
		StringBuffer buffer = new StringBuffer();
		// A deleted entry encodes as the index plus the flag digit 1, so index 5 gives "051".
		buffer.append( HexString.fromDecimal(this.getIndex()).padLeft(2));
		if ( this.isDeleted())
		{
			buffer.append("1");
			return buffer;
		}
		validate();
		
		buffer.append("0");
		buffer.append( encodeName(this.name, 32));
		buffer.append(HexString.fromDecimal( triggerDoor).padLeft(2));
		buffer.append(HexString.fromDecimal(  this.actionDoor).padLeft(2));
		buffer.append(HexString.fromDecimal( actionType ).padLeft(2));
		buffer.append(HexString.fromDecimal( relayMask).padLeft(2));
		buffer.append(HexString.fromDecimal(  relayState).padLeft(2));
		buffer.append(HexString.fromDecimal(  relayDuration ).padLeft(4));
		buffer.append(HexString.fromDecimal( triggerEventCount  ).padLeft(2));
		for ( int x = 0; x < this.triggerEventCount; x++)
		{
			buffer.append(HexString.fromDecimal( this.events[x]).padLeft(2));
		}
		return buffer;
	} 
	
	@Override
	public Vector<Action> load(Connection connection, boolean refresh) throws Exception 
	{
		if ( refresh)
		{
			this.getEntries().clear();
			for( int i = 0; i < MAX_ENTRIES; i++)
			{
				// The start and end of the range are both i, so each request covers one entry and
				// a full refresh sends 20 requests.
				String data = COMMAND + new HexString(i).padLeftHex(4) + new HexString(i).padLeftHex(4);
				PortalFrame result = connection.sendFrame("99", data, getReadTimeout(), true);
				if ( result != null)
				{
					if ( result.getDataLength().getStatus().toInt() == 0 && result.getDataCopy().length() > 0)
					{
						// The first 6 hex digits are a reply header, 4 for the entry length and 2
						// for the count. They are skipped here rather than read.
						String dataToParse = result.getDataCopy().substring(6);
						Action temp = new Action( dataToParse);
						// Deleted entries built from a ffff name are dropped, so the entries
						// vector holds only named actions.
						if ( !temp.isDeleted())
						{
							this.getEntries().add(temp);
						}
					}
				}
			}
			return this.getEntries();
		}
		else
		{
			return this.getEntries();
		}
	}
	
	@Override
	public void store(Connection connection, Vector<Action> items, boolean blRestore) throws Exception 
	{
		for ( int i = 0; i < items.size(); i++)
		{
			int setCount = DEFAULT_SET_COUNT;
			// Because DEFAULT_SET_COUNT is 1 and i is always below size, this branch never runs,
			// and each frame carries exactly one entry.
			if ( i+DEFAULT_SET_COUNT>items.size())
			{
				setCount = items.size()-i;
			}
			
			StringBuffer frameData = new StringBuffer();
			// FFFF fills the 4-digit field where AccessGroup.store writes the entry length.
			frameData.append("FFFF");
			
			frameData.append( new HexString(setCount).padLeftHex(2));
			// toFrame may throw part way through the loop. Items before it have already been sent,
			// and no further items are sent.
			frameData.append( items.get(i).toFrame());
			connection.sendFrame(COMMAND, frameData.toString(),   getReadTimeout(), true);
		}
	}

	@Override
	public void sendAll(Connection connection, boolean blRestore) throws Exception 
	{
		// The whole entries vector goes through store, one frame per action.
		store( connection, this.getEntries(),blRestore);
	}

	@Override
	public String getTypeName() 
	{
		return "action";
	}
}
