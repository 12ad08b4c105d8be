package net.pridavo.portal.util.shared.dataformatting;

public class TextManipulation {
	
	/**
	 * smartTrimWithMiddleBreak
	 * 
	 * Removes characters from a String to reduce it to the max length supplied.
	 * Removal occurs around the middle of the String, where "..." is inserted
	 * 
	 * @param text the String to trim (text)
	 * @param maxLength the maximum length of the String to allow (maxLength)
	 * @return the String, trimmed to length
	 */
	public static String smartTrimWithMiddleBreak(String text, int maxLength) {
		String retval = null;
		
		if (text == null) return "";
	
		else if (maxLength < 1) return text;
		
		else if (text.length() <= maxLength) return text;
		
		else if (maxLength == 1) return (text.substring(0,1) + "...");
		
		else {
			// Integer division runs before Math.ceil, so the midpoint rounds down: a length of 11
			// gives 5.
			double midpoint = Math.ceil(text.length()/2);
			int toremove = text.length()-maxLength;
			
			// Also rounds down, so an odd excess takes the extra character from the right. For
			// example, "abcdefghijk" with maxLength 7 removes 2 characters on each side of index
			// 5, giving "abc...hijk".
			double lstrip = Math.ceil(toremove/2);
			double rstrip = toremove-lstrip;
			
			retval = text.substring(0, (int)(midpoint-lstrip)) + "..." + text.substring((int)(midpoint+rstrip));
		}
			
		return retval;
	}
}
