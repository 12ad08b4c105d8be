/*
 * Describes the IBP100 tier for the BaseWsLimits lookups. getLimitsApplied builds a fresh
 * per-category limit table on each call, and the tier has expiry reasons built in but no API.
 * License types 1 and 2 give the code IBP-100, type 3 gives IBPU-100, and IBP200 is the next tier
 * up. Since the class has no fields, clone just creates another instance rather than copying
 * state.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP100 extends BaseWsLimits {
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // Every call returns new map and WsLimit objects, so edits by one caller never leak into
        // another's table.
        Map<Integer, WsLimit> limitsApplied = new HashMap<>();
        limitsApplied.put(1, new WsLimit(25, 25));
        limitsApplied.put(2, new WsLimit(5000, 5000));
        limitsApplied.put(3, new WsLimit(5000, 5000));
        limitsApplied.put(4, new WsLimit(500, 500));
        limitsApplied.put(5, new WsLimit(100, 100));
        limitsApplied.put(6, new WsLimit(100, 100));
        limitsApplied.put(29, new WsLimit(2, 2));
        limitsApplied.put(30, new WsLimit(30, 30));

        limitsApplied.put(7, new WsLimit(5000, 5000));
        limitsApplied.put(8, new WsLimit(5000, 5000));
        limitsApplied.put(9, new WsLimit(200, 200));
        limitsApplied.put(10, new WsLimit(100, 100));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(100, 100));
        limitsApplied.put(13, new WsLimit(100, 100));
        limitsApplied.put(14, new WsLimit(100, 100));

        limitsApplied.put(15, new WsLimit(60, 60));
        limitsApplied.put(16, new WsLimit(128, 128));
        limitsApplied.put(17, new WsLimit(250, 250));
        limitsApplied.put(18, new WsLimit(50, 50));
        limitsApplied.put(31, new WsLimit(50, 50));

        limitsApplied.put(19, new WsLimit(25, 25));
        // Only category 20 has unequal limits: 25 through getApcLimit, 100 through getAcLimit.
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
        // Types 1 and 2 map to the full code, type 3 to the upgrade code, and every other type to
        // null, so callers must handle a null list.
        if (licenseType == 1 || licenseType == 2) {
            return Arrays.asList("IBP-100");
        }
        if (licenseType == 3) {                                 // upgrade
            return Arrays.asList("IBPU-100");
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // Both codes are compared without regard to case after null and empty input are turned
        // away; an unknown code such as IBP-200 returns null.
        if (licenseCode != null && !licenseCode.isEmpty()) {
            if (licenseCode.equalsIgnoreCase("IBP-100")) {
                return "V5.x Software License – 100 doors";
            }
            if (licenseCode.equalsIgnoreCase("IBPU-100")) {
                return "Upgrade IBP-50 to IBP-100 ";
            }
        }
        return null;
    }
    @Override
    public BaseWsLimits getNextTierUp() {
        return new IBP200();
    }
    @Override
    public BaseWsLimits clone() {
        return new IBP100();
    }
}
