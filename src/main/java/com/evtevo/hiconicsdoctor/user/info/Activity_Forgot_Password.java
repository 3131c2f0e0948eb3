/*
 * Runs the forgot-password screen: the user enters an 11-digit phone number, which triggers a
 * server check that the account exists, then requests an SMS or voice verification code and
 * submits a new password. Two java.util.Timer countdowns post ticks to clockHandler on the main
 * thread: one locks the get-code button for 60 seconds, the other locks the voice-code link.
 * User_does and msg carry the existence result into onClick, which blocks both actions for an
 * unknown user. The existence check and the reset run as AsyncTasks behind a shared
 * ProgressDialog, and dismissing that dialog aborts the running task.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.evtevo.hiconicsdoctor.common.model.Exist;
import com.evtevo.hiconicsdoctor.common.model.Reset;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.user.info.model.Forget_Authcode;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class Activity_Forgot_Password extends BaseActivity implements View.OnClickListener
{
	
	private EditText edit_phone,forgot_code,forgot_new,forgot_lose;
	private TextView tvForgotPasswordTelephoneAccess;//语音验证码
	private Button get_code;
	private TextView whole_top_text,forgot_notmatch;
	private String phone;
	private ProgressDialog dialog;

	private getExistTask cTask;
	private getresetTask rTask;

	private SharedPreferences prefs;
	
	/**
	 * timerClock drives the SMS countdown (tick what=1) and TelephoneClock drives the voice
	 * countdown (tick what=2).
	 */
	private Timer timerClock=null,TelephoneClock;
	private TimerTask taskClock=null,TelephoneAccessClock=null;
	/**
	 * Seconds left on the SMS countdown; 60 means no countdown is running, and the voice tick
	 * checks for that value before re-enabling the get-code button.
	 */
	private int init_second = 60;
	
	/**
	 * Set from the existence check's ret; 0 means the phone has no account, and onClick then shows
	 * msg instead of calling the server.
	 */
	private int User_does = 1;
	private String msg;
	/**
	 * Seconds left on the voice countdown; getTelephone enables the voice link only while this is
	 * back at 60.
	 */
	private int Telephone_second = 60;
	/**
	 * Counts SMS countdown ticks and is only ever incremented, so the voice link unlocks once more
	 * than 14 ticks have passed since the first SMS request.
	 */
	private int Clickable_second = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.forget_password_text);

		edit_phone = (EditText) findViewById(R.id.forgot_password_phone);// 手机号
		get_code = (Button) findViewById(R.id.forgot_password_get_code);// 获取验证码
		forgot_code = (EditText) findViewById(R.id.forgot_password_code);// 验证码
		forgot_new = (EditText) findViewById(R.id.forgot_password_new);// 新密码
		forgot_lose = (EditText) findViewById(R.id.forgot_password_lose);// 再次输入密码
		tvForgotPasswordTelephoneAccess = (TextView) findViewById(R.id.tv_forgot_password_telephone_access);//语音验证码
		forgot_notmatch = (TextView) findViewById(R.id.forgot_password_notmatch);// 不一致的提示

		edit_phone.addTextChangedListener(accountsWatcher);
		forgot_new.addTextChangedListener(password_newWatcher);
		forgot_lose.addTextChangedListener(password_loseWatcher);
		
		// The get-code button starts disabled until accountsWatcher sees an 11-digit number, and
		// the voice link starts disabled because Clickable_second is 0.
		getGray();
		getTelephone();
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
		super.onBackPressed();
	}
	
	public void getGreen()
	{
		get_code.setEnabled(true);
		get_code.setTextColor(Color.parseColor("#333333"));
	}
	
	/**
	 * Only disables the button; the text colour is left as it is, unlike getGreen.
	 */
	public void getGray()
	{
		get_code.setEnabled(false);
	}
	
	/**
	 * 语音验证码
	 */
	private void getTelephone(){
		final String TelephoneAccess = getString(R.string.telephoneaccess_text);
		SpannableString content = new SpannableString(TelephoneAccess);
		ForegroundColorSpan fcsStart = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
		content.setSpan(fcsStart,0,8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcsEnd;
		// Clickable only after more than 14 SMS ticks and with no voice countdown running;
		// otherwise the TextView is disabled and the span is grey.
		if(Clickable_second > 14 && Telephone_second == 60){
			tvForgotPasswordTelephoneAccess.setEnabled(true);
			fcsEnd = new ForegroundColorSpan(Color.parseColor("#4cc433"));
		}else{
			tvForgotPasswordTelephoneAccess.setEnabled(false);
			fcsEnd = new ForegroundColorSpan(Color.parseColor("#cccccc"));
		}
		content.setSpan(fcsEnd, TelephoneAccess.length()-5, TelephoneAccess.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		content.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Disabling at once prevents a second tap before the request's onStart starts the
				// voice countdown.
				tvForgotPasswordTelephoneAccess.setEnabled(false);
				getauthcode("MSG_MEDIA_TTS");
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// updateDrawState repeats the enable test so the drawn link colour follows the
				// current counters each time the span is redrawn.
				if(Clickable_second > 14 && Telephone_second == 60){
					ds.setColor(Color.parseColor("#4cc433"));
				}else{
					ds.setColor(Color.parseColor("#cccccc"));
				}
				ds.setUnderlineText(false); //去掉下划线
			}

		}, TelephoneAccess.length()-5, TelephoneAccess.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tvForgotPasswordTelephoneAccess.setMovementMethod(LinkMovementMethod.getInstance());
		tvForgotPasswordTelephoneAccess.setText(content);
	}

	private TextWatcher accountsWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Fires on every edit: exactly 11 characters resets any SMS countdown, re-enables the
			// button and runs the existence check, while any other length, such as a 12th digit,
			// disables the button again.
			if (edit_phone.getText().toString().length() == 11)
			{
				if (timerClock != null)
				{
					timerClock.cancel();
					timerClock = null;
				}
				init_second = 60;
				get_code.setText(getString(R.string.get_code_text));
				get_code.setEnabled(true);
				get_code.setTextColor(Color.parseColor("#333333"));
				
				phone = edit_phone.getText().toString();
				getexist();
			}else{
				getGray();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s){}
	};

	private TextWatcher password_newWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// A toast warns about spaces whenever Common.hasKongge returns false for the new
			// password.
			boolean blank = Common.hasKongge(forgot_new.getText().toString());
			if (!blank){
				Toast.makeText(Activity_Forgot_Password.this, "不能输入空格", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}
		@Override
		public void afterTextChanged(Editable s)
		{

		}

	};
	private TextWatcher password_loseWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			boolean blank = Common.hasKongge(forgot_lose.getText().toString());
			if (!blank){
				Toast.makeText(Activity_Forgot_Password.this, "不能输入空格", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}
		@Override
		public void afterTextChanged(Editable s)
		{

		}

	};

	
	private Handler clockHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what){
				case 1:
					// Pads single digits, so 9 is shown as "09s". The first tick arrives at once
					// and shows "60s".
					if (init_second < 10)
					{
						get_code.setText("0"+ String.valueOf(init_second)+"s");
					}
					else
					{
						get_code.setText(String.valueOf(init_second)+"s");
					}
					getGray();
					init_second--;
					Clickable_second++;
					// init_second reaches -1 on the 61st tick, after "00s" is shown. The button is
					// then restored with the retry text, the counter is reset to 60, and the timer
					// is stopped.
					if (init_second == -1)
					{
						getGreen();
						get_code.setText("重新获取");
						init_second = 60;

						if (timerClock != null)
						{
							timerClock.cancel();
							timerClock = null;
						}
					}
					// From the 16th tick on, each tick rebuilds the voice link so it can switch to
					// enabled.
					if(Clickable_second > 15){
						//到时间可获取
						getTelephone();
					}
					break;
				case 2:
					// While a voice countdown runs, the SMS button is re-enabled only if no SMS
					// countdown is active.
					if(init_second == 60){
						getGreen();
					}
					// While counting, the text is rebuilt with a grey span and no ClickableSpan,
					// so the voice link cannot be tapped.
					final String TelephoneAccess = getString(R.string.telephoneaccess_text);
					SpannableString content = new SpannableString(TelephoneAccess);
					ForegroundColorSpan fcsStart = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
					content.setSpan(fcsStart,0,8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ForegroundColorSpan fcsEnd = new ForegroundColorSpan(Color.parseColor("#cccccc"));
					content.setSpan(fcsEnd, TelephoneAccess.length()-5, TelephoneAccess.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvForgotPasswordTelephoneAccess.setText(content);
					Telephone_second--;
					// After about 61 ticks the voice counter returns to 60, and getTelephone then
					// rebuilds the link, enabled if more than 14 SMS ticks have passed.
					if(Telephone_second == -1){
						tvForgotPasswordTelephoneAccess.setEnabled(true);
						Telephone_second = 60;
						getTelephone();
						if (TelephoneClock != null)
						{
							TelephoneClock.cancel();
							TelephoneClock = null;
						}
					}
					break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.forgot_password_get_code:
				getGray();
				// The button is disabled before anything else so repeated taps do not send several
				// code requests.
				if (User_does == 0){
					// 用户不存在
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}else{
					getauthcode("");
				}
				break;
			case R.id.forgot_password_save:
				if (User_does == 0){
					// 用户不存在
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}else{
					getreset();
				}
				break;
			case R.id.whole_top_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Stops both timers and drops queued tick messages so no tick touches the views after the
		// activity is destroyed.
		if (timerClock != null)
			timerClock.cancel();
		if (TelephoneClock != null)
			TelephoneClock.cancel();
		clockHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	class getExistTask extends AsyncTask<Exist, String, Exist>
	{
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Runs only once, while the task is neither cancelled nor finished; it interrupts the
		 * background thread and also asks the HttpGetTask to abort.
		 */
		public void Abort()
		{
			if (!isCancelled()&&!isfinish)
			{
				isfinish = true;
				cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute()
		{
			dialog.setMessage(getString(R.string.reg_loading));
			dialog.show();
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected Exist doInBackground(Exist... params)
		{
			Exist model = params[0];
			task = new HttpGetTask(Activity_Forgot_Password.this, model);
			Exist result = (Exist) task.doHttpRequest();
			return result;
		}

		@Override
		protected void onPostExecute(Exist result)
		{
			super.onPostExecute(result);
			// isfinish is set before the dialog is dismissed, so the dismiss listener's call to
			// Abort finds the task finished and does nothing.
			isfinish = true;
			dialog.dismiss();
			// A null result or an empty ret is treated as a network failure.
			if (result != null && result.ret != null && result.ret.length() != 0)
			{
				// The server's ret string is parsed into User_does; "0" disables the button and
				// stores the server message for later taps.
				User_does = Integer.parseInt(result.ret);
				if (result.ret.equals("0"))
				{
					// 用户不存在
					getGray();
					Toast.makeText(Activity_Forgot_Password.this, result.msg, Toast.LENGTH_SHORT).show();
					msg = result.msg;
				}
			}
			else
			{
				// 连不上服务器，检查网络
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.check_network_failed);
			}
		}
	}

	private void getexist()
	{
		// The dialog cannot be closed by touching outside it; closing it any other way fires the
		// listener, which aborts the existence check.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (cTask != null)
					cTask.Abort();
			}
		});
		cTask = new getExistTask();

		Exist model = new Exist();
		model.source = "30";
		model.phonenum = phone;
		model.channel = "";
		cTask.execute(model);
	}

	// 获取时间
	public String time()
	{
		// Local time as a 14-digit yyyyMMddHHmmss string, used as the request timestamp and signed
		// together with the phone number.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/* 获取验证码 */
	public void getauthcode(final String msgMedia)
	{
		// An empty msgMedia requests an SMS code. A non-empty value such as "MSG_MEDIA_TTS" is
		// sent as msgMedia and selects the voice-call path and voice countdown.
		phone = edit_phone.getText().toString();
		final Http http = new Http(this, 0, true);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("phone", phone);
		String timestamp = time();
		params.put("timestamp", timestamp);
		// The signature is the MD5 of the Base64 of "<phone>|<timestamp>", so the sig must be
		// built from the same timestamp value that is sent.
		params.put("sig", MD5.crypt(Base64.encode((phone + "|" + timestamp))));
		if (!TextUtils.isEmpty(msgMedia)) {
			params.put("msgMedia", msgMedia);
		}
		params.put("version","V2");//默认传
		http.get(Constants.URL + "/uums/rapi/v1/vcode/authcode", params, new AjaxCallBack<Forget_Authcode>()
		{
			@Override
			public void onSuccess(Forget_Authcode qres)
			{
				if (qres != null){
					// A ret of "0" means the code was sent. The countdown already started in
					// onStart keeps running, and both controls stay disabled.
					if (qres.getRet().equals("0"))
					{
						getGray();
						tvForgotPasswordTelephoneAccess.setEnabled(false);
						if (!TextUtils.isEmpty(msgMedia)) {
							Toast.makeText(App.getInstance(), "电话获取中，请保持通话畅通", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(App.getInstance(),getString(R.string.sent_text), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						// Any other ret shows the server message, re-enables both controls and
						// stops only the SMS countdown.
						getGreen();
						tvForgotPasswordTelephoneAccess.setEnabled(true);
						Toast.makeText(Activity_Forgot_Password.this, qres.getMsg(), Toast.LENGTH_SHORT).show();
						get_code.setText("重新获取");
						if (timerClock != null){
							timerClock.cancel();
							timerClock = null;
						}
					}
				}
				else
				{
					// A null response re-enables both controls but leaves any countdown running.
					getGreen();
					tvForgotPasswordTelephoneAccess.setEnabled(true);
				}
			}

			@Override
			public void onStart()
			{
				super.onStart();
				// The countdown starts when the request starts, before any reply arrives.
				doTimerTask(msgMedia);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				// On a network failure the SMS button is restored with the retry text and the SMS
				// countdown is stopped.
				getGreen();
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.check_network_failed);
				get_code.setText("重新获取");
				if (timerClock != null)
				{
					timerClock.cancel();
					timerClock = null;
				}
			}
		}, Forget_Authcode.class, true);
	}

	class getresetTask extends AsyncTask<Reset, String, Reset>
	{
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort()
		{
			if (!isCancelled()&&!isfinish)
			{
				isfinish = true;
				cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute()
		{
			// Unlike the existence task, this task does not show the dialog here; getreset shows
			// it before calling execute.
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected Reset doInBackground(Reset... params)
		{
			Reset model = params[0];
			task = new HttpGetTask(Activity_Forgot_Password.this, model);
			Reset result = (Reset) task.doHttpRequest();
			return result;
		}

		@Override
		protected void onPostExecute(Reset result)
		{
			super.onPostExecute(result);
			// Marked finished before dismiss for the same reason as in getExistTask: the dismiss
			// listener's Abort call then does nothing.
			isfinish = true;
			dialog.dismiss();
			if (result != null && result.ret != null && result.ret.length() != 0)
			{
				if (result.ret.equals("0"))
				{
					// 成功
					ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.successfully_failed);
					// On success the saved password preference is overwritten with an empty
					// string, written synchronously by commit, and then the screen closes.
					prefs.edit().putString("hiconicsdoctor_pwd", "").commit();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
				else
				{
					Toast.makeText(Activity_Forgot_Password.this, result.msg, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// 连不上服务器，检查网络
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.check_network_failed);
			}
		}
	}

	public void getreset()
	{
		phone = edit_phone.getText().toString();
		String code = forgot_code.getText().toString();
		String newPswd = forgot_new.getText().toString();
		String notmatch = forgot_lose.getText().toString();
		// The match check comes first, so any mismatch, even with empty fields, only shows the
		// mismatch label.
		if (newPswd.equals(notmatch))
		{
			// 验证码
			if (code.length() == 0)
			{
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.enter_code_text);
				// 新密码
			}
			else if (newPswd.length() == 0)
			{
				ActivityUtil.ShowInput(Activity_Forgot_Password.this, forgot_new);
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.password_error_formal);
			}
			else if (newPswd.length() < 6)
			{
				ActivityUtil.ShowInput(Activity_Forgot_Password.this, forgot_new);
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.user_password_error_formal);
			}
			else if (newPswd.length() > 12)
			{
				ActivityUtil.ShowInput(Activity_Forgot_Password.this, forgot_new);
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.user_password_error_formal);
				// 请输入再次输入密码
			}
			else if (notmatch.length() == 0)
			{
				ActivityUtil.ShowInput(Activity_Forgot_Password.this, forgot_lose);
				ActivityUtil.ShowToast(Activity_Forgot_Password.this, R.string.password_error_formal);
			}
			else
			{
				// The space check runs only after the length checks pass, and the request is built
				// only if Common.hasKongge returns true.
				boolean blank = Common.hasKongge(forgot_new.getText().toString());
				if (!blank){
					Toast.makeText(Activity_Forgot_Password.this, "新密码不能有空格", Toast.LENGTH_SHORT).show();
				}else{
					forgot_notmatch.setVisibility(View.GONE);
					// A new dialog replaces the shared field. Dismissing it, whether by the back
					// key or by onPostExecute, calls Abort on the reset task.
					dialog = new ProgressDialog(this);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(getString(R.string.passwd_reset_loading));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							if (rTask != null)
								rTask.Abort();
						}
					});
					dialog.show();
					rTask = new getresetTask();
					Reset model = new Reset();
					model.source = "30";
					model.phone = phone;
					model.authcode = code;
					model.newPswd = newPswd;
					rTask.execute(model);
				}
			}
			// 两次密码不一致
		}
		else
		{
			forgot_notmatch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 启动计时：msgMedia 非空时为语音验证码计时，否则为短信验证码计时
	 */
	private void doTimerTask(final String msgMedia)
	{
		if (!TextUtils.isEmpty(msgMedia)) {
			// 是语音验证码的计时
			if (TelephoneClock != null) {
				TelephoneClock.cancel();
			}
			TelephoneAccessClock = new TimerTask() {
				@Override
				public void run() {
					// The timer runs on its own thread, so each tick is posted to clockHandler and
					// the views are updated on the main thread.
					Message message = new Message();
					message.what = 2;
					clockHandler.sendMessage(message);
				}
			};

			TelephoneClock = new Timer();
			// No delay and a 1000 ms period, so the first tick is handled at once.
			TelephoneClock.schedule(TelephoneAccessClock, 0, 1000);
		}else{
			// The SMS counter is reset to 60 before each new SMS countdown.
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
}
