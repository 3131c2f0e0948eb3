/*
 * Reports whether the device has an active network that is connected, asking the system
 * connectivity service.
 */
package com.evtevo.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, and so false.
        return info != null && info.isConnected();
    }
}
