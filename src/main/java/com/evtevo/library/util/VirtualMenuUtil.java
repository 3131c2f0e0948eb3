/*
 * Hides the navigation bar for an activity's window by changing its layout parameters.
 */
package com.evtevo.library.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class VirtualMenuUtil {

    /**
     * 关闭虚拟菜单
     *
     * @param context
     */
    public static void closeVirtualMenu(Activity context) {

        Window window = context.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // This assignment replaces any system UI flags set earlier rather than adding to them.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
    }

}
