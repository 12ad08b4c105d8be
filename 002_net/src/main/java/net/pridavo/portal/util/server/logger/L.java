package net.pridavo.portal.util.server.logger;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;

import org.apache.log4j.Level;

/**
 * Static methods to help with centralised logging of frequently occurring
 * operations.
 *
 */
public class L {
	// Private members that support correlationID concept
	private static ThreadLocal<String> correlationID = new ThreadLocal<String>();

	/**
	 * Provide a log friendly name for a file system operation
	 */
	public enum ReasonForLoggingFileSystemOperation {
		FailedToDeleteFileFolder {
			@Override
			public String getLogFriendlyName() {
				return "Failed to delete a file or folder";
			}
		};

		public abstract String getLogFriendlyName();
	}

	/**
	 * 
	 * @param opDescription The operation description
	 * @param opLogReason The reason for logging the operation
	 * @param file The file related to the operation
	 * @param t Throwable - If we caught an error we can include the Java message in the log entry
	 */
	public static void Operation_FileSystem(String opDescription, ReasonForLoggingFileSystemOperation opLogReason,
			File file, Throwable... t) {
		StackTraceElement e = getLogMethodCallerDetails();
		StringBuilder builder = new StringBuilder();

		builder.append("Reason for log entry : " + opLogReason.getLogFriendlyName() + "\n");
		builder.append("Operation Description : " + opDescription + "\n");
		// Check if we were given a throwable instance for logging
		if ((t != null) && (t.length == 1)) {
			builder.append("Java Error Message : " + t[0].getMessage() + "\n");
		}
		if (file != null) {
			builder.append("Path : " + file.getAbsolutePath() + "\n");
		}
		ServerLogger.getLogger(getCallerClass(e)).log(Level.WARN, scrubLogEntry(builder));
	}

	public static void information(ReasonForLoggingInformation r, String information) {
		StackTraceElement e = getLogMethodCallerDetails();
		StringBuilder logEntry = new StringBuilder();

		logEntry.append(r.getReasonToLog() + "\n");
		logEntry.append(information);

		// Only called directly from a public method here, so getLogMethodCallerDetails finds the
		// right frame.
		ServerLogger.getLogger(getCallerClass(e)).log(Level.INFO, scrubLogEntry(logEntry));
	}

	public static void warning(ReasonForLoggingInformation r, String information) {
		StackTraceElement e = getLogMethodCallerDetails();
		StringBuilder logEntry = new StringBuilder();

		logEntry.append(r.getReasonToLog() + "\n");
		logEntry.append(information);

		ServerLogger.getLogger(getCallerClass(e)).log(Level.WARN, scrubLogEntry(logEntry));
	}

	/**
	 * This enum is intended to encapsulate all the reasons why we would log
	 * information about some event in the server.<br>
	 * <br>
	 * If you have a new reason for logging something then you need to add an ENUM
	 * value and an English description of why it is being logged
	 *
	 */
	public enum ReasonForLoggingInformation {
		/**
		 * Useful to identify the version of the software running to test against (Can
		 * we reproduce) or to check known issues in this version
		 */
		IdentifyApplicationVersion {
			@Override
			public String getReasonToLog() {
				return "Useful to identify the version of the software running to test against (Can we reproduce) or to check known issues in this version";
			}
		},

		/**
		 * Useful to give us an overview of the running environment of the software, such
		 * as what settings etc.
		 */
		StartupInformationDump {
			@Override
			public String getReasonToLog() {
				return "It is useful to know what the environment is that the software is running in etc. so that we can check if anything about the environment is causing strange behaviour";
			}
		},

		/**
		 * Useful to know that the database has been indexed
		 */
		MassIndexingDatabase {
			@Override
			public String getReasonToLog() {
				return "It is useful to know that the database has been indexed.  The GUI makes use of the indexes to render tables, lists and for searching for records.  If the GUI is blank when you are expecting information, something might be wrong with the indexes.";
			}
		},

		/**
		 * Useful to determine who it was, when they attempted a login (and how)
		 */
		UserLoginAttemp {
			@Override
			public String getReasonToLog() {
				return "";
			}
		},

		/**
		 * Useful to identify the firmware file used during an update
		 */
		IdentifyFirmwareFileUsedDuringUpdate {
			@Override
			public String getReasonToLog() {
				return "Useful to identify the location a firmware file used during an update.";
			}
		},

		/**
		 * Useful to know which file could not be found
		 */
		MissingFile {
			@Override
			public String getReasonToLog() {
				return "A file used by the application could not be found. It is useful to know what the file name is, where the file was expected and what might not work as a result.";
			}
		};

		public abstract String getReasonToLog();
	}

	public static LogMessageBuilder builder() {
		return new LogMessageBuilder();
	}

	/**
	 * Log an operation whereby we are trying to ensure that the user knows why the
	 * application failed to startup.
	 *
	 * @param t Log error message and callstack if exists.
	 *
	 */
	public static void failedApplicationStartup(Throwable t) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setThrowable(t);
		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason(
				"The application is about to exit because a fatal condition occured that could not be handled by the application");
		builder.setLogLevel(Level.FATAL);

		log(builder);
	}

	public static void apiOperation(String message) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setMessage(message);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason("Something happened during an API operation that we might want to come back to later and check.");
		builder.setLogLevel(Level.INFO);

		log(builder);
	}

	public static void apiOperationException(String message, Throwable t) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setMessage(message);
		builder.setThrowable(t);
		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason(
				"An error was caught at the API end-point.  This happens when something unexpected happened at the server, which could not be handled.");
		builder.setLogLevel(Level.ERROR);

		log(builder);
	}

	public static void apiLoginSuccess() {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setMessage("API login attempt was a success");
		builder.setReason("It is useful to know that someone has logged into the api.");
		builder.setLogLevel(Level.INFO);

		log(builder);
	}

	public static void apiLoginFailed() {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setMessage("API login attempt failed");
		builder.setReason("It is useful to know that a login failed so we can trace it.");
		builder.setLogLevel(Level.WARN);

		log(builder);
	}

	public static void apiAuthenticationFailed() {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setMessage("API request is not authenticated.");
		builder.setReason(
				"A request was made to the API, but the request was not authorized.  The access token could be expired or an invalid access token was provided.");
		builder.setLogLevel(Level.WARN);

		log(builder);
	}

	public static void apiEndPointException(Throwable t) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		// The builder is always new here, so the message always comes from the exception chain.
		if (builder.getMessage() == null) {
			Throwable cause = t.getCause();

			// Walks to the deepest cause. For t -> A -> B the message is B's. With no cause, t's
			// own message is used.
			while (cause != null && cause.getCause() != null) {
				cause = cause.getCause();
			}

			builder.setMessage(cause == null ? t.getMessage() : cause.getMessage());
		}

		builder.setThrowable(t);
		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason(
				"An error was caught at the API end-point.  This happens when something unexpected happened at the server, which could not be handled.");
		builder.setLogLevel(Level.ERROR);

		log(builder);
	}

	public static void apiConstraintViolation(ConstraintViolationException t) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setThrowable(t);
		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason(
				"The data being saved did not pass some checks. This happens when the API tries to save some data to the database with some invalid value.");
		builder.setLogLevel(Level.INFO);

		log(builder);
	}
	
	public static void codeTrace() {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		// Gives text like "com.example.Foo.bar:42" for the method that called codeTrace.
		builder.setMessage(e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber());
		builder.setReason("Trace the flow of the application through different methods.");
		builder.setLogLevel(Level.INFO);

		log(builder);
	}

	/**
	 * The stack frame is taken here, so the logged location is the line that called custom, not
	 * the later log() call.
	 */
	public static LogMessageBuilder custom(String reason) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason(reason);
		builder.setLogLevel(Level.INFO);

		return builder;
	}

	
	/**
	 * This builder gets no stack trace element, and log ignores a builder without one, so the
	 * caller must set one before logging.
	 */
	public static LogMessageBuilder custom(String message, String reason, Throwable t, Level logLevel) {
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setCorrelationId(L.getCorrelationID());
		builder.setReason(reason);
		builder.setMessage(message);
		builder.setThrowable(t);
		builder.setLogLevel(logLevel);

		return builder;
	}
	
	/**
	 * Nothing is logged when the stack trace element is null or the level is disabled. The check
	 * comes first, so no text is built for skipped entries.
	 */
	public static void log(LogMessageBuilder builder) {
		if ((builder.getStackTraceElement() != null)
				&& (ServerLogger.getLogger(getCallerClass(builder.getStackTraceElement())).isEnabledFor(builder.getLogLevel()))) {
			StringBuilder textThatGetsLogged = new StringBuilder();

			// Values are joined into strings, so a missing message or an unset correlation id
			// shows up as "null".
			textThatGetsLogged.append("Message        : " + builder.getMessage() + ".\n");
			textThatGetsLogged.append("Reason         : " + builder.getReason() + ".\n");
			textThatGetsLogged.append("Correlation-id : " + builder.getCorrelationId() + ".");

			appendJavaMessages(textThatGetsLogged, builder.getThrowable());
			// The throwable is also passed to Log4j, so an appender can print the stack trace
			// under the message text.
			ServerLogger.getLogger(getCallerClass(builder.getStackTraceElement())).log(builder.getLogLevel(), scrubLogEntry(textThatGetsLogged), builder.getThrowable());
		}
	}


	private static void appendJavaMessages(StringBuilder textThatGetsLogged, Throwable t) {
		if (t == null) {
			return;
		}

		textThatGetsLogged.append("\nJava error messages :\n");
		textThatGetsLogged.append("\t" + t.getMessage() + "\n");

		// The loop starts with the cause of t and then follows getCause to the end of the chain.
		for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
			textThatGetsLogged.append("\t" + cause.getMessage() + "\n");
		}

	}


	public static void operatingSystemCommand(String messagePrefix, String command, List<String> results) {
		StackTraceElement e = getLogMethodCallerDetails();
		LogMessageBuilder builder = new LogMessageBuilder();

		builder.setStackTraceElement(e);
		builder.setCorrelationId(L.getCorrelationID());
		builder.setMessage(
				messagePrefix + ".  Command line  [" + command + "].  Result [" + results.stream().collect(Collectors.joining(". ")) + "]");
		builder.setReason("See the command that was used and the result of that command");
		builder.setLogLevel(Level.INFO);

		log(builder);
	}


	/**
	 * Resolve the class named in the stack frame, falling back to L when it cannot be loaded.
	 */
	private static Class<?> getCallerClass(StackTraceElement e) {
		try {
			return Class.forName(e.getClassName());
		} catch (ClassNotFoundException ex) {
			return L.class;
		}
	}

	/**
	 * Given a string builder, return trimmed format.
	 */
	private static String scrubLogEntry(StringBuilder logEntry) {
		// Trims whitespace at both ends and adds a leading newline. For example "  Message : x.\n"
		// becomes "\nMessage : x.".
		return "\n" + logEntry.toString().trim();
	}

	/**
	 * By going back in the call stack we can determine the method that
	 * called the L (Log class) 'Reason for logging entry' methods
	 */
	private static StackTraceElement getLogMethodCallerDetails() {
		// Each time we enter the function:
		// [0] Thread.getStackTrace()
		// [1] getLogMethodCallerDetails()
		// [2] apiAuthenticationFailed()/crudOperation()
		// [3] application method like loginAPI/save
		StackTraceElement e = Thread.currentThread().getStackTrace()[3];

		return e;
	}

	public static String getCorrelationID() {
		// Returns null when this thread never set an id or it was cleared.
		return correlationID.get();
	}

	public static void setCorrelationID(String xCorrelationID) {
		correlationID.set(xCorrelationID);
	}

	public static void clearCorrelationID() {
		correlationID.set(null);
	}

}
