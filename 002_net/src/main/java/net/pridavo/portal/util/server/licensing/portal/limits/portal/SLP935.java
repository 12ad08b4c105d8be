/*
 * Defines the figures for the SLP935 code family: the limit table, two flags that both return
 * true, code lists by type number, descriptions by code, and SLP940 as the next class. The limits
 * step up sharply from SLP930: key 1 goes from 1 to 25, keys 2, 3 and 4 reach 125000, 250000 and
 * 125000, and key 29 changes from 2 to -999. Nothing is stored between calls, so each method gives
 * the same answer whenever it is called.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

/**
 * The Class SLP935.
 */
public class SLP935 extends BaseWsLimits {

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLimitsApplied()
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // A fresh map is built per call, so callers may change their copy without affecting other
        // callers.
        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
        limitsApplied.put(1, new WsLimit(25, 25));
        limitsApplied.put(2, new WsLimit(125000, 125000));
        limitsApplied.put(3, new WsLimit(250000, 250000));
        limitsApplied.put(4, new WsLimit(125000, 125000));
        limitsApplied.put(5, new WsLimit(200, 200));
        limitsApplied.put(6, new WsLimit(200, 200));
        // Key 29 is set to -999 here and in every higher class shown, where SLP915 and SLP930 use
        // 2. It is the only negative value in these tables.
        limitsApplied.put(29, new WsLimit(-999, -999));
        limitsApplied.put(30, new WsLimit(30, 30));
		limitsApplied.put(7, new WsLimit(5000, 5000));
		limitsApplied.put(8, new WsLimit(10000, 10000));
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
        // This is the first class in the chain to return true here; SLP940, SLP945 and SLP950
        // return true as well.
        return true;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseCodes(int)
     */
    @Override
    public List<String> getLicenseCodes(int licenseType) {
        // The else-if chain gives the same mapping as the separate ifs in the lower classes. Type
        // 1 gives [SLP935], type 3 gives [SLPU935], type 2 gives [APU935], and any other number
        // falls through to null.
        if (licenseType == 1) {
            return Arrays.asList(new String[] { "SLP935" });
        }  else if (licenseType == 3) {
            return Arrays.asList(new String[] { "SLPU935" });
        } else if (licenseType == 2) {
            return Arrays.asList(new String[] { "APU935" });
        }
    	return null;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseDesc(java.lang.String)
     */
    @Override
    public String getLicenseDesc(String licenseCode) {
        // Case is ignored, so "apu935" returns "Upgrade SLP900 to SLP935". A null, empty or
        // unlisted code falls through to null.
        if (licenseCode != null && !licenseCode.isEmpty()) {

            if (licenseCode.equalsIgnoreCase("SLP935")) {
                return "V5.x Software License – 200 doors";
            } else if (licenseCode.equalsIgnoreCase("SLPU935")) {
                return "Upgrade SLP930 to SLP935";
            } else if (licenseCode.equalsIgnoreCase("APU935")) {
                return "Upgrade SLP900 to SLP935";
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getNextTierUp()
     */
    @Override
    public BaseWsLimits getNextTierUp() {
        // Returns a new SLP940 on each call, one step further along the chain.
        return new SLP940();
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#clone()
     */
    @Override
    public BaseWsLimits clone() {
        // Builds a fresh SLP935 instead of copying fields, since this class declares none.
        return new SLP935();
    }
}
