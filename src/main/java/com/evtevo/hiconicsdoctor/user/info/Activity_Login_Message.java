/*
 * Account screen for the signed-in user: taps open screens to change the name, phone or password,
 * start an avatar change, or log out. The avatar change runs as a chain: getPhontType sets up
 * tempFile and offers gallery or camera, onActivityResult passes each result on to the crop
 * screen, and the cropped bitmap is written into tempFile by saveBitmap. Modify then sends that
 * file, along with the user fields copied from the intent in onCreate, through MemberModifyTask.
 * The task posts off the main thread, and on success it broadcasts "userChange" and closes the
 * screen. Any "userInfoModify" event also closes the screen.
 */
package com.evtevo.hiconicsdoctor.user.info;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.Family_Update;
import com.evtevo.hiconicsdoctor.common.model.User;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Activity_Login_Message extends BaseActivity{

	/**
	 * Holds the token, uuid and phone under fixed keys; logout clears every key except the phone.
	 */
	private SharedPreferences prefs;
    /**
     * Target file for both the camera capture and the cropped PNG, and the file Modify uploads; it
     * is set to null when the chooser is cancelled.
     */
    private File tempFile;
    //相机
 	private final int Camera = 1;
 	//图库
 	private final int Gllery = 2;
 	//裁剪
 	private final int PhotoCut = 3;

 	/**
 	 * Progress dialog for the upload; dismissing it for any reason calls mTask.Abort.
 	 */
 	private ProgressDialog dialog;
    private MemberModifyTask mTask;
    /**
     * These user fields stay null if the intent carried no user, and Modify then sends them as
     * null.
     */
    private String birthdate;
    private String gender;
    private String name;
    private String phone;
    private String idNumber;
    private User mUser;
    
    private TextView whole_top_text;
    private String diseaseHistory;
    /**
     * Holds CHANGE or ADD for the phone screen; onCreate always overwrites the default.
     */
    private int type = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_message_activity);
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
		// May be null, so every use below checks it first.
		mUser = (User) getIntent().getSerializableExtra("user");
       if (mUser != null) {
            birthdate = mUser.getBirthdate();
            gender = mUser.getGender();
            name = mUser.getName();
            phone = mUser.getPhonenum();
            idNumber = mUser.getIdnumber();
            diseaseHistory = mUser.getDiseaseHistory();
        }
       whole_top_text = (TextView)findViewById(R.id.whole_top_center_text);
       whole_top_text.setText(R.string.login_info_text);
       
       tv_login_message_activity_modify_phone = (TextView)findViewById(R.id.tv_login_message_activity_modify_phone);
       // A user who already has a phone gets the replace option (CHANGE); otherwise the screen
       // offers to set one (ADD).
       if(mUser != null && !TextUtils.isEmpty(mUser.getPhonenum())){
    	   tv_login_message_activity_modify_phone.setText(getString(R.string.modify_phone_text));
    	   type = CHANGE;   
       }else{
    	   tv_login_message_activity_modify_phone.setText("设置登录手机");   
    	   type = ADD;
       }
       initEvent();
	}
	
	/**
	 * The label under the phone row, set in onCreate to match the value of type.
	 */
	private TextView tv_login_message_activity_modify_phone;
	/**
	 * 更换手机号码
	 */
	private static final int CHANGE = 1;
	/**
	 * 添加手机号码
	 */
	private static final int ADD  = 2;
	
	/**
	 * Kept in a field so onDestroy can unregister the same instance.
	 */
	private EventManager.EventListener userInfoModifyListener;
	private void initEvent() {
		userInfoModifyListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String identity, Object... args) {
            	// Any "userInfoModify" event closes this screen, whatever its arguments.
            	finish();
            }
        };
        EventManager.registerEventListener("userInfoModify", userInfoModifyListener);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the event manager from holding and calling a destroyed activity.
		EventManager.unregisterEventListener(userInfoModifyListener);
	}
	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Dispatches taps by view id; ids not listed here are ignored.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.whole_top_back:
				finish();
				break;
			case R.id.login_message_change_username:
				Intent intent = new Intent(mActivity,Activity_ChangeUserName.class);
				intent.putExtra("user", mUser);
				startActivity(intent);
				break;
			case R.id.login_message_avatar:
				getPhontType();
				break;
			case R.id.login_message_phone:
				Intent phoneIntent = new Intent(this,Activity_Change_Mobile.class);
	               // Tells the phone screen whether to add a number or replace one.
	               phoneIntent.putExtra("type", type);
	               startActivity(phoneIntent);
				break;
			case R.id.login_message_password:
				Intent changeIntent = new Intent(this,Activity_Change_Password.class);
				startActivity(changeIntent);
				break;
			case R.id.logout:
				App.setLogin(false);
				// The phone is read before the clear so it can be written back and survive logout.
				String PHONE = prefs.getString("hiconicsdoctor_phone", "");
				prefs.edit().clear().commit();
				prefs.edit().putString("hiconicsdoctor_phone", PHONE).commit();
				// The clear removed the uuid key, so this call reads the default value.
				JPushInterface.setAlias(this, prefs.getString("hiconicsdoctor_uuid", ""), null);
		        // Listeners are told the user changed before UserRepertory drops its logged-in
		        // state.
		        EventManager.sendEvent("userChange", "");
		        UserRepertory.loginOut();
				Intent loginIntent = new Intent(this,Activity_Login.class);
            	startActivity(loginIntent);
            	finish();
            	// Runs after finish so the exit uses these slide animations.
            	overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
				break;
		}
	}

    /**
	 * 统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Must run only after saveBitmap has filled tempFile. It creates a new task on each call
	 * because an AsyncTask can execute only once.
	 */
	private void Modify() {
		mTask = new MemberModifyTask();
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.saving_data));
        // If the user cancels the progress dialog, this stops the upload in progress.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTask.Abort();
            }
        });
        dialog.show();
        // Credentials come from prefs; a missing key yields the empty default.
        String token = prefs.getString("hiconicsdoctor_token", "");
        String uuid = prefs.getString("hiconicsdoctor_uuid", "");

        Family_Update model = new Family_Update();
        model.name = name;
        // Fixed source and version values, sent as they are.
        model.source = "30";
        model.token = token;
        model.uuid = uuid;
        model.gender = gender;
        model.birthdate = birthdate;
        model.phone = phone;
        model.idNumber = idNumber;

        // The cropped image goes out as a file part named "photo".
        FileForm file = new FileForm();
        file.filename = "photo";
        file.file = tempFile;

        model.photo = file;
        // Height, weight and guarder phone are always sent blank.
        model.height = "";
        model.weight = "";

        // A null or empty history is sent as "".
        if (diseaseHistory != null && diseaseHistory.length() > 0) {
            model.diseaseHistory = diseaseHistory;
        } else {
            model.diseaseHistory = "";
        }
        model.guarderPhone = "";
        model.version = "2.0";

        mTask.execute(model);
    }
	
	
	/**
	 * Without an SD card it only shows a toast and never opens the chooser.
	 */
	private void getPhontType() {
        // 判断是否有sdcard
        if (!Common.hasSdcard()) {
            Toast.makeText(this, "无SD卡！", Toast.LENGTH_SHORT).show();
        } else {
            // 创建存放照片的路径
            Common.createPath(Constants.BASE_PATH);
            // Every avatar change reuses the single path Constants.PORTRAIT; deleteOnExit only
            // marks the file for deletion when the VM exits.
            tempFile = new File(Constants.PORTRAIT);
            tempFile.deleteOnExit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(getResources().getStringArray(R.array.get_photo_type),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Relies on the order of R.array.get_photo_type: index 0 is the
                            // gallery and index 1 the camera. Any other choice cancels and drops
                            // tempFile.
                            if (which == 0) {
                                getGallery();
                            } else if (which == 1) {
                                getCamera();
                            } else {
                                dialog.cancel();
                                tempFile = null;
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void getGallery() {
        // The picked image's Uri comes back in the result data and is sent on to the crop screen.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, Gllery);
    }

    
    public void getCamera() {
    	// The probe only warns; the capture intent is sent even if the camera could not be opened.
    	initCamera();
    	
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write into tempFile, so onActivityResult crops from that
        // file and not from the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, Camera);
    }
    
    /**
     * Opens and at once releases the camera as a test; any exception, such as missing permission,
     * shows the permission toast.
     */
    private void initCamera(){
    	if(checkCameraHardware(this)) {
    		try {
	    		Camera mCamera = android.hardware.Camera.open();
	    		mCamera.release();
	    		return;
    		} catch (Exception e) {
    			Toast.makeText(this, "请给予我们拍照的权限", Toast.LENGTH_SHORT).show();  
    		}
    	}
    }
    
    /**
     * Returns whether the device reports a camera feature.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            return false;
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri 待裁剪图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square 1:1 crop scaled to 150×150. With return-data true, the bitmap comes
        // back in the "data" extra instead of a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PhotoCut);
    }

    /**
     * Overwrites tempFile with the bitmap as PNG, and PNG ignores the quality value of 100. If the
     * file cannot be opened it returns without writing; flush and close failures are only logged.
     */
    public void saveBitmap(Bitmap bm) {
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop screen stops the chain here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Rebuilds the fixed path if a cancelled chooser cleared it, so the crop and save steps
        // have a target.
        if (tempFile == null) {
            tempFile = new File(Constants.PORTRAIT);
        }
        switch (requestCode) {
            case Camera:
                // The camera has already written into tempFile, so the crop reads from its Uri.
                startPhotoZoom(Uri.fromFile(tempFile));
                break;
            case Gllery:
                startPhotoZoom(data.getData());
                break;
            case PhotoCut:
                // Only a crop that returns a "data" bitmap is saved and uploaded; null extras end
                // the chain silently.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    saveBitmap(photo);
                    Modify();
                }
                break;
        }
    }
    /**
     * 修改用户个人资料
     */
    class MemberModifyTask extends AsyncTask<Family_Update, String, Family_Update> {

        /**
         * Kept so Abort can stop a request already in progress.
         */
        private HttpFormUtil task;

        /**
         * Set on completion or abort, which makes repeat Abort calls do nothing.
         */
        private boolean isfinish ;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
        }

        /**
         * cancel(true) interrupts the background thread, and the HTTP request is aborted
         * separately, if one has started.
         */
        public void Abort() {
            if (this.isCancelled() == false && !isfinish) {
                isfinish = true;
                this.cancel(true);
                if (task != null) {
                    task.Abort();
                }
            }
        }

        @Override
        protected Family_Update doInBackground(Family_Update... models) {
            // Only the first model passed to execute is used.
            Family_Update model = models[0];
            task = new HttpFormUtil(Activity_Login_Message.this, model);
            Family_Update response = (Family_Update) task.doHttpRequest();
            return response;
        }

        @Override
        protected void onPostExecute(Family_Update result) {
            super.onPostExecute(result);
            isfinish = true;
            // isfinish is set first, so the dismiss listener's Abort call does nothing here.
            dialog.dismiss();
            // A null result or an empty ret is treated as a network failure.
            if (result == null || result.ret == null || result.ret.length() == 0) {
                ActivityUtil.ShowToast(Activity_Login_Message.this, R.string.check_network_failed);
                return;
            }

            // A ret of "0" means success; any other value shows the server message, or a generic
            // failure if there is none.
            if (result.ret.equals("0")) {
                if (tempFile != null) {
                    tempFile.deleteOnExit();
                }
                ActivityUtil.ShowToast(Activity_Login_Message.this, R.string.personal_succeed);
                // Lets other screens that listen for "userChange" reload the user.
                EventManager.sendEvent("userChange", "");
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return;

            } else {
                // A non-empty server message is shown in place of the generic failure text.
                if (result.msg != null && result.msg.length() > 0) {
                    Toast.makeText(Activity_Login_Message.this, result.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                ActivityUtil.ShowToast(Activity_Login_Message.this, R.string.modify_personal_failed);
                return;
            }
        }
    }

}
