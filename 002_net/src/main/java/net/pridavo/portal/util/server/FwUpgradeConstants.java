/*
 * Defines integer status codes for the outcome of a firmware upgrade or factory-default run, and
 * turns a code into readable failure text. Callers keep or pass one of the int constants and later
 * call getStatusMessage to get the message for display or logging. All codes share one number
 * space and are used as switch labels, so each value must stay distinct or the switch will not
 * compile.
 */
package net.pridavo.portal.util.server;

public class FwUpgradeConstants {

    /**
     * Status codes used to indicate the upgrade status
     */
    public static final int STATUS_SUCCESS = 0;
    /**
     * Codes 1 to 11 name upgrade steps that can fail, and 12 is kept apart for the factory-default
     * failure.
     */
    public static final int STATUS_FAILED_TO_FIND_DISCOVERY_RECORD = 1;
    public static final int STATUS_FAILED_TO_PREP_FOLDERS = 2;
    public static final int STATUS_FAILED_FILE_NOT_FOUND = 3;
    public static final int STATUS_FAILED_TO_COPY_FILE = 4;
    public static final int STATUS_FAILED_TO_UNZIP_FILE = 5;
    public static final int STATUS_FAILED_TO_EXTRACT_FILE = 6;
    public static final int STATUS_FAILED_TO_EXECUTE_SCRIPT = 7;
    public static final int STATUS_FAILED_TO_DEPLOY_SCRIPTS = 8;
    public static final int STATUS_FAILED_SSH_FAILURE = 9;
    public static final int STATUS_FAILED_TO_LOGON = 10;
    public static final int STATUS_FAILED_TO_PREP_FILE_SYSTEM = 11;

    //Factory default failures
    public static final int STATUS_FAILED_TO_FACTORY_DEFAULT = 12;

    /**
     * Get the status message
     * @return status message
     * */
    public static String getStatusMessage(int status) {
        //Get the status message
        String message = "Failed to upgrade : Unexpected Error";
        // The message starts as the generic unexpected-error text, and only a matching case
        // replaces it. A code with no case, such as 13 or -1, skips every case and returns that
        // default. Case order does not matter because each case ends with break.
        switch (status) {
            case STATUS_FAILED_TO_PREP_FOLDERS:
                message = "Failed to upgrade : Failed to prepare folders";
                break;
            case STATUS_FAILED_FILE_NOT_FOUND:
                message = "Failed to upgrade : File not found";
                break;
            // This code gets a "Failed to factory default" text rather than an upgrade one, so the
            // factory-default operation reuses this same method.
            case STATUS_FAILED_TO_FACTORY_DEFAULT:
                message = "Failed to factory default : Failed to execute script";
                break;
            case STATUS_FAILED_TO_COPY_FILE:
                message = "Failed to upgrade : Failed to copy file to the board";
                break;
            case STATUS_FAILED_TO_UNZIP_FILE:
                message = "Failed to upgrade : Failed to UNZIP";
                break;
            case STATUS_FAILED_TO_EXTRACT_FILE:
                message = "Failed to upgrade : Failed to extract archive file";
                break;
            case STATUS_FAILED_TO_EXECUTE_SCRIPT:
                message = "Failed to upgrade : Failed to execute script";
                break;
            case STATUS_FAILED_TO_DEPLOY_SCRIPTS:
                message = "Failed to upgrade : Failed to execute deployment scripts";
                break;
            case STATUS_FAILED_SSH_FAILURE:
                message = "Failed to upgrade : SSH failure";
                break;
            case STATUS_FAILED_TO_LOGON:
                message = "Failed to upgrade : Failed to logon";
                break;
            case STATUS_FAILED_TO_PREP_FILE_SYSTEM:
                message = "Failed to upgrade : Failed to prepare host file system for upload";
                break;
        }
        return message;
    }
}
