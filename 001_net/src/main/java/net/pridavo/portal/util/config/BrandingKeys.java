package net.pridavo.portal.util.config;

/**
 * BrandingKeys.java
 * 
 * Keys for retrieving properties from the resources.properties file
 */
public interface BrandingKeys
{
	/**
	 * Not a key itself but the location of the file the keys below are read from; the other
	 * constants are property names inside that file.
	 */
	public static final String resourcesPath = "/resources/resources.properties";
	
	public static final String copyrightDates = "copyright.dates";
	public static final String copyrightSuffix = "copyright.suffix";

	public static final String applicationName = "application.name";
	public static final String applicationNameFull = "application.name.full";
	public static final String serverAppName = "server.app.name";
	
	public static final String companyName = "company.name";

	public static final String companyUrl = "company.url";
	
	public static final String companyAboutIndustry = "company.about.industry";
	public static final String companyAboutMotto = "company.about.motto";
	public static final String companyAboutWebsiteLink = "company.about.website.link";
	public static final String companyAboutContactDetails = "company.about.contact.details";
	public static final String companyAboutSpinnerShow = "company.about.spinner.show";
	
	public static final String applicationNameTextTransformation = "application.name.text.transformation";
	public static final String applicationExeNameTextTransformation = "application.exe.name.text.transformation";
	
	//Database names
	public static final String databaseName = "database.name";
	public static final String databaseShareName = "database.sharename";
	public static final String databaseType = "database.type";
	
	public static final String databaseNameWarningSkip = "database.name.warning.skip";
	
	//Path names
	public static final String pathName = "path.name";
	public static final String applicationUrlPathName = "application.url.path.name";
	

}
