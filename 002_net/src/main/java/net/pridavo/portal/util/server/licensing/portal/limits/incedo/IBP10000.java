/*
 * Describes the IBP10000 tier, which, unlike the others here, has no tier above it: getNextTierUp
 * returns null, so any walk up the chain of tiers ends here. Its limits table is rebuilt on each
 * call, and expiry reasons and an API are reported as built in. License types 1 and 2 map to
 * IBP-10000, while type 3 maps to IBPU-10000.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP10000 extends BaseWsLimits {

    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // A fresh HashMap per call keeps each caller's copy independent.
        Map<Integer, WsLimit> limitsApplied = new HashMap<>();
        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(1000000, 1000000));
        limitsApplied.put(3, new WsLimit(1000000, 1000000));
        limitsApplied.put(4, new WsLimit(500000, 500000));
        limitsApplied.put(5, new WsLimit(1000, 1000));
        limitsApplied.put(6, new WsLimit(10000, 10000));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));

        // Categories 7 and 8 split their limits widely: 10000 from getApcLimit against 1000000
        // from getAcLimit.
        limitsApplied.put(7, new WsLimit(10000, 1000000));
        limitsApplied.put(8, new WsLimit(10000, 1000000));
        limitsApplied.put(9, new WsLimit(10000, 10000));
        limitsApplied.put(10, new WsLimit(200, 200));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(10000, 10000));
        limitsApplied.put(13, new WsLimit(10000, 10000));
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
        // Types outside 1 to 3 return null rather than an empty list.
        if (licenseType == 1 || licenseType == 2) {
            return Arrays.asList("IBP-10000");
        }
        if (licenseType == 3) {                                 // upgrade
            return Arrays.asList("IBPU-10000");
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // Null and empty codes return null at once; other codes compare without case, and anything
        // but the two codes here returns null.
        if (licenseCode != null && !licenseCode.isEmpty()) {
            if (licenseCode.equalsIgnoreCase("IBP-10000")) {
                return "V5.x Software License – 10,000 doors";
            }
            if (licenseCode.equalsIgnoreCase("IBPU-10000")) {
                return "Upgrade IBP-5000 to IBP-10000 ";
            }
        }
        return null;
    }
    @Override
    public BaseWsLimits getNextTierUp() {
        // Returning null marks the top of the tier chain, so code asking for the next tier must
        // check for null before using it.
        return null;
    }
    @Override
    public BaseWsLimits clone() {
        return new IBP10000();
    }
}
