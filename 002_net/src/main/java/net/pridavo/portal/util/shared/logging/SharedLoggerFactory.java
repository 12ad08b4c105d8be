/*
 * Hands out SharedLogger instances that work both in GWT client code and on a JVM. In client code
 * it defers to SharedLoggerImpl's per-class cache. Elsewhere it builds an anonymous logger that
 * forwards each level to java.util.logging under the class name, appending the throwable's stack
 * frames as text. A factory keeps only the last logger it built and the class it was built for,
 * and getInstance shares one factory created on first use.
 */
package net.pridavo.portal.util.shared.logging;

import com.google.gwt.core.shared.GWT;

import java.util.Arrays;
import java.util.logging.Logger;

public class SharedLoggerFactory {

    private SharedLogger logger;

    private Class<?> loggerClass;

    private static SharedLoggerFactory factory;

    /**
     * Creates the shared factory on the first call and returns that same factory on every later
     * call.
     */
    public static SharedLoggerFactory getInstance(){
        if (factory == null) factory = new SharedLoggerFactory();
            return factory;
    }

    /**
     * Because the constructor is public, code can make its own factories, each with a one-entry
     * cache separate from the one reached through getInstance.
     */
    public SharedLoggerFactory(){}

    public SharedLogger getClientLogger(final Class<?> clazz){
        // GWT.isClient is true in GWT-compiled client code and false on a JVM, so the same call
        // picks a different logger on each side.
        if(GWT.isClient()){
            return SharedLoggerImpl.getLogger(clazz);
        }else{
            // Cached per factory: later calls for the same clazz get it back, and a call for
            // another clazz builds a new one for that class.
            if(logger == null || loggerClass != clazz){
                loggerClass = clazz;
                // The cache holds one entry, so requests for classes A, B, A build three loggers.
                // Levels map as warn to WARNING, info to FINER, debug to FINEST and error to
                // SEVERE, so info and debug text is logged below the INFO level.
                logger = new SharedLogger(){
                    @Override
                    public void warn(String message, Throwable throwable) {
                        // Only the throwable's stack frames are appended, not its message or cause.
                        Logger.getLogger(clazz.getName()).warning(message + getThrowableText(throwable));
                    }

                    @Override
                    public void warn(String message) {
                        Logger.getLogger(clazz.getName()).warning(message);
                    }

                    @Override
                    public void info(String message, Throwable throwable) {
                        Logger.getLogger(clazz.getName()).finer(message + getThrowableText(throwable));
                    }

                    @Override
                    public void info(String message) {
                        Logger.getLogger(clazz.getName()).finer(message);
                    }

                    @Override
                    public void error(String message, Throwable throwable) {
                        Logger.getLogger(clazz.getName()).severe(message  + getThrowableText(throwable));
                    }

                    @Override
                    public void error(String message) {
                        Logger.getLogger(clazz.getName()).severe(message);
                    }

                    @Override
                    public void debug(String message, Throwable throwable) {
                        Logger.getLogger(clazz.getName()).finest(message  + getThrowableText(throwable));
                    }

                    @Override
                    public void debug(String message) {
                        Logger.getLogger(clazz.getName()).finest(message);
                    }

                    // Gives a line-break prefix and then the frames in bracketed, comma-separated
                    // form, for example [A.run(A.java:5), B.main(B.java:9)].
                    public String getStackTrace(StackTraceElement[]  e){
                        return "\n\r" + Arrays.toString(e);
                    }

                    // A null throwable adds nothing, so the two-argument methods then log the
                    // message alone.
                    private String getThrowableText(Throwable t){
                        return t == null ? "" : getStackTrace(t.getStackTrace());
                    }
                };
            }
            return logger;
        }
    }
}
