/*
 * Fixed fallback tier that RecommendedTier adds as the current tier when there is no license and
 * nothing is exceeded; it caps each listed category at one count shared by APC and AC, offers a
 * single code for every license type and has no tier above it.
 */
package net.pridavo.portal.util.server.licensing.portal.limits;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemoMode extends BaseWsLimits {

	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A new map is built on each call, and a category missing from it makes isWithinLimits
		// return false; that check is strict, so category 4 with limit 5 passes a count of 4 but
		// fails a count of 5.
		Map<Integer, WsLimit> limitsApplied = new HashMap<>();

		limitsApplied.put(1, getDemoLimit(1));
		limitsApplied.put(2, getDemoLimit(10));
		limitsApplied.put(3, getDemoLimit(10));
		limitsApplied.put(4, getDemoLimit(5));
		limitsApplied.put(5, getDemoLimit(1));
		limitsApplied.put(6, getDemoLimit(2));
		limitsApplied.put(29, getDemoLimit(1));
		limitsApplied.put(30, getDemoLimit(30));

		limitsApplied.put(7, getDemoLimit(10));
		limitsApplied.put(8, getDemoLimit(10));
		limitsApplied.put(9, getDemoLimit(5));
		limitsApplied.put(10, getDemoLimit(1));
		limitsApplied.put(11, getDemoLimit(1));
		limitsApplied.put(12, getDemoLimit(1));
		limitsApplied.put(13, getDemoLimit(2));
		limitsApplied.put(14, getDemoLimit(1));
		limitsApplied.put(15, getDemoLimit(1));
		limitsApplied.put(16, getDemoLimit(2));
		limitsApplied.put(17, getDemoLimit(1));
		limitsApplied.put(18, getDemoLimit(1));
		limitsApplied.put(31, getDemoLimit(50));
		limitsApplied.put(19, getDemoLimit(2));
		limitsApplied.put(20, getDemoLimit(2));
		limitsApplied.put(32, getDemoLimit(10));
		limitsApplied.put(33, getDemoLimit(2));
		limitsApplied.put(34, getDemoLimit(13));

		return limitsApplied;
	}

	// the same limit applies to both the APC and the AC
	private WsLimit getDemoLimit(int count) {
		return new WsLimit(count, count);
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
		// One code whatever the type, so splitCodes returns this instance itself at index 0.
		return Arrays.asList("Demo Mode");
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		return "- 2 doors";
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		return null;
	}


	@Override
	public BaseWsLimits clone() {
		// no value to clone for this one
		return new DemoMode();
	}

}
