package com.evtevo.framework.util;

import android.text.TextUtils;

import com.evtevo.hiconicsdoctor.common.util.DateUtil;

public class DateUtils {

    /**
     * A server time (yyyyMMdd[HHmm[ss]]) as "yyyy-MM-dd HH:mm"; "" for no time, null if it does
     * not parse.
     */
    public static String convert(String time) {
        return TextUtils.isEmpty(time) ? "" : DateUtil.time2time(time);
    }
}
