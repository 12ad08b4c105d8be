package net.pridavo.portal.util.log;

/**
 * LogSink.java
 * 
 * Implemented to provide a logging interface for server and client.
 */
public interface LogSink {

	/**
	 * Each level has a plain form and a form that also records a throwable.
	 */
	public void trace(String message);
	
	public void trace(String message, Throwable e);
	
	public void debug(String message);
	
	public void debug(String message, Throwable e);
	
	public void error(String message);
	
	public void error(String message, Throwable e);
	
	public void warn(String message);
	
	public void warn(String message, Throwable e);
	
}
