/*
 * Shows a list of measurement types and opens the report-detail screen for the one tapped.
 * onCreate inflates the layout and sets the top bar title. onClick maps each of five entries to
 * its own detail activity, passing the same extra, and closes this screen when the back control is
 * tapped.
 */
package com.evtevo.hiconicsdoctor.main.measure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP.Activity_Analysis_Report_Detail_BP;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.BS.Activity_Analysis_Report_Detail_BS;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.PH.Activity_Analysis_Report_Detail_PH;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.TC.Activity_Analysis_Report_Detail_TC;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.UA.Activity_Analysis_Report_Detail_UA;

//录入数据
public class Activity_DataEntry extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_entry);
        // The cast requires whole_top_center_text in this layout to be a TextView, otherwise a
        // ClassCastException is thrown.
        TextView tv_title= (TextView) findViewById(R.id.whole_top_center_text);
        tv_title.setText("测量类型");
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs. Ids
     * that match no case fall out of the switch and do nothing.
     */
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_dataentry_bp:
                intent = new Intent(this, Activity_Analysis_Report_Detail_BP.class);
                // All five branches pass ANALYSIS_REPORT_CHANLE as 1, and the receiving activity
                // must look up this exact key spelling to read it.
                intent.putExtra("ANALYSIS_REPORT_CHANLE", 1);
                startActivity(intent);
                break;
            case R.id.tv_dataentry_bs:
                intent = new Intent(this, Activity_Analysis_Report_Detail_BS.class);
                intent.putExtra("ANALYSIS_REPORT_CHANLE", 1);
                startActivity(intent);
                break;
            case R.id.tv_dataentry_ua:
                intent = new Intent(this, Activity_Analysis_Report_Detail_UA.class);
                intent.putExtra("ANALYSIS_REPORT_CHANLE", 1);
                startActivity(intent);
                break;
            case R.id.tv_dataentry_ph:
                // PH
                intent = new Intent(this, Activity_Analysis_Report_Detail_PH.class);
                intent.putExtra("ANALYSIS_REPORT_CHANLE", 1);
                startActivity(intent);
                break;
            case R.id.tv_dataentry_ta:
                // 总胆固醇
                intent = new Intent(this, Activity_Analysis_Report_Detail_TC.class);
                intent.putExtra("ANALYSIS_REPORT_CHANLE", 1);
                startActivity(intent);
                break;

            // The top back control only finishes the activity, without the super call that
            // onBackPressed also makes.
            case R.id.whole_top_back:
                finish();
                break;
        }
    }
}
