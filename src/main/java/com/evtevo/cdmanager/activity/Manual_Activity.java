/*
 * Lets the user enter or confirm a device serial number as four 4-character fields, then verifies
 * it over the network before moving to the member screen. The serial either arrives already filled
 * in through the "result" intent extra or is typed by hand. Typing is tracked by four text
 * watchers, and a focus listener remembers the last field in use. Two fields carry the screen's
 * state: number is the step (1 for entry, 2 for confirm), and first picks where back navigation
 * goes. On the "next" click, the four parts are joined into SN and passed to VerifyTask, which
 * calls HttpGetTask off the UI thread; a "0" ret opens The_Member_Activity.
 */
package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.DeviceVerify;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.ActivityUtil;

public class Manual_Activity extends InheritActivity{
	private Button manual_left,manual_mid,manual_next;
	private EditText sn1,sn2,sn3,sn4,temp;
	private TextView manual_text;
	/**
	 * Serial passed in through the "result" extra; null or empty means the user types the serial
	 * by hand.
	 */
	private String serial_number="";
	/**
	 * The four pieces of a prefilled serial, plus SN, the 16-character concatenation built when
	 * "next" passes validation and sent for verification.
	 */
	private String Serial_number1="",Serial_number2="",Serial_number3="",Serial_number4="",SN="";
	private Button manual;
	/**
	 * number is the step: 1 shows empty entry fields, 2 shows a serial to confirm. When first is
	 * 2, back navigation returns to QR_Activity; any other value goes to DevicesManager_Activity.
	 */
	private int number=1,first=1;
	private SharedPreferences prefs;
	/**
	 * The most recently started verification task, replaced on each CheckSN call.
	 */
	private VerifyTask vTast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual_activity);
		// getStringExtra returns null when the extra is absent; TextUtils.isEmpty below treats
		// null and "" alike.
		serial_number=getIntent().getStringExtra("result");
		number=getIntent().getIntExtra("number",1);
		first=getIntent().getIntExtra("first",1);
		prefs=getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
		manual_left=(Button) findViewById(R.id.manual_left);
		manual_mid=(Button) findViewById(R.id.manual_mid);
		manual_next=(Button) findViewById(R.id.manual_next);
		sn1=(EditText) findViewById(R.id.manual_SN1);
		sn2=(EditText) findViewById(R.id.manual_SN2);
		sn3=(EditText) findViewById(R.id.manual_SN3);
		sn4=(EditText) findViewById(R.id.manual_SN4);
		manual=(Button) findViewById(R.id.manual);
		manual_text=(TextView) findViewById(R.id.manual_text);
		// No serial supplied: stay on the entry step with "next" hidden, and force number to 1
		// whatever the extra said.
		if (TextUtils.isEmpty(serial_number)) {
			manual_left.setText("输入序列号");
			manual_left.setBackgroundResource(R.drawable.code_left_on);
			manual_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
			manual_next.setVisibility(View.GONE);
			number=1;
		}else {
			// A serial was supplied, so the screen opens on the confirm step. The first==1
			// sub-branch keeps the existing prompt text and label; otherwise the prompt and left
			// label are replaced.
			if (number==2) {
				if (first==1) {
					manual_left.setText("输入序列号");
					manual_left.setBackgroundResource(R.drawable.shuruxu_left);
					manual_left.setTextColor(Color.parseColor(getString(R.color.gray_color)));
					manual_mid.setBackgroundResource(R.drawable.code_middle_on);
					manual_mid.setTextColor(Color.parseColor(getString(R.color.white_color)));
			        // Splitting needs at least 12 characters or substring throws; the fourth field
			        // takes everything from index 12 on. Example: "ABCD1234EFGH5678" gives ABCD,
			        // 1234, EFGH, 5678.
			        Serial_number1=serial_number.substring(0, 4);
					Serial_number2=serial_number.substring(4, 8);
					Serial_number3=serial_number.substring(8, 12);
					Serial_number4=serial_number.substring(12,serial_number.length());
					// Filled before the watchers are attached below, so prefilling does not
					// trigger focus jumps or pop up the keyboard.
					sn1.setText(Serial_number1);
					sn2.setText(Serial_number2);
					sn3.setText(Serial_number3);
					sn4.setText(Serial_number4);
					manual_next.setVisibility(View.VISIBLE);
					manual.setVisibility(View.GONE);
				}else {
					number=2;
					manual.setVisibility(View.GONE);
					manual_text.setText("您输入的序列号是：");
					manual_left.setText(getString(R.string.qr_text1));
					manual_left.setBackgroundResource(R.drawable.shuruxu_left);
					manual_left.setTextColor(Color.parseColor(getString(R.color.gray_color)));
					manual_mid.setBackgroundResource(R.drawable.code_middle_on);
					manual_mid.setTextColor(Color.parseColor(getString(R.color.white_color)));
					Serial_number1=serial_number.substring(0,4);
					Serial_number2=serial_number.substring(4, 8);
					Serial_number3=serial_number.substring(8, 12);
					Serial_number4=serial_number.substring(12,serial_number.length());
					sn1.setText(Serial_number1);
					sn2.setText(Serial_number2);
					sn3.setText(Serial_number3);
					sn4.setText(Serial_number4);
					manual_next.setVisibility(View.VISIBLE);
				}
			}else {
				number=2;
				manual.setVisibility(View.GONE);
				manual_text.setText("您输入的序列号是：");
				manual_left.setText(getString(R.string.qr_text1));
				manual_left.setBackgroundResource(R.drawable.shuruxu_left);
				manual_left.setTextColor(Color.parseColor(getString(R.color.gray_color)));
				manual_mid.setBackgroundResource(R.drawable.code_middle_on);
				manual_mid.setTextColor(Color.parseColor(getString(R.color.white_color)));
				Serial_number1=serial_number.substring(0,4);
				Serial_number2=serial_number.substring(4, 8);
				Serial_number3=serial_number.substring(8, 12);
				Serial_number4=serial_number.substring(12,serial_number.length());
				sn1.setText(Serial_number1);
				sn2.setText(Serial_number2);
				sn3.setText(Serial_number3);
				sn4.setText(Serial_number4);
				manual_next.setVisibility(View.VISIBLE);
			}
		}
		// Watchers are added only after any prefill, so from here on every edit re-evaluates
		// whether "next" is shown.
		sn1.addTextChangedListener(watcher1);
		sn2.addTextChangedListener(watcher2);
		sn3.addTextChangedListener(watcher3);
		sn4.addTextChangedListener(watcher4);
		// Every field shares one listener, so temp always holds the last field that gained focus;
		// the "next" handler hides the keyboard through it.
		sn1.setOnFocusChangeListener(focusListener);
		sn2.setOnFocusChangeListener(focusListener);
		sn3.setOnFocusChangeListener(focusListener);
		sn4.setOnFocusChangeListener(focusListener);
	}
	
	/*隐藏软键盘*/
	private void HideInput(EditText edit){
		// Hides the keyboard using the given field's window token, so the field passed in must not
		// be null.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
	}
	
	/*edit的监听*/
	private TextWatcher watcher1=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Once sn1 reaches exactly 4 characters, focus and the keyboard move to sn2.
			if(sn1.getText().toString().length()==4){
				sn2.requestFocus();
				ActivityUtil.ShowInput(Manual_Activity.this,sn2);
			}
			// "next" is visible only when all four fields hold exactly 4 characters. Lengths
			// 4,4,4,3, for example, hide it.
			if (sn1.getText().toString().length()==4&&sn2.getText().toString().length()==4&&sn3.getText().toString().length()==4&&sn4.getText().toString().length()==4) {
				manual_next.setVisibility(View.VISIBLE);
			}else {
				manual_next.setVisibility(View.GONE);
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
	
	private TextWatcher watcher2=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same auto-advance as watcher1, from sn2 to sn3.
			if (sn2.getText().toString().length()==4) {
				sn3.requestFocus();
				ActivityUtil.ShowInput(Manual_Activity.this,sn3);
			}
			if (sn1.getText().toString().length()==4&&sn2.getText().toString().length()==4&&sn3.getText().toString().length()==4&&sn4.getText().toString().length()==4) {
				manual_next.setVisibility(View.VISIBLE);
			}else {
				manual_next.setVisibility(View.GONE);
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
	
	private TextWatcher watcher3=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same auto-advance, from sn3 to sn4; sn4 has no later field to advance to.
			if(sn3.getText().toString().length()==4){
				sn4.requestFocus();
				ActivityUtil.ShowInput(Manual_Activity.this,sn4);
			}
			if (sn1.getText().toString().length()==4&&sn2.getText().toString().length()==4&&sn3.getText().toString().length()==4&&sn4.getText().toString().length()==4) {
				manual_next.setVisibility(View.VISIBLE);
			}else {
				manual_next.setVisibility(View.GONE);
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
	
	private TextWatcher watcher4=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Completing all four fields also switches to the confirm step: number becomes 2, the
			// keyboard closes and the scan button is hidden. An incomplete field only hides "next"
			// and does not set number back to 1.
			if (sn1.getText().toString().length()==4&&sn2.getText().toString().length()==4&&sn3.getText().toString().length()==4&&sn4.getText().toString().length()==4) {
				manual_next.setVisibility(View.VISIBLE);
				manual_next.requestFocus();
				HideInput(sn4);
				number=2;
				manual.setVisibility(View.GONE);
				manual_text.setText("您输入的序列号是：");
				manual_left.setText("输入序列号");
				manual_left.setBackgroundResource(R.drawable.shuruxu_left);
				manual_left.setTextColor(Color.parseColor(getString(R.color.gray_color)));
				manual_mid.setBackgroundResource(R.drawable.code_middle_on);
				manual_mid.setTextColor(Color.parseColor(getString(R.color.white_color)));
			}else {
				manual_next.setVisibility(View.GONE);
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
	
	private View.OnFocusChangeListener focusListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only focus gains are recorded, so losing focus never clears temp.
			if (hasFocus) {
				temp=(EditText) v;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// On the confirm step, if first is 2 the user returns to the scanner. Otherwise the screen
		// resets to the entry step.
		if (number==2) {
			if(first==2){
				Intent intent=new Intent(this,QR_Activity.class);
				startActivity(intent);
				finish();
			}else{
				// The reset clears all four fields. Each setText("") fires its watcher, which
				// hides "next" again.
				if(!TextUtils.isEmpty(serial_number)){
					number=1;
					manual_left.setText("输入序列号");
					manual_left.setBackgroundResource(R.drawable.code_left_on);
					manual_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
					manual_mid.setBackgroundResource(R.drawable.code_middle_off);
					manual_mid.setTextColor(Color.parseColor(getString(R.color.gray_color)));
					manual_next.setVisibility(View.GONE);
					sn1.setText("");
					sn2.setText("");
					sn3.setText("");
					sn4.setText("");
					manual.setVisibility(View.VISIBLE);
				}else {
					if(TextUtils.isEmpty(serial_number)){
						number=1;
						manual_left.setText("输入序列号");
						manual_left.setBackgroundResource(R.drawable.code_left_on);
						manual_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
						manual_mid.setBackgroundResource(R.drawable.code_middle_off);
						manual_mid.setTextColor(Color.parseColor(getString(R.color.gray_color)));
						manual_next.setVisibility(View.GONE);
						sn1.setText("");
						sn2.setText("");
						sn3.setText("");
						sn4.setText("");
						manual.setVisibility(View.VISIBLE);
					}else{
						Intent intent=new Intent(this,DevicesManager_Activity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}else {
			// On the entry step, back always leaves this screen. first decides whether the user
			// goes to the scanner or the device list.
			if(first==2){
				Intent intent=new Intent(this,QR_Activity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent=new Intent(this,DevicesManager_Activity.class);
				startActivity(intent);
				finish();
			}
		}
		// The slide transition runs on every path, including the reset paths where no new activity
		// starts.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	public void onClick(View v) {
		// Dispatches by view id; any unlisted id does nothing.
		switch (v.getId()) {
		// Repeats the onBackPressed branching, so an on-screen back tap behaves exactly like the
		// system back key.
		case R.id.manual_back:
			if (number==2) {
				if(first==2){
					Intent intent=new Intent(this,QR_Activity.class);
					startActivity(intent);
					finish();
				}else{
					if(!TextUtils.isEmpty(serial_number)){
						number=1;
						manual_left.setText("输入序列号");
						manual_left.setBackgroundResource(R.drawable.code_left_on);
						manual_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
						manual_mid.setBackgroundResource(R.drawable.code_middle_off);
						manual_mid.setTextColor(Color.parseColor(getString(R.color.gray_color)));
						manual_next.setVisibility(View.GONE);
						sn1.setText("");
						sn2.setText("");
						sn3.setText("");
						sn4.setText("");
						manual.setVisibility(View.VISIBLE);
					}else {
						if(TextUtils.isEmpty(serial_number)){
							number=1;
							manual_left.setText("输入序列号");
							manual_left.setBackgroundResource(R.drawable.code_left_on);
							manual_left.setTextColor(Color.parseColor(getString(R.color.white_color)));
							manual_mid.setBackgroundResource(R.drawable.code_middle_off);
							manual_mid.setTextColor(Color.parseColor(getString(R.color.gray_color)));
							manual_next.setVisibility(View.GONE);
							sn1.setText("");
							sn2.setText("");
							sn3.setText("");
							sn4.setText("");
							manual.setVisibility(View.VISIBLE);
						}else {
							Intent intent=new Intent(this,DevicesManager_Activity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}else {
				if(first==2){
					Intent intent=new Intent(this,QR_Activity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent=new Intent(this,DevicesManager_Activity.class);
					startActivity(intent);
					finish();
				}
			}
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		// Switches to the QR scanner with the whirl animation and closes this screen.
		case R.id.manual:
			Intent intent=new Intent(Manual_Activity.this,QR_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.whirl,R.anim.whirling);
			finish();
			break;
		case R.id.manual_next:
			// Fields are checked in order, and the first one not exactly 4 characters gets the
			// keyboard and an error toast. Lengths 4,3,4,4, for example, point the user to sn2.
			if (sn1.getText().toString().length()!=4) {
				ActivityUtil.ShowInput(Manual_Activity.this, sn1);
				ActivityUtil.ShowToast(Manual_Activity.this, R.string.sn_error1);
			}else if (sn2.getText().toString().length()!=4) {
				ActivityUtil.ShowInput(Manual_Activity.this, sn2);
				ActivityUtil.ShowToast(Manual_Activity.this, R.string.sn_error1);
			}else if (sn3.getText().toString().length()!=4) {
				ActivityUtil.ShowInput(Manual_Activity.this, sn3);
				ActivityUtil.ShowToast(Manual_Activity.this, R.string.sn_error1);
			}else if (sn4.getText().toString().length()!=4) {
				ActivityUtil.ShowInput(Manual_Activity.this, sn4);
				ActivityUtil.ShowToast(Manual_Activity.this, R.string.sn_error1);
			}else {
				// All four fields are valid here. The keyboard is hidden through the last focused
				// field, and the parts are joined into SN.
				HideInput(temp);
				SN=sn1.getText().toString()+sn2.getText().toString()+sn3.getText().toString()+sn4.getText().toString();
				CheckSN();
			}
			break;
		default:
			break;
		}
	}
	
	/*检查SN合法性*/
	private void CheckSN() 
	{
		// "next" stays disabled while the request runs, so it can't be submitted twice.
		// onPostExecute re-enables it only when verification does not succeed.
		manual_next.setEnabled(false);
		vTast = new VerifyTask();
		// The stored token is read from the prefs; "" is used when none is saved.
		String token = prefs.getString("cdmanager_token","");
		DeviceVerify model = new DeviceVerify();
		model.devicesn = SN;
		model.source = "21";
		model.token = token;
		model.imagewidth = "165";
		model.imageheight = "131";
		// Runs the request off the UI thread; results come back through onPostExecute on the UI
		// thread.
		vTast.execute(model);
	}
	
	/**
	 * Sends one DeviceVerify request through HttpGetTask and reacts to the parsed reply on the UI
	 * thread.
	 */
	class VerifyTask extends AsyncTask<DeviceVerify, String, DeviceVerify>
	{
		private boolean isfinish;
		private HttpGetTask task;
		public void Abort()
		{
			// Does nothing if the task is already cancelled or aborted, so repeated calls are
			// harmless. Otherwise it cancels this task and the in-flight HTTP call.
			if(isCancelled()||isfinish)return;
			manual_next.setVisibility(View.VISIBLE);
			isfinish = true;
			cancel(true);
			if(task!=null){
				task.Abort();
			}
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset at start so a new run is abortable.
			isfinish = false;
		}
		
		@Override
		protected DeviceVerify doInBackground(DeviceVerify... models) {
			DeviceVerify model = models[0];
			// Kept in a field so Abort, called from another thread, can reach the running HTTP
			// call. The reply is cast to DeviceVerify.
			task=new HttpGetTask(Manual_Activity.this, model);
			return (DeviceVerify)task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(DeviceVerify result) {
			super.onPostExecute(result);
			manual_next.setVisibility(View.VISIBLE);
			// A null reply or an empty ret is treated as a network failure, and the button is
			// re-enabled for a retry.
			if(result==null||result.ret==null||result.ret.length()==0){
				manual_next.setEnabled(true);
				Toast.makeText(Manual_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
			}else if(result.ret.equals("0")){
				Intent intent=new Intent(Manual_Activity.this,The_Member_Activity.class);
				intent.putExtra("SN", SN);
				intent.putExtra("number",number);
				intent.putExtra("first",first);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				finish();		
			}else{
				// Any other ret is a rejection. The server's msg is shown when present, otherwise
				// the generic network failure text.
				manual_next.setEnabled(true);
				if(result.msg!=null&&result.msg.length()>0)
					Toast.makeText(Manual_Activity.this,result.msg, Toast.LENGTH_SHORT).show();		
				else
					Toast.makeText(Manual_Activity.this,R.string.check_network_failed, Toast.LENGTH_SHORT).show();		
			}		
		}
	}
}
