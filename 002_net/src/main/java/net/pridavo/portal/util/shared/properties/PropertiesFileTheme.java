package net.pridavo.portal.util.shared.properties;

/**
 * The theme file used to set the theming of the entire application.
 *
 */
public interface PropertiesFileTheme {

    /**
     * Name of this properties file.
     */
    public static final String PROPERTIES_FILE_NAME = "/resources/theme.properties";

    // Default properties
    /**
     * Property that denotes whether the theme can be edited at runtime
     */
    public static final String KEY_RUNTIME_EDITABLE = "theme.runtime.editable";

    /**
     * Property that denotes whether the theme is custom or not
     */
    public static final String KEY_THEME_CUSTOM = "theme.overwrite";

    /**
     * Image for the presentation of the landing page.
     */
    public static final String KEY_LANDING_PAGE_IMAGE = "landingpage.image";
    /**
     * Sets background color of the landing page user login screen. All
     * properties with this keyword are part of the same group, and represents
     * landing page default settings.
     */
    public static final String KEY_LANDING_PAGE_BKG_COLOR = "landingpage.background.color";

    /**
     * There is one key per side. The bottom key is spelled "btm" here but "bottom" for the header
     * keys below, and the file must use each spelling exactly.
     */
    public static final String KEY_LANDING_PAGE_BORDER_TOP = "landingpage.center.border.top";
    public static final String KEY_LANDING_PAGE_BORDER_BTM = "landingpage.center.border.btm";
    public static final String KEY_LANDING_PAGE_BORDER_LEFT = "landingpage.center.border.left";
    public static final String KEY_LANDING_PAGE_BORDER_RIGHT = "landingpage.center.border.right";

    public static final String KEY_LANDING_PAGE_BOX_BKG_COLOR = "landingpage.box.background.color";
    public static final String KEY_LANDING_PAGE_BOX_TEXT_COLOR = "landingpage.box.text.color";

    public static final String KEY_LANDING_PAGE_LOGIN_BTN_BKG_COLOR = "landingpage.login.button.background.color";
    /**
     * The disabled state has its own key, so changing the normal button color leaves it unchanged.
     */
    public static final String KEY_LANDING_PAGE_LOGIN_BTN_DISABLED_BKG_COLOR = "landingpage.login.button.disabled.background.color";

    public static final String KEY_LANDING_PAGE_FOOTER_COLOR = "landingpage.footer.text.color";

    /**
     * If enabled, will center logo image at landing page in horizontal
     * direction. If disabled, logo image will stick to the left.
     *
     */
    public static final String KEY_LANDING_PAGE_LOGO_CENTER = "landingpage.logo.center";

    /**
     * If enabled, will center copyright text at the bottom of landing page in
     * horizontal direction. If disabled, copyright text will stick to the left.
     */
    public static final String KEY_LANDING_PAGE_COPYRIGHT_CENTER = "landingpage.copyright.center";

    /**
     * This is separate from the centering flag above, and the two can be set independently.
     */
    public static final String KEY_LANDING_PAGE_LOGO_HEIGHT = "landingpage.logo.height";

    /**
     * The following properties are used for the header elements at the top.
     */
    public static final String KEY_HEADER_TOP_BKG_COLOR = "header.top.background.color";
    /**
     * Text and hover colors are separate keys, and each must be set in the file on its own.
     */
    public static final String KEY_HEADER_TOP_TEXT_COLOR = "header.top.text.color";
    public static final String KEY_HEADER_TOP_HOVER_TEXT_COLOR = "header.top.hover.text.color";
    public static final String KEY_HEADER_TOP_CONTAINER_BORDER = "header.top.container.border";
    public static final String KEY_HEADER_TOP_DIVIDERS_BORDER = "header.top.dividers.border";
    public static final String KEY_HEADER_TOP_MENU_FONTWEIGHT = "header.top.menu.fontweight";
    public static final String KEY_HEADER_TOP_MENU_SELECTED_BORDER_WIDTH = "header.top.menu.selected.border.width";
    public static final String KEY_HEADER_TOP_MENU_SELECTED_BORDER_COLOR = "header.top.menu.selected.border.color";

    /**
     * The following properties are used for the header elements at the bottom.
     */
    public static final String KEY_HEADER_BTM_BKG_COLOR = "header.bottom.background.color";
    /**
     * The constants say BTM but the key strings spell "bottom", so renaming a constant does not
     * change what is read from theme.properties.
     */
    public static final String KEY_HEADER_BTM_TEXT_COLOR = "header.bottom.text.color";
    public static final String KEY_HEADER_BTM_HOVER_TEXT_COLOR = "header.bottom.hover.text.color";
    public static final String KEY_HEADER_BTM_MENU_SELECTED_BORDER_WIDTH = "header.bottom.menu.selected.border.width";
    public static final String KEY_HEADER_BTM_MENU_SELECTED_BORDER_COLOR = "header.bottom.menu.selected.border.color";
    public static final String KEY_HEADER_BTM_CONTAINER_BORDER = "header.bottom.container.border";
    /**
     * Only the bottom header has a box-shadow key. The top header group has none.
     */
    public static final String KEY_HEADER_BTM_CONTAINER_BOX_SHADOW = "header.bottom.container.boxshadow";

    /**
     * The following properties are used for the dialog elements
     */
    public static final String KEY_HEADER_DLG_BKG_COLOR = "header.dlg.background.color";
    public static final String KEY_HEADER_DLG_TEXT_COLOR = "header.dlg.text.color";
    /**
     * The following properties are used for the footer elements
     */
    public static final String KEY_FOOTER_TEXT_COLOR = "footer.text.color";
    public static final String KEY_FOOTER_HEIGHT = "footer.height";

    /**
     * FAB background colors
     */
    public static final String KEY_BGK_COLOR_FAB_LEFT = "background.color.fab.left";
    /**
     * The constants spell BGK while every key string reads "background.color". The key string is
     * what must match the file.
     */
    public static final String KEY_BGK_COLOR_FAB_RIGHT = "background.color.fab.right";

    /**
     * There is one background key per FAB action. Adding an action means adding a key here and an
     * entry in theme.properties.
     */
    public static final String KEY_BGK_COLOR_FAB_NEW = "background.color.fab.new";
    public static final String KEY_BGK_COLOR_FAB_SAVE = "background.color.fab.save";
    public static final String KEY_BGK_COLOR_FAB_EDIT = "background.color.fab.edit";
    public static final String KEY_BGK_COLOR_FAB_BACK = "background.color.fab.back";
    public static final String KEY_BGK_COLOR_FAB_CANCEL = "background.color.fab.cancel";
    public static final String KEY_BGK_COLOR_FAB_DOWNLOAD = "background.color.fab.download";
    public static final String KEY_BGK_COLOR_FAB_REFRESH = "background.color.fab.refresh";

    /**
     * FAB fonts, icons, colors
     */
    public static final String KEY_COLOR_FAB = "icon.color.fab";

    /**
     * Tab count badge declared by background-color and border COLOR, used for
     * background of fields, and foreground
     */
    public static final String KEY_TAB_COUNT_BKG_COLOR = "tab.count.bkg.color";
    public static final String KEY_TAB_COUNT_BORDER_COLOR = "tab.count.border.color";
    public static final String KEY_TAB_COUNT_TEXT_COLOR = "tab.count.text.color";

    /**
     * Table related
     */
    public static final String KEY_COLOR_ICON_TABLE = "icon.table.color.list";
    public static final String KEY_BKG_COLOR_SELECTED_TABLE_ROW = "table.row.selected.background.color";


    /**
     * Misc properties
     */
    public static final String KEY_COLOR_ICON_MISC = "icon.color.misc";
    public static final String KEY_COLOR_ICON_LARGE_MENU = "icon.large.menu.color";
    public static final String KEY_BKG_COLOR_THEME_MISC = "background.color.theme.misc";
    public static final String KEY_COLOR_MISC_HOVER = "text.color.misc.hover";
    /**
     * The selected-tab border key sits in the misc group but starts with "tab", like the tab count
     * badge keys above.
     */
    public static final String KEY_TAB_SELECTED_BORDER_COLOR = "tab.selected.border.color";

    /**
     * Dashboard widget related
     */
    public static final String KEY_DASHBOARD_WIDGET_DEF_BKG_COLOR = "dashboard.widget.default.background.color";
    public static final String KEY_DASHBOARD_WIDGET_DEF_TITLE_TEXT_COLOR = "dashboard.widget.default.title.text.color";
    public static final String KEY_DASHBOARD_WIDGET_DEF_TITLE_BKG_COLOR = "dashboard.widget.default.title.background.color";

    /**
     * Font family and sizes for widgets
     */
    public static final String KEY_FONT_FAMILY = "font.family";
    /**
     * Normal and small sizes are separate keys. Neither size is derived from the other.
     */
    public static final String KEY_FONT_NORMAL = "font.size.normal";
    public static final String KEY_FONT_SMALL = "font.size.small";

    /**
     * The splash version position key is read from theme.properties, not from
     * resources.properties.
     */
    public static final String KEY_SERVER_SPLASH_VERSION_POSITION = "server.splash.version.position";
}
