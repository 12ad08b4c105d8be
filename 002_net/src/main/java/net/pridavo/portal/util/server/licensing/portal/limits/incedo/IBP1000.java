/*
 * Describes the IBP1000 tier: getLimitsApplied returns a newly built category-to-limit table, and
 * the tier reports both expiry reasons and an API as built in. License types 1 and 2 give the code
 * IBP-1000, type 3 gives IBPU-1000, and getNextTierUp hands on to IBP1500. The class keeps no
 * state, so clone and getNextTierUp each return fresh objects.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP1000 extends BaseWsLimits {

    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // Built anew per call; callers may change the returned map or its WsLimit entries without
        // affecting this tier.
        Map<Integer, WsLimit> limitsApplied = new HashMap<>();
        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(250000, 250000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(250, 250));
        limitsApplied.put(6, new WsLimit(1000, 1000));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));

        // Categories 7 and 8 give different limits per side: getApcLimit returns 10000 while
        // getAcLimit returns 50000; category 20 likewise splits into 25 and 100.
        limitsApplied.put(7, new WsLimit(10000, 50000));
        limitsApplied.put(8, new WsLimit(10000, 50000));
        limitsApplied.put(9, new WsLimit(10000, 10000));
        limitsApplied.put(10, new WsLimit(200, 200));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(1000, 1000));
        limitsApplied.put(13, new WsLimit(1000, 1000));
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
        // Any license type other than 1, 2 or 3 falls through to null.
        if (licenseType == 1 || licenseType == 2) {
            return Arrays.asList("IBP-1000");
        }
        if (licenseType == 3) {                                 // upgrade
            return Arrays.asList("IBPU-1000");
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // After rejecting null and empty input, codes match case-insensitively; IBPU-1000 yields
        // the text naming the IBP-500 to IBP-1000 upgrade.
        if (licenseCode != null && !licenseCode.isEmpty()) {
            if (licenseCode.equalsIgnoreCase("IBP-1000")) {
                return "V5.x Software License – 1,000 doors";
            }
            if (licenseCode.equalsIgnoreCase("IBPU-1000")) {
                return "Upgrade IBP-500 to IBP-1000 ";
            }
        }
        return null;
    }
    @Override
    public BaseWsLimits getNextTierUp() {
        return new IBP1500();
    }
    @Override
    public BaseWsLimits clone() {
        return new IBP1000();
    }
}
