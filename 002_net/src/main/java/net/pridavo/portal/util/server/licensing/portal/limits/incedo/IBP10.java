/*
 * Defines one tier in a chain of BaseWsLimits classes. getLimitsApplied builds the per-category
 * limit table, and getLicenseCodes and getLicenseDesc map license types and codes to the single
 * code IBP-10 and its text. getNextTierUp links to IBP50 so tiers can be walked upward. The class
 * holds no fields, so every instance behaves the same.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP10 extends BaseWsLimits {

    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // A new map and new WsLimit objects are built on every call, so a caller that edits the
        // result changes nothing for later calls.
        Map<Integer, WsLimit> limitsApplied = new HashMap<>();
        limitsApplied.put(1, new WsLimit(1, 1));
        limitsApplied.put(2, new WsLimit(200, 200));
        limitsApplied.put(3, new WsLimit(200, 200));
        limitsApplied.put(4, new WsLimit(50, 50));
        limitsApplied.put(5, new WsLimit(10, 10));
        limitsApplied.put(6, new WsLimit(10, 10));
        limitsApplied.put(29, new WsLimit(1, 1));
        limitsApplied.put(30, new WsLimit(30, 30));

        limitsApplied.put(7, new WsLimit(200, 200));
        limitsApplied.put(8, new WsLimit(200, 200));
        limitsApplied.put(9, new WsLimit(50, 50));
        limitsApplied.put(10, new WsLimit(10, 10));
        limitsApplied.put(11, new WsLimit(10, 10));
        limitsApplied.put(12, new WsLimit(10, 10));
        limitsApplied.put(13, new WsLimit(10, 10));
        limitsApplied.put(14, new WsLimit(10, 10));

        limitsApplied.put(15, new WsLimit(60, 60));
        limitsApplied.put(16, new WsLimit(128, 128));
        limitsApplied.put(17, new WsLimit(250, 250));
        limitsApplied.put(18, new WsLimit(50, 50));
        limitsApplied.put(31, new WsLimit(50, 50));

        limitsApplied.put(19, new WsLimit(25, 25));
        // Category 20 is the one entry here whose two limits differ: get(20).getApcLimit() gives
        // 25 and getAcLimit() gives 100.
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
        // License types 1 and 2 share one code; any other type, including 3, yields null because
        // this tier has no upgrade code.
        if (licenseType == 1 || licenseType == 2) {
           return Arrays.asList("IBP-10");
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // Null or empty codes return null before any comparison, and matching ignores case, so
        // ibp-10 also finds the description.
        if (licenseCode != null && !licenseCode.isEmpty()) {
            if (licenseCode.equalsIgnoreCase("IBP-10")) {
                return "V5.x Software License – 10 doors";
            }
        }
        return null;
    }
    @Override
    public BaseWsLimits getNextTierUp() {
        return new IBP50();
    }
    @Override
    public BaseWsLimits clone() {
       return new IBP10();
    }
}
