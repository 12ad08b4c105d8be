/*
 * Loads biometric device settings from the properties resource once, when the class is
 * initialised, and exposes them as public static fields that other code reads directly. Each field
 * gets its value from a getProperty call with a fallback. Numeric settings pass through
 * Integer.parseInt and on/off switches through Boolean.valueOf, while the Wiegand settings stay as
 * raw strings. reloadPropertiesFromFile re-reads the file and then reassigns the mutable fields in
 * place, so a value copied into a local variable earlier keeps its old content. The custom
 * registry, VoIP and Sigma helpers read the loaded file on each call, and getButtonName picks
 * among the stored button texts.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho;

import net.pridavo.portal.util.server.properties.PropertiesFile;

/**
 * Every member is static, so the settings are shared process-wide. Creating an instance adds no
 * state of its own, and a change made by reloadPropertiesFromFile is seen by every reader of the
 * fields.
 */
public class MorphoPropertiesFileImpl implements MorphoPropertiesFile, MorphoPropertiesFile.Wiegand {

	/**
	 * Must stay the first static field. Static initialisers run in textual order, and every field
	 * below calls getProperty on this object during class initialisation. Moving a field above it
	 * would make that call run while this is still null, and class loading would fail with an
	 * ExceptionInInitializerError.
	 */
	private static final PropertiesFile MORPHO_PROPERTIES = PropertiesFile.getPropertiesFile("/biometric.morpho.properties");


	/*
	 * The site-code or facility-code sent in Wiegand packets
	 */
	public static String wiegandSiteCode = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.sitecode", "app/send ID wiegand/site code/0");

	/*
	 * Number of bits in packet used to represent ID number
	 */
	public static String wiegandUserIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.id", "app/send ID wiegand/ID format/0.40");

	/*
	 * Number of bits in packet used to represent Site number
	 */
	public static String wiegandSiteIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.site", "app/send ID wiegand/site format/0.0");

	/*
	 * Wiegand stop bit format
	 */
	public static String wiegandStopIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.stop", "app/send ID wiegand/stop format/4.0");

	/*
	 * Wiegand start bit format
	 */
	public static String wiegandStartIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.start", "app/send ID wiegand/start format/4.0");

	/*
	 * Wiegand frame length in bits.
	 */
	public static String wiegandFrameLength = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.frame.length", "app/send ID wiegand/frame length/40");

	/*
	 * Whether or not to send Wiegand packets at all
	 */
	public static String wiegandEnabled = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.enabled", "app/send ID wiegand/enabled/1");

	/*
	 * Whether or not to send failed packets at all.
	 */
	public static String wiegandFailureEnabled = MORPHO_PROPERTIES.getProperty("wiegand.legacy.fail.id.enabled", "app/failure ID/enabled/1");

	/*
	 * Use this for generic failures, when it is unclear what went wrong
	 */
	public static String wiegandFailureGenericId = MORPHO_PROPERTIES.getProperty("wiegand.legacy.generic.fail.id", "app/failure ID/generic error ID/65535");

	/*
	 * Use this when a good biometric is presented but not in DB
	 */
	public static String wiegandFailureNotInDbId = MORPHO_PROPERTIES.getProperty("wiegand.legacy.unkown.id", "app/failure ID/not in DB ID/65535");

	/**
	 * Whether or not to use full upload TIME_SET function.
	 */
	public static boolean MA5G_TIMESYNCH_FULLUPLOAD = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("ma5g.timesynch.fullupload.enabled", "true"));

	/**
	 * Whether or not to use general time synch.
	 */
	public static boolean MA5G_TIMESYNCH_GENERAL = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("ma5g.timesynch.general.enabled", "true"));

	/**
	 * Whether or not to perform fast-upload for J-Series terminals.
	 */
	public static boolean JSERIES_FAST_UPLOAD = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("upload.fastupload.jseries", "true"));

	
	/**
	 * Boolean.valueOf returns true only for the text "true" in any letter case. A configured "yes"
	 * or "1" therefore turns fast upload off rather than on. The same holds for the other boolean
	 * switches above.
	 */
	public static boolean MA100_FAST_UPLOAD = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("upload.fastupload.ma100", "true"));
	
	/**
	 * No range check is made, so a value such as 70000 is stored as given. Text that is not a
	 * whole number makes Integer.parseInt throw NumberFormatException during class initialisation,
	 * and the class then cannot be used at all.
	 */
	public static int MORPHO_HOST_PORT = Integer.parseInt(MORPHO_PROPERTIES.getProperty("tcpip.hostport", "11010"));

	
	/**
	 * Taken as given. Zero or a negative count is not rejected here.
	 */
	public static int MORPHO_POOL_COUNT = Integer.parseInt(MORPHO_PROPERTIES.getProperty("tcpip.poolcount", "20"));

	
	/**
	 * Raw configured value, kept only so that extendedTimeout can be derived from it. It must be
	 * declared above extendedTimeout, because that initialiser reads it and would otherwise see
	 * the default 0.
	 */
	private static int tempExtendedTimeout = Integer.parseInt(MORPHO_PROPERTIES.getProperty("tcpip.extendedtimeout.millis", "0"));
	
	
	/**
	 * Extended timeout in milliseconds; values outside 0 to 19,999 fall back to 0.
	 */
	public static final int extendedTimeout = (tempExtendedTimeout >= 0) && (tempExtendedTimeout < 20000) ? tempExtendedTimeout : 0;
	
	
	/**
	 * Parsed like the other integers, with 1 as the fallback. No lower or upper bound is applied.
	 */
	public static int thresholdbytes = Integer.parseInt(MORPHO_PROPERTIES.getProperty("logging.thresholdbytes", "1"));

	
	/**
	 * Fallback is 2. No bound is applied, so 0 or a negative value is passed on unchanged.
	 */
	public static int fullUploadRetries = Integer.parseInt(MORPHO_PROPERTIES.getProperty("upload.fullupload.retries", "2"));

	
	/**
	 * Builds the key by string concatenation and queries the loaded properties on every call, so
	 * the answer follows the latest reload without a cached field. For example, 3 looks up
	 * "registrykey.custom.3" and -1 looks up "registrykey.custom.-1". Unlike most lookups here, no
	 * fallback value is passed.
	 */
	public static final String getCustomRegistryProperty(int customPropertyNo) {
		return MORPHO_PROPERTIES.getProperty("registrykey.custom." + customPropertyNo);
	}

	/**
	 * Same pattern as getCustomRegistryProperty: entryNo 2 looks up "voip.sip.2" in the loaded
	 * file on each call, with no fallback value.
	 */
	public static final String getSIPVOIPSetting(int entryNo) {
		return MORPHO_PROPERTIES.getProperty("voip.sip." + entryNo);
	}

	
	/**
	 * Reads the same key as the field sigmaCustomPropertiesInt32, but from the loaded file at call
	 * time with "" as the fallback. The field holds the value from the last initialisation or
	 * reload.
	 */
	public static final String getSigmaCustomPropertiesInt32() {
		return MORPHO_PROPERTIES.getProperty("sigma.customproperties.int32","");
	}

	
	/**
	 * The unsuffixed "ucc." settings start here. Each is an int parsed at class load with a
	 * fallback, most of them 0.
	 */
	public static int checkHolidaySchedule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_holiday_schedule", "0"));

	
	public static int enableExternalDatabase = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.enable_external_database", "0"));

	
	public static int checkAccessSchedule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_access_schedule", "0"));

	
	public static int checkExpiryDate = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_expiry_date", "0"));

	
	public static int checkStolenCardList = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_stolen_card_list", "0"));

	
	/**
	 * Unlike the neighbouring 0/1 settings, this falls back to 2. The same fallback is used in
	 * each TL group and in the reload.
	 */
	public static int perUserRules = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules", "2"));

	
	public static int allowBiopinUserRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule", "0"));

	
	public static int checkAdditionalUsers = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users", "0"));

	/**
	 * The fallback for this rule differs by group: 0 here and in TL1, but 1 in TL2 and TL3. Keep
	 * the initialiser and the reload in step if one of them changes.
	 */
	public static int pinAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule", "0"));

	public static int allowRecordFallback = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback", "0"));

	/**
	 * Falls back to 1 in the base group and in every TL group.
	 */
	public static int userRecordReference = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference", "1"));

	public static int faceAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule", "0"));

	public static int fingerBioAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule", "1"));

	/**
	 * Reads the same key as bioAuthRule below, with 1 as the fallback instead of 0. With the key
	 * absent the two fields hold 1 and 0. With the key set to "3" both hold 3.
	 */
	public static int biometricAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule", "1"));

	public static int checkUserIdWhitelist = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist", "0"));

	public static int allowVipAuthBypass = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass", "0"));

	/**
	 * The base group reads the key "ucc.trigger_event_TL" with no digit after TL. It falls back to
	 * 7, as TL1 and TL2 do, while TL3 falls back to 2.
	 */
	public static int triggerEvent = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL", "7"));

	public static int allowDuressFinger = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger", "0"));

	/**
	 * Shares its key with biometricAuthRule and differs only in its fallback, 0. When the key is
	 * present both fields always agree.
	 */
	public static int bioAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule", "0"));

	/*
	 * ### TL1 ###
	 */
	public static int perUserRules1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules_TL1", "2"));

	/**
	 * The TL1 group repeats the base keys with the suffix "_TL1". Every TL1 fallback matches its
	 * base counterpart.
	 */
	public static int allowBiopinUserRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule_TL1", "0"));

	public static int checkAdditionalUsers1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users_TL1", "0"));

	public static int pinAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule_TL1", "0"));

	public static int allowRecordFallback1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback_TL1", "0"));

	public static int userRecordReference1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference_TL1", "1"));

	public static int faceAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule_TL1", "0"));

	public static int fingerBioAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule_TL1", "1"));

	public static int biometricAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule_TL1", "1"));

	public static int checkUserIdWhitelist1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist_TL1", "0"));

	public static int allowVipAuthBypass1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass_TL1", "0"));

	public static int triggerEvent1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL1", "7"));

	public static int allowDuressFinger1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger_TL1", "0"));

	/*
	 * ### TL2 ###
	 */
	public static int perUserRules2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules_TL2", "2"));

	/**
	 * The TL2 group uses the suffix "_TL2". Its fallbacks match the base group except for
	 * pinAuthRule2, which falls back to 1.
	 */
	public static int allowBiopinUserRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule_TL2", "0"));

	public static int checkAdditionalUsers2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users_TL2", "0"));

	/**
	 * Falls back to 1, where the base and TL1 versions fall back to 0.
	 */
	public static int pinAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule_TL2", "1"));

	public static int allowRecordFallback2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback_TL2", "0"));

	public static int userRecordReference2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference_TL2", "1"));

	public static int faceAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule_TL2", "0"));

	public static int fingerBioAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule_TL2", "1"));

	public static int biometricAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule_TL2", "1"));

	public static int checkUserIdWhitelist2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist_TL2", "0"));

	public static int allowVipAuthBypass2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass_TL2", "0"));

	public static int triggerEvent2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL2", "7"));

	public static int allowDuressFinger2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger_TL2", "0"));

	/*
	 * ### TL3 ###
	 */
	public static int perUserRules3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules_TL3", "2"));

	/**
	 * The TL3 group uses the suffix "_TL3". It differs from the base fallbacks in pinAuthRule3,
	 * which falls back to 1, and in triggerEvent3, which falls back to 2.
	 */
	public static int allowBiopinUserRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule_TL3", "0"));

	public static int checkAdditionalUsers3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users_TL3", "0"));

	/**
	 * Two-level lookup. "ucc.pin_auth_rule_TL3" wins if present; otherwise "ucc.pin_auth_rule3" is
	 * used; otherwise "1". The inner getProperty runs on every evaluation, even when the outer key
	 * exists, because Java evaluates arguments first. For example, with only ucc.pin_auth_rule3=4
	 * set, the field gets 4.
	 */
	public static int pinAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule_TL3", MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule3", "1")));

	public static int allowRecordFallback3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback_TL3", "0"));

	public static int userRecordReference3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference_TL3", "1"));

	public static int faceAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule_TL3", "0"));

	public static int fingerBioAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule_TL3", "1"));

	public static int biometricAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule_TL3", "1"));

	public static int checkUserIdWhitelist3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist_TL3", "0"));

	public static int allowVipAuthBypass3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass_TL3", "0"));

	/**
	 * The only trigger event setting whose fallback is 2 rather than 7.
	 */
	public static int triggerEvent3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL3", "2"));

	public static int allowDuressFinger3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger_TL3", "0"));

	/**
	 * sigma.customproperties.int32
	 */
	public static String sigmaCustomPropertiesInt32 = MORPHO_PROPERTIES.getProperty("sigma.customproperties.int32", "");

	/**
	 * sc.verify_user_id
	 */
	public static final int sigmaSCVerifyUserId = Integer.parseInt(MORPHO_PROPERTIES.getProperty("sc.verify_user_id", "0"));

	/**
	 * wiegand.event_verify_fail
	 */
	public static final int sigmaVerifyFail = Integer.parseInt(MORPHO_PROPERTIES.getProperty("wiegand.event_verify_fail", "0"));

	/**
	 * wiegand.event_identify_fail
	 */
	public static final int sigmaVerifyFailId = Integer.parseInt(MORPHO_PROPERTIES.getProperty("wiegand.event_identify_fail", "0"));

	/**
	 * sc.verify_csn_length
	 */
	public static final int sigmaSCVerifyCSNLength = Integer.parseInt(MORPHO_PROPERTIES.getProperty("sc.verify_csn_length", "40"));

	/**
	 * sc.read_profile
	 */
	public static final int sigmaSCReadProfile = Integer.parseInt(MORPHO_PROPERTIES.getProperty("sc.read_profile", "219"));

	/**
	 * success_message.display_information for SIGMA
	 */
	public static int sigmaSuccessMessageDisplayInfo = Integer.parseInt(MORPHO_PROPERTIES.getProperty("success_message.display_information", "6"));

	/**
	 * reject_message.display_reason for SIGMA
	 */
	public static int sigmaRejectMessageDisplayInfo = Integer.parseInt(MORPHO_PROPERTIES.getProperty("reject_message.display_reason", "0"));

	/*
	 * Time and attendance values
	 */

	public static int tnaEnabled = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_mode", "0"));
	/**
	 * The time-and-attendance integers are parsed in the same way as the ucc settings. All fall
	 * back to 0 except tnaKeyTimeOut.
	 */
	public static int tnaExtMode = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_extended_mode", "0"));
	/**
	 * Falls back to 10. The value is stored without any range check.
	 */
	public static int tnaKeyTimeOut = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.key_select_timeout", "10"));
	public static int tnaTextMode = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.message_text_mode", "0"));
	public static int tnaUserControl = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_user_control", "0"));
	public static int tnaMandatoryMode = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_mandatory_mode", "0"));

	// standard button names
	public static String tnaBtn1 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f1_key_message_text", "IN");
	/**
	 * The standard texts for keys 1 to 4 read f1 to f4. getButtonName returns them only when
	 * extended mode is off.
	 */
	public static String tnaBtn2 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f2_key_message_text", "OUT");
	public static String tnaBtn3 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f3_key_message_text", "IN DUTY");
	public static String tnaBtn4 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f4_key_message_text", "OUT DUTY");

	// extended button names
	public static String tnaExtBtn1 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f1_key_message_text", "IN1");
	/**
	 * The sixteen extended texts read ext_f1 to ext_f16. Their fallbacks form four runs of four:
	 * IN1 to IN4, OUT1 to OUT4, IN DUTY1 to IN DUTY4, and OUT DUTY1 to OUT DUTY4.
	 */
	public static String tnaExtBtn2 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f2_key_message_text", "IN2");
	public static String tnaExtBtn3 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f3_key_message_text", "IN3");
	public static String tnaExtBtn4 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f4_key_message_text", "IN4");
	public static String tnaExtBtn5 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f5_key_message_text", "OUT1");
	public static String tnaExtBtn6 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f6_key_message_text", "OUT2");
	public static String tnaExtBtn7 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f7_key_message_text", "OUT3");
	public static String tnaExtBtn8 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f8_key_message_text", "OUT4");
	/**
	 * Extended keys 9 to 12 fall back to IN DUTY1 to IN DUTY4. They are reachable through
	 * getButtonName whatever its flag is.
	 */
	public static String tnaExtBtn9 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f9_key_message_text", "IN DUTY1");
	public static String tnaExtBtn10 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f10_key_message_text", "IN DUTY2");
	public static String tnaExtBtn11 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f11_key_message_text", "IN DUTY3");
	public static String tnaExtBtn12 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f12_key_message_text", "IN DUTY4");
	/**
	 * Extended keys 13 to 16 fall back to OUT DUTY1 to OUT DUTY4.
	 */
	public static String tnaExtBtn13 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f13_key_message_text", "OUT DUTY1");
	public static String tnaExtBtn14 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f14_key_message_text", "OUT DUTY2");
	public static String tnaExtBtn15 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f15_key_message_text", "OUT DUTY3");
	public static String tnaExtBtn16 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f16_key_message_text", "OUT DUTY4");

	/**
	 * Method that returns the correct name for the given button. Note that the flag isExtendedModeEnabled is only used by buttons 1 to 4;
	 * buttons 5 to 16 always return the extended names.
	 * 
	 * @param index Ranges from 1.... to 16.
	 * @param isExtendedModeEnabled true if extended mode is enabled, otherwise false
	 * @return the text of the corresponding button, or an empty string for an index outside that range
	 */
	public static String getButtonName(final int index, boolean isExtendedModeEnabled) {

		// Stays "" when no branch below matches, so 0, 17 or a negative index all return the empty
		// string rather than throwing.
		String btnName = "";

		// Only indexes 1 to 4 consult the flag. For example, index 2 gives tnaExtBtn2 ("IN2" by
		// default) when the flag is true, and tnaBtn2 ("OUT" by default) when it is false.
		if (index == 1) {
			btnName = (isExtendedModeEnabled ? tnaExtBtn1 : tnaBtn1);
		} else if (index == 2) {
			btnName = (isExtendedModeEnabled ? tnaExtBtn2 : tnaBtn2);
		} else if (index == 3) {
			btnName = (isExtendedModeEnabled ? tnaExtBtn3 : tnaBtn3);
		} else if (index == 4) {
			btnName = (isExtendedModeEnabled ? tnaExtBtn4 : tnaBtn4);
		} else if (index == 5) {
			// From index 5 onward the flag is ignored. Index 5 always yields tnaExtBtn5, which
			// falls back to "OUT1", even when extended mode is off.
			btnName = tnaExtBtn5;
		} else if (index == 6) {
			btnName = tnaExtBtn6;
		} else if (index == 7) {
			btnName = tnaExtBtn7;
		} else if (index == 8) {
			btnName = tnaExtBtn8;
		} else if (index == 9) {
			btnName = tnaExtBtn9;
		} else if (index == 10) {
			btnName = tnaExtBtn10;
		} else if (index == 11) {
			btnName = tnaExtBtn11;
		} else if (index == 12) {
			btnName = tnaExtBtn12;
		} else if (index == 13) {
			btnName = tnaExtBtn13;
		} else if (index == 14) {
			btnName = tnaExtBtn14;
		} else if (index == 15) {
			btnName = tnaExtBtn15;
		} else if (index == 16) {
			btnName = tnaExtBtn16;
		}

		// Returns whatever the field currently holds, so a reload running at the same time can
		// change the answer between two calls.
		return btnName;
	}

	/*
	 * Reloads the file and re-reads the non-final properties.
	 */
	public static void reloadPropertiesFromFile() {

		// Must run before the reassignments that follow, because each of them reads from the
		// in-memory properties. Without this step they would only re-read the values already
		// loaded.
		MORPHO_PROPERTIES.reloadPropertiesFromFile();

		wiegandSiteCode = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.sitecode", "app/send ID wiegand/site code/0");

		wiegandUserIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.id", "app/send ID wiegand/ID format/0.40");

		wiegandSiteIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.site", "app/send ID wiegand/site format/0.0");

		wiegandStopIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.stop", "app/send ID wiegand/stop format/4.0");

		wiegandStartIdFormat = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.format.start", "app/send ID wiegand/start format/4.0");

		wiegandFrameLength = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.frame.length", "app/send ID wiegand/frame length/40");

		wiegandEnabled = MORPHO_PROPERTIES.getProperty("registrykey.wiegand.enabled", "app/send ID wiegand/enabled/1");

		MA5G_TIMESYNCH_FULLUPLOAD = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("ma5g.timesynch.fullupload.enabled", "true"));

		MA5G_TIMESYNCH_GENERAL = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("ma5g.timesynch.general.enabled", "true"));

		JSERIES_FAST_UPLOAD = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("upload.fastupload.jseries", "true"));

		wiegandFailureEnabled = MORPHO_PROPERTIES.getProperty("wiegand.legacy.fail.id.enabled", "app/failure ID/enabled/1");

		wiegandFailureGenericId = MORPHO_PROPERTIES.getProperty("wiegand.legacy.generic.fail.id", "app/failure ID/generic error ID/65535");

		wiegandFailureNotInDbId = MORPHO_PROPERTIES.getProperty("wiegand.legacy.unkown.id", "app/failure ID/not in DB ID/65535");

		MA100_FAST_UPLOAD = Boolean.valueOf(MORPHO_PROPERTIES.getProperty("upload.fastupload.ma100", "true"));

		// The first of many Integer.parseInt calls here. If a value is not a whole number, the
		// NumberFormatException leaves the method at that point. Fields assigned above keep their
		// new values, and fields below keep their old ones.
		MORPHO_HOST_PORT = Integer.parseInt(MORPHO_PROPERTIES.getProperty("tcpip.hostport", "11010"));

		MORPHO_POOL_COUNT = Integer.parseInt(MORPHO_PROPERTIES.getProperty("tcpip.poolcount", "20"));

		tempExtendedTimeout = Integer.parseInt(MORPHO_PROPERTIES.getProperty("tcpip.extendedtimeout.millis", "0"));

		thresholdbytes = Integer.parseInt(MORPHO_PROPERTIES.getProperty("logging.thresholdbytes", "1"));

		fullUploadRetries = Integer.parseInt(MORPHO_PROPERTIES.getProperty("upload.fullupload.retries", "2"));

		checkHolidaySchedule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_holiday_schedule", "0"));

		enableExternalDatabase = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.enable_external_database", "0"));

		checkAccessSchedule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_access_schedule", "0"));

		checkExpiryDate = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_expiry_date", "0"));

		checkStolenCardList = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_stolen_card_list", "0"));

		perUserRules = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules", "2"));

		allowBiopinUserRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule", "0"));

		checkAdditionalUsers = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users", "0"));

		pinAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule", "0"));

		allowRecordFallback = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback", "0"));

		userRecordReference = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference", "1"));

		faceAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule", "0"));

		fingerBioAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule", "1"));

		biometricAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule", "1"));

		// Reassigned from the same key as biometricAuthRule, with the same fallbacks (0 here, 1
		// there) as at class initialisation.
		bioAuthRule = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule", "0"));

		checkUserIdWhitelist = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist", "0"));

		allowVipAuthBypass = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass", "0"));

		triggerEvent = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL", "7"));

		allowDuressFinger = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger", "0"));

		/*
		 * ### TL1 ###
		 */
		perUserRules1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules_TL1", "2"));

		allowBiopinUserRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule_TL1", "0"));

		checkAdditionalUsers1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users_TL1", "0"));

		pinAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule_TL1", "0"));

		allowRecordFallback1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback_TL1", "0"));

		userRecordReference1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference_TL1", "1"));

		faceAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule_TL1", "0"));

		fingerBioAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule_TL1", "1"));

		biometricAuthRule1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule_TL1", "1"));

		checkUserIdWhitelist1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist_TL1", "0"));

		allowVipAuthBypass1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass_TL1", "0"));

		triggerEvent1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL1", "7"));

		allowDuressFinger1 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger_TL1", "0"));

		/*
		 * ### TL2 ###
		 */
		perUserRules2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules_TL2", "2"));

		allowBiopinUserRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule_TL2", "0"));

		checkAdditionalUsers2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users_TL2", "0"));

		pinAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule_TL2", "1"));

		allowRecordFallback2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback_TL2", "0"));

		userRecordReference2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference_TL2", "1"));

		faceAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule_TL2", "0"));

		fingerBioAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule_TL2", "1"));

		biometricAuthRule2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule_TL2", "1"));

		checkUserIdWhitelist2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist_TL2", "0"));

		allowVipAuthBypass2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass_TL2", "0"));

		triggerEvent2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL2", "7"));

		allowDuressFinger2 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger_TL2", "0"));

		/*
		 * ### TL3 ###
		 */
		perUserRules3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.per_user_rules_TL3", "2"));

		allowBiopinUserRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_biopin_user_rule_TL3", "0"));

		checkAdditionalUsers3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_additional_users_TL3", "0"));

		// Same two-level fallback as the initialiser: the TL3 key, then "ucc.pin_auth_rule3", then
		// "1".
		pinAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule_TL3", MORPHO_PROPERTIES.getProperty("ucc.pin_auth_rule3", "1")));

		allowRecordFallback3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_record_fallback_TL3", "0"));

		userRecordReference3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.user_record_reference_TL3", "1"));

		faceAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.face_auth_rule_TL3", "0"));

		fingerBioAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.finger_bio_auth_rule_TL3", "1"));

		biometricAuthRule3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.biometric_auth_rule_TL3", "1"));

		checkUserIdWhitelist3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.check_user_id_whitelist_TL3", "0"));

		allowVipAuthBypass3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_vip_auth_bypass_TL3", "0"));

		triggerEvent3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.trigger_event_TL3", "2"));

		allowDuressFinger3 = Integer.parseInt(MORPHO_PROPERTIES.getProperty("ucc.allow_duress_finger_TL3", "0"));

		// Refreshes the snapshot field. getSigmaCustomPropertiesInt32 reads the same key directly
		// and needs no refresh.
		sigmaCustomPropertiesInt32 = MORPHO_PROPERTIES.getProperty("sigma.customproperties.int32", "");

		sigmaSuccessMessageDisplayInfo = Integer.parseInt(MORPHO_PROPERTIES.getProperty("success_message.display_information", "6"));

		sigmaRejectMessageDisplayInfo = Integer.parseInt(MORPHO_PROPERTIES.getProperty("reject_message.display_reason", "0"));

		// The time-and-attendance integers are reparsed with the same fallbacks as at class
		// initialisation. A bad value stops the reload here, just as it would earlier.
		tnaEnabled = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_mode", "0"));

		tnaExtMode = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_extended_mode", "0"));

		tnaKeyTimeOut = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.key_select_timeout", "10"));

		tnaTextMode = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.message_text_mode", "0"));

		tnaUserControl = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_user_control", "0"));

		tnaMandatoryMode = Integer.parseInt(MORPHO_PROPERTIES.getProperty("time_and_attendance.tna_mandatory_mode", "0"));

		// standard button names
		tnaBtn1 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f1_key_message_text", "IN");

		// The button texts are plain strings, so no parse can fail in this last section. Once the
		// loop of reassignments reaches here, the remaining fields are always updated.
		tnaBtn2 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f2_key_message_text", "OUT");

		tnaBtn3 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f3_key_message_text", "IN DUTY");

		tnaBtn4 = MORPHO_PROPERTIES.getProperty("time_and_attendance.f4_key_message_text", "OUT DUTY");

		// extended button names
		tnaExtBtn1 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f1_key_message_text", "IN1");

		tnaExtBtn2 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f2_key_message_text", "IN2");

		tnaExtBtn3 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f3_key_message_text", "IN3");

		tnaExtBtn4 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f4_key_message_text", "IN4");

		tnaExtBtn5 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f5_key_message_text", "OUT1");

		tnaExtBtn6 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f6_key_message_text", "OUT2");

		tnaExtBtn7 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f7_key_message_text", "OUT3");

		tnaExtBtn8 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f8_key_message_text", "OUT4");

		tnaExtBtn9 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f9_key_message_text", "IN DUTY1");

		tnaExtBtn10 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f10_key_message_text", "IN DUTY2");

		tnaExtBtn11 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f11_key_message_text", "IN DUTY3");

		tnaExtBtn12 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f12_key_message_text", "IN DUTY4");

		tnaExtBtn13 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f13_key_message_text", "OUT DUTY1");

		tnaExtBtn14 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f14_key_message_text", "OUT DUTY2");

		tnaExtBtn15 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f15_key_message_text", "OUT DUTY3");

		// Last reassignment. Only once the method returns do all the non-final fields reflect the
		// reloaded file together.
		tnaExtBtn16 = MORPHO_PROPERTIES.getProperty("time_and_attendance.ext_f16_key_message_text", "OUT DUTY4");

	}

}
