/*
 * Loads a serialized Key from a file or a byte array and encrypts byte arrays with the
 * BouncyCastle "RSA" cipher, mirroring Decryption. Each constructor registers the BC provider
 * before reading the key, and encrypt creates a fresh Cipher on every call. main builds a short
 * text message, encrypts its default-charset bytes with the key file "private", and writes the
 * result to a file named "licence" in the working directory.
 */
package net.pridavo.portal.util.server.cryptography;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Encryption {
	private Key privateKey;

	public Encryption(File privateKeyFile) throws FileNotFoundException, IOException, Exception {

		// Must happen before encrypt asks for "BC"; registering an installed provider again has no
		// effect.
		Security.addProvider(new BouncyCastleProvider());

		privateKey = getKey(privateKeyFile);
	}

	public Encryption(byte[] privateKeyData) throws FileNotFoundException, IOException, Exception {

		Security.addProvider(new BouncyCastleProvider());

		privateKey = getKey(privateKeyData);
	}

	/** 
	 * Encrypt the given input
	 * 
	 * @param input Data to be encrypted
	 * @return byte [] value of the encrypted data
	 * @throws Exception
	 */
	public byte[] encrypt(byte[] input) throws Exception {
		/* Create the cipher */
		Cipher encryptCipher = Cipher.getInstance("RSA", "BC");

		/* Initialize the cipher for encryption */
		encryptCipher.init(Cipher.ENCRYPT_MODE, privateKey);

		/* Encrypt the cleartext */
		byte[] res = encryptCipher.doFinal(input);

		return res;
	}

	/**
	 * Deserializes the key from memory, so callers can supply key bytes without a file on disk.
	 */
	private Key getKey(byte[] buffer) throws FileNotFoundException, IOException, Exception {
		ObjectInputStream keyIn = new ObjectInputStream( new ByteArrayInputStream( buffer ) );
		privateKey = (Key)keyIn.readObject();
		keyIn.close();
		return privateKey;
	}

	private Key getKey(File file) throws FileNotFoundException, IOException, Exception {
		// A missing file is only logged at debug level; the FileInputStream below then throws
		// FileNotFoundException.
		if(!file.exists()){
			Logger.getLogger(getClass()).debug("File not found " + file.getAbsolutePath());
		}
		ObjectInputStream keyIn = new ObjectInputStream( new FileInputStream( file ) );
		privateKey = (Key)keyIn.readObject();
		keyIn.close();
		return privateKey;
	}

	public static void main(String []param) {
		try {
			System.out.println("Encrypting...");
			Encryption encrypt = new Encryption(new File("private"));

			String s = "Decryption successful!";
			s += " Serial number : 141A3BD5";

			new String();
			s += " Seats unlocked : " + String.valueOf(2);

			byte[] result =  encrypt.encrypt(s.getBytes());

			// Prints the ciphertext as a default-charset string for display only; the file below
			// receives the raw bytes.
			System.out.println(new String(result));

			FileOutputStream out = new FileOutputStream("licence");
			out.write(result);
			out.close();

			System.out.println("Done");
		} catch(Exception err) {
			err.printStackTrace();
		}
	}
}
