/*
 * Loads a TrueType icon font from the classpath once, when the class initializes, and keeps it in
 * a static field. Each icon getter returns a one-character string from the Unicode private use
 * area. That character shows as an icon only in a component whose font is this one. The two init
 * methods set the text, a sized copy of the font and a colour on a label or button in one step.
 */
package net.pridavo.portal.util.server.font;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JLabel;

public class FontAwesome {

	static {
		// The leading slash resolves the path from the classpath root. If reading or parsing
		// fails, the error is only printed, the field stays null, and every later init call throws
		// NullPointerException at deriveFont.
		try (InputStream is = FontAwesome.class.getResourceAsStream("/resources/fonts/fontawesome-webfont.ttf");) {
			setFontAwesomeFont(Font.createFont(Font.TRUETYPE_FONT, is));
		} catch (IOException | FontFormatException exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * The icon getters return fixed strings and do not depend on the font having loaded.
	 */
	public static String getArrowsLeftRight() {
		return "\uf0ec";
	}

	public static String getAngleDown() {
		return "\uf107";
	}

	public static String getCheck() {
		return "\uf00c";
	}

	public static String getCheckCircle() {
		return "\uf058";
	}

	public static String getCheckCircleO() {
		return "\uf05d";
	}

	public static String getClose() {
		return "\uf00d";
	}

	public static String getCloud() {
		return "\uf0c2";
	}

	public static String getCloudUpload() {
		return "\uf0ee";
	}

	public static String getCloudDownload() {
		return "\uf0ed";
	}

	public static String getCog() {
		return "\uf013";
	}

	public static String getCogs() {
		return "\uf085";
	}

	public static String getDatabase() {
		return "\uf1c0";
	}

	public static String getDashboard() {
		return "\uf0e4";
	}

	public static String getDownload() {
		return "\uf019";
	}

	public static String getExclamationTriangle() {
		return "\uf071";
	}
	
	public static String getEnvelopeO() {
		return "\uf003";
	}

	public static String getEraser() {
		return "\uf12d";
	}

	public static String getFire() {
		return "\uf06d";
	}

	public static String getFolderOpen() {
		return "\uf07c";
	}

	public static String getFolderOpenO() {
		return "\uf115";
	}
	
	public static String getHeartbeat() {
		return "\uf21e";
	}

	public static String getHome() {
		return "\uf015";
	}

	public static String getInfo() {
		return "\uf129";
	}

	public static String getInfoCircle() {
		return "\uf05a";
	}

	public static String getLanguage() {
		return "\uf1ab";
	}

	public static String getPlus() {
		return "\uf067";
	}

	public static String getQuestion() {
		return "\uf128";
	}

	public static String getQuestionCircle() {
		return "\uf059";
	}

	public static String getQuestionCircleO() {
		return "\uf29c";
	}

	public static String getRefresh() {
		return "\uf021";
	}
	
	public static String getSave() {
		return "\uf0c7";
	}

	public static String getSearch() {
		return "\uf002";
	}

	public static String getServer() {
		return "\uf233";
	}

	public static String getSiteMap() {
		return "\uf0e8";
	}

	public static String getUpload() {
		return "\uf093";
	}

	public static String getUser() {
		return "\uf007";
	}

	public static String getUserO() {
		return "\uf2c0";
	}

	public static String getTimesCircle() {
		return "\uf057";
	}

	public static String getTelevision() {
		return "\uf26c";
	}

	public static String getTrophy() {
		return "\uf091";
	}

	public static String getUmbrella() {
		return "\uf0e9";
	}

	public static String getUserSecret() {
		return "\uf21b";
	}

	public static String getWindowClose() {
		return "\uf2d3";
	}

	public static String getWindowMaximize() {
		return "\uf2d0";
	}

	public static String getWindowMinimize() {
		return "\uf2d1";
	}
	
	public static String getWindowRestore() {
		return "\uf2d2";
	}

	public static String getExternalLink() {
		return "\uf08e";
	}

	
	/**
	 * Declared without an initializer, so the font set by the static block above stands. Static
	 * initializers run in textual order, so an initializer here would run after that block and
	 * overwrite its value.
	 */
	private static Font fontAwesomeFont;

	public static Font getFontAwesomeFont() {
		return fontAwesomeFont;
	}

	/**
	 * Replacing the font affects only later init calls. Components already set up keep the Font
	 * derived earlier.
	 */
	public static void setFontAwesomeFont(Font fontAwesomeFont) {
		FontAwesome.fontAwesomeFont = fontAwesomeFont;
	}
	
	/**
	 * Font.createFont yields a 1-point font, so deriveFont makes a new plain copy at the requested
	 * size on each call; for example, 18f gives an 18-point copy.
	 */
	public static void init(JLabel lbl, Color fgColor, String text, float fontSize) {
		lbl.setText(text);
        lbl.setFont(fontAwesomeFont.deriveFont(java.awt.Font.PLAIN, fontSize));
        lbl.setForeground(fgColor);
	}
	
	public static void init(JButton btn, Color fgColor, String text, float fontSize) {
        btn.setText(text);
        btn.setFont(fontAwesomeFont.deriveFont(java.awt.Font.PLAIN, fontSize)); // NOI18N
        btn.setForeground(fgColor);
	}

}
