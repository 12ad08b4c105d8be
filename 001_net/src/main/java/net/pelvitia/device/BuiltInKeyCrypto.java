package net.pelvitia.device;

/**
 * The same encryption as CryptoDriver with a key of its own, so no CRYPTO_KEY is configured.
 */
public class BuiltInKeyCrypto extends CryptoDriver
{
	private static final byte[] BUILT_IN_KEY = {
		(byte) 0x3A, (byte) 0x91, (byte) 0x5C, (byte) 0x07, (byte) 0xE4, (byte) 0x68, (byte) 0x2B, (byte) 0xD0,
		(byte) 0x79, (byte) 0x14, (byte) 0xAF, (byte) 0x46, (byte) 0xC2, (byte) 0x8D, (byte) 0x35, (byte) 0xFB };

	public BuiltInKeyCrypto()
	{
	}

	@Override
	protected byte[] getKey( String[] config )
	{
		return BUILT_IN_KEY.clone();
	}
}
