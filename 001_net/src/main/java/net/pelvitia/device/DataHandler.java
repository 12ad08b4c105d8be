package net.pelvitia.device;

import java.io.InputStream;

/**
 * The receiving end of a device driver. The driver hands every chunk of incoming bytes to the
 * handler as it arrives, and asks it how many times in a row it has tried to connect, so that
 * repeated reconnects are logged only once.
 */
public interface DataHandler
{
	/**
	 * Takes the bytes the driver has just received.
	 *
	 * @param data the received bytes
	 */
	public void handleData( InputStream data );

	/**
	 * @return the number of connect attempts since the last successful open
	 */
	public int getConnectAttempts();
}
