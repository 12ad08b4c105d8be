/*
 * Holds integer constants: ID_ values numbered one to five, and KEY_ values that restart at one in
 * each group, so a KEY_ value is unique only within its own group.
 */
package net.pridavo.portal.util.server.licensing;

public class LicenseKeyConstants 
{
	public static final int ID_EC3							= 1;
	public static final int ID_SOFTWARE_PRO					= 2;
	public static final int ID_SOFTWARE_ENTERPRISE			= 3;
	public static final int ID_SOFTWARE_API					= 4;
	public static final int ID_FEATURES_EXPIRY_REASON		= 5;
	
	public static final int KEY_EC3							= 1;
	
	public static final int KEY_SOFTWARE_PRO				= 1;
	public static final int KEY_SOFTWARE_ENTERPRISE			= 2;
	public static final int KEY_SOFTWARE_API				= 3;
	
	public static final int KEY_FEATURES_EXPIRY_REASON		= 1;
	
	public static final int KEY_SYSTEM						= 1;
	
	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private LicenseKeyConstants()
	{
	}
}
