/*
 * Builds the device discovery screen: a toolbar, a sortable table of found devices, buttons for a
 * network-wide search or a search at one IP address, and a status line. A click goes through
 * actionPerformed, which refuses to start while the application is busy, sets the busy flag and
 * queues a SearchTask on the event dispatch thread. The task disables both buttons and passes
 * itself as the callback to the controller session's discovery call. Its onDevicesFound clears the
 * busy flag, reports the count, loads the results into the table model and re-enables the buttons.
 * Busy changes from elsewhere also toggle the buttons through onBusyChanged.
 */
package net.pridavo.a.c.discovery;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.devicecontrol.Theme;
import net.pridavo.devicecontrol.listener.BusyListener;
import net.pridavo.devicecontrol.listener.DiscoveryListener;
import net.pridavo.devicecontrol.ui.style.PlainStyle;
import net.pridavo.devicecontrol.ui.style.PrimaryStyle;
import net.pridavo.a.c.discovery.table.DeviceComparator;
import net.pridavo.a.c.discovery.table.DeviceTable;
import net.pridavo.a.c.discovery.table.DeviceTableModel;
import net.pridavo.help.HelpDialog;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.util.server.PatternMatcher;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.ui.components.BannerPanel;
import net.pridavo.portal.util.server.ui.components.RoundedTextField;
import net.pridavo.portal.util.server.ui.components.TabButton;
import net.pridavo.portal.util.server.fonts.FontAwesome;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.validation.input.IpAddressVerifier;

import org.apache.log4j.Logger;

/**
 * Implements a panel for discovering devices on the network and searching
 * by IP address
 *
 */
@Singleton
public class DeviceSearchPanel extends BannerPanel implements ActionListener, BusyListener, DiscoveryListener {

	private static final long serialVersionUID = 5696217917888358102L;
	private Logger log = LoggerFactory.getLogger(DeviceSearchPanel.class);
	/**
	 * Backing model shared by the table and the sorter; SearchTask replaces its contents with each
	 * result list.
	 */
	private DeviceTableModel model = new DeviceTableModel();
	private DeviceTable deviceTable = new DeviceTable(model);
	private JScrollPane tableScrollPane = new JScrollPane(deviceTable);
	private JPanel controlsPanel = new JPanel();
	private TabButton discoverButton = new PlainStyle(FontAwesome.searchIcon(), AppLauncher.getLocalised("Search for Devices"));
	private TabButton searchByIpButton = new PlainStyle(FontAwesome.addressIcon(), AppLauncher.getLocalised("Search by IP"));
	/**
	 * Pre-filled with a default address; its text is checked again with a regular expression when
	 * Search by IP runs.
	 */
	private RoundedTextField ipAddressField = new RoundedTextField();
	private JLabel statusLabel = new JLabel(AppLauncher.getLocalised("Click \"Search for Devices\" or \"Search by IP\""));
	/**
	 * Resolved from the injector when the panel is created, so every search from this panel uses
	 * that same session instance.
	 */
	private Credentials.ControllerSession discoveryService = AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class);
	/**
	 * Sorts the table's view only and leaves model row indexes unchanged, so code reading a
	 * selected row must convert view indexes through the table or sorter.
	 */
	private TableRowSorter<DeviceTableModel> sorter = new TableRowSorter<DeviceTableModel>(model);

	@Inject
	public DeviceSearchPanel() {

		super(Theme.getBannerContainerColour(),	Theme.getBannerSolidColour(), Theme.getBannerTextColour(), 30);

		// An input verifier only acts when focus leaves the field, so SearchTask checks the text
		// again before it searches.
		ipAddressField.setInputVerifier(new IpAddressVerifier());

		statusLabel.setFont(SwingStyles.getTinyFont());

		AppLauncher.setComponentSize(discoverButton);
		AppLauncher.setComponentSize(searchByIpButton);

		ipAddressField.setText("192.168.100.1");
		ipAddressField.setHorizontalAlignment(SwingConstants.CENTER);

		// Set up controls
		controlsPanel.setLayout(new GridBagLayout());
		// Controls column: discover button, search-by-IP button, IP field, then a filler label at
		// row 3 whose vertical weight pushes the controls to the top.
		controlsPanel.add(discoverButton, new GridBagConstraints(0, 0,
				1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));

		controlsPanel.add(searchByIpButton, new GridBagConstraints(0, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0),
				0, 0));

		controlsPanel.add(ipAddressField, new GridBagConstraints(0, 2,
				1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));

		controlsPanel.add(new JLabel(), new GridBagConstraints(0, 3,
				1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0,
				0));

		// Build tabs
		PrimaryStyle btnDiscoveryTab = new PrimaryStyle(FontAwesome.searchIcon(), AppLauncher.getLocalised("Network Search"));
		PrimaryStyle btnHelpTab = new PrimaryStyle(FontAwesome.helpIcon(), AppLauncher.getLocalised("Help"));

		// Each click on the help tab opens a new HelpDialog.
		btnHelpTab.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				new HelpDialog();
			}
		});

		discoverButton.setActive(true);
		searchByIpButton.setActive(true);

		btnDiscoveryTab.setLeftBorder(true, getBackground());
		btnDiscoveryTab.setActive(true);
		btnHelpTab.setActive(true);
		btnHelpTab.setRightBorder(true, getBackground());

		SwingStyles.setComponentSize(btnDiscoveryTab, new Dimension(220, 30));
		SwingStyles.setComponentSize(btnHelpTab, new Dimension(220, 30));

		JPanel toolbar = new JPanel();
		toolbar.setBackground(Theme.getToolbarBackground());
		toolbar.setLayout(new GridBagLayout());
		toolbar.add(btnDiscoveryTab, new GridBagConstraints(0, 0, 1, 1, 0.0,
				1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
				0, 0));
		// The help tab is placed only in HID mode; otherwise an empty label takes its cell and
		// carries the horizontal weight that keeps the discovery tab at the left.
		toolbar.add(AppLauncher.isHidMode()?btnHelpTab:new JLabel(),new GridBagConstraints(1, 0, 1, 1,
				1.0, 1.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
				0));

		// Set overall layout
		setLayout(new GridBagLayout());

		// Panel grid: the toolbar spans both columns at row 0, the table and controls sit side by
		// side at row 1, and the status line sits at row 3.
		add(toolbar,new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12),
				0, 0));

		// Only the table has both weights, so it takes all extra width and height when the panel
		// grows.
		add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(2, 25, 0, 12), 0,
				0));

		add(controlsPanel,new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(2, 12, 0, 12), 0,
				0));

		add(statusLabel,new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 25, 5, 12),
				0, 0));

		// Set component styles
		statusLabel.setForeground(Theme.getStatusTextColour());
		tableScrollPane.getViewport().setBackground(Color.white);
		tableScrollPane.setBorder(BorderFactory.createEmptyBorder());

		// Each of the five columns gets a DeviceComparator built with that column's index; the
		// order of registration does not matter.
		sorter.setComparator(0, new DeviceComparator(0));
		sorter.setComparator(4, new DeviceComparator(4));
		sorter.setComparator(3, new DeviceComparator(3));
		sorter.setComparator(2, new DeviceComparator(2));
		sorter.setComparator(1, new DeviceComparator(1));

		// Toggling column 0 once gives an initial ascending sort by the first column. With one
		// sort key allowed, clicking another header replaces this key instead of adding a
		// secondary one.
		sorter.toggleSortOrder(0);
		sorter.setMaxSortKeys(1);
		
		deviceTable.setRowSorter(sorter);
			
		// Hide column 3 unless the application mode is 0
		if (AppLauncher.getApplicationMode() != AppLauncher.APLITE_BRAND_MODE) {
			// Setting min, max and current width to 0 collapses the column and stops the user from
			// dragging it wider. The column stays in the model, so sorting and rendering by index
			// still line up.
			deviceTable.getColumnModel().getColumn(3).setMinWidth(0);
			deviceTable.getColumnModel().getColumn(3).setMaxWidth(0);
			deviceTable.getColumnModel().getColumn(3).setWidth(0);			
		}
		
		// Listeners are registered last, after every component exists.
		registerListeners();
	}

	/**
	 * Register the button action listeners and the busy listener
	 */
	private void registerListeners() {
		discoverButton.addActionListener(this);
		searchByIpButton.addActionListener(this);
		// Registers the panel for busy-state changes, which arrive through onBusyChanged.
		AppLauncher.addBusyListener(this);
	}

	/**
	 * Start a search on the event dispatch thread
	 */
	public void actionPerformed(ActionEvent e) {

		// Only one blocking task may run at a time; a click while busy is logged and dropped, with
		// no message to the user.
		if (AppLauncher.isBusy()) {
			log.info("Cannot search for devices.  Application is already busy with a blocking task.");
			return;
		}
		// The flag is set here, before the task is queued, so a second click that arrives before
		// the task runs is refused.
		AppLauncher.setBusy(true);

		// invokeLater defers the task until pending events have run; the event is kept so the task
		// can tell which button fired.
		SwingUtilities.invokeLater(new SearchTask(e));
	}

	/**
	 * Implements a task for searching for Ethernet devices
	 */
	private class SearchTask implements Runnable,DiscoveryListener {

		private ActionEvent event;

		/**
		 * Each click creates its own task, and that task is also the discovery callback for its
		 * search.
		 */
		public SearchTask(ActionEvent event) {
			this.event = event;
		}

		public void run() {

			// User clicked on the discover button
			if (event.getSource().equals(discoverButton)) {
				statusLabel.setText(AppLauncher.getLocalised("Search for Devices"));
				// Both buttons are disabled so a new search cannot start before this one reports
				// back.
				searchByIpButton.setEnabled(false);
				discoverButton.setEnabled(false);
				// The session reports back through this task's onDevicesFound; on this path only
				// that callback clears the busy flag and re-enables the buttons.
				discoveryService.discoverDevices(this);
				// User clicked on the search by ip button
			} else if (event.getSource().equals(searchByIpButton)) {
				String ipAddress = ipAddressField.getText();
				if (ipAddress != null && PatternMatcher.matches(ipAddress, "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$")) {
					if (AppLauncher.getTrayIcon() != null)
						AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), AppLauncher.getLocalisedFormatted("Searching for devices on {0}", ipAddressField.getText()), TrayIcon.MessageType.INFO);
					statusLabel.setText(AppLauncher.getLocalisedFormatted("Searching for devices on {0}", ipAddressField.getText()));
					searchByIpButton.setEnabled(false);
					discoverButton.setEnabled(false);
					discoveryService.discoverDeviceByAddress(ipAddressField.getText(), this);
				} else {
					// An invalid address ends the task without searching, so the busy flag must be
					// cleared here; otherwise every later click would be refused.
					AppLauncher.setBusy(false);
					statusLabel.setText(AppLauncher.getLocalised("Invalid IP Address") + " " + ipAddressField.getText());
					if (AppLauncher.getTrayIcon() != null)
						AppLauncher.getTrayIcon().displayMessage(AppLauncher.getApplicationName(), AppLauncher.getLocalised("Invalid IP Address"), TrayIcon.MessageType.WARNING);
					return;
				}
			}
		}

		/**
		 * Runs when the session reports results: an empty list gives the no-devices message, and a
		 * list of 3 gives "3 devices found".
		 */
		@Override
		public void onDevicesFound(List<DiscoveredDevice> results) {
			AppLauncher.setBusy(false);
			if (results.size() == 0) {
				statusLabel.setText(AppLauncher.getLocalised("No devices found"));
			} else {
				statusLabel.setText(AppLauncher.getLocalisedFormatted("{0} devices found. Select one to configure it", results.size()));
			}
			// The model is replaced even when the list is empty, which clears the previous results
			// from the table.
			model.setDevices(results);
			searchByIpButton.setEnabled(true);
			discoverButton.setEnabled(true);
		}
	}

	public void clearSelection() {
		deviceTable.clearSelection();

	}

	@Override
	public void onBusyChanged(boolean running) {

		// The buttons are enabled exactly when the application is not busy, so a blocking task
		// elsewhere also disables searching.
		searchByIpButton.setEnabled(!running);
		discoverButton.setEnabled(!running);

	}

	public void triggerSearch() {
		// Simulates a click on the discover button, so the request passes through actionPerformed
		// and its busy check just like a user click.
		discoverButton.doClick();
	}
	
	/**
	 * The panel's own discovery callback does nothing; results are handled by each SearchTask.
	 */
	@Override
	public void onDevicesFound(List<DiscoveredDevice> results) {
		// Nothing to do
		
	}
}
