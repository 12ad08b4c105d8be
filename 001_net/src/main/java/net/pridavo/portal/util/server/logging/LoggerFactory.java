package net.pridavo.portal.util.server.logging;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The LoggerFactory can be used when you need a log4j Logger. The benefit of
 * using this class instead of configuring the logger yourself, is that this
 * class uses the same log4j.properties file all the time to configure loggers
 * and also routes the Java util logging API to Log4j.
 *
 */
public class LoggerFactory {

    private final static String log4jConfigFileName = "log4j.properties";

    static {
        final String propertyName = "java.util.logging.manager";
        // JUL reads this property only when its LogManager is first initialised. The setting takes
        // effect only if this class loads before any JUL use.
        System.getProperties().put(propertyName , Log4jLogManager.class.getName());
    }

    /**
     * Shared by both setup paths, so the first one called wins. If getWebDriverLogger runs first,
     * log4j.properties is never read.
     */
    private static boolean configured = false;

    /**
     * Get a logger using a class name to use as the key.
     */
    public static synchronized Logger getLogger(Class clazz) {
        configureLog4j();
        return LogManager.getLogger(clazz);
    }

    /**
     * Get a logger using a String as the key.
     */
    public static synchronized Logger getLogger(String name) {
        configureLog4j();
        return LogManager.getLogger(name);
    }

    public static synchronized Logger getWebDriverLogger() {
        configureDefaults();
        return LogManager.getLogger("WebDriver");
    }

    /**
     * try to configure log4j the first time.
     */
    private static synchronized void configureLog4j() {

        if (configured) {
            return;
        }

        // Add external file if available
        String workingDirectory = System.getProperty("user.dir");
        // The file is looked up in the working directory (user.dir), not on the classpath.
        File log4jConfigurationFile = new File(workingDirectory + File.separator + log4jConfigFileName);
        // Resolved against the working directory. mkdir creates only this one level and its result
        // is ignored.
        File logDirectory = new File("./logs");

        if(!logDirectory.exists()){
            logDirectory.mkdir();
        }

        if (log4jConfigurationFile.exists()) {

            System.out.println("Log4j was configured using " + workingDirectory + File.separator + log4jConfigFileName);
            PropertyConfigurator.configure(workingDirectory + File.separator + log4jConfigFileName);

        } else {

            System.out.println("Failed to find file : " + log4jConfigurationFile.getAbsolutePath());
            System.out.println("Log4j was configured using hard coded values");
            BasicConfigurator.configure();
            // The fallback sends everything to the console but keeps only ERROR and above.
            LogManager.getRootLogger().setLevel(Level.ERROR);
        }

        // Runs after log4j is set up, so the JUL root level follows the resulting threshold.
        Log4jLogManager.configure();

        // Set last: if setup throws, it stays false and the next call retries.
        configured = true;

    }

    /**
     * Not synchronized itself; it is reached only through the synchronized getWebDriverLogger. It
     * sets the root level to INFO and installs no JUL bridge.
     */
    private static void configureDefaults() {

        if (configured) {
            return;
        }

        File logDirectory = new File("./logs");

        if(!logDirectory.exists()){
            logDirectory.mkdir();
        }

        System.out.println("Log4j was configured using hard coded values");
        BasicConfigurator.configure();
        LogManager.getRootLogger().setLevel(Level.INFO);

        configured = true;

    }

}
