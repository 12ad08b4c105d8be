package net.pridavo.devicecontrol;

import java.awt.Component;
import java.util.List;

import javax.swing.JFrame;

import net.pridavo.backup.BackupListener;
import net.pridavo.devicecontrol.listener.DiscoveryListener;
import net.pridavo.devicecontrol.listener.SettingsListener;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import net.pridavo.portal.protocol.server.access.Controller;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;

/**
 * The primary view of the application: the main window, which dialogs take as their owner, and
 * the password the user gives for a controller.
 */
public interface Credentials {

	/**
	 * @return the main window
	 */
	JFrame getMainFrame();

	/**
	 * @return the main window, as the owner of dialogs
	 */
	JFrame getMainWindow();

	/**
	 * @return the main window, as the parent of dialogs
	 */
	JFrame getParentFrame();

	/**
	 * @return the component message boxes are shown against
	 */
	Component getParentComponent();

	/**
	 * @return the controller password the user gave last, asking for one if none was given yet;
	 *         null if the user cancels
	 */
	String getPassword();

	/**
	 * Brings the configuration tabs to the front.
	 */
	void showSettings();

	/**
	 * Opens the help.
	 */
	void showHelp();

	/**
	 * The session the views work through: the device search, the selected device and the
	 * connection to it, and the network, backup, status and firmware tasks on it. Implemented by
	 * ConnectionController.
	 */
	public interface ControllerSession {

		void exitApplication();

		void showAboutDialog();

		void openSettings();

		void openHelp();

		/**
		 * Searches the networks of all interfaces and reports the devices found.
		 */
		void discoverDevices(DiscoveryListener callback);

		/**
		 * Asks the one address for a device and reports what was found.
		 */
		void discoverDeviceByAddress(String ipAddress, DiscoveryListener callback);

		/**
		 * Makes a device, or none (null), the one the tabs work on.
		 */
		void selectDevice(DiscoveredDevice selectedEthernetDevice);

		boolean isSelectedDeviceReady();

		/**
		 * Connects to the selected device.
		 * @return true when connected
		 */
		boolean connect();

		/**
		 * @return the connected controller's record, or null if it could not be read
		 */
		Controller getControllerData();

		/**
		 * Writes the record to the connected controller and resets it; the outcome goes to the
		 * listener.
		 */
		void saveControllerData(Controller currentControllerData, SettingsListener controllerSaveResultCallback);

		/**
		 * Backs up the selected controller.
		 * @return false if no device is selected or it could not be reached
		 */
		boolean startProcess(BackupListener listener, boolean automaticProcess);

		/**
		 * Restores a backup onto the selected controller, going on with the automatic backup made
		 * before when there is one.
		 * @return false if no device is selected or it could not be reached
		 */
		boolean startOrResumeProcess(BackupListener listener, boolean automaticProcess);

		void disconnect();

		/**
		 * Scans the selected controller's channel and shows the units found.
		 */
		void runDeviceSearch(BackupListener listener);

		boolean upgradeFirmware(boolean forceUpgrade, UpgradeListener firmwareStatusListener) throws Exception;

		boolean upgradeFirmwareWithUnits(TerminalScanner detectedUnits, List<TerminalDetail> firmwareVersionDetails, boolean forceUpgrade) throws Exception;

		/**
		 * Gives a unit a new logical address.
		 */
		boolean upgradeToVersion(TerminalDetail firmwareVersionDetail, String la2Digits) throws Exception;

		/**
		 * Clears the memory of the scanned controller.
		 */
		void resetMemory() throws Exception;

		boolean canUpgradeSelectedDevice();

		/**
		 * @return true when the controller must be backed up before its firmware is upgraded, and
		 *         restored after
		 */
		boolean isBackupRequired();

		/**
		 * @return true when the selected device can be backed up and restored
		 */
		boolean isBackupRestoreEnabled();

		/**
		 * @return true while web browsers are open that may hold the controller's connection
		 */
		boolean hasOpenBrowsers();
	}
}
