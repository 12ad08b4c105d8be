package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.pridavo.portal.util.server.licensing.portal.DeviceLicense;

/**
 * Contains Types and Constants used with new json schema.
 */
public class LicenseS2Constants {
	// Limits: System
	/** Unlock attribute ID: Max number of Sites per System */
	public static final int UNLOCK_ATTR_MAX_SITES_PER_SYSTEM = 1;
	/** Unlock attribute ID: Max number of Credential Holders per System */
	public static final int UNLOCK_ATTR_MAX_CREDENTIAL_HOLDERS_PER_SYSTEM = 2;
	/** Unlock attribute ID: Max number of Credentials per System */
	public static final int UNLOCK_ATTR_MAX_CREDENTIALS_PER_SYSTEM = 3;
	/** Unlock attribute ID: Max number of Access Groups per System */
	public static final int UNLOCK_ATTR_MAX_ACCESS_GROUPS_PER_SYSTEM = 4;
	/** Unlock attribute ID: Max number of Controllers per System */
	public static final int UNLOCK_ATTR_MAX_CONTROLLERS_PER_SYSTEM = 5;
	/** Unlock attribute ID: Max number of Doors per System */
	public static final int UNLOCK_ATTR_MAX_DOORS_PER_SYSTEM = 6;
	/** Unlock attribute ID: Max number of Operators per System */
	public static final int UNLOCK_ATTR_MAX_OPERATORS_PER_SYSTEM = 29;
	/** Unlock attribute ID: Max number of Expiry Reasons per System */
	public static final int UNLOCK_ATTR_MAX_EXPIRY_REASONS_PER_SYSTEM = 30;
	
	// Limits: Site
	/** Unlock attribute ID: Max number of credential Holders per Site */
	public static final int UNLOCK_ATTR_MAX_CREDENTIAL_HOLDERS_PER_SITE = 7;
	/** Unlock attribute ID: Max number of Credentials per Site */
	public static final int UNLOCK_ATTR_MAX_CREDENTIALS_PER_SITE = 8;
	/** Unlock attribute ID: Max number of Access Groups per Site */
	public static final int UNLOCK_ATTR_MAX_ACCESS_GROUPS_PER_SITE = 9;
	/** Unlock attribute ID: Max number of Controllers per Site */
	public static final int UNLOCK_ATTR_MAX_CONTROLLERS_PER_SITE = 10;
	/** Unlock attribute ID: Max number of Common Zones per Site */
	public static final int UNLOCK_ATTR_MAX_COMMON_ZONES_PER_SITE = 11;
	/** Unlock attribute ID: Max number of Zones per Site */
	public static final int UNLOCK_ATTR_MAX_ZONES_PER_SITE = 12;
	/** Unlock attribute ID: Max number of Doors per Site */
	public static final int UNLOCK_ATTR_MAX_DOORS_PER_SITE = 13;
	/** Unlock attribute ID: Max number of Time Triggered Actions per Site */
	public static final int UNLOCK_ATTR_MAX_TTAS_PER_SITE = 14;
	/** Unlock attribute ID: Max number of Holidays per Site */
	public static final int UNLOCK_ATTR_MAX_HOLIDAYS_PER_SITE = 15;
	/** Unlock attribute ID: Max number of Access Time Patterns per Site */
	public static final int UNLOCK_ATTR_MAX_ATPS_PER_SITE = 16;
	/** Unlock attribute ID: Max number of Device Time Patterns per Site */
	public static final int UNLOCK_ATTR_MAX_DTPS_PER_SITE = 17;
	/** Unlock attribute ID: Max number of Lifts per Site */
	public static final int UNLOCK_ATTR_MAX_LIFTS_PER_SITE = 18;
	/** Unlock attribute ID: Max number of Long Messages per Site */
	public static final int UNLOCK_ATTR_MAX_LONG_MESSAGES_PER_SITE = 1000;
	/** Unlock attribute ID: Features: (M) Maximum Visitor Follow Mes per site. */
    public final static int UNLOCK_ATTR_MAX_VISITOR_FOLLOW_ME_PER_SITE = 31;	
	
	// Limits: Credential Holder
	/** Unlock attribute ID: Max number of credentials per Credential Holder */
	public static final int UNLOCK_ATTR_MAX_CREDENTIALS_PER_CRED_HOLDER = 19;
	/** Unlock attribute ID: Max number of Access Groups per Credential Holder */
	public static final int UNLOCK_ATTR_MAX_ACCESS_GROUPS_PER_CRED_HOLDER = 20;
	/** Unlock attribute ID: Features: (M) Maximum Expiry Reasons per credential Holder */
    public final static int UNLOCK_ATTR_MAX_EXPIRY_REASONS_PER_CRED_HOLDER = 32;	
	
	// Limits: Controller	
	/** Unlock attribute ID: (M) Maximum numbers of zones per controller */
	public final static int UNLOCK_ATTR_MAX_ZONES_PER_CONTROLLER = 1001;
	/** Unlock attribute ID: (M) Maximum numbers of doors per controller */
	public final static int UNLOCK_ATTR_MAX_DOORS_PER_CONTROLLER = 1002;
	/** Unlock attribute ID: (M) Maximum numbers of readers per controller */
	public final static int UNLOCK_ATTR_MAX_READERS_PER_CONTROLLER = 1003;
	/** Unlock attribute ID: (M) Maximum numbers of modes per controller */
	public final static int UNLOCK_ATTR_MAX_MODES_PER_CONTROLLER = 1004;
	/** Unlock attribute ID: (M) Maximum numbers of access schedule expressions per controller */
	public final static int UNLOCK_ATTR_MAX_ASE_PER_CONTROLLER = 1005;
	/** Unlock attribute ID: (M) Maximum numbers of output devices per controller */
	public final static int UNLOCK_ATTR_MAX_OUTPUT_DEVICES_PER_CONTROLLER = 1006;
	/** Unlock attribute ID: (M) Maximum numbers of input devices per controller */
	public final static int UNLOCK_ATTR_MAX_INPUT_DEVICES_PER_CONTROLLER = 1007;
		
	// Limits: Common Zone
	/** Unlock attribute ID: (M) Maximum numbers of zones per common_zone */
	public final static int UNLOCK_ATTR_MAX_ZONES_PER_CZ = 1008;
	/** Unlock attribute ID: (M) Maximum numbers of doors per common_zone */
	public final static int UNLOCK_ATTR_MAX_DOORS_PER_CZ = 1009;
	
	// Limits: Door
	/** Unlock attribute ID: (M) Maximum numbers of readers per door */
	public final static int UNLOCK_ATTR_MAX_READERS_PER_DOOR = 1010;
	
	// Dynamic Message Panels
	/** Unlock attribute ID: Maximum numbers of dynamic message panels (DMPs) per reader */
	public final static int UNLOCK_ATTR_MAX_DMPS_PER_READER = 1011;	
		
	// Limits: Lift
	/** Unlock attribute ID: Max number of Floors per Lift Id */
	public static final int UNLOCK_ATTR_MAX_FLOORS_PER_LIFT = 33;
	/** Unlock attribute ID: (M) I/O devices per Lift Id */
    public final static int UNLOCK_ATTR_MAX_IO_PER_LIFT = 34;	
    
	// Limits: Floor
	/** Unlock attribute ID: (M) Maximum numbers of inputs per floor */
	public final static int UNLOCK_ATTR_MAX_INPUTS_PER_FLOOR = 1012;	

	// Limits: Access Group
	/** Unlock attribute ID: (M) Maximum numbers of actions per Access Group */
	public final static int UNLOCK_ATTR_MAX_ACTIONS_PER_ACCESS_GROUP = 1013;	
	
	/** Unlock attribute ID: (M) Maximum numbers of entry actions per Access Group */
	public final static int UNLOCK_ATTR_MAX_ENTRY_ACTIONS_PER_ACCESS_GROUP = 1014;	
	
	/** Unlock attribute ID: (M) Maximum numbers of exit actions per Access Group */
	public final static int UNLOCK_ATTR_MAX_EXIT_ACTIONS_PER_ACCESS_GROUP = 1015;

	// Limits: Event/Actions
	/** Unlock attribute ID: (M) Maximum numbers of actions per Event */ 
	public final static int UNLOCK_ATTR_MAX_ACTIONS_PER_EVENT = 1016;	
	
	// Features
	/** Unlock attribute ID: API (Full / Comprehensive). Features: (M) */
	public final static int UNLOCK_ATTR_API_FULL = 21;
	/** Unlock attribute ID: API (Time & Attendance Only). Features: (M) */
	public final static int UNLOCK_ATTR_API_T_A = 35;
	/** Unlock attribute ID: Features: API (Visitor Management). Features: (M) */
	public final static int UNLOCK_ATTR_API_VM = 36;
	/** Unlock attribute ID: Expiry Reasons. Features: (M) */
	public final static int UNLOCK_ATTR_EXPIRY_REASON = 22;
	/** Unlock attribute ID: Milestone. Features: (M) */
	public final static int UNLOCK_ATTR_MILESTONE_INTEGRATION = 23;
	/** Unlock attribute ID: HID Mobile Access. Features: (M) */
	public final static int UNLOCK_ATTR_HID_MOBILE_ACCESS = 37;
	
	// cloud based - device license attributes.
	/** Unlock attribute ID: Idemia (finger) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_IDEMIA_FINGER = 24;
	/** Unlock attribute ID: Idemia (hand) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_IDEMIA_HAND = 25;
	/** Unlock attribute ID: Idemia (face) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_IDEMIA_FACE = 26;
	/** Unlock attribute ID: Control iD (finger) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_CONTROLID_FINGER = 27;
	/** Unlock attribute ID: Control iD (face) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_CONTROLID_FACE = 28;
	/** Unlock attribute ID: HikVision (Face) biometric device */
	public final static int UNLOCK_ATTR_SINGLE_HIK_FACE = 38;			
	/** Unlock attribute ID: Suprema (Finger) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_SUPREMA_FINGER = 40;
	/** Unlock attribute ID: Suprema (Face) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_SUPREMA_FACE = 41;	
	/** Unlock attribute ID: HID (Finger) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_HID_FINGER = 42;
	/** Unlock attribute ID: Pridavo (Finger) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_PRIDAVO_5K_FINGER = 43;
	/** Unlock attribute ID: Pridavo (Finger) biometric device. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_PRIDAVO_RFID_FINGER = 44;	
	/** Unlock attribute ID: Aperio reader. Features: (M) */
	public final static int UNLOCK_ATTR_SINGLE_APERIO_READER = 45;			
	
	// product types
	/** Product type ID: APLite */
	public final static int PRODUCT_TYPE_APLITE = 1;
	/** Product type ID: Proteus */
	public final static int PRODUCT_TYPE_PROTEUS = 2;
	
	/** Product type ID: Incedo Lite  */
	public final static int PRODUCT_TYPE_INCEDO_LITE = 3;
	/** Product type ID: Access (Portal) Business */
	public final static int PRODUCT_TYPE_ACCESS_PORTAL = 4;
	/** Product type ID: Omnia */
	public final static int PRODUCT_TYPE_OMNIA = 5;
	
	/** Product type ID: Incedo Business Plus */
	public final static int PRODUCT_TYPE_INCEDO_BUSINESS_PLUS = 6;
	
	/** Product type ID: HID Biomanager */
	public final static int PRODUCT_TYPE_HID_BIOMANAGER = 7;

	/** Product type ID: Pridavo Technologies Primo */
	public final static int PRODUCT_TYPE_PRIDAVO_TECHNOLOGIES_PRIMO = 8;
	
	// license typeIds	
	/** License Type ID: Distributor */
	public final static int TYPE_DISTRIBUTOR = 1;
	/** License Type ID: End Customer */
	public final static int TYPE_CUSTOMER = 2;
	
	/** License Type ID: Development/test */
	public final static int TYPE_DEV_TEST = 3;
	/** License Type ID: Supporting */
	public final static int TYPE_SUPPORT = 4;
	
	private static final HashMap<Integer, Integer> mapProductTypes;
	static {
		mapProductTypes = new HashMap<Integer, Integer>();
		// system product id -> license product type id
		mapProductTypes.put(1, PRODUCT_TYPE_ACCESS_PORTAL);
		mapProductTypes.put(2, PRODUCT_TYPE_OMNIA);	
		mapProductTypes.put(8, PRODUCT_TYPE_INCEDO_BUSINESS_PLUS);
	}
		
	private static final List<Integer> features;	
	static {		
		features = new ArrayList<Integer>();
		features.add(UNLOCK_ATTR_API_FULL);
		features.add(UNLOCK_ATTR_API_T_A);	
		features.add(UNLOCK_ATTR_API_VM);

		features.add(UNLOCK_ATTR_EXPIRY_REASON);
		features.add(UNLOCK_ATTR_MILESTONE_INTEGRATION);	

		features.add(UNLOCK_ATTR_HID_MOBILE_ACCESS);
	}
	
	
	private static HashMap<String, DeviceLicense> mapDeviceLicenses = new HashMap<String, DeviceLicense>();
	static {		
		DeviceLicense morpho = new DeviceLicense("Sagem");
		morpho.initFingerLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_IDEMIA_FINGER));
		morpho.initHandLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_IDEMIA_HAND));
		morpho.initFaceLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_IDEMIA_FACE));		
		mapDeviceLicenses.put(morpho.getBrandName(), morpho);
		
	
		DeviceLicense controlId = new DeviceLicense("Control iD");
		controlId.initFingerLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_CONTROLID_FINGER));
		controlId.initFaceLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_CONTROLID_FACE));		
		mapDeviceLicenses.put(controlId.getBrandName(), controlId);
		
		DeviceLicense hikVision = new DeviceLicense("HIK Vision");
		hikVision.initFaceLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_HIK_FACE));		
		mapDeviceLicenses.put(hikVision.getBrandName(), hikVision);
		
		DeviceLicense suprema = new DeviceLicense("Suprema");
		suprema.initFingerLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_SUPREMA_FINGER));		
		suprema.initFaceLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_SUPREMA_FACE));
		mapDeviceLicenses.put(suprema.getBrandName(), suprema);	
		
		DeviceLicense hid = new DeviceLicense("HID");
		hid.initFingerLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_HID_FINGER));		
		mapDeviceLicenses.put(hid.getBrandName(), hid);	
		
		DeviceLicense pridavo = new DeviceLicense("Pridavo");
		pridavo.initFingerLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_PRIDAVO_RFID_FINGER, UNLOCK_ATTR_SINGLE_PRIDAVO_5K_FINGER));		
		mapDeviceLicenses.put(pridavo.getBrandName(), pridavo);	
		
		DeviceLicense aperio = new DeviceLicense("ASSA");
		aperio.initFingerLicenses(Arrays.asList(UNLOCK_ATTR_SINGLE_APERIO_READER));		
		mapDeviceLicenses.put(aperio.getBrandName(), aperio);				
	}		
		
	private static HashMap<Integer, String> mapAttrNames;
	static {		
		mapAttrNames = new HashMap<Integer, String>();
		// system limits
		mapAttrNames.put(UNLOCK_ATTR_MAX_SITES_PER_SYSTEM, "Sites per system");
		mapAttrNames.put(UNLOCK_ATTR_MAX_CREDENTIAL_HOLDERS_PER_SYSTEM, "Credential Holders per system");
		mapAttrNames.put(UNLOCK_ATTR_MAX_CREDENTIALS_PER_SYSTEM, "Credentials per system");
		mapAttrNames.put(UNLOCK_ATTR_MAX_ACCESS_GROUPS_PER_SYSTEM, "Access Groups per system");	
		mapAttrNames.put(UNLOCK_ATTR_MAX_CONTROLLERS_PER_SYSTEM, "Controllers per system");
		mapAttrNames.put(UNLOCK_ATTR_MAX_DOORS_PER_SYSTEM, "Doors per system");
		mapAttrNames.put(UNLOCK_ATTR_MAX_OPERATORS_PER_SYSTEM, "Operators per system");
		mapAttrNames.put(UNLOCK_ATTR_MAX_EXPIRY_REASONS_PER_SYSTEM, "Expiry Reasons per system");
		// site limits
		mapAttrNames.put(UNLOCK_ATTR_MAX_CREDENTIAL_HOLDERS_PER_SITE, "Credential Holders per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_CREDENTIALS_PER_SITE, "Credentials per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_ACCESS_GROUPS_PER_SITE, "Access Groups per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_CONTROLLERS_PER_SITE, "Controllers per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_COMMON_ZONES_PER_SITE, "Common Zones per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_ZONES_PER_SITE, "Zones per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_DOORS_PER_SITE, "Doors per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_TTAS_PER_SITE, "Time Triggered Actions per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_HOLIDAYS_PER_SITE, "Holidays per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_ATPS_PER_SITE, "Access Time Patterns per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_DTPS_PER_SITE, "Device Time Patterns per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_LIFTS_PER_SITE, "Lifts per site");
		mapAttrNames.put(UNLOCK_ATTR_MAX_VISITOR_FOLLOW_ME_PER_SITE, "");		
		// cred holder limits
		mapAttrNames.put(UNLOCK_ATTR_MAX_CREDENTIALS_PER_CRED_HOLDER, "Credentials per credential holder");
		mapAttrNames.put(UNLOCK_ATTR_MAX_ACCESS_GROUPS_PER_CRED_HOLDER, "Access Groups per credential holder");
		mapAttrNames.put(UNLOCK_ATTR_MAX_EXPIRY_REASONS_PER_CRED_HOLDER, "Expiry Reasons per credential holder");
		// lift
		mapAttrNames.put(UNLOCK_ATTR_MAX_FLOORS_PER_LIFT, "Floors per lift");
		mapAttrNames.put(UNLOCK_ATTR_MAX_IO_PER_LIFT, "I/O per lift");
	
		// single biometrics limits
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_IDEMIA_FINGER, "Idemia (Finger)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_IDEMIA_HAND, "Idemia (Hand)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_IDEMIA_FACE, "Idemia (Face)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_CONTROLID_FINGER, "Control iD (Finger)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_CONTROLID_FACE, "Control iD (Face)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_HIK_FACE, "HikVision (Face)");		
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_SUPREMA_FINGER, "Suprema (Finger)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_SUPREMA_FACE, "Suprema (Face)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_HID_FINGER, "HID Signo25B (Finger)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_PRIDAVO_5K_FINGER, "Pridavo Biometric Reader (5k)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_PRIDAVO_RFID_FINGER, "Pridavo Biometric Reader (RFID)");
		mapAttrNames.put(UNLOCK_ATTR_SINGLE_APERIO_READER, "Aperio Reader");
	}	
	
	private static HashMap<Integer, String> mapFeatureNames;
	static {		
		mapFeatureNames = new HashMap<Integer, String>();
		// features
		mapFeatureNames.put(UNLOCK_ATTR_API_FULL, "API (Comprehensive)");		
		mapFeatureNames.put(UNLOCK_ATTR_API_T_A, "API (Time & Attendance)");	
		mapFeatureNames.put(UNLOCK_ATTR_API_VM, "API (Visitor Management)");		
		mapFeatureNames.put(UNLOCK_ATTR_EXPIRY_REASON, "Expiry Reasons");
		mapFeatureNames.put(UNLOCK_ATTR_MILESTONE_INTEGRATION, "Milestone");	
		mapFeatureNames.put(UNLOCK_ATTR_HID_MOBILE_ACCESS, "HID Mobile Access");
	}	
		
	
    static public boolean isLicenseValidForProduct(int systemProduct, int productTypeId){		
		boolean isValidLicense = false;
    	if (mapProductTypes.containsKey(systemProduct)){
    		isValidLicense = (mapProductTypes.get(systemProduct) == productTypeId);
    	}			
    	return isValidLicense;
	}

	static public boolean hasExpired(String expiresAtStr) {
		try{
			if (expiresAtStr == null || expiresAtStr.isEmpty()) {
				return false;
			} else {

				DateTimeFormatter formatter = DateTimeFormatter.ISO_DATE_TIME;
				LocalDateTime expiresAt = LocalDateTime.parse(expiresAtStr, formatter);
				LocalDateTime now = LocalDateTime.now();
	
			    return (now.isAfter(expiresAt));					   	    
			}
		}catch(Exception ex) {
			System.err.println("Failed to parse license expiration date. Exception: " + ex.getMessage());
		}		
		return false;
	}

	
	
	static public boolean isFeatureLicense(int unlockAttributeId){
		return features.contains(unlockAttributeId); 
	}	

	static public boolean hasFingerDeviceLicense(String brandName, int unlockAttributeId){
		return (mapDeviceLicenses.get(brandName) != null && mapDeviceLicenses.get(brandName).hasFingerLicense(unlockAttributeId)); 
	}	
	static public boolean hasHandDeviceLicense(String brandName, int unlockAttributeId){
		return (mapDeviceLicenses.get(brandName) != null && mapDeviceLicenses.get(brandName).hasHandLicense(unlockAttributeId));
	}	
	static public boolean hasFaceDeviceLicense(String brandName, int unlockAttributeId){
		return (mapDeviceLicenses.get(brandName) != null && mapDeviceLicenses.get(brandName).hasFaceLicense(unlockAttributeId));
	}	
			
	static public String getAttributeName(int attrId){
		        
        if (mapAttrNames.containsKey(attrId)){
        	return mapAttrNames.get(attrId);
        }        
        return String.valueOf(attrId);
	}
	// private constructor
	private LicenseS2Constants() {
	}
	
	
	static public List<Integer> getFeatureAttrIds(){        
		List<Integer> list = new ArrayList<Integer>(features);
		return list;
	}
	static public String getFeatureName(int attrId){
		        
        if (mapFeatureNames.containsKey(attrId)){
        	return mapFeatureNames.get(attrId);
        }        
        return String.valueOf(attrId);        
	}
}
