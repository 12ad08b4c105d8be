/*
 * Describes one licence tier as a fixed table of numbered limits together with the licence codes
 * and descriptions that belong to it. Every method answers from literals and keeps no state
 * between calls. getLimitsApplied supplies the table, getLicenseCodes and getLicenseDesc map
 * between the tier and its code strings, and getNextTierUp links this tier to OSLP960 so callers
 * can step upward through the tiers.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP955 extends BaseWsLimits {
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		
		// A new HashMap is built on every call, so a caller that edits the returned map does not
		// change later results. Iteration order follows hashing, not the order of the put calls.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		// limit type id -> limit values for this tier
		limitsApplied.put( 1, new WsLimit( 250, 250) );
		limitsApplied.put( 2, new WsLimit( 250000, 250000) );
		limitsApplied.put( 3, new WsLimit( 250000, 250000) );
		limitsApplied.put( 4, new WsLimit( 125000, 125000) );
		limitsApplied.put( 5, new WsLimit( 500, 500) );
		limitsApplied.put( 6, new WsLimit( 2000, 2000) );
		// Ids 1 to 20 and 29 to 34 give 26 entries; putting an id twice would silently replace the
		// earlier value.
		limitsApplied.put( 29, new WsLimit( -999, -999) );
		limitsApplied.put( 30, new WsLimit( 30, 30) );
		limitsApplied.put( 7, new WsLimit( 10000, 100000) );
		limitsApplied.put( 8, new WsLimit( 10000, 100000) );
		limitsApplied.put( 9, new WsLimit( 10000, 10000) );
		limitsApplied.put( 10, new WsLimit( 200, 200) );
		limitsApplied.put( 11, new WsLimit( 64, 64) );
		limitsApplied.put( 12, new WsLimit( 2000, 2000) );
		limitsApplied.put( 13, new WsLimit( 2000, 2000) );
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
	 * Any type other than 1, 2 or 3 returns null, so callers must check before iterating. Lists
	 * from Arrays.asList are fixed-size, so add or remove throws UnsupportedOperationException.
	 */
	@Override
	public List<String> getLicenseCodes(int licenseType) {
		if(licenseType == 1)
			return Arrays.asList( new String[] {"SLP955"} );
		else if(licenseType == 3)
			return Arrays.asList( new String[] {"SLPU955"} );
		else if(licenseType == 2)
			return Arrays.asList( new String[] {"APU956"} );
		else
			return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Matching ignores case, so "slp955" returns the same text as "SLP955". Null, empty or
		// unknown codes all return null.
		if(licenseCode == null || licenseCode.isEmpty()) {
			return null;
		} else if(licenseCode.equalsIgnoreCase("SLP955")) {
			return "V5.x Software License \u2013 2,000 doors";
		} else if(licenseCode.equalsIgnoreCase("SLPU955")) {
			return "Upgrade SLP950 to SLP955";
		} else if(licenseCode.equalsIgnoreCase("APU956")) {
			return "Upgrade SLP900 to SLP955";
		}
		
		return null;
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		return new OSLP960();
	}

	/**
	 * Builds a fresh instance through the constructor instead of copying this object.
	 */
	@Override
	public BaseWsLimits clone() {
		return new OSLP955();
	}
	
}
