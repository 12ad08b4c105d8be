package net.pridavo.portal.util.date;

import java.util.Date;
import net.pridavo.portal.util.log.LogProvider;

/**
 * The Class DateUtils.
 */
@SuppressWarnings("deprecation")
public class DateUtils implements DateConstants {

	/** The date returned if the date cannot be parsed. */
	private static Date defaultDate = null;

	/**
	 * Days in month.
	 * 
	 * @param date
	 *        the date
	 * @return the int
	 */
	public static int daysInMonth(Date date) {
        // The table is indexed by getMonth, which counts from 0. February (1) is always replaced
        // by the leap-year test because the table holds 28.
        int result = DAYS_IN_MONTH[date.getMonth()];
        if (date.getMonth() == 1) {
            if (isLeapYear(date))
                result = 29;
            else
                result = 28;
        }
        return result;
    }

	/**
	 * Checks if is leap year.
	 * 
	 * @param date
	 *        the date
	 * @return true, if is leap year
	 */
	public static boolean isLeapYear(Date date) {
        // The date's year is checked by building local midnight on March 1 and stepping back one
        // day. February then ends on the 29th only in a leap year.
        Date firstMarch = new Date(date.getYear(), 2, 1);
        // last day of february must then be:
        Date febLastDay = previousDay(firstMarch);
        return febLastDay.getDate() == 29;
    }

	/**
	 * Checks if is same day.
	 * 
	 * @param date1
	 *        the date1
	 * @param date2
	 *        the date2
	 * @return true, if is same day
	 */
	public static boolean isSameDay(Date date1, Date date2) {
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()
                && date1.getDate() == date2.getDate();
    }

	/**
	 * Checks if is same month.
	 * 
	 * @param date1
	 *        the date1
	 * @param date2
	 *        the date2
	 * @return true, if is same month
	 */
	public static boolean isSameMonth(Date date1, Date date2) {
        return date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth();
    }

	/**
	 * Checks if is next month.
	 * 
	 * @param currentMonth
	 *        the current month
	 * @param compareMonth
	 *        the compare month
	 * @return true, if is next month
	 */
	public static boolean isNextMonth(Date currentMonth, Date compareMonth) {
        if (currentMonth.getMonth() == 0) {
            return compareMonth.getMonth() == 11 && compareMonth.getYear() == currentMonth.getYear() - 1;
        }
        return currentMonth.getYear() == compareMonth.getYear() && currentMonth.getMonth() == compareMonth.getMonth() + 1;
    }

	/**
	 * Gets the first weekday of month.
	 * 
	 * @param date
	 *        the date
	 * @return the first weekday of month
	 */
	public static int getFirstWeekdayOfMonth(Date date) {
        Date firstDateOfThisMonth = new Date(date.getYear(), date.getMonth(), 1);
        // getDay returns 0 for Sunday through 6 for Saturday.
        return firstDateOfThisMonth.getDay();
    }

	/**
	 * Days in previous month.
	 * 
	 * @param date
	 *        the date
	 * @return the int
	 */
	public static int daysInPreviousMonth(Date date) {
        Date previousDay = lastDateOfPreviousMonth(date);
        return previousDay.getDate();
    }

	/**
	 * Last date of previous month.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date lastDateOfPreviousMonth(Date date) {
        // The constructor gives local midnight, and setDate(0) steps back one calendar day, so the
        // result carries no time of day from the input.
        Date firstDateOfThisMonth = new Date(date.getYear(), date.getMonth(), 1);
        firstDateOfThisMonth.setDate(0);
        return firstDateOfThisMonth;
    }

	/**
	 * First date of calender view.
	 * 
	 * @param currentDate
	 *        the current date
	 * @return the date
	 */
	public static Date firstDateOfCalendarView(Date currentDate) {
        Date firstDate = null;
        if (null != currentDate) {
            /* find out on what weekday the first day of the month falls */
            int firstDayInWeekForMonth = getFirstWeekdayOfMonth(currentDate);
            /*
             * I need last date of previous month, no matter what day of the week it is
             */
            firstDate = lastDateOfPreviousMonth(currentDate);
            
            // The grid starts on Monday and getDay counts Sunday as 0. If the first falls on
            // Sunday, six days of the previous month fill Monday to Saturday, so the last date
            // minus 6 gives e.g. 30 -> 24. Otherwise the grid backs up firstDayInWeek - 1 days: a
            // Wednesday (3) start backs up 2.
            if (firstDayInWeekForMonth == 0) {
                // setDate with a smaller day number stays inside the same month here, since the
                // last date of any month is at least 28.
                firstDate.setDate(firstDate.getDate() - 6);
            } else {
                firstDate.setDate(firstDate.getDate() - (firstDayInWeekForMonth - 1));
            }
        }
        return firstDate;
    }

	/**
	 * Previous day.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date previousDay(Date date) {
        // This subtracts a fixed 24 hours of milliseconds. nextDay moves the calendar day field
        // instead.
        return new Date(date.getTime() - MILLIS_PER_DAY);
    }

	/**
	 * Next day.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date nextDay(Date date) {
        // The clone leaves the caller's Date unchanged. Day 32 rolls over into the next month.
        Date nextDay = (Date) date.clone();
        nextDay.setDate(nextDay.getDate() + 1);
        return nextDay;
    }

	/**
	 * Checks if is today.
	 * 
	 * @param date
	 *        the date
	 * @return true, if is today
	 */
	public static boolean isToday(Date date) {
        return isSameDay(date, today());
    }

	/**
	 * Today.
	 * 
	 * @return the date
	 */
	public static Date today() {
        return new Date();
    }
	
	/**
	 * Set the default date returned when a string date cannot be parsed
	 * 
	 * @param date
	 */
	public static void setDefaultDate(Date date){
	    // The value is static and shared by every caller of parseDate.
	    defaultDate = date;
	}
	
	 /**
     * Parse Date To String With "/" separator
     * 
     * @param dateP
     *            Date format
     * @return String format Date ("yyyy/mm/dd")
     */
	public static String formatWithSlash(Date dateP) {
		return formatDate(dateP, "/");
	}
	
	/**
     * Parse Date To String With separator
     * 
     * @param date
     * @param separator
     * @return String
     */
	public static String formatDate(Date date, String separator) {

		StringBuffer dateStr = new StringBuffer();
		// getYear counts from 1900, so 110 becomes 2010.
		dateStr.append(String.valueOf(date.getYear() + 1900) + separator);

		// Months count from 0, so only displayed months 1-9 get a leading zero. March (2) prints
		// as "03".
		if (date.getMonth() < 9) {
			dateStr.append("0");
		}
		dateStr.append((date.getMonth() + 1) + separator);

		if (date.getDate() < 10) {
			dateStr.append("0");
		}
		dateStr.append(date.getDate());
		
		return dateStr.toString();
	}

	/**
     * Remove Separator like "/" or "-" from String date
     * 
     * @param date
     *            Date format String like ("yyyy/mm/dd")
     * @return Date format String like ("yyyymmdd")
     */
	public static String removeSeparators(final String date) {

		String formattedDate = date;

		formattedDate = formattedDate.replaceAll("/", "");
		formattedDate = formattedDate.replaceAll("-", "");

		return formattedDate;
	}

	/**
     * Parse Date(yyyy/mm/dd) to int (yyyymmdd)
     * 
     * @param date
     *            datetime
     * @return int
     */
	public static int toIntDate(final Date date) {
        String strDate = formatWithSlash(date);
        // "2010/06/23" becomes 20100623. Any four-digit year keeps this inside int range.
        return Integer.parseInt(removeSeparators(strDate));
    }

	/**
     * Get Year from the date
     * 
     * @param date
     *            datetime
     * @return int Year
     */
	public static int getYear(final Date date) {
		if (date == null) {
			return -1;
		}
		return yearOf(toIntDate(date));
	}

	/**
     * Parse Year from int date
     * 
     * @param date
     *            int
     * @return int Year
     */
	public static int yearOf(int date) {
		String strDate = String.valueOf(date);
		// Expects the eight-digit yyyymmdd form. yearOf(20100623) is 2010.
		return Integer.parseInt(strDate.substring(0, 4));
	}

	/**
     * get Month number from the date
     * 
     * @param date
     *            datetime
     * @return int Month (1-12)
     */
	public static int getMonthNumber(final Date date) {
		if (date == null) {
			return -1;
		}
		// Unlike Date.getMonth, this returns 1-12. June gives 6.
		return monthOf(toIntDate(date));
	}

	/**
     * parse Month From int Date
     * 
     * @param date
     *            int
     * @return int Month
     */
	public static int monthOf(int date) {
		String strDate = String.valueOf(date);
		return Integer.parseInt(strDate.substring(4, 6));
	}

	/**
     * get Day From the date
     * 
     * @param date
     *            datetime
     * @return int Day
     */
	public static int getDayOfMonth(final Date date) {
		if (date == null) {
			return -1;
		}
		return dayOf(toIntDate(date));
	}

	/**
     * parse Day from int date
     * 
     * @param date
     *            int
     * @return int Day
     */
	public static int dayOf(int date) {
		String strDate = String.valueOf(date);
		return Integer.parseInt(strDate.substring(6, 8));
	}

	/**
     * Parse a string values and return a Date.
     * 
     * @param dateStr
     * @return
     */
	public static Date parseDate(String dateStr) {
        // A null or blank string returns defaultDate, which stays null until setDefaultDate is
        // called.
        if (dateStr == null || dateStr.trim().length() == 0) {
            return defaultDate;
        }

        // Removing separators lets "2010/06/23", "2010-06-23" and "20100623" parse alike. The day
        // takes whatever follows position six, and input shorter than six characters throws
        // StringIndexOutOfBoundsException.
        dateStr = removeSeparators(dateStr);
        String year = dateStr.substring(0, 4);
        String month = dateStr.substring(4, 6);
        String day = dateStr.substring(6);

        int nMonth = Integer.parseInt(month);

        // Necessarily if the Month more than 12 then it means that the user
        // has enter the data in wrong format.
        if (nMonth > 12) {
            return defaultDate;
        }

        int nDate = Integer.parseInt(day);
        int nYear = Integer.parseInt(year);

        return new Date(nYear - 1900, nMonth - 1, nDate);
    }

	/**
	 * Checks if is on or before.
	 * 
	 * @param date
	 *        the date
	 * @param dateToCompare
	 *        the date to compare
	 * @return true, if is on or before
	 */
	public static boolean isOnOrBefore(Date date, Date dateToCompare) {
        /* if it is same date */
        boolean sameDate = date.getYear() == dateToCompare.getYear() && date.getMonth() == dateToCompare.getMonth()
                && date.getDate() == dateToCompare.getDate();
        // The same calendar day counts as on-or-before whatever the time of day. Other days
        // compare by exact instant.
        if (sameDate) {
            /* return true immediately */
            return true;
        }
        /*
         * if date is before ....
         */
        if (date.before(dateToCompare)) {
            /* return true */
            return true;
        }
        /* return false otherwise */
        return false;
    }
	
	/**
	 * Determines if input integer date is valued like: yyyymmdd
	 * 
	 * @param intDate
	 *        the dateInt to check
	 * @return true or false
	 */
	public static boolean isValidIntDate(int intDate) {
	    try {
	        return toIntDate(toDate(intDate)) == intDate;
	    }
        catch (Exception ex) {
       
        }
    return false;
	}

	/**
	 * Adds the month.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date addMonth(Date date) {
        Date nextMonth = (Date) date.clone();
        nextMonth.setDate(15);
        nextMonth.setMonth(nextMonth.getMonth() + 1);
        /*
         * keep the day, but not beyond the end of the new month
         */
        int lastDayOfMonth = lengthOfMonth(nextMonth);
        nextMonth.setDate(date.getDate() > lastDayOfMonth ? lastDayOfMonth : date.getDate());
        return nextMonth;
    }

	/**
	 * Length of month.
	 * 
	 * @param date
	 *        the date
	 * @return the int
	 */
	public static int lengthOfMonth(Date date) {
        switch (date.getMonth()) {
        case 0:
            return 31;
        case 1:
            if (isLeapYear(date))
                return 29;
            return 28;
        case 2:
            return 31;
        case 3:
            return 30;
        case 4:
            return 31;
        case 5:
            return 30;
        case 6:
            return 31;
        case 7:
            return 31;
        case 8:
            return 30;
        case 9:
            return 31;
        case 10:
            return 30;
        case 11:
            return 31;
        default:
            return 31;
        }
    }

	/**
	 * Adds the year.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date addYear(Date date) {
        Date nextYear = (Date) date.clone();
        nextYear.setYear(nextYear.getYear() + 1);
        return nextYear;
    }

	/**
	 * Subtract month.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date subtractMonth(Date date) {
        Date lastMonth = (Date) date.clone();
        // The day is pinned to 15 before the month moves, so a day such as 31 cannot overflow into
        // the following month. It is clamped back afterwards.
        lastMonth.setDate(15);
        if (getMonthNumber(date) == 0) {
            lastMonth.setYear(lastMonth.getYear() - 1);
            lastMonth.setMonth(11);
        } else if (isLeapYear(date) && getDayOfMonth(date) == 29 && getMonthNumber(date) == 1) {
            lastMonth.setMonth(lastMonth.getMonth() - 1);
            lastMonth.setDate(28);
        } else {
            lastMonth.setMonth(lastMonth.getMonth() - 1);
        }
        int lastDayOfMonth = lengthOfMonth(lastMonth);
        // Keeps the original day unless the target month is shorter. March 31 goes to February 28
        // in a non-leap year.
        lastMonth.setDate(date.getDate() > lastDayOfMonth ? lastDayOfMonth : date.getDate());
        return lastMonth;
    }

	/**
	 * Subtract year.
	 * 
	 * @param date
	 *        the date
	 * @return the date
	 */
	public static Date subtractYear(Date date) {
        Date nextYear = (Date) date.clone();
        // February 29th becomes February 28th in the previous year
        if (isLeapYear(date) && getDayOfMonth(date) == 29 && getMonthNumber(date) == 2) {
            nextYear.setDate(28);
        }
        nextYear.setYear(nextYear.getYear() - 1);
        return nextYear;
    }

	/**
	 * Checks if is sunday.
	 * 
	 * @param date
	 *        the date
	 * @return true, if is sunday
	 */
	public static boolean isSunday(Date date) {
        return date.getDay() == 0;
    }

	/**
	 * Gets the day of week.
	 * 
	 * @param date
	 *        the date
	 * @return the day of week
	 */
	public static int getDayOfWeek(Date date) {
        return date.getDay();
    }
	
	/**
	 * Converts integer date yyyymmdd to a Date Object
	 * 
	 * @param intDate 
	 *          integer date like 20100623
	 * @param dates - optional to bind return objec to passed date
	 * @return the date
	 */
	public static Date toDate(int intDate, Date... dates) {
	    String dateString = String.valueOf(intDate);
	    // An int with fewer than eight digits is logged and yields the current date and time, not
	    // midnight.
	    if (dateString.trim().length() < 8) {
	        LogProvider.getInstance().getLogger(DateUtils.class)
	            .debug("Failed to getDateFromInt for date: "+intDate + ". Returning todays date instead.");
	        return new Date();
	    }
	    // When a Date is passed it is modified in place and returned, so the caller's object
	    // changes.
	    Date date = new Date();
	    if (dates != null && dates.length>0) {
	      date = dates[0];
	    }
	    try {
	        int year = Integer.valueOf(dateString.substring(0,4)).intValue()-1900;
	        int month = Integer.valueOf(dateString.substring(4,6)).intValue()-1;
	        int day = Integer.valueOf(dateString.substring(6,8));


	        date.setDate(1);
	        date.setYear(year);
	        date.setMonth(month);
	        date.setDate(day);
	        date.setHours(0);
	        date.setMinutes(0);
	        date.setSeconds(0);
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    return date;
	}

	public static int daysBetween(int date1, int date2)  {
        // Zero means "no date" and gives 0. Otherwise the result is the absolute number of whole
        // days, rounded. 20100101 and 20100111 give 10.
        if (date1 == 0 || date2 == 0) {
            return 0;
        }

        Date dateA = toDate(date1);
        Date dateB = toDate(date2);

        long dateALong = dateA.getTime();
        long dateBLong = dateB.getTime();

        if (dateALong == dateBLong) {
            return 0;
        }
        else if (dateALong > dateBLong) {
            return (int) Math.round((double) (dateALong - dateBLong) / MILLIS_PER_DAY);
        } else {
            return (int) Math.round((double) (dateBLong - dateALong) / MILLIS_PER_DAY);
        }
	
    }
	
	/**
	 * Converts time formatted as HH:MM:00
	 * 
	 * @param time 
	 *          integer time like 1345 //13 hrs 45 min
	 * @return the String formated with ':' separator, ex. 13:45:00
	 */
	public static String formatTimeOfDay(String time) {
	    // Pads on the left to four digits: 930 becomes "0000930", then "0930", then "09:30:00".
	    // Longer input keeps only its last four characters.
	    StringBuffer sb = new StringBuffer("0000");
	    sb.append(time);
	    time = sb.substring(sb.length()-4);
	    time = time.substring(0,2)+":"+time.substring(2,4)+":00";
	    return time;
	}
	
	/**
     * Get the formatted time range
     * Starttime + "-" + duration
     * 
     * @param startTime
     *            , Start time
     * @param duration
     *            , Duration
     *            
     * @return formated time from 9:30 to 10:00
     */
    public static String formatTimeRange(int startTime, int duration){
        
        // Zero start and zero duration together mean an all-day entry.
        if(startTime == 0 && duration == 0)
            return "Time: All day";
        
        String formattedStartTime=" ", formattedEndTime = " ";
        formattedStartTime = formatTimeOfDay(String.valueOf(startTime)); 
        // The second value is rendered as a clock time with formatTimeOfDay, the same way as the
        // start.
        formattedEndTime = formatTimeOfDay(String.valueOf(duration)); 
        return "Time: "+formattedStartTime+" - "+formattedEndTime;
    }
    
    public static String formatStartAndDuration(int startTime, int duration){
        if(startTime == 0 && duration == 0)
            return "Time: All day";
        return "Start time: "+formatTimeOfDay(String.valueOf(startTime))+
                " Duration: "+formatDuration(String.valueOf(duration));
    }
    
    public static String formatDuration(String time){
        String min="";
        String hour="";
        // The last two digits are minutes and any digits before them are hours. "130" gives "1
        // hrs\t30 min". "45" has no hours and gives "\t45\tmin".
        int timeLength = time.length();
        if(timeLength < 3)
            min = time+"\t"+"min";
        else {
            int index = timeLength - 2;
            hour = time.substring(0, index)+" hrs";
            min = time.substring(index, timeLength)+" min";
        }
            String formattedTime = hour +"\t"+ min;
        return formattedTime;
    }
    
    /**
     * Get the formatted days of week
     * 
     * @param mon
     *            , 1 if active, 0 otherwise
     * @param tue
     *            , 1 if active, 0 otherwise
     * @param wed
     *            , 1 if active, 0 otherwise
     * @param thu
     *            , 1 if active, 0 otherwise
     * @param fri
     *            , 1 if active, 0 otherwise
     * @param sat
     *            , 1 if active, 0 otherwise
     * @param sun
     *            , 1 if active, 0 otherwise
     * @param hol
     *            , 1 is active, 0 otherwise
     * @return formated string like " Mon Tue Fri"
     */
    public static String formatDaysOfWeek(int mon, int tue, int wed, int thu, int fri, int sat, int sun, int hol){
        // Only a value of exactly 1 marks a day. Names come out in fixed order, each preceded by a
        // space, and an all-zero call returns "".
        StringBuilder dayOfWeekString = new StringBuilder();

        if (mon == 1)
            dayOfWeekString.append(" Mon");

        if (tue == 1)
            dayOfWeekString.append(" Tue");

        if (wed == 1)
            dayOfWeekString.append(" Wed");

        if (thu == 1)
            dayOfWeekString.append(" Thu");

        if (fri == 1)
            dayOfWeekString.append(" Fri");

        if (sat == 1)
            dayOfWeekString.append(" Sat");

        if (sun == 1)
            dayOfWeekString.append(" Sun");

        if (hol == 1)
            dayOfWeekString.append(" Hol");
        
        return dayOfWeekString.toString();
    }

    /**
     * Return utc date as milliseconds value in long from local (system time) date
     * 
     * @param date The 'local' system date
     * @return the UTC date as milliseconds from EPOCH
     */
    public static long dateToUtcMillis(Date date) {
        // getTimezoneOffset gives UTC minus local in minutes, so negating it yields the zone's
        // offset from UTC. For UTC+1 this adds 60 * 60 * 1000 = 3,600,000 ms.
        int currentTZOffsetFromUTC = date.getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = date.getTime();
        long longTimeInUTC = longTimeInCurrentTZ + (currentTZOffsetFromUTC * 60 * 1000);
        return longTimeInUTC;
    }
    
    /**
     * Return utc date as milliseconds value in long from local (system time) date
     * 
     * @param localMillis the local millis to convert to utc millis
     * @return the UTC date as milliseconds from EPOCH
     */
    public static long toUtcMillis(long localMillis) {
        // Uses the offset in effect now, not the one at localMillis, so results can differ by an
        // hour across a daylight-saving change.
        int currentTZOffsetFromUTC = (new Date()).getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = localMillis;
        long longTimeInUTC = longTimeInCurrentTZ + (currentTZOffsetFromUTC * 60 * 1000);
        return longTimeInUTC;
    }
    
    /**
     * Return 'local' (system time) date as milliseconds value in long from local UTC date
     * 
     * @param date The UTC date
     * @return the 'local' (system time) date as milliseconds from EPOCH
     */
    public static long dateToLocalMillis(Date date) {
        int currentTZOffsetFromUTC = date.getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = date.getTime();
        // The inverse of dateToUtcMillis: the zone offset is subtracted instead of added.
        long longTimeInUTC = longTimeInCurrentTZ - (currentTZOffsetFromUTC * 60 * 1000);
        return longTimeInUTC;
    }
    
    public static long toLocalMillis(long utcMillis) {
        int currentTZOffsetFromUTC = (new Date()).getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = utcMillis;
        long longTimeInUTC = longTimeInCurrentTZ - (currentTZOffsetFromUTC * 60 * 1000);
        return longTimeInUTC;
    }
    
    public static long timeOfDayMillis(Date date) {
        long hoursInMilliseconds, minutesInMilliseconds, secondsInMilliseconds;
        // These products are computed in int before widening. The largest, 23 * 3,600,000 =
        // 82,800,000, fits.
        secondsInMilliseconds = date.getSeconds() * 1000;
        minutesInMilliseconds = date.getMinutes() * 60 * 1000;
        hoursInMilliseconds = date.getHours() * 60 * 60 * 1000;
        return hoursInMilliseconds + minutesInMilliseconds + secondsInMilliseconds;
    }
    
}
