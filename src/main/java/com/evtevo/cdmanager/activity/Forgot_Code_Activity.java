/*
 * Second step of password recovery: sends an SMS code to the phone passed in the intent, counts
 * down before a resend is allowed, and submits the typed code to reset the password. onCreate and
 * the send link both call getAuthCode and then doTimerTask. A Timer thread posts a message each
 * second to clockHandler, which updates the countdown on the main thread and re-enables the send
 * link at zero. The step button runs ReSetPwd, which starts ReSetTask behind a progress dialog. A
 * success reply clears the saved password, saves the phone and opens Successtemplate_Activity.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.AuthCode;
import com.evtevo.cdmanager.model.PwdReset;
import com.evtevo.cdmanager.net.Base64;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.net.MD5;
import com.evtevo.cdmanager.util.ActivityUtil;
import com.evtevo.cdmanager.util.Common;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

//找回密码第二步
public class Forgot_Code_Activity extends InheritActivity implements View.OnClickListener{
	private String phone;
	private AuthCodeTask iTask;
	private ReSetTask rTask;
	private TextView forgot_code_time,forgot_code_send,forgot_code_mobile;
	/**
	 * True while an auth-code request is outstanding; AuthCodeTask.Abort only cancels while it is
	 * set, and onPostExecute clears it.
	 */
	private boolean isGettingCode=true;
	private EditText forgot_code_edit;
	private ProgressDialog dialog;
	private Button forgot_code_step;
	private ImageView forgot_code_close;
	private SharedPreferences prefs;
	
	private Timer timerClock;
	private TimerTask taskClock;
	/**
	 * Seconds left before a resend; clockHandler counts it down and puts it back to 60 on reaching
	 * zero, so the next countdown starts fresh.
	 */
	private int init_second=60;
	/**
	 * Channel chosen on the previous screen; an empty or missing value makes ReSetPwd fall back to
	 * the saved preference.
	 */
	private String Names="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_code);
		prefs=getSharedPreferences("cdmanager.prefs", 0);
		phone=getIntent().getStringExtra("phone");
		Names=getIntent().getStringExtra("Names");
		forgot_code_edit=(EditText)findViewById(R.id.forgot_code_edit);
		forgot_code_close=(ImageView)findViewById(R.id.forgot_code_close);
		forgot_code_mobile=(TextView)findViewById(R.id.forgot_code_mobile);
		forgot_code_time=(TextView)findViewById(R.id.forgot_code_time);
		forgot_code_send=(TextView)findViewById(R.id.forgot_code_send);
		forgot_code_step=(Button)findViewById(R.id.forgot_code_step);
		forgot_code_edit.addTextChangedListener(watcher);
		forgot_code_mobile.setText(new StringBuilder().append(getString(R.string.mobile_phone_text)).append(phone).toString());
		forgot_code_send.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgot_code_send.setOnClickListener(this);
		forgot_code_step.setOnClickListener(this);
		forgot_code_close.setOnClickListener(this);
				
		// Requesting the code and starting the countdown together keeps the send link disabled (by
		// AuthCodeTask.onPreExecute) until clockHandler enables it again.
		getAuthCode();
		doTimerTask();
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping queued tick messages keeps clockHandler from writing
		// to the views after the activity is gone.
		if (timerClock != null) {// 停止计时器
			timerClock.cancel();
			timerClock = null;
		}
		clockHandler.removeMessages(1);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.forgot_code_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.forgot_code_send:
				getAuthCode();
				doTimerTask();
				break;
			case R.id.forgot_code_close:
				forgot_code_edit.setText("");
				forgot_code_edit.requestFocus();
				break;
			case R.id.forgot_code_step:
				ReSetPwd();
				break;
		}
	}
	
	// 请求短信验证码
	private void getAuthCode() {
		Date date = new Date(System.currentTimeMillis());
		AuthCode model = new AuthCode();
		model.phone = phone;
		model.source = "21";
		model.timestamp = Common.getDateStr(date, "yyyyMMddHHmmss");
		// The signature covers the same timestamp string placed in model.timestamp: MD5 of the
		// Base64 of the phone, a '|' and the 14-digit yyyyMMddHHmmss value.
		model.sig = MD5.crypt(Base64.encode(phone+"|"+model.timestamp));
		iTask = new AuthCodeTask();
		iTask.execute(model);
	}
	
	
	/**
	 * Restarts the one-second tick from now. Any existing timer is cancelled first, so only one
	 * Timer feeds clockHandler. The TimerTask runs on the Timer's own thread, so it only posts a
	 * message and leaves the view work to the handler.
	 */
	private void doTimerTask() {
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

	/**
	 * Runs on the main thread, once per tick. Single digits are padded: init_second 9 shows 00:09
	 * and 10 shows 00:10. After the tick that shows 00:01, the counter hits 0. The label then
	 * switches to the re-get hint, the send link is enabled and recoloured, the counter returns to
	 * 60 and the timer is stopped.
	 */
	private Handler clockHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (init_second < 10) {
				forgot_code_time.setText("00:0" + String.valueOf(init_second));
			} else {
				forgot_code_time.setText("00:" + String.valueOf(init_second));
			}
				init_second--;
			if (init_second == 0) {
				forgot_code_send.setEnabled(true);
				forgot_code_time.setText(getString(R.string.reget_pwd_code_hit));
				forgot_code_send.setTextColor(Color.parseColor("#00a0ea"));
				init_second = 60;
				if (timerClock != null) {// 停止计时器
					timerClock.cancel();
					timerClock = null;
				}
			}
		}
	};
	
	
	/**
	 * Requests the SMS code off the main thread through HttpGetTask, then reports the outcome as a
	 * toast.
	 */
	class AuthCodeTask extends AsyncTask<AuthCode, String, AuthCode> {

		private HttpGetTask task;

		/**
		 * Cancels at most once: isGettingCode is cleared first, so a second call does nothing. The
		 * HTTP request is aborted as well once it has been created.
		 */
		public void Abort() {
			if (!this.isCancelled()) {
				if (isGettingCode) {
					isGettingCode = false;
					this.cancel(true);
					if (task != null)
						task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The send link stays disabled until the countdown in clockHandler reaches zero; a
			// failed request does not enable it early.
			forgot_code_send.setEnabled(false);
			forgot_code_time.setText("00:30");
			isGettingCode = true;
			super.onPreExecute();
		}

		@Override
		protected AuthCode doInBackground(AuthCode... models) {
			AuthCode model = models[0];
			task = new HttpGetTask(Forgot_Code_Activity.this, model);
			model = (AuthCode) task.doHttpRequest();
			return model;
		}
		@Override
		protected void onPostExecute(AuthCode result) {
			super.onPostExecute(result);
			isGettingCode = false;
			// ret "0" means the code was sent. Any other ret with a non-empty msg shows the
			// server's msg. A null result, a null ret or an empty msg falls to the generic error
			// text.
			if (result!=null && result.ret != null && result.ret.equals("0")) {
				Toast.makeText(Forgot_Code_Activity.this, R.string.check_code_sms_ok, Toast.LENGTH_SHORT).show();
			}else if(result!=null && result.ret != null && !result.ret.equals("0") && result.msg!=null && result.msg.length()>0) {
				Toast.makeText(Forgot_Code_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(Forgot_Code_Activity.this, R.string.check_code_sms_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Validates the typed code, picks the channel, and starts ReSetTask behind a progress dialog
	 * that ReSetTask.onPreExecute shows.
	 */
	private void ReSetPwd(){
		String checkStr = forgot_code_edit.getText().toString();
		// On an invalid code, focus goes back to the field with an error toast, and no request is
		// sent.
		if (!Common.ifCheckNumberValid(checkStr)) {
			ActivityUtil.ShowInput(Forgot_Code_Activity.this, forgot_code_edit);
			ActivityUtil.ShowToast(Forgot_Code_Activity.this,R.string.find_pwd_code_error);
			return;
		}
		forgot_code_step.setEnabled(false);
		rTask = new ReSetTask();
		String channel;
		// The channel from the intent wins; otherwise the saved cdmanager_select_channel value is
		// used, or an empty string if none was stored.
		if(!TextUtils.isEmpty(Names))channel=Names;
		else channel = prefs.getString("cdmanager_select_channel", "");
		PwdReset model = new PwdReset();
		model.source = "21";
		model.phone = phone;
		model.authcode = checkStr;
		model.channel = channel;
		
		dialog = new ProgressDialog(Forgot_Code_Activity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.reset_loading));
		// Dismissing the dialog, whether by the back key or by the dismiss in onPostExecute, calls
		// ReSetTask.Abort.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				 rTask.Abort();
			}
		});
		rTask.execute(model);
	}
	private void ReSetPwdOk(){
		// Clears the stored password and stores the phone, each with its own commit; this screen
		// is not finished here.
		prefs.edit().putString("cdmanager_pwd", "").commit();
		prefs.edit().putString("cdmanager_phone", phone).commit();
		Intent intent = new Intent(
				Forgot_Code_Activity.this,
				Successtemplate_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.new_right, R.anim.new_left);
	}
	class ReSetTask extends AsyncTask<PwdReset, String, PwdReset> {
		/**
		 * Marks that the reset request has finished or been aborted, so Abort cancels at most
		 * once.
		 */
		private boolean isfinish;
		private HttpGetTask task;

		/**
		 * Always re-enables the step button, even when the task is already done. The cancel and
		 * the HTTP abort happen only on the first call before the result arrives.
		 */
		public void Abort() {
			forgot_code_step.setEnabled(true);
			if (!this.isCancelled()) {
				if (!isfinish) {
					isfinish = true;
					forgot_code_step.setEnabled(true);
					this.cancel(true);
					if (task != null)
						task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			isfinish=false;
			forgot_code_step.setEnabled(false);
		}

		@Override
		protected PwdReset doInBackground(PwdReset... models) {
			PwdReset model = models[0];
			task = new HttpGetTask(Forgot_Code_Activity.this, model);
			model = (PwdReset) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(PwdReset result) {
			super.onPostExecute(result);
			dialog.dismiss();
			isfinish=true;
			forgot_code_step.setEnabled(true);
			// Same reply rule as the code request. ret "0" is success and moves on to ReSetPwdOk,
			// a non-zero ret with a message shows that message, and anything else shows the
			// generic failure.
			if (result != null && result.ret!=null&& result.ret.equals("0")) {
				Toast.makeText(Forgot_Code_Activity.this, R.string.reset_succeed,
						Toast.LENGTH_SHORT).show();
				ReSetPwdOk();
			}else if(result != null && result.ret!=null&& !result.ret.equals("0") && result.msg!=null && result.msg.length()>0){
				Toast.makeText(Forgot_Code_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(Forgot_Code_Activity.this, R.string.reset_failed,Toast.LENGTH_SHORT).show();
			}


			
		}
	}

	/**
	 * Shows the clear icon only while the code field has text.
	 */
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(forgot_code_edit.getText().toString().length()>0)forgot_code_close.setVisibility(View.VISIBLE);
			else forgot_code_close.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
