package net.pridavo.portal.util.server.properties;

/**
 * Interface for reading/writing properties file.
 * 
 */
public interface PropertiesFileInterface {
    /**
     * Gets a property value.
     * 
     * @param propertyName Property name.
     * @return Property value.
     */
    String getProperty(String propertyName);

    /**
     * Gets a property value.
     * 
     * @param propertyName Property name.
     * @param reloadFromFile If true, reload properties file from disk. False otherwise. 
     * @return Property value.
     */
    String getProperty(String propertyName, boolean reloadFromFile);
    
    /**
     * Gets a property value.
     * If property does not exist, a new property is written using the default value.
     * 
     * @param propertyName Property name.
     * @param defaultValue Default value for the property if it has no value.
     * @return Property value.
     */
    String getProperty(String propertyName, String defaultValue);

    /**
     * Gets a property value.
     * If property does not exist, a new property is written using the default value.
     * 
     * @param propertyName Property name.
     * @param defaultValue Default value for the property if it has no value.
     * @param reloadFromFile If true, reload properties file from disk. False otherwise.  
     * @return Property value.
     */
    String getProperty(String propertyName, String defaultValue, boolean reloadFromFile);

    /**
     * Gets a property value.
     * If property does not exist, a new property is written using the default value.
     * 
     * @param propertyName Property name.
     * @param defaultValue Default value for the property if it has no value.
     * @param comment Comment for the property.
     * @param reloadFromFile If true, reload file from disk. False otherwise.
     * @return Property value.
     */
    String getProperty(String propertyName, String defaultValue, String comment, boolean reloadFromFile);

    /**
     * Sets a property value to disk.
     * 
     * @param propertyName Property name.
     * @param value Property value.
     */
    void setProperty(String propertyName, String value);

    /**
     * Sets a property value to disk.
     * 
     * @param propertyName Name of property.
     * @param value Property value.
     * @param write Flags if properties file should be written to disk after setting specified property. True should be
     *              passed here, if this is not part of bulk update of properties.
     */
    void setProperty(String propertyName, String value, boolean write);

    /**
     * Sets a property value to disk.
     * 
     * @param propertyName Name of property.
     * @param value Property value.
     * @param comment Comment for the property.
     * @param write Flags if properties file should be written to disk after setting specified property. True should be
     *              passed here, if this is not part of bulk update of properties.
     */
    void setProperty(String propertyName, String value, String comment, boolean write);

    /**
     * Sets a property value to disk and memory.
     * 
     * @param propertyName Name of property.
     * @param newPropertyName Name of new property.
     * @param value Property value.
     * @param comment Comment for the property.
     * @param write Flags if properties file should be written to disk after setting specified property. True should be
     *              passed here, if this is not part of bulk update of properties.
     */
    void setProperty(String propertyName, String newPropertyName, String value, String comment, boolean write);    
    
    /**
     * Reloads the properties from the properties file.
     */
    public void reloadPropertiesFromFile();

    /**
     * Writes all properties to the properties file.
     * Creates the properties file if it does not exist.
     */
    public void writePropertiesFile();
    
}
