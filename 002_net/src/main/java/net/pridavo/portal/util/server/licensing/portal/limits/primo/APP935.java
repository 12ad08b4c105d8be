/*
 * Defines a tier with the same flags and the same method shape as the APP905 to APP930 classes,
 * but with much larger limits for several keys. Key 2 is 125000, key 3 is 250000 and key 4 is
 * 125000, where APP930 has 5000, 5000 and 500, and key 8 doubles to 10000 while key 7 stays at
 * 5000. Its upgrade code APPU935 is described as coming from APP930. Like APP930, its
 * getNextTierUp returns null, so nothing lies above it.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.primo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class APP935 extends BaseWsLimits {

	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A fresh map per call, so a caller may change it without affecting later calls or other
		// callers.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		limitsApplied.put(1, new WsLimit(25,25));
		limitsApplied.put(2, new WsLimit(125000,125000));
		// Key 3 is twice key 2 here (250000 against 125000), while every lower tier gives keys 2
		// and 3 the same value.
		limitsApplied.put(3, new WsLimit(250000,250000));
		limitsApplied.put(4, new WsLimit(125000, 125000));
		limitsApplied.put(5, new WsLimit(200,200));
		limitsApplied.put(6, new WsLimit(200,200 ));
		limitsApplied.put(29, new WsLimit(-999,-999 ));
		limitsApplied.put(30, new WsLimit(30, 30 ));
		
		limitsApplied.put(7, new WsLimit(5000, 5000 ));
		limitsApplied.put(8, new WsLimit(10000, 10000 ));
		limitsApplied.put(9, new WsLimit(5000, 5000 ));
		limitsApplied.put(10, new WsLimit(200, 200 ));
		// Key 11 keeps APP930's 64 while keys 10 and 12 to 14 rise to 200.
		limitsApplied.put(11, new WsLimit(64, 64 ));
		limitsApplied.put(12, new WsLimit(200, 200 ));
		limitsApplied.put(13, new WsLimit( 200, 200));
		limitsApplied.put(14, new WsLimit( 200, 200));
		limitsApplied.put(15, new WsLimit(60, 60 ));
		limitsApplied.put(16, new WsLimit(128, 128 ));
		limitsApplied.put(17, new WsLimit(250, 250));
		limitsApplied.put(18, new WsLimit(50, 50 ));
		limitsApplied.put(31, new WsLimit(50, 50 ));
		limitsApplied.put(19, new WsLimit(25, 25 ));
		// Key 20 keeps the 25 and 100 pair unchanged from the lower tiers.
		limitsApplied.put(20, new WsLimit(25, 100));
		
		limitsApplied.put(32, new WsLimit(10, 10 ));
		limitsApplied.put(33, new WsLimit(100, 100 ));
		limitsApplied.put(34, new WsLimit(13, 13 ));
		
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
		if (licenseType == 1) {
			// Type 1 returns APP935 and type 3 returns APPU935, each as a fixed-size list; any
			// other type, type 2 included, returns null.
			return Arrays.asList("APP935");
		} else if (licenseType == 3) {
			return Arrays.asList("APPU935");	
		} else if (licenseType == 2) {
			return null;
		}
		
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Matching ignores case, and null or empty codes return null before any comparison is
		// made.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("APP935")) {
				return "Once-off License – 200 doors";
			}
			if (licenseCode.equalsIgnoreCase("APPU935")) {
				return "Upgrade from APP930 to APP935";
			}
		}
		
		return null;
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		// Null here means no higher tier can be reached from this one.
		return null;
	}

	@Override
	public BaseWsLimits clone() {
		// Builds a new APP935; since the class holds no state, the new instance serves as a copy.
		return new APP935();
	}

}
