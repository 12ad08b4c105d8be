package net.pridavo.portal.util.server;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import net.pridavo.portal.util.shared.properties.PropertiesFileDemoInterface;

/**
 * Class contains various demo constants and methods
 *
 */
public class DemoConstants implements PropertiesFileDemoInterface{

    /**
     * Computed once in the static block below; later calls to setDemoProperty never change it.
     */
    private static boolean isDemoModeEnabled = false;
    private static final Properties demoProperties = new Properties();

    /**
     * Demo properties are loaded from a file Demo.properties located in the working dir of the application
     */
    static {
        try{
            String WORKING_DIR = System.getProperty("user.dir");
            String DEMO_FILE_FULL_PATH = WORKING_DIR + File.separator + "/Demo.properties";
            // With no file, no properties load, so every getter returns null or its default and
            // demo mode stays off.
            boolean demoFileExists = new File(DEMO_FILE_FULL_PATH).exists();
            if(demoFileExists){
                try(FileInputStream fis = new FileInputStream(DEMO_FILE_FULL_PATH)) {
                    demoProperties.load(fis);
                }
                String demoMode = getDemoProperty("demo.enabled");
                // Only an exact lowercase "true", after trimming, turns demo mode on; "TRUE" does
                // not, unlike getDemoPropertyVal.
                isDemoModeEnabled = demoMode!=null && demoMode.trim().equals("true");
            }
        }catch (Exception exception) {
            // Any failure while locating or reading the file leaves demo mode off instead of
            // failing class loading.
            isDemoModeEnabled = false;
        }
    }

    /**
     * @return true if demo mode is enabled
     */
    public static final boolean isDemoMode(){
        return isDemoModeEnabled;
    }

    /**
     * @param propertyName Name of the property
     * @return Gets the demo property value as a string
     */
    public static final String getDemoProperty(String propertyName){
        return demoProperties.getProperty(propertyName);
    }

    /**
     * @param propertyName Name of the property
     * @return Gets the demo property value as a string, or the default value if the property is not set
     */
    public static final String getDemoProperty(String propertyName, String defaultValue){
        return demoProperties.getProperty(propertyName, defaultValue);
    }

    /**
     * @param propertyName Name of the property
     * @param value Value to set the property with
     * */
    public static final void setDemoProperty(String propertyName, String value){
        // Changes the in-memory copy only; the file is not written back.
        demoProperties.setProperty(propertyName, value);
    }


    /**
     * Reads the value of the property from the config file and if it is found to be true
     * then the function returns true else false
     * @param propertyName property name to check
     * @return boolean value
     */
    public static final boolean getDemoPropertyVal(String propertyName){
        String val = demoProperties.getProperty(propertyName);
        // Case-insensitive and whitespace-tolerant: " True " gives true; a missing key gives
        // false.
        if(val != null && val.trim().equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }

    /**
     * Reads the value of the property from the config file and if it is found to be true
     * then the function returns true else false.<br>
     * If property value is not found, use default value passed.<br>
     * Default value passed shall be true or false string
     * @param propertyName property name to check
     * @return boolean value
     */
    public static final boolean getDemoPropertyVal(String propertyName, String defaultValue){
        // The default applies only when the key is absent; a present value other than "true" gives
        // false even with a "true" default.
        String val = demoProperties.getProperty(propertyName, defaultValue);
        if(val != null && val.trim().equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }
}
