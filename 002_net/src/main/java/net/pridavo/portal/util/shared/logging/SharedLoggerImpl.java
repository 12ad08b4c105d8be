/*
 * Implements client-side logging with one SharedLoggerImpl per requested class, kept in a static
 * map. getLogger builds an instance on the first request for a class. When GWT logging is enabled,
 * it also attaches a remote log handler to that class's java.util.logging logger and records the
 * class. Each level method checks that its level is enabled and then logs through
 * clientSideLogging. getLoggerInternalUseOnly finds an already cached instance by class name.
 */
package net.pridavo.portal.util.shared.logging;

import com.google.gwt.logging.client.LogConfiguration;
import com.google.gwt.logging.client.SimpleRemoteLogHandler;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SharedLoggerImpl implements SharedLogger {

    /**
     * Nothing here removes entries, so each class keeps one instance, and the handler is added to
     * its logger only once.
     */
    private static final HashMap<Class<?>, SharedLoggerImpl> loggerMap = new HashMap<>();
    private Class<?> loggingForClass;

    public static synchronized SharedLoggerImpl getLogger(final Class clazz){
        SharedLoggerImpl logger = loggerMap.get(clazz);
        if (logger == null) {
            logger = new SharedLoggerImpl();
            // The handler is added and the class recorded only when logging is enabled; otherwise
            // the instance is cached with loggingForClass left null.
            if (LogConfiguration.loggingIsEnabled()) {
                Logger.getLogger(clazz.getName()).addHandler(new SimpleRemoteLogHandler());
                logger.setLoggingForClass(clazz);
            }
            loggerMap.put(clazz, logger);
        }
        return logger;
    }

    protected static synchronized SharedLoggerImpl getLoggerInternalUseOnly(String clazz) {
        Set<Class<?>> keySet = loggerMap.keySet();
        for(Class<?> key : keySet){
            // Names are matched ignoring case; the first match in the map's iteration order is
            // returned, or null when nothing matches.
            if(key.getName().equalsIgnoreCase(clazz)){
                return loggerMap.get(key);
            }
        }
        return null;
    }

    private SharedLoggerImpl(){}

    @Override
    public void debug(String message) {
        debug(message, null);
    }

    @Override
    public void debug(String message, final Throwable throwable) {
        // debug is published at FINE, above the FINER and FINEST levels that the factory's JVM
        // logger uses.
        if (LogConfiguration.loggingIsEnabled(Level.FINE)) {
            clientSideLogging(message, throwable, Level.FINE);
        }
    }

    @Override
    public void info(String message) {
        info(message, null);
    }

    @Override
    public void info(String message, final Throwable throwable) {
        if (LogConfiguration.loggingIsEnabled(Level.INFO)) {
            clientSideLogging(message, throwable, Level.INFO);
        }
    }

    @Override
    public void error(String message) {
        error(message, null);
    }

    @Override
    public void error(String message, final Throwable throwable) {
        if (LogConfiguration.loggingIsEnabled(Level.SEVERE)) {
            clientSideLogging(message, throwable, Level.SEVERE);
        }
    }

    /**
     * With a throwable, the three-argument log call passes the Throwable object itself to handlers
     * instead of folding it into the message text.
     */
    private void clientSideLogging(String message, Throwable t, Level logLevel){
        if(t == null){
            Logger.getLogger(loggingForClass.getName()).log(logLevel, message);
        }else{
            Logger.getLogger(loggingForClass.getName()).log(logLevel, message, t);
        }
    }

    private void setLoggingForClass(Class<?> loggingForClass){
        this.loggingForClass = loggingForClass;
    }

    @Override
    public void warn(String message) {
        warn(message, null);
    }

    @Override
    public void warn(String message, final Throwable throwable) {
        if (LogConfiguration.loggingIsEnabled(Level.WARNING)) {
            clientSideLogging(message, throwable, Level.WARNING);
        }
    }


}
