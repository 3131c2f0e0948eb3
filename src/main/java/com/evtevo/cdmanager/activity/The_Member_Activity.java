/*
 * Lets the user choose which two family members are bound to the left and right sides of a device
 * identified by the "SN" extra. On creation, getMemberTask loads the account's members;
 * setDefaultUser pre-picks one uuid per side by gender, and those uuids are mapped back to
 * positions for the two spinners. The binding button reads the spinner selections into leftuserno
 * and rightuserno and sends them through SetTask, opening Complete_Activity on success. Both back
 * paths reopen Manual_Activity with the SN, number and first values received, then finish this
 * screen.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Members;
import com.evtevo.cdmanager.model.SetOwner;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;

import java.util.ArrayList;
import java.util.List;

public class The_Member_Activity extends InheritActivity {

	private ProgressDialog dialog;
	private SharedPreferences prefs;
	private getMemberTask mTask = null;
	private List<Member> memberlist;
	/**
	 * The uuids bound to each side: set by setDefaultUser after the member list arrives and
	 * overwritten by SaveData from the spinner choices.
	 */
	private String leftuserno = "";
	private String rightuserno = "";
	private List<String> list;
	private Button member_left;
	private ArrayAdapter<String> adapter;
	private Spinner devices_male;
	/**
	 * Spinner positions preselected for each side; they keep these starting values when no member
	 * matches the default uuids.
	 */
	private int male_id = 0;
	private Spinner device_girl;
	private int girl_id = 1;
	private SetTask sTask = null;
	private ImageView pull;
	private ImageView the_pull;
	private String SN;
	/**
	 * Both come from the intent and are only passed back unchanged to Manual_Activity.
	 */
	private int number = 1;
	private int first = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_member);
		prefs = getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		devices_male = (Spinner) findViewById(R.id.the_member_male);
		device_girl = (Spinner) findViewById(R.id.the_member_girl);
		SN = getIntent().getStringExtra("SN");
		number = getIntent().getIntExtra("number", 1);
		first = getIntent().getIntExtra("first", 1);
		pull = (ImageView) findViewById(R.id.the_member_pull);
		the_pull = (ImageView) findViewById(R.id.the_member_pull1);
		member_left = (Button) findViewById(R.id.the_member_left);
		// The left button gets a different label depending on whether the first flag is 1.
		if(first == 1){
			member_left.setText("输入序列号");
		}else{
			member_left.setText(getString(R.string.qr_text1));
		}
		doGetmTask();
	}
	@Override
	public void onBackPressed() {
		// Manual_Activity is started again with the same extras rather than relying on the back
		// stack, and this activity is finished.
		Intent intent=new Intent(The_Member_Activity.this, Manual_Activity.class);
		intent.putExtra("result", SN);
		intent.putExtra("number", number);
		intent.putExtra("first", first);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	private void doGetmTask() {
		mTask = new getMemberTask();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Dismissing the dialog aborts the fetch; onPostExecute sets isfinish before its own
		// dismiss, so that dismissal does not cancel anything.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
				mTask.Abort();
			}
		});
		dialog.show();
		String token = prefs.getString("cdmanager_token", "");
		// The member list is requested with the account uuid key, unlike the per-member
		// cdmanager_userno key.
		String uuid = prefs.getString("cdmanager_uuid", "");
		Members model = new Members();
		model.source = "21";
		model.uuid = uuid;
		model.imageheight = "80";
		model.imagewidth = "80";
		model.token = token;
		mTask.execute(model);
	}
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.the_member_back:
			System.out.println("number : "+number);
			System.out.println("first : "+first);
			Intent intent = new Intent(The_Member_Activity.this, Manual_Activity.class);
			intent.putExtra("result", SN);
			intent.putExtra("number", number);
			intent.putExtra("first", first);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.the_member_binding:
			SaveData();
			break;
		}
	}
	//保存数据
	private void SaveData(){
		// Nothing is sent until the member list has loaded with at least one name, so tapping bind
		// too early, or after a failed fetch, does nothing.
		if (list != null && !(list.size() == 0)) {
			String left = list.get(devices_male.getSelectedItemPosition());
			String righ = list.get(device_girl.getSelectedItemPosition());
			// A member matches when its position is a spinner's selected position, and the left
			// spinner is checked first, so one member never fills both sides. A side with no
			// match keeps its previous uuid.
			for (int i = 0; i < memberlist.size(); i++) {
				if(i == devices_male.getSelectedItemPosition())
					leftuserno = memberlist.get(i).uuid;
				else if(i == device_girl.getSelectedItemPosition())
					rightuserno = memberlist.get(i).uuid;
			}
			// The dialog is built here but only shown in SetTask.onPreExecute, just before the
			// request runs.
			sTask = new SetTask();
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.saving_data));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					sTask.Abort();
				}
			});
			String token = prefs.getString("cdmanager_token", "");
			String uuid = prefs.getString("cdmanager_uuid", "");
			SetOwner model = new SetOwner();
			model.source = "21";
			model.token = token;
			// The device serial is the "SN" extra received in onCreate.
			model.devicesn = SN;
			model.leftuserno = leftuserno;
			model.rightuserno = rightuserno;
			model.uuid = uuid;
			sTask.execute(model);
		}
	}
	class SetTask extends AsyncTask<SetOwner, String, SetOwner>{

		private HttpGetTask task;
		private boolean isfinish = false;

		/**
		 * Guarded by isfinish, so the task is cancelled and the HTTP request aborted at most once.
		 */
		public void Abort(){
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null){
					task.Abort();
				}
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();
		}

		@Override
		protected SetOwner doInBackground(SetOwner... models) {
			SetOwner model = models[0];
			task = new HttpGetTask(The_Member_Activity.this, model);
			SetOwner response = (SetOwner)task.doHttpRequest();
			return response;
		}
		protected void onPostExecute(SetOwner result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			// On failure the screen stays open so the user can try again.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(The_Member_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
			} else {
				if (result.ret.equals("0")) {
					Intent intent = new Intent(The_Member_Activity.this,Complete_Activity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.new_right, R.anim.new_left);
					finish();
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(The_Member_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(The_Member_Activity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	class getMemberTask extends AsyncTask<Members, String, Members>{

		private HttpGetTask task;
		private boolean isfinish = false;

		public void Abort(){
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null){
					task.Abort();
				}
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Members doInBackground(Members... models) {
			Members model = models[0];
			task = new HttpGetTask(The_Member_Activity.this, model);
			Members response = (Members) task.doHttpRequest();
			return response;
		}
		protected void onPostExecute(Members result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			// Both lists are recreated on every result, so a failed fetch leaves them empty and
			// SaveData then sends nothing.
			memberlist=new ArrayList<Member>();
			list = new ArrayList<String>();
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(The_Member_Activity.this, R.string.check_network_getmember_failed, Toast.LENGTH_SHORT).show();
			} else {
				if (result.ret.equals("0")) {
					if(result.resultlist != null)
						memberlist.addAll(result.resultlist);
					// The defaults must be set before the loop below, which turns those uuids back
					// into spinner positions.
					setDefaultUser();
					for (int i = 0; i < memberlist.size(); i++) {
						String name = memberlist.get(i).name;
						list.add(name);
						// The left side is tested first, so a member that matches left is never
						// also taken as right. Example: two members where member 0 has gender "F":
						// setDefaultUser puts member 0 on the right and member 1 on the left, so
						// girl_id becomes 0 and male_id becomes 1.
						if(leftuserno.contains(memberlist.get(i).uuid))
							male_id = i;
						else if(rightuserno.contains(memberlist.get(i).uuid))
							girl_id = i;
					}
					if (!(list.size() == 0)) {
						pull.setVisibility(View.VISIBLE);
						the_pull.setVisibility(View.VISIBLE);
						devices_male.setVisibility(View.VISIBLE);
						device_girl.setVisibility(View.VISIBLE);
						adapter = new ArrayAdapter<String>(The_Member_Activity.this, android.R.layout.simple_spinner_item, list);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						devices_male.setAdapter(adapter);
						devices_male.setSelection(male_id);
						// With a single member, girl_id would point past the list, so the right
						// spinner reuses the left one's position.
						if (list.size() > 1) {
							device_girl.setAdapter(adapter);
							device_girl.setSelection(girl_id);
						} else {
							device_girl.setAdapter(adapter);
							device_girl.setSelection(male_id);
						}
					}
				} else {
					Toast.makeText(The_Member_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}		
	}
	//默认用户绑定
	private void setDefaultUser(){
		// One member fills only the left side. With two, member 0 goes left when its gender equals
		// "M" and right otherwise, and member 1 takes the other side. With more, member 0 takes
		// its side and the first later member whose gender contains the opposite letter fills the
		// other one; if none is found, that side keeps its previous uuid.
		if(memberlist != null){
			int size = memberlist.size();
			if(size == 1){
				leftuserno = memberlist.get(0).uuid;
			}else if(size == 2){
				if(memberlist.get(0).gender.equals("M")){
					leftuserno=memberlist.get(0).uuid;
					rightuserno=memberlist.get(1).uuid;
				}else{
					rightuserno=memberlist.get(0).uuid;
					leftuserno=memberlist.get(1).uuid;
				}
			}else if(size > 2){
				if(memberlist.get(0).gender.equals("M")){
					leftuserno=memberlist.get(0).uuid;
					for(int i = 1; i < size; i++){
						if(memberlist.get(i).gender.contains("F")){
							rightuserno=memberlist.get(i).uuid;
							break;
						}
					}
				}else{
					rightuserno=memberlist.get(0).uuid;
					for(int i = 1; i < size; i++){
						if(memberlist.get(i).gender.contains("M")){
							leftuserno=memberlist.get(i).uuid;
							break;
						}
					}
				}
			}
		}
	}
}
