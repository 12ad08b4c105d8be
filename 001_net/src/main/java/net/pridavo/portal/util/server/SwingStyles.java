package net.pridavo.portal.util.server;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.FileInputStream;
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
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A class to hold custom swing styling.
 */
public class SwingStyles {
	
	/**
	 * A cursor that shows the "hand" icon
	 */
	public static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

	/**
	 * A cursor that shows the "default" icon
	 */
	public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    
	// hex colour codes definitions 
	public static final String alertSuccessBackground = "#DFF0D8";
    public static final String alertInfoBackground = "#D9EDF7";
    public static final String alertDangerBackground = "#F2DEDE";
    
    public static final String successTextColor = "#468847";
    public static final String infoTextColor = "#3A87AD";
    public static final String dangerTextColor = "#B94A48";
    
    public static final String redHexColor = "#C42D2A";
    public static final String orangeHexColor = "#CC7935";
    public static final String grayHexColor = "#585D60";
    
    // as Color instances
    public static final Color greenColor = new Color(135, 165, 13);
    /**
     * Decoded once at class load from the hex strings above. blueColor reuses infoTextColor, so
     * changing that string changes both.
     */
    public static final Color redColor = Color.decode(redHexColor);
    public static final Color orangeColor = Color.decode(orangeHexColor);
    public static final Color blueColor = Color.decode(infoTextColor);
	
    /**
     * Read by initFonts and the text styles during the static block below, so it must stay
     * declared above that block. setFontFamily can change it later.
     */
    private static String fontFamily = "SansSerif";
	
    /**
     * Kept as a float for deriveFont. initFonts casts it to int for the Font constructor, so 12f
     * becomes 12.
     */
    public static final float defaultFontSize = 12f;
    public static final float smallFontSize = 9f;

	public static final int NONE = 0;

	protected static Font baseFont; // 12 point plain
	
	protected static Font smallFont; 
	
	protected static Font largeBoldFont; 
	
	protected static Font titleFont; // 16 point bold
	
	protected static Font largeFont; 
	
	protected static Font hugeFont; 
	
	protected static Font boldItalicFont; // 15 point bold italic
	
	protected static Font headingFont; // 16 point bold
	
	protected static Font subheadingFont; // 13 point bold
	
	protected static Font boldFont14; // 14 point bold
	
	protected static Font labelFont; // label font

	protected static Font boldSmallFont;
	
	protected static Font tinyFont;
	

//    Share this class for all default colour definitions
	public static final Color darkGray = Color.decode("#555555");
    
    public static final Color brightGreen = Color.decode("#33FF22");
    public static final Color blackColor = Color.decode("#000000");
    public static final Color errorRed = Color.decode("#CC0000");
    public static final Color pureBlack = Color.BLACK;

    public static final Color mediumGray = Color.decode("#767577");
    
    public static final Color pureWhite = Color.WHITE;
    public static final Color whiteColor = Color.WHITE;
    
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    
    /**
     * Filled in by the static block. These sets are shared, and setFontFamily rewrites their
     * family in place.
     */
    public static final SimpleAttributeSet redTextStyle = new SimpleAttributeSet();
    public static final SimpleAttributeSet greenTextStyle = new SimpleAttributeSet();
    public static final SimpleAttributeSet blackTextStyle = new SimpleAttributeSet();
    
	static {
		// Static initialisers run in source order, so fontFamily, errorRed, brightGreen and
		// blackColor must be declared above this block. Fields declared below it, such as
		// whiteHexColor, are still null while it runs.
		initFonts();
		
	    StyleConstants.setForeground(redTextStyle, errorRed);
	    StyleConstants.setFontSize(redTextStyle, 12);
	    StyleConstants.setFontFamily(redTextStyle, fontFamily);
	    
	    StyleConstants.setForeground(greenTextStyle, brightGreen);
	    StyleConstants.setFontFamily(greenTextStyle, fontFamily);
	    StyleConstants.setFontSize(greenTextStyle, 12);
	    
	    StyleConstants.setForeground(blackTextStyle, blackColor);
	    StyleConstants.setFontFamily(blackTextStyle, fontFamily);
	    StyleConstants.setFontSize(blackTextStyle, 12);
	}
	    
    /**
     * Initialised after the static block, so nothing in that block may read these.
     */
    public static final Color whiteHexColor = Color.decode("#FFFFFF");
    public static final Color lightGray  = Color.decode("#777777");

    public static final Dimension smallFieldSize = new Dimension(180, 20);
    public static final Dimension tinyFieldSize = new Dimension(100, 20);
    
    public static final Dimension largeWindowSize = new Dimension(1280, 850);
    public static final Dimension defaultWindowSize = new Dimension(1024, 768);
    
    public static final Dimension toolbarSize = new Dimension(1024, 35);

    public static final Dimension buttonSize = new Dimension(220, 30);
    
    /**
     * Style a button with the provided text and colours
     * 
     * @param sb the button element to be styled
     * @param name the text on the button
     * @param backgroundColor the background colour of the button
     * @param foregroundColor the text colour of the button
     * @return the styled button
     */
    public static JButton styleButton(JButton sb, String name, Color backgroundColor, Color foregroundColor) {
    	sb.setText(name);
        sb.setBackground(backgroundColor);
        sb.setForeground(foregroundColor);
        // With content-area filling off, the look and feel paints no button face. setOpaque(true)
        // then lets the plain background colour fill the bounds.
        sb.setContentAreaFilled(false);
        
        sb.setOpaque(true);
            
    	return sb;

    }

    /**
     * Style a button with the provided colours.
     * 
     * @param sb        the button element to style.
     * @param backgroundColor   the background colour of the supplied button.
     * @param foregroundColor the text colour of the supplied button.
     * @return the styled button
     */
    public static JButton styleButtonColors(JButton sb, Color backgroundColor, Color foregroundColor) {
        sb.setBackground(backgroundColor);
        sb.setForeground(foregroundColor);
        sb.setContentAreaFilled(false);
        
        sb.setOpaque(true);
       
        // styled buttons should always use the hand cursor.
        sb.setCursor(handCursor);
            
        return sb;
    }
    
    /**
     * Set the font family used by Swing
     * 
     * @param sFontFamily the name of the font to be used by Swing.
     */
    public static void setFontFamily(String sFontFamily) {

    	// Must be assigned before initFonts runs, since initFonts builds every font from this
    	// field. Fonts already given to components keep the old family.
    	fontFamily = sFontFamily;

    	// update the font family of the text styles
        StyleConstants.setFontFamily(redTextStyle, fontFamily);
        StyleConstants.setFontFamily(greenTextStyle, fontFamily);
        StyleConstants.setFontFamily(blackTextStyle, fontFamily);

        SwingStyles.initFonts();
   }
    
    /**
     * Get the current font family used by Swing.
     * 
     * @return the name of the font family used by Swing.
     */
    public static String getFontFamily() {
    	return fontFamily;
    }
    
    /**
     * Initialize the font constants used in the Swing UI.  
     */
    public static void initFonts() {
        // Rebuilds every shared font from the current fontFamily. It runs at class load and again
        // from setFontFamily, replacing each field with a new instance.
        Font tempDefaultFont = null;
    	Font tempBoldFont = null;
    	Font tempBoldItalicFont = null;
    	
		// The Font constructor takes an int size, so 12f becomes 12. The deriveFont calls below
		// give float sizes again.
		tempDefaultFont = new Font(fontFamily, Font.PLAIN, (int) defaultFontSize);
    	tempBoldFont = new Font(fontFamily, Font.BOLD, (int) defaultFontSize);
    	tempBoldItalicFont = new Font(fontFamily, Font.BOLD|Font.ITALIC, (int) defaultFontSize);
    	
    	// smallFont and tinyFont are both 9 points, titleFont and headingFont are both 16 bold,
    	// and labelFont and boldSmallFont are both 11 bold.
    	baseFont = tempDefaultFont.deriveFont(defaultFontSize);
    	smallFont = tempDefaultFont.deriveFont(smallFontSize); 	 // 9
    	tinyFont =  tempDefaultFont.deriveFont(smallFontSize); 	 // 9
    	
    	hugeFont = tempDefaultFont.deriveFont(32f);
    	largeFont = tempDefaultFont.deriveFont(22f);  // 22
    	largeBoldFont = tempBoldFont.deriveFont(22f);
    	

    	titleFont = tempBoldFont.deriveFont(16f);
    	headingFont = tempBoldFont.deriveFont(16f); 
    	subheadingFont = tempBoldFont.deriveFont(13f); 
    	boldFont14 = tempBoldFont.deriveFont(14f); 
    	labelFont = tempBoldFont.deriveFont(11f); 
    	boldSmallFont = tempBoldFont.deriveFont(11f); 
    	
    	boldItalicFont =  tempBoldItalicFont.deriveFont(15f);

    }
    
    public static void addLookAndFeel(LookAndFeel lookAndFeel) {
    	try {
            // Any failure to add the auxiliary look and feel is ignored and the call simply
            // returns.
            UIManager.addAuxiliaryLookAndFeel(lookAndFeel);
        } catch (Exception ex) {
        	
        }
    	
    }
    
    /**
     * Modify a button and return the button that was supplied to this method with the provided
     * ImageIcon and dimensions.
     * 
     * @param button    the button to modify
     * @param image     the image to label the button with
     * @param width     the width of the supplied button
     * @param height    the height of the supplied button
     * @return  the styled button
     */
    public static JButton setIconButton(JButton button, ImageIcon image, int width, int height) {
        button.setPreferredSize(new Dimension(width, height));
        button.setFocusPainted(false);
        // Zero insets with no border or fill leave only the icon showing, at the preferred size
        // given.
        button.setMargin(new java.awt.Insets(0,0,0,0));
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setCursor(handCursor);
        button.setIcon(image);
        return button;
    }

    /**
     * Set the provided dimensions on the supplied button and set the button text to sText.
     * @param button the button to modify
     * @param sText the text for the button
     * @param width the width of the button
     * @param height the height of the button
     * @return the supplied button
     */
    public static JButton setTextButton(JButton button, String sText, int width, int height) {
    	button.setPreferredSize(new Dimension(width, height));
    	button.setText(sText);
    	
    	// styled buttons should always use the hand cursor.
    	button.setCursor(handCursor);
    	return button;
    }
    
    /**
     * Create a new button with the provided dimensions and set the button text to sText.
     * @param sText the text for the button
     * @param width the width of the button to create
     * @param height the height of the button to create
     * @return the button that was created 
     */
    public static JButton createSizedButton(String sText, int width, int height) {
    	// The text goes to the constructor and is set again, ending as the same text.
    	JButton button = new JButton(sText); 
    	button.setPreferredSize(new Dimension(width, height));
    	button.setText(sText);
    	
    	// styled buttons should always use the hand cursor.
    	button.setCursor(handCursor);
    	return button;
    }
    
    /**
     * Make the supplied button flat (i.e. no border, and content area)
     * @param button the button to modify
     * @return the flat button
     */
    public static JButton flatButton(JButton button) {
    	button.setBorderPainted(false);
    	button.setFocusPainted(false);
    	button.setContentAreaFilled(false);
    	
    	return button;
    }
    

    
    /**
     * Fixes the dialog at 1024 x 768 by setting its size, preferred size and minimum size
     * together.
     */
    public static void sizeDialog(JDialog dialog) {
    	setComponentSize(dialog, defaultWindowSize);
    }

    /**
     * Setting all three stops layout managers that honour preferred or minimum size from shrinking
     * the component below this dimension.
     */
    public static void setComponentSize(Component component, Dimension dimension) {
        component.setSize(dimension);
        component.setPreferredSize(dimension);
        component.setMinimumSize(dimension);
    }

	public static Font getUnderlinedFont() {
		// Underline is added to the base font's attribute map, which is then applied to the bold
		// small font before the size is set to 12 points.
		Map attributes = SwingStyles.getBaseFont().getAttributes();
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		return  SwingStyles.getBoldSmallFont().deriveFont(attributes).deriveFont(12f);
	}

	/**
	 * Labels styled here take no keyboard focus and use the 11 point bold label font in dark gray.
	 */
	public static JLabel styleLabel(JLabel label) {

	    label.setFocusable(false);
	    label.setIconTextGap(2);
	    label.setForeground(SwingStyles.darkGray);
	    label.setFont(SwingStyles.getLabelFont()); 

	    return label;

	}
    
	public static JButton createTextButton(String text) {
		JButton button = new JButton(text);
		applyDefaultButtonStyle(button);
		return button;
	}
    
	public static JButton createIconButton(ImageIcon image) {
		JButton button = new JButton(image);
		applyDefaultButtonStyle(button);
		return button;
	}
	
	public static JButton createEmptyButton() {
		JButton button = new JButton();
		applyDefaultButtonStyle(button);
		return button;
	}
	
	/**
	 * Shared by the create*Button factories. Text sits left of the icon and both align left.
	 */
	private static JButton applyDefaultButtonStyle(JButton button) {
    	button.setHorizontalTextPosition(SwingConstants.LEFT);
    	button.setHorizontalAlignment(SwingConstants.LEFT);
    	
    	button.setFocusPainted(false);
        button.setMargin(new java.awt.Insets(0,0,0,0));
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        // Replaces the zero margin set just above, so the final margin is 2 pixels on every side.
        button.setMargin(new java.awt.Insets(2,2,2,2));
        
        button.setOpaque(false);
        button.setCursor(handCursor);
        button.setFont(SwingStyles.getLabelFont());
        // This sets only the current size, which a layout manager may change.
        button.setSize(new Dimension(400, 250));

		return button;
	}

    /**
     * The system look and feel must be installed first, so the default keys walked in
     * applyFontToUI belong to it. Any exception stops the steps where it occurs and is otherwise
     * ignored.
     */
    public static void initLookAndFeel() {
        try {
        	// system look and feel
        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            UIManager.put("OptionPane.background", Color.WHITE);
            UIManager.put("Panel.background", Color.WHITE);
            UIManager.put("RadioButton.background", Color.WHITE); 
            
            // Wrapping the font in FontUIResource marks it as a look-and-feel default rather than
            // a value the application set.
            SwingStyles.applyFontToUI(new javax.swing.plaf.FontUIResource(SwingStyles.getBaseFont()));
    	} catch (Exception e) {
    		
    	}
    }
        
    /**
     * Same steps as initLookAndFeel, then loads a TrueType font from fontPath. A file on disk is
     * preferred over a classpath resource.
     */
    public static void loadCustomFont(String fontPath) {  

        try {
        	// system look and feel
        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            UIManager.put("OptionPane.background", Color.WHITE);
            UIManager.put("Panel.background", Color.WHITE);
            UIManager.put("RadioButton.background", Color.WHITE); 
            
        	Font customFont = SwingStyles.getBaseFont();
    	
        	// prefer a file on disk, otherwise load the font from the classpath
        	File file = new File(fontPath);
        	try (InputStream in = file.exists() ? new FileInputStream(file)
        			: SwingStyles.class.getResourceAsStream(fontPath)) {
         	
        		if (in == null) {
        			throw new java.io.IOException("Font not found: " + fontPath);
        		}
        		// createFont returns a font of 1 point size, so any use needs a derived size.
        		customFont = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(defaultFontSize);
        	} catch (FontFormatException ff) {
        		// A malformed or unreadable font falls back to plain 12 point Verdana.
        		customFont = new Font("Verdana", Font.PLAIN, 12);
        	} catch (java.io.IOException io) {
        		customFont = new Font("Verdana", Font.PLAIN, 12);
        	}
    	
        
        	// applying font Look and Feel
        	SwingStyles.applyFontToUI(new javax.swing.plaf.FontUIResource(customFont));
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Sets a fixed list of component font keys to the given font, then walks the current
     * look-and-feel defaults.
     */
    public static void applyFontToUI(javax.swing.plaf.FontUIResource font) {
	        UIManager.put("Button.font", font);
	        UIManager.put("ToggleButton.font", font);
	        UIManager.put("RadioButton.font", font);
	        UIManager.put("CheckBox.font", font);
	        UIManager.put("ColorChooser.font", font);
	        UIManager.put("ComboBox.font", font);
	        UIManager.put("Label.font", font);
	        UIManager.put("List.font", font);
	        UIManager.put("MenuBar.font", font);
	        UIManager.put("MenuItem.font", font);
	        UIManager.put("RadioButtonMenuItem.font", font);
	        UIManager.put("CheckBoxMenuItem.font", font);
	        UIManager.put("Menu.font", font);
	        UIManager.put("PopupMenu.font", font);
	        UIManager.put("OptionPane.font", font);
	        UIManager.put("OptionPane.messageFont", font);
	        UIManager.put("OptionPane.buttonFont", font);
	        UIManager.put("Panel.font", font);
	        UIManager.put("ProgressBar.font", font);
	        UIManager.put("ScrollPane.font", font);
	        UIManager.put("Viewport.font", font);
	        UIManager.put("TabbedPane.font", font);
	        UIManager.put("Table.font", font);
	        UIManager.put("TableHeader.font", font);
	        UIManager.put("TextField.font", font);
	        UIManager.put("PasswordField.font", font);
	        UIManager.put("TextArea.font", font);
	        UIManager.put("TextPane.font", font);
	        UIManager.put("EditorPane.font", font);
	        UIManager.put("TitledBorder.font", font);
	        UIManager.put("ToolBar.font", font);
	        UIManager.put("ToolTip.font", font);
	        UIManager.put("Tree.font", font);
	        
	        Enumeration<Object> keys = UIManager.getDefaults().keys();
	        
	        while (keys.hasMoreElements()) {
	            Object key = keys.nextElement();
	            Object value = UIManager.get(key);
	            
	            if (key instanceof String) {
	            	
	            	// Locale.ROOT keeps the lowercase match independent of the default locale, for
	            	// example Turkish dotless i.
	            	String strKey = ((String)key).toLowerCase(Locale.ROOT);
	            	
	            	// Checked before "foreground", so keys such as Button.disabledForeground keep
	            	// their look-and-feel colour.
	            	if (strKey.contains("disabled")) {
	            		// leave value alone
	            	} else if (strKey.contains("foreground")) {
	            		UIManager.put(key, SwingStyles.darkGray);
	            	}
	            } else if (value != null && (value instanceof javax.swing.plaf.FontUIResource)) {
	                // Only non-String keys reach this branch. String font keys are set only by the
	                // explicit list above.
	                UIManager.put (key, font);
	            }
	        }
	    }


	/**
	 * Returns a new 12 point instance on each call. getSmallFont and getTinyFont do the same at 9
	 * points, and the other getters return the shared field.
	 */
	public static Font getBaseFont() {
		return baseFont.deriveFont(SwingStyles.defaultFontSize);
	}


	public static Font getSmallFont() {
		return smallFont.deriveFont(SwingStyles.smallFontSize);
	}


	public static Font getLargeBoldFont() {
		return largeBoldFont;
	}


	public static Font getTitleFont() {
		return titleFont;
	}


	public static Font getHugeFont() {
		return hugeFont;
	}


	public static Font getLargeFont() {
		return largeFont;
	}


	public static Font getBoldItalicFont() {
		return boldItalicFont;
	}


	public static Font getHeadingFont() {
		return headingFont;
	}


	public static Font getSubheadingFont() {
		return subheadingFont;
	}


	public static Font getBoldFont14() {
		return boldFont14;
	}


	public static Font getLabelFont() {
		return labelFont;
	}


	public static Font getBoldSmallFont() {
		return boldSmallFont;
	}


	public static Font getTinyFont() {
		return tinyFont.deriveFont(SwingStyles.smallFontSize);
	}

	/**
	 * Built from the current family rather than the cached fonts, so it follows setFontFamily at
	 * call time. The float size derived below equals fontSize.
	 */
	public static Font createStyledFont(boolean bold, int fontSize) {

        int fontStyle = bold ? Font.BOLD : Font.PLAIN;

        Font tempFont = new Font(SwingStyles.getFontFamily(), fontStyle, fontSize);
        return tempFont.deriveFont((float)fontSize);

	}

	/**
	 * These three methods are identical: the base font at size f.
	 */
	public static Font deriveFontOfSize(float f) {
		return SwingStyles.getBaseFont().deriveFont(f);
	}
	
	public static Font deriveFontForSize(float f) {
		return SwingStyles.getBaseFont().deriveFont(f);
	}
	
	public static Font deriveFontWithSize(float f) {
		return SwingStyles.getBaseFont().deriveFont(f);
	}
}
