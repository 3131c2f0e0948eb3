package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;

public class Complete_Activity extends InheritActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete);
	}

	/**
	 * Back is ignored, so this screen is left only through the complete button.
	 */
	@Override
	public void onBackPressed() {
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_but:
			// Finishes this screen, then opens the chart screen with devices set to 1, using the
			// slide animations.
			finish();
			Intent intent=new Intent(this,Health_Chart_Activity.class);
			intent.putExtra("devices", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		}

	}

}
