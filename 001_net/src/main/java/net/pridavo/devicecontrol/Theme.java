package net.pridavo.devicecontrol;

import java.awt.Color;

import javax.swing.ImageIcon;

/**
 * Holds the branding's images and colours. AppLauncher.loadConfiguration fills it from the
 * branding's constants.properties and images; the UI reads the values back through getters named
 * after where they are used. Each getter returns the value set for the same purpose; a value whose
 * setter has not run yet is null.
 */
public class Theme {

	// Images
	private static ImageIcon bannerImage;
	private static ImageIcon bannerLogo;
	private static ImageIcon bannerCenterLogo;
	private static ImageIcon taskbarIcon;
	private static ImageIcon smallTaskbarIcon;
	private static ImageIcon controllerIcon;
	private static ImageIcon moduleIcon;
	private static ImageIcon readerIcon;

	// application.colour.*
	private static Color backgroundColour;
	private static Color foregroundColour;
	private static Color themeBackgroundColour;
	private static Color themeForegroundColour;

	// application.log.*
	private static Color tableHeaderTextColour;
	private static Color busyProgressBackground;
	private static Color busyProgressForeground;
	private static Color doneProgressBackground;
	private static Color doneProgressForeground;
	private static Color errorProgressBackground;
	private static Color errorProgressForeground;
	private static Color timestampColour;
	private static Color logBackgroundColour;
	private static Color logForegroundColour;
	private static Color errorTextColour;

	// application.about.* and application.help.*
	private static Color aboutBorderColour;
	private static Color aboutBackgroundColour;
	private static Color aboutCloseColour;
	private static Color helpBorderColour;
	private static Color helpBackgroundColour;
	private static Color helpCloseColour;

	// application.status.table.*
	private static Color statusTableForegroundColour;
	private static Color statusTableTextColour;

	// application.networksearch.*
	private static Color searchHeaderForegroundColour;
	private static Color searchHeaderBorderColour;
	private static Color searchRowBackgroundColour;
	private static Color searchRowForegroundColour;
	private static Color searchResultColour;

	// panel.toolbar.*
	private static Color primaryToolbarColour;
	private static Color secondaryToolbarColour;

	private Theme() {
	}

	/* ---- Setters, as AppLauncher.loadConfiguration calls them ---- */

	public static void setBannerImage(ImageIcon icon) { bannerImage = icon; }
	public static void setBannerLogo(ImageIcon icon) { bannerLogo = icon; }
	public static void setBannerCenterLogo(ImageIcon icon) { bannerCenterLogo = icon; }
	public static void setTaskbarIcon(ImageIcon icon) { taskbarIcon = icon; }
	public static void setSmallTaskbarIcon(ImageIcon icon) { smallTaskbarIcon = icon; }
	public static void setControllerIcon(ImageIcon icon) { controllerIcon = icon; }
	public static void setModuleIcon(ImageIcon icon) { moduleIcon = icon; }
	public static void setReaderIcon(ImageIcon icon) { readerIcon = icon; }

	public static void setBackgroundColour(Color c) { backgroundColour = c; }
	public static void setForegroundColour(Color c) { foregroundColour = c; }
	public static void setThemeBackgroundColour(Color c) { themeBackgroundColour = c; }
	public static void setThemeForegroundColour(Color c) { themeForegroundColour = c; }

	public static void setTableHeaderTextColour(Color c) { tableHeaderTextColour = c; }
	public static void setBusyProgressBackground(Color c) { busyProgressBackground = c; }
	public static void setBusyProgressForeground(Color c) { busyProgressForeground = c; }
	public static void setDoneProgressBackground(Color c) { doneProgressBackground = c; }
	public static void setDoneProgressForeground(Color c) { doneProgressForeground = c; }
	public static void setErrorProgressBackground(Color c) { errorProgressBackground = c; }
	public static void setErrorProgressForeground(Color c) { errorProgressForeground = c; }
	public static void setTimestampColour(Color c) { timestampColour = c; }
	public static void setLogBackgroundColour(Color c) { logBackgroundColour = c; }
	public static void setLogForegroundColour(Color c) { logForegroundColour = c; }
	public static void setErrorTextColour(Color c) { errorTextColour = c; }

	public static void setAboutBorderColour(Color c) { aboutBorderColour = c; }
	public static void setAboutBackgroundColour(Color c) { aboutBackgroundColour = c; }
	public static void setAboutCloseColour(Color c) { aboutCloseColour = c; }
	public static void setHelpBorderColour(Color c) { helpBorderColour = c; }
	public static void setHelpBackgroundColour(Color c) { helpBackgroundColour = c; }
	public static void setHelpCloseColour(Color c) { helpCloseColour = c; }

	public static void setStatusTableForegroundColour(Color c) { statusTableForegroundColour = c; }
	public static void setStatusTableTextColour(Color c) { statusTableTextColour = c; }

	public static void setSearchHeaderForegroundColour(Color c) { searchHeaderForegroundColour = c; }
	public static void setSearchHeaderBorderColour(Color c) { searchHeaderBorderColour = c; }
	public static void setSearchRowBackgroundColour(Color c) { searchRowBackgroundColour = c; }
	public static void setSearchRowForegroundColour(Color c) { searchRowForegroundColour = c; }
	public static void setSearchResultColour(Color c) { searchResultColour = c; }

	public static void setPrimaryToolbarColour(Color c) { primaryToolbarColour = c; }
	public static void setSecondaryToolbarColour(Color c) { secondaryToolbarColour = c; }

	/* ---- Images ---- */

	/** Right-hand banner image (banner.png). */
	public static ImageIcon getBannerImage() { return bannerImage; }

	/** Left-hand banner logo (bannerLogo.png). */
	public static ImageIcon getBannerLogo() { return bannerLogo; }

	/** The banner's centre image (bannerCenterLogo.png); only the custom-font brand sets one. */
	public static ImageIcon getBannerIcon() { return bannerCenterLogo; }

	/** The logo shown in the About dialog: the banner logo. */
	public static ImageIcon getLogo() { return bannerLogo; }

	/** Window and tray icons (taskbar.png, 32 and 16 pixels). */
	public static ImageIcon getTaskbarIcon() { return taskbarIcon; }
	public static ImageIcon getSmallTaskbarIcon() { return smallTaskbarIcon; }

	/** Icons of the unit kinds in the System Status tree. */
	public static ImageIcon getControllerIcon() { return controllerIcon; }
	public static ImageIcon getModuleIcon() { return moduleIcon; }
	public static ImageIcon getReaderIcon() { return readerIcon; }

	/* ---- Banner panels (header banner, device search panel, configuration panel) ---- */

	/** The application background around the rounded banner panels (application.colour.bg). */
	public static Color getBackgroundColour() { return backgroundColour; }
	public static Color getBannerPrimaryColour() { return backgroundColour; }
	public static Color getBannerContainerColour() { return backgroundColour; }
	public static Color getBannerColor() { return backgroundColour; }

	/** The brand colour filling a banner's inner panel (application.colour.1.theme.bg). */
	public static Color getBannerBackground() { return themeBackgroundColour; }
	public static Color getBannerSolidColour() { return themeBackgroundColour; }
	public static Color getPrimaryColor() { return themeBackgroundColour; }

	/** Text on the brand colour (application.colour.1.theme.fg). */
	public static Color getBannerSecondaryColour() { return themeForegroundColour; }
	public static Color getBannerTextColour() { return themeForegroundColour; }
	public static Color getBannerShadowColor() { return themeForegroundColour; }

	/** Tool bar behind the device search tabs, which are PrimaryStyle (panel.toolbar.primary.bg). */
	public static Color getToolbarBackground() { return primaryToolbarColour; }

	/** Tool bar behind the configuration tabs, which are HighlightStyle (panel.toolbar.secondary.bg). */
	public static Color getMenuBarColor() { return secondaryToolbarColour; }

	/* ---- Device search table ---- */

	/** Row background; selected rows swap it with the row text colour. */
	public static Color getPrimaryColour() { return searchRowBackgroundColour; }

	/** Row text colour; selected rows swap it with the row background. */
	public static Color getSecondaryColour() { return searchRowForegroundColour; }

	/** Column header text and its bottom border. */
	public static Color getDeviceNameColour() { return searchHeaderForegroundColour; }
	public static Color getDeviceNameBorderColour() { return searchHeaderBorderColour; }

	/** The search result line under the table. */
	public static Color getStatusTextColour() { return searchResultColour; }

	/* ---- Dialogs ---- */

	public static Color getDialogBackground() { return aboutBackgroundColour; }
	public static Color getBorderColor() { return aboutBorderColour; }
	public static Color getDialogBorderColour() { return aboutBorderColour; }
	public static Color getIconColor() { return aboutCloseColour; }
	public static Color getBorderColour() { return helpBorderColour; }
	public static Color getIconColour() { return helpCloseColour; }

	/* ---- System Status tab ---- */

	/** Status line and unit text. */
	public static Color getTextColour() { return statusTableTextColour; }

	/** Units in progress, done and failed. */
	public static Color getInfoBackground() { return busyProgressBackground; }
	public static Color getInfoForeground() { return busyProgressForeground; }
	public static Color getSuccessBackground() { return doneProgressBackground; }
	public static Color getSuccessForeground() { return doneProgressForeground; }
	public static Color getErrorBackground() { return errorProgressBackground; }
	public static Color getErrorForeground() { return errorProgressForeground; }

	/* ---- Firmware upgrade log ---- */

	public static Color getTextColor() { return logForegroundColour; }
	public static Color getBackgroundColor() { return logBackgroundColour; }
	public static Color getAccentColor() { return tableHeaderTextColour; }
	public static Color getTimestampColor() { return timestampColour; }
	public static Color getErrorColor() { return errorTextColour; }
	public static Color getProgressBarColor() { return busyProgressBackground; }
	public static Color getProgressTextColor() { return busyProgressForeground; }
	public static Color getSuccessBarColor() { return doneProgressBackground; }
	public static Color getSuccessTextColor() { return doneProgressForeground; }
	public static Color getFailureBarColor() { return errorProgressBackground; }
	public static Color getFailureTextColor() { return errorProgressForeground; }
}
