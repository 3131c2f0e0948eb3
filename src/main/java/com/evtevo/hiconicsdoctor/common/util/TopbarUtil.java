/*
 * Fills in a shared top bar inside an activity: a right-side text, a centered title, and a back
 * button that closes the activity. Each method looks up its container by id, makes it visible, and
 * then sets its text or click handler. If a view is missing, that method does nothing, so screens
 * without a given bar part need no special handling.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;

public class TopbarUtil {

    public static void showRight(Activity context, String content) {
        View layout = context.findViewById(R.id.whole_top_right);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            // The text view is looked up inside the container rather than the whole activity.
            TextView title = (TextView) layout.findViewById(R.id.whole_top_right_text);
            if(title != null) {
                title.setText(content);
            }
        }
    }

    public static void showTitle(Activity context, String content) {
        View layout = context.findViewById(R.id.whole_top_center);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            TextView title = (TextView) layout.findViewById(R.id.whole_top_center_text);
            if(title != null) {
                title.setText(content);
            }
        }
    }

    public static void back(final Activity context) {
        // 返回键
        View layout = context.findViewById(R.id.whole_top_back);
        if(layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing closes only this activity, returning to whatever started it.
                    context.finish();
                }
            });
        }
    }
}
