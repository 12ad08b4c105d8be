package net.pridavo.firmware.events;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pridavo.firmware.upgrade2.TerminalDetail;

public class UpgradeNotifier 
{

	static private List<UpgradeListener> listeners = new ArrayList<UpgradeListener>();
	static private UpgradeNotifier instance;
		
	private UpgradeNotifier() 
	{
	}
	
	static public UpgradeNotifier getInstance()
	{
		if( instance == null )
			instance = new UpgradeNotifier();
		return instance;
	}
	
	public void addListener(UpgradeListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(UpgradeListener listener)
	{
		listeners.remove(listener);
	}
	
	public synchronized void notifyPortStatus( final int port ,final String address,final int portNumber)
	{
		Runnable task = new Runnable() {
			@Override
			public void run() 
			{
				for( UpgradeListener listener : listeners )
						listener.onPortStatus(port,address,portNumber);
			}};
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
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
		
		SwingUtilities.invokeLater(task);
	}
	
}
