/*
 * Paints a banner panel in layers: a containerColour fill over the whole bounds, a top-to-bottom
 * grey gradient rounded rectangle, and a white rounded rectangle. Unless the banner is solid, it
 * also paints an inset solidColour band carrying a left image, either a centre image or a text
 * label, and an optional right image. The four-argument constructor makes solid banners, so their
 * null images are never read. The other public constructors paint the band and read
 * textLabelImage's size on every paint.
 */
package net.pridavo.portal.util.server.ui.components;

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

import net.pridavo.portal.util.server.fonts.GothamFont;

public class BannerPanel extends JPanel {

    /**
     * When true, only the background, gradient and white layers are painted.
     */
    private boolean solid = false;
    private static final long serialVersionUID = -990803694345226579L;
    private final int cornerRadius;
    private final Color containerColour;
    /**
     * Colour of the label text drawn when there is no centre image.
     */
    private final Color solidColourFG;
    private final Color solidColour;
    private final Image textLabelImage;
    private final Image rightBannerImage;
    private final String label;
    private final Image centerLabelImage;
    private float[] gradientFractions = null;
    private Color[] gradientColours = null;
    /**
     * Each instance derives its own 20-point copy of the Gotham font.
     */
    private Font font = GothamFont.getFont().deriveFont(20.0f);

    public BannerPanel(
            Color containerColour,
            Color solidColour,
            Color solidColourFG,
            int cornerRadius) {
        // solid is true, so paintComponent never touches the null images or the empty label.
        this("", containerColour, solidColour, solidColourFG, null, null, true, cornerRadius, null);
    }

    public BannerPanel(
            String label,
            Color containerColour,
            Color solidColour,
            Color solidColourFG,
            Image textLabelImage,
            Image rightBannerImage,
            int cornerRadius) {
        // textLabelImage must be non-null, because painting reads its height and width.
        this(label, containerColour, solidColour, solidColourFG, textLabelImage, rightBannerImage, false, cornerRadius, null);
    }

    public BannerPanel(
            String label,
            Color containerColour,
            Color solidColour,
            Color solidColourFG,
            Image textLabelImage,
            Image rightBannerImage,
            int cornerRadius,
            Image centerLabelImage) {
        this(label, containerColour, solidColour, solidColourFG, textLabelImage, rightBannerImage, false, cornerRadius, centerLabelImage);
    }

    private BannerPanel(
            String label,
            Color containerColour,
            Color solidColour,
            Color solidColourFG,
            Image textLabelImage,
            Image rightBannerImage,
            boolean solid,
            int cornerRadius,
            Image centerLabelImage) {
        this.solid = solid;
        this.containerColour = containerColour;
        this.solidColour = solidColour;
        this.solidColourFG = solidColourFG;
        this.textLabelImage = textLabelImage;
        this.rightBannerImage = rightBannerImage;
        this.label = label;
        this.cornerRadius = cornerRadius;
        this.centerLabelImage = centerLabelImage;
        // LinearGradientPaint needs strictly increasing fractions and as many colours as
        // fractions, so these two arrays must change together.
        gradientFractions = new float[]{0.35f, 0.8f, 0.975f, 1f};
        gradientColours = new Color[]{Color.decode("#E4E4E4"), Color.decode("#D0D0D0"), new Color(204, 204, 204, 255), new Color(200, 200, 201, 80)};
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
        //draw outer
        graphics.setColor(containerColour);
        // Fills the full rectangle so the corners left outside the rounded shapes show
        // containerColour.
        graphics.fillRect(0, 0, width, height);

        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(0, getHeight());
        // The gradient runs from y=0 to the panel height. Above 35% of the height it is the first
        // colour, and the last stop is partly transparent (alpha 80).
        LinearGradientPaint borderPaint = new LinearGradientPaint(start, end, gradientFractions, gradientColours);

        graphics.setPaint(borderPaint);
        // This value of 3 is used only to compute innerHeight below.
        stepSize = 3;
        // These arcs are larger than cornerRadius by 10 and 8, so the gradient's corners are
        // rounder than the layers above.
        graphics.fillRoundRect(0, 0, width, height, cornerRadius + 10, cornerRadius + 8);

        graphics.setColor(Color.WHITE);
        // The white layer ends at height - 4, leaving a 4-pixel strip of gradient visible along
        // the bottom edge.
        graphics.fillRoundRect(1, 1, width - 2, height - 5, arcs.width, arcs.height);
        if (!solid) {

            // Example: height 60 gives innerHeight 54, which is used to place the left image and
            // the label.
            int innerHeight = height - (stepSize * 2);//Take size off both ends
            stepSize = 10;
            graphics.setColor(solidColour);
            // Three same-colour fills at insets 10, 11 and 12, with arcs shrinking by 10, 12 and
            // 14. With width 400 and height 60, the innermost covers x 12 to 388 and y 12 to 48.
            graphics.fillRoundRect(stepSize, stepSize, width - (stepSize * 2), height - (stepSize * 2), arcs.width - 10, arcs.height - 10);
            stepSize = 11;
            graphics.setColor(solidColour);
            graphics.fillRoundRect(stepSize, stepSize, width - (stepSize * 2), height - (stepSize * 2), arcs.width - 12, arcs.height - 12);
            stepSize = 12;
            graphics.setColor(solidColour);
            graphics.fillRoundRect(stepSize, stepSize, width - (stepSize * 2), height - (stepSize * 2), arcs.width - 14, arcs.height - 14);

            int imageHeight1 = textLabelImage.getHeight(null);
            int imageWidth1 = textLabelImage.getWidth(null);
            // x is fixed at 30. For y, innerHeight 54 and an image height of 20 give abs(27 - 10 +
            // 4) = 21. abs keeps y non-negative when the image is taller than the band.
            graphics.drawImage(textLabelImage, 30, java.lang.Math.abs((innerHeight / 2) - (imageHeight1 / 2) + 4), null);

            if (centerLabelImage != null) {
                int imageHeight3 = centerLabelImage.getHeight(null);
                int imageWidth3 = centerLabelImage.getWidth(null);
                // x is the sum of the left and centre image widths; for example, 100 and 80 give
                // 180. y centres the image on the full height.
                g.drawImage(centerLabelImage, imageWidth1 + imageWidth3, java.lang.Math.abs((height / 2) - (imageHeight3 / 2)), null);
            } else {
                graphics.setColor(solidColourFG);
                graphics.setFont(font);
                // The baseline sits 40 pixels after the left image's width, at innerHeight/2 +
                // imageHeight1/5. For example, 54 and 20 give 27 + 4 = 31.
                graphics.drawChars(label.toCharArray(), 0, label.toCharArray().length, imageWidth1 + 40, innerHeight / 2 + imageHeight1 / 5);
            }

            if (rightBannerImage != null) {
                int imageHeight2 = rightBannerImage.getHeight(null);
                int imageWidth2 = rightBannerImage.getWidth(null);
                // Right-aligned 10 pixels from the edge: width 400 and image width 50 give x=340.
                // It is vertically centred on the full height.
                g.drawImage(rightBannerImage, width - imageWidth2 - 10, java.lang.Math.abs((height / 2) - (imageHeight2 / 2)), null);
            }
        }
    }
}
