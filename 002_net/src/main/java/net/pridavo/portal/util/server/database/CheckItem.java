/*
 * Groups the Swing widgets for one check row, tagged with an integer category. The row has a
 * progress label that starts with the given icon, an empty detail label, and a borderless,
 * transparent text button with a hand cursor. Callers place the three components in their own
 * layout through the getters and attach listeners to the button.
 */
package net.pridavo.portal.util.server.database;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public class CheckItem {
	private final int category;
	private final JLabel lblProgress;
	private final JButton btn = new JButton("");
	private final JLabel lblDetail;
	private final Font fontNormal = new Font("Tahoma", Font.PLAIN, 12);

	public CheckItem(int category, String text, ImageIcon imgQuestion) {
		this.category = category;
		lblProgress = new JLabel(imgQuestion);
		lblDetail = new JLabel("");

		btn.setText(text);
		btn.setFocusPainted(false);
		btn.setMargin(new Insets(0, 0, 0, 0));
		btn.setContentAreaFilled(false);
		btn.setBorderPainted(false);
		btn.setOpaque(false);
		btn.setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		// Starts the button with black text.
		setNormalFont();
	}

	public JLabel getLblProgress() {
		return lblProgress;
	}

	public JButton getBtn() {
		return btn;
	}

	public JLabel getLblDetail() {
		return lblDetail;
	}

	public void addActionListener(ActionListener listener) {
		btn.addActionListener(listener);
	}

	public void setNormalFont() {
		btn.setFont(fontNormal);
		btn.setForeground(Color.BLACK);
	}

	public void setBoldFont() {
		// Uses the same plain font as setNormalFont; only the text colour changes, to blue.
		btn.setFont(fontNormal);
		btn.setForeground(Color.BLUE);
	}

	public int getCategory() {
		return category;
	}
}
