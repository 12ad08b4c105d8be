package net.pridavo.portal.util.server.logging;

import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.apache.log4j.spi.LoggerRepository;

/**
 * The Log4JLogManager connects java.util.logging API to the logger log4j implementation.
 */
public final class Log4jLogManager extends LogManager {

    /**
     * Call to this method resets java.util.logging and routes it to the default log4j repository.
     */
    @Override
    public void readConfiguration() {
        // Replaces reading logging.properties, so any JUL re-initialisation routes to log4j again.
        configure(org.apache.log4j.LogManager.getLoggerRepository());
    }

    /**
     * Reset the logging using the default log4j repository
     */
    public static void configure() {
        configure(org.apache.log4j.LogManager.getLoggerRepository());
    }

    /**
     * Reset the logging using the given repository of loggers
     */
    public static void configure(LoggerRepository loggerRepository) {
        // reset removes every handler from every JUL logger. The bridge ends up as the only root
        // handler, and repeated calls do not stack handlers.
        LogManager.getLogManager().reset();

        final Logger rootLogger = Logger.getLogger("");
        // Records below the repository threshold are dropped by JUL before reaching the bridge.
        rootLogger.setLevel(LevelConverter.convert(loggerRepository.getThreshold()));
        rootLogger.addHandler(new Log4jBridgeHandler(loggerRepository));
    }

}
