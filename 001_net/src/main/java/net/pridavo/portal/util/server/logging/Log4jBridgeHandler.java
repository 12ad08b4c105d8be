package net.pridavo.portal.util.server.logging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.annotation.Nullable;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * Log4j bridge handler to make logging from the java util logging api pass to log4j.
 *
 * Setup it by default to the hierarchy of loggers for the given log4j repository.
 *
 */
public class Log4jBridgeHandler extends Handler {

    // No logger name in a log record. Default to unknown.
    private final static String defaultLoggerName = "unknown";

    /**
     * Fixed at construction. Every record is routed to the logger of the same name in this
     * repository.
     */
    private final LoggerRepository repository;

    /**
     * Create a log4j logging event out of a LogRecord.
     *
     * @param record to convert
     * @param logger log4j logger to use
     * @param level log4j level to use
     * @return log4j logging event.
     */
    static LoggingEvent createEvent(LogRecord record, Logger logger, Level level) {
        // A LogRecord carries no file name or line number, so "?" fills both.
        LocationInfo locationInfo = new LocationInfo("?", // fileName not available from log record
            record.getSourceClassName(), record.getSourceMethodName(), "?"); // lineNumber not available from log record

        // JUL supplies only a numeric thread id, so the event's thread name is that number, not
        // Thread.getName().
        String threadName = String.valueOf(record.getThreadID());
        ThrowableInformation throwableInformation = record.getThrown() == null ? null : new ThrowableInformation(record.getThrown());

        return new LoggingEvent(
            record.getSourceClassName(), // fully-qualified name
            logger, // log4j logger
            record.getMillis(), // timestamp
            level, // log level
            formatMessage(record), // message; resolved against the resource bundle and formatted with the parameters
            threadName, // thread name
            throwableInformation, // throwable of the log record
            null, // NDC -- not supported by java.util.logging
            locationInfo, // java.util.logging doesn't supply filename or line numbers
            null); // mdc -- not supported by java.util.logging
    }

    /**
     * Format a log message. Attempt to resolve it against a resource bundle if the bundle is supplied, use it as a format string and pass the record's
     * parameters into MessageFormat.
     */
    static String formatMessage(LogRecord record) {
        // With a bundle, the record's message is treated as a key. A missing key falls back to the
        // raw message.
        String message = record.getMessage();

        ResourceBundle catalog = record.getResourceBundle();
        if (catalog != null) {
            try {
                message = catalog.getString(record.getMessage());
            } catch (MissingResourceException ex) {
                // treat it gracefully and just use the message from the LogRecord
                message = record.getMessage();
            }
        }

        Object[] parameters = record.getParameters();
        // Without parameters, MessageFormat is skipped, so braces and single quotes in plain
        // messages come out unchanged.
        if (parameters == null || parameters.length == 0)
            return message;

        try {
            // MessageFormat throws IllegalArgumentException on a malformed pattern. The raw
            // message is returned instead of losing the record.
            return MessageFormat.format(message, parameters);
        } catch (IllegalArgumentException ex) {
            // if it was mis-formatted, try to be graceful : use the unformatted message
            return message;
        }
    }

    /**
     * Use the default log manager.
     */
    public Log4jBridgeHandler() {
        this(LogManager.getLoggerRepository());
    }

    /**
     * Use a given repository of loggers.
     */
    public Log4jBridgeHandler(final LoggerRepository loggerRepository) {
        this.repository = loggerRepository;
    }

    /**
     * Attempt to find a logger given a java.util.logging LogRecord
     */
    Logger findLogger(LogRecord record) {
        String loggerName = record.getLoggerName();

        // Records from anonymous JUL loggers all go to the log4j logger "unknown".
        if (loggerName == null)
            loggerName = defaultLoggerName;

        return repository.getLogger(loggerName);
    }

    @Override
    public void publish(@Nullable LogRecord record) {
        // A null record is ignored instead of failing inside the logging call.
        if (record == null)
            return;

        Logger log4jLogger = findLogger(record);
        Level log4jLevel = LevelConverter.convert(record.getLevel());

        // callAppenders bypasses log4j's own level check, so this test is the only filter. It also
        // skips message formatting for disabled levels.
        if (log4jLogger.isEnabledFor(log4jLevel))
            log4jLogger.callAppenders(createEvent(record, log4jLogger, log4jLevel));
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}

}
