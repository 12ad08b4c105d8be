package net.pridavo.ui;

import java.awt.Color;

import javax.swing.JLabel;

import net.pridavo.a.c.config.FirmwareOptionProvider;
import net.pridavo.devicecontrol.AppLauncher;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.portal.util.server.SwingStyles;

/**
 * Styles the labels that show a unit found on a controller's channel, in the System Status tree
 * and in the Advanced Configuration dialog.
 */
public class PanelStyler {

	private PanelStyler() {
	}

	/**
	 * Shows the unit on the label: its product and connection on the first line, its fixed address,
	 * logical address and firmware version on the second. A unit the options mark as picked for
	 * upgrade gets a third line with its progress and status message, drawn in the options' colours.
	 *
	 * @param label the label to style
	 * @param detail the unit
	 * @param background the colour behind the label
	 * @param foreground the colour of the unit's text
	 * @param options whether and how the unit's upgrade status is drawn
	 */
	public static void styleDetailLabel(JLabel label, TerminalDetail detail, Color background, Color foreground,
			FirmwareOptionProvider options) {

		StringBuilder text = new StringBuilder("<html>");
		text.append("<b>" + detail.getProductDescription() + "</b> " + detail.getConnectionType() + "<br>");
		text.append(AppLauncher.getLocalised("Fixed Address") + ": " + detail.getFixedAddress() + "&nbsp;&nbsp;");
		text.append(AppLauncher.getLocalised("Logical Address") + ": " + detail.getAddress().getPart3() + "&nbsp;&nbsp;");
		text.append(AppLauncher.getLocalised("Firmware") + ": " + detail.getVersionString());

		// The status line is drawn only for a unit picked for upgrade; the options hold its values
		// only while it is picked.
		if (options.getColumnCount() > 0 && options.isSelectable(detail)) {
			text.append("<br><span style='color:" + toHexColor(options.getTextColor(detail))
					+ ";background-color:" + toHexColor(options.getBackgroundColor(detail)) + ";'>&nbsp;"
					+ AppLauncher.getLocalised("Upgrade Progress") + " " + options.getOrder(detail) + "%&nbsp;"
					+ options.getLabel(detail) + "&nbsp;</span>");
		}
		text.append("</html>");

		label.setFont(SwingStyles.getBaseFont());
		label.setBackground(background);
		label.setForeground(foreground);
		label.setText(text.toString());
	}

	private static String toHexColor(Color color) {
		// Drops the alpha byte and pads to six hex digits, as the firmware upgrade log does.
		return String.format("#%06x", (0xFFFFFF & color.getRGB()));
	}
}
