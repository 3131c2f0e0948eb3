/*
 * Lists a doctor's weekly service periods by handing the SettingEntity list from the Intent to
 * Adapter_Service_Time. The page also reports its start and end to the analytics agent under a
 * single page name, and closes from the top back button.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_Service_Time;
import com.evtevo.hiconicsdoctor.doctor.model.BusinessPeriod;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 医生服务时间：每周每天的服务时间段，由医生详情页面传入 extra "setting"
 */
public class Activity_Service_Time extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_time);
        ((TextView) findViewById(R.id.whole_top_center_text)).setText("服务时间");
        // The extra is read back as Serializable and cast. This works because SettingEntity
        // implements Serializable.
        List<BusinessPeriod.ResultEntity.SettingEntity> setting =
                (List<BusinessPeriod.ResultEntity.SettingEntity>) getIntent().getSerializableExtra("setting");
        ListView listView = (ListView) findViewById(R.id.lv_service_time);
        listView.setAdapter(new Adapter_Service_Time(this, setting));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name must match the one in onPageEnd so that the analytics pair the two.
        MobclickAgent.onPageStart("服务时间");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务时间");
        MobclickAgent.onPause(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            default:
                break;
        }
    }
}
