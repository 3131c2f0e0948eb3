/*
 * Drives the sign-up screen. Once the phone field holds 11 characters, a server check records
 * whether the number is taken. Requesting an SMS or voice-call code starts a one-second countdown.
 * The register button validates all fields and submits the account. Two java.util.Timer tasks post
 * what=1 (SMS) and what=2 (voice) messages to clockHandler, which redraws the code button and the
 * voice link on the handler's thread. Countdown state lives in init_second, Telephone_second and
 * Clickable_second, shared by the handler, the watchers and getTelephone.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.main.about.Activity_About_Us;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.model.Authcode;
import com.evtevo.hiconicsdoctor.user.info.model.Exist;
import com.evtevo.hiconicsdoctor.user.info.model.RegUser;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_Register extends BaseActivity implements View.OnClickListener {

	private TextView whole_top_text;
	private EditText register_phone, register_code, register_nickname, register_password;
	private Button get_code, register_button;
	/**
	 * Shared by getexist and getregister; each call replaces it with a new dialog that the request
	 * callbacks then show and dismiss.
	 */
	private ProgressDialog dialog;
	/**
	 * Seconds left in the SMS code countdown; 60 means idle, and doTimerTask and the phone watcher
	 * reset it to 60.
	 */
	private int init_second = 60;
	/**
	 * Seconds left in the voice-call countdown; getTelephone enables the call link only while this
	 * equals 60.
	 */
	private int Telephone_second = 60;
	private String phone, password, codeStr;
	/**
	 * Last ret from the exist check; any non-zero value blocks the SMS code request in onClick.
	 */
	private int there;
	private TextView register_agreement;
	private Timer timerClock;
	private TimerTask taskClock;
	private TextView tvRegisterTelephoneAccess;
	private Timer TelephoneClock;
	private TimerTask TelephoneAccessClock;
	/**
	 * SMS countdown ticks, counted across countdowns; the voice link is offered once more than 15
	 * ticks have passed.
	 */
	private int Clickable_second = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.registration_text);

		register_agreement = (TextView) findViewById(R.id.register_agreement);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_code = (EditText) findViewById(R.id.register_verification_code);
		register_nickname = (EditText) findViewById(R.id.register_nickname);
		register_password = (EditText) findViewById(R.id.register_password);
		register_button = (Button) findViewById(R.id.register_button);
		get_code = (Button) findViewById(R.id.register_get_code);
		tvRegisterTelephoneAccess = (TextView) findViewById(R.id.tv_register_telephone_access);

		register_phone.setOnClickListener(this);
		register_code.setOnClickListener(this);
		register_nickname.setOnClickListener(this);
		register_password.setOnClickListener(this);

		register_agreement.setOnClickListener(this);
		register_button.setOnClickListener(this);
		register_phone.addTextChangedListener(accountsWatcher);
		register_nickname.addTextChangedListener(nicknameWatcher);
		register_password.addTextChangedListener(passwordWatcher);
		// The code button starts disabled until the phone field reaches 11 characters, and the
		// voice link is first drawn disabled because Clickable_second is still 0.
		getGray();
		getTelephone();
	}

	/**
	 * umeng 数据统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (timerClock != null) {
			timerClock.cancel();
		}
		if (TelephoneClock != null) {
			TelephoneClock.cancel();
		}
		// Drops messages already queued by a Timer tick so handleMessage does not touch views
		// after the activity is destroyed.
		clockHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Rebuilds the voice-call prompt. The first 8 characters are orange, and the link covers the
	 * four characters ending one before the last (a 20-character string gets [15,19)). The link is
	 * green and enabled only after more than 14 SMS ticks and while no voice countdown runs;
	 * otherwise it is grey and disabled.
	 */
	private void getTelephone() {
		String TelephoneAccess = getString(R.string.telephoneaccess_text);
		SpannableString content = new SpannableString(TelephoneAccess);
		ForegroundColorSpan fcsStart = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
		content.setSpan(fcsStart, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcsEnd = new ForegroundColorSpan(Color.parseColor("#cccccc"));
		if (Clickable_second > 14 && Telephone_second == 60) {
			tvRegisterTelephoneAccess.setEnabled(true);
			fcsEnd = new ForegroundColorSpan(Color.parseColor("#4cc433"));
		} else {
			tvRegisterTelephoneAccess.setEnabled(false);
		}
		content.setSpan(fcsEnd, TelephoneAccess.length() - 5, TelephoneAccess.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The clickable span covers the same range as fcsEnd; a tap disables the view and requests
		// the code by voice, which starts the what=2 countdown.
		content.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				tvRegisterTelephoneAccess.setEnabled(false);
				getauthcode("MSG_MEDIA_TTS");
			}

			@Override
			public void updateDrawState(TextPaint ds) {// 改变选中文字的颜色
				// Repeats the enable test so the link color follows the counters on every redraw,
				// replacing the default link color and underline.
				if (Clickable_second > 14 && Telephone_second == 60) {
					ds.setColor(Color.parseColor("#4cc433"));
				} else {
					ds.setColor(Color.parseColor("#cccccc"));
				}
				ds.setUnderlineText(false);
			}
		}, TelephoneAccess.length() - 5, TelephoneAccess.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is required for the ClickableSpan to receive taps.
		tvRegisterTelephoneAccess.setMovementMethod(LinkMovementMethod.getInstance());
		tvRegisterTelephoneAccess.setText(content);
	}

	/**
	 * Enables the code button and darkens its text; getGray only disables it and leaves the text
	 * color as it is.
	 */
	public void getGreen() {
		get_code.setEnabled(true);
		get_code.setTextColor(Color.parseColor("#333333"));
	}

	public void getGray() {
		get_code.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			break;
		case R.id.register_get_code:
			// Only the length is checked here; full phone validation happens in getregister.
			if (register_phone.getText().toString().length() == 11) {
				try {

					getGray();// 开始倒计时后显示灰色
					// there comes from the asynchronous exist check, so a value left from an
					// earlier number applies until the new response arrives.
					if (there != 0) {
						Toast.makeText(this, "手机号码已存在", Toast.LENGTH_SHORT).show();
					} else {
						getauthcode("");
					}
				} catch (NullPointerException e) {
					return;
				}
			} else {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_agreement:
			Intent intent = new Intent(Activity_Register.this, Activity_About_Us.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			this.overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
			break;
		case R.id.register_button:

			getregister();

			break;
		default:
			break;
		}
	}

	/**
	 * Formats the current local time as yyyyMMddHHmmss, a 14-digit string sent as timestamp and
	 * also mixed into the code request signature.
	 */
	public String time() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String formatted = formatter.format(curDate);
		return formatted;
	}

	/**
	 * Asks the user service whether phone is registered. ret 1 shows the server message, ret 2
	 * warns and disables the code button, and any non-null response stores ret in there.
	 */
	private void getexist() {
		Http http = new Http(this);
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.reg_loading));
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("phonenum", phone);
		params.put("channel", "900");

		http.get(Constants.URL + "/uums/rapi/v1/user/exist", params, new AjaxCallBack<Exist>() {

			/**
			 * 手机是否存在接口
			 */
			@Override
			public void onSuccess(Exist exist) {
				dialog.dismiss();

				if (exist != null) {
					if (exist.getRet() == 1) {
						Toast.makeText(App.getInstance(), exist.getMsg(), Toast.LENGTH_SHORT).show();// 服务器错误

					} else if (exist.getRet() == 2) {
						Toast.makeText(App.getInstance(), "手机号码已存在", Toast.LENGTH_SHORT).show();
						getGray();
					}
					there = exist.getRet();
				}

			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
			}

		}, Exist.class, true);
	}

	/*
	 * 获取验证码
	 */
	public void getauthcode(final String msgMedia) {
		// Sends the code request; an empty msgMedia asks for SMS, while MSG_MEDIA_TTS from the
		// voice link asks for a call.
		phone = register_phone.getText().toString();
		Http http = new Http(this, 0, true);

		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("phone", phone);// phone
		String timestamp = time();
		params.put("timestamp", timestamp);
		// The signature is Base64 of the MD5 of phone, a pipe and the timestamp, so both values
		// must come from this one time() call.
		params.put("sig", Base64.encode(MD5.crypt(phone + "|" + timestamp)));
		if (!TextUtils.isEmpty(msgMedia)) {
			params.put("msgMedia", msgMedia);
		}
		params.put("version", "V2");
		http.get(Constants.URL + "/rshms/rapi/v1/vcode/authcode", params, new AjaxCallBack<Authcode>() {

			/**
			 * 获取验证码
			 * */
			@Override
			public void onSuccess(Authcode authcode) {
				if (authcode != null) {
					if (authcode.getRet().equals("0")) {
						getGray();
						tvRegisterTelephoneAccess.setEnabled(false);
						if (!TextUtils.isEmpty(msgMedia)) {
							Toast.makeText(App.getInstance(), "电话获取中，请保持通话畅通", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(App.getInstance(), getString(R.string.sent_text), Toast.LENGTH_SHORT).show();
						}
					} else {
						// On a non-zero ret the button and link are re-enabled and only the SMS
						// timer is cancelled, so a running voice countdown keeps ticking.
						Toast.makeText(App.getInstance(), authcode.getMsg(), Toast.LENGTH_SHORT).show();
						getGreen();
						tvRegisterTelephoneAccess.setEnabled(true);
						if (timerClock != null) {
							timerClock.cancel();
							timerClock = null;
						}
						get_code.setText("重新获取");
					}
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// The countdown starts when the request starts rather than when it succeeds; the
				// error branches above and below cancel the SMS timer again.
				doTimerTask(msgMedia);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ActivityUtil.ShowToast(App.getInstance(), R.string.check_network_failed);
				getGreen();
				if (timerClock != null) {
					timerClock.cancel();
					timerClock = null;
				}
				get_code.setText("重新获取");
				get_code.setEnabled(true);
			}

		}, Authcode.class, true);
	}

	/*
	 * 获取注册数据
	 */
	public void getregister() {
		// Checks run in order: phone empty, phone format, code empty, password empty, shorter than
		// 6, longer than 12, then spaces. The first failure shows a message and stops, so only
		// passwords of 6 to 12 characters reach the request.
		phone = register_phone.getText().toString();
		password = register_password.getText().toString();
		codeStr = register_code.getText().toString();
		String name = register_nickname.getText().toString();
		if (phone.length() == 0) {
			ActivityUtil.ShowInput(this, register_phone);
			ActivityUtil.ShowToast(this, R.string.user_accounts_error);
		} else if (!Common.ifPhoneNumberValid(phone)) {
			ActivityUtil.ShowInput(this, register_phone);
			ActivityUtil.ShowToast(this, R.string.user_accounts_error);
		} else if (codeStr.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (password.length() == 0) {
			ActivityUtil.ShowInput(this, register_password);
			ActivityUtil.ShowToast(this, R.string.password_error_formal);
		} else if (password.length() < 6) {
			ActivityUtil.ShowInput(this, register_password);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		} else if (password.length() > 12) {
			ActivityUtil.ShowInput(this, register_password);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		} else {
			boolean blank = Common.hasKongge(register_password.getText().toString());
			// A false result from Common.hasKongge is taken to mean the password contains a space.
			if (blank == false) {
				Toast.makeText(this, "密码不能有空格", Toast.LENGTH_SHORT).show();
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
				String date = sDateFormat.format(new Date());
				// birthdate is the current year minus 40 followed by 0101, so a year formatting as
				// Y is sent as (Y-40)0101.
				int birthdate = Integer.parseInt(date) - 40;

				// The password is sent as Base64 of its MD5 digest, not as typed.
				String mdStr = Base64.encode(MD5.crypt(password));
				Http http = new Http(this);
				dialog = new ProgressDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(getString(R.string.register_account_loading));

				AjaxParams params = new AjaxParams();

				params.put("source", "30");
				params.put("phonenum", phone);// String
				params.put("password", mdStr);// String
				params.put("channel", "900");// String
				params.put("auth", "1|2|4|6");// String
				params.put("validcode", codeStr);// String
				// The phone number also serves as the key for the verification code.
				params.put("validkey", phone);// String
				params.put("name", name);// String
				params.put("gender", "M");// String
				params.put("birthdate", birthdate + "0101");
				params.put("validcodeVersion", "V2");
				http.get(Constants.URL + "/rshms/rapi/v1/user/register", params, new AjaxCallBack<RegUser>() {

					@Override
					public void onSuccess(RegUser regUser) {
						dialog.dismiss();
						if (regUser != null) {
							if (regUser.getRet().equals("0")) {
								ActivityUtil.ShowToast(App.getInstance(), R.string.successful_text);
								// On ret 0 a regChange event is posted before the screen closes;
								// any other ret shows the server message.
								EventManager.sendEvent(" regChange", true);
								finish();
							} else {
								Toast.makeText(App.getInstance(), regUser.getMsg(), Toast.LENGTH_SHORT).show();
								register_button.setEnabled(true);
							}
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dialog.dismiss();
						register_button.setEnabled(true);
					}

				}, RegUser.class, true);
			}
		}

	}

	/**
	 * Runs the countdown ticks on the handler's thread; Timer tasks post what=1 for the SMS button
	 * and what=2 for the voice link once a second.
	 */
	private Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Single digits are padded, so 5 shows as 05s; values 60 down to 0 are shown, so
				// one countdown lasts 61 ticks.
				if (init_second < 10) {
					get_code.setText("0" + String.valueOf(init_second) + "s");
				} else {
					get_code.setText(String.valueOf(init_second) + "s");
				}
				getGray();// 倒计时中保持灰色
				init_second--;
				Clickable_second++;
				// After 0 has been shown the counter becomes -1, which restores the button, resets
				// the count to 60 and stops the timer.
				if (init_second == -1) {
					getGreen();
					get_code.setText("重新获取");
					init_second = 60;

					if (timerClock != null) {
						timerClock.cancel();
						timerClock = null;
					}

				}
				// From the 16th tick on, the voice prompt is rebuilt every second so it turns
				// enabled as soon as the counters allow.
				if (Clickable_second > 15) {
					getTelephone();
				}

				break;
			case 2:
				// Re-enables the code button only when no SMS countdown is running.
				if (init_second == 60) {
					getGreen();
				}
				// Each second the prompt is redrawn without a ClickableSpan and with a grey end,
				// so the voice link cannot be tapped during its countdown.
				String TelephoneAccess = getString(R.string.telephoneaccess_text);
				SpannableString content = new SpannableString(TelephoneAccess);
				ForegroundColorSpan fcsStart = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
				content.setSpan(fcsStart, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan fcsEnd = new ForegroundColorSpan(Color.parseColor("#cccccc"));
				content.setSpan(fcsEnd, TelephoneAccess.length() - 5, TelephoneAccess.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvRegisterTelephoneAccess.setText(content);

				Telephone_second--;
				// After 61 ticks the voice countdown resets to 60 and getTelephone restores the
				// clickable link.
				if (Telephone_second == -1) {
					tvRegisterTelephoneAccess.setEnabled(true);
					Telephone_second = 60;
					getTelephone();
					if (TelephoneClock != null) {
						TelephoneClock.cancel();
						TelephoneClock = null;
					}
				}
				break;
			}
		}
	};

	private TextWatcher accountsWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Every change that leaves exactly 11 characters stops any SMS countdown, resets the
			// button and runs a fresh exist check; other lengths disable the button.
			if (register_phone.getText().toString().length() == 11) {
				if (timerClock != null) {
					timerClock.cancel();
					timerClock = null;
				}
				init_second = 60;
				get_code.setText(getString(R.string.get_code_text));
				getGreen();
				phone = register_phone.getText().toString();
				getexist();// 手机号是否已存在

			} else {
				getGray();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher nicknameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Names that are all digits (including empty) or exactly one letter, since the second
			// pattern has no quantifier, get a 20-character limit; anything else, such as abc, is
			// limited to 10.
			Pattern p = Pattern.compile("[0-9]*");
			Pattern l = Pattern.compile("[a-zA-Z]");
			Matcher m = p.matcher(register_nickname.getText().toString());
			Matcher mc = l.matcher(register_nickname.getText().toString());

			if (m.matches() || mc.matches()) {
				register_nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			} else {
				register_nickname.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Warns on every change while Common.hasKongge returns false, the same test
			// getregister uses to refuse the password.
			boolean blank = Common.hasKongge(register_password.getText().toString());
			if (blank == false) {
				Toast.makeText(Activity_Register.this, "不能输入空格", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * A non-empty msgMedia starts the voice timer; otherwise the SMS countdown restarts from 60.
	 * Any previous timer of the same kind is cancelled first, and each new one fires at once and
	 * then every 1000 ms.
	 */
	private void doTimerTask(String msgMedia) {
		if (!TextUtils.isEmpty(msgMedia)) {
			if (TelephoneClock != null)
				TelephoneClock.cancel();
			TelephoneAccessClock = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 2;
					clockHandler.sendMessage(message);
				}
			};
			TelephoneClock = new Timer();
			TelephoneClock.schedule(TelephoneAccessClock, 0, 1000);
		} else {
			init_second = 60;
			if (timerClock != null)
				timerClock.cancel();
			taskClock = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					clockHandler.sendMessage(message);
				}
			};
			timerClock = new Timer();
			timerClock.schedule(taskClock, 0, 1000);
		}
	}
}
