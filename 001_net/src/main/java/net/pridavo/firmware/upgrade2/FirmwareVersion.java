/*
 * Splits a hex string of device-info records into TerminalDetail entries keyed by depth, parsing
 * each 126-character record in turn. Depth counts down from the first record, so the last record
 * is depth 0; when there are several records, that last one is built as a cluster and set as
 * parent of all the others. insertDetail shifts entries to open a depth, and getAddress reads the
 * entry with the highest depth, which is the first record in the data.
 */
package net.pridavo.firmware.upgrade2;

import java.util.Hashtable;

import net.pridavo.firmware.utility.SlaAddress;
import net.pridavo.portal.util.server.logging.LoggerFactory;

import org.apache.log4j.Logger;

public class FirmwareVersion{

	protected Logger logger = LoggerFactory.getLogger(getClass());
	private Hashtable<Integer, TerminalDetail> details = new Hashtable<Integer, TerminalDetail>(); 
	
	public FirmwareVersion( String data, boolean isInupgradeMode, SlaAddress destinationAddress) throws Exception{
		if (data == null || data.length() < 122) {
			throw new IllegalArgumentException("Invalid data for firmware version details " + data);
		}
		// Short payloads are padded to whole records: 124 characters gain FF and 122 gain FFFF,
		// both reaching 126, while 246 gains 00FF00 to reach 252, two records.
		if (data.length() == 124) {
			data += "FF";
		}
		if (data.length() == 122) {
			data += "FFFF";
		}
		
		if (data.length() == 246) {
			data += "00FF00";
		}
		final int SET_LENGTH = 126;
		
		// After padding, anything that is not a multiple of 126 is rejected, such as 130
		// characters.
		if (data.length() % SET_LENGTH > 0) {
			throw new IllegalArgumentException("Invalid data for firmware version details " + data);
		}
		
		
		// a depth of 1 means that there are no clusters
		int numberOfLevels = data.length() / SET_LENGTH;
		
		
		
		int sector = 0;
		// Now read each level
		for (int i = 0; i < data.length(); i += SET_LENGTH) {
			sector++;
			// With three records the first gets depth 2, the second depth 1 and the last depth 0.
			int depth = numberOfLevels - sector;

			String temp = data.substring(i, i + SET_LENGTH);

			TerminalDetail detail = null;
			
			if (numberOfLevels > 1 && (i + SET_LENGTH) == data.length()) {
				
				detail = new TerminalDetail(temp, isInupgradeMode, destinationAddress, true);
			} else {
				detail = new TerminalDetail(temp, isInupgradeMode, destinationAddress, false);
			}
			details.put(depth, detail);
		}
		
		// Establish the relationships BETWEEN THE CLUSTER AND THE CHAIN
		if(getDepth() > 1){
			TerminalDetail cluster = details.get(0);
			for(int i = 1; i < getDepth(); i++ ){
				details.get(i).setParent(cluster);
			}
		}
	}
	
	public void insertDetail(TerminalDetail detail, int atWhatDepth){
		// Moves each entry from the top depth down to atWhatDepth up by one, highest first so none
		// is overwritten; with depths 0 and 1, inserting at 0 moves 1 to 2 and 0 to 1, then stores
		// the new entry at 0.
		for(int i = this.getDepth()-1; i>=atWhatDepth; i--){
			TerminalDetail temp = details.get(i);
			details.put(i+1, temp);
			details.remove(i);
		}
		details.put(atWhatDepth, detail);
	}
	
	public TerminalDetail getDetail(int depth){
		return details.get(depth);
	}
	
	public int getDepth(){
		return details.size();
	}
	
	public FirmwareVersion( TerminalDetail readerFirmwareVersionDetail, boolean isInUpgradeMode){
		details.put(0, readerFirmwareVersionDetail);
	}
	
	public SlaAddress getAddress(){
		return getDetail( details.size()- 1 ).getAddress();
	}
}
