/*
 * Screen for changing the signed-in user's password. It checks the old password, the new password
 * and a confirmation field, then hashes both passwords with MD5 and encodes them in Base64. It
 * sends them with the stored uuid through a getPasswdTask, which wraps an HttpFormUtil request. A
 * progress dialog stays up during the request, and dismissing it aborts the task. A "0" result
 * logs the user out, clears the saved preferences and opens the login screen.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.Passwd_Update;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.umeng.analytics.MobclickAgent;

public class Activity_Change_Password extends BaseActivity {
	private EditText password_edit;
	private EditText new_password, password_lose_time;
	private TextView whole_top_text, password_expired;
	/**
	 * Replaced with a fresh task on every save, because an AsyncTask instance can be executed only
	 * once.
	 */
	private getPasswdTask pTask;
	private ProgressDialog dialog;
	private SharedPreferences prefs;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // The same preferences file supplies the uuid sent with the request and is wiped entirely
        // after a successful change.
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
        whole_top_text = (TextView)findViewById(R.id.whole_top_center_text);
        whole_top_text.setText(R.string.modify_password_text);
        password_edit = (EditText)findViewById(R.id.change_password_edit);
        new_password = (EditText)findViewById(R.id.change_new_password);
        password_lose_time = (EditText)findViewById(R.id.change_password_lose_time);
        password_expired = (TextView)findViewById(R.id.change_password_expired);
        new_password.addTextChangedListener(new_passwordWatcher);
        password_lose_time.addTextChangedListener(password_loseWatcher);
    }
	 /**
	  * Shows a warning toast on every keystroke for which Common.hasKongge returns false for the
	  * new-password text; it does not alter the text.
	  */
	 private TextWatcher new_passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	boolean blank = Common.hasKongge(new_password.getText().toString());
        	 if(blank==false)
        	 {
        		    Toast.makeText(Activity_Change_Password.this, "不能输入空格", Toast.LENGTH_SHORT).show();	 
        	 }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };
    /**
     * Same check as the new-password watcher, applied to the confirmation field.
     */
    private TextWatcher password_loseWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
       	 boolean blank = Common.hasKongge(password_lose_time.getText().toString());
       	 if(blank==false)
       	 {
       		    Toast.makeText(Activity_Change_Password.this, "不能输入空格", Toast.LENGTH_SHORT).show();	 
       	 }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    };
    public void onBackPressed(){
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		super.onBackPressed();
    }
    /**
     * Handles only the save button and the top back button; any other id is ignored.
     */
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.change_password_save:
    		save();
    		break;
    		
    	case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    		break;
    		default:
    			break;
    	}
    }
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Validates in a fixed order and stops at the first failure. For example, an old password
     * "abc12" (length 5) focuses the old field with the short-password toast, and the new password
     * is never checked.
     */
    private void save(){
    	pTask = new getPasswdTask();
		// The dialog is built before validation, so it exists even when validation fails and it is
		// never shown.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.saving_data));
		// Dismissal always reaches Abort, including the dismiss in onPostExecute; that case is a
		// no-op because isfinish is already true.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface dialog) {
				pTask.Abort();
			}
		});
		String opassword = password_edit.getText().toString();
		String password = new_password.getText().toString();
		String password_lose = password_lose_time.getText().toString();
		if(opassword.length()<=0){
			ActivityUtil.ShowInput(this, password_edit);
			ActivityUtil.ShowToast(this, R.string.password_error_formal);
		}else if(opassword.length()<6){
			ActivityUtil.ShowInput(this, password_edit);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		}else if(password.length()<=0){
			ActivityUtil.ShowInput(this, new_password);
			ActivityUtil.ShowToast(this, R.string.password_error_formal);
		}else if(password.length()<6){
			ActivityUtil.ShowInput(this, new_password);
			ActivityUtil.ShowToast(this, R.string.user_password_error_formal);
		}
		else
		{
			boolean blank = Common.hasKongge(new_password.getText().toString());
	       	 if(blank==false)
	       	 {
	       		Toast.makeText(Activity_Change_Password.this, "新密码不能有空格", Toast.LENGTH_SHORT).show();
	       	 }
	       	 else
	       	 {
				// The confirmation must match the new password exactly; otherwise only the
				// password_expired view is shown and nothing is sent.
				if(password.equals(password_lose)){
					dialog.show();
		    		password_expired.setVisibility(View.GONE);
		    		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
					Passwd_Update model = new Passwd_Update();
					model.source="30";
					model.uuid = uuid;
					// Both passwords go out as Base64 of their MD5 digest, never as plain text.
					model.password = Base64.encode(MD5.crypt(password));
					model.opassword = Base64.encode(MD5.crypt(opassword));
					pTask.execute(model);
				}else{
		    		password_expired.setVisibility(View.VISIBLE);
				}
	       	 }
		}
    }
	class getPasswdTask extends AsyncTask<Passwd_Update, String, Passwd_Update> {
		private boolean isfinish;
		private HttpFormUtil task;
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}
		/**
		 * The isfinish guard makes repeated calls, or calls after completion, do nothing. A call
		 * made before doInBackground creates the HTTP helper cancels only the AsyncTask.
		 */
		public void Abort(){
			if(!isCancelled()&&!isfinish){
				isfinish=true;
				cancel(true);
				if(task!=null)
					task.Abort();
			}
		}
		@Override
		protected Passwd_Update doInBackground(Passwd_Update... model) {
			Passwd_Update item = null;
			Passwd_Update passwd = model[0];
			// Assigned on the background thread so that Abort, called from the UI thread, can stop
			// the request in flight.
			task = new HttpFormUtil(Activity_Change_Password.this, passwd);
			item = (Passwd_Update) task.doHttpRequest();
			return item;
		}
		@Override
		protected void onPostExecute(Passwd_Update result) {
			super.onPostExecute(result);
			isfinish=true;
			dialog.dismiss();
			// A missing response or an empty ret is reported as a network failure rather than a
			// rejection.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				ActivityUtil.ShowToast(Activity_Change_Password.this, R.string.check_network_failed);
			}else{
				// On success the login flag is reset and the login screen started. All
				// preferences, including the uuid, are then cleared so that the old session cannot
				// be reused.
				if(result.ret.equals("0")){
					ActivityUtil.ShowToast(Activity_Change_Password.this, R.string.modified_successfully_text);
					App.setLogin(false);
					Intent intent = new Intent(Activity_Change_Password.this,Activity_Login.class);
					startActivity(intent);
					prefs.edit().clear().apply();
					finish();
					overridePendingTransition(com.y.library.R.anim.new_right,com.y.library.R.anim.new_left);
				}else{
					// For any other ret, the server message is shown only if it is non-empty;
					// otherwise the user gets no feedback.
					if (result.msg != null && result.msg.length() > 0){
						Toast.makeText(Activity_Change_Password.this, result.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
