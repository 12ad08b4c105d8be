/*
 * Describes the tier after SLP960, with the same layout of limits, codes and descriptions. Keys 2
 * and 3 double to 500000, and key 4 doubles to 250000. Key 5 rises to 1000, and keys 6, 12 and 13
 * rise to 5000. The second values of keys 7 and 8 become 500000. Pairs such as key 1 at 250 and
 * key 29 at -999 are the same as in the lower tiers.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class SLP965 extends BaseWsLimits {

    /**
     * Builds a fresh HashMap on every call, so no table is shared between callers.
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {

        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(500000, 500000));
        limitsApplied.put(3, new WsLimit(500000, 500000));
        limitsApplied.put(4, new WsLimit(250000, 250000));
        limitsApplied.put(5, new WsLimit(1000, 1000));
        limitsApplied.put(6, new WsLimit(5000, 5000));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));
        // The first value stays at 10000 in every tier shown, while the second value doubles from
        // 250000 to 500000.
        limitsApplied.put(7, new WsLimit(10000, 500000));
        limitsApplied.put(8, new WsLimit(10000, 500000));
        limitsApplied.put(9, new WsLimit(10000, 10000));
        limitsApplied.put(10, new WsLimit(200, 200));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(5000, 5000));
        limitsApplied.put(13, new WsLimit(5000, 5000));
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
     * Type 2 gives two codes, APU965 and APU966. Any type other than 1, 2 or 3 returns null.
     */
    @Override
    public List<String> getLicenseCodes(int iLicenseType) {
        if (iLicenseType == 1)
            return Arrays.asList("SLP965");
        else if (iLicenseType == 3)
            return Arrays.asList("SLPU965");
        else if (iLicenseType == 2)
            return Arrays.asList("APU965","APU966");
        return null;
    }

    @Override
    public String getLicenseDesc(String sLicenseCode) {
        // A null or empty code gives null before the case-insensitive checks run.
        if (sLicenseCode == null || sLicenseCode.isEmpty())
            return null;
        if (sLicenseCode.equalsIgnoreCase("SLP965"))
            return "V5.x Software License – 5,000 doors";
        if (sLicenseCode.equalsIgnoreCase("SLPU965"))
            return "Upgrade SLP960 to SLP965";
        // APU965 and APU966 both lead to SLP965, starting from SLP914 and SLP900 respectively.
        if (sLicenseCode.equalsIgnoreCase("APU965"))
            return "Upgrade SLP914 to SLP965";
        if (sLicenseCode.equalsIgnoreCase("APU966"))
            return "Upgrade SLP900 to SLP965";
        return null;
    }

    /**
     * Links to SLP970, the last tier in the chain.
     */
    @Override
    public BaseWsLimits getNextTierUp() {
        return new SLP970();
    }

    /**
     * Returns a fresh SLP965. Nothing needs copying because the class has no fields.
     */
    @Override
    public BaseWsLimits clone() {
        return new SLP965();
    }

}
