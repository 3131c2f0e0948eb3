/*
 * Runs the login screen: a phone/password form, a WeChat authorization entry, and the links to
 * registration and password recovery. Log_in checks the input, hashes the password and sends an
 * HTTP GET to the role-login endpoint. A successful login stores the credentials, token and uuid
 * in SharedPreferences and UserRepertory and marks the app as logged in. If a registration event
 * has set isNewUser, two AsyncTasks then add a default father and mother as family members. The
 * screen closes only after both tasks have set their flags, in whichever order they finish.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.model.MemberInfo;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.library.module.HekangUser.model.Login;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The click handler, the login callback and the two family-member tasks share this screen's state
 * through these fields.
 */
public class Activity_Login extends BaseActivity{
	public static final int DEL = 0;
	public static final int MODIFY = 2;
	// 微信专用
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private Activity mActivity;
	/**
	 * Only the registration-change listener sets this, and only ever to true. The login callback
	 * reads it to decide whether to add the default family members.
	 */
	private boolean isNewUser;
	/**
	 * 标题文字
	 */
	private TextView whole_top_text;

	private RelativeLayout Title_top;

	private TextView Title_right;
	/**
	 * 账户显示Edit控件
	 */
	private EditText login_mobile;
	/**
	 * 密码显示Edit控件
	 */
	private EditText login_password;
	/**
	 * 立即登录的ID
	 */
	private Button login_log_now;
	/**
	 * 存储手机号码
	 */
	private SharedPreferences prefs;
	/**
	 * 存储手机号码的变量
	 */
	private String phoneNumber;
	/**
	 * 存储MD5加密后的密码
	 */
	private String mdStr;
	private ProgressDialog dialog;
	/**
	 * 清除用户账户的ID
	 */
	private RelativeLayout login_close;
	/**
	 * 清除用户密码的ID
	 */
	private RelativeLayout login_password_close;


	/**
	 * Each family-member task sets its own flag once a response with a non-empty ret arrives. Both
	 * tasks check both flags, so the screen finishes when the second one completes, whichever
	 * order they run in.
	 */
	private boolean addFather;
	private boolean addMon;
	/** 家庭成员添加爸爸的异步 **/
	private AddFatherTask fTask = null;
	/** 家庭成员添加妈妈的异步 **/
	private AddMomTask amTask = null;
	/**
	 * 微信登陆的layout
	 */
	private RelativeLayout rl_login_micro;
	private LinearLayout ll_login_model_diriver;
	/**
	 * 微信的Api接口
	 */
	private IWXAPI api;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that initEvent registered.
	 */
	private EventManager.EventListener regChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mActivity = this;
		// SaveInfo writes to the same preferences file, so the last saved phone number is
		// prefilled on the next visit.
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",Context.MODE_PRIVATE);
		whole_top_text=(TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.login_text);
		
		Title_right = (TextView) findViewById(R.id.whole_top_right_text);
		Title_top = (RelativeLayout) findViewById(R.id.whole_top_right);
		Title_top.setVisibility(View.VISIBLE);
		Title_right.setText(R.string.registration_text);

		login_mobile = (EditText) findViewById(R.id.login_mobile);
		login_password = (EditText) findViewById(R.id.login_password);
		login_log_now = (Button) findViewById(R.id.login_log_now);
		login_mobile.setText(prefs.getString("hiconicsdoctor_phone", ""));
		login_close = (RelativeLayout) findViewById(R.id.login_mobile_close);
		login_password_close = (RelativeLayout) findViewById(R.id.login_password_close);
		// The text watcher is attached only after the prefill, so the clear button's visibility
		// for prefilled text has to be set by hand here.
		if(login_mobile.getText().toString().length() > 0){
			login_close.setVisibility(View.VISIBLE);
		}
		login_mobile.addTextChangedListener(accountsWatcher);
		login_password.addTextChangedListener(pwdWatcher);

		// 初始化微信登陆接口
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 微信版本过低不支持微信登陆
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION){
			rl_login_micro = (RelativeLayout) findViewById(R.id.login_micro);
			ll_login_model_diriver = (LinearLayout) findViewById(R.id.ll_login_model_diriver);
			ll_login_model_diriver.setVisibility(View.GONE);
			rl_login_micro.setVisibility(View.GONE);
		}
		initEvent();
	}

	private void initEvent(){
		regChangeListener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				// The event's first argument must be a Boolean. A false value leaves the flag as
				// it is rather than clearing it.
				boolean isNewUser = (Boolean) args[0];
				if(isNewUser){
					Activity_Login.this.isNewUser = true;
				}
			}
		};
		EventManager.registerEventListener(" regChange",regChangeListener);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so the event manager stops calling into a destroyed activity.
		EventManager.unregisterEventListener(regChangeListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
	    // Sets the push alias to whatever uuid SaveInfo last stored. After a rejected login that
	    // is an empty string.
	    JPushInterface.setAlias(this, prefs.getString("hiconicsdoctor_uuid", ""), null);
	}

	/**
	 * 将用户输入内容返回到主界面
	 * @param resultCode
	 */
	private void goBack(int resultCode) {
		Intent i = new Intent();
		setResult(resultCode, i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * One click handler serves every clickable view, chosen by view id. Ids not listed fall to
	 * default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_mobile_close:
			// 清除用户帐户
			login_mobile.setText("");
			login_mobile.requestFocus();
			break;
		case R.id.login_password_close:
			// 清除用户密码
			login_password.setText("");
			login_password.requestFocus();
			break;
		case R.id.login_view_forget:
			Intent intent = new Intent(this, Activity_Forgot_Password.class);
			startActivity(intent);
			overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
			break;
		case R.id.login_log_now:
			// 登录
			Log_in();
			break;
		case R.id.login_micro:
			System.out.println("btn_test_weixin_login");
			// 第三方登录（微信登录）
			SendAuth.Req req = new SendAuth.Req();
			// Requests the user-info scope. This screen learns that the WeChat login finished only
			// through the loginType preference checked in onResume.
			req.scope = "snsapi_userinfo";
			req.state = "evtevo_android_weixin";
			api.sendReq(req);
			break;
		case R.id.whole_top_back:
			// Tells listeners that the user left without logging in, then closes.
			EventManager.sendEvent("userChangeCancle");
			finish();
			break;
		case R.id.whole_top_right:
			Intent intent1 = new Intent(this, Activity_Register.class);
			startActivityForResult(intent1, 0);
			overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("登录");
		MobclickAgent.onResume(this);          //统计时长
		// A value of "weixin" means a WeChat login finished while this screen was in the
		// background. The flag is cleared before closing so the next visit is not closed
		// immediately.
		String loginType = prefs.getString("loginType", "");
		if("weixin".equals(loginType)){
			// 微信登陆成功后保存在sp中，保存为微信登陆过后，将该标示赋空值
			SPUtils.put(mActivity, "loginType", "");
			// 微信登陆结束
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录");
		MobclickAgent.onPause(this);
	}

	// 账户输入监听
	private TextWatcher accountsWatcher = new TextWatcher() {
		// Shows the clear button only while the field has text. INVISIBLE keeps the button's
		// layout space.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (login_mobile.getText().toString().length() > 0) {
				login_close.setVisibility(View.VISIBLE);
			} else {
				login_close.setVisibility(View.INVISIBLE);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void afterTextChanged(Editable s) {
		}
	};

	// 密码输入监听
	private TextWatcher pwdWatcher = new TextWatcher() {
		// Same rule as the account watcher, applied to the password clear button.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (login_password.getText().toString().length() > 0) {
				login_password_close.setVisibility(View.VISIBLE);
			} else {
				login_password_close.setVisibility(View.INVISIBLE);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	};


	/**
	 * 登录验证
	 */
	public void Log_in() {
		// Checks run in this order: empty phone, empty password, password shorter than 6
		// characters. The first failing check focuses its field, shows a toast and sends nothing.
		// A 5-character password stops at the third check; a 6-character one passes.
		phoneNumber = login_mobile.getText().toString();
		String pwdStr = login_password.getText().toString();

		if (phoneNumber.length() <= 0) {
			ActivityUtil.ShowInput(this, login_mobile);
			ActivityUtil.ShowToast(this, R.string.user_accounts_error);

		} else if (pwdStr.length() <= 0) {
			ActivityUtil.ShowInput(this, login_password);
			ActivityUtil.ShowToast(this, R.string.password_error_formal);

		} else if (pwdStr.length() < 6) {
			ActivityUtil.ShowInput(this, login_password);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The server gets the Base64 of the MD5 digest, and SaveInfo stores this same encoded
			// value on success. The plain password goes only to UserRepertory.
			mdStr = Base64.encode(MD5.crypt(pwdStr));

			Http http = new Http(this);
			// The dialog is created here but shown only in the callback's onStart. It is dismissed
			// on failure, on a non-zero ret, when no family members are needed, or by the
			// family-member tasks.
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.login_loading));

			AjaxParams params = new AjaxParams();
			// Fixed parameters: source "30" also tags the default family members, and role "E"
			// goes with every login.
			params.put("source", "30");
			params.put("user", phoneNumber);
			params.put("password", mdStr);
			params.put("role", "E");
			// Login.class names the type that the response is parsed into before onSuccess
			// receives it.
			http.get(Constants.URL+"/uums/rapi/v1/auth/rolelogin", params, new AjaxCallBack<Login>() {
				@Override
				public void onSuccess(Login login) {
					if(login!=null){
						// A non-zero ret means the login was rejected. The server message is
						// shown, and SaveInfo keeps the phone number and the previously selected
						// channel but blanks the password, token and uuid.
						if (login.getRet() != 0) {
							dialog.dismiss();
							Toast.makeText(Activity_Login.this, login.getMsg(), Toast.LENGTH_SHORT).show();
							// 如果登陆失败
							SaveInfo(phoneNumber, "", "", "", prefs.getString("hiconicsdoctor_select_channel", ""));
							return;
						} else {
							// 登陆成功
							SaveInfo(phoneNumber, mdStr, login.getToken(), login.getUuid(), "");
							// 框架刷新token时用这组账号密码重新登录
							UserRepertory.setUserName(phoneNumber);
							// Stores the plain password, not mdStr, for the framework's later
							// re-login.
							UserRepertory.setUserPassword(pwdStr);
							App.initHttp();
							App.setLogin(true);
							/*! 如果登录成功，加载或覆盖用户内容 */
							com.evtevo.library.module.HekangUser.model.Login loginRecord = new com.evtevo.library.module.HekangUser.model.Login();
							// A new record holding only the token and uuid replaces any login
							// UserRepertory held before.
							loginRecord.setToken(login.getToken());
							loginRecord.setUuid(login.getUuid());
							UserRepertory.setLogin(loginRecord);
							// For a new user, the dialog stays up and the screen stays open until
							// both family-member tasks report back. Otherwise the login flow ends
							// here.
							if(isNewUser){
								addFather(login.getToken(), login.getUuid());
								addMom(login.getToken(), login.getUuid());
							}else{
								dialog.dismiss();
								finish();
							}
						}
					}
					// Sent after every success callback, including rejected logins and a null
					// response.
					EventManager.sendEvent("userChange","");
				}

				@Override
				public void onStart() {
					super.onStart();
					// Because onStart shows the dialog, dialog must be assigned before http.get is
					// called.
					dialog.show();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure only hides the dialog and leaves the saved preferences as
					// they were.
					dialog.dismiss();
				}
			}, Login.class, true);
		}
	}

	/**
	 * 将用户输入的账户，密码，token,uuid保存到用户偏好设置
	 *
	 * @param phoneStr
	 *            手机号码
	 * @param pwdStr
	 *            密码
	 * @param token
	 *            令牌
	 * @param uuid
	 *            会员标识符
	 */
	private void SaveInfo(String phoneStr, String pwdStr, String token, String uuid, String sel_channelStr) {
		// Each key is written in its own synchronous commit. The channel is blanked on success and
		// kept on failure, depending on what the caller passes.
		prefs.edit().putString("hiconicsdoctor_phone", phoneStr).commit();
		prefs.edit().putString("hiconicsdoctor_pwd", pwdStr).commit();
		prefs.edit().putString("hiconicsdoctor_token", token).commit();
		prefs.edit().putString("hiconicsdoctor_uuid", uuid).commit();
		prefs.edit().putString("hiconicsdoctor_select_channel", sel_channelStr).commit();
	}
	
	private void addFather(String token, String uuid) {
		Date Today = new Date(System.currentTimeMillis());
		SimpleDateFormat Simp = new SimpleDateFormat("yyyy");
		// Age holds the current year minus 60, which becomes the birth year. A formatted year Y
		// gives the birthdate string (Y-60) followed by "0101".
		int Age = Integer.parseInt(Simp.format(Today)) - 60;
		fTask = new AddFatherTask();
		MemberInfo model = new MemberInfo();
		model.name = "爸爸";
		model.source = "30";
		model.token = token;
		model.uuid = uuid;
		model.gender = "M";
		model.birthdate = Age + "0101";
		model.phone = "";
		FileForm file = new FileForm();
		file.filename = "photo";
		// The photo form is sent with its name set and no file attached.
		file.file = null;
		model.photo = file;
		model.height = "168";
		model.weight = "65";
		model.diseaseHistory = "";
		model.guarderPhone = "";
		// The request runs off the UI thread; the result arrives in AddFatherTask.onPostExecute on
		// the UI thread.
		fTask.execute(model);
	}

	/**
	 * Mirrors addFather with a female default member and a different height and weight, using the
	 * same birth-year rule.
	 */
	private void addMom(String token, String uuid) {
		Date Today = new Date(System.currentTimeMillis());
		SimpleDateFormat Simp = new SimpleDateFormat("yyyy");
		int Age = Integer.parseInt(Simp.format(Today)) - 60;
		amTask = new AddMomTask();
		MemberInfo model = new MemberInfo();
		model.name = "妈妈";
		model.source = "30";
		model.token = token;
		model.uuid = uuid;
		model.gender = "F";
		model.birthdate = Age + "0101";
		model.phone = "";
		FileForm file = new FileForm();
		file.filename = "photo";
		file.file = null;
		model.photo = file;
		model.height = "158";
		model.weight = "55";
		model.diseaseHistory = "";
		model.guarderPhone = "";
		amTask.execute(model);
	}
	
	  /**
     * 添加家庭成员妈妈的任务
     *
     */
    class AddMomTask extends AsyncTask<MemberInfo, String, MemberInfo> {
        /**
         * Held so Abort can stop an in-flight form request. It is assigned only in doInBackground,
         * on the background thread.
         */
        private HttpFormUtil task;
        private boolean isfinish;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
        }

        /**
         * Cancels at most once: after the task has finished or was already cancelled, it does
         * nothing.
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
        protected MemberInfo doInBackground(MemberInfo... params) {
            MemberInfo model = params[0];
            task = new HttpFormUtil(Activity_Login.this, model);
            // The helper's generic result is cast to MemberInfo. A null result reaches
            // onPostExecute, which treats it as a network failure.
            model = (MemberInfo) task.doHttpRequest();
            return model;
        }

        @Override
        protected void onPostExecute(MemberInfo result) {
            super.onPostExecute(result);
            isfinish = true;
            try {
                // Dismiss can throw IllegalArgumentException here. The exception is swallowed so
                // the rest of the result handling still runs.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
            // A null result or an empty ret means no usable response: only the network toast
            // appears, the flag stays false and the screen does not close. Any non-empty ret
            // counts as done, even a code other than "0", once its message has been shown.
            if (result != null && result.ret != null && result.ret.length() != 0) {
                if (!result.ret.equals("0")) {
                    if (result.msg != null && result.msg.length() > 0) {
                        Toast.makeText(Activity_Login.this, result.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityUtil.ShowToast(Activity_Login.this, R.string.add_member_failed);
                    }
                }
                addMon = true;
                if (addFather && addMon) {
                	dialog.dismiss();
    				finish();
                }
            } else {
                ActivityUtil.ShowToast(Activity_Login.this, R.string.check_network_failed);
            }
        }
    }

    /**
     * 添加家庭成员父亲的任务
     *
     */
    class AddFatherTask extends AsyncTask<MemberInfo, String, MemberInfo> {
        /**
         * Same role as the request field in AddMomTask.
         */
        private HttpFormUtil task;
        private boolean isfinish;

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
        protected MemberInfo doInBackground(MemberInfo... params) {
            MemberInfo model = params[0];
            task = new HttpFormUtil(Activity_Login.this, model);
            model = (MemberInfo) task.doHttpRequest();
            return model;
        }

        @Override
        protected void onPostExecute(MemberInfo result) {
            super.onPostExecute(result);
            isfinish = true;
            // Follows the same result rules as AddMomTask, but leaves the dialog showing until
            // both flags are set.
            if (result != null && result.ret != null && result.ret.length() != 0) {
                if (!result.ret.equals("0")) {
                    if (result.msg != null && result.msg.length() > 0) {
                        Toast.makeText(Activity_Login.this, result.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityUtil.ShowToast(Activity_Login.this, R.string.add_member_failed);
                    }
                }
                addFather = true;
                if (addFather && addMon) {
                	dialog.dismiss();
    				finish();
                }
            } else {
                ActivityUtil.ShowToast(Activity_Login.this, R.string.check_network_failed);
            }
        }
    }
}
