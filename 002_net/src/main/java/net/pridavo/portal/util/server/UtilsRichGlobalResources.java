/*
 * Holds the shared Swing display resources: two font preference tables keyed by language tag, a
 * CSS background snippet, a large set of icons read from one image folder, and a family of theme
 * colours. Everything is static and is built once during class initialization, in the order it
 * appears. The static block fills both maps first, and then each icon field is loaded by
 * ImageTools.createImageIconForJar, with this class passed as the lookup class. The only state
 * meant to change after startup is the primary theme colour, which sits in a private field behind
 * a getter and setter, plus three public icon fields that are not final.
 */
package net.pridavo.portal.util.server;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Abstract, so it is never instantiated directly and its members are reached statically or through
 * subclasses. Extending GUITools is what lets getFontHeadingCategory name FONT_HEADING_CATEGORY
 * without qualifying it.
 */
public abstract class UtilsRichGlobalResources extends GUITools {
	//preferred fonts per language tag, in order of preference
	protected static final HashMap<String, List<String>> preferredLanguageFont = new HashMap<>();
	/**
	 * Alternative table with the same 18 language keys as preferredLanguageFont, but different
	 * lists for most tags. The Japanese list and both Chinese lists are copied unchanged from the
	 * first table. Both maps are final only as references: any subclass or same-package code can
	 * still add, replace or remove entries after initialization.
	 */
	protected static final HashMap<String, List<String>> preferredLanguageFontIncedo = new HashMap<>();
	static {	
		// Two-entry list, with the first name as the preferred one. The same pair is repeated
		// unchanged for fr, es, pt, de, ru, it, nl, bg, cz, el and ro, so 12 tags in this table
		// share it.
		preferredLanguageFont.put("en",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		// Four-entry list, repeated verbatim for he further down. Its last entry is the same final
		// fallback that ends the shared two-entry list.
		preferredLanguageFont.put("ar",Arrays.asList(
				"Microsoft Sans Serif",
				"Courier New",
				"Times New Roman",
				"Arial Unicode MS"));
		preferredLanguageFont.put("fr",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("es",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("pt",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		//zh-Hans(Simplified Chinese)
		preferredLanguageFont.put("zh-Hans",Arrays.asList(
				"KaiTi",
				"Microsoft JhengHei UI",
				"Microsoft YaHei UI",
				"Microsoft JhengHei",
				"Microsoft YaHei",
				"NSimSun")); 
		
		preferredLanguageFont.put("de",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("ru",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("it",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		// Seven entries, the longest list in either map, and the same seven appear in the second
		// table's ja entry.
		preferredLanguageFont.put("ja",Arrays.asList(
				"Yu Gothic UI",
				"Yu Gothic",
				"Yu Mincho",
				"MS Gothic",
				"MS PGothic",
				"Meiryo UI",
				"Meiryo"));
		// Unlike the shared two-entry list, the first choice here is specific to this tag; only
		// the fallback matches the shared pair.
		preferredLanguageFont.put("ko",Arrays.asList(
				"Malgun Gothic",
				"Arial Unicode MS"));
		preferredLanguageFont.put("nl",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("he",Arrays.asList(
				"Microsoft Sans Serif",
				"Courier New",
				"Times New Roman",
				"Arial Unicode MS"));
		preferredLanguageFont.put("bg",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("cz",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("el",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		preferredLanguageFont.put("ro",Arrays.asList(
				"Segoe UI",
				"Arial Unicode MS"));
		//zh-Hant(Traditional Chinese)
		preferredLanguageFont.put("zh-Hant",Arrays.asList(
				"KaiTi",
				"Microsoft JhengHei UI",
				"Microsoft YaHei UI",
				"Microsoft JhengHei",
				"Microsoft YaHei",
				"NSimSun")); 
		// In the second table only English gets four entries. Its first name is placed in front of
		// the three-entry list that most other tags share below, so 1 + 3 = 4.
		preferredLanguageFontIncedo.put("en",Arrays.asList(   
				"Verdana",
				"Arial Unicode MS",												
				"Microsoft Sans Serif",		
				"Segoe UI"));	
		// This three-entry list is repeated for 13 tags: ar, fr, es, pt, de, ru, it, nl, he, bg,
		// cz, el and ro. As a result ar and he no longer share the separate four-entry list they
		// have in the first table. The name that came last in the first table's shared pair is
		// first here, and the name that came first there is last here.
		preferredLanguageFontIncedo.put("ar",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));		
		preferredLanguageFontIncedo.put("fr",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("es",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("pt",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		//zh-Hans(Simplified Chinese)
		preferredLanguageFontIncedo.put("zh-Hans",Arrays.asList(
				"KaiTi",
				"Microsoft JhengHei UI",
				"Microsoft YaHei UI",
				"Microsoft JhengHei",
				"Microsoft YaHei",
				"NSimSun")); 	
		
		preferredLanguageFontIncedo.put("de",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("ru",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("it",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("ja",Arrays.asList(
				"Yu Gothic UI",
				"Yu Gothic",
				"Yu Mincho",
				"MS Gothic",
				"MS PGothic",
				"Meiryo UI",
				"Meiryo"));
		// Three entries: the first table's two ko names follow a new first choice, which is the
		// middle name of the shared three-entry list above.
		preferredLanguageFontIncedo.put("ko",Arrays.asList(
				"Microsoft Sans Serif",
				"Malgun Gothic",
				"Arial Unicode MS"));
		preferredLanguageFontIncedo.put("nl",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("he",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));		
		preferredLanguageFontIncedo.put("bg",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("cz",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("el",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		preferredLanguageFontIncedo.put("ro",Arrays.asList(
				"Arial Unicode MS",
				"Microsoft Sans Serif",
				"Segoe UI"));
		//zh-Hant(Traditional Chinese)
		preferredLanguageFontIncedo.put("zh-Hant",Arrays.asList(
				"KaiTi",
				"Microsoft JhengHei UI",
				"Microsoft YaHei UI",
				"Microsoft JhengHei",
				"Microsoft YaHei",
				"NSimSun")); 
	}

	/**
	 * Compile-time constant, so it already has its value when the icon initializers below run. The
	 * trailing slash is what lets each field append a bare file name: for example, the folder plus
	 * "Site_64.png" gives a path ending in "/bluetheme/Site_64.png".
	 */
	public static final String IMAGE_RELATIVE_PATH = "/net/pridavo/portal/shared/resources/images/bluetheme/";
	//unselected tab header background (gradient)
	public static final String CSS_TAB_HEADER_UNSELECTED = "background: url(data:image/svg+xml;base64,PD94bWwgdmVyc2lvbj0iMS4wIiA/Pgo8c3ZnIHhtbG5zPSJodHRwOi8vd3d3LnczLm9yZy8yMDAwL3N2ZyIgd2lkdGg9IjEwMCUiIGhlaWdodD0iMTAwJSIgdmlld0JveD0iMCAwIDEgMSIgcHJlc2VydmVBc3BlY3RSYXRpbz0ibm9uZSI+CiAgPGxpbmVhckdyYWRpZW50IGlkPSJncmFkLXVjZ2ctZ2VuZXJhdGVkIiBncmFkaWVudFVuaXRzPSJ1c2VyU3BhY2VPblVzZSIgeDE9IjAlIiB5MT0iMCUiIHgyPSIwJSIgeTI9IjEwMCUiPgogICAgPHN0b3Agb2Zmc2V0PSIwJSIgc3RvcC1jb2xvcj0iI2NjY2NjYyIgc3RvcC1vcGFjaXR5PSIxIi8+CiAgICA8c3RvcCBvZmZzZXQ9IjUlIiBzdG9wLWNvbG9yPSIjZmZmZmZmIiBzdG9wLW9wYWNpdHk9IjEiLz4KICAgIDxzdG9wIG9mZnNldD0iNDklIiBzdG9wLWNvbG9yPSIjZWRlZGVkIiBzdG9wLW9wYWNpdHk9IjEiLz4KICAgIDxzdG9wIG9mZnNldD0iNzYlIiBzdG9wLWNvbG9yPSIjZWRlZGVkIiBzdG9wLW9wYWNpdHk9IjEiLz4KICAgIDxzdG9wIG9mZnNldD0iOTclIiBzdG9wLWNvbG9yPSIjZjJmMmYyIiBzdG9wLW9wYWNpdHk9IjEiLz4KICAgIDxzdG9wIG9mZnNldD0iMTAwJSIgc3RvcC1jb2xvcj0iI2NjY2NjYyIgc3RvcC1vcGFjaXR5PSIxIi8+CiAgPC9saW5lYXJHcmFkaWVudD4KICA8cmVjdCB4PSIwIiB5PSIwIiB3aWR0aD0iMSIgaGVpZ2h0PSIxIiBmaWxsPSJ1cmwoI2dyYWQtdWNnZy1nZW5lcmF0ZWQpIiAvPgo8L3N2Zz4=);";

	//64*64px icons
	public static final ImageIcon IMAGE_AUTOID = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Auto_ID_64.png", "", UtilsRichGlobalResources.class);
	/**
	 * Each icon is loaded eagerly during class initialization from IMAGE_RELATIVE_PATH plus a file
	 * name, always passing this class as the third argument. Every file from here through
	 * IMAGE_ZONE has a name ending in _64. If any load throws, the exception leaves the static
	 * initializer as ExceptionInInitializerError, and the whole class, font maps included, becomes
	 * unusable.
	 */
	public static final ImageIcon IMAGE_ACCESSGROUP = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Access_Groups_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_ACCESSTIMEPATTERN = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Access_Time_Patterns_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_ACTION = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Actions_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_AREA = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Areas_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_COMPANY = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Company_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_CONTROLLER = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Controller_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_CONTROLLER_PROFILE = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Controller_Profile_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DEPARTMENT = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Department_64.png", "", UtilsRichGlobalResources.class);
	/**
	 * Reads the same file as IMAGE_AUTOID, so replacing that image file changes both icons.
	 */
	public static final ImageIcon IMAGE_DETECTED_UNITS = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Auto_ID_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DEVICETIMEPATTERN = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Device_Time_Patterns_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DOOR = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Doors_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_EVENT = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Events_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_GENERIC = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Generic_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_INPUT = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Inputs_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_NETWORK_DEVICES = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Network_Devices_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_READER = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Readers_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_READER_PROFILE = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Reader_Profile_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_OUTPUT = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Outputs_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SITE = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Site_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_TAG = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Tag_Biometric_Enrollment_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_TAGHOLDER = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Tagholders_64.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_ZONE = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Zones_64.png", "", UtilsRichGlobalResources.class);

	/**
	 * Reads the same add.png as IMAGE_ADD_B further down, while the IMAGE_NEW_W counterpart reads
	 * a different file, New.png.
	 */
	public static final ImageIcon IMAGE_NEW_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"add.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SAVE_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Save_B.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_CANCEL_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Cancel_B.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DELETE_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Delete_B.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_FILTER_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"click-icon.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_REFRESH_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Refresh_16.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SEARCH_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Search.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_FIRST_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"First_Blue.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_PREV_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Previous_Blue.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_NEXT_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Next_Blue.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_NEXT_B_SMALL = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Dropdown_Sideout.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_NEXT_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Next_White.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_LAST_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Last_Blue.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_HOME_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Home_White.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_UP_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Pagination_Up.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DOWN_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Pagination_Down.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DOWN_B_SMALL = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Dropdown_Flyout_B.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_NEW_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"New.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SAVE_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Save.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_CANCEL_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Cancel.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_DELETE_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Delete.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_PREV_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Previous_White.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_CONFIGURE_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Configure_W.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_ADD_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"add.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_CONFIGURE_B = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Configure_Blue.png", "", UtilsRichGlobalResources.class);
	/**
	 * A different file from IMAGE_QUESTIONMARK further down, which loads the _64 variant, even
	 * though both pass the same description text. The two field names differ only by the trailing
	 * S.
	 */
	public static final ImageIcon IMAGE_QUESTIONMARKS = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Help_&_About_S.png", "Question mark or place holder", UtilsRichGlobalResources.class);

	/**
	 * Reads the same Previous_White.png as IMAGE_PREV_W above.
	 */
	public static final ImageIcon IMAGE_BACK = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Previous_White.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_HOME = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Home.png", "", UtilsRichGlobalResources.class);
	/**
	 * This field and IMAGE_SEARCH on the next line repeat the files of IMAGE_REFRESH_B and
	 * IMAGE_SEARCH_B, so the two names in each pair show the same image.
	 */
	public static final ImageIcon IMAGE_REFRESH = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Refresh_16.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SEARCH = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Search.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_EXCLAMATION = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Exclamation_16.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_WHITE_CARBON = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"white_carbon.png", "", UtilsRichGlobalResources.class);

	public static final ImageIcon IMAGE_HELP_SMALL_W = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Help.png", "", UtilsRichGlobalResources.class);

	public static final ImageIcon IMAGE_SYNCH = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Sync_32.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_BUSY = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"busy.gif", "", UtilsRichGlobalResources.class);

	public static final ImageIcon IMAGE_ACCESS = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Access.png", "", UtilsRichGlobalResources.class);

	/**
	 * These four LED icons, and tick and cross below, pass their own file name as the second
	 * argument instead of the empty string most other fields use.
	 */
	public static final ImageIcon led = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Status_LED.png", "Status_LED.png", UtilsRichGlobalResources.class);
	public static final ImageIcon ledGreen = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Status_LED_GREEN_A_16.png", "Status_LED_GREEN_A_16.png", UtilsRichGlobalResources.class);
	public static final ImageIcon ledOrange = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Status_LED_ORANGE_A_16.png", "Status_LED_ORANGE_A_16.png", UtilsRichGlobalResources.class);
	public static final ImageIcon ledRed = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Status_LED_RED_A_16.png", "Status_LED_RED_A_16.png", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_LEFT_ARROW = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Left_Arrow.png", "", UtilsRichGlobalResources.class);


	public static final ImageIcon tick = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"tick.jpg", "tick.jpg", UtilsRichGlobalResources.class);
	public static final ImageIcon cross = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"cross_red.gif", "cross_red.gif", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_PERSON = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"User_Profile_B.png", "", UtilsRichGlobalResources.class);
	/**
	 * Same Access.png file as IMAGE_ACCESS, under a second name.
	 */
	public static final ImageIcon IMAGE_KEY = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Access.png", "", UtilsRichGlobalResources.class);

	/**
	 * Each of these four images has a matching _SOLID and _GLASS colour constant further down with
	 * the same prefix.
	 */
	public static final ImageIcon IMAGE_IXP20 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"IXP20.png", "Pridavo 400 Logo", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_IXP220 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"IXP220.png", "Pridavo 400 Logo", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_IXP400 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"IXP400i.png", "Pridavo 400 Logo", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_IXP620 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"IXP620.png", "Pridavo 400 Logo", UtilsRichGlobalResources.class);


	public static final ImageIcon IMAGE_START = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Start.png", "Pridavo 400 Logo", UtilsRichGlobalResources.class);
	/**
	 * IMAGE_FAVICON16 and IMAGE_FAVICON16_T read two different 16-pixel files despite sharing a
	 * description, so the choice between them at the call site decides which image appears.
	 */
	public static final ImageIcon IMAGE_FAVICON16 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"favicon16.png", "Display in title bar", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_FAVICON16_T = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Portal_Favicon_16.png", "Display in title bar", UtilsRichGlobalResources.class);



	/**
	 * Together with the two 16-pixel favicons above, these give 16, 32 and 48 pixel variants, as
	 * the file names show.
	 */
	public static final ImageIcon IMAGE_FAVICON32 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"favicon32.png", "Display in the taskbar", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_FAVICON48 = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"favicon48.png", "Display in the taskbar", UtilsRichGlobalResources.class);

	public static final ImageIcon IMAGE_BANNER = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"banner.png", "banner used when loading software", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SPLASH = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Splash.png", "banner used when loading software", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_QUESTIONMARK = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Help_&_About_64.png", "Question mark or place holder", UtilsRichGlobalResources.class);

	public static final ImageIcon BRANDING_PRIDAVO = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"pridavo_48.png", "Main icon", UtilsRichGlobalResources.class);
	/**
	 * Unlike the fields around them, this and the next two fields are not final. Any code can
	 * reassign them at runtime, and every later reader then gets the replacement. All three file
	 * names end in 16x32.
	 */
	public static ImageIcon SC = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"SystemController16x32.png", "", UtilsRichGlobalResources.class);
	public static ImageIcon DC_AVAILABLE = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"DoorControllerLeft16x32.png", "", UtilsRichGlobalResources.class);
	public static ImageIcon DC_ASSIGNED = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"DoorControllerRight16x32.png", "", UtilsRichGlobalResources.class);

	public static final ImageIcon IMAGE_REPORTS = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Reports_S.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_SYSTEM_CONFIGURATION = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"System_Configuration_S.png", "", UtilsRichGlobalResources.class);
	public static final ImageIcon IMAGE_HARDWARE_CONFIGURATION = ImageTools.createImageIconForJar(IMAGE_RELATIVE_PATH+"Hardware_Configuration_S.png", "", UtilsRichGlobalResources.class);

	/**
	 * Opaque colours: the three-argument Color constructor sets alpha to 255. Each component must
	 * lie in 0 to 255, or the constructor throws IllegalArgumentException during class
	 * initialization.
	 */
	public static final Color IXP20_SOLID = new Color(169,51,117);
	public static final Color IXP220_SOLID = new Color(248,163,27);
	public static final Color IXP400_SOLID = new Color(135,165,13); 

	/**
	 * Private and not final, so the only way to read or change it from outside is through the two
	 * accessors below. Its starting RGB values equal those of IXP620_GLASS.
	 */
	private static Color IXP620_SOLID = new Color(34,151,237); //primary theme colour

	/**
	 * Returns the value last stored by setPrimaryThemeColour, or the initial 34,151,237 if the
	 * setter was never called. The field is neither volatile nor guarded by a lock, so a change
	 * made on one thread is only reliably seen on another when callers supply their own ordering.
	 */
	public static Color getPrimaryThemeColour() {
		return IXP620_SOLID;
	}
	/**
	 * Stores the argument as is, with no null check, so passing null makes the getter return null
	 * until another colour is set.
	 */
	public static void setPrimaryThemeColour(Color colour) {
		IXP620_SOLID = colour;
	}


	/**
	 * Same RGB as the matching _SOLID colour, but with alpha 100 out of 255, which is about 39%
	 * opaque. For example, drawing IXP20_GLASS over white gives roughly 0.39 × 169 + 0.61 × 255 ≈
	 * 221 in the red channel.
	 */
	public static final Color IXP20_GLASS = new Color(169,51,117, 100);
	public static final Color IXP220_GLASS = new Color(248,163,27, 100);
	public static final Color IXP400_GLASS = new Color(135,165,13, 100);
	/**
	 * Built from literal values rather than from the solid colour field. It keeps 34,151,237 even
	 * after setPrimaryThemeColour replaces the primary colour, so callers wanting a translucent
	 * version of a changed theme must derive it themselves.
	 */
	public static final Color IXP620_GLASS = new Color(34,151,237, 100);

	/**
	 * FONT_HEADING_CATEGORY is not declared in this class, so this returns the field reached
	 * through GUITools. Callers get it through a static method on this class and can read it
	 * without subclassing.
	 */
	public static Font getFontHeadingCategory() {
		return FONT_HEADING_CATEGORY;
	}
}
