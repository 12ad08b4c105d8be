/*
 * Describes the licence tier above OSLP955 as a fixed table of numbered limits plus its licence
 * codes and descriptions, all answered from literals with no state kept between calls. Compared
 * with OSLP955, ids 5, 6, 12 and 13 are raised, and the second value of ids 7 and 8 rises from
 * 100000 to 250000. Every other entry is the same. getNextTierUp continues the chain to OSLP965.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP960 extends BaseWsLimits {
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		
		// A fresh map is returned on each call, so changes a caller makes to it stay with that
		// caller. Its iteration order does not follow the put order.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		// limit type id -> limit values for this tier
		limitsApplied.put( 1, new WsLimit( 250, 250) );
		limitsApplied.put( 2, new WsLimit( 250000, 250000) );
		limitsApplied.put( 3, new WsLimit( 250000, 250000) );
		limitsApplied.put( 4, new WsLimit( 125000, 125000) );
		limitsApplied.put( 5, new WsLimit( 750, 750) );
		limitsApplied.put( 6, new WsLimit( 2500, 2500) );
		limitsApplied.put( 29, new WsLimit( -999, -999) );
		limitsApplied.put( 30, new WsLimit( 30, 30) );
		// Only the second argument differs between the two values here. For ids 7 and 8 this tier
		// gives 10000 and 250000.
		limitsApplied.put( 7, new WsLimit( 10000, 250000) );
		limitsApplied.put( 8, new WsLimit( 10000, 250000) );
		limitsApplied.put( 9, new WsLimit( 10000, 10000) );
		limitsApplied.put( 10, new WsLimit( 200, 200) );
		limitsApplied.put( 11, new WsLimit( 64, 64) );
		limitsApplied.put( 12, new WsLimit( 2500, 2500) );
		limitsApplied.put( 13, new WsLimit( 2500, 2500) );
		limitsApplied.put( 14, new WsLimit( 500, 500) );
		limitsApplied.put( 15, new WsLimit( 60, 60) );
		
		limitsApplied.put( 16, new WsLimit( 128, 128) );
		limitsApplied.put( 17, new WsLimit( 250, 250) );
		limitsApplied.put( 18, new WsLimit( 50, 50) );
		limitsApplied.put( 31, new WsLimit( 50, 50) );
		limitsApplied.put( 19, new WsLimit( 25, 25) );
		limitsApplied.put( 20, new WsLimit( 25, 100) );
		limitsApplied.put( 32, new WsLimit( 10, 10) );
		limitsApplied.put( 33, new WsLimit( 100, 100) );
		limitsApplied.put( 34, new WsLimit( 13, 13) );
				
		return limitsApplied;
	}
	
	@Override
	public boolean hasExpiryReasonsBuiltIn() {
		return true;
	}
	
	@Override
	public boolean hasAPIBuiltIn() {
		return true;
	}

	/**
	 * Type 2 returns two codes, and getLicenseDesc resolves each of them. Other unlisted types
	 * return null. The fixed-size lists reject add and remove.
	 */
	@Override
	public List<String> getLicenseCodes(int licenseType) {
		if(licenseType == 1)
			return Arrays.asList( new String[] {"SLP960"} );
		else if(licenseType == 3)
			return Arrays.asList( new String[] {"SLPU960"} );
		else if(licenseType == 2)
			return Arrays.asList( new String[] {"APU960", "APU961"} );
		else
			return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// The comparisons ignore case. A null, empty or unmatched code returns null rather than
		// throwing, so callers must handle a missing description.
		if(licenseCode == null || licenseCode.isEmpty()) {
			return null;
		} else if(licenseCode.equalsIgnoreCase("SLP960")) {
			return "V5.x Software License \u2013 2,500 doors";
		} else if(licenseCode.equalsIgnoreCase("SLPU960")) {
			return "Upgrade SLP955 to SLP960";
		} else if(licenseCode.equalsIgnoreCase("APU960")) {
			return "Upgrade SLP913 to SLP960";
		} else if(licenseCode.equalsIgnoreCase("APU961")) {
			return "Upgrade SLP900 to SLP960";
		}
		
		return null;
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		return new OSLP965();
	}

	/**
	 * Returns a new instance built by the constructor, not a field-by-field copy.
	 */
	@Override
	public BaseWsLimits clone() {
		return new OSLP960();
	}
	
}
