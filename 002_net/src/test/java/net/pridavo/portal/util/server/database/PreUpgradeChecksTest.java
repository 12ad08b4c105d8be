/*
 * Runs the upgrade wizard's limits step and device step against the sample database that
 * SqlServerStubDriver creates in a temporary directory. logIn builds the database once, points the
 * driver at it through a system property and logs in through PreUpgradeDataModule before any test
 * runs. The limits test records the status and detail of each category by overriding updateStatus.
 * The device test passes rows read through PreUpgradeValidator to PreUpgradeDeviceThread and waits
 * for its processDevices callback.
 */
package net.pridavo.portal.util.server.database;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.licensing.oem.util.files.MultiDeviceFile;
import net.pridavo.portal.util.server.licensing.oem.util.nodes.DeviceNode;
import net.raldeto.tools.preupgradecheck.LoginDetails;
import net.raldeto.tools.preupgradecheck.PreUpgradeDataModule;
import net.raldeto.tools.preupgradecheck.PreUpgradeValidator;
import stubs.sqlserver.SqlServerStubDriver;

/**
 * The wizard's limits step and device step against the stand-in's sample data, in Demo Mode (no
 * licence here).
 */
class PreUpgradeChecksTest {

	/**
	 * The status values passed to updateStatus; only these two are checked.
	 */
	private static final int STATUS_OK = 2;
	private static final int STATUS_FAIL = 5;

	@TempDir
	static File dbDir;

	@BeforeAll
	static void logIn() throws Exception {
		SqlServerStubDriver.createDatabase(dbDir, "INCEDO", "sysdba", "Secret1");
		// The directory property is set before the login below, which connects through this
		// driver.
		System.setProperty(SqlServerStubDriver.DIR_PROPERTY, dbDir.getPath());
		UtilsServerSession.setSystemProduct(8);
		new PreUpgradeDataModule().initializeConnSettings(new LoginDetails("127.0.0.1", "INCEDO", "sysdba", "Secret1"));
	}

	@Test
	void limitsStepFlagsTheSiteAndTheHolderAboveTheirLimitsAndKeepsItsReport() throws Exception {
		Map<Integer, Integer> statuses = new HashMap<>();
		Map<Integer, String> details = new HashMap<>();
		// The overrides record each category's last status and detail and then call super, so the
		// dialog still behaves as usual. The nulls fill the constructor's remaining arguments.
		UtilDlgUpgradeCheck dlg = new UtilDlgUpgradeCheck(PreUpgradeValidator.getInstance(), false, null, null, null, null, null, null, null) {
			@Override
			public void updateStatus(int category, int status) {
				statuses.put(category, status);
				super.updateStatus(category, status);
			}

			@Override
			public void updateStatus(int category, int status, String detail) {
				statuses.put(category, status);
				details.put(category, detail);
				super.updateStatus(category, status, detail);
			}
		};
		try {
			dlg.testLimits();
		} finally {
			// Disposed in finally, so the dialog's owner window is closed even when testLimits
			// throws.
			dlg.getOwner().dispose();
		}

		// credential holders per site: Head Office holds 11 (limit 10), Warehouse 2
		assertThat(statuses.get(7)).isEqualTo(STATUS_FAIL);
		// The detail is the text the dialog shows after the category, in the form " (Found=n;
		// Limit=m)".
		assertThat(details.get(7)).isEqualTo(" (Found=11; Limit=10)");
		// expiry reasons per credential holder: one holder has 11, against the limit for expiry reasons
		assertThat(statuses.get(32)).isEqualTo(STATUS_FAIL);
		assertThat(details.get(32)).isEqualTo(" (Found=11; Limit=10)");
		// Category 8 is expected to pass on the same data.
		assertThat(statuses.get(8)).isEqualTo(STATUS_OK);
		// the report written during the step is still there for the request zip
		assertThat(new File(".").list()).anyMatch(name -> name.startsWith(LicenseFormInfo.PDF_LIMITS));
	}

	@Test
	void deviceStepChecksEachDeviceOfAKnownType() throws Exception {
		// The inner join keeps only addresses whose BIO_TYPE_ID has a row in BIO_TYPE; those rows
		// are what the device step works through.
		List<Object[]> rows = PreUpgradeValidator.getInstance().performQuery("SELECT BA.BIO_ADDRESS_ID, BA.BA_ADDRESS, BA.BA_SERIAL, BA.BA_ENABLED, BA.BA_IP, "
				+ "BA.BIO_TYPE_ID, BT.BIO_MAKE, BT.BIO_NAME, BA.BA_HASH FROM BIO_ADDRESS BA JOIN BIO_TYPE BT ON (BT.BIO_TYPE_ID = BA.BIO_TYPE_ID) ");
		CompletableFuture<List<List<DeviceNode>>> done = new CompletableFuture<>();
		// The static call registers the handler, rows and multi-device file. The thread started
		// next does the work, and its processDevices callback completes done with the licensed
		// list first and the failures second.
		PreUpgradeDeviceThread.processDevices(new PreUpgradeStepHandler() {
			public void showProcessingDeviceMsg(long totalCount, long index) {}
			public void addLicensedDevice(DeviceNode node, Integer bioAddressId) {}
			public void addUnLicensedDevice(DeviceNode node) {}
			public void onExit(boolean forced) {}
			public void processDevices(List<DeviceNode> failures, List<DeviceNode> licensed, MultiDeviceFile file, List<PreUpgradeDeviceInfo> pdfDevices) {
				done.complete(List.of(licensed, failures));
			}
		}, rows, new MultiDeviceFile());
		new PreUpgradeDeviceThread().start();

		// If the callback never arrives, the wait ends after 20 seconds with a TimeoutException,
		// which fails the test.
		List<List<DeviceNode>> result = done.get(20, TimeUnit.SECONDS);
		// Pandea devices are licensed without a hash; the others have no licence and no hash here
		assertThat(result.get(0)).extracting(DeviceNode::getId, DeviceNode::getProduct, DeviceNode::getIsLicensed)
				.containsExactly(tuple("IBR-0002", "Pridavo", "1"));
		assertThat(result.get(1)).extracting(DeviceNode::getId, DeviceNode::getProduct, DeviceNode::getName)
				.containsExactlyInAnyOrder(tuple("1234567", "Sagem", "SAGEM_MA100"), tuple("RB25F-0003", "HID", "HID_RB25F"));
		// each device carries this machine's UUID, read through wmic (the stand-in here)
		assertThat(result.get(1)).extracting(DeviceNode::getKey).allMatch(key -> key.matches("[0-9A-F]{8}(-[0-9A-F]{4}){3}-[0-9A-F]{12}"));
	}
}
