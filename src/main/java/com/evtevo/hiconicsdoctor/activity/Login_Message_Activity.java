/*
 * Shows the parent-information screen. It keeps the member details passed in the starting intent
 * and lets the user replace the avatar, change phone or password, or log out. Choosing an avatar
 * runs a chain of activity results: camera capture or gallery pick, then a square crop, then the
 * cropped bitmap is written to photoFile and submitted with the stored details through
 * UploadFamilyTask. The token and uuid come from the shared preferences file, which logout clears
 * except for the phone number.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.App;
import com.evtevo.hiconicsdoctor.model.Family_Update;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.push.PushManager;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.StoragePaths;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 父母信息界面
 */
public class Login_Message_Activity extends Activity {
	/**
	 * 标题：父母信息
	 */
	private TextView titleText;
	/**
	 * 参保人信息异步任务
	 */
	UploadFamilyTask uploadTask;
	/**
	 * 对话框
	 */
	ProgressDialog progressDialog;
	/**
	 * 缓存的轻量级存储，用于保存简单的系数据
	 */
	private SharedPreferences prefs;
	
	/**
	 * 相机请求
	 */
	private final int cameraRequest = 1;
	/**
	 * 图库请求
	 */
	private final int galleryRequest = 2;
	/**
	 * 裁剪请求
	 */
	private final int cropRequest = 3;
	
	/**
	 * 生日，性别，姓名，电话，疾病史
	 */
	private String birthdate,gender,memberName,phone,diseaseHistory;
	/**
	 * 保存到的头像文件
	 */
	File photoFile;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so photoFile is neither written nor uploaded.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case cameraRequest:
				// The camera wrote its image to photoFile through EXTRA_OUTPUT, so the crop is
				// started on that file rather than on the returned intent.
				cropPhoto(Uri.fromFile(photoFile));
				break;
			case galleryRequest:
				// A gallery pick returns the chosen image's content URI in the intent data.
				cropPhoto(data.getData());
				break;
			case cropRequest:
				// cropPhoto asks for return-data, so the cropped bitmap arrives under the "data"
				// extra. When extras are null, nothing is saved or submitted.
				Bundle extras = data.getExtras();
				if (extras != null) {
				    savePhoto((Bitmap)extras.getParcelable("data"));
						// The upload runs only after savePhoto has written the file that the
						// request points to.
						submitFamilyUpdate();
						break;
				}
				
			}
		}
	}

	/**
	 * 是否存在相机
	 */
	private boolean hasCamera(Context context){
		// Checks only that the device declares a camera feature, not whether the app may use it.
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}
	
	/**
	 * 提交参保人更新
	 */
	private void submitFamilyUpdate(){
		// Name, gender, birthdate, phone and disease history come from the intent read in
		// onCreate. An empty token or uuid is sent as-is when the preferences hold none.
		uploadTask = new UploadFamilyTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.saving_data));
		progressDialog.setOnDismissListener(new UploadDismissListener(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Family_Update updateMember = new Family_Update();
		updateMember.name = memberName;
		updateMember.source = "30";
		updateMember.token =token;
		updateMember.uuid = uuid;
		updateMember.gender = gender;
        updateMember.birthdate = birthdate;
		updateMember.phone = phone;
		Photo photo = new Photo();
	        photo.type = "photo";
	        photo.file = photoFile;
        updateMember.photo = photo;
        updateMember.height = "";
        updateMember.weight = "";
        // A null or empty history is sent as an empty string, so the request never carries null
        // for this field.
        if (diseaseHistory != null
        		&& diseaseHistory.length() > 0)
        		updateMember.diseaseHistory = diseaseHistory;
        else {
        	updateMember.diseaseHistory = "";
		}
        updateMember.guarderPhone = "";
        // Height and weight are sent empty, and this request is marked with version "2.0".
        updateMember.version = "2.0";
        uploadTask.execute(updateMember);
	}
	

	/**
	 * 展示选择照片方式的对话框
	 */
	private void showPhotoChooser() {
		// Without external storage, the method toasts and returns before creating photoFile, so no
		// chooser appears.
		if (Common.hasSdcard()){
			Common.createPath(StoragePaths.imageDir);
			// photoFile must be set here before takePhoto or the crop save can use it.
			// deleteOnExit removes the file when the VM exits normally.
			photoFile = new File(StoragePaths.photoPath);
			photoFile.deleteOnExit();
		}else{
			/**
			 * 提示：没有SD卡
			 */
			Toast.makeText(this, "无SD卡！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Choosing an item is handled by PhotoTypeListener2.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		/**
		 * 数组：拍照，本地选择
		 */
		dialog.setItems(getResources().getStringArray(R.array.get_photo_type),
				new PhotoTypeListener2(this));
		AlertDialog photoTypeDialog2 = dialog.create();
		photoTypeDialog2.show();
	}
	
	/**
	 * 如果有相机，判断权限是否够，如不够，提示拍照权限
	 */
	private void checkCamera(){
		// The camera is probed by opening and releasing it at once; a failure to open shows a
		// permission toast.
		if(hasCamera(this)){
			Camera camera;
			try {
				camera=Camera.open();
				camera.release();
			} catch (Exception e) {
				Toast.makeText(this, "请给予我们拍照的权限", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
	
	/**
	 * 拍照
	 */
	public void takePhoto() {
		// The capture intent is sent after the probe, with the image going to photoFile through
		// EXTRA_OUTPUT.
		checkCamera();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, cameraRequest);
	}
	
	
	/**
	 * 选择照片
	 */
	public void pickFromGallery() {
		// ACTION_PICK on the external images URI limits the choice to stored images of any image
		// type.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, galleryRequest);
	}
	
	/**
	 * 图片流存储
	 * @param bitmap 照片
	 */
	public void savePhoto(Bitmap bitmap)
	{
		// If photoFile cannot be opened, the error is logged and the method returns without
		// writing.
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(photoFile);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return;
		}
		
		// The bitmap is written as a PNG into photoFile, replacing what the camera or an earlier
		// crop left there.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try{
			fos.flush();
		}catch(IOException e){
			e.printStackTrace();
		}
		try{
			fos.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 裁剪照片
	 * @param uri 数据
	 */
	public void cropPhoto(Uri uri) {
		// The crop is fixed at a 1:1 aspect and a 150 by 150 output. return-data true makes the
		// crop activity send the bitmap back in the result extras instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, cropRequest);
	} 
	
	@Override
	public void onBackPressed() {
		// The slide-out animation is set right after finish so it applies to this exit.
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.whole_top_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				break;
			
			case R.id.login_message_avatar:
				showPhotoChooser();
				break;
			case R.id.login_message_phone:
				intent = new Intent(this,Change_Mobile_Activity.class);
				startActivity(intent);
				break;
			case R.id.login_message_password:
				intent = new Intent(this,Change_Password_Activity.class);
				startActivity(intent);
				break;
			case R.id.logout:
				/** 解除注册*/
				PushManager.getInstance().unregister(this,
						prefs.getString("hiconicsdoctor_token", ""), 
						prefs.getString("hiconicsdoctor_uuid", ""),
						((App)getApplication()).getChannel(), "N");
				
				// These static flags tell MainActivity to open tab 2 and treat the user as logged
				// out.
				MainActivity.defaultTabFlag = 2;
				MainActivity.loginType = 1;
				// The phone is read before clear() and written back after it, so the login screen
				// can still prefill it. Token, uuid and every other key are removed.
				String defaultPhone = prefs.getString("hiconicsdoctor_phone","");
				prefs.edit().clear().commit();
				prefs.edit().putString("hiconicsdoctor_phone", defaultPhone).commit();
				
				// The login screen is started before this one finishes, so the user lands on it
				// directly.
				intent = new Intent(this,Login_Activity.class);
				startActivity(intent);
				
				finish();
				overridePendingTransition(R.anim.new_right,R.anim.new_left);
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_message_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		// Any missing extra stays null; only diseaseHistory is guarded against null when the
		// update is built.
		birthdate = getIntent().getStringExtra("birthdate");
		gender = getIntent().getStringExtra("gender");
		memberName = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		diseaseHistory = getIntent().getStringExtra("diseaseHistory");
		
		titleText = (TextView) findViewById(R.id.whole_top_text);
		/**
		 * 标题：父母信息
		 */
		titleText.setText(R.string.login_info_text);
	}

	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
