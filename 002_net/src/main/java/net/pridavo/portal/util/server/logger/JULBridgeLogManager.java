package net.pridavo.portal.util.server.logger;

import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.apache.log4j.spi.LoggerRepository;

import net.pridavo.portal.util.server.logging.LevelConverter;
import net.pridavo.portal.util.server.logging.Log4jBridgeHandler;

/**
 * Replaces the JVM-wide java.util.logging manager so that JUL records are passed to Log4j.
 */
public final class JULBridgeLogManager extends LogManager {

    @Override
    public void readConfiguration() {
        // JUL calls this while it sets up, so any JUL properties file is skipped and the Log4j
        // bridge is installed instead.
        assimilate(org.apache.log4j.LogManager.getLoggerRepository());
    }

    /**
     * Configures and installs a JUL bridge handler using the default Log4j logger hierarchy
     */
    public static void assimilate() {
        assimilate(org.apache.log4j.LogManager.getLoggerRepository());
    }

    /**
     * Configures and installs a JUL bridge handler using the given Log4j logger hierarchy {@code repository}.
     *
     * @param repository the Log4j logger hierarchy to use
     */
    public static void assimilate(final LoggerRepository repository) {
        // Reset strips every handler from every JUL logger, so repeated calls leave only one
        // bridge handler on the root.
        java.util.logging.LogManager.getLogManager().reset();

        final Logger rootLogger = Logger.getLogger("");
        // JUL records below the Log4j threshold are dropped here, before they reach the handler.
        rootLogger.setLevel(LevelConverter.convert(repository.getThreshold()));
        rootLogger.addHandler(new Log4jBridgeHandler(repository));
    }



}
