/*
 * Supplies the limits for a license. Most getters return fixed caps held in constants, while the
 * protected helpers read a numeric license attribute and clamp it to a controller's own cap.
 * Subclasses combine the helpers through getFwLimit, which reads the attribute through
 * getLimitFromLicense and getIntLimit. It uses a demo value when the attribute is absent or not a
 * plain number, then takes the lower of the license value and the controller cap.
 * systemLimitsAsString builds a text report from the static SystemLimits and SystemTiers
 * accessors, not from this instance's getters.
 */
package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.SystemLimits;
import net.pridavo.portal.util.server.SystemTiers;
import net.pridavo.portal.util.server.licensing.SystemLimitsInterface;

/**
 * Abstract class used to retrieve the limits from the license
 * and combine them with properties used to not allow system limits
 * to be above what the firmware has designed for.
 *
 */
public abstract class AbstractLicense implements SystemLimitsInterface {

	/**
	 * The matching getters return these caps unchanged, whatever the license says, so changing a
	 * constant changes the limit every subclass reports unless the subclass overrides that getter.
	 */
	private static final int ACTIONS_PER_SITE = 50000;
	private static final int SITE_CODES_PER_SITE = 64;
	private static final int ICONS_PER_SITE = 30;
	private static final int IP_RECORDS_PER_SITE = 249;

	private static final int MAX_HOSTNAME_LENGTH = 256;
	private static final int MAX_THUMBNAIL_HEIGHT = 148;
	private static final int MAX_THUMBNAIL_WIDTH = 148;
	private static final int MAX_MASTERIMAGE_HEIGHT = 768;
	private static final int MAX_MASTERIMAGE_WIDTH = 1024;
	private static final int BIOTEMPLATES_MAX_PER_TAGHOLDER = 10;
	/**
	 * The one-to-one caps are three times the one-to-many ones: 15000 against 5000 credential
	 * holders, and 150000 against 50000 templates.
	 */
	private static final int TAGHOLDERS_PER_DEVICE_1_to_N = 5000;
	private static final int TAGHOLDERS_PER_DEVICE_1_TO_1 = 15000;
	private static final int BIOTEMPLATES_MAX_PER_DEVICE_1_TO_N = 50000;
	private static final int BIOTEMPLATES_MAX_PER_DEVICE_1_TO_1 = 150000;
	private static final int DTP_PER_INPUT_DEVICE = 8;
	private static final int DMPS_PER_PROFILE = 8;
	private static final int INPUT_NO_INSTANCES = 1;
	private static final int OUTPUT_NO_INSTANCES = 1;
	private static final int PROPERTY_SETTINGS = 1;
	/**
	 * Each per-filter cap and the reader inhibit cap is 10, and each has its own constant, so one
	 * can change without affecting the others.
	 */
	private static final int READERS_TO_INHIBIT = 10;
	private static final int TAGHOLDERS_PER_TAGHOLDER_FILTER = 10;
	private static final int DOORS_PER_DOOR_FILTER = 10;
	private static final int READERS_PER_READER_FILTER = 10;
	private static final int ZONES_PER_ZONE_FILTER = 10;
	private static final int EVENTS_PER_EVENT_FILTER = 10;
	private static final int BUILDINGS_PER_BUILDING_FILTER = 10;
	private static final int FLOORS_PER_FLOOR_FILTER = 10;
	private static final int DEPARTMENTS_PER_DEPARTMENT_FILTER = 10;
	private static final int COMPANIES_PER_COMPANY_FILTER = 10;
	private static final int CONTROLLERS_PER_CONTROLLER_FILTER = 10;

	/**
	 * Returns null when the attribute is absent or its value is neither "unlimited" nor a plain
	 * integer, -999 for "unlimited" in any letter case, and the parsed number otherwise.
	 * primaryValue is passed straight to SystemLicenses to choose which value is read.
	 */
	protected Integer getIntLimit(final int unlockAttributeId,  final boolean primaryValue) {
		Integer limit = null;
		if (SystemLicenses.hasLicenseAttribute(unlockAttributeId)) {
			final String val = SystemLicenses.getValueForLicenseAttribute(unlockAttributeId, primaryValue);
			// For "Unlimited" the -999 stays, because parseInt then throws and the empty catch
			// leaves limit unchanged. "42" skips this branch and parses to 42, while " 42" or
			// "10k" throw and give null.
			if (val.equalsIgnoreCase("unlimited")) {
				limit = -999;
			}
			try {
				limit = Integer.parseInt(val);
			} catch (final Exception e) {
			}
		}
		return limit;
	}

	/**
	 * Returns the smaller of the two, or the license value on a tie. A license of 200 with a
	 * controller cap of 100 gives 100, and the -999 from "unlimited" gives -999 against any cap of
	 * -999 or more.
	 */
	protected Integer getLowerLimit(final int limitFromLicense, final int limitForController) {
		if (limitFromLicense <= limitForController) {
			return limitFromLicense;
		}
		return limitForController;
	}

	@Override
	public int getActionsPerSite() {
		return ACTIONS_PER_SITE;
	}

	@Override
	public int getSiteCodesPerSite() {
		return SITE_CODES_PER_SITE;
	}

	@Override
	public int getIconsPerSystem() {
		return ICONS_PER_SITE;
	}

	@Override
	public int getIPPerSite() {
		return IP_RECORDS_PER_SITE;
	}

	@Override
	public int getMaxHostNameLength() {
		return MAX_HOSTNAME_LENGTH;
	}

	@Override
	public int getMaxThumbNailWidth() {
		return MAX_THUMBNAIL_WIDTH;
	}

	@Override
	public int getMaxThumbNailHeight() {
		return MAX_THUMBNAIL_HEIGHT;
	}

	@Override
	public int getMaxMasterImageWidth() {
		return MAX_MASTERIMAGE_WIDTH;
	}

	@Override
	public int getMaxMasterImageHeight() {
		return MAX_MASTERIMAGE_HEIGHT;
	}

	@Override
	public int getBioTemplatesPerTagholder() {
		return BIOTEMPLATES_MAX_PER_TAGHOLDER;
	}

	@Override
	public int getTemplatesPerBioDeviceOneToMany() {
		return BIOTEMPLATES_MAX_PER_DEVICE_1_TO_N;
	}

	@Override
	public int getTemplatesPerBioDeviceOneToOne() {
		return BIOTEMPLATES_MAX_PER_DEVICE_1_TO_1;
	}

	@Override
	public int getTagholdersPerBioDeviceOneToMany() {
		return TAGHOLDERS_PER_DEVICE_1_to_N;
	}

	@Override
	public int getTagholdersPerBioDeviceOneToOne() {
		return TAGHOLDERS_PER_DEVICE_1_TO_1;
	}

	@Override
	public int getDeviceTimePatternsPerInput() {
		return DTP_PER_INPUT_DEVICE;
	}

	@Override
	public int getDoorModePatternsPerProfile() {
		return DMPS_PER_PROFILE;
	}

	@Override
	public int getMaxInputNoInstances() {
		return INPUT_NO_INSTANCES;
	}

	@Override
	public int getMaxOutputNoInstances() {
		return OUTPUT_NO_INSTANCES;
	}

	@Override
	public int getMaxPropertySettings() {
		return PROPERTY_SETTINGS;
	}

	@Override
	public int getMaxReadersToInhibit() {
		return READERS_TO_INHIBIT;
	}

	@Override
	public int getTagholdersPerFilter() {
		return TAGHOLDERS_PER_TAGHOLDER_FILTER;
	}

	@Override
	public int getDoorsPerFilter() {
		return DOORS_PER_DOOR_FILTER;
	}

	@Override
	public int getReadersPerFilter() {
		return READERS_PER_READER_FILTER;
	}

	@Override
	public int getZonesPerFilter() {
		return ZONES_PER_ZONE_FILTER;
	}

	@Override
	public int getEventsPerFilter() {
		return EVENTS_PER_EVENT_FILTER;
	}

	@Override
	public int getBuildingsPerFilter() {
		return BUILDINGS_PER_BUILDING_FILTER;
	}

	@Override
	public int getFloorsPerFilter() {
		return FLOORS_PER_FLOOR_FILTER;
	}

	@Override
	public int getDepartmentsPerFilter() {
		return DEPARTMENTS_PER_DEPARTMENT_FILTER;
	}

	@Override
	public int getCompaniesPerFilter() {
		return COMPANIES_PER_COMPANY_FILTER;
	}

	@Override
	public int getControllersPerFilter() {
		return CONTROLLERS_PER_CONTROLLER_FILTER;
	}

	@Override
	public String systemLimitsAsString() {

		// Every value comes from static calls on SystemLimits and SystemTiers, so a subclass that
		// overrides a getter here does not change this report.
		final StringBuilder information = new StringBuilder();

        information.append("\t - License Name : " + SystemTiers.getTierName() + ".\n");
        information.append("\tSystem Limits: \n"
                + "\t - Sites per system : " + SystemLimits.getSitesPerSystem() + ".\n"
                + "\t - Credential Holders (current) per system : " + SystemLimits.getTagholdersPerSystemCurrent() + ".\n"
                + "\t - Access Groups per system = " + SystemLimits.getAccessGroupsPerSystem() + ".\n"
                + "\t - Credentials per system : " + SystemLimits.getTagsPerSystem() + ".\n"
                + "\t - Doors per system : " + SystemLimits.getDoorsPerSystem() + ".\n"
                + "\t - Controllers per system : " + SystemLimits.getControllersPerSystem() + ".\n");
        // 164 selects the APC controller type, 150 the AC type
        information.append("\tSite Limits: \n"
                + "\t - Credential Holders (current) per site: \n"
                + "\t - {APC} : " + SystemLimits.getTagholdersPerSiteCurrent(164) + ".\n"
                + "\t - {AC} : " + SystemLimits.getTagholdersPerSiteCurrent(150) + ".\n"
                + "\t - Access Groups per site : \n"
                + "\t - {APC} : " + SystemLimits.getAccessGroupsPerSite(164) + ".\n"
                + "\t - {AC} : " + SystemLimits.getAccessGroupsPerSite(150) + ".\n"
                + "\t - Credentials per site:\n"
                + "\t - {APC} : " + SystemLimits.getTagsPerSite(164) + ".\n"
                + "\t - {AC} : " + SystemLimits.getTagsPerSite(150) + ".\n"
                + "\t - Controllers per site : " + SystemLimits.getControllersPerSite() + ".\n"
                + "\t - Doors per site : " + SystemLimits.getDoorsPerSite() + ".\n"
                + "\t - IP's per site : " + SystemLimits.getIPPerSite() + ".\n"
                + "\t - Access Time Patterns per site : " + SystemLimits.getAccessTimePatternsPerSite() + ".\n"
                + "\t - Device Time Patterns per site : " + SystemLimits.getDeviceTimePatternsPerSite() + ".\n"
                + "\t - Time Triggered Actions per site : " + SystemLimits.getTimeTriggeredActionsPerSite() + ".\n"
                + "\t - Holidays per site : " + SystemLimits.getHolidaysPerSite() + ".\n"
                + "\t - Messages per site : " + SystemLimits.getLongMessagesPerSite() + ".\n");
        // The sections go system, site, controller and credential holder, each with a tab-indented
        // header and one line per limit ending in a full stop.
        information.append("\tController Limits: \n"
                + "\t - Zones per controller : " + SystemLimits.getZonesPerController() + ".\n"
                + "\t - Doors per controller : " + SystemLimits.getDoorsPerController() + ".\n"
                + "\t - Readers per controller : " + SystemLimits.getReadersPerController() + ".\n"
        );
        information.append("\tCredential Holder Limits\n"
                + "\t - Access Groups per credential holder: \n"
                + "\t - {APC} : " + SystemLimits.getAccessGroupsPerTagholder(164) + ".\n"
                + "\t - {AC} : " + SystemLimits.getAccessGroupsPerTagholder(150) + ".\n"
                + "\t - Tags per credential holder: \n"
                + "\t - {APC} : " + SystemLimits.getTagsPerTagholder(164) + ".\n"
                + "\t - {AC} : " + SystemLimits.getTagsPerTagholder(150) + ".\n");

		return information.toString();
	}

	/**
	 * Falls back to demoModeAlt whenever getIntLimit returns null, so the result is never null. An
	 * absent attribute with demoModeAlt 10 yields 10, while "unlimited" yields -999, not the demo
	 * value.
	 */
	protected Integer getLimitFromLicense(final int unlockAttId, final int demoModeAlt, final boolean primaryValue) {
		final Integer limitFromLicense = this.getIntLimit(unlockAttId, primaryValue);
		if (limitFromLicense == null) {
			return demoModeAlt;
		}
		return limitFromLicense;
	}
	/**
	 * Chains the two helpers: license "500" with demo 10 and controller cap 256 gives min(500,
	 * 256) = 256, and an absent attribute gives min(10, 256) = 10. Unboxing the license value into
	 * getLowerLimit cannot fail, because getLimitFromLicense never returns null.
	 */
	protected Integer getFwLimit(final int unlockAttId, final int demoModeAlt, final int limitForController, boolean primaryValue) {
		final Integer limitFromLicense = this.getLimitFromLicense(unlockAttId, demoModeAlt, primaryValue);
		return this.getLowerLimit(limitFromLicense, limitForController);
	}
}
