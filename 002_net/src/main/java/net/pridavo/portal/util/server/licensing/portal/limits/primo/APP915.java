/*
 * Defines the third tier of the chain: limit table, flags, the type 1 code APP915 and the type 3
 * upgrade code APPU915 with their texts. Against APP910, key 1 rises from 2 to 5, keys 2, 3, 7 and
 * 8 from 500 to 1000, and keys 5, 6 and 10 to 14 from 20 to 30, while key 4 and key 9 stay at 100.
 * The remaining keys match the earlier tiers, and getNextTierUp leads on to APP920.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.primo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class APP915 extends BaseWsLimits {

	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A HashMap new to this call, so changes made by one caller cannot leak into the next
		// lookup.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		limitsApplied.put(1, new WsLimit(5,5));
		limitsApplied.put(2, new WsLimit(1000,1000));
		limitsApplied.put(3, new WsLimit(1000,1000));
		limitsApplied.put(4, new WsLimit(100, 100));
		limitsApplied.put(5, new WsLimit(30,30));
		limitsApplied.put(6, new WsLimit(30,30 ));
		// Key 29 again gets -999 for both arguments, as in the two tiers below.
		limitsApplied.put(29, new WsLimit(-999,-999 ));
		limitsApplied.put(30, new WsLimit(30, 30 ));
		
		limitsApplied.put(7, new WsLimit(1000,1000 ));
		limitsApplied.put(8, new WsLimit(1000,1000 ));
		limitsApplied.put(9, new WsLimit(100, 100 ));
		limitsApplied.put(10, new WsLimit(30, 30 ));
		limitsApplied.put(11, new WsLimit(30, 30 ));
		limitsApplied.put(12, new WsLimit(30, 30 ));
		limitsApplied.put(13, new WsLimit( 30, 30));
		limitsApplied.put(14, new WsLimit( 30, 30));
		limitsApplied.put(15, new WsLimit(60, 60 ));
		limitsApplied.put(16, new WsLimit(128, 128 ));
		limitsApplied.put(17, new WsLimit(250, 250));
		limitsApplied.put(18, new WsLimit(50, 50 ));
		limitsApplied.put(31, new WsLimit(50, 50 ));
		limitsApplied.put(19, new WsLimit(25, 25 ));
		// Key 20 is still the lone entry with unequal arguments, 25 then 100.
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
		// Type 1 gives the full code, type 3 the upgrade code, and every other type falls through
		// to null.
		if (licenseType == 1) {
			return Arrays.asList("APP915");
		} else if (licenseType == 3) {
			return Arrays.asList("APPU915");	
		} else if (licenseType == 2) {
			return null;
		}
		
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Comparison ignores case and a null or empty code returns null; an unknown code also
		// returns null rather than failing.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("APP915")) {
				return "Once-off License – 30 doors";
			}
			if (licenseCode.equalsIgnoreCase("APPU915")) {
				return "Upgrade from APP910 to APP915";
			}
		}
		
		return null;
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		// Returns a new APP920 each time as the tier above.
		return new APP920();
	}

	@Override
	public BaseWsLimits clone() {
		// Returning a new APP915 is enough for a copy, since the class keeps no state.
		return new APP915();
	}

}
