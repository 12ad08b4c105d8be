package net.pridavo.portal.util.server.licensing.oem;

/**
 * An interface that fuses together various types that represent the concept of
 * a 'base' device, that is, one that can take the role of a live-finger scanner,
 * or registration device, etc, without much variation of functionality
 *
 */


public interface UnlockBaseOEMDeviceTypeInterface
	{
	/**
	 * Interface fields are implicitly static and final. These are integer brand codes, with NONE
	 * as 0.
	 */
	public final int NONE = 0;
	public final int SAGEM = 1;
	public final int HANDKEY = 2;
	public final int BSHO = 3;
	public final int NITGEN = 4;
	public final int SUPREMA = 5;
	public final int APERIO = 6;
	public final int HIKVISION = 7;
	public final int CONTROLID = 8;
	
	public String getUnlockType();
	
	public String getBrandName();
	
	public String getBiometricType();
	
	public String getName();
	
	/**
	 * Compared in UtilOemLicensing against the unlock type number parsed from a decrypted hash.
	 */
	public int getUnlockTypeAsInt();

	}
