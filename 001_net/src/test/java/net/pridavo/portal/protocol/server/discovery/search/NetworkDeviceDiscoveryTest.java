/*
 * Tests NetworkDeviceDiscovery against a UDP socket on a free loopback port that plays the device.
 * A daemon thread answers each request: a request whose first byte is '1' gets searchReply, any
 * other gets applicationData, and a null reply sends nothing. searchWith sets those two fields
 * before each search, so one socket and one thread serve several searches in a row. Closing the
 * socket after each test makes receive throw, which ends the thread.
 */
package net.pridavo.portal.protocol.server.discovery.search;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.pridavo.injection.DiscoveryThreadProvider;

class NetworkDeviceDiscoveryTest {

	/**
	 * Search reply fields as name=value pairs, each ending in a comma; tests replace one value at
	 * a time to break one rule.
	 */
	private static final String FIELDS = "hostname=ctl,macAddr=00-1A-2B-3C-4D-01,ipAddr=127.0.0.1,netmask=255.0.0.0,"
			+ "gateway=127.0.0.254,ipStatic=0,productName=APLITE-2D,version=2.1,hostPortNo=10001,webPortNo=8080,"
			+ "productIssue=3,serialNo=555,dns1=ctl.local,";
	/**
	 * The command 8 reply, already sealed with its CRC; its HostPortNo and GroupName should
	 * replace or add to the search reply's values.
	 */
	private static final String APPLICATION_DATA = CrcHelper.appendCrc("8,HostPortNo=23000,MaxTags=1000,SafeIP=1,GroupName=North,TermToContPort=10002,");

	private DatagramSocket device;
	/**
	 * Volatile because the test thread writes these fields and the answering thread reads them.
	 */
	private volatile String searchReply;
	private volatile String applicationData;

	@BeforeEach
	void startDevice() throws Exception {
		device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		System.setProperty("portal.discovery.port", String.valueOf(device.getLocalPort()));
		System.setProperty("portal.discovery.localport", "0");
		// Answers the search with searchReply and command 8 with applicationData (nothing if null)
		Thread answering = new Thread(() -> {
			byte[] buffer = new byte[64];
			try {
				while (true) {
					DatagramPacket request = new DatagramPacket(buffer, buffer.length);
					device.receive(request);
					// Only the first byte of a request picks the reply, so the 64-byte buffer is
					// enough even if a request is cut short.
					String reply = buffer[0] == '1' ? searchReply : applicationData;
					if (reply != null) {
						byte[] data = reply.getBytes(StandardCharsets.US_ASCII);
						device.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
					}
				}
			} catch (Exception closed) {
				// the test is over
			}
		});
		answering.setDaemon(true);
		answering.start();
	}

	@AfterEach
	void closeDevice() {
		device.close();
		System.clearProperty("portal.discovery.port");
		System.clearProperty("portal.discovery.localport");
	}

	@Test
	void replyFieldsAndCommand8DataReachTheDevice() {
		DiscoveredDevice found = searchWith(CrcHelper.appendCrc("1," + FIELDS), APPLICATION_DATA).get(0);

		// ipAddr is the address shown and connected to; productIssue does not overwrite it
		assertThat(found.getIpAddress()).isEqualTo("127.0.0.1");
		assertThat(((EthernetDevice) found).getHostIp()).isEqualTo("127.0.0.1");
		assertThat(found.getMacAddress()).isEqualTo("00-1A-2B-3C-4D-01");
		assertThat(found.getLabel()).isEqualTo("555");
		assertThat(found.getAlias()).isEqualTo("ctl.local");
		assertThat(found.getIpMode()).isEqualTo("0");
		assertThat(found.getWebPort()).isEqualTo(8080);
		// command 8 replaces the host port of the search reply and adds the group
		assertThat(found.getHostPort()).isEqualTo("23000");
		assertThat(found.getGroupName()).isEqualTo("North");
	}

	@Test
	void repliesBreakingTheRulesAreDroppedButNoCommand8ReplyIsNot() {
		String sealed = CrcHelper.appendCrc("1," + FIELDS);
		// Changing ipStatic after sealing keeps the old CRC, so the reply fails verification and
		// no device is listed.
		assertThat(searchWith(sealed.replace("ipStatic=0", "ipStatic=1"), APPLICATION_DATA)).as("bad CRC").isEmpty();
		assertThat(searchWith(CrcHelper.appendCrc("1," + FIELDS.replace("00-1A-2B-3C-4D-01", "00-00-00-00-00-00")),
				APPLICATION_DATA)).as("zero MAC").isEmpty();
		assertThat(searchWith(CrcHelper.appendCrc("1," + FIELDS.replace("hostPortNo=10001", "hostPortNo=x")),
				APPLICATION_DATA)).as("host port not a number").isEmpty();

		// Without a command 8 answer the device is still listed and keeps the search reply's host
		// port.
		List<DiscoveredDevice> unanswered = searchWith(sealed, null);
		assertThat(unanswered).as("device that does not answer command 8").hasSize(1);
		assertThat(unanswered.get(0).getHostPort()).isEqualTo("10001");
	}

	/** Runs one search by address against the device. */
	private List<DiscoveredDevice> searchWith(String searchReply, String applicationData) {
		this.searchReply = searchReply;
		this.applicationData = applicationData;
		// Each call builds a new NetworkDeviceDiscovery and searches only the address 127.0.0.1.
		return new NetworkDeviceDiscovery(new DiscoveryThreadProvider())
				.discoverDevices(Collections.singletonList("127.0.0.1"), 0, 300);
	}
}
