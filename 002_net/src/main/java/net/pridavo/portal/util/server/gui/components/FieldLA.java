/*
 * A non-focusable combo box listing two-digit uppercase hex strings from 01 to 40, followed by FF,
 * that paints its own outline and centres the selected value in Arial.
 */
package net.pridavo.portal.util.server.gui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

public class FieldLA extends JComboBox<String> {

	private static final long serialVersionUID = 6253466559174623534L;

	private static Font ft = new Font("Arial", Font.PLAIN, 12);

	public FieldLA() {
		this.setForeground(Color.decode("#6E93BC"));

		this.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		this.setFocusable(false);
		initialiseSelection();
	}

	private void initialiseSelection() {

		String temp = "";
		// Integer.toHexString gives one digit below 16, so a leading zero is added: 10 becomes
		// "0A" and 64 becomes "40".
		for (int i = 1; i < 65; i++) {
			temp = Integer.toHexString(i).toUpperCase(Locale.ROOT);
			temp = temp.length() < 2 ? "0" + temp : temp;

			this.addItem(temp);
		}

        this.addItem("FF");


	}

	/**
	 * super.paintComponent is not called, so the look-and-feel drawing is replaced by the fill,
	 * lines and text below; adding the first item selects it, so getSelectedItem is non-null after
	 * construction.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D graphics = (Graphics2D) g;

		// Set Anti-alias!
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int width = getWidth();
		int height = getHeight();

		graphics.setColor(this.getBackground());
		graphics.fillRect(0, 0, width, height);

		// draw control = header line
		graphics.setColor(Color.decode("#C9C9C9"));
		graphics.setStroke(new BasicStroke(1));
		// The rounded rectangle below starts at y -20, so its top corners fall outside the
		// component and only its sides and bottom corners show beneath this line.
		graphics.drawLine(5, 2, width - 5, 2);

		// draw the main region
		graphics.drawRoundRect(5, -20, width - 10, height + 19, 12, 12);

		getSelectedItem().toString();

		String text = getSelectedItem().toString();

		// Prepare to draw the text
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setFont(ft);

		int textWidth = graphics.getFontMetrics().stringWidth(getSelectedItem().toString());
		// Centred with no lower bound, so text wider than the box starts left of x 0.
		int textStartPoint = getWidth() / 2 - textWidth / 2;

		graphics.setColor(this.isEnabled() ? Color.decode("#6E93BC") : Color.decode("#444444"));
		graphics.drawChars(text.toCharArray(), 0, getSelectedItem().toString().toCharArray().length, textStartPoint,
				getHeight() / 2 + 6);

	}

}
