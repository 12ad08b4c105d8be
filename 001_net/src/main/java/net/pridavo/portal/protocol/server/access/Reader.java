/*
 * Converts door reader records between a fixed-width hex record, a CSV line and panel requests,
 * and keeps them in the entry list inherited from ImproxTable. The parsing constructor reads a
 * 293-character record field by field, and toFrame and toCsv write the same fields back in the
 * same order, with fixed values in the zone and pad slots. load asks the panel for doors 1 to 34
 * three at a time and parses each reply into readers. store sends readers back in groups of three
 * and skips deleted ones. When a reader numbered 33 or higher is sent outside a restore, the door
 * 33 entry at its position is first copied onto doors 1 to 32 at that position, and each patched
 * door is sent.
 */
package net.pridavo.portal.protocol.server.access;

import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.BitMap;
import net.pridavo.portal.util.hex.HexString;

/**
 * Each Reader is both one record and a table: the parsing constructor appends itself to its own
 * entries, while addFrame and load append new readers to the table they are called on.
 */
public class Reader extends ImproxTable<Reader> {
	/**
	 * SOURCE_DOOR is the door whose settings copyDoor copies, and LAST_DOOR caps the last range
	 * that load requests.
	 */
	private static final int SOURCE_DOOR = 33;
	private static final int LAST_DOOR = 34;
	private static final int LABEL_LENGTH = 32;
	private static final int FIRST_POSITION = 0;
	private static final int SECOND_POSITION = 1;
	private static final int MAX_SINGLE_DOOR = 33;
	/**
	 * load walks start numbers 1, 4, ..., 34 below SCAN_END, and PATTERN_STEP is both the size of
	 * those ranges and the number of readers that store puts in one frame.
	 */
	private static final int SCAN_END = 35;
	private static final int PATTERN_STEP = 3;
	/**
	 * The full record with relay is 2 index + 1 reserved + 128 label + 2 door + 1 state + 1
	 * position + 3 × 38 patterns + 2 flags + 8 + 8 durations + 2 + 1 + 1 timing + 20 zone and pad
	 * digits + 2 relay = 293 characters.
	 */
	private static final int FRAME_LENGTH = 293;
	private static final int HEX_WIDTH=4;
	/**
	 * Command code for this table, used as the store command, as the start of the load request
	 * data and in the CSV header "#85".
	 */
	private static final String COMMAND_CODE = "85";

	/**
	 * Fixed values that toFrame and toCsv write in place of what the constructor read.
	 * ZONE_WIDTH_A, ZONE_WIDTH_B, ZONE_BLOCK and ZONE_WIDTH_C fill the four-digit slots, and
	 * PAD_WIDTH_A and PAD_WIDTH_B fill the one-digit pad slots.
	 */
	private static final int ZONE_WIDTH_A = 20;
	private static final int ZONE_BLOCK = 40;
	private static final int ZONE_WIDTH_B = 20;
	private static final int PAD_WIDTH_A = 2;
	private static final int PAD_WIDTH_B = 3;
	private static final int ZONE_WIDTH_C = 20;

	private String label;
	/**
	 * A record always holds three 38-character patterns. The no-argument constructor leaves all
	 * three slots null, so setPatterns must fill them before toFrame or toCsv is called.
	 */
	private DoorModePattern[] patterns = new DoorModePattern[3];
	/**
	 * copyDoor carries only bit 2 of this flag byte over, through setLocked.
	 */
	private BitMap flags = new BitMap();
	private long durationOn;
	private long durationOff;
	private int doorNumber;
	/**
	 * A state of 0xF marks the reader as deleted; see isDeleted and markDeleted.
	 */
	private int state;
	private int position;
	private int holdTime;
	private int openDelay;
	private int closeDelay;
	private int volume;
	private int volumeB;
	/**
	 * Null when the record had no relay digits. toFrame then leaves the relay slot to the zero
	 * padding, and toCsv omits the column.
	 */
	private Integer relay;
	/**
	 * Holds the digit after the index as the constructor read it. toCsv always writes 0 there, and
	 * toFrame writes 0, or 1 for a deleted reader.
	 */
	private int reserved;

	public Reader() {
	}

	@Override
	public void addFrame(String improxFrame) {
		// The new reader is built by the parsing constructor and appended to this table's entries.
		this.getEntries().add(new Reader(improxFrame));
	}

	/**
	 * Construct reader from Improx protocol
	 * 
	 * @param data Improx Protocol String with frame
	 * @throws IllegalArgumentException Thrown if incorrect data is supplied
	 */
	public Reader(String data) throws IllegalArgumentException {
		// Using pointer++ as the start and ++pointer as the end takes two characters: the first
		// call is substring(0, 2) and leaves pointer at 2. substring(pointer++, pointer) takes one
		// character.
		int pointer = 0;
		this.setIndex(Integer.parseInt(data.substring(pointer++, ++pointer), 16));
		this.reserved = Integer.parseInt(data.substring(pointer++, pointer), 16);
		// The label field spans characters 3 to 130. toFrame and toCsv write it back through
		// encodeName with LABEL_LENGTH 32.
		this.label = decodeName(data.substring(pointer, pointer += 128));
		this.doorNumber = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
		this.state = Integer.parseInt(data.substring(pointer++, pointer), 16);
		this.position = Integer.parseInt(data.substring(pointer++, pointer), 16);

		// Store mode patterns
		for (int x = 0; x < this.patterns.length; x++) {
			// Each pattern takes 38 characters, so the three together end at offset 249.
			this.patterns[x] = new DoorModePattern(data.substring(pointer, pointer += 38));
		}

		this.flags = new BitMap(new HexString(data.substring(pointer++, ++pointer)));
		this.durationOn = Long.parseLong(data.substring(pointer, pointer += 8), 16);
		this.durationOff = Long.parseLong(data.substring(pointer, pointer += 8), 16);
		this.holdTime = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
		this.openDelay = Integer.parseInt(data.substring(pointer++, pointer), 16);
		this.closeDelay = Integer.parseInt(data.substring(pointer++, pointer), 16);

		// Store zone info
		this.volume = Integer.parseInt(data.substring(pointer++, pointer), 16);
		// The zone and pad slots after each volume digit are read only to advance the pointer, and
		// the values are discarded. This local reserved shadows the field, which keeps the digit
		// after the index.
		int reserved = Integer.parseInt(data.substring(pointer, pointer += 4), 16);
		this.volumeB = Integer.parseInt(data.substring(pointer++, pointer), 16);
		reserved = Integer.parseInt(data.substring(pointer, pointer += 4), 16);

		// Store pads info
		reserved = Integer.parseInt(data.substring(pointer++, pointer), 16);
		reserved = Integer.parseInt(data.substring(pointer, pointer += 4), 16);
		reserved = Integer.parseInt(data.substring(pointer++, pointer), 16);
		reserved = Integer.parseInt(data.substring(pointer, pointer += 4), 16);

		// The relay digits sit at offsets 291 and 292. In a 291-character record, substring throws
		// StringIndexOutOfBoundsException, which is an IndexOutOfBoundsException, so it is caught
		// here and relay stays null.
		try {
			String temp = data.substring(pointer++, ++pointer);
			this.setRelay(Integer.parseInt(temp, 16));
		} catch (IndexOutOfBoundsException ioob) {
			// do nothing
		}
		this.getEntries().add(this);
	}

	/**
	 * Create CSV file data
	 * 
	 * @return StringBuilder containing CSV file data
	 */
	@Override
	public StringBuilder toCsv() {
		StringBuilder csv = new StringBuilder();
		// Each reader becomes one line. The pattern columns come from DoorModePattern.toCsv, whose
		// output already ends in a comma, so no separator is added after them.
		csv.append("#" + COMMAND_CODE + "\n");
		try {
			Reader reader = null;
			for (int i = 0; i < this.getEntries().size(); i++) {
				reader = this.getEntries().get(i);
				// Write meta data
				csv.append(HexString.fromDecimal(reader.getIndex()).padLeft(2) + ",");
				// The reserved column is always 0, and deleted readers are still listed with their
				// state column.
				csv.append(HexString.fromDecimal(0).padLeft(1) + ",");
				csv.append(encodeName(reader.label, LABEL_LENGTH) + ",");
				csv.append(HexString.fromDecimal(reader.getDoorNumber()).padLeft(2) + ",");
				csv.append(HexString.fromDecimal(reader.state).padLeft(1) + ",");
				csv.append(HexString.fromDecimal(reader.position).padLeft(1) + ",");

				// Write patterns
				for (int index = 0; index < reader.patterns.length; index++) {
					csv.append(reader.getPatterns()[index].toCsv());
				}

				// Write flags and timing
				csv.append(reader.flags.toPaddedHexString(2) + ",");
				csv.append(HexString.fromDecimal(reader.durationOn).padLeft(8) + ",");
				csv.append(HexString.fromDecimal(reader.durationOff).padLeft(8) + ",");
				csv.append(HexString.fromDecimal(reader.holdTime).padLeft(2) + ",");
				csv.append(HexString.fromDecimal(reader.openDelay).padLeft(1) + ",");
				csv.append(HexString.fromDecimal(reader.closeDelay).padLeft(1) + ",");

				// Store zone info
				csv.append(HexString.fromDecimal(reader.volume).padLeft(1) + ",");
				// These are the same fixed zone and pad values as in toFrame, one per column.
				csv.append(HexString.fromDecimal(ZONE_WIDTH_A).padLeft(1 * HEX_WIDTH) + ",");
				csv.append(HexString.fromDecimal(reader.volumeB).padLeft(1) + ",");
				csv.append(HexString.fromDecimal(ZONE_WIDTH_B).padLeft(1 * HEX_WIDTH) + ",");

				// Store pads info
				csv.append(HexString.fromDecimal(PAD_WIDTH_A).padLeft(1) + ",");
				csv.append(HexString.fromDecimal(ZONE_BLOCK).padLeft(1 * HEX_WIDTH) + ",");
				csv.append(HexString.fromDecimal(PAD_WIDTH_B).padLeft(1) + ",");
				csv.append(HexString.fromDecimal(ZONE_WIDTH_C).padLeft(1 * HEX_WIDTH));

				// A null relay ends the line after the last pad slot, so lines with and without
				// relay have different column counts.
				if (reader.getRelay() == null) {
					csv.append("\n");
				} else {
					csv.append(",");
					csv.append(HexString.fromDecimal(reader.relay).padLeft(2) + "\n");
				}
			}
		} catch (IllegalArgumentException iae) {
			// An IllegalArgumentException stops the loop and is passed on to the caller, so no
			// partial CSV is returned. Any other exception is printed and rethrown.
			throw iae;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return csv;
	}

	/**
	 * Create Improx Protocol Frame data
	 * 
	 * @return StringBuffer containing Improx Frame data
	 */
	@Override
	public StringBuffer toFrame() throws IllegalArgumentException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(HexString.fromDecimal(this.getIndex()).padLeft(2));
		// A deleted reader becomes only its two index digits plus "1", three characters with no
		// padding. store skips deleted readers, so it never sends this form.
		if (this.isDeleted()) {
			// store reserved digit as 1 to indicate deleted door
			buffer.append("1");
			return buffer;
		}
		buffer.append("0");
		buffer.append(encodeName(this.label, LABEL_LENGTH));
		buffer.append(HexString.fromDecimal(this.doorNumber).padLeft(2));
		buffer.append(HexString.fromDecimal(this.state).padLeft(1));
		buffer.append(HexString.fromDecimal(this.position).padLeft(1));

		// Store patterns
		for (int index = 0; index < this.patterns.length; index++) {
			buffer.append(this.patterns[index].toFrame());
		}

		// Store flags
		buffer.append(this.flags.toPaddedHexString(2));
		buffer.append(HexString.fromDecimal(this.durationOn).padLeft(8));
		buffer.append(HexString.fromDecimal(this.durationOff).padLeft(8));
		buffer.append(HexString.fromDecimal(this.holdTime).padLeft(2));
		buffer.append(HexString.fromDecimal(this.openDelay).padLeft(1));
		buffer.append(HexString.fromDecimal(this.closeDelay).padLeft(1));

		// Store zone info
		buffer.append(HexString.fromDecimal(this.volume).padLeft(1));
		// These fixed constants stand where the constructor skipped the zone and pad slots.
		buffer.append(HexString.fromDecimal(ZONE_WIDTH_A).padLeft(1 * HEX_WIDTH));
		buffer.append(HexString.fromDecimal(this.volumeB).padLeft(1));
		buffer.append(HexString.fromDecimal(ZONE_WIDTH_B).padLeft(1 * HEX_WIDTH));

		// Store pads info
		buffer.append(HexString.fromDecimal(PAD_WIDTH_A).padLeft(1));
		buffer.append(HexString.fromDecimal(ZONE_BLOCK).padLeft(1*HEX_WIDTH));
		buffer.append(HexString.fromDecimal(PAD_WIDTH_B).padLeft(1));
		buffer.append(HexString.fromDecimal(ZONE_WIDTH_C).padLeft(1*HEX_WIDTH));

		//add relay data, if applicable:
		if(this.getRelay()!= null){
			buffer.append(HexString.fromDecimal(this.relay).padLeft(2));
		}

		// Pads with "0" up to FRAME_LENGTH so each record matches the per-record length that store
		// announces. A longer buffer is not trimmed.
		while (buffer.toString().length() < FRAME_LENGTH) {
			buffer.append("0");
		}
		return buffer;
	}

	/**
	 * Check for deleted door
	 * 
	 * @return True if door is deleted
	 */
	@Override
	public boolean isDeleted() {
		// Only a state value of 0xF counts as deleted.
		if (this.getState() == 0xF) {
			return true;
		}
		return false;
	}

	/**
	 * Mark entry as deleted so subsequent frame saves will not contain door with this index.
	 */
	@Override
	public void markDeleted() {
		this.state = 0xF;
	}

	@Override
	public void send(Connection sci) throws Exception {
		// A plain send never restores, so a reader numbered 33 or higher also triggers the copy to
		// doors 1 to 32.
		this.sendSelf(sci, false);
	}

	/**
	 * Send reader object to panel
	 * 
	 * @param sci Connection wrapper
	 * @param blRestore True to restore panel
	 * @throws Exception
	 */
	@Override
	public void sendSelf(Connection sci, boolean blRestore) throws Exception {
		// In a restore, the reader is stored on its own whatever its door number, and nothing is
		// copied.
		if (!blRestore) {
			// Doors below 33 are stored alone in a one-element list.
			if (this.doorNumber < SOURCE_DOOR) {
				Vector<Reader> list = new Vector<Reader>();
				list.add(this);
				this.store(sci, list, false);
				return;
			}

			// Door 33 at this reader's position is copied onto each door 1 to 32 at the same
			// position. copyDoor sends each patched door before this reader itself is stored.
			for (int door = 1; door <= 32; door++) {
				this.copyDoor(sci, door, this.getPosition());
			}
			Vector<Reader> list = new Vector<Reader>();
			list.add(this);
			this.store(sci, list, false);
			list = new Vector<Reader>();
			list.add(this);
			this.store(sci, list, false);
		} else {
			Vector<Reader> list = new Vector<Reader>();
			list.add(this);
			this.store(sci, list, blRestore);
		}
	}

	/**
	 * Store door data from door 33 to Door at position/index
	 * 
	 * @param sci Connection wrapper
	 * @param door Door to copy door 33 data to
	 * @param position Position to use for lookups
	 * @throws Exception Thrown if any problems are encountered while sending
	 */
	private void copyDoor(Connection sci, int door, int position) throws Exception {
		// Both lookups search this table's entries with the given position. If either door is
		// missing, nothing is changed or sent.
		Reader readerDestination = this.findReader(door, position);
		Reader readerSource = this.findReader(SOURCE_DOOR, position);
		if (readerDestination != null && readerSource != null) {
			// patch door with door 33 data
			readerDestination.setState(readerSource.getState());
			readerDestination.setVolume(readerSource.getVolume());
			readerDestination.setVolumeB(readerSource.getVolumeB());
			// Each pattern is copied through its frame form, so the destination gets its own
			// DoorModePattern objects.
			DoorModePattern[] patternCopies = new DoorModePattern[readerSource.getPatterns().length];
			for (int x = 0; x < patternCopies.length; x++) {
				// Each pattern is rebuilt from its frame form through this Reader as the enclosing
				// instance, so later edits to one door's pattern do not touch the other's.
				patternCopies[x] = new DoorModePattern(readerSource.getPatterns()[x].toFrame());
			}
			readerDestination.setPatterns(patternCopies);
			readerDestination.setDurationOff(readerSource.getDurationOff());
			// setLocked rebuilds the flag map from the source's bit 2 alone, so the destination's
			// bits 0 and 1 are not kept.
			readerDestination.setLocked(readerSource.isBit2Set());
			readerDestination.setOpenDelay(readerSource.getOpenDelay());
			readerDestination.setCloseDelay(readerSource.getCloseDelay());
			readerDestination.setHoldTime(readerSource.getHoldTime());
			readerDestination.setDurationOn(readerSource.getDurationOn());
			readerDestination.setRelay(readerSource.getRelay());
			// send goes through sendSelf without restore. The destination is numbered below 33, so
			// it is stored on its own and the copy does not repeat.
			readerDestination.send(sci);
		}
	}

	public String getLabel() {
		return this.label;
	}

	public int getDoorNumber() {
		return this.doorNumber;
	}

	public int getState() {
		return this.state;
	}

	public int getPosition() {
		return this.position;
	}

	public DoorModePattern[] getPatterns() {
		return this.patterns;
	}

	public boolean isBit0Set() {
		return this.flags.getBit(0) == 1;
	}

	public boolean isBit1Set() {
		return this.flags.getBit(1) == 1;
	}

	public boolean isBit2Set() {
		return this.flags.getBit(2) == 1;
	}

	public long getDurationOn() {
		return this.durationOn;
	}

	public long getDurationOff() {
		return this.durationOff;
	}

	public int getHoldTime() {
		return this.holdTime;
	}

	public int getOpenDelay() {
		return this.openDelay;
	}

	public int getCloseDelay() {
		return this.closeDelay;
	}

	public int getVolume() {
		return this.volume;
	}

	public int getVolumeB() {
		return this.volumeB;
	}

	public int getPatternSize() {
		return ZONE_BLOCK;
	}

	public int getHeaderSize() {
		return ZONE_WIDTH_A;
	}

	public void setLabel(String val) {
		this.label = val;
	}

	public void setDoorNumber(int val) {
		this.doorNumber = val;
	}

	public void setState(int flag) {
		this.state = flag;
	}

	public void setPosition(int val) {
		this.position = val;
	}

	public void setPatterns(DoorModePattern[] dmp) {
		this.patterns = dmp;
	}

	public void setFlags(BitMap val) {
		this.flags = val;
	}

	public void setLocked(boolean flag) {
		// The whole map is replaced rather than edited, so any other bit set before is dropped.
		this.flags = new BitMap(0);
		if (flag) {
			this.flags.setBit(2);
		}
	}

	public void setDurationOn(long duration) {
		this.durationOn = duration;
	}

	public void setDurationOff(long duration) {
		this.durationOff = duration;
	}

	public void setHoldTime(int val) {
		this.holdTime = val;
	}

	public void setOpenDelay(int val) {
		this.openDelay = val;
	}

	public void setCloseDelay(int val) {
		this.closeDelay = val;
	}

	public void setVolume(int vol) {
		this.volume = vol;
	}

	public void setVolumeB(int vol) {
		this.volumeB = vol;
	}

	/**
	 * Holds a day flag byte and four time slots, each with start and end hour and minute plus a
	 * one-digit level, for 2 + 4 × 9 = 38 characters. As a non-static inner class, each instance
	 * needs an enclosing Reader, which Reader's own methods supply implicitly.
	 */
	public class DoorModePattern {
		private BitMap days;
		private int[] startHour = new int[4];
		private int[] startMinute = new int[4];
		private int[] endHour = new int[4];
		private int[] endMinute = new int[4];
		private int[] level = new int[4];

		public DoorModePattern(String data) throws IllegalArgumentException {
			// Null and any length other than 38 are rejected before parsing starts.
			if (data == null || data.length() != 38) {
				throw new IllegalArgumentException("Invalid data for Door Mode Pattern : " + data);
			}
			int pointer = 0;
			this.days = new BitMap(new HexString(data.substring(pointer++, ++pointer)));
			for (int index = 0; index < 4; index++) {
				this.startHour[index] = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
				this.startMinute[index] = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
				this.endHour[index] = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
				this.endMinute[index] = Integer.parseInt(data.substring(pointer++, ++pointer), 16);
				// The level is one character, so each slot takes 2 + 2 + 2 + 2 + 1 = 9 characters.
				this.level[index] = Integer.parseInt(data.substring(pointer++, pointer), 16);
			}
		}

		public boolean isEnabled() {
			// Only slot 0's start hour holding 0xFF marks the pattern as enabled; there is no
			// separate field for it.
			return (this.startHour[0] == 0xFF);
		}

		public void enable() {
			this.startHour[0] = 0xFF;
		}

		public BitMap getDays() {
			return this.days;
		}

		public int getStartHour(int index) {
			return this.startHour[index];
		}

		public int getStartMinute(int index) {
			return this.startMinute[index];
		}

		public int getEndHour(int index) {
			return this.endHour[index];
		}

		public int getEndMinute(int index) {
			return this.endMinute[index];
		}

		public String formatStartHour(int index) {
			// Formats the value in decimal with a leading zero below 10: 7 gives "07" and 12 gives
			// "12". toFrame writes the same values in hex.
			if (this.startHour[index] < 10) {
				return "0" + this.startHour[index];
			}
			return String.valueOf(this.startHour[index]);
		}

		public String formatStartMinute(int index) {
			if (this.startMinute[index] < 10) {
				return "0" + this.startMinute[index];
			}
			return String.valueOf(this.startMinute[index]);
		}

		public String formatEndHour(int index) {
			if (this.endHour[index] < 10) {
				return "0" + this.endHour[index];
			}
			return String.valueOf(this.endHour[index]);
		}

		public String formatEndMinute(int index) {
			if (this.endMinute[index] < 10) {
				return "0" + this.endMinute[index];
			}
			return String.valueOf(this.endMinute[index]);
		}

		public int getLevel(int index) {
			return this.level[index];
		}

		public void setDays(BitMap bmp) {
			this.days = bmp;
		}

		public void setStartHour(int index, int val) {
			this.startHour[index] = val;
		}

		public void setStartMinute(int index, int val) {
			this.startMinute[index] = val;
		}

		public void setEndHour(int index, int val) {
			this.endHour[index] = val;
		}

		public void setEndMinute(int index, int val) {
			this.endMinute[index] = val;
		}

		public void setLevel(int index, int val) {
			this.level[index] = val;
		}

		protected String toFrame() throws IllegalArgumentException {
			StringBuffer buffer = new StringBuffer();
			buffer.append(this.days.toPaddedHexString(2));
			// The loop is bounded by startHour's length of 4. All five arrays are created with
			// length 4, and no setter replaces them.
			for (int index = 0; index < this.startHour.length; index++) {
				buffer.append(HexString.fromDecimal(this.startHour[index]).padLeft(2));
				buffer.append(HexString.fromDecimal(this.startMinute[index]).padLeft(2));
				buffer.append(HexString.fromDecimal(this.endHour[index]).padLeft(2));
				buffer.append(HexString.fromDecimal(this.endMinute[index]).padLeft(2));
				buffer.append(HexString.fromDecimal(this.level[index]).padLeft(1));
			}
			return buffer.toString();
		}

		protected String toCsv() throws IllegalArgumentException {
			StringBuffer buffer = new StringBuffer();
			buffer.append(this.days.toPaddedHexString(2) + ",");
			for (int index = 0; index < this.startHour.length; index++) {
				buffer.append(HexString.fromDecimal(this.startHour[index]).padLeft(2) + ",");
				buffer.append(HexString.fromDecimal(this.startMinute[index]).padLeft(2) + ",");
				buffer.append(HexString.fromDecimal(this.endHour[index]).padLeft(2) + ",");
				buffer.append(HexString.fromDecimal(this.endMinute[index]).padLeft(2) + ",");
				// Every field, the last included, ends with a comma, which Reader.toCsv relies on
				// to separate the next column.
				buffer.append(HexString.fromDecimal(this.level[index]).padLeft(1) + ",");
			}
			return buffer.toString();
		}
	}

	/**
	 * @return the name of this type of table, suitable for display
	 */
	@Override
	public String getTypeName() {
		return "reader";
	}
	
	public Reader findByDoor(int doorNumber) {
		// Position 0 is tried first, so when a door has readers at both positions, the position 0
		// reader is returned.
		Reader entry = this.findReader(doorNumber, FIRST_POSITION);
		if (entry != null) {
			return entry;
		}
		return this.findReader(doorNumber, SECOND_POSITION);
	}

	public Reader findByAddress(int address) {
		// Matches on getIndex, the record's first two digits, and returns the first match. Any
		// exception is printed and turned into null.
		try{			
			Vector<Reader> readers = this.getEntries();
			for (int i = 0; i < readers.size(); i++) {
				if (readers.get(i).getIndex() == address) {
					return readers.get(i);
				}
			}
			return null;
		} catch (Exception ex){
			ex.printStackTrace();
			return null;
		}
	}

	public Reader findReader(int doorNumber, int position) {
		try{
			Vector<Reader> readers = this.getEntries();
			Reader reader = null;
			for (int i = 0; i < readers.size(); i++) {
				reader = readers.get(i);
				// Null entries are skipped, and the first entry matching both door number and
				// position is returned.
				if (reader != null && reader.getDoorNumber() == doorNumber && reader.getPosition() == position) {
					return readers.get(i);
				}
			}
			return null;
		} catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	@Override
	public Vector<Reader> load(Connection sci, boolean reload) throws Exception {
		// Without reload, the cached entries are returned and the panel is not asked.
		if (reload) {
			this.getEntries().clear();
			// Start numbers 1, 4, ..., 34, each ending two higher but capped at 34, give the
			// ranges 1–3, 4–6, …, 31–33 and 34–34, which is twelve requests.
			for (int i = 1; i < SCAN_END; i += PATTERN_STEP) {
				int endMarker = i + PATTERN_STEP - 1;
				if (endMarker > LAST_DOOR) {
					endMarker = LAST_DOOR;
				}
				// The request data is "85" followed by the first and last door numbers as four hex
				// digits each, sent under request code "99".
				String data = COMMAND_CODE + new HexString(i).padLeftHex(HEX_WIDTH) + new HexString(endMarker).padLeftHex(HEX_WIDTH);
				PortalFrame result = sci.sendFrame("99", data, this.getReadTimeout(), true);
				// A reply that is null, carries a nonzero status byte or has no data is skipped,
				// and that range is left out of the table.
				if (result != null && result.getDataLength().getStatus().toByte() == (byte) 0
						&& result.getDataCopy().length() > 0) {
					int pointer = 0;
					// The reply starts with four hex digits of record length and two of record
					// count, followed by the records back to back. For example, 2 records of 293
					// characters end at offset 6 + 586 = 592.
					int charsPerSet = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 4), 16);
					int numberOfSets = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 2), 16);
					for (int setNo = 0; setNo < numberOfSets; setNo++) {
						this.getEntries().add(new Reader(result.getDataCopy().substring(pointer, pointer += charsPerSet)));
					}
				}
			}
			return this.getEntries();
		}
		return this.getEntries();
	}

	@Override
	public void sendAll(Connection sci, boolean blRestore) throws Exception {
		// Passes every entry, deleted ones included, and store filters out the deleted ones.
		this.store(sci, this.getEntries(), blRestore);
	}

	@Override
	public void store(Connection sci, Vector<Reader> readers, boolean blRestore) throws Exception {
		boolean blSendMessage = false;
		StringBuffer frameData  = new StringBuffer();
		StringBuffer tempframeData  = new StringBuffer();
		
		// Readers are sent in groups of three. With 7 readers the groups start at 0, 3 and 6, and
		// the last group holds one reader.
		for (int i = 0; i < readers.size(); i = i + PATTERN_STEP) {
			//determine if we need something other than full set
			int setCount = PATTERN_STEP;
			if((i + PATTERN_STEP) > readers.size()){
				setCount = readers.size() - i;
			}
			
			//reset buffers
			tempframeData.setLength(0);
			frameData.setLength(0);
			
			//write entry length
			frameData.append(new HexString(FRAME_LENGTH).padLeftHex(HEX_WIDTH));
			//do full set (use temp to buffer in case some are deleted
			int setCountValid = 0;
			// Deleted readers are left out and only the others are counted. For example, a group
			// of three with one deleted sends a count of 2 and two records.
			for (int j = 0; j < setCount; j++) {
				if(!readers.get(i+j).isDeleted()){
					tempframeData.append(readers.get(i+j).toFrame());
					blSendMessage = true;
					setCountValid++;
				}
			}
			// A group with no live readers sends no frame. blSendMessage is set again by the next
			// group with a live reader, so each group decides for itself.
			if(setCountValid>0){
				// write number of sets
				frameData.append(new HexString(setCountValid).padLeftHex(2));
				//add set data to the request message
				frameData.append(tempframeData);
			} else{
				//we don't have any data to write; there must have been some deleted ones, so just skip
				blSendMessage = false;
			}
			//send message if it has index and length fields
			if (blSendMessage) {
				// Each group is its own request, sent with a fixed timeout value of 10000 rather
				// than getReadTimeout.
				sci.sendFrame(COMMAND_CODE, frameData.toString(), 10000, true);
			}
		}
	}

	public Integer getRelay() {
		return this.relay;
	}

	public void setRelay(Integer relayToDrive) {
		this.relay = relayToDrive;
	}
}
