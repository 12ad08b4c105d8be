/*
 * Supplies the fixed licensing data for the tier above OSLP915: a limits map, two capability
 * flags, license codes by license type and descriptions for those codes. Unlike OSLP915, every
 * recognised type has a code here, including an upgrade code for type 3. No state is kept, so each
 * call rebuilds its result. getNextTierUp continues the chain to OSLP935.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.omnia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class OSLP930 extends BaseWsLimits {

	public OSLP930() {	}
	
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A fresh map is built per call. Compared with OSLP915, keys 3 and 8 rise from 1000 to
		// 3000; keys 4, 6 and 9 through 14 rise from 30 or 50 to 100, except key 11, which rises
		// from 30 to 64. Key 5 also reaches 100. The other keys are unchanged.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

		// keyed by limit type id
		limitsApplied.put(1, new WsLimit(1,1));
		limitsApplied.put(2, new WsLimit(1000,1000));
		limitsApplied.put(3, new WsLimit(3000,3000));
		limitsApplied.put(4, new WsLimit(100,100));
		limitsApplied.put(5, new WsLimit(100,100));
		limitsApplied.put(6, new WsLimit(100,100));
		limitsApplied.put(29, new WsLimit(2,2));
		limitsApplied.put(30, new WsLimit(30,30));
		limitsApplied.put(7, new WsLimit(1000,1000));
		limitsApplied.put(8, new WsLimit(3000,3000));
		limitsApplied.put(9, new WsLimit(100,100));
		limitsApplied.put(10, new WsLimit(100,100));
		limitsApplied.put(11, new WsLimit(64,64));
		limitsApplied.put(12, new WsLimit(100,100));
		limitsApplied.put(13, new WsLimit(100,100));
		limitsApplied.put(14, new WsLimit(100,100));
		limitsApplied.put(15, new WsLimit(60,60));
		limitsApplied.put(16, new WsLimit(128,128));
		limitsApplied.put(17, new WsLimit(250,250));
		limitsApplied.put(18, new WsLimit(50,50));
		limitsApplied.put(31, new WsLimit(50,50));
		limitsApplied.put(19, new WsLimit(25,25));
		// As in OSLP915, key 20 is the only pair with two different numbers.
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
		// This is still false at this tier; OSLP935 is the first tier in the chain to return true.
		return false;
	}

	@Override
	public List<String> getLicenseCodes(int licenseType) {
		
		// Each recognised type gives a one-element fixed-size list. Types outside 1 to 3 return
		// null, so callers must check for null before iterating.
		if (licenseType==1) 
			return  Arrays.asList("SLP930");
		else if (licenseType==3) 
			return  Arrays.asList("SLPU930");
		else if (licenseType==2) 
			return Arrays.asList("APU930");
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty codes return null. Matching ignores case, and an unknown code falls
		// through to null. SLPU930 is described as the step from SLP915, the tier below this one.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("SLP930"))
				return "V5.x Software License – 100 doors";	
			if (licenseCode.equalsIgnoreCase("SLPU930"))
				return "Upgrade SLP915 to SLP930";	
			if (licenseCode.equalsIgnoreCase("APU930"))
				return "AP Basic v4 to SLP930";	
		}
		return null;
	}
	
	@Override
	public BaseWsLimits getNextTierUp() {
		// A new OSLP935 is built on each call.
		return new OSLP935();
	};
	
	@Override
	public BaseWsLimits clone() {
		// With no fields to copy, a new instance is equivalent to the original.
		return new OSLP930();
	}

}
