/*
 * Mutable holder for one log entry's fields, with setters that return this for chaining. The
 * constructor presets the current thread's correlation id, the INFO level and a generic reason.
 * log() hands the builder to EventLogger.logEntry, which writes nothing unless a caller location
 * has been set.
 */
package net.pridavo.portal.util.server.logging;

import org.apache.log4j.Level;

public class LogEntryBuilder {

    private StackTraceElement callerLocation;
    private Throwable throwable;
    private String reason;
    private String message;
    private String correlationId;
    private Level logLevel;

    /**
     * The correlation id is read once here. An id set on the thread afterwards is picked up only
     * through an explicit setCorrelationId call.
     */
    public LogEntryBuilder() {

        setCorrelationId(EventLogger.getCorrelationId());
        setLogLevel(Level.INFO);
        setReason("Something happened that we might want to come back to later and check.");
    }

    public String getReason() {
        return reason;
    }

    public LogEntryBuilder setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public LogEntryBuilder setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public LogEntryBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public Level getLogLevel() {
        return logLevel;
    }

    public LogEntryBuilder setLogLevel(Level logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * The caller location must be set first; otherwise this call logs nothing.
     */
    public void log() {
        EventLogger.logEntry(this);
    }

    public StackTraceElement getCallerLocation() {
        return callerLocation;
    }

    public LogEntryBuilder setCallerLocation(StackTraceElement stackTraceElement) {
        this.callerLocation = stackTraceElement;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public LogEntryBuilder setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

}
