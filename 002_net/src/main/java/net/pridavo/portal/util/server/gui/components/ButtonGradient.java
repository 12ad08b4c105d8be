/*
 * Paints a custom button that shows an icon glyph in the FontAwesome font and an optional text
 * label, acting as a tab whose look depends on an active flag. paintComponent first fills the
 * container colour, adding a 20-pixel strip of the toolbar colour at the left or right end of an
 * active end button. An active enabled tab then gets a gradient outline and gradient fill, while a
 * disabled or pressed button gets a flat disabled fill. The label is centred with the icon 20
 * pixels to its left, and the same three-way colour choice applies to both.
 */
package net.pridavo.portal.util.server.gui.components;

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

import net.pridavo.portal.util.server.GUITools;
import net.pridavo.portal.util.server.font.FontAwesome;

public class ButtonGradient extends JButton {

    /**
     * Icon font derived at 14 points; setFontAwesome can replace it.
     */
    private Font fa = FontAwesome.getFontAwesomeFont().deriveFont(Font.PLAIN, 14f);
    private Font ft = GUITools.getStandardFont();

    /**
     * Glyph string drawn in the icon font; both text branches of paintComponent dereference it, so
     * it must not be null.
     */
    private String fontAwesome;
    private String text;

    /**
     * Gradient fractions for the fill and the outline, each paired index by index with its colour
     * array; LinearGradientPaint throws if they are not increasing within 0 to 1 or differ in
     * length from the colours.
     */
    private float[] contentPoints = null;
    private float[] borderPoints = null;

    private Color[] contentColours = null;
    private Color[] borderColours = null;
    private Color textColour = null;
    private Color containerColour = null;
    private Color containerFGColour = null;

    private Color disabledContent = null;
    private Color disabledText = null;

    private int radius = 0;
    /**
     * Colour of the end strip, shared by the left and right setters, so the last call wins.
     */
    private Color toolbarContainerColour = null;

    private boolean activeTab = false;
    private boolean leftBorderButton = false;
    private boolean rightBorderButton = false;

    private static final long serialVersionUID = -8589855349573279331L;

    public ButtonGradient(String fontAwesomeText, String text, Color[] contentColours, float[] contentPoints,
            Color[] borderColours,
            float[] borderPoints, Color textColour, Color containerColour, Color containerFGColour,
            Color disabledContent,
            Color disabledText, int radius) {

        this.fontAwesome = fontAwesomeText;
        this.text = text;
        this.contentColours = contentColours;
        this.containerFGColour = containerFGColour;

        this.contentPoints = contentPoints;
        this.borderColours = borderColours;
        this.borderPoints = borderPoints;
        this.textColour = textColour;
        this.containerColour = containerColour;

        this.disabledContent = disabledContent;
        this.disabledText = disabledText;
        this.radius = radius;

        setBorder(BorderFactory.createEmptyBorder());
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Replaces the earlier empty border, leaving 2 pixels of inset at the sides and bottom and
        // none at the top.
        setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;

        // Set Anti-alias!
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        super.paintComponent(g);

        Dimension arcs = new Dimension(radius, radius);
        int width = getWidth();
        int height = getHeight();

        // Vertical gradient from top to bottom
        Point2D start = new Point2D.Float(0, 0);
        Point2D end = new Point2D.Float(0, getHeight());

        // The end strip is painted only while the tab is active; an inactive end button gets the
        // plain container fill.
        if (isLeftBorderButton() && activeTab) {
            graphics.setColor(toolbarContainerColour);
            graphics.fillRect(0, 0, 20, height);
            graphics.setColor(containerColour);
            graphics.fillRect(20, 0, width - 20, height);
        } else if (isRightBorderButton() && activeTab) {
            graphics.setColor(toolbarContainerColour);
            graphics.fillRect(getWidth() - 20, 0, 20, height);
            graphics.setColor(containerColour);
            graphics.fillRect(0, 0, width - 20, height);
        } else {
            graphics.setColor(containerColour);
            graphics.fillRect(0, 0, width, height);
        }

        // Pressed is handled like disabled, so a click briefly shows the disabled fill; an enabled
        // inactive tab adds nothing over the container fill.
        if (isEnabled() && !getModel().isPressed()) {
            if (activeTab) {
                LinearGradientPaint borderPaint = new LinearGradientPaint(start, end, borderPoints, borderColours);
                graphics.setPaint(borderPaint);
                graphics.fillRoundRect(0, 0, width, height, arcs.width, arcs.height);

                // The fill is inset by 1 pixel over the outline gradient, so only a 1-pixel ring
                // of the outline stays visible.
                LinearGradientPaint gp = new LinearGradientPaint(start, end, contentPoints, contentColours);
                graphics.setPaint(gp);
                graphics.fillRoundRect(1, 1, width - 2, height - 2, arcs.width, arcs.height);
            }
        } else {
            graphics.setColor(disabledContent);
            graphics.fillRoundRect(0, 0, width, height, arcs.width, arcs.height);
        }

        // Prepare to draw the text
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(getTextFont());

        if (text != null && text.length() > 0) {
            int textWidth = graphics.getFontMetrics().stringWidth(text);
            // Example: width 100 and text width 80 give 10, which is raised to 22 so the icon at
            // textStartPoint - 20 starts at x 2 instead of off the left edge.
            int textStartPoint = getWidth() / 2 - textWidth / 2;
            if (textStartPoint < 22)
                textStartPoint = 22;

            graphics.setColor(
                    isEnabled() && !getModel().isPressed() ? ((activeTab) ? textColour : containerFGColour)
                            : disabledText);
            // The baseline sits 6 pixels below the vertical centre, the same for the text and the
            // icon.
            graphics.drawChars(text.toCharArray(), 0, text.toCharArray().length, textStartPoint, getHeight() / 2 + 6);

            graphics.setFont(getFontAwesome());
            graphics.setColor(
                    isEnabled() && !getModel().isPressed() ? ((activeTab) ? textColour : containerFGColour)
                            : disabledText);
            graphics.drawChars(fontAwesome.toCharArray(), 0, fontAwesome.toCharArray().length, textStartPoint - 20,
                    getHeight() / 2 + 6);
        } else {
            // Draw the font awesome character
            graphics.setFont(getFontAwesome());
            // Measured with the icon font set just above, so the glyph is centred by its own
            // width.
            int textWidth = graphics.getFontMetrics().stringWidth(fontAwesome);

            graphics.setColor(
                    isEnabled() && !getModel().isPressed() ? ((activeTab) ? textColour : containerFGColour)
                            : disabledText);
            graphics.drawChars(fontAwesome.toCharArray(), 0, fontAwesome.toCharArray().length,
                    getWidth() / 2 - textWidth / 2, getHeight() / 2 + 6);
        }
    }

    public boolean isActiveTab() {
        return activeTab;
    }

    public void setActiveTab(boolean activeTab) {
        this.activeTab = activeTab;
        // Repaints because activeTab changes the fill, outline and text colour; the font and
        // end-button setters do not repaint and take effect on the next paint.
        repaint();
    }

    public Font getFontAwesome() {
        return fa;
    }

    public void setFontAwesome(Font fa) {
        this.fa = fa;
    }

    public Font getTextFont() {
        return ft;
    }

    public void setTextFont(Font ft) {
        this.ft = ft;
    }

    public boolean isLeftBorderButton() {
        return leftBorderButton;
    }

    public void setLeftBorderButton(boolean leftBorderButton, Color toolbarContainerColour) {
        this.toolbarContainerColour = toolbarContainerColour;
        this.leftBorderButton = leftBorderButton;
    }

    public boolean isRightBorderButton() {
        return rightBorderButton;
    }

    public void setRightBorderButton(boolean rightBorderButton, Color toolbarContainerColour) {
        this.toolbarContainerColour = toolbarContainerColour;
        this.rightBorderButton = rightBorderButton;
    }

    public String getButtonText() {
        return text;
    }
}
