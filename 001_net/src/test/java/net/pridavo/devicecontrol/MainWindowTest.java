package net.pridavo.devicecontrol;

import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Component;
import java.awt.Container;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.pridavo.a.c.discovery.DeviceSearchPanel;
import net.pridavo.a.c.discovery.table.DeviceTable;
import net.pridavo.devicecontrol.ui.banner.BannerPanel;
import net.pridavo.devicecontrol.ui.style.HighlightStyle;
import net.pridavo.ui.ConfigurationPanel;

class MainWindowTest {

	@Test
	void launchShowsTheMainWindowWithItsPanelsAfterTheStartupSearch() throws Exception {
		// The startup search goes to loopback only, to a port nothing answers on
		System.setProperty("portal.discovery.broadcast", "127.0.0.1");
		System.setProperty("portal.discovery.port", String.valueOf(freeUdpPort()));
		System.setProperty("portal.discovery.localport", String.valueOf(freeUdpPort()));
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

	private static int freeUdpPort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}
}
