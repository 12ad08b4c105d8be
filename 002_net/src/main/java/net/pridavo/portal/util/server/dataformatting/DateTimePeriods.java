package net.pridavo.portal.util.server.dataformatting;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.pridavo.portal.util.shared.datetime.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utilities for working with date and time periods.
 * 
 */
public class DateTimePeriods {
    
	/**
	 * A date of 0 means no date and prints as "0"; other values go through
	 * DateUtils.getDateFromInt.
	 */
	private static String getDate(int date, SimpleDateFormat dateFormat) {

		if (date == 0) { return "0"; }
		return dateFormat.format(DateUtils.getDateFromInt(date)).toString();
	}

	/** Format date to workable pattern */
	public static String getFormattedTime(String time, String format) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

		String mins = "0";
		String hour = "0";

		int timeLength = time.length();

		// time is HHmm digits without a separator. The last two digits are minutes and the rest
		// are hours, so "930" gives 9:30 and "5" gives 0:05.
		if (timeLength < 3) {

			mins = time;

		} else {

			int index = timeLength - 2;

			hour = time.substring(0, index);
			mins = time.substring(index, timeLength);
		}

		// Date, seconds and milliseconds stay at the current moment. HH:mm hides them, but a
		// pattern with more fields would show them.
		Date date = new Date();

		date.setHours(Integer.parseInt(hour));
		date.setMinutes(Integer.parseInt(mins));

		String formattedTime = simpleDateFormat.format(date);
		return formattedTime;
	}

	/** Format date to workable pattern */
	public static String getFormattedDatePeriod(int startDate, int endDate) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		// An unset side prints as "0", so a start date alone gives "<start> - 0". Both unset give
		// "".
		String formattedStartDate = startDate == 0 ? "0" : getDate(startDate, dateFormat);
		String formattedEndDate = endDate == 0 ? "0" : getDate(endDate, dateFormat);

		/* If no dates are defined just return empty String */
		if (startDate == 0 && endDate == 0)
			return "";

		return formattedStartDate + " - " + formattedEndDate;
	}

	/** Format time to workable pattern */
	public static String getFormattedTimePeriod(int startTime, int duration) {

		String formattedStartTime = "", formattedDuration = "";
		formattedStartTime = getFormattedTime(String.valueOf(startTime), "HH:mm");
		formattedDuration = getFormattedDuration(String.valueOf(duration));

		return "Start Time " + formattedStartTime + "\t" + "Duration " + formattedDuration;
	}

	/** Format time to workable pattern */
	public static String getFormattedTimes(int startTime, int endTime) {

		String formattedStartTime = "", formattedEndTime = "";
		formattedStartTime = getFormattedTime(String.valueOf(startTime), "HH:mm");
		formattedEndTime = getFormattedTime(String.valueOf(endTime), "HH:mm");

		return formattedStartTime + " - " + formattedEndTime;
	}

	/** Format length (HHmm) to workable pattern */
	public static String getFormattedDuration(String time) {

		String min = "";
		String hour = "";

		// "130" gives "1h30min". Fewer than three digits give minutes only, with a tab before
		// "min", as in "45\tmin".
		int timeLength = time.length();

		if (timeLength < 3) {

			min = time;
			min += "\t" + "min";

		} else {

			int index = timeLength - 2;

			hour = time.substring(0, index);
			hour += "h";
			min = time.substring(index, timeLength);
			min += "min";
		}

		String formattedTime = hour + min;

		return formattedTime;
	}

	/** Format length (HHmm) to workable pattern */
	public static String getFormattedDurationHHmm(String time) {

		String min = "";
		String hour = "";

		int timeLength = time.length();

		// Pads to HH:mm: "5" gives "00:05", "45" gives "00:45", "130" gives "01:30" and "1230"
		// gives "12:30". Five or more digits give "".
		if (timeLength == 1) { return "00:0" + time; }

		if (timeLength == 2) { return "00:" + time; }

		int index = timeLength - 2;

		hour = time.substring(0, index);
		min = time.substring(index, timeLength);

		if (timeLength == 3) { return "0" + hour + ":" + min; }

		if (timeLength == 4) { return hour + ":" + min; }

		return "";
	}

	/**
	 * @param startTimeVal
	 * @param durationVal
	 * @return endTime
	 */
	public static Integer convertDurationToEndTime(int startTimeVal, int durationVal) {

		Integer endTime = null;

		try {
			DateTimeFormatter dateTimeFormat0to23 = DateTimeFormat.forPattern("HHmm");
			// kkmm prints midnight as hour 24. It is used for durations of 2400 and up, so start
			// 0000 plus 2400 gives 2400 rather than 0.
			DateTimeFormatter dateTimeFormat1to24 = DateTimeFormat.forPattern("kkmm");

			// Get start time
			String startTime = formatToLength(startTimeVal, 4);
			// Only HHmm is accepted here, so the start must be 0000–2359. Otherwise the catch
			// block returns null. Start 2230 plus duration 0200 gives 30.
			DateTime dtStartTime = new DateTime(dateTimeFormat0to23.parseDateTime(startTime).getMillis());

			// Get duration hours and minutes
			int hoursToAdd = Integer.parseInt(formatToLength(durationVal, 4).substring(0, 2));
			// The duration is read as HHmm as well, so 0230 adds 2 hours and 30 minutes.
			int minsToAdd = Integer.parseInt(formatToLength(durationVal, 4).substring(2, 4));

			// Add duration to start time to get end time
			DateTime result = dtStartTime.plusHours(hoursToAdd);
			result = result.plusMinutes(minsToAdd);

			// Final calculated endTime
			endTime = Integer.parseInt((durationVal < 2400 ? dateTimeFormat0to23 : dateTimeFormat1to24).print(result.toDateTime()));

		} catch (Exception ex) {
			// Any parse failure is logged to standard output and null is returned.
			System.out.println("[DateTimePeriods] There was a problem converting an duration to end time. Duration : " + durationVal);
		}

		return endTime;
	}

	/**
	 * @param startTimeVal
	 * @param endTimeVal
	 * @return duration
	 */
	public static Integer convertEndTimeToDuration(Integer startTimeVal, Integer endTimeVal) {

		// A null start or end counts as 0000.
		int startTime = startTimeVal == null ? 0 : startTimeVal;
		int endTime = endTimeVal == null ? 0 : endTimeVal;

		return convertEndTimeToDuration(startTime, endTime);
	}

	/**
	 * @param startTimeVal
	 * @param endTimeVal
	 * @return duration
	 */
	public static Integer convertEndTimeToDuration(int startTimeVal, Integer endTimeVal) {

		int endTime = endTimeVal == null ? 0 : endTimeVal;

		return convertEndTimeToDuration(startTimeVal, endTime);
	}

	/**
	 * @param startTimeVal
	 * @param endTimeVal
	 * @return duration
	 */
	public static Integer convertEndTimeToDuration(int startTimeVal, int endTimeVal) {

		// The result is the gap as an HHmm integer, so 0915 to 1100 gives 145. It stays null if
		// parsing fails.
		Integer duration = null;

		try {

			DateTimeFormatter dateTimeFormat0to23 = DateTimeFormat.forPattern("HHmm");
			DateTimeFormatter dateTimeFormat1to24 = DateTimeFormat.forPattern("kkmm");

			// Get start time
			String startTime = formatToLength(startTimeVal, 4);
			// Values of 2400 and up parse with kkmm, where hour 24 means 0000 of the same day.
			// Both times land on the same day, so only the time of day is compared.
			DateTime dtStartTime = new DateTime((startTimeVal < 2400 ? dateTimeFormat0to23 : dateTimeFormat1to24).parseDateTime(startTime).getMillis());

			// Get end time
			String endTime = formatToLength(endTimeVal, 4);
			DateTime dtEndTime = new DateTime((endTimeVal < 2400 ? dateTimeFormat0to23 : dateTimeFormat1to24).parseDateTime(endTime).getMillis());

			// If end time is before start time (ex. 2030 and 0030) then
			// the end time falls on the next day
			if (dtEndTime.isBefore(dtStartTime)) {
				// 2030 to 0030 becomes 4 hours and is returned as 400.
				dtEndTime = dtEndTime.plusDays(1);
			}

			// If start time is 0000 and end time is 2400 consider a 1 day cycle
			if (endTimeVal == 2400 && startTimeVal == 0) {
				// 0000 and 2400 parse to the same instant and would give 0, so this makes the
				// result 2400. For any other start, the step above has already moved 2400 to the
				// next day.
				dtEndTime = dtEndTime.plusDays(1);
			}

			// Calculate duration based on endTime and startTime
			Hours hours = Hours.hoursBetween(dtStartTime, dtEndTime);
			// Taking off the whole hours first leaves minutesBetween with only the 0–59 remainder.
			DateTime minusHours = dtEndTime.minusHours(hours.getHours());
			Minutes minutes = Minutes.minutesBetween(dtStartTime, minusHours);

			String combined = formatToLength(hours.getHours(), 2) + "" + formatToLength(minutes.getMinutes(), 2);

			duration = Integer.parseInt(combined);

		} catch (Exception ex) {

			System.out.println("[DateTimePeriods] There was a problem converting an end time to duration. End Time : " + endTimeVal);
		}

		return duration;
	}

	/**
	 * Left-pads the value with zeros up to the given length.
	 * @param value
	 * @param length
	 * @return value
	 */
	private static String formatToLength(Integer value, int length) {

		// Longer values are not cut and null becomes zeros, so (5, 4) gives "0005".
		String val = String.valueOf(value == null ? 0 : value);
		while (val.length() < length) {
			val = "0" + val;
		}
		return val;
	}

	/**
	 * @param origStartTimeVal
	 * @param newStartTimeVal
	 * @param durationVal
	 * 
	 * @return duration
	 */
	public static int adjustDuration(Integer origStartTimeVal, Integer newStartTimeVal, Integer durationVal) {

		// Null arguments count as 0.
		int origStartTime = origStartTimeVal == null ? 0 : (int) origStartTimeVal;
		int newStartTime = newStartTimeVal == null ? 0 : (int) newStartTimeVal;
		int duration = durationVal == null ? 0 : (int) durationVal;

		return adjustDuration(origStartTime, newStartTime, duration);
	}

	/**
	 * @param origStartTime
	 * @param newStartTime
	 * @param duration
	 * 
	 * @return duration
	 */
	private static int adjustDuration(int origStartTime, int newStartTime, int duration) {

		int adjustedDuration = 0;

		try {
			DateTimeFormatter fmt = DateTimeFormat.forPattern("HHmm");

			// Convert origStartTime to Datetime
			String startTimeOrig = formatToLength(origStartTime, 4);
			// All three values, the duration included, are read as HHmm times of day. Each must be
			// 0000–2359, otherwise the result is 0.
			DateTime dtStartTimeOrig = new DateTime(fmt.parseDateTime(startTimeOrig).getMillis());

			// Convert newStartTime to Datetime
			String startTimeNew = formatToLength(newStartTime, 4);
			DateTime dtStartTimeNew = new DateTime(fmt.parseDateTime(startTimeNew).getMillis());

			// Convert duration to Datetime
			String durationToString = formatToLength(duration, 4);
			DateTime dtDuration = new DateTime(fmt.parseDateTime(durationToString).getMillis());

			// Calculate new duration based on new start time and duration.
			// If new start time is after original start time then subtract the difference from the duration
			// If original start time is after new start time then add the difference to the duration
			if (dtStartTimeNew.isAfter(dtStartTimeOrig)) {

				// A later start shortens the duration: original 0900, new 0930 and duration 0200
				// give 130.
				Hours hours = Hours.hoursBetween(dtStartTimeOrig, dtStartTimeNew);
				DateTime minusHours = dtStartTimeNew.minusHours(hours.getHours());
				Minutes minutes = Minutes.minutesBetween(dtStartTimeOrig, minusHours);

				int hoursToMinus = hours.getHours();
				int minsToMinus = minutes.getMinutes();

				DateTime result = dtDuration.minusHours(hoursToMinus);
				result = result.minusMinutes(minsToMinus);

				adjustedDuration = Integer.parseInt(fmt.print(result.toDateTime()));

			} else if (dtStartTimeOrig.isAfter(dtStartTimeNew)) {

				// An earlier start lengthens it: original 0900, new 0830 and duration 0200 give
				// 230.
				Hours hours = Hours.hoursBetween(dtStartTimeNew, dtStartTimeOrig);
				DateTime minusHours = dtStartTimeOrig.minusHours(hours.getHours());
				Minutes minutes = Minutes.minutesBetween(dtStartTimeNew, minusHours);

				int hoursToAdd = hours.getHours();
				int minsToAdd = minutes.getMinutes();

				DateTime result = dtDuration.plusHours(hoursToAdd);
				result = result.plusMinutes(minsToAdd);

				adjustedDuration = Integer.parseInt(fmt.print(result.toDateTime()));
			} else {
				adjustedDuration = duration;
			}

		} catch (Exception ex) {

			System.out.println("[DateTimePeriods] There was a problem adjusting duration when start time is updated. Duration : " + duration
					+ ", Old Start Time: " + origStartTime + ", New Start Time: " + newStartTime);
		}

		return adjustedDuration;
	}
}
