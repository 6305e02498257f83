/*
 * Date and duration helpers built on SimpleDateFormat, Calendar and TimeUnit. They reformat a date
 * string, render a millisecond span as day/hour/minute text with Vietnamese unit labels, and read
 * the current day or a month's day range. Parse failures are caught and printed, so callers get an
 * empty string or zero counts instead of an exception. The timestamp helpers format in the
 * Asia/Ho_Chi_Minh zone regardless of device settings.
 */
package english.education.learning.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /**
     * Parses inputStr with inputPattern and re-renders it with outputPattern. For example,
     * "2020-01-05" read as yyyy-MM-dd and written as dd/MM/yyyy gives "05/01/2020". Returns "" if
     * parsing fails.
     */
    public static String dateFormat(String inputPattern,String outputPattern,String inputStr) {
        String outputStr = "";
        DateFormat inputFormat = new SimpleDateFormat(inputPattern);
        DateFormat outputFormat = new SimpleDateFormat(outputPattern);
        try {
            Date date = inputFormat.parse(inputStr);
            outputStr = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputStr;
    }

    /**
     * Both strings must match yyyy-MM-dd'T'HH:mm:ss. On a parse failure all counts stay 0 and the
     * result is "0 giờ ".
     */
    public static String twoDatesBetweenTime(String oldTime, String newTime) {
        int elapsedDays = 0;
        int elapsedHours = 0;
        int elapsedMinutes = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date oldDate = sdf.parse(oldTime);
            Date newDate = sdf.parse(newTime);
            Date currentDate = new Date();
            // Each unit is the remainder left after the larger ones. For example, a diff of
            // 90,300,000 ms is 1505 minutes, which splits into 1 day, 1 hour and 5 minutes.
            Long diff = newDate.getTime() - oldDate.getTime();
            //toDay
            elapsedDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
            //ToHours
            elapsedHours = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(elapsedDays));
            // ToMiNute
            elapsedMinutes = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When days are nonzero but hours are zero, the hours are left out, e.g. 1 day 0 h 5 min
        // gives "1 ngày 5 phút".
        if (elapsedDays == 0) {
            if (elapsedMinutes != 0) {
                return elapsedHours + " giờ " + elapsedMinutes + " phút";
            } else {
                return elapsedHours + " giờ ";
            }
        } else {
            if (elapsedHours == 0) {
                return elapsedDays + " ngày " + elapsedMinutes + " phút";
            } else {
                return elapsedDays + " ngày " + elapsedHours + " giờ " + elapsedMinutes + " phút";
            }
        }
    }

    /**
     * Formats a millisecond countdown. For example, 3,900,000 ms is 65 minutes and gives "1 giờ, 5
     * phút", while 300,000 ms gives "5 phút".
     */
    public static String DemNguocTime(long time) {
        //toDay
        Long diff = time;
        int elapsedDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
        //ToHours
        int elapsedHours = (int) (TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(elapsedDays));
        // ToMiNute
        int elapsedMinutes = (int) (TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)));
        // Under one hour, only minutes are shown; with days and zero hours, all three parts are
        // shown.
        if (elapsedDays == 0 && elapsedHours != 0) {
            if (elapsedMinutes != 0) {
                return elapsedHours + " giờ, " + elapsedMinutes + " phút";
            } else {
                return elapsedHours + " giờ ";
            }
        } else {
            if (elapsedDays == 0) {
                return elapsedMinutes + " phút";
            } else {
                return elapsedDays + " ngày, " + elapsedHours + " giờ, " + elapsedMinutes + " phút";
            }
        }

    }


    /**
     * Day of month in the device's default time zone, from 1 to 31.
     */
    public static int getDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is 1-based (1 = January) and is shifted to Calendar's 0-based MONTH before the maximum
     * day is read.
     */
    public static int maxDay(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int minDay(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, month - 1);
        cal.set(Calendar.YEAR, year);
        return cal.getActualMinimum(Calendar.DAY_OF_MONTH);
    }

    public static String getDateTime() {

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        return sf.format(new Date());
    }
    /**
     * Adds 24 hours with the deprecated Date.setHours, which rolls the date forward in
     * device-local time. For example, 23:30 today becomes 23:30 tomorrow, which is then formatted
     * in the Ho Chi Minh zone.
     */
    public static String getDateTime24Hours() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sf.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        Date date = new Date();
        date.setHours(date.getHours() + 24);
        return sf.format(date);
    }

}
