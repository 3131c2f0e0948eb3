/*
 * Screen that only shows the agreement layout under a fixed top-bar title and closes on the top
 * bar's back button.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.os.Bundle;
import android.view.View;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;

/**
 * 预约加号协议: the terms a booking is made under, shown from the booking form.
 */
public class Activity_Agreement extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        TopBarHandler.setTitle(mActivity, "预约加号协议");
    }

    /**
     * Only the back button's id is handled; a click from any other view that reaches here does
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
        }
    }
}
