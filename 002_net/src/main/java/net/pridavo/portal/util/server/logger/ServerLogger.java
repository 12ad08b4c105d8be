package net.pridavo.portal.util.server.logger;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ServerLogger {
	// Define the location and name of the configuration file used by log4j
	private static final String configurationFile = "log4j.properties";
	private static boolean initialised;

	
    // This looks unusual, and that's because it is!
    // Install the JUL bridge as the global java.util.logging manager so that
    // JUL messages are routed through log4j instead of being written un-formatted.
    static {
    	// JUL reads this property only once, when its LogManager is first loaded. This must run
    	// before any JUL use or it has no effect.
    	System.getProperties().put("java.util.logging.manager", JULBridgeLogManager.class.getName());
    	initialised = false;
    }    
    
    public static synchronized Logger getLogger( Class clazz ) {
    	initialise();
    	
        return LogManager.getLogger(  clazz );
    }


    public static synchronized Logger getLogger( String clazz ) {
    	initialise();

    	return LogManager.getLogger( clazz );
    }

    public static synchronized Logger getWebDriverLogger() {
    	initialiseForWebDriver();

    	return LogManager.getLogger( "WebDriver" );
    }

	
	private static synchronized void initialise() {
		// Shared with initialiseForWebDriver. Whichever runs first decides the setup, and the
		// other never applies.
		if (initialised) {
			return;
		} else {
			String workingDirectory = System.getProperty("user.dir");
			// The properties file is looked up in the process working directory, not on the
			// classpath.
			File log4jConfigurationFile = new File(workingDirectory + File.separator + configurationFile);
			File logDirectory = new File("./logs");
	
			if (logDirectory.exists() == false) {
				// Only creates one level, relative to the working directory. If it fails, that is
				// ignored.
				logDirectory.mkdir();
			}
			
			if (log4jConfigurationFile.exists()) {
				System.out.println("Log4j was configured using " + workingDirectory + File.separator + configurationFile);
				PropertyConfigurator.configure(workingDirectory + File.separator + configurationFile);
			} else {
				System.out.println("Failed to find file : " + log4jConfigurationFile.getAbsolutePath());
	
				// Configure a basic console appender
				System.out.println("Log4j was configured using hard coded values");
				BasicConfigurator.configure();
	
				// Trace only the critical information
				Logger.getRootLogger().setLevel(Level.ERROR);
			}
			
	        // Runs after Log4j is configured, so the JUL root level follows the threshold just
	        // loaded.
	        JULBridgeLogManager.assimilate();
			initialised = true;
		}
	}

	/**
	 * Not synchronized itself. It is only called from getWebDriverLogger, which holds the class
	 * lock.
	 */
	private static void initialiseForWebDriver() {
		if (initialised) {
			return;
		} else {
			File logDirectory = new File("./logs");
	
			if (logDirectory.exists() == false) {
				logDirectory.mkdir();
			}
			
			System.out.println("Log4j was configured using hard coded values");
			BasicConfigurator.configure();
	
			Logger.getRootLogger().setLevel(Level.INFO);

			initialised = true;
		}
	}
}
