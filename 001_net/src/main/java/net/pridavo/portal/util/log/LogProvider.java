package net.pridavo.portal.util.log;

import com.google.gwt.core.shared.GWT;

import java.util.Arrays;
import java.util.logging.Logger;

/**
 * LogProvider.java
 *
 *
 *This class will get a logger instance for the current side(server/client) given the class.
 *
 */
public class LogProvider {
	
	/**
	 * Created lazily by getInstance, with no synchronization.
	 */
	private static LogProvider instance = null;


	/**
	 * Get the instance of the provider.
	 * @return An instance of the log provider.
	 */
	public static LogProvider getInstance() {
		if (instance == null) {
			instance = new LogProvider();
		}
		return instance;
	}


	private LogSink fallbackLogger;
	private Class<?> fallbackClass;
	/**
	 * Provide a logger for the current side.
	 * @param clazz - The logging class instance
	 * @return An instance of the logger given the log type.
	 */
	public LogSink getLogger( final Class<?> clazz ) {
		// On the client each class gets its own GWT logger; otherwise a java.util.logging sink is
		// returned.
		if ( GWT.isClient() ) {
			return GwtLogger.getLogger(clazz);
		} else {
			// The sink is built once per class and then returned for later calls with that class.
			if (fallbackLogger == null || fallbackClass != clazz) {
				fallbackClass = clazz;
				fallbackLogger = new LogSink() {

					@Override
					public void warn(String message, Throwable throwable) {
						Logger.getLogger(clazz.getName()).warning(message + formatThrowable(throwable));

					}

					@Override
					public void warn(String message) {
						Logger.getLogger(clazz.getName()).warning(message);
					}

					@Override
					public void debug(String message, Throwable throwable) {
						// debug maps to FINER and trace to FINEST, both below the default INFO
						// threshold of java.util.logging.
						Logger.getLogger(clazz.getName()).finer(message + formatThrowable(throwable));
					}

					@Override
					public void debug(String message) {
						Logger.getLogger(clazz.getName()).finer(message);
					}

					@Override
					public void error(String message, Throwable throwable) {
						Logger.getLogger(clazz.getName()).severe(message + formatThrowable(throwable));
					}

					@Override
					public void error(String message) {
						Logger.getLogger(clazz.getName()).severe(message);
					}

					@Override
					public void trace(String message, Throwable throwable) {
						Logger.getLogger(clazz.getName()).finest(message + formatThrowable(throwable));
					}

					@Override
					public void trace(String message) {
						Logger.getLogger(clazz.getName()).finest(message);
					}

					// Only the stack frames are appended, not the throwable's message; the
					// separator is a newline followed by a carriage return.
					public String formatStackTrace(StackTraceElement[] e) {
						return "\n\r" + Arrays.toString(e);
					}

					private String formatThrowable(Throwable t) {
						return t == null ? "" : formatStackTrace(t.getStackTrace());
					}

				};
			}
			return fallbackLogger;
		}
	}
	
}
