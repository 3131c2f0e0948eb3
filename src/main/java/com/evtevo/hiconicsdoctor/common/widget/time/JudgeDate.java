package com.evtevo.hiconicsdoctor.common.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks text against a date pattern.
 */
public class JudgeDate {

    /** True when the whole of date is a valid date in the SimpleDateFormat pattern. */
    public static boolean isDate(String date, String pattern) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        return format.parse(date, pos) != null && pos.getIndex() == date.length();
    }
}
