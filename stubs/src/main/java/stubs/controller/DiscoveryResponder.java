package stubs.controller;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

import net.pridavo.portal.protocol.server.discovery.search.CrcHelper;

/**
 * Stand-in: the controller's UDP discovery service. It answers the search request "1\r" with its
 * key=value reply and command 8 ("8\r") with its application data, each built from the current
 * ControllerState and ending in "crc=XXXX\r" (CrcHelper.appendCrc, the discovery protocol's
 * CRC-16). Replies go to the request's source address and port.
 * <p>
 * It listens on its own address and, with SO_REUSEADDR, on the broadcast address at the same
 * port, so several stand-ins on this machine (each on its own loopback address, e.g. 127.0.0.1
 * and 127.0.0.2) all answer one search sent to 127.255.255.255, while a request sent to one
 * address reaches only that stand-in.
 */
public class DiscoveryResponder {

	private final ControllerState state;
	private DatagramSocket unicast;
	private DatagramSocket broadcast;

	public DiscoveryResponder(ControllerState state) {
		this.state = state;
	}

	/**
	 * Binds both sockets and starts answering.
	 *
	 * @param broadcastAddress the broadcast address to listen on too
	 * @param port the discovery port; 0 takes a free port
	 * @return the port listened on
	 */
	public int start(String broadcastAddress, int port) throws IOException {
		unicast = bind(new InetSocketAddress(state.getAddress(), port));
		broadcast = bind(new InetSocketAddress(broadcastAddress, unicast.getLocalPort()));
		serve(unicast);
		serve(broadcast);
		return unicast.getLocalPort();
	}

	public void close() {
		unicast.close();
		broadcast.close();
	}

	private static DatagramSocket bind(SocketAddress address) throws IOException {
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(address);
		return socket;
	}

	private void serve(DatagramSocket socket) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[512];
			while (!socket.isClosed()) {
				try {
					DatagramPacket request = new DatagramPacket(buffer, buffer.length);
					socket.receive(request);
					String reply = replyTo(new String(request.getData(), 0, request.getLength(), StandardCharsets.US_ASCII));
					if (reply != null) {
						byte[] data = reply.getBytes(StandardCharsets.US_ASCII);
						// Sent from the own address, whichever socket the request came in on.
						unicast.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
					}
				} catch (IOException e) {
					if (!socket.isClosed()) {
						System.err.println("Discovery: " + e.getMessage());
					}
				}
			}
		}, "discovery " + socket.getLocalSocketAddress());
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return the reply to a request, or null for a request this controller does not answer
	 */
	String replyTo(String request) {
		if (request.startsWith("1\r")) {
			return CrcHelper.appendCrc("1,hostname=" + state.getHostname() + ",macAddr=" + state.getMacAddress()
					+ ",ipAddr=" + state.getIpAddress() + ",netmask=" + state.getNetmask()
					+ ",gateway=" + state.getGateway() + ",ipStatic=" + (state.isDhcp() ? "0" : "1")
					+ ",nmStatic=1,gwStatic=1,productName=" + state.getProductName()
					+ ",version=" + state.getVersion() + ",deviceType=0,hostPortNo=" + state.getLinkPort()
					+ ",hostToContPort=" + state.getLinkPort() + ",productId=" + state.getProductId()
					+ ",webPortNo=" + state.getWebPort() + ",serialNo=" + state.getSerialNumber()
					+ ",dns1=" + state.getDns() + ",");
		}
		if (request.startsWith("8\r")) {
			return CrcHelper.appendCrc("8,HostPortNo=" + state.getLinkPort() + ",MaxTags=1000,SafeIP=0,GroupName="
					+ state.getGroupName() + ",TermToContPort=" + state.getTermToContPort() + ",");
		}
		return null;
	}
}
