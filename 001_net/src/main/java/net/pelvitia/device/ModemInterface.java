package net.pelvitia.device;

/**
 * A modem that sends framed messages and waits for the matching reply, retrying a set number of
 * times.
 */
public interface ModemInterface
{
	/**
	 * Closes the link and forgets any state of the session.
	 */
	public void reset();

	public int getMaxRetries();

	public void setRetries( int retries );

	/**
	 * Sends a message and waits for its reply.
	 *
	 * @param message       the message without sequence id and checksum
	 * @param msReadTimeout how long to wait for the reply, in milliseconds
	 * @return the reply, or "" if none came
	 */
	public String sendCommand( String message, int msReadTimeout );

	/**
	 * Sends a message and waits for its reply for the modem's read timeout.
	 *
	 * @param message the message without sequence id and checksum
	 * @return the reply, or "" if none came
	 */
	public String sendAndReceive( String message );
}
