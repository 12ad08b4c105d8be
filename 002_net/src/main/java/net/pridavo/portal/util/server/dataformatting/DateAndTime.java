package net.pridavo.portal.util.server.dataformatting;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.pridavo.portal.util.shared.datetime.DateUtils;

public class DateAndTime {

	public static final String ISO8601_DATE_AND_TIME_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	public static final String ISO8601_DATETIME_yyyyMMddTHHmmss_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss";
	public static final DateFormat ISO8601_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Returns the current date and time in ISO8601 format. i.e.<br>
	 * yyyy-MM-dd'T'HH:mm:ss.SSS<br>
	 *
	 * @return formatted date and time
	 */
	public static String getDateAndTime() {
        return getDateAndTime(new Date());
	}

	/**
	 * Take a date and return formatted as ISO8601 i.e.<br>
	 * yyyy-MM-dd'T'HH:mm:ss.SSS<br>
	 *
	 * @param date to format
	 * @return formatted date and time
	 */
	public static String getDateAndTime(Date date) {
        // Builds a new formatter on every call, so no formatter state is shared here.
        return getDateAndTime(date, new SimpleDateFormat(ISO8601_DATE_AND_TIME_FORMAT_STRING));
	}

	/**
	 * Take a date and return formatted as a Date i.e. no time <b>yyyyMMdd</b><br>
	 *
	 * @param date to format
	 * @return formatted date
	 */
	public static String getDate(Date date) {
        return getDateAndTime(date, new SimpleDateFormat("yyyyMMdd"));
	}

	/**
	 * Formats a date with the given format.
	 *
	 * @param date the date and time on which to do the formatting
	 * @param dateFormat the format to apply
	 * @return the date in the specific format
	 */
	public static String getDateAndTime(Date date, DateFormat dateFormat) {
		return dateFormat.format(date);
	}

	/**
	 * Formats an int date, optionally forcing the end of day time.
	 *
	 * @param intDate
	 * @param forceEndOfDayTime
	 * @param dateFormat
	 * @return the formatted date and time
	 */
	public static String getDateTime(int intDate, boolean forceEndOfDayTime, DateFormat dateFormat) {
		return getDateTime(intDate, null, forceEndOfDayTime, dateFormat);
	}

	/**
	 * Formats an int date with an optional time, or forces the end of day time.
	 *
	 * @param intDate
	 * @param sTime is format [HH]:[mm]:[SS]
	 * @param forceEndOfDayTime
	 * @param dateFormat
	 * @return the formatted date and time
	 */
	public static String getDateTime(int intDate, String sTime, boolean forceEndOfDayTime, DateFormat dateFormat) {

		Date tempDate	  = DateUtils.getDateFromInt(intDate);	// Date from the int value
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(tempDate);							// Set the date to the calendar

		if(sTime != null && sTime.trim().length() > 0 && sTime.contains(":")) {
			String[] vals = sTime.split(":");
			calendar.set(Calendar.HOUR, Integer.parseInt(vals[0]));				// Set Hour
			calendar.set(Calendar.MINUTE, Integer.parseInt(vals[1]));			// Set Minute
			calendar.set(Calendar.SECOND, Integer.parseInt(vals[2]));			// Set Second
			// A given time covers the whole second, up to its last millisecond.
			calendar.set(Calendar.MILLISECOND, 999);							// Set Millisecond
		} else if(forceEndOfDayTime) {											// No time given, force the 23:59:59 time
			calendar.set(Calendar.HOUR, 23);									// Set Hour
			calendar.set(Calendar.MINUTE, 59);									// Set Minute
			calendar.set(Calendar.SECOND, 59);									// Set Second
			calendar.set(Calendar.MILLISECOND, 999);							// Set Millisecond
		} else {
			// Only milliseconds are cleared. Hour, minute and second keep whatever the int date
			// produced.
			calendar.set(Calendar.MILLISECOND, 0);				// Date-only so remove millis
		}

		Date date = calendar.getTime();												// Resulting date/time
		String dateAndTime = getDateAndTime(date, dateFormat); // Format the date/time
		return dateAndTime;

	}
}
