/*
 * Feeds firmware upgrade events straight to the DetectedUnitsPanel taken from the running
 * program's injector, then checks the label and the colours the panel reports for a unit. Both
 * tests switch the application into the firmware task first and reset it afterwards, because the
 * panel's upgrade state depends on it. The program is started once for the class, and the setup
 * waits for its startup search to finish.
 */
package net.pridavo.a.c.config;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.hex.HexString;

class DetectedUnitsPanelTest {

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramUnderTest.start();
		// The startup search keeps the application busy until it has ended
		long deadline = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s; after the deadline the tests run even if the application still
		// reports busy.
		while (AppLauncher.isBusy() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
	}

	@Test
	void aUnitInUpgradeIsDrawnWithItsStatusTextAndBackgroundColours() throws Exception {
		DetectedUnitsPanel panel = AppLauncher.getInjector().getInstance(DetectedUnitsPanel.class);
		TerminalDetail unit = new TerminalDetail(new SlaAddress("01010101"), 2, 0, 1, 5, 0, 0,
				new HexString("00A1B2D1"), 210, "", "", "", "SBus Reader", false);

		// The events of an upgrade of selected units, as the upgrade notifier hands them on
		AppLauncher.setFirmwareTask(AppLauncher.getPridavoMode());
		// The finally resets the firmware task to -1 even when an assertion fails, so the upgrade
		// mode does not leak into other tests.
		try {
			// The unit is finished and then set to 0 of 64, so at that point it is drawn as in
			// progress with the info colours.
			panel.onDeviceFinished(unit);
			panel.onDeviceProgress(unit, 0, 64);
			assertThat(panel.getTextColor(unit)).isEqualTo(Theme.getInfoForeground());
			assertThat(panel.getBackgroundColor(unit)).isEqualTo(Theme.getInfoBackground());

			// A failed status is shown on the unit in progress: its label becomes the status
			// message and it takes the error colours.
			panel.onUpgradeStatus(UpgradeListener.STATUS_FAILED, "Upgrade failed");
			assertThat(panel.getLabel(unit)).isEqualTo("Upgrade failed");
			assertThat(panel.getTextColor(unit)).isEqualTo(Theme.getErrorForeground());
			assertThat(panel.getBackgroundColor(unit)).isEqualTo(Theme.getErrorBackground());
		} finally {
			AppLauncher.setFirmwareTask(-1);
		}
	}

	@Test
	void theNextUnitIsDrawnAsUpgradedWhenItsOneRowIsWritten() throws Exception {
		DetectedUnitsPanel panel = AppLauncher.getInjector().getInstance(DetectedUnitsPanel.class);
		TerminalDetail first = new TerminalDetail(new SlaAddress("01010101"), 2, 0, 1, 5, 0, 0,
				new HexString("00A1B2D1"), 210, "", "", "", "SBus Reader", false);
		// This unit differs from first only in the second argument and in the last digit of its
		// hex string.
		TerminalDetail next = new TerminalDetail(new SlaAddress("01010101"), 3, 0, 1, 5, 0, 0,
				new HexString("00A1B2D2"), 210, "", "", "", "SBus Reader", false);

		AppLauncher.setFirmwareTask(AppLauncher.getPridavoMode());
		try {
			// The first unit is written in full (64 of 64); then next gets a total of one row, and
			// writing that one row must draw it with the success background.
			panel.onDeviceProgress(first, 0, 64);
			panel.onProgress(64);
			panel.onDeviceProgress(next, 0, 1);
			panel.onProgress(1);
			assertThat(panel.getBackgroundColor(next)).isEqualTo(Theme.getSuccessBackground());
		} finally {
			AppLauncher.setFirmwareTask(-1);
		}
	}
}
