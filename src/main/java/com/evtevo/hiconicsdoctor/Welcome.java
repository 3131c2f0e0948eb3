/*
 * Splash screen that either waits briefly or logs the user in again from saved preferences, then
 * opens MainActivity. With no stored phone number a SplashRunnable runs after one second.
 * Otherwise autoLogin picks a social login by stored unionid or a phone-and-password login, and an
 * incomplete stored pair goes straight to MainActivity with type 1. saveLoginInfo writes the
 * credential, token and uuid keys that the next launch reads. The push manager's client id is also
 * stored on the App object.
 */
package com.evtevo.hiconicsdoctor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.activity.MainActivity;
import com.evtevo.hiconicsdoctor.model.LoginUser;
import com.evtevo.hiconicsdoctor.model.SocialLogin;
import com.igexin.sdk.PushManager;

public class Welcome extends Activity {

	private LoginTask loginTask;
	private SharedPreferences prefs;
	/**
	 * Bound to the main thread; onDestroy clears it so the delayed splash cannot fire after the
	 * screen is gone.
	 */
	private final Handler handler = new Handler();

	final void autoLogin() {
		// The stored social type must equal "weixin" exactly; a missing key reads as "" and takes
		// the phone-and-password path.
		if ("weixin".equals(prefs.getString("socialType", ""))) {
			// 第三方登录
			socialLogin();
		} else {
			String user = prefs.getString("hiconicsdoctor_phone", "");
			String password = prefs.getString("hiconicsdoctor_pwd", "");
			// A phone number with no password, or the reverse, skips the login and opens the main
			// screen with type 1.
			if (user == null || password == null || user.length() == 0 || password.length() == 0) {
				openMainActivity(1);
				return;
			}
			loginTask = new LoginTask(this);
			LoginUser loginUser = new LoginUser();
			// Source code "30" is the same value the other requests in this app send.
			loginUser.source = "30";
			loginUser.user = user;
			loginUser.password = password;
			loginTask = new LoginTask(this);
			loginTask.execute(loginUser);
		}
	}

	final void openMainActivity(int type) {
		Intent intent = new Intent(Welcome.this, MainActivity.class);
		// The caller's type goes to MainActivity together with a fixed analysis_ID of 1; finish
		// removes the splash from the back stack.
		intent.putExtra("type", type);
		intent.putExtra("analysis_ID", 1);
		startActivity(intent);
		finish();
	}

	/**
	 * Each key gets its own edit and synchronous commit, so the four values are written one after
	 * another, not as a single change.
	 */
	final void saveLoginInfo(String user, String password, String token, String uuid) {
		prefs.edit().putString("hiconicsdoctor_phone", user).commit();
		prefs.edit().putString("hiconicsdoctor_pwd", password).commit();
		prefs.edit().putString("hiconicsdoctor_token", token).commit();
		prefs.edit().putString("hiconicsdoctor_uuid", uuid).commit();
	}

	private void socialLogin() {
		SocialLoginTask socialLoginTask = new SocialLoginTask(Welcome.this);
		SocialLogin socialLogin = new SocialLogin();
		// A missing unionid is sent as an empty string.
		socialLogin.setUid(prefs.getString("unionid", ""));
		socialLoginTask.execute(socialLogin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		String user = prefs.getString("hiconicsdoctor_phone", "");
		// Only the phone key decides the path here; autoLogin checks the password itself.
		if (TextUtils.isEmpty(user)) {
			Runnable splashRunnable = new SplashRunnable(Welcome.this);
			handler.postDelayed(splashRunnable, 1000);
		} else {
			autoLogin();
		}
		
		Log.d("GetuiSdkDemo", "initializing sdk...");
        // Started with the application context so the push client is not tied to this short-lived
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        App app = (App) this.getApplication();
		String cid = PushManager.getInstance().getClientid(this.getApplicationContext());
		// The client id is read straight after initialization and kept on the App object for other
		// screens.
		app.setClientId(cid);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    com.umeng.a.b.a(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    com.umeng.a.b.b(this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
