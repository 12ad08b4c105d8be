/*
 * Renders each cell of the device table with one reused JLabel, taking the field for the column
 * from the DiscoveredDevice that is the cell value.
 */
package net.pridavo.a.c.discovery.table;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.pridavo.devicecontrol.Theme;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.util.server.SwingStyles;

public class DeviceCellRenderer implements TableCellRenderer {

	/**
	 * One label is reconfigured and returned for every cell, so each path must reset both text and
	 * icon, and every branch does.
	 */
	private JLabel label = new JLabel();
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Static, so the base font is looked up once and shared by all renderer instances.
	 */
	private static Font font = SwingStyles.getBaseFont();
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		try {
			// A value that is not a DiscoveredDevice throws here, and the catch below then shows
			// "***".
			DiscoveredDevice ethernetDevice = (DiscoveredDevice) value;
			
			label.setOpaque(true);
			label.setHorizontalAlignment(SwingConstants.LEFT);

			// Selected rows swap the theme's primary and secondary colours between text and
			// background.
			label.setForeground(isSelected ? Theme.getPrimaryColour(): Theme.getSecondaryColour());
			label.setBackground(isSelected ? Theme.getSecondaryColour() : Theme.getPrimaryColour());
			label.setFont(font);
			label.setCursor(defaultCursor);

			switch (column) {
			case 0:
				label.setText(ethernetDevice.getIpAddress());
				label.setIcon(null);
				return label;

			case 1:
				label.setText(ethernetDevice.getMacAddress());
				label.setIcon(null);
				return label;

			case 2:
				label.setText(ethernetDevice.getProductName());
				label.setIcon(null);
				return label;

			case 3:
				// The logical address may be null
				if (ethernetDevice.getLa() == null) {
					// A missing logical address is shown as "0" rather than blank.
					label.setText("0");
				} else {
					label.setText(String.valueOf(ethernetDevice.getLa()));
				}

				label.setIcon(null);
				return label;

			case 4:
				label.setText(ethernetDevice.getLabel());
				label.setIcon(null);
				return label;

			// Any column index outside 0 to 4 shows "***".
			default:
				label.setText("***");
				label.setIcon(null);
				return label;
			}
		} catch (Exception ex) {
			label.setText("***");
			label.setIcon(null);
			return label;
		}
	}
}
