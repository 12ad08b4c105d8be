/*
 * Answers each limit query for a licence by one of three routes. Some getters pass a limit id and
 * a demo default to the inherited getLimitFromLicense. Others pass a limit id, a demo default, a
 * firmware cap from FwLimits and a unit-type flag to the inherited getFwLimit, and the rest return
 * the FwLimits value directly with no licence lookup. The numeric ids are the ones that key both
 * the demo map here and the unit-dependent maps in FwLimits, so id 7 names the same limit in all
 * three places.
 */
package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class LicenseS2 extends AbstractLicense{
			 	
	public static final int UNLIMITED = -999;
	public static final String UNLIMITED_VAL = "unlimited";
	
	public static final int API_FULL_SESSION_LIMIT = 50;
	public static final int API_VISITOR_SESSION_LIMIT = 10;
	public static final int API_TA_SESSION_LIMIT = 5;	
	
	public static final int DEMO_SITES_PER_SYSTEM = 1;
	public static final int DEMO_CREDENTIAL_HOLDERS_PER_SYSTEM = 10;
	public static final int DEMO_CREDENTIALS_PER_SYSTEM = 10;
	public static final int DEMO_ACCESS_GROUPS_PER_SYSTEM = 5;
	public static final int DEMO_CONTROLLERS_PER_SYSTEM = 1;
	public static final int DEMO_EUREKA_DEVICES_PER_SYSTEM = 1;
	public static final int DEMO_DOORS_PER_SYSTEM = 2;	
	public static final int DEMO_OPERATORS_PER_SYSTEM = 1;
	public static final int DEMO_EXPIRY_REASONS_PER_SYSTEM = 30;
	
	public static final int DEMO_CREDENTIAL_HOLDERS_PER_SITE = 10;
	public static final int DEMO_CREDENTIALS_PER_SITE = 10;
	public static final int DEMO_ACCESS_GROUPS_PER_SITE = 5;
	public static final int DEMO_CONTROLLERS_PER_SITE = 1;
	public static final int DEMO_EUREKA_DEVICES_PER_SITE = 1;
	public static final int DEMO_COMMON_ZONES_PER_SITE = 1;
	public static final int DEMO_ZONES_PER_SITE = 1;
	
	public static final int DEMO_DOORS_PER_SITE = 2;
	public static final int DEMO_TTA_PER_SITE = 1;
	public static final int DEMO_HOLIDAYS_PER_SITE = 1;
	public static final int DEMO_ATP_PER_SITE = 2;
	public static final int DEMO_DTP_PER_SITE = 1;
	public static final int DEMO_LIFTS_PER_SITE = 1;
	/**
	 * Tied to API_FULL_SESSION_LIMIT, so it is 50 and follows that constant if it changes.
	 */
	public static final int DEMO_VFM_PER_SITE = API_FULL_SESSION_LIMIT;
	
	public static final int DEMO_CREDENTIALS_PER_CRED_HOLDER = 2;
	public static final int DEMO_ACCESS_GROUPS_PER_CRED_HOLDER = 2;
	public static final int DEMO_EXPIRY_REASONS_PER_CRED_HOLDER = 10;
	
	public static final int DEMO_FLOORS_PER_LIFT = 2;
	public static final int DEMO_IO_PER_LIFT = 13;
	
	//limit type id -> demo limit value
	private static HashMap<Integer, String> mapDemoLicenseAttrs = new HashMap<Integer, String>();

	static{
		// Each demo constant is stored as a string under the limit id its getter passes, e.g. id 1
		// maps to "1" for sites per system. Putting an id that is already present replaces the
		// earlier value.
		mapDemoLicenseAttrs.put(1, String.valueOf(DEMO_SITES_PER_SYSTEM));
		mapDemoLicenseAttrs.put(2, String.valueOf(DEMO_CREDENTIAL_HOLDERS_PER_SYSTEM));
		mapDemoLicenseAttrs.put(3, String.valueOf(DEMO_CREDENTIALS_PER_SYSTEM));
		mapDemoLicenseAttrs.put(4, String.valueOf(DEMO_ACCESS_GROUPS_PER_SYSTEM));
		mapDemoLicenseAttrs.put(5, String.valueOf(DEMO_CONTROLLERS_PER_SYSTEM));
		
		mapDemoLicenseAttrs.put(6, String.valueOf(DEMO_DOORS_PER_SYSTEM));
		mapDemoLicenseAttrs.put(29, String.valueOf(DEMO_OPERATORS_PER_SYSTEM));
		mapDemoLicenseAttrs.put(30, String.valueOf(DEMO_EXPIRY_REASONS_PER_SYSTEM));
		
		mapDemoLicenseAttrs.put(7, String.valueOf(DEMO_CREDENTIAL_HOLDERS_PER_SITE));
		mapDemoLicenseAttrs.put(8, String.valueOf(DEMO_CREDENTIALS_PER_SITE));
		mapDemoLicenseAttrs.put(9, String.valueOf(DEMO_ACCESS_GROUPS_PER_SITE));
		
		mapDemoLicenseAttrs.put(10, String.valueOf(DEMO_CONTROLLERS_PER_SITE));
		mapDemoLicenseAttrs.put(11, String.valueOf(DEMO_COMMON_ZONES_PER_SITE));
		mapDemoLicenseAttrs.put(12, String.valueOf(DEMO_ZONES_PER_SITE));
		
		mapDemoLicenseAttrs.put(13, String.valueOf(DEMO_DOORS_PER_SITE));
		mapDemoLicenseAttrs.put(14, String.valueOf(DEMO_TTA_PER_SITE));
		mapDemoLicenseAttrs.put(15, String.valueOf(DEMO_HOLIDAYS_PER_SITE));
		mapDemoLicenseAttrs.put(16, String.valueOf(DEMO_ATP_PER_SITE));

		mapDemoLicenseAttrs.put(17, String.valueOf(DEMO_DTP_PER_SITE));
		mapDemoLicenseAttrs.put(18, String.valueOf(DEMO_LIFTS_PER_SITE));

		mapDemoLicenseAttrs.put(31, String.valueOf(DEMO_VFM_PER_SITE));		
		
		mapDemoLicenseAttrs.put(19, String.valueOf(DEMO_CREDENTIALS_PER_CRED_HOLDER));
		mapDemoLicenseAttrs.put(20, String.valueOf(DEMO_ACCESS_GROUPS_PER_CRED_HOLDER));
		
		mapDemoLicenseAttrs.put(32, String.valueOf(DEMO_EXPIRY_REASONS_PER_CRED_HOLDER));
	
		mapDemoLicenseAttrs.put(33, String.valueOf(DEMO_FLOORS_PER_LIFT));
		mapDemoLicenseAttrs.put(34, String.valueOf(DEMO_IO_PER_LIFT));		
	
		// Id 22 is given a literal "1" rather than a named constant.
		mapDemoLicenseAttrs.put(22, "1");
	
	
	}
   public static Map<Integer, String> getDemoModeLimits(){
	   // Returns the static map itself rather than a copy, so a change one caller makes to it is
	   // seen by every later caller.
	   return mapDemoLicenseAttrs;
   }   

   

	@Override
	public int getSitesPerSystem() {
		// The first argument is the limit id and the second the demo constant stored under that id
		// in the demo map, e.g. id 1 with 1 site. Every getLimitFromLicense call in this class
		// passes true as the third argument.
		return super.getLimitFromLicense(1, DEMO_SITES_PER_SYSTEM, true);
	}

	@Override
	public int getTagholdersPerSystemCurrent() {
		return super.getLimitFromLicense(2, DEMO_CREDENTIAL_HOLDERS_PER_SYSTEM, true);
	}

	@Override
	public int getTagsPerSystem() {
		return super.getLimitFromLicense(3, DEMO_CREDENTIALS_PER_SYSTEM, true);
		
	}

	@Override
	public int getAccessGroupsPerSystem() {
		return super.getLimitFromLicense(4, DEMO_ACCESS_GROUPS_PER_SYSTEM, true);
	}

	@Override
	public int getControllersPerSystem() {
		return super.getLimitFromLicense(5, DEMO_CONTROLLERS_PER_SYSTEM, true);
	}
	
	@Override
	public int getEurekaDevicesPerSystem() {
		// Passes exactly the arguments of getControllersPerSystem (id 5, 1, true), so both getters
		// return whatever the inherited lookup gives for id 5, and changing either id moves the
		// other out of step.
		return super.getLimitFromLicense(5, DEMO_EUREKA_DEVICES_PER_SYSTEM, true);
	}
	
	@Override
	public int getDoorsPerSystem() {
		return super.getLimitFromLicense(6, DEMO_DOORS_PER_SYSTEM, true);
	}
	
	@Override
	public int getOperatorsPerSystem() {
		return super.getLimitFromLicense(29, DEMO_OPERATORS_PER_SYSTEM, true);
	}

	@Override
	public int getExpiryReasonsPerSystem() {
		// Returns the fixed FwLimits value of 30 without a licence lookup, so the licence has no
		// effect on it.
		return FwLimits.getExpiryReasonsPerSystem();
	}

	@Override
	public int getTagholdersPerSiteCurrent(final int unitTypeId) {
		// The firmware cap is chosen by unit type in FwLimits, and the flag is true only for 164.
		// For 150 this passes 1000000 and false, for 164 it passes 10000 and true, and the demo
		// value is 10 either way.
		return super.getFwLimit(7, DEMO_CREDENTIAL_HOLDERS_PER_SITE, FwLimits.getCredentialHoldersPerSite(unitTypeId), 
				FwLimits.getPrimaryValue(unitTypeId));
	}
	
	@Override
	public int getTagsPerSite(final int unitTypeId) {
		return super.getFwLimit(8, DEMO_CREDENTIALS_PER_SITE, FwLimits.getCredentialsPerSite(unitTypeId), 
					FwLimits.getPrimaryValue(unitTypeId));		
	}

	@Override
	public int getAccessGroupsPerSite(final int unitTypeId) {
		return super.getFwLimit(9, DEMO_ACCESS_GROUPS_PER_SITE, FwLimits.getAccessGroupsPerSite(unitTypeId), 
				FwLimits.getPrimaryValue(unitTypeId));
	}

	@Override
	public int getControllersPerSite() {
		// Per-site limits without a unit type always pass true and the single FwLimits value, here
		// 248 controllers with demo value 1.
		return super.getFwLimit(10, DEMO_CONTROLLERS_PER_SITE, FwLimits.getControllersPerSite(), true);
	}
	
	@Override
	public int getEurekaDevicesPerSite() {
		// Same id, demo constant and cap as getControllersPerSite, so the two calls pass identical
		// arguments.
		return super.getFwLimit(10, DEMO_CONTROLLERS_PER_SITE, FwLimits.getControllersPerSite(), true);
	}

	@Override
	public int getCommonZonesPerSite() {
		return super.getFwLimit(11, DEMO_COMMON_ZONES_PER_SITE, FwLimits.getCommonZonesPerSite(), true);
	}

	@Override
	public int getZonesPerSite() {
		// No firmware cap here: zones, doors, holidays and lifts per site go through
		// getLimitFromLicense with only an id and demo value.
		return super.getLimitFromLicense(12, DEMO_ZONES_PER_SITE, true);
	}

	@Override
	public int getDoorsPerSite() {
		return super.getLimitFromLicense(13, DEMO_DOORS_PER_SITE, true);
	}

	@Override
	public int getTimeTriggeredActionsPerSite() {
		return super.getFwLimit(14, DEMO_TTA_PER_SITE, FwLimits.getTimeTriggeredActionsPerSite(), true);
	}

	@Override
	public int getHolidaysPerSite() {
		return super.getLimitFromLicense(15, DEMO_HOLIDAYS_PER_SITE, true);
	}

	@Override
	public int getAccessTimePatternsPerSite() {
		return super.getFwLimit(16, DEMO_ATP_PER_SITE, FwLimits.getAccessTimePatternsPerSite(), true);
	}

	@Override
	public int getDeviceTimePatternsPerSite() {
		return super.getFwLimit(17, DEMO_DTP_PER_SITE, FwLimits.getDeviceTimePatternsPerSite(), true);
	}

	@Override
	public int getLiftsPerSite() {
		return super.getLimitFromLicense(18, DEMO_LIFTS_PER_SITE, true);
	}

	@Override
	public int getLongMessagesPerSite() {
		// Fixed at 200 from FwLimits with no licence lookup. Most getters below return FwLimits
		// values the same way; the exceptions are the visitor, per-tagholder and floors-per-lift
		// getters.
		return FwLimits.getLongMessagesPerSite();
	}

	@Override
	public int getVisitorTagsPerSite(final int unitTypeId) {
		// Demo value 50 from DEMO_VFM_PER_SITE; the firmware cap is 15000 for unit type 150 and
		// 1500 for any other.
		return super.getFwLimit(31, DEMO_VFM_PER_SITE, FwLimits.getVisitorFollowMePerSite(unitTypeId), 
				FwLimits.getPrimaryValue(unitTypeId));
	}

	@Override
	public int getTagsPerTagholder(final int unitTypeId) {
		return super.getFwLimit(19, DEMO_CREDENTIALS_PER_CRED_HOLDER, FwLimits.getCredentialsPerCredentialHolder(unitTypeId), 
				FwLimits.getPrimaryValue(unitTypeId));
	}
	
	@Override
	public int getAccessGroupsPerTagholder(final int unitTypeId) {
		// Example: unit 164 passes cap 25 and true, unit 150 passes cap 255 and false, and the
		// demo value is 2 in both cases.
		return super.getFwLimit(20, DEMO_ACCESS_GROUPS_PER_CRED_HOLDER, FwLimits.getAccessGroupsPerCredentialHolder(unitTypeId), 
				FwLimits.getPrimaryValue(unitTypeId));
	}
	
	@Override
	public int getExpiryReasonsPerPerson() {
		return FwLimits.getExpiryReasonsPerCredentialHolder();
	}

	@Override
	public int getZonesPerController() {
		return FwLimits.getZonesPerController();
	}

	@Override
	public int getDoorsPerController() {
		return FwLimits.getDoorsPerController();
	}

	@Override
	public int getReadersPerController() {
		return FwLimits.getReadersPerController();
	}
	
	public int getHolidaysPerController() {
		return FwLimits.getHolidaysPerController();
	}

	@Override
	public int getModesPerController() {
		return FwLimits.getModesPerController();
	}

	@Override
	public int getASEPerController() {
		return FwLimits.getASEPerController();
	}

	@Override
	public int getOutputDevicesPerController() {
		return FwLimits.getOutputDevicesPerController();
	}

	@Override
	public int getInputDevicesPerController() {
		return FwLimits.getInputDevicesPerController();
	}

	@Override
	public int getZonesPerCommonZone() {
		return FwLimits.getZonesPerCommonZone();
	}
	
	public int getDoorsPerCommonZone() {
		return FwLimits.getDoorsPerCommonZone();
	}

	@Override
	public int getDoorsPerZone() {
		return FwLimits.getDoorsPerZone();
	}

	@Override
	public int getReadersPerDoor() {
		return FwLimits.getReadersPerDoor();
	}

	@Override
	public int getDoorModePatternsPerDevice() {
		return FwLimits.getDoorModePatternsPerReader();
	}

	@Override
	public int getFloorsPerLift() {
		// Floors per lift comes through the licence (id 33, demo 2), while IO, readers and inputs
		// per lift below are fixed FwLimits values.
		return super.getLimitFromLicense(33, DEMO_FLOORS_PER_LIFT, true);
	}

	@Override
	public int getIoPerLift() {
		// Returns 13 from FwLimits, the same number stored as the demo value under id 34, without
		// any licence lookup.
		return FwLimits.getIOPerLift();
	}
	
	@Override
	public int getReadersPerLift() {
		return FwLimits.getReadersPerLift();
	}

	@Override
	public int getInputsPerFloor() {
		return FwLimits.getInputsPerFloor();
	}

	@Override
	public int getActionsPerAccessGroup(final int unitTypeId) {
		// Depends on unit type but bypasses the licence: 150 gets 20 and any other id 10, read
		// straight from the FwLimits maps.
		return FwLimits.getActionsPerAccessGroup(unitTypeId);
	}

	@Override
	public int getInActionsPerAccessGroup(final int unitTypeId) {
		return FwLimits.getEntryActionsPerAccessGroup(unitTypeId);
	}

	@Override
	public int getOutActionsPerAccessGroup(final int unitTypeId) {
		return FwLimits.getExitActionsPerAccessGroup(unitTypeId);
	}

	@Override
	public int getActionsPerEvent(final int unitTypeId) {
		return FwLimits.getActionsPerEvent(unitTypeId);
	}

	@Override
	public int getMaxTagCodeLength() {
		return FwLimits.getMaxTagCodeLength();
	}
	
	@Override
	public BigInteger getMinTagCodeDecimal() {
		// Returns the FwLimits bounds unchanged: a minimum of 1 and a 20-digit maximum that
		// matches getMaxTagCodeLength.
		return FwLimits.getMinTagCodeDecimal();
	}

	@Override
	public BigInteger getMaxTagCodeDecimal() {
		return FwLimits.getMaxTagCodeDecimal();
	}
	
}
