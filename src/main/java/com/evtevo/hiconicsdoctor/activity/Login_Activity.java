/*
 * Runs the login screen. It checks the phone and password fields, hides the keyboard, signs a
 * digest of the password and passes a LoginUser to LoginTask, with a progress dialog whose dismiss
 * listener follows the request. It also offers WeChat authorization, which is hidden when the
 * installed app reports too low a support level, and links to registration and password recovery.
 * Helper methods write login fields into the shared preferences file and create default father and
 * mother members through AddFatherTask and AddMotherTask. Leaving the screen sets static flags on
 * MainActivity before finishing.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.LoginUser;
import com.evtevo.hiconicsdoctor.model.MemberInfo;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.net.SignUtil;
import com.evtevo.hiconicsdoctor.util.PrefsUtil;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录界面
 */
public class Login_Activity extends Activity{
	private TextView titleText,rightTitleText;
	EditText mobileInput,passwordInput;
	Button loginButton;
	/**
	 * Opened in onCreate on the private hiconicsdoctor.prefs file, so every method that reads or
	 * writes it needs onCreate to have run first.
	 */
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	//当前活动
	private Activity activity;
	/**
	 * 视图
	 */
	private RelativeLayout pushLayout,microLayout;
	/**
	 * Looked up only when WeChat login is hidden in onCreate; otherwise these fields stay null.
	 */
	private LinearLayout driverLayout;
	/**
	 * 清除按钮
	 */
	ImageView mobileCloseButton,passwordCloseButton;
	/**
	 * 异步任务，用于执行登录操作
	 */
	LoginTask loginTask;
	/**
	 * 添加参保人异步任务（对应爸爸）
	 */
	private AddFatherTask fatherTask = null;
	/**
	 * 添加参保人异步任务（对应妈妈）
	 */
	AddMotherTask motherTask = null; 
	
	/**
	 * 添加爸爸
	 */
	final void addFather(String token, String uuid){
		// The birth year is the current year minus 60. With current year Y, the birthdate string
		// becomes (Y-60) followed by 0101, which is 1 January in yyyyMMdd form.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
		int year = Integer.parseInt(df.format(date))-60;
		fatherTask = new AddFatherTask(this);
		MemberInfo addMember = new MemberInfo();
		addMember.name = "爸爸";
		// Source code "30" is sent with every request built in this screen.
		addMember.source = "30";
		addMember.token = token;
		addMember.uuid = uuid;
		addMember.gender = "M";
        addMember.birthdate = year+"0101";
        addMember.phone = "";
        Photo photo = new Photo();
        photo.type = "photo";
        // The default member is sent with a photo part that has no file attached.
        photo.file = null;
        addMember.photo = photo;
        addMember.height = "168";
        addMember.weight = "65";
        addMember.diseaseHistory = "";
        addMember.guarderPhone = "";
        // Unlike addMother, no progress dialog is shown here, so nothing on screen waits for this
        // request.
        fatherTask.execute(addMember);
	}
	
	/**
	 * 保存登录信息
	 * @param userPhone 手机号
	 * @param userPwd 密码
	 * @param spPwd 令牌
	 * @param uuid 用户uuid
	 * @param select_channel 渠道
	 */
	final void saveLoginInfo(String userPhone, String userPwd,
			String spPwd, String uuid, String select_channel){
		 // Each key gets its own edit and synchronous commit, so the values are stored one at a
		 // time rather than as one batch. The phone key is also what onCreate reads back to
		 // prefill the mobile field.
		 prefs.edit()
         .putString("hiconicsdoctor_phone", userPhone)
         .commit();
		 prefs.edit()
         .putString("hiconicsdoctor_pwd", userPwd)
         .commit();
		 prefs.edit()
         .putString("hiconicsdoctor_token", spPwd)
         .commit();
		 prefs.edit()
		 .putString("hiconicsdoctor_uuid",uuid)
		 .commit();
		 
		 // The channel is stored under its own key beside the token and uuid that other screens
		 // read for later requests.
		 prefs.edit().putString("hiconicsdoctor_select_channel",select_channel).commit();
	}
	
	
	/**
	 * 添加妈妈
	 * @param token 令牌
	 * @param uuid 账号
	 */
	final void addMother(String token, String uuid){
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy"); 
		// Same birth-year rule as addFather: the current year minus 60, then 0101.
		int year = Integer.parseInt(df.format(date))-60;
		
		motherTask = new AddMotherTask(this);
		// This dialog reuses the progressDialog field, so it replaces any earlier login dialog;
		// AddMotherDismissListener reacts when it closes.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.saving_data));
		progressDialog.setOnDismissListener(new AddMotherDismissListener(this));
		try{
			// Any exception from show() is swallowed, so the member request below still starts
			// even if the dialog cannot appear.
			progressDialog.show();
		}catch(Exception e){
			
		}
		MemberInfo addMember = new MemberInfo();
		addMember.name = "妈妈";
		addMember.source = "30";
		addMember.token = token;
		addMember.uuid = uuid;
		addMember.gender = "F";
        addMember.birthdate = year+"0101";
        addMember.phone = "";
        Photo photo = new Photo();
        photo.type = "photo";
        photo.file = null;
        addMember.photo = photo;
        addMember.height = "158";
        addMember.weight = "55";
        addMember.diseaseHistory = "";
        addMember.guarderPhone = "";
        motherTask.execute(addMember);
	}
	
	/**
	 * 跳出登录界面，跳转到首页
	 */
	final void goBack(int requestCode){
		// Tab flag 2 is written on the static MainActivity field before finishing, so MainActivity
		// can read it when it comes back to the front.
		MainActivity.defaultTabFlag = 2;
		// The argument is used as the result code, not as a request code; both back paths pass 0.
		setResult(requestCode,new Intent());
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/**
	 * 登录请求流程主方法
	 */
	public void login()
	{
		// A fresh dialog is built on every tap, even when validation fails below; it is never
		// shown inside this method.
		progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new LoginDismissListener(this));
		String userPhone = mobileInput.getText().toString();
		String userPwd = passwordInput.getText().toString();
		/**
		 * 输入的手机号小于0位，给出提示
		 */
		if (userPhone.length() <= 0){
			ToastUtil.shakeView(Login_Activity.this, mobileInput);
			ToastUtil.showToast(Login_Activity.this, R.string.user_accounts_error);
		}else{
			/**
			 * 密码少于0位（需输入密码），给出提示
			 */
		   if(userPwd.length() <= 0){
			   // An empty password gets its own message, separate from the too-short case.
			   ToastUtil.shakeView(Login_Activity.this, passwordInput);
			   ToastUtil.showToast(Login_Activity.this, R.string.password_error_formal);
		   }else if(userPwd.length() < 6){
			   /**
				 * 密码少于6位（密码格式错误），给出提示
				 */
			   ToastUtil.shakeView(Login_Activity.this, passwordInput);
			   // A password of one to five characters, such as "12345", is rejected here; six or
			   // more characters pass.
			   ToastUtil.showToast(Login_Activity.this, R.string.user_password_error_formal);
		   }else{
			   /**
				 * 登录按钮不可点击
				 */
			    loginButton.setEnabled(false);
				
			    /**
				 * 键盘输入法管理器
				 */
				InputMethodManager m = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() must return a view here; the focused input supplies the window
				// token the keyboard is hidden from.
				m.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				/**
				 * 签名
				 */
				String signStr = SignUtil.sign(DigestUtil.digest(userPwd));
				/**
				 * 封装登录参数
				 */
				LoginUser user = new LoginUser();
				// The password field carries the signed digest built above, never the typed text.
				user.source = "30";
				user.user = userPhone;
				user.password = signStr;
				// A new task is created for each attempt, since an AsyncTask instance can only be
				// executed once; the button was disabled above to block a second tap while this
				// runs.
				loginTask = new LoginTask(this);
				loginTask.execute(user);
		   }
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries an int under "default", which is copied to MainActivity; data must
        // be non-null in that case.
        if(resultCode == 1){
            Bundle bundle = data.getExtras();
            MainActivity.defaultResult = bundle.getInt("default");
        }

    }
	
	@Override
	public void onBackPressed() {
		// loginType 1 is set before goBack so MainActivity sees that login was left without
		// finishing.
		MainActivity.loginType = 1;
		goBack(0);
		super.onBackPressed();
	}
	
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.whole_top_push:
			// Registration is started for a result, so its reply arrives in onActivityResult
			// above.
			startActivityForResult(new Intent(this, Register_Activity.class),0);
			overridePendingTransition(R.anim.new_right,R.anim.new_left);
			break;
		case R.id.whole_top_back:
			MainActivity.loginType = 1;
			goBack(0);
			break;
		case R.id.login_view_forget:
			Intent intent = new Intent(this,Forgot_Password_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right,R.anim.new_left);
			break;
		case R.id.login_log_now:
			login();
			break;
		case R.id.login_mobile_close:
			// The clear buttons empty their field and move focus back into it so the user can type
			// again at once.
			mobileInput.setText("");
			mobileInput.requestFocus();
			break;
		case R.id.login_password_close:
			passwordInput.setText("");
			passwordInput.requestFocus();
			break;
		case R.id.login_micro:
			/**
			 * 使用微信登录
			 */
			System.out.println("btn_test_weixin_login");
			// The snsapi_userinfo scope asks WeChat for the user's profile. The state string is
			// echoed back unchanged in the auth response, so the receiving callback can match it
			// to this request.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo"; 
			req.state = "evtevo_android_weixin";
			// wxApi is created in onCreate, so this branch depends on onCreate having run.
			wxApi.sendReq(req);
			break;
		default:
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		activity =this;
		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		titleText = (TextView) findViewById(R.id.whole_top_text);
		/**
		 * 标题文本：登陆
		 */
		titleText.setText(R.string.login_text);
		rightTitleText = (TextView) findViewById(R.id.whole_top_right_text);
		pushLayout = (RelativeLayout) findViewById(R.id.whole_top_push);
		pushLayout.setVisibility(View.VISIBLE);
		/**
		 * 注册按钮文本
		 */
		rightTitleText.setText(R.string.registration_text);
		mobileInput = (EditText) findViewById(R.id.login_mobile);
		passwordInput = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_log_now);
		
		// The last saved phone is prefilled, and its clear button is shown only when that value is
		// non-empty.
		mobileInput.setText(prefs.getString("hiconicsdoctor_phone", ""));
		mobileCloseButton =(ImageView) findViewById(R.id.login_mobile_close);
		passwordCloseButton = (ImageView)findViewById(R.id.login_password_close);
		if (mobileInput.getText().toString().length() > 0)
			mobileCloseButton.setVisibility(View.VISIBLE);
		mobileInput.addTextChangedListener(mobileWatcher);
		passwordInput.addTextChangedListener(passwordWatcher);
		// The API object must be created and registered here before onClick can send an auth
		// request.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        int supportApi = wxApi.getWXAppSupportAPI();//判断版本是否支持登录
        // When the reported support level is below this threshold, both the WeChat login entry and
        // its divider are hidden.
        if (supportApi < 0x21020001) {
        	microLayout = (RelativeLayout) findViewById(R.id.login_micro);
        	driverLayout = (LinearLayout) findViewById(R.id.ll_login_model_diriver);
        	driverLayout.setVisibility(View.GONE);
        	microLayout.setVisibility(View.GONE);
		}
	}
	
	private IWXAPI wxApi;
	
	/**
	 * 手机Watcher，用手机号输入后焦点判断展示或隐藏清除框
	 */
	private TextWatcher mobileWatcher = new MobileTextWatcher(this);
	/**
	 * 密码Watcher，用户输入后焦点判断展示或隐藏清除框
	 */
	private TextWatcher passwordWatcher = new PasswordTextWatcher(this);

	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	  // The "weixin" marker is cleared before finishing, so the screen closes only once for each
	  // WeChat login.
	  String s = prefs.getString("loginType", "");
  if ("weixin".equals(s)){
	  	PrefsUtil.putString(activity, "loginType", "");
		finish();}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
