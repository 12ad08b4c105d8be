/*
 * Records one category that fails a tier, filled by RecommendedTier.isRecommendedTier with the
 * count as text and that tier's APC and AC maximums; on a pass that ignores failed categories, the
 * substitute count stands in for the real one.
 */
package net.pridavo.portal.util.server.licensing.portal.limits;

public class CategoryFail {

	private final int category;
	private final String countExceeded;

	private int controllerType;

	private int maxApcLimit;
	private int maxAcLimit;

	public CategoryFail(int category, String countExceeded) {
		this.category = category;
		this.countExceeded = countExceeded;
	}

	public int getCategory() {
		return category;
	}

	public String getCountExceeded() {
		return countExceeded;
	}

	/**
	 * Only CHECK_APC (0) yields the APC maximum; CHECK_AC and CHECK_BOTH both yield the AC
	 * maximum.
	 */
	public int getSubstitueCountExceeded() {
		if (getControllerType() == RecommendedTier.CHECK_APC) {
			return getMaxApcLimit();
		}
		return getMaxAcLimit();
	}

	public int getMaxApcLimit() {
		return maxApcLimit;
	}

	public void setMaxApcLimit(int maxApcLimit) {
		this.maxApcLimit = maxApcLimit;
	}

	public int getMaxAcLimit() {
		return maxAcLimit;
	}

	public void setMaxAcLimit(int maxAcLimit) {
		this.maxAcLimit = maxAcLimit;
	}

	public int getControllerType() {
		return controllerType;
	}

	public void setControllerType(int controllerType) {
		this.controllerType = controllerType;
	}

}
