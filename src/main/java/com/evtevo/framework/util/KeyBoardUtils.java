/*
 * Hides the soft keyboard for a field, and watches the window's layout to report when the keyboard
 * opens, closes or changes height.
 */
package com.evtevo.framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    public static void closeKeybord(EditText editText, Context context) {
        // The token of the field's window tells the input method which window's keyboard to hide;
        // 0 passes no extra flags.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Reports each change of the space the keyboard covers at the bottom of the window. The
     * keyboard counts as visible when it covers more than a fifth of the window.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, so the first layout pass reports the current state.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // This is the gap between the bottom of the decor view and the bottom of the
                // visible frame. For example, a 1920-pixel window whose visible frame ends at 1100
                // gives 820, which is over 1920 / 5 = 384, so visible is true.
                int height = decorView.getHeight() - rect.bottom;
                // Only changes are passed on; layout passes that leave the gap as it was are
                // dropped.
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onSoftKeyBoardChange(height, height > decorView.getHeight() / 5);
                }
            }
        });
    }
}
