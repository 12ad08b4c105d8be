/*
 * Paints a rounded card: a container-colour background, a grey gradient rim whose lower edge shows
 * under a white face, and, unless built as solid, an inset coloured panel carrying a left image, a
 * centre image or heading label, and an optional right banner. The first public constructor makes
 * a solid card with no label or images. The other two set solid to false and differ only in the
 * centre image, and all three delegate to the private constructor, which fixes the rim gradient.
 */
package net.pridavo.portal.util.server.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import net.pridavo.portal.util.server.font.GothamFont;

public class PanelRounded extends JPanel{
	private boolean solid = false;

	private static final long serialVersionUID = -990803694345226579L;
	private final int cornerRadius;
	private final Color containerColour;
	private final Color solidColourFG;
	private final Color solidColour;
	/**
	 * Needed in non-solid mode, where its size is read unconditionally and sets the label's x
	 * position and baseline.
	 */
	private final Image textLabelImage;
	private final Image rightBannerImage;
	private final String label;
	private final Image centerLabelImage;
	private float[] borderColourPoint = null;
	private Color[] borderColour = null;

	private Font fontHeading = GothamFont.getGothamFontMedium().deriveFont(20f);

	public PanelRounded(Color containerColour, Color solidColour, Color solidColourFG, int cornerRadius) {
		this("", containerColour, solidColour, solidColourFG, null, null, true, cornerRadius, null);
	}

	public PanelRounded(String label, Color containerColour, Color solidColour, Color solidColourFG, Image textLabelImage, Image rightBannerImage, int cornerRadius) {
		this(label, containerColour, solidColour, solidColourFG, textLabelImage, rightBannerImage, false, cornerRadius, null);
	}

	public PanelRounded(String label, Color containerColour, Color solidColour, Color solidColourFG, Image textLabelImage, Image rightBannerImage, int cornerRadius,
			Image centerLabelImage) {
		this(label, containerColour, solidColour, solidColourFG, textLabelImage, rightBannerImage, false, cornerRadius, centerLabelImage);
	}

	private PanelRounded(String label, Color containerColour, Color solidColour, Color solidColourFG, Image textLabelImage, Image rightBannerImage, boolean solid,
			int cornerRadius, Image centerLabelImage) {
		this.solid = solid;
		this.containerColour = containerColour;
		this.solidColour = solidColour;
		this.solidColourFG = solidColourFG;

		this.textLabelImage = textLabelImage;
		this.rightBannerImage = rightBannerImage;
		this.label = label;
		this.cornerRadius = cornerRadius;
		this.centerLabelImage = centerLabelImage;

		// Four rising fractions, one per colour below, as LinearGradientPaint requires; above 0.35
		// the gradient paints its first colour.
		borderColourPoint = new float[] { 0.35f, 0.8f, 0.975f, 1.0f };
		borderColour = new Color[] { Color.decode("#E4E4E4"), Color.decode("#D0D0D0"), new Color(204, 204, 204, 255), new Color(200, 200, 201, 80) };
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension arcs = new Dimension(cornerRadius, cornerRadius);
		int width = getWidth();
		int height = getHeight();
		Graphics2D graphics = (Graphics2D) g;
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		int stepSize = 0;
		graphics.setColor(containerColour);
		graphics.fillRect(0, 0, width, height);

		// Vertical gradient for the border
		Point2D start = new Point2D.Float(0, 0);
		Point2D end = new Point2D.Float(0, getHeight());

		LinearGradientPaint borderPaint = new LinearGradientPaint(start, end, borderColourPoint, borderColour);
		graphics.setPaint(borderPaint);
		// This value only feeds innerHeight, which becomes height minus 6; the fills below reuse
		// stepSize as their inset.
		stepSize = 3;
		graphics.fillRoundRect(0, 0, width, height, cornerRadius + 10, cornerRadius + 8);

		graphics.setColor(Color.WHITE);
		// Height minus 5 with a 1-pixel top inset leaves the bottom 4 pixels of the rim gradient
		// visible below the white face.
		graphics.fillRoundRect(1, 1, width - 2, height - 5, arcs.width, arcs.height);

		if (!solid) {
			int innerHeight = height - stepSize * 2;

			stepSize = 10;
			graphics.setColor(solidColour);
			// Fills at insets of 10, 11 and 12 with arcs shrinking by 2 each time; all use
			// solidColour, so together they form one panel inset by about 10 pixels.
			graphics.fillRoundRect(stepSize, stepSize, width - (stepSize) * 2, height - (stepSize * 2), arcs.width - 10, arcs.height - 10);

			stepSize = 11;
			graphics.setColor(solidColour);
			graphics.fillRoundRect(stepSize, stepSize, width - (stepSize) * 2, height - (stepSize * 2), arcs.width - 12, arcs.height - 12);

			stepSize = 12;
			graphics.setColor(solidColour);
			graphics.fillRoundRect(stepSize, stepSize, width - (stepSize) * 2, height - (stepSize * 2), arcs.width - 14, arcs.height - 14);

			int imageHeight1 = textLabelImage.getHeight(null);
			int imageWidth1 = textLabelImage.getWidth(null);

			// Example: height 100 gives innerHeight 94, and a 40-pixel-tall image then sits at y
			// 47 - 20 + 4 = 31; Math.abs keeps y non-negative when the image is taller than the
			// panel.
			graphics.drawImage(textLabelImage, 30, Math.abs(innerHeight / 2 - imageHeight1 / 2 + 4), null);

			if (centerLabelImage != null) {
				int imageHeight3 = centerLabelImage.getHeight(null);
				int imageWidth3 = centerLabelImage.getWidth(null);

				// The x is the left image's width plus the centre image's own width; y centres it
				// on the full height.
				g.drawImage(centerLabelImage, imageWidth1 + imageWidth3, Math.abs(height / 2 - imageHeight3 / 2), null);
			} else {
				graphics.setColor(solidColourFG);
				graphics.setFont(fontHeading);
				// The label starts 40 pixels past the left image's width, with its baseline a
				// fifth of that image's height below the inner centre.
				graphics.drawChars(label.toCharArray(), 0, label.toCharArray().length, imageWidth1 + 40, innerHeight / 2 + imageHeight1 / 5);
			}

			if (rightBannerImage != null) {
				int imageHeight2 = rightBannerImage.getHeight(null);
				int imageWidth2 = rightBannerImage.getWidth(null);
				// Right-aligned 10 pixels from the edge and vertically centred on the full height
				// rather than on innerHeight.
				g.drawImage(rightBannerImage, width - imageWidth2 - 10, Math.abs(height / 2 - imageHeight2 / 2), null);
			}
		}
	}
}
