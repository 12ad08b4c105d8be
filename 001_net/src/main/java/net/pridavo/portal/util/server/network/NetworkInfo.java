/*
 * Describes one network adapter, built either from a comma-separated text line or as an empty
 * placeholder that reports itself invalid. The line constructor derives the broadcast address once
 * and keeps it, while getNetworkAddress recomputes the network address from the stored IP and mask
 * on each call. Getters other than getNetworkAddress return the stored fields as they are, so the
 * empty instance yields null IP, null broadcast and null MAC bytes.
 */
package net.pridavo.portal.util.server.network;

import java.util.Iterator;
import java.util.List;

import net.pridavo.portal.util.hex.HexString;

public class NetworkInfo {
	private String broadcastAddress;
	private String subnetMask = "";
	private String macAddress = "";
	private final String ipAddress;
	private final boolean valid;
	private final byte[] macBytes;


	/**
	 * Placeholder with valid false; calling getNetworkAddress on it fails because ipAddress is
	 * null.
	 */
	public NetworkInfo() {
		ipAddress = null;
		broadcastAddress = null;
		valid = false;
		macBytes = null;
	}

	public NetworkInfo(String readLine) {

		String[] info = readLine.split(",");
		macAddress = info[0].replace("-", "");
		macBytes = new HexString(macAddress).toBytes();
		ipAddress = info[1];
		subnetMask = info[2];
		String[] masksubs = subnetMask.split("[.]");
		String[] ipsubs = ipAddress.split("[.]");
		broadcastAddress = "";

		for (int i = 0; i < masksubs.length; i++) {
			int ip = (Integer.parseInt(ipsubs[i]) | (255 - Integer.parseInt(masksubs[i])));
			broadcastAddress += String.valueOf(ip) + ".";
		}
		broadcastAddress = broadcastAddress.substring(0, broadcastAddress.length() - 1);
		valid = true;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getBroadcastAddress() {
		return broadcastAddress;
	}

	@SuppressWarnings("unused")
    public String getBroadcast() {
		return broadcastAddress;
	}

	public boolean isValid() {
		return valid;
	}

	public byte[] getMacBytes() {
		return macBytes;
	}


	/**
	 * Ignores the current instance: it asks a new NicInfoReader for all adapters and formats only
	 * the first. Each byte becomes two uppercase hex digits, with the separator placed only
	 * between bytes, so bytes 00,1A with ":" give "00:1A". Returns null when no adapter is
	 * reported.
	 */
	@SuppressWarnings("unused")
    public static String formatMacAddress(String byteSeparator){
	    List<NetworkInfo> networkInfoList = new NicInfoReader().getAllNetworkInfo();
	    Iterator<NetworkInfo> iterator = networkInfoList.iterator();
	    if(iterator.hasNext()){
	        NetworkInfo networkInfo = iterator.next();
	        StringBuilder formattedMAC = new StringBuilder();
	        for(int i=0; i < networkInfo.macBytes.length; i++){
                formattedMAC.append(String.format("%02X%s", networkInfo.macBytes[i], (i < networkInfo.macBytes.length - 1) ? byteSeparator : ""));
            }
            return formattedMAC.toString();
        }
        return null;

    }


	public String getNetworkAddress() {
		String[] masksubs = subnetMask.split("[.]");
		String[] ipsubs = ipAddress.split("[.]");

		String networkAddress = "";
		for (int i = 0; i < masksubs.length; i++) {
			String sub = masksubs[i];
			if (sub.equals("255")) {
				networkAddress += ipsubs[i] + ".";
			} else {
				networkAddress += (Integer.parseInt(ipsubs[i]) & Integer.parseInt(sub)) + ".";
			}
		}
		return networkAddress.substring(0, networkAddress.length() - 1);

	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
