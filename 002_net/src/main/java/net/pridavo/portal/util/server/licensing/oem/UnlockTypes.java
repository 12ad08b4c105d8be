/*
 * Holds the device unlock type constants: string codes for each device family, and integer codes
 * that the existing comment ties to the web UI.
 */
package net.pridavo.portal.util.server.licensing.oem;

/**
 * The class is abstract and has only constants, so it acts as a namespace rather than a type to
 * instantiate.
 */
public abstract class UnlockTypes
	{
	public static final String SAGEM_MA100 = "SAGEM_MA100";
	public static final String SAGEM_MA200 = "SAGEM_MA200";
	/**
	 * Some string values differ from their constant names, such as "SAGEM_J-SERIES" and "IBR", so
	 * compare against the constants, not the names.
	 */
	public static final String SAGEM_JSERIES = "SAGEM_J-SERIES";
	public static final String SAGEM_MORPHO_CHECK = "SAGEM_MCHECK";
	public static final String SAGEM_MORPHO_WAVE_COMPACT = "SAGEM_MWAVE_COMPACT";
	public static final String SAGEM_VISION_PASS = "SAGEM_VISION_PASS";
	public static final String NITGEN = "NITGEN";
	public static final String SUPREMA = "SUPREMA_FINGER";
	public static final String SUPREMA_FACE = "SUPREMA_FACE";
	
	public static final String HID_RB25F = "HID_RB25F";
	public static final String IMPRINT = "IBR";
	
		
	public static final String HANDKEY_CR = "HANDKEY_CR";
	
	public static final String HIKVISION_DS_HIKVISION = "HIKVISION";
	
	
	public static final String CONTROL_ID = "CONTROL_ID";
	public static final String CONTROL_ID_FACE = "CONTROLID_FACE";
	public static final String CONTROL_ID_FINGER = "CONTROLID_FINGER";

	//These values are tied to  web UI
	public static final int WEB_UNLOCK_NOT_REQUIRED = 0;
	public static final int WEB_UNLOCK_MA100 = 1;
	public static final int WEB_UNLOCK_MA200 = 2;
	public static final int WEB_UNLOCK_JSERIES = 3;
	public static final int WEB_UNLOCK_NITGEN = 4;
	/**
	 * Code 5 is not skipped; it belongs to SUPREMA_FINGER, declared further down.
	 */
	public static final int WEB_UNLOCK_MORPHO_CHECK = 6;
	public static final int WEB_UNLOCK_AA_APERIO_READER = 7;
	public static final int WEB_UNLOCK_HID_RB25F = 8;
	public static final int WEB_UNLOCK_MWAVE_COMPACT = 9;
	public static final int WEB_UNLOCK_IBR = 10;
	public static final int WEB_UNLOCK_VISION_PASS = 11;

	public static final int WEB_UNLOCK_SUPREMA_FINGER = 5;
	public static final int WEB_UNLOCK_SUPREMA_FACE = 12;
	
	/**
	 * The integer codes are not contiguous: 14 to 16 are not assigned here, and CONTROL_ID uses
	 * 17.
	 */
	public static final int WEB_UNLOCK_CONTROL_ID = 17;
	public static final int WEB_UNLOCK_HIKVISION_DS_HIKVISION = 13;
	
	

	
	}
