package net.pridavo.portal.protocol.server.access;

import java.util.Vector;

import net.pridavo.portal.protocol.server.access.connection.Connection;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.hex.HexString;

/**
 * Terminal table, read and written with command "84". A terminal whose fixed address is null or
 * parses to zero counts as deleted; markDeleted() does not change this.
 */
public class Terminal extends ImproxTable<Terminal> {

	/**
	 * A small helper class for terminals. The terminal table is read from index 1
	 * to maxIndex.
	 */

	/*
	 * This command is used to read/write the terminal table.
	 */
	private static final String terminalCommand = "84";

	// max table size.
	private static final int maxIndex = 32;

	// default chunksize. This is the number of terminals that may
	// be send in one message.
	private static final int chunkSize = 32;

	// command word for writing terminals.
	private static final int sendCommand = 0xE;

	private String fixedAddress;
	private int enabledFlag;
	private int terminalType;
	// reserved flag, read but not used.
	private int reservedFlag;

	// no argument constructor.
	public Terminal() {

	}

	/**
	 * Constructor for a terminal that is about to be written to the firmware.
	 */

	public Terminal(int tableIndexNumber, boolean enabledFlag,
			String fixedAddress, int terminalType) {
		// Index 0 is accepted here, although load() reads only indices 1 to maxIndex.
		if (tableIndexNumber < 0 || tableIndexNumber > Terminal.maxIndex)
			throw new IllegalArgumentException(
					"Invalid table index number : " + tableIndexNumber);
		// build up the object.
		this.enabledFlag = 0;
		if (enabledFlag)
			this.enabledFlag = 1;
		this.setIndex(tableIndexNumber);
		this.fixedAddress = fixedAddress;
		this.terminalType = terminalType;
	}

	@Override
	public void addFrame(String improxFrame) {
		getEntries().add(new Terminal(improxFrame));
	}

	/**
	 * Constructor with terminal data.
	 */

	public Terminal(String data) {
		// Layout, 14 chars: index 2 hex, reserved flag 1, enabled flag 1, fixed address 8 (kept as
		// text), terminal type 2. This constructor adds the entry to the list whether or not it is
		// deleted.
		int pointer = 0;
		// table index number
		this.setIndex(Integer.parseInt(data.substring(pointer, pointer += 2), 16));
		// reserved flag
		this.reservedFlag = Integer.parseInt(data.substring(pointer++, pointer), 16);
		// enabled flag
		this.enabledFlag = Integer.parseInt(data.substring(pointer++, pointer), 16);
		// fixed address
		this.fixedAddress = data.substring(pointer, pointer += 8);
		// terminal type
		this.terminalType = Integer.parseInt(data.substring(pointer, pointer += 2), 16);
		// and store this entry.
		getEntries().add(this);
	}

	/**
	 * Generate String for CSV save.
	 */

	@Override
	public StringBuilder toCsv() {
		StringBuilder csv = new StringBuilder();
		csv.append("#" + Terminal.terminalCommand + "\n");
		// Any exception ends the export and is rethrown, so a partial CSV is never returned.
		// Deleted terminals are not exported.
		try {
			for (int index = 0; index < getEntries().size(); ++index) {
				if (!getEntries().get(index).isDeleted()) {
					csv.append(HexString.fromDecimal(getEntries().get(index).getIndex()).padLeft(2) + ",");
					// unused but exported.
					csv.append(HexString.fromDecimal(0).padLeft(1) + ",");
					csv.append(HexString.fromDecimal(getEntries().get(index).isEnabled() ? 1 : 0).padLeft(1) + ",");
					csv.append(getEntries().get(index).getFixedAddress() + ",");
					csv.append(HexString.fromDecimal(getEntries().get(index).getTerminalType()).padLeft(2) + "\n");
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("CSV export failed for " + getTypeName(), e);
		}
		return csv;
	}

	@Override
	public boolean isDeleted() {
		// The address is parsed as hex. A non-hex address makes this method throw
		// NumberFormatException, and "00000000" counts as deleted.
		return this.fixedAddress == null || Long.parseLong(this.fixedAddress, 16) == 0;
	}

	/**
	 * This is pretty easy to construct.
	 * 
	 * @throws IllegalArgumentException
	 */

	@Override
	public StringBuffer toFrame() throws IllegalArgumentException {
		StringBuffer buffer = new StringBuffer();
		// just the index.
		buffer.append(HexString.fromDecimal(this.getIndex()).padLeft(2));
		// A deleted terminal is sent as the 2-digit index plus "1". For example, index 5 gives
		// "051".
		if (this.isDeleted()) {
			buffer.append("1");
			return buffer;
		}
		buffer.append("0");
		buffer.append(HexString.fromDecimal(this.enabledFlag).padLeft(1));
		// the fixed address.
		buffer.append(this.fixedAddress);
		// and the terminal type.
		buffer.append(HexString.fromDecimal(this.terminalType).padLeft(2));
		return buffer;
	}

	/**
	 * Find the terminal with the given fixed address.
	 */

	public Terminal findByAddress(String fixedAddress) {
		try {
			Vector<Terminal> terminals = getEntries();
			for (int index = 0; index < terminals.size(); ++index) {
				// getFixedAddress() never returns null, so searching for "00000000" also matches
				// terminals with a null address. The match is exact and case-sensitive.
				if (terminals.get(index).getFixedAddress().equals(fixedAddress))
					return terminals.get(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * To see if the terminal is enabled or not.
	 */

	public boolean isEnabled() {
		return this.enabledFlag == 1;
	}

	public String getFixedAddress() {
		if (this.fixedAddress != null)
			return this.fixedAddress;
		else
			return "00000000";
	}

	public void setFixedAddress(String fa) {
		this.fixedAddress = fa;
	}

	public int getTerminalType() {
		return this.terminalType;
	}

	public void setTerminalType(int type) {
		this.terminalType = type;
	}

	public void setEnabled(boolean flag) {
		if (flag) {
			this.enabledFlag = 1;
		} else {
			this.enabledFlag = 0;
		}
	}

	/**
	 * Load the terminal table, from index 1 to maxIndex in one request.
	 * 
	 * @throws Exception
	 */
	@Override
	public Vector<Terminal> load(Connection sci, boolean refresh) throws Exception {
		if (refresh) { // if the refresh flag is set
			getEntries().clear();
			// build the command string
			String data = Terminal.terminalCommand + new HexString(1).padLeftHex(4) + new HexString(Terminal.maxIndex).padLeftHex(4);
			// A single request covers indices 1 to 32.
			PortalFrame result = sci.sendFrame("99", data, this.getReadTimeout(), true);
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
					// A record that fails to parse is skipped, and the pointer has already
					// advanced past it.
					try {
						Terminal t = new Terminal(result.getDataCopy().substring(pointer, pointer += charsPerSet));
						if (!t.isDeleted())
							getEntries().add(t);
					} catch (Exception e) {

					}
				}
			}
		}
		return getEntries();
	}

	/**
	 * Sends all terminals.
	 * 
	 * @throws Exception
	 */

	@Override
	public void sendAll(Connection sci, boolean blRestore) throws Exception {
		store(sci, getEntries(), blRestore);
	}

	/**
	 * Store the terminals, in chunks of chunkSize terminals per message.
	 * 
	 * @throws Exception
	 */
	@Override
	public void store(Connection sci, Vector<Terminal> terminals, boolean blRestore) throws Exception {
		int blockStart = 0;
		boolean blSendMessage = false;

		// chunkSize equals maxIndex, so a full table goes in one message. Unlike tagholders,
		// deleted terminals are sent as delete frames and are included in the count. An empty list
		// sends nothing.
		for (blockStart = 0; blockStart < terminals.size(); blockStart += Terminal.chunkSize) {
			int setCount = Terminal.chunkSize;

			if (blockStart + Terminal.chunkSize > terminals.size()) {
				setCount = terminals.size() - blockStart;
			}

			StringBuffer frameData = new StringBuffer();
			frameData.append(new HexString(Terminal.sendCommand).padLeftHex(4));
			frameData.append(new HexString(setCount).padLeftHex(2));

			for (int offset = 0; offset < setCount; ++offset) {
				frameData.append(terminals.get(blockStart + offset).toFrame());
				blSendMessage = true;
			}

			if (blSendMessage) {
				sci.sendFrame("84", frameData.toString(), this.getReadTimeout(), true);
			}
		}
	}

	/**
	 * Does nothing. A terminal is deleted only by clearing its fixed address.
	 */
	@Override
	public void markDeleted() {
	}
	
	@Override
	public String getTypeName() {
		return "terminal";
	}


}
