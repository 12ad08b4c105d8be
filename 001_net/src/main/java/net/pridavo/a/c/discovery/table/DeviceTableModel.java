package net.pridavo.a.c.discovery.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;

/**
 * The devices found by the last search, one row each. Every cell's value is the row's
 * DiscoveredDevice itself; the renderer and the comparators pick the column's field from it.
 */
public class DeviceTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -2710338470957606391L;

	/** IP address, MAC address, product, logical address, serial number. */
	private final String[] columnNames = {
			AppLauncher.getLocalised("IP Address"),
			AppLauncher.getLocalised("MAC Address"),
			AppLauncher.getLocalised("Product"),
			AppLauncher.getLocalised("Logical Address"),
			AppLauncher.getLocalised("Serial Number") };

	private final List<DiscoveredDevice> devices = new ArrayList<DiscoveredDevice>();

	/**
	 * Replaces the rows with the given devices.
	 */
	public void setDevices(List<DiscoveredDevice> newDevices) {
		devices.clear();
		if (newDevices != null) {
			devices.addAll(newDevices);
		}
		fireTableDataChanged();
	}

	public DiscoveredDevice getDevice(int row) {
		return devices.get(row);
	}

	@Override
	public int getRowCount() {
		return devices.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return devices.get(rowIndex);
	}
}
