/*
 * Static helpers for integer averaging and for date arithmetic on the device clock and default
 * time zone. One helper turns a rounded average into an int. Another formats today's date or
 * counts whole days between two dates. A third maps a weekday to a 0–6 index counted back from
 * today, and two more shift a formatted date string by a number of days. The helpers keep no state
 * and can be called in any order.
 */
package com.evtevo.hiconicsdoctor.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 数值与日期处理
 */
public class MathUtil {
    /**
     * Rounds the true quotient half up, so round(7, 2) computes 3.5 and returns 4, where plain
     * integer division would give 3.
     */
    public static int round(int sum, int count) {
        int result = (int) Math.round((double) sum / count);
        return result;
    }
    //获取当前系统时间
    public static String currentTime() {
        String start_date = null;
        // Produces today's date as "yyyy-MM-dd" in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start_Date = new Date(System.currentTimeMillis());
        start_date = sdf.format(start_Date);
        return start_date;
    }

    public static int daysBetween(Date date1, Date date2) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        long time1 = cal.getTimeInMillis();
        cal.setTime(date2);
        long time2 = cal.getTimeInMillis();
        // Integer division drops any partial day, so a 36-hour gap gives 1, and a date2 earlier
        // than date1 gives a negative count.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // The long is converted through a string, so a day count outside int range throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    public static String getWeekValue(Date date) {
        // Compares the date's weekday with the weekday of today and of each of the six previous
        // days. Today maps to "6", yesterday to "5", and so on down to "0" for six days ago. For
        // example, if today is Wednesday (3) and the date is a Monday (1), getStatetime(-2)
        // returns 1, so the result is "4". The seven offsets cover all seven weekday values.
        return date.getDay() == getStatetime(0) ? "6" :
                date.getDay() == getStatetime(-1) ? "5" :
                        date.getDay() == getStatetime(-2) ? "4" :
                                date.getDay() == getStatetime(-3) ? "3" :
                                        date.getDay() == getStatetime(-4) ? "2" :
                                                date.getDay() == getStatetime(-5) ? "1" :
                                                        date.getDay() == getStatetime(-6) ? "0" :
                                                                null;
    }

    /*
         * 获取当前日期偏移num天后是星期几
         * @param  num  int
         * @return int
         */
    public static int getStatetime(int num) {
        // Date.getDay returns 0 for Sunday through 6 for Saturday, so a negative num looks back
        // that many days from now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, num);
        Date monday = c.getTime();
        return monday.getDay();
    }


    public static String getAheadTime(String date, int Days) {
        // Input and output both use the compact "yyyyMMdd" pattern. A negative Days moves
        // backward, and adding past a month's end rolls into the next month. A parse error is only
        // printed.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date end_date = null;
        try {
            end_date = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar end_calendar = Calendar.getInstance();
        // The first day of the week does not affect adding days to the day of the month.
        end_calendar.setFirstDayOfWeek(Calendar.THURSDAY);
        end_calendar.setTime(end_date);
        end_calendar.add(Calendar.DAY_OF_MONTH, Days);
        String sunday = format.format(end_calendar.getTime());
        return sunday;

    }

    /**
     * Same as getAheadTime but reads and writes "yyyy-MM-dd" strings.
     */
    public static String getAheadTime2(String date, int Days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date end_date = null;
        try {
            end_date = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar end_calendar = Calendar.getInstance();
        end_calendar.setFirstDayOfWeek(Calendar.THURSDAY);
        end_calendar.setTime(end_date);
        end_calendar.add(Calendar.DAY_OF_MONTH, Days);
        String sunday = format.format(end_calendar.getTime());
        return sunday;

    }
}
