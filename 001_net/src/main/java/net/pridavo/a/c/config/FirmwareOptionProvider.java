package net.pridavo.a.c.config;

import java.awt.Color;

import net.pridavo.firmware.upgrade2.TerminalDetail;

/**
 * Tells the System Status renderers (NodeRenderer and PanelStyler) how a unit is drawn: whether
 * it is picked for upgrade, and for a picked unit its upgrade status text, progress and colours.
 */
public interface FirmwareOptionProvider {

	/**
	 * @return the number of units that carry the upgrade columns (status and progress); with 0 the
	 *         units are drawn with their details alone
	 */
	int getColumnCount();

	/**
	 * @return true when the unit is picked for upgrade, so its upgrade columns are drawn
	 */
	boolean isSelectable(TerminalDetail firmwareVersionDetail);

	/**
	 * @return the colour of the unit's upgrade status text
	 */
	Color getTextColor(TerminalDetail firmwareVersionDetail);

	/**
	 * @return the colour behind the unit's upgrade status text
	 */
	Color getBackgroundColor(TerminalDetail firmwareVersionDetail);

	/**
	 * @return the unit's upgrade status message
	 */
	String getLabel(TerminalDetail firmwareVersionDetail);

	/**
	 * @return the unit's upgrade progress in percent
	 */
	int getOrder(TerminalDetail firmwareVersionDetail);
}
