package net.pridavo.devicecontrol.listener;

/**
 * Receives the outcome of saving a controller's settings through the session
 * (saveControllerData). Exactly one of the methods is called per save.
 */
public interface SettingsListener {

	/**
	 * The controller accepted the settings and is being reset to apply them.
	 */
	void onSuccess();

	/**
	 * The controller answered but did not accept the settings.
	 */
	void onFailure();

	/**
	 * The settings could not be saved.
	 * @param message why, for the user
	 */
	void onFailure(String message);
}
