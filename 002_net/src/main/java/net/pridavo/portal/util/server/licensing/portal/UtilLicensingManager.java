/*
 * Keeps one manager that, when first built, collects this machine's IDs and applies the system
 * license to SystemLicenses and UtilsServerSession. Construction runs readLicenses, which fills
 * the shared static machineIDs list first. Only when that list is non-empty does it turn the
 * schema 2 license content into LicenseS2Json and walk its keys. Keys that match the running
 * product and, for machine licenses, this machine add bundles, attributes and device licenses, and
 * set the system tier. Separately, isLicensedForMachine checks a hash computed from a machine ID,
 * and getJsonLicenseFromHash decrypts a two-part RSA/AES string.
 */
package net.pridavo.portal.util.server.licensing.portal;

import com.google.gson.Gson;

import java.io.File;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.UtilsServerSession;
import net.pridavo.portal.util.server.cryptography.Decryption;
import net.pridavo.portal.util.server.dataformatting.Conversion;
import net.pridavo.portal.util.server.licensing.oem.util.AES;
import net.pridavo.portal.util.server.licensing.oem.util.ReadLicense;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2Constants;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2Json;
import net.pridavo.portal.util.server.licensing.oem.util.json.schema2.LicenseS2Keys;
import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

/**
 * Singleton which reads and retains a license which has been applied to the system.
 */
public class UtilLicensingManager
{
    private static final Logger logger = ServerLogger.getLogger(UtilLicensingManager.class);
    /**
     * Separator for joining several machine IDs into one string; no code shown here uses it.
     */
    protected static final String SEPARATOR_MACHINE_ID = ",";
    /**
     * Set lazily by getInstance; there is no locking, so the first call is what starts license
     * reading.
     */
    private static UtilLicensingManager INSTANCE;
    /**
     * Key constant objects looked up by id in mapKeyIdToKey; each supplies the multiplier, power
     * and addend that parseLicenseKey uses.
     */
    protected static final PortalSoftwareBaseProImp PORTAL_SOFTWARE_BASE_PRO_KEY = new PortalSoftwareBaseProImp();
    protected static final PortalSoftwareBaseEnterpriseImpl PORTAL_SOFTWARE_BASE_ENTERPRISE_KEY = new PortalSoftwareBaseEnterpriseImpl();
    protected static final PortalAPIWriteImpl PORTAL_API_KEY = new PortalAPIWriteImpl();
    //
    protected static final HashMap<Integer, LicenseKeyConstantsInterface> mapKeyIdToKey = new HashMap<Integer, LicenseKeyConstantsInterface>(0);
    //
    static
    {
        // Only ids 2, 3 and 4 are registered, so isValidHash returns false for any other
        // licenseKeyId.
        mapKeyIdToKey.put(4, PORTAL_API_KEY);
        mapKeyIdToKey.put(2, PORTAL_SOFTWARE_BASE_PRO_KEY);
        mapKeyIdToKey.put(3, PORTAL_SOFTWARE_BASE_ENTERPRISE_KEY);
    }

    //
    protected final ReadLicense readLicense = new ReadLicense();
    //
    protected static List<String> machineIDsFromScan = new ArrayList<String>(0);
    /**
     * Shared across all instances and only ever appended to, through addToList, so it holds no
     * duplicates or blank strings and keeps IDs from earlier scans.
     */
    protected static List<String> machineIDs = new ArrayList<String>(0);
    //
    protected static final File filePublic = new File("public");
    //
    protected static final Gson gson = new Gson();
    //
    //
    //
    protected UtilLicensingManager()
    {
        super();
        // Reading happens inside the constructor, so the first getInstance call performs the
        // machine scan and license parse before it returns.
        readLicenses(false);
    }
    //
    protected void initMachineIds(final boolean hasDbAccess)
    {
        //
        initMachineIdFromScan();
    }
    //
    private void initMachineIdFromScan()
    {
        // The scanned list is replaced wholesale on each call, while machineIDs is merged into
        // rather than reset.
        machineIDsFromScan.clear();
        // clear the previous machine IDs
        synchronized(machineIDsFromScan)
        {
            // Takes the list object returned by ReadLicense itself; getMachineIdsFromScan copies
            // instead, for callers that must not share it.
            machineIDsFromScan = readLicense.getMachineIds();
        }
        //
        combineLists(machineIDs, machineIDsFromScan);
        //
        if(readLicense.machineIDMatchesMACAddress())
        {
            // The machine ID written in the license file is trusted only when ReadLicense reports
            // it matches a MAC address, and it then joins the scanned IDs.
            final String machineIdFromFile = readLicense.getMachineId();
            addToList(machineIdFromFile, machineIDs);
        }
    }

    /**
     * Returns a new List populated with the machine ids found when scanning the MAC address
     * on the machine
     *
     * @return
     */
    public List<String> getMachineIdsFromScan()
    {
        // Builds a fresh list from a new getMachineIds call each time, so changing the result does
        // not touch the manager's static lists.
        final List<String> list = new ArrayList<>(0);
        list.addAll(readLicense.getMachineIds());
        return list;
    }
    //
    private void combineLists(final List<String> listToAddTo, final List<String> list)
    {
        // Nothing is merged when either list is null or the source is empty; a null target would
        // otherwise throw in addToList.
        if(listToAddTo == null || list == null || list.isEmpty())
        {
            return;
        }
        // loop through the list adding non empty strings, we may not need the for loop but it ensures that there is a string object
        // rather than a null getting added to the list
        for(final String address : list)
        {
            addToList(address, listToAddTo);
        }
    }
    //
    private void addToList(final String address, final List<String> listToAddTo)
    {
        // Filtering and de-duplication go through one helper, so machineIDs never gains null,
        // blank or repeated entries.
        if(!isValidMachineId(address))
        {
            return;
        }
        if(listToAddTo.contains(address))
        {
            return;
        }
        // add to list
        listToAddTo.add(address);
    }
    //
    protected boolean isValidMachineId(final String machineId)
    {
        // Whitespace counts as empty: "  " is rejected, while " A1 " passes and is stored
        // untrimmed.
        if(machineId == null || machineId.trim().length() == 0)
        {
            return false;
        }
        return true;
    }
    //
    private boolean hasMachineId()
    {
        return machineIDs != null && !machineIDs.isEmpty();
    }
    //
    //
    //
    /**
     * Reads the machine IDs and parses the system license, logging the possible machine IDs when none match.
     */
    protected void readLicenses(boolean hasDbAccess)
    {
        try
        {
            // Machine IDs must be loaded before hasMachineId is checked; with an empty list the
            // license is never parsed, only diagnostics are logged.
            initMachineIds(hasDbAccess);
            //
            if(hasMachineId()) //1. get the machine Id
            {
                try
                {
                    // 2. parse the license
                    parseLicenseProperties(hasDbAccess);
                    //
                }
                catch(final Exception e)
                {
                    // A parse failure is logged here and swallowed, so construction still finishes
                    // with whatever SystemLicenses received before the error.
                    e.printStackTrace();
                    logger.error("Unexpected exception while parsing system license.", e);
                }
            }
            else
            {
                logger.error("====================================================");
                logger.error("License Manager could not verify machine ID");
                // Spaces in the raw ID from the license file are shown as hyphens, so it reads
                // like the MAC format listed below.
                logger.error("   Expected machine ID : " + readLicense.getMachineIDFromLicenseFileNotCleaned().replaceAll(" ", "-"));
                logger.error("");
                NetworkInterface tempNi = null;
                String tempMAC = null;
                String tempInterfaceName = null;
                // Lists every network interface with its converted hardware address, so an
                // operator can compare them against the expected ID.
                Enumeration<NetworkInterface> enumNetworkInterface = NetworkInterface.getNetworkInterfaces();
                while(enumNetworkInterface.hasMoreElements())
                {
                    tempNi = enumNetworkInterface.nextElement();
                    // Interfaces whose converted address is null are skipped below rather than
                    // logged.
                    tempMAC = Conversion.bytesToString(tempNi.getHardwareAddress());
                    tempInterfaceName = tempNi.getDisplayName();
                    //
                    if(tempMAC == null) // skip interfaces without a hardware address
                    {
                        continue;
                    }
                    logger.error("--");
                    logger.error("Possible Machine ID " + tempMAC);
                    logger.error(" Machine ID attached to " + tempInterfaceName);
                    //
                }
                logger.error("");
                logger.error("If your expected machine ID did not appear in the above list, you can try the following:");
                logger.error("1. Using cmd line \"ipconfig /all\", check that a MAC address exists with MAC = " + readLicense.getMachineIDFromLicenseFileNotCleaned().replaceAll(" ", "-"));
                logger.error("2. Try enabling IPv6 on your network interface card.");
                logger.error("3. Your MAC address (Machine ID) could have changed if you have bridged two connections.");
                logger.error("====================================================");
            }
        }
        catch(final Exception e)
        {
            e.printStackTrace();
            logger.error(e.getMessage(), e);
        }
    }
    //
    /**
     * Returns the singleton instance, creating it on first use.
     */
    public static UtilLicensingManager getInstance()
    {
        if(INSTANCE == null)
        {
            INSTANCE = new UtilLicensingManager();
        }
        return INSTANCE;
    }
    //
    /**
     * Checks all System License attributes, calls methods to update {@link SystemLicenses}.
     * 
     * @throws Exception
     */
    private void parseLicenseProperties(boolean hasDbAccess) throws Exception
    {
        //
        logger.debug("Checking system license {schema 0.2}");
        // Schema 2 is the only format this method handles; the hasDbAccess flag is passed through
        // unchanged.
        parseLicenseS2(hasDbAccess);
    }
    //
    /**
     * Reads the schema 2 (webstore) license content and applies it.
     * 
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     */
    protected void parseLicenseS2(final boolean hasDbAccess) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        // The raw content from ReadLicense goes straight to updateLicenseS2Attr; the boolean it
        // returns is dropped here.
        final String encrypted = this.readLicense.getLicenseS2Content();
        updateLicenseS2Attr(encrypted);
    }
    //
    private boolean isValidMachine(final LicenseS2Json.WebStoreKey key)
    {
        final String deviceKey = key.deviceKey;
        // Hyphens are stripped so a license value like "00-1A-2B" can match a scanned ID like
        // "001A2B"; the contains check below is case-sensitive.
        final String deviceIdentifier = key.deviceIdentifier.replace("-", "");
        // key2 check
        if(deviceKey != null && !deviceKey.isEmpty() && UtilsServerSession.getCpuKey() != null && UtilsServerSession.getCpuKey().trim().equalsIgnoreCase(deviceKey))
        {
            logger.info("Found valid machine license using key2.");
            return true;
        }
        //
        // key1 check
        final boolean isValid = machineIDs.contains(deviceIdentifier);
        if(isValid)
        {
            //
            logger.info("Found valid machine license using key1.");
        }
        return isValid;
    }
    //
    //
    protected boolean updateLicenseS2Attr(final String encrypted) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        boolean hasValidMachineLicense = false;
        // No content means no license: nothing is written to SystemLicenses and the system tier is
        // left unchanged.
        if(encrypted == null)
        {
            // no license at all
            return hasValidMachineLicense;
        }
        final LicenseS2Keys wsLicense = new LicenseS2Keys();
        final LicenseS2Json license = wsLicense.getMainLicense(encrypted);
        // A license that cannot be read, or that has no keys, also leaves the tier untouched, but
        // the user id below is set only after this check.
        if(license == null || license.keys == null)
        {
            //
            return hasValidMachineLicense;
        }
        SystemLicenses.setWsUserId(license.user);
        // precompute the system tier
        int systemTier = 1;
        // The tier starts at 1 and becomes 4 as soon as any attribute from a supported bundle is
        // applied; it is stored once after every key has been processed.
        for(final LicenseS2Json.WebStoreKeys webstoreKey : license.keys)
        {
            final LicenseS2Json.WebStoreKey key = webstoreKey.key;
            // A key with no deviceType, or with "MACHINE" in any case, is a machine license; any
            // other type is a license for a device identifier.
            final boolean isMachineLicense = key.deviceType == null || key.deviceType.equalsIgnoreCase("MACHINE");
            // is License with current running system
            final int systemProduct = UtilsServerSession.getSystemProduct();
            final int productTypeId = Integer.parseInt(key.id);
            // Device licenses pass on the product check alone; machine licenses must also pass
            // isValidMachine. Integer.parseInt throws on a non-numeric key id, which ends the
            // whole parse.
            if(LicenseS2Constants.isLicenseValidForProduct(systemProduct, productTypeId) && (!isMachineLicense || isValidMachine(key)))
            {
                if(isMachineLicense)
                {
                    // Only a matching machine license makes the method return true; device
                    // licenses are applied but never change the result.
                    hasValidMachineLicense = true;
                }
                // Bundles are applied for both machine and device licenses, each attribute going
                // into the system attributes and raising the tier.
                if(webstoreKey.bundles != null)
                {
                    for(final LicenseS2Json.WebStoreBundles bundle : webstoreKey.bundles)
                    {
                        // skip bundles not supported by this software version
                        if(SystemLicenses.isSupportedVersion(bundle.versionIntroduced, bundle.versionRemoved, bundle.category) == false)
                        {
                            // Bundles outside the supported version range are skipped whole, with
                            // none of their attributes applied.
                            logger.debug("Found a license for an older software version. Ignoring: " + bundle.versionIntroduced);
                            continue;
                        }
                        // keep track of bundle
                        SystemLicenses.addBundle(bundle.id, bundle.desc);
                        logger.info("Found license bundle: " + bundle.desc);
                        for(final LicenseS2Json.WebStoreAttributes attr : bundle.attributes)
                        {
                            SystemLicenses.addLicenseAttribute(Integer.parseInt(attr.id), attr.val, attr.valAc);
                            if(attr.hidden == 1)
                            {
                                SystemLicenses.hideLicenseAttribute(Integer.parseInt(attr.id));
                            }
                            // The tier is set inside the attribute loop, so a supported bundle
                            // without attributes leaves it at 1.
                            systemTier = 4;
                        }
                    }
                }
                // Key-level attributes of a machine license become system attributes, each
                // filtered by its own version range.
                if(webstoreKey.attributes != null && isMachineLicense)
                {
                    for(final LicenseS2Json.WebStoreAttributes attr : webstoreKey.attributes)
                    {
                        // check for machine only attributes (device = "machine")
                        // skip attributes not supported by this software version
                        if(SystemLicenses.isSupportedVersion(attr.versionIntroduced, attr.versionRemoved, attr.category) == false)
                        {
                            logger.debug("Found a license for an older software version. Ignoring: " + attr.versionIntroduced);
                            continue;
                        }
                        //
                        SystemLicenses.addLicenseAttribute(Integer.parseInt(attr.id), attr.val, attr.valAc);
                        if(attr.hidden == 1)
                        {
                            SystemLicenses.hideLicenseAttribute(Integer.parseInt(attr.id));
                        }
                    }
                }
                // keep attribute licences
                if(webstoreKey.attributes != null && !isMachineLicense)
                {
                    // For device licenses each supported attribute id is recorded against the
                    // original deviceIdentifier, hyphens included, rather than as a system
                    // attribute.
                    for(final LicenseS2Json.WebStoreAttributes attr : webstoreKey.attributes)
                    {
                        // skip attributes not supported by this software version
                        if(SystemLicenses.isSupportedVersion(attr.versionIntroduced, attr.versionRemoved, attr.category) == false)
                        {
                            logger.debug("Found a license for an older software version. Ignoring: " + attr.versionIntroduced);
                            continue;
                        }
                        SystemLicenses.addDeviceLicense(key.deviceIdentifier, Integer.parseInt(attr.id));
                        logger.info("Found license for device: " + key.deviceIdentifier);
                    }
                }
            }
        }
        // The tier is written even when no key matched, and then resets any earlier value to 1.
        UtilsServerSession.setSystemTier(systemTier);
        return hasValidMachineLicense;
    }
    //
    public boolean isLicensedForMachine(final int licenseKeyId, final String hash, final List<String> machineIds) throws Exception
    {
        return isValidHash(licenseKeyId, hash, machineIds);
    }
    //
    private boolean isValidHash(final int licenseKeyId, final String hash, final List<String> machineIds) throws Exception
    {
        // Without candidate IDs no hash can be computed, so this is reported as an unknown machine
        // rather than a mismatch.
        if(machineIds == null || machineIds.isEmpty())
        {
            logger.error("Unable to validate license key : Unknown Machine ID");
            return false;
        }
        Exception exceptionToThrow=null;
        //
        final LicenseKeyConstantsInterface licenseKey = mapKeyIdToKey.get(licenseKeyId);
        if(licenseKey == null)
        {
            logger.error("Failed to find the key for the licenseKeyId: " + licenseKeyId);
            return false;
        }
        // Each non-blank ID is hashed and compared with the given hash ignoring case; the first
        // match returns true at once.
        for(final String machineId : machineIds)
        {
            if(!isValidMachineId(machineId) )
            {
                continue;
            }
            try
            {
                boolean parse = parseLicenseKey(machineId, licenseKey).equalsIgnoreCase(hash);
                if(!parse)
                {
                    continue;
                }
                return true;
            }
            catch(Exception err)
            {
                // A failing ID, such as one that is not valid hexadecimal, does not stop the loop;
                // only the last such exception is rethrown, and only if no ID matched.
                exceptionToThrow = err;
            }
        }
        if (exceptionToThrow!=null)
            throw exceptionToThrow;
        return false;
    }
    //
    private String parseLicenseKey(final String machineId, final LicenseKeyConstantsInterface keyConstant) throws NoSuchAlgorithmException
    {
        if(!isValidMachineId(machineId))
        {
            logger.error("Unable to parse license key : Unknown Machine ID");
            return null;
        }
        //
        final long machineIDAsLong = Long.parseLong(machineId, 16); // machine ID is a hexadecimal MAC address
        //
        final BigInteger result = process(machineIDAsLong, keyConstant.getMultiplyBy(), keyConstant.getRaiseToPower(), keyConstant.getAddSomeMore());
        //
        final String resultAsString = result.toString();
        // The decimal text is turned to bytes with the platform default charset; for ASCII digits
        // this gives the same bytes on common platforms.
        final MessageDigest cript = MessageDigest.getInstance("SHA-1");
        return toHex(cript.digest(resultAsString.getBytes()));
    }
    //
    //
    public static String toHex(final byte[] bytes)
    {
        BigInteger bi = new BigInteger(1, bytes);
        // The width is two digits per byte, keeping leading zeros: bytes {0x0A, 0xFF} give "%04X"
        // and "0AFF", where BigInteger alone would print "AFF".
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }
    //
    private BigInteger process(final long machineID, final long multiplyItBy, final int raiseToPower, final long addSomeMore)
    {
        //
        final BigInteger machineIDBase = BigInteger.valueOf(machineID);
        // BigInteger avoids overflow: a 48-bit MAC raised even to the second power would exceed a
        // long.
        final BigInteger raised = machineIDBase.pow(raiseToPower);
        final BigInteger multiplied = raised.multiply(BigInteger.valueOf(multiplyItBy));
        return multiplied.add(BigInteger.valueOf(addSomeMore));
    }
    //
    public String getJsonLicenseFromHash(final String hash) throws Exception
    {
        // Get the JSON from the hash: RSA-encrypted AES key, then AES-encrypted data
        final String[] hashParts = hash.split(":");
        // The hash is expected as "part0:part1"; a string without a colon makes the hashParts[1]
        // access throw.
        final Decryption rsaDecrypt = new Decryption(filePublic);
        //
        final byte[] AESKey_encrypted_2_B64 = Conversion.hexDecode(hashParts[0]);
        final byte[] AESKey_encrypted_2 = Base64.getDecoder().decode(AESKey_encrypted_2_B64);
        final byte[] AESKey_original_2 = rsaDecrypt.decrypt2(AESKey_encrypted_2);
        final byte[] encryptedData_2 = Base64.getDecoder().decode(Conversion.hexDecode(hashParts[1]));
        final byte[] test_2_decrypted = AES.decrypt(encryptedData_2, AESKey_original_2);
        final String temp = new String(test_2_decrypted, "UTF-8");
        // Anything after the last closing brace is dropped, e.g. '{"a":1}xyz' becomes '{"a":1}';
        // with no brace the method returns null.
        if(temp.lastIndexOf("}") != -1)
        {
            return temp.substring(0, temp.lastIndexOf("}") + 1);
        }
        return null;
    }
    //
    public static void main(String[] arguments)
    {
        // Running the class standalone just builds the singleton, which triggers the machine scan
        // and license parse with their logging.
        getInstance();
    }
}
