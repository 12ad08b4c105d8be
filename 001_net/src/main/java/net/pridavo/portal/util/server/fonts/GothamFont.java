package net.pridavo.portal.util.server.fonts;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gotham font for Swing components.
 *
 */
public class GothamFont {

    private static Font font;

    static {
        // Using FontAwesome.class as the lookup anchor does not initialise FontAwesome. The
        // absolute path resolves through that class's loader.
        try (InputStream is = FontAwesome.class
                .getResourceAsStream("/resources/fonts/GOTHAM-MEDIUM.TTF")) {
            setFont(Font.createFont( Font.TRUETYPE_FONT, is ));
        }
        catch (IOException | FontFormatException ex) {
            // The failure is only printed, so font stays null and getFont returns null.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the Gotham font from {@link GothamFont} static instance;
     * (see {@link GothamFont#setFont}).
     *
     */
    public static Font getFont() {
        return font;
    }

    /**
     * Loads the Gotham font into {@link GothamFont} static instance;
     * (see {@link GothamFont#getFont}).
     *
     * @param gothamFontMedium Gotham font instance
     *                        from {@link java.awt.Font#createFont}
     */
    public static void setFont( final Font gothamFontMedium) {
        font = gothamFontMedium;
    }

}
