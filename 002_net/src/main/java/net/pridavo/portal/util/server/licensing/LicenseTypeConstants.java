/*
 * Defines four type identifiers, numbered one to four, in a class that cannot be instantiated.
 */
package net.pridavo.portal.util.server.licensing;

public class LicenseTypeConstants 
{
	public static final int ID_EC3						= 1;
	public static final int ID_SOFTWARE					= 2;
	public static final int ID_FEATURES					= 3;
	public static final int ID_SYSTEM					= 4;
	
	private LicenseTypeConstants()
	{
	}
}
