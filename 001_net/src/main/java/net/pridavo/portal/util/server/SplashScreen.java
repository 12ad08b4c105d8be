/*
 * Shows one undecorated startup dialog in one of two modes: a transparent window that paints an
 * image which may rotate, or a themed panel with the application name, version, an indeterminate
 * progress bar and a message line. A static instance holds the dialog, and the show methods create
 * one only while none exists. hideSplash disposes it and clears the shared running flag, which
 * stops the repaint thread. In image mode, paint draws the image itself instead of painting child
 * components.
 */
package net.pridavo.portal.util.server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.pridavo.portal.util.server.thread.MonitoredThread;

public class SplashScreen extends JDialog {
	private final String alignment = "right";
	private final int imageMode = 0;
	private final int textMode = 1;
	/**
	 * Picks the painting path in update and paint; only the text constructor switches it to
	 * textMode.
	 */
	private int mode = this.imageMode;
	private static final long serialVersionUID = -5399720063264495234L;
	/**
	 * Null before the first show and after hideSplash, which is what lets a later show create a
	 * new splash.
	 */
	private static SplashScreen instance;
	private final Image splashImage;
	private final Color transparent = new Color(0, 0, 0, 0);
	/**
	 * Shared by every splash. hideSplash clears it, which ends the SpinTask loop. The image-mode
	 * constructor sets it back to true before starting its repaint thread.
	 */
	static boolean running = true;
	/**
	 * Reused on every paint, so paint resets it before each rotation.
	 */
	private final AffineTransform transform = AffineTransform.getTranslateInstance(20, 20);
	/**
	 * Degrees of rotation, advanced by SpinTask off the event thread and read by paint.
	 */
	int angle = 0;

	private SplashScreen(Image image, boolean spin) {
		this.setUndecorated(true);
		this.getRootPane().setOpaque(false);
		this.setSize(600, 400);
		this.setLocationRelativeTo(null);
		this.setBackground(transparent);
		this.setAlwaysOnTop(true);
		this.splashImage = image;

		try {
			this.setUndecorated(true);
			this.getRootPane().setOpaque(false);
			// This later size, 500x500, replaces the 600x400 set above.
			this.setSize(500, 500);
			this.setLocationRelativeTo(null);
			this.setBackground(this.transparent);
			this.setAlwaysOnTop(true);

			// An earlier hideSplash may have left the flag false, and SpinTask would then exit at
			// once, so it is reset before the thread starts.
			running = true;
			MonitoredThread imageRotate = new MonitoredThread(new SpinTask(this, spin));
			imageRotate.setName("SplashImageRotate");
			imageRotate.start();
		} catch (Exception e) {
			this.running = false;
		}
	}

	public static void showImage(URL imageURL, boolean spin) {
		if (imageURL != null) {
			showImage(Toolkit.getDefaultToolkit().createImage(imageURL), spin);
		}
	}

	private JProgressBar progressBar = new JProgressBar();
	private JLabel messageLabel = new JLabel();

	private SplashScreen(String applicationName, String version, Color theme, String positionVersion) {
		this.mode = this.textMode;
		this.splashImage = null;

		// Only "bottom", trimmed and in any case, centres the version under the heading; any other
		// value, null included, puts it beside the heading on the same row.
		boolean isVerPositionBtmCenter = (positionVersion != null && positionVersion.trim().equalsIgnoreCase("bottom"));

		progressBar.setIndeterminate(true);
		progressBar.setSize(new Dimension(25, 800));

		JLabel lblHeading = new JLabel();
		lblHeading.setOpaque(false);
		lblHeading.setForeground(Color.WHITE);
		lblHeading.setFont(SwingStyles.getHeadingFont());
		lblHeading.setHorizontalAlignment(JLabel.CENTER);
		lblHeading.setText(applicationName);

		JLabel lblVersion = new JLabel();
		lblVersion.setForeground(Color.WHITE);
		lblVersion.setText(version);
		lblVersion.setVerticalAlignment(SwingConstants.BOTTOM);
		if (isVerPositionBtmCenter) {
			lblVersion.setHorizontalAlignment(JLabel.CENTER);
		}

		this.messageLabel.setForeground(Color.WHITE);
		this.messageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		this.messageLabel.setFont(SwingStyles.getBaseFont());

		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new GridBagLayout());
		pnlCenter.setBackground(this.transparent);
		int c = 0;
		int r = 0;
		pnlCenter.add(new JLabel(), new GridBagConstraints(c, r, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		r = 1;
		if (isVerPositionBtmCenter) {
			pnlCenter.add(lblHeading, new GridBagConstraints(c, r, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
			r = 2;
			pnlCenter.add(lblVersion, new GridBagConstraints(c, r, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			r = 3;
			pnlCenter.add(progressBar, new GridBagConstraints(c, r, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
			r = 4;
			pnlCenter.add(messageLabel, new GridBagConstraints(c, r, 2, 3, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(3, 0, 5, 0), 0, 0));
		} else {
			pnlCenter.add(lblHeading, new GridBagConstraints(c, r, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			c = 1;
			pnlCenter.add(lblVersion, new GridBagConstraints(c, r, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 5, 0), 0, 0));
			c = 0;
			r = 2;
			// Progress bar and message span two columns, so they sit under both the heading and
			// the version.
			pnlCenter.add(progressBar, new GridBagConstraints(c, r, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
			r = 3;
			pnlCenter.add(messageLabel, new GridBagConstraints(c, r, 2, 3, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(3, 0, 5, 0), 0, 0));
		}

		this.setLayout(new BorderLayout());
		// The theme shows through pnlCenter, whose background is transparent.
		this.setBackground(theme);
		this.getContentPane().setBackground(theme);
		this.add(pnlCenter, BorderLayout.CENTER);
		this.setUndecorated(true);
		this.setSize(600, 400);
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
	}

	/**
	 * Does nothing if a splash already exists. Always-on-top is turned off right after showing, so
	 * the splash comes up in front but other windows can later cover it.
	 */
	public static void show(String applicationName, String version, Color theme, String positionVersion) {
		if (instance == null) {
			instance = new SplashScreen(applicationName, version, theme, positionVersion);
			instance.setVisible(true);
			instance.setAlwaysOnTop(false);
		}
	}

	public static void showImage(Image image, boolean spin) {
		if (instance == null && image != null) {
			instance = new SplashScreen(image, spin);
			instance.setVisible(true);
			instance.setAlwaysOnTop(false);
		}
	}

	public static JDialog getInstance() {
		return instance;
	}

	@Override
	public void update(Graphics g) {
		if (this.mode == this.textMode) {
			super.update(g);

		} else {
			paint(g);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (this.mode == this.textMode) {
			super.paint(g);

		} else {
			Graphics2D g2d = (Graphics2D) g;
			// Resetting to a pure translation keeps rotations from adding up across repaints. The
			// pivot given next is relative to the image's top-left corner, which is window point
			// (211.8, 247.2).
			transform.setToTranslation(80, 80);
			// rotate the image by the current angle around a fixed pivot point
			transform.rotate(Math.toRadians(angle), 131d + 0.8d, 167 + 0.2d);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setBackground(this.transparent);
			// Clears the whole window to transparent so the previous rotated frame does not stay
			// visible.
			g2d.clearRect(0, 0, getWidth(), getHeight());
			g2d.drawImage(this.splashImage, this.transform, null);
		}
	}

	/**
	 * Does nothing when no splash is shown; nulling instance lets show or showImage create a fresh
	 * one.
	 */
	public static void hideSplash() {
		if (instance == null) {
			return;
		}
		instance.setVisible(false);
		instance.dispose();
		instance = null;
		running = false;
	}

	/**
	 * Does nothing when no splash exists; the label it changes is only laid out in text mode.
	 */
	public static void updateMessage(String message) {
		if (getInstance() == null) {
			return;
		}
		((SplashScreen) getInstance()).setMessage(message);
	}

	/**
	 * The change is posted to the event thread because callers may run on any thread.
	 */
	private void setMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SplashScreen.this.messageLabel.setText(message);
				repaint();
			}
		});
	}

}
