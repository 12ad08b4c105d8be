package net.pridavo.portal.util.shared.dataformatting;

public class DataFormatter {

	/**
	 * getFixedAddressFromMac
	 * 
	 * Regardless of the network protocol, some devices receive messages using a fixed address rather than
	 * the MAC address, which is different depending on the MAC Layer used by the physical connection
	 * This method will do a simple derivation of the fixed address from the MAC address  
	 * 
	 * @param macAddress MAC Address in form xx-xx-xx-xx-xx-xx
	 * @param productName the product name in the Portal
	 * @return The fixed address in the format xxxxxxxx
	 */
	public static String getFixedAddressFromMac(String macAddress, String productName)
		{
		if (macAddress == null)
			return null;
		// Seventeen characters is six two-digit groups joined by five separators. Only the length
		// is checked here.
		if (macAddress.length() != 17)
			{
				throw new IllegalArgumentException("MAC Address must be 17 Characters");
			}

		// truncate the Mac address
		String fa = macAddress.replaceAll("-","");
		
		// The product name is compared ignoring case, and a null name takes the default path,
		// which keeps the last 8 of the 12 digits: "00-1A-6E-01-DE-70" gives "6E01DE70".
		if (productName == null || !productName.equalsIgnoreCase("APC_iTRT2"))
			fa = fa.substring(4);
		else
		// add hard-coded "70" to beginning of last six characters of macaddress
		{
			// "00-1A-6E-03-73-A5" gives "700373A5". The letter case of the input is kept.
			fa = "70" + fa.substring(fa.length() - 6);
		}
		
		return fa;
		}

	
	
	public static void main(String[] args)
		{
		System.out.println("00-1A-6E-03-73-A5 = " + getFixedAddressFromMac("00-1A-6E-03-73-A5", "APC_iTRT2"));
		System.out.println("00-1A-6E-01-DE-70 = " + getFixedAddressFromMac("00-1A-6E-01-DE-70", "APC"));
		System.out.println("D0-5F-B8-E9-7F-C3 = " + getFixedAddressFromMac("D0-5F-B8-E9-7F-C3", "EC3-Arm-B8E97FC3"));
		}
}
