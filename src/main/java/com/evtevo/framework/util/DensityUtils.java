/*
 * Converts density-independent pixels to pixels for the given context by delegating to
 * DensityTools.dip2px.
 */
package com.evtevo.framework.util;

import android.content.Context;

import com.evtevo.hiconicsdoctor.common.util.DensityTools;

public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return DensityTools.dip2px(context, dpVal);
    }
}
