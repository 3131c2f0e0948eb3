/*
 * Runs the screen that changes, binds or sets the account's login phone number. Typing an
 * 11-character number starts an existence check (getexist, getExistTask), which enables or blocks
 * the code buttons and sets User_exists. Requesting a code by SMS or by phone call (getauthcode)
 * starts a Timer through doTimerTask. Each Timer posts ticks to clockHandler, which redraws the
 * button text and the call-code link on the main thread. Saving sends the number and code through
 * getUpdateTask. Depending on type, the screen then refreshes the user or logs out to the login
 * screen. Shared state includes the phone, the three second counters, the timers and one reused
 * progress dialog.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.hiconicsdoctor.common.model.Exist;
import com.evtevo.hiconicsdoctor.common.model.User_Update;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.model.Authcode;
import com.evtevo.library.module.HekangUser.UserFramework;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Change_Mobile extends BaseActivity {
	private TextView whole_top_text;
	private EditText mobile_phone;
	private EditText mobile_code;
	private Button mobile_get_code;
	private TextView tvChangeMobileTelephoneAccess;
	private ProgressDialog dialog;
	private SharedPreferences prefs;
	private String phone;
	/**
	 * Current existence-check task, kept so that dismissing its progress dialog can abort it.
	 */
	private getExistTask cTask;
	private Timer timerClock;
	private TimerTask taskClock;
	/**
	 * SMS countdown value. It is shown and then decremented on each tick, and reset to 60 once it
	 * reaches -1.
	 */
	private int init_second = 60;
	/**
	 * Set true only when the existence check returns "2" and type is not 3. While true, both code
	 * requests show a toast and send no request.
	 */
	private boolean User_exists = false;
	/**
	 * Comes from the "type" intent extra and defaults to 1. It picks the title, decides what
	 * happens after a successful save, and whether an already-registered number forces a logout.
	 */
	private int type = 1;
	private getUpdateTask mTask;

	/**
	 * Call-code countdown. The call link counts as idle, and can be enabled, only while this
	 * equals 60.
	 */
	private int Telephone_second = 60;
	private Timer TelephoneClock;
	private TimerTask TelephoneAccessClock;
	/**
	 * Counts SMS countdown ticks since the activity was created. It is only ever incremented, so
	 * the call link stays disabled until at least 15 SMS ticks have passed.
	 */
	private int Clickable_second = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_mobile_activity);

		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		type = getIntent().getIntExtra("type", 1);
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		mobile_phone = (EditText) findViewById(R.id.change_mobile_phone);
		mobile_code = (EditText) findViewById(R.id.change_mobile_code);
		mobile_get_code = (Button) findViewById(R.id.change_mobile_get_code);
		mobile_phone.addTextChangedListener(accountsWatcher);
		tvChangeMobileTelephoneAccess = (TextView) findViewById(R.id.tv_change_mobile_telephone_access);
		if (type == 1) {
			whole_top_text.setText(R.string.modify_phone_text);
		} else if (type == 3) {
			whole_top_text.setText(R.string.bind_phone_text);
		} else {
			whole_top_text.setText("设置登录手机");
		}
		// The code button stays disabled until a full number is typed and the existence check
		// answers.
		getGray();
		// Clickable_second is 0 here, so the call link starts grey and disabled.
		getTelephone();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public void getGreen() {
		mobile_get_code.setEnabled(true);
		mobile_get_code.setTextColor(Color.parseColor("#333333"));
	}

	/**
	 * Only disables the button. Its text colour is left as it is, unlike getGreen.
	 */
	public void getGray() {
		mobile_get_code.setEnabled(false);

	}

	/**
	 * Rebuilds the call-code hint from scratch. The first 8 characters are orange, and the link
	 * covers indices length-5 up to length-2. For a 20-character string that is indices 15 to 18,
	 * so the final character is excluded. The link is green and enabled only when more than 14 SMS
	 * ticks have passed and no call countdown is running.
	 */
	private void getTelephone() {

		String TelephoneAccess = getString(R.string.telephoneaccess_text);
		SpannableString content = new SpannableString(TelephoneAccess);
		ForegroundColorSpan fcsStart = new ForegroundColorSpan(
				Color.parseColor("#ff7f00"));
		content.setSpan(fcsStart, 0, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcsEnd;

		if (Clickable_second > 14 && Telephone_second == 60) {
			tvChangeMobileTelephoneAccess.setEnabled(true);
			fcsEnd = new ForegroundColorSpan(Color.parseColor("#4cc433"));
		} else {
			tvChangeMobileTelephoneAccess.setEnabled(false);
			fcsEnd = new ForegroundColorSpan(Color.parseColor("#cccccc"));
		}
		content.setSpan(fcsEnd, TelephoneAccess.length() - 5,
				TelephoneAccess.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Tapping the link with an existing user or a malformed number still starts the call
		// countdown. Only a valid 11-character number sends the "MSG_MEDIA_TTS" request.
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (User_exists) {
					Toast.makeText(Activity_Change_Mobile.this, "用户已存在",
							Toast.LENGTH_SHORT).show();
					doTimerTask("MSG_MEDIA_TTS");
				} else {
					phone = mobile_phone.getText().toString();
					if (phone != null && phone.length() == 11) {
						tvChangeMobileTelephoneAccess.setEnabled(false);
						getauthcode("MSG_MEDIA_TTS");
					} else {

						Toast.makeText(Activity_Change_Mobile.this,
								"手机号码格式不正确", Toast.LENGTH_SHORT).show();
						doTimerTask("MSG_MEDIA_TTS");
					}

				}

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// The paint colour is chosen at draw time with the same condition as the colour
				// span, so the link text matches the enabled state.
				if (Clickable_second > 14 && Telephone_second == 60) {
					ds.setColor(Color.parseColor("#4cc433"));
				} else {
					ds.setColor(Color.parseColor("#cccccc"));
				}
				ds.setUnderlineText(false);

			}

		};
		content.setSpan(clickableSpan, TelephoneAccess.length() - 5,
				TelephoneAccess.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
		tvChangeMobileTelephoneAccess.setMovementMethod(LinkMovementMethod
				.getInstance());
		tvChangeMobileTelephoneAccess.setText(content);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_mobile_get_code:
			if (User_exists) {
				Toast.makeText(Activity_Change_Mobile.this, "用户已存在",
						Toast.LENGTH_SHORT).show();
			} else {
				phone = mobile_phone.getText().toString();
				if (phone != null && phone.length() == 11) {
					// The button is disabled before the request so repeated taps cannot send a
					// second request before the reply.
					mobile_get_code.setEnabled(false);
					getauthcode("");
				} else {

					Toast.makeText(Activity_Change_Mobile.this,
							"手机号码格式不正确", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.whole_top_back:
			finish();
			break;
		case R.id.change_mobile_save:
			phone = mobile_phone.getText().toString();

			String code = mobile_code.getText().toString();
			// Both an 11-character phone and a non-empty code are required. A missing code also
			// produces the phone-number toast.
			if (phone != null && phone.length() == 11 && code != null
					&& code.length() > 0) {
				Modify(phone);
			} else {
				Toast.makeText(Activity_Change_Mobile.this, "请输入手机号码！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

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
		// Both Timers are cancelled and queued handler messages dropped, so no tick touches the
		// views after the activity is destroyed.
		if (timerClock != null) {
			timerClock.cancel();
		}
		if (TelephoneClock != null) {
			TelephoneClock.cancel();
		}
		clockHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * An empty msgMedia starts the SMS countdown (what 1); any other value starts the call
	 * countdown (what 2). Each branch cancels its own previous Timer before scheduling a new one,
	 * so repeated requests never run two countdowns of the same kind. The task fires immediately
	 * and then every 1000 ms. Because the task runs on the Timer thread, it only posts messages
	 * and leaves the views to clockHandler.
	 */
	private void doTimerTask(String msgMedia) {
		if (!TextUtils.isEmpty(msgMedia)) {
			if (TelephoneClock != null) {
				TelephoneClock.cancel();
			}

			TelephoneAccessClock = new TimerTask() {

				@Override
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
			if (timerClock != null) {
				timerClock.cancel();
			}

			taskClock = new TimerTask() {

				@Override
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

	public void getauthcode(final String msgMedia) {
		// Builds a signed GET. The sig is Base64 of the MD5 of the phone, a pipe and the 14-digit
		// timestamp.
		Http http = new Http(this, 0, true);
		AjaxParams params = new AjaxParams();
		// the signature must be built from the same timestamp that is sent
		String timestamp = time();
		params.put("source", "30");
		params.put("phone", phone);
		params.put("timestamp", timestamp);
		params.put("sig", Base64.encode(MD5.crypt(phone + "|" + timestamp)));
		// SMS requests omit msgMedia entirely; only call requests carry it.
		if (!TextUtils.isEmpty(msgMedia)) {
			params.put("msgMedia", msgMedia);
		}
		params.put("version", "V2");
		http.get(Constants.URL + "/rshms/rapi/v1/vcode/authcode", params,
				new AjaxCallBack<Authcode>() {
					@Override
					public void onSuccess(Authcode authcode) {
						if (authcode != null) {
							// On ret "0" the button and link stay disabled while the countdown
							// runs. Any other ret re-enables them, shows the server message and
							// stops the SMS countdown.
							if (authcode.getRet().equals("0")) {
								getGray();
								tvChangeMobileTelephoneAccess.setEnabled(false);
								if (!TextUtils.isEmpty(msgMedia)) {
									Toast.makeText(App.getInstance(),
											"电话获取中，请保持通话畅通", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(App.getInstance(),
											getString(R.string.sent_text),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								getGreen();
								tvChangeMobileTelephoneAccess.setEnabled(true);
								Toast.makeText(Activity_Change_Mobile.this,
										authcode.getMsg(), Toast.LENGTH_SHORT)
										.show();
								mobile_get_code.setText("重新获取");
								if (timerClock != null) {
									timerClock.cancel();
									timerClock = null;
								}
							}
						} else {
							getGreen();
							tvChangeMobileTelephoneAccess.setEnabled(true);
						}
					}

					// The countdown begins when the request starts, not when it succeeds, so the
					// UI counts down even before any reply arrives.
					@Override
					public void onStart() {
						super.onStart();
						doTimerTask(msgMedia);
					}

					// A network failure restores the button as "重新获取" and stops the SMS countdown.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						getGreen();
						ActivityUtil.ShowToast(Activity_Change_Mobile.this,
								R.string.check_network_failed);
						mobile_get_code.setText("重新获取");
						if (timerClock != null) {
							timerClock.cancel();
							timerClock = null;
						}
						mobile_get_code.setEnabled(true);
					}
				}, Authcode.class, true);
	}

	/**
	 * Local time to the second as 14 digits. The same value is both sent and signed.
	 */
	public String time() {// 产生时间戳
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;

	}

	/**
	 * Token and uuid come from the preferences and default to empty strings. The dialog's dismiss
	 * listener aborts the task, including the dismissal in onPostExecute. In that case Abort does
	 * nothing, because isfinish is already true.
	 */
	private void Modify(String phonenum) {
		String authcode = mobile_code.getText().toString();
		mTask = new getUpdateTask();

		dialog = new ProgressDialog(Activity_Change_Mobile.this);
		dialog.setMessage(getString(R.string.saving_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mTask.Abort();
			}
		});
		dialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		User_Update model = new User_Update();
		model.source = "30";
		model.token = token;
		model.authcode = authcode;
		model.uuid = uuid;
		model.phonenum = phonenum;
		model.version = "V2";
		mTask.execute(model);
	}

	// 当输入手机号是否注册
	private void getexist() {
		// The shared dialog field is replaced here. It is shown in onPreExecute, and its dismissal
		// aborts the check.
		dialog = new ProgressDialog(Activity_Change_Mobile.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (cTask != null) {
					cTask.Abort();
				}
			}
		});
		cTask = new getExistTask();
		Exist model = new Exist();
		model.source = "30";
		model.phonenum = phone;
		model.channel = "";
		cTask.execute(model);
	}

	class getExistTask extends AsyncTask<Exist, String, Exist> {
		private boolean isfinish;
		private HttpGetTask task;

		/**
		 * Idempotent: once finished or cancelled, further calls do nothing. Otherwise it cancels
		 * the AsyncTask and aborts the underlying HTTP request.
		 */
		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.reg_loading));
			dialog.show();
			isfinish = false;
			super.onPreExecute();

		}

		@Override
		protected Exist doInBackground(Exist... models) {
			Exist model = models[0];
			task = new HttpGetTask(Activity_Change_Mobile.this, model);
			model = (Exist) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(Exist result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			// A null or empty ret is treated as a network failure and leaves the button state
			// unchanged.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				ActivityUtil.ShowToast(Activity_Change_Mobile.this,
						R.string.check_network_failed);
				return;
			}
			// For ret "1" and for ret "2" with type other than 3, the button is disabled and
			// greyed. Only "2" marks the user as existing. Any other ret enables the button.
			if (result.ret.equals("1")) {
				Toast.makeText(Activity_Change_Mobile.this, result.msg,
						Toast.LENGTH_SHORT).show();
				mobile_get_code.setEnabled(false);
				mobile_get_code.setTextColor(Color.parseColor("#666666"));
				User_exists = false;
			} else if (result.ret.equals("2")) {
				if (type != 3) {
					Toast.makeText(Activity_Change_Mobile.this, result.msg,
							Toast.LENGTH_SHORT).show();
					mobile_get_code.setEnabled(false);
					mobile_get_code.setTextColor(Color.parseColor("#666666"));
					User_exists = true;
				}
				// Called for every ret "2", but checkBindPhone acts only when type is 3.
				checkBindPhone();
			} else {
				mobile_get_code.setEnabled(true);
				mobile_get_code.setTextColor(Color.parseColor("#333333"));
				User_exists = false;
			}

		}
	}

	/**
	 * In bind mode an already-registered number shows a non-cancelable dialog. After 1500 ms it
	 * logs out, keeps only the saved phone in the preferences, notifies "userChange" and opens the
	 * login screen.
	 */
	private void checkBindPhone() {
		if (type == 3) {
			KeyBoardUtils.closeKeybord(mobile_code, this);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(getString(R.string.bind_phone_already_exist));
			builder.setCancelable(false);
			builder.show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					App.setLogin(false);
					String PHONE = prefs.getString("hiconicsdoctor_phone", "");
					// The preferences are cleared first and the phone is written back afterwards,
					// so every other key, the uuid included, is gone.
					prefs.edit().clear().commit();
					prefs.edit().putString("hiconicsdoctor_phone", PHONE).commit();

					// The uuid is read after the clear, so the alias is set from the empty
					// default.
					JPushInterface.setAlias(Activity_Change_Mobile.this,
							prefs.getString("hiconicsdoctor_uuid", ""), null);
					EventManager.sendEvent("userChange",
							"");
					Intent intent = new Intent(Activity_Change_Mobile.this,
							Activity_Login.class);
					startActivity(intent);
					finish();
					overridePendingTransition(com.y.library.R.anim.new_right,
							com.y.library.R.anim.new_left);
				}
			}, 1500);

		}
	}

	/**
	 * Sends the new phone, code, token and uuid as a form request off the main thread, with the
	 * same abort guard as getExistTask.
	 */
	class getUpdateTask extends AsyncTask<User_Update, String, User_Update> {

		private boolean isfinish;
		private HttpFormUtil task;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}

		}

		@Override
		protected User_Update doInBackground(User_Update... models) {
			User_Update model = models[0];
			task = new HttpFormUtil(Activity_Change_Mobile.this, model);
			model = (User_Update) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(User_Update result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				ActivityUtil.ShowToast(Activity_Change_Mobile.this,
						R.string.check_network_failed);
				return;
			}
			// On ret "0", bind mode refreshes the user and just closes. Other modes log out, open
			// the login screen and clear all preferences.
			if (result.ret.equals("0")) {
				EventManager.sendEvent("MasterAccount", true);
				ActivityUtil.ShowToast(Activity_Change_Mobile.this,
						R.string.personal_succeed);
				if (type == 3) {
					// 重新获取用户资料：USER_PHONE 与组件库缓存的手机号随之更新，基因报告列表随之刷新
					UserFramework.getUser();
					finish();
				} else {
					App.setLogin(false);
					Intent intent = new Intent(Activity_Change_Mobile.this,
							Activity_Login.class);
					startActivity(intent);
					prefs.edit().clear().commit();
					finish();
				}

			} else {
				// A failure with no message shows nothing to the user.
				if (result.msg != null && result.msg.length() > 0)
					Toast.makeText(Activity_Change_Mobile.this, result.msg,
							Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Created on the main thread at field initialization, so Timer ticks are handled where the
	 * views can be changed.
	 */
	private Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pads single digits, for example 9 becomes "09s". Starting at 60, the ticks show 60s
			// down to 00s, 61 ticks in all. After 00s the value becomes -1, which resets the
			// button to "重新获取".
			case 1:
				if (init_second < 10) {
					mobile_get_code
							.setText("0" + String.valueOf(init_second) + "s");
				} else {
					mobile_get_code.setText(String.valueOf(init_second) + "s");
				}
				getGray();
				init_second--;
				Clickable_second++;
				if (init_second == -1) {
					getGreen();
					mobile_get_code.setText("重新获取");
					init_second = 60;
					if (timerClock != null) {
						timerClock.cancel();
						timerClock = null;
					}
				}
				// From the 16th cumulative tick on, each tick rebuilds the link. The link becomes
				// clickable once the call countdown is idle.
				if (Clickable_second > 15) {
					getTelephone();
				}

				break;
			case 2:
				// init_second is 60 only when no SMS countdown is running, so the SMS button is
				// re-enabled while the call countdown runs alone.
				if (init_second == 60) {
					getGreen();
				}

				String TelephoneAccess = getString(R.string.telephoneaccess_text);
				SpannableString content = new SpannableString(TelephoneAccess);
				ForegroundColorSpan fcsStart = new ForegroundColorSpan(
						Color.parseColor("#ff7f00"));
				content.setSpan(fcsStart, 0, 8,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan fcsEnd = new ForegroundColorSpan(
						Color.parseColor("#cccccc"));
				content.setSpan(fcsEnd, TelephoneAccess.length() - 5,
						TelephoneAccess.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Each call tick replaces the text with a grey version that has no ClickableSpan,
				// so the link cannot be tapped until the countdown ends.
				tvChangeMobileTelephoneAccess.setText(content);
				Telephone_second--;
				// After 61 ticks (60 down to -1) the counter resets to 60 and getTelephone
				// restores the clickable link.
				if (Telephone_second == -1) {
					tvChangeMobileTelephoneAccess.setEnabled(true);
					Telephone_second = 60;
					getTelephone();
					if (TelephoneClock != null) {
						TelephoneClock.cancel();
						TelephoneClock = null;
					}
				}

				break;
			default:
				break;
			}

		}
	};
	/**
	 * Each edit that leaves exactly 11 characters stops the SMS countdown, resets the button and
	 * runs a new existence check. Any other length clears User_exists.
	 */
	private TextWatcher accountsWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mobile_phone.getText().toString().length() == 11) {
				if (timerClock != null) {
					timerClock.cancel();
					timerClock = null;
				}
				init_second = 60;
				mobile_get_code.setText(getString(R.string.get_code_text));
				getGreen();
				phone = mobile_phone.getText().toString();
				getexist();

			} else {
				User_exists = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

}
