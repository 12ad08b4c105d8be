/*
 * Fills a non-focusable combo box with a fixed list of two-digit uppercase hex strings and paints
 * the whole box itself. The constructor builds the list once. paintComponent then skips the
 * default look and draws a background fill, a grey top line, a rounded outline and the selected
 * value centred in a fixed 12-point font.
 */
package net.pridavo.portal.util.server.ui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

/**
 * Hex value combo box.
 *
 */
public class HexComboBox extends JComboBox<String> {

    /** The serial version UID. */
    private static final long serialVersionUID = 6253466559174623534L;

    /** Label font value. */
    private static Font labelFont = new Font("Arial", Font.PLAIN, 12);

    /**
     * Constructor
     *
     */
    public HexComboBox() {
        setForeground(Color.decode("#6E93BC"));
        setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
        setFocusable(false);
        // Styling comes first and the items are added last; once 01 is added it becomes the
        // selection, which paintComponent reads without a null check.
        populateItems();
    }

    /**
     * Adds the two digit hex values 01 to 40, then FF.
     */
    private void populateItems() {
        String temp = "";
        // i runs from 1 to 64, giving 01 to 40 in hex; for example, i = 10 gives a, then A, then
        // 0A after padding.
        for (int i = 1; i < 65; i++) {
            // Locale.ROOT keeps the upper-casing the same whatever the default locale is.
            temp = Integer.toHexString(i).toUpperCase(Locale.ROOT);
            temp = temp.length() < 2 ? "0" + temp : temp;
            addItem(temp);
        }
        addItem("FF");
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
        final int width = getWidth();
        final int height = getHeight();
        graphics.setColor(this.getBackground());
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.decode("#C9C9C9"));
        graphics.setStroke(new BasicStroke(1f));
        graphics.drawLine(5,2,width-5,2);
        // The rectangle starts 20 pixels above the top and is height + 19 tall, so its bottom edge
        // lands at height - 1 and its upper corners fall outside the component.
        graphics.drawRoundRect(5, -20, width - 10, height + 19 , 12, 12);
        getSelectedItem().toString();
        final String text = getSelectedItem().toString();
        // Draw the selected value centred
        graphics.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON
        );
        graphics.setFont(labelFont);
        final int textWidth = graphics.getFontMetrics()
                .stringWidth(getSelectedItem().toString());
        // Centres by halving both widths; for example, a 100-wide box with 14-wide text starts at
        // 50 - 7 = 43.
        final int textStartPoint = getWidth() / 2 - (textWidth / 2);
        graphics.setColor(
                isEnabled() ?
                        Color.decode("#6E93BC")
                        : Color.decode("#444444")
        );
        graphics.drawChars(
                text.toCharArray(),
                0,
                getSelectedItem().toString().toCharArray().length,
                textStartPoint,
                (getHeight() / 2) + 6
        );
    }

}
