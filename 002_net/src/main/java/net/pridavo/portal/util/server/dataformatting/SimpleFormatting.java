/*
 * Turns strings and numbers into fixed-width text for hex or zero-padded fields. The hex overloads
 * produce lowercase hex digits and pass them to toFormattedString, which keeps the rightmost
 * characters or adds leading zeros to reach the width; padWithTrailingZeros instead cuts from the
 * right end or pads at the end.
 */
package net.pridavo.portal.util.server.dataformatting;

public class SimpleFormatting {
 public  String  toAsciiHex( String ip )
    {
        StringBuffer  result = new StringBuffer();
        if( ip != null && ip.length() > 0)  {
            byte[]  b = ip.getBytes();
            for( int i = 0; i < b.length ; i++ ){
                // Masking gives the unsigned byte value, and digits are not padded, so a byte
                // below 0x10 gives one character; for example "1.2" gives "312e32".
                result.append( Integer.toHexString( b[ i ] & 0xff ));
            }
        }
        return result.toString();
    }

   
    public String padWithTrailingZeros( String val , int maxLen){

       if(val.length() > maxLen) {
           return val.substring(0, maxLen);
       }else{
          StringBuffer temp = new StringBuffer(val);

          while (temp.length() < maxLen) {
             temp.append("0");
          }
          return temp.toString();
       }

    }
    public String toFormattedHexString(Integer val , int maxLength){
      if(val == null) {
         val = 0;
      }
      return  toFormattedString(Integer.toHexString(val) , maxLength);
    }
    public String toFormattedHexString(Long val , int maxLength){
      if(val == null) {
         val = 0L;
      }
      return toFormattedString(Long.toHexString(val) , maxLength);
    }
     public String toFormattedHexString( String val , int maxLength){
      if(val == null) {
          val = "0";
      }
      // The text is read as a decimal long, so "255" becomes "ff"; non-numeric text throws
      // NumberFormatException.
      return  toFormattedString(Long.toHexString(Long.valueOf(val)) , maxLength);
    }
    public String toFormattedString( String val , int maxLength){
      if(val == null) {
          val = "";
      }
      if(val.length() == maxLength )return val;

      if(val.length() > maxLength ){
          // Keeps the rightmost digits, e.g. "12345" with width 4 gives "2345", while shorter
          // input such as "1f" becomes "001f".
          return  val.substring(val.length() - maxLength);
      } else {
          // Left-pad with zeros until the requested length is reached
          StringBuffer b = new StringBuffer(val);
          while (b.length() <= maxLength){
             b.insert(0, "0");
             if(b.length() == maxLength) return b.toString();
          }
      }
      return null;
    }


   
}
