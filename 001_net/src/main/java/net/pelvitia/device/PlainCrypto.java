package net.pelvitia.device;

/**
 * No encryption: data passes unchanged and there is no key exchange. The drivers' default.
 */
public class PlainCrypto extends CryptoDriver
{
	public PlainCrypto()
	{
	}

	@Override
	public boolean init( String[] config )
	{
		keyExchanged = true;
		return true;
	}

	@Override
	public String getKeyExchangeData( String[] config )
	{
		return "";
	}

	@Override
	public byte[] encrypt( byte[] data )
	{
		return data;
	}

	@Override
	public byte[] decrypt( byte[] data )
	{
		return data;
	}
}
