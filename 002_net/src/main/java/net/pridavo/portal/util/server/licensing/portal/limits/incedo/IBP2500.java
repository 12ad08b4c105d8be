/*
 * Holds the fixed limits for the IBP-2500 tier and answers the licence questions a BaseWsLimits
 * caller asks: which codes belong to it, what each code means, and which tier comes next. The
 * methods are independent and keep no state. getNextTierUp points to IBP5000, while the IBPU-2500
 * description names IBP-2000 as the tier it upgrades from.
 */
package net.pridavo.portal.util.server.licensing.portal.limits.incedo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.licensing.portal.limits.BaseWsLimits;
import net.pridavo.portal.util.server.licensing.portal.limits.WsLimit;

public class IBP2500 extends BaseWsLimits {

	@Override
	public Map<Integer, WsLimit> getLimitsApplied() {
		// A fresh HashMap each time; entries are looked up by key, so the order of the put calls
		// below does not matter.
		Map<Integer, WsLimit> ret = new HashMap<Integer, WsLimit>();
		ret.put(1, new WsLimit(250, 250)); // userLimit
		ret.put(2, new WsLimit(250000, 250000)); // controllerLimit
		ret.put(3, new WsLimit(250000, 250000)); // inputLimit
		ret.put(4, new WsLimit(125000, 125000)); // outputLimit
		ret.put(5, new WsLimit(750, 750)); // cardLimit
		ret.put(6, new WsLimit(2500, 2500)); // cardHolderLimit
		ret.put(29, new WsLimit(-999, -999)); //partitionLimit
		ret.put(30, new WsLimit(30, 30)); //daysLimit
		// The arguments are 10000 and 250000 here, where IBP2000 passes 100000 as the second value
		// for this key.
		ret.put(7, new WsLimit(10000, 250000)); //licenceIssueRuleLimit
		ret.put(8, new WsLimit(10000, 250000)); //licenceOfflineContLimit
		ret.put(9, new WsLimit(10000, 10000)); //licenceOfflineTZLimit
		ret.put(10, new WsLimit(200, 200)); //licenceFloorLimit
		ret.put(11, new WsLimit(64, 64)); //licenceFloorplanLimit
		ret.put(12, new WsLimit(2500, 2500)); //licenceAccessGroupLimit
		ret.put(13, new WsLimit(2500, 2500)); //licenceTimezoneLimit
		ret.put(14, new WsLimit(500, 500)); //licenceCardTypeLimit
		ret.put(15, new WsLimit(60, 60)); //licCardTechnologyLimit
		ret.put(16, new WsLimit(128, 128)); //licenceWorkstationLimit
		ret.put(17, new WsLimit(250, 250)); //licenceCardMirrorLimit
		ret.put(18, new WsLimit(50, 50)); //licenceGlobalDoorsLimit
		ret.put(31, new WsLimit(50, 50)); //licenceGlobalInputLimit
		ret.put(19, new WsLimit(25, 25)); //licenceMustersLimit
		ret.put(20, new WsLimit(25, 100)); //licenceManualMustersLimit
		ret.put(32, new WsLimit(10, 10)); //licenceEmailLimit 
		ret.put(33, new WsLimit(100, 100)); //licCardholderFieldsLimit
		ret.put(34, new WsLimit(13, 13)); //licNumberOfCards
		
		return ret;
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
	public List<String> getLicenseCodes(int code) {
		// Returns null, not an empty list, for any code other than 1, 2 or 3.
		if(code == 1 || code == 2) return Arrays.asList(new String[]{"IBP-2500"});
		else if(code == 3) return Arrays.asList(new String[]{"IBPU-2500"});
		else return null;
	}

	@Override
	public String getLicenseDesc(String licenseCode) {
		if(licenseCode == null || licenseCode.isEmpty()) return null;
		else 
		{
			// Case is ignored, so "ibpu-2500" still yields the upgrade text; any unknown code
			// yields null.
			if(licenseCode.equalsIgnoreCase("IBP-2500")) return "V5.x Software License – 2,500 doors";
			else if(licenseCode.equalsIgnoreCase("IBPU-2500")) return "Upgrade IBP-2000 to IBP-2500 ";
			else return null;
		}
	}

	@Override
	public BaseWsLimits getNextTierUp() {
		// Each call returns a new instance.
		return new IBP5000();
	}

	@Override
	public BaseWsLimits clone() {
		// A new tier object is enough, because the class holds no fields.
		return new IBP2500();
	}

}
