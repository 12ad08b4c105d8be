/*
 * Returns this product's fixed constants through the interface. The same values are also exposed
 * as public static fields for direct use.
 */
package net.pridavo.portal.util.server.licensing.portal;

public class PortalAPIWriteImpl implements LicenseKeyConstantsInterface 
{		
	//license key constants
	public static final long MULTIPLY_BY= 4057056746L;
	/**
	 * This value is above the int range, so it needs the L suffix to compile.
	 */
	public static final long ADD_SOME_MORE = 88539197618588953L;
	public static final int RAIS_TO_POWER = 8;
		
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
