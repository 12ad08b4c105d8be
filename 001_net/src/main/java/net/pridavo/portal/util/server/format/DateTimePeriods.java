/*
 * Formats clock times and durations stored as integers in hhmm form and does arithmetic on them;
 * for example, 930 means 09:30 and 130 means one hour thirty. The string formatters split off the
 * last two digits as minutes. The arithmetic methods zero-pad to four digits and parse with the
 * Joda-Time patterns HHmm (hours 0–23) or kkmm (hours 1–24, where 2400 is midnight). They then
 * compute on DateTime values and print the result back as hhmm. On failure they print to standard
 * out and return null, or 0 for adjustDuration.
 */
package net.pridavo.portal.util.server.format;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimePeriods {

	/**
	 * Zero means no date and prints as "0"; other values convert through
	 * net.pridavo.portal.util.date.DateUtils.toDate.
	 */
	private static String formatDateInt(int date, SimpleDateFormat dateFormat) {
		if (date == 0) {
			return "0";
		} else {
			return dateFormat.format(net.pridavo.portal.util.date.DateUtils.toDate(date)).toString();
		}
	}

	/**
	 * Only the hour and minute come from time; every other field is taken from the current moment.
	 * Example: "930" splits into hour "9" and mins "30" and gives "09:30" with HH:mm. Non-digit
	 * input throws NumberFormatException.
	 */
	public static String formatTime(String time, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

		String mins = "0";// defaults
		String hour = "0";
		int timeLength = time.length();

		if (timeLength < 3) {
			mins = time;
		} else {
			int index = timeLength - 2;

			hour = time.substring(0, index);
			mins = time.substring(index, timeLength);

		}

		Date date = new Date();
		date.setHours(Integer.parseInt(hour));
		date.setMinutes(Integer.parseInt(mins));

		String formattedTime = simpleDateFormat.format(date);
		return formattedTime;
	}

	public static String formatDateRange(int startDate, int endDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		String formattedStartDate = (startDate == 0) ? "0" : formatDateInt(startDate, dateFormat);
		String formattedEndDate = (endDate == 0) ? "0" : formatDateInt(endDate, dateFormat);

		// Both zero gives an empty string; if only one is zero, that side of the dash shows "0".
		if (startDate == 0 && endDate == 0) {
			return "";
		} else {
			return formattedStartDate + " - " + formattedEndDate;
		}
	}

	/**
	 * Fields are joined with a tab; for example, 930 and 130 give "Start Time 09:30\tDuration
	 * 1h30min".
	 */
	public static String describeStartAndDuration(int startTime, int duration) {
		String formattedStartTime = DateTimePeriods.formatTime(String.valueOf(startTime), "HH:mm");
		String formattedDuration = DateTimePeriods.formatDuration(String.valueOf(duration));

		return ("Start Time " + formattedStartTime + "\t" + "Duration " + formattedDuration);
	}

	public static String formatTimeRange(int startTime, int endTime) {
		String formattedStartTime = DateTimePeriods.formatTime(String.valueOf(startTime), "HH:mm");
		String formattedEndTime = DateTimePeriods.formatTime(String.valueOf(endTime), "HH:mm");

		return (formattedStartTime + " - " + formattedEndTime);
	}

	/**
	 * Under three digits only minutes appear, separated from "min" by a tab, as in "45" giving
	 * "45\tmin"; otherwise "130" gives "1h30min".
	 */
	public static String formatDuration(String time) {
		String min = "";
		String hour = "";
		int timeLength = time.length();

		if (timeLength < 3) {
			min = time + "\t" + "min";
		} else {
			int index = timeLength - 2;

			hour = time.substring(0, index) + "h";
			min = time.substring(index, timeLength) + "min";
		}

		String formattedTime = hour + min;
		return formattedTime;
	}

	/**
	 * Works purely by string length: "45" gives "00:45", "930" gives "09:30" and "1230" gives
	 * "12:30"; five or more characters give an empty string.
	 */
	public static String formatTime24(String time) {
		String min = "";
		String hour = "";
		int timeLength = time.length();

		if (timeLength == 1) {
			// the last two digits are always the minutes, e.g. "5" is 00:05
			return "00:0" + time;
		} else if (timeLength == 2) {
			return "00:" + time;
		} else {
			int index = timeLength - 2;

			hour = time.substring(0, index);
			min = time.substring(index, timeLength);
			if (timeLength == 3) {
				return "0" + hour + ":" + min;
			} else if (timeLength == 4) {
				return hour + ":" + min;
			}
		}

		return "";
	}

	/**
	 * The start is parsed as HHmm, so a start of 2400 fails and returns null. The duration is
	 * split as hhmm, so 130 becomes 1 hour 30 minutes. Example: start 2300 plus 130 reaches 00:30
	 * and returns 30. Durations of 2400 or more print with kkmm, so start 0 plus 2400 returns 2400
	 * rather than 0.
	 */
	public static Integer computeEndTime(int startTimeVal, int durationVal) {
		Integer endTime = null;
		try {
			DateTimeFormatter dateTimeFormat0to23 = DateTimeFormat.forPattern("HHmm");
			DateTimeFormatter dateTimeFormat1to24 = DateTimeFormat.forPattern("kkmm");

			String startTime = padNumber(startTimeVal, 4);
			DateTime dtStartTime = new DateTime(dateTimeFormat0to23.parseDateTime(startTime).getMillis());

			int hoursToAdd = Integer.parseInt(padNumber(durationVal, 4).substring(0, 2));
			int minsToAdd = Integer.parseInt(padNumber(durationVal, 4).substring(2, 4));

			DateTime result = dtStartTime.plusHours(hoursToAdd);
			result = result.plusMinutes(minsToAdd);

			endTime = Integer.parseInt((durationVal < 2400 ? dateTimeFormat0to23 : dateTimeFormat1to24).print(result.toDateTime()));
		} catch (Exception ex) {
			System.out.println("[DateTimePeriods] There was a problem converting an duration to end time. Duration : " + durationVal);
		}
		return endTime;
	}

	/**
	 * Null times count as 0, that is, midnight.
	 */
	public static Integer durationBetween(Integer startTimeVal, Integer endTimeVal) {
		int startTime = (startTimeVal == null) ? 0 : startTimeVal.intValue();
		int endTime = (endTimeVal == null) ? 0 : endTimeVal.intValue();
		return calculateDuration(startTime, endTime);
	}

	public static Integer durationBetween(int startTimeVal, Integer endTimeVal) {
		int endTime = (endTimeVal == null) ? 0 : endTimeVal.intValue();
		return calculateDuration(startTimeVal, endTime);
	}

	/**
	 * An end before the start rolls over to the next day. Example: 2300 to 130 is 2 hours 30
	 * minutes and returns 230, because the leading zero of "0230" is lost in parseInt.
	 */
	public static Integer calculateDuration(int startTimeVal, int endTimeVal) {
		Integer duration = null;
		try {
			DateTimeFormatter dateTimeFormat0to23 = DateTimeFormat.forPattern("HHmm");
			DateTimeFormatter dateTimeFormat1to24 = DateTimeFormat.forPattern("kkmm");

			String startTime = padNumber(startTimeVal, 4);
			DateTime dtStartTime = new DateTime((startTimeVal < 2400 ? dateTimeFormat0to23 : dateTimeFormat1to24).parseDateTime(startTime).getMillis());

			String endTime = padNumber(endTimeVal, 4);
			DateTime dtEndTime = new DateTime((endTimeVal < 2400 ? dateTimeFormat0to23 : dateTimeFormat1to24).parseDateTime(endTime).getMillis());

			if (dtEndTime.isBefore(dtStartTime)) {
				dtEndTime = dtEndTime.plusDays(1);
			}
			
			// kkmm parses 2400 as 00:00 of the same day, which equals a start of 0, so the
			// roll-over above does not fire. This adds the day, which gives 24 hours and returns
			// 2400.
			if (endTimeVal == 2400 && startTimeVal == 0){
				dtEndTime = dtEndTime.plusDays(1);
			}

			Hours hours = Hours.hoursBetween(dtStartTime, dtEndTime);

			// Removing the whole hours leaves minutesBetween with only the 0–59 remainder; for 2 h
			// 30 min the end moves back 2 h and yields 30.
			dtEndTime = dtEndTime.minusHours(hours.getHours());

			Minutes minutes = Minutes.minutesBetween(dtStartTime, dtEndTime);

			String combined = padNumber(hours.getHours(), 2) + "" + padNumber(minutes.getMinutes(), 2);

			duration = Integer.parseInt(combined);
		} catch (Exception ex) {
			System.out.println("[DateTimePeriods] There was a problem converting an end time to duration. End Time : " + endTimeVal);
		}

		return duration;
	}

	/**
	 * Zeros are added on the left, so 930 becomes "0930"; longer values come back unchanged, and
	 * null becomes "0000" for length 4.
	 */
	private static String padNumber(Integer value, int length) {
		String val = String.valueOf((value == null) ? 0 : value.intValue());
		while (val.length() < length) {
			val = "0" + val;
		}
		return val;
	}

	/**
	 * Keeps the end time fixed when the start moves: a later start shortens the duration by the
	 * shift and an earlier one lengthens it. Null arguments count as 0.
	 */
	public static int adjustDuration(Integer origStartTimeVal, Integer newStartTimeVal, Integer durationVal) {
		int origStartTime = (origStartTimeVal == null) ? 0 : origStartTimeVal.intValue();
		int newStartTime = (newStartTimeVal == null) ? 0 : newStartTimeVal.intValue();
		int duration = (durationVal == null) ? 0 : durationVal.intValue();
		return adjustDuration(origStartTime, newStartTime, duration);
	}

	/**
	 * The duration is parsed as an HHmm clock time, so a duration of 2400 or more fails and
	 * returns 0. Example: moving the start from 900 to 1000 with duration 300 is a shift of 1 h 0
	 * min, so 03:00 minus 1 h gives 200.
	 */
	private static int adjustDuration(int origStartTime, int newStartTime, int durationVal) {
		int duration = 0;

		try {
			DateTimeFormatter fmt = DateTimeFormat.forPattern("HHmm");

			String startTimeOrig = padNumber(origStartTime, 4);
			DateTime dtStartTimeOrig = new DateTime(fmt.parseDateTime(startTimeOrig).getMillis());

			String startTimeNew = padNumber(newStartTime, 4);
			DateTime dtStartTimeNew = new DateTime(fmt.parseDateTime(startTimeNew).getMillis());

			String durationToString = padNumber(durationVal, 4);
			DateTime dtDuration = new DateTime(fmt.parseDateTime(durationToString).getMillis());

			if (dtStartTimeNew.isAfter(dtStartTimeOrig)) {
				Hours hours = Hours.hoursBetween(dtStartTimeOrig, dtStartTimeNew);

				dtStartTimeNew = dtStartTimeNew.minusHours(hours.getHours());

				Minutes minutes = Minutes.minutesBetween(dtStartTimeOrig, dtStartTimeNew);

				int hoursToMinus = hours.getHours();
				int minsToMinus = minutes.getMinutes();

				DateTime result = dtDuration.minusHours(hoursToMinus);
				result = result.minusMinutes(minsToMinus);

				duration = Integer.parseInt(fmt.print(result.toDateTime()));
			} else if (dtStartTimeOrig.isAfter(dtStartTimeNew)) {
				Hours hours = Hours.hoursBetween(dtStartTimeNew, dtStartTimeOrig);

				dtStartTimeOrig = dtStartTimeOrig.minusHours(hours.getHours());

				Minutes minutes = Minutes.minutesBetween(dtStartTimeNew, dtStartTimeOrig);

				int hoursToAdd = hours.getHours();
				int minsToAdd = minutes.getMinutes();

				DateTime result = dtDuration.plusHours(hoursToAdd);
				result = result.plusMinutes(minsToAdd);

				duration = Integer.parseInt(fmt.print(result.toDateTime()));
			} else {
				duration = durationVal;
			}
		} catch (Exception ex) {
			System.out.println("[DateTimePeriods] There was a problem adjusting duration when start time is updated. Duration : " + durationVal
					+ ", Old Start Time: " + origStartTime + ", New Start Time: " + newStartTime);
		}

		return duration;
	}

}
