/*
 * Describes the top tier of the chain, again as fixed tables built on each call. Keys 2 and 3 rise
 * to 1000000, key 4 to 500000, and keys 6, 12 and 13 to 10000. The second values of keys 7 and 8
 * become 1000000. getNextTierUp returns null, so a walk up the chain stops here.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class SLP970 extends BaseWsLimits {

    /**
     * Returns a new map each time, keyed by the same integers as the lower tiers.
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {

        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(1000000, 1000000));
        limitsApplied.put(3, new WsLimit(1000000, 1000000));
        limitsApplied.put(4, new WsLimit(500000, 500000));
        // Key 5 stays at 1000, as in SLP965. It is the only one of the growing limits that does
        // not change at this step.
        limitsApplied.put(5, new WsLimit(1000, 1000));
        limitsApplied.put(6, new WsLimit(10000, 10000));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));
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

    /**
     * Type 2 has a single code here, APU970. Unmatched types return null.
     */
    @Override
    public List<String> getLicenseCodes(int iLicenseType) {
        if (iLicenseType == 1)
            return Arrays.asList("SLP970");
        else if (iLicenseType == 3)
            return Arrays.asList("SLPU970");
        else if (iLicenseType == 2)
            return Arrays.asList("APU970");
        return null;
    }

    @Override
    public String getLicenseDesc(String sLicenseCode) {
        // A null or empty code returns null, and the matches below ignore case.
        if (sLicenseCode == null || sLicenseCode.isEmpty())
            return null;
        // Text for the base code. SLPU970 and APU970 below describe upgrades to this tier from
        // SLP965 and SLP900.
        if (sLicenseCode.equalsIgnoreCase("SLP970"))
            return "V5.x Software License – 10,000 doors";
        if (sLicenseCode.equalsIgnoreCase("SLPU970"))
            return "Upgrade SLP965 to SLP970";
        if (sLicenseCode.equalsIgnoreCase("APU970"))
            return "Upgrade SLP900 to SLP970";
        return null;
    }

    // Highest tier: there is nothing to upgrade to.
    @Override
    public BaseWsLimits getNextTierUp() {
        return null;
    }

    /**
     * Returns a new SLP970. No state is carried over, since the class defines no fields.
     */
    @Override
    public BaseWsLimits clone() {
        return new SLP970();
    }

}
