package com.evtevo.hiconicsdoctor.common.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display.
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
    }

    /** Height in pixels. */
    public int getHeight() {
        return height;
    }
}
