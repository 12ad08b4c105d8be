package net.pelvitia.device;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Encrypts a connection with AES in counter mode, so every chunk keeps its length. The 16-byte
 * key comes from the CRYPTO_KEY setting as comma-separated hex bytes ("00,01,...").
 * <p>
 * Key exchange: after connecting, the driver sends the counter start of its outgoing stream as 32
 * hex digits and a carriage return, in the clear. The first chunk the device sends back begins
 * with the counter start of the incoming stream, in the same form. Until then data passes
 * unchanged.
 */
public class CryptoDriver
{
	public static final String CRYPTO_KEY = "CRYPTO_KEY";

	/** The counter start as 32 hex digits and a carriage return. */
	private static final int EXCHANGE_LENGTH = 33;

	/** Set by the driver once the first received chunk has been given to processKeyExchange. */
	public boolean keyExchanged = false;

	private SecretKeySpec key;
	private byte[] outgoingIv;
	private Cipher encryptor;
	private Cipher decryptor;
	private byte[] exchangeReply;

	public CryptoDriver()
	{
	}

	/**
	 * @return true if the key was found and the outgoing stream is set up
	 */
	public boolean init( String[] config )
	{
		try
		{
			byte[] k = getKey( config );
			if( k == null || k.length != 16 )
				return false;
			key = new SecretKeySpec( k, "AES" );
			outgoingIv = new byte[16];
			new SecureRandom().nextBytes( outgoingIv );
			encryptor = Cipher.getInstance( "AES/CTR/NoPadding" );
			encryptor.init( Cipher.ENCRYPT_MODE, key, new IvParameterSpec( outgoingIv ) );
			keyExchanged = false;
			return true;
		}
		catch( Exception e )
		{
			Logger.getLogger( getClass() ).error( "Cannot set up encryption: " + e );
			return false;
		}
	}

	/**
	 * @return the 16 key bytes, or null if the setting is missing or malformed
	 */
	protected byte[] getKey( String[] config )
	{
		String[] parts = BaseModem.getConfigValue( config, CRYPTO_KEY ).split( "," );
		byte[] k = new byte[parts.length];
		try
		{
			for( int i = 0; i < parts.length; i++ )
				k[i] = (byte) Integer.parseInt( parts[i].trim(), 16 );
		}
		catch( NumberFormatException e )
		{
			return null;
		}
		return k;
	}

	/**
	 * @return the text to send right after connecting
	 */
	public String getKeyExchangeData( String[] config )
	{
		return toHex( outgoingIv ) + "\r";
	}

	/**
	 * Sets up the incoming stream from the device's reply to the key exchange.
	 */
	public void processKeyExchange( byte[] reply )
	{
		try
		{
			String text = new String( reply, StandardCharsets.ISO_8859_1 ).trim();
			byte[] iv = new byte[16];
			for( int i = 0; i < 16; i++ )
				iv[i] = (byte) Integer.parseInt( text.substring( 2 * i, 2 * i + 2 ), 16 );
			decryptor = Cipher.getInstance( "AES/CTR/NoPadding" );
			decryptor.init( Cipher.DECRYPT_MODE, key, new IvParameterSpec( iv ) );
			exchangeReply = reply;
		}
		catch( Exception e )
		{
			Logger.getLogger( getClass() ).error( "Bad key exchange reply: " + e );
		}
	}

	public byte[] encrypt( byte[] data )
	{
		if( !keyExchanged )
			return data;
		return encryptor.update( data );
	}

	/**
	 * Anything before the key exchange reply, and the reply's counter line, pass unchanged; data
	 * after the counter line in the same chunk is decrypted.
	 */
	public byte[] decrypt( byte[] data )
	{
		if( decryptor == null )
			return data;
		if( data == exchangeReply )
		{
			if( data.length > EXCHANGE_LENGTH )
				System.arraycopy( decryptor.update( data, EXCHANGE_LENGTH, data.length - EXCHANGE_LENGTH ), 0, data,
						EXCHANGE_LENGTH, data.length - EXCHANGE_LENGTH );
			return data;
		}
		return decryptor.update( data );
	}

	private static String toHex( byte[] bytes )
	{
		StringBuilder sb = new StringBuilder();
		for( byte b : bytes )
			sb.append( String.format( "%02X", b ) );
		return sb.toString();
	}
}
