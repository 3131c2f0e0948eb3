/*
 * Converts compact date strings to a dashed display form, formats today's date, and shifts a
 * yyyyMMdd date by a number of days. Each method builds its own SimpleDateFormat in the device's
 * default time zone. time2time prints parse failures and returns null.
 */
package com.evtevo.hiconicsdoctor.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String time2time(String time) {
        String timeType1 = "yyyyMMddHHmmss";
        String timeType2 = "yyyyMMddHHmm";
        String timeType = "yyyyMMdd";
        // The input pattern is chosen only by length: 14 characters read as yyyyMMddHHmmss, 12 as
        // yyyyMMddHHmm, and any other length as yyyyMMdd. Output is always yyyy-MM-dd HH:mm, so
        // date-only input shows 00:00.
        if (time.length() == timeType1.length()) {
            timeType = timeType1;
        } else if (time.length() == timeType2.length()) {
            timeType = timeType2;
        } else {
            timeType = "yyyyMMdd";
        }

        SimpleDateFormat formatPro = new SimpleDateFormat(timeType, Locale.getDefault());
        SimpleDateFormat formatPost = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String postStr = "";
        try {
            postStr = formatPost.format(formatPro.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            postStr = null;
        }
        return postStr;
    }

    public static String time2time(String time, SimpleDateFormat formatPro, SimpleDateFormat formatPost) {
        String postStr = "";
        try {
            // The caller supplies both formatters. SimpleDateFormat is not thread-safe, so
            // instances shared between threads need outside locking.
            postStr = formatPost.format(formatPro.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            postStr = null;
        }
        return postStr;
    }

    /**
     * 当前日期
     */
    public static String getCurrentTime() {
        // Unlike getCurrentTime2, this gives the compact form with no separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date start_Date = new Date(System.currentTimeMillis());
        String start_date = sdf.format(start_Date);
        return start_date;
    }

    /**
     * 当前日期
     */
    public static String getCurrentTime2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start_Date = new Date(System.currentTimeMillis());
        String start_date = sdf.format(start_Date);
        return start_date;
    }

    /**
     * 日期转字符串
     */
    public static String dateToTime(Date date) {
        if (date == null)
            return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    public static String getProTime(String date, int Days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date end_date = null;
        try {
            end_date = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar end_calendar = Calendar.getInstance();
        // The first day of the week has no effect on adding days. Calendar.add rolls over month
        // and year ends, and a negative Days moves backwards.
        end_calendar.setFirstDayOfWeek(Calendar.THURSDAY);
        end_calendar.setTime(end_date);
        end_calendar.add(Calendar.DATE, Days);
        String endtime = format.format(end_calendar.getTime());
        return endtime;
    }

}
