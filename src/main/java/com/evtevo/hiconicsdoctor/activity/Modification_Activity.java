/*
 * Shows one device passed in under the "device_List" extra (its image, type, grouped serial number
 * and the family members bound to it) and lets the user save a new member pair for it or delete
 * it. onCreate wires the views, seeds the member list with one "无" entry, then calls loadDevice,
 * which shows a progress dialog and starts a FamilyLoadTask4 with the stored token and uuid.
 * fillDeviceInfo renders a Family result into the views. Saving and deleting each build a request
 * from the same preference token and uuid plus the device serial, and run their own task behind a
 * new progress dialog. The save button goes through confirmSwitchMember when the device already
 * has a right member or a different left member.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.DeviceDel;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.Setowner;
import com.evtevo.hiconicsdoctor.model.info.DeviceList;
import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.widget.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class Modification_Activity extends Activity{
	
	/**
	 * Holds "hiconicsdoctor_token" and "hiconicsdoctor_uuid", which are read again before every
	 * request rather than cached.
	 */
	private SharedPreferences prefs;
	FamilyLoadTask4 loadTask=null;
	ProgressDialog progressDialog;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Starts with one "无" entry whose uuid is empty, so the list is never empty before any load.
	 */
	public List members;
	TextView maleName,girlName;
	private WebImageView deviceImage;
	private TextView deviceType;
	private TextView serialNumber;
	private TextView memberText;
	DeviceList device;
	/**
	 * Member numbers sent by saveOwnership for the two slots; both start empty.
	 */
	String leftUserNo="",rightUserNo="";
	SaveOwnerTask saveTask=null;
	/**
	 * Labels shown by showMemberPicker.
	 */
	String[] menuItems;
	String[] menuValues;
	DeleteDeviceTask deleteTask=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.modification_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);
		// Every later method reads fields of this object, so the launching intent must carry a
		// DeviceList under this key.
		device=(DeviceList) this.getIntent().getSerializableExtra("device_List");
	
		titleText=(TextView) this.findViewById(R.id.whole_top_text);
		titleText.setText(R.string.modify_tonometer_text);
	  maleName=(TextView) this.findViewById(R.id.modification_male_name);
	  girlName=(TextView) this.findViewById(R.id.modification_girl_name);
	  deviceImage=(WebImageView) this.findViewById(R.id.modification_period);
	  deviceType=(TextView) this.findViewById(R.id.modification_leheart);
	  serialNumber=(TextView) this.findViewById(R.id.modification_SN);
	  memberText=(TextView) this.findViewById(R.id.modification_noun);
	  RelativeLayout save=(RelativeLayout) this.findViewById(R.id.whole_top_push);
	  save.setVisibility(View.VISIBLE);
	  rightText=(TextView) this.findViewById(R.id.whole_top_right_text);
	  rightText.setText(R.string.delete_text);
		// The placeholder entry is added before loadDevice, so it stays first in the list.
		members=new ArrayList();
		Family_List f=new Family_List();
		f.name="无";
		f.uuid="";
		members.add(f);
		loadDevice();
	}
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	private TextView rightText;
	private TextView titleText;
	@Override
	public void onBackPressed(){
		this.goBack(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	/**
	 * Views route their clicks here by id.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.whole_top_back:
			goBack(Activity.RESULT_CANCELED);
			break;
			
		// The picker is told side 1 for the male row and side 2 for the girl row.
		case R.id.modification_male_down:
			showMemberPicker(1);
			break;

		case R.id.modification_girl_down:
			showMemberPicker(2);
			break;
			
		case R.id.whole_top_push:
			showDeleteDialog();
			break;

		// No member bound on either side: save at once. Example: leftuserno "A" with leftUserNo
		// "B" gives "A".contains("B") false, so the user must confirm. An empty leftUserNo is
		// contained in any string, so it counts as unchanged.
		case R.id.modification_save:	
			if(TextUtils.isEmpty(device.leftuserno)&&TextUtils.isEmpty(device.rightuserno)){
				saveOwnership();
			}
			else if(!device.leftuserno.contains(leftUserNo)){//所选左侧成员与设备当前成员不同
				confirmSwitchMember();
			}
			else{//左侧成员未变，检查是否已有右侧成员
				if(!TextUtils.isEmpty(device.rightuserno)){
					confirmSwitchMember();}
				else saveOwnership();
			}
			break;

		}
		
	}
	private void showDeleteDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("是否删除该设备");
		dlg.setPositiveButton(R.string.ok, new DeleteConfirmListener(this));
		dlg.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = dlg.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Uses source "30". The image size is taken from the default_profile drawable minus one: a
	 * 100x100 drawable is sent as "99" and "99".
	 */
	private void loadDevice(){
		 loadTask = new FamilyLoadTask4(this );
		progressDialog=new ProgressDialog(this);
	    progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new LoadDismissListener2(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid=prefs.getString("hiconicsdoctor_uuid", "");
		Family memberList=new Family();
		memberList.source="30";
		memberList.uuid=uuid;
		memberList.token=token;
		// The bitmap is decoded only to read its size, then recycled at once to free its pixels.
		Bitmap deviceImageUrlBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.default_profile);
		imageHeight = deviceImageUrlBitmap.getHeight() - 1;
		imageWidth = deviceImageUrlBitmap.getWidth() - 1;
		deviceImageUrlBitmap.recycle();
		memberList.imageheight=String.valueOf(imageHeight);
		memberList.imagewidth=String.valueOf(imageWidth);
		loadTask.execute(memberList);

	}
	/**
	 * Fills the views from the loaded member list and the intent's device; it reads
	 * device.leftuserno and device.rightuserno without null checks.
	 */
	@SuppressWarnings({ "unchecked", "static-access" })
	private void fillDeviceInfo(Family familyList){
		deviceImage.setImageUrl(device.imageurl);
		deviceType.setText(device.devicetype);
		// Assumes a serial of at least 12 characters; the last group takes the rest. Example:
		// "ABCD1234EFGH5678" shows as "ABCD-1234-EFGH-5678".
		if(device.devicesn!=null&&device.devicesn.length()>0){
		String part1=device.devicesn.substring(0, 4);
		String part2=device.devicesn.substring(4, 8);
		String part3=device.devicesn.substring(8, 12);
		String part4= this.device.devicesn.substring(12, device.devicesn.length());
		serialNumber.setText(getString(R.string.sn_text)+part1+"-"+part2+"-"+part3+"-"+part4);
		}
		String leftAuthUuid=new String();
		String rightAuthUuid=new String();
		// A member whose uuid occurs inside leftuserno names the left slot; otherwise one inside
		// rightuserno names the right slot. Because of the else, a uuid found in both counts only
		// for the left. A later match overwrites an earlier one.
		for(int i=0;i<familyList.resultlist.size();i++){
			if(device.leftuserno.contains(((Family_List)familyList.resultlist.get(i)).uuid)){
				leftAuthUuid=((Family_List)familyList.resultlist.get(i)).name;
			}
			else if(device.rightuserno.contains(((Family_List)familyList.resultlist.get(i)).uuid)){
				rightAuthUuid=((Family_List)familyList.resultlist.get(i)).name;
			}
		}
		// Both names give "left;right" and only a left name gives that name. Otherwise the right
		// name is shown, which may be empty and leave just the label.
		if(leftAuthUuid!=null&& leftAuthUuid.length()>0&& rightAuthUuid!=null&& rightAuthUuid.length()>0){
		memberText.setText(this.getString(R.string.member_text)+leftAuthUuid+";"+rightAuthUuid);
		}
		else if(leftAuthUuid!=null&& leftAuthUuid.length()>0){
			memberText.setText(this.getString(R.string.member_text)+leftAuthUuid);
		}
		else memberText.setText(this.getString(R.string.member_text)+rightAuthUuid);
	}
	/**
	 * Sends the currently selected leftUserNo and rightUserNo for device.devicesn;
	 * SaveDismissListener3 is attached before the dialog is shown.
	 */
	final void saveOwnership(){
		 saveTask = new SaveOwnerTask(this);
			progressDialog=new ProgressDialog(this);
		    progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.saving_data));
			progressDialog.setOnDismissListener(new SaveDismissListener3(this));
			progressDialog.show();
			String token = prefs.getString("hiconicsdoctor_token", "");
			String uuid=prefs.getString("hiconicsdoctor_uuid", "");
			Setowner personOwnership=new Setowner();
			personOwnership.source="30";
			personOwnership.token=token;
			personOwnership.devicesn=device.devicesn;
			personOwnership.leftuserno=leftUserNo;
			personOwnership.rightuserno=rightUserNo;
			personOwnership.uuid=uuid;
			saveTask.execute(personOwnership);
	}
	/**
	 * Sends only the serial plus credentials. The dismiss listener is set after show() and still
	 * applies when the dialog is dismissed later.
	 */
	final void deleteDevice(){
		 deleteTask = new DeleteDeviceTask(this);
			progressDialog=new ProgressDialog(this);
		    progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.deleting_device));
			progressDialog.show();
			progressDialog.setOnDismissListener(new DeleteDismissListener5(this));	
			String token = prefs.getString("hiconicsdoctor_token", "");
			String uuid=prefs.getString("hiconicsdoctor_uuid", "");
			DeviceDel deviceDelete =new DeviceDel();
			deviceDelete.source="30";
			deviceDelete.token=token;
			deviceDelete.uuid=uuid;
			deviceDelete.devicesn=device.devicesn;
			deleteTask.execute(deviceDelete);

	}
	/**
	 * Returns an empty Intent with the given result code. The transition override after finish()
	 * replaces the default exit animation with the slide-right pair.
	 */
	final void goBack(int result){
		this.setResult(result, new Intent());
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);		
	}
	/**
	 * Only the positive button acts, through SwitchConfirmListener; cancel or a touch outside just
	 * closes the dialog.
	 */
	public void confirmSwitchMember() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("是否切换该成员");
		dlg.setPositiveButton(R.string.ok, new SwitchConfirmListener(this));
		dlg.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = dlg.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * side is handed to MemberPickListener so one dialog serves both rows.
	 */
	public void showMemberPicker(final int side){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(menuItems, new MemberPickListener(this,side));
		AlertDialog alert = builder.create();
		alert.show();		
	}
}
