/*
 * Maps numeric biometric device type ids to the capture kinds they support, and converts between a
 * pair of hardware brand string and template type string and a numeric license-format id in both
 * directions. Nested interfaces hold the constant groups for enrollment, authentication, Wiegand,
 * reader settings, feedback and queue command keys. The three is*Device checks are independent, so
 * one id can count as finger and face at once, or as neither. getBrandForLicenseFormat and
 * getTypeForLicenseFormat give back the brand and type for each of the nine formats
 * getLicenseFormat can return.
 */
package net.pridavo.portal.util.shared.base.constants;

public interface BioConstants {
    /**
     * Starts from true and clears it for only five ids, so any other value, including an unknown
     * id such as 0 or 999, counts as a finger device. Of those five, all but MORPHO_CHECK (22) are
     * in the isFaceDevice list, so 22 is neither finger nor face, while SUPREMA_Fusion (39) and
     * the HIKVISION ids count as both.
     */
    static boolean isFingerDevice(int bioTypeId) {

        boolean isFingerDevice = true;

        if (bioTypeId == BiometricDeviceType.CONTROLID_IDFACE ||
                bioTypeId == BiometricDeviceType.MORPHO_CHECK ||
                bioTypeId == BiometricDeviceType.MORPHO_VISION_PASS ||
                bioTypeId == BiometricDeviceType.SUPREMA_FaceStation2 ||
                bioTypeId == BiometricDeviceType.SUPREMA_FaceLite) {
            isFingerDevice = false;
        }

        return isFingerDevice;
    }

    /**
     * True for exactly the eleven listed ids and false otherwise, so an unknown id is not a face
     * device, the opposite default from isFingerDevice.
     */
    static boolean isFaceDevice(int bioTypeId) {
        boolean isFaceDevice = false;

        if (bioTypeId == BiometricDeviceType.CONTROLID_IDFACE ||
                bioTypeId == BiometricDeviceType.MORPHO_VISION_PASS ||
                bioTypeId == BiometricDeviceType.SUPREMA_FaceStation2 ||
                bioTypeId == BiometricDeviceType.SUPREMA_FaceLite ||
                bioTypeId == BiometricDeviceType.SUPREMA_Fusion ||
                bioTypeId == BiometricDeviceType.HIKVISION_DS_K1TA70MI_T ||
                bioTypeId == BiometricDeviceType.HIKVISION_DS_K1T671TM_3XF ||
                bioTypeId == BiometricDeviceType.HIKVISION_DS_K1T341AMF ||
                bioTypeId == BiometricDeviceType.HIKVISION_DS_K5671_3XF ||
                bioTypeId == BiometricDeviceType.HIKVISION_DS_K1T671MF ||
                bioTypeId == BiometricDeviceType.HIKVISION_DS_HIKVISION) {
            isFaceDevice = true;
        }

        return isFaceDevice;
    }

    /**
     * isFingerDevice also returns true for MORPHO_MASIGMA_WAVE (31), so the hand and finger checks
     * overlap on that id.
     */
    static boolean isHandDevice(int bioTypeId) {
        boolean isHandDevice = false;

        if (bioTypeId == BiometricDeviceType.MORPHO_MASIGMA_WAVE) {
            isHandDevice = true;
        }

        return isHandDevice;
    }

    /**
     * get license format by brand name and template type
     */
    static Integer getLicenseFormat(String brand, String type) {

        // brand must equal a BiometricHardwareBrand string exactly while type ignores case, so
        // ("Sagem", "face") gives IDEMIA_FACE = 2 but ("sagem", "FACE") and ("Idemia", "FACE")
        // fall through to null. A null brand throws NullPointerException at the first equals; a
        // null type throws only when brand matches one of the five tested brands, because && skips
        // the type test otherwise.
        if (brand.equals(BiometricHardwareBrand.MORPHO) && type.equalsIgnoreCase(BioTemplateFormatType.FINGER)) {
            return LicenseFormat.IDEMIA_FINGER;
        } else if (brand.equals(BiometricHardwareBrand.MORPHO) && type.equalsIgnoreCase(BioTemplateFormatType.FACE)) {
            return LicenseFormat.IDEMIA_FACE;
        } else if (brand.equals(BiometricHardwareBrand.MORPHO) && type.equalsIgnoreCase(BioTemplateFormatType.HAND)) {
            return LicenseFormat.IDEMIA_HAND;
        } else if (brand.equals(BiometricHardwareBrand.CONTROLID) && type.equalsIgnoreCase(BioTemplateFormatType.FINGER)) {
            return LicenseFormat.CONTROLID_FINGER;
        } else if (brand.equals(BiometricHardwareBrand.CONTROLID) && type.equalsIgnoreCase(BioTemplateFormatType.FACE)) {
            return LicenseFormat.CONTROLID_FACE;
        } else if (brand.equals(BiometricHardwareBrand.HIKVISION) && type.equalsIgnoreCase(BioTemplateFormatType.FACE)) {
            return LicenseFormat.HIKVISION_FACE;
        } else if (brand.equals(BiometricHardwareBrand.SUPREMA) && type.equalsIgnoreCase(BioTemplateFormatType.FINGER)) {
            return LicenseFormat.SUPREMA_FINGER;
        } else if (brand.equals(BiometricHardwareBrand.SUPREMA) && type.equalsIgnoreCase(BioTemplateFormatType.FACE)) {
            return LicenseFormat.SUPREMA_FACE;
        } else if (brand.equals(BiometricHardwareBrand.HID) && type.equalsIgnoreCase(BioTemplateFormatType.FINGER)) {
            return LicenseFormat.HID_SIGNO25B_FINGER;
        }

        // Reached for any unlisted pair, such as HIKVISION with FINGER or any VEIN, RETINA or FOOT
        // type; HIKVISION_FACE_THERMAL and formats 10 to 12 are never returned.
        return null;
    }

    /**
     * get brand by license format
     */
    static String getBrandForLicenseFormat(int licenseFormatId) {
        // The Integer constants unbox against the int argument, so this compares values. IDEMIA
        // formats map back to MORPHO ("Sagem"), not to IDEMIA. HIKVISION_FACE_THERMAL, both
        // PRIDAVO_IBR formats and APERIO_READER give null. Passing a null Integer, which
        // getLicenseFormat can return, throws NullPointerException when it is unboxed for the
        // call.
        if (licenseFormatId == LicenseFormat.IDEMIA_FINGER || licenseFormatId == LicenseFormat.IDEMIA_FACE || licenseFormatId == LicenseFormat.IDEMIA_HAND) {
            return BiometricHardwareBrand.MORPHO;
        } else if (licenseFormatId == LicenseFormat.CONTROLID_FINGER || licenseFormatId == LicenseFormat.CONTROLID_FACE) {
            return BiometricHardwareBrand.CONTROLID;
        } else if (licenseFormatId == LicenseFormat.HIKVISION_FACE) {
            return BiometricHardwareBrand.HIKVISION;
        } else if (licenseFormatId == LicenseFormat.SUPREMA_FINGER || licenseFormatId == LicenseFormat.SUPREMA_FACE) {
            return BiometricHardwareBrand.SUPREMA;
        } else if (licenseFormatId == LicenseFormat.HID_SIGNO25B_FINGER) {
            return BiometricHardwareBrand.HID;
        } else {
            return null;
        }
    }
    /**
     * Gives the upper-case BioTemplateFormatType constant for each format getLicenseFormat
     * returns, so SUPREMA_FINGER (7) gives "FINGER" even when the lookup used "finger". Ids 6 and
     * 10 to 12, negatives and anything above 12 give null.
     */
    static String getTypeForLicenseFormat(int licenseFormatId) {
        if (licenseFormatId ==LicenseFormat.IDEMIA_FINGER || licenseFormatId == LicenseFormat.CONTROLID_FINGER || licenseFormatId == LicenseFormat.SUPREMA_FINGER || licenseFormatId == LicenseFormat.HID_SIGNO25B_FINGER) {
            return BioTemplateFormatType.FINGER;
        } else if (licenseFormatId == LicenseFormat.IDEMIA_FACE || licenseFormatId == LicenseFormat.CONTROLID_FACE || licenseFormatId == LicenseFormat.HIKVISION_FACE || licenseFormatId == LicenseFormat.SUPREMA_FACE) {
            return BioTemplateFormatType.FACE;
        } else if (licenseFormatId == LicenseFormat.IDEMIA_HAND) {
            return BioTemplateFormatType.HAND;
        } else {
            return null;
        }
    }

    /**
     * Only FINGER, FACE and HAND take part in the license-format mapping.
     */
    interface BioTemplateFormatType {
        String FINGER = "FINGER";
        String FACE = "FACE";
        String VEIN = "VEIN";
        String RETINA = "RETINA";
        String HAND = "HAND";
        String FOOT = "FOOT";
    }

    interface EnrollFunctions {
        String ENROLL_CARD = "ENROLL_CARD";
        String ENROLL_FINGER = "ENROLL_FINGER";
        String ENROLL_FACE = "ENROLL_FACE";
        String WRITE_TO_CARD = "WRITE_TO_CARD";
    }

    interface EnrollFingerCaptureType {
        int NONE_SELECTED = 0;  // enroll data from elsewhere, do not open a 'capture template window'
        int SINGLE = 1;
        int WAVE_LEFT = 2;
        int WAVE_RIGHT = 3;
        int WAVE_BOTH = 4;
        int FACE = 5;
        int FINGER = 6;
    }


    /**
     * MORPHO_WAVE_ENROLL_COUNT (4) shares its name with MORPHO_MASIGMA_WAVE, the one id
     * isHandDevice accepts.
     */
    interface EnrollDeviceCount {
        int SINGLE_ENROLL_COUNT = 1;
        int MORPHO_WAVE_ENROLL_COUNT = 4;
    }

    /**
     * Ids run from the left little finger (1) across both hands to the right little finger (10),
     * so the thumbs are 5 and 6 and the top id equals fingerPerUser; 0 stands for both no
     * selection and a face.
     */
    interface FingerConstants {
        int NOT_SELECTED_OR_FACE = 0;
        int LEFT_LITTLE_FINGER = 1;
        int LEFT_RING_FINGER = 2;
        int LEFT_MIDDLE_FINGER = 3;
        int LEFT_INDEX_FINGER = 4;
        int LEFT_THUMB = 5;
        int RIGHT_THUMB = 6;
        int RIGHT_INDEX_FINGER = 7;
        int RIGHT_MIDDLE_FINGER = 8;
        int RIGHT_RING_FINGER = 9;
        int RIGHT_LITTLE_FINGER = 10;
    }

    /**
     * Values are not in declaration order, so a new mode needs an unused number, the next being 5.
     */
    interface AuthenticationModes {
        int FINGER_ONLY = 2;
        int CARD_AND_FINGER = 1;
        int TEMPLATE_ON_CARD = 0;
        int CARD_ONLY = 3;
        int FINGER_OR_CARD = 4;
    }

    interface WiegandModes {
        int WIEGAND_IN = 0;
        int WIEGAND_OUT = 1;
    }

    interface WiegandFormats {
        int PASSTHROUGH = 0;
        int H10301_26BIT = 1;
        int H10302_37BIT = 2;
        int H10304_37BIT = 3;
        int CORP_1000_35BIT = 4;
        int CORP_1000_38BIT = 5;
        int CUSTOM = 255;
    }

    interface SystemMode {
        int READER = 0;
        int CONTROLLER = 1;
        int READER_DEMO = 2;
        int CONTROLLER_SINGLE_DOOR = 3;
    }

    interface OSDPBaudRates {
        int BAUD_RATE_9600 = 9600;
        int BAUD_RATE_19200 = 19200;
        int BAUD_RATE_38400 = 38400;
        int BAUD_RATE_115200 = 115200;
    }


    interface FingerprintSensorSecurityLevel {
        int LOW = 1;
        int MEDIUM = 2;
        int HIGH = 3;
        int VERY_HIGH = 4;
    }

    /**
     * Paired by name with FingerprintSensorSecurityLevel; the numbers fall as the level rises,
     * from 1000 at LOW to 5 at VERY_HIGH.
     */
    interface FingerprintSensorSecurityThreshold {
        int LOW = 1000;
        int MEDIUM = 200;
        int HIGH = 10;
        int VERY_HIGH = 5;
    }

    /**
     * Colour and beep codes overlap from 0 (BLACK and NO_BEEP are both 0), so a value alone does
     * not tell its group; each beep value equals its number of beeps, and DEFAULT and NO_COLOUR
     * lie outside the 0 to 7 colour range.
     */
    interface AudioVisual {
        //Colour values
        int BLACK = 0;
        int RED = 1;
        int GREEN = 2;
        int AMBER = 3;
        int BLUE = 4;
        int MAGENTA = 5;
        int CYAN = 6;
        int WHITE = 7;
        int DEFAULT = 99;
        int NO_COLOUR = 100;

        //Beep values
        int NO_BEEP = 0;
        int BEEP_ONCE = 1;
        int BEEP_TWICE = 2;
        int BEEP_THRICE = 3;
    }

    /**
     * Ids run 0 to 12 without gaps; compared with an int argument, as in the two getters above,
     * these Integer fields unbox and compare by value.
     */
    interface LicenseFormat{
        Integer IDEMIA_FINGER = 0;
        Integer IDEMIA_HAND = 1;
        Integer IDEMIA_FACE = 2;
        Integer CONTROLID_FINGER = 3;
        Integer CONTROLID_FACE = 4;
        Integer HIKVISION_FACE = 5;
        Integer HIKVISION_FACE_THERMAL = 6;
        Integer SUPREMA_FINGER = 7;
        Integer SUPREMA_FACE = 8;
        Integer HID_SIGNO25B_FINGER = 9;
        Integer PRIDAVO_IBR_USERS5K = 10;
        Integer PRIDAVO_IBR_RFID = 11;
        Integer APERIO_READER = 12;
    }

    /**
     * Ids 1 to 46 are each used once but declared grouped by brand rather than numerically, so the
     * next free id is 47.
     */
    interface BiometricDeviceType {

        int MORPHO_MA100 = 1;
        int MORPHO_MA120 = 2;
        int MORPHO_MA200 = 3;
        int MORPHO_MA300 = 4;
        int MORPHO_MA500 = 5;
        int MORPHO_MA501 = 6;
        int MORPHO_MA520 = 7;
        int MORPHO_JSeries = 8;
        int MORPHO_JBio = 9;
        int MORPHO_JBioLicensed = 10;
        int MORPHO_JDual = 11;
        int MORPHO_JDualLicensed = 12;
        int MORPHO_MASIGMA = 18;
        int MORPHO_CHECK = 22;
        int MORPHO_MASIGMA_WAVE = 31;
        int MORPHO_VISION_PASS = 34;
        int MORPHO_MASIGMAX = 44;
        int NITGEN_FINGKEY = 13;
        int NITGEN_FINGKEYPLUS = 14;
        int NITGEN_NAC2500 = 15;
        int NITGEN_NAC2500PLUS = 16;
        int NITGEN_NAC5000 = 17;
        int NITGEN_T1 = 23;
        int SUPREMA_BioEntryW = 19; // Suprema
        int SUPREMA_BioEntryPlus = 20; // Suprema
        int SUPREMA_BioLiteNet1 = 21; // Suprema
        int SUPREMA_BioEntryW2 = 24; // Suprema
        int SUPREMA_BioStation2 = 25; // Suprema
        int SUPREMA_BioStationA2 = 26; // Suprema
        int SUPREMA_BioStationL2 = 27; // Suprema
        int SUPREMA_BioLiteNet2 = 28; // Suprema
        int SUPREMA_FaceStation2 = 32; // Suprema
        int SUPREMA_FaceLite = 33; // Suprema
        int SUPREMA_Fusion = 39; // Suprema
        int SUPREMA_BioStation3 = 45; // Suprema
        int HID_EurekaWall = 29;
        int PRIDAVO_PANDEA = 30;
        int HIKVISION_DS_K1TA70MI_T = 35;
        int HIKVISION_DS_K1T671TM_3XF = 36;
        int HIKVISION_DS_K1T341AMF = 37;
        int HIKVISION_DS_K5671_3XF = 38;
        int HIKVISION_DS_K1T671MF = 40;
        int HIKVISION_DS_HIKVISION = 41;
        int CONTROLID_IDFACE = 42;
        int CONTROLID_IDACCESS = 43;
        int  CONTROLID_IDFLEX = 46;
    }


    interface BioTemplateType {
        int Sagem_PKCOMPV2_170 = 1;
        int Sagem_PKCOMPV2_256 = 2;
        int Sagem_PKCOMPV2_512 = 3;
        int Nitgen_FDAC_384 = 4;
        int Suprema = 5;
        int Lumidigm_6K = 6;
        int Suprema_Face = 7;
        int Sagem_Face_V2_COMP = 8;
        int HIKVision_Face = 9;
        int HIKVision_Finger = 10;
        int ZKTeco_Face = 11;
        int ZKTeco_Finger = 12;
        int CONTROLID_Finger = 13;
        int CONTROLID_Face = 14;
        int QR_Code = 15;
    }

    /**
     * Shares its strings with BiometricHardwareBrand for NITGEN, MORPHO, IDENTISOFT, SUPREMA,
     * HIKVISION, ZK_TECO and CONTROLID, so String.equals treats a value from either interface
     * alike.
     */
    interface BiometricTemplateBrand {

        String NITGEN = "Nitgen";
        String MORPHO = "Sagem";
        String IDENTISOFT = "IdentiSoft";
        String SUPREMA = "Suprema";
        String Lumidigm = "Lumidigm";
        String HIKVISION = "HIK Vision";
        String ZK_TECO = "ZK Teco";
        String CONTROLID = "Control iD";
    }

    /**
     * The license-format methods use only MORPHO, CONTROLID, HIKVISION, SUPREMA and HID; IDEMIA
     * holds a different string from MORPHO and maps to no format.
     */
    interface BiometricHardwareBrand {
        String NITGEN = "Nitgen";
        String MORPHO = "Sagem";
        String IDENTISOFT = "IdentiSoft";
        String SUPREMA = "Suprema";
        String HID = "HID";
        String PRIDAVO = "Pridavo";
        String HIKVISION = "HIK Vision";
        String ZK_TECO = "ZK Teco";
        String CONTROLID = "Control iD";
        String ASSA_ABLOY = "ASSA";
        String IDEMIA = "Idemia";
    }

    interface BioCommandValues {
        String CMD_USER_ADD = "ADDUSER";                    //ADD & UPDATE
        String CMD_USER_DELETE = "DELETEUSER";
        String CMD_TAG_CREATE = "TAG_CREATE";               //ADD & UPDATE
        String CMD_TAG_DELETE = "TAG_DELETE";
        String CMD_USER_DELETE_ALL = "DELETEALLUSERS";
        String CMD_FULLUPLOAD = "FULLUPLOAD";
        String CMD_CONFIGURE = "CONFIGURE";
        String CMD_TIME_SYNCH = "TIME_SYNCH";
        String CMD_ACCESS_PROFILE = "CMD_ACCESS_PROFILE";
        String CMD_PASSWORD_UPDATE = "PASSWORD_UPDATE";
    }

    interface BioQueueConstants {
        String KEY_SEPARATOR = ";";                     // Inter Field Separator
        String KEY_VALUE_SEPARATOR = "=";               // Key Value Separator
    }

    interface BioQueueKeys extends BioQueueConstants {
        String KEY_CMD = "CMD";
        String KEY_USERID = "USERID";
        String KEY_TAG_TYPE_UNTRUNCATED = "TAG_TYPE";
        String KEY_TAG_CODE_UNTRUNCATED = "TAG_CODE_UNTRUNCATED";
        String KEY_TAG_CODE_UNTRUNCATED_NUM_BITS = "TAG_CODE_UNTRUNCATED_NUM_BITS";
        String KEY_TAG_BIO_CONFIG = "TAG_BIO_CONFIG";
        String KEY_MASTERID = "MASTERID";
        String KEY_TAGID = "TAGID";
        String KEY_NAME = "NAME";
        String KEY_FNAME = "FNAME";
        String KEY_LNAME = "LNAME";
        String KEY_TEMPLATE_FACE = "TEMPLATE_FACE";
        /**
         * KEY_TEMPLATE1 to KEY_TEMPLATE10 are KEY_TEMPLATE_NO followed by the finger ids 1 to 10
         * of FingerConstants.
         */
        String KEY_TEMPLATE1 = "TEMPLATE1";
        String KEY_TEMPLATE2 = "TEMPLATE2";
        String KEY_TEMPLATE3 = "TEMPLATE3";
        String KEY_TEMPLATE4 = "TEMPLATE4";
        String KEY_TEMPLATE5 = "TEMPLATE5";
        String KEY_TEMPLATE6 = "TEMPLATE6";
        String KEY_TEMPLATE7 = "TEMPLATE7";
        String KEY_TEMPLATE8 = "TEMPLATE8";
        String KEY_TEMPLATE9 = "TEMPLATE9";
        String KEY_TEMPLATE10 = "TEMPLATE10";
        String KEY_TEMPLATE_NO = "TEMPLATE";
        String KEY_DEVICE_IDENTIFIER = "DEVICE_ID";
        String KEY_PIN = "PIN";
        String KEY_FINGER = "FINGER";
        String KEY_TEMPLATE_FORMAT_NAME = "TEMPLATE_FN";
        String KEY_CARD_HAS_TEMPLATES_ON = "KEY_CARD_HAS_TEMPLATES_ON";
        String KEY_IS_FACE = "IS_FACE";
        String KEY_IS_QRCODE = "IS_QRCODE";
    }

    /**
     * "Hik Vision" and "Control ID" differ in letter case from BiometricHardwareBrand.HIKVISION
     * and CONTROLID, so String.equals against those constants is false for them.
     */
    public static final String[] DEVICE_SCAN_TYPES = {
            BiometricHardwareBrand.IDEMIA,
            "Hik Vision",
            BiometricHardwareBrand.SUPREMA,
            "Control ID"
    };
    /**
     * Ten, matching finger ids 1 to 10 and the ten numbered template keys.
     */
    public static final int fingerPerUser = 10;
}
