/*
 * Confirms success by showing the phone number saved in preferences, then lets the user go back or
 * jump to the login screen, each with its own transition animation.
 */
package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;

/**
 * 成功提示页面：显示手机号，可返回或前往登录
 */
public class Successtemplate_Activity extends BaseActivity {
	private SharedPreferences prefs;
	TextView mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.successtemplate);
		prefs = getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
		mobile = (TextView) findViewById(R.id.successtemplate_mobile);
		// The label is followed by the saved phone number, or by nothing if none was stored.
		mobile.setText(getString(R.string.mobile_phone_text)
				+ prefs.getString("cdmanager_phone", ""));
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.successtemplate_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.successtemplate_login:
			// Finishing first keeps this screen off the back stack behind the login screen.
			finish();
			Intent intent = new Intent(this, Activity_Login.class);
			// Clears any activities above an existing Activity_Login instead of stacking a second
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		}
	}

}
