/*
 * Shows a screen of four fragment tabs, with four buttons standing in for the tab strip. onCreate
 * builds the tabs from the fragments array, then uses the "luru" intent extra to pick the first
 * tab and mark its button. onClick later moves between tabs and restyles all four buttons to
 * match. Lifecycle overrides report resume and pause to Umeng analytics and close the screen with
 * a slide-out animation.
 */
package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.evtevo.cdmanager.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Needed because fragments is declared with the raw Class type.
 */
@SuppressWarnings("rawtypes")
public class Logging_Data_Activity extends FragmentActivity {
	private FragmentTabHost tabhost;
	/**
	 * Array order sets the tab index: entry 0 matches logging_data_left, 1 middle, 2 middle2 and 3
	 * right.
	 */
	private final Class[] fragments = { Xueya_Xinlu_Activity.class,
			Xue_Tang_Activity.class, Zong_Cholesterol_Activity.class ,Niaosuan_Activity.class
			};
    /**
     * Holds the 1-based tab choice read from the intent; 1 selects index 0 and 4 selects index 3.
     */
    int luru_id = 1;
    Button logging_data_left,logging_data_middle,logging_data_right,logging_data_middle2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logging_data);
		Intent intent = getIntent();
		// The same Bundle is passed as arguments to every fragment below; it is null when the
		// caller sent no "bundle" extra.
		Bundle bundle = intent.getBundleExtra("bundle");
		luru_id = intent.getIntExtra("luru", 1);
		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; each fragment's view goes into the logging_data_tab
		// container.
		tabhost.setup(this, getSupportFragmentManager(), R.id.logging_data_tab);
		int count = fragments.length;
		for (int i = 0; i < count; i++) {
			// Tag and indicator are both the index as text, so tab 2 is tagged "2".
			TabHost.TabSpec tabSpec = tabhost.newTabSpec(i + "").setIndicator(
					i + "");
			tabhost.addTab(tabSpec, fragments[i], bundle);
		}
		logging_data_left = (Button)findViewById(R.id.logging_data_left);
		logging_data_middle = (Button)findViewById(R.id.logging_data_middle);
		logging_data_middle2 = (Button)findViewById(R.id.logging_data_middle2);
		logging_data_right = (Button)findViewById(R.id.logging_data_right);

		// Selection is inverted here: the button for the shown tab is set unselected and the other
		// three selected. Only the active button's text colour is set; the others keep their
		// layout colours. A luru value outside 1 to 4 matches no branch, so no button is marked.
		if(luru_id == 1) {
			tabhost.setCurrentTab(0);
			logging_data_left.setSelected(false);
			logging_data_middle.setSelected(true);
			logging_data_middle2.setSelected(true);
			logging_data_right.setSelected(true);
			logging_data_left.setTextColor(Color.parseColor(getString(R.color.table_color)));
		}else if(luru_id == 2) {
			tabhost.setCurrentTab(1);
			logging_data_left.setSelected(true);
			logging_data_middle.setSelected(false);
			logging_data_middle2.setSelected(true);
			logging_data_right.setSelected(true);
			logging_data_middle.setTextColor(Color.parseColor(getString(R.color.table_color)));
		}else if(luru_id == 3) {
			tabhost.setCurrentTab(2);
			logging_data_left.setSelected(true);
			logging_data_middle.setSelected(true);
			logging_data_middle2.setSelected(false);
			logging_data_right.setSelected(true);
			logging_data_middle2.setTextColor(Color.parseColor(getString(R.color.table_color)));
		}else if(luru_id == 4) {
			tabhost.setCurrentTab(3);
			logging_data_left.setSelected(true);
			logging_data_middle.setSelected(true);
			logging_data_middle2.setSelected(true);
			logging_data_right.setSelected(false);
			logging_data_right.setTextColor(Color.parseColor(getString(R.color.table_color)));
		}


	}
	/**
	 * Paired with the onPause call so the analytics agent can track this screen's active time.
	 */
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the tab host once the activity is gone.
		tabhost = null;
	}
	@Override
	public void onBackPressed() {
		finish();
		// Must follow finish so the exit plays the slide animations instead of the default
		// transition.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	/**
	 * Dispatches on the clicked view's id. Each tab button repeats the inverted selection and sets
	 * all four text colours, so the styling from the last click is replaced.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves the screen the same way as the back key.
		case R.id.logging_data_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		// Color.parseColor reads each colour resource as text, so table_color marks the active
		// button and white_color the rest.
		case R.id.logging_data_left:
			logging_data_left.setSelected(false);
			logging_data_middle.setSelected(true);
			logging_data_middle2.setSelected(true);
			logging_data_right.setSelected(true);
			logging_data_left.setTextColor(Color.parseColor(getString(R.color.table_color)));
			logging_data_middle.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_middle2.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_right.setTextColor(Color.parseColor(getString(R.color.white_color)));
			tabhost.setCurrentTab(0);
			break;
		case R.id.logging_data_middle:
			logging_data_left.setSelected(true);
			logging_data_middle.setSelected(false);
			logging_data_middle2.setSelected(true);
			logging_data_right.setSelected(true);
			logging_data_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_middle.setTextColor(Color.parseColor(getString(R.color.table_color)));
			logging_data_middle2.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_right.setTextColor(Color.parseColor(getString(R.color.white_color)));
			tabhost.setCurrentTab(1);
			break;
		case R.id.logging_data_middle2:
			logging_data_left.setSelected(true);
			logging_data_middle.setSelected(true);
			logging_data_middle2.setSelected(false);
			logging_data_right.setSelected(true);
			logging_data_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_middle.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_middle2.setTextColor(Color.parseColor(getString(R.color.table_color)));
			logging_data_right.setTextColor(Color.parseColor(getString(R.color.white_color)));
			tabhost.setCurrentTab(2);
			break;
		case R.id.logging_data_right:
			logging_data_left.setSelected(true);
			logging_data_middle.setSelected(true);
			logging_data_middle2.setSelected(true);
			logging_data_right.setSelected(false);
			logging_data_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_middle.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_middle2.setTextColor(Color.parseColor(getString(R.color.white_color)));
			logging_data_right.setTextColor(Color.parseColor(getString(R.color.table_color)));
			tabhost.setCurrentTab(3);
			break;
		}
	}

}
