/*
 * Derives a 16-byte AES key from arbitrary key bytes by hashing them with SHA-256 and truncating,
 * then encrypts or decrypts with AES in ECB mode with no library padding. encrypt pads the text
 * itself with '0' characters to a multiple of 16, and decrypt returns the bytes with that padding
 * still attached. main runs a round trip: it RSA-wraps a random AES key, joins hex(Base64(wrapped
 * key)) and hex(Base64(ciphertext)) with ':', then splits the string and reverses each layer to
 * print the plaintext.
 */
package net.pridavo.portal.util.server.licensing.oem.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.pridavo.portal.util.server.cryptography.Decryption;
import net.pridavo.portal.util.server.cryptography.Encryption;
import net.pridavo.portal.util.server.dataformatting.Conversion;

public class AES {

	
	/**
	 * Any input length works, because SHA-256 always yields 32 bytes and copyOf keeps only the
	 * first 16. The 32-byte key from main therefore becomes an AES-128 key. Equal input bytes
	 * always give an equal key, which is what lets decrypt rebuild the key that encrypt used.
	 */
	public static SecretKeySpec getSecretKey(byte[] key) throws NoSuchAlgorithmException {
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		key = sha.digest(key);
		key = Arrays.copyOf(key, 16); 
		return  new SecretKeySpec(key, "AES");  // cannot be longer than 16 bytes
	}

	public static byte[] encrypt(String strToEncrypt, byte[] key)
			throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		// padding to multiples of 16, as encryption only accepts blocks of 16
		// bytes
		while (strToEncrypt.length()%16 != 0) {
			// Example: a 20-character string gets 12 '0' characters to reach 32. Without this
			// step, NoPadding makes doFinal throw IllegalBlockSizeException on input that is not a
			// whole number of blocks.
			strToEncrypt += "0";
		}

		// The transformation must match the one in decrypt, or the round trip produces garbage or
		// fails.
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(key));
		return cipher.doFinal(strToEncrypt.getBytes());
	}

	/**
	 * The input must be a multiple of 16 bytes, or doFinal throws IllegalBlockSizeException.
	 * NoPadding strips nothing, so the result still ends with the '0' characters that encrypt
	 * appended.
	 */
	public static byte[] decrypt(byte[] strToDecrypt, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, getSecretKey(key));
		return cipher.doFinal(strToDecrypt);
	}

	public static void main(String[] args) throws FileNotFoundException, IOException, Exception {
		
		Encryption rsaEncrypt = new Encryption(new File("private"));
		Decryption rsaDecrypt = new Decryption(new File("public"));
		
		//generate 32 byte AES key
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		// The RSA-wrapped value is these full 32 key bytes. The AES cipher itself only ever sees
		// the 16 bytes that getSecretKey derives from them.
		keyGen.init(256);
		SecretKey AESSecretKey = keyGen.generateKey(); 
		byte[] AESKey_original = AESSecretKey.getEncoded();

	
		String test = "{\"tagTypes\":{\"seos\":false,\"iclass\":false,\"mifare\":false},\"userLicense\":{\"user5k\":false},\"deviceType\":\"PANDEA\",\"uniqueIdentifier\":\"123456789\"}";
		
		//encrypt AESKey with RSA
		byte[] AESKey_encrypted = rsaEncrypt.encrypt(AESKey_original);
		//base64 encode
		byte[] AESKey_encrypted_b64 = Base64.getEncoder().encode(AESKey_encrypted);
		//encrypt some data
		byte[] encryptedData = encrypt(test, AESKey_original);
		byte[] encryptedDataB64 = Base64.getEncoder().encode(encryptedData);
		
		// The string has the form hexOfBase64WrappedKey:hexOfBase64Ciphertext, and the split below
		// relies on ':' to separate the two layers.
		String hash = Conversion.hexEncode(AESKey_encrypted_b64) + ":" + Conversion.hexEncode(encryptedDataB64);
		
		//test decryption of the combined string
		String[] hashParts = hash.split(":");
		
		byte[] AESKey_encrypted_2_B64 = Conversion.hexDecode(hashParts[0]);
		byte[] AESKey_encrypted_2 = Base64.getDecoder().decode(AESKey_encrypted_2_B64);
		// These bytes must equal AESKey_original for decrypt below to work, because the AES key is
		// re-derived from them through getSecretKey.
		byte[] AESKey_original_2 = rsaDecrypt.decrypt2(AESKey_encrypted_2);
		
		//decode and decrypt the data
		byte[] encryptedData_2 = Base64.getDecoder().decode(Conversion.hexDecode(hashParts[1]));
		byte[] test_2_decrypted = decrypt(encryptedData_2, AESKey_original_2);
		
		// The printed text is the sample JSON followed by the '0' padding characters that encrypt
		// added.
		System.err.println((new String(test_2_decrypted, "UTF-8")));
		
	}

}
