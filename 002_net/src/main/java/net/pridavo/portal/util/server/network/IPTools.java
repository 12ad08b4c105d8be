package net.pridavo.portal.util.server.network;

/**
 * Arithmetic on dotted IPv4 addresses held in the low 32 bits of a long.
 */
public class IPTools
{
	/**
	 * Determines the broadcast address for the given subnet mask
	 * and IP address of a workstation
	 * 
	 * @param ipAddr IP address
	 * @param mask Subnet mask of IP address
	 * @return Broadcast address for the given network
	 */
	public static String getBroadcastAddress(
			String ipAddr,
			String mask)
	{
		long ip = ipToLong( ipAddr );
		long subnet = ipToLong( mask );
		// The inversion also sets the upper 32 bits, but longToIp masks each octet with 0xFF, so
		// those bits never reach the output.
		long invertMask = ~subnet;
		long networkAddr = ip & subnet;
		long broadcastAddr = invertMask | networkAddr;
		
		return longToIp( broadcastAddr );
	}
	
	/**
	 * Returns the lowest IP address in a given network
	 * as a long.
	 * 
	 * @param ipAddr IP address
	 * @param mask Subnet mask of IP address
	 * @return The lowest IP address as a long
	 */
	public static long lowestAddressAsLong(
			String ipAddr,
			String mask)
	{
		long ip = ipToLong( ipAddr );
		long subnet = ipToLong( mask );
		
		return ip & subnet;
	}
	
	/**
	 * Returns the lowest IP address in a given network
	 * as a string.
	 * 
	 * @param ipAddr IP address
	 * @param mask Subnet mask of IP address
	 * @return The lowest IP address as a string
	 */
	public static String lowestAddressAsString(
			String ipAddr,
			String mask)
	{
		return longToIp( lowestAddressAsLong( ipAddr, mask ) );
	}
	
	/**
	 * Returns the highest IP address in a given network as
	 * a long.
	 * 
	 * @param ipAddr IP address
	 * @param mask Subnet mask of IP address
	 * @return The highest IP address as a long
	 */
	public static long highestAddressAsLong(
			String ipAddr,
			String mask)
	{
		long ip = ipToLong( ipAddr );
		long subnet = ipToLong( mask );
		
		return ( ip | ~subnet ) & 0xFFFFFFFFL;
	}
	
	/**
	 * Returns the highest IP address in a given network
	 * as string
	 * 
	 * @param ipAddr IP address
	 * @param mask Subnet mask of IP address
	 * @return The highest IP address as a string
	 */
	public static String highestAddressAsString(
			String ipAddr,
			String mask)
	{
		return longToIp( highestAddressAsLong( ipAddr, mask ) );
	}
	
	public static long ipToLong(
			String ip)
	{
		String[] addrArray = ip.split( "\\." );
		 
		long num = 0;
		
		for ( int i = 0; i < addrArray.length; i++ )
		{
			int power = 3 - i;
			num = num + ( (Integer.parseInt(addrArray[i])%256 * (long) Math.pow(256,power)));
		}
		
		return num;
	}
	
	public static String longToIp(
			long i)
	{	
		// Reads only the low 32 bits, one octet per shift.
		return ((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + (i & 0xFF);
	}
}
