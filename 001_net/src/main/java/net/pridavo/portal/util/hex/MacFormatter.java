package net.pridavo.portal.util.hex;

/**
 * Formats MAC Addresses by removing the dash separators
 * and the first two octets.
 */
public class MacFormatter 
{


 /**
  * Only the length is checked. Seventeen characters with five dashes leave 12 digits, of which the
  * first 4 are dropped, so 8 are returned.
  */
 public String removeMacPrefix(final String macAddress)
 {
  
  if (macAddress.length() !=17)
   throw new IllegalArgumentException("MAC Address must be 17 Characters");
  
  String stripped = macAddress.replaceAll("-","");
  stripped = stripped.substring(4);
  
  return stripped;
  
 }

	 
}
