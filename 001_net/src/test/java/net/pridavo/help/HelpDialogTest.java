/*
 * Opens the help dialog the way the Help menu does and checks that it shows the guide copied into
 * the working directory's misc folder. The dialog is modal, so openHelp is posted with
 * invokeLater, because a blocking call on the Swing thread would not return while the dialog is
 * open. The test thread instead polls the open windows for a showing HelpDialog, reads its
 * JEditorPane text, and disposes the dialog.
 */
package net.pridavo.help;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static net.pridavo.ProgramUnderTest.find;
import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;

class HelpDialogTest {

	@Test
	void helpShowsTheGuideFromTheWorkingDirectorysMiscFolder() throws Exception {
		ProgramUnderTest.start();
		// the README's run step: the guide in the working directory's misc/
		Files.copy(Paths.get(System.getProperty("basedir"), "001_net", "misc", "guide.html"),
				new File("misc", "guide.html").toPath(), REPLACE_EXISTING);

		// Help > Help: the dialog is modal and shows itself from its constructor
		SwingUtilities.invokeLater(() -> AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).openHelp());
		// Checks every 100 ms, at most 100 times, or about ten seconds in all; the assertion below
		// fails if no dialog ever showed.
		AtomicReference<HelpDialog> shown = new AtomicReference<>();
		for (int i = 0; i < 100 && shown.get() == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof HelpDialog && window.isShowing()) {
					shown.set((HelpDialog) window);
				}
			}
		}
		assertThat(shown.get()).isNotNull();
		try {
			JEditorPane pane = find(shown.get().getContentPane(), JEditorPane.class).get(0);
			assertThat(pane.getDocument().getText(0, pane.getDocument().getLength())).contains("Search for Devices");
		} finally {
			SwingUtilities.invokeAndWait(shown.get()::dispose);
		}
	}
}
