/*
 * Holds process-wide server session settings in static fields: product and tier IDs, host IP and
 * address, a simulated-hardware flag and the system lock key names, while the machine key is
 * fetched on demand from UniqueMachineId. No instance is needed, and every accessor reads or
 * writes the same shared statics, so a value set by one caller is seen by all others. Set the
 * product before the tier, because setSystemTier checks the requested tier against the product in
 * effect at that moment.
 */
package net.pridavo.portal.util.server;

import net.pridavo.portal.util.server.licensing.UniqueMachineId;
import net.pridavo.portal.util.server.logger.ServerLogger;

/**
 * This class stores client server session information.
 *
 */
public class UtilsServerSession {
	//please use this key for checking against the system lock
	//PLEASE DON'T change this key name
	public static final String KEY_SYSTEM_LOCK = "system.lock";
	private static final String UPG_KEY_PORTALV5 = "<UPGRADE_KEY_V5>";
	private static String hostIP = "127.0.0.1";
	private static String hostAddress = null;
	private static boolean enableFakeHardware = false;
	/**
	 * Tier and product both start at 1 until a setter replaces them.
	 */
	private static int systemTier = 1;
	private static int systemProduct = 1;

	/*
	 * Product ID
	 */
	public static int getSystemProduct() {
		return systemProduct;
	}

	/*
	 * Product ID
	 */
	public static void setSystemProduct(int systemProduct) {
		UtilsServerSession.systemProduct = systemProduct;
	}

	/*
	 * Tier ID
	 */
	public static int getSystemTier() {
		return systemTier;
	}

	/*
	 * Tier ID
	 */
	public static void setSystemTier(int systemTierParam) {
		// A tier that SystemTiers rejects for the current product is ignored silently and the old
		// tier stays. For example, with the default product 1, a rejected tier leaves systemTier
		// at 1.
		if (!SystemTiers.isTierSupportedBy(getSystemProduct(), systemTierParam)) {
			return;
		}
		systemTier = systemTierParam;
	}

	/*
	 * URL
	 */
	public static String getHostAddress() {
		return hostAddress;
	}

	/*
	 * URL
	 */
	public static void setHostAddress(String hostAddress) {
		UtilsServerSession.hostAddress = hostAddress;
	}

	/*
	 * IP Address
	 */
	public static void setHostIP(String hostIPParam) {
		hostIP = hostIPParam;
	}

	public static String getHostIP() {
		return hostIP;
	}

	/**
	 * Not cached; each call asks UniqueMachineId again.
	 */
	public static String getCpuKey() {
		return UniqueMachineId.getUniqueMachineIdentifier();
	}

	public static void enableFakeHardware(boolean enable) {
		enableFakeHardware = enable;
		if (enable) {
			ServerLogger.getLogger(UtilsServerSession.class)
					.info("Enabling simulated hardware mode for testing...");
		}
	}

	public static boolean isFakeHardwareEnabled() {
		return enableFakeHardware;
	}

	public static String getSystemLockKey() {
		return KEY_SYSTEM_LOCK;
	}

	public static String getSystemLockKeyV5Value() {
		return UPG_KEY_PORTALV5;
	}
}
