/*
 * Paints a panel as three stacked rounded rectangles: a containerColour fill over the full bounds,
 * a gradient inset by 1 pixel, and a containerColour fill inset by 2 pixels. Only a 1-pixel
 * gradient ring shows at the edges. The gradient is anchored to the panel height, so the ring is
 * light near the top and darkens toward the bottom.
 */
package net.pridavo.portal.util.server.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class BorderedPanel extends JPanel {

    private final Color containerColour;
    private final int cornerRadius;
    private static final long serialVersionUID = -990803694345226579L;

    public BorderedPanel(
            Color containerColour,
            int cornerRadius) {
        this.containerColour = containerColour;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
        Dimension arcs = new Dimension(cornerRadius, cornerRadius);
        int width = getWidth();
        int height = getHeight();

        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(0, getHeight());
        LinearGradientPaint borderPaint;

        // With stepSize 0, the first fill covers the whole bounds using the full corner arcs.
        int stepSize = 0;
        stepSize = 0;
        graphics.setColor(this.containerColour);
        graphics.fillRoundRect(stepSize, stepSize, width - (stepSize * 2), height - (stepSize * 2), arcs.width - stepSize, arcs.height - stepSize);
        
        // Most of the colour change happens in the top 10% of the height; from there it blends
        // toward the last colour down to the bottom.
        borderPaint = new LinearGradientPaint(start, end,
        new float[]{0.05f, 0.07f, 0.08f, 0.1f, 1f},
        new Color[]{
            Color.decode("#f4f4f3"), Color.decode("#f0efef"), Color.decode("#dfdfde"), Color.decode("#c1c1c2"), Color.decode("#adadae")
        });
        graphics.setPaint(borderPaint);
        graphics.fillRoundRect(1, 1, width-2, height-2, arcs.width, arcs.height);
        
        graphics.setColor(this.containerColour);
        // This inner fill covers everything except the outermost gradient pixel, which turns the
        // gradient into a thin border.
        graphics.fillRoundRect(2, 2, width-4, height-4, arcs.width, arcs.height);
    }
}
