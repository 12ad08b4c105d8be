package net.pridavo.devicecontrol;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.TrayIcon;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

import net.pridavo.backup.BackupListener;
import net.pridavo.backup.BackupRestoreManager;
import net.pridavo.backup.CommsManager;
import net.pridavo.backup.VirtualDevice;
import net.pridavo.devicecontrol.listener.DiscoveryListener;
import net.pridavo.devicecontrol.listener.SettingsListener;
import net.pridavo.ui.ConfigurationPanel;
import net.pridavo.ui.about.AboutDialog;
import net.pridavo.ui.backup.BackupPanel;
import net.pridavo.a.c.config.DetectedUnitsPanel;
import net.pridavo.a.c.discovery.DeviceSearchPanel;
import net.pridavo.network.NetworkSettingsPanel;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade.FirmwareUpgrader;
import net.pridavo.firmware.upgrade.Upgrader;
import net.pridavo.firmware.upgrade.UpgradeSpec;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.protocol.server.access.Controller;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveryHandler;
import net.pridavo.portal.protocol.server.frame.PortalFrame;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.network.NicInfoReader;

import org.apache.log4j.Logger;

/**
 * Main controller for the application.
 */
@Singleton
public class ConnectionController implements Credentials.ControllerSession {

	// Logging
	private Logger logger = LoggerFactory.getLogger(ConnectionController.class);
	
	// The primary view
	private Credentials view = null;
	
	/**
	 * The discovery API
	 */
	private DiscoveryHandler discoveryApi = AppLauncher.getInjector().getInstance(DiscoveryHandler.class);
	
	/**
	 * The currently selected device, if any (being viewed or upgraded)
	 */
	private DiscoveredDevice selectedDevice = null;

	/**
	 * The current connection (if any) to a discovered device
	 */
	private DiscoveredDevice connectedDevice = null;
	
	/**
	 * Connection key of the last connected device (if any)
	 */
	private String lastConnectionKey = null;
	
	/**
	 * Data for the controller
	 */
	private Controller controllerData = null;
	

	/**
	 * Communication between the application and a connected device
	 */
	private CommsManager connection = null;

	/**
	 * Detected units, if a device search was performed
	 */
	private TerminalScanner detectedUnits = null;

	/**
	 * The current backup / restore process
	 */
	private BackupRestoreManager activeProcess = null;

	/**
	 * Indicates whether the currently loaded device reports discovery
	 */
	private boolean supportsDiscovery = false;

	/**
	 * Indicates if the currently loaded device is legacy
	 */
	private boolean isLegacyDevice = false;

	/**
	 * Program names of the web browsers that may hold a session on a controller's web interface
	 */
	private static final String[] BROWSER_PROGRAMS = { "chrome", "chromium", "firefox", "msedge", "iexplore", "opera", "safari", "brave" };
	
	
	/**
	 * Main constructor
	 */
	@Inject
	public ConnectionController(Credentials view, DiscoveryHandler discoveryApi) {
		super();
		
		this.view = view;
		// Field initializers run before this body, so the discoveryApi initializer has already
		// called AppLauncher.getInjector(). The injector must exist before this class is
		// constructed, and the injected instance replaces that earlier one.
		this.discoveryApi = discoveryApi;
		
		this.initialize();
	}
	
	private void initialize() {}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#exitApplication()
	 */
	@Override
	public void exitApplication() {
		
		// Only an explicit "No" cancels. Closing the dialog returns CLOSED_OPTION, so the
		// application still exits.
		if (AppLauncher.hasUnsavedChanges()) {
			
			// The application has unsaved changes.  Prior to termination, 
			// check with the user.
	        int response = JOptionPane.showConfirmDialog(
	        		view.getParentComponent(), 
	        		AppLauncher.getLocalised("Any unsaved changes will be lost. Exit anyway?"), 
	        		AppLauncher.getApplicationName(),
	        		JOptionPane.YES_NO_OPTION);
	        
	        // Check if the user clicked 'No'
	        if (JOptionPane.NO_OPTION == response)
	        	// Cancel exit
	        	return;
		}
		
		// Exit the application immediately.  This will try to kill any open threads.
		logger.info("The user has requested that the application exits.");
		// System.exit does not return. It ends the JVM whatever other threads are still running.
		System.exit(0);
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#showAboutDialog()
	 */
	@Override
	public void showAboutDialog() {
		// Show the about dialog
		AboutDialog aboutDialog = new AboutDialog();
		// The dialog is positioned against the main window before it is shown.
		aboutDialog.setLocationRelativeTo(view.getParentComponent());
		aboutDialog.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#openSettings()
	 */
	@Override
	public void openSettings() {
		// Show the settings in the UI
		view.showSettings();
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#openHelp()
	 */
	@Override
	public void openHelp() {
		// Launch the help panel in the UI
		view.showHelp();		
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#discoverDevices(net.pridavo.devicecontrol.callback.DiscoveryListener)
	 */
	@Override
	public void discoverDevices(DiscoveryListener callback) {
		
		// Start searching the LAN interfaces and return the discovered devices
		List<DiscoveredDevice> devices = discoveryApi.discoverDevicesOnNetwork(true, 1, Collections.emptyList());
		
		// Perform any device filtering necessary and return the results
		callback.onDevicesFound(AppLauncher.filterDevices(devices));
		
		// Reset the selected device
		selectDevice((DiscoveredDevice)null);
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#discoverDeviceByAddress(java.lang.String, net.pridavo.devicecontrol.callback.DiscoveryListener)
	 */
	@Override
	public void discoverDeviceByAddress(String ipAddress, DiscoveryListener callback) {
		
		// Start searching the LAN interfaces and return the discovered devices
		List<DiscoveredDevice> devices = discoveryApi.discoverDevicesInRange(ipAddress, ipAddress, true, Collections.emptyList());
		
		// Check to see if we got nothing back
		if (devices.isEmpty() && AppLauncher.supportsFirmwareUpgrade()) {
			// The device might not support discovery.  Try pinging it and connect if it works
			logger.info("No results were returned for searching by IP address.  Checking for devices with old FW, without discovery support");
			
			// Try pinging the device
			if (NicInfoReader.pingHost(ipAddress, 300)) {
				// Successful.  Now connect and check the product name
				logger.info("Pinged address.  Checking if the device is supported.");
				// The fallback probe is tried only when the search found nothing, firmware
				// upgrades are supported and the ping succeeds. A device that fails
				// isSupportedDevice() is dropped silently.
				VirtualDevice testDevice = new VirtualDevice(ipAddress);
				// Check if the device is supported
				if (testDevice.isSupportedDevice()) {
					// This adds to the list returned by searchDevices, so that list must be
					// modifiable.
					devices.add(testDevice);
				}
			}
		}
		
		// Perform any device filtering necessary and return the results
		callback.onDevicesFound(AppLauncher.filterDevices(devices));

		// Reset the selected device
		selectDevice((DiscoveredDevice)null);
	}
	
		
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#selectDevice(net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice)
	 */
	@Override
	public void selectDevice(DiscoveredDevice selectedEthernetDevice) {
		
		// Indicate that there are no unsaved changes
		AppLauncher.setUnsavedChanges(false);
		
		// check if the selected device is different from the one we have a connection to
		if (connectedDevice != selectedEthernetDevice) {
			// Close any external connection
			this.closeConnection();
		}
		
		// Reset any cached data
		this.controllerData = null;
		
		// Set the new selected device
		this.selectedDevice = selectedEthernetDevice;
		
		// Check whether a device was selected
		if (this.selectedDevice != null) {
			// Determine if discovery is supported
			this.supportsDiscovery = AppLauncher.isLegacyFirmwareDevice(selectedEthernetDevice);
			
			// Determine if its a legacy device, or a new refresh
			this.isLegacyDevice = AppLauncher.needsLegacyUpgrade(selectedEthernetDevice);
		
		} else {
			// Assume this for a generic connection
			this.supportsDiscovery = AppLauncher.getApplicationMode() == AppLauncher.APLITE_BRAND_MODE;
			// We have no selected device
			this.isLegacyDevice = false;
		}
		
		// Clear the tree in the associated panel
		DetectedUnitsPanel detected = AppLauncher.getInjector().getInstance(DetectedUnitsPanel.class);
		// The panels come from the injector, so each call updates the same UI instances that are
		// on screen.
		detected.clearTree();
		
		// Make sure the user can see the correct backup panel
		BackupPanel backup = AppLauncher.getInjector().getInstance(BackupPanel.class);
		// Backup support and backup-tab visibility both follow supportsDiscovery and must be kept
		// in step.
		backup.setBackupSupported(supportsDiscovery);
		
		// Set the details of the currently selected device for display
		NetworkSettingsPanel network = AppLauncher.getInjector().getInstance(NetworkSettingsPanel.class);
		network.showDevice(selectedEthernetDevice);
		
		// Make sure only supported tabs are visible/accessible
		ConfigurationPanel tabs = AppLauncher.getInjector().getInstance(ConfigurationPanel.class);
		tabs.setBackupVisible(supportsDiscovery);
		
		// Default the UpgradeComms settings based on the device selected, if any
		this.applyDeviceSettings(selectedEthernetDevice);		
	}
		
	/**
	 * Apply the device settings to the UpgradeComms class
	 * 
	 * @param selectedEthernetDevice
	 */
	private void applyDeviceSettings(DiscoveredDevice selectedEthernetDevice) {
		
		// A null device means a direct connection. Discovery always ends by selecting null, so
		// these defaults are in force after every search until a device is picked.
		if (selectedEthernetDevice != null) {
			
			// Update with the settings of the device
			UpgradeComms.commsDriver = AppLauncher.getFirmwareImage(selectedEthernetDevice);
			// UpgradeComms fields are static, so every user of UpgradeComms sees the settings of
			// the most recent selection.
			UpgradeComms.hostName = selectedEthernetDevice.getIpAddress();
			
			// Check the product family of the device
			if (selectedEthernetDevice.getProductName().toLowerCase(Locale.ROOT).startsWith("aplite")
					|| selectedEthernetDevice.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20")) {
				// These products use the local port as the host port
				UpgradeComms.hostPort = Integer.parseInt(selectedEthernetDevice.getHostToContPort());
			} else {
				// Use the host port
				UpgradeComms.hostPort = Integer.parseInt(selectedEthernetDevice.getHostPort());
			}
			
			// Set the local port of the device
			UpgradeComms.localPort = Integer.parseInt(selectedEthernetDevice.getHostToContPort());
			
			// Determine if the device requires a password
			UpgradeComms.loginRequired = AppLauncher.needsLegacyUpgrade(selectedEthernetDevice);
			
			// Use this default password for now
			UpgradeComms.password = "12345";
		
		} else {
			// Default in all the details for a direct connection
			UpgradeComms.commsDriver = UpgradeComms.tcpDriverClass;
			// Direct-connection values (host and port can be set with the system properties
			// portal.direct.host and portal.direct.port). They replace whatever device settings
			// were applied before.
			UpgradeComms.hostName = System.getProperty("portal.direct.host", "192.168.100.1");
			UpgradeComms.hostPort = Integer.getInteger("portal.direct.port", 10001);
			UpgradeComms.localPort = 20000;
			UpgradeComms.loginRequired = false;
			UpgradeComms.password = "12345";
		}
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#isSelectedDeviceReady()
	 */
	@Override
	public boolean isSelectedDeviceReady() {
		// Check if there is a device selected
		if (this.selectedDevice == null)
			return false;
		else
			// Check if the device is supported
			return AppLauncher.isLegacyFirmwareDevice(this.selectedDevice);
		
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#connect()
	 */
	@Override
	public boolean connect() {
		
		// Close any current connection
		closeConnection();
		
		// Make sure a device is selected
		if (this.selectedDevice == null)
			return false;

		// Try to connect
		if (this.connectedDevice == null || this.connection == null) {
			
			// Attempt to connect to the target
			try {
				
				// The password comes from UpgradeComms.password, which applyDeviceSettings sets
				// whenever a device is selected.
				this.connection = new CommsManager(this.selectedDevice, UpgradeComms.password, 4000);
				
				// Make sure we connected
				if (!connection.isConnected()) {
					// Disconnect and clean up
					connection.disconnect();
					// Nulling the field stops closeSession from disconnecting this failed
					// connection a second time.
					this.connection = null;
					
					// Show a notification
					NetworkSettingsPanel network = AppLauncher.getInjector().getInstance(NetworkSettingsPanel.class);
					network.showConnectionError();

					// Exit with a false result
					return false;
				}
				
			} catch (IllegalArgumentException e) {
				logger.error(e.getMessage(), e);
				// No connection was made
				return false;
			}

			// Update the connected device tracker
			this.connectedDevice = this.selectedDevice;
		}
		
		// If we got this far, everything was OK and we're connected
		return true;
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#getControllerData()
	 */
	@Override
	public Controller getControllerData() {
		
		// Fetch the data if required
		this.fetchControllerData();
		
		// Return the data
		return this.controllerData;
	}
	
	/**
	 * Issue the command to fetch the controller data
	 */
	private void fetchControllerData() {
		
		// Fetch the data from the connected device
		PortalFrame result = connection.sendFrame(
									Controller.getQueryCommand(), 
									Controller.buildQueryFrame(), 
									Controller.getReadTimeout(), 
									true);
		
		// Check if the result is successful and has data
		if (result != null && result.getDataLength().getStatus().toInt() == 0) {
			// Check if there is actually some data
			if (result.getDataCopy().length() > 0) {
				
				// Store this as controller data
				this.controllerData = new Controller(result.getDataCopy().toString());
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#saveControllerData(net.pridavo.portal.protocol.server.access.Controller, net.pridavo.devicecontrol.callback.SettingsListener)
	 */
	@Override
	public void saveControllerData(Controller currentControllerData, SettingsListener controllerSaveResultCallback) {
		
		// Submit the update to the controller with the current data
		try {
			
			// Everything in this block, including a failed send or parse, ends in exactly one
			// callback: onSuccess or one of the onFailure overloads.
			PortalFrame reply = connection.sendFrame(Controller.getCommandCode(), currentControllerData.toFrame().toString(), Controller.getReadTimeout(), true);
			
			// Check if the reply was valid
			if (reply == null || reply.getDataLength().getStatus().toInt() != 0) {
				// The command failed
				controllerSaveResultCallback.onFailure(AppLauncher.getLocalised("Failed to save changes"));
				return;
			}
			
			// Now parse the status result
			String data = reply.getDataCopy().toString();
			// The reply payload is parsed as hexadecimal, so "01" gives 1 and "0A" gives 10. A
			// payload that isn't hex throws NumberFormatException, which the catch below reports
			// through onFailure(message).
			int status = Integer.valueOf(data, 16);
			// Only status 1 counts as saved. On success the selection is cleared and the
			// controller is reset, so the user has to select and connect again.
			if (status == 1) {
				
				// Clear the current credentials
				this.controllerData = null;
				// selectedDevice is cleared directly, not through selectDevice, so UpgradeComms
				// keeps the last device's settings and the unsaved-changes flag is not touched
				// here.
				this.selectedDevice = null;

				// Disable connection page
				NetworkSettingsPanel network = AppLauncher.getInjector().getInstance(NetworkSettingsPanel.class);
				network.showDevice((DiscoveredDevice)null);
				
				// Clear the selected search result
				DeviceSearchPanel search = AppLauncher.getInjector().getInstance(DeviceSearchPanel.class);
				search.clearSelection();
				
				// Reset the connection
				this.resetController();
				
				// Record success
				controllerSaveResultCallback.onSuccess();
				
			} else {
				controllerSaveResultCallback.onFailure();
			}
			
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			
			// Notify the calling class of the error
			controllerSaveResultCallback.onFailure(e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#startProcess(net.pridavo.devicecontrol.backup.BackupListener, boolean)
	 */
	@Override
	public boolean startProcess(BackupListener listener, boolean automaticProcess) {

		// Make sure a device is selected
		if (this.selectedDevice == null) {
			// Display a notification to the user
			if (AppLauncher.getTrayIcon() != null)
				AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
					AppLauncher.getLocalised("Please select a device before proceeding"), 
					TrayIcon.MessageType.INFO);
			
			// We did not manage to run
			return false;
		}

		// The finally block runs even when connect() fails, so closeSession(true) always leaves
		// connection null and keeps connectedDevice.
		try {
			// Attempt to connect to the controller
			if (!connect())
				return false;
			
			// Load the controller data
			this.getControllerData();
			
			// Clear any previous process
			this.activeProcess = null;
			
			// Start a new backup process
			this.activeProcess = new BackupRestoreManager(listener, connection, automaticProcess, selectedDevice);
			// For an automatic process activeProcess outlives this call, which lets
			// startOrResumeProcess reuse it. Otherwise the finally block drops it.
			this.activeProcess.performBackup();
			
			// Only search if specifically requested
			if (automaticProcess) {
				// Auto ID runs only after the backup has finished, and only for an automatic
				// process.
				this.activeProcess.runAutoId();
			}
			
			// Process ran successfully
			return true;
			
		} finally {
			
			/*
			 * The process has completed. Close the connection, keeping the connected device details.
			 */
			closeSession(true);
			
			// Keep the process only for an automatic process
			if (!automaticProcess)
				this.activeProcess = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#startOrResumeProcess(net.pridavo.devicecontrol.backup.BackupListener, boolean)
	 */
	@Override
	public boolean startOrResumeProcess(BackupListener listener, boolean automaticProcess) {
		
		// Make sure a device is selected
		if (this.selectedDevice == null) {
			// Display a notification to the user
			if (AppLauncher.getTrayIcon() != null)
				AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
					AppLauncher.getLocalised("Please select a device before proceeding"), 
					TrayIcon.MessageType.INFO);
			
			// We did not manage to run
			return false;
		}

		// An existing process is resumed only when both it exists and automaticProcess is true,
		// and it is given the fresh connection. Every path through the finally block then clears
		// activeProcess, so a process can be resumed at most once.
		try {
			// Attempt to connect to the controller
			if (!connect())
				return false;
			
			// Load the controller data
			this.getControllerData();
			
			// Check if we're already ready
			if (this.activeProcess != null && automaticProcess) {
				// Update the active process connection
				this.activeProcess.setCommsManager(this.connection);
				
			} else {
				
				// Any previous process is no longer relevant
				this.activeProcess = null;
				
				// Start a new restore process
				this.activeProcess = new BackupRestoreManager(listener, this.connection, automaticProcess, selectedDevice);
			}
			
			// Perform the restore
			this.activeProcess.performRestore();

			// Process ran successfully
			return true;
			
		} finally {
			
			/*
			 * The process has completed. Close the connection, keeping the connected device details.
			 */
			this.closeSession(true);
			
			// Close the active process
			this.activeProcess = null;
		}
	}
	
	/**
	 * Resets the controller and closes the connection
	 */
	private void resetController() {
		
		// The same 500 ms is used both as the send timeout and as the pause before the connection
		// is closed.
		String CMD_RESET = "08";
		String DATA = "";
		int CMD_TIMEOUT = 500;
		
		// The finally block closes the connection and clears the connected-device details even if
		// the sleep is interrupted. The interrupt itself is ignored.
		try {
			
			// Reset the controller
			connection.sendWithoutReply(CMD_RESET, DATA, CMD_TIMEOUT);
			
			// Sleep for the minimum timeout to allow the controller to reset.
			Thread.sleep(CMD_TIMEOUT);
			
		} catch (InterruptedException e) {
			// No action required
		} finally {
			// Close the connection
			closeConnection();
		}
	}

	/**
	 * Disconnects from the connected device, if any.  Unless only closing, the connected device details are cleared as well.
	 */
	private void closeSession(boolean closeOnly) {
		
		// This does nothing when there is no open connection, so the connected-device details are
		// then left as they are.
		if (connection != null) {
			
			// The connection is no longer valid
			if (!closeOnly) {
				// Cleanup our active connection settings
				this.lastConnectionKey = null;
				// closeOnly keeps connectedDevice and lastConnectionKey so the same device can be
				// reconnected. Both branches drop detectedUnits.
				this.connectedDevice = null;
			}
			
			connection.disconnect();
			connection = null;
			// Callers that rely on detectedUnits, such as upgradeToVersion and resetMemory, need a
			// scan made after the last closed session.
			detectedUnits = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#disconnect()
	 */
	@Override
	public void disconnect() {
		
		// Clean up the connection and the connected device info (if any)
		this.closeConnection();
		
	}
	
	/**
	 * Disconnects from the connected device, if any
	 */
	private void closeConnection() {
		// This is a full close: the connection and the connected-device details are both cleared.
		this.closeSession(false);
	}

	
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#runDeviceSearch(net.pridavo.devicecontrol.backup.BackupListener)
	 */
	@Override
	public void runDeviceSearch(BackupListener listener) {
		
		// Set the firmware tasking
		AppLauncher.setFirmwareTask(AppLauncher.getOmniaMode());
		
		// The finally block resets the firmware task to -1 and clears the busy flag on every exit,
		// including the early return when no device is selected.
		try {
			// Make sure a device is selected
			if (this.selectedDevice == null) {
				// Display a notification to the user
				if (AppLauncher.getTrayIcon() != null)
					AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
						AppLauncher.getLocalised("Please select a device before proceeding"), 
						TrayIcon.MessageType.INFO);
				
				// Break out now
				return;
			}
			
			// For these devices, issue an AutoID before enumerating
			if (AppLauncher.isLegacyPlatform(this.selectedDevice)) {
				
				// Call the event before
				listener.onSearchStart();
				
				// Issue the command to start the autoid sequence
				String CMD_AUTOID = "93";
				String DATA = "";
				// Auto ID can take up to 60 s, far longer than the other commands here.
				int CMD_TIMEOUT = 60000;
				
				try {
					
					// Attempt to connect to the device, if necessary
					connect();
					
					// Run an autoid (can take a while)
					PortalFrame frame = connection.sendFrame(CMD_AUTOID, DATA, CMD_TIMEOUT, true);
					
					// Check for success/failure
					if (frame.getDataLength().getStatus().toInt() != 0) {
						// This return first runs the inner finally (closeSession(true)) and then
						// the outer finally, and it skips the unit scan. A null frame throws here
						// and ends up in the catch below.
						listener.onSearchFailed();
						return;
					}
					
					// We got this far, assume the search was successful
					listener.onSearchComplete();
					
				} catch (Exception e) {
					// A failed auto ID shows a dialog and skips the unit scan. The connection is
					// still closed by the finally block.
					logger.error(e.getMessage(), e);
					
					// Show an error message
					JOptionPane.showMessageDialog(view.getParentComponent(), AppLauncher.getLocalised("Device discovery failed"));
					
					// Break out now
					return;
				} finally {
					// Close the connection without dropping the connected device details
					closeSession(true);
				}
			}
			
			// Kick off the search
			if (AppLauncher.getTrayIcon() != null)
				AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
					AppLauncher.getLocalisedFormatted("Searching for devices on {0}", UpgradeComms.hostName), 
					TrayIcon.MessageType.INFO);

			// Start the search and wait for results
			detectedUnits = new TerminalScanner();
			
			// Report back when the search is finished
			if (AppLauncher.getTrayIcon() != null)
				AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
					AppLauncher.getLocalised("Search completed"), 
					TrayIcon.MessageType.INFO);

			// Show the detected units in the UI
			DetectedUnitsPanel detected = AppLauncher.getInjector().getInstance(DetectedUnitsPanel.class);
			// The TerminalScanner constructor does the scan, so "Search completed" is shown only
			// after it has returned.
			detected.showDetectedUnits(detectedUnits);
			
		} finally {
			
			// Clear the firmware tasking
			AppLauncher.setFirmwareTask(-1);
			
			// Make sure any busy indicator is cleared
			AppLauncher.setBusy(false);
		}
	}
	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#upgradeFirmware(boolean, net.pridavo.firmware.events.UpgradeListener)
	 */
	@Override
	public boolean upgradeFirmware(boolean forceUpgrade, UpgradeListener firmwareStatusListener) 
			throws Exception {
		
		// Set the firmware tasking
		AppLauncher.setFirmwareTask(AppLauncher.getHidMode());

		try {
		
			// Make sure a device is selected
			if (this.selectedDevice == null) {
				// Display a notification to the user
				if (AppLauncher.getTrayIcon() != null)
					AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
						AppLauncher.getLocalised("Please select a device before proceeding"), 
						TrayIcon.MessageType.INFO);
				
				// Abort the firmware upgrade
				return false;
			}
			
			// Register as a listener for firmware status updates
			try {
				// The listener is registered before the scan and removed in the finally block, so
				// it never stays registered after a failed upgrade.
				UpgradeNotifier.getInstance().addListener(firmwareStatusListener);
				
				// Scan for the connected units and upgrade them
				this.detectedUnits = new TerminalScanner();
				FirmwareUpgrader upGrade = new FirmwareUpgrader(this.detectedUnits);
				upGrade.upgradeChannel(forceUpgrade);
				
			} finally {
				// Deregister the listener
				UpgradeNotifier.getInstance().removeListener(firmwareStatusListener);
			}
			
			// Wait for the controller to restart, if necessary
			String waitingWarningLog = "Waiting for the controller to start after a firmware upgrade.  Expect an exception in the log after this point if the controller is still starting.";
			// The restart wait happens after the listener is removed, so the listener gets no
			// updates while waiting.
			this.waitForControllerRestart(forceUpgrade, waitingWarningLog);
			
			// Return successfully
			return true;
			
		} finally {
			
			// No task changes required
			AppLauncher.setFirmwareTask(-1);
		}
		
	}


	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#upgradeFirmwareWithUnits(net.pridavo.firmware.upgrade2.TerminalScanner, java.util.List, boolean)
	 */
	@Override
	public boolean upgradeFirmwareWithUnits(
			TerminalScanner detectedUnits, 
			List<TerminalDetail> firmwareVersionDetails, 
			boolean forceUpgrade) throws Exception {
		
		// Set the firmware tasking
		AppLauncher.setFirmwareTask(AppLauncher.getPridavoMode());
		
		try {
		
			// Assign the incoming units for use during the upgrade
			this.detectedUnits = detectedUnits;
			
			// Upgrade the selected units
			FirmwareUpgrader upGrade = new FirmwareUpgrader(detectedUnits);
			// Only the listed units are upgraded. detectedUnits is stored first, because
			// waitForControllerRestart reads the field.
			upGrade.upgradeDevices(firmwareVersionDetails, forceUpgrade);
			
			// If the controller was included, we may need to wait for it to reboot
			if (firmwareVersionDetails.contains(detectedUnits.getController())) {
				String waitingWarningLog = "Waiting for the controller to start after a firmware upgrade.  Expect an exception in the log after this point if the controller is still starting.";
				// The wait runs only when the controller is one of the listed units, as decided by
				// contains and hence equals.
				this.waitForControllerRestart(forceUpgrade, waitingWarningLog);
			}
			
			// Return successfully
			return true;
			
		} finally {
			
			// No task changes required
			AppLauncher.setFirmwareTask(-1);
		}
	}
	
	/**
	 * Waits for the controller to come back online, if its upgrade was required
	 * 
	 * @param forceUpgrade
	 * @param waitingWarningLog message logged on each attempt
	 */
	private void waitForControllerRestart(boolean forceUpgrade, String waitingWarningLog) 
			throws FileNotFoundException, IOException, Exception {
		
		long WAIT_TIMEOUT = 90000L;
		// The start time is taken before the UpgradeSpec and writer are built, so their set-up
		// time counts against the 90 s budget.
		long WAIT_START_TIMESTAMP = System.currentTimeMillis();
		
		// Check if the controller was updated.  If it was, we need to wait for it to reboot
		UpgradeSpec cfg = new UpgradeSpec(this.detectedUnits.getController());
		Upgrader writer = cfg.createWriter();
		// Wait only if the controller itself needed the upgrade. forceUpgrade is passed on, so a
		// forced upgrade can make the wait happen even when the versions already match.
		if (writer.isUpgradeRequired(this.detectedUnits.getController(), forceUpgrade)) {
			
			// Loop for some time or until we see the controller has re-started
			boolean controllerOnline = false;
			// Poll about once a second until the controller answers or 90 s have passed since
			// WAIT_START_TIMESTAMP. The sleep comes before each attempt, so the first probe is
			// made after 1 s, and there are at most about 90 probes. If time runs out, the method
			// still returns normally and nothing reports that the controller never came back.
			while (System.currentTimeMillis() < WAIT_START_TIMESTAMP + WAIT_TIMEOUT && !controllerOnline) {
				
				// Wait a bit between attempts to allow it to start up
				Thread.sleep(1000);
				
				// Any exception from a probe is swallowed because a controller that is still
				// booting is expected to fail the scan. Only a controller reporting getAppMajor()
				// > 0 ends the loop early.
				try {
					
					logger.warn(waitingWarningLog);
					
					// Get the current version
					TerminalScanner test = new TerminalScanner();
					
					// Check if we can query based on the new firmware
					if (test.getController() != null && test.getController().getAppMajor() > 0) {
						// Great, we have the controller back
						controllerOnline = true;
						
						// Log this
						logger.info("The controller is now considered online.  Time after firmware upgrade was " + ((System.currentTimeMillis() - WAIT_START_TIMESTAMP) / 1000) + " seconds");
						
					}
				} catch (Exception e) {
					// Prevent this exception from going to the main exception handler, as it can be ignored
				}
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#upgradeToVersion(net.pridavo.firmware.upgrade2.TerminalDetail, java.lang.String)
	 */
	@Override
	public boolean upgradeToVersion(TerminalDetail firmwareVersionDetail, String la2Digits) 
			throws Exception {

		// Upgrade the device using the provided details
		FirmwareUpgrader upGrade = new FirmwareUpgrader(detectedUnits);
		// This relies on detectedUnits from an earlier scan or from upgradeFirmwareWithUnits.
		return upGrade.sendDetailAddress(firmwareVersionDetail, la2Digits);
		
	}


	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#resetMemory()
	 */
	@Override
	public void resetMemory() throws Exception {
		
		// Reset the memory of the device
		FirmwareUpgrader upGrade = new FirmwareUpgrader(detectedUnits);
		upGrade.resetDevice();
		
		// Wait for the controller to restart, if necessary
		String waitingWarningLog = "Waiting for the controller to start after a memory clear.  Expect an exception in the log after this point if the controller is still starting.";
		// Passing true makes the wait depend on isUpgradeRequired with force set, because a memory
		// clear also restarts the controller.
		boolean simulateForceUpgrade = true;
		this.waitForControllerRestart(simulateForceUpgrade, waitingWarningLog);
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.Session#canUpgradeSelectedDevice()
	 */
	@Override
	public boolean canUpgradeSelectedDevice() {
		
		// Check if there is a device selected
		if (this.selectedDevice == null)
			return false;
		else
			// Check if the device is supported
			return AppLauncher.isLegacyDevice(this.selectedDevice);
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.ControllerSession#isBackupRequired()
	 */
	@Override
	public boolean isBackupRequired() {
		// A legacy controller loses its configuration when its firmware is upgraded, so it is
		// backed up first and restored after; only devices that support backup can be.
		return this.selectedDevice != null && this.supportsDiscovery && this.isLegacyDevice;
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.ControllerSession#isBackupRestoreEnabled()
	 */
	@Override
	public boolean isBackupRestoreEnabled() {
		// The selected device has the Backup tab, and the application supports backup
		return this.selectedDevice != null && this.supportsDiscovery && AppLauncher.supportsBackup();
	}

	/* (non-Javadoc)
	 * @see net.pridavo.devicecontrol.Credentials.ControllerSession#hasOpenBrowsers()
	 */
	@Override
	public boolean hasOpenBrowsers() {
		// A browser is recognised by the name of its program among the running processes
		return ProcessHandle.allProcesses().anyMatch(process -> {
			String command = process.info().command().orElse("");
			String program = command.substring(Math.max(command.lastIndexOf('/'), command.lastIndexOf('\\')) + 1).toLowerCase(Locale.ROOT);
			for (String browser : BROWSER_PROGRAMS) {
				if (program.startsWith(browser)) {
					return true;
				}
			}
			return false;
		});
	}
}
