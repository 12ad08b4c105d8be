/*
 * Gives each class on the GWT client one shared logger that writes through java.util.logging and,
 * when client logging is enabled, also sends records to the server through a remote handler.
 * getLogger caches instances in a static map keyed by class, so the handler is attached at most
 * once per class through it. Each public method checks its level first, then hands the message to
 * the private log method. log then calls the two- or three-argument Logger.log depending on
 * whether a throwable was given.
 */
package net.pridavo.portal.util.log;

import com.google.gwt.logging.client.LogConfiguration;
import com.google.gwt.logging.client.SimpleRemoteLogHandler;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * GwtLogger.java
 *
 *
 * This class provides a client-side logger that will send it logging information to the
 * server as well as the client.
 */
public class GwtLogger implements LogSink {


	private static final HashMap<Class<?>, GwtLogger> loggers = new HashMap<>();

	private Class<?> loggingClass;

	/**
	 * Synchronized together with findLogger, so the map is never scanned while an entry is being
	 * added.
	 */
	public static synchronized GwtLogger getLogger(Class clazz) {

		GwtLogger logger = loggers.get(clazz);

		if ( logger == null ) {

			logger = new GwtLogger();

			// With logging disabled the logger is still cached, but it gets no handler and no
			// loggingClass.
			if (LogConfiguration.loggingIsEnabled()) {
				Logger.getLogger(clazz.getName()).addHandler(new SimpleRemoteLogHandler());
				logger.setLoggingClass(clazz);
			}

			loggers.put(clazz,logger);
		}

		return logger;
	}

	/**
	 * Matches class names while ignoring case, by scanning every key; returns null when none
	 * matches.
	 */
	protected static synchronized GwtLogger findLogger(String className) {

		Set<Class<?>> keySet = loggers.keySet();

		for (Class<?> key : keySet) {
			if (key.getName().equalsIgnoreCase(className)) {
				return loggers.get(key);
			}
		}


		return null;
	}

	private GwtLogger() {

	}

	public void trace( String message ) {
		trace(message, null);
	}

	public void trace( String message, Throwable t) {

		if ( LogConfiguration.loggingIsEnabled(Level.FINE) ) {
			log(message, t, Level.FINE );
		}

	}

	public void debug(String message) {
		debug(message, null);
	}

	public void debug( String message, Throwable t) {

		// debug is recorded at INFO and trace at FINE, so the threshold must be FINE before trace
		// output appears.
		if ( LogConfiguration.loggingIsEnabled(Level.INFO) ) {
			log(message, t, Level.INFO );
		}

	}

	public void error(String message) {
		error(message, null);
	}

	public void error(String message, Throwable t) {

		if ( LogConfiguration.loggingIsEnabled(Level.SEVERE) ) {
			log(message, t, Level.SEVERE );
		}

	}


	private void log(String message, Throwable t, Level logLevel) {
		if (t == null) {
			Logger
					.getLogger(loggingClass.getName())
					.log(logLevel, message);
		} else {
			Logger
					.getLogger(loggingClass.getName())
					.log(logLevel, message, t);
		}
	}

	private void setLoggingClass(Class<?> loggingForClass) {
		this.loggingClass = loggingForClass;
	}

	@Override
	public void warn(String message) {
		warn(message, null);
	}

	@Override
	public void warn(String message, Throwable t) {
		if ( LogConfiguration.loggingIsEnabled(Level.WARNING) ) {
			log(message, t, Level.WARNING);
		}
	}


}
