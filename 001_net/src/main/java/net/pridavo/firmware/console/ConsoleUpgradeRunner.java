/*
 * Runs a firmware upgrade from the console and reports it through the log. The constructor
 * registers the object with the shared UpgradeNotifier, so events raised while run works reach the
 * callbacks below. run scans for units, then prints the terminal list and the controller's tree of
 * children. It then hands the scan to FirmwareUpgrader with force set and ends the JVM: exit
 * status 0 after upgradeMain returns, 1 after any exception.
 */
package net.pridavo.firmware.console;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.pridavo.firmware.events.UpgradeListener;
import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.upgrade.FirmwareUpgrader;
import net.pridavo.firmware.upgrade2.TerminalDetail;
import net.pridavo.firmware.upgrade2.TerminalScanner;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class ConsoleUpgradeRunner implements Runnable,UpgradeListener {

	protected Logger logger = LoggerFactory.getLogger(getClass());
	private static boolean running = false;
			
	private ConsoleUpgradeRunner()
	{
		UpgradeNotifier.getInstance().addListener(this);
	}
	
	@Override
	public void run() {

		FirmwareUpgrader.initLocale(Locale.getDefault());
		TerminalScanner detectedUnits = new TerminalScanner();
		TerminalDetail controller = detectedUnits.getController();
		List<TerminalDetail> terminals = detectedUnits.getTerminalList();
		
		System.out.println("----------------------------------------------");
		for (TerminalDetail firmwareVersionDetail : terminals) 
		{
			System.out.println(firmwareVersionDetail);
		}
		System.out.println("----------------------------------------------");
		System.out.println("--------Controller---------");
		System.out.println(controller.getFixedAddress().padLeftHex(8));
		// Only three levels below the controller are printed, one tab per level; deeper
		// descendants are not shown.
		Set<TerminalDetail> children1 = controller.getChildren();
		for( TerminalDetail xx : children1 )
		{
			System.out.println("\t"+xx.toString());
			Set<TerminalDetail> children2 = xx.getChildren();
			for( TerminalDetail yy : children2 )
			{
				System.out.println("\t\t"+yy.toString());
				Set<TerminalDetail> children3 = yy.getChildren();
				for( TerminalDetail zz : children3 )
				{
					System.out.println("\t\t\t"+zz.toString());
				}
			}
		}
		
		
		// The same TerminalScanner instance that produced the printed lists is handed to the
		// upgrader.
		try {	
			boolean force = true;
			FirmwareUpgrader upgrade = new FirmwareUpgrader(detectedUnits);
			upgrade.upgradeMain(force);
		} catch (Exception e) 
		{
			logger.error(e, e);
			// System.exit stops the JVM here, so the exit(0) below is reached only when
			// upgradeMain returns normally.
			System.exit(1);
		}
		
		System.exit(0);
	}

	@Override
	public void onControllerSearch() {
		logger.info("Searching for controllers");
		
	}

	@Override
	public void onControllersFound(List<TerminalDetail> controllers) {
		logger.info("Found Controllers "+controllers.size());
		
	}

	@Override
	public void onTerminalSearch() {
		logger.info("Searching for terminals");
		
	}

	@Override
	public void onTerminalsFound(List<TerminalDetail> terminals) {
		logger.info("Found terminal "+terminals.size());
		
	}
	
	@Override
	public void onPortStatus(int portStatus, String address, int portNumber) {
		
		// Codes other than the three port constants leave the label as "?".
		String status ="?";
		if( portStatus == UpgradeListener.PORT_CLOSED )
			status = "Closed";
		if( portStatus == UpgradeListener.PORT_FAIL )
			status = "Fail";
		if( portStatus == UpgradeListener.PORT_OPEN )
			status = "Open";
				
		logger.info("portStatusUpdate "+status+" "+address+":"+portNumber);		
	}
	
	@Override
	public void onUpgradeStatus(int status, String message) {
		
		String strStatus ="?";
		if( status == UpgradeListener.STATUS_INFO )
			strStatus = "Info";
		if( status == UpgradeListener.STATUS_COMPLETE )
			strStatus = "Complete";
		if( status == UpgradeListener.STATUS_FAILED )
			strStatus = "Failed";
		
		logger.info(strStatus +" "+message);
	}
	
	@Override
	public void onProgress(int val) {
		// Only multiples of ten are logged: 30 and 0 are, 35 is not.
		if( val % 10 == 0 )
			logger.info("Progress : "+val);
	}
	
	@Override
	public void onDeviceProgress(TerminalDetail fvd, int val, int max) {
		logger.info("Progress : "+val+" "+max);
	}
	
	/**
	 * Nothing is logged when a device finishes.
	 */
	@Override
	public void onDeviceFinished(TerminalDetail fvd) {
	}
	
	
}
