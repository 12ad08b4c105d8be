package net.pridavo.portal.util.server.network;

import java.util.List;

import net.pridavo.portal.util.shared.dataformatting.HexString;

/**
 * Details of one network card, parsed from a line of the form mac,address,mask.
 */
public class NetworkInformation {
	
	private final boolean				isConnectedToNetwork;
	private final byte[] 				hardwareAddress;
	private final String 				networkAddress;
	private String 				      	broadcastAddress;
	/**
	 * These default to empty strings, so the offline object returns "" here rather than null.
	 */
	private	String 						mask					= "";
	private String 						macAddress 				= "";
	
	/**
	 * Creates an empty network information object
	 * that indicates this is offline.
	 */
	public NetworkInformation() {
		
		networkAddress = null;
		broadcastAddress = null;
		isConnectedToNetwork = false;
		hardwareAddress = null;
	}
	
	/**
	 * Needs at least three comma-separated fields, or indexing throws
	 * ArrayIndexOutOfBoundsException. Dashes are stripped from the MAC before it is turned into
	 * bytes.
	 */
	public NetworkInformation( String readLine ) {
		
		String[] info = readLine.split( "," );
		
		this.macAddress = info[0].replace( "-", "" );
		this.hardwareAddress = new HexString(macAddress).getBytes();
		this.networkAddress = info[1];
		this.mask = info[2];
		
		String[] masksubs = mask.split( "[.]" );
		String[] ipsubs = networkAddress.split( "[.]" );
			
		this.broadcastAddress = "";
		for ( int i = 0 ; i < masksubs.length ; i++ ) {
			
			int ip = Integer.parseInt( ipsubs[i] ) | ( 255 - Integer.parseInt( masksubs[i] ) );
			this.broadcastAddress += String.valueOf( ip ) + ".";
		}
			
		// Drops the trailing dot left by the loop.
		broadcastAddress = this.broadcastAddress.substring( 0, this.broadcastAddress.length() - 1 );
						
		isConnectedToNetwork = true;
	}
	
	/**
	 * Returns the network address of this computer
	 */
	public String getNetworkAddress() {
		
		return networkAddress;
	}
	
	/**
	 * Returns the IP of the broadcast address for the mask and
	 * ip of this network
	 */
	public String getBroadcastAddress() {
		
		return broadcastAddress;
	}
	
	/**
	 * Returns the last valid IP address in the range of IP addressed
	 * for this NIC
	 */
	public String getLastNetworkNode() {
		
		return broadcastAddress;
	}
	
	/**
	 * Returns true if the system knows it is on a valid network
	 */
	public boolean isConnectedToNetwork() {
		
		return isConnectedToNetwork;
	}
	
	/**
	 * Returns the MAC address represented as a raw byte array.
	 */
	public byte[] getHardwareAddress(){
		
		return hardwareAddress;
	}
	
	/**
	 * Returns the MAC address represented as a well formatted String.
	 */
	public static String getHardwareAddressAsString(final String byteSeparator) {
		
		// Lists the cards afresh on every call and formats only the first one listed. Returns null
		// if no card is listed.
		final List<NetworkInformation> networkInfoList = new NetworkToolsImpl().listNetworkInformation();
		
		for (final NetworkInformation networkInfo : networkInfoList) {
			
			StringBuilder formattedMAC = new StringBuilder();
			for (int i = 0; i < networkInfo.hardwareAddress.length; i++) {
				
				// %02X prints a negative byte as its unsigned value, for example -1 as FF. The
				// separator goes only between bytes.
				formattedMAC.append(String.format("%02X%s", networkInfo.hardwareAddress[i], (i < networkInfo.hardwareAddress.length - 1) ? byteSeparator : ""));
			}
			
			return formattedMAC.toString();
		}
		
		return null;
	}
	
	public String getFirstNode() {
		
		String[] bsubs = mask.split( "[.]" );
		String[] nsubs = networkAddress.split( "[.]" );
			
		String first = "";
		for ( int i = 0 ; i < bsubs.length ; i++ ) {
			String sub = bsubs[i];
			if ( sub.equals( "255" ) ) {
				
				first += nsubs[ i ] + ".";
			} else {
				first += ( Integer.parseInt( nsubs[ i ] ) & Integer.parseInt( sub ) ) + ".";
			}
		}
			
		return first.substring( 0, first.length() - 1 );
	}
	
	public String getSubnetMask() {
		
		return mask;
	}
	
	public String getMacAddress() {
		
		return macAddress;
	}
}
