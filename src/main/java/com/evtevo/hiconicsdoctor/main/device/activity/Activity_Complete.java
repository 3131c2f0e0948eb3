/*
 * Shows a completion screen that the back key cannot leave; its button is the way out, finishing
 * this screen and opening Activity_Analysis_Report_Detail_BP.
 */
package com.evtevo.hiconicsdoctor.main.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP.Activity_Analysis_Report_Detail_BP;

public class Activity_Complete extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete);
	}

	/**
	 * The body is empty and does not call super, so a back press does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_but:
			// Finishes this screen, then opens the blood-pressure chart tab, using the slide
			// animations.
			finish();
			Intent intent=new Intent(this,Activity_Analysis_Report_Detail_BP.class);
			intent.putExtra("ANALYSIS_REPORT_CHANLE", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		}

	}

}
