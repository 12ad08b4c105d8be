package net.pridavo.portal.protocol.server.access.connection;

import net.pridavo.portal.protocol.server.frame.PortalFrame;

/**
 * A link to one controller over which the access tables send their command frames.
 */
public interface Connection {

	/**
	 * Sends one command frame to the controller.
	 *
	 * @param command the two hex digit command code
	 * @param data the command data as hex text, may be empty
	 * @param timeout the read timeout in milliseconds
	 * @param expectReply true to wait for the reply and return it
	 * @return the reply frame, or null when no reply was expected
	 */
	PortalFrame sendFrame(String command, String data, int timeout, boolean expectReply);

	/**
	 * Drops the link to the controller.
	 */
	void close();
}
