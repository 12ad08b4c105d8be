/*
 * Date formatting helpers that produce ISO-like timestamps with milliseconds, compact yyyyMMdd
 * dates, and dates converted from integers. formatIntDateTime converts an integer date through
 * net.pridavo.portal.util.date.DateUtils.toDate, sets a time of day on a Calendar and formats the
 * result with the caller's DateFormat.
 */
package net.pridavo.portal.util.server.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	
	public static final String ISO_MILLIS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	public static final String ISO_SECONDS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
	public static final DateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	
	public static String currentTimestamp(){
		Date now = new Date();
		return formatTimestamp(now);
	}
	
	public static String formatTimestamp(Date date){
		return formatDate(date, new SimpleDateFormat(ISO_MILLIS_PATTERN));
	}
	
	public static String formatCompactDate(Date date){
		return formatDate(date, new SimpleDateFormat("yyyyMMdd"));
	}
	
	public static String formatDate(Date date, DateFormat dateFormat) {
		return dateFormat.format(date);
	}
	
	/**
	 * Passes no explicit time, so only forceEndOfDayTime decides the time of day.
	 */
	public static String formatIntDate(int intDate, boolean forceEndOfDayTime, DateFormat dateFormat){
		return formatIntDateTime(intDate, null, forceEndOfDayTime, dateFormat);
	}
	
	// optional additional sTime, must be of format hh:mi:ss
	public static String formatIntDateTime(int intDate, String sTime, boolean forceEndOfDayTime, 
			DateFormat dateFormat){
		
		Date tempDate = net.pridavo.portal.util.date.DateUtils.toDate(intDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(tempDate);
		
		// if we have passed-in an additional time, use it
		if (sTime != null && sTime.trim().length() > 0 && sTime.contains(":")){
			String[] vals = sTime.split(":");
			calendar.set(Calendar.HOUR, Integer.parseInt(vals[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(vals[1]));
			calendar.set(Calendar.SECOND, Integer.parseInt(vals[2]));
			calendar.set(Calendar.MILLISECOND, 999);
		} else {
			if (forceEndOfDayTime) {
				calendar.set(Calendar.HOUR, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				calendar.set(Calendar.MILLISECOND, 999);
			} else {
				// With no time and no end-of-day flag, only milliseconds are zeroed; hours,
				// minutes and seconds stay as toDate returned them.
				calendar.set(Calendar.MILLISECOND, 0);
			}
		}
		 
		Date date = calendar.getTime();
		return formatDate(date, dateFormat);
	}
	
}
