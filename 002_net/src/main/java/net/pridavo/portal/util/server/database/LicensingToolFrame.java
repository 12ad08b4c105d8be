/*
 * Builds an undecorated JFrame with a title and optional icon images, centred with
 * setLocationRelativeTo(null) and shown from the constructor.
 */
package net.pridavo.portal.util.server.database;

import java.awt.Image;
import java.util.List;

import javax.swing.JFrame;

public class LicensingToolFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public LicensingToolFrame(String title, List<? extends Image> iconImages) {
		super(title);
		setUndecorated(true);
		setLocationRelativeTo(null);
		if (iconImages != null) {
			setIconImages(iconImages);
		}
		setVisible(true);
	}

}
