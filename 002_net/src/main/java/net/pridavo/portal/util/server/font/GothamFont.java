/*
 * Loads a TrueType font from the classpath once, at class initialization, into a static field. If
 * loading fails, the error is printed and the getter returns null.
 */
package net.pridavo.portal.util.server.font;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

public class GothamFont {

	static {
		try (InputStream is = FontAwesome.class.getResourceAsStream("/resources/fonts/GOTHAM-MEDIUM.TTF");) {
			setGothamFontMedium(Font.createFont(Font.TRUETYPE_FONT, is));
		} catch (IOException | FontFormatException exp) {
			exp.printStackTrace();
		}
	}

	private static Font gothamFontMedium;

	public static Font getGothamFontMedium() {
		return gothamFontMedium;
	}

	public static void setGothamFontMedium(Font gothamFontMedium) {
		GothamFont.gothamFontMedium = gothamFontMedium;
	}

}
