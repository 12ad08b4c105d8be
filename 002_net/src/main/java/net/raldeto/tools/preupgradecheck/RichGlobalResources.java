/*
 * Loads the tool's status and favicon images from the classpath once, when the class initialises,
 * and makes 16x16 copies of the 32-pixel ones through ImageTools; static getters hand these shared
 * instances out. getFontByLanguage picks the first installed font family from the inherited
 * preference list for English. initialiseFont then fills the inherited static font fields from
 * that family at fixed point sizes. The font fields are assigned only when initialiseFont finds a
 * family, so they must not be expected to change if it returns early.
 */
package net.raldeto.tools.preupgradecheck;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ImageIcon;

import net.pridavo.portal.util.server.GUITools;
import net.pridavo.portal.util.server.ImageTools;
import net.pridavo.portal.util.server.UtilsRichGlobalResources;
import net.pridavo.portal.util.server.logger.ServerLogger;

public class RichGlobalResources extends UtilsRichGlobalResources {
    public static String UTIL_IMAGE_RELATIVE_PATH = "/net/pridavo/portal/util/shared/resources/images/";

    /**
     * Static fields initialise in declaration order, so each resized 16-pixel icon below must stay
     * after the 32-pixel field it reads; moved above it, the resize would receive null.
     */
    private static ImageIcon IMAGE_FAVICON_B = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "Portal_Favicon_16.png", "", UtilsRichGlobalResources.class);
    private static ImageIcon IMAGE_SML_TICK_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "Tick_A.png", "", UtilsRichGlobalResources.class);
    private static ImageIcon IMAGE_SML_CROSS_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "Cancel.png", "", UtilsRichGlobalResources.class);

    private static ImageIcon IMAGE_SMALL_ERROR_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "state_error32.png", "", UtilsRichGlobalResources.class);

    private static ImageIcon IMAGE_SML_CROSS_16 = ImageTools.resizeImageIcon(IMAGE_SML_CROSS_32, 16, 16);
    private static ImageIcon IMAGE_SMALL_ERROR_16 = ImageTools.resizeImageIcon(IMAGE_SMALL_ERROR_32, 16, 16);

    private static ImageIcon IMAGE_SMALL_TICK_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "state_good32.png", "", UtilsRichGlobalResources.class);
    private static ImageIcon IMAGE_SMALL_WARNING_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "state_warning32.png", "", UtilsRichGlobalResources.class);
    private static ImageIcon IMAGE_SMALL_QUESTION_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "state_question32.png", "", UtilsRichGlobalResources.class);
    private static ImageIcon IMAGE_SMALL_INFO_32 = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "state_info32.png", "", UtilsRichGlobalResources.class);

    private static ImageIcon IMAGE_SMALL_TICK_16 = ImageTools.resizeImageIcon(IMAGE_SMALL_TICK_32, 16, 16);
    private static ImageIcon IMAGE_SML_TICK_16 = ImageTools.resizeImageIcon(IMAGE_SML_TICK_32, 16, 16);
    private static ImageIcon IMAGE_SMALL_WARNING_16 = ImageTools.resizeImageIcon(IMAGE_SMALL_WARNING_32, 16, 16);
    private static ImageIcon IMAGE_SMALL_QUESTION_16 = ImageTools.resizeImageIcon(IMAGE_SMALL_QUESTION_32, 16, 16);
    private static ImageIcon IMAGE_SMALL_INFO_16 = ImageTools.resizeImageIcon(IMAGE_SMALL_INFO_32, 16, 16);

    /**
     * Loaded at its stored size with no resize, unlike the status icons.
     */
    private static ImageIcon IMAGE_SMALL_BUSY = ImageTools.createImageIconForJar(UTIL_IMAGE_RELATIVE_PATH + "Login_Enter.png", "", UtilsRichGlobalResources.class);

    public static ImageIcon getIMAGE_FAVICON_B() {
        return IMAGE_FAVICON_B;
    }

    public static ImageIcon getIMAGE_SMALL_BUSY() {
        return IMAGE_SMALL_BUSY;
    }

    public static ImageIcon getIMAGE_IMAGE_SMALL_ERROR_16() {
        return IMAGE_SMALL_ERROR_16;
    }

    public static ImageIcon getIMAGE_SMALL_INFO_16() {
        return IMAGE_SMALL_INFO_16;
    }

    public static ImageIcon getIMAGE_SMALL_QUESTION_16() {
        return IMAGE_SMALL_QUESTION_16;
    }

    public static ImageIcon getIMAGE_SML_TICK_16() {
        return IMAGE_SML_TICK_16;
    }

    public static ImageIcon getIMAGE_SMALL_WARNING_16() {
        return IMAGE_SMALL_WARNING_16;
    }

    public static ImageIcon getIMAGE_SMALL_WARNING_32() {
        //todo - this image is not hi-res
        return IMAGE_SMALL_WARNING_16;
    }

    /**
     * Only the English entries are used: the no-argument getFontByLanguage passes this id, and the
     * lookup below keys on ENGLISH_CODE.
     */
    private static final int ENGLISH_ID = 1;
    private static final String ENGLISH_CODE = "en";

    public static String getFontByLanguage() {
        return getFontByLanguage(ENGLISH_ID);
    }

    // Brand-specific font overriding is currently disabled.
    private static boolean isIncedoBrand() {
        return false;
    }

    /**
     * Returns with no font field changed when no preferred family is installed, because
     * getFontByLanguage then yields null.
     */
    public static void initialiseFont() {
        String fontName = getFontByLanguage();

        if (fontName == null) {
            return;
        }

        Font tempDefaultFont = new Font(fontName, Font.PLAIN, 12);

        // When entered, this reads the font from a file under the working directory if it exists,
        // or else from the classpath, and falls back to plain 12pt Verdana if reading or parsing
        // fails.
        if (isIncedoBrand() && (fontName == null || fontName.equalsIgnoreCase("Verdana"))) {
            overrideFontFamily("Verdana");
            try {
                File file = new File("./font/assavesta/AAVESREG.TTF");
                InputStream inputStream = null;
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    inputStream = GUITools.class.getResourceAsStream("./font/assavesta/AAVESREG.TTF");
                }
                tempDefaultFont = Font.createFont(Font.TRUETYPE_FONT, inputStream);
            } catch (FontFormatException | IOException e) {
                tempDefaultFont = new Font("Verdana", Font.PLAIN, 12);
            }
        }

        // These are built from the family name, not from tempDefaultFont, so they keep the named
        // family even when the plain font came from a file.
        Font tempBoldFont = new Font(fontName, Font.BOLD, 12);
        Font tempBoldItalicFont = new Font(fontName, Font.BOLD | Font.ITALIC, 12);

        // deriveFont(float) keeps the family and style and changes only the size; for example, a
        // plain 12pt base gives a 12pt STANDARD_FONT, while SMALL_FONT and FONT_SMALL are both
        // 9pt.
        STANDARD_FONT = tempDefaultFont.deriveFont(12f);
        SMALL_FONT = tempDefaultFont.deriveFont(9f);
        FONT_SMALL = tempDefaultFont.deriveFont(9f);

        FONT_SPLASH_HEADING = tempDefaultFont.deriveFont(32f);
        FONT_MAIN_CATEGORIES = tempDefaultFont.deriveFont(22f);
        FONT_MAIN_CATEGORIES_HOVER = tempBoldFont.deriveFont(22f);

        FONT_SUB_CATEGORIES_HOVER = tempBoldFont.deriveFont(16f);

        // Headings, link and emphasis fonts share the bold base and differ only in size: 16, 13,
        // 14 and 11 points.
        FONT_HEADINGS = tempBoldFont.deriveFont(16f);
        FONT_SUB_HEADINGS = tempBoldFont.deriveFont(13f);
        PROGRESS_MINI_FONT = tempBoldFont.deriveFont(14f);

        FONT_IMPORTANT = tempBoldFont.deriveFont(11f);
        FONT_LINK = tempBoldFont.deriveFont(11f);

        FONT_HEADING_CATEGORY = tempBoldItalicFont.deriveFont(15f);
    }

    public static String getFontByLanguage(int languageId) {
        String fontName = null;
        // The languageId argument is never read, so every call looks up the "en" list.
        String languageCode = ENGLISH_CODE;

        // Collecting the installed family names into a HashSet makes each preference check below a
        // hash lookup rather than a scan of the array.
        HashSet<String> systemFonts = Stream.of(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).collect(Collectors.toCollection(HashSet::new));
        // List order is priority. With the list ["A", "B"] and only B installed, the loop returns
        // "B". A missing list, or one with no installed entry, returns null.
        List<String> languageFonts = isIncedoBrand() ? preferredLanguageFontIncedo.get(languageCode) : preferredLanguageFont.get(languageCode);
        if (languageFonts != null) {
            for (String font : languageFonts) {
                if (systemFonts.contains(font)) {
                    fontName = font;
                    break;
                }
            }
        }

        return fontName;
    }

    /**
     * The File check only logs whether that path exists on the file system, and its result is not
     * used. The returned list holds the single favicon loaded when the class initialised.
     */
    public static List<Image> getThemeIcon() {
        List<Image> favicons = new ArrayList<>();
        try {
            // The path begins with "/", so File treats it as an absolute file-system path, not a
            // classpath resource.
            File file = new File(UTIL_IMAGE_RELATIVE_PATH + "New_B.png");
            ServerLogger.getLogger(UtilsRichGlobalResources.class).debug("file exists: " + file.exists());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        favicons.add(getIMAGE_FAVICON_B().getImage());
        return favicons;
    }

    /**
     * The file name is appended directly, so pathToImage must end with a separator; "/img/" gives
     * "/img/Portal_Favicon_16.png".
     */
    public static List<Image> getThemeIcon(String pathToImage) {
        List<Image> favicons = new ArrayList<>();
        try {
            ImageIcon favIcon = ImageTools.createImageIconForJar(pathToImage + "Portal_Favicon_16.png", "", UtilsRichGlobalResources.class);
            // A null icon or a thrown exception leaves the list empty rather than failing the
            // caller; the exception is only printed.
            if (favIcon != null) {
                favicons.add(favIcon.getImage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return favicons;
    }
}
