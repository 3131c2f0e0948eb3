/*
 * Shows one of two static texts, chosen once in onCreate from the int extra type. A value of 2
 * selects the terms title and body, and any other value, or a missing extra (default 1), selects
 * the about-us title and body. Resume and pause are reported to the analytics agent, and the top
 * back button closes the screen with a slide.
 */
package com.evtevo.hiconicsdoctor.main.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们（type 1）或服务条款（type 2）
 */
public class Activity_About_Us extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        TextView tv_content = (TextView) findViewById(R.id.tv_about_us_content);
        // Example: type 3 falls into the else branch and shows the about-us text, the same as when
        // no extra is passed.
        if (getIntent().getIntExtra("type", 1) == 2) {
            whole_top_text.setText(R.string.about_us_terms_title);
            tv_content.setText(R.string.about_us_terms);
        } else {
            whole_top_text.setText(R.string.about_us_title);
            tv_content.setText(R.string.about_us_content);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }
}
