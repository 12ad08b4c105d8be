/*
 * Discovers the controller and the units behind it over UpgradeComms, all from the constructor.
 * findController resets the controller and sends start requests until a frame arrives, then
 * replaces that first reply with the full device info. If the controller address allows it,
 * loadTerminals discovers units and re-reads their device info where possible. It then drops units
 * whose fixed address starts with 17, pairs split halves, deduplicates them into a set, builds a
 * child tree under the controller and sorts a list by product ID. UpgradeNotifier hears about each
 * stage, and UpgradeComms.close runs once the constructor has scanned.
 */
package net.pridavo.firmware.upgrade2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pridavo.firmware.events.UpgradeNotifier;
import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.protocol.server.frame.ProtocolFrame;
import net.pridavo.portal.protocol.server.access.ImproxTable;
import net.pridavo.portal.util.hex.HexString;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class TerminalScanner {
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	private TerminalDetail controller = null;
	/**
	 * Deduplicated by equals, so a unit seen in several chains is stored once; terminalList is a
	 * sorted copy for display.
	 */
	private Set<TerminalDetail> terminals = new HashSet<TerminalDetail>();
	private List<TerminalDetail> terminalList = new ArrayList<TerminalDetail>();
	
	
	public TerminalScanner() {
		controller = findController();
		// Terminals are loaded only when a controller answered and part 2 of its address is not
		// FF.
		if(controller!=null && !controller.getAddress().getPart2().equals("FF")){
			terminals = loadTerminals();
		}
		UpgradeComms.close();
	}

	public TerminalDetail getController() {
		return controller;
	}

	public List<TerminalDetail> getTerminalList() {
		return terminalList;
	}
	
	private TerminalDetail findController() {
		TerminalDetail controller = null;
		try {
			if(UpgradeComms.getInstance() == null)
				return null;

			UpgradeNotifier.getInstance().notifyControllerSearch();

			// reset the controller
			UpgradeComms.getInstance().resetDevice(3000, 1, new SlaAddress("0000FF00"));
			// Up to three start requests are sent, each waiting 800 for a reply; the first frame
			// received ends the search.
			int retries = 0;
			ProtocolFrame tmp;
			
			while (retries < 3) {
				// Send a start....
				UpgradeComms.getInstance().sendStart();
				retries++;
				if ((tmp = UpgradeComms.getInstance().receiveFrame(800)) != null) {

					// The reply data holds the fixed address in characters 0 to 8, an address byte
					// in 8 to 10 that becomes the SLA 0101xx00, and the product ID in 10 to 12.
					HexString fixedAddress = new HexString(tmp.getData().substring(0, 8));
					int productID = Integer.parseInt(tmp.getData().substring(10, 12), 16);

					controller = new TerminalDetail(new SlaAddress("0101" + tmp.getData().substring(8, 10) + "00"), 0, 0, 0, 0,
							0, 0, fixedAddress, productID, "", "", "", 
							ProductNames.getProductName(productID, 1),
							false);
					
					if(controller == null || controller.getAddress().getPart2().compareTo("FF")==0)
						return controller;

					FirmwareVersion temp = UpgradeComms.getInstance().readDeviceInfo(3000, 1, controller.getAddress());
					if(temp!=null){
						// The depth-0 entry of the device info replaces the preliminary detail,
						// which carried only zero versions and empty text fields.
						controller = temp.getDetail(0);
					}else{
						return controller;
					}
					
					List<TerminalDetail> results = new ArrayList<TerminalDetail>();
					results.add(controller);
					
					UpgradeNotifier.getInstance().notifyControllersFound( results);
					// Product 177 below version 2.24 gets a longer timeout
					if (controller.getProductId() == 177
						&& controller.getAppVersion() < 2.24) {
						// The 20000 value goes to both the comms offset and the ImproxTable read
						// timeout; the else branch resets only the offset to 0 and leaves the
						// table timeout as it was.
						UpgradeComms.timeoutOffset = 20000;
						ImproxTable.setReadTimeout(20000);
						return controller;
					} else
						UpgradeComms.timeoutOffset = 0;
					return controller;
				}	
			}

		} catch (Exception err) {
			// Errors are logged, and whatever controller was built so far, possibly null, is
			// returned.
			logger.error(err, err);
		}

		return controller;
	}

	private Set<TerminalDetail> loadTerminals() {
		if(UpgradeComms.getInstance() == null)
			return null;
				
		UpgradeNotifier.getInstance().notifyTerminalSearch();
		// The controller address must have part 3 equal to 00 and part 2 other than FF; this check
		// sits outside the try, so the exception reaches the constructor.
		if (!(controller.getAddress().getPart3().compareTo("00") == 0
				&& controller.getAddress().getPart2().compareTo("FF") != 0)) {
			System.out.println(controller.toString());
			throw new IllegalArgumentException("getTerminals must have a valid controller SLA");
		}
		try {
			List<FirmwareVersion> fwv = UpgradeComms.getInstance().discoverUnits(40000, 1, controller.getAddress());
			
			List<FirmwareVersion> special = new ArrayList<FirmwareVersion>();
			
			if (fwv == null)
				return null;
			
			for (int i = 0; i < fwv.size(); i++) {
				// Units with special fixed addresses are collected here and removed after the
				// loop, so the indexes stay valid while iterating.
				if(isSpecialAddress( fwv.get(i).getDetail(0))){
					special.add( fwv.get(i) );
				}else{
					// Units that share an SLA with another entry are not re-read and keep their
					// discovery record; for the others, a null result or an exception also leaves
					// the discovery record in place.
					if(!hasDuplicateSla(i, fwv)){
						try{
							FirmwareVersion temp = fwv.get(i);
							
							// Get the current SLA of the device
							String sla = fwv.get(i).getAddress().toString();
							
							// If this is a device that can not be addressed, then ignore it
							if(sla.substring(6, 8).equals("FF")){
								logger.info("Cannot query device when it doesnt have LA");
							}else{
								temp = UpgradeComms.getInstance().readDeviceInfo(1000,2, fwv.get(i).getAddress());
							}
							
							if(temp != null)
								fwv.set(i,  temp);
						}catch(Exception ignored){}
					}
				}
			}
			
			for(FirmwareVersion fw : special){
				// FirmwareVersion does not override equals, so this removes exactly the objects
				// collected above.
				fwv.remove(fw);
			}
			
			storeTerminals(fwv);
			terminalList.clear();
			terminalList.addAll( terminals );		
			// Sorted by descending product ID, for example 195, 177, 40; Collections.sort is
			// stable, so equal IDs keep the set's iteration order.
			Collections.sort(terminalList, 
					new Comparator(){
				public int compareByProductId( TerminalDetail first, TerminalDetail second){
					Integer firstId = first.getProductId();
					Integer secondId = second.getProductId();
					return firstId>secondId?-1: (firstId.equals(secondId)?0:1);
				}
				@Override
				public int compare(Object first, Object second) {
					return compareByProductId((TerminalDetail)first, (TerminalDetail)second);
				}}
			);
			
			UpgradeNotifier.getInstance().notifyTerminalsFound(terminalList);
			
			return terminals;
		} catch (Exception err) {
			logger.error(err, err);
		}
		return null;
	}
	
	private void pairHalves( List<FirmwareVersion> unsorted ) {
		for (FirmwareVersion firmwareVersion : unsorted) {
			int maxDepth = firmwareVersion.getDepth();
			for (int i = 0; i < maxDepth; i++) {
				TerminalDetail detail = firmwareVersion.getDetail(i);
				// Only the first supported detail in each chain is handled; the break also matters
				// because insertDetail has just pushed that detail to depth i+1, so continuing
				// would meet it again.
				if (detail.isSupported()){
					TerminalDetail theOtherHalf = findOtherHalf( unsorted, detail );
					if( theOtherHalf == null )
						theOtherHalf = detail;
					// When the other half is supported, including when no other half was found and
					// the detail stands in for it, a synthetic unit with product ID 40 takes this
					// slot. It is named from the boot version, so boot 4 gives iTRT2 DC. It
					// carries the other half's application version and the fixed address of
					// whichever half sorts first by serial.
					if ( theOtherHalf.isSupported() ){
						TerminalDetail referenceUnit = ( (detail.compareBySerial( theOtherHalf ) < 0) ?  
								detail : theOtherHalf );
						int MDR_BOOT = 40;
						String productDescription = ProductNames.getProductName(MDR_BOOT, detail.getBootVersion());
						TerminalDetail base = new TerminalDetail( detail.getAddress(),  
								detail.getBootVersion(), 0, 
								theOtherHalf.getAppMajor(), theOtherHalf.getAppMinor(),
								0, 0,
								referenceUnit.getFixedAddress(), MDR_BOOT, 
								"","", detail.getSerialNumber(), 
								productDescription,
								detail.isCluster());
						firmwareVersion.insertDetail(base, i);
					}else{
						firmwareVersion.insertDetail(theOtherHalf, i);
					}
					// The half then reports its remote version as its application version.
					detail.promoteRemoteVersion();
					break;
				}
			}
		}
	}
	
	private TerminalDetail findOtherHalf(List<FirmwareVersion> unsorted, TerminalDetail thisHalf) {
		for (FirmwareVersion firmwareVersion : unsorted) {
			int maxDepth = firmwareVersion.getDepth();
			for (int i = 0; i < maxDepth; i++) {
				TerminalDetail detail = firmwareVersion.getDetail(i);
				// A match needs the same serial number but a different fixed address or product
				// ID; the first match in list order is returned, or null when there is none.
				if ( detail.getSerialNumber().equals( thisHalf.getSerialNumber() ) 
				  && !detail.equals(thisHalf) ) {
					return detail;
				}
			}
		}
		return null;
	}

	private void storeTerminals(List<FirmwareVersion> unsorted) {
		pairHalves( unsorted );
		for (FirmwareVersion firmwareVersion : unsorted) {
			int maxDepth = firmwareVersion.getDepth();
			for (int i = 0; i < maxDepth; i++) {
				TerminalDetail detail = firmwareVersion.getDetail(i);
				TerminalDetail storedDetail = deduplicate( detail );
				// deduplicate returns null only for special addresses, and then the rest of this
				// chain is left unattached.
				if (storedDetail == null)
					break;
				// Depth 0 hangs under the controller, and each deeper entry goes under the stored
				// instance of the entry one depth above, which cannot be null here because that
				// entry was stored in the previous step.
				if (i == 0) {
					controller.addChild(storedDetail);
				} else {
					TerminalDetail parent = firmwareVersion.getDetail(i-1);
					TerminalDetail storedParent = deduplicate( parent );
					storedParent.addChild(storedDetail);
				}
			}
		}
	}
	
	
	
	/**
	 * Returns the instance already in the set when an equal one exists, so children attach to a
	 * single shared object.
	 */
	private TerminalDetail deduplicate( TerminalDetail val ){
		if(!isSpecialAddress(val)&&!terminals.contains(val)){
			terminals.add(val);
			return val;
		}else{
			for(TerminalDetail stored:terminals){
				if(stored.equals(val)){
					return stored;
				}
			}	
			return null;
		}
	}
	
	
	private boolean hasDuplicateSla(int index, List<FirmwareVersion> terminals){
		// Compares SLA strings, ignoring case, against every other entry, so both members of a
		// clashing pair report true.
		String baseSLA = terminals.get(index).getAddress().toString();
		for(int i = 0; i < terminals.size(); i++){
			if (index != i) {
				SlaAddress SLA = terminals.get(i).getAddress();
				if (SLA.toString().compareToIgnoreCase(baseSLA) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Returns true if the fixed address of the device starts with 17; such devices
	 * are left out of the terminal scan.
	 * @param terminal
	 * @return boolean
	 */
	private boolean isSpecialAddress(TerminalDetail terminal) {
		String sla = "17";
		if (terminal
				.getFixedAddress()
				.toString()
				.substring(0, sla.length())
				.compareToIgnoreCase(sla) == 0) {
			return true;
		}
		return false;
	}

}
