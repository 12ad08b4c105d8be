/*
 * Shortens text that is over a limit by cutting from its middle and inserting "...". The kept
 * characters number maxLength, and the ellipsis adds three more.
 */
package net.pridavo.portal.util.hex;

/**
 * Utility for truncating text in the middle
 * 
 */
public class TextTruncator 
{

 public TextTruncator()
 {
 }
 
 
 public static String truncateMiddle(final String text, final int maxLength)
 {
  String out = "";
  double lstrip  = 0d;
  double rstrip  = 0d; 
  
  /////////////////////////////
  //Assertions
  //////////////////////////////
  if (text == null)
   return "";
  
  if (maxLength < 1)
   return text;
  
  if (text.length() <= maxLength)
   return text; 
  
  if (maxLength == 1)
   return text.substring(0,1)+"...";
  
  ////////////////////////////////
  // Perform Middle Truncation
  ////////////////////////////////
  double midpoint  = Math.ceil(text.length()/2);
  // Both halvings are int divisions. For length 11 and maxLength 6: midpoint is 5, toremove 5,
  // lstrip 2 and rstrip 3, giving text[0..3) + "..." + text[8..].
  int    toremove  = (text.length()-maxLength);
  lstrip   = Math.ceil(toremove/2);
  rstrip   = (toremove-lstrip);  
  
  out =   text.substring(0,(int)(midpoint-lstrip))
        + "..." 
        + text.substring((int)(midpoint+rstrip));
  return out;
  
 }
	
}
