/*
 * Maps device type codes from three numbering schemes (Suprema V1, Suprema V2 and portal IDs) to
 * AbstractSupremaDevice subclasses and builds instances by reflection. Each public method picks
 * one map and passes its arguments to createSupremaDevice, which looks up the class and calls its
 * (Integer, String, String, String) constructor. The maps are filled once in the static block and
 * only read afterwards; any lookup or construction failure is logged and yields null.
 */
package net.pridavo.portal.util.server.protocol.bio.suprema.devices;

import java.util.HashMap;

import net.pridavo.portal.util.server.logger.ServerLogger;

import org.apache.log4j.Logger;

public class SupremaDeviceFactory
{
	/**
	 * Suprema V1 type codes; some share a value, e.g. BS_DEVICE_BIOSTATION_ENC and
	 * BS_DEVICE_BIOENTRY_PLUS are both 1, so as map keys they cannot be told apart.
	 */
	public static final int BS_DEVICE_BIOSTATION = 0;
	public static final int BS_DEVICE_BIOSTATION_ENC = 1;
	public static final int BS_DEVICE_BIOENTRY_PLUS = 1;
	public static final int BS_DEVICE_BIOLITE = 2;
	public static final int BS_DEVICE_XPASS = 3;
	public static final int BS_DEVICE_DSTATION = 4;
	public static final int BS_DEVICE_XSTATION = 5;
	public static final int BS_DEVICE_BIOSTATION2 = 6;
	public static final int BS_DEVICE_XPASS_SLIM = 7;
	public static final int BS_DEVICE_SECUREIO = 8;
	public static final int BS_DEVICE_LIFTIO = 9;
	public static final int BS_DEVICE_FSTATION = 10;
	public static final int BS_DEVICE_BIOENTRY_W = 11;
	public static final int BS_DEVICE_XPASS_SLIM2 = 12;
	public static final int BS2_DEVICE_FACELITE = 13;
	/**
	 * Suprema V2 type codes, a separate numbering from the V1 codes above: 1 is BioEntry Plus in
	 * both, but 2 is BioLite in V1 and BioEntry W in V2.
	 */
	public static final int BS2_BIOENTRY_PLUS = 1;
	public static final int BS2_BIOENTRY_W = 2;
	public static final int BS2_BIOLITE_NET = 3;
	public static final int BS2_XPASS = 4;
	public static final int BS2_XPASS_S2 = 5;
	public static final int BS2_SECURE_IO_2 = 6;
	public static final int BS2_DOOR_MODULE_20 = 7;
	public static final int BS2_BIOSTATION_2 = 8;
	public static final int BS2_BIOSTATION_A2 = 9;
	public static final int BS2_FACESTATION_2 = 10;
	public static final int BS2_IO_DEVICE = 11;
	public static final int BS2_BIOSTATION_L2 = 12;
	public static final int BS2_BIOENTRY_W2 = 13;
	public static final int BS2_FACELITE = 25;
	public static final int BS2_FUSION = 29;
	public static final int BS2_FUSION_FP = 30;
	public static final int BS2_BIOSTATION_3 = 35;
	private static Logger logger = ServerLogger.getLogger(SupremaDeviceFactory.class);
	
	
	/**
	 * Keyed by V1 codes; only three devices are registered, so any other V1 code finds no class.
	 */
	private static HashMap<Integer, Class<? extends AbstractSupremaDevice>> supremaV1IDToSupremaDevice = new HashMap<Integer, Class<? extends AbstractSupremaDevice>>();
	/**
	 * Keyed by V2 codes; both Fusion codes lead to BS2_Fusion, and the BioEntry Plus and W entries
	 * reuse the BS1 classes.
	 */
	private static HashMap<Integer, Class<? extends AbstractSupremaDevice>> supremaV2IDToSupremaDevice = new HashMap<Integer, Class<? extends AbstractSupremaDevice>>();
	/**
	 * Keyed by the portal's own numbering, written as literals in the static block rather than
	 * named constants.
	 */
	private static HashMap<Integer, Class<? extends AbstractSupremaDevice>> portalIDToSupremaDevice = new HashMap<Integer, Class<? extends AbstractSupremaDevice>>();
	
	static
	{
		supremaV1IDToSupremaDevice.put(BS_DEVICE_BIOLITE, BS1_BioLiteNet.class);
		supremaV1IDToSupremaDevice.put(BS_DEVICE_BIOENTRY_PLUS, BS1_BioEntryPlus.class);
		supremaV1IDToSupremaDevice.put(BS_DEVICE_BIOENTRY_W, BS1_BioEntryW.class);
		
		supremaV2IDToSupremaDevice.put(BS2_BIOLITE_NET, BS2_BioLiteNet2.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOENTRY_PLUS, BS1_BioEntryPlus.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOENTRY_W, BS1_BioEntryW.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOENTRY_W2, BS2_BioEntryW2.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOSTATION_2, BS2_BioStation2.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOSTATION_L2, BS2_BioStationL2.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOSTATION_A2, BS2_BioStationA2.class);
		supremaV2IDToSupremaDevice.put(BS2_FACESTATION_2, BS2_FaceStation2.class);
		supremaV2IDToSupremaDevice.put(BS2_FACELITE, BS2_FaceLite.class);
		supremaV2IDToSupremaDevice.put(BS2_FUSION, BS2_Fusion.class);
		supremaV2IDToSupremaDevice.put(BS2_FUSION_FP, BS2_Fusion.class);
		supremaV2IDToSupremaDevice.put(BS2_BIOSTATION_3, BS2_BioStation3.class);
		
		
		// Fusion FP has no portal entry here, so only portal ID 39 reaches BS2_Fusion.
		portalIDToSupremaDevice.put(21, BS1_BioLiteNet.class);
		portalIDToSupremaDevice.put(20, BS1_BioEntryPlus.class);
		portalIDToSupremaDevice.put(19, BS1_BioEntryW.class);
		
		portalIDToSupremaDevice.put(28, BS2_BioLiteNet2.class);
		portalIDToSupremaDevice.put(24, BS2_BioEntryW2.class);
		portalIDToSupremaDevice.put(25, BS2_BioStation2.class);
		portalIDToSupremaDevice.put(27, BS2_BioStationL2.class);
		portalIDToSupremaDevice.put(26, BS2_BioStationA2.class);
		portalIDToSupremaDevice.put(32, BS2_FaceStation2.class);
		portalIDToSupremaDevice.put(33, BS2_FaceLite.class);
		portalIDToSupremaDevice.put(39, BS2_Fusion.class);
		portalIDToSupremaDevice.put(45, BS2_BioStation3.class);
		
	}
	
	
	public static SupremaDeviceInterface createSupremaDeviceBySupremaV1Id(Integer deviceType, Integer deviceID, String ipAddress, String macAddress, String fwVersion)
	{
		return createSupremaDevice(deviceType, deviceID, ipAddress, macAddress, fwVersion, supremaV1IDToSupremaDevice);
	}
	
	public static SupremaDeviceInterface createSupremaDeviceBySupremaV2Id(int deviceType, long deviceID, String ipAddress, String macAddress, String fwVersion)
	{
		// The long device ID is narrowed with a plain int cast, so values above Integer.MAX_VALUE
		// wrap, e.g. 2147483648 becomes -2147483648.
		return createSupremaDevice(deviceType, (int)deviceID, ipAddress, macAddress, fwVersion, supremaV2IDToSupremaDevice);
	}

	public static SupremaDeviceInterface createSupremaDeviceByPortalId(Integer deviceType, Integer deviceID, String ipAddress, String macAddress, String fwVersion)
	{
		return createSupremaDevice(deviceType, deviceID, ipAddress, macAddress, fwVersion, portalIDToSupremaDevice);
	}
	
	
	private static SupremaDeviceInterface createSupremaDevice(Integer deviceType, Integer deviceID, String ipAddress, String macAddress, String fwVersion, HashMap<Integer, Class<? extends AbstractSupremaDevice>> map)
	{
		try
		{
			// An unknown or null type gives null from map.get, and the resulting
			// NullPointerException lands in the catch below, as does a missing constructor or one
			// that throws. Every registered class needs a public constructor taking exactly
			// (Integer, String, String, String), filled in the order ID, IP address, MAC address,
			// firmware version.
			SupremaDeviceInterface device = map.get(deviceType).getConstructor(Integer.class, String.class, String.class, String.class).newInstance(deviceID, ipAddress, macAddress, fwVersion);

			return device;

		}
		catch (Exception e)
		{
			// Callers get null instead of an exception, so they must check the result; the log
			// keeps the failing type code.
			StringBuilder builder = new StringBuilder();
			builder.append(e.getMessage() + "\n");
			builder.append("Device Type : " + deviceType + "\n");
		
			logger.error(builder.toString(), e);
			return null;
		}
	}
	
}
