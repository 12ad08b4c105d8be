package net.pelvitia.device;

import java.io.IOException;

/**
 * A transport (TCP socket, UDP, serial port) that a modem loads by class name. It is set up from
 * "KEY=VALUE" config strings, writes raw bytes and hands incoming bytes to its DataHandler.
 */
public interface DeviceDriver
{
	public String getName();

	public int getPort();

	public String getHost();

	public String getDescription();

	public String getVersion();

	public void setDataHandler( DataHandler handler );

	/**
	 * Opens the transport.
	 *
	 * @param appName  the name of the application or session using it
	 * @param portName the port name (serial port, or host port as text)
	 * @param config   "KEY=VALUE" settings
	 * @return true if it is open
	 */
	public boolean open( String appName, String portName, String[] config );

	/**
	 * Applies "KEY=VALUE" settings without opening.
	 *
	 * @param config the settings
	 * @return true if they were applied
	 */
	public boolean configure( String[] config );

	public void close();

	public void write( byte[] data ) throws IOException;

	public void flush();

	public int getErrorCount();

	public void resetErrorCount();

	public String getAppName();

	public String getPortName();

	public String getDisplayName();
}
