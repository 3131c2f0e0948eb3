/*
 * Drives phone-number sign-up: a captcha image is fetched on start, and the register button starts
 * a chain of background tasks, each launched from the previous task's onPostExecute on the main
 * thread. The chain looks up the number with the channel service, posts the registration, logs in
 * with the same credentials, stores the session in shared preferences, fetches the personal-center
 * record and then opens the members screen. The tasks share the dialog field, the validkey that
 * arrives with the captcha, and the register button, which is disabled while the chain runs and
 * re-enabled on the failure and abort paths.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.application.ExitAppliation;
import com.evtevo.cdmanager.dialog.Dialog;
import com.evtevo.cdmanager.model.Channel;
import com.evtevo.cdmanager.model.ImageCode;
import com.evtevo.cdmanager.model.LoginUser;
import com.evtevo.cdmanager.model.PersonUser;
import com.evtevo.cdmanager.model.RegUser;
import com.evtevo.cdmanager.net.Base64;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.net.HttpPostTask;
import com.evtevo.cdmanager.net.ImgCodeTask;
import com.evtevo.cdmanager.net.MD5;
import com.evtevo.cdmanager.util.ActivityUtil;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.widget.LoadView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 注册Activity
 */
public class Register_Activity extends InheritActivity implements
		View.OnClickListener {
	// 手机号、密码、验证码输入框
	private EditText register_mobile, register_password, CheckCode;
	private Button register_button;
	private ImageView CheckCodeImg, register_close, register_password_close,checkcodeCancle;
	/**
	 * Key returned with the most recent captcha image. It stays empty until a fetch succeeds,
	 * RegisterAction refuses to submit while it is empty, and a failed fetch keeps the previous
	 * value.
	 */
	private String validkey = "";
	private RegTask rTask;
	private getChannelTask cTask;
	private getImageTask iTask;
	private LoginTask mTask;// 登录
	private PersonalTask pTask;// 个人中心
	/**
	 * Shared progress dialog. getChannel creates it for getChannelTask and RegTask, and RegSucceed
	 * replaces it with a new one for login. Its dismiss listener aborts whichever tasks were
	 * registered when it was built.
	 */
	private ProgressDialog dialog;// 注册对话框
	// 注册账户，密码，验证码，传入的手机号
	private String phoneNumber, pwdStr, codeStr, phone = "";
	private LoadView load;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_activity);

		// Same file and key names that Renew_Activity reads, so the uuid written by SaveInfo
		// becomes available to that screen.
		prefs = getSharedPreferences("cdmanager.prefs", 0);
		phone = getIntent().getStringExtra("phone");

		register_mobile = (EditText) this.findViewById(R.id.register_mobile);
		register_password = (EditText) this
				.findViewById(R.id.register_password);
		CheckCode = (EditText) this.findViewById(R.id.register_user_check_code);
		register_close = (ImageView) this.findViewById(R.id.register_close);
		register_password_close = (ImageView) this
				.findViewById(R.id.register_password_close);
		checkcodeCancle = (ImageView) this.findViewById(R.id.register_user_check_code_cancle);
		register_button = (Button) this.findViewById(R.id.register_button);
		CheckCodeImg = (ImageView) this.findViewById(R.id.check_code_img);

		register_button.setOnClickListener(this);
		CheckCodeImg.setOnClickListener(this);
		register_close.setOnClickListener(this);
		register_password_close.setOnClickListener(this);
		checkcodeCancle.setOnClickListener(this);

		register_mobile.addTextChangedListener(accountsWatcher);
		register_password.addTextChangedListener(pwdWatcher);
		CheckCode.addTextChangedListener(checkWatcher);

		load = (LoadView) findViewById(R.id.load_code_img);

		// A non-empty phone extra locks the number field: it is prefilled, greyed and disabled,
		// and its clear button is hidden, so the user registers exactly that number.
		if (phone.length() > 0) {
			register_mobile.setText(phone);
			register_close.setVisibility(View.GONE);
			register_mobile.setBackgroundColor(Color
					.parseColor(getString(R.color.gray_color)));
			register_mobile.setEnabled(false);
			((TextView) this.findViewById(R.id.textView))
					.setVisibility(View.VISIBLE);
		}

		// The first captcha is fetched at once so validkey can be filled before the user submits.
		getImageCode();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	private void getImageCode() {
		iTask = new getImageTask();
		ImageCode model = new ImageCode();
		model.send_validkey = validkey;
		iTask.execute(model);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		case R.id.register_close:
			register_mobile.requestFocus();
			register_mobile.setText("");
			break;
		case R.id.register_password_close:
			register_password.requestFocus();
			register_password.setText("");
			break;
		// Requests a new captcha, the same steps as getImageCode. getImageTask disables the image
		// while it loads, so further taps have no effect until the result arrives.
		case R.id.check_code_img:
			iTask = new getImageTask();
			ImageCode model = new ImageCode();
			model.send_validkey = validkey;
			iTask.execute(model);
			break;
		case R.id.register_user_check_code_cancle:
			CheckCode.requestFocus();
			CheckCode.setText("");
			break;
		case R.id.register_button:
			RegisterAction();
			break;
		case R.id.register_login:
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, usually focusing the offending
	 * field. The order is number format via Common.ifPhoneNumberValid, then a password of 6 to 15
	 * characters inclusive (5 fails, 15 passes, 16 fails), then a typed captcha, then a loaded
	 * captcha key. Only when all checks pass is the button disabled and the chain started.
	 */
	private void RegisterAction() {
		phoneNumber = register_mobile.getText().toString();
		pwdStr = register_password.getText().toString();
		codeStr = CheckCode.getText().toString();
		if (!Common.ifPhoneNumberValid(phoneNumber)) {
			ActivityUtil.ShowInput(this, register_mobile);
			ActivityUtil.ShowToast(this, R.string.user_accounts_error);
		} else if (pwdStr.length() == 0) {
			ActivityUtil.ShowInput(this, register_password);
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (pwdStr.length() < 6) {
			ActivityUtil.ShowInput(this, register_password);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		} else if (pwdStr.length() > 15) {
			ActivityUtil.ShowInput(this, register_password);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		} else if (codeStr.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (validkey.length() == 0) {
			ActivityUtil.ShowInput(this, CheckCode);
			ActivityUtil.ShowToast(this, R.string.check_code_error);
		} else {
			register_button.setEnabled(false);
			getChannel();
		}
	}

	/**
	 * Step one of the chain. The dialog must exist before execute, because
	 * getChannelTask.onPreExecute shows it. Its dismissal later aborts both the lookup and the
	 * registration task.
	 */
	private void getChannel() {
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (rTask != null) {
					rTask.Abort();
				}
				if (cTask != null) {
					cTask.Abort();
				}
			}
		});

		cTask = new getChannelTask();
		Channel model = new Channel();
		// Source "21", and channel "900" below, are fixed values sent with the requests from this
		// screen.
		model.source = "21";
		model.user = phoneNumber;
		cTask.execute(model);
	}

	/**
	 * Step two, run only when the channel lookup returns no data for the number. The password is
	 * MD5-hashed and then Base64-encoded, the same encoding RegSucceed sends for login. The name
	 * defaults to the phone number, the gender to "M", and the birthdate to January 1st forty
	 * years before the current year.
	 */
	private void doReg() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
		String date = sDateFormat.format(new Date());
		// The four-digit year minus 40; with "0101" appended it forms a yyyyMMdd string.
		int birthdate = Integer.parseInt(date) - 40;

		String mdStr = Base64.encode(MD5.crypt(pwdStr));
		RegUser model = new RegUser();
		model.source = "21";
		model.phonenum = phoneNumber;
		model.password = mdStr;
		model.channel = "900";
		model.auth = "1|2|4|6";
		model.validcode = codeStr;
		model.validkey = validkey;
		model.name = phoneNumber;
		model.gender = "M";
		model.birthdate = birthdate + "0101";

		rTask = new RegTask();
		rTask.execute(model);
	}

	/**
	 * 获取个人中心信息
	 * 
	 * @param token
	 * @param uuid
	 */
	public void Personal(String token, String uuid) {
		// Step five, called after a successful login with the token and uuid that the login
		// returned. Its result decides which variant of the members screen Jump opens.
		pTask = new PersonalTask();
		PersonUser model = new PersonUser();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;
		pTask.execute(model);
	}

	/**
	 * Step four, after the registration post succeeds. RegTask.onPostExecute dismisses the old
	 * dialog first, and that dialog's listener calls rTask.Abort, which re-enables the button; so
	 * the button is disabled again here. The new dialog's dismissal aborts only the login task.
	 * The credentials are re-read from the fields and encoded as in doReg.
	 */
	private void RegSucceed() {
		register_button.setEnabled(false);
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTask != null) {
					mTask.Abort();
				}
			}
		});

		String phoneNumber = register_mobile.getText().toString();
		String pwdStr = register_password.getText().toString();
		String mdStr = Base64.encode(MD5.crypt(pwdStr));

		LoginUser model = new LoginUser();
		model.source = "21";
		model.user = phoneNumber;
		model.password = mdStr;
		model.channel = "900";

		mTask = new LoginTask();
		mTask.execute(model);
	}

	// 登录
	class LoginTask extends AsyncTask<LoginUser, String, LoginUser> {
		/**
		 * HTTP helper created on the background thread. Abort forwards to it so that an in-flight
		 * request is stopped.
		 */
		private HttpGetTask task;
		/**
		 * Set on completion or abort. Abort checks it, so a second abort, or one after completion,
		 * only re-enables the button.
		 */
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.login_loading));
			dialog.show();
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected LoginUser doInBackground(LoginUser... params) {
			LoginUser model = params[0];
			task = new HttpGetTask(Register_Activity.this, model);
			return (LoginUser) task.doHttpRequest();
		}

		/**
		 * Runs from the dialog's dismiss listener. The button is re-enabled on every call,
		 * including the dismiss that follows a failed login.
		 */
		public void Abort() {
			register_button.setEnabled(true);
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPostExecute(LoginUser result) {
			super.onPostExecute(result);
			isfinish = true;
			// A non-empty ret of "0" saves the returned user, password, channel, token and uuid,
			// and starts the personal fetch while the dialog stays open. Any other non-empty ret
			// dismisses the dialog, shows the server message or a fallback, and overwrites the
			// saved session with empty strings. A null result or an empty ret is reported as a
			// network failure.
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					SaveInfo(result.user, result.password, result.channel,
							result.token, result.json_uuid);
					Personal(result.token, result.json_uuid);
				} else {
					dialog.dismiss();
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Register_Activity.this, result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Register_Activity.this,
								R.string.login_failed, Toast.LENGTH_SHORT)
								.show();
					}
					SaveInfo("", "", "", "", "");
				}
			} else {
				Toast.makeText(Register_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
				dialog.dismiss();
			}
		}
	}

	/**
	 * Fetches the personal-center record. Every outcome leaves this screen through Jump: type 2
	 * with the photo URL on success, and type 1 with an empty URL otherwise, after a dialog
	 * showing the server message or a generic failure.
	 */
	class PersonalTask extends AsyncTask<PersonUser, String, PersonUser> {
		private HttpGetTask task;
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected PersonUser doInBackground(PersonUser... params) {
			PersonUser model = params[0];
			task = new HttpGetTask(Register_Activity.this, model);
			return (PersonUser) task.doHttpRequest();
		}

		public void Abort() {
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPostExecute(PersonUser result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result != null && result.ret != null && result.ret.equals("0")) {
				Jump(result.photourl, 2);
			} else if (result != null && result.ret != null
					&& result.ret.length() > 0 && !result.ret.equals("0")
					&& result.msg != null && result.msg.length() > 0) {
				Dialog.dialog_Toast(Register_Activity.this, result.msg);
				Jump("", 1);
			} else {
				Dialog.dialog_Toast(Register_Activity.this,
						getString(R.string.person_failed));
				Jump("", 1);
			}
		}
	}

	/**
	 * 跳到会员页面
	 */
	public void Jump(String photourl, int type) {
		// Registers this activity with the ExitAppliation tracker before opening the members
		// screen. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of
		// that screen in the task, and finish removes this one.
		ExitAppliation.getInstance().addActivity(this);
		Intent intent = new Intent(this, Moren_Members_Activity.class)
				.putExtra("photourl", photourl).putExtra("type", type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.new_right, R.anim.new_left);
		finish();
	}

	/**
	 * 保存登录用户信息
	 */
	private	void SaveInfo(String phoneStr, String pwdStr, String channelStr,String token, String uuid) {
		// Each key is written and committed separately, one synchronous write per call. Empty
		// strings overwrite the stored values rather than removing the keys. The channel is stored
		// under both the channel key and the selected-channel key.
		prefs.edit().putString("cdmanager_phone", phoneStr).commit(); // 账号
		prefs.edit().putString("cdmanager_pwd", pwdStr).commit(); // 密码
		prefs.edit().putString("cdmanager_channel", channelStr).commit(); // 渠道
		prefs.edit().putString("cdmanager_token", token).commit();
		prefs.edit().putString("cdmanager_uuid", uuid).commit();
		prefs.edit().putString("cdmanager_select_channel", channelStr).commit(); // 选择渠道
	}

	// 注册
	class RegTask extends AsyncTask<RegUser, String, RegUser> {
		private HttpPostTask task;
		private boolean isfinish;

		/**
		 * Unlike getChannelTask.Abort, this re-enables the register button on every call,
		 * including the dismiss that this task's own onPostExecute triggers.
		 */
		public void Abort() {
			register_button.setEnabled(true);
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected RegUser doInBackground(RegUser... params) {
			RegUser model = params[0];
			task = new HttpPostTask(Register_Activity.this, model);
			return (RegUser) task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(RegUser result) {
			super.onPostExecute(result);
			isfinish = true;
			// This fires the listener set in getChannel, which calls Abort on both tasks. Both are
			// already finished, so only the button re-enable takes effect before the branches
			// below run.
			dialog.dismiss();
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					RegSucceed();
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Register_Activity.this, result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Register_Activity.this,
								R.string.reg_failed, Toast.LENGTH_SHORT).show();
					}
					// After a rejected or failed registration the button is re-enabled, and a new
					// captcha and key are fetched before the next attempt.
					register_button.setEnabled(true);
					getImageCode();
				}
			} else {
				Toast.makeText(Register_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
				register_button.setEnabled(true);
				getImageCode();
			}
		}
	}

	/**
	 * Looks up the phone number with the channel query. A ret of "0" with an empty data list goes
	 * on to doReg and keeps the dialog showing its loading message. A non-empty list shows the
	 * phone_exist message. Any other ret, or no response, shows a message; in all of these cases
	 * the dialog is dismissed and the button re-enabled.
	 */
	class getChannelTask extends AsyncTask<Channel, String, Channel> {
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Leaves the register button alone; RegTask.Abort, called from the same dismiss listener,
		 * re-enables it.
		 */
		public void Abort() {
			if (!this.isCancelled() && !isfinish) {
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
		protected Channel doInBackground(Channel... params) {
			Channel model = params[0];
			task = new HttpGetTask(Register_Activity.this, model);
			return (Channel) task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(Channel result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					if (result.data.size() == 0) {
						doReg();
					} else {
						dialog.dismiss();
						register_button.setEnabled(true);
						Toast.makeText(Register_Activity.this,
								R.string.phone_exist, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					dialog.dismiss();
					register_button.setEnabled(true);
					Toast.makeText(Register_Activity.this, result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				dialog.dismiss();
				register_button.setEnabled(true);
				Toast.makeText(Register_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Loads a captcha image and its key. The image is blanked and disabled, and the loading
	 * indicator shown, until the result arrives. On success the bitmap is shown and validkey
	 * replaced; otherwise an error image appears and validkey keeps its old value.
	 */
	class getImageTask extends AsyncTask<ImageCode, String, ImageCode> {
		private ImgCodeTask task;
		private boolean isfinish;

		/**
		 * Re-enables the image so that another captcha can be requested even if this fetch was cut
		 * short.
		 */
		public void Abort() {
			CheckCodeImg.setEnabled(true);
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			load.setVisibility(View.VISIBLE);
			CheckCodeImg.setImageBitmap(null);
			CheckCodeImg.setEnabled(false);
			isfinish = false;
		}

		@Override
		protected ImageCode doInBackground(ImageCode... params) {
			ImageCode model = params[0];
			task = new ImgCodeTask(Register_Activity.this, model);
			return task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(ImageCode result) {
			super.onPostExecute(result);
			isfinish = true;
			load.setVisibility(View.GONE);
			CheckCodeImg.setEnabled(true);
			if (result.bitmap != null) {
				CheckCodeImg.setImageBitmap(result.bitmap);
				validkey = result.receive_validkey;
			} else {
				CheckCodeImg.setImageResource(R.drawable.check_code_error);
			}
		}
	}

	/**
	 * Shows the clear button only while the number field holds text, and hides it when the field
	 * is empty. Only onTextChanged does any work.
	 */
	private TextWatcher accountsWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (register_mobile.getText().toString().length() > 0) {
				register_close.setVisibility(View.VISIBLE);
			} else {
				register_close.setVisibility(View.INVISIBLE);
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

	/**
	 * Same visibility rule, applied to the password clear button.
	 */
	private TextWatcher pwdWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (register_password.getText().toString().length() > 0) {
				register_password_close.setVisibility(View.VISIBLE);
			} else {
				register_password_close.setVisibility(View.INVISIBLE);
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

	/**
	 * Same visibility rule, applied to the captcha clear button.
	 */
	private TextWatcher checkWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (CheckCode.getText().toString().length() > 0) {
				checkcodeCancle.setVisibility(View.VISIBLE);
			} else {
				checkcodeCancle.setVisibility(View.INVISIBLE);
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
