package net.pelvitia.device;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * The text link to a device over a driver that is loaded by class name. Incoming bytes are put
 * together into frames that end with the terminator (a carriage return by default); each frame
 * keeps its terminator. Messages go out as they are given, with a least gap between two
 * messages if one is set.
 */
public class BaseModem implements DataHandler
{
	private DeviceDriver driver;
	private final ReentrantLock sendLock = new ReentrantLock();
	/** Complete frames received and not yet read. */
	private final LinkedBlockingQueue<String> frames = new LinkedBlockingQueue<String>();
	/** Received characters of a frame whose terminator has not arrived yet. */
	private final StringBuilder partial = new StringBuilder();
	private byte[] terminator = new byte[] { 13 };
	private int readTimeout = 3000;
	private int charGap = 0;
	private long lastSendTime = 0;
	private int connectAttempts = 0;
	private boolean open = false;
	private String appName;
	private String portName;
	private String[] config;

	/**
	 * A modem without a driver, for its port naming only.
	 */
	public BaseModem()
	{
	}

	/**
	 * @param driverClassName the class name of a DeviceDriver with a public no-argument
	 *                        constructor
	 * @throws IllegalArgumentException if the driver cannot be loaded
	 */
	public BaseModem( String driverClassName )
	{
		try
		{
			driver = (DeviceDriver) Class.forName( driverClassName ).getDeclaredConstructor().newInstance();
		}
		catch( Exception | LinkageError e )
		{
			throw new IllegalArgumentException( "Cannot load device driver " + driverClassName, e );
		}
	}

	/**
	 * Opens the driver. The settings are applied before the driver gets this modem as its data
	 * handler, so a driver that starts receiving there uses them.
	 *
	 * @param appName  the session name
	 * @param portName the port name
	 * @param config   "KEY=VALUE" settings
	 * @return true if the link is open
	 */
	public boolean open( String appName, String portName, String[] config )
	{
		this.appName = appName;
		this.portName = portName;
		this.config = config;
		connectAttempts++;
		clearReceived();
		driver.configure( config );
		driver.setDataHandler( this );
		open = driver.open( appName, portName, config );
		if( open )
			connectAttempts = 0;
		return open;
	}

	/**
	 * Closes the link and drops anything received.
	 */
	public synchronized void reset()
	{
		if( driver != null && open )
			driver.close();
		open = false;
		clearReceived();
	}

	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Closes the link and opens it again with the settings of the last open.
	 *
	 * @return true if the link is open again
	 */
	public boolean resetConnection()
	{
		if( driver != null && open )
			driver.close();
		open = false;
		if( appName == null )
			return false;
		return open( appName, portName, config );
	}

	public void lock()
	{
		sendLock.lock();
	}

	public void unlock()
	{
		sendLock.unlock();
	}

	public int getReadTimeout()
	{
		return readTimeout;
	}

	/**
	 * @param msTimeout the read timeout in milliseconds
	 */
	public void setTimeout( int msTimeout )
	{
		readTimeout = msTimeout;
	}

	/**
	 * @param terminator the bytes that end a received frame
	 */
	public void setTerminator( byte[] terminator )
	{
		this.terminator = terminator.clone();
	}

	/**
	 * @param msGap the least time between the ends of two messages sent, in milliseconds, so a
	 *              device gets a pause between them; 0 for none
	 */
	public void setCharGap( int msGap )
	{
		charGap = msGap;
	}

	/**
	 * Drops anything received, sends the message and waits for the next frame.
	 *
	 * @return the frame, or "" if none came within the timeout
	 */
	public String sendAndRead( String message, int msTimeout )
	{
		clearReceived();
		transmit( message );
		return read( msTimeout );
	}

	/**
	 * Waits for the next received frame.
	 *
	 * @param msTimeout how long to wait, in milliseconds
	 * @return the frame with its terminator, or "" if none came in time
	 */
	public String read( int msTimeout )
	{
		try
		{
			String frame = frames.poll( Math.max( msTimeout, 0 ), TimeUnit.MILLISECONDS );
			return frame == null ? "" : frame;
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
			return "";
		}
	}

	/**
	 * Sends the message as it is.
	 */
	public void send( String message )
	{
		transmit( message );
	}

	private void transmit( String message )
	{
		if( driver == null )
			return;
		byte[] data = message.getBytes( StandardCharsets.ISO_8859_1 );
		try
		{
			long wait = lastSendTime + charGap - System.currentTimeMillis();
			if( wait > 0 )
				Thread.sleep( wait );
			driver.write( data );
			driver.flush();
			lastSendTime = System.currentTimeMillis();
		}
		catch( IOException e )
		{
			Logger.getLogger( getClass() ).warn( "Failed to send to " + appName + ": " + e );
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return "COM" on Windows, the serial device prefix elsewhere
	 */
	public String getPortPrefix()
	{
		if( System.getProperty( "os.name", "" ).toLowerCase( Locale.ROOT ).startsWith( "windows" ) )
			return "COM";
		return "/dev/ttyS";
	}

	@Override
	public void handleData( InputStream data )
	{
		try
		{
			byte[] bytes = data.readAllBytes();
			synchronized( partial )
			{
				partial.append( new String( bytes, StandardCharsets.ISO_8859_1 ) );
				String end = new String( terminator, StandardCharsets.ISO_8859_1 );
				int k;
				while( end.length() > 0 && ( k = partial.indexOf( end ) ) >= 0 )
				{
					frames.add( partial.substring( 0, k + end.length() ) );
					partial.delete( 0, k + end.length() );
				}
			}
		}
		catch( IOException e )
		{
			Logger.getLogger( getClass() ).warn( "Failed to read received data: " + e );
		}
	}

	@Override
	public int getConnectAttempts()
	{
		return connectAttempts;
	}

	private void clearReceived()
	{
		synchronized( partial )
		{
			partial.setLength( 0 );
			frames.clear();
		}
	}

	/**
	 * @param config "KEY=VALUE" strings; null entries are skipped
	 * @param key    the key, matched without regard to case
	 * @return the value, or "" if the key is absent
	 */
	public static String getConfigValue( String[] config, String key )
	{
		if( config == null || key == null )
			return "";
		for( String entry : config )
		{
			if( entry == null )
				continue;
			int k = entry.indexOf( '=' );
			if( k >= 0 && entry.substring( 0, k ).trim().equalsIgnoreCase( key ) )
				return entry.substring( k + 1 ).trim();
		}
		return "";
	}

	/**
	 * @return the value as a number, or -1 if the key is absent or its value is not a number
	 */
	public static int getConfigInt( String[] config, String key )
	{
		try
		{
			return Integer.parseInt( getConfigValue( config, key ) );
		}
		catch( NumberFormatException e )
		{
			return -1;
		}
	}
}
