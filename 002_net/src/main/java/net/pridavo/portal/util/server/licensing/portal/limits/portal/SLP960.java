/*
 * Describes the tier after SLP955, using the same layout and the same null-returning lookups. In
 * the limit table, keys 5 and 6 rise to 750 and 2500, and keys 12 and 13 rise to 2500. The second
 * values of keys 7 and 8 rise to 250000. All other pairs match SLP955.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class SLP960 extends BaseWsLimits
{

    /**
     * Each call returns a new map, so changes a caller makes never reach later calls or other
     * tiers.
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied ()
    {

        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit> ();

        limitsApplied.put (1, new WsLimit (250, 250));
        limitsApplied.put (2, new WsLimit (250000, 250000));
        limitsApplied.put (3, new WsLimit (250000, 250000));
        limitsApplied.put (4, new WsLimit (125000, 125000));
        limitsApplied.put (5, new WsLimit (750, 750));
        limitsApplied.put (6, new WsLimit (2500, 2500));
        limitsApplied.put (29, new WsLimit (-999, -999));
        limitsApplied.put (30, new WsLimit (30, 30));
        // The two values differ here: 10000 stays as in SLP955, while the second grows from 100000
        // to 250000.
        limitsApplied.put (7, new WsLimit (10000, 250000));
        limitsApplied.put (8, new WsLimit (10000, 250000));
        limitsApplied.put (9, new WsLimit (10000, 10000));
        limitsApplied.put (10, new WsLimit (200, 200));
        limitsApplied.put (11, new WsLimit (64, 64));
        limitsApplied.put (12, new WsLimit (2500, 2500));
        limitsApplied.put (13, new WsLimit (2500, 2500));
        limitsApplied.put (14, new WsLimit (500, 500));
        limitsApplied.put (15, new WsLimit (60, 60));
        limitsApplied.put (16, new WsLimit (128, 128));
        limitsApplied.put (17, new WsLimit (250, 250));
        limitsApplied.put (18, new WsLimit (50, 50));
        limitsApplied.put (31, new WsLimit (50, 50));
        limitsApplied.put (19, new WsLimit (25, 25));



        limitsApplied.put (20, new WsLimit (25, 100));

        limitsApplied.put (32, new WsLimit (10, 10));
        limitsApplied.put (33, new WsLimit (100, 100));
        limitsApplied.put (34, new WsLimit (13, 13));

        return limitsApplied;

    }

    @Override
    public boolean hasExpiryReasonsBuiltIn ()
    {
        return true;
    }

    @Override
    public boolean hasAPIBuiltIn ()
    {
        return true;
    }

    /**
     * Type 2 is the only type here that yields two codes, APU960 and APU961. Unmatched types
     * return null.
     */
    @Override
    public List<String> getLicenseCodes (int iLicenseType)
    {
        if (iLicenseType == 1)
            return Arrays.asList ("SLP960");
        else if (iLicenseType == 3)
            return Arrays.asList ("SLPU960");
        else if (iLicenseType == 2)
            return Arrays.asList ("APU960","APU961");
        return null;
    }

    @Override
    public String getLicenseDesc (String sLicenseCode)
    {
        // A null or empty code returns null at once. The comparisons below ignore case.
        if (sLicenseCode == null || sLicenseCode.isEmpty ())
            return null;
        if (sLicenseCode.equalsIgnoreCase ("SLP960"))
            return "V5.x Software License – 2,500 doors";
        if (sLicenseCode.equalsIgnoreCase ("SLPU960"))
            return "Upgrade SLP955 to SLP960";
        // The two APU codes describe upgrades to SLP960 from different starting tiers, SLP913 and
        // SLP900.
        if (sLicenseCode.equalsIgnoreCase ("APU960"))
            return "Upgrade SLP913 to SLP960";
        if (sLicenseCode.equalsIgnoreCase ("APU961"))
            return "Upgrade SLP900 to SLP960";
        return null;
    }

    /**
     * Moves one step up the chain. SLP960 links to SLP965, whose own next tier is SLP970.
     */
    @Override
    public BaseWsLimits getNextTierUp ()
    {
        return new SLP965();
    }

    /**
     * A new instance is enough, since the class holds no state.
     */
    @Override
    public BaseWsLimits clone ()
    {
        return new SLP960();
    }

}
