package net.pridavo.firmware.upgrade;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.protocol.server.frame.ProtocolFrame;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Peforms the firmware upgrade based on certain process for the device type
 */
public abstract class Upgrader {
	protected Logger log = LoggerFactory.getLogger(getClass());

	/** Requuest to stop upgrade */
	protected volatile boolean stopRequested = false;

	/**
	 * Write firmware to the given device
	 * 
	 * @param unit the unit to write firmware to
	 * @return true if the firmware was written
	 */
	protected abstract boolean writeFirmware(TerminalDetail unit);

	/**
	 * @param SLA the SLA address of the unit to read from
	 * @return flash sections protection status
	 */
	protected abstract byte[] readMemory(SlaAddress SLA) throws Exception;

	/**
	 * Eras the flash
	 * 
	 * @param SLA
	 * @return
	 */
	protected abstract boolean eraseFlash(SlaAddress SLA) throws Exception;

	/**
	 * Send command to enable upgrade mode
	 * 
	 * @param unit
	 */
	protected abstract void sendUpgradeCommand(TerminalDetail unit) throws Exception;

	/** @return the firmware image being used */
	protected abstract FirmwareImage getData();

	/**
	 * @param unit
	 * @return
	 */
	protected abstract boolean isInUpgradeMode(TerminalDetail unit);

	/**
	 * Perform a global upgrade , i.e. all devices, regardless whether detected or not
	 * 
	 * @param SLA the SLA to write to, null for all
	 */
	protected abstract void performGlobalUpgrade(SlaAddress SLA) throws Exception;

	/**
	 * Write a single row
	 * 
	 * @param SLA
	 * @param row
	 * @param data
	 * @throws Exception
	 */
	protected abstract void writeRow(SlaAddress SLA, int row, byte[] data) throws Exception;

	/**
	 * Verify a single row
	 * 
	 * @param unit
	 * @param row
	 * @return
	 */
	protected abstract boolean verifyRow(TerminalDetail unit, int row);
	
	/**
	 * Check if the product is supported by the upgrader
	 * 
	 * @param producrID the product ID to check for
	 * @return true if supported, false otherwise
	 */
	protected abstract boolean isProductSupported(int producrID);

	/**
	 * Request the upgrade be aborted. The writer will finish the current row and then abort the upgrade
	 */
	public void requestStop() {
		this.stopRequested = true;
	}

	/** Time of the last throttle sleep */
	protected long lastResetTime = 0;
	/** Wait interval in milliseconds */
	protected int waitIntervalMs = 0;
	/** The time in ms to sleep */
	protected int sleepMs = 0;

	/**
	 * Sleep between operations when throttling is enabled
	 */
	protected void throttle() {
		// config must be set before the first call.
		if (!config.isEnabled()) {
			return;
		}
		// init reset wait limits
		if (waitIntervalMs == 0 || sleepMs == 0) {
			// do only once
			try {
				waitIntervalMs = 200; // How often we allow
				sleepMs = 250; // How long each reset interval
			} catch (Exception err) {
				log.error(err, err);
			}
		}
		// Sleeps 250 ms whenever more than 200 ms have passed since the last sleep began. Because
		// each sleep already lasts 250 ms, back-to-back calls sleep every time.
		if ((System.currentTimeMillis() - lastResetTime) > waitIntervalMs) {
			try {
				lastResetTime = System.currentTimeMillis();
				Thread.sleep(sleepMs);
			} catch (Exception err) {
			}
		}
	}

	/**
	 * @param data
	 * @return true if the given page of data contains data that needs to be written
	 */
	protected boolean containsData(byte[] data) {
		// A byte of -1 is 0xFF, which is read as erased flash. An all-0xFF page or an empty array
		// needs no write.
		for (int i = 0; i < data.length; i++) {
			if (data[i] != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Perform the upgrade
	 * 
	 * @param unit
	 * @param force true to ignore whether upgrade is required or not
	 * @return
	 */
	protected boolean performUpgrade(TerminalDetail unit, boolean force) {
		// Steps run in a fixed order: stop check, version check, upgrade-mode entry, erase, write,
		// exit, reset, wait, detection, second reset. Status level 1 marks progress, 2 marks
		// completion and 3 marks a failure. Also returns true when no upgrade is needed.
		UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localizeWith("Firmware upgrade requested for {0}", unit.getFixedAddress().toString()));
		boolean result = false;
		try {
			if (stopRequested == true) {
				UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Upgrade Stopped"));
				result = false;
			} else {
				// Check whether upgrade is required
				if (!this.isUpgradeRequired(unit, force)) {
					UpgradeNotifier.getInstance().notifyUpgradeStatus(2, FirmwareUpgrader.localize("Upgrade Not required"));
					result = true;
				} else {
					sendUpgradeCommand(unit);

					// check if in upgrade mode
					boolean inUpgradeMode = isInUpgradeMode(unit);
					if (inUpgradeMode) {
						UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("In upgrade mode"));
						if (stopRequested == true) {
							UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Upgrade Stopped"));
							result = false;
						} else {
							// Erase
							UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Erasing sectors"));
							if (eraseFlash(unit.getAddress()) != true) {
								UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Failed to erase"));
								result = false;
							} else {
								// Write
								UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localizeWith("Reading file {0}", getData().getFileName()));
								UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Writing sectors"));
								if (writeFirmware(unit) != true) {
									UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Failed to write file"));
									result = false;
								} else {
									// Exit and reset
									if (unit.getProductId() != 1 && unit.getProductId() != 176 && unit.getProductId() != 141) {
										// Products 1, 176 and 141 skip this enable command and the
										// 4 s pause.
										UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Exiting upgrade mode"));
										UpgradeComms.getInstance().sendEnable(1000, 1, unit.getAddress());
										Thread.sleep(4000);
									}

									boolean apLite = (unit.getProductId() == 177 && unit.getBootVersion() == 3);
									boolean ec3 = (unit.getProductId() == 150);
									// AP-Lite and EC3 units are not reset here
									if (!apLite && !ec3) {
										// A failed reset is reported but does not stop the
										// sequence or change the result.
										if (resetTarget(unit.getAddress()) != true) {
											UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Failed to reset"));
										}
									}
									// The wait length comes from the CSV reset column, in seconds.
									waitForReset();
								
									if (isUnitDetected(unit)) {
										// These products get only the first reset.
										if (unit.getProductId() == 141 || unit.getProductId() == 177 || unit.getProductId() == 210 || unit.getProductId() == 199 || unit.getProductId() == 215 || unit.getProductId() == 216) {
											// no second reset for these products
										} else {
											if (resetAndWait(unit.getAddress()) != true) {
												UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Failed to reset"));
											} else {
												waitForReset();
											}
										}
									} else {
										UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Unit not detected"));
									}

									// Completion and true are reported even when the unit was not
									// detected again or a reset failed.
									UpgradeNotifier.getInstance().notifyUpgradeStatus(2, FirmwareUpgrader.localize("Upgrade Complete"));
									result = true;
								}
							}
						}
					} else {
						UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Failed to enter upgrade mode"));
						result = false;
					}
				}
			}
			return result;
		} catch (IllegalArgumentException iae) {
			// Reported as no response. This also covers the product rejections thrown by
			// isUpgradeRequired.
			log.error(iae, iae);
			UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("No response"));

		} catch (Exception err) {
			log.error(err, err);
			UpgradeNotifier.getInstance().notifyUpgradeStatus(3, FirmwareUpgrader.localize("Upgrade failed"));
		}
		return false;
	}

	/**
	 * Reset the device
	 * 
	 * @return
	 * @throws Exception
	 */
	protected boolean resetAndWait(SlaAddress SLA) throws Exception {
		// Subclasses may override this. BinaryUpgrader returns true without sending anything.
		return resetTarget(SLA);
	}

	protected void waitForReset() {
		try {
			System.out.println("SLEEPING FOR " + this.resetIntervalSecs);
			// For example, a 30 s interval sleeps 30000 ms. An interrupt ends the wait early,
			// silently.
			Thread.sleep(this.resetIntervalSecs * 1000);

		} catch (Exception err) {
		}
	}

	/**
	 * Check if firmware upgrade is required. i.e is the file version more recent than installed version
	 * 
	 * @param firmware
	 * @param force    true to force ignore version checks
	 * @return
	 */
	public boolean isUpgradeRequired(TerminalDetail firmware, boolean force) {
		// force also skips the product 69 rejection.
		if (force) {
			return true;
		}

		if (firmware.getProductId() == 69) {
			throw new IllegalArgumentException("Product not supported : " + firmware.getProductId());
		}

		float unitFWVersion = 0;

		// Determine what firmware version should be to compare against loaded version
		unitFWVersion = firmware.getAppVersion();

		UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localizeWith("Hardware Version {0}", String.valueOf(unitFWVersion)));
		UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localizeWith("File Version {0}", String.valueOf(getData().getVersion())));

		// Skipped only when the file version is at or below the unit version, the unit does not
		// report 255.0, and the unit is not already in upgrade mode. For example, file 2.1 against
		// unit 2.3 is skipped, while a unit reporting 255.0 is always upgraded.
		if ((getData().getVersion() <= unitFWVersion) && (unitFWVersion != (float) 255.0) && !firmware.isUpgradeMode()) {
			UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Upgrade Not required"));
			return false;
		}
		return true;
	}

	/**
	 * Reset the target terminal by activating the reset packet
	 * 
	 * @param SLA the SLA of locator
	 * @return true if rest successfull
	 */
	protected boolean resetTarget(SlaAddress SLA) throws Exception {
		// A select is sent as the reset, and success is returned without checking any reply.
		UpgradeNotifier.getInstance().notifyUpgradeStatus(1, FirmwareUpgrader.localize("Resetting"));

		// reset the device using select
		UpgradeComms.getInstance().sendSelect(SLA);
		return true;
	}

	/**
	 * @param unit
	 * @return true if the given unit is detected
	 */
	protected boolean isUnitDetected(TerminalDetail unit) {
		// A null unit or address returns false.
		if (unit != null && unit.getAddress() != null) {
			int numberOfTries = 0;
			int maxRetries = 50;
			// Each attempt opens a fresh connection and closes it in finally. An attempt waits 1 s
			// and then pings with a 2 s timeout, so 50 tries can take about 150 s.
			UpgradeComms.close();
			if (unit.getProductId() == 177) {
				maxRetries = 35;
			}
			while (true) {
				try {
					if (numberOfTries == maxRetries) {
						break;
					}

					try {
						Thread.sleep(1000);
						UpgradeComms.getInstance();
					} catch (Exception err) {
						// A failure to open the connection counts toward maxRetries.
						numberOfTries = numberOfTries + 1;
						continue;
					}
					ProtocolFrame status = UpgradeComms.getInstance().sendPoll(2000, 1, unit.getAddress());
					numberOfTries = numberOfTries + 1;
					// A status value of 0 means the unit answered normally.
					if (status.getStatusValue() == 0) {
						return true;
					}

				} catch (IllegalArgumentException iae) {
					System.out.println("No response");
					numberOfTries = numberOfTries + 1;
				} catch (Exception err) {
					log.error(err, err);
					// Any error other than no response stops polling and returns false.
					break;
				} finally {
					UpgradeComms.close();
				}
			}
		}
		return false;
	}

	/** Firmware config to use */
	protected FirmwareCatalog config;

	protected String e0Param;
	/** seconds to wait for a unit to reset */
	protected int resetIntervalSecs;
}
