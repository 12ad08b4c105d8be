/*
 * Describes the IBP200 tier: getLimitsApplied builds a fresh category-to-limit table, and expiry
 * reasons count as built in but an API does not. License types 1 and 2 give IBP-200, type 3 gives
 * IBPU-200, and getNextTierUp leads on to IBP500. IBP100's getNextTierUp returns this class,
 * placing it between the two.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP200 extends BaseWsLimits {
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // New map and WsLimit objects are made on each call, so nothing a caller changes persists.
        Map<Integer, WsLimit> limitsApplied = new HashMap<>();
        limitsApplied.put(1, new WsLimit(25, 25));
        limitsApplied.put(2, new WsLimit(10000, 10000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(200, 200));
        limitsApplied.put(6, new WsLimit(200, 200));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));

        limitsApplied.put(7, new WsLimit(5000,5000));
        // Category 7 allows 5000 and category 8 allows 10000, each with equal values on both
        // sides; only category 20 splits its limits, 25 against 100.
        limitsApplied.put(8, new WsLimit(10000,10000));
        limitsApplied.put(9, new WsLimit(5000, 5000));
        limitsApplied.put(10, new WsLimit(200, 200));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(200, 200));
        limitsApplied.put(13, new WsLimit(200, 200));
        limitsApplied.put(14, new WsLimit(200, 200));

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
        return false;
    }
    @Override
    public List<String> getLicenseCodes(int licenseType) {
        // Any type besides 1, 2 and 3 returns null, so a caller iterating the result must test for
        // null first.
        if (licenseType == 1 || licenseType == 2) {
            return Arrays.asList("IBP-200");
        }
        if (licenseType == 3) {                                 // upgrade
            return Arrays.asList("IBPU-200");
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // Null or empty input returns null; IBPU-200 matches case-insensitively and names the
        // IBP-100 to IBP-200 upgrade.
        if (licenseCode != null && !licenseCode.isEmpty()) {
            if (licenseCode.equalsIgnoreCase("IBP-200")) {
                return "V5.x Software License – 200 doors";
            }
            if (licenseCode.equalsIgnoreCase("IBPU-200")) {
                return "Upgrade IBP-100 to IBP-200 ";
            }
        }
        return null;
    }
    @Override
    public BaseWsLimits getNextTierUp() {
        return new IBP500();
    }
    @Override
    public BaseWsLimits clone() {
        // clone builds a new instance because the class has no state of its own to copy.
        return new IBP200();
    }
}
