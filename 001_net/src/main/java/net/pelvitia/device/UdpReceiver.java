package net.pelvitia.device;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Listens on a local UDP port and hands each datagram to a data handler. One receiver runs per
 * local port; starting again on a port that already has one gives it the new handler and remote
 * address instead.
 */
public class UdpReceiver extends Thread
{
	private static final Map<Integer, UdpReceiver> receivers = new HashMap<Integer, UdpReceiver>();

	private final DatagramSocket socket;
	private volatile DataHandler handler;
	private volatile InetSocketAddress remote;

	private UdpReceiver( DatagramSocket socket, InetSocketAddress remote, DataHandler handler )
	{
		this.socket = socket;
		this.remote = remote;
		this.handler = handler;
		setName( "DeviceUdpReceiver_" + socket.getLocalPort() );
		setDaemon( true );
	}

	/**
	 * @param remote    only datagrams from this address are passed on; null passes all
	 * @param handler   receives the datagrams
	 * @param localPort the port to listen on
	 * @throws SocketException if the port cannot be bound
	 */
	public static synchronized void start( InetSocketAddress remote, DataHandler handler, int localPort ) throws SocketException
	{
		UdpReceiver receiver = receivers.get( localPort );
		if( receiver != null && !receiver.socket.isClosed() )
		{
			receiver.remote = remote;
			receiver.handler = handler;
			return;
		}
		receiver = new UdpReceiver( new DatagramSocket( localPort ), remote, handler );
		receivers.put( localPort, receiver );
		receiver.start();
	}

	@Override
	public void run()
	{
		byte[] buffer = new byte[65536];
		while( !socket.isClosed() )
		{
			try
			{
				DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
				socket.receive( packet );
				InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
				InetSocketAddress expected = remote;
				if( expected != null && !expected.getAddress().equals( from.getAddress() ) )
					continue;
				DataHandler h = handler;
				if( h != null )
					h.handleData( new ByteArrayInputStream( packet.getData(), 0, packet.getLength() ) );
			}
			catch( Exception e )
			{
				if( !socket.isClosed() )
					Logger.getLogger( getClass() ).warn( "UDP receive failed on port " + socket.getLocalPort() + ": " + e );
			}
		}
	}
}
