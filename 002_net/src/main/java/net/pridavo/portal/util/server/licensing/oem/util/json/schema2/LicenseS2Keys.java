/*
 * Unpacks encrypted license strings into LicenseS2Json or LicenseS2ThirdPartyJson objects. Both
 * public getters run the same decryptLicense path: the RSA public key read from encrypt.pub
 * recovers the AES key, that key decrypts the payload to UTF-8 JSON, and Gson maps the JSON onto
 * the target class. The two Cipher objects are created once per instance and re-initialised on
 * every call, so all calls on one instance share that cipher state. Any exception is logged, and
 * the getter returns null instead of throwing.
 */
package net.pridavo.portal.util.server.licensing.oem.util.json.schema2;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

/**
 * Contains methods to decrypt (and read) license file and inner key (aes cbc), using public rsa spki key.
 */


public class LicenseS2Keys {
	private final static Logger logger = ServerLogger.getLogger(LicenseS2Keys.class);
		
	// AES/CBC
	private Cipher aesCipher;
	private final static String AES_ALGORITHM = "AES/CBC/PKCS5Padding";
	/**
	 * The same fixed 16-byte IV is used for every AES decryption, so the encrypting side must use
	 * a matching IV.
	 */
	private IvParameterSpec ivspec = new IvParameterSpec(new byte[16]); // AES block size
	
	
	// RSA 
	private final static String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private Cipher rsaCipher =  null;
	
	/**
	 * Throws if the JVM provider lacks either transformation, so a missing algorithm shows up at
	 * construction rather than at first decryption.
	 */
	public LicenseS2Keys() throws NoSuchAlgorithmException, NoSuchPaddingException {		
		this.rsaCipher = Cipher.getInstance(RSA_ALGORITHM);
		this.aesCipher = Cipher.getInstance(AES_ALGORITHM);
	}
		
	/**
	 * Returns null on any exception, or when decryptLicense finds no ':' separator, because Gson
	 * maps a null string to null.
	 */
	public LicenseS2Json getMainLicense(String encrypted){
		LicenseS2Json license = null;
		try {
			String decryptedLicense = decryptLicense(encrypted);						
			Gson gson =  new Gson();	
			license = gson.fromJson(decryptedLicense, LicenseS2Json.class);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception while unpacking license {schema 0.2}.", e);
		}			
		return license;
	}
	
	public LicenseS2ThirdPartyJson getThirdPartyLicense(String input){		
		LicenseS2ThirdPartyJson license = null;
		try {
			String decryptedLicense = decryptLicense(input);						
			Gson gson =  new Gson();	
			license = gson.fromJson(decryptedLicense, LicenseS2ThirdPartyJson.class);
			// A third-party license without a devices array counts as invalid and is returned as
			// null, like a parse failure.
			if (license == null || license.devices == null ) {
				license = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception while unpacking license {schema 0.2}.", e);
		}		
		return license; 
	} 
	
	// Input format: base64(rsa encrypted aes key):base64(aes encrypted license content)
	private String decryptLicense(String input) throws Exception {		
		// The key file is read from the working directory on every call, so a missing file makes
		// each unpack fail.
		PublicKey publicKey = getPublic("encrypt.pub");
		// Only the first two parts are used, so text after a second ':' is ignored.
		String[] split = input.split(":");
		if (split.length < 2){
			logger.error("Warning: Incorrect license file format");
			return null;
		}
		String aesPortion = split[0];
		String dataPortion = split[1];
					
		// Init is repeated on each call, which resets the shared cipher before it is reused.
		rsaCipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] secretKey = rsaCipher.doFinal(Base64.decodeBase64(aesPortion));
		SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
		
		aesCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivspec);
		// The AES padding check in doFinal throws if the key or data portion is wrong, and this
		// ends in the getter's catch block.
		String decrypted = new String(aesCipher.doFinal(Base64.decodeBase64(dataPortion)), "UTF-8");
		return decrypted;
	}
	
	private PublicKey getPublic(String filename) throws Exception {
		
	    // The file must hold raw DER bytes in X.509 SubjectPublicKeyInfo form, since they go
	    // straight into X509EncodedKeySpec.
	    byte[] keyBytes = Files.readAllBytes(new File(filename).toPath());
		    
	    X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
	    KeyFactory kf = KeyFactory.getInstance("RSA");
	    return kf.generatePublic(spec);
	}
	
	

	/**
	 * Decrypts an embedded sample and prints its schema version and each key's device identifier.
	 */
	public static void main(String[] args) {	
		
		String encryptedContent = "MlysgK4mYF9ZGgCQ5f7UUIYsCJwx6GSyfoI8Xrs1p9tFWawrJ+Gfb+tAV5k7S5GK9mTZe93UTXu5rGHrO06FINdGPrhmLNKKYmd8fthBeadLWDK+nRKELIaceoSE0CI2Ni/mKv4mcPBbvZRWamaD2Mw6q0cOwTi3GNUC1m84DSWy/hPPnxR0I13TrdxUbMwJQAbRQ+eix9diCsmZNz+pdShLOvpOk3xuyi0pwhA1hSBl1d6GgMqGJZVtqhEeycboli2Q7Lfkjbw1eISPl8rGcqwsuB2AHTiZyk3hieNxhe+uqLox2zWgt06/ShZwYxpEchO6Av4gTwq63XjqYRpxzQ==:fSgtyZjZtiukND+kA+LIJvkZ88codJePQ+Vw6VaGTIlu0OuxdrA2o7DSaGFtTngQdnYjj5HblVhPcOaxQHXGotcsNiusnAlfaM/TnBMGt2eMXSva/wbRaBX9mrdeAlKOIEPDLC3DsiYbs9tE6QCo2+HO9vs77JcY9cirzgkraQb6dZuu5/8oDV0DlsdpqimhMGyE6zorhhiRlmfvmkM1fXPKmY5Amr29ZBqhmKOTngrHbkWEtf0MsNeUW0R5ExA2Dyq5swntCHOCOSJVf2znXkOWO5SdboASjyRR90ZJHUSGiBEpF8sKZ3aXSPOpsd5pNFH3LnXeAreP1V3wXyVn5w==";
			
		try {
			
			LicenseS2Keys wsLicense;
				wsLicense = new LicenseS2Keys();
				LicenseS2Json license = wsLicense.getMainLicense(encryptedContent);
				
				System.out.println("schema_version : " + license.schema_version);
				
				for (LicenseS2Json.WebStoreKeys wsKeys: license.keys) {
					System.out.println("deviceIdentifier : " + wsKeys.key.deviceIdentifier);
				}
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
					
	}	
}
