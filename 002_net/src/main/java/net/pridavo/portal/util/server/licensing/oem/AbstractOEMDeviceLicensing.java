/*
 * Converts license hashes between hex text and encrypted bytes, using key files named in the
 * working directory. Decryption parses each pair of hex characters into a byte and decrypts with
 * the given key file, or the semi-public one by default. It returns an empty string on short input
 * or any failure. Encryption uses the semi-private key file and returns uppercase hex, two
 * characters per byte.
 */
package net.pridavo.portal.util.server.licensing.oem;

import java.io.File;
import java.util.Locale;

import net.pridavo.portal.util.server.cryptography.Decryption;
import net.pridavo.portal.util.server.cryptography.Encryption;
import net.pridavo.portal.util.shared.dataformatting.Hex;

import org.apache.log4j.Logger;

public abstract class AbstractOEMDeviceLicensing
	{
	/**
	 * These relative paths resolve against the process working directory, so the key files must be
	 * present there.
	 */
	protected final static File filePublic = new File ("public");
	protected final static File fileSemiPublic = new File ("semi_public");
	protected final static File fileSemiPrivate = new File ("semi_private");

	
	
	public static String getHashDecrypted (String hash)
		{
		return getHashDecrypted(fileSemiPublic, hash);
		}
	
	
	
	public static String getHashDecrypted (File f,String hash)
		{
		try
			{
			// Hashes under 128 hex characters, that is under 64 bytes, give an empty string
			// without any decryption attempt.
			if (hash == null || hash.length() < 128) return "";
			int p = 0;
			byte [] b = new byte [hash.length() / 2];
			// The byte count is length/2, so a trailing odd character is ignored.
			for (int i = 0; i < b.length; i++,p+=2) {b [i] = (byte)Hex.toDecimalByte(hash.substring (p,p + 2));}
			Decryption de = new Decryption(f);
			return de.decrypt (b);
			} catch (Exception err)
				{
				Logger.getLogger(AbstractOEMDeviceLicensing.class).debug ("Invalid decryption : " + err.getMessage());
				return "";
				}
		}



	
	
	
public static String encrypt (String clearText) throws Exception
	{
    Encryption en = new Encryption (fileSemiPrivate);
    byte [] encrypted = en.encrypt (clearText.getBytes());
    StringBuffer buffer = new StringBuffer ("");
    String hexString;
    int signedByte;
    for (int i = 0; i < encrypted.length; i++)
    	{
    	signedByte = encrypted [i];
    	// Java bytes are signed, so negative values are shifted into 0..255. For example, -1
    	// becomes 255, which is "FF", and 10 becomes "a", which becomes "0A" after uppercasing and
    	// padding.
    	if (signedByte < 0) signedByte += 256;
    	hexString = Integer.toHexString (signedByte).toUpperCase (Locale.ROOT);
    	if (hexString.length() == 1) hexString = "0" + hexString;
    	buffer.append (hexString);
    	}
    return buffer.toString();
	}
	
	
}
