/*
 * Reads the window size in pixels and switches an activity to full screen without a title.
 */
package com.evtevo.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evtevo.hiconicsdoctor.common.util.DensityTools;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The cast drops any fractional part of the size from DensityTools.
        return (int) DensityTools.getWindowWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return (int) DensityTools.getWindowHeight(context);
    }

    /**
     * Hides the title and the status bar. Call it before setContentView.
     */
    public static void noWindowBar(Activity activity) {
        // requestWindowFeature throws once the content has been set, which is why the method must
        // run before setContentView.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
