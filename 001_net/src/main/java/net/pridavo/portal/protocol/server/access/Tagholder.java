package net.pridavo.portal.protocol.server.access;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

/**
 * Tagholder table, read and written with command "87". A record at level 255 counts as deleted.
 * Index 1000 (unassignedIndex) is a fixed record that delete() never removes.
 */
public class Tagholder extends ImproxTable<Tagholder> {

	/**
	 * Tagholder and tag. A tagholder has names, a custom field, a pin, a level and
	 * up to three tags.
	 * 
	 * Note that instances of this class are responsible for their own load, store
	 * and find of the tagholder table.
	 */

	private static final String tagholderCommand = "87";
	// upper table limit.
	private static final int tableLength = 1001;
	// unassigned index...
	public static final int unassignedIndex = 1000;

	// the number of entries per set.
	private static final int setSize = 2;

	// command word for writing a block of tagholders to the firmware.
	private static final int writeCommand = 379;

	// level 255 cannot be assigned normally, so it is used as the deleted flag.
	private String firstName;
	private String lastName;
	private String customField;
	private long pin;
	/**
	 * Defaults to 255, so an instance built with the no-argument constructor reports isDeleted()
	 * until a level is set.
	 */
	private int level = 255;
	// a tagholder may have up to three tags.

	private Tag[] tags = new Tag[3];

	// no argument constructor.
	public Tagholder() {

	}

	@Override
	public void addFrame(String improxFrame) {
		getEntries().add(new Tagholder(improxFrame));
	}

	// constructor for a new tagholder.
	public Tagholder(int tableIndexNumber, String firstName, String lastName, String customField, int pin, int level,
			Tagholder.Tag tag1, Tagholder.Tag tag2, Tagholder.Tag tag3) {
		/*
		 * verify parameters: names up to 16 chars, custom field up to 32 chars, pin
		 * between 0 and 99999, level between 1 and 3.
		 */
		if (tableIndexNumber < 0 || tableIndexNumber > tableLength + 1)
			throw new IllegalArgumentException("Invalid table index number : " + tableIndexNumber);
		if (firstName == null || firstName.length() > 16)
			throw new IllegalArgumentException("Invalid first name : " + firstName);
		if (lastName == null || lastName.length() > 16)
			throw new IllegalArgumentException("Invalid last name : " + lastName);
		if (customField == null || customField.length() > 32)
			throw new IllegalArgumentException("Invalid custom field : " + customField);
		if (pin < 0 || pin > 99999)
			throw new IllegalArgumentException("Invalid pin : " + pin);
		if (level < 1 || level > 3)
			throw new IllegalArgumentException("Invalid level : " + level);
		this.setIndex(tableIndexNumber);
		this.firstName = firstName;
		this.lastName = lastName;
		this.customField = customField;
		this.pin = pin;
		this.level = level;
		this.tags[0] = tag1;
		this.tags[1] = tag2;
		this.tags[2] = tag3;
		if (!this.isDeleted()) {
			getEntries().add(this);
		}
	}

	/**
	 * Constructor with tagholder data. The constructor assumes that the entire data
	 * set for a single tagholder is passed in.
	 */

	public Tagholder(String data) {
		// Fixed-width hex layout, 379 chars in all: index 4, state 1 (parsed and discarded), first
		// name 64, last name 64, custom field 128, pin 8, level 2, then three tags of 36 each.
		// Shorter data throws StringIndexOutOfBoundsException, and a non-hex numeric field throws
		// NumberFormatException.
		int pointer = 0;
		/*
		 * tagholder table index number
		 */

		this.setIndex(Integer.parseInt(data.substring(pointer, pointer += 4), 16));
		/*
		 * state (0 for valid tagholder)
		 */

		Integer.parseInt(data.substring(pointer++, pointer), 16);
		/*
		 * name, last name, customField
		 */

		this.firstName = decodeName(data.substring(pointer, pointer += 64));
		this.lastName = decodeName(data.substring(pointer, pointer += 64));
		this.customField = decodeName(data.substring(pointer, pointer += 128));
		/*
		 * pin
		 */

		this.pin = Long.parseLong(data.substring(pointer, pointer += 8), 16);
		/*
		 * level for use of the tagholder
		 */

		this.level = Integer.parseInt(data.substring(pointer, pointer += 2), 16);

		/*
		 * read the tag data.
		 */
		for (int tagSlot = 0; tagSlot < 3; ++tagSlot) {
			// Each slot takes exactly 36 chars. A tag slot is never null after this constructor;
			// an empty slot arrives as a Tag parsed from the data.
			tags[tagSlot] = new Tag(data.substring(pointer, pointer += 36));
		}

		if (!this.isDeleted()) {
			getEntries().add(this);
		}
	}

	/**
	 * Generate CSV string.
	 */

	@Override
	public StringBuilder toCsv() {
		StringBuilder csv = new StringBuilder();
		csv.append("#" + this.tagholderCommand + "\n");

		try {
			Tagholder th = null;
			/*
			 * loop through the tagholders and write them out
			 */
			for (int x = 0; x < getEntries().size(); ++x) {
				th = getEntries().get(x);
				// tagholder index
				csv.append(HexString.fromDecimal(th.getIndex()).padLeft(4) + ",");
				// in this version it has always to be 0.
				csv.append(HexString.fromDecimal(0).padLeft(1) + ",");
				// first name, last name on custom field.
				csv.append(encodeName(th.getFirstName(), 16) + ",");
				csv.append(encodeName(th.getLastName(), 16) + ",");
				csv.append(encodeName(th.getCustomField(), 32) + ",");
				// pin and level
				csv.append(HexString.fromDecimal(th.getPin()).padLeft(8) + ",");
				csv.append(HexString.fromDecimal(th.getLevel()).padLeft(2) + ",");
				// individual tag information from the row.
				for (int tagIndex = 0; tagIndex < 3; ++tagIndex) {
					if (th.getTags()[tagIndex] == null) {
						for (int padIndex = 0; padIndex < 36; ++padIndex) {
							csv.append("F");
							if (padIndex == 15 || padIndex == 17 || padIndex == 25 || padIndex == 33 || padIndex == 35)
								csv.append(",");
						}
					} else {
						csv.append(th.getTags()[tagIndex].toCsvRow());
					}
				}
				// get rid of the comma.
				csv.setLength(csv.length() - 1);
				csv.append("\n");
			}
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException stops the export and is passed on to the caller, so no
			// partial CSV is returned.
			throw e;
		}
		return csv;
	}

	/**
	 * See if the object is deleted. The level of 255 is marked as deleted.
	 */

	@Override
	public boolean isDeleted() {
		return this.getLevel() == 255;
	}

	/**
	 * Delete service for object. Causes a write command to be generated and sent to
	 * the firmware.
	 * 
	 * @throws Exception
	 */

	public void delete(Connection sci) throws Exception {
		// the unassigned index is never deleted.
		if (this.getIndex() == Tagholder.unassignedIndex)
			return;
		// set as deleted.
		this.markDeleted();
		// and send it to the firmware.
		this.send(sci);
		// Order matters: the frame is sent while the entry is marked deleted. The entry leaves the
		// list only after send() returns, so if the send throws, the entry stays in the list at
		// level 255.
		getEntries().remove(this);
	}

	/**
	 * To frame produces the string that is sent to the firmware: the tagholder
	 * table index, the deleted marker and, unless deleted, the fields and tags.
	 * 
	 * @throws IllegalArgumentException
	 */

	@Override
	public StringBuffer toFrame() throws IllegalArgumentException {
		// A deleted record is sent as the 4-digit index plus "1", with no other fields. For
		// example, index 7 gives "00071".
		StringBuffer buffer = new StringBuffer();
		/*
		 * index and deleted marker.
		 */
		buffer.append(HexString.fromDecimal(this.getIndex()).padLeft(4));
		if (this.isDeleted()) {
			buffer.append("1");
			return buffer;
		}
		buffer.append("0");
		/*
		 * names and custom field.
		 */
		buffer.append(encodeName(firstName, 16));
		buffer.append(encodeName(lastName, 16));
		buffer.append(encodeName(customField, 32));
		/*
		 * pin and level
		 */
		buffer.append(HexString.fromDecimal(pin).padLeft(8));
		buffer.append(HexString.fromDecimal(level).padLeft(2));
		/*
		 * the three tags.
		 */
		for (int tagIndex = 0; tagIndex < 3; ++tagIndex) {
			// An empty slot is filled with 36 'F' characters, the same width as an encoded tag
			// (16+2+8+8+2).
			if (tags[tagIndex] == null) {
				for (int padIndex = 0; padIndex < 36; ++padIndex) {
					buffer.append("F");
				}
			} else {
				// BigInteger.toString(16) yields lower-case digits. Locale.ROOT keeps the
				// upper-casing independent of the default locale.
				buffer.append(tags[tagIndex].encode().toUpperCase(Locale.ROOT));
			}
		}
		return buffer;
	}

	// the tags.
	public Tag[] getTags() {
		return tags;
	}

	public void setTags(Tag[] tags) {
		this.tags = tags;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCustomField() {
		return customField;
	}

	public long getPin() {
		return pin;
	}

	public int getLevel() {
		return level;
	}

	public void setFirstName(String name) {
		this.firstName = name;
	}

	public void setLastName(String name) {
		this.lastName = name;
	}

	public void setCustomField(String val) {
		this.customField = val;
	}

	public void setPin(int pinNumber) {
		this.pin = pinNumber;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Load the tagholder table. The unassigned index is read first, then the whole
	 * table in chunks of setSize records.
	 * 
	 * @throws Exception
	 */

	@Override
	public Vector<Tagholder> load(Connection sci, boolean refresh) throws Exception {
		if (refresh) { // if the refresh flag is set
			getEntries().clear();
			// build the command string
			String data = Tagholder.tagholderCommand + new HexString(unassignedIndex).padLeftHex(4)
					+ new HexString(unassignedIndex).padLeftHex(4);
			// The first request reads only index 1000 (start and end are both 1000). Only one
			// record is parsed from its answer.
			PortalFrame result = sci.sendFrame("99", data, this.getReadTimeout(), true);
			/*
			 * if the record is not zero length...
			 */
			if (result != null && result.getDataLength().getStatus().toInt() == 0 && result.getDataCopy().length() > 0) {
				int pointer = 0;

				// record length
				int charsPerSet = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 4), 16);

				// number of records
				@SuppressWarnings("unused")
				int numberOfSets = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 2), 16);

				// and the data.
				new Tagholder(result.getDataCopy().substring(pointer, pointer += charsPerSet));
			}
			/*
			 * and now the entire table. Calculate the endpoint based on setSize.
			 */

			for (int start = 0; start < (unassignedIndex + 1); start += setSize) {
				// The loop steps by setSize (2). Example: start
				// 998 reads 998..999, and start 1000 gives 1001, which is clamped to 1000. That
				// makes 501 requests in all.
				int endMarker = start + setSize - 1;
				// clamp to the last index.
				if (endMarker > unassignedIndex)
					endMarker = unassignedIndex;
				// build the command string
				data = Tagholder.tagholderCommand + new HexString(start).padLeftHex(4)
						+ new HexString(endMarker).padLeftHex(4);
				result = sci.sendFrame("99", data, this.getReadTimeout(), true);

				/*
				 * if the record is not zero length...
				 */
				if (result != null && result.getDataLength().getStatus().toInt() == 0 && result.getDataCopy().length() > 0) {
					int pointer = 0;

					// record length
					int charsPerSet = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 4), 16);

					// number of records
					int numberOfSets = Integer.parseInt(result.getDataCopy().substring(pointer, pointer += 2), 16);

					// and the data.
					for (int offset = 0; offset < numberOfSets; ++offset) {
						getEntries().add(new Tagholder(result.getDataCopy().substring(pointer, pointer += charsPerSet)));
					}
				}
			}
		}
		return getEntries();
	}

	/**
	 * Returns the next free index. The entries are sorted first.
	 */

	@Override
	public int findFreeIndex(int max) {
		/*
		 * sort the entries.
		 */
		Collections.sort(getEntries(), new FirmwareBase());
		// The sort is done in place, so the entries list stays reordered after this call.
		return super.findFreeIndex(max);
	}

	/**
	 * Check whether a tag code is already in use. Returns 2 if another tagholder
	 * has it, 1 if the tagholder has it in another slot, else 0.
	 */

	public int findConflict(int tagholder, int index, String tagCode) {
		// set up the tag to check
		BigInteger tagCodeCheck = BigInteger.valueOf(Long.valueOf(tagCode));
		// tagCode is parsed as a decimal long. Non-numeric text, or a value above Long.MAX_VALUE,
		// throws NumberFormatException. Matching compares decimal strings, and the first match in
		// list order decides the result.
		for (int entry = 0; entry < getEntries().size(); ++entry) {
			// The unassigned record at index 1000 and tags with access group 0xFF are never
			// treated as conflicts.
			if (getEntries().get(entry).getIndex() != unassignedIndex) {
				for (int tagSlot = 0; tagSlot < 3; ++tagSlot) {
					// if the tag exists and is valid
					if (getEntries().get(entry).getTags()[tagSlot] != null && !getEntries().get(entry).getTags()[tagSlot].isInvalid() &&
					// and if the tag code is the one we look for.
							getEntries().get(entry).getTags()[tagSlot].getTagCode().toString()
									.equalsIgnoreCase(tagCodeCheck.toString())) {
						// it's another holder...
						if (tagholder != getEntries().get(entry).getIndex())
							return 2;
						// or it's another slot.
						if (index != tagSlot)
							return 1;
						// same holder and slot.
						return 0;
					}
				}
			}
		}
		// No match returns 0, the same result as a match in the caller's own holder and slot.
		return 0;
	}

	/**
	 * Writes all the tagholders to the firmware.
	 * 
	 * @throws Exception
	 */

	@Override
	public void sendAll(Connection sci, boolean blRestore) throws Exception {
		store(sci, getEntries(), blRestore);
	}

	/**
	 * Store the given tagholders, in blocks of setSize records. Deleted tagholders
	 * are not sent.
	 */

	@Override
	public void store(Connection sci, Vector<Tagholder> tagholders, boolean blRestore) throws Exception {
		// Records go in blocks of setSize (2). Five records give blocks 0-1, 2-3 and 4. Deleted
		// records are left out, and the count byte counts only the ones sent. A block whose
		// records are all deleted is not sent. Deletions therefore reach the firmware only through
		// delete().
		int blockStart = 0;
		boolean blSendMessage = false;

		for (blockStart = 0; blockStart < tagholders.size(); blockStart += setSize) {
			int setCount = setSize;

			if (blockStart + setSize > tagholders.size()) {
				setCount = tagholders.size() - blockStart;
			}

			StringBuffer frameData = new StringBuffer();
			StringBuffer tempframeData = new StringBuffer();

			// Frame data: the write command as 4 hex digits, the record count as 2 hex digits,
			// then the records from toFrame().
			frameData.append(new HexString(writeCommand).padLeftHex(4));

			int setCountValid = 0;
			for (int offset = 0; offset < setCount; ++offset) {
				if ((blockStart + offset) <= (tagholders.size() - 1) && !tagholders.get(blockStart + offset).isDeleted()) {
					tempframeData.append(tagholders.get(blockStart + offset).toFrame());
					blSendMessage = true;
					setCountValid++;
				}
			}

			if (setCountValid > 0) {
				frameData.append(new HexString(setCountValid).padLeftHex(2));
				frameData.append(tempframeData);
			} else {
				// if our count is zero...no need to send....
				blSendMessage = false;
			}

			if (blSendMessage) {
				sci.sendFrame("87", frameData.toString(), this.getReadTimeout(), true);
			}
		}
	}

	/**
	 * A tag of a tagholder.
	 */

	public class Tag {
		private BigInteger tagCode;
		private int accessGroup;
		private long startDate;
		private long expiryDate;
		private int suspendState;

		/**
		 * build it up from the string that represents the tag.
		 */

		public Tag(String data) {
			// Layout: tag code 16 hex digits (parsed as an unsigned 64-bit value), access group 2,
			// start date 8, expiry date 8, suspend state 2.
			if (data == null || data.length() != 36)
				throw new IllegalArgumentException("Invalid data for tag : " + data);
			int pointer = 0;
			// the tag code
			tagCode = new BigInteger(data.substring(pointer, pointer += 16), 16);
			// the tags access group number
			accessGroup = Integer.parseInt(data.substring(pointer, pointer += 2), 16);
			// the start date.
			startDate = Long.parseLong(data.substring(pointer, pointer += 8), 16);
			// and the expiry date.
			expiryDate = Long.parseLong(data.substring(pointer, pointer += 8), 16);
			// the suspend state.
			suspendState = Integer.parseInt(data.substring(pointer, pointer += 2), 16);
		}

		/**
		 * Build it up from a series of parsed data elements.
		 */

		public Tag(BigInteger tagCode, int accessGroup, long startDate, long expiryDate, boolean suspend) {
			this.tagCode = tagCode;
			this.accessGroup = accessGroup;
			this.startDate = startDate;
			this.expiryDate = expiryDate;
			/*
			 * we look how the tag is configured.
			 */
			if (suspend) {
				this.suspendState = 0x01;
			}

			if (!suspend) {
				this.suspendState = 0x00;
			}
		}

		public boolean isInvalid() {
			// Access group 0xFF marks the slot as not in use.
			return this.accessGroup == 0xFF;
		}

		/**
		 * Get the tag code from the holder.
		 */

		public BigInteger getTagCode() {
			return tagCode;
		}

		public int getAccessGroup() {
			return this.accessGroup;
		}

		public long getStartDate() {
			return this.startDate;
		}

		public long getExpiryDate() {
			return this.expiryDate;
		}

		public long getSuspendState() {
			return this.suspendState;
		}

		public void setSuspendState(int eBits) {
			this.suspendState = eBits;
		}

		public void clearTagCode() {
			this.tagCode = BigInteger.valueOf(0);
		}

		/**
		 * encode for frame. This is straightforward.
		 * 
		 * @throws IllegalArgumentException
		 */

		protected String encode() throws IllegalArgumentException {
			StringBuffer buffer = new StringBuffer();
			// Padded with leading zeros to 16 digits. Upper-casing is left to toFrame().
			String temp = this.tagCode.toString(16);
			while (temp.length() < 16)
				temp = "0" + temp;
			buffer.append(temp);
			buffer.append(HexString.fromDecimal(this.accessGroup).padLeft(2));
			buffer.append(HexString.fromDecimal(this.startDate).padLeft(8));
			buffer.append(HexString.fromDecimal(this.expiryDate).padLeft(8));
			buffer.append(HexString.fromDecimal(this.suspendState).padLeft(2));

			return buffer.toString();
		}

		/**
		 * encode as CSV fields, each followed by a comma.
		 * 
		 * @throws IllegalArgumentException
		 */

		protected String toCsvRow() throws IllegalArgumentException {
			StringBuffer buffer = new StringBuffer();
			// Every field, including the last, ends with a comma. toCsv() trims the final
			// character of each row.
			String temp = this.tagCode.toString(16).toUpperCase();
			while (temp.length() < 16)
				temp = "0" + temp;
			buffer.append(temp + ",");
			buffer.append(HexString.fromDecimal(this.accessGroup).padLeft(2) + ",");
			buffer.append(HexString.fromDecimal(this.startDate).padLeft(8) + ",");
			buffer.append(HexString.fromDecimal(this.expiryDate).padLeft(8) + ",");
			buffer.append(HexString.fromDecimal(this.suspendState).padLeft(2) + ",");

			return buffer.toString();

		}

	}

	@Override
	public void markDeleted() {
		// Level 255 is the deleted marker tested by isDeleted().
		this.setLevel(255);
	}
	
	@Override
	public String getTypeName() {
		return "tagholder";
	}



}
