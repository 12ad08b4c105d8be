/*
 * Text field that converts its value through an IpAddressFormatter and draws a grey top line and
 * rounded outline over the standard text painting.
 */
package net.pridavo.portal.util.server.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;

import net.pridavo.portal.util.server.format.IpAddressFormatter;

/**
 * Formatted text field with a rounded outline.
 *
 */
public class RoundedTextField extends JFormattedTextField {

    /** The serial version UID. */
    private static final long serialVersionUID = 6253466559174623534L;

    /**
     * Constructor
     *
     */
    public RoundedTextField() {
        // Each field gets its own new formatter, which JFormattedTextField uses to convert between
        // the typed text and the value.
        super(new IpAddressFormatter());
        setForeground(Color.decode("#6E93BC"));
        setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
    }

    /**
     * Painting.
     */
    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
        );
        // The default painting runs first, so the text is drawn before the outline and the outline
        // stays on top.
        super.paintComponent(g);
        final int width = getWidth();
        final int height = getHeight();
        graphics.setColor(Color.decode("#C9C9C9"));
        graphics.setStroke(new BasicStroke(1f));
        graphics.drawLine(5,2,width-5,2);
        // Starting at y = -20 with height + 19 puts the bottom edge at height - 1 and leaves only
        // the lower rounded corners visible.
        graphics.drawRoundRect(5, -20, width - 10, height + 19 , 12, 12);
    }

}
