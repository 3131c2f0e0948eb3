/*
 * Shows which family members are bound to a device's left and right sides and saves changes to
 * that binding. onCreate reads the device serial from the launching intent, opens the shared
 * preferences and then calls loadMember, so prefs is set before any request is built. Loading and
 * saving each build a request carrying the stored token and uuid. Each shows a progress dialog
 * that outside touches cannot dismiss and hands the request to a task; the dismiss listeners
 * receive this activity.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Bind;
import com.evtevo.hiconicsdoctor.model.Family;

public class The_Member_Activity extends Activity {
	LoadMemberTask loadTask = null;
	SaveMemberTask saveTask = null;
	ProgressDialog progressDialog;
	SharedPreferences prefs;
	private String deviceSn;
	private TextView titleView;
	String[] items;
	String[] options;
	TextView maleNameView;
	TextView girlNameView;
	/**
	 * Both user numbers start as empty strings and are copied unchanged into the save request by
	 * saveMember.
	 */
	String leftUserNo = "";
	String rightUserNo = "";

	
	
	

	/**
	 * Every call creates a new task and a new progress dialog, overwriting the fields that held
	 * the previous ones.
	 */
	private void saveMember() {
		saveTask = new SaveMemberTask(this);

	    progressDialog = new ProgressDialog(this);
	    progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.setMessage(getString(R.string.saving_data));
	    progressDialog.setOnDismissListener(new SaveMemberDismissListener(this));
	    progressDialog.show();
				
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Bind rest = new Bind();
		rest.source = "30";
		rest.token = token;
		rest.devicesn = deviceSn;
		rest.leftuserno = this.leftUserNo;
		rest.rightuserno = this.rightUserNo;
	    rest.uuid = uuid;		
		saveTask.execute(rest);
	}
	
	
	private void loadMember() {
		//加载流程：
		// 1,取出用户UUID和权限校验码，
		loadTask = new LoadMemberTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new LoadMemberDismissListener(this));
		progressDialog.show();
		
		//获取权限token
		String token = prefs.getString("hiconicsdoctor_token", "");
	    String uuid = prefs.getString("hiconicsdoctor_uuid", "");		
		Family rest = new Family();
		rest.source = "30";
		rest.uuid = uuid;
		// The load asks for images 80 by 80, passed as strings like every other request field.
		rest.imageheight = "80";
		rest.imagewidth = "80";
		rest.token = token;
		
		loadTask.execute(rest);			
	}
	
	
	
	/**
	 * type is 1 from the left (male) row and 2 from the right (girl) row in onClick, and is handed
	 * to the item listener together with this activity.
	 */
	public void showSelectDialog(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new GenderItemListener(this, type));
		builder.create().show();
	}
	
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.devices_male:
			showSelectDialog(1);
			break;
		case R.id.devices_girl:
			showSelectDialog(2);
			break;
		case R.id.the_member_save:
			saveMember();
			break;
		default:
			break;
		}
		
}

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.the_member_activity);	
		// getStringExtra returns null when the intent carries no SN extra; the value is sent
		// unchanged as devicesn when saving.
		deviceSn = this.getIntent().getStringExtra("SN");
		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);			
		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.modify_tonometer_text);
		maleNameView = (TextView) findViewById(R.id.the_member_male_name);//左手用户名
		girlNameView = (TextView) findViewById(R.id.the_member_girl_name);//右手用户名
		
		loadMember();//加载界面数据	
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
}
