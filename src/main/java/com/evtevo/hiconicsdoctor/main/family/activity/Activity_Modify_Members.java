/*
 * Adds a new family member or edits and deletes an existing one, picking the mode from the "type"
 * intent extra, which defaults to ADD. In edit mode onCreate starts two background queries in
 * parallel: getDiseasek loads the disease library and getGrugsk loads the member's regular drugs.
 * When the disease reply arrives, showMember fills the form from the passed member, and each ready
 * flag posts to mHandler, which enables the confirm button once both are set. A photo is picked or
 * taken, cropped, saved into tempFile and sent as a form file. Confirm runs addsave or save, and
 * every request shares the one dialog field, whose dismissal aborts the task it was built for.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.Delete;
import com.evtevo.hiconicsdoctor.common.model.Disease;
import com.evtevo.hiconicsdoctor.common.model.Family_Update;
import com.evtevo.hiconicsdoctor.common.model.Grugs;
import com.evtevo.hiconicsdoctor.common.model.MemberInfo;
import com.evtevo.hiconicsdoctor.common.model.info.DiseaseList;
import com.evtevo.hiconicsdoctor.common.model.info.DrugList;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.device.activity.Activity_DevicesManager;
import com.evtevo.hiconicsdoctor.main.device.model.Devices;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.Activity_Change_Mobile;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The lint suppression covers mHandler, an anonymous Handler subclass declared inside this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class Activity_Modify_Members extends BaseActivity {
	/**
	 * changeType is ADD for a new member, and any other value means edit mode. type becomes 2 when
	 * the edited member is taken as the logged-in account itself; the phone is then shown in a
	 * read-only TextView that opens the mobile-change screen.
	 */
	private int changeType, type;
	/**
	 * ADD is compared with changeType, and MODIFY is also compared with the Refresh value that the
	 * disease page returns.
	 */
	public static final int ADD = 1, DEL = 0, MODIFY = 2;
	private SharedPreferences prefs;
	private LinearLayout members_linear, ll_modify_members_id, llModifyMembersFullName;
	private TextView whole_top_text, members_sphyg, tv_modify_members_phone, members_height,
			members_weight, modify_members_been, modify_members_records, members_age,
			top_right_text;
	private ProgressDialog dialog;
	private CircleImageView  members_period;
	private EditText members_name, members_phone, et_members_custody,  et_modify_members_id, etModifyMembersRealName;// 监护人电话
	private Button btn_members_confirm, btt_modify_members_male, btt_modify_members_female;
	private RelativeLayout top_push;
	/**
	 * Decoded default avatar, set on the image view just before a cropped photo replaces it.
	 */
	private Bitmap PhotoFrame;
	/**
	 * Request codes for startActivityForResult; the picker dialog maps to Gllery or Camera, and
	 * both then lead to PhotoCut.
	 */
	private final int Camera = 1, Gllery = 2, PhotoCut = 3;// 拍照/相册/图片裁剪
	/**
	 * Set when the member already has a remote photo or after a crop; addsave attaches tempFile
	 * only when it is true.
	 */
	private boolean hasPhoto = false;
	/**
	 * Set only after a crop, so save uploads tempFile only for a freshly cut photo and never just
	 * because a remote photo exists.
	 */
	private boolean photoCut = false;
	/**
	 * Target of the camera capture and of saveBitmap, always at Constants.PORTRAIT; it is rebuilt
	 * in onActivityResult when null.
	 */
	private File tempFile;
	private String[] age_text, height_text, weight_text;
	/**
	 * initial_* are the indices preselected in the age, height and weight pickers. selection_*
	 * turn to 1 once the user taps an item, and are never reset afterwards.
	 */
	private int initial_age = 40, selection_age = 0, initial_height = 80,
			selection_height = 0, initial_weight = 40, selection_weight = 0;

	private MemberModifyTask mTask;
	private Family.ResultlistEntity family_List;
	private AddTask aTask = null;
	/**
	 * sex is "M" or "F" from the toggle buttons, but showMember may overwrite it with the raw
	 * server gender; uuid is the edited member's uuid and is filled by showMember.
	 */
	private String sex = "M", uuid = "";
	private List<Devices.ResultlistEntity> deviceList;
	private InputMethodManager inputMethodManager;
	private DelTask delTask = null;
	private List<DiseaseList> diseaseList;
	/**
	 * disease_name holds the comma-joined names shown; Codes holds disease ids separated by
	 * newlines; id holds the comma-prefixed id string returned by the disease page.
	 */
	private String disease_name = "", Codes, id = "";
	private getDiseasek dTask = null;
	/**
	 * 1 until the disease page returns another value. It decides whether inti shows a progress
	 * dialog and whether the disease reply calls showMember.
	 */
	private int Refresh = 1;
	private getGrugsk gTask = null;
	/**
	 * Set by getDiseasek and getGrugsk respectively when their request returns ret "0"; mHandler
	 * needs both.
	 */
	private boolean isCustomizediseaseReady = false, isDrugsReady = false;
	private EventManager.EventListener MasterAccountListener;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_members_activity);
		// Source of the logged-in uuid and token used by every request.
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		deviceList = (List<Devices.ResultlistEntity>) getIntent().getSerializableExtra(
				"deviceList");
		changeType = getIntent().getIntExtra("type", ADD);
		// The member being edited. The ADD branch below never reads it, while the edit branch and
		// showMember depend on it.
		family_List = (Family.ResultlistEntity) getIntent().getExtras().getSerializable("data");
		inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		age_text = getResources().getStringArray(R.array.age_title);
		height_text = getResources().getStringArray(R.array.height_title);
		weight_text = getResources().getStringArray(R.array.weight_title);
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);// 顶部文字
		members_period = (CircleImageView) findViewById(R.id.modify_members_period);// 头像
		members_name = (EditText) findViewById(R.id.modify_members_edit);// 本人-输入框
		btt_modify_members_male = (Button) findViewById(R.id.btt_modify_members_male);// 男性
		btt_modify_members_female = (Button) findViewById(R.id.btt_modify_members_female);// 女性
		members_age = (TextView) findViewById(R.id.modify_members_age);// 年龄
		members_phone = (EditText) findViewById(R.id.modify_members_phone);// 手机
		members_height = (TextView) findViewById(R.id.modify_members_height);// 身高
		members_weight = (TextView) findViewById(R.id.modify_members_weight);// 体重
		modify_members_been = (TextView) findViewById(R.id.modify_members_been);// 病史
		modify_members_records = (TextView) findViewById(R.id.modify_members_records);// 常规药品
		members_linear = (LinearLayout) findViewById(R.id.modify_members_linear);// 点开显示
		btn_members_confirm = (Button) findViewById(R.id.modify_members_confirm);// 确认提交
		top_push = (RelativeLayout) findViewById(R.id.whole_top_right);// 删除框

		top_right_text = (TextView) findViewById(R.id.whole_top_right_text);// 删除
		members_sphyg = (TextView) findViewById(R.id.modify_members_sphyg);// 绑定编号
		et_members_custody = (EditText) findViewById(R.id.et_members_custody);// 监护人电话
		tv_modify_members_phone = (TextView) findViewById(R.id.tv_modify_members_phone);
		PhotoFrame = BitmapFactory.decodeResource(getResources(),
				R.mipmap.default_profile);
		ll_modify_members_id = (LinearLayout) findViewById(R.id.ll_modify_members_id);// 身份证
		et_modify_members_id = (EditText) findViewById(R.id.et_modify_members_id);
		llModifyMembersFullName = (LinearLayout) findViewById(R.id.ll_modify_members_full_name);
		etModifyMembersRealName = (EditText) findViewById(R.id.et_modify_members_realName);


		// Add mode hides the ID-number and real-name rows and enables confirm at once, since no
		// data has to load first.
		if (changeType == ADD) {
			btn_members_confirm.setEnabled(true);
			ll_modify_members_id.setVisibility(View.GONE);
			llModifyMembersFullName.setVisibility(View.GONE);
			Add_blood();
		} else {
			llModifyMembersFullName.setVisibility(View.VISIBLE);
			// Both queries run concurrently. showMember waits for the disease reply because it
			// maps the member's disease ids to names from that library.
			Inquiry();// 查询 常规药品
			inti();

			// This local shadows the uuid field. type is set here synchronously, so it is already
			// in place when showMember runs later from the disease reply.
			String uuid = prefs.getString("hiconicsdoctor_uuid", "");

			if (uuid.contains(family_List.getUuid())) {
				members_phone.setEnabled(false);
				type = 2;
				if (TextUtils.isEmpty(family_List.getPhone())) {
					// For the account owner without a phone, the TextView replaces the edit box so
					// that tapping it can open the phone-change screen.
					tv_modify_members_phone.setVisibility(View.VISIBLE);
					members_phone.setVisibility(View.GONE);
				} else {
					tv_modify_members_phone.setVisibility(View.GONE);
					members_phone.setVisibility(View.VISIBLE);
				}
			} else {
				tv_modify_members_phone.setVisibility(View.GONE);
				members_phone.setVisibility(View.VISIBLE);
			}
		}
		// showMember makes the name and phone fields non-focusable. A touch restores focus in
		// touch mode so the field can be edited, and returning false lets the normal touch
		// handling continue.
		members_name.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				members_name.setFocusableInTouchMode(true);

				return false;
			}
		});
		members_phone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				members_phone.setFocusableInTouchMode(true);

				return false;
			}
		});
		initEvent();
	}
	/**
	 * The listener finishes this screen when a "MasterAccount" event carries true; args[0] must be
	 * a Boolean for the cast to succeed. This screen's own tasks send that event after a
	 * successful add, update or delete.
	 */
	private void initEvent() {
		MasterAccountListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String eventCode, Object... args) {
				boolean Refresh = (boolean) (args[0]);
				if (Refresh) {
					finish();
				}
			}
		};
		EventManager.registerEventListener("MasterAccount", MasterAccountListener);
	}

	/**
	 * Analytics page tracking is paired: onResume starts the page and onPause ends it under the
	 * same name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改&添加成员");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改&添加成员");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the event from calling finish on a destroyed activity.
		EventManager.unregisterEventListener(MasterAccountListener);
		// Dismissing the progress dialog also aborts the running request through its listener.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// 返回键
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	// 点击事件
	public void onClick(View v) {
		// Dispatches taps by view id; ids not listed here are ignored.
		switch (v.getId()) {// 顶部点击事件
		case R.id.whole_top_back:
			finish();// 顶部返回
			break;
		case R.id.whole_top_right:
			getdelete();// 顶部删除
			break;
		case R.id.modify_members_name:
			getPhontType();// 名字
			break;
		case R.id.modify_members_period:
			getPhontType();// 头像
			break;
		case R.id.btt_modify_members_male:// 男性
			btt_modify_members_male.setBackgroundResource(R.mipmap.not_off);
			btt_modify_members_female.setBackgroundResource(R.mipmap.not_open);
			sex = "M";
			break;
		case R.id.btt_modify_members_female:// 女性
			btt_modify_members_male.setBackgroundResource(R.mipmap.not_open);
			btt_modify_members_female.setBackgroundResource(R.mipmap.not_off);
			sex = "F";
			break;
		case R.id.modify_age: {// 年龄
			// The loop does not break, so the last label contained in the current text wins and
			// becomes the preselected index.
			String age = members_age.getText().toString();
			for (int w = 0; w < age_text.length; w++) {
				if (age.contains(age_text[w])) {
					initial_age = w;
				}
			}
			getage();
		}
			break;
		case R.id.ll_modify_members_activity_phone:
			// Only the owner can open the phone-change screen. An 11-character text is treated as
			// an existing number (type 1); anything else, such as the placeholder, gives type 2.
			if (type == 2) {
				String phone = tv_modify_members_phone.getText().toString();
				Intent intent = new Intent(this, Activity_Change_Mobile.class);
				if (phone.length() == 11) {
					intent.putExtra("type", 1);
				} else {
					intent.putExtra("type", 2);
				}
				startActivity(intent);
			}
			break;
		case R.id.modify_height: {// 身高
			String height = members_height.getText().toString();
			for (int h = 0; h < height_text.length; h++) {
				if (height.contains(height_text[h])) {
					initial_height = h;
				}
			}
			getheight();
		}
			break;
		case R.id.modify_weight: {// 体重
			String weight = members_weight.getText().toString();
			for (int w = 0; w < weight_text.length; w++) {
				if (weight.contains(weight_text[w])) {
					initial_weight = w;
				}
			}
			getweight();
		}
			break;
		case R.id.modify_members_disease: {// 常住病史
			Intent intent = new Intent(this, Activity_Diagnose_Disease.class);// 病史页面
			// The disease page gets the loaded library, the current newline-separated ids and the
			// selected names. It answers with resultCode 1, which onActivityResult handles apart
			// from RESULT_OK.
			intent.putExtra("diseaseList", (Serializable) diseaseList);// 把疾病库传过去
			intent.putExtra("id", Codes);// ID
			intent.putExtra("name", disease_name);// 选中的疾病名
			startActivityForResult(intent, 1);// 返回

			overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
			break;
		}
		case R.id.modify_members_medication: {// 常规用药
			Intent intent = new Intent(this, Activity_MAR.class);
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
			break;
		}
		case R.id.modify_members_history:// 历史用药
		{
			Intent intent = new Intent(this, Activity_History.class);
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
		}
			break;
		case R.id.modify_members_bpk: // 血压计
		{
			Intent intent = new Intent(this, Activity_DevicesManager.class);
			startActivity(intent);
			overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
		}
			break;
		case R.id.modify_members_confirm:// 确认提交

			// addsave sends a new member as a multipart form; save sends the update model with ID
			// number, real name and disease history.
			if (changeType == ADD) {
				addsave();
			} else {
				save();
			}
			break;
		}
	}

	/**
	 * Confirmation dialog: only the positive button starts getDelete, and cancel just closes it.
	 */
	public void getdelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.delete_member_text);// 确定删除该成员吗？
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				getDelete();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}

	// 添加成员
	public void Add_blood() {
		whole_top_text.setText(R.string.add_members_text);
		btn_members_confirm.setText(R.string.modify_confirm_text);
		members_period.setImageResource(R.mipmap.default_profile);
	}

	/**
	 * Shows the drug names of the first record only; an empty list leaves the label unchanged.
	 */
	public void Query_Results(List<GrugsList> grugsList) {
		if (grugsList.size() > 0) {
			String name = Resolve_Josn(grugsList.get(0).drugNames);
			modify_members_records.setText(name);
		}
	}

	// 解析Josn串
	public String Resolve_Josn(String drugname) {
		List<DrugList> list_name = new ArrayList<DrugList>();
		JSONArray Jsons;
		try {
			Jsons = new JSONArray(drugname);
			for (int i = 0; i < Jsons.length(); i++) {
				DrugList druglist = new DrugList();
				druglist.name = Jsons.getString(i);
				list_name.add(druglist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s;
		if (list_name.size() != 0) {
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < list_name.size(); i++) {
				str.append("," + list_name.get(i).name);
			}
			s = str.toString().substring(1, str.length());
		} else {
			s = "";
		}

		return s;
	}

	/**
	 * Fills the form from family_List. getDiseasek calls it when Refresh is 1, whether its request
	 * succeeded or not, so diseaseList may be empty here.
	 */
	private void showMember() {
		ll_modify_members_id.setVisibility(View.VISIBLE);
		findViewById(R.id.modify_members_view).setVisibility(View.VISIBLE);

		whole_top_text.setText(R.string.update_text);
		top_push.setVisibility(View.VISIBLE);
		top_right_text.setText(R.string.delete_text);
		members_linear.setVisibility(View.VISIBLE);
		uuid = family_List.getUuid();

		String UUID = prefs.getString("hiconicsdoctor_uuid", "");
		// The delete action is hidden when the member's uuid contains the logged-in uuid, so the
		// owner cannot delete their own record.
		if (uuid.contains(UUID)) {
			top_push.setVisibility(View.GONE);
		} else {
			top_push.setVisibility(View.VISIBLE);
		}

		// hasPhoto is set from the remote URL so that addsave and the crop flow know a photo
		// exists.
		if (family_List.getPhotourl() != null && family_List.getPhotourl().length() > 0) {
			ImageLoader.getInstance().displayImage(family_List.getPhotourl(),
					members_period);
			hasPhoto = true;
		} else {
			hasPhoto = false;
			members_period.setImageResource(R.mipmap.default_profile);
		}
		members_name.setFocusable(false);
		members_phone.setFocusable(false);
		members_name.setText(family_List.getName());
		if (!TextUtils.isEmpty(family_List.getRealName())) {
			etModifyMembersRealName.setText(family_List.getRealName());
		}
		if (family_List.getGender().equals("M")) {// 男性
			btt_modify_members_male.setBackgroundResource(R.mipmap.not_off);
			btt_modify_members_female.setBackgroundResource(R.mipmap.not_open);
			sex = "M";
		} else {// 女性
			btt_modify_members_male.setBackgroundResource(R.mipmap.not_open);
			btt_modify_members_female.setBackgroundResource(R.mipmap.not_off);
			sex = "F";
		}
		// The age is the current year minus the birth year, both parsed as integers; months and
		// days are ignored.
		if (family_List.getBirthdate() != null && family_List.getBirthdate().length() > 0) {// 年龄
			int Age_text = Integer.parseInt(Time())
					- Integer.parseInt(getbirthdate(family_List.getBirthdate()));
			members_age.setText(Age_text + "岁");
		}
		// This overrides the toggle result with the raw gender string, so a value other than "M"
		// or "F" is kept and sent back unchanged.
		sex = family_List.getGender();
		if (type == 2) {
			members_phone.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(family_List.getPhone())) {
				tv_modify_members_phone.setVisibility(View.VISIBLE);
				tv_modify_members_phone.setText(family_List.getPhone());
				// Dark text marks a real number; the grey colour is applied when no phone is set.
				tv_modify_members_phone.setTextColor(Color.parseColor("#333333"));
			} else {
				tv_modify_members_phone.setTextColor(Color.parseColor("#999999"));
			}
			tv_modify_members_phone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Activity_Modify_Members.this,
							Activity_Change_Mobile.class);
					String phone = tv_modify_members_phone.getText().toString();
					if (phone.length() == 11) {
						intent.putExtra("type", 1);
					} else {
						intent.putExtra("type", 2);
					}
					startActivity(intent);
				}
			});
		} else {
			members_phone.setVisibility(View.VISIBLE);
			members_phone.setText(family_List.getPhone());
		}
		if (!TextUtils.isEmpty(family_List.getIdNumber())) {
			et_modify_members_id.setText(family_List.getIdNumber());
		}

		et_members_custody.setText(family_List.getGuarderPhone());

		// The units are appended here, and save and addsave strip them again before sending.
		members_height.setText(family_List.getHeight() + "cm");// 身高
		members_weight.setText(family_List.getWeight() + "kg");// 体重

		if (family_List.getDiseaseHistory() != null
				&& family_List.getDiseaseHistory().size() != 0) {
			// The ids are joined with a leading comma and then every comma becomes a newline. For
			// example, ids 3 and 7 build ",3,7" and then "\n3\n7".
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < family_List.getDiseaseHistory().size(); i++) {
				str.append("," + family_List.getDiseaseHistory().get(i));
			}
			Codes = str.toString().replace(",", "\n");

			StringBuilder diseaseNames = new StringBuilder();
			// With Codes "\n3\n7", library entry 3 matches while entry 33 does not, because the
			// check needs a newline on both sides.
			for (int i = 0; i < diseaseList.size(); i++) {
				// Codes is matched entry by entry: each id sits between newlines.
				if ((Codes + "\n").contains("\n" + diseaseList.get(i).id + "\n")) {
					diseaseNames.append("," + diseaseList.get(i).name);
				}
			}
			if (!TextUtils.isEmpty(diseaseNames)) {
				// substring(1) drops the leading comma added by the loop.
				disease_name = diseaseNames.toString().substring(1, diseaseNames.length());
				modify_members_been.setText(disease_name);
			}
		}

		if (deviceList != null && deviceList.size() > 0) {
			// Each device whose left or right user number equals the member's uuid rewrites the
			// label, so the last matching device in the list is the one shown.
			for (int i = 0; i < deviceList.size(); i++) {
				if (family_List.getUuid().equals(deviceList.get(i).getLeftuserno())) {
					if (deviceList.get(i).getDevicesn() != null
							&& deviceList.get(i).getDevicesn().length() >= 12) {
						// The serial is shown in groups of 4-4-4-rest. For example, a 16-character
						// serial becomes "XXXX-XXXX-XXXX-XXXX". Shorter serials are not shown.
						String sn1 = deviceList.get(i).getDevicesn().substring(0, 4);
						String sn2 = deviceList.get(i).getDevicesn().substring(4, 8);
						String sn3 = deviceList.get(i).getDevicesn().substring(8, 12);
						String sn4 = deviceList
								.get(i)
								.getDevicesn()
								.substring(12, deviceList.get(i).getDevicesn().length());
						members_sphyg.setText(sn1 + "-" + sn2 + "-" + sn3 + "-" + sn4);

					}

				} else if (family_List.getUuid().equals(
						deviceList.get(i).getRightuserno())) {
					// Same 4-4-4-rest formatting as the left-side match.
					if (deviceList.get(i).getDevicesn() != null
							&& deviceList.get(i).getDevicesn().length() >= 12) {
						String sn1 = deviceList.get(i).getDevicesn().substring(0, 4);
						String sn2 = deviceList.get(i).getDevicesn().substring(4, 8);
						String sn3 = deviceList.get(i).getDevicesn().substring(8, 12);
						String sn4 = deviceList
								.get(i)
								.getDevicesn()
								.substring(12, deviceList.get(i).getDevicesn().length());
						members_sphyg.setText(sn1 + "-" + sn2 + "-" + sn3 + "-" + sn4);
					}

				}
			}
		}
	}

	// 取得出生时间
	public String getbirthdate(String birthdate) {
		Date strtodate = Common.getDate(birthdate, "yyyyMMdd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String date = sdf.format(strtodate);

		return date;
	}

	// 选择年龄
	private void getage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(age_text, initial_age,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						selection_age = 1;
						members_age.setText(age_text[which]);
					}
				});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Because selection_age stays 1 after the first tap, this default applies only
				// before the user has ever chosen an age.
				if (selection_age == 0 && initial_age == 40) {
					members_age.setText("40岁");
				}
				dialog.cancel();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 选择身高
	private void getheight() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(height_text, initial_height,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						selection_height = 1;
						members_height.setText(height_text[which]);
					}
				});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (selection_height == 0 && initial_height == 80) {
					members_height.setText("160cm");
				}
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 选择体重
	private void getweight() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(weight_text, initial_weight,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						selection_weight = 1;
						members_weight.setText(weight_text[which]);
					}
				});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (selection_weight == 0 && initial_weight == 40) {
					members_weight.setText("60kg");
				}
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 获取头像类型
	private void getPhontType() {
		if (Common.hasSdcard()) {
			Common.createPath(Constants.BASE_PATH);
			tempFile = new File(Constants.PORTRAIT);
			// deleteOnExit only registers the file for deletion when the VM exits; the file stays
			// usable until then.
			tempFile.deleteOnExit();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(getResources().getStringArray(R.array.get_photo_type),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int type) {
							if (type == 0) {
								getGallery();// 相册
							} else if (type == 1) {
								getCamera();// 相机
							} else {
								dialog.cancel();
								tempFile = null;
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			Toast.makeText(this, "无SD卡！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opening and releasing the camera probes whether access is allowed. A failure only shows a
	 * toast, and getCamera still launches the capture intent.
	 */
	private void initCamera() {
		if (checkCameraHardware(this)) {
			try {
				Camera mCamera = android.hardware.Camera.open();
				mCamera.release();
			} catch (Exception e) {
				Toast.makeText(this, "请给予我们拍照的权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	// 相册
	public void getGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, Gllery);
	}

	// 相机
	public void getCamera() {
		initCamera();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, Camera);
	}

	// Crop
	public void startPhotoZoom(Uri uri) {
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
	 * Writes the bitmap as PNG into tempFile; the quality argument has no effect for PNG. If the
	 * file cannot be opened the method returns without writing. flush and close each have their
	 * own try, so a failed flush still closes the stream.
	 */
	public void saveBitmap(Bitmap bitmap) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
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

	// 查询 常规药品
	public void Inquiry() {
		gTask = new getGrugsk();
		String token = prefs.getString("hiconicsdoctor_token", "");
		Grugs model = new Grugs();
		model.source = "30";
		model.token = token;
		model.uuid = family_List.getUuid();
		model.beginDate = "";
		model.endDate = "";
		model.drugNumber = "";
		gTask.execute(model);
	}

	// 查询疾病库
	public void inti() {
		dTask = new getDiseasek();
		if (Refresh == 1) {
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.loading_data));// loading
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					dTask.Abort();
				}
			});

			dialog.show();
		}
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Disease model = new Disease();
		model.source = "30";
		model.uuid = uuid;
		model.token = token;
		dTask.execute(model);
	}

	// 添加保存
	private void addsave() {
		String name = members_name.getText().toString();// 成员名称
		String birthdate = members_age.getText().toString().replace("岁", "");// 年龄
		String height = members_height.getText().toString().replace("cm", "");// 身高
		String weight = members_weight.getText().toString().replace("kg", "");// 体重
		String guarderPhone = et_members_custody.getText().toString();// 监护人电话
		String phone;
		if (type == 2) {
			phone = tv_modify_members_phone.getText().toString();// 电话
		} else {
			phone = members_phone.getText().toString();// 电话
		}
		if (name.length() <= 0) {
			ActivityUtil.ShowInput(Activity_Modify_Members.this, members_name);
			ActivityUtil.ShowToast(this, R.string.nick_name_is_null);// 昵称不能为空
		} else if (birthdate == null || birthdate.length() <= 0) {
			ActivityUtil.ShowToast(this, R.string.select_age_text);// 请选择年龄！
		} else {
			int birthday = Integer.parseInt(Time())
					- Integer.parseInt(birthdate);
			if (phone != null && phone.length() > 0 && !Common.ifPhoneNumberValid(phone)) {
				ActivityUtil.ShowInput(Activity_Modify_Members.this, members_phone);
				ActivityUtil.ShowToast(this, R.string.user_accounts_error);// 手机号码格式不正确
			} else {
				// Confirm is disabled while the request runs; AddTask re-enables it on failure or
				// on abort.
				btn_members_confirm.setEnabled(false);
				aTask = new AddTask();
				dialog = new ProgressDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage(getString(R.string.saving_data));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						aTask.Abort();
					}
				});

				dialog.show();
				String token = prefs.getString("hiconicsdoctor_token", "");
				String uuid = prefs.getString("hiconicsdoctor_uuid", "");
				MemberInfo model = new MemberInfo();
				model.name = name;
				model.source = "30";
				model.token = token;
				// The uuid sent is the logged-in account's, not a member's, because the new member
				// has none yet.
				model.uuid = uuid;
				model.gender = sex;
				model.birthdate = birthday + "0101";
				model.phone = phone;
				FileForm file = new FileForm();
				file.filename = "photo";
				// The photo form field carries tempFile only when a cropped photo was saved into it.
				file.file = hasPhoto ? tempFile : null;
				model.photo = file;

				model.height = height;
				model.weight = weight;
				model.diseaseHistory = "";
				model.guarderPhone = guarderPhone;
				aTask.execute(model);
			}
		}

	}

	/**
	 * The current year as four digits, used for both the age display and the birth-year
	 * arithmetic.
	 */
	public String Time() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String date = sdf.format(new Date());
		return date;
	}

	// 修改成员
	private void save() {
		String name = members_name.getText().toString();// 成员名称
		String birthdate = members_age.getText().toString().replace("岁", "");// 年龄
		String height = members_height.getText().toString().replace("cm", "");// 身高
		String weight = members_weight.getText().toString().replace("kg", "");// 体重
		String diseaseHistory = modify_members_been.getText().toString();// 常住病史
		String guarderPhone = et_members_custody.getText().toString();// 监护人电话
		String idNumber = et_modify_members_id.getText().toString();// 身份证号
		String realName = etModifyMembersRealName.getText().toString();// 真实姓名

		String phone; // 电话
		if (type == 2) {
			phone = tv_modify_members_phone.getText().toString();// 电话
		} else {
			phone = members_phone.getText().toString();// 电话
		}
		if (name.matches("[\u4e00-\u9fa5]+") && name.length() > 12) {
			ActivityUtil.ShowToast(this, R.string.call_text);// 请输入小于12个字的姓名！
		} else if (name.length() <= 0) {
			ActivityUtil.ShowInput(Activity_Modify_Members.this, members_name);
			ActivityUtil.ShowToast(this, R.string.nick_name_is_null);// 昵称不能为空
		} else if (birthdate == null || birthdate.length() <= 0) {
			ActivityUtil.ShowToast(this, R.string.select_age_text);// 请选择年龄！
		} else {
			int birthday = Integer.parseInt(Time())
					- Integer.parseInt(birthdate);
			if (type == 2) {
				if (phone.equals("设置登录手机")) {
					phone = "";
				}
			} else {
				if (phone != null && phone.length() > 0
						&& !Common.ifPhoneNumberValid(phone)) {
					ActivityUtil.ShowInput(Activity_Modify_Members.this, members_phone);
					ActivityUtil.ShowToast(this, R.string.user_accounts_error);// 手机号码格式不正确
					return;
				}
			}

			// Disabled until the task ends; MemberModifyTask re-enables it on completion or abort.
			btn_members_confirm.setEnabled(false);// 不可用
			mTask = new MemberModifyTask();
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.saving_data));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					mTask.Abort();
				}
			});
			dialog.show();
			String token = prefs.getString("hiconicsdoctor_token", "");

			Family_Update model = new Family_Update();
			model.name = name;
			model.source = "30";
			model.token = token;
			model.uuid = uuid;
			model.gender = sex;
			model.birthdate = birthday + "0101";
			model.phone = phone;
			model.idNumber = idNumber;
			model.realName = realName;
			FileForm file = new FileForm();
			file.filename = "photo";
			file.file = photoCut ? tempFile : null;
			model.photo = file;

			model.height = height;
			model.weight = weight;
			// The disease page returns id with a leading comma, which substring(1) drops. If the
			// page was never opened, id is empty and is rebuilt from Codes: "\n3\n7" becomes
			// ",3,7", which is sent as "3,7".
			if (diseaseHistory != null && diseaseHistory.length() > 0) {
				if (Codes != null && Codes.length() > 0) {
					if (id != null && id.length() > 0) {
						model.diseaseHistory = id.substring(1, id.length());
					} else {
						id = Codes.replace("\n", ",");
						model.diseaseHistory = id.substring(1, id.length());
					}
				} else {
					// This branch runs when the label shows diseases but Codes is empty, so only
					// the page's id string is available.
					model.diseaseHistory = id.substring(1, id.length());
				}
			} else {
				model.diseaseHistory = "";
			}

			model.guarderPhone = guarderPhone;
			// The version field is sent only on update; addsave leaves it unset.
			model.version = "2.0";
			mTask.execute(model);
		}
	}

	// 删除成员
	public void getDelete() {
		delTask = new DelTask();
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.usernews_device));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				delTask.Abort();
			}
		});
		dialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		Delete model = new Delete();
		model.source = "30";
		model.token = token;
		model.uuid = family_List.getUuid();
		delTask.execute(model);
	}

	/**
	 * RESULT_OK results belong to the photo flow. resultCode 1 comes from the disease page, whose
	 * request code 1 equals Camera, so the result code is what tells them apart.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (tempFile == null) {
				tempFile = new File(Constants.PORTRAIT);
			}
			switch (requestCode) {
			case Camera: {
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			}
			case Gllery: {
				startPhotoZoom(data.getData());
				break;
			}
			case PhotoCut: {// crop
				// Both flags are set so that addsave and save attach tempFile. The bitmap is
				// written to disk before it is shown.
				Bundle extras = data.getExtras();
				if (extras != null) {
					hasPhoto = true;
					photoCut = true;
					Bitmap photo = extras.getParcelable("data");
					saveBitmap(photo);
					members_period.setImageBitmap(PhotoFrame);
					members_period.setImageBitmap(photo);
				}
				break;
			}
			}
		} else if (resultCode == 1) {// 病史页面返回
			// The returned names keep a leading comma in disease_name and are passed back on the
			// next visit; only the label drops it.
			Bundle b = data.getExtras();
			disease_name = b.getString("name");
			id = b.getString("id");
			Refresh = b.getInt("Refresh");

			if (disease_name != null && disease_name.length() != 0) {
				modify_members_been.setText(disease_name.substring(1,
						disease_name.length()));
			} else {
				modify_members_been.setText(disease_name);
			}

			// The id ",3,7" becomes "\n3\n7", the same form showMember builds, so the next visit
			// preselects these diseases.
			Codes = id.toString().replace(",", "\n");
			if (Refresh == MODIFY) {
				inti();
			}
		}
	}

	/**
	 * Disease library request. Abort is idempotent through isfinish and cancels both the AsyncTask
	 * and the running HTTP call.
	 */
	class getDiseasek extends AsyncTask<Disease, String, Disease> {

		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Disease doInBackground(final Disease... models) {
			Disease model = models[0];
			task = new HttpGetTask(Activity_Modify_Members.this, model);// 收到出入值
			model = (Disease) task.doHttpRequest();// 收到返回值
			return model;
		}

		@Override
		protected void onPostExecute(final Disease result) {
			super.onPostExecute(result);
			// isfinish is set before the dialog is dismissed, so the dismiss listener's Abort call
			// does nothing for a finished task.
			isfinish = true;
			// Confirm is enabled as soon as this request ends, whatever the outcome and regardless
			// of the ready flags.
			btn_members_confirm.setEnabled(true);
			if (Refresh == 1) {
				dialog.dismiss();
			}

			// Replaced with an empty list first, so showMember can iterate safely even after a
			// failed request.
			diseaseList = new ArrayList<DiseaseList>();
			if (result != null && result.ret != null && result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					diseaseList.addAll(result.resultlist);
					isCustomizediseaseReady = true;
					mHandler.sendEmptyMessage(1);

				} else if (result.msg != null && result.msg.length() > 0) {
					Toast.makeText(Activity_Modify_Members.this, result.msg,
							Toast.LENGTH_SHORT).show();
				}

				if (Refresh == 1) {
					showMember();
				}
			} else {
				ActivityUtil.ShowToast(Activity_Modify_Members.this,
						R.string.check_network_failed);// 网络错误，请检查网络
				if (Refresh == 1) {
					showMember();
				}
			}
		}
	}

	// 两项数据都加载完成后启用确认按钮
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message mesg) {
			switch (mesg.what) {
			case 1:
				// The confirm button is enabled only after both flags are set. getDiseasek sets
				// isCustomizediseaseReady and getGrugsk sets isDrugsReady.
				if (isCustomizediseaseReady && isDrugsReady) {
					if (btn_members_confirm != null) {
						btn_members_confirm.setEnabled(true);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 查询常规药品
	 */
	class getGrugsk extends AsyncTask<Grugs, String, Grugs> {

		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Grugs doInBackground(final Grugs... models) {
			Grugs model = models[0];
			task = new HttpGetTask(Activity_Modify_Members.this, model);// 收到出入值
			model = (Grugs) task.doHttpRequest();// 收到返回值
			return model;
		}

		@Override
		protected void onPostExecute(final Grugs result) {
			super.onPostExecute(result);
			isfinish = true;
			// As in getDiseasek, the button is enabled when the request ends, apart from the
			// mHandler check.
			btn_members_confirm.setEnabled(true);

			if (result != null && result.ret != null && result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					Query_Results(result.resultlist);
					isDrugsReady = true;
					mHandler.sendEmptyMessage(1);
				} else if (result.msg != null && result.msg.length() > 0) {
					Toast.makeText(Activity_Modify_Members.this, result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				ActivityUtil.ShowToast(Activity_Modify_Members.this,
						R.string.check_network_failed);// 网络错误，请检查网络
			}
		}
	}

	/**
	 * Posts the new member as a form through HttpFormUtil, which also carries the photo file.
	 * Unlike the query tasks, Abort re-enables confirm so the user can retry.
	 */
	class AddTask extends AsyncTask<MemberInfo, String, MemberInfo> {

		private HttpFormUtil task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				btn_members_confirm.setEnabled(true);
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected MemberInfo doInBackground(final MemberInfo... models) {
			MemberInfo model = models[0];
			task = new HttpFormUtil(Activity_Modify_Members.this, model);// 收到提交
			model = (MemberInfo) task.doHttpRequest();// 收到返回
			return model;
		}

		@Override
		protected void onPostExecute(final MemberInfo result) {
			super.onPostExecute(result);
			// isfinish is set before dismiss, so the dismiss listener's Abort finds the task
			// already finished and does nothing.
			isfinish = true;
			dialog.dismiss();
			if (result != null && result.ret != null && result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					// deleteOnExit only schedules deletion when the VM exits; the file stays on
					// disk for now.
					if (tempFile != null) {
						tempFile.deleteOnExit(); // 删除文件
					}

					inputMethodManager.hideSoftInputFromWindow(members_name
							.getWindowToken(), inputMethodManager.HIDE_NOT_ALWAYS);// 隐藏虚拟键盘
					inputMethodManager.hideSoftInputFromWindow(
							members_phone.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					inputMethodManager.hideSoftInputFromWindow(
							et_members_custody.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The event lets listening screens refresh, and finish closes this one.
					EventManager.sendEvent("MasterAccount", true);
					finish();
				} else {
					btn_members_confirm.setEnabled(true);
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Activity_Modify_Members.this, result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						ActivityUtil.ShowToast(Activity_Modify_Members.this,
								R.string.add_member_failed);// 添加成员失败
					}

				}
			} else {
				btn_members_confirm.setEnabled(true);
				ActivityUtil.ShowToast(Activity_Modify_Members.this,
						R.string.check_network_failed);// 网络错误，请检查网络
			}
		}
	}

	/**
	 * Sends the update form. Its result path also re-enables confirm, so a failed save can be
	 * retried.
	 */
	class MemberModifyTask extends AsyncTask<Family_Update, String, Family_Update> {

		private HttpFormUtil task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				btn_members_confirm.setEnabled(true);
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Family_Update doInBackground(final Family_Update... models) {
			Family_Update model = models[0];
			task = new HttpFormUtil(Activity_Modify_Members.this, model);
			model = (Family_Update) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(final Family_Update result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			btn_members_confirm.setEnabled(true);

			if (result != null && result.ret != null && result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					if (tempFile != null) {
						tempFile.deleteOnExit(); // 删除文件
					}
					ActivityUtil.ShowToast(Activity_Modify_Members.this,
							R.string.personal_succeed);// 修改个人信息成功

					// "MasterAccount" and "FAMILY_MEMBER_UPDATA_CHANGE" go out on every successful
					// update; "userChange" goes out only when the owner edited their own record.
					EventManager.sendEvent("MasterAccount", true);
					EventManager.sendEvent("FAMILY_MEMBER_UPDATA_CHANGE");
					if (type == 2) {
						EventManager.sendEvent("userChange", "");
					}
					finish();
				} else if (result.msg != null && result.msg.length() > 0) {
					Toast toast = Toast.makeText(Activity_Modify_Members.this,
							result.msg, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					ActivityUtil.ShowToast(Activity_Modify_Members.this,
							R.string.modify_personal_failed);// 修改个人信息失败
				}
			} else {

				ActivityUtil.ShowToast(Activity_Modify_Members.this,
						R.string.check_network_failed);// 网络错误，请检查网络
			}

		}
	}

	/**
	 * Delete request; like the other query tasks, Abort cancels both the AsyncTask and the HTTP
	 * call.
	 */
	class DelTask extends AsyncTask<Delete, String, Delete> {

		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Delete doInBackground(final Delete... models) {
			Delete model = models[0];
			task = new HttpGetTask(Activity_Modify_Members.this, model);// 收到出入值
			model = (Delete) task.doHttpRequest();// 收到返回值
			return model;
		}

		@Override
		protected void onPostExecute(final Delete result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			// Success is ret "0". A non-zero ret with a message shows that message, and every
			// other case, including a null result, shows the generic delete failure.
			if (result != null && result.ret != null && result.ret.equals("0")) {
				ActivityUtil.ShowToast(Activity_Modify_Members.this,
						R.string.del_member_succeed);// 删除成员成功
				EventManager.sendEvent("MasterAccount", true);
				EventManager.sendEvent("FAMILY_MEMBER_UPDATA_CHANGE");
				finish();
			} else if (result != null && result.ret != null && result.ret.length() > 0
					&& !result.ret.equals("0") && result.msg != null
					&& result.msg.length() > 0) {
				Toast.makeText(Activity_Modify_Members.this, result.msg,
						Toast.LENGTH_SHORT).show();
			} else {
				ActivityUtil.ShowToast(Activity_Modify_Members.this,
						R.string.del_member_failed);// 删除成员失败
			}
		}
	}
}
