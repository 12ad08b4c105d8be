package net.pridavo.portal.util.server.licensing.portal.limits;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for one licensing tier. Concrete tiers supply the per-category limits and the license codes
 * for each license type. The license type and index fields select which code this instance stands
 * for.
 */
public abstract class BaseWsLimits {

	public static final int LICENSE_TIER = 1;
	public static final int LICENSE_VERSION_UPGRADE = 2;
	public static final int LICENSE_TIER_UPGRADE = 3;
	public static final int LICENSE_PRODUCT_UPGRADE = 4;
	/**
	 * Stays a version upgrade until hasMatchingTier, isMatchingTier or initLicenseType changes it,
	 * so getLicenseCode reads the version upgrade list by default.
	 */
	private int licenseType = LICENSE_VERSION_UPGRADE;

	protected final boolean INCLUDED = true;
	public boolean isRecommendedUpgrade;
	public boolean isCurrentTier;
	/**
	 * Position in getLicenseCodes(licenseType). splitCodes gives each copy its own index so each
	 * one shows a different code.
	 */
	private int index = 0;

	/**
	 * Get the applied limits
	 * 
	 * @return the applied limits
	 */
	public abstract Map<Integer, WsLimit> getLimitsApplied();

	/**
	 * Check if this limit contains expiry reasons built in or use the ones from controller
	 * 
	 * @return true if has expiry reasons built in
	 */
	public abstract boolean hasExpiryReasonsBuiltIn();

	/**
	 * Check if this limit contains the API built in or use the ones from controller
	 * 
	 * @return true if has API built in
	 */
	public abstract boolean hasAPIBuiltIn();

	/**
	 * Get the possible license codes for this limit
	 * 
	 * @param licenseType
	 *            license type
	 * @return a list of possible license codes
	 */
	public abstract List<String> getLicenseCodes(int licenseType);

	/**
	 * Get the description of a license code
	 * 
	 * @param licenseCode
	 *            code
	 * @return the description of the license (tier)
	 */
	public abstract String getLicenseDesc(String licenseCode);

	/**
	 * Get the next tier up
	 * 
	 * @return the next tier up
	 */
	public abstract BaseWsLimits getNextTierUp();


	/**
	 * Clone this object
	 * 
	 * @return clone
	 */
	@Override
	public abstract BaseWsLimits clone();

	/**
	 * Check if there is a matching tier based on license code
	 * 
	 * @param licenseCode
	 *            code
	 * @return true if the code belongs to this limit
	 */
	public boolean hasMatchingTier(String licenseCode) {
		// first check the license tier
		if (getLicenseCodes(BaseWsLimits.LICENSE_TIER) != null
				&& getLicenseCodes(BaseWsLimits.LICENSE_TIER).contains(licenseCode)) {
			// The lists are checked in the order tier, tier upgrade, version upgrade, and the
			// first list holding the code wins. A code present in two lists therefore resolves to
			// the earlier type. A match also records that type on this instance.
			this.licenseType = LICENSE_TIER;
			return true;
		}
		// or also check against a tier upgrade
		else if (getLicenseCodes(BaseWsLimits.LICENSE_TIER_UPGRADE) != null
				&& getLicenseCodes(BaseWsLimits.LICENSE_TIER_UPGRADE).contains(licenseCode)) {
			this.licenseType = LICENSE_TIER_UPGRADE;
			return true;
		}
		// if there is no match then it could be a version upgrade license code
		else if (getLicenseCodes(BaseWsLimits.LICENSE_VERSION_UPGRADE) != null
				&& getLicenseCodes(BaseWsLimits.LICENSE_VERSION_UPGRADE).contains(licenseCode)) {
			this.licenseType = LICENSE_VERSION_UPGRADE;
			return true;
		}

		// No list holds the code, and the license type is left as it was.
		return false;
	}

	/**
	 * Check if there is a matching tier based on its class
	 * 
	 * @param wsLimits
	 *            limits
	 * @return true if the same limit
	 */
	public boolean isMatchingTier(BaseWsLimits wsLimits) {
		// The check compares exact runtime classes, so a subclass of a tier does not match that
		// tier.
		if (wsLimits == null || wsLimits.getClass().equals(this.getClass()) == false) {
			return false;
		}

		// Takes over the other instance's license type, so getLicenseCode then reads the same code
		// list as the matched tier.
		licenseType = wsLimits.getLicenseType();
		return true;
	}

	/**
	 * Split the codes into this limit
	 * 
	 * @param licenseType
	 *            type
	 * @return split codes
	 */
	public List<BaseWsLimits> splitCodes(int licenseType) {
		List<BaseWsLimits> list = new ArrayList<>();
		List<String> codes = getLicenseCodes(licenseType);

		// With several codes, each code gets its own copy. For example, three codes give three
		// clones with indexes 0, 1 and 2.
		if (codes.size() > 1) {
			// duplicate values but amend codes
			int index = 0;
			for (int i = 0; i < codes.size(); i++) {
				BaseWsLimits temp = clone();
				// The copy must carry the license type, or its index would be read against a
				// different code list.
				temp.initLicenseType(licenseType);
				temp.setIndex(index);
				if (getIsRecommendedUpgrade()) {
					// Only the recommended flag is carried over to the copies. The current tier
					// flag is not set on them here.
					temp.setRecommendedUpgrade();
				}
				list.add(temp);
				index++;
			}
		}
		// single value
		else {
			// A single code returns this instance itself, not a copy.
			setIndex(0);
			list.add(this);
		}

		return list;
	}

	/**
	 * Check if there is a count that fits in the limit
	 * 
	 * @param category
	 *            category
	 * @param exceededCount
	 *            count
	 * @param controllerTypeToCheck
	 *            type
	 * @return true if within the limit
	 */
	public boolean isWithinLimits(int category, int exceededCount, int controllerTypeToCheck) {
		// get limits for the APC and AC
		Map<Integer, WsLimit> limitsApplied = getLimitsApplied();
		// A missing category or a -1 limit gives null, which counts as not within. The test is
		// strict: with a limit of 10, a count of 9 fits and 10 does not.
		Integer limitsApc = getControllerLimit(limitsApplied, category, true);
		boolean isWithinApcLimits = (limitsApc != null) ? exceededCount < limitsApc : false;

		// Type 1 requires the APC limit to hold and type 2 requires the AC limit. Any other value
		// passes if either limit holds.
		if (controllerTypeToCheck == 1 && isWithinApcLimits == false) {
			return false;
		}

		Integer limitsAc = getControllerLimit(limitsApplied, category, false);
		boolean isWithinAcLimits = (limitsAc != null) ? exceededCount < limitsAc : false;

		if (controllerTypeToCheck == 2 && isWithinAcLimits == false) {
			return false;
		}

		// if there are limits on either the APC or AC then these can be checked
		if (isWithinApcLimits || isWithinAcLimits) {
			return true;
		}

		// if we reach here then there are no limits set, meaning the category is not included in this tier
		return false;
	}

	/**
	 * Get the controller limit
	 * 
	 * @param limitsApplied
	 *            limits
	 * @param category
	 *            category
	 * @param isApcLimit
	 *            if the limit is the APC
	 * @return limit, or null if none is set
	 */
	private Integer getControllerLimit(Map<Integer, WsLimit> limitsApplied, int category, boolean isApcLimit) {
		Integer limit = null;

		// No entry, or a null entry, means the category has no limit in this tier.
		if (limitsApplied.containsKey(category) == false) {
			return limit;
		}

		WsLimit limits = limitsApplied.get(category);

		if (limits == null) {
			return limit;
		}

		int limitsApc = limits.getApcLimit();

		// -1 means no limit is set
		if (isApcLimit) {
			// A -1 becomes null, so the caller treats that controller as not within, never as
			// unlimited.
			return (limitsApc == -1) ? null : limitsApc;
		}

		int limitsAc = limits.getAcLimit();
		return (limitsAc == -1) ? null : limitsAc;
	}

	/**
	 * Get the license code
	 * 
	 * @return code using internal index
	 */
	public String getLicenseCode() {
		if (getLicenseCodes(licenseType) == null) {
			return null;
		}
		// The index must lie within the code list for the current license type.
		return getLicenseCodes(licenseType).get(getIndex());
	}

	/**
	 * Get the license description
	 * 
	 * @return description using the internal code
	 */
	public String getLicenseDesc() {
		if (getLicenseCode() == null) {
			return null;
		}
		return getLicenseDesc(getLicenseCode());
	}

	@Override
	public String toString() {
		String code = getLicenseCode();
		String append = "";

		// The current tier marker takes precedence over the recommended marker.
		if (getIsCurrentTier()) {
			append = " (Current)";
		} else {
			if (getIsRecommendedUpgrade()) {
				append = " (Recommended)";
			}
		}

		// This gives, for example, "Demo Mode  - 2 doors (Current)", with two spaces between code
		// and description.
		return code + "  " + getLicenseDesc() + append;
	}

	/**
	 * Set this is the matching recommended upgrade
	 */
	public void setRecommendedUpgrade() {
		this.isRecommendedUpgrade = true;
	}

	/**
	 * Check if this is the matching recommended upgrade
	 * 
	 * @return true if recommended
	 */
	public boolean getIsRecommendedUpgrade() {
		return this.isRecommendedUpgrade;
	}

	/**
	 * Set this is the current tier
	 */
	public void setCurrentTier() {
		this.isCurrentTier = true;
	}

	/**
	 * Check if this is the current tier
	 * 
	 * @return true if this the current tier
	 */
	public boolean getIsCurrentTier() {
		return this.isCurrentTier;
	}

	/**
	 * Initialise a type
	 * 
	 * @param licenseType
	 *            type
	 */
	public void initLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	/**
	 * Get the licence type
	 * 
	 * @return type
	 */
	public int getLicenseType() {
		return licenseType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
