/*
 * Renders a device name as a subheading on white with a 2-pixel bottom border in the theme's
 * device-name border colour. It uses its own JLabel rather than the inherited renderer label, so
 * the selection and focus flags have no effect.
 */
package net.pridavo.a.c.discovery.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import net.pridavo.devicecontrol.Theme;
import net.pridavo.portal.util.server.SwingStyles;

/**
 * Implement a cell renderer for the device name with a bottom border
 *
 */
public class DeviceNameCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -8952401388677501670L;
	private final JLabel label = new JLabel();
	private boolean showBorder = true;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		label.setFont(SwingStyles.getSubheadingFont());
		// The value must be a String or null; any other type throws a ClassCastException.
		label.setText((String) value);
		label.setForeground(Theme.getDeviceNameColour());

		label.setBackground(Color.WHITE);
		label.setOpaque(true);
		if (showBorder)
			label.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
					Theme.getDeviceNameBorderColour()));

		return label;
	}
}
