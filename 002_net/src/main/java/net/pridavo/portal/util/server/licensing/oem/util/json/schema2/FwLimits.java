/*
 * Supplies fixed capacity limits as constants and static getters; ten getters choose their value
 * by unit type id and the rest ignore it. For those ten, each limit is stored under a numeric
 * limit id in two maps, a lower one and a higher one. Both maps are filled once in the static
 * initializer and only read afterwards. Each such getter names its limit id in a local and reads
 * the higher map only when the unit type equals AC_UNIT_TYPE_ID (150); otherwise it reads the
 * lower map. getPrimaryValue and getLocksPerController instead test for APC_UNIT_TYPE_ID (164), so
 * a unit type that is neither gets lower map values but the AC lock limit.
 */
package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class FwLimits {

	/**
	 * Unit type ids compared against the unitTypeId argument of the getters below: 164 decides
	 * getPrimaryValue and getLocksPerController, and 150 decides which map the map-backed getters
	 * read.
	 */
	public static final int APC_UNIT_TYPE_ID = 164;
	public static final int AC_UNIT_TYPE_ID = 150;

	
	/**
	 * APC_/AC_ pairs give the lower and higher value of one limit; the map-backed getters see them
	 * only through the map entries the static initializer builds from them.
	 */
	public static final int APC_CREDENTIAL_HOLDERS_PER_SITE = 10000;
	public static final int AC_CREDENTIAL_HOLDERS_PER_SITE = 1000000;
	
	public static final int APC_CREDENTIALS_PER_SITE = 10000;
	public static final int AC_CREDENTIALS_PER_SITE = 1000000;
	
	public static final int APC_ACCESS_GROUPS_PER_SITE = 10000;
	public static final int AC_ACCESS_GROUPS_PER_SITE = 10000;
	
	/**
	 * Limits that do not vary by unit type; each is returned as it stands by its own no-argument
	 * getter.
	 */
	public static final int CONTROLLERS_PER_SITE = 248;
	public static final int COMMON_ZONES_PER_SITE = 64;
	public static final int TTAS_PER_SITE = 512;
	public static final int ATPS_PER_SITE = 128;
	public static final int DTPS_PER_SITE = 250;
	public static final int MESSAGES_PER_SITE = 200;
	
	public static final int APC_VFM_PER_SITE = 1500;
	public static final int AC_VFM_PER_SITE = 15000;
	
	public static final int APC_CREDENTIALS_PER_CREDENTIALHOLDER = 10000;
	public static final int AC_CREDENTIALS_PER_CREDENTIALHOLDER = 1000000;
	
	public static final int APC_ACCESS_GROUPS_PER_CREDENTIALHOLDER = 25;
	public static final int AC_ACCESS_GROUPS_PER_CREDENTIALHOLDER = 255;
	public static final int EXPIRY_REASONS_PER_CREDENTIALHOLDER = 10;	
	
	public static final int ZONES_PER_CONTROLLER = 64;
	public static final int DOORS_PER_CONTROLLER = 64;
	public static final int READERS_PER_CONTROLLER = 64;
	public static final int HOLIDAYS_PER_CONTROLLER = 64;
	public static final int MODES_PER_CONTROLLER = 64;
	public static final int ASE_PER_CONTROLLER = 8000;
	public static final int OUTPUT_DEVICES_PER_CONTROLLER = 512;
	public static final int INPUT_DEVICES_PER_CONTROLLER = 512;
	public static final int APC_LOCKS_PER_CONTROLLER = 32;
	public static final int AC_LOCKS_PER_CONTROLLER = 64;
	
	public static final int ZONES_PER_CZ = 32;
	public static final int DOORS_PER_CZ = 64;
	/**
	 * Private, unlike most neighbouring limits, so it is reachable only through getDoorsPerZone.
	 */
	private static final int DOORS_PER_ZONE = 64;
	
	public static final int READERS_PER_DOOR = 3;
	public static final int DMPS_PER_READER = 8;
		
	private static final int READERS_PER_LIFT = 100;
	private static final int IO_PER_LIFT = 13;
	public static final int INPUTS_PER_FLOOR = 20;
	
	public static final int APC_ACTIONS_PER_ACCESS_GROUP = 10;
	public static final int AC_ACTIONS_PER_ACCESS_GROUP = 20;
	public static final int APC_ENTRY_ACTIONS_PER_ACCESS_GROUP = 5;
	public static final int AC_ENTRY_ACTIONS_PER_ACCESS_GROUP = 10;
	public static final int APC_EXIT_ACTIONS_PER_ACCESS_GROUP = 5;
	public static final int AC_EXIT_ACTIONS_PER_ACCESS_GROUP = 10;
	public static final int APC_ACTIONS_PER_EVENT = 25;
	public static final int AC_ACTIONS_PER_EVENT = 128;
	
	private static final BigInteger MIN_TAG_CODE_DECIMAL = BigInteger.valueOf(1);
	/**
	 * Upper bound on a decimal tag code. It exceeds Long.MAX_VALUE, so it is parsed from a string
	 * into a BigInteger rather than held as a long, and its 20 digits equal MAX_TAG_CODE_LENGTH.
	 */
	private static final BigInteger MAX_TAG_CODE_DECIMAL = new BigInteger("18446744073709551615");
	
	private static final int MAX_TAG_CODE_LENGTH = 20;
	
	private static final int EXPIRY_REASONS_PER_SYSTEM = 30;
	
	//limit type id -> limit value
	private static final Map <Integer, Integer> mapLowerLimits = new HashMap<Integer, Integer>();
	/**
	 * Higher counterpart of the map above, read only for unit type 150. Both maps need the same
	 * keys, because each getter unboxes the result of get with intValue, and a missing key would
	 * throw a NullPointerException.
	 */
	private static final Map <Integer, Integer> mapHigherLimits = new HashMap<Integer, Integer>();	
   
   static{
	   	//site limits
	   	mapLowerLimits.put(7, Integer.valueOf(APC_CREDENTIAL_HOLDERS_PER_SITE));
	   	// Ids 7, 8, 9 and 31 hold site limits and 19 and 20 per-credential-holder limits.
	   	// LicenseS2 passes these same numeric ids, so renumbering one has to change both classes.
	   	mapLowerLimits.put(8, Integer.valueOf(APC_CREDENTIALS_PER_SITE));
	   	mapLowerLimits.put(9, Integer.valueOf(APC_ACCESS_GROUPS_PER_SITE));
	   	mapLowerLimits.put(31, Integer.valueOf(APC_VFM_PER_SITE));
	   	mapLowerLimits.put(19, Integer.valueOf(APC_CREDENTIALS_PER_CREDENTIALHOLDER));
	   	mapLowerLimits.put(20, Integer.valueOf(APC_ACCESS_GROUPS_PER_CREDENTIALHOLDER));
   	
	   	//access group limits
	   	mapLowerLimits.put(1013, Integer.valueOf(APC_ACTIONS_PER_ACCESS_GROUP));
	   	mapLowerLimits.put(1014, Integer.valueOf(APC_ENTRY_ACTIONS_PER_ACCESS_GROUP));
	   	mapLowerLimits.put(1015, Integer.valueOf(APC_EXIT_ACTIONS_PER_ACCESS_GROUP));
   	
	   	//Event limits
   	mapLowerLimits.put(1016, Integer.valueOf(APC_ACTIONS_PER_EVENT));
   
	   	//AC limits
	   	mapHigherLimits.put(7, Integer.valueOf(AC_CREDENTIAL_HOLDERS_PER_SITE));
	   	// Same ten ids as the lower map, so every map-backed getter finds an entry whichever map
	   	// it picks.
	   	mapHigherLimits.put(8, Integer.valueOf(AC_CREDENTIALS_PER_SITE));
	   	mapHigherLimits.put(9, Integer.valueOf(APC_ACCESS_GROUPS_PER_SITE));
	   	mapHigherLimits.put(31, Integer.valueOf(AC_VFM_PER_SITE));

	   	mapHigherLimits.put(19, Integer.valueOf(AC_CREDENTIALS_PER_CREDENTIALHOLDER));
	   	mapHigherLimits.put(20, Integer.valueOf(AC_ACCESS_GROUPS_PER_CREDENTIALHOLDER));
   	
	   	mapHigherLimits.put(1013, Integer.valueOf(AC_ACTIONS_PER_ACCESS_GROUP));
	   	mapHigherLimits.put(1014, Integer.valueOf(AC_ENTRY_ACTIONS_PER_ACCESS_GROUP));
	   	mapHigherLimits.put(1015, Integer.valueOf(AC_EXIT_ACTIONS_PER_ACCESS_GROUP));
   	
	   	mapHigherLimits.put(1016, Integer.valueOf(AC_ACTIONS_PER_EVENT));

   } 
   //boolean value idenifies the limit that should be used
   public static boolean getPrimaryValue(final int unitTypeId){
	   // True only for 164; 150 and any unknown id both yield false. LicenseS2 passes this flag to
	   // getFwLimit next to the firmware cap it looks up.
	   return unitTypeId == APC_UNIT_TYPE_ID;
   }
   
   public static int getCredentialHoldersPerSite(final int unitTypeId){
	   final int limitToCheck = 7;
	   // Example: 150 reads id 7 from the higher map and returns 1000000, while 164 or any other
	   // id reads the lower map and returns 10000. The getters below repeat this pattern with
	   // their own ids.
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getCredentialsPerSite(final int unitTypeId){
	   final int limitToCheck = 8;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getAccessGroupsPerSite(final int unitTypeId){
	   final int limitToCheck = 9;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getVisitorFollowMePerSite(final int unitTypeId){
	   final int limitToCheck = 31;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getCredentialsPerCredentialHolder(final int unitTypeId){
	   final int limitToCheck = 19;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getAccessGroupsPerCredentialHolder(final int unitTypeId){
	   final int limitToCheck = 20;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }   
   
   public static int getActionsPerAccessGroup(final int unitTypeId){
	   final int limitToCheck = 1013;
	   // Example: 150 yields 20 and any other id 10.
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getEntryActionsPerAccessGroup(final int unitTypeId){
	   final int limitToCheck = 1014;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }

   public static int getExitActionsPerAccessGroup(final int unitTypeId){
	   final int limitToCheck = 1015;
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   }
   
   public static int getActionsPerEvent(final int unitTypeId){
	   final int limitToCheck = 1016;
	   // Example: 150 yields 128 and any other id 25.
	   return unitTypeId == AC_UNIT_TYPE_ID ? mapHigherLimits.get(Integer.valueOf(limitToCheck)).intValue() : mapLowerLimits.get(Integer.valueOf(limitToCheck)).intValue();
   } 
   
   
	
   /**
    * From here on each getter returns its constant directly, without the maps, regardless of unit
    * type.
    */
   public static int getExpiryReasonsPerSystem(){
	   return EXPIRY_REASONS_PER_SYSTEM;
   }
   
   public static int getExpiryReasonsPerCredentialHolder(){
	   return EXPIRY_REASONS_PER_CREDENTIALHOLDER;
   }
   
   public static int getControllersPerSite(){
	   return CONTROLLERS_PER_SITE;
   }
   
   public static int getCommonZonesPerSite(){
	   return COMMON_ZONES_PER_SITE;
   }
   
   public static int getTimeTriggeredActionsPerSite(){
	   return TTAS_PER_SITE;
   }
   
   public static int getAccessTimePatternsPerSite(){
	   return ATPS_PER_SITE;
   }
   
   public static int getDeviceTimePatternsPerSite(){
	   return DTPS_PER_SITE;
   }
   
   public static int getLongMessagesPerSite(){
	   return MESSAGES_PER_SITE;
   }
   
   public static int getZonesPerController(){
	   return ZONES_PER_CONTROLLER;
   }
   
   public static int getDoorsPerController(){
	   return DOORS_PER_CONTROLLER;
   }
   
   public static int getReadersPerController(){
	   return READERS_PER_CONTROLLER;
   }
   
   public static int getHolidaysPerController(){
	   return HOLIDAYS_PER_CONTROLLER;
   }
   
   public static int getModesPerController(){
	   return MODES_PER_CONTROLLER;
   }
   
   public static int getASEPerController(){
	   return ASE_PER_CONTROLLER;
   }
   
   public static int getOutputDevicesPerController(){
	   return OUTPUT_DEVICES_PER_CONTROLLER;
   }
   
   public static int getInputDevicesPerController(){
	   return INPUT_DEVICES_PER_CONTROLLER;
   }
   
   public static int getZonesPerCommonZone(){
	   return ZONES_PER_CZ;
   }
   
   public static int getDoorsPerCommonZone(){
	   return DOORS_PER_CZ;
   }
   
   public static int getDoorsPerZone(){
	   return DOORS_PER_ZONE;
   }
   
   public static int getReadersPerDoor(){
	   return READERS_PER_DOOR;
   }
   
   public static int getDoorModePatternsPerReader(){
	   return DMPS_PER_READER;
   }
   
   public static int getReadersPerLift(){
	   return READERS_PER_LIFT;
   }
   
   public static int getIOPerLift(){
	   return IO_PER_LIFT;
   }
   
   public static int getInputsPerFloor(){
	   return INPUTS_PER_FLOOR;
   }
   
   public static int getLocksPerController(final int unitTypeId){
	   // Tests for 164 rather than 150, the reverse of the map-backed getters: 164 gives 32, and
	   // every other id, unknown ones included, gives 64.
	   return unitTypeId == APC_UNIT_TYPE_ID ? APC_LOCKS_PER_CONTROLLER : AC_LOCKS_PER_CONTROLLER;
   }
   public static int getMaxTagCodeLength(){
	   return MAX_TAG_CODE_LENGTH;
   }
   public static BigInteger getMinTagCodeDecimal(){
	   // Returns the shared instance; BigInteger is immutable, so callers cannot alter the bound
	   // through it.
	   return MIN_TAG_CODE_DECIMAL;
   }
   
   public static BigInteger getMaxTagCodeDecimal(){
	   return MAX_TAG_CODE_DECIMAL;
   }
   
   
   
   
   
   
   
  /**
   * Private and never called here, so the class is only used through its static members.
   */
  private FwLimits(){
	   //No instantiation
  }

}
