package net.pridavo.portal.util.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2Constants;
import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.shared.base.constants.BioConstants;

import org.apache.log4j.Logger;

/**
 * Class <b>NOT</b> synchronized!
 *
 */
public class SystemLicenses {
    private static final Logger logger = ServerLogger.getLogger(SystemLicenses.class);
    private static final String CATEGORY_VERSION_UPGRADE = "2";

    /* Keys introduced in this version are unlocked
     * when issued in the version upgrade category */
    private static final String SUPPORTED_UPGRADE_VERSION = "4.X";

    /* Keys removed in this version are not unlocked, other keys
     * must have been introduced in this version */
    private static final String SUPPORTED_TIER_VERSION = "5.X";

    //Keep track of which licenses were unlocked to check it is valid
    private static String wsUserId;
    /**
     * Licence type to keys, with no duplicate key per type. Type 2 is checked by
     * isSoftwareLicensedFor and type 3 by isFeatureLicensedFor.
     */
    private static final HashMap<Integer, List<Integer>> mapLicenses = new HashMap<>(0);
    private static final Set<Integer> listValidLicenseKeyIds = new HashSet<>(0);

    //Keep track of which license attributes were unlocked to check it is valid
    private static HashMap<Integer, String> mapLicenseAttrs = new HashMap<>(); //A map of KEY_ID/VALUE used for license boolean attributes
    private static HashMap<String, String> mapBundles = new HashMap<>(); //A map of BUNDLE ID/NAME used for bundle boolean attributes
    /**
     * One attribute per serial. A later addDeviceLicense for the same serial replaces the earlier
     * one.
     */
    private static HashMap<String, Integer> mapDeviceAttrs = new HashMap<>(); //A map of SERIAL/KEY_ID used for device boolean attributes
    /**
     * Used as a set; hideLicenseAttribute skips duplicates.
     */
    private static List<Integer> hiddenAttributes = new ArrayList<>(); //A list of attributes that should not be seen
    /**
     * Setting type ids that are not keys here are always licensed. See isLicensed.
     */
    private static Map<Integer, Integer> mapMnuSettingTypeIdToLicenseRequired = new HashMap<>(); //A map of MNU_SETTING_TYPE_ID to LICENSE_ATTR
    private static Map<Integer, Integer> mapFldSettingTypeIdToLicenseRequired = new HashMap<>(); //A map of FLD_SETTING_TYPE_ID to LICENSE_ATTR
    static {
        // Menu setting 7095 and field setting 12058 both need attribute 22.
        mapMnuSettingTypeIdToLicenseRequired.put(7095, 22);

        mapFldSettingTypeIdToLicenseRequired.put(12058, 22);
    }

    private SystemLicenses() {

    }

    /**
     * Leaves mapBundles, the valid key ids and wsUserId as they are.
     */
    public static void clearLicenses(){
        mapLicenses.clear();
        mapLicenseAttrs.clear();
        mapDeviceAttrs.clear();
        // Cleared before the defaults are re-added, so repeated calls do not duplicate them.
        hiddenAttributes.clear();

        //Attributes hidden by default
        hiddenAttributes.add(29);
        hiddenAttributes.add(30);
        hiddenAttributes.add(31);
        hiddenAttributes.add(32);
        hiddenAttributes.add(33);
        hiddenAttributes.add(34);
        hiddenAttributes.add(18);
    }

    /**
     * A key already present for the type is not added twice, but licenseKeyId is still recorded.
     */
    public static void addLicense(int type, int key, String comboName, int licenseKeyId){
        List<Integer> listLicensesForType = getLicensesForType(type);

        //If list does not contain key, add it
        if(!listLicensesForType.contains(key)){
            listLicensesForType.add(key);
        }
        // Needed because a type seen for the first time gets an unstored list from
        // getLicensesForType.
        mapLicenses.put(type, listLicensesForType);

        listValidLicenseKeyIds.add(licenseKeyId);
    }

    public static boolean isSoftwareLicensedFor(int key){
        return isLicensedFor(2, key);
    }

    public static boolean isFeatureLicensedFor(int key){
        return isLicensedFor(3, key);
    }

    private static boolean isLicensedFor(int licenseType, int key){
        if(!isLicensedForType(licenseType)){
            return false;
        }

        List<Integer> listLicensesForType = getLicensesForType(licenseType);

        return (listLicensesForType.contains(key));
    }

    private static boolean isLicensedForType(int licenseType){
        return (mapLicenses.containsKey(licenseType));
    }

    /**
     * Returns the stored list itself when the type exists, so changes to it change the licence
     * state. For an unknown type it returns a new empty list that is not stored.
     */
    public static List<Integer> getLicensesForType(int type){
        List<Integer> listLicensesForType = mapLicenses.get(type);

        if(listLicensesForType == null){
            listLicensesForType = new ArrayList<>(0);
        }

        return listLicensesForType;
    }

    /**
     * A shallow copy: the key lists are shared with the internal map.
     */
    public static HashMap<Integer, List<Integer>> getLicenses(){
        HashMap<Integer, List<Integer>> cloned = new HashMap<>(0);
        cloned.putAll(mapLicenses);
        return(cloned);
    }

    public static Set<Integer> getValidLicenseKeyIds(){
        Set<Integer> cloned = new HashSet<>(0);
        cloned.addAll(listValidLicenseKeyIds);
        return(cloned);
    }

    public static boolean hasLicenseKeys(){
        return(!listValidLicenseKeyIds.isEmpty());
    }

    /**
     * Any bundle at all counts as AP_ENTERPRISE_BASE. With no bundles the result is UNLICENSED.
     */
    public static int getSoftwareTierUnlocked(){
        int systemTier = SystemTiers.UNLICENSED;
        if (!mapBundles.isEmpty()) {
            systemTier = SystemTiers.AP_ENTERPRISE_BASE;
        }
        return(systemTier);
    }

    /**
     * Every key of every type must be licensed. A null or empty map gives false. A type with an
     * empty key list passes even if that type is not held: {2:[5], 3:[]} is true when type 2 holds
     * key 5. A null key list throws NullPointerException.
     */
    public static boolean isLicensedFor(HashMap<Integer, List<Integer>> mapTypeTokeys){
        if(mapTypeTokeys == null || mapTypeTokeys.size() == 0){
            return false;
        }

        Set<Integer> types = mapTypeTokeys.keySet();

        for(Integer type : types){
            List<Integer> keys = mapTypeTokeys.get(type);
            for(Integer key : keys){
                if(!isLicensedFor(type, key)){
                    return false;
                }
            }
        }

        return true;
    }

    public static void dumpLicensesToLog(){
        @SuppressWarnings("unused")
        List<Integer> list = getLicensesForType(1);

        list = getLicensesForType(2);

        list = getLicensesForType(3);
    }

    public static void hideLicenseAttribute(int unlockAttribute){
        if(!hiddenAttributes.contains(unlockAttribute)){
            hiddenAttributes.add(unlockAttribute);
        }
    }

    public static boolean isLicenseAttributeHidden(int unlockAttribute){
        return(hiddenAttributes.contains(unlockAttribute));
    }

    /**
     * Stores value alone, or "value=valueAc", for example ("10", "5") becomes "10=5". A null value
     * with a non-null valueAc is stored as "null=5".
     */
    public static void addLicenseAttribute(int unlockAttribute, String value, String valueAc){
        String limits = value;
        if (valueAc != null) {
            limits = value +"=" + valueAc;
        }
        mapLicenseAttrs.put(unlockAttribute, limits);
    }

    /**
     * Looks only at licence attributes, not at mapLicenses.
     */
    public static boolean hasLicenses(){
        return (!mapLicenseAttrs.isEmpty());
    }

    /**
     * Checked in this order: the brand override, then the demo limits for feature licenses while
     * the tier is UNLICENSED, then the stored attributes. An entry stored with a null value counts
     * as not held.
     */
    public static boolean hasLicenseAttribute(int unlockAttribute){
        if(isAlwaysUnlockedForBrand(unlockAttribute)) {
            return(true);
        }

        if(SystemTiers.getSystemTier() == SystemTiers.UNLICENSED && LicenseS2Constants.isFeatureLicense(unlockAttribute) && LicenseS2.getDemoModeLimits().containsKey(unlockAttribute)) {
            return(true);
        }

        return (mapLicenseAttrs.get(unlockAttribute) != null);
    }

    /**
     * Attribute 37 counts as held whenever the system product is 8.
     */
    private static boolean isAlwaysUnlockedForBrand(int unlockAttribute) {
        if(unlockAttribute == 37) {
            return(UtilsServerSession.getSystemProduct() == 8);
        }

        return(false);
    }

    public static List<Integer> getLicenseAttributes(){
        List<Integer> list = new ArrayList<>();
        list.addAll(mapLicenseAttrs.keySet());
        return(list);
    }

    public static String getValueForLicenseAttribute(int unlockAttribute){
        return (mapLicenseAttrs.get(unlockAttribute));
    }

    /**
     * Feature licenses always give "" here, whatever is stored. An absent attribute gives null.
     * Otherwise primaryValue selects the text before the first '=' and false selects the text
     * after it. Example: "10=5" gives "10" or "5". For "10=" split drops the trailing empty part,
     * so both calls give "10". For "a=b=c" the secondary value is "b".
     */
    public static String getValueForLicenseAttribute(int unlockAttribute, boolean primaryValue) {

        if(LicenseS2Constants.isFeatureLicense(unlockAttribute)) {
            return("");
        }

        String valueMapped = mapLicenseAttrs.get(unlockAttribute);

        if(valueMapped == null) {
            return(valueMapped);
        }

        String[] values = valueMapped.split("=");
        String valueToReturn = values[0];

        if(primaryValue == false && values.length > 1) {
            valueToReturn = values[1];
        }

        return(valueToReturn);
    }

    public static void addBundle(String id, String desc) {
        mapBundles.put(id, sanitize(desc));
    }

    /**
     * Removes every occurrence, even inside a word: "Proximity Enterprise" becomes "ximity". A
     * null value throws NullPointerException.
     */
    public static String sanitize(String value) {
      //strip the tier from the bundle name
       String sanitized = value.replace("Enterprise", "");
       sanitized = sanitized.replace("Pro", "");

       return(sanitized.trim());
    }

    /**
     * HashMap order is unspecified, so with several bundles the name returned does not follow
     * insertion order.
     */
    public static String getBundleName() {
        if (mapBundles.isEmpty()) {
            return null;
        }
        else {
          return mapBundles.entrySet().iterator().next().getValue();
        }
    }

    public static void addDeviceLicense(String serial, int unlockAttribute) {
        mapDeviceAttrs.put(serial, unlockAttribute);
    }

    public static boolean hasDeviceLicenses(){
        return (!mapDeviceAttrs.isEmpty());
    }

    /**
     * True only when the serial has an attribute and the check for the device's bio type accepts
     * it for the brand. A known serial that fails is logged. An unknown serial returns false
     * without logging.
     */
    public static boolean isDeviceLicensed(String brandName, String serial, int bioTypeId){
        Integer singleDeviceLicense = mapDeviceAttrs.get(serial);

        //Check if the attribute exists for the serial
        if((singleDeviceLicense != null) && ((BioConstants.isFingerDevice(bioTypeId) && LicenseS2Constants.hasFingerDeviceLicense(brandName, singleDeviceLicense)) ||
                                             (BioConstants.isHandDevice(bioTypeId)   && LicenseS2Constants.hasHandDeviceLicense  (brandName, singleDeviceLicense)) ||
                                             (BioConstants.isFaceDevice(bioTypeId)   && LicenseS2Constants.hasFaceDeviceLicense  (brandName, singleDeviceLicense)))){
            return (true);
        }

        //If a valid key existed but failed we will log what was found and failed
        if(singleDeviceLicense != null){
            logger.warn(String.format("Detected invalid license for device. (Serial: %s, type: %s, attr: %s)", serial, bioTypeId, singleDeviceLicense));
        }

        return (false);
    }


    public static String getSupportedTierVersion(){
        return SUPPORTED_TIER_VERSION;
    }

    public static String getSupportedUpgradeVersion(){
        return SUPPORTED_UPGRADE_VERSION;
    }

    /**
     * Rules apply in this order, all compared ignoring case. A removed version of "5.X" rejects,
     * even in the upgrade category. Introduced "4.X" with category "2" accepts. Any other
     * non-empty introduced version except "5.X" rejects. An empty or null introduced version
     * accepts. Example: ("4.X", null, "2") is true, ("4.X", null, "1") is false, and ("5.x",
     * "5.X", "2") is false.
     */
    public static boolean isSupportedVersion(String versionIntroduced, String versionRemoved, String category){
        boolean hasVersionRemoved = (versionRemoved != null && !versionRemoved.isEmpty());

        if(hasVersionRemoved && (versionRemoved.equalsIgnoreCase(getSupportedTierVersion()))){
            return(false);
        }

        boolean hasCategory = (category != null && !category.isEmpty());
        boolean hasVersionIntroduced = (versionIntroduced != null && !versionIntroduced.isEmpty());

        if(hasCategory && hasVersionIntroduced && (versionIntroduced.equalsIgnoreCase(getSupportedUpgradeVersion())) && (category.equalsIgnoreCase(CATEGORY_VERSION_UPGRADE))){
            return (true);
        }

        if(hasVersionIntroduced && !(versionIntroduced.equalsIgnoreCase(getSupportedTierVersion()))){
            return(false);
        }

        return (true);
    }

    /**
     * Is the settingTypeId in the required menu map,
     * and if so, is the attribute licensed
     * @param settingTypeId
     * @return true if not required or licensed
     */
    public static boolean isMenuLicensed(int settingTypeId) {
        return isLicensed(settingTypeId, mapMnuSettingTypeIdToLicenseRequired);
    }

    /**
     * Is the settingTypeId in the required field map,
     * and if so, is the attribute licensed
     * @param settingTypeId
     * @return true if not required or licensed
     */
    public static boolean isFieldLicensed(int settingTypeId) {
        return isLicensed(settingTypeId, mapFldSettingTypeIdToLicenseRequired);
    }

    /**
     * The unboxing of get is reached only after containsKey, and both maps hold only non-null
     * values.
     */
    private static boolean isLicensed(int settingTypeId, Map<Integer, Integer> mapLicenseRequired) {
        if (!mapLicenseRequired.containsKey(settingTypeId)) {
            return true;
        }

        int licenseAttrToCheckFor = mapLicenseRequired.get(settingTypeId);

        return hasLicenseAttribute(licenseAttrToCheckFor);
    }

    /**
     * For each in the list, check if isLicensed and if not remove from list
     * @param list
     * @param isMenu
     * @return the list, or null if it was null or empty
     */
    public static List<Integer> removeUnsupported(List<Integer> list, boolean isMenu) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<Integer> removeFromResults = new ArrayList<>();

        for (Integer settingTypeId : list) {
            // Unlicensed ids are collected first and removed afterwards, because removing inside
            // the for-each would throw ConcurrentModificationException.
            if ((isMenu && !isMenuLicensed(settingTypeId)) ||
                (!isMenu && !isFieldLicensed(settingTypeId))) {
                //If it is not licensed, remove it
                removeFromResults.add(settingTypeId);
            }
        }
        if (!removeFromResults.isEmpty()) {
            //There are some items to remove
            list.removeAll(removeFromResults);
        }
        return list;
    }

    public static boolean hasFullApiLicense() {
        return hasLicenseAttribute(21);
    }

    public static boolean hasTimeAttendanceApiLicense() {
        return hasLicenseAttribute(35);
    }

    public static boolean hasVisitorManagementApiLicense() {
        return hasLicenseAttribute(36);
    }

    public static String getWsUserId() {
        return wsUserId;
    }

    public static void setWsUserId(String user) {
        wsUserId = user;
    }
}
