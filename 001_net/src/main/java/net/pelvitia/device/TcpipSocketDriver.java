/*
 * Connects to a socket server over one blocking TCP SocketChannel and passes all traffic through a
 * CryptoDriver chosen by configuration. open loads the crypto driver, reads the host and port,
 * connects, starts a SocketReaderThread that feeds decrypted chunks to the DataHandler, and sends
 * key exchange data when the crypto driver supplies it. The reader thread and the callers share
 * the channel and the volatile closing and reconnecting flags. The thread marks a lost connection
 * for reconnection, write reopens it with the saved names and config once the delay has passed,
 * and close sets closing and then waits for the thread to clear it again.
 */
package net.pelvitia.device;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.util.Date;

import org.apache.log4j.Logger;

public class TcpipSocketDriver implements DeviceDriver {

    private InetSocketAddress address;
    private CryptoDriver cryptoDriver=null;

    public TcpipSocketDriver() {
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPort()
    {
        return port;
    }

    @Override
    public String getHost()
    {
        return host;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void setDataHandler( DataHandler drhand ) {
        dataHandler = drhand;
    }

    @Override
    public boolean open( String appname,String portname,String[] config ) {
        boolean outen = true;

        if( dataHandler != null )
        {
            if( dataHandler.getConnectAttempts() > 1 )
               outen = false;
        }
        // The crypto driver must be in place first because write calls encrypt on it
        // unconditionally; a failed init returns false before any connection is made.
        if( !initCrypto(config) )
        {
            return false;
        }
        applyConfig(config);
        try 
        {
            address = new InetSocketAddress(host,port);
            // SocketChannel.open with an address connects in blocking mode, so this call waits
            // until the connection succeeds or fails.
            channel = SocketChannel.open(address);
            // A fresh connection resets the error count, which the reader thread compares against
            // its limit of 20.
            errorCount = 0;
            reconnecting = false;

        	// Each successful open starts its own reader thread, which runs until closing is set
        	// or the stream ends.
        	SocketReaderThread srt = new SocketReaderThread();
            srt.setName("DeviceTcpipSocketReader_"+host+":"+port);
            srt.start();

            appName = appname;
            portName = portname;
            // Saved so that write can repeat this open call with the same arguments when
            // reconnecting.
            lastConfig = config;
            closing = false;
            // Non-blank key exchange data goes through write, so it is encrypted like any other
            // payload. open then pauses for about 4000 ms in 5 ms sleeps, counting the sleeps it
            // asked for rather than the time that passed, so the real pause can be longer.
            String keyExchangeData = cryptoDriver.getKeyExchangeData(config);
            if( keyExchangeData != null && keyExchangeData.trim().length() > 0 )
            {
            	write(keyExchangeData.getBytes());
            	// Pause for approx 4 seconds after sending the key exchange data
            	long sleep = 4000;
            	long slept = 0;
            	while( slept < sleep )
            	{
                	Thread.sleep(5);
                	slept +=5; // add the time we slept to our total
            	}
            }
            return true;
        } catch( Exception e ) {
            if( outen )
                Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceTcpipSocket: Unable to initialize port: "+portname+" "+e.toString());
        }
        // On any failure an opened channel is closed and the field nulled, so later writes find no
        // channel.
        if( channel != null )
        {
            try
            {
                channel.close();
            } catch (IOException e1) {}
        }
        channel = null;
        return false;
    }

    @Override
    public boolean configure( String[] config )
    {
        applyConfig(config);
        return true;
    }

    @Override
    public synchronized void close() {
        // Clearing reconnecting first keeps write from reopening a connection that is being shut
        // down. Closing the channel ends the reader's blocked read, and the loop below then waits
        // up to 10000 ms, in 10 ms steps, for the reader to clear closing as its last act.
        reconnecting = false;
        try {
            if( channel != null )
            {
                closing = true;
                channel.close();
                appName = "";
                portName = "";
            }
        } catch( Exception e ) { }
        long endTime = System.currentTimeMillis() + 10000;
        while(closing && System.currentTimeMillis() < endTime)
        {
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException ie1)
            {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public void write(byte[] data) throws IOException {
        try {
            // Reconnection happens only from write, at most once per RECONNECT_DELAY_MS. For a
            // drop noticed at time 0, a write at 2000 ms skips reconnecting, while one at 3500 ms
            // calls open and stamps the time, so a failed attempt waits another 3000 ms.
            if( reconnecting && System.currentTimeMillis() - lastReconnectTime > RECONNECT_DELAY_MS )
            {
                lastReconnectTime = System.currentTimeMillis();
                if( this.open(appName,portName,lastConfig) )
                {
                    Logger.getLogger(this.getClass()).debug("Device re-connected");
                    reconnecting = false;
                }
            }
            // Data is encrypted before the channel check, so with no channel the encrypted bytes
            // are discarded without an error.
            data = cryptoDriver.encrypt(data);
            if( channel != null )
                channel.write( ByteBuffer.wrap(data) );
        } catch (IOException eio) {
            errorCount++;
            org.apache.log4j.Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceTcpipSocket: Error sending data "+eio.toString()+" "+new String(data));
            throw eio;
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public int getErrorCount() {
        return errorCount;
    }

    @Override
    public void resetErrorCount() {
        errorCount = 0;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPortName() {
        return portName;
    }

    @Override
    public String getDisplayName() {
        return "TCP/IP Socket ";
    }

    // private methods
    private void applyConfig( String[] config )
    {
        String js = BaseModem.getConfigValue( config,HOSTNAME_KEY );
        if( js.length() == 0 )
            Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceTcpipSocket: Using default Host Address "+host);
        else
            host = js;
        int j = BaseModem.getConfigInt( config,HOSTPORT_KEY );
        if( j >= 0 )
            port = j;
    }

    /**
     * Each read fills the buffer, flip exposes the bytes received, they are copied out as one
     * chunk, and clear readies the buffer for the next read. The first chunk seen by this crypto
     * driver completes its key exchange before being decrypted. The handler's stream covers len
     * bytes, the length received before decryption.
     */
    class SocketReaderThread extends Thread {
        @Override
        public void run() {
            int len;
            byte[] bb = new byte[0];

            ByteBuffer buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
            do
            {
                try {
                    int readBytes = 0;
                    while( (readBytes = channel.read(buffer)) != -1 )
                    {
                        buffer.flip();
                        while( (len = buffer.remaining()) > 0 )
                        {
                            bb = new byte[len];
                            buffer.get(bb,0,len);
                            // the first received data completes the key exchange
                            if(cryptoDriver!=null&&!cryptoDriver.keyExchanged)
                        	{
                            	cryptoDriver.processKeyExchange(bb);
                            	cryptoDriver.keyExchanged=true;
                        	}
                            if( dataHandler != null )
                            {
                            	bb=cryptoDriver.decrypt(bb);
                                dataHandler.handleData( new ByteArrayInputStream(bb,0,len) );
                            }
                        }
                        buffer.clear();
                        if( closing )
                            break;
                    }
                    // End of stream without a local close means the peer closed the connection, so
                    // the thread stops and flags reconnecting for the next write after the delay.
                    if( !closing )
                    {
                        closing = true;
                        reconnecting = true;
                        lastReconnectTime = System.currentTimeMillis();
                    }
                } catch (AsynchronousCloseException enio) {
                    // A closed channel, whether closed by close or elsewhere, ends the loop
                    // without counting an error.
                    closing = true;
                } catch (ClosedChannelException enioc) {
                    closing = true;
                } catch (Exception e) {
                    errorCount++;
                    org.apache.log4j.Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceTcpipSocketReader: Socket Reader thread error "+e.toString()+" "+new String(bb));
                    // Other errors let the read loop run again; only after more than 20 counted
                    // errors, or once the channel is gone, does the thread stop and ask for
                    // reconnection. Write failures add to the same count.
                    if( errorCount > 20 || channel == null )
                    {
                        org.apache.log4j.Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceTcpipSocketReader: Channel closed or too many reader errors. The Socket Reader thread will now be stopped");
                        closing = true;
                        reconnecting = true;
                        lastReconnectTime = System.currentTimeMillis();
                    }
                }
            } while( !closing );
            // Clearing closing is the signal that close waits for; the channel is then closed and
            // nulled, so write sees no connection until it reopens one.
            closing = false;
            if( channel != null )
            {
                try
                {
                    channel.close();
                } catch (IOException e1) {}
                channel = null;
            }
        }
    };

    // constants
    public static final String NAME = "TCP/IP Socket";
    public static String DESCRIPTION = "A Single TCP/IP Connection to a Socket Server";
    public static final String VERSION = "2.0";
    public static final int DEFAULT_BUFFER_SIZE = 16384;
    public static final String HOSTNAME_KEY = "HOSTNAME";
    public static final String HOSTPORT_KEY = "HOSTPORT";

    private String appName = "Not_Assigned";
    private String portName = "Not_Assigned";
    private String[] lastConfig = null;
    private DataHandler dataHandler = null;
    private int errorCount = 0;
    private SocketChannel channel;
    private volatile boolean closing = false;
    private String host = "127.0.0.1";
    private int port = 10001;
    private volatile boolean reconnecting = false;
    private final long RECONNECT_DELAY_MS = 3000;
    private long lastReconnectTime;

    /**
     * Creates the crypto driver by reflection from the CRYPTO_DRIVER config value, or from
     * PlainCrypto when that value is empty; the class needs an accessible no-argument constructor.
     * Any failure, such as an unknown class or one that isn't a CryptoDriver, prints the trace and
     * returns false; otherwise the driver's own init result is returned.
     */
    public boolean initCrypto(String[] config) {
		try
		{
		    String driverName = PlainCrypto.class.getName();

		    String js = BaseModem.getConfigValue( config,"CRYPTO_DRIVER" );
		    if( js.length() > 0 )
		        driverName = js;
		    cryptoDriver=(CryptoDriver)Class.forName(driverName).newInstance();
		    return cryptoDriver.init(config);
		} 
		catch(Exception err)
		{
			err.printStackTrace();
			return false;
		}
	}

}
