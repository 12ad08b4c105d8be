/*
 * Describes the top licence tier as a fixed table of numbered limits plus its licence codes and
 * descriptions, all taken from literals. Compared with OSLP965, ids 2 and 3 rise to 1000000, id 4
 * to 500000, and ids 6, 12 and 13 to 10000. The second value of ids 7 and 8 rises to 1000000,
 * while id 5 stays at 1000. getNextTierUp ends the chain that starts at OSLP955.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP970 extends BaseWsLimits {
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		
		// A fresh map on each call keeps callers' edits separate. Iteration order is not the order
		// of the puts.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		// limit type id -> limit values for this tier
		limitsApplied.put( 1, new WsLimit( 250, 250) );
		limitsApplied.put( 2, new WsLimit( 1000000, 1000000) );
		limitsApplied.put( 3, new WsLimit( 1000000, 1000000) );
		limitsApplied.put( 4, new WsLimit( 500000, 500000) );
		// Unchanged from OSLP965, unlike the neighbouring entries that grow.
		limitsApplied.put( 5, new WsLimit( 1000, 1000) );
		limitsApplied.put( 6, new WsLimit( 10000, 10000) );
		limitsApplied.put( 29, new WsLimit( -999, -999) );
		limitsApplied.put( 30, new WsLimit( 30, 30) );
		limitsApplied.put( 7, new WsLimit( 10000, 1000000) );
		limitsApplied.put( 8, new WsLimit( 10000, 1000000) );
		limitsApplied.put( 9, new WsLimit( 10000, 10000) );
		limitsApplied.put( 10, new WsLimit( 200, 200) );
		limitsApplied.put( 11, new WsLimit( 64, 64) );
		limitsApplied.put( 12, new WsLimit( 10000, 10000) );
		limitsApplied.put( 13, new WsLimit( 10000, 10000) );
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
	 * Unlike the two tiers below, type 2 gives a single code here. Other unlisted types return
	 * null, and the returned list cannot grow or shrink.
	 */
	@Override
	public List<String> getLicenseCodes(int licenseType) {
		if(licenseType == 1)
			return Arrays.asList( new String[] {"SLP970"} );
		else if(licenseType == 3)
			return Arrays.asList( new String[] {"SLPU970"} );
		else if(licenseType == 2)
			return Arrays.asList( new String[] {"APU970"} );
		else
			return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Case is ignored when matching. A null, empty or unknown code returns null.
		if(licenseCode == null || licenseCode.isEmpty()) {
			return null;
		} else if(licenseCode.equalsIgnoreCase("SLP970")) {
			return "V5.x Software License \u2013 10,000 doors";
		} else if(licenseCode.equalsIgnoreCase("SLPU970")) {
			return "Upgrade SLP965 to SLP970";
		} else if(licenseCode.equalsIgnoreCase("APU970")) {
			return "Upgrade SLP900 to SLP970";
		} 
		
		return null;
	}

	/**
	 * Any loop that follows getNextTierUp must stop on null. Otherwise it would dereference null
	 * past this tier.
	 */
	@Override
	public BaseWsLimits getNextTierUp() {
		// highest tier
		return null;
	}

	/**
	 * Builds a new instance via the constructor instead of copying fields.
	 */
	@Override
	public BaseWsLimits clone() {
		return new OSLP970();
	}
	
}
