/*
 * Loads Demo.properties from the process working directory into a static Properties object once,
 * when the class is first used, and offers read, write and true-check helpers over it.
 * isDemoEnabled returns a flag fixed during that load, so later setProperty calls change lookups
 * but not the flag. A missing file leaves the properties empty and the flag false.
 */
package net.pridavo.portal.util.server;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import net.pridavo.portal.util.config.DemoKeys;

/**
 * DemoConfig.java
 *
 *
 *Shared retrieval of properties from the Demo.properties file
 *
 */
public class DemoConfig implements DemoKeys {
	
	private static boolean demoEnabled2 = false;
	
	private static final Properties properties = new Properties();
	
	// Initialise the demo config if a Demo.properties file exists in the working directory
	static
	{
		try
		{
			String WORKING_DIR = System.getProperty("user.dir");

			final String DEMO_FILE_FULL_PATH = WORKING_DIR + File.separator + "/Demo.properties";

			final boolean demoFileExists = new File(DEMO_FILE_FULL_PATH).exists();

			if (demoFileExists)
			{
				try (FileInputStream fis = new FileInputStream(DEMO_FILE_FULL_PATH))
				{
					properties.load(fis);
				}

				String demoMode = DemoConfig.getProperty(demoEnabled);
				// This check needs the exact lowercase text true after trimming, while
				// isPropertyTrue ignores case, so a value of TRUE leaves this flag off.
				demoEnabled2 = demoMode != null && demoMode.trim().equals("true");
			}
		}
		catch (Exception exception)
		{
			// Any failure while reading the file leaves demo mode off instead of making class
			// loading fail.
			demoEnabled2 = false;
		}
	}
	
	public static final boolean isDemoEnabled()
	{
		return demoEnabled2;
	}

	public static final String getProperty(String propertyName)
	{
		return properties.getProperty(propertyName);
	}

	public static final String getProperty(String propertyName, String defaultValue)
	{
		return properties.getProperty(propertyName, defaultValue);
	}

	public static final void setProperty(String propertyName, String value)
	{
		properties.setProperty(propertyName, value);
	}
	
	public static final boolean isPropertyTrue(String propertyName)
	{
		String val = properties.getProperty(propertyName);
		
		if (val != null && val.trim().equalsIgnoreCase("true"))
		{
			return true;
		}
	
		return false;
	}
	
	public static final boolean isPropertyTrueOrDefault(String propertyName, String defaultValue)
	{
		// The default applies only when the key is absent and is then tested like a stored value;
		// a missing key with a null default gives false.
		String val = properties.getProperty(propertyName, defaultValue);
		
		if (val != null && val.trim().equalsIgnoreCase("true"))
		{
			return true;
		}
	
		return false;
	}
}
