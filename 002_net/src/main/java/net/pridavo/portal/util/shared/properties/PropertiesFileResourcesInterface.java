package net.pridavo.portal.util.shared.properties;

/**
 *  Information resources for the application (application and company name, ...)
 *
 */
public interface PropertiesFileResourcesInterface {

    /**
     * Name of this properties file.
     */
    public static final String PROPERTIES_FILE_NAME = "/resources/resources.properties";

    // Property names
    public static final String KEY_COPYRIGHT_DATES = "copyright.dates";
    /**
     * Paired with KEY_COPYRIGHT_DATES. The key names only point into resources.properties, and the
     * texts themselves live there.
     */
    public static final String KEY_COPYRIGHT_SUFFIX = "copyright.suffix";

    public static final String KEY_APPLICATION_NAME = "application.name";
    public static final String KEY_APPLICATION_NAME_FULL = "application.name.full";
    public static final String KEY_SERVER_APP_NAME = "server.app.name";

    public static final String KEY_COMPANY_NAME = "company.name";
    public static final String KEY_COMPANY_URL = "company.url";
    
    // Company information needed for about developer widget window  
    public static final String KEY_COMPANY_ABOUT_INDUSTRY = "company.about.industry";
    public static final String KEY_COMPANY_ABOUT_MOTTO= "company.about.motto";
    public static final String KEY_COMPANY_ABOUT_WEBSITE_LINK = "company.about.website.link";
    public static final String KEY_COMPANY_ABOUT_CONTACT_DETAILS = "company.about.contact.details";
    public static final String KEY_COMPANY_ABOUT_SPINNER_SHOW = "company.about.spinner.show";

    /**
     * Performs text transformation of the application's name. It will be
     * upper-case by default, but can be set to lower-case from resource
     * modifier.
     */
    public static final String KEY_APPLICATION_NAME_TEXT_TRANSFORMATION = "application.name.text.transformation";
    /**
     * This is separate from the key above, so the executable name and the displayed name can be
     * transformed differently.
     */
    public static final String KEY_APPLICATION_EXE_NAME_TEXT_TRANSFORMATION = "application.exe.name.text.transformation";

    public static final String KEY_DATABASE_NAME = "database.name";
    /**
     * The share name and database name are looked up independently. Setting one does not fill in
     * the other.
     */
    public static final String KEY_DATABASE_SHARENAME = "database.sharename";

    public static final String KEY_DATABASE_TYPE = "database.type";

    /**
     * Entry determines whether the "database name" warning is skipped.
     */
    public static final String KEY_DATABASE_NAME_WARNING_SKIP = "database.name.warning.skip";

    public static final String KEY_PATH_NAME = "path.name";

    /**
     * This is distinct from "path.name" above. A lookup of one never returns the other's value.
     */
    public static final String KEY_APPLICATION_URL_PATH_NAME = "application.url.path.name";
}
