/*
 * Describes one biometric reader known to the server: where it is reached, its serial, its
 * settings, an encrypted hash and status text, all in plain mutable fields read and set through
 * accessors. A group of static lookup methods turns a numeric subtype id into a new device-type
 * object, one method per device family. The general lookup tries each family in a fixed order and
 * stops at the first one that does not throw. The resolved device type is not stored by the
 * constructor; callers attach it through setBaseDeviceType, and isThriftProtocolSupported reads it
 * back. Equality rests only on the cabinet SLA and the server id.
 */
package net.pridavo.portal.util.server.protocol.bio.base;

import java.io.File;

import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.cryptography.Decryption;
import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.server.protocol.bio.controlid.AbstractControliDDevice;
import net.pridavo.portal.util.server.protocol.bio.controlid.devices.ID_AccessID;
import net.pridavo.portal.util.server.protocol.bio.controlid.devices.ID_FaceID;
import net.pridavo.portal.util.server.protocol.bio.controlid.devices.ID_FaceMaxID;
import net.pridavo.portal.util.server.protocol.bio.controlid.devices.ID_FlexID;
import net.pridavo.portal.util.server.protocol.bio.hid.devices.HIDRB25FDevice;
import net.pridavo.portal.util.server.protocol.bio.hikvision.devices.AbstractHIKDevice;
import net.pridavo.portal.util.server.protocol.bio.hikvision.devices.DS_HIKVISION;
import net.pridavo.portal.util.server.protocol.bio.pridavo.devices.PridavoPandeaDevice;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.J_BIO;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.J_BIO_Licensed;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.J_DUAL;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.J_DUAL_Licensed;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA100;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA120;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA200;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA300;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA500;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA501;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MA520;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MASigma;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MASigmaWaveCompact;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MASigmaX;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MAVisionPass;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.MAVisionPassSP;
import net.pridavo.portal.util.server.protocol.bio.morpho.devices.SagemDeviceType;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.AbstractNitgenDeviceType;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.FingkeyAccessPlus;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.NAC2500Minor;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.NAC2500Plus;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.NAC5000;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.SW101;
import net.pridavo.portal.util.server.protocol.bio.nitgen.devices.T1;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.AbstractSupremaDevice;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS1_BioEntryPlus;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS1_BioEntryW;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS1_BioLiteNet;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_BioEntryW2;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_BioLiteNet2;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_BioStation2;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_BioStation3;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_BioStationA2;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_BioStationL2;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_FaceLite;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_FaceStation2;
import net.pridavo.portal.util.server.protocol.bio.suprema.devices.BS2_Fusion;
import net.pridavo.portal.util.shared.dataformatting.Hex;

import org.apache.log4j.Logger;

/**
 * Object to hold a biometric reader address, serial number, status,
 * name, secret code, etc.
 *
 */
public class UtilBiometricAddress {

    private static final Logger logger = ServerLogger.getLogger( UtilBiometricAddress.class );

    /**
     * Unlock-mechanism codes exposed as constants; the numbering has a gap, and the not-synched
     * variant sits at 100 rather than following the others.
     */
    public static final int MECHANISM_UNLOCK_UNKNOWN =-1;
    public static final int MECHANISM_UNLOCK_HITAG = 0;
    public static final int MECHANISM_UNLOCK_WEB = 1;
    public static final int MECHANISM_UNLOCK_WEB_NOT_SYNCHED = 100;
    public static final int MECHANISM_UNLOCK_HW = 3;

    /**
     * Shared null object built by the no-argument constructor, so isNullObject is true and every
     * other field keeps its default (null strings, zero ints, "" where an initializer gives one).
     */
    public static final UtilBiometricAddress NULL = new UtilBiometricAddress();
    /**
     * Fixed at construction: true only through the protected no-argument constructor, false
     * through the full constructor.
     */
    public final boolean isNullObject;

    /**
     * Null until setBaseDeviceType is called; the constructor never fills it.
     */
    private AbstractBaseBioDeviceType baseDeviceType;

    /**
     * Stays "?" until setTemplateCountPridavo is called.
     */
    private String localTemplateCount = "?";

    private String address;
    private String ip;

    private String serial;

    /**
     * Holds the hex-encoded encrypted hash; getHashDecrypted turns it back into bytes before
     * decrypting.
     */
    private String hash = "";

    private String termSla;
    private String firmwareVersion = "";
    private String statusMessage = "";
    private String siteName = "";
    private String readerName = "";

    /**
     * Only changed through setRS232; the constructor leaves it false.
     */
    private boolean rs232 = false;

    protected int baseType;
    protected int subType;

    /**
     * Stored as an int; setEnabled writes only 1 or 0, but the constructor stores whatever value
     * it is given.
     */
    private int enabled;
    /**
     * fastUpload treats exactly 1 as fast; any other value, including 0, is not.
     */
    private int bandWidth;
    /**
     * Server id that equals compares together with the cabinet SLA.
     */
    private int s_id;

    /**
     * Neither user count is set by the constructor; both start at 0 until their setters run.
     */
    private int userCountActual;
    private int userCountExpected;

    /**
     * Only used for the shared NULL instance and subclasses; marks the object as the null object.
     */
    protected UtilBiometricAddress(){
        isNullObject = true;
    }

    /**
     * Copies every argument as given with no checks; an empty termSla is kept as is but later read
     * back as null by getTermSla.
     */
    public UtilBiometricAddress(final int baseType,
                                final int subType,
                                final String address,
                                final String ip,
                                final String serial,
                                final int enabled,
                                final String termSla,
                                final String hash,
                                final int bandWidth,
                                final int s_id ){
        this.baseType = baseType;
        this.subType = subType;
        this.address = address;
        this.ip = ip;
        this.serial = serial;
        this.enabled = enabled;
        this.hash = hash;
        this.termSla = termSla;
        this.bandWidth = bandWidth;
        this.s_id = s_id;

        isNullObject = false;
    }

    /**
     * Returns a new device-type object for a subtype id, or null if no family knows it. Each
     * family lookup throws IllegalArgumentException for ids it does not own, and that exception is
     * swallowed, so the first family that returns wins. For example, 29 fails the first four
     * families and is matched by the HID lookup.
     */
    public static AbstractBaseBioDeviceType getUtilsDeviceTypeFromId(final int subType){

        // Tried first, and the morpho lookup returns MA500 for any id when fake hardware is
        // enabled, so in that mode no later family is ever consulted.
        try {
            return getMorphoSubTypeFromID( subType );
        } catch (Exception e) {}

        try {
            return getControlIdSubTypeFromId( subType );
        } catch (Exception e) {}

        try {
            return getSupremaSubTypeFromId( subType );
        } catch (Exception e) {}

        try {
            return getHIKSubTypeFromId( subType );
        } catch (Exception e) {}

        try {
            return getHIDSubTypeFromID( subType );
        } catch (Exception e) {}

        try {
            return getPridavoSubTypeFromID( subType );
        } catch (Exception e) {}

        try {
            return getNitgenSubTypeFromId( subType );
        } catch (Exception e) {}

        // Reached only when all seven lookups threw; the caller then gets null and must handle it.
        logger.error(subType + " is a biometric device type that has not yet been implemented for BioAddress");
        return null;
    }

    /**
     * Maps morpho subtype ids to new device objects; the fake-hardware check comes before any id
     * test, so id 0 or any unknown id still yields MA500 in that mode. Otherwise an unlisted id
     * such as 8 throws IllegalArgumentException.
     */
    public static SagemDeviceType getMorphoSubTypeFromID(final int subType) {
        if( UtilsServerSession.isFakeHardwareEnabled() ){
            return new MA500();
        } else if (subType == 1){
            return new MA100();
        } else if (subType == 2 ){
            return new MA120();
        } else if (subType == 3 ){
            return new MA200();
        } else if (subType == 4 ){
            return new MA300();
        } else if (subType == 5 ){
            return new MA500();
        } else if (subType == 6 ){
            return new MA501();
        } else if (subType == 7){
            return new MA520();
        } else if (subType == 9) {
            return new J_BIO();
        } else if (subType == 11) {
            return new J_DUAL();
        } else if (subType == 10) {
            return new J_BIO_Licensed();
        } else if (subType == 12) {
            return new J_DUAL_Licensed();
        } else if (subType == 18) {
            return new MASigma();
        } else if (subType == 31) {
            return new MASigmaWaveCompact();
        } else if (subType == 34) {
            return new MAVisionPass();
        } else if (subType == 47) {
            return new MAVisionPassSP();
        } else if (subType == 44) {
            return new MASigmaX();
        } else {
            throw new IllegalArgumentException("Unknown Sagem Subtype" + subType );
        }
    }

    /**
     * Accepts only 42, 43, 46 and 48; any other id throws, which lets the general lookup move on.
     */
    public static AbstractControliDDevice getControlIdSubTypeFromId(final int subType){
        if( subType == 42){
            return new ID_FaceID();
        } else if (subType == 43 ){
            return new ID_AccessID();
        } else if (subType == 46 ){
            return new ID_FlexID();
        } else if (subType == 48 ){
            return new ID_FaceMaxID();
        } else {
            throw new IllegalArgumentException("Unknown Control Id Subtype" + subType );
        }
    }

    /**
     * Ids are checked out of numeric order; each listed id returns a fresh object, anything else
     * throws.
     */
    public static AbstractSupremaDevice getSupremaSubTypeFromId(final int subType){
        if( subType == 20 ){
            return new BS1_BioEntryPlus();
        } else if (subType == 19){
            return new BS1_BioEntryW();
        } else if(subType == 24 ) {
            return new BS2_BioEntryW2();
        } else if (subType == 21){
            return new BS1_BioLiteNet();
        } else if (subType == 25 ){
            return new BS2_BioStation2();
        } else if (subType == 26 ){
            return new BS2_BioStationA2();
        } else if (subType == 27 ){
            return new BS2_BioStationL2();
        } else if (subType == 28){
            return new BS2_BioLiteNet2();
        } else if (subType == 32 ){
            return new BS2_FaceStation2();
        } else if (subType == 33 ){
            return new BS2_FaceLite();
        } else if (subType == 39 ){
            return new BS2_Fusion();
        } else if (subType == 45 ){
            return new BS2_BioStation3();
        } else {
            throw new IllegalArgumentException("Unknown Suprema Subtype" + subType );
        }
    }

    /**
     * Six different ids all produce the same single device class; any other id throws.
     */
    public static AbstractHIKDevice getHIKSubTypeFromId(final int subType){
        if( subType == 41 ||
                subType == 35 ||
                subType == 36 ||
                subType == 37 ||
                subType == 38 ||
                subType == 40 ) {
            return new DS_HIKVISION();
        } else {
            throw new IllegalArgumentException("Unknown HIK Vision Subtype" + subType );
        }
    }

    /**
     * Only id 29 is accepted.
     */
    public static HIDRB25FDevice getHIDSubTypeFromID(final int subType){
        if( subType == 29 ){
            return new HIDRB25FDevice();
        } else {
            throw new IllegalArgumentException("Unknown HID Global Subtype" + subType );
        }
    }

    /**
     * Only id 30 is accepted; any other id throws IllegalArgumentException.
     */
    public static PridavoPandeaDevice getPridavoSubTypeFromID(final int subType){
        if( subType == 30 ){
            return new PridavoPandeaDevice();
        } else {
            throw new IllegalArgumentException("Unknown HID Global Subtype" + subType );
        }
    }

    /**
     * Accepts 13 to 17 and 23; any other id throws.
     */
    public static AbstractNitgenDeviceType getNitgenSubTypeFromId(final int subType){
        if( subType == 17 ){
            return new NAC5000();
        } else if (subType == 13 ){
            return new SW101();
        } else if (subType == 14 ){
            return new FingkeyAccessPlus();
        } else if (subType == 15 ){
            return new NAC2500Minor();
        } else if (subType == 16 ){
            return new NAC2500Plus();
        } else if (subType == 23 ){
            return new T1();
        } else {
            throw new IllegalArgumentException("Unknown Nitgen Subtype" + subType );
        }
    }

    public int getBaseType(){
        return this.baseType;
    }

    public int getSubType(){
        return this.subType;
    }

    public int getEnabled(){
        return enabled;
    }

    public String getAddress(){
        return address;
    }

    public String getIP(){
        //returns the IP address with leading zeros removed from each octet
        try {
            // The split uses an escaped dot because split takes a regular expression. Fewer than
            // four parts makes the loop index past the array, which lands in the catch; parts
            // beyond the fourth are ignored.
            final String[] ipSplit = ip.split("\\.");
            final StringBuffer temp = new StringBuffer();
            for (int i=0; i< 4; i++) {
                while (ipSplit[i].length() < 3)
                    ipSplit[i] = "0"+ipSplit[i];
                temp.append(Integer.parseInt(ipSplit[i]));
                if (i < 3)
                    temp.append(".");
            }
            return temp.toString();
        } catch (Exception e) {
            // Any failure (null ip, a non-numeric part, too few parts) returns the stored value
            // unchanged, so a null ip gives null.
            return ip;
        }
    }

    // Accessor for Serial Number.
    // Allows retrieval of the serial number of a bio address.
    public String getSerial() {
        return this.serial;
    }

    public void setIP(final String ip){
        this.ip = ip;
    }

    /**
     * Prefers the normalized IP when one is set; an empty or null ip falls back to the address,
     * which may itself be null.
     */
    public String getName(){
        if (ip!=null && ip.length() > 0) {
            return getIP();
        } else {
            return getAddress();
        }
    }

    public void setUserCountActual(final int count){
        this.userCountActual = count;
    }

    public int getUserCountActual(){
        return userCountActual;
    }

    public void setUserCountExpected(final int count){
        this.userCountExpected = count;
    }

    public int getUserCountExpected(){
        return userCountExpected;
    }

    public void setSerial(final String val) {
        this.serial = val;
    }

    /**
     * Stores the flag as 1 or 0 to match the int form that getEnabled returns.
     */
    public void setEnabled(final boolean val) {
        if (val)
            enabled = 1;
        else
            enabled = 0;
    }


    public boolean isRS232() {
        return rs232;
    }

    /**
     * Gets the cabinet SLA for the cabinet on which this device resides
     * @return CabinetSLA as a String, or null if not set
     */
    public String getTermSla() {
        // Empty and null are reported the same way, so equals treats an empty SLA and a missing
        // one as equal.
        if (termSla == null || termSla.length() == 0)
            return null;
        return termSla;
    }

    /**
     * Sets the cabinet SLA for the cabinet on which this device resides
     * @param sla
     */
    public void setTermSla(final String sla){
        this.termSla = sla;
    }

    /**
     * Gets the device-cluster server ID for this device
     * @return S_ID as an int
     */
    public int getSId(){
        return this.s_id;
    }

    /**
     * Sets the device-cluster server ID for this device
     * @param s_id
     */
    public void setSId(final int s_id){
        this.s_id = s_id;
    }

    public void setRS232(final boolean flag) {
        this.rs232 = flag;
    }

    /**
     * Set biometric address encrypted webHashCode.
     * @param webHashCode encrypted webHashCode
     */
    public void setHashCode(final String webHashCode) throws Exception {
        hash = webHashCode;
    }

    public String getHashEncrypted() {
        return hash;
    }

    /**
     * Returns a webclient decrypted version of th hash code.
     * @return webHashCode
     */
    public String getHashDecrypted() {
        // The key file is resolved against the process working directory, so the result depends on
        // where the server was started.
        return getHashDecrypted(new File("semi_public"));
    }


    /**
     * Decrypts the hash code with the key held in the given file.
     * @param f key file
     * @return the decrypted hash code, or an empty string if it cannot be decrypted
     */
    public String getHashDecrypted(final File f) {
        try {
            // Anything shorter than 128 hex characters is treated as not decryptable and returns
            // "" without trying.
            if (hash == null || hash.length() < 128)
                return "";
            // Two hex characters make one byte, so 128 characters give 64 bytes; with an odd
            // length the last character is dropped.
            final byte[] b = new byte[hash.length()/2];
            for (int i=0; i<b.length; i++){
                b[i] = Hex.toDecimalByte( hash.substring(i*2,i*2+2));
            }
            // A new Decryption is built from the key file on every call; nothing is cached between
            // calls.
            final Decryption de = new Decryption(f);
            return de.decrypt(b);
        } catch (Exception err) {
            // Failures are only logged at debug level, so callers see the same "" as for a short
            // hash.
            Logger.getLogger(getClass()).debug(   "Biometric Address, invalid decryption. " + err.getMessage());
        }
        return "";
    }

    /**
     * Keeps only the digits of the string; null and "" are returned as they came, so "SN-0042"
     * gives "0042" and "ABC" gives "".
     */
    private String getNumericPortion(String s) {
        if (s == null || s.length() == 0)
            return s;
        s = s.replaceAll("[^0-9]", "");
        return s;
    }

    public boolean fastUpload() {
        return bandWidth == 1;
    }

    public int getBandWidth() {
        return bandWidth;
    }

    /**
     * Checks to see if the two biometric addresses have the same cabinet SLA and device-cluster server ID.
     * Their site does not need to be the same.
     * @param object the object to be compared with this BIO address (note that sites are not taken into consideration)
     * @return true if the two addresses have the same cabinet SLA and server ID
     */
    @Override
    public boolean equals(final Object object) {
        if (object == null)
            return false;
        // Requires the exact same runtime class, so an instance of a subclass never equals a base
        // instance even with matching fields.
        if (object.getClass().equals(this.getClass())) {
            final UtilBiometricAddress test = (UtilBiometricAddress) object;
            final String testTermSla = test.getTermSla();
            // The SLA match ignores case and uses getTermSla on both sides, so "" on one side and
            // null on the other still count as equal.
            final boolean blTermSla = testTermSla == null ? this.getTermSla() == null : testTermSla.equalsIgnoreCase(this.getTermSla());
            final boolean blSId = test.getSId() == this.getSId();

            if (blTermSla && blSId)
                return true;
            else return false;
        } else { return false; }
    }

    public String getFimwareVersion() {
        return this.firmwareVersion;
    }

    public void setFimwareVersion(final String fw) {
        this.firmwareVersion = fw;
    }

    public void setSiteName(final String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setReaderName(final String readerName) {
        this.readerName = readerName;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setTemplateCountPridavo(final String val){
        this.localTemplateCount = val;
    }

    public String getTemplateCountPridavo(){
        return localTemplateCount;
    }

    public int getSimulatorPort(){
        final String[] split = getIP().split("\\.");
        // Both octets come from the normalized IP; if getIP fell back to a raw or malformed value,
        // the split or parse throws here, because nothing catches it.
        final byte thirdOctet = (byte) Integer.parseInt( split[2] );
        final byte fourthOctet = (byte) Integer.parseInt( split[3] );

        // port is 10000 plus the last two octets taken as a 16-bit value
        int result = 10000;
        result += fourthOctet & 0xff;
        result += (thirdOctet << 8) & 0xffff;
        return result;
    }

    /**
     * Digits of the serial only, with leading zeros kept because the result stays a string.
     */
    public String getSerialNumeric(){
        return getNumericPortion(this.getSerial());
    }

    public AbstractBaseBioDeviceType getBaseDeviceType() {
        return baseDeviceType;
    }

    /**
     * The only place the device type is set; until it is called, isThriftProtocolSupported returns
     * false.
     */
    public void setBaseDeviceType(final AbstractBaseBioDeviceType baseDeviceType) {
        this.baseDeviceType = baseDeviceType;
    }

    /**
     * Returns true if the device type supports the Thrift Protocol, otherwise false.
     * Returns false when no device type has been set.
     */
    public boolean isThriftProtocolSupported() {
        return baseDeviceType == null ? false : baseDeviceType.supportsThriftProtocol();
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
