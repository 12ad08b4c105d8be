/*
 * Collects, as string constants, the property keys and their defaults for the biometric properties
 * file. Nested interfaces group them into general TCP, logging and upload settings, one terminal
 * family with its user-control rules, and the Wiegand output. Interface fields are implicitly
 * public, static and final, so these are compile-time constants with no state. Most keys sit next
 * to a DEFAULT_ value, which is stored as a string even when it is numeric or boolean, so callers
 * must parse it after lookup.
 */
package net.pridavo.portal.util.server.protocol.bio.morpho;

public interface MorphoPropertiesFile {

    /**
     * Path of the properties file that holds the keys below.
     */
    String PROPERTIES_FILE_NAME                      = "/biometric.morpho.properties";

    /**
     * Ends with a dot, unlike the full keys around it, so it reads as a prefix to which a further
     * key name is appended.
     */
    String PROPERTY_REGISTRYKEY_CUSTOM               = "registrykey.custom.";
    String PROPERTY_TCPIP_HOSTPORT                   = "tcpip.hostport";
    String DEFAULT_TCPIP_HOSTPORT                    = "11010";
    String PROPERTY_TCPIP_EXTENDEDTIMEOUT_MILLIS     = "tcpip.extendedtimeout.millis";
    String DEFAULT_TCPIP_EXTENDEDTIMEOUT_MILLIS      = "0";
    String PROPERTY_TCPIP_POOLCOUNT                  = "tcpip.poolcount";
    String DEFAULT_TCPIP_POOLCOUNT                   = "20";

    String PROPERTY_LOGGING_THRESHOLDBYTES           = "logging.thresholdbytes";
    String DEFAULT_LOGGING_THRESHOLDBYTES            = "1";

    String PROPERTY_UPLOAD_FASTUPLOAD_JSERIES        = "upload.fastupload.jseries";
    String DEFAULT_UPLOAD_FASTUPLOAD_JSERIES         = "true";
    String PROPERTY_UPLOAD_FASTUPLOAD_MA100          = "upload.fastupload.ma100";
    String DEFAULT_UPLOAD_FASTUPLOAD_MA100           = "true";
    String PROPERTY_UPLOAD_FULLUPLOAD_RETRIES        = "upload.fullupload.retries";
    String DEFAULT_UPLOAD_FULLUPLOAD_RETRIES         = "2";

    /**
     * Settings for one terminal family; its two time-synchronisation keys have no DEFAULT_
     * constant, unlike the rest of this interface, so no fallback for them is held here.
     */
    interface MA5GTerminals {

        String TIMESYNCH_ENABLED_GENERAL                    = "ma5g.timesynch.general.enabled";
        String TIMESYNCH_ENABLED_FULLUPLOAD                 = "ma5g.timesynch.fullupload.enabled";

        String PROPERTY_SIGMA_CUSTOM_PROPERTIES_INT32       = "sigma.customproperties.int32";
        String DEFAULT_SIGMA_CUSTOM_PROPERTIES_INT32        = "";
        String PROPERTY_SC_READ_PROFILE                     = "sc.read_profile";
        String DEFAULT_SC_READ_PROFILE                      = "219";
        String PROPERTY_SC_VERIFY_CSN_LENGTH                = "sc.verify_csn_length";
        String DEFAULT_SC_VERIFY_CSN_LENGTH                 = "40";
        String PROPERTY_SC_VERIFY_USER_ID                   = "sc.verify_user_id";
        String DEFAULT_SC_VERIFY_USER_ID                    = "0";
        String PROPERTY_VERIFY_FAIL                         = "wiegand.event_verify_fail";
        String DEFAULT_PROPERTY_VERIFY_FAIL                 = "0";
        String PROPERTY_VERIFY_FAIL_ID                      = "wiegand.event_identify_fail";
        String DEFAULT_VERIFY_FAIL_ID                       = "0";
        /**
         * Ends with a dot like the custom registry key, so it likewise serves as a prefix rather
         * than a full key.
         */
        String PROPERTY_VOIP_CUSTOM                         = "voip.sip.";
        String PROPERTY_SUCCESS_MESSAGE_DISPLAY_INFO        = "success_message.display_information";
        String DEFAULT_SUCCESS_MESSAGE_DISPLAY_INFO         = "6";
        String PROPERTY_REJECT_MESSAGE_DISPLAY_INFO         = "reject_message.display_reason";
        String DEFAULT_REJECT_MESSAGE_DISPLAY_INFO          = "0";

        /**
         * User-control keys; THREAT_LEVEL_EXTENSION is the suffix "_TL", and of the keys below
         * only TRIGGER_EVENT already ends with it.
         */
        interface UserControlConfiguration {

            String THREAT_LEVEL_EXTENSION              = "_TL";

            /**
             * Keys whose grouping places them per threat level, unlike the
             * ApplicableToAllThreatLevels group below; no defaults are kept for either group.
             */
            interface PerThreatLevel {

                String PER_USER_RULES                  = "ucc.per_user_rules";
                String ALLOW_BIOPIN_USER_RULE          = "ucc.allow_biopin_user_rule";
                String CHECK_ADDITIONAL_USERS          = "ucc.check_additional_users";
                String PIN_AUTH_RULE                   = "ucc.pin_auth_rule";
                String ALLOW_RECORD_FALLBACK           = "ucc.allow_record_fallback";
                String USER_RECORD_REFERENCE           = "ucc.user_record_reference";
                String FACE_AUTH_RULE                 = "ucc.face_auth_rule";
                String FINGER_BIO_AUTH_RULE           = "ucc.finger_bio_auth_rule";
                String CHECK_USER_ID_WHITELIST         = "ucc.check_user_id_whitelist";
                String ALLOW_VIP_AUTH_BYPASS           = "ucc.allow_vip_auth_bypass";
                String TRIGGER_EVENT                   = "ucc.trigger_event_TL";
                String ALLOW_DURESS_FINGER             = "ucc.allow_duress_finger";

                /**
                 * BIO_AUTH_RULE and BIOMETRIC_AUTH_RULE hold the same string, so both names
                 * address the same property.
                 */
                String BIO_AUTH_RULE                  = "ucc.biometric_auth_rule";

                String BIOMETRIC_AUTH_RULE            = "ucc.biometric_auth_rule";
            }

            interface ApplicableToAllThreatLevels {

                String CHECK_HOLIDAY_SCHEDULE          = "ucc.check_holiday_schedule";
                String ENABLE_EXTERNAL_DATABASE        = "ucc.enable_external_database";
                String CHECK_ACCESS_SCHEDULE           = "ucc.check_access_schedule";
                String CHECK_EXPIRY_DATE               = "ucc.check_expiry_date";
                String CHECK_STOLEN_CARD_LIST          = "ucc.check_stolen_card_list";
            }
        }
    }

    /**
     * These defaults differ from those above: each is a slash-separated string ending in a number
     * rather than a bare value. For example, the frame-length default ends in 40 and the generic
     * failure ID default ends in 65535.
     */
    interface Wiegand {

        String PROPERTY_WIEGAND_SITE_CODE               = "registrykey.wiegand.sitecode";
        String DEFAULT_WIEGAND_SITE_CODE                = "app/send ID wiegand/site code/0";
        String PROPERTY_WIEGAND_FORMAT_ID               = "registrykey.wiegand.format.id";
        String DEFAULT_WIEGAND_FORMAT_ID                = "app/send ID wiegand/ID format/0.40";
        String PROPERTY_WIEGAND_FORMAT_SITE             = "registrykey.wiegand.format.site";
        String DEFAULT_WIEGAND_FORMAT_SITE              = "app/send ID wiegand/site format/0.0";
        String PROPERTY_WIEGAND_FORMAT_STOP             = "registrykey.wiegand.format.stop";
        String DEFAULT_WIEGAND_FORMAT_STOP              = "app/send ID wiegand/stop format/4.0";
        String PROPERTY_WIEGAND_FORMAT_START            = "registrykey.wiegand.format.start";
        String DEFAULT_WIEGAND_FORMAT_START             = "app/send ID wiegand/start format/4.0";
        String PROPERTY_WIEGAND_FRAME_LENGTH            = "registrykey.wiegand.frame.length";
        String DEFAULT_WIEGAND_FRAME_LENGTH             = "app/send ID wiegand/frame length/40";
        String PROPERTY_WIEGAND_ENABLED                 = "registrykey.wiegand.enabled";
        String DEFAULT_WIEGAND_ENABLED                  = "app/send ID wiegand/enabled/1";
        /**
         * The failure keys use a "wiegand.legacy." prefix instead of the "registrykey.wiegand."
         * prefix of the keys above, so they live in a different key family.
         */
        String PROPERTY_WIEGAND_FAIL_ENABLED            = "wiegand.legacy.fail.id.enabled";
        String DEFAULT_PROPERTY_WIEGAND_FAIL_ENABLED    = "app/failure ID/enabled/1";
        String PROPERTY_WIEGAND_FAIL_GENERIC_ID         = "wiegand.legacy.generic.fail.id";
        String DEFAULT_PROPERTY_WIEGAND_FAIL_GENERIC_ID = "app/failure ID/generic error ID/65535";
        String PROPERTY_WIEGAND_FAIL_NOT_IN_DB_ID       = "wiegand.legacy.unkown.id";
        String DEFAULT_PROPERTY_WIEGAND_FAIL_NOT_IN_DB_ID = "app/failure ID/not in DB ID/65535";
    }
}
