package net.pridavo;

import java.awt.Component;
import java.awt.Container;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.firmware.upgrade.FirmwareUpgrader;
import net.pridavo.firmware.upgrade2.UpgradeComms;

/**
 * Test helper: starts the device tool on this machine as the tests need it, points its links at
 * stand-ins, and finds components in its windows.
 */
public final class ProgramUnderTest {

	private ProgramUnderTest() {
	}

	/**
	 * Points the startup search at loopback only, to a port nothing answers on.
	 */
	public static void searchNowhere() throws Exception {
		System.setProperty("portal.discovery.broadcast", "127.0.0.1");
		System.setProperty("portal.discovery.port", String.valueOf(freeUdpPort()));
		System.setProperty("portal.discovery.localport", String.valueOf(freeUdpPort()));
	}

	/**
	 * Starts the program, its startup search going nowhere, unless a test before has started it.
	 */
	public static void start() throws Exception {
		if (AppLauncher.getInjector() == null) {
			searchNowhere();
			AppLauncher.useCustomFontBranding();
		}
	}

	/**
	 * Points the firmware upgrade link at a stand-in link server on this machine.
	 */
	public static void linkUpgradesTo(int port, String password) {
		FirmwareUpgrader.initLocale(Locale.ENGLISH);
		UpgradeComms.commsDriver = UpgradeComms.tcpDriverClass;
		UpgradeComms.hostName = "127.0.0.1";
		UpgradeComms.hostPort = port;
		UpgradeComms.loginRequired = true;
		UpgradeComms.password = password;
	}

	/**
	 * @return the components of the type at any depth inside the container, in layout order
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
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

	private static int freeUdpPort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
