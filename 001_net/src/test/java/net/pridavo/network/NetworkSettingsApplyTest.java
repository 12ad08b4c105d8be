/*
 * Drives the Network tab from end to end. A DiscoveryResponder and a LinkServer share one
 * ControllerState on loopback, and the session finds and selects the device. The panel's fields
 * are edited and Apply is clicked, then a second search and a connection must show the saved
 * values. The program starts once for the whole class. The second test needs no network and gives
 * the panel devices directly.
 */
package net.pridavo.network;

import static net.pridavo.ProgramUnderTest.find;
import static org.assertj.core.api.Assertions.assertThat;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.pridavo.ProgramUnderTest;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.portal.protocol.server.access.Controller;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.discovery.search.EthernetDeviceImpl;
import net.pridavo.portal.util.server.ui.components.TabButton;
import stubs.controller.AccessTables;
import stubs.controller.ControllerState;
import stubs.controller.DiscoveryResponder;
import stubs.controller.LinkServer;

class NetworkSettingsApplyTest {

	/**
	 * Set only by startStandIn and null in a test that never calls it, which is why stopStandIn
	 * checks both before closing.
	 */
	private DiscoveryResponder responder;
	private LinkServer link;

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramUnderTest.start();
	}

	@AfterEach
	void stopStandIn() throws Exception {
		if (responder != null) {
			responder.close();
		}
		if (link != null) {
			link.close();
		}
	}

	@Test
	void applyOnTheNetworkTabWritesTheControllerRecordAndTheNextSearchShowsIt() throws Exception {
		startStandIn();
		Credentials.ControllerSession session = session();
		DiscoveredDevice device = search(session);
		SwingUtilities.invokeAndWait(() -> session.selectDevice(device));

		NetworkSettingsPanel panel = AppLauncher.getInjector().getInstance(NetworkSettingsPanel.class);
		List<JTextField> fields = find(panel, JTextField.class); // IP, mask, gateway, port, DNS
		assertThat(fields.get(2).getText()).isEqualTo("127.0.0.1");
		SwingUtilities.invokeAndWait(() -> {
			fields.get(1).setText("255.255.0.0");
			fields.get(2).setText("127.0.0.254");
			// the field groups thousands, as it shows them: "8,080"
			((JFormattedTextField) fields.get(3)).setValue(8080);
			// as typing does, the key's release marks the form changed and enables Apply
			panel.keyReleased(new KeyEvent(fields.get(2), KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_4, '4'));
			// The edits and the click run in one Swing task, so Apply sees the new texts and the
			// enabled state together.
			applyButton(panel).doClick();
		});

		// The save runs on its own thread and ends with the outcome's message box
		JDialog message = waitForMessage();
		assertThat(find(message, JLabel.class)).extracting(JLabel::getText)
				.contains(AppLauncher.getLocalised("Save Completed. Unit is being reset"));
		SwingUtilities.invokeAndWait(message::dispose);
		// The save thread is found by name and joined for at most 5 seconds, so the next search
		// runs after the write, unless the join times out.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("SaveNetworkSettings")) {
				thread.join(5000);
			}
		}

		DiscoveredDevice found = search(session);
		assertThat(found.getGateway()).isEqualTo("127.0.0.254");
		SwingUtilities.invokeAndWait(() -> session.selectDevice(found));
		// connect must succeed before getControllerData reads the record over the link, and
		// disconnect runs even if an assertion fails.
		assertThat(session.connect()).isTrue();
		try {
			Controller record = session.getControllerData();
			assertThat(record.getGateway()).isEqualTo("127.0.0.254");
			assertThat(record.getNetmask()).isEqualTo("255.255.0.0");
			assertThat(record.getWebPort()).isEqualTo(8080);
		} finally {
			session.disconnect();
		}
	}

	@Test
	void anAddressTheFieldRefusesGoesBackToTheShownControllersOwn() throws Exception {
		NetworkSettingsPanel panel = AppLauncher.getInjector().getInstance(NetworkSettingsPanel.class);
		JFormattedTextField gateway = find(panel, JFormattedTextField.class).get(2);
		SwingUtilities.invokeAndWait(() -> {
			// Showing a second device must leave the field holding that device's gateway, not the
			// first one's.
			panel.showDevice(device("127.0.0.254"));
			panel.showDevice(device("127.0.0.1"));
		});
		// what the field goes back to when it loses the focus with an address it refuses
		assertThat(gateway.getValue()).isEqualTo("127.0.0.1");
	}

	private static DiscoveredDevice device(String gateway) {
		EthernetDeviceImpl device = new EthernetDeviceImpl();
		device.setGateway(gateway);
		return device;
	}

	private void startStandIn() throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		options.put("address", "127.0.0.1");
		options.put("discovery-port", "0");
		options.put("link-port", String.valueOf(freeTcpPort()));
		options.put("dns", "127.0.0.53");
		ControllerState state = new ControllerState(options);
		responder = new DiscoveryResponder(state);
		int discoveryPort = responder.start("127.255.255.255", 0);
		link = new LinkServer(state, options);
		link.setAccessCommands(new AccessTables(state, "site-a.txt"));
		link.start("127.0.0.1", state.getLinkPort());
		System.setProperty("portal.discovery.broadcast", "127.0.0.1");
		System.setProperty("portal.discovery.port", String.valueOf(discoveryPort));
		System.setProperty("portal.discovery.localport", "0");
	}

	private static Credentials.ControllerSession session() {
		return AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class);
	}

	private static DiscoveredDevice search(Credentials.ControllerSession session) throws Exception {
		List<DiscoveredDevice> found = new ArrayList<DiscoveredDevice>();
		// The hasSize check holds only if the callback filled the list before invokeAndWait
		// returned.
		SwingUtilities.invokeAndWait(() -> session.discoverDevices(found::addAll));
		assertThat(found).hasSize(1);
		return found.get(0);
	}

	private static TabButton applyButton(NetworkSettingsPanel panel) {
		for (TabButton button : find(panel, TabButton.class)) {
			// Matching against the localised text finds the button in whatever language
			// getLocalised returns.
			if (button.getLabelText().equals(AppLauncher.getLocalised("Apply"))) {
				return button;
			}
		}
		throw new AssertionError("No Apply button");
	}

	private static JDialog waitForMessage() throws InterruptedException {
		// Returns the first showing JDialog of any kind, checking every 50 ms for at most 10
		// seconds.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No message shown");
	}

	private static int freeTcpPort() throws Exception {
		// Port 0 makes the system choose a free TCP port, and closing the socket on return leaves
		// that port free for the LinkServer.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
