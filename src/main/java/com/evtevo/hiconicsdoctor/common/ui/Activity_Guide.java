package com.evtevo.hiconicsdoctor.common.ui;

import android.os.Bundle;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;

/**
 * 引导页: hosts the guide page, whose button opens the main screen.
 */
public class Activity_Guide extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.guide_fragment, new Fragment_Guide_4()).commit();
	}
}
