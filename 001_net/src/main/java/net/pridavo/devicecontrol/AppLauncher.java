/*
 * Configures and starts a branded desktop application, keeping all settings in static state that
 * the rest of the program reads. Each branding entry point passes a mode code and a resource
 * directory to initialize. initialize derives the bundle base name, adds the firmware jar to the
 * class path, and copies preferences and the branding's constants into Theme and the four button
 * styles. It then sets up fonts or the look and feel, builds the Guice injector and starts a
 * device search. The other members are the localisation lookups, a busy flag with listeners, and
 * checks driven by the brand mode or by a device's product-name prefix; nearly all need initialize
 * to have run first.
 */
package net.pridavo.devicecontrol;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.awt.Dimension;
import java.awt.TrayIcon;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.pridavo.backup.SystemInitializer;
import net.pridavo.injection.ServiceModule;
import net.pridavo.devicecontrol.listener.BusyListener;
import net.pridavo.devicecontrol.ui.style.HighlightStyle;
import net.pridavo.devicecontrol.ui.style.PlainStyle;
import net.pridavo.devicecontrol.ui.style.PrimaryStyle;
import net.pridavo.devicecontrol.ui.style.SecondaryStyle;
import net.pridavo.a.c.discovery.DeviceSearchPanel;
import net.pridavo.firmware.upgrade.FirmwareUpgrader;
import net.pridavo.firmware.upgrade2.UpgradeComms;
import net.pridavo.portal.protocol.server.discovery.search.DiscoveredDevice;
import net.pridavo.portal.util.server.ArrayParser;
import net.pridavo.portal.util.server.ImageUtils;
import net.pridavo.portal.util.server.SwingStyles;
import net.pridavo.portal.util.server.instance.ClassPathLoader;
import net.pridavo.portal.util.server.properties.PropertiesFile;
import net.pridavo.portal.util.server.logging.LoggerFactory;
import net.pridavo.portal.util.server.network.NicInfoReader;

import org.apache.log4j.Logger;

/**
 * Has only static members, so it acts as one shared store for the whole process.
 */
public class AppLauncher {

    private static final Logger LOG = LoggerFactory.getLogger(AppLauncher.class);

    /**
     * Private codes with the same values as the first three public modes; loadConfiguration
     * compares against one of them.
     */
    private static final int APLITE_BRAND_CODE = 0;
    private static final int HOUSE_BRAND_CODE = 1;
    private static final int LARGE_BANNER_BRAND_CODE = 2;

    /**
     * initialize stores one of these values in applicationMode, and the feature and filter checks
     * below compare against it.
     */
    public static final int APLITE_BRAND_MODE       = APLITE_BRAND_CODE;
    public static final int HOUSE_BRAND_MODE        = HOUSE_BRAND_CODE;
    public static final int LARGE_BANNER_BRAND_MODE = LARGE_BANNER_BRAND_CODE;
    public static final int EWC_BRAND_MODE          = 3;
	public static final int CUSTOM_FONT_BRAND_MODE  = 4;

    /**
     * Holds the aplite value until initialize calls setApplicationMode.
     */
    private static int applicationMode = APLITE_BRAND_MODE;
    public static final String MASTER_CONTROLLER_NAME = "master controller";

    private static final String FIRMWARE_JAR_NAME = "firmware.jar";

    /**
     * setBusy notifies every entry, in the order they were added.
     */
    private static final Vector<BusyListener> busyListeners = new Vector<>();

    private static boolean busy = false;

    private static final String APLITE_BRANDING_PATH       = "/resources/branding/hid/";
    private static final String HOUSE_BRANDING_PATH        = "/resources/branding/pridavo/";
    private static final String LARGE_BANNER_BRANDING_PATH = "/resources/branding/omnia/";
	private static final String EWC_BRANDING_PATH = "/resources/branding/eureka/";
    private static final String CUSTOM_FONT_BRANDING_PATH = "/resources/branding/assa/";

    private static final String I18N_BUNDLE_PATH = "i18n/proteus";

    // Base name used by ResourceBundle.getBundle to find the branding's resources.
    private static String i18nBaseName = null;

    /**
     * Set by initialize. It is prefixed to constants.properties and to every image name, so it
     * must end with "/".
     */
    private static String resourcesPath;

    /**
     * The leading "/" lets loadProperties try "./misc/..." on disk before the class path.
     */
    private static String MISC_PATH = "/misc/";

    /**
     * The branding's own bundle, searched first by getLocalised. It and defaultBundle stay null
     * until setLocale runs, so lookups before then throw NullPointerException.
     */
    private static ResourceBundle localeBundle;
    /**
     * Shared bundle "resources.i18n.proteus", used when localeBundle lacks a key.
     */
    private static ResourceBundle defaultBundle;
    private static Locale currentLocale;

    private static String aboutUrl;
    private static String applicationName;
    private static String brandedName;
    private static String companyName;
    private static String copyright;
    private static String version;

    private static String configFileName = "accessControlLocal20.properties";
    private static String backupPrefix   = "accessControlLocal";

    /**
     * Holds -1 until setFirmwareTask is called; this class only stores and returns it.
     */
    private static int firmwareTask = -1;

    private static boolean unsavedChanges = false;

    private static boolean warnTransactionLoss = true;

    private static Injector injector;

    private static TrayIcon trayIcon = null;

    private static boolean debugComms = false;

    /**
     * getCharset chooses between these two, and getLocalised decodes with UTF8.
     */
    private static final Charset UTF8       = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /**
     * Each use*Branding method pairs a mode with its resource directory and runs the whole startup
     * sequence. Calling a second one runs it again and replaces the injector.
     */
    public static void useHouseBranding() {
        initialize(HOUSE_BRAND_MODE, HOUSE_BRANDING_PATH);
    }

    public static void useApliteBranding() {
        initialize(APLITE_BRAND_MODE, APLITE_BRANDING_PATH);
    }

    public static void useLargeBannerBranding() {
        initialize(LARGE_BANNER_BRAND_MODE, LARGE_BANNER_BRANDING_PATH);
    }

	public static void useEwcBranding() {
		initialize(EWC_BRAND_MODE, EWC_BRANDING_PATH);
	}

	public static void useCustomFontBranding() {
        initialize(CUSTOM_FONT_BRAND_MODE, CUSTOM_FONT_BRANDING_PATH);
    }

    /**
     * Starts the application with the custom-font branding, then assembles and shows the main
     * window on the Swing thread. The startup search queued by initialize runs there first.
     */
    public static void launch() throws Exception {
        useCustomFontBranding();

        // invokeAndWait blocks the caller until run returns and wraps any failure in
        // InvocationTargetException, which is why launch declares Exception.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                getInjector().getInstance(ServiceDirectory.class).open();
            }
        });
    }

    private static void initialize(int applicationMode, String resourcePath) {
        i18nBaseName = resourcePath + I18N_BUNDLE_PATH;
        // Turns the resource path into a bundle base name, so it must start with "/". For example,
        // "/resources/branding/pridavo/" plus "i18n/proteus" becomes
        // ".resources.branding.pridavo.i18n.proteus", and substring(1) drops the leading dot. This
        // has to run before loadConfiguration, because setLocale reads i18nBaseName.
        i18nBaseName = i18nBaseName.replaceAll("/", ".").substring(1);

        // Set before any window exists; this property disables DirectDraw in Java2D on Windows.
        System.setProperty("sun.java2d.noddraw", "true");

        // The instance is not kept.
        new SystemInitializer();

        // Runs before the injector is built; a failure is only logged inside loadFirmwareJar.
        loadFirmwareJar();

        // Both must be set before loadConfiguration, which reads the mode and resourcesPath.
        setApplicationMode(applicationMode);
        setResourcesPath(resourcePath);

        // Any failure here is only logged, and startup goes on. Theme and style values set before
        // the failing line stay, and later fields such as version may stay null.
        try {
            loadConfiguration();

        } catch (Exception e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }

		// Custom-font mode loads a TTF from the branding directory in place of initLookAndFeel.
		if (applicationMode == CUSTOM_FONT_BRAND_MODE) {
			SwingStyles.loadCustomFont(resourcePath + "font/assavesta/AAVESREG.TTF");
		} else {
			SwingStyles.initLookAndFeel();
		}

        // Built after configuration, so bindings created here see the loaded theme and locale.
        configureGuice();

        LOG.info(getApplicationName() + " started.  Version = " + getVersion());
        LOG.info("Performing initial search for hardware connected to the network.");

        // Starts the search on the calling thread, before launch opens the main window.
        getInjector().getInstance(DeviceSearchPanel.class).triggerSearch();

    }

    private static void configureGuice() {
        // Replaces any injector from an earlier initialize.
        setInjector(Guice.createInjector(new ServiceModule()));
        // Requests a ControllerSession right away so it is built during startup; the returned
        // instance is discarded.
        getInjector().getInstance(Credentials.ControllerSession.class);
    }

    private static void loadFirmwareJar() {
        try {
            // The path is relative to the working directory, for example
            // "<user.dir>/libs/firmware.jar". An IOException is logged and startup goes on.
            ClassPathLoader.addJar(System.getProperty("user.dir") + "/libs/" + AppLauncher.getFirmwareJarName());

        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private static void loadConfiguration() throws Exception {
        // Both are global system properties. "application" holds the mode number as text, for
        // example "4" in custom-font mode.
        System.setProperty(NicInfoReader.getNicsPathPropertyKey(), "misc/nics.exe");
        System.setProperty("application", String.valueOf(getApplicationMode()));

        // If the preferences file is not available this returns null, and comms debugging stays
        // off.
        PropertiesFile preferences = PropertiesFile.getInstance(MISC_PATH + "preferences.properties");
        if (preferences != null) {
            // compareToIgnoreCase returning 0 means any casing of "true" counts, such as "TRUE".
            if (preferences.getOrDefault("comms.debug.enabled", "false", true).compareToIgnoreCase("true") == 0) {
                setDebugComms(true);
            }
        }

        // Constants come from the branding directory, while i18n.properties is shared. If either
        // file is missing, loadProperties throws and the rest of loadConfiguration is skipped.
        Properties appConstants = loadProperties(resourcesPath + "constants.properties");
        Properties i18n = loadProperties(MISC_PATH + "i18n.properties");

        // If the "language" key is absent, the Locale constructor gets null and throws
        // NullPointerException.
        setLocale(new Locale((String) i18n.get("language")));
        final String CR = "copyright";
        String copyRightProperty = (String) appConstants.get(CR);

        // If the property contains "2000 -", the range is rebuilt with the current year from the
        // system clock. Otherwise the property text is used as it is.
        if (copyRightProperty.contains("2000 -")) {
            copyright = "Copyright \u00a9 2000 - " + String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        } else {
            copyright = copyRightProperty;
        }

        version = (String) appConstants.get("version");

        aboutUrl = (String) appConstants.get("about_url");
        companyName = (String) appConstants.get("company_name");
        applicationName = (String) appConstants.get("application_name");
        brandedName = (String) appConstants.get("application_name_brand_preferred");

		// Banner sizes depend on the mode. Large banner uses a 170x170 banner and a 150x150 logo.
		// Custom font uses a 539x90 banner, a 150x60 centre logo and a 150x150 logo. Every other
		// mode uses 150x150 and 90x90.
		if (getApplicationMode() == LARGE_BANNER_BRAND_CODE) {
			Theme.setBannerImage(ImageUtils.loadScaledImageIcon(getResourcesPath() + "banner.png", "", AppLauncher.class, 170, 170));
			Theme.setBannerLogo(ImageUtils.loadScaledImageIcon(getResourcesPath() + "bannerLogo.png", "", AppLauncher.class, 150, 150));
		} else if (getApplicationMode() == CUSTOM_FONT_BRAND_MODE) {
			Theme.setBannerImage(ImageUtils.loadScaledImageIcon(getResourcesPath() + "banner.png", "", AppLauncher.class, 539, 90));
			Theme.setBannerCenterLogo(ImageUtils.loadScaledImageIcon(getResourcesPath() + "bannerCenterLogo.png", "", AppLauncher.class, 150, 60));
			Theme.setBannerLogo(ImageUtils.loadScaledImageIcon(getResourcesPath() + "bannerLogo.png", "", AppLauncher.class, 150, 150));
		} else {
			Theme.setBannerImage(ImageUtils.loadScaledImageIcon(getResourcesPath() + "banner.png", "", AppLauncher.class, 150, 150));
			Theme.setBannerLogo(ImageUtils.loadScaledImageIcon(getResourcesPath() + "bannerLogo.png", "", AppLauncher.class, 90, 90));
		}
        
        // The same taskbar.png is scaled twice, to 32x32 and to 16x16.
        Theme.setTaskbarIcon(ImageUtils.loadScaledImageIcon(getResourcesPath() + "taskbar.png", "", AppLauncher.class, 32, 32));
        Theme.setSmallTaskbarIcon(ImageUtils.loadScaledImageIcon(getResourcesPath() + "taskbar.png", "", AppLauncher.class, 16, 16));

        Theme.setControllerIcon(ImageUtils.loadScaledImageIcon(getResourcesPath() + "controller.png", "", AppLauncher.class, 64, 64));
        Theme.setModuleIcon(ImageUtils.loadScaledImageIcon(getResourcesPath() + "module.png", "", AppLauncher.class, 64, 64));
        Theme.setReaderIcon(ImageUtils.loadScaledImageIcon(getResourcesPath() + "reader.png", "", AppLauncher.class, 32, 32));

        // Color.decode accepts forms such as "#1A2B3C" or "0x1A2B3C". A missing key gives null,
        // which throws NullPointerException, and bad text throws NumberFormatException. Either one
        // stops the remaining theme and style setup.
        Theme.setBackgroundColour(java.awt.Color.decode((String) appConstants.get("application.colour.bg")));
        Theme.setForegroundColour(java.awt.Color.decode((String) appConstants.get("application.colour.fg")));
        Theme.setThemeBackgroundColour(java.awt.Color.decode((String) appConstants.get("application.colour.1.theme.bg")));
        Theme.setThemeForegroundColour(java.awt.Color.decode((String) appConstants.get("application.colour.1.theme.fg")));

        Theme.setTableHeaderTextColour(java.awt.Color.decode((String) appConstants.get("application.log.table.header.text.fg")));
        Theme.setBusyProgressBackground(java.awt.Color.decode((String) appConstants.get("application.log.progressbar.bussy.bg")));
        Theme.setBusyProgressForeground(java.awt.Color.decode((String) appConstants.get("application.log.progressbar.bussy.fg")));
        Theme.setDoneProgressBackground(java.awt.Color.decode((String) appConstants.get("application.log.progressbar.done.bg")));
        Theme.setDoneProgressForeground(java.awt.Color.decode((String) appConstants.get("application.log.progressbar.done.fg")));
        Theme.setErrorProgressBackground(java.awt.Color.decode((String) appConstants.get("application.log.progressbar.error.bg")));
        Theme.setErrorProgressForeground(java.awt.Color.decode((String) appConstants.get("application.log.progressbar.error.fg")));
        Theme.setTimestampColour(java.awt.Color.decode((String) appConstants.get("application.log.timestamp.fg")));
        Theme.setLogBackgroundColour(java.awt.Color.decode((String) appConstants.get("application.log.bg")));
        Theme.setLogForegroundColour(java.awt.Color.decode((String) appConstants.get("application.log.fg")));
        Theme.setErrorTextColour(java.awt.Color.decode((String) appConstants.get("application.log.text.error.fg")));

        Theme.setAboutBorderColour(java.awt.Color.decode((String) appConstants.get("application.about.border.colour")));
        Theme.setAboutBackgroundColour(java.awt.Color.decode((String) appConstants.get("application.about.bg")));
        Theme.setAboutCloseColour(java.awt.Color.decode((String) appConstants.get("application.about.close.colour")));

        Theme.setHelpBorderColour(java.awt.Color.decode((String) appConstants.get("application.help.border.colour")));
        Theme.setHelpBackgroundColour(java.awt.Color.decode((String) appConstants.get("application.help.bg")));
        Theme.setHelpCloseColour(java.awt.Color.decode((String) appConstants.get("application.help.close.colour")));

        Theme.setStatusTableForegroundColour(java.awt.Color.decode((String) appConstants.get("application.status.table.fg")));
        Theme.setStatusTableTextColour(java.awt.Color.decode((String) appConstants.get("application.status.table.text.fg")));

        Theme.setSearchHeaderForegroundColour(java.awt.Color.decode((String) appConstants.get("application.networksearch.table.header.fg")));
        Theme.setSearchHeaderBorderColour(java.awt.Color.decode((String) appConstants.get("application.networksearch.table.header.border.colour")));
        Theme.setSearchRowBackgroundColour(java.awt.Color.decode((String) appConstants.get("application.networksearch.table.row.bg")));
        Theme.setSearchRowForegroundColour(java.awt.Color.decode((String) appConstants.get("application.networksearch.table.row.fg")));

        Theme.setSearchResultColour(java.awt.Color.decode((String) appConstants.get("application.networksearch.searchresult.fg")));

        Theme.setPrimaryToolbarColour(java.awt.Color.decode((String) appConstants.get("panel.toolbar.primary.bg")));
        Theme.setSecondaryToolbarColour(java.awt.Color.decode((String) appConstants.get("panel.toolbar.secondary.bg")));

        // Each button style reads the same set of keys under its own prefix: standard goes to
        // PlainStyle, refresh to SecondaryStyle, toolbar.primary to PrimaryStyle and
        // toolbar.secondary to HighlightStyle.
        PlainStyle.setBorderPoints(ArrayParser.parseFloats((String) appConstants.get("button.standard.border.points")));
        PlainStyle.setBorderColours(ArrayParser.parseColors((String) appConstants.get("button.standard.border.colours")));
        PlainStyle.setContentPoints(ArrayParser.parseFloats((String) appConstants.get("button.standard.content.points")));
        PlainStyle.setContentColours(ArrayParser.parseColors((String) appConstants.get("button.standard.content.colours")));
        PlainStyle.setContainerColour(ArrayParser.parseColor((String) appConstants.get("button.standard.container.bg")));
        PlainStyle.setDisabledContent(ArrayParser.parseColor((String) appConstants.get("button.standard.disabled.bg")));
        PlainStyle.setDisabledText(ArrayParser.parseColor((String) appConstants.get("button.standard.disabled.fg")));
        PlainStyle.setTextColour(ArrayParser.parseColor((String) appConstants.get("button.standard.fg")));
        // Integer.parseInt throws NumberFormatException for a missing or non-integer radius.
        PlainStyle.setRadius(Integer.parseInt((String) appConstants.get("button.standard.radius")));

        SecondaryStyle.setBorderPoints(ArrayParser.parseFloats((String) appConstants.get("button.refresh.border.points")));
        SecondaryStyle.setBorderColours(ArrayParser.parseColors((String) appConstants.get("button.refresh.border.colours")));
        SecondaryStyle.setContentPoints(ArrayParser.parseFloats((String) appConstants.get("button.refresh.content.points")));
        SecondaryStyle.setContentColours(ArrayParser.parseColors((String) appConstants.get("button.refresh.content.colours")));
        SecondaryStyle.setContainerColour(ArrayParser.parseColor((String) appConstants.get("button.refresh.container.bg")));
        SecondaryStyle.setDisabledContent(ArrayParser.parseColor((String) appConstants.get("button.refresh.disabled.bg")));
        SecondaryStyle.setDisabledText(ArrayParser.parseColor((String) appConstants.get("button.refresh.disabled.fg")));
        SecondaryStyle.setTextColour(ArrayParser.parseColor((String) appConstants.get("button.refresh.fg")));
        SecondaryStyle.setRadius(Integer.parseInt((String) appConstants.get("button.refresh.radius")));

        PrimaryStyle.setBorderPoints(ArrayParser.parseFloats((String) appConstants.get("button.toolbar.primary.border.points")));
        PrimaryStyle.setBorderColours(ArrayParser.parseColors((String) appConstants.get("button.toolbar.primary.border.colours")));
        PrimaryStyle.setContentPoints(ArrayParser.parseFloats((String) appConstants.get("button.toolbar.primary.content.points")));
        PrimaryStyle.setContentColours(ArrayParser.parseColors((String) appConstants.get("button.toolbar.primary.content.colours")));
        PrimaryStyle.setContainerColour(ArrayParser.parseColor((String) appConstants.get("button.toolbar.primary.container.bg")));
        // Only the two toolbar styles also read a container.fg colour.
        PrimaryStyle.setParseColour(ArrayParser.parseColor((String) appConstants.get("button.toolbar.primary.container.fg")));
        PrimaryStyle.setDisabledContent(ArrayParser.parseColor((String) appConstants.get("button.toolbar.primary.disabled.bg")));
        PrimaryStyle.setDisabledText(ArrayParser.parseColor((String) appConstants.get("button.toolbar.primary.disabled.fg")));
        PrimaryStyle.setTextColour(ArrayParser.parseColor((String) appConstants.get("button.toolbar.primary.fg")));
        PrimaryStyle.setRadius(Integer.parseInt((String) appConstants.get("button.toolbar.primary.radius")));

        HighlightStyle.setBorderPoints(ArrayParser.parseFloats((String) appConstants.get("button.toolbar.secondary.border.points")));
        HighlightStyle.setBorderColours(ArrayParser.parseColors((String) appConstants.get("button.toolbar.secondary.border.colours")));
        HighlightStyle.setContentPoints(ArrayParser.parseFloats((String) appConstants.get("button.toolbar.secondary.content.points")));
        HighlightStyle.setContentColours(ArrayParser.parseColors((String) appConstants.get("button.toolbar.secondary.content.colours")));
        HighlightStyle.setContainerColour(ArrayParser.parseColor((String) appConstants.get("button.toolbar.secondary.container.bg")));
        HighlightStyle.setParseColour(ArrayParser.parseColor((String) appConstants.get("button.toolbar.secondary.container.fg")));
        HighlightStyle.setDisabledContent(ArrayParser.parseColor((String) appConstants.get("button.toolbar.secondary.disabled.bg")));
        HighlightStyle.setDisabledText(ArrayParser.parseColor((String) appConstants.get("button.toolbar.secondary.disabled.fg")));
        HighlightStyle.setTextColour(ArrayParser.parseColor((String) appConstants.get("button.toolbar.secondary.fg")));
        HighlightStyle.setRadius(Integer.parseInt((String) appConstants.get("button.toolbar.secondary.radius")));
    }

    public static TrayIcon getTrayIcon() {
        return trayIcon;
    }

    public static void setTrayIcon(TrayIcon trayIcon) {
        AppLauncher.trayIcon = trayIcon;
    }

    public static int getFirmwareTask() {
        return firmwareTask;
    }

    public static void setFirmwareTask(int currentFirmwareTask) {
        firmwareTask = currentFirmwareTask;
    }

    /**
     * These three getters return fixed constants whatever the current mode is.
     */
    public static int getOmniaMode() {
        return LARGE_BANNER_BRAND_MODE;
    }

    public static int getHidMode() {
        return APLITE_BRAND_MODE;
    }

    public static int getPridavoMode() {
        return HOUSE_BRAND_MODE;
    }

    /**
     * Returns null until configureGuice has run.
     */
    public static Injector getInjector() {
        return injector;
    }

    public static void setInjector(Injector injector) {
        AppLauncher.injector = injector;
    }

    public static String getApplicationName() {
        return applicationName;
    }

    public static String getCompanyName() {
        return companyName;
    }

    public static String getAboutUrl() {
        return aboutUrl;
    }

    public static String getCopyright() {
        return copyright;
    }

    public static String getVersion() {
        return version;
    }

    public static String getResourcesPath() {
        return resourcesPath;
    }

    public static void setResourcesPath(String resourcesPath) {
        AppLauncher.resourcesPath = resourcesPath;
    }

    /**
     * Relies on the path starting with "/". For example, "/misc/i18n.properties" is first tried as
     * "./misc/i18n.properties" relative to the working directory. Only when that file does not
     * exist is the same path loaded as a class-path resource.
     */
    private static Properties loadProperties(String filePath) throws Exception {
        Properties props = new Properties();

        File file = new File("." + filePath);
        InputStream inputStream = file.exists() ? new FileInputStream(file) : AppLauncher.class.getResourceAsStream(filePath);

        // Thrown only when neither the file nor the resource exists.
        if (inputStream == null) {
            throw new Exception(filePath + " could not be found and is not on classpath.");
        }

        // The file is read as UTF-8, and try-with-resources closes the reader and the stream under
        // it. An IOException during load is logged, and whatever entries were read are still
        // returned.
        try(InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8")) {
            props.load(reader);
            
        } catch (IOException ex) {
            LOG.error("Failed to load properties file " + filePath, ex);
        }

        return props;
    }

    /**
     * Returns the JVM default, not the locale chosen by setLocale.
     */
    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static void setLocale(Locale locale) {
        // Bundles load on the first call, and again whenever the argument is a different Locale
        // object. Locales are compared by reference.
        if (defaultBundle == null || currentLocale != locale) {
            JComponent.setDefaultLocale(locale);
            FirmwareUpgrader.initLocale(locale);
            currentLocale = locale;
            // getBundle throws MissingResourceException when no bundle matches the base name.
            // localeBundle depends on i18nBaseName, so initialize must set that first.
            defaultBundle = ResourceBundle.getBundle("resources.i18n.proteus", locale);
            localeBundle = ResourceBundle.getBundle(i18nBaseName, locale);
        }
    }

    // Charset used to re-encode bundle strings before they are decoded as UTF-8; Czech uses ISO-8859-1.
    private static Charset getCharset() {
        // new Locale("cz").getLanguage() is "cz", so this matches only locales built with that
        // code.
        if (currentLocale.getLanguage().equals(new Locale("cz").getLanguage())) {
            return ISO_8859_1;
        }

        return UTF8;
    }

    public static String getLocalised(String key) {
        // Lookup order is the branding bundle, then the default bundle, then the key itself,
        // logged at debug level.
        if (localeBundle.keySet().contains(key)) {
            // Encodes the text with getCharset and decodes it as UTF-8. With UTF8 the text comes
            // back unchanged. With ISO-8859-1, each char up to U+00FF becomes one byte, so "Ã©"
            // (bytes C3 A9) decodes to "é".
            return new String(localeBundle.getString(key).getBytes(getCharset()), UTF8);

        } else if (defaultBundle.keySet().contains(key)) {
            return new String(defaultBundle.getString(key).getBytes(getCharset()), UTF8);

        } else {
            LOG.debug("No localisation entry found for " + key);
        }
        return key;
    }

    /**
     * Same lookup order as getLocalised, with params filled in by MessageFormat. For example,
     * "Found {0} devices" with 3 gives "Found 3 devices".
     */
    public static String getLocalisedFormatted(String key, Object... params) {
        if (localeBundle.keySet().contains(key)) {
            return MessageFormat.format(new String(localeBundle.getString(key).getBytes(getCharset()), UTF8), params);

        } else if (defaultBundle.keySet().contains(key)) {
            return MessageFormat.format(new String(defaultBundle.getString(key).getBytes(getCharset()), UTF8), params);

        } else {
            LOG.debug("No localisation entry found for " + key);
        }
        // With no entry, the key itself is the pattern, so any braces or single quotes in it are
        // read as MessageFormat syntax.
        return MessageFormat.format(key, params);
    }

    public static String getConfigFileName() {
        return configFileName;
    }

    public static void setConfigFileName(String configurationFileName) {
        configFileName = configurationFileName;
    }

    public static String getBackupPrefix() {
        return backupPrefix;
    }

    public static void setBackupPrefix(String backupFilePrefix) {
        backupPrefix = backupFilePrefix;
    }

    public static boolean isBusy() {
        return busy;
    }

    /**
     * Stores the flag and then calls every listener on the calling thread, even when the value has
     * not changed.
     */
    public static void setBusy(boolean busyWithBlockingTask) {
        busy = busyWithBlockingTask;
        for (BusyListener handler : busyListeners) {
            handler.onBusyChanged(busyWithBlockingTask);
        }
    }

    /**
     * Nothing removes listeners, and adding the same one twice notifies it twice.
     */
    public static void addBusyListener(BusyListener handler) {
        busyListeners.add(handler);
    }

    public static int getApplicationMode() {
        return applicationMode;
    }

    public static void setApplicationMode(int applicationMode) {
        AppLauncher.applicationMode = applicationMode;
    }

    /**
     * Builds a new list from the input. Aplite and custom-font modes keep names starting with
     * "APLITE", and EWC mode keeps names starting with "ewc", in any case. Every other mode keeps
     * configurable devices that isExcludedProduct allows. For example, "EWC-100" is kept only in
     * EWC mode and dropped in house mode. A null product name throws NullPointerException.
     */
    public static List<DiscoveredDevice> filterDevices(List<DiscoveredDevice> devices) {
        List<DiscoveredDevice> filteredDevices = new ArrayList<>();
        for (DiscoveredDevice device : devices) {
			if (getApplicationMode() == APLITE_BRAND_MODE || getApplicationMode() == CUSTOM_FONT_BRAND_MODE) {
				if (device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")) {
					filteredDevices.add(device);
				}
			} else if (getApplicationMode() == EWC_BRAND_MODE) {
				// only EWC controllers are recognised in this mode
				if (device.getProductName().toLowerCase(Locale.ROOT).startsWith("ewc")) {
					filteredDevices.add(device);
				}
			} else if ((getApplicationMode() != APLITE_BRAND_MODE && getApplicationMode() != CUSTOM_FONT_BRAND_MODE) && device.isConfigurable() && !isExcludedProduct(device.getProductName())) {
				filteredDevices.add(device);
            }
        }

        return filteredDevices;
    }

    /**
     * All four prefixes are matched in any case, so "pan1" and "PAN1" are both excluded, and so is
     * "25b…".
     */
    private static boolean isExcludedProduct(String productName) {
        if (productName.toLowerCase(Locale.ROOT).startsWith("ewc")
                || productName.toUpperCase(Locale.ROOT).startsWith("25B")
                || productName.toLowerCase(Locale.ROOT).startsWith("pan")
                || productName.toUpperCase(Locale.ROOT).startsWith("IBR2")) {
            return true;
        }
        return false;
    }

    /**
     * Aplite mode is the only one that turns off backup, config export and firmware upgrade.
     */
    public static boolean supportsBackup() {
		return getApplicationMode() != APLITE_BRAND_MODE;
    }

    public static boolean supportsConfigExport() {
		return getApplicationMode() != APLITE_BRAND_MODE;
    }

    public static boolean supportsFirmwareUpgrade() {
		return getApplicationMode() != APLITE_BRAND_MODE;
    }

	/**
	 * isHidMode and isHidApplication run the same test.
	 */
	public static boolean isHidMode() {
		return getApplicationMode() == APLITE_BRAND_MODE;
	}

	public static boolean isHidApplication() {
        return getApplicationMode() == APLITE_BRAND_MODE;
    }

    /**
     * A device is legacy when its name starts with "APLITE" or "ixp20" in any case, for example
     * "IXP20-4". isLegacyFirmwareDevice, needsLegacyUpgrade and isLegacyPlatform run the same
     * test, and isModernDevice is its negation.
     */
    public static boolean isLegacyDevice(DiscoveredDevice device) {
        return device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")
		|| device.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20");
    }

    public static boolean isLegacyFirmwareDevice(DiscoveredDevice device) {
        return device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")
		|| device.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20");
    }

    public static boolean needsLegacyUpgrade(DiscoveredDevice device) {
        return device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")
		|| device.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20");
    }

    /**
     * Uses the same legacy test to pick UpgradeComms.tcpDriverClass for legacy devices and
     * udpDriverClass for all others.
     */
    public static String getFirmwareImage(DiscoveredDevice device) {
        if (device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")
		|| device.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20")) {
            return UpgradeComms.tcpDriverClass;

        } else {
            return UpgradeComms.udpDriverClass;
        }
    }

    public static boolean isModernDevice(DiscoveredDevice device) {
        return !device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")
		&& !device.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20");
    }

    public static boolean isLegacyPlatform(DiscoveredDevice device) {
        return device.getProductName().toUpperCase(Locale.ROOT).startsWith("APLITE")
		|| device.getProductName().toLowerCase(Locale.ROOT).startsWith("ixp20");
    }

    public static boolean hasUnsavedChanges() {
        return unsavedChanges;
    }

    public static void setUnsavedChanges(boolean unSavedChanges) {
        unsavedChanges = unSavedChanges;
    }

    public static String getFirmwareJarName() {
        return FIRMWARE_JAR_NAME;
    }

    /**
     * Every component passed here gets the same fixed size of 220x32.
     */
    public static void setComponentSize(JComponent component) {
        SwingStyles.setComponentSize(component, new Dimension(220, 32));
    }

    /**
     * Returns null for a null icon, so callers can pass an icon that failed to load.
     */
    public static java.awt.Image toImage(ImageIcon imageIcon) {

        if (imageIcon == null) {
            return null;
        }

        return imageIcon.getImage();
    }

    public static boolean shouldWarnTransactionLoss() {
        return warnTransactionLoss;
    }

    public static void setWarnTransactionLoss(boolean warnAboutTransactionLoss) {
        warnTransactionLoss = warnAboutTransactionLoss;
    }

    /**
     * Set to true during startup only when preferences enable "comms.debug.enabled".
     */
    public static boolean isDebugComms() {
        return debugComms;
    }

    public static void setDebugComms(boolean debugComms) {
        AppLauncher.debugComms = debugComms;
    }

    public static String getBrandedName() {
        return brandedName;
    }

}
