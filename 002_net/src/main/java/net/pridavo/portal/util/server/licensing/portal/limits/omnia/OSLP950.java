/*
 * Supplies the fixed licensing data for the tier above OSLP945: a limits map, two capability
 * flags, license codes by license type and their descriptions. As in OSLP940, license type 2
 * yields two codes, and each has its own description. Nothing is stored between calls.
 * getNextTierUp hands on to OSLP955.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP950 extends BaseWsLimits {
	
	public OSLP950() {	}
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new map is built per call. Against OSLP945, key 5 rises from 250 to 500. Key 6 and
		// keys 12 and 13 rise from 1000 to 1500, while key 14 stays at 500.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

		// keyed by limit type id
		limitsApplied.put(1, new WsLimit(250,250));
		limitsApplied.put(2, new WsLimit(250000,250000));
		limitsApplied.put(3, new WsLimit(250000,250000));
		limitsApplied.put(4, new WsLimit(125000,125000));
		limitsApplied.put(5, new WsLimit(500,500));
		limitsApplied.put(6, new WsLimit(1500,1500));
		// Key 29 holds -999 in both fields, as in every tier from OSLP935 on.
		limitsApplied.put(29, new WsLimit(-999,-999));
		limitsApplied.put(30, new WsLimit(30,30));
		// Keys 7 and 8 keep 10000 as the first number, and the second rises from 50000 to 75000.
		// Together with key 20, they are the only entries whose two numbers differ.
		limitsApplied.put(7, new WsLimit(10000,75000));
		limitsApplied.put(8, new WsLimit(10000,75000));
		limitsApplied.put(9, new WsLimit(10000,10000));
		limitsApplied.put(10, new WsLimit(200,200));
		limitsApplied.put(11, new WsLimit(64,64));
		limitsApplied.put(12, new WsLimit(1500,1500));
		limitsApplied.put(13, new WsLimit(1500,1500));
		limitsApplied.put(14, new WsLimit(500,500));
		limitsApplied.put(15, new WsLimit(60,60));
		limitsApplied.put(16, new WsLimit(128,128));
		limitsApplied.put(17, new WsLimit(250,250));
		limitsApplied.put(18, new WsLimit(50,50));
		limitsApplied.put(31, new WsLimit(50,50));
		limitsApplied.put(19, new WsLimit(25,25));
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
		return true;
	}

	@Override
	public List<String> getLicenseCodes(int licenseType) {
		
		if (licenseType==1) 
			return  Arrays.asList("SLP950");
		else if (licenseType==3) 
			return  Arrays.asList("SLPU950");
		else if (licenseType==2) 
			return Arrays.asList("APU950","APU951");
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty input returns null before any comparison. The four checks ignore case and
		// test distinct codes, so at most one of them can match; an unmatched code returns null.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("SLP950"))
				return "V5.x Software License – 1,500 doors";	
			if (licenseCode.equalsIgnoreCase("SLPU950"))
				return "Upgrade SLP945 to SLP950";	
			if (licenseCode.equalsIgnoreCase("APU950"))
				return "Upgrade SLP912 to SLP950";	
			if (licenseCode.equalsIgnoreCase("APU951"))
				return "Upgrade SLP900 to SLP950";	
		}
		return null;
	}
	
	@Override
	public BaseWsLimits getNextTierUp() {
		// A new OSLP955 is built on each call.
		return new OSLP955();
	};
	
	@Override
	public BaseWsLimits clone() {
		// The class has no fields, so a fresh instance is a full copy.
		return new OSLP950();
	}

}
