/*
 * Implements the interface by returning this product's three fixed constants, which are also
 * available as public static fields.
 */
package net.pridavo.portal.util.server.licensing.portal;

public class PortalSoftwareBaseProImp implements LicenseKeyConstantsInterface
{		
	//license key constants
	public static final long MULTIPLY_BY= 28945378472L;
	/**
	 * Like MULTIPLY_BY, this value is beyond int range and needs the L suffix.
	 */
	public static final long ADD_SOME_MORE = 92893747377L;
	public static final int RAIS_TO_POWER = 7;
		
	@Override
	public long getMultiplyBy() 
	{
		return MULTIPLY_BY;
	}

	@Override
	public int getRaiseToPower()
	{
		return RAIS_TO_POWER;
	}

	@Override
	public long getAddSomeMore() 
	{
		return ADD_SOME_MORE;
	}

}
