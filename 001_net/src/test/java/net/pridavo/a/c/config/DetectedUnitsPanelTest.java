package net.pridavo.a.c.config;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.hex.HexString;

class DetectedUnitsPanelTest {

	@Test
	void aUnitInUpgradeIsDrawnWithItsStatusTextAndBackgroundColours() throws Exception {
		ProgramUnderTest.start();
		// The startup search keeps the application busy until it has ended
		long deadline = System.currentTimeMillis() + 10000;
		while (AppLauncher.isBusy() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		DetectedUnitsPanel panel = AppLauncher.getInjector().getInstance(DetectedUnitsPanel.class);
		TerminalDetail unit = new TerminalDetail(new SlaAddress("01010101"), 2, 0, 1, 5, 0, 0,
				new HexString("00A1B2D1"), 210, "", "", "", "SBus Reader", false);

		// The events of an upgrade of selected units, as the upgrade notifier hands them on
		AppLauncher.setFirmwareTask(AppLauncher.getPridavoMode());
		try {
			panel.onDeviceFinished(unit);
			panel.onDeviceProgress(unit, 0, 64);
			assertThat(panel.getTextColor(unit)).isEqualTo(Theme.getInfoForeground());
			assertThat(panel.getBackgroundColor(unit)).isEqualTo(Theme.getInfoBackground());

			panel.onUpgradeStatus(UpgradeListener.STATUS_FAILED, "Upgrade failed");
			assertThat(panel.getLabel(unit)).isEqualTo("Upgrade failed");
			assertThat(panel.getTextColor(unit)).isEqualTo(Theme.getErrorForeground());
			assertThat(panel.getBackgroundColor(unit)).isEqualTo(Theme.getErrorBackground());
		} finally {
			AppLauncher.setFirmwareTask(-1);
		}
	}
}
