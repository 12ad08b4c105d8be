/*
 * Runs a full controller upgrade over a LinkServer on a loopback port and records the status
 * messages the program reports. StatusRecorder, registered with the shared UpgradeNotifier, turns
 * each onUpgradeStatus call into "status message" text and ignores every other event. The first
 * upgrade moves the controller from 2.30 to the catalog's 2.50, and a new TerminalScanner confirms
 * the new version. A second upgrade with that scanner must then report that nothing is needed. The
 * listener is removed and the server closed in finally.
 */
package net.pridavo.firmware.upgrade;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import stubs.controller.LinkServer;
import stubs.controller.LinkUnit;

class FirmwareUpgraderTest {

	/**
	 * The catalog of the test resources gives every product ctrl.hex, version 2.50. The statuses
	 * reach the listener before the upgrade returns (after which the program removes it).
	 */
	@Test
	void upgradesTheControllerOnceAndThenFindsNothingToDo() throws Exception {
		// The controller is product 177 at version 2.30, below the catalog's 2.50. The supplier
		// returns "12345", the same string later passed to linkUpgradesTo.
		LinkServer server = new LinkServer(LinkUnit.parse("177,3,2.30,00A1B2C3"),
				List.of(LinkUnit.parse("210,2,9.00,00A1B2D1,01")), () -> "12345", null);
		// Port 0 lets the system pick a free port, and start returns the port actually bound.
		int port = server.start("127.0.0.1", 0);
		List<String> statuses = new ArrayList<String>();
		UpgradeListener listener = new StatusRecorder(statuses);
		UpgradeNotifier.getInstance().addListener(listener);
		try {
			ProgramUnderTest.linkUpgradesTo(port, "12345");

			new FirmwareUpgrader(new TerminalScanner()).upgradeChannel(false);
			// containsSubsequence only requires these three in this order, with any other statuses
			// between them.
			assertThat(statuses).containsSubsequence("1 In upgrade mode", "1 Writing sectors", "2 Upgrade Complete");
			assertThat(statuses).doesNotContain("3 Upgrade failed", "3 Unit not detected");
			TerminalScanner rescan = new TerminalScanner();
			assertThat(rescan.getController().getVersionString()).isEqualTo("2.50");

			statuses.clear();
			new FirmwareUpgrader(rescan).upgradeChannel(false);
			assertThat(statuses).contains("2 Upgrade Not required").doesNotContain("2 Upgrade Complete");
		} finally {
			UpgradeNotifier.getInstance().removeListener(listener);
			server.close();
		}
	}

	private static class StatusRecorder implements UpgradeListener {
		private final List<String> statuses;

		StatusRecorder(List<String> statuses) {
			this.statuses = statuses;
		}

		@Override public void onUpgradeStatus(int status, String message) { statuses.add(status + " " + message); }
		@Override public void onPortStatus(int portStatus, String address, int port) { }
		@Override public void onControllerSearch() { }
		@Override public void onControllersFound(List<TerminalDetail> fvds) { }
		@Override public void onTerminalSearch() { }
		@Override public void onTerminalsFound(List<TerminalDetail> fvds) { }
		@Override public void onProgress(int val) { }
		@Override public void onDeviceProgress(TerminalDetail fvd, int val, int max) { }
		@Override public void onDeviceFinished(TerminalDetail fvd) { }
	}
}
