/*
 * Phone-number registration screen that collects a phone number, SMS code, nickname and password.
 * onCreate wires the views to onClick and attaches text watchers to the phone, nickname and
 * password fields. The get-code click needs an 11-character phone number and a phone-check result
 * in existResult that contains "0"; only then does requestAuthCode send a request signed over the
 * phone number and a timestamp. The register click validates the fields in a fixed order and then
 * sends a RegisterTask with the password digested and signed. A Timer-driven countdown, starting
 * from 60, can run once per second and is cancelled in onDestroy.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Authcode;
import com.evtevo.hiconicsdoctor.model.Exist;
import com.evtevo.hiconicsdoctor.model.RegUser;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.net.SignUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 * 
 */
public class Register_Activity extends Activity implements View.OnClickListener {
	private TextView titleView, agreementView;
	EditText phoneView;
	private EditText codeView;
	EditText nicknameView;
	EditText passwordView;
	Button registerButton;
	Button getCodeButton;
	ProgressDialog progressDialog;
	PhoneCheckTask phoneCheckTask;
	private AuthCodeTask2 authCodeTask;
	RegisterTask registerTask;
	String phone;
	private String password, code;

	/**
	 * Result of the phone-existence check. The get-code click only requests a code when it
	 * contains "0".
	 */
	String existResult;
	Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Seconds left in the countdown, starting from 60.
	 */
	int countdown = 60;

	/**
	 * 检查手机号是否已被注册
	 */
	final void checkPhoneExists() {
		progressDialog = new ProgressDialog(Register_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnDismissListener(new PhoneCheckDismissListener(this));
		// The request uses the phone field, which has to be set before this is called. source "30"
		// and channel "900" match the registration request.
		phoneCheckTask = new PhoneCheckTask(this);

		Exist e = new Exist();
		e.source = "30";
		e.phonenum = phone;
		e.channel = "900";
		// execute this task with specific parameters
		phoneCheckTask.execute(e);
	}
	
	private TextWatcher phoneWatcher = new PhoneTextWatcher3(this);

	private TextWatcher nicknameWatcher = new NicknameTextWatcher(this);

	private TextWatcher passwordWatcher = new PasswordTextWatcher2(this);

	/**
	 * Any running timer is cancelled first, so only one countdown ticks. The new task runs right
	 * away and then every 1000 ms on the Timer's own thread, not the UI thread.
	 */
	final void startCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTask = new CountdownTask2(this);
		countdownTimer = new Timer();
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	Handler uiHandler = new UiHandler(this);
	
	/**
	 * 获取当前时间戳
	 * 
	 * @return
	 */
	public String getTimestamp() {
		// Second-resolution timestamp in yyyyMMddHHmmss form, used in the auth-code signature.
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		return s.format(curDate);
	}

	/**
	 * 请求验证码
	 */
	public void requestAuthCode() {
		phone = phoneView.getText().toString();
		authCodeTask = new AuthCodeTask2(this);
		Authcode a = new Authcode();
		a.source = "30";
		a.phone = phone;
		a.timestamp = getTimestamp();
		// The signature covers the phone number and timestamp joined with "|", and both values are
		// sent alongside it.
		String digest = DigestUtil.digest(phone + "|" + a.timestamp);
		String sig = SignUtil.sign(digest);
		a.sig = sig;
		authCodeTask.execute(a);
	}

	/**
	 * 提交注册
	 */
	public void submitRegistration() {
		phone = phoneView.getText().toString();
		password = passwordView.getText().toString();
		code = codeView.getText().toString();
		String nickname = nicknameView.getText().toString();
		// Checks run in order and only the first failure is reported: empty phone, invalid phone,
		// empty code, empty password, length outside 6 to 12 inclusive, then spaces.
		if (phone.length() == 0) {
			ToastUtil.showError(this, phoneView);
			ToastUtil.showMessage(this, R.string.user_accounts_error);
		} else if (!Common.ifPhoneNumberValid(phone)) {
			ToastUtil.showError(this, phoneView);
			ToastUtil.showMessage(this, R.string.user_accounts_error);
		} else if (code.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (password.length() == 0) {
			ToastUtil.showError(this, passwordView);
			ToastUtil.showMessage(this, R.string.password_error_formal);
		} else if (password.length() < 6) {
			ToastUtil.showError(this, passwordView);
			ToastUtil.showMessage(this, R.string.user_password_error_formal);
		} else if (password.length() > 12) {
			ToastUtil.showError(this, passwordView);
			ToastUtil.showMessage(this, R.string.user_password_error_formal);
		} else if (!Common.hasKongge(passwordView.getText().toString())) {
			Toast.makeText(this, "密码不能有空格", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = new ProgressDialog(Register_Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(this.getString(R.string.register_account_loading));
			progressDialog
					.setOnDismissListener(new RegisterDismissListener(this));
			progressDialog.show();
			
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
			Date date = new Date();
			String dateTime = simpleDateFormat.format(date);
			// The birthdate sent is January 1st of the year 40 years before the current year,
			// built as that year followed by "0101".
			int age = Integer.parseInt(dateTime) - 40;
			// The password is never sent as typed; it is digested and then signed.
			String dig1 = DigestUtil.digest(password);
			String sig1 = SignUtil.sign(dig1);

			RegUser u = new RegUser();
			u.source = "30";
			u.phonenum = phone;
			u.password = sig1;
			u.channel = "900";
			u.auth = "1|2|4|6";
			u.validcode = code;
			// The phone number doubles as the validation key for the SMS code.
			u.validkey = phone;
			u.name = nickname;
			u.gender = "M";
			u.birthdate = age + "0101";
			registerTask = new RegisterTask(this);
			registerTask.execute(u);
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// 界面切换动画
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.whole_top_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.register_get_code:
			// Exactly 11 characters are required before existResult is checked.
			if (phoneView.getText().toString().length() == 11) {
				if(!existResult.contains("0")){
					Toast.makeText(this, "手机号码已存在", Toast.LENGTH_SHORT).show();
				} else{
					requestAuthCode();
				}
			} else {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_agreement:
			intent = new Intent(this, About_Activity.class);
			// Type 2 tells About_Activity which content to show for the agreement link.
			intent.putExtra("type", 2);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.register_button:
			submitRegistration();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.registration_text);
		
		agreementView = (TextView) findViewById(R.id.register_agreement);

		phoneView = (EditText) findViewById(R.id.register_phone);
		codeView = (EditText) findViewById(R.id.register_verification_code);
		nicknameView = (EditText) findViewById(R.id.register_nickname);
		passwordView = (EditText) findViewById(R.id.register_password);

		registerButton = (Button) findViewById(R.id.register_button);
		getCodeButton = (Button) findViewById(R.id.register_get_code);

		// Register listener
		phoneView.setOnClickListener(this);
		// The input fields, the agreement link and the register button all route to onClick.
		codeView.setOnClickListener(this);
		nicknameView.setOnClickListener(this);
		passwordView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		// Register information listener
		phoneView.addTextChangedListener(phoneWatcher);
		nicknameView.addTextChangedListener(nicknameWatcher);
		passwordView.addTextChangedListener(passwordWatcher);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown task from running after the activity is destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}
}
