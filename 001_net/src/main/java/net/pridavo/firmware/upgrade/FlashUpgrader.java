/*
 * Writes a firmware image to a terminal with pass-through commands, starting at row 0. For each
 * pair of rows it sets the address and erases the page once, then writes both rows. It then finds
 * the row that holds the vector area at "FFDC", writes four of its bytes and then the following
 * row. Last, it resets the device and polls until it answers. Every failed step and every caught
 * exception returns false, and progress goes to UpgradeNotifier as pageIndex advances.
 */
package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.hex.HexString;

public class FlashUpgrader extends RemoteUpgrader {
	private FirmwareImage image;

	protected FlashUpgrader(FirmwareCatalog config, String cmd, int resetInterval)
	    throws Exception {
		// The image comes from the catalog's reader, and cmd is kept as e0Param.
		this.image = config.createReader();
		this.e0Param = cmd;
		this.config = config;
		this.resetIntervalSecs = resetInterval;
	}

	@Override protected FirmwareImage getData() {
		return image;
	}

	@Override protected boolean writeFirmware(TerminalDetail unit) {
		byte[] buffer;
		SlaAddress SLA = unit.getAddress();

		try {
			// pageIndex is reset so that each call starts again from the first row.
			pageIndex = 0;
			buffer = null;
			UpgradeNotifier.getInstance()
				.notifyDeviceProgress(unit, 0, getData().getRowCount());
			// Each pass erases once and writes two rows, so pageIndex rises by 2 per pass; with 6
			// rows the passes begin at 0, 2 and 4.
			while (pageIndex < getData().getRowCount()) {
				throttle();

				if (setAddress(SLA, getData().getAddress(pageIndex)) == false) {
					System.out.println("Failed to set address");
					return false;
				}
				if (erasePage(SLA) == false) {
					System.out.println("Failed to erase page");
					return false;
				}
				if (writeData(SLA) == 0) {
					System.out.println("Failed to write data");
					return false;
				}
				pageIndex++;
				UpgradeNotifier.getInstance().notifyProgress(pageIndex);
				if (writeData(SLA) == 0) {
					System.out.println("Failed to write data");
					return false;
				}
				pageIndex++;
				UpgradeNotifier.getInstance().notifyProgress(pageIndex);
			}

			System.out.println("Writing flash vectors...");
			// write the flash vectors from the last few bytes
			HexString vectorStart = new HexString("FFDC");

			// Integer division picks the row holding vectorStart; e.g. with row 0 at F000 and
			// 64-byte pages, (FFDC - F000) / 64 = 4060 / 64 = 63.
			pageIndex = ((vectorStart.toInt() - getData().getAddress(0).toInt()) / getData().getPageSize());

			if (setAddress(SLA, vectorStart) == false) {
				System.out.println("Failed to set address");
				return false;
			}

			if (erasePage(SLA) == false) {
				System.out.println("Failed to erase page");
				return false;
			}

			// assemble content
			byte[] msg = new byte[5];
			// The first byte gives the count of data bytes that follow, here 4.
			msg[0] = (byte) 0x04; // bytes to write
			byte[] data = getData().getRow(pageIndex);

			// The row must have at least 0x20 bytes; a shorter row throws
			// ArrayIndexOutOfBoundsException, and the outer catch turns that into false.
			for (int i = 0; i < 4; i++) {
				// copy one byte from the flash vector, location 0x1C
				msg[i + 1] = data[0x1C + i];
			}

			try {


				// send the vector bytes
				buffer = UpgradeComms.getInstance().sendPassThrough(2000, 2, 5, SLA, dataWriteCommand, msg, "F00");
				// Success needs a reply of exactly one byte that equals successCode.
				if (buffer.length != 1 || buffer[0] != successCode) {
					System.out.println("Failed to write flash vectors");
					return false;
				}
			}
			catch (Exception err) {
				log.error(err, err);
				System.out.println("Failed to write flash vectors");
				return false;
			}

			// Advances past the vector row so that writeData goes on with the following row.
			pageIndex++;
			if (writeData(SLA) == 0) {
				System.out.println("Failed to write flash vectors");
				return false;
			}

			// send reset signal
			UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Resetting"));
			UpgradeComms.getInstance().sendPassThroughAsync(0, SLA, resetCommand, null, "F00");
			// The reset is sent without waiting for a reply, so there is a pause before polling
			// starts.
			Thread.sleep(500);
			// poll until the device responds
			int numberOfTries = 0;
			// At most 10 counted tries. An empty reply sleeps 100 ms, IllegalArgumentException
			// counts a try without sleeping, and any other exception ends polling at once.
			while (!resetReceived && numberOfTries != 10) {
				try {
					buffer = UpgradeComms.getInstance().sendPassThrough(2000, 2, 3, SLA, pollCommand, null, "F00");
					if (buffer.length > 0) {
						resetReceived = true;
					}
					else {
						numberOfTries++;
						Thread.sleep(100);
					}
				}
				catch (IllegalArgumentException oob) {
					System.out.println("No response");
					numberOfTries++;
				}
				catch (Exception err) {
					log.error(err, err);
					break;
				}
			}
			if (!resetReceived) {
				return false;
			}

			UpgradeComms.getInstance().sendPassThroughAsync(0, SLA, null, null, "000");
		}
		catch (Exception err) {
			log.error(err, err);
			return false;
		}
		// Reports completion as the full row count, whatever the final pageIndex is.
		UpgradeNotifier.getInstance().notifyProgress(getData().getRowCount());
		return true;
	}
}
