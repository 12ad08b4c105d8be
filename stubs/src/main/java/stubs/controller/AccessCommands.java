package stubs.controller;

/**
 * Stand-in: the hand-off from the link server to the part that keeps the controller's access
 * tables. The link server passes it every frame sent to the controller's processing address
 * (000100), except logon (A1), auto-ID (93) and the echo poll (01), which it answers itself, and
 * the Clear Memory command (09) sent to the controller.
 */
public interface AccessCommands {

	/**
	 * @param command the command, 2 hex digits (e.g. "99", "81", "09")
	 * @param data    the hex data after the command, "" if none
	 * @return the reply text that follows the sequence id: a 2-hex-digit status, then any data; or
	 *         null to send no reply
	 */
	String handle(String command, String data);
}
