package net.pridavo.a.c.discovery.table;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.devicecontrol.Credentials;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;

/**
 * The table of found devices. Selecting a row makes its device the session's selected device,
 * which fills the configuration tabs for it. Clearing the selection leaves the session as it is.
 */
public class DeviceTable extends JTable {

	private static final long serialVersionUID = 4127713503716254861L;

	private final DeviceTableModel model;

	/** The device last handed to the session, so re-sorting the rows does not select it again. */
	private DiscoveredDevice reportedDevice = null;

	public DeviceTable(DeviceTableModel model) {
		super(model);
		this.model = model;

		setDefaultRenderer(Object.class, new DeviceCellRenderer());
		getTableHeader().setDefaultRenderer(new DeviceNameCellRenderer());
		getTableHeader().setReorderingAllowed(false);
		setRowHeight(24);
		setShowGrid(false);
		setFillsViewportHeight(true);

		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					reportSelection();
				}
			}
		});
	}

	/**
	 * Hands the selected row's device to the session, unless it is the one handed over last.
	 */
	private void reportSelection() {
		int row = getSelectedRow();
		if (row < 0) {
			reportedDevice = null;
			return;
		}

		DiscoveredDevice device = model.getDevice(convertRowIndexToModel(row));
		if (device != reportedDevice) {
			reportedDevice = device;
			AppLauncher.getInjector().getInstance(Credentials.ControllerSession.class).selectDevice(device);
		}
	}
}
