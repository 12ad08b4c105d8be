package net.pridavo.portal.protocol.server.discovery.search;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.thread.MonitoredThread;

import org.apache.log4j.Logger;

/**
 * Single-use discovery. startDiscovery configures the thread, binds the socket and starts the
 * thread. execute sends the data once to each address, then collects replies until it is stopped.
 */
public class DiscoveryThread extends MonitoredThread implements DiscoveryListener {

    /** Log4j Logger, this is the location where all the output goes */
    protected static Logger log = LoggerFactory.getLogger(DiscoveryThread.class);

    /** The packet to broadcast */
    private byte[] sendData = null;

    /** Port to send to */
    private int destinationPort;

    /** The socket object to send/receive packets on */
    private DatagramSocket socket = null;

    /** The raw reply packets received so far */
    private Vector<byte[]> replyPackets = new Vector<byte[]>(50);

    /** The addresses the discovery packet is sent to */
    private List<String> destinationAddresses;

    private volatile boolean stopped = false;

    private long lastReplyTime = System.currentTimeMillis();

    /**
     * The maximum wait time for the thread, after exceeding this
     * the thread will close
     */
    private int timeout = -1;

    /**
     * How many replies we expect to receive
     */
    private int expectedReplies = -1;

    @Override
    public void startDiscovery(byte[] data, List<String> destinationAddress, int outgoingPort, int destinationPort, int timeout, int numExpectedReplies)
        throws SocketException, UnknownHostException {
        // Fields are set before start(), so the new thread sees them.
        setTimeout(timeout);
        setExpectedReplies(numExpectedReplies);
        setSendData(data);
        setDestinationPort(destinationPort);
        setDestinationAddresses(destinationAddress);
        // Binding throws SocketException if the port is taken. The thread is then never started.
        if (outgoingPort > 0) {
            socket = new DatagramSocket(outgoingPort);
        } else {
            // this will bind somewhere random;
            socket = new DatagramSocket();
        }
        // Daemon, so an unfinished discovery does not keep the JVM alive.
        setDaemon(true);
        setPriority(Thread.NORM_PRIORITY);
        StringBuffer sb = new StringBuffer();
        for (Object string : destinationAddress.toArray()) {
            sb.append(string + " ");
        }

        setName(DiscoveryThread.class.getSimpleName() + ". " + sb.toString());
        start();
    }

    /**
     * Sends the discovery request packet to every destination address
     * and then collects the replies
     */
    @Override
    public void execute()  {
        this.lastReplyTime = System.currentTimeMillis();

        byte[] packetReceived = null;

        /* Send a packet to each destination (broadcast) address */
        for (String outgoingAddress : getDestinationAddresses()) {
            // A failure for one address is logged, and the remaining addresses are still sent to.
            try {
                InetAddress destinationAddressInet = InetAddress.getByName(outgoingAddress);
                if (destinationAddressInet == null) {
                    log.error("Discovery could not resolve InetAddress for " + outgoingAddress);
                    continue;
                }

                /* Create the datagram packet */
                DatagramPacket datagramPacket = new DatagramPacket(getSendData(), getSendData().length, destinationAddressInet,
                    getDestinationPort());

                /* Broadcast the packet */
                sendPacket(datagramPacket);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        // Marks when listening began. setLastReplyTime is the only other writer.
        this.lastReplyTime = System.currentTimeMillis();
        // receivePacket returns null on a timeout or a closed socket instead of throwing. So this
        // loop normally ends only through requestStop, and the catch blocks end it on any other
        // failure.
        while (!this.stopped){
            try {
                packetReceived = receivePacket(this.socket);
                if (packetReceived != null) {
                    // Null results are not stored, so getReplyCount counts only received packets.
                    replyPackets.add(packetReceived);
                }
            } catch (SocketTimeoutException socketTimeoutException) { 
                log.info("There was a Socket Timeout.  This is normal behaviour when a timeout value is set",socketTimeoutException);
                break;
            }
            catch (IOException ioe) {
                log.error("There was an unexpected exception while waiting for a discovery broadcast response. "+ioe.getMessage(), ioe);
                break;
            } catch (Exception e) {
                log.error("There was an unexpected exception while waiting for a discovery broadcast response. "+e.getMessage(), e);
                break;
            }
        }
    }

    /**
     * Receives one datagram. Returns null on timeout, on SocketException, or when the datagram is
     * empty.
     */
    private byte[] receivePacket(DatagramSocket datagramSocket) throws IOException, SocketTimeoutException {
        /* Buffer for a controller response */
        byte[] inputBuffer = new byte[512];

        /* Create the datagram packet to receive into */
        DatagramPacket datagramPacket= new DatagramPacket(inputBuffer, inputBuffer.length);
        /* Wait for the reply data until a timeout */
        byte[] rxbuf = null;
        // A datagram longer than the 512-byte buffer is truncated to it.
        try {          	
            // Timeout is in milliseconds. Zero or negative leaves receive blocking until data
            // arrives or the socket is closed.
            if (getTimeout() > 0){
                datagramSocket.setSoTimeout(getTimeout());
            }
            datagramSocket.receive(datagramPacket);
            int numBytesReceived = datagramPacket.getLength();
            if (numBytesReceived > 0) {
                /* Save the response in a buffer */
                rxbuf = new byte[numBytesReceived];
                // Keeps only the received bytes, so each stored reply has the received length.
                System.arraycopy(datagramPacket.getData(), datagramPacket.getOffset(), rxbuf, 0, numBytesReceived);
            }
        }catch( SocketTimeoutException e){
            // Integer division: a 1500 ms timeout is logged as 1 second.
            log.debug("Device did not reply within allocated "+(getTimeout()/1000)+" seconds UDP packet timeout." );
        }catch (SocketException se){
            // this is what we get when the Thread is closed after waiting too long.
            log.debug("Expect this to happen when the Thread is closed after waiting too long.",se);
        } 
        return rxbuf;
    }

    /**
     * Calling this method will cause the discovery thread to start shutting itself down
     */
    @Override
    public void requestStop() {
        // Checked only between receives. A blocked receive returns only on timeout, on data, or
        // when closeSocket closes the socket.
        this.stopped = true;
    }

    /**
     * @see net.pridavo.portal.protocol.server.discovery.search.DiscoveryListener#getLastReplyTime()
     */
    @Override
    public long getLastReplyTime() {
        return this.lastReplyTime;
    }

    /**
     * Returns the raw packets sent to us as responses to our search for controller request
     *
     * @return the raw packets sent to us as responses to our search for controller request
     * @throws UnknownHostException
     */
    @Override
    public Vector<byte[]> getReplies() throws UnknownHostException {
        // The live Vector, not a copy. Its methods are synchronized, so single calls can run while
        // the thread adds replies; iterating needs a lock on the Vector.
        return replyPackets;
    }

    @Override
    public void sendPacket(DatagramPacket datagramPacket) throws IOException {
        // Does nothing before startDiscovery has created the socket.
        if (this.socket != null) {
            this.socket.send(datagramPacket);
        }
    }

    /**
     * Closes the receiving UDP socket
     *
     * @throws UnknownHostException
     */
    @Override
    public void closeSocket() throws UnknownHostException {
        // Closing makes a blocked receive end with SocketException.
        if(this.socket != null){
            this.socket.close();
        }
    }

    public int getExpectedReplies() {
        return expectedReplies;
    }

    public void setExpectedReplies(int expectedReplies) {
        this.expectedReplies = expectedReplies;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setLastReplyTime(long timeReceived) {
        this.lastReplyTime = timeReceived;
    }

    /**
     *
     * @return the number of replies received by this discovery Thread
     */
    @Override
    public int getReplyCount(){
        return this.replyPackets.size();
    }

    /**
     *
     * @return The number of expected replies from this discovery thread
     */
    @Override
    public int getExpectedReplyCount(){
        return this.expectedReplies;
    }

    public byte[] getSendData() {
        return sendData;
    }

    public void setSendData(byte[] data) {
        this.sendData = data;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(int destinationPort) {
        this.destinationPort = destinationPort;
    }

    public List<String> getDestinationAddresses() {
        return destinationAddresses;
    }

    public void setDestinationAddresses(List<String> destinationAddress) {
        this.destinationAddresses = destinationAddress;
    }
}
