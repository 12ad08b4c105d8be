/*
 * Supplies three numeric constants per implementing product: a multiplier, an exponent and an
 * addend.
 */
package net.pridavo.portal.util.server.licensing.portal;

public interface LicenseKeyConstantsInterface 
{
	public abstract long getMultiplyBy();
	
	public abstract int getRaiseToPower();
	
	public abstract long getAddSomeMore();
}
