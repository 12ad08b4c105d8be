/*
 * Declares the read-only set of capacity limits that an implementation must supply. The limits are
 * grouped by scope: whole system, site, controller and its parts, filter, access group, event,
 * controller tag codes, images, lifts, biometric devices and expiry reasons. Most getters take no
 * argument. A few take a site, access group, event or tagholder id, so that limit can differ per
 * entity. The tag code bounds come back as BigInteger, and one method returns the limits as text.
 */
package net.pridavo.portal.util.server.licensing;

import java.math.BigInteger;

/**
 * This is the interface, that any class providing system limits must,
 * as a minimum be satisfied with.
 */



public interface SystemLimitsInterface
	{
	//system
	public int getSitesPerSystem();
	public int getDoorsPerSystem();
	public int getTagholdersPerSystemCurrent();
	public int getTagsPerSystem();
	public int getAccessGroupsPerSystem();
	public int getOperatorsPerSystem();
	
	//site
	public int getDoorsPerSite();
	public int getControllersPerSite();
	public int getEurekaDevicesPerSite();
	public int getIPPerSite();
	public int getAccessTimePatternsPerSite();
	public int getDeviceTimePatternsPerSite();
	public int getTimeTriggeredActionsPerSite();
	public int getHolidaysPerSite();
	public int getIconsPerSystem();
	public int getLongMessagesPerSite();
	/**
	 * Unlike the other per-site getters, this one takes a site id, so an implementation can return
	 * a different visitor tag limit for each site.
	 */
	public int getVisitorTagsPerSite(int siteId);
	public int getActionsPerSite();
	public int getCommonZonesPerSite();
	public int getSiteCodesPerSite();
	
	/**
	 * These controller-level and sub-device limits have no grouping comment; they follow the site
	 * section directly.
	 */
	public int getZonesPerController(); 	
	public int getDoorsPerController();	
	public int getReadersPerController();
	public int getModesPerController();
	public int getASEPerController();
	public int getOutputDevicesPerController();
	public int getInputDevicesPerController();
	public int getDoorsPerZone();
	public int getZonesPerCommonZone();
	public int getReadersPerDoor();
	public int getDoorModePatternsPerDevice();
	public int getDeviceTimePatternsPerInput();
	public int getDoorModePatternsPerProfile();	
	public int getMaxInputNoInstances();	
	public int getMaxOutputNoInstances();	
	public int getMaxPropertySettings();
	public int getMaxReadersToInhibit();
	
	
	//filter
	public int getTagholdersPerFilter();
	public int getDoorsPerFilter();
	public int getReadersPerFilter();
	public int getZonesPerFilter();
	public int getEventsPerFilter();
	public int getBuildingsPerFilter();
	public int getFloorsPerFilter();
	public int getDepartmentsPerFilter();
	public int getCompaniesPerFilter();
	public int getControllersPerFilter();
	
	
	//access group
	public int getActionsPerAccessGroup(int accessGroupId);
	public int getInActionsPerAccessGroup(int accessGroupId);
	public int getOutActionsPerAccessGroup(int accessGroupId);
	
	//event
	public int getActionsPerEvent(int eventId);
	
	//controller
	public int getMaxHostNameLength();
	public int getMaxTagCodeLength();
	/**
	 * Tag code bounds are returned as BigInteger rather than int. Callers compare decimal tag
	 * codes with compareTo, not with relational operators.
	 */
	public BigInteger getMinTagCodeDecimal();
	public BigInteger getMaxTagCodeDecimal();
	
	//images
	public int getMaxThumbNailWidth();
	public int getMaxThumbNailHeight();
	public int getMaxMasterImageWidth();
	public int getMaxMasterImageHeight();

	/**
	 * These system- and site-wide getters are declared apart from the grouped sections above, so
	 * they are easy to miss when implementing the interface.
	 */
	public int getControllersPerSystem();
	public int getEurekaDevicesPerSystem();
	public int getZonesPerSite();

	/**
	 * Per-site tagholder, access group and tag limits take the relevant site or tagholder id as a
	 * parameter.
	 */
	public int getTagholdersPerSiteCurrent(int siteId);

	public int getAccessGroupsPerSite(int siteId);
	public int getAccessGroupsPerTagholder(int tagholderId);

	public int getTagsPerSite(int siteId);
	
	public int getTagsPerTagholder(int tagholderId);

	public int getLiftsPerSite();
	public int getFloorsPerLift();
	public int getReadersPerLift();
	public int getIoPerLift();
	public int getInputsPerFloor();
	
	/**
	 * Biometric devices have separate tagholder limits and separate template limits for one-to-one
	 * and one-to-many modes.
	 */
	public int getTagholdersPerBioDeviceOneToOne();
	public int getTagholdersPerBioDeviceOneToMany();
	
	public int getTemplatesPerBioDeviceOneToOne();
	public int getTemplatesPerBioDeviceOneToMany();
	
	public int getBioTemplatesPerTagholder();

	public int getExpiryReasonsPerSystem();
	public int getExpiryReasonsPerPerson();
	
	/**
	 * Returns a text form of the limits; the format is up to each implementation.
	 */
	public String systemLimitsAsString();
	
	}
