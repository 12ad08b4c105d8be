/*
 * Supplies the pieces used to name and locate internationalisation resources: the i18n.properties
 * file name, language folder paths, the CommonText base name, the .properties extension and
 * underscore separator, and one short resource name per translated data category such as site,
 * report, event type or audit type. In the source each folder constant ends in a doubled
 * backslash, which is a single backslash in the string. They are therefore Windows-style relative
 * folder names with the separator already at the end, ready for a file name to be appended.
 */
package net.pridavo.portal.util.config;

/**
 * I18nKeys.java
 * 
 * Keys for retrieving properties from the i18n.properties file
 */
public interface I18nKeys
{
	public static final String i18nPropertiesFile = "i18n.properties";
	
	public static final String languageResource = "language";
	
	/**
	 * Holds war\language\ at run time and differs from languageFolder only by the leading war
	 * folder.
	 */
	public static final String warLanguageFolder = "war\\language\\";
	
	public static final String languageFolder = "language\\";
	
	public static final String languageXlsxFolder = "language_xlsx\\";
	
	public static final String i18nPrefix = "i18n";
	
	/**
	 * Joined as commonTextBaseName + underscore + fr + propertiesExtension, these constants give
	 * CommonText_fr.properties.
	 */
	public static final String commonTextBaseName = "CommonText";
	
	public static final String propertiesExtension = ".properties";
	
	public static final String underscore = "_";
	
	public static final String tagTypeResource = "tagtype";
	
	public static final String menuDetailResource = "menudetail";
	
	public static final String eventTypeResource = "eventtype";
	
	public static final String elementResource = "element";
	
	public static final String profileResource = "profile";
	
	public static final String reportResource = "report";
	
	public static final String settingResource = "setting";
	
	public static final String elementAttributeResource = "elementattribute";
	
	public static final String timezoneResource = "timezone";
	
	public static final String modeTypeResource = "modetype";
	
	public static final String timePatternResource  = "timepattern";
	
	public static final String truncationFormatResource = "truncationformat";
	
	public static final String auditActionTypeResource = "auditactiontype";
	
	public static final String auditSubtypeResource = "auditsubtype";

	public static final String auditTypeResource = "audittype";

	public static final String bioTemplateFormatResource = "biotemplateformat";

	public static final String ifunctionTypeResource = "ifunctiontype";

	public static final String ofunctionTypeResource = "ofunctiontype";
	
	public static final String profileTypeResource = "profiletype";
	
	/**
	 * Has the same value, language, as languageResource, so the two constants are interchangeable
	 * as strings.
	 */
	public static final String languageLabel = "language";

	public static final String registeredViewResource = "registeredview";
	
	public static final String settingTypeResource = "settingtype";
	
	/**
	 * The value is transacktype as written, and that exact text is the resource name.
	 */
	public static final String transactTypeResource = "transacktype";
	
	public static final String unitTypeResource = "unittype";
	
	public static final String accessGroupResource = "accessgroup";
	
	public static final String reasonCodeResource = "reasoncode";
	
	public static final String accessTimePatternResource = "accesstimepattern";
	
	public static final String actionTypeResource = "actiontype";
	
	public static final String areaResource = "area";
	
	public static final String buildingResource = "building";
	
	public static final String companyResource = "company";
	
	public static final String departmentResource = "department";
	
	public static final String floorResource = "floor";
	
	public static final String locationTypeResource = "locationtype";
	
	public static final String longMessageResource = "longmessage";
	
	public static final String masterDetailGroupTypeResource = "masterdetailgrouptype";
	
	public static final String masterDetailTypeResource = "masterdetailtype"; 
	
	public static final String masterImageTypeResource = "masterimagetype";
	
	public static final String masterTypeResource = "mastertype";
	
	public static final String notificationTypeResource = "notificationtype";
	
	public static final String siteResource = "site";
	
	public static final String threatLevelResource = "threatlevel";
	
	/**
	 * Unlike the other resource names, the two enrollment values are in camel case; string lookups
	 * such as Properties.getProperty are case-sensitive, so this exact casing matters.
	 */
	public static final String enrollmentFunctionResource = "enrollmentFunction";
	
	public static final String enrollmentFunctionTypeResource = "enrollmentFunctionType";
}
