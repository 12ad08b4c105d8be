/*
 * Defines one licence tier as fixed data: a table of numbered WsLimit pairs, licence codes grouped
 * by an integer type, case-insensitive descriptions for those codes, and a link to the next tier.
 * The class has no fields and builds every result afresh on each call. Following getNextTierUp
 * runs SLP955, SLP960, SLP965, SLP970 and then null.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class SLP955 extends BaseWsLimits {

    /**
     * Builds a new HashMap on every call, so a caller can change the returned map without
     * affecting later calls. Keys are put out of numeric order, which a HashMap does not keep
     * anyway.
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {

        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();

        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(250000, 250000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(500, 500));
        limitsApplied.put(6, new WsLimit(2000, 2000));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));
        // Keys 7 and 8 are pairs whose two values differ (10000 and 100000); key 20 below also
        // differs (25 and 100).
        limitsApplied.put(7, new WsLimit(10000, 100000));
        limitsApplied.put(8, new WsLimit(10000, 100000));
        limitsApplied.put(9, new WsLimit(10000, 10000));
        limitsApplied.put(10, new WsLimit(200, 200));
        limitsApplied.put(11, new WsLimit(64, 64));
        limitsApplied.put(12, new WsLimit(2000, 2000));
        limitsApplied.put(13, new WsLimit(2000, 2000));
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

    /**
     * Both capability flags are constant true for this tier.
     */
    @Override
    public boolean hasExpiryReasonsBuiltIn() {
        return true;
    }

    @Override
    public boolean hasAPIBuiltIn() {
        return true;
    }

    /**
     * Types 1, 3 and 2 each give a fixed-size list from Arrays.asList. Any other type gives null,
     * not an empty list.
     */
    @Override
    public List<String> getLicenseCodes(int iLicenseType) {
        if (iLicenseType == 1)
            return Arrays.asList("SLP955");
        else if (iLicenseType == 3)
            return Arrays.asList("SLPU955");
        else if (iLicenseType == 2)
            return Arrays.asList("APU956");
        return null;
    }

    @Override
    public String getLicenseDesc(String sLicenseCode) {
        // A null or empty code returns null before any comparison, so equalsIgnoreCase is never
        // called on null.
        if (sLicenseCode == null || sLicenseCode.isEmpty())
            return null;
        // Matching ignores case, so "slp955" gets the same text. Unknown codes fall through to
        // null.
        if (sLicenseCode.equalsIgnoreCase("SLP955"))
            return "V5.x Software License – 2,000 doors";
        if (sLicenseCode.equalsIgnoreCase("SLPU955"))
            return "Upgrade SLP950 to SLP955";
        if (sLicenseCode.equalsIgnoreCase("APU956"))
            return "Upgrade SLP900 to SLP955";
        return null;
    }

    @Override
    public BaseWsLimits getNextTierUp() {
        return new SLP960();
    }

    /**
     * Returns a fresh instance instead of calling super.clone. With no fields, there is no state
     * to copy.
     */
    @Override
    public BaseWsLimits clone() {
        return new SLP955();
    }

}
