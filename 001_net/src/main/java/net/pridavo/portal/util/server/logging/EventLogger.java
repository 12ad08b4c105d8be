/*
 * Static helpers that build multi-line text log entries and send them through log4j loggers
 * obtained from LoggerFactory, each logger keyed by the class of the code that called the helper.
 * Most helpers fill a LogEntryBuilder with the caller's stack frame, the current thread's
 * correlation id, a fixed reason and a level, then pass it to logEntry. logEntry drops the entry
 * when no caller frame was set or the level is disabled, and otherwise writes Message, Reason and
 * Correlation-id lines plus the throwable's message chain. The correlation id is held per thread,
 * so it has to be set on the thread that logs, before logging; entries print "null" when none is
 * set.
 */
package net.pridavo.portal.util.server.logging;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import org.apache.log4j.Level;

public class EventLogger {

    /**
     * Each thread sees only its own value. It stays null until setCorrelationId is called on that
     * thread.
     */
    private static ThreadLocal<String> correlationId = new ThreadLocal<>();

    /**
     * Logs at WARN with the reason text, description, optional exception message and optional
     * absolute path. The exception message is added only when exactly one throwable is passed:
     * zero or several omit that line. The throwable is not handed to log4j, so no stack trace is
     * written.
     */
    public static void logOperationFailure(String opDescription, OperationFailure opLogReason, File file, Throwable... t) {

        // Must be called directly from this public method so that stack index 3 resolves to this
        // method's caller; the same holds in every helper below.
        StackTraceElement caller = callerFrame();

        StringBuilder builder = new StringBuilder();

        builder.append("Reason for log entry : " + opLogReason.getText() + "\n");
        builder.append("Operation Description : " + opDescription + "\n");
        // With no throwable argument, varargs gives an empty array, so this check fails and
        // nothing is appended.
        if (t != null && t.length == 1) {
            builder.append("Java Error Message : " + t[0].getMessage() + "\n");
        }
        if (file != null) {
            builder.append("Path : " + file.getAbsolutePath() + "\n");
        }
        LoggerFactory.getLogger(callerClass(caller)).log(Level.WARN, format(builder));
    }

    /**
     * The purpose text goes on the first line and the information after it. For UserLoginAttemp
     * the text is empty, so the entry starts with "\n", which format then trims away, leaving only
     * the information.
     */
    public static void logInfo(LogPurpose purpose, String information) {
        StackTraceElement caller = callerFrame();
        StringBuilder logEntry = new StringBuilder();
        logEntry.append(purpose.getText() + "\n");
        logEntry.append(information);
        LoggerFactory.getLogger(callerClass(caller)).log(Level.INFO, format(logEntry));
    }

    public static void logWarning(LogPurpose purpose, String information) {
        StackTraceElement caller = callerFrame();
        StringBuilder logEntry = new StringBuilder();
        logEntry.append(purpose.getText() + "\n");
        logEntry.append(information);
        LoggerFactory.getLogger(callerClass(caller)).log(Level.WARN, format(logEntry));
    }

    /**
     * Trims surrounding whitespace and then prefixes one newline, so each entry begins on its own
     * line. For example "\nabc\n" becomes "\nabc".
     */
    private static String format(StringBuilder logEntry) {
        return "\n" + logEntry.toString().trim();
    }

    private static StackTraceElement callerFrame() {
        // Index 0 is getStackTrace itself, 1 is callerFrame, 2 is the EventLogger method that
        // called it, and 3 is that method's caller. Calling callerFrame through any extra helper
        // shifts the result by one frame.
        return Thread.currentThread().getStackTrace()[3];
    }

    /**
     * Resolves the frame's class name with Class.forName. If the class cannot be found, it falls
     * back to EventLogger.class so a logger is still obtained.
     */
    private static Class<?> callerClass(StackTraceElement caller) {
        try {
            return Class.forName(caller.getClassName());
        } catch (ClassNotFoundException e) {
            return EventLogger.class;
        }
    }

    public static String getCorrelationId() {
        return correlationId.get();
    }

    public static void setCorrelationId(String xCorrelationID) {
        correlationId.set(xCorrelationID);
    }

    /**
     * Stores null rather than removing the entry, so later entries on this thread print
     * "Correlation-id : null.".
     */
    public static void clearCorrelationId() {
        correlationId.set(null);
    }

    /**
     * Each constant overrides getText in its own body. The text becomes the "Reason for log entry"
     * line of logOperationFailure.
     */
    public static enum OperationFailure {

        FailedToDeleteFileFolder() {
            @Override
            public String getText() {
                return "Failed to delete a file or folder";
            }
        };

        public abstract String getText();
    }

    /**
     * getText supplies the first line of entries written by logInfo and logWarning.
     */
    public static enum LogPurpose {

        IdentifyApplicationVersion() {
            @Override
            public String getText() {
                return "Useful to identify the version of the software running to test against (Can we reproduce) or to check known issues in this version";
            }
        },
        StartupInformationDump() {
            @Override
            public String getText() {
                return "It is useful to know what the environment is that the software is running in etc. so that we can check if anything about the environment is causing strange behaviour";
            }
        },
        MassIndexingDatabase() {
            @Override
            public String getText() {
                return "It is useful to know that the database has been indexed.  The GUI makes use of the indexes to render tables, lists and for searching for records.  If the GUI is blank when you are expecting information, something might be wrong with the indexes.";
            }
        },
        UserLoginAttemp() {
            @Override
            public String getText() {
                return "";
            }

        },
        IdentifyFirmwareFileUsedDuringUpdate() {
            @Override
            public String getText() {
                return "Useful to identify the location a firmware file used during an update.";
            }

        },
        MissingFile() {
            @Override
            public String getText() {
                return "A file used by the application could not be found. It is useful to know what the file name is, where the file was expected and what might not work as a result.";
            }
        };

        public abstract String getText();
    }

    /**
     * The returned builder has no caller location, and logEntry silently drops entries without
     * one. setCallerLocation must therefore be called before log().
     */
    public static LogEntryBuilder newBuilder() {
        return new LogEntryBuilder();
    }

    /**
     * Logs the throwable at FATAL with no message, so the entry shows "Message : null.". This
     * method only logs and does not stop the application itself.
     */
    public static void logFatal(Throwable t) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setThrowable(t);
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setReason("The application is about to exit because a fatal condition occured that could not be handled by the application");
        builder.setLogLevel(Level.FATAL);

        logEntry(builder);
    }

    /*
        Call when something happened during an API operation
        that we might want to check later on.
     */
    public static void logApiInfo(String message) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setMessage(message);
        // The LogEntryBuilder constructor already copied the same thread-local value, so this line
        // re-reads it.
        builder.setCorrelationId(getCorrelationId());
        builder.setReason("Something happened during an API operation that we might want to come back to later and check.");
        builder.setLogLevel(Level.INFO);
        logEntry(builder);
    }

    /*
        Call this method when serious errors happen at the API level.
     */
    public static void logApiError(String message, Throwable t) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setThrowable(t);
        builder.setCallerLocation(caller);
        builder.setMessage(message);
        builder.setCorrelationId(getCorrelationId());
        builder.setReason("An error was caught at the API end-point.  This happens when something unexpected happened at the server, which could not be handled.");
        builder.setLogLevel(Level.ERROR);
        logEntry(builder);
    }

    /*
        Call when the login attempt was successful.
     */
    public static void logLoginSuccess() {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setMessage("API login attempt was a success");
        builder.setReason("It is useful to know that someone has logged into the api.");
        builder.setLogLevel(Level.INFO);
        logEntry(builder);

    }

    /*
        Call when a login attempt failed.
     */
    public static void logLoginFailure() {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setMessage("API login attempt failed");
        builder.setReason("It is useful to know that a login failed so we can trace it.");
        builder.setLogLevel(Level.WARN);
        logEntry(builder);

    }

    /*
        Call when a request to the API was not authorized.
     */
    public static void logUnauthenticated() {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setMessage("API request is not authenticated.");
        builder.setReason("A request was made to the API, but the request was not authorized.  The access token could be expired or an invalid access token was provided.");
        builder.setLogLevel(Level.WARN);
        logEntry(builder);

    }

    /**
     * Logs at ERROR using the deepest cause's message. A fresh builder's message is always null,
     * so the branch below always runs. If t is null, t.getCause() throws.
     */
    public static void logApiException(Throwable t) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();

        if (builder.getMessage() == null) {

            // use the message of the deepest cause
            Throwable cause;
            // The empty loop body is deliberate. The loop advances while the current cause has a
            // further cause. For example, with t → A → B, it starts at A, moves to B, and stops
            // because B has no cause.
            for (cause = t.getCause(); cause != null && cause.getCause() != null; cause = cause.getCause()) {
            }
            // When t has no cause, the loop leaves cause as null and t's own message is used.
            builder.setMessage(cause == null ? t.getMessage() : cause.getMessage());
        }

        builder.setThrowable(t);
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setReason("An error was caught at the API end-point.  This happens when something unexpected happened at the server, which could not be handled.");
        builder.setLogLevel(Level.ERROR);
        logEntry(builder);
    }

    /**
     * No message is set, so violation details appear only through the exception message chain and
     * the stack trace that log4j renders.
     */
    public static void logValidationFailure(ConstraintViolationException ex) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();

        builder.setThrowable(ex);
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setReason("The data being saved did not pass some checks. This happens when the API tries to save some data to the database with some invalid value.");
        builder.setLogLevel(Level.INFO);
        logEntry(builder);
    }

    /*
        Traces the execution flow of the application by logging
        the class, method and line number of the caller.
     */
    public static void logMethodTrace() {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        // Produces text such as "a.b.Service.save:42". getLineNumber is negative when the frame
        // has no line information.
        builder.setMessage(caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        builder.setReason("Trace the flow of the application through different methods.");
        builder.setLogLevel(Level.INFO);
        logEntry(builder);
    }

    /**
     * Unlike newBuilder, this captures its own caller, so the returned builder can be logged with
     * log() without further setup. The level defaults to INFO.
     */
    public static LogEntryBuilder newReasonBuilder(String reason) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        builder.setReason(reason);
        builder.setLogLevel(Level.INFO);
        return builder;
    }

    /**
     * No caller location is set here. Unless the caller adds one, passing this builder to logEntry
     * logs nothing.
     */
    public static LogEntryBuilder buildEntry(String message, String reason, Throwable t, Level logLevel) {

        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCorrelationId(getCorrelationId());
        builder.setReason(reason);
        builder.setMessage(message);
        builder.setThrowable(t);
        builder.setLogLevel(logLevel);
        return builder;
    }

    /**
     * The null and isEnabledFor checks run before any text is built, so disabled entries cost only
     * a logger lookup. The throwable is also passed to log4j, so its stack trace is rendered as
     * the layout chooses.
     */
    public static void logEntry(LogEntryBuilder builder) {

        if (builder.getCallerLocation() == null
                || !LoggerFactory.getLogger(callerClass(builder.getCallerLocation())).isEnabledFor(builder.getLogLevel())) {
            return;
        }

        StringBuilder textThatGetsLogged = new StringBuilder();
        // A null message or reason is printed as the word "null".
        textThatGetsLogged.append("Message        : " + builder.getMessage() + ".\n");
        textThatGetsLogged.append("Reason         : " + builder.getReason() + ".\n");
        textThatGetsLogged.append("Correlation-id : " + builder.getCorrelationId() + ".");
        appendErrorMessages(textThatGetsLogged, builder.getThrowable());

        LoggerFactory.getLogger(callerClass(builder.getCallerLocation())).log(builder.getLogLevel(), format(textThatGetsLogged), builder.getThrowable());
    }

    /**
     * Appends one tab-indented line per throwable, outermost first. For example, t(msg "x") caused
     * by c(msg "y") gives "\tx\n\ty\n".
     */
    private static void appendErrorMessages(StringBuilder textThatGetsLogged, Throwable t) {

        if (t == null) {
            return;
        }

        textThatGetsLogged.append("\nJava error messages :\n");
        Throwable cause = t;
        while (cause != null) {
            textThatGetsLogged.append("\t" + cause.getMessage() + "\n");
            cause = cause.getCause();
        }

    }

    public static void logCommandResult(String messagePrefix, String command, List<String> results) {

        StackTraceElement caller = callerFrame();
        LogEntryBuilder builder = new LogEntryBuilder();
        builder.setCallerLocation(caller);
        builder.setCorrelationId(getCorrelationId());
        // Results are joined with ". ". For example, prefix "Ping", command "ping h" and results
        // ["ok","done"] give "Ping.  Command line  [ping h].  Result [ok. done]". An empty list
        // gives "Result []".
        builder.setMessage(messagePrefix + ".  Command line  [" + command + "].  Result [" + results.stream().collect(Collectors.joining(". ")) + "]");
        builder.setReason("See the command that was used and the result of that command");
        builder.setLogLevel(Level.INFO);
        logEntry(builder);
    }
}
