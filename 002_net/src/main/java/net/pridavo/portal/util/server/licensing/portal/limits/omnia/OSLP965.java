/*
 * Describes the licence tier above OSLP960 as a fixed table of numbered limits plus its licence
 * codes and descriptions, all taken from literals. Compared with OSLP960, ids 2, 3 and 4 double,
 * id 5 goes from 750 to 1000, and ids 6, 12 and 13 go from 2500 to 5000. The second value of ids 7
 * and 8 goes from 250000 to 500000. getNextTierUp links onward to OSLP970.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP965 extends BaseWsLimits {
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		
		// A new map is built per call, so callers can edit the result without affecting other
		// callers. The map does not keep insertion order.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		// limit type id -> limit values for this tier
		limitsApplied.put( 1, new WsLimit( 250, 250) );
		limitsApplied.put( 2, new WsLimit( 500000, 500000) );
		limitsApplied.put( 3, new WsLimit( 500000, 500000) );
		limitsApplied.put( 4, new WsLimit( 250000, 250000) );
		limitsApplied.put( 5, new WsLimit( 1000, 1000) );
		limitsApplied.put( 6, new WsLimit( 5000, 5000) );
		limitsApplied.put( 29, new WsLimit( -999, -999) );
		limitsApplied.put( 30, new WsLimit( 30, 30) );
		// The first value stays at 10000 in every tier, while the second grows with the tier.
		limitsApplied.put( 7, new WsLimit( 10000, 500000) );
		limitsApplied.put( 8, new WsLimit( 10000, 500000) );
		limitsApplied.put( 9, new WsLimit( 10000, 10000) );
		limitsApplied.put( 10, new WsLimit( 200, 200) );
		limitsApplied.put( 11, new WsLimit( 64, 64) );
		limitsApplied.put( 12, new WsLimit( 5000, 5000) );
		limitsApplied.put( 13, new WsLimit( 5000, 5000) );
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
	 * Type 2 maps to two codes, and each has its own description below. Types outside 1 to 3
	 * return null. The lists are fixed-size.
	 */
	@Override
	public List<String> getLicenseCodes(int licenseType) {
		if(licenseType == 1)
			return Arrays.asList( new String[] {"SLP965"} );
		else if(licenseType == 3)
			return Arrays.asList( new String[] {"SLPU965"} );
		else if(licenseType == 2)
			return Arrays.asList( new String[] {"APU965", "APU966"} );
		else
			return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// equalsIgnoreCase accepts any letter case. Null, empty and unrecognised codes fall
		// through to null.
		if(licenseCode == null || licenseCode.isEmpty()) {
			return null;
		} else if(licenseCode.equalsIgnoreCase("SLP965")) {
			return "V5.x Software License \u2013 5,000 doors";
		} else if(licenseCode.equalsIgnoreCase("SLPU965")) {
			return "Upgrade SLP960 to SLP965";
		} else if(licenseCode.equalsIgnoreCase("APU965")) {
			return "Upgrade SLP914 to SLP965";
		} else if(licenseCode.equalsIgnoreCase("APU966")) {
			return "Upgrade SLP900 to SLP965";
		}
		
		return null;
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		return new OSLP970();
	}

	/**
	 * Creates a new instance through the constructor rather than copying this one.
	 */
	@Override
	public BaseWsLimits clone() {
		return new OSLP965();
	}
	
}
