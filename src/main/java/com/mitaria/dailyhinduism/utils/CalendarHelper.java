/*
 * Converts year-month-day strings and remote millisecond timestamps into display text, and answers
 * time questions for reminders and screen size. The date formatters split the input on hyphens
 * into year, month and day numbers, then map the month through a switch to an English name. A
 * malformed string therefore throws from Integer.parseInt or the array index instead of being
 * caught. getRemindertime and compareReminderDateTime work as a pair: the first turns a start
 * date, an HH:mm time and a lead-time option into epoch milliseconds, and the second checks the
 * clock against that value. The timestamp formatters always render in GMT+05:30, and the class
 * holds no fields, so any instance behaves the same.
 */
package com.mitaria.dailyhinduism.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.sql.Time;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarHelper {


    /**
     * Returns the full weekday name of a yyyy-MM-dd string. It parses the string with
     * SimpleDateFormat and formats it with the Android DateFormat pattern EEEE, so the name
     * follows the device locale; a date that falls on a Friday gives Friday. The hyphen split at
     * the top throws for a string with fewer than three parts, or with non-numeric parts, before
     * parsing is reached.
     */
    public String GetDayforDate(String dateForday) {
        String outputanswer = "";


        int year = Integer.parseInt(dateForday.split("-")[0]);
        int month = Integer.parseInt(dateForday.split("-")[1]);
        int date = Integer.parseInt(dateForday.split("-")[2]);

        GregorianCalendar gc = new GregorianCalendar(year, month, date);
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Date newDate = null;
        try {
            newDate = simpleDateFormat.parse(dateForday);
        } catch (ParseException wtf) {
            wtf.printStackTrace();
        }

        outputanswer = (String) DateFormat.format("EEEE", newDate);


        return outputanswer;


    }

    /**
     * Builds day, month and year text. Integer.parseInt drops leading zeros, so an input ending in
     * -03-07 gives 7 Mar followed by the year.
     */
    public String GetDateformatDate(String dateForday) {
        String outputanswer = "";
        String month = "";
        int year = Integer.parseInt(dateForday.split("-")[0]);
        int monthe = Integer.parseInt(dateForday.split("-")[1]);
        int date = Integer.parseInt(dateForday.split("-")[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthe, date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        // The month number is read as written in the string, 1 to 12, not zero-based like Calendar
        // months; 0, 13 or any other value falls to the default and prints as Jan.
        switch (monthe) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;

            default:
                month = "Jan";
                break;
        }


        outputanswer = date + " " + month + " " + year;
        return outputanswer;

    }

    /**
     * Parses the same way as GetDateformatDate but returns only month then day, so an input ending
     * in -11-09 gives Nov 9. Unknown month numbers also print Jan.
     */
    public String GetDateformatwithoutyearDate(String dateForday) {
        String outputanswer = "";
        String month = " ";
        int year = Integer.parseInt(dateForday.split("-")[0]);
        int monthe = Integer.parseInt(dateForday.split("-")[1]);
        int date = Integer.parseInt(dateForday.split("-")[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthe, date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        switch (monthe) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;

            default:
                month = "Jan";
                break;
        }


        outputanswer = month + " " + date;

        return outputanswer;

    }

    /**
     * Long form for event details: day, full month name, then the weekday from GetDayforDate
     * placed before the year. An input ending in -03-07 that falls on a Friday gives 7 March
     * Friday, then the year.
     */
    public String GetEventDetailDateformatDate(String dateForday) {
        String outputanswer = "";
        String month = "";
        int year = Integer.parseInt(dateForday.split("-")[0]);
        int monthe = Integer.parseInt(dateForday.split("-")[1]);
        int date = Integer.parseInt(dateForday.split("-")[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthe, date);
        String showDay = GetDayforDate(dateForday);

        switch (monthe) {
            case 1:
                month = "January";
                break;
            case 2:
                month = "February";
                break;
            case 3:
                month = "March";
                break;
            case 4:
                month = "April";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "June";
                break;
            case 7:
                month = "July";
                break;
            case 8:
                month = "August";
                break;
            case 9:
                month = "September";
                break;
            case 10:
                month = "October";
                break;
            case 11:
                month = "November";
                break;
            case 12:
                month = "December";
                break;

            default:
                month = "January";
                break;
        }


        outputanswer = date + " " + month + " " + showDay + " " + year;

        return outputanswer;

    }

    /**
     * Returns true once the current time is past the reminder instant from getRemindertime. The
     * test is strict greater-than, so the exact same millisecond still gives false. Because
     * getRemindertime yields 0 for an option outside 1 to 8, any such index makes this return
     * true.
     */
    public boolean compareReminderDateTime(String startdate, String startTime, int index) {
        Calendar c = Calendar.getInstance();
        String currentDate = c.get(Calendar.YEAR) + " " + (c.get(Calendar.MONTH) + 1) + " " + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        long l = c.getTimeInMillis();

        long estimatedTime = getRemindertime(startdate, startTime, index);
        Date date = new Date(l);

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

        Calendar fromDate = Calendar.getInstance();
        fromDate.setTime(date);

        long now = fromDate.getTimeInMillis();
        if (now > estimatedTime)
            return true;
        else
            return false;
    }

    /**
     * Parses startDate plus startTime with :00 appended, so startTime must be HH:mm and startDate
     * yyyy-MM-dd, both read in the device time zone. It then subtracts the lead time chosen by
     * position. If parsing fails, fromDate stays null and fromDate.getTime() throws
     * NullPointerException.
     */
    public long getRemindertime(String startDate, String startTime, int position) {

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        Date fromDate = null;
        try {
            fromDate = sdfDate.parse(startDate + " " + startTime + ":00");

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        long reminderTime = fromDate.getTime();
        // Options 1 and 2 keep the start time. Options 3 to 6 subtract 5, 15, 30 and 60 minutes
        // (300000 to 3600000 ms), 7 subtracts one day (86400000 ms) and 8 subtracts three days
        // (259200000 ms, which still fits the int product). Any other value returns 0, the epoch.
        switch (position) {
            case 1:
                break;
            case 2:
                reminderTime -= 0;
                break;

            case 3:
                reminderTime -= (5 * 60 * 1000);
                break;
            case 4:
                reminderTime -= (15 * 60 * 1000);
                break;
            case 5:
                reminderTime -= (30 * 60 * 1000);
                break;
            case 6:
                reminderTime -= (60 * 60 * 1000);
                break;
            case 7:
                reminderTime -= (24 * 3600 * 1000);
                break;
            case 8:
                reminderTime -= (3 * 24 * 3600 * 1000);
                break;
            default:
                reminderTime = 0;
                break;

        }


        // The Date and Calendar round trip returns the same millisecond value as reminderTime.
        Date date = new Date(reminderTime);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy MM dd HH:mm:ss");

        Calendar fromDatep = Calendar.getInstance();
        fromDatep.setTime(date);

        return fromDatep.getTimeInMillis();
    }

    public static Boolean isTablet(Context context) {
        // large or bigger screens count as tablets
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (large) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Estimates the physical screen diagonal in inches. Each pixel dimension is divided by the dpi
     * of its own axis, and the two results are combined by Pythagoras. For example, 1080 by 1920
     * pixels at 480 dpi on both axes gives 2.25 and 4 inches, and a diagonal of about 4.59.
     */
    public double GetTabSize(DisplayMetrics dm) {
        int x = 0, y = 0;
        float mDensity = 0;
        x = dm.widthPixels;
        y = dm.heightPixels;
        mDensity = dm.density;
        double screenInches = 0;

        float yDpi = dm.ydpi;
        float xDpi = dm.xdpi;

        float yDpt = y / yDpi;
        float xDpt = x / xDpi;

        screenInches = Math.sqrt((xDpt * xDpt) + (yDpt * yDpt));

        return screenInches;


    }

    public String getDateToDisplayOnUI(String date) {
        return "" + GetDateformatDate(date);
    }

    public String getDateToDisplayOnEventDetailUI(String date) {
        return "" + GetEventDetailDateformatDate(date);
    }

    /**
     * Formats an hour of 0 to 23 and a minute as 12-hour text through java.sql.Time and the
     * pattern h:mm a. In an English locale, 13 and 5 give 1:05 PM, and 0 and 0 give 12:00 AM.
     */
    public String convertTimeToAMPM(int h, int mi) {

        Time t = new Time(h, mi, 0);
        Format formatter = new SimpleDateFormat("h:mm a");

        String time = formatter.format(t);

        return time;
    }

    /**
     * Returns true only when the date string is a day before today. The string parses to local
     * midnight, and today is built as local midnight by zeroing hour, minute, second and
     * millisecond, so today and later days give false.
     */
    public boolean isDateOldThanCurrent(String dateText) {
        boolean isoldDate = false;
        try {
            SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = null;
            Date curDateObj = null;
            try {
                dateObj = curFormatter.parse(dateText);
                curDateObj = curFormatter.parse(curFormatter.format(new Date()));
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                curDateObj = cal.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure is caught above and leaves dateObj null, which yields false rather
            // than an exception.
            if (dateObj != null && dateObj.before(curDateObj)) {
                isoldDate = true;
            } else {
                isoldDate = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isoldDate;
    }

    /**
     * Same setup as isDateOldThanCurrent but tests equality. Both sides are local midnight of
     * their day, so a string naming today in yyyy-MM-dd gives true, and an unparsable string gives
     * false.
     */
    public boolean isCurrentDate(String dateText) {
        boolean isCurrentDate = false;
        try {
            SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = null;
            Date curDateObj = null;
            try {
                dateObj = curFormatter.parse(dateText);
                curDateObj = curFormatter.parse(curFormatter.format(new Date()));
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                curDateObj = cal.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dateObj != null && dateObj.equals(curDateObj)) {
                isCurrentDate = true;
            } else {
                isCurrentDate = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCurrentDate;
    }

    /**
     * Compares clock times only: both values are parsed with HH:mm onto the same base day, so the
     * date is ignored. For example, 09:15 checked at 10:00 gives true, while 10:00 checked during
     * 10:00 gives false. An unparsable value is caught and gives false.
     */
    public static boolean isTimeOld(String timetoCheck) {

        boolean isoldTime = false;
        String currentTime = (String) DateFormat.format("HH:mm", new java.util.Date());
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date nmeetingTime = sdf.parse(timetoCheck);
            Date ncurrentTime = sdf.parse(currentTime);
            if (nmeetingTime.before(ncurrentTime)) {
                isoldTime = true;
            } else {
                isoldTime = false;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return isoldTime;

    }

    /**
     * Parses a yyyy-MM-dd string to local midnight and returns it. Along the way it prints the
     * weekday number and a Saturday check to standard output, first as seen in GMT and then in
     * PST. The printing does not change the result, because the second parse of the same string
     * gives the same instant.
     */
    public static Date ConvertToDate(String dateForday) {
        java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Date newDate;
        try {
            newDate = simpleDateFormat.parse(dateForday);
        } catch (ParseException wtf) {
            newDate = null;
            wtf.printStackTrace();
        }

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTime(newDate);

        System.out.println("Day of the week = " + cal.get(Calendar.DAY_OF_WEEK));
        System.out.println("Saturday? " + (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY));

        // DO THE SAME THING AGAIN WITH A DIFFERENT TIME-ZONE
        try {
            newDate = simpleDateFormat.parse(dateForday);
        } catch (ParseException wtf) {
            wtf.printStackTrace();
        }

        cal = Calendar.getInstance(TimeZone.getTimeZone("PST"));
        cal.setTime(newDate);
        System.out.println("Day of the week = " + cal.get(Calendar.DAY_OF_WEEK));
        System.out.println("Saturday? " + (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY));

        return newDate;

    }

    /**
     * Formats the day with its ordinal suffix from getDate, then the abbreviated month and the
     * year, so an input ending in -09-22 gives 22nd Sept and the year. Here September is Sept, not
     * Sep, and unknown month numbers give Jan.
     */
    public String GetDateforReminder(String dateForday) {
        String outputanswer = "";
        String month = "";
        int year = Integer.parseInt(dateForday.split("-")[0]);
        int monthe = Integer.parseInt(dateForday.split("-")[1]);
        int date = Integer.parseInt(dateForday.split("-")[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthe, date);
        String showDay = GetDayforDate(dateForday);


        switch (monthe) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sept";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;

            default:
                month = "Jan";
                break;
        }


        outputanswer = getDate(date) + " " + month + " " + year;
        return outputanswer;


    }

    /**
     * Joins the weekday and the reminder form with a comma, for example Friday, 7th Mar followed
     * by the year.
     */
    public String getGenericDateFormat(String dateForday) {
        String date = GetDateforReminder(dateForday);
        String day = GetDayforDate(dateForday);
        return day + ", " + date;
    }

    /**
     * Appends an English ordinal suffix: st for 1, 21 and 31, nd for 2 and 22, rd for 3 and 23,
     * and th for every other number, including 11, 12, 13, 0 and out-of-range values.
     */
    public String getDate(int date) {

        String ext = "";

        switch (date) {
            case 1:
                ext = "st";
                break;
            case 2:
                ext = "nd";
                break;
            case 3:
                ext = "rd";
                break;
            case 21:
                ext = "st";
                break;
            case 22:
                ext = "nd";
                break;
            case 23:
                ext = "rd";
                break;
            case 31:
                ext = "st";
                break;
            default:
                ext = "th";
                break;

        }
        return date + ext;
    }

    /**
     * Reads a timestamp wrapped as /Date(millis+offset)/. The wrapper is stripped, the rest is
     * split on plus or minus, and only the first token is used as epoch milliseconds, so the
     * offset part never affects the output. The time is always shown as HH:mm in GMT+05:30;
     * /Date(0+0000)/ gives 05:30. A negative millisecond value leaves an empty first token, and
     * Long.parseLong throws NumberFormatException.
     */
    public String timeStampToString(String timeStamp) {
        String tokens[] = timeStamp.replace("/Date(", "").replace(")/", "").split("[+-]");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(tokens[0]));
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        calendar.getTimeInMillis();
        Date timeFromWCF = calendar.getTime();
        SimpleDateFormat sdfr = new SimpleDateFormat("HH:mm");
        sdfr.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String formattedTime = sdfr.format(timeFromWCF);

        return formattedTime;

    }

    /**
     * Parses the same way as timeStampToString but formats the instant as yyyy-MM-dd in GMT+05:30,
     * and also prints it to standard output.
     */
    public static String timeStampToDate(String timeStamp, Context mContext) {
        String tokens[] = timeStamp.replace("/Date(", "").replace(")/", "").split("[+-]");

        Date timeFromWCF = new Date(Long.parseLong(tokens[0]));
        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd");
        String timeZoneGMT = SavePreferences.getTimezoneGMT(mContext);
        sdfr.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String formattedDate = sdfr.format(timeFromWCF);


        System.out.println(formattedDate);
        return formattedDate;

    }

    /**
     * Parses the same way again and formats with seconds and milliseconds separated by a colon, so
     * epoch 0 ends in 05:30:00:000.
     */
    public String timeStampMilisecondToString(String timeStamp, Context mContext) {
        String tokens[] = timeStamp.replace("/Date(", "").replace(")/", "").split("[+-]");

        Date timeFromWCF = new Date(Long.parseLong(tokens[0]));
        SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        sdfr.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        String formattedDate = sdfr.format(timeFromWCF);
        return formattedDate;

    }

    /**
     * Uses the same suffix table as getDate but returns the suffix alone, so 22 gives nd and 12
     * gives th.
     */
    public String getDateExtension(int date) {

        String ext = "";

        switch (date) {
            case 1:
                ext = "st";
                break;
            case 2:
                ext = "nd";
                break;

            case 3:
                ext = "rd";
                break;
            case 21:
                ext = "st";
                break;
            case 22:
                ext = "nd";
                break;
            case 23:
                ext = "rd";
                break;
            case 31:
                ext = "st";
                break;
            default:
                ext = "th";
                break;

        }
        return ext;
    }


}
