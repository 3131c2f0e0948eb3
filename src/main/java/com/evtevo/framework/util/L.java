/*
 * Routes log calls to android.util.Log at the matching level, and drops all of them while the
 * static isDebug flag is off.
 */
package com.evtevo.framework.util;

import android.util.Log;

/**
 * Log switch for the app and the library. The one-argument forms log under the tag "L".
 */
public class L {

    private static final String TAG = "L";
    /**
     * Starts on, so everything logs until setIsDebug(false) is called; the flag is static and
     * shared by every caller.
     */
    private static boolean isDebug = true;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * There is no one-argument v, so verbose logging needs a tag.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }
}
