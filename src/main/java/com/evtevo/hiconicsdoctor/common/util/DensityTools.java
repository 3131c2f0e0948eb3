/*
 * Converts between dp and pixels using the display density, and reads the default display's width
 * and height in pixels.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.content.Context;
import android.view.WindowManager;

public class DensityTools {
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative values. Example: 7 dp
		// at density 1.5 gives 10.5 + 0.5 = 11 px.
		return (int) (dipValue * scale + 0.5);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float dxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding in reverse: 11 px at density 1.5 gives about 7.33 + 0.5, which is cast
		// to 7 dp.
		return (int) (dxValue / scale + 0.5);
	}
    public static float getWindowWidth(Context context){
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getHeight();
        return wm.getDefaultDisplay().getWidth();
    }
    public static float getWindowHeight(Context context){
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
}
