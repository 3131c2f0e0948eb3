/*
 * Stand-in for Umeng feedback's com.umeng.fb.feedback.CustomActivity (the feedback SDK has no
 * artifact). The app only starts it; this build has no feedback service, so the screen just says so.
 * Its view is made in code and needs no resources.
 */
package com.umeng.fb.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class CustomActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setText("此版本暂不提供意见反馈");
        setContentView(text);
    }
}
