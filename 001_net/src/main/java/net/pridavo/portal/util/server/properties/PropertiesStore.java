/*
 * Contract for a key/value store with default-filling lookups, optional reload before reading, and
 * optional saving on write. Implementations decide how keys match and how comments are kept.
 */
package net.pridavo.portal.util.server.properties;

public interface PropertiesStore {

	public String getProperty(String propertyName);
	
	public String getProperty(String propertyName, boolean reload);
	
	public String getOrDefault(String propertyName, String defaultValue);
	
	public String getOrDefault(String propertyName, String defaultValue, boolean reload);

	public String getOrDefault(String propertyName, String defaultValue, String comment, boolean reload);
	
	public void setProperty(String propertyName, String value);

	public void setProperty(String propertyName, String value, boolean saveToDisk);
	
	public void setProperty(String propertyName, String value, String comment, boolean saveToDisk);
	
	public void reload();
	
	public void save();

	/**
	 * Renames propertyName to newPropertyName or sets its value, creating the entry if it is
	 * missing.
	 */
	void updateProperty(String propertyName, String newPropertyName, String value, String comment, boolean saveToDisk);
	
}
