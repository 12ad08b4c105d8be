package net.pridavo.portal.util.server.fonts;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * FontAwesome helper utility for Swing components;
 * GUI elements display icon font glyphs in place of images.
 *
 */
public class FontAwesome {

    /**
     * Stays null if the static load fails, and every deriveFont call below then throws
     * NullPointerException.
     */
    private static Font iconFont;

    static {
        // The path is absolute on the classpath. createFont does not close the stream, so
        // try-with-resources closes it once the font is built.
        try (InputStream is = FontAwesome.class
                .getResourceAsStream("/resources/fonts/fontawesome-webfont.ttf")) {
            setIconFont(Font.createFont( Font.TRUETYPE_FONT, is ));
        }
        catch (IOException | FontFormatException ex) {
            // A load failure is only printed, not rethrown, so the class still initialises and
            // iconFont stays null.
            ex.printStackTrace();
        }
    }

    /**
     * Each accessor returns one Unicode Private Use Area character. It shows as the named icon
     * only when drawn with iconFont; ordinary fonts have no glyph for it.
     */
    public static String exchange() {
        return "\uf0ec";
    }

    public static String angleDown() {
        return "\uf107";
    }

    public static String check() {
        return "\uf00c";
    }

    public static String checkCircle() {
        return "\uf058";
    }

    public static String checkCircleOutline() {
        return "\uf05d";
    }

    public static String times() {
        return "\uf00d";
    }

    public static String cloud() {
        return "\uf0c2";
    }

    public static String cloudUpload() {
        return "\uf0ee";
    }

    public static String cloudDownload() {
        return "\uf0ed";
    }

    public static String cog() {
        return "\uf013";
    }

    public static String cogs() {
        return "\uf085";
    }

    public static String database() {
        return "\uf1c0";
    }

    public static String dashboard() {
        return "\uf0e4";
    }

    public static String download() {
        return "\uf019";
    }

    public static String warning() {
        return "\uf071";
    }

    public static String envelopeOutline() {
        return "\uf003";
    }

    public static String eraser() {
        return "\uf12d";
    }

    public static String fire() {
        return "\uf06d";
    }

    public static String folderOpen() {
        return "\uf07c";
    }

    public static String folderOpenOutline() {
        return "\uf115";
    }

    public static String heartbeat() {
        return "\uf21e";
    }

    public static String home() {
        return "\uf015";
    }

    public static String info() {
        return "\uf129";
    }

    public static String infoCircle() {
        return "\uf05a";
    }

    public static String language() {
        return "\uf1ab";
    }

    public static String plus() {
        return "\uf067";
    }

    public static String question() {
        return "\uf128";
    }

    public static String questionCircle() {
        return "\uf059";
    }

    public static String questionCircleOutline() {
        return "\uf29c";
    }

    public static String refresh() {
        return "\uf021";
    }

    public static String save() {
        return "\uf0c7";
    }

    public static String search() {
        return "\uf002";
    }

    public static String server() {
        return "\uf233";
    }

    public static String sitemap() {
        return "\uf0e8";
    }

    public static String upload() {
        return "\uf093";
    }

    public static String user() {
        return "\uf007";
    }

    public static String userOutline() {
        return "\uf2c0";
    }

    public static String timesCircle() {
        return "\uf057";
    }

    public static String television() {
        return "\uf26c";
    }

    public static String trophy() {
        return "\uf091";
    }

    public static String umbrella() {
        return "\uf0e9";
    }

    public static String userSecret() {
        return "\uf21b";
    }

    public static String windowClose() {
        return "\uf2d3";
    }

    public static String windowMaximize() {
        return "\uf2d0";
    }

    public static String windowMinimize() {
        return "\uf2d1";
    }

    public static String windowRestore() {
        return "\uf2d2";
    }

    public static String externalLink() {
        return "\uf08e";
    }

    /**
     * The glyphs by the place they have in the list above (glyph06 is the sixth, times), and by
     * the control they mark.
     */
    public static String glyph06() {
        return times();
    }

    public static String glyph10() {
        return cog();
    }

    public static String glyph12() {
        return database();
    }

    public static String glyph13() {
        return dashboard();
    }

    public static String glyph14() {
        return download();
    }

    public static String glyph30() {
        return refresh();
    }

    public static String closeIcon() {
        return times();
    }

    public static String getCloseIcon() {
        return times();
    }

    public static String getApplyIcon() {
        return check();
    }

    public static String searchIcon() {
        return search();
    }

    public static String addressIcon() {
        return sitemap();
    }

    public static String helpIcon() {
        return questionCircle();
    }

    public static String eraseIcon() {
        return eraser();
    }

    public static String restoreGlyph() {
        return upload();
    }

    public static String browseIcon() {
        return folderOpen();
    }

    public static String upgradeIcon() {
        return download();
    }

    public static String saveIcon() {
        return save();
    }

    /**
     * Returns the FontAwesome icon font from
     * {@link FontAwesome} static instance;
     * (see {@link FontAwesome#setIconFont}).
     *
     */
    public static Font getIconFont() {
        return iconFont;
    }

    /**
     * Loads the FontAwesome icon font into
     * {@link FontAwesome} static instance;
     * (see {@link FontAwesome#getIconFont}).
     *
     * @param fontAwesomeFont FontAwesome instance
     *                        from {@link java.awt.Font#createFont}
     */
    public static void setIconFont( final Font fontAwesomeFont) {
        // Replaces the shared font for later calls only. Components styled earlier keep the font
        // they derived.
        iconFont = fontAwesomeFont;
    }

    /**
     * Applies styling to a JLabel to use icon fonts in
     * place of images.
     *
     * @param label {@link JLabel}
     *              Label component to apply style to.
     * @param fgColor {@link Color} Colour of icon font
     * @param text {@link String} FontAwesome glyph text
     * @param fontSize float size of the icon font
     *
     */
    public static void applyLabelStyle(
            final JLabel label,
            final Color fgColor,
            final String text,
            final float fontSize) {
        label.setText(text);
        // deriveFont returns a new Font at the given size and leaves the shared iconFont
        // unchanged, so each label can use its own size.
        label.setFont(iconFont.deriveFont(Font.PLAIN, fontSize));
        label.setForeground(fgColor);
    }

    /**
     * Applies styling to a JButton to use icon fonts in
     * place of images.
     *
     * @param btn {@link JButton}
     *              Button component to apply style to.
     * @param fgColor {@link Color} Colour of icon font
     * @param text {@link String} FontAwesome glyph text
     * @param fontSize float size of the icon font
     *
     */
    public static void applyButtonStyle(
            final JButton btn,
            final Color fgColor,
            final String text,
            final float fontSize) {
        btn.setText(text);
        // As in applyLabelStyle, the size applies to this button only and the shared font is not
        // changed.
        btn.setFont(iconFont.deriveFont(Font.PLAIN, fontSize));
        btn.setForeground(fgColor);
    }

}
