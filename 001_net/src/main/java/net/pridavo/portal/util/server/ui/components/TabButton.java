package net.pridavo.portal.util.server.ui.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.fonts.FontAwesome;

/**
 * Rounded tab button showing an icon font glyph and an optional
 * label text.
 *
 */
public class TabButton extends JButton {

    /** The icon font. */
    private Font iconFont = FontAwesome.getIconFont().deriveFont(
            Font.PLAIN,
            14f);

    /** The text font. */
    private Font textFont = SwingStyles.getBaseFont();

    /** The icon font text. */
    private String iconText;

    /** The button labels text. */
    private String text;

    /** The colour fractions for button inner content gradient painting. */
    private float[] contentFractions = null;

    /** The colour fractions for button border gradient painting. */
    private float[] borderFractions = null;

    /** The inner content colours. */
    private Color[] contentColours = null;

    /** The border colours. */
    private Color[] borderColours = null;

    /** The button label text colour when active. */
    private Color textColour = null;

    /** The core colour for tab selection display. */
    private Color containerColour = null;

    /** Container foreground colour. */
    private Color containerFGColour = null;

    /** Button disabled state content colour. */
    private Color disabledContentColour = null;

    /** Button disabled state label text colour. */
    private Color disabledTextColour = null;

    /** Border radius for rounded button. */
    private int radius = 0;

    /** Colour of buttons tool bar, if it sits on one. */
    private Color toolbarColour = null;

    /** Whether the button is an active tab. */
    private boolean active = false;

    /** Whether the button belongs on a dividers left side. */
    private boolean leftBorderButton = false;

    /** Whether the button belongs on a dividers right side. */
    private boolean rightBorderButton = false;


    /** The serial version UID for serialisable classes. */
    private static final long serialVersionUID = -8589855349573279331L;

    /**
     * @param fontAwesomeText Font Awesome glyph text.
     * @param text Tab button label text.
     * @param contentColours Contents colour.
     * @param contentPoints Gradient fractions for the content colours.
     * @param borderColours Border colour.
     * @param borderPoints Gradient fractions for the border colours.
     * @param textColour Colour for tab label text.
     * @param containerColour Colour for tabs full container.
     * @param containerFGColour Colour for tabs foreground elements.
     * @param disabledContent Colour for tab content when disabled.
     * @param disabledText Colour for tab label text when disabled.
     * @param radius rounding size.
     *
     */
    public TabButton(
            final String fontAwesomeText,
            final String text,
            final Color[] contentColours,
            final float[] contentPoints,
            final Color[] borderColours,
            final float[] borderPoints,
            final Color textColour,
            final Color containerColour,
            final Color containerFGColour,
            final Color disabledContent,
            final Color disabledText,
            final int   radius
    ) {
        // Arrays are kept by reference. Each colour array and its fraction array must have equal
        // lengths, with fractions strictly increasing within 0..1. Otherwise LinearGradientPaint
        // throws IllegalArgumentException when an active tab paints.
        this.iconText = fontAwesomeText;
        this.text = text;
        this.contentColours = contentColours;
        this.containerFGColour = containerFGColour;
        this.contentFractions = contentPoints;
        this.borderColours = borderColours;
        this.borderFractions = borderPoints;
        this.textColour = textColour;
        this.containerColour = containerColour;
        this.disabledContentColour = disabledContent;
        this.disabledTextColour = disabledText;
        this.radius = radius;
        setBorder(BorderFactory.createEmptyBorder());
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        // This replaces the border set two lines above. The final insets are 0 top, 2 left, 2
        // bottom and 2 right.
        setBorder(BorderFactory.createEmptyBorder(0, 2,2,2) );
    }

    /**
     * Paint this components UI.
     *
     * @param gr {@link Graphics} object.
     *
     */
    @Override
    protected void paintComponent(final Graphics gr) {
        final Graphics2D graphics = (Graphics2D) gr;
        graphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
        );
        // The standard button is painted first, and everything below is painted over it.
        super.paintComponent(gr);
        final Dimension arcs = new Dimension(radius,radius);
        final int width = getWidth();
        final int height = getHeight();
        final Point2D start = new Point2D.Float(0, 0);
        // The gradient runs vertically from top to bottom, so fraction 0 is the top edge.
        final Point2D end = new Point2D.Float(0,  getHeight());

        // Paint the background-ish..
        if (isLeftBorderButton() && active) {
            // Toolbar colour
            graphics.setColor(toolbarColour);
            // On an active divider tab, the outer 20 px take the toolbar colour. toolbarColour is
            // set only by setLeftBorder or setRightBorder and is null before that.
            graphics.fillRect(0, 0, 20, height);
            // For core container
            graphics.setColor(containerColour);
            graphics.fillRect(20, 0, width - 20, height);
        }
        else if (isRightBorderButton() && active) {
            graphics.setColor(toolbarColour);
            graphics.fillRect(getWidth()-20, 0, 20, height);
            // For core container
            graphics.setColor(containerColour);
            graphics.fillRect(0, 0, width - 20, height);
        } else {
            // For core container
            graphics.setColor(containerColour);
            graphics.fillRect(0, 0, width, height);
        }

        // Paint the content and border
        if (!isEnabled() || getModel().isPressed()) {
            graphics.setColor(disabledContentColour);
            graphics.fillRoundRect(0, 0, width, height, arcs.width, arcs.height);
        } else if (active) {
            final LinearGradientPaint borderPaint =
                    new LinearGradientPaint(
                            start,
                            end,
                            borderFractions,
                            borderColours
                    );
            graphics.setPaint(borderPaint);
            // The border gradient fills the full shape, and the content gradient is drawn 1 px
            // inset over it, leaving a 1 px outline.
            graphics.fillRoundRect(0, 0, width, height, arcs.width, arcs.height);
            final LinearGradientPaint gp =
                    new LinearGradientPaint(
                            start,
                            end,
                            contentFractions,
                            this.contentColours
                    );
            graphics.setPaint(gp);
            graphics.fillRoundRect(1, 1, width - 2, height - 2, arcs.width, arcs.height);
        }

        // Add labels and icon..
        graphics.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON
        );
        graphics.setFont(getTextFont());
        if(text != null && text.length() > 0) {
            final int textWidth = graphics.getFontMetrics().stringWidth(text);
            // The text is centred but never starts left of 22 px, which keeps the icon drawn 20 px
            // before it inside the button. Example: width 100 and text width 40 give a start of
            // 30, with the icon at 10.
            int textStartPoint = getWidth() / 2 - (textWidth / 2);
            if (textStartPoint < 22) {
                textStartPoint = 22;
            }
            // Disabled or pressed uses disabledTextColour. Otherwise active uses textColour and
            // inactive uses containerFGColour.
            graphics.setColor(isEnabled() && !getModel().isPressed()  ?
                    active ? textColour
                            : containerFGColour
                    : disabledTextColour
            );
            // The baseline is half the height plus a fixed 6, not taken from font metrics.
            graphics.drawChars(
                    text.toCharArray(),
                    0,
                    text.toCharArray().length,
                    textStartPoint,
                    (getHeight() / 2) + 6
            );
            // Add icon font with offset
            graphics.setFont(getIconFont());
            graphics.setColor(isEnabled() && !getModel().isPressed()  ?
                    active ? textColour
                            : containerFGColour
                    : disabledTextColour
            );
            // iconText is required even when a label is given; null throws NullPointerException
            // here.
            graphics.drawChars(
                    iconText.toCharArray(),
                    0,
                    iconText.toCharArray().length,
                    textStartPoint - 20,
                    (getHeight() / 2) + 6
            );
        } else {
            // For an icon-only tab, the glyph is centred horizontally using the icon font's
            // metrics.
            graphics.setFont(getIconFont());
            final int textWidth = graphics.getFontMetrics().stringWidth(iconText);
            graphics.setColor(isEnabled() && !getModel().isPressed()  ?
                    active ? textColour
                            : containerFGColour
                    : disabledTextColour
            );
            graphics.drawChars(
                    iconText.toCharArray(),
                    0,
                    iconText.toCharArray().length,
                    (getWidth() / 2) - (textWidth / 2),
                    (getHeight() / 2) + 6
            );
        }
    }

    /**
     * Whether tab is active.
     *
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set whether tab is active.
     *
     * @param activeTab whether tab is active
     *
     */
    public void setActive(final boolean activeTab) {
        this.active = activeTab;
        // Repaints so the state change shows straight away.
        this.repaint();
    }

    /**
     * Returns the current icon font
     * for tab button.
     *
     */
    public Font getIconFont() {
        return iconFont;
    }

    /**
     * The icon font for tab button.
     *
     * @param iconFont icon font
     *
     */
    public void setIconFont(Font iconFont) {
        // This does not repaint, so the new font shows at the next paint.
        this.iconFont = iconFont;
    }

    /**
     * Returns the current text font
     * for tab button.
     *
     */
    public Font getTextFont() {
        return textFont;
    }

    /**
     * The text font for tab button.
     *
     * @param textFont text font
     *
     */
    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    /**
     * Whether tab button is on a divider and on it's left.
     *
     */
    public boolean isLeftBorderButton() {
        return leftBorderButton;
    }

    /**
     * Set whether tab button is on a divider and on it's left.
     *
     * @param leftBorderButton whether presents on leftside.
     * @param toolbarContainerColour Set the toolbar colour
     *
     */
    public void setLeftBorder(
            final boolean leftBorderButton,
            final Color toolbarContainerColour
    ) {
        // Both border setters write the same toolbarColour, so the last call wins. If both flags
        // are set, painting uses the left-side layout.
        this.toolbarColour = toolbarContainerColour;
        this.leftBorderButton = leftBorderButton;
    }

    /**
     * Whether tab button is on a divider and on its right.
     *
     */
    public boolean isRightBorderButton() {
        return rightBorderButton;
    }

    /**
     * Set whether tab button is on a divider and on it's right.
     *
     * @param rightBorderButton whether presents on rightside.
     * @param toolbarContainerColour Set the toolbar colour
     *
     */
    public void setRightBorder(
            final boolean rightBorderButton,
            final Color toolbarContainerColour
    ) {
        this.toolbarColour = toolbarContainerColour;
        this.rightBorderButton = rightBorderButton;
    }

    /**
     * Returns tabs label text string.
     *
     */
    public String getLabelText() {
        return this.text;
    }

}
