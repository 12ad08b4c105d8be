/*
 * Supplies a fixed set of figures for the SLP915 code family: a table of WsLimit values under
 * integer keys, two capability flags, code lists chosen by a type number, a readable description
 * for each code, and SLP930 as the next class up. Every method builds its answer from literals on
 * each call. The class holds no fields, so the methods can be called in any order and any number
 * of times.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

/**
 * The Class SLP915.
 */
public class SLP915 extends BaseWsLimits {

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLimitsApplied()
     */
    @Override
    public Map<Integer, WsLimit> getLimitsApplied() {
        // A new HashMap is built on every call, so a caller that changes the returned map does not
        // change what later calls return.
        Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
        limitsApplied.put(1, new WsLimit(1, 1));
        limitsApplied.put(2, new WsLimit(1000, 1000));
        limitsApplied.put(3, new WsLimit(1000, 1000));
        limitsApplied.put(4, new WsLimit(50, 50));
        limitsApplied.put(5, new WsLimit(30, 30));
        limitsApplied.put(6, new WsLimit(30, 30));
        // Keys are put out of numeric order, but lookups go by key, so the order of these lines
        // has no effect. Keys 21 to 28 are never put, so get on them returns null.
        limitsApplied.put(29, new WsLimit(2, 2));
        limitsApplied.put(30, new WsLimit(30, 30));
		limitsApplied.put(7, new WsLimit(1000, 1000));
		limitsApplied.put(8, new WsLimit(1000, 1000));
		limitsApplied.put(9, new WsLimit(50, 50));
		limitsApplied.put(10, new WsLimit(30, 30));
		limitsApplied.put(11, new WsLimit(30, 30));
		limitsApplied.put(12, new WsLimit(30, 30));
		limitsApplied.put(13, new WsLimit(30, 30));
		limitsApplied.put(14, new WsLimit(30, 30));
		limitsApplied.put(15, new WsLimit(60, 60));
		limitsApplied.put(16, new WsLimit(128, 128));
		limitsApplied.put(17, new WsLimit(250, 250));
		limitsApplied.put(18, new WsLimit(50, 50));
		limitsApplied.put(31, new WsLimit(50, 50));
        limitsApplied.put(19, new WsLimit(25, 25));
		// Key 20 is the one entry here whose two WsLimit arguments differ (25 and 100); every
		// other key passes the same number twice.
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
        // This class and SLP930 return false here; SLP935 and every class above it return true.
        return false;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseCodes(int)
     */
    @Override
    public List<String> getLicenseCodes(int licenseType) {
        // Type 1 gives [SLP915] and type 2 gives [APU915]. Type 3, or any other number, gives
        // null, so callers must check for null before iterating. Lists from Arrays.asList are
        // fixed-size, so add or remove on them throws UnsupportedOperationException.
        if (licenseType == 1) {
            return Arrays.asList(new String[] { "SLP915" });
        }
        if (licenseType == 3) {
            return null;
        }
        if (licenseType == 2) {
            return Arrays.asList(new String[] { "APU915" });
        }
        return null;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseDesc(java.lang.String)
     */
    @Override
    public String getLicenseDesc(String licenseCode) {
        // A null or empty code returns null before any comparison is made. Matching ignores case,
        // so "slp915" returns the same text as "SLP915". Any code not listed here, including the
        // codes of other classes, returns null.
        if (licenseCode != null && !licenseCode.isEmpty()) {

            if (licenseCode.equalsIgnoreCase("SLP915")) {
                return "V5.x Software License – 30 doors";
            } else if (licenseCode.equalsIgnoreCase("APU915")) {
                return "AP Basic v4 to SLP915";
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getNextTierUp()
     */
    @Override
    public BaseWsLimits getNextTierUp() {
        // Each call builds a new instance. Following getNextTierUp from here passes through
        // SLP930, SLP935, SLP940, SLP945 and SLP950 in turn.
        return new SLP930();
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#clone()
     */
    @Override
    public BaseWsLimits clone() {
        // Builds a new SLP915 instead of copying this object. This class has no fields of its own,
        // so the new object answers every method shown here in the same way.
        return new SLP915();
    }
}
