/*
 * Opens the app with a splash screen, signs in again with credentials kept in SharedPreferences,
 * and then opens MainActivity. login() starts LoginTask only when phone, password and channel are
 * all stored; on success the token and uuid are saved and PersonalTask fetches the profile. Every
 * path ends in LoginFailed, which starts MainActivity with a type flag (2 after the profile step,
 * otherwise 1), the photo URL and the profile fields. onDestroy drops the delayed start and aborts
 * both tasks.
 */
package com.evtevo.cdmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evtevo.cdmanager.activity.MainActivity;
import com.evtevo.cdmanager.dialog.Dialog;
import com.evtevo.cdmanager.model.LoginUser;
import com.evtevo.cdmanager.model.PersonUser;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class Welcome extends InheritActivity {
	private SharedPreferences prefs;
	private LoginTask mTask;
	private PersonalTask pTask;
	/**
	 * Holds the delayed first login; onDestroy removes it so login cannot run after the screen is
	 * gone.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Empty until PersonalTask succeeds, then passed to MainActivity as extras by LoginFailed.
	 */
	public String begindate="";
	public String enddate="";
	public String name="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		prefs = getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		String phone = prefs.getString("cdmanager_phone", "");
		// With no stored phone, login will fail its check anyway. So this branch only keeps the
		// welcome screen up for one second before MainActivity opens with type 1.
		if(TextUtils.isEmpty(phone)){
			Runnable task = new Runnable() {
				@Override
				public void run() {
					login();
				}
			};
			mHandler.postDelayed(task, 1000L);
		}else {
			login();
		}
		PushManager.getInstance().initialize(this);//init cloud push service
		PushManager.getInstance().getClientid(this);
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
	public void onDestroy() {
	    // Removing callbacks first stops a pending delayed login from creating a new task after
	    // the aborts below.
	    mHandler.removeCallbacksAndMessages(null);
	    if(mTask != null){
	    	mTask.Abort();
	    }
	    if(pTask != null){
	    	pTask.Abort();
	    }
	    super.onDestroy();
	}
	
    private void login() {
		String phone = prefs.getString("cdmanager_phone", "");
		String pwd = prefs.getString("cdmanager_pwd", "");
		String channel = prefs.getString("cdmanager_channel", "");
		// All three values must be non-empty. SaveInfo blanks the password after a failed login,
		// so the next launch skips the network and goes straight to type 1.
		if(phone != null && pwd != null && channel != null && phone.length() != 0 && pwd.length() != 0 && channel.length() != 0){
			mTask = new LoginTask();
    		LoginUser model = new LoginUser();
    		model.source = "21";
    		model.user = phone;
    		model.password = pwd;
    		model.channel = channel;
    		mTask = new LoginTask();
            mTask.execute(model);
		}else {
			LoginFailed("",1);
		}
	}
    /**
     * Used for success and failure alike; type is 2 once the profile step has run and 1 otherwise,
     * and photourl is empty except after a successful profile fetch.
     */
    private void LoginFailed(String photourl, int type){
    	Intent intent = new Intent(Welcome.this, MainActivity.class)
    		.putExtra("photourl", photourl)
    		.putExtra("type", type);
    	intent.putExtra("begindate", begindate);
    	intent.putExtra("enddate", enddate);
    	intent.putExtra("name", name);
    	startActivity(intent);
    	finish();
    }
    public void Personal(String token, String uuid) {
		pTask = new PersonalTask();
		PersonUser model = new PersonUser();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;
		pTask.execute(model);
	}
    /**
     * Each key is committed separately and synchronously on the calling thread.
     */
    private void SaveInfo(String phoneStr, String pwdStr, String channelStr, String token, String uuid){
    	prefs.edit().putString("cdmanager_phone", phoneStr).commit();
    	prefs.edit().putString("cdmanager_pwd", pwdStr).commit();
    	prefs.edit().putString("cdmanager_channel", channelStr).commit();
    	prefs.edit().putString("cdmanager_token", token).commit();
    	prefs.edit().putString("cdmanager_uuid", uuid).commit();
    }
    
    class LoginTask extends AsyncTask<LoginUser, String, LoginUser> {
		private HttpGetTask task;
		/**
		 * Set by onPostExecute or Abort, so Abort acts at most once and not at all after a result
		 * has been delivered.
		 */
		private boolean isfinish;
		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected LoginUser doInBackground(LoginUser... models) {
			LoginUser model = models[0];
			task = new HttpGetTask(Welcome.this, model);
			final LoginUser response = (LoginUser) task.doHttpRequest();
			return response;
		}
		/**
		 * task is null if doInBackground has not yet run; cancel(true) alone then stops the work.
		 */
		public void Abort(){
			if(!isCancelled() && !isfinish){
				isfinish=true;
				this.cancel(true);
				if(task != null){
					task.Abort();
				}
			}
		}
		@Override
		protected void onPostExecute(LoginUser result) {
			super.onPostExecute(result);
			isfinish=true;
			// ret "0" is success. A non-zero ret with a message shows that message. Anything else,
			// including a null result, shows the generic login_failed text.
			if(result != null && result.ret != null && result.ret.equals("0")){
				SaveInfo(result.user, result.password, result.channel,result.token, result.json_uuid);
				Personal(result.token,result.json_uuid);
			}else if(result != null && result.ret != null && result.ret.length() > 0 && !result.ret.equals("0") && result.msg != null && result.msg.length() > 0){
				Dialog.dialog_Toast(Welcome.this,result.msg);
				// Keeps the phone number but clears the password, channel, token and uuid, so the
				// stored credentials no longer pass login()'s check.
				SaveInfo(result.user,"","","","");
				LoginFailed("",1);
			}else{
				Dialog.dialog_Toast(Welcome.this,getString(R.string.login_failed));
				// result can be null here, so the phone number falls back to the stored value to
				// avoid dereferencing it.
				SaveInfo(result != null ? result.user : prefs.getString("cdmanager_phone", ""),"","","","");
				LoginFailed("",1);
			}
		}
	};
	
	class PersonalTask extends AsyncTask<PersonUser, String, PersonUser> {
		private HttpGetTask task;
		private boolean isfinish;
		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected PersonUser doInBackground(PersonUser... models) {
			PersonUser model = models[0];
			task = new HttpGetTask(Welcome.this, model);
			final PersonUser response = (PersonUser) task.doHttpRequest();
			return response;
		}
		public void Abort(){
			if(!isCancelled() && !isfinish){
				isfinish=true;
				this.cancel(true);
				if(task != null){
					task.Abort();
				}
			}
		}
		@Override
		protected void onPostExecute(PersonUser result) {
			super.onPostExecute(result);
			isfinish=true;
			if(result != null && result.ret != null && result.ret.equals("0")){
				// Stored in the activity fields just before LoginFailed copies them into the
				// MainActivity intent.
				begindate = result.begindate;
	    		enddate = result.enddate;
	    		name = result.name;
				LoginFailed(result.photourl, 2);
			}else if(result != null && result.ret != null && result.ret.length() > 0 && !result.ret.equals("0") && result.msg != null && result.msg.length() > 0){
				Dialog.dialog_Toast(Welcome.this,result.msg);
				LoginFailed("", 1);
			}else{
				Dialog.dialog_Toast(Welcome.this,getString(R.string.person_failed));
				// Login already succeeded, so type 2 is still passed even though the profile fetch
				// failed, with the fields left as they were.
				LoginFailed("",2);
			}
		}
	};
}
