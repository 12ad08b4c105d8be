/*
 * Routes every limit query to a SystemLimitsInterface implementation chosen by the current system
 * tier. The tier is read through SystemTiers on each call. AP_TESTING selects the implementation
 * registered with setTestingLimits, and any other tier selects one LicenseS2 instance created when
 * the class loads. Each public getter is a one-line delegate, so a limit's value, range and
 * meaning come from the selected implementation. Only the long message length is fixed here. The
 * tier lookup and the test hook are static shared state with no synchronization, so a tier change
 * or a new test implementation affects every caller from the next query onward.
 */
package net.pridavo.portal.util.server;

import java.math.BigInteger;

import net.pridavo.portal.util.server.licensing.SystemLimitsInterface;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2;

/**
 * This class is essentially a convenience which wraps around SystemLimitsInterface
 * It allows methods to access information on limits as though they were generic
 * in SystemLimits. Through testing it allows any implementation of system limit
 * to be used, after initial setup (sort of like a singleton).
 *
 */
public class SystemLimits {
  /**
   * Fixed at 256 and returned by getMaxLongMessageLength without consulting any tier, so test
   * limits and license limits both report the same value.
   */
  public static final int MAX_LONG_MESSAGE_LENGTH = 256;

  /**
   * Built once at class load and shared by every tier other than AP_TESTING, including UNLICENSED
   * and AP_ENTERPRISE_BASE.
   */
  private static final SystemLimitsInterface schema2Limits = new LicenseS2();

    /**
     * Stays null until setTestingLimits is called; while the tier is AP_TESTING, getLimitsForKey
     * returns this value as is, so a null here reaches the delegating getter and the call throws
     * NullPointerException.
     */
    private static SystemLimitsInterface testLimits;

    private SystemLimits(){}

    /**
     * Replaces the test implementation for the whole process, but it only takes effect while the
     * system tier is AP_TESTING; passing null puts the AP_TESTING path back to its unset state.
     */
    public static void setTestingLimits(SystemLimitsInterface sytemLimits){
    	testLimits = sytemLimits;
    }

    /**
     * Reads the tier on every call instead of caching it, so the very next limit query picks up a
     * tier change reported by UtilsServerSession.
     */
    private static SystemLimitsInterface getLimitsForTier(){
        int key = SystemTiers.getSystemTier();
        return(getLimitsForKey(key));
    }

    /**
     * Returns the display name from SystemTiers, which prefers the licensed bundle name; with no
     * bundle, tier 1 gives "Demo Mode", and tier 5 gives null because it has no mapped name.
     */
    public static String getLicenseName(){
        return(SystemTiers.getTierName());
    }

    /**
     * Only AP_TESTING (5) is special-cased; any other id, including unmapped ones such as 2 or 7,
     * falls through to schema2Limits, so the license-based implementation is the default for every
     * other tier.
     */
    private static SystemLimitsInterface getLimitsForKey(int key){
        SystemLimitsInterface systemLimit = null;
        if(key == SystemTiers.AP_TESTING){
        	systemLimit = testLimits;
        }
        else{
          systemLimit = schema2Limits;
        }
        return systemLimit;
    }

    /**
     * Like every getter that follows, a straight delegate: the number returned is whatever the
     * selected implementation reports for the current tier, with no clamping or caching here.
     */
    public static int getSitesPerSystem(){
        return getLimitsForTier().getSitesPerSystem();
    }

    public static int getControllersPerSystem(){
        return getLimitsForTier().getControllersPerSystem();
    }

    public static int getEurekaDevicesPerSystem(){
        return getLimitsForTier().getEurekaDevicesPerSystem();
    }

    public static int getDoorsPerSystem(){
        return getLimitsForTier().getDoorsPerSystem();
    }

    public static int getDoorsPerSite(){
        return getLimitsForTier().getDoorsPerSite();
    }

    public static int getTagholdersPerSystemCurrent() {
      return getLimitsForTier().getTagholdersPerSystemCurrent();
    }

    public static int getTagsPerSystem() {
      return getLimitsForTier().getTagsPerSystem();
    }

    public static int getAccessGroupsPerSystem(){
        return getLimitsForTier().getAccessGroupsPerSystem();
    }

    public static int getControllersPerSite(){
        return getLimitsForTier().getControllersPerSite();
    }

    public static int getEurekaDevicesPerSite(){
        return getLimitsForTier().getEurekaDevicesPerSite();
    }

    public static int getIPPerSite(){
        return getLimitsForTier().getIPPerSite();
    }

    public static int getAccessTimePatternsPerSite(){
        return getLimitsForTier().getAccessTimePatternsPerSite();
    }

    public static int getDeviceTimePatternsPerSite(){
        return getLimitsForTier().getDeviceTimePatternsPerSite();
    }

    public static int getTimeTriggeredActionsPerSite(){
        return getLimitsForTier().getTimeTriggeredActionsPerSite();
    }

    public static int getHolidaysPerSite(){
        return getLimitsForTier().getHolidaysPerSite();
    }

    public static int getIconsPerSystem() {
        return (getLimitsForTier().getIconsPerSystem());
    }

    public static int getLongMessagesPerSite() {
        return (getLimitsForTier().getLongMessagesPerSite());
    }

    /**
     * The unitTypeId is passed through untouched, and the implementation decides how it affects
     * the limit; the same holds for every getter below that takes a unitTypeId.
     */
    public static int getVisitorTagsPerSite(int unitTypeId) {
        return (getLimitsForTier().getVisitorTagsPerSite(unitTypeId));
    }

    public static int getAccessGroupsPerSite(int unitTypeId) {
        return (getLimitsForTier().getAccessGroupsPerSite(unitTypeId));
    }

    public static int getActionsPerSite() {
        return (getLimitsForTier().getActionsPerSite());
    }

    public static int getSiteCodesPerSite() {
        return(getLimitsForTier().getSiteCodesPerSite());
    }

    public static int getCommonZonesPerSite(){
        return getLimitsForTier().getCommonZonesPerSite();
    }

    public static int getZonesPerController() {
        return getLimitsForTier().getZonesPerController();
    }

    public static int getZonesPerSite(){
        return getLimitsForTier().getZonesPerSite();
    }

    public static int getDoorsPerController(){
        return getLimitsForTier().getDoorsPerController();
    }

    public static int getReadersPerController(){
        return getLimitsForTier().getReadersPerController();
    }

    public static int getModesPerController(){
        return getLimitsForTier().getModesPerController();
    }

    public static int getASEPerController(){
        return getLimitsForTier().getASEPerController();
    }

    public static int getOutputDevicesPerController(){
        return getLimitsForTier().getOutputDevicesPerController();
    }

    public static int getInputDevicesPerController(){
        return getLimitsForTier().getInputDevicesPerController();
    }

    public static int getDoorsPerZone(){
        return getLimitsForTier().getDoorsPerZone();
    }

    public static int getZonesPerCommonZone(){
        return getLimitsForTier().getZonesPerCommonZone();
    }

    public static int getReadersPerDoor(){
        return getLimitsForTier().getReadersPerDoor();
    }

    public static int getTagsPerTagholder(int unitTypeId) {
        return getLimitsForTier().getTagsPerTagholder(unitTypeId);
    }

    public static int getAccessGroupsPerTagholder(int unitTypeId) {
        return getLimitsForTier().getAccessGroupsPerTagholder(unitTypeId);
    }

    public static int getDoorModePatternsPerDevice(){
        return getLimitsForTier().getDoorModePatternsPerDevice();
    }

    /**
     * The only getter that ignores the tier entirely and returns the class constant.
     */
    public static int getMaxLongMessageLength(){
        return MAX_LONG_MESSAGE_LENGTH;
    }

    public static int getMaxHostNameLength(){
        return getLimitsForTier().getMaxHostNameLength();
    }

    public static int getMaxTagCodeLength(){
        return getLimitsForTier().getMaxTagCodeLength();
    }

    /**
     * BigInteger lets the tag code bounds go beyond the long range; the minimum and the maximum
     * are separate calls, so each one resolves the tier on its own.
     */
    public static BigInteger getMinTagCodeDecimal(){
        return getLimitsForTier().getMinTagCodeDecimal();
    }

    public static BigInteger getMaxTagCodeDecimal(){
        return getLimitsForTier().getMaxTagCodeDecimal();
    }

    public static int getDeviceTimePatternsPerInput(){
        return getLimitsForTier().getDeviceTimePatternsPerInput();
    }

    public static int getDoorModePatternsPerProfile(){
        return getLimitsForTier().getDoorModePatternsPerProfile();
    }

    public static int getMaxInputNoInstances(){
        return getLimitsForTier().getMaxInputNoInstances();
    }

    public static int getMaxOutputNoInstances(){
        return getLimitsForTier().getMaxOutputNoInstances();
    }

    public static int getMaxPropertySettings(){
        return getLimitsForTier().getMaxPropertySettings();
    }

    public static int getMaxReadersToInhibit() {
      return getLimitsForTier().getMaxReadersToInhibit();
    }

    public static int getTagholdersPerFilter() {
      return getLimitsForTier().getTagholdersPerFilter();
    }

    public static int getDoorsPerFilter() {
      return getLimitsForTier().getDoorsPerFilter();
    }

    public static int getReadersPerFilter() {
      return getLimitsForTier().getReadersPerFilter();
    }

    public static int getZonesPerFilter() {
      return getLimitsForTier().getZonesPerFilter();
    }

    public static int getEventsPerFilter() {
      return getLimitsForTier().getEventsPerFilter();
    }

    public static int getBuildingsPerFilter() {
      return getLimitsForTier().getBuildingsPerFilter();
    }

    public static int getFloorsPerFilter() {
      return getLimitsForTier().getFloorsPerFilter();
    }

    public static int getDepartmentsPerFilter() {
      return getLimitsForTier().getDepartmentsPerFilter();
    }

    public static int getCompaniesPerFilter() {
      return getLimitsForTier().getCompaniesPerFilter();
    }

    public static int getControllersPerFilter() {
      return getLimitsForTier().getControllersPerFilter();
    }

    public static int getTagholdersPerSiteCurrent(int unitTypeId) {
      return getLimitsForTier().getTagholdersPerSiteCurrent(unitTypeId);
    }


    /**
     * The limit for tags for a site
     */
    public static int getTagsPerSite(int unitTypeId) {
      return getLimitsForTier().getTagsPerSite(unitTypeId);
    }

    /**
     * The limit for actions for an access group
     */
    public static int getActionsPerAccessGroup(int unitTypeId) {
      return getLimitsForTier().getActionsPerAccessGroup(unitTypeId);
    }

    /**
     * In-actions and out-actions are separate queries to the implementation; this class does not
     * derive either of them from getActionsPerAccessGroup.
     */
    public static int getInActionsPerAccessGroup(int unitTypeId) {
      return getLimitsForTier().getInActionsPerAccessGroup(unitTypeId);
    }

    public static int getOutActionsPerAccessGroup(int unitTypeId) {
      return getLimitsForTier().getOutActionsPerAccessGroup(unitTypeId);
    }

    /**
     * The limit for actions for an event
     */
    public static int getActionsPerEvent(int unitTypeId) {
      return getLimitsForTier().getActionsPerEvent(unitTypeId);
    }

    public static int getMaxThumbNailWidth() {
      return getLimitsForTier().getMaxThumbNailWidth();
    }

    public static int getMaxThumbNailHeight() {
      return getLimitsForTier().getMaxThumbNailHeight();
    }

    public static int getMaxMasterImageWidth() {
      return getLimitsForTier().getMaxMasterImageWidth();
    }

    public static int getMaxMasterImageHeight() {
      return getLimitsForTier().getMaxMasterImageHeight();
    }

    public static int getLiftsPerSite(){
        return getLimitsForTier().getLiftsPerSite();
    }

    public static int getFloorsPerLift(){
        return getLimitsForTier().getFloorsPerLift();
    }

    public static int getReadersPerLift(){
        return getLimitsForTier().getReadersPerLift();
    }

    public static int getIoPerLift(){
        return getLimitsForTier().getIoPerLift();
    }

    public static int getInputsPerFloor(){
        return getLimitsForTier().getInputsPerFloor();
    }

    public static int getBioTemplatesPerTagholder() {
      return getLimitsForTier().getBioTemplatesPerTagholder();
    }

    public static int getTemplatesPerBioDeviceOneToMany(){
        return getLimitsForTier().getTemplatesPerBioDeviceOneToMany();
    }

    public static int getTemplatesPerBioDeviceOneToOne(){
        return getLimitsForTier().getTemplatesPerBioDeviceOneToOne();
    }

    public static int getTagholdersPerBioDeviceOneToMany(){
        return getLimitsForTier().getTagholdersPerBioDeviceOneToMany();
    }

    public static int getTagholdersPerBioDeviceOneToOne() {
      return getLimitsForTier().getTagholdersPerBioDeviceOneToOne();
    }

    public static int getExpiryReasonsPerSystem() {
      return getLimitsForTier().getExpiryReasonsPerSystem();
    }

    public static int getExpiryReasonsPerPerson() {
      return getLimitsForTier().getExpiryReasonsPerPerson();
    }

    /**
     * The text comes from the selected implementation, so under AP_TESTING it describes the test
     * limits rather than the license limits.
     */
    public static String systemLimitsAsString(){
        return(getLimitsForTier().systemLimitsAsString());
    }

    /**
     * Unlike most per-system limits, this one comes last but resolves in the same way: through the
     * current tier on each call.
     */
    public static int getOperatorsPerSystem() {
    	return(getLimitsForTier().getOperatorsPerSystem());
    }
}
