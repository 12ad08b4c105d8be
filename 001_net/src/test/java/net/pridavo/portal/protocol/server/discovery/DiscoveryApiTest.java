/*
 * Runs a network search through the DiscoveryHandler that ServiceModule's injector builds, against
 * a DiscoveryResponder on a free loopback UDP port, and checks each field the device reports.
 * System properties tell discovery where to send and which local port to bind. They are cleared in
 * finally, with the responder closed, so they do not reach later tests in the same JVM.
 */
package net.pridavo.portal.protocol.server.discovery;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.inject.Guice;

import net.pridavo.injection.ServiceModule;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryHandler;
import stubs.controller.ControllerState;
import stubs.controller.DiscoveryResponder;

class DiscoveryApiTest {

	@Test
	void searchFindsTheStandInControllerWithItsFields() throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		values.put("address", "127.0.0.1");
		values.put("mac", "00-1A-2B-3C-4D-01");
		values.put("product", "APLITE-2D");
		values.put("serial", "100001");
		values.put("gateway", "127.0.0.254");
		values.put("link-port", "23001");
		DiscoveryResponder standIn = new DiscoveryResponder(new ControllerState(values));
		// Port 0 lets the responder bind a free port, and start returns it for
		// portal.discovery.port.
		int port = standIn.start("127.255.255.255", 0);
		System.setProperty("portal.discovery.broadcast", "127.255.255.255");
		System.setProperty("portal.discovery.port", String.valueOf(port));
		System.setProperty("portal.discovery.localport", "0");
		try {
			// A new injector from ServiceModule is built here, with no program started, just for
			// this search.
			DiscoveryHandler discovery = Guice.createInjector(new ServiceModule()).getInstance(DiscoveryHandler.class);

			List<DiscoveredDevice> found = discovery.discoverDevicesOnNetwork(true, 1, Collections.<String>emptyList());

			assertThat(found).hasSize(1);
			DiscoveredDevice device = found.get(0);
			assertThat(device.getIpAddress()).isEqualTo("127.0.0.1");
			assertThat(device.getMacAddress()).isEqualTo("00-1A-2B-3C-4D-01");
			assertThat(device.getProductName()).isEqualTo("APLITE-2D");
			assertThat(device.getLabel()).isEqualTo("100001");
			assertThat(device.getNetmask()).isEqualTo("255.0.0.0");
			assertThat(device.getGateway()).isEqualTo("127.0.0.254");
			assertThat(device.getHostPort()).isEqualTo("23001");

			// Search by IP asks twice; the device, equal to itself by MAC, is listed once
			assertThat(discovery.discoverDevicesInRange("127.0.0.1", "127.0.0.1", true, Collections.<String>emptyList()))
					.extracting(DiscoveredDevice::getMacAddress).containsExactly("00-1A-2B-3C-4D-01");
		} finally {
			standIn.close();
			System.clearProperty("portal.discovery.broadcast");
			System.clearProperty("portal.discovery.port");
			System.clearProperty("portal.discovery.localport");
		}
	}
}
