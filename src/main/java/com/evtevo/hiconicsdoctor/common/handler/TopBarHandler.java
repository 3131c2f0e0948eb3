/*
 * Writes a title into the top bar's whole_top_center_text view, looked up from either an activity
 * or a view. Nothing changes when the target is null, the title is empty or the view is not found.
 */
package com.evtevo.hiconicsdoctor.common.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;

public class TopBarHandler {
    public static void setTitle(Activity activity, String title) {
        if (activity != null && !TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) activity
                .findViewById(R.id.whole_top_center_text);

            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Looks only inside the given view's own subtree, for layouts that are not an activity's
     * content.
     */
    public static void setTitle(View view, String title) {
        if (view != null && !TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) view
                .findViewById(R.id.whole_top_center_text);

            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }
    }
}
