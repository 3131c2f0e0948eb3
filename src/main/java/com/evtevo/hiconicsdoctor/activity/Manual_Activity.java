/*
 * Collects a device serial number as four 4-character fields, either typed by the user or
 * pre-filled by splitting a passed-in result string, and submits it for verification. onCreate
 * reads the intent extras, wires up the views and attaches the text watchers and focus listener.
 * onClick handles going back, switching to QR_Activity, and the check button. When all four fields
 * are valid, verifyDevice shows a blocking progress dialog and hands the joined serial, with the
 * stored token, to DeviceVerifyTask.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.DeviceVerify;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class Manual_Activity extends Activity {

	private TextView titleText;
	private RelativeLayout pushLayout;
	private TextView rightText;

	EditText snPart1;
	EditText snPart2;
	EditText snPart3;
	EditText snPart4;
	EditText snPart5;

	LinearLayout markLayout;
	TextView bindingText;

	Button checkButton;

	int number = 1;
	/**
	 * Defaults to 1 when the intent carries no "first" extra, which selects the empty-form layout.
	 */
	int first = 1;
	private String result = "";

	private SharedPreferences prefs;

	DeviceVerifyTask verifyTask;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_activity);

		result = getIntent().getStringExtra("result");
		number = getIntent().getIntExtra("number", 1);
		first = getIntent().getIntExtra("first", 1);

		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);

		titleText = (TextView) findViewById(R.id.whole_top_text);
		titleText.setText(R.string.modify_tonometer_text);

		pushLayout = (RelativeLayout) findViewById(R.id.whole_top_push);
		rightText = (TextView) findViewById(R.id.whole_top_right_text);

		snPart1 = (EditText) findViewById(R.id.manual_SN1);
		snPart2 = (EditText) findViewById(R.id.manual_SN2);
		snPart3 = (EditText) findViewById(R.id.manual_SN3);
		snPart4 = (EditText) findViewById(R.id.manual_SN4);

		markLayout = (LinearLayout) findViewById(R.id.manual_mark);
		bindingText = (TextView) findViewById(R.id.manual_binding);

		checkButton = (Button) findViewById(R.id.manual_check);

		// When first is 1, the form starts empty and the top-right area offers the QR code screen;
		// otherwise the QR option is hidden and the fields are filled from result.
		if (first == 1) {
			pushLayout.setVisibility(View.VISIBLE);
			rightText.setText(R.string.qr_code_text);
		} else {
			pushLayout.setVisibility(View.GONE);

			// In this branch result must be at least 12 characters long: a 16-character value
			// splits 4/4/4/4, and the fourth part takes everything from index 12 onward.
			snText1 = result.substring(0, 4);
			snText2 = result.substring(4, 8);
			snText3 = result.substring(8, 12);
			snText4 = result.substring(12, result.length());

			snPart1.setText(snText1);
			snPart2.setText(snText2);
			snPart3.setText(snText3);
			snPart4.setText(snText4);
		}

		// The watchers are attached only after any pre-fill, so the setText calls above do not
		// trigger them.
		snPart1.addTextChangedListener(watcher1);
		snPart2.addTextChangedListener(watcher2);
		snPart3.addTextChangedListener(watcher3);
		snPart4.addTextChangedListener(watcher4);

		snPart1.setOnFocusChangeListener(focusListener);
		snPart2.setOnFocusChangeListener(focusListener);
		snPart3.setOnFocusChangeListener(focusListener);
		snPart4.setOnFocusChangeListener(focusListener);
	}

	private String snText1 = "";
	private String snText2 = "";
	private String snText3 = "";
	private String snText4 = "";

	String serialNumber = "";

	/**
	 * These field initializers run when the activity is constructed, before onCreate, so each
	 * helper already holds this activity when it is attached.
	 */
	private TextWatcher watcher1 = new Sn1Watcher(this);

	private TextWatcher watcher2 = new Sn2Watcher(this);

	private TextWatcher watcher3 = new Sn3Watcher(this);

	private TextWatcher watcher4 = new Sn4Watcher(this);

	private View.OnFocusChangeListener focusListener = new SnFocusListener(this);

	/**
	 * Hides the soft keyboard for the window that holds the given field.
	 */
	final void hideKeyboard(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	};

	/**
	 * Chooses the action by view id; ids not listed here are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		case R.id.whole_top_push:
			Intent intent = new Intent(this, QR_Activity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.manual_check:
			// The fields are checked in order, and only the first one that is not exactly 4
			// characters is highlighted and reported. For example, "123" in the second field stops
			// the check there.
			if (snPart1.getText().toString().length() != 4) {
				ToastUtil.highlight(this, snPart1);
				ToastUtil.show(this, R.string.sn_error1);
			} else if (snPart2.getText().toString().length() != 4) {
				ToastUtil.highlight(this, snPart2);
				ToastUtil.show(this, R.string.sn_error1);
			} else if (snPart3.getText().toString().length() != 4) {
				ToastUtil.highlight(this, snPart3);
				ToastUtil.show(this, R.string.sn_error1);
			} else if (snPart4.getText().toString().length() != 4) {
				ToastUtil.highlight(this, snPart4);
				ToastUtil.show(this, R.string.sn_error1);
			} else {
				// Four 4-character parts join into one 16-character serial that verifyDevice
				// reads.
				serialNumber = snPart1.getText().toString() + snPart2.getText().toString() + snPart3.getText().toString()
						+ snPart4.getText().toString();

				verifyDevice();
			}
			break;

		default:
			break;
		}
	}

	private void verifyDevice() {
		progressDialog = new ProgressDialog(this);
		// Touches outside the dialog do not dismiss it; ProgressDismissListener2 handles the
		// dismissal.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new ProgressDismissListener2(this));
		progressDialog.show();

		// The button is disabled so a second request cannot start while the task is running.
		checkButton.setEnabled(false);

		verifyTask = new DeviceVerifyTask(this);

		// The token is read from the same preferences file opened in onCreate.
		String token = prefs.getString("hiconicsdoctor_token", "");

		DeviceVerify params = new DeviceVerify();
		params.devicesn = serialNumber;
		// The source and image size are sent as fixed string values with every request.
		params.source = "30";
		params.token = token;
		params.imagewidth = "165";
		params.imageheight = "131";

		verifyTask.execute(params);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so analytics can track the time the
		// screen is in use.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
