/*
 * Gives the figures for the SLP940 code family: the limit table, two flags that both return true,
 * code lists by type number, descriptions by code, and SLP945 as the next class up. It is the
 * first class here whose type 2 list holds two codes. It is also the first where keys 7 and 8
 * receive two different numbers. The methods read no state from the object, so any instance,
 * including one made by clone, returns the same answers.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

/**
 * The Class SLP940.
 */
public class SLP940 extends BaseWsLimits {

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLimitsApplied()
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // A new map is created on every call; keys 21 to 28 are absent, as in the other classes.
        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
        // Key 1 rises to 250 here, up from 25 in SLP935, and stays at 250 in SLP945 and SLP950.
        limitsApplied.put(1, new WsLimit(250, 250));
        limitsApplied.put(2, new WsLimit(125000, 125000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(250, 250));
        limitsApplied.put(6, new WsLimit(500, 500));
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));
		// Keys 7 and 8 pass 10000 and 35000 rather than one repeated number. SLP945 raises the
		// second figure to 50000 and SLP950 raises it to 75000, while the first stays at 10000.
		limitsApplied.put(7, new WsLimit(10000, 35000));
		limitsApplied.put(8, new WsLimit(10000, 35000));
		limitsApplied.put(9, new WsLimit(10000, 10000));
		limitsApplied.put(10, new WsLimit(200, 200));
		limitsApplied.put(11, new WsLimit(64, 64));
		limitsApplied.put(12, new WsLimit(500, 500));
		limitsApplied.put(13, new WsLimit(500, 500));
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

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#hasExpiryReasonsBuiltIn()
     */
    @Override
    public boolean hasExpiryReasonsBuiltIn() {
        return true;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#hasAPIBuiltIn()
     */
    @Override
    public boolean hasAPIBuiltIn() {
        return true;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseCodes(int)
     */
    @Override
    public List<String> getLicenseCodes(int licenseType) {
    	if (licenseType == 1) {
            return Arrays.asList(new String[] { "SLP940" });
        }  else if (licenseType == 3) {
            return Arrays.asList(new String[] { "SLPU940" });
        } else if (licenseType == 2) {
            // Type 2 returns two codes, [APU940, APU941], so callers need to walk the whole list
            // rather than read only its first element. Type 1 gives [SLP940], type 3 gives
            // [SLPU940], and any other number gives null.
            return Arrays.asList(new String[] { "APU940", "APU941" });
        }
        return null;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseDesc(java.lang.String)
     */
    @Override
    public String getLicenseDesc(String licenseCode) {
        // All four codes are recognised, matching without regard to case. For example, "apu941"
        // gives "Upgrade SLP911 to SLP940". A null, empty or unknown code returns null.
        if (licenseCode != null && !licenseCode.isEmpty()) {

            if (licenseCode.equalsIgnoreCase("SLP940")) {
                return "V5.x Software License – 500 doors";
            } else if (licenseCode.equalsIgnoreCase("SLPU940")) {
                return "Upgrade SLP935 to SLP940 ";
            } else if (licenseCode.equalsIgnoreCase("APU941")) {
                return "Upgrade SLP911 to SLP940";
            } else if (licenseCode.equalsIgnoreCase("APU940")) {
                return "Upgrade SLP900 to SLP940";
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getNextTierUp()
     */
    @Override
    public BaseWsLimits getNextTierUp() {
        // Returns a new SLP945, the next class in the chain.
        return new SLP945();
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#clone()
     */
    @Override
    public BaseWsLimits clone() {
        // Returns a new SLP940 rather than duplicating this instance.
        return new SLP940();
    }
}
