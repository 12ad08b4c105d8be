package net.pridavo.portal.protocol.server.access;

/**
 * The logon request sent to a controller: the frame type as 2 hex digits followed by the password
 * encoded as 4 hex digits per character, padded with 0000 to 32 characters.
 */
public class LogonRequest {

	/**
	 * The command that carries a logon.
	 */
	private static final String LOGON_COMMAND = "A1";

	/**
	 * The frame type of a password logon.
	 */
	private static final String LOGON_FRAME_TYPE = "00";

	/**
	 * The number of password characters the controller reads.
	 */
	private static final int PASSWORD_LENGTH = 32;

	private final String frameType;

	private final String password;

	/**
	 * @param frameType the logon frame type, 2 hex digits
	 * @param password the password to log on with; empty logs on to a controller in maintenance mode
	 */
	public LogonRequest(String frameType, String password) {
		this.frameType = frameType;
		this.password = password;
	}

	/**
	 * @return the command data: frame type followed by the encoded password (130 hex digits)
	 */
	public StringBuffer getPayload() {
		StringBuffer payload = new StringBuffer(frameType);
		payload.append(ImproxTable.encodeName(password, PASSWORD_LENGTH));
		return payload;
	}

	public static String getLogonFrameType() {
		return LOGON_FRAME_TYPE;
	}

	public static String getLogonCommand() {
		return LOGON_COMMAND;
	}
}
