package net.pridavo.backup;

/**
 * Receives the progress of a controller backup, restore, auto-ID or device search. The backup and
 * restore events come from {@link BackupRestoreManager}; the search events come from the session's
 * device search.
 */
public interface BackupListener {

	/**
	 * A backup of the controller tables has started.
	 */
	void backupStarted();

	/**
	 * The backup has ended, whether or not a file was written.
	 */
	void backupFinished();

	/**
	 * A restore of the controller tables has started.
	 */
	void restoreStarted();

	/**
	 * The restore has ended, whether or not the tables were written.
	 */
	void restoreFinished();

	/**
	 * @param message a localised description of the current step
	 */
	void reportProgress(String message);

	/**
	 * @param message a localised description of a step that failed
	 */
	void reportError(String message);

	/**
	 * @param message a localised description of a problem that stopped the process
	 */
	void reportWarning(String message);

	/**
	 * The controller has been asked to identify its terminals.
	 */
	void autoIdStarted();

	/**
	 * The controller reported that the terminal identification completed.
	 */
	void autoIdCompleted();

	/**
	 * The controller reported that the terminal identification failed.
	 */
	void autoIdFailed();

	/**
	 * A device search that starts with an auto-ID has started: the same step as an auto-ID.
	 */
	default void onSearchStart() {
		autoIdStarted();
	}

	/**
	 * The auto-ID before a device search was refused by the controller.
	 */
	default void onSearchFailed() {
		autoIdFailed();
	}

	/**
	 * The auto-ID before a device search completed.
	 */
	default void onSearchComplete() {
		autoIdCompleted();
	}
}
