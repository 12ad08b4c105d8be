package net.pridavo.portal.util.shared.logging;

import com.google.gwt.core.shared.GWT;

import java.util.Arrays;
import java.util.logging.Logger;

public class SharedLoggerFactory {

    private SharedLogger logger;

    private static SharedLoggerFactory factory;

    public static SharedLoggerFactory getInstance(){
        if (factory == null) factory = new SharedLoggerFactory();
            return factory;
    }

    public SharedLoggerFactory(){}

    public SharedLogger getClientLogger(final Class<?> clazz){
        // On a GWT client, SharedLoggerImpl keeps its own per-class instance.
        if(GWT.isClient()){
            return SharedLoggerImpl.getLogger(clazz);
        }else{
            // Built once per factory and cached: later calls get it back even for another clazz,
            // so its records go to the first class's logger.
            if(logger == null){
                logger = new SharedLogger(){
                    @Override
                    public void warn(String message, Throwable throwable) {
                        // throwable must not be null. Only its stack frames are appended, not its
                        // message or cause.
                        Logger.getLogger(clazz.getName()).warning(message + getStackTrace(throwable.getStackTrace()));
                    }

                    @Override
                    public void warn(String message) {
                        Logger.getLogger(clazz.getName()).warning(message);
                    }

                    @Override
                    public void info(String message, Throwable throwable) {
                        // info maps to FINER and debug to FINEST, below the INFO level
                        // java.util.logging uses by default, so both are dropped unless levels are
                        // lowered.
                        Logger.getLogger(clazz.getName()).finer(message + getStackTrace(throwable.getStackTrace()));
                    }

                    @Override
                    public void info(String message) {
                        Logger.getLogger(clazz.getName()).finer(message);
                    }

                    @Override
                    public void error(String message, Throwable throwable) {
                        Logger.getLogger(clazz.getName()).severe(message  + getStackTrace(throwable.getStackTrace()));
                    }

                    @Override
                    public void error(String message) {
                        Logger.getLogger(clazz.getName()).severe(message);
                    }

                    @Override
                    public void debug(String message, Throwable throwable) {
                        Logger.getLogger(clazz.getName()).finest(message  + getStackTrace(throwable.getStackTrace()));
                    }

                    @Override
                    public void debug(String message) {
                        Logger.getLogger(clazz.getName()).finest(message);
                    }

                    public String getStackTrace(StackTraceElement[]  e){
                        return "\n\r" + Arrays.toString(e);
                    }
                };
            }
            return logger;
        }
    }
}
