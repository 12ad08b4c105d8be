/*
 * Declares debug, info, error and warn logging, each in a message-only form and a
 * message-with-throwable form.
 */
package net.pridavo.portal.util.shared.logging;

public interface SharedLogger {

    void debug(String message);

    void debug(String message, final Throwable throwable);

    void info(String message);

    void info(String message, final Throwable throwable);

    void error(String string);

    void error(String message, final Throwable throwable);

    void warn(String string);

    void warn(String message, final Throwable throwable);

}
