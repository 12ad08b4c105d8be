/*
 * Holds the figures for the SLP930 code family: a limit table under 26 integer keys, two flags,
 * code lists by type number, descriptions by code, and SLP935 as the next class up. Every method
 * answers from literals and no state is shared, so no call order is needed. Compared with SLP915,
 * only keys 3, 4, 5, 6, 8, 9, 10, 11, 12, 13 and 14 change, each to a larger value. Type 3 now
 * returns a code instead of null.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.portal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

/**
 * The Class SLP930.
 */
public class SLP930 extends BaseWsLimits {

	/* (non-Javadoc)
	 * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLimitsApplied()
	 */
	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new map with new WsLimit objects is built on each call, so changes a caller makes to
		// it do not carry over to later calls.
		Map<Integer, WsLimit> limitsApplied = new HashMap<Integer, WsLimit>();
		limitsApplied.put(1, new WsLimit(1, 1));
		limitsApplied.put(2, new WsLimit(1000, 1000));
		limitsApplied.put(3, new WsLimit(3000, 3000));
		limitsApplied.put(4, new WsLimit(100, 100));
		limitsApplied.put(5, new WsLimit(100, 100));
		limitsApplied.put(6, new WsLimit(100, 100));
        limitsApplied.put(29, new WsLimit(2, 2));
        limitsApplied.put(30, new WsLimit(30, 30));
		limitsApplied.put(7, new WsLimit(1000, 1000));
		limitsApplied.put(8, new WsLimit(3000, 3000));
		limitsApplied.put(9, new WsLimit(100, 100));
		limitsApplied.put(10, new WsLimit(100, 100));
		// Key 11 is set to 64 while the keys around it take 100. The same 64 is kept in every
		// higher class shown.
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
		// Key 20 again passes two different figures, 25 and 100, unchanged from SLP915.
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
		// Returns false, as SLP915 does. SLP935 is the first class in the chain to return true.
		return false;
	}

	/* (non-Javadoc)
	 * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseCodes(int)
	 */
	@Override
	public List<String> getLicenseCodes(int licenseType) {
        // Type 1 gives [SLP930], type 3 gives [SLPU930] and type 2 gives [APU930]; any other
        // number gives null. Each list holds exactly one code.
        if (licenseType == 1) {
            return Arrays.asList(new String[] { "SLP930" });
        }
        if (licenseType == 3) {
            return Arrays.asList(new String[] { "SLPU930" });
        }
        if (licenseType == 2) {
            return Arrays.asList(new String[] { "APU930" });
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getLicenseDesc(java.lang.String)
	 */
	@Override
	public String getLicenseDesc(String licenseCode) {
		// Null or empty input returns null. Comparison ignores case, so "slpu930" returns "Upgrade
		// SLP915 to SLP930". The plain SLP915 code is not recognised here and returns null.
		if (licenseCode != null && !licenseCode.isEmpty()) {

			if (licenseCode.equalsIgnoreCase("SLP930")) {
				return "V5.x Software License – 100 doors";
			} else if (licenseCode.equalsIgnoreCase("SLPU930")) {
				return "Upgrade SLP915 to SLP930";
			} else if (licenseCode.equalsIgnoreCase("APU930")) {
				return "AP Basic v4 to SLP930";
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#getNextTierUp()
	 */
	@Override
    public BaseWsLimits getNextTierUp() {
        // Returns a new SLP935 on each call; this is the next step in the chain.
        return new SLP935();
    }

    /* (non-Javadoc)
     * @see net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits#clone()
     */
    @Override
	public BaseWsLimits clone() {
        // Returns a new SLP930 rather than a copy of this object's state.
        return new SLP930();
	}
}
