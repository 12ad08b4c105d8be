/*
 * Supplies the fixed licensing data for the tier above OSLP930: a limits map, two capability
 * flags, license codes by license type and their descriptions. This is the first tier in the chain
 * to report the API as built in. Nothing is stored between calls. getNextTierUp leads on to
 * OSLP940.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP935 extends BaseWsLimits {

	public OSLP935() {	}
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new map is built per call. Against OSLP930, key 1 rises from 1 to 25. Key 2 goes from
		// 1000 to 125000, key 3 from 3000 to 250000 and key 4 from 100 to 125000. Keys 7, 8 and 9
		// become 5000, 10000 and 5000. Keys 5, 6, 10 and 12 to 14 double to 200.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

		// keyed by limit type id
		limitsApplied.put(1, new WsLimit(25,25));
		limitsApplied.put(2, new WsLimit(125000,125000));
		limitsApplied.put(3, new WsLimit(250000,250000));
		limitsApplied.put(4, new WsLimit(125000,125000));
		limitsApplied.put(5, new WsLimit(200,200));
		limitsApplied.put(6, new WsLimit(200,200));
		// Key 29 holds -999 in both fields, the only negative entry in this map; in OSLP930 it
		// held 2.
		limitsApplied.put(29, new WsLimit(-999,-999));
		limitsApplied.put(30, new WsLimit(30,30));
		limitsApplied.put(7, new WsLimit(5000,5000));
		limitsApplied.put(8, new WsLimit(10000,10000));
		limitsApplied.put(9, new WsLimit(5000,5000));
		limitsApplied.put(10, new WsLimit(200,200));
		limitsApplied.put(11, new WsLimit(64,64));
		limitsApplied.put(12, new WsLimit(200,200));
		limitsApplied.put(13, new WsLimit(200,200));
		limitsApplied.put(14, new WsLimit(200,200));
		limitsApplied.put(15, new WsLimit(60,60));
		limitsApplied.put(16, new WsLimit(128,128));
		limitsApplied.put(17, new WsLimit(250,250));
		limitsApplied.put(18, new WsLimit(50,50));
		limitsApplied.put(31, new WsLimit(50,50));
		limitsApplied.put(19, new WsLimit(25,25));
		// Key 20 is still the only entry whose two numbers differ.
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
		// This returns true, whereas OSLP915 and OSLP930 return false.
		return true;
	}

	@Override
	public List<String> getLicenseCodes(int licenseType) {
		
		// Types 1, 2 and 3 each map to one code; any other type returns null.
		if (licenseType==1) 
			return  Arrays.asList("SLP935");
		else if (licenseType==3) 
			return  Arrays.asList("SLPU935");
		else if (licenseType==2) 
			return Arrays.asList("APU935");
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty input returns null. Comparison ignores case. SLPU935 names the step from
		// SLP930, the tier directly below, while APU935 names a move from SLP900.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("SLP935"))
				return "V5.x Software License – 200 doors";	
			if (licenseCode.equalsIgnoreCase("SLPU935"))
				return "Upgrade SLP930 to SLP935";	
			if (licenseCode.equalsIgnoreCase("APU935"))
				return "Upgrade SLP900 to SLP935";	
		}
		return null;
	}
	
	@Override
	public BaseWsLimits getNextTierUp() {
		// A new OSLP940 is returned on every call.
		return new OSLP940();
	};
	
	@Override
	public BaseWsLimits clone() {
		// The class has no fields, so a new object fully reproduces this one.
		return new OSLP935();
	}

}
