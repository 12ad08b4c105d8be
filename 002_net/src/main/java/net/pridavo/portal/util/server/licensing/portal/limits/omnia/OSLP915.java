/*
 * Supplies the fixed licensing data for one tier: a map of numeric limits, two capability flags,
 * the license codes for each license type and a text description for each of those codes. The
 * class keeps no fields, so every call rebuilds its answer and any two instances behave the same.
 * Each code that getLicenseCodes returns is matched by getLicenseDesc. getNextTierUp links this
 * tier to OSLP930, so callers can walk upward through a chain of tiers.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP915 extends BaseWsLimits {

	public OSLP915() {	}
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new HashMap is built on every call, so a caller that edits the returned map does not
		// change what later calls return. The map holds 26 keys, each put once; a repeated key
		// would silently replace the earlier value. Iteration order does not follow the order of
		// the puts below.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

		// keyed by limit type id
		limitsApplied.put(1, new WsLimit(1,1));
		limitsApplied.put(2, new WsLimit(1000,1000));
		limitsApplied.put(3, new WsLimit(1000,1000));
		limitsApplied.put(4, new WsLimit(50,50));
		limitsApplied.put(5, new WsLimit(30,30));
		limitsApplied.put(6, new WsLimit(30,30));
		limitsApplied.put(29, new WsLimit(2,2));
		limitsApplied.put(30, new WsLimit(30,30));
		limitsApplied.put(7, new WsLimit(1000,1000));
		limitsApplied.put(8, new WsLimit(1000,1000));
		limitsApplied.put(9, new WsLimit(50,50));
		limitsApplied.put(10, new WsLimit(30,30));
		limitsApplied.put(11, new WsLimit(30,30));
		limitsApplied.put(12, new WsLimit(30,30));
		limitsApplied.put(13, new WsLimit(30,30));
		limitsApplied.put(14, new WsLimit(30,30));
		limitsApplied.put(15, new WsLimit(60,60));
		limitsApplied.put(16, new WsLimit(128,128));
		limitsApplied.put(17, new WsLimit(250,250));
		limitsApplied.put(18, new WsLimit(50,50));
		limitsApplied.put(31, new WsLimit(50,50));
		limitsApplied.put(19, new WsLimit(25,25));
		// Key 20 is the only entry in this map whose two numbers differ (25 and 100); every other
		// entry repeats a single value.
		limitsApplied.put(20, new WsLimit(25,100));
		limitsApplied.put(32, new WsLimit(10,10));
		limitsApplied.put(33, new WsLimit(100,100));
		limitsApplied.put(34, new WsLimit(13,13));

		return limitsApplied;
	}

	@Override
	public boolean hasExpiryReasonsBuiltIn() {
		return true;
	}
	
	@Override
	public boolean hasAPIBuiltIn() {
		return false;
	}

	@Override
	public List<String> getLicenseCodes(int licenseType) {

		// Only license types 1, 2 and 3 are recognised. Type 3 has no code at this tier and
		// returns null, just as an unknown type does. The lists come from Arrays.asList, so they
		// are fixed-size and any attempt to add to them throws.
		if (licenseType==1) 
			return  Arrays.asList("SLP915");
		else if (licenseType==3) 
			return null;
		else if (licenseType==2) 
			return Arrays.asList("APU915");
		
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty input returns null without any comparison. Matching ignores case, so
		// "slp915" gets the same text as "SLP915".
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("SLP915"))
				return "V5.x Software License – 30 doors";	
			if (licenseCode.equalsIgnoreCase("APU915"))
				return "AP Basic v4 to SLP915";	
		}
		return null;
	}
	
	@Override
	public BaseWsLimits getNextTierUp() {
		// A new object is returned on each call, so the result is never the same reference as an
		// earlier one.
		return new OSLP930();
	};
	
	@Override
	public BaseWsLimits clone() {
		// The class has no fields, so a fresh instance is a complete copy; super.clone is not
		// used.
		return new OSLP915();
	}


}
