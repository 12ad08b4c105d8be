/*
 * Flashes a firmware image by streaming its rows to the unit one after another, as one
 * implementation of the Upgrader upgrade sequence. The constructor reads the image from the
 * catalog and stores the e0Param and reset interval that the base class uses. performUpgrade sends
 * the raw command built from e0Param, polls until the unit reports upgrade mode, treats the
 * lock-status check as the erase step, then writes every row in order. Global upgrade, single-row
 * writes and row verification are not available and throw.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.protocol.server.frame.ProtocolFrame;
import net.pridavo.portal.util.hex.HexString;

/**
 * Upgrader which uses a binary image directly to flash
 */
public class BinaryUpgrader extends Upgrader {
	private FirmwareImage data;

	protected BinaryUpgrader() {
	}

	protected BinaryUpgrader(FirmwareCatalog cfg, String e0Param, int resetIntervalSecs) throws Exception {
		data = cfg.createReader();
		config = cfg;
		this.e0Param = e0Param;
		this.resetIntervalSecs = resetIntervalSecs;
	}

	@Override
	protected FirmwareImage getData() {
		return data;
	}

	/**
	 * Polls at most three times: a reply with bit 5 set returns true at once, a poll that throws
	 * IllegalArgumentException still counts as one attempt, and any other exception gives false.
	 */
	@Override
	protected boolean isInUpgradeMode(TerminalDetail unit) {
		boolean inUpgradeMode = false;
		int counter = 0;
		try {
			while (inUpgradeMode == false && counter != 3) {

				try {
					ProtocolFrame status = UpgradeComms.getInstance().sendPoll(500, 10, unit.getAddress());
					if (status.isBit5Set()) {
						return true;
					}
					Thread.sleep(100);
				} catch (IllegalArgumentException iae) {
					System.out.println("No response");
					counter = counter + 1;
					continue;
				}
				counter = counter + 1;
			}
		} catch (Exception err) {
			log.error(err, err);
			return false;

		}
		return false;
	}

	/**
	 * performUpgrade calls this once the unit is detected again; returning true without acting
	 * means that step only waits another resetIntervalSecs.
	 */
	@Override
	protected boolean resetAndWait(SlaAddress SLA) throws Exception {
		return true;
	}

	/**
	 * Writes one row with the same address argument that writeFirmware uses for every row.
	 */
	private ProtocolFrame writeRowCommand(SlaAddress SLA, int row) throws Exception {
		byte[] data = getData().getRow(row);
		ProtocolFrame status = UpgradeComms.getInstance().writeFlash(1000, 1, SLA, new HexString(0).padLeftHex(8), data);

		return status;
	}

	@Override
	protected byte[] readMemory(SlaAddress SLA) throws Exception {
		return UpgradeComms.getInstance().readStatusBytes(1000, 2, SLA);
	}

	/**
	 * performUpgrade stops and reports "Failed to erase" when this lock-status check returns
	 * false.
	 */
	@Override
	protected boolean eraseFlash(SlaAddress SLA) throws Exception {
		return UpgradeComms.getInstance().checkLockStatus(15000, 1, SLA);
	}

	@Override
	protected void sendUpgradeCommand(TerminalDetail unit) throws Exception {
		UpgradeComms.getInstance().sendRawCommand(1000, 10, e0Param, unit.getAddress());
	}

	@Override
	protected boolean isProductSupported(int producrID) {
		return false;
	}
	
	/**
	 * Writes rows from 0 upward until the image has no more rows; progress is reported with the
	 * row index before each write, against getRowCount as the total.
	 */
	@Override
	protected boolean writeFirmware(TerminalDetail unit) {
		int row = 0;

		try {
			UpgradeNotifier.getInstance().notifyDeviceProgress(unit, 0, getData().getRowCount());
			while (true) {
				// A null row ends the loop, so the image decides how many rows are sent.
				byte[] data = getData().getRow(row);
				if (data == null) {
					// finished writing all data
					break;
				}
				throttle();

				// The stop flag is checked between rows, so a requested stop takes effect only
				// after the current row has been written.
				if (this.stopRequested == true) {
					return false;
				}

				UpgradeNotifier.getInstance().notifyProgress(row);

				ProtocolFrame status = null;
				status = UpgradeComms.getInstance().writeFlash(2000, 2, unit.getAddress(), new HexString(0).padLeftHex(8), data);
				// Any status other than "20" ends the write, and performUpgrade then reports
				// "Failed to write file".
				if (!status.getStatusCode().equals("20")) {
					return false;
				}
				row = row + 1;
			}
		} catch (Exception err) {
			System.out.println("Upgrade failed");
			log.error(err, err);
			return false;
		}
		return true;
	}

	@Override
	protected void performGlobalUpgrade(SlaAddress SLA) throws Exception {
		throw new UnsupportedOperationException("Cannot perform global upgrade");
	}

	@Override
	public void writeRow(SlaAddress SLA, int row, byte[] data) throws Exception {
		throw new UnsupportedOperationException("Cannot perform global upgrade");
	}

	@Override
	protected boolean verifyRow(TerminalDetail unit, int row) {
		throw new UnsupportedOperationException("Cannot perform global upgrade");
	}
}
