/*
 * Gives the interface's three constants fixed values for this product, reading them from public
 * static fields.
 */
package net.pridavo.portal.util.server.licensing.portal;

public class PortalSoftwareBaseEnterpriseImpl implements LicenseKeyConstantsInterface
{		
	//license key constants
	public static final long MULTIPLY_BY= 834939845L;
	/**
	 * This value is beyond int range, which is why the literal carries the L suffix.
	 */
	public static final long ADD_SOME_MORE = 76238734004L;
	public static final int RAIS_TO_POWER = 6;
		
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
	public long getAddSomeMore() {
		return ADD_SOME_MORE;
	}

}
