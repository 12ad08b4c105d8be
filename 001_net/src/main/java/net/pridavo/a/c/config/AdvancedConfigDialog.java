/*
 * Shows a modal, undecorated dialog over the main frame that lets the user send a new logical
 * address to a controller or, for a controller whose address part is "00", clear its memory. The
 * constructor stores the TerminalDetail and derives advancedAllowed from it. buildLayout then uses
 * both values to decide whether the clear-memory button shows and which form of the address the
 * combo box preselects. Button clicks go through actionPerformed, which starts a named background
 * thread for the controller session call and hides the dialog at once. The close button hides and
 * disposes the dialog instead.
 */
package net.pridavo.a.c.config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.ui.PanelStyler;
import net.pridavo.devicecontrol.ui.style.PlainStyle;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.ui.components.HexComboBox;
import net.pridavo.portal.util.server.ui.components.TabButton;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class AdvancedConfigDialog extends JDialog implements ActionListener, MouseListener, FirmwareOptionProvider {

	private static final long serialVersionUID = -381732570619042376L;

	/**
	 * Used by both worker threads to log any exception thrown by the controller session call.
	 */
	private Logger log = LoggerFactory.getLogger(AdvancedConfigDialog.class);

	private JLabel titleLabel = new JLabel(AppLauncher.getLocalised("Advanced Configuration"));
	private JLabel statusLabel = new JLabel();
	private JButton closeButton = new JButton(FontAwesome.closeIcon());
	private TabButton clearMemoryButton = new PlainStyle(FontAwesome.eraseIcon(), AppLauncher.getLocalised("Clear Memory"));
	private TabButton setLogicalAddressButton = new PlainStyle(FontAwesome.addressIcon(), AppLauncher.getLocalised("Set Logical Address"));
	/**
	 * Holds the address the user picks; its initial selection depends on advancedAllowed, and its
	 * selected item is read as text when the set-address thread runs.
	 */
	private final HexComboBox logicalAddressCombo = new HexComboBox();

	/**
	 * Detail of the controller this dialog acts on; passed to the status label styler and
	 * unchanged to the session's upgradeToVersion call.
	 */
	private final TerminalDetail firmware;
	/**
	 * True only when the third part of the controller's address equals "00"; fixed for the
	 * dialog's lifetime and controls the clear-memory button and the combo's first value.
	 */
	private final boolean advancedAllowed;

	public AdvancedConfigDialog(TerminalDetail firmwareVersionDetail) {
		// Opens as a modal dialog owned by the main frame, so it stays above that frame and blocks
		// input to it while shown.
		super(AppLauncher.getInjector().getInstance(Credentials.class).getMainFrame(), AppLauncher.getLocalised("Advanced Configuration"), true);

		// Set up basic dialog properties
		this.firmware = firmwareVersionDetail;
		// compareTo returns 0 only for an exact string match: a part of "00" gives true, while "0"
		// or "000" gives false.
		this.advancedAllowed = firmwareVersionDetail.getAddress().getPart3().compareTo("00") == 0 ? true : false;
		// Must run before buildLayout, because pack there makes the dialog displayable and
		// setUndecorated then throws an IllegalComponentStateException.
		this.setUndecorated(true);
		this.buildLayout();

		// Centre on the main frame
		this.setLocationRelativeTo(AppLauncher.getInjector().getInstance(Credentials.class).getMainFrame());
	}

	/**
	 * Define the layout and style of the dialog's controls
	 */
	private void buildLayout() {

		// Fills the status label from the controller detail, using the dialog background and text
		// colours from the theme.
		PanelStyler.styleDetailLabel(statusLabel, firmware, Theme.getDialogBackground(), Theme.getTextColour(), this);

		// Set component properties
		closeButton.setOpaque(false);
		// An empty border, no content fill and no focus ring make the close button show only its
		// icon, drawn at 16 points in the theme icon colour inside a fixed 25 by 25 box.
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setContentAreaFilled(false);
		closeButton.setFocusPainted(false);
		FontAwesome.applyButtonStyle(closeButton, Theme.getIconColour(), FontAwesome.closeIcon(), 16.0f);
		SwingStyles.setComponentSize(closeButton, new Dimension(25, 25));
		AppLauncher.setComponentSize(setLogicalAddressButton);
		AppLauncher.setComponentSize(clearMemoryButton);
		AppLauncher.setComponentSize(logicalAddressCombo);
		setLogicalAddressButton.setActive(true);
		clearMemoryButton.setActive(true);
		// All three buttons report to this dialog's actionPerformed, which tells them apart by
		// event source.
		closeButton.addActionListener(this);
		clearMemoryButton.addActionListener(this);
		setLogicalAddressButton.addActionListener(this);

		// Set up main label and close option
		titleLabel.setFont(SwingStyles.getBoldItalicFont());
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);

		// Enable options for controllers with logical address 00
		clearMemoryButton.setVisible(advancedAllowed);
		// Both hidden and disabled, so for any other controller the button neither shows nor fires
		// an action.
		clearMemoryButton.setEnabled(advancedAllowed);

		// Build the panel
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());

		// Panel grid: row 0 holds the title, row 1 the status spanning both columns, row 2 the
		// set-address and clear-memory buttons side by side, and row 3 the combo under the
		// set-address button.
		pnl.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 5), 0, 0));

		pnl.add(statusLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 5), 0, 0));

		pnl.add(setLogicalAddressButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 5), 0, 0));

		pnl.add(logicalAddressCombo, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 5), 0, 0));

		pnl.add(clearMemoryButton, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 5), 0, 0));

		// This filler at row 5 is the only cell with vertical weight, so it takes any extra height
		// and keeps the rows above packed at the top.
		pnl.add(new JLabel(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(3, 5, 5, 0), 0, 0));

		// Set panel styling
		pnl.setBorder(BorderFactory.createLineBorder(Theme.getBorderColour(), 1));

		pnl.setBackground(Theme.getDialogBackground());
		logicalAddressCombo.setBackground(Theme.getDialogBackground());

		// Add components to the dialog
		setBackground(new Color(255-255, 255-255, 255-255, 255-255)); // Make dialog transparent
		getContentPane().setBackground(new Color(255-255, 255-255, 255-255, 255-255));
		getContentPane().setLayout(new GridBagLayout());

		// Select the logical address, either hex or logical address depending on what the
		// unit has selected
		logicalAddressCombo.setSelectedItem(advancedAllowed ? firmware.getAddress().hexValue() : firmware.getAddress().getPart3());

		// The empty label in cell (1,0) gives the content grid a second column for the close
		// button's two-column span to reach into.
		getContentPane().add(new JLabel(), new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// The close button spans cells (0,0) to (1,1) and is anchored north-east, so it sits over
		// the panel's top-right corner. It is added before the panel because Swing paints
		// earlier-added children on top; adding it later would hide it behind the panel.
		getContentPane().add(closeButton, new GridBagConstraints(0, 0, 2, 2,
				0.0, 1.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// The panel fills cell (0,0) with no weight, so after pack the dialog takes the panel's
		// preferred size.
		getContentPane().add(pnl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// pack sizes the dialog to its content; resizing is then turned off so the overlaid layout
		// keeps that size.
		this.pack();
		this.setResizable(false);
	}

	/**
	 * Method to deal with selection of menu items
	 */
	public void actionPerformed(ActionEvent e) {

		// A source that matches none of the three buttons falls through every branch and is
		// ignored.
		Object source = e.getSource();

		// User clicked on the clear memory
		if (source.equals(clearMemoryButton)) {
			clearMemory();
		} else if(source.equals(setLogicalAddressButton)) {
			setLogicalAddress();
		} else if (source.equals(closeButton)) {
			close();
		}
	}

	/**
	 * Sends the selected logical address to the controller on a new thread
	 */
	private void setLogicalAddress() {

		// The controller call runs off the event dispatch thread so the interface stays responsive
		// while it waits.
		Thread setLogicalAddress = new Thread(new Runnable() {

			public void run() {
				// Stays false unless upgradeToVersion returns true, so an exception leaves it
				// false and the finally block skips closing the upgrade connection.
				boolean success = false;

				try {
					// Marks the application busy for the length of the call; the finally block
					// clears the flag on every path, including exceptions.
					AppLauncher.setBusy(true);
					// Tray messages are shown only when a tray icon exists; without one the call
					// still runs but reports nothing to the user.
					if (AppLauncher.getTrayIcon() != null)
						AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), AppLauncher.getLocalised("Configuring logical address"), TrayIcon.MessageType.WARNING);
					// Sends the firmware detail and the combo's selection as text to the
					// controller session. A null selection throws here, and the catch below logs
					// it with no tray message.
					success = AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).upgradeToVersion(firmware, logicalAddressCombo.getSelectedItem().toString());
					if(success) {
						if (AppLauncher.getTrayIcon() != null)
							AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), AppLauncher.getLocalised("Logical address successfuly updated"), TrayIcon.MessageType.INFO);
					} else {
						if (AppLauncher.getTrayIcon() != null)
							AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), AppLauncher.getLocalised("Failed to update logical address"), TrayIcon.MessageType.ERROR);
					}

				} catch (Exception ex) {
					// Exceptions are logged but not shown; the failure tray message is not sent on
					// this path.
					log.error(ex.getMessage(), ex);
				} finally {
					AppLauncher.setBusy(false);
					if(success) {
						// The upgrade connection is closed only after a successful update; after a
						// failure or exception it is left as it is.
						UpgradeComms.close();
					}
				}
			}
		});

		// The thread is named so it can be identified as setLogicalAddressThread in thread dumps
		// and logs.
		setLogicalAddress.setName("setLogicalAddressThread");
		setLogicalAddress.start();
		// Hides the dialog straight after starting the thread, without waiting for the result;
		// unlike close, this does not dispose the dialog.
		setVisible(false);
	}

	/**
	 * Requests that the controller memory be cleared on a new thread
	 */
	private void clearMemory() {

		// Follows the same pattern as setLogicalAddress: a tray warning, the session call, and the
		// busy flag cleared in finally. There is no success or failure message, since nothing
		// checks whether resetMemory succeeded.
		Thread clearMemoryThread = new Thread(new Runnable() {

			public void run() {

				try {
					AppLauncher.setBusy(true);
					if (AppLauncher.getTrayIcon() != null)
						AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), AppLauncher.getLocalised("Requested that controller memory be cleared"), TrayIcon.MessageType.WARNING);
					AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).resetMemory();
				} catch (Exception ex) {
					log.error(ex.getMessage(), ex);
				} finally {
					AppLauncher.setBusy(false);
				}
			}
		});

		clearMemoryThread.setName("ClearMemoryThread");
		clearMemoryThread.start();
		setVisible(false);
	}

	/**
	 * Hide dialog and dispose of it to free up associated resources
	 */
	private void close() {
		// Hides the dialog first, then dispose releases its native window resources.
		setVisible(false);
		dispose();
	}

	/**
	 * Mouse events are accepted and ignored.
	 */
	public void mouseClicked(MouseEvent e) {
		// Nothing to do
	}

	public void mouseEntered(MouseEvent e) {
		// Nothing to do
	}

	public void mouseExited(MouseEvent e) {
		// Nothing to do
	}

	public void mousePressed(MouseEvent e) {
		// Nothing to do
	}

	public void mouseReleased(MouseEvent e) {
		// Nothing to do
	}

	@Override
	public boolean isSelectable(
			net.pridavo.firmware.upgrade2.TerminalDetail firmwareVersionDetail) {
		// The FirmwareOptionProvider methods return fixed values whatever detail is passed:
		// nothing is selectable, the label is empty, order and column count are 0, and both
		// colours are white.
		return false;
	}

	@Override
	public String getLabel(
			net.pridavo.firmware.upgrade2.TerminalDetail firmwareVersionDetail) {
		return "";
	}

	@Override
	public int getOrder(
			net.pridavo.firmware.upgrade2.TerminalDetail firmwareVersionDetail) {
		return 0;
	}

	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public Color getTextColor(TerminalDetail firmwareVersionDetail) {
		return Color.WHITE;
	}

	@Override
	public Color getBackgroundColor(TerminalDetail firmwareVersionDetail) {
		return Color.WHITE;
	}
}
