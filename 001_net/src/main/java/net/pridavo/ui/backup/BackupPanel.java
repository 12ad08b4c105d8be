/*
 * Holds backup and restore buttons and a status label, and also acts as the listener that receives
 * backup, restore and device discovery reports. Each button click starts a named background
 * thread. The thread marks the application busy, asks the injected controller session to run the
 * process with this panel as listener, and clears the busy flag on success or on exception.
 * Because the panel is registered as a busy listener, onBusyChanged disables both buttons while
 * busy is true. Errors and warnings appear in the error colour and progress in the text colour;
 * completion messages also go to the tray icon when one exists.
 */
package net.pridavo.ui.backup;

import com.google.inject.Singleton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.backup.BackupListener;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.devicecontrol.listener.BusyListener;
import net.pridavo.devicecontrol.ui.style.PlainStyle;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.ui.components.TabButton;

import org.apache.log4j.Logger;

/**
 * Panel that includes controls for backup and restore
 */
@Singleton
public class BackupPanel extends JPanel implements ActionListener, 
				BusyListener, BackupListener{

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID3 = -1845168673211427970L;
	private Logger logger = LoggerFactory.getLogger(
			BackupPanel.class);
	/**
	 * Both buttons are typed as TabButton but built as PlainStyle with a glyph and a localised
	 * label.
	 */
	private TabButton backupButton = new PlainStyle(
			net.pridavo.portal.util.server.fonts.FontAwesome.glyph12(), 
			AppLauncher.getLocalised("Backup"));
	private TabButton restoreButton = new PlainStyle(
			net.pridavo.portal.util.server.fonts.FontAwesome.restoreGlyph(), 
			AppLauncher.getLocalised("Restore"));
	/**
	 * Shows the progress and failures the backup and restore report.
	 */
	private JLabel statusLabel = new JLabel();
	
	
	/**
	 * Creates an instance of {@link BackupPanel}
	 */
	public BackupPanel() {
		// Registered before the layout is built, so AppLauncher holds this panel from construction
		// on and can enable or disable its buttons.
		AppLauncher.addBusyListener(this);
		buildLayout();
		AppLauncher.setComponentSize(backupButton);
		AppLauncher.setComponentSize(restoreButton);
		// Both buttons are set active here and this class never resets them.
		backupButton.setActive(true);
		restoreButton.setActive(true);
	}
	
	
	/**
	 * Build the GUI layout
	 */
	private void buildLayout() {
		setLayout(new GridBagLayout());
		add(backupButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				new Insets(2, 0, 0, 0), 0, 0));
		add(restoreButton, new GridBagConstraints(0, 1, 1, 1, 1, 0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				new Insets(2, 0, 0, 0), 0, 0));
		add(statusLabel, new GridBagConstraints(0, 2, 1, 1, 1, 1, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		restoreButton.addActionListener(this);
		backupButton.addActionListener(this);
	}

	/**
	 * No visible change when a backup or restore starts; progress arrives through reportProgress.
	 */
	@Override
	public void backupStarted() {}
	
	/**
	 * Sets the controller's backup capabilities.
	 * @param isSupported True if backup is supported and can executed.
	 */
	public void setBackupSupported(boolean isSupported) {
		// Backup and restore are shown or hidden together.
		backupButton.setVisible(isSupported);
		restoreButton.setVisible(isSupported);
	}
	
	@Override
	public void backupFinished() {
		// The tray icon can be null, so this check stops a completion from throwing; without a
		// tray icon no message is shown.
		if (AppLauncher.getTrayIcon() != null)
			AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
				AppLauncher.getLocalised("Backup completed"), TrayIcon.MessageType.INFO);
	}
	
	@Override
	public void restoreStarted() {}
	
	@Override
	public void restoreFinished() {
		if (AppLauncher.getTrayIcon() != null)
			AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
				AppLauncher.getLocalised("Restore done"), TrayIcon.MessageType.INFO);
	}
	
	@Override
	public void reportError(String message) {
		// Replaces any previous status text, so the label only ever holds the latest report.
		statusLabel.setForeground(Theme.getErrorColor());
		statusLabel.setText(message);
	}
	
	@Override
	public void reportWarning(String message) {
		// Warnings take the error path, so they look the same as errors.
		reportError(message);
	}
	
	@Override
	public void reportProgress(String message) {
		statusLabel.setForeground(Theme.getTextColour());
		statusLabel.setText(message);
	}
	
	@Override
	public void autoIdStarted() {
		reportProgress(AppLauncher.getLocalised("Device discovery started"));
	}
	
	@Override
	public void autoIdFailed() {
		reportError(AppLauncher.getLocalised("Device discovery failed"));
	}
	
	@Override
	public void autoIdCompleted() {
		// Discovery completion updates the label and, if a tray icon exists, also shows a tray
		// message.
		reportProgress(AppLauncher.getLocalised("Device discovery done"));
		if (AppLauncher.getTrayIcon() != null)
			AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), 
				AppLauncher.getLocalised("Device discovery done"), TrayIcon.MessageType.INFO);
	}
	
	@Override
	public void onBusyChanged(boolean running) {
		// Buttons are disabled while running is true and enabled again when it turns false.
		backupButton.setEnabled(!running);
		restoreButton.setEnabled(!running);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Keeps a reference to the panel because, inside the anonymous Runnable, this refers to
		// the Runnable and not to the panel.
		BackupPanel panel = this;
		if (event.getSource().equals(backupButton)) {
			// The process runs off the event thread, so the window keeps responding while a backup
			// runs.
			Thread backup = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AppLauncher.setBusy(true);
						// The session is looked up from the injector on each click.
						AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).startProcess(panel, false);
						AppLauncher.setBusy(false);
					} catch (Exception ex) {
						// Busy is also cleared when an exception escapes, so the buttons are
						// enabled again after a failed run.
						AppLauncher.setBusy(false);
						logger.error(ex.getMessage(), ex);
					}
				};
			});
			
			// Named threads are easier to pick out in thread dumps and logs.
			backup.setName("CreateBackupFile");
			backup.start();
			
		} else if (event.getSource().equals(restoreButton)) {
			Thread restore = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AppLauncher.setBusy(true);
						// Restore uses startOrResumeProcess rather than startProcess, with this
						// panel as listener.
						AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).startOrResumeProcess(panel, false);
						AppLauncher.setBusy(false);
					} catch (Exception ex) {
						AppLauncher.setBusy(false);
						logger.error(ex.getMessage(), ex);
					}
				};
			});
			
			restore.setName("RestoreFromBackupFile");
			restore.start();
		}
	}
	
}
