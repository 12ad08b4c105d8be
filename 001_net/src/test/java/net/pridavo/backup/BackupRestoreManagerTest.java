package net.pridavo.backup;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.pridavo.ProgramUnderTest;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.portal.protocol.server.discovery.search.EthernetDeviceImpl;
import stubs.controller.AccessTables;
import stubs.controller.ControllerState;
import stubs.controller.LinkServer;

class BackupRestoreManagerTest {

	/**
	 * JUnit gives each test a fresh temporary folder.
	 */
	@TempDir
	Path dir;

	private final List<LinkServer> servers = new ArrayList<LinkServer>();
	/**
	 * Receives reported errors and warnings, and "auto-ID failed", so a test can expect none or an
	 * exact list.
	 */
	private final List<String> errors = new ArrayList<String>();
	private String userDir;

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramUnderTest.start();
	}

	@BeforeEach
	void automaticBackupsGoToTheTemporaryFolder() {
		// The old value is saved so the after-each step can put it back.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
	}

	@AfterEach
	void stop() throws Exception {
		System.setProperty("user.dir", userDir);
		for (LinkServer server : servers) {
			server.close();
		}
	}

	@Test
	void restoringABackupIntoAnotherControllerGivesItTheSameTables() throws Exception {
		EthernetDeviceImpl a = standIn("site-a.txt");
		EthernetDeviceImpl b = standIn("site-b.txt");
		// B is backed up before anything is restored, so the final comparison shows that the
		// restore changed it.
		String backupOfB = backup(b);

		// The firmware upgrade's flow: back up, then restore the file this manager wrote
		BackupRestoreManager manager = new BackupRestoreManager(listener(), comms(a), true, a);
		manager.performBackup();
		String backupOfA = Files.readString(dir.resolve("firmwareupgrade.bak"));
		// A's backup holds these records in 23 lines and differs from B's, so an unchanged B could
		// not pass the last check.
		assertThat(backupOfA).contains("#81\n", "#82\n", "#83\n", "#84\n", "#85\n", "#86\n", "#87\n", "#92\n")
				.hasLineCount(23).isNotEqualTo(backupOfB);

		// The same manager then restores into B; with no file given the dialog is not answered,
		// and the file this manager wrote is used.
		manager.setCommsManager(comms(b));
		restore(manager, null);

		assertThat(errors).isEmpty();
		assertThat(backup(b)).isEqualTo(backupOfA);
	}

	@Test
	void aTextFileIsRefusedAndLeavesTheControllerAsItWas() throws Exception {
		EthernetDeviceImpl b = standIn("site-b.txt");
		String before = backup(b);
		File text = dir.resolve("notes.txt").toFile();
		Files.writeString(text.toPath(), "Shopping list\nmilk\n");

		// A restore from a plain text file must report exactly "Restore not performed", and B's
		// tables must stay as they were.
		restore(new BackupRestoreManager(listener(), comms(b), false, b), text);

		assertThat(errors).containsExactly(AppLauncher.getLocalised("Restore not performed"));
		assertThat(backup(b)).isEqualTo(before);
	}

	private EthernetDeviceImpl standIn(String tables) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		options.put("password", "4321");
		ControllerState state = new ControllerState(options);
		LinkServer server = new LinkServer(state, options);
		server.setAccessCommands(new AccessTables(state, tables));
		servers.add(server);
		EthernetDeviceImpl device = new EthernetDeviceImpl();
		device.setHostIp("127.0.0.1");
		// Starting on port 0 returns the bound port, which becomes the device's host port.
		device.setHostPort(String.valueOf(server.start("127.0.0.1", 0)));
		return device;
	}

	private static CommsManager comms(EthernetDeviceImpl device) {
		return new CommsManager(device, "4321", 4000);
	}

	/**
	 * @return the content of an automatic backup of the device
	 */
	private String backup(EthernetDeviceImpl device) throws Exception {
		new BackupRestoreManager(listener(), comms(device), true, device).performBackup();
		return Files.readString(dir.resolve("firmwareupgrade.bak"));
	}

	/**
	 * Runs a restore, picking the file in the restore dialog when one is given, and ends the 90 s wait
	 * for the controller's reboot.
	 */
	private void restore(BackupRestoreManager manager, File file) throws Exception {
		// The restore runs on another thread because it waits in the dialog and in the reboot
		// sleep while this thread drives both.
		Thread worker = new Thread(manager::performRestore);
		worker.start();
		while (worker.isAlive()) {
			// The chooser is answered on the event thread, since it is a Swing component.
			JFileChooser chooser = file == null ? null : showingChooser();
			if (chooser != null) {
				SwingUtilities.invokeAndWait(() -> {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				});
			}
			// The top two frames show the worker sleeping inside rebootController; interrupting it
			// ends that wait.
			StackTraceElement[] stack = worker.getStackTrace();
			if (stack.length > 1 && stack[0].getMethodName().equals("sleep")
					&& stack[1].getMethodName().equals("rebootController")) {
				worker.interrupt();
			}
			// Joining for 100 ms makes each pass a short poll, so dialogs and the sleep are
			// checked again and again until the worker ends.
			worker.join(100);
		}
	}

	private static JFileChooser showingChooser() {
		// Returns the first showing window's first chooser, or null while none is open.
		for (Window window : Window.getWindows()) {
			List<JFileChooser> choosers = ProgramUnderTest.find(window, JFileChooser.class);
			if (window.isShowing() && !choosers.isEmpty()) {
				return choosers.get(0);
			}
		}
		return null;
	}

	private BackupListener listener() {
		return new BackupListener() {
			public void backupStarted() {}
			public void backupFinished() {}
			public void restoreStarted() {}
			public void restoreFinished() {}
			public void reportProgress(String message) {}
			public void reportError(String message) { errors.add(message); }
			public void reportWarning(String message) { errors.add(message); }
			public void autoIdStarted() {}
			public void autoIdCompleted() {}
			public void autoIdFailed() { errors.add("auto-ID failed"); }
			public void onSearchStart() {}
			public void onSearchFailed() {}
			public void onSearchComplete() {}
		};
	}
}
