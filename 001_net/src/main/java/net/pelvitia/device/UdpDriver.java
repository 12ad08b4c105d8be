/*
 * Sends datagrams to a configured remote host and port over a connected, non-blocking
 * DatagramChannel and encrypts each payload with a CryptoDriver picked by configuration. Receiving
 * is handed to UdpReceiver, started from setDataHandler with the local port and the address stored
 * by the latest open. open builds the channel and a selector registered for writing, write waits
 * on that selector before sending, and close releases both.
 */
package net.pelvitia.device;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * The UdpDriver is designed to receive data on a specified local port. Data sent out will be sent to a specified remote address.
 */
public class UdpDriver implements DeviceDriver 
{

	private CryptoDriver cryptoDriver=null;

    public UdpDriver()
    {    
    }

    @Override
    public String getHost()
    {
        return host;
    }

    @Override
    public int getPort()
    {
        return remotePort;
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

    @Override
    public String getVersion()
    {
        return VERSION;
    }

    @Override
    public void setDataHandler( DataHandler drhand ) 
    {
        dataHandler = drhand;

        try
        {
        	// Each call invokes UdpReceiver.start with the current address, which is null before
        	// any open; failures are printed and otherwise ignored.
        	UdpReceiver.start( address,dataHandler, localPort );
        }
        catch (Exception e1)
    	{
        	e1.printStackTrace();
    	}        
    }

    @Override
    public boolean open( String appname,String portname,String[] config ) throws UnresolvedAddressException
    {
        boolean outen = true;

        if( dataHandler != null )
        {
            if( dataHandler.getConnectAttempts() > 1 )
               outen = false;
        }
        // The crypto driver is loaded before the channel is set up, because write encrypts through
        // it unconditionally.
        if( !initCrypto(config) )
        {
            return false;
        }
        
        applyConfig(config);
        try 
        {
        	// The wildcard address is rejected with an error log before any existing channel is
        	// touched.
        	if (host.equals("0.0.0.0"))
            {
            	 Logger.getLogger(this.getClass()).error("Attempted to open socket using invalid IP address 0.0.0.0");
                return false;
            }
        	
        	address = new InetSocketAddress(host,remotePort);
            // A channel and selector left from an earlier open are closed first, so reopening
            // doesn't leave them open.
            closeChannelAndSelector();
            selector = Selector.open();
            channel = DatagramChannel.open();            
            // Non-blocking mode must be set before register, which refuses blocking channels;
            // connect then fixes the destination, so write needs no address.
            channel.configureBlocking(false);
            channel.register(selector, SelectionKey.OP_WRITE);
            channel.connect(address);

            appName = appname;
            portName = portname;

            return true;
        }
        catch( UnresolvedAddressException uae) 
        {
            closeChannelAndSelector();
            throw uae;
        } 
        catch( Exception e ) 
        {
            closeChannelAndSelector();
            if( outen )
            {
                e.printStackTrace();
            }
        } 
        
		return false;
    }

    @Override
    public boolean configure( String[] config )
    {
        applyConfig(config);
        return true;
    }

    @Override
    public void close()
    {
        try 
        {
            // Before a successful open the channel and selector are null, so the resulting
            // exception is only printed; the fields are not cleared afterwards.
            channel.socket().close();
            channel.close();
            selector.close();
            appName = "";
            portName = "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void write(byte[] data) throws IOException 
    {
        data=cryptoDriver.encrypt(data);
        // select blocks until the registered channel is writable, and each key is removed from the
        // selected set so the next select reports it anew.
        selector.select();
        for (Iterator<SelectionKey> it = selector.selectedKeys().iterator(); it.hasNext();)
        {
            SelectionKey selKey = it.next();
            it.remove();            
            if (selKey.isValid() && selKey.isWritable())
            {
                DatagramChannel sChannel = (DatagramChannel) selKey.channel();
                try
                {
                    sChannel.write(ByteBuffer.wrap(data));
                }
                catch (IOException e)
                {
                    errorCount++;
                    throw e;
                }
            }
            else
            {
                // A key that is cancelled or not writable counts as an error and aborts the write,
                // as a failed send does.
                errorCount++;
                throw new IOException("Failed to write to output channel");
            }
        }

    }

    @Override
    public void flush() 
    {
    }

    @Override
    public int getErrorCount() 
    {
        return errorCount;
    }

    @Override
    public void resetErrorCount() 
    {
        this.errorCount=0;
    }

    @Override
    public String getAppName() 
    {
        return appName;
    }

    @Override
    public String getPortName() 
    {
        return portName;
    }

    @Override
    public String getDisplayName() 
    {
        return "UDP ";
    }

    private void applyConfig( String[] config )
    {
        String js = BaseModem.getConfigValue( config,HOSTNAME_KEY );
        if( js.length() == 0 )
            Logger.getLogger(this.getClass()).warn(new Date().toString()+" Thread: "+Thread.currentThread().getName()+" DeviceUDP: Using default Host Address "+host);
        else
            host = js;
        int j = BaseModem.getConfigInt( config,HOSTPORT_KEY );
        if( j >= 0 )
            remotePort = j;
        int k1 = BaseModem.getConfigInt( config,LOCALPORT_KEY );
        if( k1 >= 0 )
            localPort = k1;
    }

    // constants
    public static final String NAME = "UDP";
    public static final String DESCRIPTION = "A UDP Connection to a UDP Server";
    public static final String VERSION = "1.0";
    public static final String HOSTNAME_KEY = "HOSTNAME";
    public static final String HOSTPORT_KEY = "HOSTPORT";
    public static final String LOCALPORT_KEY = "LOCALPORT";

    private String appName = "Not_Assigned";
    private String portName = "Not_Assigned";
    private DataHandler dataHandler = null;
    private int errorCount = 0;
    private DatagramChannel channel;
    private Selector selector;
    /**
     * Port handed to UdpReceiver for incoming data, separate from the remote port that outgoing
     * datagrams go to.
     */
    private int localPort = 10002;
    private String host = "127.0.0.1";
    private int remotePort = 10001;
    private InetSocketAddress address;

    private void closeChannelAndSelector()
    {
        try { if (channel != null) channel.close(); } catch (IOException e) { }
        try { if (selector != null) selector.close(); } catch (IOException e) { }
    }

    /**
     * Loads the crypto driver by reflection from CRYPTO_DRIVER, with PlainCrypto as the default,
     * and returns false on any failure or the driver's init result otherwise.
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
