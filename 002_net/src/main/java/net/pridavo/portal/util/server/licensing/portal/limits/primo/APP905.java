/*
 * Describes one licence tier as seen by the BaseWsLimits machinery: a table of WsLimit pairs keyed
 * by integer, two fixed capability flags, the single code sold under licence type 1, its display
 * text, and a link to the tier above. Callers can follow getNextTierUp from here through APP910
 * and onward until a tier answers null. No fields are kept, so each call builds its result from
 * scratch.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.primo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class APP905 extends BaseWsLimits {

	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new HashMap is filled on every call, so a caller that edits the returned map changes
		// only its own copy and the next call starts clean again.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		
		limitsApplied.put(1, new WsLimit(1,1));
		limitsApplied.put(2, new WsLimit(200,200));
		limitsApplied.put(3, new WsLimit(200,200));
		limitsApplied.put(4, new WsLimit(50,50));
		limitsApplied.put(5, new WsLimit(10,10));
		limitsApplied.put(6, new WsLimit(10,10 ));
		// Key 29 is the one entry set to a negative pair, -999 for both arguments.
		limitsApplied.put(29, new WsLimit(-999,-999 ));
		limitsApplied.put(30, new WsLimit(30, 30 ));
		
		limitsApplied.put(7, new WsLimit(200,200 ));
		limitsApplied.put(8, new WsLimit(200,200 ));
		limitsApplied.put(9, new WsLimit(50, 50 ));
		limitsApplied.put(10, new WsLimit(10, 10 ));
		limitsApplied.put(11, new WsLimit(10, 10 ));
		limitsApplied.put(12, new WsLimit(10, 10 ));
		limitsApplied.put(13, new WsLimit( 10, 10));
		limitsApplied.put(14, new WsLimit( 10, 10));
		limitsApplied.put(15, new WsLimit(60, 60 ));
		limitsApplied.put(16, new WsLimit(128, 128 ));
		limitsApplied.put(17, new WsLimit(250, 250));
		limitsApplied.put(18, new WsLimit(50, 50 ));
		limitsApplied.put(31, new WsLimit(50, 50 ));
		limitsApplied.put(19, new WsLimit(25, 25 ));
		// Key 20 is the only entry whose two arguments differ, 25 and 100.
		limitsApplied.put(20, new WsLimit(25, 100));
		
		limitsApplied.put(32, new WsLimit(10, 10));
		limitsApplied.put(33, new WsLimit(100, 100));
		limitsApplied.put(34, new WsLimit(13, 13));
		
		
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
		// Type 1 yields a fixed-size one-element list from Arrays.asList; type 3, type 2 and any
		// other value all return null, so this tier offers no upgrade code.
		if (licenseType == 1) {
			return Arrays.asList("APP905");
		} else if (licenseType == 3) {
			return null;
		} else if (licenseType == 2) {
			return null;
		}
		
		return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty input skips the match and returns null; equalsIgnoreCase means "app905"
		// also gets the description.
		if (licenseCode != null && !licenseCode.isEmpty()) {
			if (licenseCode.equalsIgnoreCase("APP905")) {
				return "Once-off License - 10 doors";
			}
		}
		
		return null;
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		// A fresh APP910 is returned on each call, so callers never share tier objects.
		return new APP910();
	}
	
	@Override
	public BaseWsLimits clone() {
		// Builds a new APP905 instead of calling Object.clone; with no fields to copy, the new
		// instance answers every method the same way.
		return new APP905();
	}

}
