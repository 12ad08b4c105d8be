/*
 * Shows the units found by a TerminalScanner as a tree and lets the user pick devices for firmware
 * upgrade or open a device's advanced configuration. A single click toggles a device in
 * selectedDetails and its four per-device maps. A double click opens the configuration dialog and
 * cancels the pending single click. The Refresh and Upgrade buttons start background threads under
 * AppLauncher's busy flag, and onBusyChanged enables or disables the controls. Upgrade callbacks
 * write status, progress and colours for currentDetail into those maps, and the tree renderer
 * reads them back through the FirmwareOptionProvider methods.
 */
package net.pridavo.a.c.config;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.Credentials.ControllerSession;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.backup.BackupListener;
import net.pridavo.devicecontrol.listener.BusyListener;
import net.pridavo.devicecontrol.ui.style.SecondaryStyle;
import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.ui.components.TabButton;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * Displays a TerminalScanner
 */
@Singleton
public class DetectedUnitsPanel extends JPanel
		implements
			ActionListener,
			MouseListener,
			BusyListener,
			FirmwareOptionProvider,
			BackupListener,
			UpgradeListener {

	private static final long serialVersionUID = -3686096890469569373L;
	private Logger logger = LoggerFactory.getLogger(DetectedUnitsPanel.class);
	/**
	 * Devices chosen for upgrade; the four Hashtables below hold one entry per selected detail,
	 * added and removed in step with this list, so all of them rely on TerminalDetail's equals and
	 * hashCode.
	 */
	private final List<TerminalDetail> selectedDetails = new ArrayList<TerminalDetail>();
	private final Hashtable<TerminalDetail, String> statusMessages = new Hashtable<TerminalDetail, String>();
	private final Hashtable<TerminalDetail, Integer> progressPercentages = new Hashtable<TerminalDetail, Integer>();
	private final Hashtable<TerminalDetail, Color> backgroundColors = new Hashtable<TerminalDetail, Color>();
	private final Hashtable<TerminalDetail, Color> foregroundColors = new Hashtable<TerminalDetail, Color>();
	/**
	 * The renderer is handed this panel, which supplies per-device colours, labels and progress
	 * through the FirmwareOptionProvider methods.
	 */
	private final NodeRenderer cellRenderer = new NodeRenderer(this);
	private final JTree tree = new JTree();
	private final JScrollPane scrollPane = new JScrollPane();
	private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	private final TabButton refreshButton = new SecondaryStyle(FontAwesome.glyph30(),
			AppLauncher.getLocalised("Refresh"));
	private final TabButton upgradeButton = new SecondaryStyle(FontAwesome.glyph14(),
			AppLauncher.getLocalised("Upgrade Selection"));
	/**
	 * The scanner last passed to showDetectedUnits; upgradeSelectedDevices passes it on to the
	 * controller session together with the selection.
	 */
	private TerminalScanner detectedUnits = null;
	/**
	 * Device whose upgrade callbacks are being reported; set by onDeviceProgress and
	 * onDeviceFinished and used as the map key by onProgress and onUpgradeStatus.
	 */
	private TerminalDetail currentDetail;
	/**
	 * Progress total for the current device, used to turn raw progress values into percentages.
	 */
	private int maxValue;
	private int lastPercentage;
	/**
	 * Marks a pending single click; openAdvancedConfig sets it to 0 to cancel that click, and only
	 * the zero check matters.
	 */
	private long lastClickTime = 0;
	private JLabel statusLabel = new JLabel();

	@Inject
	public DetectedUnitsPanel () {

		SwingStyles.setComponentSize(upgradeButton, SwingStyles.buttonSize);
		SwingStyles.setComponentSize(refreshButton, SwingStyles.buttonSize);

		refreshButton.setActive(true);
		upgradeButton.setActive(true);

		statusLabel.setFont(SwingStyles.getTinyFont());
		statusLabel.setForeground(Theme.getTextColour());

		// Layout the controls
		setLayout(new GridBagLayout());
		// The tree's scroll pane fills column 0 over two rows and takes all spare space; the
		// buttons stack in column 1 and the status label sits below the tree in row 2.
		add(scrollPane, new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 8, 0, 0), 0, 0));

		add(refreshButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 0, 0));

		// Without backup support the upgrade button is never added to the layout, though it still
		// gets this panel as its action listener.
		if (AppLauncher.supportsBackup()) {
			add(upgradeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 0, 0));
		}
		add(statusLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 0, 0));

		scrollPane.getViewport().setBackground(Color.white);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		refreshButton.addActionListener(this);
		upgradeButton.addActionListener(this);
		tree.addMouseListener(this);

		// Registers with the busy notifier and the upgrade notifier, so onBusyChanged and the
		// upgrade callbacks reach this single panel instance.
		AppLauncher.addBusyListener(this);
		AppLauncher.setComponentSize(refreshButton);

		UpgradeNotifier.getInstance().addListener(this);
	}

	/**
	 * Setting a null model leaves the tree with no rows.
	 */
	public void clearTree () {
		tree.setModel(null);
		tree.invalidate();
	}

	public void showDetectedUnits (final TerminalScanner detectedUnits) {
		this.detectedUnits = detectedUnits;
		// Earlier selections and their status entries are dropped so that no details from a
		// previous scan stay selected.
		selectedDetails.clear();
		statusMessages.clear();
		progressPercentages.clear();
		backgroundColors.clear();
		foregroundColors.clear();
		statusLabel.setText("");

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run () {
				// Multiple selection is allowed only when backup is supported; otherwise one node
				// at a time can be selected.
				if (AppLauncher.supportsBackup()) {
					tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
				}
				else {
					tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
				}

				// With a null scanner the root is null and the new DefaultTreeModel shows an empty
				// tree.
				final DefaultMutableTreeNode controller = detectedUnits != null
						? createRootNode(detectedUnits.getController()) : null;

				DetectedUnitsPanel.this.setFocusable(false);
				tree.setFocusable(false);
				// A toggle click count of 0 means clicks never expand or collapse nodes, leaving
				// single and double clicks to selection and the config dialog.
				tree.setToggleClickCount(0);
				// A row height of 0 makes the JTree ask the renderer for each row's height.
				tree.setRowHeight(0);
				tree.setCellRenderer(cellRenderer);
				tree.setModel(new DefaultTreeModel(controller));
				tree.setBorder(BorderFactory.createEmptyBorder(0, 20, 20, 20));
				tree.setBackground(Color.white);

				if (AppLauncher.supportsConfigExport() || AppLauncher.supportsBackup()) {
					tree.setCursor(handCursor);
				}

				cellRenderer.setBorderSelectionColor(null);
				cellRenderer.setBorder(BorderFactory.createEmptyBorder());

				scrollPane.setViewportView(tree);

				if (detectedUnits != null) {
					// Children are added only after the model is set, and expandAllRows then opens
					// every level.
					addChildNodes(detectedUnits.getController()
							.getFixedAddress().toString(), controller,
							detectedUnits.getController().getChildren());

					expandAllRows();
				}
			}
		});

		// The busy flag is cleared here on the calling thread, which can happen before the queued
		// tree rebuild has run.
		AppLauncher.setBusy(false);
	}

	private void expandAllRows () {
		// getRowCount grows as rows expand, so one forward pass also opens every newly shown
		// descendant.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	/**
	 * Adds the children recursively; a cluster with the controller's fixed
	 * address is flattened into the given node.
	 */
	private void addChildNodes (String controllerFA,
			DefaultMutableTreeNode node, Set<TerminalDetail> children) {

		for (TerminalDetail childDetail : children) {
			// Example: controller fixed address "A1" and a child cluster with address "a1" compare
			// equal ignoring case, so that cluster's children are attached straight to the given
			// node and the cluster itself gets no node.
			if (childDetail.isCluster()
					&& controllerFA.compareToIgnoreCase(childDetail
							.getFixedAddress().toString()) == 0) {
				addChildNodes(controllerFA, node, childDetail.getChildren());
			}
			else {
				final DefaultMutableTreeNode child = createNode(childDetail);
				node.add(child);
				// Recursion stops at details whose children set is null.
				if (childDetail.getChildren() != null) {
					addChildNodes(controllerFA, child,
							childDetail.getChildren());
				}
			}
		}
	}

	private DefaultMutableTreeNode createRootNode (TerminalDetail detail) {
		return new DefaultMutableTreeNode(detail);
	}

	private DefaultMutableTreeNode createNode (TerminalDetail detail) {
		return new DefaultMutableTreeNode(detail);
	}

	@Override
	public void mouseClicked (final MouseEvent e) {
		// Handling is queued on the event thread rather than run inside the listener call.
		if (e.getSource().equals(tree)) {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run () {
					handleClick(e);
				}
			});
		}
	}

	@Override
	public void actionPerformed (ActionEvent e) {
		if (e.getSource().equals(refreshButton)) {
			refreshSystemStatus(false);
		}
		else
			if (e.getSource().equals(upgradeButton)) {
				// Force upgrade when ctrl is held down
				final boolean forceUpgrade = hasFlag(e.getModifiers(), ActionEvent.CTRL_MASK);
				// hasFlag checks all mask bits, so Ctrl with Shift held still forces the upgrade.
				upgradeSelectedDevices(forceUpgrade);
			}
	}

	/**
	 * Example: modifiers CTRL_MASK|SHIFT_MASK ANDed with CTRL_MASK gives CTRL_MASK, so the result
	 * is true.
	 */
	private boolean hasFlag(int modifiers, int mask){
		return (modifiers & mask) == mask;
	}

	private void handleClick (MouseEvent e) {
		// A double click also delivers a first event with click count 1, which starts a delayed
		// toggle; openAdvancedConfig cancels it if it runs within the 250 ms delay.
		if (e.getClickCount() == 2) {
			openAdvancedConfig(e);
		}
		else {
			if (e.getClickCount() == 1) {
				toggleDeviceSelection(e);
			}
		}
	}

	/**
	 * Does nothing unless config export is supported; busy state blocks the dialog and leaves any
	 * pending single click in place.
	 */
	private void openAdvancedConfig (MouseEvent e) {
		if (AppLauncher.supportsConfigExport()) {
			if (AppLauncher.isBusy()) {
				logger.info("Cannot show advanced device configuration.  Busy with blocking task.");
				return;
			}

			// Cancels the pending single click handling
			lastClickTime = 0;

			// Uses the tree's last selected node rather than the click location, and returns
			// quietly when nothing is selected.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node == null) {
				return;
			}
			TerminalDetail firmwareVersionDetail = (TerminalDetail) node.getUserObject();
			logger.info("Selected device for advanced configuration... " + firmwareVersionDetail.getFixedAddress());

			// The dialog is disposed right after setVisible returns, so setVisible has to block
			// until the user closes it.
			AdvancedConfigDialog deviceConfiguration = new AdvancedConfigDialog(
					firmwareVersionDetail);
			deviceConfiguration.setVisible(true);
			deviceConfiguration.dispose();
		}
	}

	/**
	 * Handle a single click as to switch the selection state of a device.
	 * 
	 * @param e
	 *            The click coordinates.
	 */
	private void toggleDeviceSelection (final MouseEvent e) {
		// Selection only works with backup support; while busy, the click is logged and ignored.
		if (AppLauncher.supportsBackup()) {
			if (AppLauncher.isBusy()) {
				logger.info("Cannot select device for firmware upgrade.  Busy with blocking task.");
				return;
			}
			// The timestamp is set before the delay thread starts, so a double click arriving
			// during the sleep can reset it to 0.
			lastClickTime = System.currentTimeMillis();

			Runnable runner = new Runnable() {

				@Override
				public void run () {
					try {
						// The 250 ms sleep is the window in which a second click cancels this
						// toggle; an interrupt just ends the wait early.
						Thread.sleep(250);
					}
					catch (InterruptedException e1) {
					}

					if (lastClickTime == 0) {
						return;
					}

					// Tree and map changes go back to the event thread after the delay.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run () {
					// The node comes from the click coordinates, so a click on empty space finds
					// no path and changes nothing.
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if (path == null) {
						return;
					}
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
					TerminalDetail firmwareVersionDetail = (TerminalDetail) node.getUserObject();

					// Deselecting removes the device from the list and from all four maps, so the
					// renderer's lookups return null for it again.
					if (selectedDetails.contains(firmwareVersionDetail)) {
						statusMessages.remove(firmwareVersionDetail);
						progressPercentages.remove(firmwareVersionDetail);
						backgroundColors.remove(firmwareVersionDetail);
						foregroundColors.remove(firmwareVersionDetail);

						selectedDetails.remove(firmwareVersionDetail);
						((DefaultTreeModel) tree.getModel()).nodeChanged(node);
						tree.repaint();
						expandAllRows();
					}
					else {
						/*
						 * If the user tries to upgrade a device with address FF
						 * it will be ignored but the user must be warned.
						 */
						if (firmwareVersionDetail.getAddress().toString().contains("FF")) {
							StringBuilder builder = new StringBuilder();
							builder.append(AppLauncher
									.getLocalised("Cannot select a device with a logical address of FF for firmware upgrade.\n"));
							builder.append(AppLauncher
									.getLocalised("Change the logical address from the advanced configuration view. (Double click the device)"));

							JFrame parent = AppLauncher.getInjector().getInstance(Credentials.class)
									.getParentFrame();

							JOptionPane.showMessageDialog(parent, builder.toString(),
									AppLauncher.getApplicationName(), JOptionPane.WARNING_MESSAGE);
							// Returning here skips the button and label updates, and nothing is
							// added for the rejected device.
							return;
						}

						// A new selection starts with an empty label, 0 percent and the info
						// colours, so getOrder can unbox its value without a null.
						statusMessages.put(firmwareVersionDetail, "");
						progressPercentages.put(firmwareVersionDetail, 0);
						backgroundColors.put(firmwareVersionDetail, Theme.getInfoBackground());
						foregroundColors.put(firmwareVersionDetail, Theme.getInfoForeground());
						selectedDetails.add(firmwareVersionDetail);
						((DefaultTreeModel) tree.getModel()).nodeChanged(node);
						tree.repaint();
						expandAllRows();
					}
					// Once a device has been successfully selected the upgrade
					// button will be enabled
					upgradeButton.setEnabled(selectedDetails.size() > 0);
					// The count is shown after every toggle, including a deselection that brings
					// it to zero.
					statusLabel.setText(AppLauncher.getLocalisedFormatted(
							"{0} devices have been selected for firmware upgrade.", selectedDetails
									.size()));
					logger.info("Select device for upgrade... " + firmwareVersionDetail.getFixedAddress());
						}
					});
				}
			};

			// The delay runs on its own thread so that the sleep never blocks the event thread.
			Thread delaySingleClick = new Thread(runner, "DelayedSingleClick");
			delaySingleClick.start();
		}
	}

	/**
	 * Upgrade the selected devices.
	 * 
	 * @param forceUpgrade
	 *            Force the upgrade.
	 */
	private void upgradeSelectedDevices (final boolean forceUpgrade) {
		// Busy is checked and set on the caller's thread before the worker starts, so a second
		// click cannot start another upgrade.
		if (AppLauncher.isBusy()) {
			logger.info("Cannot upgrade selected devices.  Application is already busy with a blocking task.");
			return;
		}
		logger.info("User attempting to update firmware (forceUpgrade = " + forceUpgrade + ")");
		final BackupListener backupListener = this;
		AppLauncher.setBusy(true);

		Thread worker = new Thread(new Runnable() {

			@Override
			public void run () {
				logger.info("User has requested that the a custom list of devices be upgraded.");

				try {
					// When a backup is required and a master controller is among the selected
					// devices, the backup must start successfully before the upgrade, and the
					// process is resumed afterwards; in every other case the upgrade runs
					// directly.
					if (AppLauncher.getInjector().getInstance(ControllerSession.class)
							.isBackupRequired()) {
						boolean hasController = hasMasterController();
						if (hasController == true) {
							if (AppLauncher.getInjector().getInstance(ControllerSession.class)
									.startProcess(backupListener, true)) {
								AppLauncher
										.getInjector()
										.getInstance(ControllerSession.class)
										.upgradeFirmwareWithUnits(detectedUnits,
												selectedDetails, forceUpgrade);
								AppLauncher.getInjector().getInstance(ControllerSession.class)
										.startOrResumeProcess(backupListener, true);
							}
							else {
								// A failed backup start only logs the error; no device is upgraded
								// and the finally block still clears busy and refreshes.
								logger.error(AppLauncher
										.getLocalised("Backup of controller configuration failed.  Upgrade canceled"));
							}
						}
						else {
								AppLauncher
										.getInjector()
										.getInstance(ControllerSession.class)
										.upgradeFirmwareWithUnits(detectedUnits,
												selectedDetails, forceUpgrade);
						}
					}
					else {
						AppLauncher
								.getInjector()
								.getInstance(ControllerSession.class)
								.upgradeFirmwareWithUnits(detectedUnits, selectedDetails,
										forceUpgrade);
					}
				}
				catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
				finally {
					// Busy has to be cleared before the refresh, because refreshSystemStatus
					// returns at once while the flag is set.
					AppLauncher.setBusy(false);
					refreshSystemStatus(true);
				}
			}
		});
		worker.setName("SelectedDevicesUpgrade");
		worker.start();
	}

	/**
	 * Refresh the system status on a background thread.
	 * 
	 * @param upgradeRefresh
	 *            A value of true denotes the refresh is done after a firmware
	 *            upgrade.
	 */
	public void refreshSystemStatus (boolean upgradeRefresh) {
		// The upgradeRefresh argument is not read; both kinds of refresh run the same device
		// search.
		if (AppLauncher.isBusy()) {
			logger.info("Cannot refresh system status.  Application is already busy with a blocking task.");
			return;
		}
		// The flag stays set after the search thread starts; within this class, showDetectedUnits
		// and the upgrade worker's finally block are where it is cleared.
		AppLauncher.setBusy(true);
		final BackupListener backupListener = this;

		Thread worker = new Thread(new Runnable() {

			@Override
			public void run () {
				logger.info("User attempting to view system status.");

				AppLauncher.getInjector().getInstance(ControllerSession.class)
						.runDeviceSearch(backupListener);
			}
		});
		worker.setName("DetectedUnitsSearch");
		worker.start();
	}

	@Override
	public void mouseEntered (MouseEvent e) {

	}

	@Override
	public void mouseExited (MouseEvent e) {

	}

	@Override
	public void mousePressed (MouseEvent e) {

	}

	@Override
	public void mouseReleased (MouseEvent e) {

	}

	/*************************************************
	 * BACKUP LISTENER
	 *************************************************/

	@Override
	public void backupStarted () {

	}

	@Override
	public void backupFinished () {

	}

	@Override
	public void restoreStarted () {

	}

	@Override
	public void reportProgress (String message) {

	}

	@Override
	public void reportWarning (String message) {

	}

	@Override
	public void reportError (String message) {

	}

	@Override
	public void restoreFinished () {

	}

	@Override
	public void autoIdStarted () {
		// The discovery callbacks only update the status label text.
		statusLabel.setText(AppLauncher.getLocalised("Device discovery started"));
	}

	@Override
	public void autoIdCompleted () {
		statusLabel.setText(AppLauncher.getLocalised("Device discovery done"));
	}

	@Override
	public void autoIdFailed () {
		statusLabel.setText(AppLauncher.getLocalised("Device discovery failed"));
	}

	/*************************************************
	 * BUSY LISTENER
	 *************************************************/

	@Override
	public void onBusyChanged (boolean running) {
		// While busy, both buttons are disabled and the tree loses the hand cursor, which marks it
		// as clickable.
		if (running) {
			tree.setCursor(defaultCursor);
			refreshButton.setEnabled(false);
			upgradeButton.setEnabled(false);
		}
		else {
			refreshButton.setEnabled(true);

			if (AppLauncher.supportsConfigExport() || AppLauncher.supportsBackup()) {
				tree.setCursor(handCursor);
			}

			// The upgrade button comes back only with backup support and at least one selected
			// device.
			if (AppLauncher.supportsBackup()) {
				upgradeButton.setEnabled(selectedDetails.size() > 0);
			}
		}

	}

	/*************************************************
	 * FIRMWARE OPTION PROVIDER
	 *************************************************/

	@Override
	public int getColumnCount () {
		// Number of devices currently selected.
		return selectedDetails.size();
	}

	@Override
	public boolean isSelectable (TerminalDetail firmwareVersionDetail) {
		// True only for devices in the current selection.
		return selectedDetails.contains(firmwareVersionDetail);
	}

	@Override
	public Color getTextColor (TerminalDetail firmwareVersionDetail) {
		// Returns null for any device not selected and not yet touched by an upgrade callback.
		return foregroundColors.get(firmwareVersionDetail);
	}

	@Override
	public Color getBackgroundColor (TerminalDetail firmwareVersionDetail) {
		return backgroundColors.get(firmwareVersionDetail);
	}

	@Override
	public String getLabel (TerminalDetail firmwareVersionDetail) {
		return statusMessages.get(firmwareVersionDetail);
	}

	@Override
	public int getOrder (TerminalDetail firmwareVersionDetail) {
		// Unboxes the stored Integer, so it must only be called for devices that have an entry in
		// progressPercentages.
		return progressPercentages.get(firmwareVersionDetail);
	}

	/*************************************************
	 * UPGRADE LISTENER
	 *************************************************/

	@Override
	public void onPortStatus (int portStatus, String host, int port) {
        
    }
    
	@Override
	public void onControllerSearch () {
		
	}

	@Override
	public void onControllersFound (List<TerminalDetail> controllers) {
        
    }
    
	@Override
	public void onTerminalSearch () {
		
	}
    
	@Override
	public void onTerminalsFound (List<TerminalDetail> terminals) {
        
    }
    
	@Override
	public void onUpgradeStatus (int status, String message) {
		/*
		 * If the device is being updated on a different task just return.
		 */
		if (AppLauncher.getFirmwareTask() != AppLauncher.getPridavoMode())
            return;
        
        // Hashtable rejects null keys and values, so a device must have been set by
        // onDeviceProgress or onDeviceFinished and the message must be non-null.
        statusMessages.put(currentDetail, message);

		// Status codes other than these three store the message but leave the colours unchanged
		// and trigger no repaint.
		if (STATUS_COMPLETE == status) {
			logger.info(message);
			backgroundColors.put(currentDetail,	Theme.getSuccessBackground());
			foregroundColors.put(currentDetail,	Theme.getSuccessForeground());
			tree.repaint();
		}
		else
			if (STATUS_INFO == status) {
				logger.info(message);
				backgroundColors.put(currentDetail,	Theme.getInfoBackground());
				foregroundColors.put(currentDetail,	Theme.getInfoForeground());
				tree.repaint();
			}
			else
				if (STATUS_FAILED == status) {
					logger.error(message);
					backgroundColors.put(currentDetail,	Theme.getErrorBackground());
					foregroundColors.put(currentDetail,	Theme.getErrorForeground());
					tree.repaint();
				}
	}

	@Override
	public void onProgress (int val) {
		/*
		 * If the device is being updated on a different task just return.
		 */
		if (AppLauncher.getFirmwareTask() != AppLauncher.getPridavoMode())
			return;

		// Example: val 37 with maxValue 200 gives 18.5, truncated to 18. If maxValue is 0, float
		// division yields Infinity (NaN when val is also 0), which casts to Integer.MAX_VALUE (or
		// 0).
		final float perc = ((float) val / maxValue) * 100;
		int percentage = (int) perc;

		// Reaching exactly 100 also switches the device to the success colours, but only the first
		// time 100 is reported.
		if (percentage == 100) {
			if (percentage != lastPercentage) {
				progressPercentages.put(currentDetail, percentage);
				backgroundColors.put(currentDetail, Theme
						.getSuccessBackground());
				foregroundColors.put(currentDetail, Theme
						.getSuccessForeground());
				tree.repaint();
			}
		}
		else
			if (percentage != lastPercentage) {
				progressPercentages.put(currentDetail, percentage);
				tree.repaint();
			}

		// This is kept so that a repeated percentage causes no repaint. onDeviceProgress resets
		// it for each device.
		lastPercentage = percentage;
	}

	@Override
	public void onDeviceProgress (TerminalDetail detail, int val, int max) {
		/*
		 * If the device is being updated on a different task just return.
		 */
		if (AppLauncher.getFirmwareTask() != AppLauncher.getPridavoMode())
			return;

		// Resetting lastPercentage to 0 makes the first non-zero percentage for the new device
		// trigger a repaint; this method only records state and does not repaint.
		maxValue = max;
		lastPercentage = 0;
		currentDetail = detail;
		progressPercentages.put(currentDetail, 0);
		backgroundColors.put(currentDetail, Theme.getInfoBackground());
		foregroundColors.put(currentDetail, Theme.getInfoForeground());
	}

	@Override
	public void onDeviceFinished(TerminalDetail detail) {
		// Unlike the other callbacks this one is not filtered by firmware task; it only changes
		// which device later status messages go to.
		currentDetail = detail;
	}

	/**
	 * Decides whether upgradeSelectedDevices must back up the controller configuration before
	 * upgrading.
	 */
	private boolean hasMasterController () {
		if (selectedDetails.size() > 0) {
			for (TerminalDetail device : selectedDetails) {
				// Lowercasing with Locale.ROOT makes the match independent of case and the default
				// locale, so "Master Controller" matches.
				if (device.getProductDescription().toLowerCase(Locale.ROOT)
						.equals("master controller")) {
					return true;
				}
			}
		}

		return false;
	}
}
