package com.evtevo.hiconicsdoctor.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's name and version from the package manager.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Empty when the package cannot be looked up.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The version code as text, as the guide flag and the debug dialog store and show it.
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
