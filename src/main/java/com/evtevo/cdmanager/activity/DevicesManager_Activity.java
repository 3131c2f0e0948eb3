/*
 * Shows the account's first bound device and lets the user choose the two family members it is
 * bound to, or delete it. Loading is chained: onCreate calls load, and its getDevicesTask fills
 * the device header when a device is found, then calls loadUserInfo. That method's getMemberTask
 * fills both spinners and enables saving. Saving runs SetTask, and deleting runs DelTask after a
 * confirmation dialog. Every request is built from the token and uuid stored in SharedPreferences,
 * and all tasks share the single dialog field, which each step replaces before starting its task.
 * When started with ces 2, leaving returns the current left and right user numbers with result
 * code 2.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.DeviceDel;
import com.evtevo.cdmanager.model.Devices;
import com.evtevo.cdmanager.model.Members;
import com.evtevo.cdmanager.model.SetOwner;
import com.evtevo.cdmanager.model.info.Device;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理
 */
public class DevicesManager_Activity extends InheritActivity{
	private Button device_remove;//删除设备
	private TextView device_name;//设备名称
	private WebImageView device_pic;//设备图像
	private Button device_make;//完成设置
	private Spinner devices_male;//绑定男方
	private Spinner device_girl;//绑定女方
	private LinearLayout line;//主容器
	private RelativeLayout failure;//获取设备失败
	private LinearLayout management;//设备管理
	
	private getDevicesTask dTask = null;//获取设备
	private getMemberTask mTask = null;//获取家庭成员
	private ProgressDialog dialog;//等待对话框

	private List<String> list;//存放家庭成员姓名
	private List<Member> memberlist;//存放家庭成员信息
	private ArrayAdapter<String> adapter;//绑定适配器
	/**
	 * Seeded from the device in loadUserInfo and overwritten only by a save whose ret is "0"; used
	 * both to preselect the spinner and as the value sent back on leaving.
	 */
	private String leftuserno;//修改后，绑定的左侧用户唯一编码
	private String rightuserno;//修改后，绑定的右侧用户唯一编码
	private Device device;//设备信息
	private TextView devicesn;//设备序列号
	/**
	 * Index into memberlist to preselect; stays 0, the first member, when no member's uuid
	 * matches.
	 */
	private int male_id = 0;//默认左侧的位置
	private int girl_id = 0;//默认右侧的位置
	private SetTask sTask = null;//执行绑定
	private DelTask delTask = null;//执行删除
	protected SharedPreferences prefs;
	
	/**
	 * Read from the launching Intent with default 1; only the value 2 makes leaving set a result.
	 */
	private int ces = 1;//为2时返回时回传两个用户的值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_manager);
		prefs = getSharedPreferences("cdmanager.prefs", 0);
		
		ces = getIntent().getIntExtra("ces", 1);
		device_remove = (Button) findViewById(R.id.devices_manager_remove);//删除设备
		device_name = (TextView) findViewById(R.id.device_name);//设备名称
		device_pic = (WebImageView) findViewById(R.id.device_pic);//设备图像
		device_make = (Button) findViewById(R.id.devices_manager_make);//完成设置
		devices_male = (Spinner) findViewById(R.id.devices_manager_male);//绑定男方
		device_girl = (Spinner) findViewById(R.id.devices_manager_girl);//绑定女方
		line = (LinearLayout) findViewById(R.id.devices_manager_line);//主容器
		failure = (RelativeLayout) findViewById(R.id.failure);//获取设备失败
		management = (LinearLayout) findViewById(R.id.device_management);//设备管理
		devicesn = (TextView) findViewById(R.id.devicesn);//设备序列号
		
		// Save stays disabled until getMemberTask has filled memberlist, because SaveData indexes
		// that list by spinner position.
		device_make.setEnabled(false);
		load();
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
	public void onBackPressed() {
		//ces为2时返回两个用户的值
		if(ces == 2){
			Intent intent = new Intent();
			intent.putExtra("leftuserno", leftuserno);
			intent.putExtra("rightuserno", rightuserno);
			// Returns the uuids of the last successful save, or the device's binding if none succeeded.
			setResult(2, intent);
		}
		// super.onBackPressed is not called; finish is called directly so the slide-out animation
		// can be applied right after it.
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
	/**
	 * Also used as the retry action of the failure view. The dialog made here stays open through
	 * getMemberTask, which is the task that dismisses it.
	 */
	private void load(){
		
		dTask = new getDevicesTask();
		
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Abort returns at once when dTask has already finished, so the dismiss done at
				// the end of loading cancels nothing.
				dTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		
		//获取设备属性
		Devices model = new Devices();
		// The same source value "21" is sent by every request in this class.
		model.source = "21";//账号标识
		model.uuid = uuid;// 用户id . 唯一标示
		model.token = token;// 登录口令
		// Size requested for the device picture shown in device_pic.
		model.imagewidth = "165";// 图片宽度
		model.imageheight = "131";// 图片高度
		
		dTask.execute(model);
	}
	
	private void loadUserInfo(){
		
		// Starts from the device's current binding so the spinners can preselect it and leaving
		// has values to return even without a save.
		leftuserno = device.leftuserno;
		rightuserno = device.rightuserno;
		mTask = new getMemberTask();
		
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		
		//获取家庭成员
		Members model = new Members();
		model.source = "21";//账号标识
		model.uuid = uuid;// 用户id . 唯一标示
		model.token = token;// 登录口令
		model.imageheight = "80";// 图片高度
		model.imagewidth = "80";// 图片宽度
		
		// getMemberTask shows no dialog of its own; it relies on the one opened in load still
		// being visible.
		mTask.execute(model);
		
		
	}
	//无设备
	private void NoDevices(){
		// Hides the device view and the failure view and shows the add and buy panel; used when
		// the account has no device and after a successful delete.
		line.setVisibility(View.GONE);
		failure.setVisibility(View.GONE);
		management.setVisibility(View.VISIBLE);
	}
	public void onClick(View v){
		switch (v.getId()) {
		// Same result handling as onBackPressed, so both ways of leaving return the same values.
		case R.id.devices_manager_back:
			//ces为2时返回两个用户的值
			if(ces == 2){
				Intent intent = new Intent();
				intent.putExtra("leftuserno", leftuserno);
				intent.putExtra("rightuserno", rightuserno);
				setResult(2, intent);
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.devices_manager_remove://删除
			DelDevice();
			break;
		case R.id.devices_manager_make://保存
			SaveData();
			break;
		case R.id.failure://加载失败重新加载
			load();
			break;
		case R.id.device_add://添加
			// Starts QR_Activity and finishes this screen, so returning from it does not land
			// here.
			Intent intent = new Intent(this,QR_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right,
					R.anim.new_left);
			finish();
			break;
		case R.id.device_buy://商城
			// Opens the shop page through ACTION_VIEW in whichever app handles web links.
			intent = new Intent();        
		    intent.setAction(Intent.ACTION_VIEW);    
		    Uri content_url = Uri.parse("http://item.taobao.com/item.htm?spm=0.0.0.0.q6SXO7&id=21825471656&qq-pf-to=pcqq.c2c");   
		    intent.setData(content_url);  
		    startActivity(intent);
			break;
		}
	}
	
	//保存
	private void SaveData(){
		// list and memberlist only exist after getMemberTask finishes. device_make stays disabled
		// until then, so this cannot be reached earlier.
		// Spinner positions index memberlist directly, since both share the same order.
		String left = memberlist.get(devices_male.getSelectedItemPosition()).uuid;
		// Both uuids are taken from the same list, so picking one member for both sides is sent as
		// is.
		String righ = memberlist.get(device_girl.getSelectedItemPosition()).uuid;
		
		sTask = new SetTask();
		
		// Replaces the shared dialog; its dismiss listener now aborts sTask instead of dTask.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.saving_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				sTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		
		//设置设备绑定的用户
		SetOwner model = new SetOwner();
		model.source = "21";//账号标识
		model.token = token;// 登录口令
		// device is set by getDevicesTask, which must have succeeded before the save button can be
		// enabled.
		model.devicesn = device.devicesn;// 设备序列号
		model.leftuserno = left;// 左用户唯一编码
		model.rightuserno = righ;// 右用户唯一编码
		model.uuid = uuid;
		
		sTask.execute(model);
	}
	
	//删除
	private void DelDevice(){
		// Only the positive button runs EnsureDel; the negative button or a touch outside just
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.alert_delete_device);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EnsureDel();
			}
		});
		builder.setNegativeButton("否", null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	//执行删除
	private void EnsureDel(){
		delTask = new DelTask();
		
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.deleting_device));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				delTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		
		DeviceDel model = new DeviceDel();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;
		model.devicesn = device.devicesn;
		
		delTask.execute(model);
	}
	
	//绑定任务
	class SetTask extends AsyncTask<SetOwner, String, SetOwner>{
		/**
		 * isfinish marks that onPostExecute has run, so an Abort triggered by dismissing the
		 * dialog does nothing afterwards. Otherwise Abort cancels the AsyncTask and aborts the
		 * HttpGetTask if doInBackground has already created it.
		 */
		private boolean isfinish;
		private HttpGetTask task;
		/**
		 * Kept so a successful response can copy the submitted uuids into leftuserno and
		 * rightuserno.
		 */
		private SetOwner request;
		
		public void Abort() {
			if (isCancelled() || isfinish)
				return;
			// Re-enables save when the request is aborted, since onPostExecute will not run after
			// cancel.
			device_make.setEnabled(true);
			isfinish = true;
			cancel(true);
			if(null != task){
				task.Abort();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			device_make.setEnabled(false);
			dialog.show();
		}
		
		@Override
		protected SetOwner doInBackground(SetOwner... params) {
			SetOwner model = params[0];
			request = model;
			task = new HttpGetTask(DevicesManager_Activity.this, model);
			SetOwner response = (SetOwner) task.doHttpRequest();
			return response;
		}
		@Override
		protected void onPostExecute(SetOwner result) {
			super.onPostExecute(result);
			// Set before dismiss so the dismiss listener's call to Abort returns immediately.
			isfinish = true;
			device_make.setEnabled(true);
			dialog.dismiss();
			// A missing or empty ret is treated as a network failure.
			if(result == null || result.ret == null || result.ret.length() == 0){
				Toast.makeText(DevicesManager_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if(result.ret.equals("0")){
				leftuserno = request.leftuserno;
				rightuserno = request.rightuserno;
				Toast.makeText(DevicesManager_Activity.this, R.string.save_succeed, Toast.LENGTH_SHORT).show();
				return;
			}else{
				// A server message is shown in preference to the generic failure text.
				if(result.msg != null && result.msg.length() > 0){
					Toast.makeText(DevicesManager_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(DevicesManager_Activity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//删除设备
	class DelTask extends AsyncTask<DeviceDel, String, DeviceDel>{
		private boolean isfinish;
		private HttpGetTask task;
		
		public void Abort() {
			if (isCancelled() || isfinish)
				return;
			// Lets the user retry the delete after an abort.
			device_remove.setEnabled(true);
			isfinish = true;
			cancel(true);
			if(null != task){
				task.Abort();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			device_remove.setEnabled(false);
			isfinish = false;
			dialog.show();
		}
		@Override
		protected DeviceDel doInBackground(DeviceDel... params) {
			DeviceDel model = params[0];
			task = new HttpGetTask(DevicesManager_Activity.this, model);
			DeviceDel response = (DeviceDel) task.doHttpRequest();
			return response;
		}
		@Override
		protected void onPostExecute(DeviceDel result) {
			super.onPostExecute(result);
			isfinish = true;
			device_remove.setEnabled(true);
			dialog.dismiss();
			if(result == null || result.ret == null || result.ret.length() == 0){
				Toast.makeText(DevicesManager_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if(result.ret.equals("0")){
				Toast.makeText(DevicesManager_Activity.this, R.string.del_succeed, Toast.LENGTH_SHORT).show();
				// Switches to the no-device panel; the device field still holds the deleted
				// device's data.
				NoDevices();
			}else{
				if(result.msg != null && result.msg.length() > 0){
					Toast.makeText(DevicesManager_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(DevicesManager_Activity.this, R.string.del_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//获取设备属性任务
		class getDevicesTask extends AsyncTask<Devices, String, Devices>{
			private boolean isfinish;
			private HttpGetTask task;
			
			public void Abort() {
				if (isCancelled() || isfinish)
					return;
				isfinish = true;
				cancel(true);
				if(null != task){
					task.Abort();
				}
			}
			
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				isfinish = false;
				// Delete stays disabled until the server answers with ret "0".
				device_remove.setEnabled(false);
				dialog.show();
			}
			
			@Override
			protected Devices doInBackground(Devices... params) {
				Devices model = params[0];
				task = new HttpGetTask(DevicesManager_Activity.this, model);
				Devices response = (Devices) task.doHttpRequest();
				return response;
			}
			
			@Override
			protected void onPostExecute(Devices result) {
				super.onPostExecute(result);
				isfinish = true;
				
				// The dialog is dismissed only on failure paths; on success it stays open for
				// getMemberTask.
				if(result == null || result.ret == null || result.ret.length() == 0){
					dialog.dismiss();
					Toast.makeText(DevicesManager_Activity.this, R.string.check_network_devices_failed, Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(result.ret.equals("0")){
					device_remove.setEnabled(true);
					if(result.resultlist != null && result.resultlist.size() > 0){
						failure.setVisibility(View.GONE);
						line.setVisibility(View.VISIBLE);
						// Only the first device in resultlist is shown and managed.
						device = result.resultlist.get(0);
						
						device_name.setText(device.devicetype);
						//格式化序列号
						String sn1 = device.devicesn.substring(0, 4);
						String sn2 = device.devicesn.substring(4, 8);
						String sn3 = device.devicesn.substring(8, 12);
						String sn4 = device.devicesn.substring(12, device.devicesn.length());
						devicesn.setText(sn1+"-"+sn2+"-"+sn3+"-"+sn4);
						device_pic.setImageUrl(device.imageurl);//设备图像
						loadUserInfo();
					}else{//没有设备
						// No device: close the loading dialog here because getMemberTask will not
						// run.
						dialog.dismiss();
						NoDevices();
					}
				}else{
					dialog.dismiss();
					if(result.msg != null && result.msg.length() > 0){
						Toast.makeText(DevicesManager_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(DevicesManager_Activity.this, R.string.get_devices_failed, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	//获取用户列表任务
	class getMemberTask extends AsyncTask<Members, String, Members>{
		private boolean isfinish;
		private HttpGetTask task;
		
		public void Abort() {
			if (isCancelled() || isfinish)
				return;
			isfinish = true;
			cancel(true);
			if(null != task){
				task.Abort();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}
		
		@Override
		protected Members doInBackground(Members... params) {
			Members model = params[0];
			task = new HttpGetTask(DevicesManager_Activity.this, model);
			Members response = (Members) task.doHttpRequest();
			return response;
		}
		
		@Override
		protected void onPostExecute(Members result) {
			super.onPostExecute(result);
			isfinish = true;
			// Rebuilt on every result, so after a failure memberlist is empty rather than holding
			// an earlier list.
			memberlist = new ArrayList<Member>();
			list = new ArrayList<String>();
			
			
			// Closes the dialog opened in load, ending the whole loading chain.
			dialog.dismiss();
			if(result == null || result.ret == null || result.ret.length() == 0){
				Toast.makeText(DevicesManager_Activity.this, R.string.check_network_getmember_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(result.ret.equals("0")){
				if(result.resultlist != null){
					memberlist.addAll(result.resultlist);
					for(int i = 0;i < memberlist.size();i++){
						String name = memberlist.get(i).name;
						list.add(name);
						// contains is a substring test on the stored number. Because of else-if, a
						// member matching left is never tested against right. A later match
						// overwrites an earlier one. If left and right hold the same uuid, only
						// male_id is set and girl_id stays 0.
						if(leftuserno.contains(memberlist.get(i).uuid)){
							male_id = i;
						}else if(rightuserno.contains(memberlist.get(i).uuid)){
							girl_id = i;
						}
					}
					// One adapter backs both spinners, so positions in either spinner index the
					// same list and memberlist.
					adapter = new ArrayAdapter<String>(
							DevicesManager_Activity.this, android.R.layout.simple_spinner_item, list);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					devices_male.setAdapter(adapter);
					devices_male.setSelection(male_id);
					device_girl.setAdapter(adapter);
					device_girl.setSelection(girl_id);
				}
				device_make.setVisibility(View.VISIBLE);
				// Save is enabled only when at least one member came back.
				device_make.setEnabled(memberlist.size() > 0);
			}else{
				Toast.makeText(DevicesManager_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
				if(memberlist != null && memberlist.size() > 0){
					device_make.setVisibility(View.VISIBLE);
					device_make.setEnabled(true);
				}
			}
			
			// Also reached after a non-zero ret, since memberlist was reset above, so that case
			// shows this text after the server message.
			if(memberlist == null || memberlist.size() == 0){
				Toast.makeText(DevicesManager_Activity.this, R.string.check_network_getmember_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
