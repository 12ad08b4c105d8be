/*
 * Decides whether a biometric device is licensed by trying several checks in order and returning
 * true at the first that passes. The serial must be non-blank and the type id must resolve to a
 * device type. Next come the system license list, with the raw serial and then digits only for
 * types that strip characters, and then the Pridavo Pandea rule. Last, the stored hash is
 * decrypted with the semi-public key and then with the public key. Any exception is printed and
 * gives false.
 */
package net.pridavo.portal.util.server.licensing.oem;

import java.io.File;

import net.pridavo.portal.util.server.SystemLicenses;
import net.pridavo.portal.util.server.cryptography.Decryption;
import net.pridavo.portal.util.server.logger.ServerLogger;
import net.pridavo.portal.util.server.protocol.bio.base.AbstractBaseBioDeviceType;
import net.pridavo.portal.util.server.protocol.bio.base.UtilBiometricAddress;
import net.pridavo.portal.util.server.protocol.bio.pridavo.devices.PridavoPandeaDevice;
import net.pridavo.portal.util.shared.dataformatting.Hex;

import org.apache.log4j.Logger;

public class UtilOemLicensing extends AbstractOEMDeviceLicensing 
	{

	private static final Logger logger = ServerLogger.getLogger(UtilOemLicensing.class);

	/**
	 *
	 * @param bioAddressId The id of the biometric address
	 * @param serialAddress The serial number for the biometric device
	 * @param hash The hash taken from the database for the device
	 * @param make The make of the device
	 * @param typeId The id of the type of the device, as per UtilsDeviceTypes
	 * @return true if the system is unlocked for use, otherwise false
	 */
	public static boolean isLicensed (Integer bioAddressId, String serialAddress, String hash, String make, Integer typeId)
		{
		try
			{
			AbstractBaseBioDeviceType deviceType = UtilBiometricAddress.getUtilsDeviceTypeFromId(typeId);
			
			if(serialAddress == null || serialAddress.trim().length() == 0) //must have serial number
				{
				logger.error("Could not check if device is licensed. No serial number provided");
				return false;
				}
			else if(deviceType == null) //must have biometric device type
				{
				logger.error("Could not check if device is licensed. No device type provided for device with serial number " + serialAddress);
				return false;
				}
			else if(SystemLicenses.isDeviceLicensed(deviceType.getBrandName(), serialAddress, deviceType.getBioTypeId()))
				{
				return true;
				}
			
			// serialAddress is reassigned here, so every later check uses the digits-only form for
			// these device types.
			if(deviceType.removeCharactersForSerialNumberCheck())
				{
				serialAddress = getNumericPortion(serialAddress);
				if(SystemLicenses.isDeviceLicensed(deviceType.getBrandName(), serialAddress, deviceType.getBioTypeId())) 
					{
					return true;
					}
				}
			
			// Pandea devices pass here without a hash, but only after the license list checks have
			// failed.
			if(deviceType instanceof PridavoPandeaDevice) //Pridavo devices will always be licensed
				{
				return true;
				}
			else if (hash == null || hash.trim().length() == 0) 
				{
				logger.debug("Biometric Device " + serialAddress + ", does not have a license to check");
				return false;
				}
			
			
			// With the semi-public key, the text before "UNLOCKED" is the serial, and only digits
			// are compared, by containment. For example, a device serial "AB-1234-5" becomes
			// "12345", which contains an encoded "12345". This path does not check the unlock
			// type.
			String  decrypted1 = getHashDecrypted (hash);		
			if (decrypted1.length() > 0)
				{
				int p = decrypted1.indexOf("UNLOCKED");
				if (p >= 0)
					{
					String serialEncrypted = decrypted1.substring(0,p);
					if (getNumericPortion(serialAddress).indexOf(getNumericPortion(serialEncrypted)) >= 0) return true;
					}
				}
	
			
			
			if(deviceType.removeCharactersForSerialNumberCheck()) 
			{
				serialAddress = getNumericPortion(serialAddress);
			}
			
			// The public-key path runs only when the semi-public path did not return true. Hyphens
			// are removed from the decrypted text before it is parsed.
			String  decrypted = getHashDecrypted (filePublic, hash);			
			decrypted = decrypted.replaceAll("-", "");

			if (decrypted.length() <= 0)
				{
				return false;
				}
			else
				{
				int p = decrypted.indexOf("UNLOCKED");
				if (p >= 0)
					{
					String serialEncrypted = decrypted.substring(0,p);
					
					if(deviceType.removeCharactersForSerialNumberCheck()) 
					{
						serialEncrypted = getNumericPortion(serialEncrypted);
					}
					
					// The match succeeds on either the serial as held or the serial with its
					// hyphens removed.
					if (serialAddress.indexOf(serialEncrypted) >= 0 || serialAddress.replaceAll("-", "").indexOf(serialEncrypted) >= 0)
						{
						// the unlock type is the one or two digits following the underscore
						int indexOfUnderscore = decrypted.indexOf("_") + 1;
						// Trace for "1234UNLOCKED_7": the underscore is at 12, so reading starts
						// at 13 and one character remains, giving "7". For "1234UNLOCKED_12", two
						// characters remain, giving "12".
						int indexEnd1 = decrypted.length() - indexOfUnderscore;
						int endIndexFinal = indexEnd1 == 2 ? decrypted.indexOf("_")+3 : decrypted.indexOf("_")+2;
						int unlockType = Integer.parseInt(decrypted.substring(indexOfUnderscore,endIndexFinal));
						
						// A serial match is not enough; the decoded unlock type must equal the
						// device type's integer code, and a mismatch is logged as an error.
						if(unlockType == deviceType.getUnlockTypeAsInt()) return true;
						else 
							{
							StringBuilder builder = new StringBuilder();
							builder.append("device unlocked, but wrong unlock type. Unlocked for category : " + unlockType + ", but unit is of type : " + deviceType.getUnlockTypeAsInt() + "\n");
							builder.append("Serial number is : " + serialAddress);
							logger.error(builder.toString());
							return false;
							}
						}
					}
				}
			}catch(Exception err)
			{
				// Exceptions, including a failed parse of the unlock type, end here and give
				// false.
				err.printStackTrace();
			}
		
		return false;
		}
	
	
	/**
	 * Strips every non-digit; for example, "SN-12A3" becomes "123". Null and empty input are
	 * returned unchanged.
	 */
	public static String getNumericPortion(String s)
	{
		if(s == null || s.length() == 0) 
			return s;
		
		s = s.replaceAll("[^0-9]", "");

	    return s;
	}
		

	
	/**
	 * These static methods hide the same-signature ones in the superclass. The calls in isLicensed
	 * resolve to this class and log through its logger.
	 */
	public static String getHashDecrypted (String hash)
		{
		return getHashDecrypted (fileSemiPublic, hash);
		}
	
	public static String getHashDecrypted (File f,String hash)
		{
		try
			{
			if (hash == null || hash.length() < 128) return "";
			int p = 0;
			byte [] b = new byte [hash.length() / 2];
			for (int i = 0; i < b.length; i++,p+=2) {b [i] = (byte)Hex.toDecimalByte(hash.substring (p,p + 2));}
			Decryption de = new Decryption(f);
			return de.decrypt (b);
			} catch (Exception err)
				{
				logger.debug ("Invalid decryption : " + err.getMessage());
				return "";
				}
		}		

	}
