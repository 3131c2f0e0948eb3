package com.evtevo.hiconicsdoctor.common.widget.time;

import android.app.Activity;

import com.evtevo.hiconicsdoctor.common.util.DensityTools;

/**
 * The size of the activity's display.
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        height = (int) DensityTools.getWindowHeight(activity);
    }

    /** Height in pixels. */
    public int getHeight() {
        return height;
    }
}
