/*
 * Defines numeric result codes for the upgrade process, from SUCCESS at 0 to
 * FACTORY_DEFAULT_SCRIPT_FAILED at 12, and maps a code to a readable failure message.
 */
package net.pridavo.portal.util.server;

/**
 * UpgradeStatus.java
 *
 *
 *Status codes of the upgrade process and their messages.
 *
 */
public class UpgradeStatus {
	/**
	 * The codes are used as case labels in getStatusMessage, so each must stay distinct or the
	 * switch will not compile.
	 */
	public static final int SUCCESS = 0;
	public static final int UNEXPECTED_ERROR = 1;
	public static final int PREPARE_FOLDERS_FAILED = 2;
	public static final int FILE_NOT_FOUND = 3;
	public static final int COPY_TO_BOARD_FAILED = 4;
	public static final int UNZIP_FAILED = 5;
	public static final int EXTRACT_FAILED = 6;
	public static final int SCRIPT_FAILED = 7;
	public static final int DEPLOY_SCRIPT_FAILED = 8;
	public static final int SSH_FAILED = 9;
	public static final int LOGON_FAILED = 10;
	public static final int UPLOAD_PREPARATION_FAILED = 11;
	public static final int FACTORY_DEFAULT_SCRIPT_FAILED = 12;
	
	public static String getStatusMessage(int status) {
		// This default is returned for every code without a case below: UNEXPECTED_ERROR, SUCCESS
		// itself, and any unknown value such as 99 or -1.
		String message = "Failed to upgrade : Unexpected Error";
			
		switch(status) {
			case UPLOAD_PREPARATION_FAILED:
				message = "Failed to upgrade : Failed to prepare host file system for upload";
				break;
			case PREPARE_FOLDERS_FAILED:
				message = "Failed to upgrade : Failed to prepare folders";
				break;
			case FILE_NOT_FOUND:
				message = "Failed to upgrade : File not found";
				break;
			case COPY_TO_BOARD_FAILED:
				message = "Failed to upgrade : Failed to copy file to the board";
				break;
			case UNZIP_FAILED:
				message = "Failed to upgrade : Failed to UNZIP";
				break;
			case EXTRACT_FAILED:
				message = "Failed to upgrade : Failed to extract archive file";
				break;
			case SCRIPT_FAILED:
				message = "Failed to upgrade : Failed to execute script";
				break;
			case DEPLOY_SCRIPT_FAILED:
				message = "Failed to upgrade : Failed to execute deployment scripts";
				break;
			case SSH_FAILED:
				message = "Failed to upgrade : SSH failure";
				break;
			case LOGON_FAILED:
				message = "Failed to upgrade : Failed to logon";
				break;
			// Only this message begins with Failed to factory default; every other message begins
			// with Failed to upgrade.
			case FACTORY_DEFAULT_SCRIPT_FAILED:
				message = "Failed to factory default : Failed to execute script";
				break;	
		}
		
		return message;
	}
	
}
