/*
 * Callbacks an upgrade raises: port changes, controller and terminal searches, status messages,
 * and overall and per-device progress.
 */
package net.pridavo.firmware.events;

import java.util.List;

import net.pridavo.firmware.upgrade2.TerminalDetail;

public interface UpgradeListener 
{
	final static int PORT_OPEN=1;
	final static int PORT_CLOSED=2;
	final static int PORT_FAIL=3;
	
	/**
	 * Status codes reuse the values 1 to 3 of the port codes, so a code only has meaning with the
	 * callback it arrives in.
	 */
	final static int STATUS_INFO=1;
	final static int STATUS_COMPLETE=2;
	final static int STATUS_FAILED=3;
	public final static String REVISION = "17";
	
	public void onPortStatus(int portStatus,String address,int port);
	public void onControllerSearch();
	public void onControllersFound(List<TerminalDetail> fvds);
	public void onTerminalSearch();
	public void onTerminalsFound(List<TerminalDetail> fvds);
	public void onUpgradeStatus(int status,String message);
	
	public void onProgress(int val);
	public void onDeviceProgress(TerminalDetail fvd,int val,int max);
	public void onDeviceFinished(TerminalDetail fvd);
	
}
