package net.pridavo.portal.util.server.licensing.portal.limits;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import net.pridavo.portal.util.server.files.XmlLicenseLimit;
import net.pridavo.portal.util.server.files.XmlLicenseResult;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2Constants;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP10;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP100;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP1000;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP10000;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP1500;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP200;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP2000;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP2500;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP50;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP500;
import net.pridavo.portal.util.server.licensing.portal.limits.incedo.IBP5000;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP915;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP930;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP935;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP940;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP945;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP950;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP955;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP960;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP965;
import net.pridavo.portal.util.server.licensing.portal.limits.omnia.OSLP970;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP915;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP930;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP935;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP940;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP945;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP950;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP955;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP960;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP965;
import net.pridavo.portal.util.server.licensing.portal.limits.portal.SLP970;
import net.pridavo.portal.util.server.licensing.portal.limits.primo.APP905;
import net.pridavo.portal.util.server.licensing.portal.limits.primo.APP910;
import net.pridavo.portal.util.server.licensing.portal.limits.primo.APP915;
import net.pridavo.portal.util.server.licensing.portal.limits.primo.APP920;
import net.pridavo.portal.util.server.licensing.portal.limits.primo.APP930;

/**
 * These are the values for TierDetails.getControllerTypeToCheck and
 * CategoryFail.setControllerType.
 */
public class RecommendedTier {
	public final static int CHECK_APC = 0;
	public final static int CHECK_AC = 1;
	public final static int CHECK_BOTH = 2;

	// the list of tiers available for each product type
	public static Map<Integer, List<BaseWsLimits>> mapProductToLimits = new HashMap<>();
	static {

		// Each list must run from the lowest to the highest tier. findRecommendedLimits takes the
		// last entry as the highest tier, recommends the first tier that fits, and adds everything
		// after it. These shared instances keep the index, type and flags written during each
		// call.
		List<BaseWsLimits> limitsPortal = new ArrayList<>();
		limitsPortal.add(new SLP915());
		limitsPortal.add(new SLP930());
		limitsPortal.add(new SLP935());
		limitsPortal.add(new SLP940());
		limitsPortal.add(new SLP945());
		limitsPortal.add(new SLP950());
		limitsPortal.add(new SLP955());
		limitsPortal.add(new SLP960());
		limitsPortal.add(new SLP965());
		limitsPortal.add(new SLP970());
		mapProductToLimits.put(1, limitsPortal);

		List<BaseWsLimits> limitsOmnia = new ArrayList<>();
		limitsOmnia.add(new OSLP915());
		limitsOmnia.add(new OSLP930());
		limitsOmnia.add(new OSLP935());
		limitsOmnia.add(new OSLP940());
		limitsOmnia.add(new OSLP945());
		limitsOmnia.add(new OSLP950());
		limitsOmnia.add(new OSLP955());
		limitsOmnia.add(new OSLP960());
		limitsOmnia.add(new OSLP965());
		limitsOmnia.add(new OSLP970());
		mapProductToLimits.put(2, limitsOmnia);

		List<BaseWsLimits> limitsIncedo = new ArrayList<>();
		limitsIncedo.add(new IBP10());
		limitsIncedo.add(new IBP50());
		limitsIncedo.add(new IBP100());
		limitsIncedo.add(new IBP200());
		limitsIncedo.add(new IBP500());
		limitsIncedo.add(new IBP1000());
		limitsIncedo.add(new IBP1500());
		limitsIncedo.add(new IBP2000());
		limitsIncedo.add(new IBP2500());
		limitsIncedo.add(new IBP5000());
		limitsIncedo.add(new IBP10000());
		mapProductToLimits.put(8, limitsIncedo);

		List<BaseWsLimits> limitsPrimo = new ArrayList<>();
		limitsPrimo.add(new APP905());
		limitsPrimo.add(new APP910());
		limitsPrimo.add(new APP915());
		limitsPrimo.add(new APP920());
		limitsPrimo.add(new APP930());
		mapProductToLimits.put(64, limitsPrimo);
	}

	/**
	 * Get the limit that matches the tier name
	 * 
	 * @param productTypeId
	 *            id
	 * @param bundleName
	 *            name
	 * @param licenseType
	 *            type
	 * @return tier
	 */
	public static BaseWsLimits getMatchingTier(int productTypeId, String bundleName, int licenseType) {
		BaseWsLimits match = null;

		// Only product types 1, 2, 8 and 64 have tier lists. Any other id returns null.
		if (productTypeId == 1) {
			match = findMatch(mapProductToLimits.get(productTypeId), bundleName, licenseType);
		}
		else if (productTypeId == 2) {
			match = findMatch(mapProductToLimits.get(productTypeId), bundleName, licenseType);
		}
		else if (productTypeId == 8) {
			match = findMatch(mapProductToLimits.get(productTypeId), bundleName, licenseType);
		}
		else if (productTypeId == 64) {
			match = findMatch(mapProductToLimits.get(productTypeId), bundleName, licenseType);
		}

		return match;
	}

	private static BaseWsLimits findMatch(List<BaseWsLimits> limits, String bundleName, int licenseType) {
		BaseWsLimits match = null;

		for (BaseWsLimits wsLimit : limits) {

			// ensure the index is reset to 0
			wsLimit.setIndex(0);

			// The first tier in list order whose code lists hold the name wins. Matching also sets
			// that shared instance's license type.
			if (wsLimit.hasMatchingTier(bundleName)) {
				match = wsLimit;
				break;
			}

		}

		return match;
	}

	/**
	 * Get the list of tiers from the current or recommended tier upwards
	 * 
	 * @param productTypeId
	 *            ID
	 * @param currentTier
	 *            tier
	 * @param licenseResult
	 *            details
	 * @param controllerTypeToCheck
	 *            type
	 * @param licenseType
	 *            type
	 * @return list of tiers
	 */
	public static List<BaseWsLimits> getLimitsAbove(int productTypeId, BaseWsLimits currentTier, XmlLicenseResult licenseResult, int controllerTypeToCheck,
			int licenseType) {
		try {
			TierDetails details = new TierDetails(productTypeId, currentTier, licenseResult, controllerTypeToCheck, licenseType);
			// The first pass records, against the highest tier, every category that no tier can
			// hold.
			findRecommendedLimits(details, false);

			// if no recommended limits were found but there are failed categories then try again but ignore them
			if (details.getLimitsAbove().isEmpty() && details.getCategoriesToIgnore().isEmpty() == false) {
				// The second pass substitutes the highest tier's limits for those categories, so
				// the remaining counts can still pick a lower tier.
				findRecommendedLimits(details, true);
			}

			if (details.getLimitsAbove().isEmpty()) {
				// The dialog is modal with no parent window, and the method still returns the
				// empty list.
				JOptionPane.showMessageDialog(null, "Failed to find any tiers to upgrade to", "Tier Recommendation", JOptionPane.ERROR_MESSAGE);
			}
			else if (details.getCategoriesToIgnore().isEmpty() == false) {
				// some counts exceed even the highest tier, so report them to the user
				String STYLE_HEADING_L = "style=\"border-bottom: 1px solid black; border-right: 1px solid black; font-weight: bold\"";
				String STYLE_HEADING_R = "style=\"border-bottom: 1px solid black; font-weight: bold\"";
				String STYLE_SUB_HEADING = "style=\"border-bottom: 1px solid black; border-right: 1px solid black; color: #777777\"";
				String STYLE_BORDER_BTM = "style=\"border-bottom: 1px solid black\"";
				String STYLE_BORDER_BTM_R = "style=\"border-bottom: 1px solid black; border-right: 1px solid black\"";
				StringBuilder sb = new StringBuilder();
				sb.append("<html>");
				sb.append("Found limits which exceed those supported by the highest tier.");
				sb.append("<br>");
				sb.append("The following need to be resolved before upgrading:");
				sb.append("<br><br>");
				sb.append("<table>");
				sb.append("<tr>");
				sb.append("<th " + STYLE_HEADING_L + ">Category</th>");
				sb.append("<th " + STYLE_HEADING_L + ">Exceeded Count</th>");
				sb.append("<th " + STYLE_HEADING_L + ">APC limits</th>");
				sb.append("<th " + STYLE_HEADING_R + ">AC limits</th>");
				sb.append("</tr>");

				// One table row per category that exceeds the highest tier, showing the counted
				// value and that tier's APC and AC maximums.
				for (Map.Entry<Integer, CategoryFail> entry : details.getCategoriesToIgnore().entrySet()) {
					CategoryFail fail = entry.getValue();
					sb.append("<tr>");
					sb.append("<th " + STYLE_SUB_HEADING + ">" + LicenseS2Constants.getAttributeName(fail.getCategory()) + "</th>");
					sb.append("<td " + STYLE_BORDER_BTM_R + ">" + fail.getCountExceeded() + "</td>");
					sb.append("<td " + STYLE_BORDER_BTM_R + ">" + fail.getMaxApcLimit() + "</td>");
					sb.append("<td " + STYLE_BORDER_BTM + ">" + fail.getMaxAcLimit() + "</td>");
					sb.append("</tr>");
				}

				sb.append("</table>");
				sb.append("</html>");
				JOptionPane.showMessageDialog(null, sb.toString(), "Tier Recommendation", JOptionPane.ERROR_MESSAGE);

				writeDatabaseIssuesDetectedToFile(sb);
			}

			return details.getLimitsAbove();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return new ArrayList<>();
	}

	private static void writeDatabaseIssuesDetectedToFile(StringBuilder sb) {
		try {
			String fileName = "DatabaseIssuesDetected.html";
			File customerFile = new File("DatabaseIssuesDetected.html");

			// Any previous report is removed so the file holds only this run. The relative name
			// resolves against the process working directory.
			if (customerFile.exists()) {
				customerFile.delete();
			}

			// If the file cannot be created, nothing is written and no error is shown.
			if (!customerFile.createNewFile()) {
				return;
			}

			FileWriter fileWriter = new FileWriter("DatabaseIssuesDetected.html");
			fileWriter.write(sb.toString());
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void findRecommendedLimits(TierDetails details, boolean ignoreFailedCategories) {
		List<BaseWsLimits> tiersToCheck = mapProductToLimits.get(details.getProductTypeId());

		// track the last tier, used to report the categories that exceed every tier
		BaseWsLimits lastTier = tiersToCheck.get(tiersToCheck.size() - 1);

		// Once found is set, every later tier in the list is also added, so the result runs from
		// the starting tier up to the highest.
		for (BaseWsLimits wsLimit : tiersToCheck) {
			// The requested license type is applied first so getLicenseCode reads the matching
			// code list.
			wsLimit.initLicenseType(details.getLicenseType());

			// A class match with the held license marks the starting point, and the tier switches
			// back to the current license type for display.
			if (details.getHasLicense() && wsLimit.isMatchingTier(details.getCurrentTier())) {
				// found starting point revert back to upgrade type
				details.setFound(true);
				wsLimit.initLicenseType(details.getCurrentLicenseType());
				wsLimit.setCurrentTier();
			}

			String tierName = wsLimit.getLicenseCode();

			// The tier has no codes for this license type, so it is skipped entirely, including
			// the last-tier report.
			if (tierName == null) {
				continue;
			}

			// if we found a name match
			if (details.getCurrentTierName() != null && tierName.equalsIgnoreCase(details.getCurrentTierName())) {
				// found the starting point
				details.setFound(true);
				wsLimit.setCurrentTier(); // set so it can be displayed on the GUI
			}
			// no current tier was found so use DemoMode
			else if (details.isFound() == false && details.getHasLicense() == false && hasExceededLimits(details.getLicenseResult()) == false) {
				// Demo Mode is listed first as the current tier. Because found is now set, this
				// tier and all later ones follow it.
				DemoMode demoMode = new DemoMode();
				demoMode.setCurrentTier(); // set so it can be displayed on the GUI
				// if no license found and there are no exceeded limits then revert back to demo mode limitation
				details.addLimitAbove(demoMode);
				details.setFound(true);
			}
			// exceeded limits are present so try and figure out what the most suitable tier is to update to
			// only do this if a recommended upgrade has not already been found
			else if (details.isFoundRecommended() == false && hasExceededLimits(details.getLicenseResult())) {
				// check for recommended upgrade and if we can ignore the failed categories
				if (isRecommendedTier(wsLimit, details, false, ignoreFailedCategories)) {
					// Recommended tier found
					details.setFound(true);
					details.setFoundRecommended(true);
					wsLimit.setRecommendedUpgrade();
				}
			}

			if (details.isFound() == false) {
				// if we haven't found a matching tier yet then check the last tier and record the categories that exceed it
				if (wsLimit.equals(lastTier)) {
					// This runs only on the highest tier, and only when nothing was found. Every
					// exceeded category it fails is recorded for reporting and for the second
					// pass.
					isRecommendedTier(wsLimit, details, true, ignoreFailedCategories);
				}
			}

			// if we have the current tier or if we set the recommended upgrade
			// then we should add that tier and all the ones up to that
			if (details.isFound()) {
				// split the codes for the matching tier and add all the ones that are above tier
				List<BaseWsLimits> splitLimits = wsLimit.splitCodes(wsLimit.getLicenseType());
				// A tier with several codes adds one entry per code.
				details.addAllLimitsAbove(splitLimits);
			}
		}
	}

	private static boolean hasExceededLimits(XmlLicenseResult licenseResult) {
		// This is true only when an exceeded list exists and is non-empty. Any null along the
		// chain gives false.
		return licenseResult != null && licenseResult.getExceeded() != null
				&& licenseResult.getExceeded().getLimitsExceeded() != null && licenseResult.getExceeded().getLimitsExceeded().isEmpty() == false;
	}

	/**
	 * Check if this is within limits of a recommended tier
	 * 
	 * @param tier
	 *            limits
	 * @param details
	 *            details
	 * @param reportExceededCategory
	 *            true to report
	 * @param ignoreFailedCategories
	 *            true to ignore
	 * @return true if within recommended limits
	 */
	private static boolean isRecommendedTier(BaseWsLimits tier, TierDetails details, boolean reportExceededCategory, boolean ignoreFailedCategories) {
		boolean isRecommended = true;
		// Callers must have checked hasExceededLimits first, because this chain is read without
		// null checks.
		List<XmlLicenseLimit> limitsExceeded = details.getLicenseResult().getExceeded().getLimitsExceeded();

		for (XmlLicenseLimit exceeded : limitsExceeded) {
			int category = exceeded.getCategory();
			WsLimit limits = tier.getLimitsApplied().get(category);
			CategoryFail failed = details.getFailedCategory(category);
			// The highest recorded value is preferred over the plain count when both are present.
			int actualExceededCount = (exceeded.getHighest() != null) ? exceeded.getHighest() : exceeded.getCount();
			// On the second pass a failed category counts as the highest tier's limit. For
			// example, with a count of 120 and an APC maximum of 100, it is checked as 100. It
			// then fits the highest tier but still fails any tier below 100.
			int exceededCount = (ignoreFailedCategories && failed != null) ? failed.getSubstitueCountExceeded() : actualExceededCount;

			// -999 means the limit is unrestricted
			boolean isWithinApcLimits = (exceededCount <= limits.getApcLimit() || limits.getApcLimit() == -999) ? true : false;
			boolean isWithinAcLimits = (exceededCount <= limits.getAcLimit() || limits.getAcLimit() == -999) ? true : false;

			// when reporting, each category is judged on its own
			if (reportExceededCategory) {
				// Resetting the flag for each category lets every failing category be recorded.
				// The return value then reflects only the last category.
				isRecommended = true;
			}

			// should check APC only
			if (details.getControllerTypeToCheck() == RecommendedTier.CHECK_APC) {
				if (isWithinApcLimits == false) {
					isRecommended = false;
				}
			}
			// should check AC only
			else if (details.getControllerTypeToCheck() == RecommendedTier.CHECK_AC) {
				if (isWithinAcLimits == false) {
					isRecommended = false;
				}
			}
			// should check both
			else if (details.getControllerTypeToCheck() == RecommendedTier.CHECK_BOTH) {
				if (isWithinApcLimits == false || isWithinAcLimits == false) {
					isRecommended = false;
				}
			}

			// Outside reporting, the first failing category decides the result.
			if (reportExceededCategory == false && isRecommended == false) {
				// if we dont want to report the categories and if we hit
				// a category that fails then there is no point in continuing
				break;
			}

			if (isRecommended == false) {
				// record the category that was found to be exceeded so it can be reported and ignored on the next pass
				CategoryFail categoryFail = new CategoryFail(category, String.valueOf(exceededCount));
				categoryFail.setControllerType(details.getControllerTypeToCheck());
				categoryFail.setMaxApcLimit(limits.getApcLimit());
				categoryFail.setMaxAcLimit(limits.getAcLimit());
				details.addCategoryToIgnore(category, categoryFail);
			}
		}

		// An unrecognised controller type never clears the flag, so the tier counts as
		// recommended.
		return isRecommended;
	}

	public static void main(String[] args) {

	}

}
