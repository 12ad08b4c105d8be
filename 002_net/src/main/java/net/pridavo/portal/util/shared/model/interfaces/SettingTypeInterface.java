/*
 * Gathers integer setting type ids in groups: menu items, person and tag form fields, master
 * detail fields, reader LED, buzzer and communication options, biometric reader options and one
 * action id. Apart from the inherited getId, every member is a compile-time constant, so callers
 * read the values directly and no state or call order is involved. Values are not unique across
 * groups: 2003 appears twice, so a value alone does not always identify one constant.
 */
package net.pridavo.portal.util.shared.model.interfaces;

/**
 * Extending DomainInterface makes getId the one abstract method that implementors must supply.
 */
public interface SettingTypeInterface extends DomainInterface{

    /**
     * Its text equals the start of the five MNUI_ASSET_ constant names further down.
     */
    public static final String PREFIX_MENU_ITEM_ASSET = "MNUI_ASSET";

    /**
     * Menu item ids use the 7000 range, and this one lies apart from the 7090 to 7103 block below.
     */
    public final static int MNU_DASHBOARD = 7079;

    /**
     * Shares the value 2003 with BIO_DOS_IDLE_STATE, so a switch over these ids cannot list both
     * as case labels.
     */
    public final static int I_DOOR_OPEN_SENSOR = 2003;

    /**
     * Person and tag form field ids start at 12000 and rise by one through 12058.
     */
    public final static int DEFFIELDS_FIRSTNAME=12000;
    public final static int DEFFIELDS_LASTNAME=12001;
    public final static int DEFFIELDS_ID=12002;
    public final static int DEFFIELDS_DISPLAYNAME=12003;
    public final static int DEFFIELDS_DEPT=12004;
    public final static int DEFFIELDS_COMP=12005;
    public final static int DEFFIELDS_TITLE=12006;
    public final static int DEFFIELDS_SUFFIX=12007;

    public final static int DEFFIELDS_SECONDNAME=12008;
    public final static int DEFFIELDS_GENDER=12009;
    public final static int DEFFIELDS_STATUS=12010;
    public final static int DEFFIELDS_ADVANCED=12011;
    public final static int DEFFIELDS_QUICKUPDATE=12012;
    public final static int DEFFIELDS_ACCESSGROUPS=12013;
    public final static int DEFFIELDS_TAGS=12014;
    public final static int DEFFIELDS_NOTIFICATIONS=12015;

    public final static int DEFFIELDS_MOBILE_NUMBER=12016;
    public final static int DEFFIELDS_EMAIL_ADDR = 12017;
    public final static int DEFFIELDS_IMAGE = 12018;

    public final static int DEFFIELDS_VISITOR_VEHICLE = 12019;
    public final static int DEFFIELDS_VEHICLE_IMAGE = 12020;
    public final static int DEFFIELDS_VISITOR_DESTINATION = 12021;
    public final static int DEFFIELDS_VISITING_PERIOD = 12022;
    public final static int DEFFIELDS_TERMS_AND_CONDITIONS = 12023;
    public final static int DEFFIELDS_CONFIRM_AUTHORIZATION = 12024;
    public final static int DEFFIELDS_ISSUE_PIN = 12025;
    public final static int DEFFIELDS_SHOW_PIN = 12026;
    public final static int DEFFIELDS_NOTIFY_VISITOR = 12027;
    public final static int DEFFIELDS_OPEN_DOOR = 12028;
    public final static int DEFFIELDS_NOTIFY_HOME_OWNER = 12029;
    public final static int DEFFIELDS_DESTINATION_CONTACT = 12030;

    public final static int DEFFIELDS_INITIALS = 12031;
    public final static int DEFFIELDS_MASTER_TYPE = 12032;
    public final static int DEFFIELDS_DEFAULT_CARD = 12033;
    public final static int DEFFIELDS_TAG_ISSUE_NO = 12034;

    /**
     * The series skips 12035; no constant here holds that value.
     */
    public final static int DEFFIELDS_PERSONASSET_LINKS = 12036;
    public final static int DEFFIELDS_IMAGE_BROWSE = 12037;
    public final static int DEFFIELDS_IMAGE_CAPTURE = 12038;
    public final static int DEFFIELDS_IMAGE_CROP = 12039;
    public final static int DEFFIELDS_FLOORS = 12040;


    public final static int DEFFIELDS_TAG_EXPIRY = 12041;
    public final static int DEFFIELDS_TAG_STATUS = 12042;
    public final static int DEFFIELDS_TAG_ENCODING = 12043;
    public final static int DEFFIELDS_TAG_PRINTING = 12044;

    public final static int DEFFIELDS_TAG_ACTION_READ_TAG = 12045;
    public final static int DEFFIELDS_TAG_ACTION_PAC = 12046;
    public final static int DEFFIELDS_TAG_ACTION_MANUAL = 12047;
    public final static int DEFFIELDS_TAG_ACTION_NITGEN = 12048;
    public final static int DEFFIELDS_TAG_ACTION_MORPHO = 12049;
    public final static int DEFFIELDS_TAG_ACTION_SUPREMA = 12050;
    public final static int DEFFIELDS_TAG_ACTION_PRINTER = 12051;
    public final static int DEFFIELDS_TAG_ACTION_OMNIKEY = 12052;
    public final static int DEFFIELDS_TAG_ACTION_WRITE_BIO = 12053;
    public final static int DEFFIELDS_TAG_ACTION_MOBILE_ACCESS = 12054;
    public final static int DEFFIELDS_TAG_ACTION_LUMIDIGM_READ = 12055;
    public final static int DEFFIELDS_TAG_ACTION_LUMIDIGM_WRITE = 12056;
    public final static int DEFFIELDS_MASTER_CURRENT = 12057;

    //Master Model Detail fields
    public final static int DEFFIELDS_MASTER_DETAIL_EMAIL_ADDR_WORK = 11014;
    /**
     * Master detail ids sit in the 11000 range, and each home id is the work id plus 10: 11014 and
     * 11024 for email, 11011 and 11021 for telephone.
     */
    public final static int DEFFIELDS_MASTER_DETAIL_EMAIL_ADDR_HOME = 11024;
    public final static int DEFFIELDS_MASTER_DETAIL_TELEPHONE_ADDR_WORK = 11011;
    public final static int DEFFIELDS_MASTER_DETAIL_TELEPHONE_ADDR_HOME = 11021;

    /**
     * Resumes the 12000 series directly after DEFFIELDS_MASTER_CURRENT at 12057.
     */
    public final static int DEFFIELDS_EXPIRY_REASONS = 12058;

    /**
     * Reader option ids start at 20002. The LED and buzzer ids below take 20009 to 20013, so
     * declaration order does not follow numeric order.
     */
    public final static int WIEGAND_OUT_ENABLED = 20002;
    public final static int WIEGAND_IN_ENABLED = 20003;
    public final static int WIEGAND_OUT_FORMAT = 20004;
    public final static int WIEGAND_OUT_PULSE_WIDTH = 20005;
    public final static int WIEGAND_OUT_PULSE_INTERVAL = 20006;
    public final static int CREDENTIAL_FORMAT = 20007;
    public final static int AUTH_MODE = 20008;
    public final static int M2M_HOST_IP = 20014;
    public final static int OSDP_ENABLED = 20015;
    public final static int AUTONOMOUS_MODE_ENABLED = 20016;
    public final static int OSDP_BAUD_RATE = 20017;

    /**
     * In the two pairs here, the buzzer id is the LED id plus 2 (20011 and 20013, 20010 and
     * 20012), so it cannot be derived as the LED id plus 1.
     */
    public final static int LED_IDLE = 20009;
    public final static int LED_SAME_TAG_TIMEOUT = 20011;
    public final static int BUZZER_SAME_TAG_TIMEOUT = 20013;

    public final static int LED_STARTUP_COMPLETE = 20010;
    public final static int BUZZER_STARTUP_COMPLETE = 20012;

    /**
     * From here on, each buzzer id is its LED id plus 1. The values 20024, 20025, 20030 to 20033,
     * 20042 and 20043 are not assigned here.
     */
    public final static int LED_SEOS_CARD_READ_SUCCESS = 20020;
    public final static int BUZZER_SEOS_CARD_READ_SUCCESS = 20021;

    public final static int LED_SEOS_CARD_READ_FAILED = 20022;
    public final static int BUZZER_SEOS_CARD_READ_FAILED = 20023;


    public final static int LED_OTHER_MEDIA_READ_SUCCESS = 20026;
    public final static int BUZZER_OTHER_MEDIA_READ_SUCCESS = 20027;

    public final static int LED_OTHER_MEDIA_READ_FAILED = 20028;
    public final static int BUZZER_OTHER_MEDIA_READ_FAILED = 20029;


    public final static int LED_ENROLLMENT_MODE = 20034;
    public final static int BUZZER_ENROLLMENT_MODE = 20035;

    public final static int LED_CREDENTIAL_READ_TIMEOUT = 20036;
    public final static int BUZZER_CREDENTIAL_READ_TIMEOUT = 20037;

    public final static int LED_BIOMETRIC_MATCH_SUCCESS = 20038;
    public final static int BUZZER_BIOMETRIC_MATCH_SUCCESS = 20039;

    public final static int LED_BIOMETRIC_MATCH_FAIL = 20040;
    public final static int BUZZER_BIOMETRIC_MATCH_FAIL = 20041;

    public final static int LED_BIOMETRIC_SCAN_SUCCESS = 20044;
    public final static int BUZZER_BIOMETRIC_SCAN_SUCCESS = 20045;

    public final static int LED_BIOMETRIC_SCAN_FAIL = 20046;
    public final static int BUZZER_BIOMETRIC_SCAN_FAIL = 20047;

    public final static int LED_BIOMETRIC_SCAN_TIMEOUT = 20048;
    public final static int BUZZER_BIOMETRIC_SCAN_TIMEOUT = 20049;


    /**
     * The last LED and buzzer pair ends at 20051, just before the biometric block.
     */
    public final static int LED_NETWORK_COMMS_ERROR  = 20050;
    public final static int BUZZER_NETWORK_COMMS_ERROR  = 20051;

    /**
     * Equal to I_DOOR_OPEN_SENSOR, and far below the other BIO_ ids, which start at 20052.
     */
    public final static int BIO_DOS_IDLE_STATE  = 2003;


    /**
     * Biometric reader ids run without gaps from 20052 to 20075.
     */
    public final static int BIO_CARD_TYPE  = 20052;
    public final static int BIO_BLE_ENABLED  = 20053;
    public final static int BIO_BLE_TAP_IN_ENABLED  = 20054;
    public final static int BIO_BLE_TWIST_AND_GO_ENABLED  = 20055;
    public final static int BIO_BLE_TAP_IN_RANGE  = 20056;
    public final static int BIO_BLE_TWIST_AND_GO_RANGE  = 20057;
    public final static int BIO_BLE_TRANSMIT_POWER  = 20058;
    public final static int BIO_SECURITY_LEVEL  = 20059;
    public final static int BIO_FAIL_ON_SPOOF_IDENTIFY  = 20060;
    public final static int BIO_FAIL_ON_SPOOF_ENROL  = 20061;
    public final static int BIO_FAIL_ON_SPOOF_VERIFY = 20062;
    public final static int BIO_PRESENTATION_TIMEOUT_TOC_MODE=20063;
    public final static int BIO_PRESENTATION_TIMEOUT_FINGER_MODE=20064;
    public final static int BIO_RESCAN_DELAY=20065;
    public final static int BIO_DIVERSIFIER=20066;
    public final static int BIO_MODE_TYPE=20067;
    public final static int BIO_SYSTEM_MODE=20068;
    public final static int BIO_OSDP_ADDRESS=20069;
    public final static int BIO_SECURE_DEVICE=20070;
    public final static int BIO_FACTORY_DEFAULT=20071;

    public final static int BIO_HEARTBEAT_INTERVAL = 20072;
    public final static int BIO_ENFORCE_SEOS_PACS = 20073;
    public final static int BIO_AUTO_LOCKDOWN_RELEASE = 20074;
    public final static int BIO_UPLOAD_BIOMETRICS = 20075;

    /**
     * The one action id here, in the 1000 range, with no neighbour in this interface.
     */
    public final static int ACT_EMERGENCY_MODE = 1012;

    /**
     * The five asset menu ids are consecutive, 7090 to 7094, and the other menu items follow up to
     * 7103.
     */
    public final static int MNUI_ASSET_TAGHOLDER = 7090;
    public final static int MNUI_ASSET_BENEFICIARY = 7091;
    public final static int MNUI_ASSET_CLIENT = 7092;
    public final static int MNUI_ASSET_VISITOR = 7093;
    public final static int MNUI_ASSET_VEHICLE = 7094;
    public final static int MNUI_EXPIRY_REASON = 7095;


    public final static int MNUI_NETWORK_SETTINGS = 7096;
    public final static int MNUI_LOCAL_ENROLMENT = 7097;

    public final static int MNUI_ENROLMENT_SETTINGS = 7100;

    /**
     * Declared ahead of 7102, and no constant here uses 7101.
     */
    public final static int MNUI_DELETE_TEMPLATE_FROM_CARD = 7103;

    public static final int MNUI_INSTALL_USB_MODULE = 7102;
}
