/*
 * Represents one entry of the device holiday table, indexed 0 to 17, with a name and a start and
 * end day and month. The string constructor parses a fixed-width hex record, toFrame writes one
 * back, and toCsv lists the entries that are not deleted under a "#82" header. load queries the
 * table in three slices of six indexes with code "99" and parses each returned record, while store
 * sends entries in batches of up to six under code 82, each batch prefixed by the 0x8b set command
 * and its count. A start day of 255 marks a record as deleted: such records are skipped when
 * parsed or listed and are sent as the index followed by "1".
 */
package net.pridavo.portal.protocol.server.access;

import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

public class Holiday extends ImproxTable<Holiday> {
	
	private static final String COMMAND_CODE = "82";
	/**
	 * validate accepts indexes 0 to 17, and load queries up to TABLE_SIZE - 1.
	 */
	private static final int TABLE_SIZE 			= 18;			// Must be the highest index number + 1
	
	// Maximum number of holidays to send in a single frame
	private static final int HOLIDAYS_PER_SET 		= 6;

	// COMMAND CODES
	private static final int SET_COMMAND 		= 0x8b;
	
	private String  holidayName;	// 32 chars max
	private int 	startDay; 		// 1-31		
	private int 	startMonth; 	// 1-12
	private int 	endDay;         // 1-31
	private int 	endMonth; 		// 1-12
	/**
	 * Parsed from the single character after the index but not read again; deletion is decided by
	 * startDay, and toFrame writes its own flag character.
	 */
	private int 	recordFlags;
	
	public Holiday() {
		// Empty default constructor
	}
	
	@Override
	public void addFrame(String improxFrame) {
		getEntries().add(new Holiday(improxFrame));
	}

	// frame is a single frame from field 0x82
	public Holiday(String data) throws IllegalArgumentException {
		// A record is 139 characters: index (2), flag (1), name (128), then start day, start
		// month, end day and end month at 2 characters each, all hex. A deleted record skips
		// validate, which would otherwise reject its start day of 255, and is not added to
		// getEntries().
		int pointer = 0;
		int indexStart = pointer;
		pointer = pointer + 2;
		setIndex(Integer.parseInt(data.substring(indexStart, pointer), 16));
		recordFlags = Integer.parseInt(data.substring(pointer++, pointer), 16);
		int nameStart = pointer;
		pointer = pointer + 128;
		holidayName = decodeName(data.substring(nameStart, pointer));
		
		int startDayStart = pointer;
		pointer = pointer + 2;
		startDay = Integer.parseInt(data.substring(startDayStart, pointer), 16);
		int startMonthStart = pointer;
		pointer = pointer + 2;
		startMonth = Integer.parseInt(data.substring(startMonthStart, pointer), 16);
		int endDayStart = pointer;
		pointer = pointer + 2;
		endDay = Integer.parseInt(data.substring(endDayStart, pointer), 16);
		int endMonthStart = pointer;
		pointer = pointer + 2;
		endMonth = Integer.parseInt(data.substring(endMonthStart, pointer), 16);
		if(!isDeleted()) {
			validate();
			getEntries().add(this);
		} else {
			// Holiday is deleted.  Do not add to the list.
		}
	}
	
	/**
	 * Validates the arguments but, unlike the parsing constructor, does not add the new object to
	 * getEntries().
	 */
	public Holiday(int tableIndexNumber, String name, int startDay, int startMonth, int endDay, int endMonth) throws IllegalArgumentException {
		setIndex(tableIndexNumber);
		holidayName = name;
		this.startDay = startDay;
		this.startMonth = startMonth;
		this.endDay = endDay;
		this.endMonth = endMonth;
		validate();
	}
	
	@Override
	public StringBuilder toCsv() {
		final StringBuilder csv = new StringBuilder();
		csv.append("#"+COMMAND_CODE +"\n");
		Holiday hol = null;
		
		for(int i = 0; i < getEntries().size(); i++) {
			hol = getEntries().get(i);
			if(!hol.isDeleted()) {
				try {
					csv.append(HexString.fromDecimal(hol.getIndex()).padLeft(2) +",");
					// The flag column is always 0, since deleted entries are skipped above.
					csv.append(HexString.fromDecimal(0).padLeft(1) +",");
					csv.append(encodeName(hol.getHolidayName(),32) +",");
					csv.append(HexString.fromDecimal(hol.getStartDay()).padLeft(2) +",");
					csv.append(HexString.fromDecimal(hol.getStartMonth()).padLeft(2) +",");
					csv.append(HexString.fromDecimal(hol.getEndDay()).padLeft(2) +",");
					csv.append(HexString.fromDecimal(hol.getEndMonth()).padLeft(2) +"\n");
				
				}
				catch(IllegalArgumentException e1) {
					throw e1;
				}
			}
		}
		return csv;
	}
	
	private void validate() throws IllegalArgumentException {
		// Day and month are each checked on their own range, so day 31 with month 2 passes, and
		// start is not required to come before end.
		if(getIndex() < 0 || getIndex() > 17) {
			throw new IllegalArgumentException("Invalid table index number : "+getIndex());
		}
		
		if(this.holidayName == null || this.holidayName.length() > 32) {
			throw new IllegalArgumentException("Invalid name : "+this.holidayName);
		}
		if(this.startDay < 1 || this.startDay > 31) {
			throw new IllegalArgumentException("Invalid start day : "+this.startDay);
		}
		if(this.startMonth < 1 || this.startMonth > 12) {
			throw new IllegalArgumentException("Invalid start month : "+this.startMonth);
		}
		if(this.endDay < 1 || this.endDay > 31) {
			throw new IllegalArgumentException("Invalid end day : "+this.endDay);
		}
		if(this.endMonth < 1 || this.endMonth > 12) {
			throw new IllegalArgumentException("Invalid end month : "+this.endMonth);
		}
	}
	

	@Override
	public boolean isDeleted() {
		if(getStartDay() == 255) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void markDeleted() {
		// Only startDay changes, so the name and dates remain in the object, but toFrame and toCsv
		// stop emitting them.
		setStartDay(255);
	}
	
	/**
	 * If isDeleted returns true, then only the index will be included. 
	 * This means you have to delete the record in the device by index NOT contents.
	 */
	@Override
	public StringBuffer toFrame() throws IllegalArgumentException {
		// There is no validate call here, so a record built through setters is encoded as it
		// stands; a deleted one gives 3 characters, and any other gives the index, "0", the
		// encoded name and four 2-character date fields.
		StringBuffer buffer = new StringBuffer();
		buffer.append(HexString.fromDecimal(getIndex()).padLeft(2));
		if(isDeleted()) {
			buffer.append("1");
			return buffer;
		} else {
			buffer.append("0");
			buffer.append(encodeName(this.holidayName, 32));
			buffer.append(HexString.fromDecimal(this.startDay).padLeft(2));
			buffer.append(HexString.fromDecimal(this.startMonth).padLeft(2));
			buffer.append(HexString.fromDecimal(this.endDay).padLeft(2));
			buffer.append(HexString.fromDecimal(this.endMonth).padLeft(2));
		}
	
		return buffer;	
	}
	
	/**
	 * Stores all entries in the device.
	 * @param blRestore -- not used  for holiday class
	 * @throws Exception
	 */
	@Override
	public void sendAll(final Connection connection, boolean blRestore) throws Exception {
		store(connection, this.getEntries(), blRestore);
	}

	/**
	 * Entries are cut into batches of HOLIDAYS_PER_SET; for 14 entries the batches start at 0, 6
	 * and 12 with counts 6, 6 and 2. Each frame carries the set command through padLeftHex(4), the
	 * count through padLeftHex(2), then every entry's toFrame output, deleted ones included.
	 * blSendMessage is never reset, but every batch holds at least one entry, so each batch is
	 * sent; replies are not checked, and an empty vector sends nothing.
	 */
	@Override
	public void store(final Connection connection, final Vector<Holiday> entries, boolean blRestore) throws Exception {
		boolean blSendMessage = false;

		for(int i = 0; i < entries.size(); i = i + HOLIDAYS_PER_SET) {
			int setCount = HOLIDAYS_PER_SET;
			if((i + HOLIDAYS_PER_SET) > entries.size()) {
				setCount = entries.size() - i;
			}
			
			StringBuffer frameData = new StringBuffer();
			frameData.append(new HexString(SET_COMMAND).padLeftHex(4));
			frameData.append(new HexString(setCount).padLeftHex(2));
			
			for(int j = 0; j < setCount; j++) {
				// Append a packed holiday frame string.
				Holiday entry = entries.get(i+j);
				frameData.append(entry.toFrame());
				blSendMessage = true;
			}
			
			if(blSendMessage) {
				connection.sendFrame(Holiday.COMMAND_CODE, frameData.toString(), getReadTimeout(), true);
			}
		}
	}

	public String getHolidayName() {
		return this.holidayName;
	}
	
	public int getStartDay() {
		return this.startDay;
	}
	
	public int getEndDay() {
		return this.endDay;
	}
	
	public int getStartMonth() {
		return this.startMonth;
	}
	
	public int getEndMonth() {
		return this.endMonth;
	}
	
	public void setHolidayName(String val) {
		this.holidayName = val;
	}
	
	public void setStartDay(int day) {
		this.startDay = day;
	}
	
	public void setEndDay(int day) {
		this.endDay = day;
	}
	
	public void setStartMonth(int day) {
		this.startMonth = day;
	}
	
	public void setEndMonth(int day) {
		this.endMonth = day;
	}
	
	public String getStartDateText() {
		return getStartDay() + " " + monthName(getStartMonth());
	}
	
	public String getEndDateText() {
		return getEndDay() + " " + monthName(getEndMonth());
	}
	
	/**
	 * Any value outside 1 to 12 gives "???"; for example getStartDateText with day 3 and month 4
	 * returns "3 April".
	 */
	private String monthName(int month) {
		if(month == 1) {
			return "January";
		} else if(month == 2) {
			return "February";
		} else if(month == 3) {
			return "March";
		} else if(month == 4) {
			return "April";
		} else if(month == 5) {
			return "May";
		} else if(month == 6) {
			return "June";
		} else if(month == 7) {
			return "July";
		} else if(month == 8) {
			return "August";
		} else if(month == 9) {
			return "September";
		} else if(month == 10) {
			return "October";
		} else if(month == 11) {
			return "November";
		} else if(month == 12) {
			return "December";
		} else {
			return "???";
		}
	}
	
	/**
	 * The refresh loop queries index ranges 0 to 5, 6 to 11 and 12 to 17, with the end marker
	 * capped at TABLE_SIZE - 1. A reply with status 0 and data starts with 4 hex characters giving
	 * the length of each record and 2 giving the number of records, followed by the records back
	 * to back.
	 */
	@Override
	public Vector<Holiday> load(final Connection connection, final boolean refresh) throws Exception {
		if(refresh) {
			getEntries().clear();
			
			for(int i = 0; i < TABLE_SIZE; i = i + (HOLIDAYS_PER_SET)) {
				int endMarker = i + HOLIDAYS_PER_SET - 1;
				if(endMarker > TABLE_SIZE - 1) {
					endMarker = TABLE_SIZE - 1;
				}
				final String data = COMMAND_CODE + (new HexString(i).padLeftHex(4)) + (new HexString(endMarker).padLeftHex(4));
				PortalFrame result = connection.sendFrame("99",  data, getReadTimeout(), true);
				if(result != null && result.getDataLength().getStatus().toByte() == 0x00 && result.getDataCopy().length() > 0) {
					int pointer = 0;
					StringBuffer buffer = result.getDataCopy();
					int charsStart = pointer;
					pointer = pointer + 4;
					int charsPerSet = Integer.parseInt(buffer.substring(charsStart, pointer), 16);
					// The next two characters are the count of sets in the response frame.
					buffer = result.getDataCopy();
					int countStart = pointer;
					pointer = pointer + 2;
					int numberOfSets = Integer.parseInt(buffer.substring(countStart, pointer), 16);
					for(int j = 0; j < numberOfSets; j++) {
						// The begin index is evaluated before pointer += charsPerSet, so this
						// takes exactly one record and leaves pointer at the start of the next.
						Holiday temp = new Holiday(result.getDataCopy().substring(pointer, pointer+=charsPerSet));
						if(!temp.isDeleted()) {
							// Holiday loaded from the controller is good.  Add it to the list.
							getEntries().add(temp);
						}
					}
				}
			}
			return getEntries();
		} else {
			return getEntries();
		}
	}
	
	@Override
	public String getTypeName() {
		return "holiday";
	}
}
