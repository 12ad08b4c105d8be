/*
 * Lists the location of the theme properties file and the keys for the values that style the user
 * interface. These cover the landing page, top and bottom header bars, dialog headers, footer,
 * floating action button colours, tab counters, tables, dashboard widgets, fonts and the server
 * splash screen. The key strings follow a dotted pattern of area, element and attribute, for
 * example header.top.text.color, and the Java names are mostly the same words in camel case. Two
 * switches, theme.runtime.editable and theme.overwrite, sit beside the style values in the same
 * file.
 */
package net.pridavo.portal.util.config;

/**
 * ThemeKeys.java
 * 
 * Keys for retrieving properties from the theme.properties file
 */
public interface ThemeKeys
{
	/**
	 * The file location shares its constant name, resourcesPath, with BrandingKeys. A class
	 * implementing both interfaces therefore has to qualify the name, as in
	 * ThemeKeys.resourcesPath, because a simple-name reference would be ambiguous and fail to
	 * compile.
	 */
	public static final String resourcesPath = "/resources/theme.properties";
	
	public static final String themeRuntimeEditable = "theme.runtime.editable";
	
	public static final String themeOverwrite = "theme.overwrite";
	
	public static final String landingPageImage = "landingpage.image";
		
	public static final String landingPageBackgroundColor = "landingpage.background.color";
	
	public static final String landingPageCenterBorderTop = "landingpage.center.border.top";
	
	/**
	 * The key value shortens bottom to btm, so the entry in theme.properties must be written
	 * landingpage.center.border.btm for this constant to find it.
	 */
	public static final String landingPageCenterBorderBottom = "landingpage.center.border.btm";
	
	public static final String landingPageCenterBorderLeft = "landingpage.center.border.left";
	
	public static final String landingPageCenterBorderRight = "landingpage.center.border.right";
	
	public static final String landingPageBoxBackgroundColor = "landingpage.box.background.color";
	
	public static final String landingPageBoxTextColor = "landingpage.box.text.color";
			
	public static final String landingPageLoginButtonBackgroundColor = "landingpage.login.button.background.color";
	
	public static final String landingPageLoginButtonDisabledBackgroundColor = "landingpage.login.button.disabled.background.color";
	
	public static final String landingPageFooterTextColor = "landingpage.footer.text.color";

	public static final String landingPageLogoCenter = "landingpage.logo.center";
	
	public static final String landingPageCopyrightCenter = "landingpage.copyright.center";
	
	public static final String landingPageLogoHeight = "landingpage.logo.height";
	
	public static final String headerTopBackgroundColor = "header.top.background.color";

	public static final String headerTopTextColor = "header.top.text.color";

	public static final String headerTopHoverTextColor = "header.top.hover.text.color";

	public static final String headerTopContainerBorder = "header.top.container.border";
	
	public static final String headerTopDividersBorder = "header.top.dividers.border";
	
	/**
	 * Unlike the surrounding colour keys, this key and the two selected-border keys after it hold
	 * a weight and a width rather than a colour.
	 */
	public static final String headerTopMenuFontWeight = "header.top.menu.fontweight";
	
	public static final String headerTopMenuSelectedBorderWidth = "header.top.menu.selected.border.width";
	
	public static final String headerTopMenuSelectedBorderColor = "header.top.menu.selected.border.color";
	

	/**
	 * The bottom header has the same text, hover, selected-border and container-border keys as the
	 * top header and adds a box shadow key. It has no dividers key and no font weight key.
	 */
	public static final String headerBottomBackgroundColor = "header.bottom.background.color";

	public static final String headerBottomTextColor = "header.bottom.text.color";

	public static final String headerBottomHoverTextColor = "header.bottom.hover.text.color";
	
	public static final String headerBottomMenuSelectedBorderWidth = "header.bottom.menu.selected.border.width";
	
	public static final String headerBottomMenuSelectedBorderColor = "header.bottom.menu.selected.border.color";
	

	public static final String headerBottomContainerBorder = "header.bottom.container.border";
	
	public static final String headerBottomContainerBoxShadow = "header.bottom.container.boxshadow";
	
	public static final String headerDlgBackgroundColor = "header.dlg.background.color";
	
	public static final String headerDlgTextColor = "header.dlg.text.color";

	
	public static final String footerTextColor = "footer.text.color";
	
	public static final String footerHeight = "footer.height";
	
	
	/**
	 * Each floating action button kind has its own background colour key, background.color.fab
	 * followed by the kind, while all of them share the single icon colour key below.
	 */
	public static final String backgroundColorFabLeft = "background.color.fab.left";

	public static final String backgroundColorFabRight = "background.color.fab.right";

	public static final String backgroundColorFabNew = "background.color.fab.new";

	public static final String backgroundColorFabSave = "background.color.fab.save";

	public static final String backgroundColorFabEdit = "background.color.fab.edit";

	public static final String backgroundColorFabBack = "background.color.fab.back";

	public static final String backgroundColorFabCancel = "background.color.fab.cancel";
	
	public static final String backgroundColorFabDownload = "background.color.fab.download";

	public static final String backgroundColorFabRefresh = "background.color.fab.refresh";
	
	public static final String iconColorFab = "icon.color.fab";

	/**
	 * The tab count keys use bkg in both the value and the Java name, not background as the other
	 * colour keys do.
	 */
	public static final String tabCountBkgColor = "tab.count.bkg.color";
 
	public static final String tabCountBorderColor = "tab.count.border.color";

	public static final String tabCountTextColor = "tab.count.text.color";

	public static final String iconTableColorList = "icon.table.color.list";

	public static final String tableRowSelectedBackgroundColor = "table.row.selected.background.color";


	public static final String iconColorMisc = "icon.color.misc";
	public static final String iconLargeMenuColor = "icon.large.menu.color";
	public static final String backgroundColorThemeMisc = "background.color.theme.misc";
	public static final String textColorMiscHover = "text.color.misc.hover";
	
	public static final String tabSelectedBorderColor = "tab.selected.border.color";
	
	public static final String dashboardWidgetDefaultBackgroundColor = "dashboard.widget.default.background.color";
	public static final String dashboardWidgetDefaultTitleTextColor = "dashboard.widget.default.title.text.color";
	public static final String dashboardWidgetDefaultTitleBackgroundColor = "dashboard.widget.default.title.background.color";
	
	
	public static final String fontFamily = "font.family";
	public static final String fontSizeNormal = "font.size.normal";
	public static final String fontSizeSmall = "font.size.small";
	
	public static final String serverSplashVersionPosition = "server.splash.version.position";
	
}
