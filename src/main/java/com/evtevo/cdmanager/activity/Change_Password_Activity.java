/*
 * Lets a logged-in user change their password. save() validates the old and new entries, then
 * builds a Passwd request from stored channel and uuid values plus both passwords run through
 * MD5.crypt and Base64.encode. The request runs in PasswdTask on a background thread while a
 * progress dialog is shown. Dismissing that dialog for any reason calls Abort(), which re-enables
 * the save button and cancels the request if it is still running. A reply with ret "0" stores the
 * new password in preferences and closes the screen, and any other reply shows a message.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Passwd;
import com.evtevo.cdmanager.net.Base64;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.net.MD5;
import com.evtevo.cdmanager.util.ActivityUtil;

/**
 * 类名称：Change_Password_Activity<br>
 * 类描述：用户修改密码<br>
 */
public class Change_Password_Activity extends InheritActivity {
	
	private EditText change_worn_password;//原始密码
	private EditText change_newly_password;//新密码
	private Button change_save;//保存
	private SharedPreferences prefs;
	private ProgressDialog dialog;
	/**
	 * Kept in a field so the dialog's dismiss listener can reach the running request.
	 */
	private PasswdTask pTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		prefs = getSharedPreferences("cdmanager.prefs",
				Context.MODE_PRIVATE);
		change_worn_password = (EditText)findViewById(R.id.change_worn_password);
		change_newly_password = (EditText)findViewById(R.id.change_newly_password);
		change_save = (Button)findViewById(R.id.change_save);
	}
	
	@Override
	public void onBackPressed() {
		// Sets the slide-out animation before the default back handling closes the screen.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//动态关闭页面
		super.onBackPressed();
	}
	
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.change_back://返回按键
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//动态关闭页面
			break;
		case R.id.change_worn_close:
			change_worn_password.setText("");
			change_worn_password.requestFocus();
			break;
		case R.id.change_newly_close:
			change_newly_password.setText("");
			change_newly_password.requestFocus();
			break;
		case R.id.change_save:
			save();
			break;
		}
	}

	/**
	 * Checks run in order, so only the first failure is reported: empty old, empty new, new
	 * shorter than 6, then either longer than 15. For example, an old password of 4 characters
	 * with a new one of 16 passes the first three checks and gets the too-long toast.
	 */
	public void save(){
		String worn_password = change_worn_password.getText().toString();//旧密码
		String newly_password = change_newly_password.getText().toString();//新密码
		if(worn_password.length() == 0){//判断旧密码不能为空
			Toast.makeText(Change_Password_Activity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		}else if(newly_password.length() == 0){//判断新密码不能为空
			Toast.makeText(Change_Password_Activity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if(newly_password.length() < 6){//判断新密码是否6位以下
			Toast.makeText(Change_Password_Activity.this, "新密码不能少于6位", Toast.LENGTH_SHORT).show();
		}else if(worn_password.length() <= 15 && newly_password.length() <= 15){
			// Blocks a second submission while a request is pending; Abort() or a failure reply
			// turns it back on.
			change_save.setEnabled(false);//设置保存按键不可用
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);//关闭键盘
			dialog = new ProgressDialog(Change_Password_Activity.this);
			dialog.setCanceledOnTouchOutside(false); 
			dialog.setMessage(getString(R.string.change_passeor));
			// Also fires on the dismiss() calls in onPostExecute; isfinish is already true by
			// then, so Abort() only re-enables the save button.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(pTask != null){
						pTask.Abort();//取消网络任务
					}
				}
			});
			dialog.show();
			// Missing preferences fall back to empty strings and are sent as such.
			String channel = prefs.getString("cdmanager_select_channel", "");//频道号
			String uuid = prefs.getString("cdmanager_uuid", "");
			Passwd model = new Passwd();
			model.source = "21";
			model.channel = channel;
			model.uuid = uuid;
			model.opassword = Base64.encode(MD5.crypt(worn_password));//原始密码(base64编码)
			model.password = Base64.encode(MD5.crypt(newly_password));//新密码(base64编码)
			pTask = new PasswdTask();
			pTask.execute(model);
		}else{
			ActivityUtil.ShowToast(this, R.string.user_password_error_hight);//密码不能大于15位
		}
	}
	
	class PasswdTask extends AsyncTask<Passwd, String, Passwd> {
		private HttpGetTask task;
		/**
		 * Stops Abort() from cancelling twice or after the reply has arrived.
		 */
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		protected Passwd doInBackground(Passwd... data) {
			Passwd model = (Passwd) data[0];
			task = new HttpGetTask(Change_Password_Activity.this, model);
			// A null result is passed on and handled as a network failure in onPostExecute.
			Passwd resultData = (Passwd) task.doHttpRequest();
			return resultData;
		}
		
		public void Abort(){//打断此次网络请求
			change_save.setEnabled(true);
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPostExecute(Passwd result) {
			super.onPostExecute(result);
			isfinish = true;
			// A null result or a missing or empty ret is treated as a connection failure; the save
			// button comes back through the dismiss listener calling Abort().
			if (result == null || result.ret == null || result.ret.length() == 0) {
				dialog.dismiss();
				Toast.makeText(Change_Password_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();//失败，重新连接
			} else {
				if(result.ret.equals("0")){//操作成功
					// Reads the field again at completion and stores the typed text, not its
					// encoded form.
					String newly_password = change_newly_password.getText().toString();//新密码
					prefs.edit().putString("cdmanager_pwd", newly_password).commit();//更新本地密码
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//动态关闭页面
				}else{//操作失败
					// A server-supplied message is shown when present, otherwise a generic failure
					// string.
					if(result.msg != null && result.msg.length() > 0){//判断服务器是否下发有描述
						change_save.setEnabled(true);
						dialog.dismiss();
						Toast.makeText(Change_Password_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
					}else{//没有返回失败描述的
						change_save.setEnabled(true);
						dialog.dismiss();
						Toast.makeText(Change_Password_Activity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}
	}
}
