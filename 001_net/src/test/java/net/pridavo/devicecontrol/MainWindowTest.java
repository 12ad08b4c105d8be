/*
 * Launches the whole program and checks its main window, then opens a second window by hand with
 * no small taskbar icon. The first test reads the window back from the launcher's injector, where
 * ServiceDirectory and Credentials give the same instance. The second test builds a
 * ServiceDirectory itself and opens it on the Swing thread. Both tests touch state reached through
 * static AppLauncher and Theme methods (the injector, the tray icon, the busy flag and the small
 * icon), so each disposes its window in finally, and the second also puts back the icons it
 * changed.
 */
package net.pridavo.devicecontrol;

import static net.pridavo.ProgramUnderTest.find;
import static org.assertj.core.api.Assertions.assertThat;

import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import net.pridavo.a.c.discovery.DeviceSearchPanel;
import net.pridavo.a.c.discovery.table.DeviceTable;
import net.pridavo.devicecontrol.ui.banner.BannerPanel;
import net.pridavo.devicecontrol.ui.style.HighlightStyle;
import net.pridavo.portal.util.server.ui.components.RoundedTextField;
import net.pridavo.portal.util.server.ui.components.TabButton;
import net.pridavo.ui.ConfigurationPanel;

class MainWindowTest {

	@Test
	void launchShowsTheMainWindowWithItsPanelsAfterTheStartupSearch() throws Exception {
		ProgramUnderTest.searchNowhere();
		// A test class before this one may have started the program too: its startup search, still
		// queued on the Swing thread, keeps the application busy, which refuses a new search
		SwingUtilities.invokeAndWait(() -> { });

		AppLauncher.launch();

		ServiceDirectory window = AppLauncher.getInjector().getInstance(ServiceDirectory.class);
		try {
			assertThat(window.isVisible()).isTrue();
			assertThat(AppLauncher.getInjector().getInstance(Credentials.class)).isSameAs(window);
			assertThat(AppLauncher.getTrayIcon()).isNotNull();

			assertThat(find(window, BannerPanel.class)).hasSize(1);
			assertThat(find(window, DeviceTable.class)).hasSize(1);
			List<String> tabs = new ArrayList<String>();
			// Tab labels come from the HighlightStyle components inside the first
			// ConfigurationPanel, in the order find returns them, and containsExactly checks that
			// order.
			for (HighlightStyle tab : find(find(window, ConfigurationPanel.class).get(0), HighlightStyle.class)) {
				tabs.add(tab.getLabelText());
			}
			assertThat(tabs).containsExactly("Network", "Backup", "System Status", "Firmware Upgrade");

			// launch returns once the window is shown, after the startup search that ran before
			List<String> status = new ArrayList<String>();
			for (JLabel label : find(find(window, DeviceSearchPanel.class).get(0), JLabel.class)) {
				status.add(label.getText());
			}
			assertThat(status).contains("No devices found");
		} finally {
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}

	@Test
	void withoutASmallTaskbarIconTheWindowOpensWithNoTrayIconAndSearchesStillRun() throws Exception {
		ProgramUnderTest.start();
		// Waits for tasks already queued on the Swing thread, as the first test does, so a pending
		// startup search does not leave the application busy.
		SwingUtilities.invokeAndWait(() -> { });
		ImageIcon smallIcon = Theme.getSmallTaskbarIcon();
		TrayIcon trayIcon = AppLauncher.getTrayIcon();
		// With the small icon cleared, opening the window must create no tray icon; the saved icon
		// and tray icon go back in finally.
		Theme.setSmallTaskbarIcon(null);
		ServiceDirectory window = new ServiceDirectory();
		try {
			SwingUtilities.invokeAndWait(window::open);
			assertThat(window.isVisible()).isTrue();
			assertThat(AppLauncher.getTrayIcon()).isNull();

			DeviceSearchPanel searchPanel = find(window, DeviceSearchPanel.class).get(0);
			// Typing the address and clicking Search by IP in one Swing task makes the search
			// start with the field already filled.
			SwingUtilities.invokeAndWait(() -> {
				find(searchPanel, RoundedTextField.class).get(0).setText("127.0.0.1");
				for (TabButton button : find(searchPanel, TabButton.class)) {
					if (button.getLabelText().equals("Search by IP")) {
						button.doClick();
					}
				}
			});
			SwingUtilities.invokeAndWait(() -> { });
			// Polls isBusy every 50 ms for at most 10 seconds; a search that never ends stops the
			// loop at the deadline, and the assertion below then fails instead of hanging.
			long deadline = System.currentTimeMillis() + 10000;
			while (AppLauncher.isBusy() && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
			}
			assertThat(AppLauncher.isBusy()).isFalse();
		} finally {
			Theme.setSmallTaskbarIcon(smallIcon);
			AppLauncher.setTrayIcon(trayIcon);
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}
}
