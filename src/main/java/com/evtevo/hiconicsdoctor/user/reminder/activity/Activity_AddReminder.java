/*
 * Lets the user pick which kind of reminder to add for the current family member, whose name from
 * FamilyHandler is appended to the title. Clicks on the two choices start the medication or the
 * measurement reminder screen, each with page set to 2. While alive, the screen listens for the
 * "reminder" event and closes itself when that event carries true. The listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.evtevo.hiconicsdoctor.user.reminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;

/**
 * 添加提醒
 */
public class Activity_AddReminder extends BaseActivity {

    private EventManager.EventListener ReminderListener;//添加用药提醒监听
    private String currentMemberName;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addreminder);
        tv_title = (TextView) findViewById(R.id.whole_top_center_text);
        currentMemberName = FamilyHandler.getMemberName(mActivity);
        tv_title.setText("添加提醒—" + currentMemberName);
        initEvent();
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        ReminderListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... data) {
                // The first event argument must be a non-null Boolean; a missing argument, a null
                // or another type throws here.
                boolean IsFinish = (Boolean) data[0];
                if (IsFinish) {
                    finish();
                }
            }
        };
        EventManager.registerEventListener("reminder", ReminderListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterEventListener(ReminderListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches by view id; ids not listed are ignored.
     */
    public void onClick(View v) {
        Intent in;

        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            //添加用药提醒
            case R.id.ll_activity_addreminder_medication_reminder:
                in = new Intent(mActivity, Activity_Medication_Reminder.class);
                in.putExtra("page", 2);
                startActivity(in);
                break;
            //测量提醒
            case R.id.ll_activity_addreminder_measurement_reminder:
                in = new Intent(mActivity, Activity_Measurement_Reminder.class);
                in.putExtra("page", 2);
                startActivity(in);
                break;
        }
    }

}
