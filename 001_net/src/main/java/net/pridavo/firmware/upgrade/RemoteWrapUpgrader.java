/*
 * Writes firmware to a remote one page at a time through the RemoteUpgrader helpers. For each row
 * with content other than 0xFF it sets the page address, erases the page and writes the row,
 * advancing the shared pageIndex; rows that are all 0xFF are skipped without erasing. After the
 * last row it sends the reset command without waiting and polls the unit. A reply sets
 * resetReceived, which lets resetTarget later send its own reset.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.utility.SlaAddress;

/**
 * Upgrader for the REMOTE_WRAP_EW writer type
 */
public class RemoteWrapUpgrader extends RemoteUpgrader {
	private FirmwareImage data;

	protected RemoteWrapUpgrader(FirmwareCatalog cfg, String e0Param, int resetIntervalSecs) throws Exception {
		data = cfg.createReader();
		config = cfg;
		this.e0Param = e0Param;
		this.resetIntervalSecs = resetIntervalSecs;
	}

	@Override
	protected FirmwareImage getData() {
		return data;
	}

	@Override
	protected boolean writeFirmware(TerminalDetail unit) {
		try {
			SlaAddress SLA = unit.getAddress();
			pageIndex = 0;
			byte[] result = null;
			UpgradeNotifier.getInstance().notifyDeviceProgress(unit, 0, getData().getRowCount());
			// The loop is bounded by getRowCount, and progress is reported after every page,
			// skipped or written.
			while (pageIndex < getData().getRowCount()) {
				throttle();

				if (this.containsData(getData().getRow(pageIndex))) {
					if (this.setAddress(SLA, getData().getAddress(pageIndex)) == false) {
						// A failed address set gets exactly one retry, and the upgrade fails only
						// if both attempts fail.
						if (this.setAddress(SLA, getData().getAddress(pageIndex)) == false) {
							System.out.println("Failed to set address");
							return false;
						} else {
							// the second attempt succeeded
							System.err.println("ERROR SETTING ADDRESS " + getData().getAddress(pageIndex));
							System.err.println("RETRY OK");
						}
					}

					if (erasePage(SLA) == false) {
						System.out.println("Failed to erase page");
						return false;
					}

					// writeData returns 0 only on failure; -1 means the row was written or had
					// nothing to send.
					if (writeData(SLA) == 0) {
						System.out.println("Failed to write data");
						return false;
					}
				}
				pageIndex = pageIndex + 1;
				UpgradeNotifier.getInstance().notifyProgress(pageIndex);
			}

			// reset device
			{
				UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Resetting"));
				UpgradeComms.getInstance().sendPassThroughAsync(0, SLA, this.resetCommand, null, "F00");
				Thread.currentThread();
				// Pauses 500 ms after the reset command before the first poll.
				Thread.sleep(500);
				int numberOfTries = 0;

				// Up to ten polls: an empty reply or an IllegalArgumentException counts as an
				// attempt, and any other exception stops polling. In neither case does the write
				// fail.
				while (resetReceived == false && numberOfTries != 10) {
					try {
						result = UpgradeComms.getInstance().sendPassThrough(2000, 2, 3, SLA, this.pollCommand, null, "F00");
						if (result.length > 0) {
							// unit responded
							resetReceived = true;
							break;
						} else {
							numberOfTries = numberOfTries + 1;
							Thread.currentThread();
							Thread.sleep(100);
						}
					} catch (IllegalArgumentException oob) {
						System.out.println("No response");
						numberOfTries = numberOfTries + 1;
					} catch (Exception err) {
						log.error(err, err);
						break;
					}
				}
			}

		} catch (Exception err) {
			log.error(err, err);
			return false;
		}
		// Reports progress equal to the row count after the reset step, whether or not the unit
		// replied.
		UpgradeNotifier.getInstance().notifyProgress(getData().getRowCount());
		return true;
	}

}
