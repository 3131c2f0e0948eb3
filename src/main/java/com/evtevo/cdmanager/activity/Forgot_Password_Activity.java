/*
 * First step of password recovery: looks up which service channels the typed phone number belongs
 * to and routes the user onward. Each time the field holds 11 characters, the watcher starts
 * getChannelTask. Its result sets Type (0 no channel, 1 one channel, 2 several, -1 failure) along
 * with selected, Names and the channels/channelNames arrays. The step button reads that state: -1
 * repeats the lookup and 0 opens Register_Activity with the phone. Types 1 and 2 go through
 * NextStep, which requires a chosen channel before opening Forgot_Code_Activity with the phone and
 * Names.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.dialog.Dialog;
import com.evtevo.cdmanager.model.Channel;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.ActivityUtil;
import com.evtevo.cdmanager.util.Common;

//找回密码第一步

public class Forgot_Password_Activity extends InheritActivity implements View.OnClickListener{
	private getChannelTask cTask;
	private ImageView forgot_close;
	private EditText find_pwd_phone;
	private LinearLayout forgot_service;
	private ProgressDialog mDialog;
	/**
	 * Parallel arrays filled only for the several-channel case: channels[i] is the value passed on
	 * as Names, and channelNames[i] is the label shown in the picker.
	 */
	private String[] channels,channelNames;
	private String channel_msg="";
	/**
	 * Starts at 0, so pressing step before any lookup has completed takes the registration branch.
	 */
	private int Type=0;
	/**
	 * selected becomes true once a channel is fixed, either automatically for a single channel or
	 * from the picker.
	 */
	private boolean selected=false,login_channel=true;
	private String Names="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		
		find_pwd_phone=(EditText)findViewById(R.id.find_pwd_phone);
		forgot_close=(ImageView)findViewById(R.id.forgot_close);
		forgot_service=(LinearLayout)findViewById(R.id.forgot_service);
		forgot_close.setOnClickListener(this);

		find_pwd_phone.addTextChangedListener(watcher);
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Shows a progress dialog that a touch outside cannot cancel. Any earlier lookup still running
	 * is aborted, so its result is not applied over the new one. Then the channels for the current
	 * field text are queried.
	 */
	private void getChannel(boolean islogin) {
		mDialog = new ProgressDialog(Forgot_Password_Activity.this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getString(R.string.getting_channel));
		// Dismissing the dialog, including with the back key, aborts the running lookup.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (cTask != null)
					cTask.Abort();
			}
		});
		mDialog.show();
		if (cTask != null)
			cTask.Abort();
		cTask = new getChannelTask(islogin);
		Channel model = new Channel();
		model.source = "21";
		model.user=find_pwd_phone.getText().toString();
		cTask.execute(model);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.forgot_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.forgot_close:
				find_pwd_phone.setText("");
				find_pwd_phone.requestFocus();
				break;
			case R.id.forgot_step:
				login_channel = true;
				// A failed lookup is retried on this press rather than moving on.
				if (Type == -1) {
					if (login_channel)
						getChannel(true);
					else
						Toast.makeText(Forgot_Password_Activity.this, channel_msg, Toast.LENGTH_SHORT).show();
					login_channel = false;
				}else {
					if(Type == 0){
						Intent intent = new Intent(
								Forgot_Password_Activity.this,
								Register_Activity.class).putExtra("phone", find_pwd_phone.getText().toString());
						startActivity(intent);
					}else {
						NextStep();
					}

				}
				break;
			case R.id.forgot_service:
				SelChannel();
				break;
		}
	}
	/**
	 * Picker over channelNames: the chosen index puts the matching label on the service row,
	 * stores the matching channels entry in Names, and marks a selection.
	 */
	private void SelChannel(){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Forgot_Password_Activity.this);
		builder.setItems(channelNames, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selected = true;
						((TextView) forgot_service.getChildAt(0))
								.setText(channelNames[which]);
						Names = channels[which];
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void NextStep(){
		//找回密码第一步
		if (!selected) {
			SelChannel();
			return;
		}
		String phoneNumber=find_pwd_phone.getText().toString();
		if(!Common.ifPhoneNumberValid(phoneNumber)) {
			ActivityUtil.ShowInput(Forgot_Password_Activity.this, find_pwd_phone);
			ActivityUtil.ShowToast(Forgot_Password_Activity.this,R.string.user_accounts_error);
		}else {
			// Even a number accepted by ifPhoneNumberValid must be exactly 11 characters to
			// continue.
			if(phoneNumber.length() == 11){
				Intent intent = new Intent(
						Forgot_Password_Activity.this,
						Forgot_Code_Activity.class).putExtra("phone", find_pwd_phone.getText().toString()).putExtra("Names", Names);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}else {
				ActivityUtil.ShowToast(Forgot_Password_Activity.this,R.string.user_accounts_error);
			}
		}
	}

	class getChannelTask extends AsyncTask<Channel, String, Channel> {
		private HttpGetTask task;
		private boolean isfinish;
		private boolean login;

		public getChannelTask(boolean login) {
			this.login = login;
		}

		/**
		 * Cancels only while the lookup is still running, putting back the default service label
		 * and the clear icon hidden by onPreExecute.
		 */
		public void Abort() {
			if (!this.isCancelled()) {
				if (!isfinish) {
					((TextView) forgot_service.getChildAt(0))
							.setText(R.string.service_unit_text);
					forgot_close.setVisibility(View.VISIBLE);
					isfinish = true;
					this.cancel(true);
					if (task != null)
						task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			((TextView) forgot_service.getChildAt(0)).setText(R.string.service_unit_text);
			forgot_close.setVisibility(View.INVISIBLE);
			isfinish = false;
			forgot_service.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Channel doInBackground(Channel... models) {
			Channel model = models[0];
			task = new HttpGetTask(Forgot_Password_Activity.this, model);
			model = (Channel) task.doHttpRequest();
			return model;
		}

		// 结果返回后处理 (分析/得到/跳转)
		@Override
		protected void onPostExecute(Channel result) {
			super.onPostExecute(result);
			// isfinish is set before the dialog is dismissed, so the dismiss listener's call to
			// Abort finds the task finished and does nothing.
			isfinish = true;
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			// The clear icon follows the user field echoed in the reply.
			if (result != null && result.user != null && result.user.length() > 0) {
				forgot_close.setVisibility(View.VISIBLE);
			}else forgot_close.setVisibility(View.INVISIBLE);

			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				
				if (result.ret.equals("0")) {
					// An empty list means no channel exists for this number: Type 0 sends the next
					// step press to registration, and the service row is hidden.
					if (result.data == null || result.data.size() == 0) {
						Type = 0;
						selected = false;
						channel_msg = "请输入正确的手机号码";
						forgot_service.setVisibility(View.GONE);
					} else if (result.data.size() == 1) {
						// 单服务商不弹出选择按钮
						Type = 1;
						selected = true;
						// Names takes the single entry's channel, so NextStep passes it to the
						// code screen without the picker.
						Names = result.data.get(0).channel;
					} else {

						forgot_service.setVisibility(View.VISIBLE);
						forgot_service.setEnabled(true);
						// 多服务商
						int count = result.data.size();
						// For example, three entries give three-element arrays whose indexes match
						// the picker items.
						channels = new String[count];
						channelNames = new String[count];
						for (int i = 0; i < count; i++) {
							channels[i] = result.data.get(i).channel;
							channelNames[i] = result.data.get(i).channelName;
						}
						Type = 2;
						selected = false;
					}
				} else {
					// A non-zero ret shows the server message and keeps it in channel_msg; Type -1
					// makes the next step press repeat the lookup.
					Type = -1;
					selected = false;
					Dialog.dialog_Toast(Forgot_Password_Activity.this, result.msg);
					channel_msg = result.msg;
				}
			} else {
				// A null reply, or one with a missing or empty ret, is treated as a network
				// failure.
				Type = -1;
				selected = false;
				Dialog.dialog_Toast(Forgot_Password_Activity.this, getString(R.string.check_network_failed));
				channel_msg = getString(R.string.check_network_failed);
			}
		}
	}

	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if(find_pwd_phone.getText().toString().length()>0) forgot_close.setVisibility(View.VISIBLE);
			else forgot_close.setVisibility(View.INVISIBLE);

			// Each change that leaves exactly 11 characters starts a lookup. Typing the 11th digit
			// triggers one, and replacing a digit in a full number triggers another; each new
			// lookup aborts the one before.
			if (find_pwd_phone.getText().toString().length() == 11) {
				getChannel(false);
			}


		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
