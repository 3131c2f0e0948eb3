/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the old API the app calls is not
 * served). Analytics are not collected in this build: every method does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }
}
