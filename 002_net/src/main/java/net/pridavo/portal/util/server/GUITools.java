/*
 * Centralises the application's Swing look: shared cursors, colour constants, fixed component
 * sizes, three text attribute sets for console messages, and a set of fonts all built from one
 * mutable font family name. The static initialiser builds the fonts and attribute sets once, and
 * overrideFontFamily rebuilds them for a new family. The look-and-feel initialisers then copy the
 * standard font, or a loaded one, and a single text colour into the global UIManager defaults
 * through setDefaultStyling. A family override therefore has to happen before those run to reach
 * the defaults. The remaining static helpers restyle or size buttons, labels and dialogs and hand
 * the same component back for chaining.
 */
package net.pridavo.portal.util.server;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Tools for building similar looking components and GUIs.
 * <p/>
 * Initiates the default fonts used in the application.
 */
public class GUITools {

    /**
     * Shared cursor instances; several button helpers below assign CURSOR_HAND instead of creating
     * a new cursor each time.
     */
    public static final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

    // Console Styling string variables to set text colours
    public static final String BACKGROUND_STATUS_GREEN = "#DFF0D8";
    public static final String BACKGROUND_STATUS_BLUE = "#D9EDF7";
    public static final String BACKGROUND_STATUS_RED = "#F2DEDE";

    public static final String FOREGROUND_STATUS_GREEN = "#468847";
    public static final String FOREGROUND_STATUS_BLUE = "#3A87AD";
    public static final String FOREGROUND_STATUS_RED = "#B94A48";

    public static final String ERROR_HTML_COLOR = "#C42D2A";
    public static final String WARNING_HTML_COLOR = "#CC7935";
    public static final String SUB_MESSAGE_HTML_COLOR = "#585D60";

    // Progress Bars
    public static final Color PROGRESSBAR_BACKGROUND_COLOUR = new Color(135, 165, 13);
    /**
     * Reuses the HTML colour strings so progress bars and HTML text share colours; Color.decode
     * parses the '#'-prefixed hex form.
     */
    public static final Color PROGRESSBAR_COLOUR_ERROR = Color.decode(ERROR_HTML_COLOR);
    public static final Color PROGRESSBAR_COLOUR_WARNING = Color.decode(WARNING_HTML_COLOR);
    public static final Color PROGRESSBAR_COLOUR_MAINTENANCE = Color.decode(FOREGROUND_STATUS_BLUE);

    // General Fonts
    private static String STANDARD_FONT_FAMILY = "SansSerif";
    /**
     * STANDARD_FONT_SIZE is read only when a font is loaded from a file or resource;
     * initialiseFont and the getters use their own literals, so editing these constants does not
     * resize those fonts.
     */
    public static final float STANDARD_FONT_SIZE = 12f;
    public static final float SMALL_FONT_SIZE = 9f;
    public static final int STANDARD_FONT_STYLE = 0;

    /**
     * Not final and without initialisers: initialiseFont assigns all of them, first from the
     * static block and again on each overrideFontFamily call, so readers get the fonts for the
     * latest family.
     */
    protected static Font STANDARD_FONT;
    protected static Font SMALL_FONT;
    protected static Font FONT_MAIN_CATEGORIES_HOVER;
    protected static Font FONT_SUB_CATEGORIES_HOVER;
    protected static Font FONT_MAIN_CATEGORIES;
    protected static Font FONT_SPLASH_HEADING;
    protected static Font FONT_HEADING_CATEGORY;
    protected static Font FONT_HEADINGS;
    protected static Font FONT_SUB_HEADINGS;
    protected static Font PROGRESS_MINI_FONT;
    protected static Font FONT_IMPORTANT;
    protected static Font FONT_LINK;
    protected static Font FONT_SMALL;

    // Some Colours
    public static final Color STANDARD_TEXT_COLOUR = Color.decode("#555555");
    public static final Color CONSOLE_TEXT_COLOUR = Color.decode("#33FF22");
    public static final Color CONSOLE_TEXT_COLOUR_LIGHT_BACKGROUND = Color.decode("#000000");
    public static final Color CONSOLE_ERROR_TEXT_COLOUR = Color.decode("#CC0000");
    public static final Color CONSOLE_BACKGROUND_COLOUR = Color.black;
    public static final Color COLOR_GREY = Color.decode("#767577");
    public static final Color PROGRESS_MINI_BACKGROUND = Color.white;
    public static final Color BACKGROUND_LIGHT = Color.white;

    public static final int STATUS_GOOD = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_GENERAL = 2;

    /**
     * Mutable attribute sets shared by all users; overrideFontFamily changes their family in
     * place, so text styled with them afterwards uses the new family.
     */
    public static final SimpleAttributeSet errorMessage = new SimpleAttributeSet();
    public static final SimpleAttributeSet standardMessageDarkBackground = new SimpleAttributeSet();
    public static final SimpleAttributeSet standardMessageLightBackground = new SimpleAttributeSet();

    // Theme Colours
    public static final Color APPLICATION_BACKGROUND;
    public static final Color APPLICATION_FOREGROUND;

    // Component Sizes
    public static final Dimension CHECKBOX_TEXT_FIELD_SIZE;
    public static final Dimension TEXT_FIELD_SIZE;
    public static final Dimension FRAME_SIZE;
    public static final Dimension DIALOG_SIZE;
    public static final Dimension STATUS_PANEL_SIZE;
    public static final Dimension BUTTON_SIZE;

    /**
     * Static code executed at startup
     */
    static {

        // Static initialisers run in textual order, and the family field's initialiser appears
        // earlier in the class, so the family name is already set when the fonts are built here.
        // Moving that field below this block would let this call read it before assignment.
        initialiseFont();

        APPLICATION_BACKGROUND = Color.decode("#FFFFFF");
        APPLICATION_FOREGROUND = Color.decode("#777777");
        CHECKBOX_TEXT_FIELD_SIZE = new Dimension(180, 20);
        TEXT_FIELD_SIZE = new Dimension(100, 20);
        FRAME_SIZE = new Dimension(1280, 850);
        DIALOG_SIZE = new Dimension(1024, 768);
        STATUS_PANEL_SIZE = new Dimension(1024, 35);
        BUTTON_SIZE = new Dimension(220, 30);

        // Each console set gets a fixed 12 point size and the current family; overrideFontFamily
        // later re-applies the family but never the size.
        StyleConstants.setForeground(errorMessage, CONSOLE_ERROR_TEXT_COLOUR);
        StyleConstants.setFontSize(errorMessage, 12);
        StyleConstants.setFontFamily(errorMessage, STANDARD_FONT_FAMILY);

        StyleConstants.setForeground(standardMessageDarkBackground, CONSOLE_TEXT_COLOUR);
        StyleConstants.setFontFamily(standardMessageDarkBackground, STANDARD_FONT_FAMILY);
        StyleConstants.setFontSize(standardMessageDarkBackground, 12);

        StyleConstants.setForeground(standardMessageLightBackground, CONSOLE_TEXT_COLOUR_LIGHT_BACKGROUND);
        StyleConstants.setFontFamily(standardMessageLightBackground, STANDARD_FONT_FAMILY);
        StyleConstants.setFontSize(standardMessageLightBackground, 12);

    }

    /**
     * With content-area filling off and opacity on, Swing paints the plain background colour
     * instead of the look-and-feel's button face. Unlike the two-colour overload, this one leaves
     * the cursor unchanged.
     */
    public static JButton themedAsButton(JButton btn, String text, Color bg, Color fg) {
        btn.setText(text);
        btn.setBackground(bg);
        btn.setForeground(fg);
        btn.setContentAreaFilled(false);
        btn.setOpaque(true);
        return btn;
    }

    /**
     * Same flat colouring as the overload above, but it keeps the existing text and adds the hand
     * cursor.
     */
    public static JButton themedAsButton(JButton btn, Color bg, Color fg) {
        btn.setBackground(bg);
        btn.setForeground(fg);
        btn.setContentAreaFilled(false);
        btn.setOpaque(true);
        btn.setCursor(CURSOR_HAND);
        return btn;
    }

    public static JLabel themeAsLabel(JLabel label, Color bg, Color fg) {
        label.setForeground(fg);
        label.setBackground(bg);
        return label;
    }

    /**
     * Allows overriding the font family to change individual settings before the look and feel is enabled.
     *
     * @param fontFamilyName
     */
    public static void overrideFontFamily(String fontFamilyName) {
        // Rebuilds the attribute sets and fonts for the new family but writes nothing to
        // UIManager, so it must run before initialiseLookAndFeel for the global defaults to use
        // it; components that already hold a Font object keep the old one.
        STANDARD_FONT_FAMILY = fontFamilyName;
        StyleConstants.setFontFamily(errorMessage, STANDARD_FONT_FAMILY);
        StyleConstants.setFontFamily(standardMessageDarkBackground, STANDARD_FONT_FAMILY);
        StyleConstants.setFontFamily(standardMessageLightBackground, STANDARD_FONT_FAMILY);
        initialiseFont();
    }

    public static String getFontFamilyName() {
        return STANDARD_FONT_FAMILY;
    }

    /**
     * Utility method that initialises the fonts used in the application.
     */
    public static void initialiseFont() {
        Font tempDefaultFont = null,
                tempBoldFont = null,
                tempBoldItalicFont = null;

        // All fonts start from three 12 point bases of the current family and are resized with
        // deriveFont(float), which keeps family and style. For example, FONT_HEADINGS is the bold
        // base at 16 point and FONT_HEADING_CATEGORY is the bold-italic base at 15 point.
        tempDefaultFont = new Font(STANDARD_FONT_FAMILY, Font.PLAIN, 12);
        tempBoldFont = new Font(STANDARD_FONT_FAMILY, Font.BOLD, 12);
        tempBoldItalicFont = new Font(STANDARD_FONT_FAMILY, Font.BOLD | Font.ITALIC, 12);

        STANDARD_FONT = tempDefaultFont.deriveFont(12f);
        SMALL_FONT = tempDefaultFont.deriveFont(9f);

        FONT_SMALL = tempDefaultFont.deriveFont(9f);
        FONT_SPLASH_HEADING = tempDefaultFont.deriveFont(32f);
        FONT_MAIN_CATEGORIES = tempDefaultFont.deriveFont(22f);
        FONT_MAIN_CATEGORIES_HOVER = tempBoldFont.deriveFont(22f);
        FONT_SUB_CATEGORIES_HOVER = tempBoldFont.deriveFont(16f);
        FONT_HEADINGS = tempBoldFont.deriveFont(16f);
        FONT_SUB_HEADINGS = tempBoldFont.deriveFont(13f);
        PROGRESS_MINI_FONT = tempBoldFont.deriveFont(14f);
        FONT_IMPORTANT = tempBoldFont.deriveFont(11f);
        FONT_LINK = tempBoldFont.deriveFont(11f);

        FONT_HEADING_CATEGORY = tempBoldItalicFont.deriveFont(15f);

    }

    /**
     * Registers an auxiliary look and feel with the UI manager.
     */
    public static void initialiseAuxLookAndFeel(LookAndFeel auxLookAndFeel) {
        // A look and feel that cannot be added is ignored silently, and the caller gets no result
        // either way.
        try {
            javax.swing.UIManager.addAuxiliaryLookAndFeel(auxLookAndFeel);
        } catch (Exception ex) {
        }
    }

    /**
     * Strips border, focus ring, margin and background so only the icon shows, at a preferred size
     * of width by height.
     */
    public static JButton themedAsLabel(JButton btn, ImageIcon icon, int width, int height) {
        btn.setPreferredSize(new Dimension(width, height));
        btn.setFocusPainted(false);
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setContentAreaFilled(false);
        btn.setBorderPainted(false);
        btn.setOpaque(false);
        btn.setCursor(CURSOR_HAND);
        btn.setIcon(icon);
        return btn;
    }

    /**
     * Sets only the preferred size, so layout managers that honour it size the button to width by
     * height; the look-and-feel's decoration is kept.
     */
    public static JButton themedAsButton(JButton btn, String text, int width, int height) {
        btn.setPreferredSize(new Dimension(width, height));
        btn.setText(text);
        btn.setCursor(CURSOR_HAND);
        return btn;
    }


    public static JButton themedAsButton(String text, int width, int height) {
        JButton btn = new JButton(text);
        btn.setPreferredSize(new Dimension(width, height));
        btn.setText(text);
        btn.setCursor(CURSOR_HAND);
        return btn;
    }

    /**
     * Removes border, focus ring and content fill but leaves opacity, cursor and font untouched.
     */
    public static JButton themeAsFlatButton(JButton button) {
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        return button;
    }


    /**
     * Initialises a dialog with a constant size - makes sure that pack() on the dialog does not
     * resize it.
     *
     * @param dialog
     */
    public static void initialiseDialog(JDialog dialog) {
        // DIALOG_SIZE (1024 by 768) becomes size, preferred and minimum size, so a later pack()
        // computes the same size from the preferred size.
        initialiseComponent(dialog, DIALOG_SIZE);
    }

    /**
     * Setting all three to the same Dimension pins the component: pack() and layout read the
     * preferred size, and the minimum keeps it from shrinking below that.
     */
    public static void initialiseComponent(Component component, Dimension dimension) {
        component.setSize(dimension);
        component.setPreferredSize(dimension);
        component.setMinimumSize(dimension);
    }

    public static Font getLinkFont() {
        // getAttributes returns a new map holding every attribute of the standard font, including
        // family, weight and size; adding underline and applying the map over the link font gives
        // those standard values plus underline, which is then resized to 12 point.
        Map attributes = getStandardFont().getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        return getFontLink().deriveFont(attributes).deriveFont(12f);
    }

    public static JLabel configureTabLabel(JLabel label) {
        // Uses FONT_IMPORTANT (bold, 11 point) and the standard text colour, with a 2 pixel gap
        // between icon and text.
        label.setFocusable(false);
        label.setIconTextGap(2);
        label.setForeground(STANDARD_TEXT_COLOUR);
        label.setFont(getFontImportant());
        return label;
    }

    public static JButton createButtonWithoutDecoration(String text) {
        JButton btn = new JButton(text);
        return createButtonWithoutDecoration(btn);
    }

    public static JButton createButtonWithoutDecoration(ImageIcon image) {
        JButton btn = new JButton(image);
        return createButtonWithoutDecoration(btn);
    }

    public static JButton createButtonWithoutDecoration() {
        JButton btn = new JButton();
        return createButtonWithoutDecoration(btn);
    }

    /**
     * Common initialisation for undecorated buttons.
     *
     * @param btn
     * @return
     */
    private static JButton createButtonWithoutDecoration(JButton btn) {

        // Text sits to the left of any icon, and the content is left aligned.
        btn.setHorizontalTextPosition(SwingConstants.LEFT);
        btn.setHorizontalAlignment(SwingConstants.LEFT);

        btn.setFocusPainted(false);
        // The margin is set twice; the later 2 pixel insets are the ones kept.
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setContentAreaFilled(false);
        btn.setBorderPainted(false);
        btn.setMargin(new Insets(2, 2, 2, 2));
        btn.setOpaque(false);

        btn.setCursor(CURSOR_HAND);
        // The font is read from FONT_IMPORTANT at call time, so fonts rebuilt by
        // overrideFontFamily reach only buttons created afterwards.
        btn.setFont(getFontImportant());

        // Gives an initial 400 by 250 size; a layout manager on the parent can replace it.
        btn.setSize(new Dimension(400, 250));

        return btn;
    }

    /**
     * Initialises the default look and feel for the application.
     */
    public static void initialiseLookAndFeel() {
        try {
            // The system look and feel is set first, then white backgrounds and the standard font
            // go into the defaults. Any exception, such as an unsupported look and feel, skips
            // every later step and is swallowed.
            javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("OptionPane.background", Color.WHITE);
            UIManager.put("Panel.background", Color.WHITE);
            UIManager.put("RadioButton.background", Color.WHITE);
            setDefaultStyling(new FontUIResource(getStandardFont()));
            
        } catch (Exception ex) {
        }
    }

    /**
     * Initialises the default look and feel for the application, loading a font from the given
     * file path or, if no such file exists, from the class path.
     */
    public static void initialiseLookAndFeelAssaAbloy(String resourceFontPath) {
        try {
            javax.swing.UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("OptionPane.background", Color.WHITE);
            UIManager.put("Panel.background", Color.WHITE);
            UIManager.put("RadioButton.background", Color.WHITE);
            // Starts from the family-based standard font. It is replaced by the loaded font, or by
            // a fixed fallback family at plain 12 point if loading fails.
            Font tempDefaultFont = getStandardFont();

            try {
                // A path that exists on disk wins. Otherwise the same string is looked up on the
                // class path through this class, which resolves relative to its package unless the
                // string starts with a slash.
                File file = new File(resourceFontPath);

                InputStream inputStream;
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    inputStream = GUITools.class.getResourceAsStream(resourceFontPath);
                }
                // A missing resource gives null; turning it into an IOException sends it to the
                // same fallback as an unreadable file.
                if (inputStream == null) {
                    throw new IOException("Font not found: " + resourceFontPath);
                }
                try {
                    // Font.createFont yields a 1 point font, so it is derived to
                    // STANDARD_FONT_SIZE (12). The finally block closes the stream whether or not
                    // parsing succeeds.
                    tempDefaultFont = Font.createFont(Font.TRUETYPE_FONT, inputStream).deriveFont(STANDARD_FONT_SIZE);
                } finally {
                    inputStream.close();
                }
            } catch (FontFormatException e) {
            	tempDefaultFont = new Font("Verdana", Font.PLAIN, 12);
            } catch (IOException e) {
            	tempDefaultFont = new Font("Verdana", Font.PLAIN, 12);
            }

            // Only the UIManager defaults receive the loaded font; STANDARD_FONT and the getters
            // still use the family name, so fonts taken from this class's getters do not match it.
            setDefaultStyling(new FontUIResource(tempDefaultFont));
        } catch (Exception ex) {
        }
    }

    /**
     * Tries to set all defaults in the UI Manager to the default UI styling.
     */
    public static void setDefaultStyling(FontUIResource f) {
        // Each key gets the given font.
        UIManager.put("Button.font", f);
        UIManager.put("ToggleButton.font", f);
        UIManager.put("RadioButton.font", f);
        UIManager.put("CheckBox.font", f);
        UIManager.put("ColorChooser.font", f);
        UIManager.put("ComboBox.font", f);
        UIManager.put("Label.font", f);
        UIManager.put("List.font", f);
        UIManager.put("MenuBar.font", f);
        UIManager.put("MenuItem.font", f);
        UIManager.put("RadioButtonMenuItem.font", f);
        UIManager.put("CheckBoxMenuItem.font", f);
        UIManager.put("Menu.font", f);
        UIManager.put("PopupMenu.font", f);
        UIManager.put("OptionPane.font", f);
        UIManager.put("OptionPane.messageFont", f);
        UIManager.put("OptionPane.buttonFont", f);
        UIManager.put("Panel.font", f);
        UIManager.put("ProgressBar.font", f);
        UIManager.put("ScrollPane.font", f);
        UIManager.put("Viewport.font", f);
        UIManager.put("TabbedPane.font", f);
        UIManager.put("Table.font", f);
        UIManager.put("TableHeader.font", f);
        UIManager.put("TextField.font", f);
        UIManager.put("PasswordField.font", f);
        UIManager.put("TextArea.font", f);
        UIManager.put("TextPane.font", f);
        UIManager.put("EditorPane.font", f);
        UIManager.put("TitledBorder.font", f);
        UIManager.put("ToolBar.font", f);
        UIManager.put("ToolTip.font", f);
        UIManager.put("Tree.font", f);

        // Cycle through all UI defaults, replacing font resources stored under non-string keys
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        // Walks every default key. String keys are checked only for colours and non-string keys
        // only for fonts, which is why the string font keys are written explicitly above;
        // string-keyed fonts missing from that list keep their look-and-feel font.
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);

            // We'll try to set any foreground colours that are used to the default text colour.
            if (key instanceof String) {
                // The root locale keeps lowercasing independent of the user's locale. For example,
                // "Label.foreground" becomes "label.foreground" and is set to
                // STANDARD_TEXT_COLOUR, while "Button.disabledForeground" contains "disabled" and
                // is left alone; selection foregrounds are replaced too.
                String strKey = ((String) key).toLowerCase(Locale.ROOT);
                if (!strKey.contains("disabled")) {
                    if (strKey.contains("foreground")) {
                        UIManager.put(key, STANDARD_TEXT_COLOUR);
                    }
                }
            } else {
                // Only FontUIResource values are swapped, so fonts stored as plain Font objects
                // under non-string keys are kept.
                if (value != null) {
                    if (value instanceof FontUIResource) {
                        UIManager.put(key, f);
                    }
                }
            }
        }
    }
    /**
     * Returns the standard font, derived from the standard font family
     */
    public static Font getStandardFont() {
        // Derives a fresh 12 point instance from STANDARD_FONT on each call, matching the size
        // initialiseFont already gave it.
        return STANDARD_FONT.deriveFont(12f);
    }

    /**
     * Returns a font for displaying small font items, derived from the standard font family
     */
    public static Font getSmallFont() {
        return SMALL_FONT.deriveFont(9f);
    }
    
	/**
	 * These getters return the shared instances built by initialiseFont, unlike getStandardFont,
	 * getSmallFont and getFontSmall, which derive a new copy; a call after overrideFontFamily sees
	 * the new family.
	 */
	public static Font getFontMainCategoriesHover() {
		return FONT_MAIN_CATEGORIES_HOVER;
	}


	public static Font getFontSubCategoriesHover() {
		return FONT_SUB_CATEGORIES_HOVER;
	}

	public static Font getFontSplashHeading() {
		return FONT_SPLASH_HEADING;
	}

	public static Font getFontMainCategories() {
		return FONT_MAIN_CATEGORIES;
	}

	public static Font getFontHeadingCategory() {
		return FONT_HEADING_CATEGORY;
	}

	public static Font getFontHeadings() {
		return FONT_HEADINGS;
	}

	public static Font getFontSubHeadings() {
		return FONT_SUB_HEADINGS;
	}
	
	public static Font getProgressMiniFont() {
		return PROGRESS_MINI_FONT;
	}

	public static Font getFontImportant() {
		return FONT_IMPORTANT;
	}

	public static Font getFontLink() {
		return FONT_LINK;
	}
	
    /**
     * Returns the small font, derived from the standard font family
     */
    public static Font getFontSmall() {
        return FONT_SMALL.deriveFont(9f);
    }
    /**
     * Creates a font using the standard font family.
     * @param bold
     * @param fontSize
     * @return Font in requested style and size
     */
    public static Font createFont(boolean bold, int fontSize) {
        // Reads STANDARD_FONT_FAMILY directly rather than STANDARD_FONT. For example,
        // createFont(true, 14) constructs the family bold at integer size 14 and derives it with
        // the same float size, giving bold 14 point.
        int style = bold ? Font.BOLD : Font.PLAIN;
        Font font = new Font(STANDARD_FONT_FAMILY, style, fontSize);
        return font.deriveFont((float) fontSize);
    }
    
    public static Font getDefaultFont(float size) {
		// Starts from the 12 point standard font and replaces only the size; the bold variants
		// below also replace the style, so getBoldFont(18f) is the current family in bold at 18
		// point.
		return getStandardFont().deriveFont(size);
    }
    
    public static Font getBoldFont(float size) {
		return getStandardFont().deriveFont(Font.BOLD, size);
    }   
    
    public static Font getBoldItalicFont(float size) {
		return getStandardFont().deriveFont(Font.BOLD | Font.ITALIC, size);
    }   
}
