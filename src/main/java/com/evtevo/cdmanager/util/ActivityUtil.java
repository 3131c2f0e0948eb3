/*
 * Static helpers for the soft keyboard and for toasts: ShowInput focuses an EditText and opens the
 * keyboard for it, HideInput closes the keyboard of whichever view has focus, and ShowToast shows
 * a short message from a string resource; they keep no state.
 */
package com.evtevo.cdmanager.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class ActivityUtil {
    public static void ShowInput(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
        // Moves the cursor to the end of the text, so with "abc" it lands at 3 and typing appends.
        editText.setSelection(editText.getText().toString().length());
    }

    public static void HideInput(Activity activity) {
        // nothing to hide when no view has focus
        if (activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void ShowToast(Context context, int id)
    {
        Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }
}
