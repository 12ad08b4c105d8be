/*
 * Describes the IBP1500 tier, which sits between IBP1000, whose getNextTierUp returns it, and
 * IBP2000, returned by its own getNextTierUp. Each getLimitsApplied call builds a new table of
 * limits per category number, and the tier reports expiry reasons and an API as built in. License
 * codes come from the type: IBP-1500 for types 1 and 2, IBPU-1500 for type 3, and null otherwise.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP1500 extends BaseWsLimits {

    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // No table is cached; each call allocates new objects that callers own.
        Map<Integer, WsLimit> limitsApplied = new HashMap<>();
        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(250000, 250000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(500, 500));
        limitsApplied.put(6, new WsLimit(1500, 1500));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));

        // Here categories 7 and 8 allow 10000 through getApcLimit but 75000 through getAcLimit, up
        // from 50000 in IBP1000.
        limitsApplied.put(7, new WsLimit(10000, 75000));
        limitsApplied.put(8, new WsLimit(10000, 75000));
        limitsApplied.put(9, new WsLimit(10000, 10000));
        limitsApplied.put(10, new WsLimit(200, 200));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(1500, 1500));
        limitsApplied.put(13, new WsLimit(1500, 1500));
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
        if (licenseType == 1 || licenseType == 2) {
            return Arrays.asList("IBP-1500");
        }
        if (licenseType == 3) {                                 // upgrade
            return Arrays.asList("IBPU-1500");
        }
        return null;
    }

    @Override
    public String getLicenseDesc(String licenseCode) {
        // Codes are matched ignoring case once null and empty input are ruled out; IBPU-1500 gives
        // the text for the IBP-1000 to IBP-1500 upgrade, and any other code gives null.
        if (licenseCode != null && !licenseCode.isEmpty()) {
            if (licenseCode.equalsIgnoreCase("IBP-1500")) {
                return "V5.x Software License – 1,500 doors";
            }
            if (licenseCode.equalsIgnoreCase("IBPU-1500")) {
                return "Upgrade IBP-1000 to IBP-1500 ";
            }
        }
        return null;
    }
    @Override
    public BaseWsLimits getNextTierUp() {
        return new IBP2000();
    }
    @Override
    public BaseWsLimits clone() {
        // With no fields to copy, clone returns a new instance instead of calling Object.clone.
        return new IBP1500();
    }
}
