/*
 * Loads a serialized java.security.Key from a file and uses it with the BouncyCastle "RSA" cipher
 * to decrypt input. The input can be a byte array or a whole file, and the result comes back as
 * raw bytes or as a String decoded with the platform default charset. The key is read once in the
 * constructor, and each decrypt call builds a fresh Cipher, so one instance can be reused. main
 * decrypts the file "licence" with the key file "public" from the working directory.
 */
package net.pridavo.portal.util.server.cryptography;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Decryption {
	private Key publicKey;

	public Decryption(File file) throws FileNotFoundException, IOException, Exception {
		//get the public key
		if(!file.exists()){
			// A missing file is only logged at debug level; getKey then throws when
			// FileInputStream cannot open it.
			Logger.getLogger(getClass()).debug("Cant find " + file.getAbsoluteFile());
		}

		// Registers the "BC" provider named by Cipher.getInstance below; Security.addProvider does
		// nothing if it is already installed.
		Security.addProvider(new BouncyCastleProvider());

		publicKey = getKey(file);
	}

	public String decrypt(byte[] res) throws Exception {
		Cipher decryptCipher = Cipher.getInstance("RSA", "BC");

		decryptCipher.init(Cipher.DECRYPT_MODE, publicKey);

		//decrypt
		byte[] bytemessage = decryptCipher.doFinal(res);
		//return String
		return new String(bytemessage);
	}

	public byte[] decrypt2(byte[] res) throws Exception {
		Cipher decryptCipher = Cipher.getInstance("RSA", "BC");

		decryptCipher.init(Cipher.DECRYPT_MODE, publicKey);

		//decrypt
		return decryptCipher.doFinal(res);
	}

	public String decrypt(File file) throws FileNotFoundException, IOException, Exception {
		//read in encrypted message
		FileInputStream in = new FileInputStream( file );
		byte[] res = new byte[(int)file.length()];
		in.read(res);
		in.close();

		// Delegates to the byte-array overload, so file contents are decoded with the default
		// charset too.
		return decrypt(res);
	}

	private Key getKey(File file) throws FileNotFoundException, IOException, Exception {
		ObjectInputStream keyIn = new ObjectInputStream( new FileInputStream( file ) );
		// Also assigns the field directly, so the constructor's assignment stores the same object
		// again.
		publicKey = (Key)keyIn.readObject();
		keyIn.close();
		return publicKey;
	}

	public static void main(String []param) {
		try {
			System.out.println("Decrypting...");
			Decryption decryption = new Decryption(new File("public"));
			String result = decryption.decrypt(new File("licence"));
			System.out.println(result);
			System.out.println("Done");
		} catch(Exception err) {
			err.printStackTrace();
		}
	}
}
