package net.pridavo.portal.util.server.logger;

import org.apache.log4j.Level;

/**
 * Collects the parts of one log entry. L.log writes it only when a stack trace element has been
 * set.
 */
public class LogMessageBuilder {
	private StackTraceElement stackTraceElement;
	private Throwable throwable;

	private String reason;
	private String correlationId;
	private String message;
	private Level logLevel;

	public LogMessageBuilder() {
		// Some sensible defaults to ensure that each time someone creates a new
		// builder they get the default correlation-id taken as this is most
		// likely what they want - and extra info if they are lazy
		setCorrelationId(L.getCorrelationID());
		setLogLevel(Level.INFO);
		setReason("Something happened that we might want to come back to later and check.");
	}

	public String getReason() {
		return reason;
	}

	public LogMessageBuilder setReason(String reason) {
		this.reason = reason;
		return this;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public LogMessageBuilder setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public LogMessageBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public Level getLogLevel() {
		return logLevel;
	}

	public LogMessageBuilder setLogLevel(Level logLevel) {
		this.logLevel = logLevel;

		return this;
	}

	/**
	 * Writes nothing unless setStackTraceElement was called first.
	 */
	public void log() {
		L.log(this);
	}

	public StackTraceElement getStackTraceElement() {
		return stackTraceElement;
	}

	public LogMessageBuilder setStackTraceElement(StackTraceElement stackTraceElement) {
		this.stackTraceElement = stackTraceElement;
		return this;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public LogMessageBuilder setThrowable(Throwable throwable) {
		this.throwable = throwable;
		return this;
	}
}
