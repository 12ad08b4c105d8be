/*
 * Base for remotes that are upgraded through pass-through messages, where each step sends a
 * one-byte command and counts a single-byte reply equal to successCode as success.
 * sendUpgradeCommand sends poll and then setup, and isInUpgradeMode confirms the mode by setting
 * the address of row 0. eraseFlash does nothing, so subclasses erase each page while writing it,
 * using setAddress, erasePage and writeData. Those subclasses share pageIndex, which selects the
 * row, and resetReceived, which decides whether resetTarget sends anything. Global upgrade,
 * single-row write and verify throw.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.hex.HexString;

/** Class that performs firmware upgrades for Portal remotes */
public abstract class RemoteUpgrader extends Upgrader {

	@Override
	protected boolean isProductSupported(int producrID) {
		return false;
	}
	
	@Override
	protected void performGlobalUpgrade(SlaAddress SLA) throws Exception {
		throw new UnsupportedOperationException("Cannot do global upgrade");
	}

	@Override
	protected void writeRow(SlaAddress SLA, int row, byte[] data) throws Exception {
		throw new UnsupportedOperationException("Cannot do global upgrade");
	}

	@Override
	protected boolean verifyRow(TerminalDetail unit, int row) {
		throw new UnsupportedOperationException("Cannot do global upgrade");
	}

	/** Buffer used to store status and retries etc */
	byte[] statusBuffer = new byte[3];

	/**
	 * Sent first by sendUpgradeCommand, and reused by subclasses to poll for a reply after a
	 * reset.
	 */
	protected final byte[] pollCommand = { (byte) 0x02 };
	protected final byte[] setupCommand = { (byte) 0x0E };

	/**
	 * Row that writeData sends; the subclass write loop sets and advances it.
	 */
	int pageIndex = 0;
	/**
	 * Only a subclass sets this, once the unit answers a poll after reset; until then resetTarget
	 * returns false.
	 */
	boolean resetReceived = false;

	/**
	 * Read flash status
	 * 
	 * @param SLA
	 * @return the status bytes read from the unit
	 */
	@Override
	protected byte[] readMemory(SlaAddress SLA) throws Exception {
		// A first status byte of 0 triggers one more read with other arguments, and that second
		// result replaces the first.
		statusBuffer = null;
		statusBuffer = UpgradeComms.getInstance().readStatusBytes(100, 20, SLA);
		if (statusBuffer[0] == 0) {
			// retry with a longer timeout
			statusBuffer = UpgradeComms.getInstance().readStatusBytes(1000, 2, SLA);
			System.out.println("Special jordan fix");
		}
		return statusBuffer;
	}

	/**
	 * Pads the hex text to four digits and sends it as high byte then low byte; for example "3C0"
	 * becomes "03C0", giving 0x03 and 0xC0. Text longer than four digits only uses its first four.
	 * Any exception gives false.
	 */
	protected boolean setAddress(SlaAddress SLA, HexString adrr) {
		try {
			byte[] address = new byte[2];
			String strAddress = adrr.toString();

			while (strAddress.length() < 4) {
				strAddress = "0" + strAddress;
			}

			address[0] = HexString.parseByte(strAddress.substring(0, 2));
			address[1] = HexString.parseByte(strAddress.substring(2, 4));

			// if this doesn't return 07 there is a problem
			byte[] result = UpgradeComms.getInstance().sendPassThrough(2000, 2, 5, SLA, this.setAddressCommand, address, "F00");
			// Anything other than exactly one byte equal to successCode counts as failure.
			if ((result.length != 1) || (result[0] != successCode)) {
				return false;
			}
		} catch (Exception err) {
			System.out.println("Failed to set address");
			log.error(err, err);
			return false;
		}
		return true;
	}

	/**
	 * Returns 0 on failure or when pageIndex has no row, and -1 on success or when the row is all
	 * 0xFF and nothing is sent; callers only test for 0.
	 */
	protected int writeData(SlaAddress SLA) {
		byte[] data = getData().getRow(pageIndex);
		if (data == null) {
			return 0;
		}
		byte[] msg = new byte[data.length + 1];
		// The message is a one-byte length prefix followed by the row bytes, so only the low eight
		// bits of the row length are sent.
		msg[0] = (byte) data.length;

		for (int i = 0; i < data.length; i++) {
			msg[i + 1] = data[i];

		}
		try {
			if (containsData(data) == false) {
				return -1;
			}
			// if this doesn't return 07 there is a problem
			byte[] result = UpgradeComms.getInstance().sendPassThrough(2000, 2, 5, SLA, this.dataWriteCommand, msg, "F00");
			if ((result.length != 1) || (result[0] != successCode)) {
				return 0;
			}
		} catch (Exception err) {
			System.out.println("Upgrade failed");
			log.error(err, err);
			return 0;
		}
		return -1;
	}

	public boolean erasePage(SlaAddress SLA) {
		try {
			byte[] result = UpgradeComms.getInstance().sendPassThrough(2000, 2, 5, SLA, this.eraseCommand, null, "F00");
			if ((result.length != 1) || (result[0] != successCode)) {
				return false;
			}
		} catch (Exception err) {
			System.out.println("Failed to erase page");
			log.error(err, err);
			return false;
		}
		return true;
	}

	/**
	 * Throws for product IDs 31–34, 55–58 and 98–101, and returns true for every other product
	 * regardless of force or versions. For product 56 the exception reaches performUpgrade, which
	 * reports "No response".
	 */
	@Override
	public boolean isUpgradeRequired(TerminalDetail unit, boolean force) {
		boolean isPTRemote = false;
		if (unit.getProductId() >= 31 && unit.getProductId() <= 34) {
			isPTRemote = true;
		} else if (unit.getProductId() >= 55 && unit.getProductId() <= 58) {
			isPTRemote = true;
		} else if (unit.getProductId() >= 98 && unit.getProductId() <= 101) {
			isPTRemote = true;
		}
		if (isPTRemote) {
			throw new IllegalArgumentException("Unsupported unit " + unit.toString());
		}
		return true;
	}

	/**
	 * The replies to poll and setup are not checked; isInUpgradeMode decides whether the unit is
	 * ready.
	 */
	@Override
	protected void sendUpgradeCommand(TerminalDetail unit) throws Exception {
		// poll the unit
		UpgradeComms.getInstance().sendPassThrough(2000, 2, 5, unit.getAddress(), this.pollCommand, null, "F00");
		// set the unit up for upload
		UpgradeComms.getInstance().sendPassThrough(600, 1, 5, unit.getAddress(), this.setupCommand, null, "F00");
	}

	/**
	 * Probes up to 12 times and stops at the first non-empty reply. A probe that throws
	 * IllegalArgumentException counts as one attempt, and any other exception returns false.
	 */
	@Override
	protected boolean isInUpgradeMode(TerminalDetail unit) {
		int counter = 0;

		byte[] result = null;
		boolean success = false;

		while (counter < 12) {
			try {
				// The identify bytes go as the data argument with no command byte.
				result = UpgradeComms.getInstance().sendPassThrough(400, 1, 3, unit.getAddress(), null, this.identifyCommand, "F00");
				if (result.length > 0) {
					// the unit responded
					break;
				}
			} catch (IllegalArgumentException oob) {
				System.out.println("No response");
				counter = counter + 1;
				continue;
			} catch (Exception err) {
				log.error(err, err);
				return false;
			}
			// Keep retrying until we get a response from the unit
			counter = counter + 1;
		}

		// check that the unit is in upgrade mode by writing the set address command

		try {
			// This runs whether or not a probe got a reply, so success depends only on setting the
			// address of row 0.
			success = this.setAddress(unit.getAddress(), getData().getAddress(0));
		} catch (Exception err) {
			log.error(err, err);
		}
		return success;
	}

	@Override
	public boolean eraseFlash(SlaAddress SLA) throws Exception {
		// pages are erased one by one while writing
		return true;
	}

	/**
	 * performUpgrade calls this, and the base resetAndWait delegates to it, so it only sends the
	 * reset message after a subclass has seen the unit reply.
	 */
	@Override
	protected boolean resetTarget(SlaAddress SLA) throws Exception {
		if (resetReceived) {
			UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Resetting"));
			UpgradeComms.getInstance().sendPassThroughAsync(0, SLA, null, null, "000");
			return true;
		} else {
			return false;
		}

	}

	protected final byte[] identifyCommand = { (byte) 0xF7, (byte) 0x19, (byte) 0xC4, (byte) 0xD5 };

	protected final byte[] setAddressCommand = { (byte) 0x01 };

	protected final byte[] prepareCommand = { (byte) 0x02 };

	protected final byte[] eraseCommand = { (byte) 0x03 };

	protected final byte[] dataWriteCommand = { (byte) 0x04 };

	protected final byte[] resetCommand = { (byte) 0x05 };

	protected final byte[] verifyCommand = { (byte) 0x06 };

	/**
	 * Every pass-through reply checked in this class must be exactly this one byte.
	 */
	protected final byte successCode = (byte) 0x07;

	protected final byte retryCode = (byte) 0x08;

}
