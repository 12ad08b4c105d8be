package net.pridavo.portal.util.shared.datetime;

import java.util.Date;

import net.pridavo.portal.util.date.DateConstants;
import net.pridavo.portal.util.shared.logging.SharedLoggerFactory;

/**
 * Static helpers over java.util.Date fields, where getYear() counts from 1900 and getMonth() runs
 * 0-11. The int forms and getYear/getMonth/getDay(Date) instead use yyyyMMdd values with 1-based
 * months, e.g. 20060901.
 */
public class DateUtils implements DateConstants {

    /**
     * Returned by convertString2Date for blank input or a month above 12; null until setToday is
     * called.
     */
    private static Date today = null;

    /**
     * ********************************************* 
     * Date related utils 
     * *********************************************
     */
    public static int getNumberOfDaysInMonth(Date date) {
        // Indexed by the 0-based month; February (1) is replaced by the leap-year test.
        int result = DAYS_IN_MONTH[date.getMonth()];
        if (date.getMonth() == 1) {
            if (isLeapYear(date)) {
                result = 29;
            } else {
                result = 28;
            }
        }
        return result;
    }

    /*
     * return true if the specified year is leap
     */
    public static boolean isLeapYear(Date date) {
        // Midnight on 1 March minus 24 hours lands on the last day of February, which is the 29th
        // only in a leap year.
        Date firstMarch = new Date(date.getYear(), 2, 1);
        Date febLastDay = previousDay(firstMarch);
        return febLastDay.getDate() == 29;
    }

    /*
     * compare both year month date
     */
    public static boolean compareDates(Date date1, Date date2) {
        return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate());
    }

    /*
     * return true if the both dates have the same month and year
     */
    public static boolean isSameMonth(Date date1, Date date2) {
        return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth());
    }

    /*
     * return true if compareMonth is the month right before currentMonth
     * E.g. Dec 2006 and Jan 2007
     */
    public static boolean isPreviousMonth(Date currentMonth, Date compareMonth) {
        // January's previous month is December of the year before.
        if (currentMonth.getMonth() == 0) {
            return (compareMonth.getMonth() == 11 && compareMonth.getYear() == currentMonth.getYear() - 1);

        } else {
            return (currentMonth.getYear() == compareMonth.getYear() && currentMonth.getMonth() == compareMonth.getMonth() + 1);
        }
    }

    /*
     * return the weekday of the 1st day in the month
     * if 1st day is monday return 1 (sunday is 0)
     */
    public static int getFirstWeekDayOfMonth(Date date) {
        Date firstDateOfThisMonth = new Date(date.getYear(), date.getMonth(), 1);
        return firstDateOfThisMonth.getDay();
    }

    /*
     * return the day number of the last day of the previous month
     */
    public static int getLastDayOfPreviousMonth(Date date) {
        Date previousDay = getLastDateOfPreviousMonth(date);
        return previousDay.getDate();
    }

    /*
     * return the last date of the previous month
     */
    public static Date getLastDateOfPreviousMonth(Date date) {
        Date firstDateOfThisMonth = new Date(date.getYear(), date.getMonth(), 1);
        Date lastDateOfPreviousMonth = (Date) firstDateOfThisMonth.clone();
        lastDateOfPreviousMonth.setDate(0);
        return lastDateOfPreviousMonth;
    }

    /*
     * return the first date in the calendar view for the particular month
     * e.g. may 2006 is based on Sunday start => first date is 30th Apr 2006
     */
    public static Date getFirstDateInCalendar(Date currentDate) {
        Date firstDate = null;
        if (currentDate != null) {
            int firstDayInWeekForMonth = getFirstWeekDayOfMonth(currentDate);
            firstDate = getLastDateOfPreviousMonth(currentDate);
            // The result is always a Sunday before the 1st. When the 1st is itself a Sunday, a
            // whole week of the previous month is shown. setDate with a day below 1 rolls back
            // into the earlier month.
            if (firstDayInWeekForMonth == 0) {
                firstDate.setDate(firstDate.getDate() - 6);
            } else {
                firstDate.setDate(firstDate.getDate() - (firstDayInWeekForMonth - 1));
            }
        }
        return firstDate;
    }

    /*
     * return previous day 
     */
    public static Date previousDay(Date date) {
        // Subtracts a fixed 24 hours, keeping the time of day. nextDay instead steps the calendar
        // day, so 31 Jan gives 1 Feb.
        return new Date(date.getTime() - MILLIS_PER_DAY);
    }

    /*
     * return next day 
     */
    public static Date nextDay(Date date) {
        // Cloned so the caller's Date is not changed.
        Date nextDay = (Date) date.clone();
        nextDay.setDate(nextDay.getDate() + 1);
        return nextDay;
    }

    /*
     * return true if the passed in date is today
     */
    public static boolean isToday(Date d) {
        return compareDates(d, getToday());
    }

    /*
     * return today date
     */
    public static Date getToday() {
        return new Date();
    }

    /*
     * set the date returned by convertString2Date for empty or invalid input
     */
    public static void setToday(Date d) {
        today = d;
    }

    /*
     * return formated date. example 1st Sep 2006 -> 2006/09/01
     */
    public static String getFormatedDate(Date dateP) {
        return getFormatedDate(dateP, "/");
    }

    /*
     * return formated date. example 1st Sep 2006 -> 2006/09/01
     */
    public static String getFormatedDate(Date date, String separator) {
        StringBuffer dateStr = new StringBuffer();
        // getYear() counts from 1900 and getMonth() from 0, so month 8 is padded and printed as
        // 09.
        dateStr.append(String.valueOf(date.getYear() + 1900) + separator);
        if (date.getMonth() < 9) {
            dateStr.append("0");
        }
        dateStr.append((date.getMonth()) + 1 + separator); //since month starts from 0
        if (date.getDate() < 10) {
            dateStr.append("0");
        }
        dateStr.append((date.getDate()));
        return dateStr.toString();
    }

    /*
     * return unformated date. example 2006/09/01 -> 20060901 (yyyyMMdd)
     */
    public static String getUnformatedDate(String date) {
        // Dashes are stripped too, so 2006-09-01 also gives 20060901.
        String formattedDate = date.replaceAll("/", "");
        formattedDate = formattedDate.replaceAll("-", "");
        return formattedDate;
    }
    
    /**
     * Returns an integer representation of the date.
     *
     * @param date
     * @return int
     */
    public static int getIntDate(Date date) {
        String strDate = getFormatedDate(date);
        // 1 Sep 2006 gives 20060901; the getYear/getMonth/getDay(int) helpers rely on this
        // eight-digit shape.
        return Integer.parseInt(getUnformatedDate(strDate));
    }


    /*
     * return year from Date
     */
    public static int getYear(Date date) {
        if(date == null) {
            return -1;
        }
        return getYear(getIntDate(date));
    }
    public static int getYear(int date) {
        String strDate = String.valueOf(date);
        return Integer.parseInt(strDate.substring(0, 4));
    }
    /*
     * return month from Date
     */
    public static int getMonth(Date date) {
        if(date == null) {
            return -1;
        }
        return getMonth(getIntDate(date));
    }
    public static int getMonth(int date) {
        String strDate = String.valueOf(date);
        return Integer.parseInt(strDate.substring(4, 6));
    }
    
    /*
     * return day from Date
     */
    public static int getDay(Date date) {
        if(date == null) {
            return -1;
        }
        return getDay(getIntDate(date));
    }
    /**
     * Day of month, not weekday; getDayOfWeek gives the weekday.
     */
    public static int getDay(int date) {
        String strDate = String.valueOf(date);
        return Integer.parseInt(strDate.substring(6, 8));
    }

    
    /**
     * ********************************************* 
     * Convert String to Date
     * @param dateStr (Accepts format yyyyMMdd and yyyy/MM/dd)
     * @return Date
     * *********************************************
     */
    public static Date convertString2Date(String dateStr) {
        // Blank input returns the shared today value, which may be null.
        if (dateStr == null || dateStr.trim().length() == 0) {
            return today;
        }
        dateStr = getUnformatedDate(dateStr);
        String year = dateStr.substring(0, 4);
        String month = dateStr.substring(4, 6);
        String day = dateStr.substring(6);
        int nMonth = Integer.parseInt(month);
        if (nMonth > 12) {
            return today;
        }
        int nDate = Integer.parseInt(day);
        int nYear = Integer.parseInt(year);
        // Date is lenient, so a day beyond the month's end rolls on: 20060931 gives 1 Oct 2006,
        // and month 00 gives December of the year before.
        return new Date(nYear - 1900, nMonth - 1, nDate);
    }

    /**
     * Is Date Before or Equal to Compared Date
     * @param date
     * @param dateToCompare
     * @return
     */
    public static boolean isDateBeforeOrEqual(Date date, Date dateToCompare) {
        // The same calendar day counts as equal whatever the time of day.
        boolean sameDate = date.getYear() == dateToCompare.getYear() && date.getMonth() == dateToCompare.getMonth() && date.getDate() == dateToCompare.getDate();
        if (sameDate) {
            return true;
        }
        if (date.before(dateToCompare)) {
            return true;
        }
        return false;
    }
    
    /**
     * check input can be converted to a date
     * @param intDate int
     * @return boolean
     */
    public static boolean isValidDate(int intDate) {
        try {
            if (getIntDate(getDateFromInt(intDate)) != intDate) {
                return false;
            }
        } catch(Exception ex) {
            return false;
        }
        return true;
    }

    public static Date getNextMonth(Date date) {
        Date nextMonth = (Date) date.clone();
        nextMonth.setDate(15);
        nextMonth.setMonth(nextMonth.getMonth() + 1);
        int lastDayOfMonth = getLastDayOfMonth(nextMonth);
        nextMonth.setDate((date.getDate() > lastDayOfMonth) ? lastDayOfMonth : date.getDate());
        return nextMonth;
    }

    public static int getLastDayOfMonth(Date date) {
        int day = 31;
        // Takes Date.getMonth(), so 0 is January.
        switch (date.getMonth()) {
            case 0:
                day = 31;
                break;
            case 1:
                day = isLeapYear(date) ? 29 : 28;
                break;
            case 2:
                day = 31;
                break;
            case 3:
                day = 30;
                break;
            case 4:
                day = 31;
                break;
            case 5:
                day = 30;
                break;
            case 6:
                day = 31;
                break;
            case 7:
                day = 31;
                break;
            case 8:
                day = 30;
                break;
            case 9:
                day = 31;
                break;
            case 10:
                day = 30;
                break;
            case 11:
                day = 31;
                break;
            default:
                break;
        }
        return day;
    }

    public static Date getNextYear(Date date) {
        Date nextYear = (Date) date.clone();
        // Date rolls 29 Feb over, so 29 Feb 2008 gives 1 Mar 2009.
        nextYear.setYear(nextYear.getYear() + 1);
        return nextYear;
    }

    public static Date getLastMonth(Date date) {
        Date lastMonth = (Date) date.clone();
        // Moving to day 15 before changing the month stops setMonth from rolling over; 31 Mar
        // would otherwise become 3 Mar instead of February.
        lastMonth.setDate(15);
        if (getMonth(date) == 0) {
            lastMonth.setYear(lastMonth.getYear() - 1);
            lastMonth.setMonth(11); // DEC is last month for last year.
        } else {
            if (isLeapYear(date) && getDay(date) == 29 && getMonth(date) == 1) {
                lastMonth.setMonth(lastMonth.getMonth() - 1);
                lastMonth.setDate(28);
            } else {
                // For January the month becomes -1, which Date rolls to December of the year
                // before.
                lastMonth.setMonth(lastMonth.getMonth() - 1);
            }

        }
        // Restores the original day, capped at the target month's length, so 31 Mar gives 28 or 29
        // Feb.
        int lastDayOfMonth = getLastDayOfMonth(lastMonth);
        lastMonth.setDate((date.getDate() > lastDayOfMonth) ? lastDayOfMonth : date.getDate());
        return lastMonth;
    }

    public static Date getLastYear(Date date) {
        Date lastYear = (Date) date.clone();
        // getMonth(Date) is 1-based, so 2 is February
        if (isLeapYear(date) && getDay(date) == 29 && getMonth(date) == 2) {
            // Done before the year change so 29 Feb 2008 becomes 28 Feb 2007 rather than rolling
            // to 1 Mar 2007.
            lastYear.setDate(28);
        }
        lastYear.setYear(lastYear.getYear() - 1);
        return lastYear;
    }

    public static boolean isSunday(Date date) {
        return date.getDay() == 0;
    }

    public static int getDayOfWeek(Date date) {
        return date.getDay();
    }
    
    /**
     * Returns the corresponding date object representing the int.
     * Returns todays date if the int has fewer than 8 digits.
     * Optional date field to use as reference date
     *
     * @param intDate
     * @return Date
     */
    public static Date getDateFromInt(int intDate, Date... d) {
        String dateString = String.valueOf(intDate);
        
        //if it isnt of correct length return todays date
        if(dateString.trim().length() < 8) {
        	// Short input yields the current moment, including its time of day, not midnight.
        	SharedLoggerFactory.getInstance().getClientLogger(DateUtils.class).warn("Failed to getDateFromInt for date: " + intDate + ". Returning todays date instead.");
            return new Date();
        }
        
        Date date = new Date();
        if(d != null && d.length > 0) {
            // The caller's reference Date is changed in place and returned.
            date = d[0];
        }
        try {
            date.setDate(1);
            date.setYear(Integer.valueOf(dateString.substring(0, 4)).intValue() - 1900);
            date.setMonth(Integer.valueOf(dateString.substring(4, 6)).intValue() - 1); //Java's
                                                                                       // month field is 0 indexed, so the month
                                                                                       // value is
                                                                                       // decremented.
            date.setDate(Integer.valueOf(dateString.substring(6, 8)));
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);

        } catch (Exception e) {
            // Parse errors are printed and the partly updated date is returned, so callers see no
            // exception.
            e.printStackTrace();
        }
        return date;

    }
    
    /**
     * Get difference (in days) between two dates
     * @param date1 (yyyyMMdd)
     * @param date2 (yyyyMMdd)
     * @return
     */
    public static int daysBetween(int date1, int date2) {
    	
    	// Zero for either argument gives 0. Otherwise the result is the absolute difference in
    	// days, rounded to the nearest whole day, e.g. 20060901 and 20060830 give 2.
    	if(date1 == 0 || date2 == 0) {
    		return 0;
    	}

    	Date dateA = getDateFromInt(date1);
    	Date dateB = getDateFromInt(date2);
    	
    	long dateALong = dateA.getTime();
    	long dateBLong = dateB.getTime();
    	
    	if(dateALong == dateBLong)  {
    		return 0;
    	} else if (dateALong > dateBLong) {
    		return (int) Math.round((dateALong - dateBLong) / (1000.0 * 60 * 60 * 24) );
    	} else {
    		return (int) Math.round((dateBLong - dateALong) / (1000.0 * 60 * 60 * 24) );
    	}
    }
    
    /*
     * return formatted time. example 945 -> 09:45:00
     */
    public static String getFormattedTime(String time) {
        // Prefixing "0000" and keeping the last four characters left-pads to HHmm: 945 becomes
        // 0945, then 09:45:00. Longer input keeps only its last four digits.
        StringBuffer sb = new StringBuffer("0000");
        sb.append(time);
        time = sb.substring(sb.length()-4);

        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":00";
        return time;
    }

    /*
     * return formatted time. example 1301, 1856 -> 13:01:00 - 18:56:00
     */
    public static String getFormattedTimePeriod(int startTime, int duration) {
        // Both values 0 means the whole day
        if (startTime == 0 && duration == 0) {
            return "Time: All day";
        }
        String formattedStartTime = getFormattedTime(String.valueOf(startTime));
        // The second value is printed as a clock time, as in 1856 -> 18:56:00.
        String formattedEndTime = getFormattedTime(String.valueOf(duration));
        return "Time: " + formattedStartTime + " - " + formattedEndTime;
    }
    
    /*
     * return formatted time + duration. 
     */
    public static String getFormattedTimePeriodWithDuration(int startTime, int duration) {
        // Both values 0 means the whole day
        if (startTime == 0 && duration == 0) {
            return "Time: All day";
        }
        String formattedStartTime = getFormattedTime(String.valueOf(startTime));
        String formattedDuration = getFormattedDuration(String.valueOf(duration));
        return "Start time: " + formattedStartTime + " Duration: " + formattedDuration;
    }

    /*
     * return formatted duration. example 30 -> 30 min example 200 -> 2 hrs 00 min
     */
    public static String getFormattedDuration(String time) {
        String min = "";
        String hour = "";
        int timeLength = time.length();
        // The last two characters are minutes and the rest hours: "200" gives "2 hrs\t00 min",
        // while "30" gives "\t30\tmin".
        if (timeLength < 3) {
            min = time + "\tmin";
        } else {
            int index = timeLength - 2;
            hour = time.substring(0, index) + " hrs";
            min = time.substring(index, timeLength) + " min";
        }
        String formattedTime = hour + "\t" + min;
        return formattedTime;
    }
    
    /**
     * ********************************************* 
     * Get day of week (start day of date range)
     * *********************************************
     * return day of week
     */
    public static String getDayOfWeek(int mon, int tue, int wed, int thu, int fri, int sat, int sun, int hol) {
        StringBuilder dayOfWeekString = new StringBuilder();
        // Only a flag equal to 1 counts. Each name carries a leading space, so mon and fri give "
        // Mon Fri" and no flags give "".
        if (mon == 1) {
            dayOfWeekString.append(" Mon");
        }
        if (tue == 1) {
            dayOfWeekString.append(" Tue");
        }
        if (wed == 1) {
            dayOfWeekString.append(" Wed");
        }
        if (thu == 1) {
            dayOfWeekString.append(" Thu");
        }
        if (fri == 1) {
            dayOfWeekString.append(" Fri");
        }
        if (sat == 1) {
            dayOfWeekString.append(" Sat");
        }
        if (sun == 1) {
            dayOfWeekString.append(" Sun");
        }
        if (hol == 1) {
            dayOfWeekString.append(" Hol");
        }
        return dayOfWeekString.toString();
    }
    
    /*
     * return UTC time from local date
     */
    public static long getUTCLongTimeFromLocalDate(Date date) {
        // getTimezoneOffset is minutes behind UTC, so the negation is the local offset east of
        // UTC; in UTC+2 this adds 7,200,000 ms.
        int currentTZOffsetFromUTC = date.getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = date.getTime();
        long longTimeInUTC = longTimeInCurrentTZ + currentTZOffsetFromUTC * 60 * 1000;
        return longTimeInUTC;
    }
    
    /*
     * return UTC time from local date
     */
    public static long getUTCLongTimeFromLocalDate(long time) {
        // Uses the offset in force now, not at the given time, so results differ across a
        // daylight-saving change.
        int currentTZOffsetFromUTC = (new Date()).getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = time;
        long longTimeInUTC = longTimeInCurrentTZ + currentTZOffsetFromUTC * 60 * 1000;
        return longTimeInUTC;
    }

    
    /*
     * return local time from UTC date
     */
    public static long getLocalLongTimeFromUTCDate(Date date) {
        int currentTZOffsetFromUTC = date.getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = date.getTime();
        long longTimeInUTC = longTimeInCurrentTZ - currentTZOffsetFromUTC * 60 * 1000;
        return longTimeInUTC;
    }
    
    /*
     * return local time from UTC milliseconds
     */
    public static long getLocalLongTimeFromUTCDate(long time) {
        int currentTZOffsetFromUTC = (new Date()).getTimezoneOffset() * -1;
        long longTimeInCurrentTZ = time;
        long longTimeInUTC = longTimeInCurrentTZ - currentTZOffsetFromUTC * 60 * 1000;
        return longTimeInUTC;
    }
    
    /**
     * Get milliseconds for time in date object
     */
    public static long getMillisecondsForDate(Date date) {
        
        // Time of day without milliseconds, e.g. 13:45:30 gives 49,530,000. The largest, 23:59:59,
        // still fits int arithmetic.
        long secondsInMilliseconds = date.getSeconds() * 1000;
        long minutesInMilliseconds = date.getMinutes() * 60 * 1000;
        long hoursInMilliseconds = date.getHours() * 60 * 60 * 1000;
        
        return hoursInMilliseconds + minutesInMilliseconds + secondsInMilliseconds;
       
    }

}
