/*
 * Fans each upgrade event out to every registered listener. Each notify method wraps a loop over
 * the listener list in a Runnable and passes it to dispatch. dispatch runs it on the Swing event
 * dispatch thread and blocks the caller until the loop ends. The listener list is static, so it is
 * shared however the class is reached, and only notifyPortStatus is synchronized.
 */
package net.pridavo.firmware.events;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import net.pridavo.firmware.upgrade2.TerminalDetail;

public class UpgradeNotifier 
{

	/**
	 * Copy-on-write: each loop walks a snapshot taken when it starts, so a listener added or
	 * removed during delivery affects only later events.
	 */
	static private List<UpgradeListener> listeners = new CopyOnWriteArrayList<UpgradeListener>();
	static private UpgradeNotifier instance;
		
	private UpgradeNotifier() 
	{
	}
	
	static public UpgradeNotifier getInstance()
	{
		// The instance holds no state of its own; the listeners live in the static list.
		if( instance == null )
			instance = new UpgradeNotifier();
		return instance;
	}
	
	/**
	 * Runs the task on the event dispatch thread and waits for it, so the listeners registered now
	 * get the event before the notifying thread goes on (and perhaps removes them).
	 */
	static private void dispatch(Runnable task)
	{
		// invokeAndWait throws an Error when called on the event dispatch thread itself, so the
		// task runs inline there.
		if( SwingUtilities.isEventDispatchThread() )
		{
			task.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch( InterruptedException e )
		{
			// Restores the interrupt flag for the caller; the queued event may still be delivered
			// after this method has returned.
			Thread.currentThread().interrupt();
		}
		catch( InvocationTargetException e )
		{
			// A listener that throws ends its loop, so listeners after it miss that event; the
			// cause is printed and the notify call returns normally.
			e.getCause().printStackTrace();
		}
	}
	
	public void addListener(UpgradeListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(UpgradeListener listener)
	{
		listeners.remove(listener);
	}
	
	public synchronized void notifyPortStatus( final int portStatus ,final String address,final int portNumber)
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onPortStatus(portStatus,address,portNumber);
			}};
		
		dispatch(task);
	}
	
	public void notifyControllerSearch()
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onControllerSearch();
			}};
		
		dispatch(task);
	}
	
	public void notifyControllersFound( final List<TerminalDetail> controllers)
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onControllersFound(controllers);
			}};
		
		dispatch(task);
	}
	
	public void notifyTerminalSearch()
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onTerminalSearch();
			}};
		
		dispatch(task);
	}
	
	public void notifyTerminalsFound(final List<TerminalDetail> sortedTerminals)
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onTerminalsFound(sortedTerminals);
			}};
		
		dispatch(task);
	}
	
	public void notifyUpgradeStatus(final int status,final String message)
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onUpgradeStatus(status,message);
			}};
		
		dispatch(task);
	}
	
	public void notifyProgress(final int val)
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onProgress(val);
			}};
		
		dispatch(task);
	}
	
	public void notifyDeviceProgress(final TerminalDetail fvd , final int val,final int max )
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onDeviceProgress(fvd,val,max);
			}};
		
		dispatch(task);
	}
	
	public void notifyDeviceFinished(final TerminalDetail fvd )
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onDeviceFinished(fvd);
			}};
		
		dispatch(task);
	}
	
}
