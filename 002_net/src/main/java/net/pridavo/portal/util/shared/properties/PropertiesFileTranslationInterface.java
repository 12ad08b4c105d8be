package net.pridavo.portal.util.shared.properties;

/**
 * Each path value ends in a separator and the extension starts with a dot, so the pieces are
 * joined without adding either.
 */
public interface PropertiesFileTranslationInterface {

    /**
     * Name of the file where default translation language is stored. Note that this file is stored in a root of a project folder, not under
     * language directory as other translation files are.
     */
    public static final String PROPERTIES_FILE_NAME_SYSTEM_LANG = "i18n.properties";
    
    /**
     * Property of the properties file that determines translation language.
     */
    public static final String PROPERTY_SYSTEM_LANGUAGE = "language";

    /**
     * Name of the folder in the war where translation files are situated.
     */
    public static final String PROPERTIES_FILE_PATH_WAR = "war\\language\\";
    
    /**
     * Path to external properties files, pointing to language files
     */
    public static final String PROPERTIES_FILE_PATH = "language\\";
    /**
     * The doubled backslash is a Java escape. The value is language_xlsx\ with one trailing
     * backslash, a Windows-style separator like the two paths above.
     */
    public static final String EXCEL_FILE_PATH = "language_xlsx\\";

    /**
     * Properties file main name. Others names in application are formed as: <br>
     * name | separator | language | extension <br>
     * For example: i18n_en.properties <br>
     */
    public static final String PROPERTIES_FILE_NAME = "i18n";
    
    /**
     * This is a second base name beside PROPERTIES_FILE_NAME. The two values differ, so a lookup
     * for one will not find files named with the other.
     */
    public static final String PROPERTIES_FILE_NAME_OLD = "CommonText";
    
    /**
     * The extension includes the leading dot, so "i18n" + "_" + "de" + ".properties" gives
     * "i18n_de.properties" with no extra dot needed.
     */
    public static final String PROPERTIES_FILE_EXT = ".properties";


    /**
     * Separator used to separate name and language short text characters in
     * properties file. <br>
     * For example: i18n[_en].properties <br>
     */
    public static final String LANGUAGE_PREFIX = "_";


    /**
     * Names of the translation files for code types and other entities.
     */
    public static final String PF_NAME_TAG_TYPE = "tagtype";
    public static final String PF_NAME_MENU_DETAIL = "menudetail";
    public static final String PF_NAME_EVENT_TYPE = "eventtype";
    public static final String PF_NAME_ELEMENT = "element";
    public static final String PF_NAME_PROFILE = "profile";
    public static final String PF_NAME_REPORT = "report";
    public static final String PF_NAME_SETTING = "setting";
    public static final String PF_NAME_ELEMENT_ATTRIBUTE = "elementattribute";
    public static final String PF_NAME_TIME_ZONE = "timezone";
    public static final String PF_NAME_MODE_TYPE = "modetype";
    public static final String PF_NAME_TIME_PATTERN = "timepattern";
    public static final String PF_NAME_TRUNCATION_FORMAT = "truncationformat";


    // System Management
    public static final String PF_NAME_AUDIT_ACTION_TYPE = "auditactiontype";
    public static final String PF_NAME_AUDIT_SUB_TYPE = "auditsubtype";
    public static final String PF_NAME_AUDIT_TYPE = "audittype";
    public static final String PF_NAME_BIO_TEMPLATE_FORMAT = "biotemplateformat";
    public static final String PF_NAME_I_FUNCTION_TYPE = "ifunctiontype";
    public static final String PF_NAME_O_FUNCTION_TYPE = "ofunctiontype";
    public static final String PF_NAME_PROFILE_TYPE = "profiletype";
    /**
     * This is the same string as PROPERTY_SYSTEM_LANGUAGE and the start of PROPERTIES_FILE_PATH,
     * but here it is a file base name. Changing one of these values does not change the others.
     */
    public static final String PF_NAME_LANGUAGE = "language";
    public static final String PF_NAME_REGISTERED_VIEW = "registeredview";
    public static final String PF_NAME_SETTING_TYPE = "settingtype";
    public static final String PF_NAME_TRANSACK_TYPE = "transacktype";
    public static final String PF_NAME_UNIT_TYPE = "unittype";
    
    // Users & Rights
    public static final String PF_NAME_ACCESS_GROUP = "accessgroup";
    public static final String PF_NAME_REASON_CODE = "reasoncode";
    public static final String PF_NAME_ACCESS_TIME_PATTERN = "accesstimepattern";
    
    // Master Data 
    public static final String PF_NAME_ACTION_TYPE = "actiontype";
    public static final String PF_NAME_AREA = "area";
    public static final String PF_NAME_BUILDING = "building";
    public static final String PF_NAME_COMPANY = "company";
    public static final String PF_NAME_DEPARTMENT = "department";
    public static final String PF_NAME_FLOOR = "floor";
    public static final String PF_NAME_LOCATION_TYPE = "locationtype";
    public static final String PF_NAME_LONG_MESSAGE = "longmessage";
    public static final String PF_NAME_MASTER_DETAIL_GROUP_TYPE = "masterdetailgrouptype";
    public static final String PF_NAME_MASTER_DETAIL_TYPE = "masterdetailtype";
    public static final String PF_NAME_MASTER_IMAGE_TYPE = "masterimagetype";
    public static final String PF_NAME_MASTER_TYPE = "mastertype";
    public static final String PF_NAME_NOTIFICATION_TYPE = "notificationtype";
    public static final String PF_NAME_SITE = "site";
    public static final String PF_NAME_THREAT_LEVEL = "threatlevel";
    
    /**
     * These two names are camelCase while all others are lower case. On a case-sensitive file
     * system the file names must match exactly.
     */
    public static final String PF_NAME_ENROLLMENT_FUNCTION = "enrollmentFunction";
    public static final String PF_NAME_ENROLLMENT_FUNCTION_TYPE = "enrollmentFunctionType";



}
