/*
 * Upgrades a terminal row by row with UpgradeComms.writeFlash. It supplies the Upgrader hooks for
 * checking upgrade mode, erasing, reading status, writing and verifying rows. writeFirmware walks
 * getRow from row 0 until it returns null and skips rows for which containsData is false. Status
 * "20" or "22" moves to the next row, "60" is retried once, and any other status stops the
 * upgrade. verifyRow reads the status bytes and resends a row when they do not show success.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.protocol.server.frame.ProtocolFrame;
import net.pridavo.portal.util.hex.HexString;

public class RowUpgrader extends Upgrader {
	private FirmwareImage image;

	/**
	 * Every product id is accepted.
	 */
	@Override protected boolean isProductSupported(int productId) {
		return true;
	}

	protected RowUpgrader(FirmwareCatalog config, String cmd, int resetInterval)
	    throws Exception {
		this.image = config.createReader();
		this.config = config;
		this.e0Param = cmd;
		this.resetIntervalSecs = resetInterval;
	}

	@Override protected FirmwareImage getData() {
		return image;
	}

	@Override protected boolean isInUpgradeMode(TerminalDetail unit) {
		boolean inUpgradeMode = false;
		int counter = 0;

		try {
			// At most 3 polls; a status frame with bit 5 set returns true at once.
			// IllegalArgumentException counts a try without sleeping, and any other exception
			// reaches the outer catch and gives false.
			while (inUpgradeMode == false && counter != 3) {
				try {
					ProtocolFrame status =
					    UpgradeComms.getInstance().sendPoll(500, 10, unit.getAddress());

					if (status.isBit5Set()) {
						return true;
					}
					Thread.sleep(100);
					counter++;
				}
				catch (IllegalArgumentException oob) {
					System.out.println("No response");
					counter++;
				}
			}
		}
		catch (Exception err) {
			log.error(err, err);
			return false;
		}
		return false;
	}

	/**
	 * Write an existing row from the firmware image again.
	 * @param SLA The address of the terminal to write to.
	 * @param row The row within the firmware, as an integer index.
	 * @return The status frame returned by the terminal.
	 * @throws Exception
	 */
	private ProtocolFrame resendRow(SlaAddress SLA, int row) throws Exception {
		byte[] data = getData().getRow(row);
		// Unlike writeFlash in writeFirmware, this call passes no ignoreDataLengthError flag and
		// uses one 1000 ms attempt; the address is padded to 8 hex digits.
		ProtocolFrame status =
		    UpgradeComms.getInstance().writeFlash(1000, 1, SLA, new HexString(getData()
		        .getAddress(row).padLeftHex(8)), data);
		return status;
	}

	@Override protected byte[] readMemory(SlaAddress SLA) throws Exception {
		return UpgradeComms.getInstance().readStatusBytes(1000, 2, SLA);
	}

	// checks the lock status, then sectors 0 to 6
	@Override protected boolean eraseFlash(SlaAddress SLA) throws Exception {
		// Sectors are erased only when the lock check returns false; otherwise this returns true
		// without erasing. The loop sends 7 sector commands (0 through 6) and stops with false at
		// the first that fails.
		if (!UpgradeComms.getInstance().checkLockStatus(15000, 1, SLA)) {
			for (int bitIndex = 0; bitIndex <= 6; bitIndex++) {
				if (!UpgradeComms.getInstance().sendSectorCommand(2000, 5, bitIndex, SLA))
					return false;
			}
		}
		return true;
	}

	@Override protected void sendUpgradeCommand(TerminalDetail unit)
	    throws Exception {
		// Sends e0Param, closes the shared comms, then waits 10 s for product 141 and 3 s for
		// others before the next step runs.
		UpgradeComms.getInstance().sendRawCommand(1000, 10, e0Param, unit.getAddress());
		UpgradeComms.close();
		if (unit.getProductId() == 141) {
			Thread.sleep(10000);
		}
		else {
			Thread.sleep(3000);
		}
	}

	@Override protected boolean writeFirmware(TerminalDetail unit) {
		SlaAddress SLA = unit.getAddress();
		byte[] data = new byte[getData().getPageSize()];
		int row = 0;
		ProtocolFrame status;
		boolean ignoreDataLengthError;
		int retriesForRow = 0;
		try {
			UpgradeNotifier.getInstance()
			    .notifyDeviceProgress(unit, 0, getData().getRowCount());
			// The loop ends only when getRow returns null, that is, once row passes the last
			// index.
			while ((data = getData().getRow(row)) != null) {
				// A stop request is checked before each row, so a row already written is not
				// undone.
				if (stopRequested) {
					return (false);
				}
				// A row with no data is skipped without a write, but its progress is still
				// reported and its retry count is reset.
				if (!containsData(data)) {
					row++;
					retriesForRow = 0;
					UpgradeNotifier.getInstance().notifyProgress(row);
					continue;
				}
				throttle();

				UpgradeNotifier.getInstance().notifyProgress(row);

				ignoreDataLengthError = false;

				// products 139 and 155 ignore data length errors
				if (unit.getProductId() == 139 || unit.getProductId() == 155) {
					ignoreDataLengthError = true;
				}
				status =
				    UpgradeComms.getInstance().writeFlash(3000, 2, SLA, new HexString(getData().getAddress(row).padLeftHex(8)), data,
				        ignoreDataLengthError);

				// Example: for one row, "60" then "20" moves on and resets the count; "60" twice
				// makes retriesForRow 2 and returns false.
				if (status.getStatusCode().equals("20") || status.getStatusCode().equals("22")) {
					row++;
					retriesForRow = 0;
				}
				else if (status.getStatusCode().equals("60")) {
					// Rather than fail right here, give it
					// another try
					retriesForRow++;
					if (retriesForRow > 1) {
						log.error("DEBUG : repeated bad status for writeData" + status);
						return false;
					}
				}
				else {
					log.error("DEBUG : bad status for writeData" + status);
					return false;
				}
			}
		}
		catch (Exception err) {
			System.out.println("Upgrade failed");
			log.error(err, err);
			return false;
		}
		return true;
	}

	@Override protected void performGlobalUpgrade(SlaAddress SLA)
	    throws Exception {
		UpgradeComms.getInstance().requestLockStatus(SLA);
	}

	@Override protected void writeRow(SlaAddress SLA, int row, byte[] data)
	    throws Exception {
			// Unlike writeFlash, this passes the row address without padding it to 8 hex digits.
			UpgradeComms.getInstance().writeFlashBlock(SLA, new HexString(getData().getAddress(row)), data);
	}

	/**
	 * Returns true when the status bytes start with 0x20 and the third byte is 0. Otherwise it
	 * resends the row, and the result is bit 5 of the reply. A status array shorter than three
	 * bytes throws, and the outer catch turns that into false.
	 */
	@Override protected boolean verifyRow(TerminalDetail unit, int row) {
		try {
			byte[] temp = readMemory(unit.getAddress());
			if (temp[0] == 0x20) {
				if (temp[2] != 0) {
					try {
						ProtocolFrame status = resendRow(unit.getAddress(), row);
						if (!status.isBit5Set()) {
							return false;
						}
						return true;
					}
					catch (Exception err) {
					}
					return false;
				}
				return true;
			}
			try {
				ProtocolFrame status = resendRow(unit.getAddress(), row);
				if (!status.isBit5Set()) {
					return false;
				}
				return true;
			}
			catch (Exception err) {
			}
			return false;
		}
		catch (Exception err) {
			return false;
		}
	}
}
