/*
 * Keyboard and toast helpers for screens: they show the soft keyboard on a given EditText, hide it
 * for whichever view has focus in an activity, and show a short toast from a string resource.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 公共
 */
public class ActivityUtil {

    public static void ShowInput(Context context, EditText edit) {
        // Focus is requested first because showSoftInput acts on the view that will receive the
        // typed input.
        edit.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
        // Puts the caret after the last character, so typing appends to the existing text.
        edit.setSelection(edit.getText().toString().length());
    }

    /**
     * 隐藏键盘
     */
    public static void HideInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the method returns and does
        // nothing.
        if (focus == null) {
            return;
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示
     */
    public static void ShowToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
