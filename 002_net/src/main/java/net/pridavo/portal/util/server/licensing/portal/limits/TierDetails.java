/*
 * Carries one tier check: the product, the license tier found (possibly null), the license result
 * and two type numbers are fixed at construction. The found flags, the list of higher tiers and
 * the map of categories to ignore start empty and are filled in afterwards through the setters and
 * add methods. The getters hand back the live list and map, not copies, so anything a caller adds
 * through them is seen by every later reader of this object.
 */
package net.pridavo.portal.util.server.licensing.portal.limits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pridavo.portal.util.server.files.XmlLicenseResult;

public class TierDetails {
    private final int productTypeId;
    private final BaseWsLimits currentTier;
    private final XmlLicenseResult licenseResult;
    private final int controllerTypeToCheck;
    private final int licenseType;

    private final boolean hasLicense;
    private final String currentTierName;
    private final Integer currentLicenseType;

    private boolean found = false;
    private boolean foundRecommended = false;

    private final List<BaseWsLimits> limitsAbove = new ArrayList<>();
    /**
     * Keyed by category number; adding the same category again replaces the earlier CategoryFail.
     */
    private final Map<Integer, CategoryFail> categoriesToIgnore = new HashMap<>();

    public TierDetails(int productTypeId, BaseWsLimits currentTier, XmlLicenseResult licenseResult, int controllerTypeToCheck, int licenseType) {
        this.productTypeId = productTypeId;
        this.licenseType = licenseType;
        this.currentTier = currentTier;
        this.licenseResult = licenseResult;
        this.controllerTypeToCheck = controllerTypeToCheck;

        // A null currentTier means no license: hasLicense is false and the tier name and license
        // type stay null, which is why currentLicenseType is an Integer rather than an int.
        this.hasLicense = currentTier != null;
        this.currentTierName = !hasLicense ? null  : currentTier.getLicenseCode();
        this.currentLicenseType = !hasLicense ?null : currentTier.getLicenseType();
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public BaseWsLimits getCurrentTier() {
        return currentTier;
    }

    public XmlLicenseResult getLicenseResult() {
        return licenseResult;
    }

    public int getControllerTypeToCheck() {
        return controllerTypeToCheck;
    }

    public int getLicenseType() {
        return licenseType;
    }

    public boolean getHasLicense() {
        return hasLicense;
    }

    public String getCurrentTierName() {
        return currentTierName;
    }

    public Integer getCurrentLicenseType() {
        return currentLicenseType;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public boolean isFoundRecommended() {
        return foundRecommended;
    }

    public void setFoundRecommended(boolean foundRecommended) {
        this.foundRecommended = foundRecommended;
    }

    public List<BaseWsLimits> getLimitsAbove() {
        return limitsAbove;
    }

    public void addLimitAbove(BaseWsLimits limit) {
        limitsAbove.add(limit);
    }
    /**
     * Appends in the given list's order and keeps duplicates, since limitsAbove is a plain
     * ArrayList.
     */
    public void addAllLimitsAbove(List<BaseWsLimits> limits) {
        limitsAbove.addAll(limits);
    }

    public Map<Integer, CategoryFail> getCategoriesToIgnore() {
        return categoriesToIgnore;
    }

    public void addCategoryToIgnore(int category, CategoryFail categoryFail) {
        categoriesToIgnore.put(category, categoryFail);
    }

    /**
     * Returns the recorded CategoryFail, or null when none was added, so callers must check for
     * null; after addCategoryToIgnore(4, f), getFailedCategory(4) gives f and getFailedCategory(5)
     * gives null.
     */
    public CategoryFail getFailedCategory(int category) {
        CategoryFail failed = null;
        if (categoriesToIgnore.containsKey(category)) {
            failed = categoriesToIgnore.get(category);
        }
        return failed;
    }
}
