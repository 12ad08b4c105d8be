package net.pridavo.portal.protocol.server.discovery.search;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

/**
 * A single-use UDP worker: sends a request to each destination and collects the replies until it
 * is stopped.
 */
public interface DiscoveryListener {

	/**
	 * Binds the socket (a local port of zero or less binds any free port) and starts the worker.
	 */
	void startDiscovery(byte[] data, List<String> destinationAddress, int outgoingPort, int destinationPort,
			int timeout, int numExpectedReplies) throws SocketException, UnknownHostException;

	void requestStop();

	/** @return when the worker started listening */
	long getLastReplyTime();

	Vector<byte[]> getReplies() throws UnknownHostException;

	void sendPacket(DatagramPacket datagramPacket) throws IOException;

	void closeSocket() throws UnknownHostException;

	int getReplyCount();

	int getExpectedReplyCount();
}
