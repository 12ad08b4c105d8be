/*
 * Supplies the figures for the SLP945 code family in the same shape as the other classes here: a
 * fresh limit table per call, two flags that both return true, codes by type number, descriptions
 * by code, and SLP950 as the next class up. Compared with SLP940, keys 2, 6, 7, 8, 12 and 13
 * change, each to a larger value. Type 2 returns a single code again.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class SLP945 extends BaseWsLimits {

    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // A new map is built each time, so callers never share one instance.
        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(250000, 250000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(250, 250));
        limitsApplied.put(6, new WsLimit(1000, 1000));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));
		limitsApplied.put(7, new WsLimit(10000, 50000));
		limitsApplied.put(8, new WsLimit(10000, 50000));
		limitsApplied.put(9, new WsLimit(10000, 10000));
		limitsApplied.put(10, new WsLimit(200, 200));
		limitsApplied.put(11, new WsLimit(64, 64));
		limitsApplied.put(12, new WsLimit(1000, 1000));
		limitsApplied.put(13, new WsLimit(1000, 1000));
		// Key 14 stays at 500, the SLP940 figure, while keys 12 and 13 double to 1000.
		limitsApplied.put(14, new WsLimit(500, 500));
		limitsApplied.put(15, new WsLimit(60, 60));
		limitsApplied.put(16, new WsLimit(128, 128));
		limitsApplied.put(17, new WsLimit(250, 250));
		limitsApplied.put(18, new WsLimit(50, 50));
		limitsApplied.put(31, new WsLimit(50, 50));
        limitsApplied.put(19, new WsLimit(25, 25));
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
        return true;
    }

    @Override
    public List<String> getLicenseCodes(int licenseType) {
        // Type 1 gives [SLP945], type 3 gives [SLPU945] and type 2 gives [APU946]; any other
        // number gives null. The lists are fixed-size.
        if (licenseType == 1) {
            return Arrays.asList(new String[] { "SLP945" });
        }  else if (licenseType == 3) {
            return Arrays.asList(new String[] { "SLPU945" });
        } else if (licenseType == 2) {
            return Arrays.asList(new String[] { "APU946" });
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // Matching ignores case, so "slpu945" returns "Upgrade SLP940 to SLP945". A null, empty or
        // unlisted code returns null.
        if (licenseCode != null && !licenseCode.isEmpty()) {

            if (licenseCode.equalsIgnoreCase("SLP945")) {
                return "V5.x Software License – 1,000 doors";
            } else if (licenseCode.equalsIgnoreCase("SLPU945")) {
                return "Upgrade SLP940 to SLP945";
            } else if (licenseCode.equalsIgnoreCase("APU946")) {
                return "Upgrade SLP900 to SLP945";
            }
        }
        return null;
    }

    @Override
    public BaseWsLimits getNextTierUp() {
        // Returns a new SLP950 on each call.
        return new SLP950();
    }

    @Override
    public BaseWsLimits clone() {
        // Builds a new SLP945 instead of copying this one.
        return new SLP945();
    }
}
