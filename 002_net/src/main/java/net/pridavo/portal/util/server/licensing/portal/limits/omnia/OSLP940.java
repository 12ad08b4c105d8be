/*
 * Supplies the fixed licensing data for the tier above OSLP935: a limits map, two capability
 * flags, license codes by license type and their descriptions. License type 2 maps to two codes
 * here, each with its own description, so callers must not assume single-element lists. No state
 * is kept between calls. getNextTierUp points to OSLP945.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP940 extends BaseWsLimits {

	public OSLP940() {	}
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new map is built per call. Against OSLP935, key 1 rises from 25 to 250 and key 5 from
		// 200 to 250. Keys 6 and 12 to 14 rise to 500, and key 9 rises from 5000 to 10000.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

		// keyed by limit type id
		limitsApplied.put(1, new WsLimit(250,250));
		limitsApplied.put(2, new WsLimit(125000,125000));
		limitsApplied.put(3, new WsLimit(250000,250000));
		limitsApplied.put(4, new WsLimit(125000,125000));
		limitsApplied.put(5, new WsLimit(250,250));
		limitsApplied.put(6, new WsLimit(500,500));
		// Key 29 keeps -999 in both fields, the only negative entry.
		limitsApplied.put(29, new WsLimit(-999,-999));
		limitsApplied.put(30, new WsLimit(30,30));
		// Keys 7 and 8 now hold two different numbers (10000 and 35000), like key 20; in OSLP935
		// only key 20 did.
		limitsApplied.put(7, new WsLimit(10000,35000));
		limitsApplied.put(8, new WsLimit(10000,35000));
		limitsApplied.put(9, new WsLimit(10000,10000));
		limitsApplied.put(10, new WsLimit(200,200));
		limitsApplied.put(11, new WsLimit(64,64));
		limitsApplied.put(12, new WsLimit(500,500));
		limitsApplied.put(13, new WsLimit(500,500));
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
			return  Arrays.asList("SLP940");
		else if (licenseType==3) 
			return  Arrays.asList("SLPU940");
		else if (licenseType==2) 
			return Arrays.asList("APU940","APU941");
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty input returns null. The checks ignore case and test distinct codes, so
		// their order does not change the result. Any code not listed returns null.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("SLP940"))
				return "V5.x Software License – 500 doors";	
			if (licenseCode.equalsIgnoreCase("SLPU940"))
				return "Upgrade SLP935 to SLP940 ";	
			if (licenseCode.equalsIgnoreCase("APU941"))
				return "Upgrade SLP911 to SLP940";	
			if (licenseCode.equalsIgnoreCase("APU940"))
				return "Upgrade SLP900 to SLP940";	
		}
		return null;
	}
	
	@Override
	public BaseWsLimits getNextTierUp() {
		// A new OSLP945 is built on each call.
		return new OSLP945();
	};
	
	@Override
	public BaseWsLimits clone() {
		// The class has no fields, so a new instance stands in fully for a copy.
		return new OSLP940();
	}

}
