/*
 * Shows the signed-in user's personal center, with profile, enabled services, assigned doctor and
 * subscription end status, and handles navigation to related screens and sign-out. Each onResume
 * starts four background requests: services, user info, devices and members. Each is built from
 * the token and uuid stored in shared preferences. Their results land in shared fields (svclist,
 * sve_object, device, memberlist), and a successful user-info response calls Success, which
 * renders the page and sets the flags that decide which clicks navigate. onPause aborts all four
 * tasks and dismisses the loading dialog; sign-out reports the app state to the server before
 * clearing stored credentials.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Devices;
import com.evtevo.cdmanager.model.Members;
import com.evtevo.cdmanager.model.Svcget;
import com.evtevo.cdmanager.model.UserInfo;
import com.evtevo.cdmanager.model.Userapp;
import com.evtevo.cdmanager.model.info.Device;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.model.info.Svc;
import com.evtevo.cdmanager.model.info.Sve_Object;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人中心
 */
public class Personal_Center_Activity extends InheritActivity {
	/**
	 * Avatar view; Success stores the photo URL in its tag, or an empty string when the user has
	 * none.
	 */
	private WebImageView personal;
	private TextView name;
	private TextView number;
	private TextView access;
	private TextView physicians;
	private TextView times;
	private TextView reception;
	private TextView guardian;
	private TextView up_doctor;
	private TextView equipment_type;
	private ImageView analysis;
	private ImageView exception;
	private ImageView follow;
	private ImageView equipment;
	private ImageView fication;
	private ImageView upqa;
	private ImageView equipment_arrow;
	/**
	 * Photo URL received from the launching intent, forwarded unchanged to the ask-the-doctor
	 * screen.
	 */
	private String photourl;
	/**
	 * Set in loadUserInfo from the default avatar's size minus one, and sent as the requested
	 * member image size.
	 */
	private int imageheight, imagewidth;
	private SharedPreferences prefs;
	private getUserInfoTask uTask = null;
	/**
	 * Starts as the list passed in the intent and is replaced by each successful service response;
	 * Success reads its size and types.
	 */
	public List<Svc> svclist;
	/**
	 * Doctor, guardian, mobile number and consult count shown by Success; getSvcTask overwrites
	 * these fields in place on each successful response.
	 */
	public Sve_Object sve_object;
	/**
	 * These three flags are set only by Success and gate the warning, follow-up and equipment
	 * clicks in onClick, so those clicks do nothing until user info has loaded.
	 */
	private boolean WARNING_SMS = false;
	private boolean PHONE_FOLLOWUP = false;
	private boolean DEVICE = false;
	private getDevicesTask dTask = null;
	/**
	 * Replaced by a fresh list on every member response, so it is empty rather than null after a
	 * failed request.
	 */
	private List<Member> memberlist;
	private getMemberTask mTask = null;
	private getSvcTask svTask = null;
	/**
	 * Recreated in each inti call and shown only while the user-info request runs.
	 */
	private ProgressDialog dialog;
	private TextView more_renew;
	private SyncTask sTask;
	/**
	 * Read only by sync, which sends an empty string while this is null.
	 */
	private String clientId;
	private String deviceId;
	private String deviceName;
	private String osVersion;
	private String appVersion;
	/**
	 * First device from the latest successful device response; null until then or when the list
	 * was empty.
	 */
	private Device device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);
		// Private preferences file that holds the token, uuid and other login values read by every
		// request below.
		prefs = getSharedPreferences("cdmanager.prefs", 0);
		photourl = getIntent().getStringExtra("photourl");
		// These intent extras are cast without checks; Success later calls svclist.size() and
		// reads sve_object fields.
		svclist = (List<Svc>) getIntent().getSerializableExtra("svc");
		sve_object = (Sve_Object) getIntent().getSerializableExtra("object");
		personal = (WebImageView) findViewById(R.id.personal_center_personal);
		name = (TextView) findViewById(R.id.personal_center_name);
		number = (TextView) findViewById(R.id.personal_center_number);
		access = (TextView) findViewById(R.id.personal_center_access);
		physicians = (TextView) findViewById(R.id.physicians);
		times = (TextView) findViewById(R.id.times);
		analysis = (ImageView) findViewById(R.id.personal_center_analysis);
		reception = (TextView) findViewById(R.id.reception);
		exception = (ImageView) findViewById(R.id.personal_center_exception);
		guardian = (TextView) findViewById(R.id.guardian);
		follow = (ImageView) findViewById(R.id.personal_center_follow);
		up_doctor = (TextView) findViewById(R.id.up_doctor);
		equipment = (ImageView) findViewById(R.id.personal_center_equipment);
		equipment_type = (TextView) findViewById(R.id.equipment_type);

		more_renew = (TextView) findViewById(R.id.more_renew_txt);
		fication = (ImageView) findViewById(R.id.fication);
		upqa = (ImageView) findViewById(R.id.upqa);
		equipment_arrow = (ImageView) findViewById(R.id.equipment_arrow);
		// Only NameNotFoundException is caught; if it is thrown, the telephony and build values
		// below are skipped and stay null.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			appVersion = info.versionName;

			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
			deviceName = Build.MODEL;
			osVersion = Build.VERSION.RELEASE;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		back_finish();
		super.onBackPressed();
	}

	// 页面显示
	@Override
	public void onResume() {
		// All data is refetched on every resume, so returning from a sub-screen refreshes
		// services, profile, devices and members.
		super.onResume();
		MobclickAgent.onResume(this);
		// The service request is issued before the user-info one; Success uses svclist and
		// sve_object as they stand when the user-info response is handled.
		getsvc();
		inti();
		load();
		loadUserInfo();
	}

	@Override
	public void onPause() {
		// Cancelled AsyncTasks do not call onPostExecute, so aborting here keeps late responses
		// from updating a paused screen.
		super.onPause();
		MobclickAgent.onPause(this);
		if (svTask != null) svTask.Abort();
		if (uTask != null) uTask.Abort();
		if (dTask != null) dTask.Abort();
		if (mTask != null) mTask.Abort();
		if (dialog != null) dialog.dismiss();
	}

	/**
	 * 获取用户信息
	 */
	public void inti() {
		// A new task is created on every call because an AsyncTask instance can only be executed
		// once.
		uTask = new getUserInfoTask();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Dismissing the dialog aborts the request; after onPostExecute has run, Abort sees
		// isfinish set and does nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				uTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		UserInfo model = new UserInfo();
		model.source = "21";
		model.token = token;
		model.uuid = prefs.getString("cdmanager_uuid", "");
		// The avatar is requested at a fixed 61 by 61 size, unlike the member request, which uses
		// the default avatar's size.
		model.imagewidth = "61";
		model.imageheight = "61";
		uTask.execute(model);
	}

	/**
	 * 获取业务
	 */
	public void getsvc() {
		// No loading dialog or error toast here; failures are ignored in getSvcTask.onPostExecute.
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Svcget model = new Svcget();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;
		model.tariffType = "TARIFF_TYPE_MB";
		svTask = new getSvcTask();
		svTask.execute(model);
	}

	/**
	 * 获取设备
	 */
	private void load() {
		// The device image size is sent as a fixed 165 by 131.
		dTask = new getDevicesTask();
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Devices model = new Devices();
		model.source = "21";
		model.uuid = uuid;
		model.token = token;
		model.imagewidth = "165";
		model.imageheight = "131";
		dTask.execute(model);
	}

	/**
	 * 获取成员信息
	 */
	private void loadUserInfo() {
		mTask = new getMemberTask();
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Members model = new Members();
		model.source = "21";
		model.uuid = uuid;
		model.token = token;
		// The drawable is decoded only to read its size and is recycled right after. For example,
		// a 120 by 120 decode sends "119" for both dimensions.
		Bitmap temp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.personal_default);
		imageheight = temp.getHeight() - 1;
		imagewidth = temp.getWidth() - 1;
		temp.recycle();
		model.imagewidth = String.valueOf(imagewidth);
		model.imageheight = String.valueOf(imageheight);
		mTask.execute(model);

	}

	/**
	 * 用户信息返回成功
	 */
	public void Success(final UserInfo result) {
		// Called only from getUserInfoTask when ret is "0". It fills the profile, then the four
		// service rows from svclist, then the doctor and consult rows, then the renew label from
		// the end date.
		if (result.photourl != null && result.photourl.length() > 0) {
			personal.setTag(result.photourl);
			personal.setImageUrl(result.photourl);
		} else {
			personal.setTag("");
		}
		name.setText(result.name);
		number.setText(result.phonenum);
		// An empty service list takes the else branch, which shows 2 of 6 and turns every optional
		// row off.
		if (svclist.size() > 0) {
			// Two services are counted as always enjoyed on top of the list, so a list of 3 shows
			// 5/6.
			int list_id = svclist.size() + 2;
			access.setText("已享有服务（" + list_id + "/6）");
			int SVC_SMS = 0;
			int SVC_WARNING = 0;
			int SVC_FOLLOWUP = 0;
			int SVC_DEVICE = 0;
			String name = "";
			// Each entry matches at most one type, tested in the order below; a type matching none
			// is ignored but still counts toward the total above.
			for (int i = 0; i < svclist.size(); i++) {
				if (svclist.get(i).type.contains("SVC_BP_SMS")) {
					SVC_SMS = 1;
				} else if (svclist.get(i).type.contains("SVC_BP_WARNING_SMS")) {
					SVC_WARNING = 1;
				} else if (svclist.get(i).type.contains("SVC_PHONE_FOLLOWUP")) {
					SVC_FOLLOWUP = 1;
				} else if (svclist.get(i).type.contains("GOODS_DEVICE")) {
					SVC_DEVICE = 1;
					// With several device entries, the name of the last one wins.
					name = svclist.get(i).name;
				}
			}
			if (SVC_SMS == 1) {
				analysis.setImageResource(R.drawable.analysis_on);
				reception.setText("接收号码：" + sve_object.mobileNumber);
				reception.setTextColor(Color
						.parseColor(getString(R.color.blueness_color)));
			} else {
				analysis.setImageResource(R.drawable.analysis_off);
				reception.setText(getString(R.string.not_enjoy_text));
				reception.setTextColor(Color
						.parseColor(getString(R.color.enjoy_color)));
			}
			if (SVC_WARNING == 1) {
				WARNING_SMS = true;
				exception.setImageResource(R.drawable.exception_on);
				guardian.setText("监护人号码：" + sve_object.guarderPhone);
				guardian.setTextColor(Color
						.parseColor(getString(R.color.blueness_color)));
				fication.setVisibility(View.VISIBLE);
			} else {
				WARNING_SMS = false;
				exception.setImageResource(R.drawable.exception_off);
				guardian.setText(getString(R.string.not_enjoy_text));
				guardian.setTextColor(Color
						.parseColor(getString(R.color.enjoy_color)));
				fication.setVisibility(View.GONE);
			}
			if (SVC_FOLLOWUP == 1) {
				PHONE_FOLLOWUP = true;
				follow.setImageResource(R.drawable.follow_on);
				up_doctor.setText("随访医生：" + sve_object.doctorName);
				up_doctor.setTextColor(Color
						.parseColor(getString(R.color.blueness_color)));
				upqa.setVisibility(View.VISIBLE);
			} else {
				PHONE_FOLLOWUP = false;
				follow.setImageResource(R.drawable.follow_off);
				up_doctor.setText(getString(R.string.not_enjoy_text));
				up_doctor.setTextColor(Color
						.parseColor(getString(R.color.enjoy_color)));
				upqa.setVisibility(View.GONE);
			}
			if (SVC_DEVICE == 1) {
				DEVICE = true;
				equipment.setImageResource(R.drawable.equipment_on);
				equipment_type.setText("设备型号：" + name);
				equipment_type.setTextColor(Color
						.parseColor(getString(R.color.blueness_color)));
				equipment_arrow.setVisibility(View.VISIBLE);
			} else {
				DEVICE = false;
				equipment.setImageResource(R.drawable.equipment_on);
				equipment_type.setText(getString(R.string.not_enjoy_text));
				equipment_type.setTextColor(Color
						.parseColor(getString(R.color.enjoy_color)));
				equipment_arrow.setVisibility(View.GONE);
			}
		} else {
			// The flags are cleared here too, so clicks enabled by an earlier render are disabled
			// again.
			access.setText("已享有服务（2/6）");
			WARNING_SMS = false;
			PHONE_FOLLOWUP = false;
			DEVICE = false;
			analysis.setImageResource(R.drawable.analysis_off);
			exception.setImageResource(R.drawable.exception_off);
			follow.setImageResource(R.drawable.follow_off);
			reception.setText(getString(R.string.not_enjoy_text));
			guardian.setText(getString(R.string.not_enjoy_text));
			up_doctor.setText(getString(R.string.not_enjoy_text));
			equipment_type.setText(getString(R.string.not_enjoy_text));
			fication.setVisibility(View.GONE);
			upqa.setVisibility(View.GONE);
			equipment_arrow.setVisibility(View.GONE);
		}
		physicians.setText("医生姓名:" + sve_object.doctorName);
		physicians.setTextColor(Color.parseColor(getString(R.color.blueness_color)));
		// The consult row text changes only when consultCount contains 9999; otherwise it keeps
		// its layout text.
		if (!TextUtils.isEmpty(sve_object.consultCount)) {
			if (sve_object.consultCount.contains("9999")) {
				times.setText(getString(R.string.day_text));
			}
		}
		times.setTextColor(Color.parseColor(getString(R.color.blueness_color)));
		
		// Dark grey default; it stays in force, with empty text, if the date parsing below throws.
		String text = "";
		int color = 0xff4b4b4b;
		if (!TextUtils.isEmpty(result.enddate)) {

			try {
				// The end date is parsed at midnight, and today is formatted and reparsed the same
				// way, so both sides are whole days.
				Date endDate = Common.getDate(result.enddate, "yyyyMMdd");
				// today truncated to midnight so only whole days are counted
				Date nowDate = new Date(System.currentTimeMillis());
				String temp = Common.getDateStr(nowDate, "yyyyMMdd");
				nowDate = Common.getDate(temp, "yyyyMMdd");
				long endMillis = endDate.getTime();
				long nowMillis = nowDate.getTime();
				// Integer division of the millisecond gap gives whole days, truncated toward zero;
				// an end date 3 days ahead gives 3.
				int days = (int) ((endMillis - nowMillis) / (1000 * 60 * 60 * 24));

				int edges1 = 15;
				int edges2 = 0;
				int edges3 = -7;
				// Bands: over 15 days shows the end date normally; 1 to 15 shows the days left in
				// red; 0 shows last day in red; -1 to -7 shows the days since expiry in red; below
				// -7 shows the end date normally again. For example, 16 gives the plain date and
				// -8 gives the expired-date text.
				if (days > edges1) {
					color = getResources().getColor(R.color.about_color);
					String tempDate = Common.getDateStr(endDate, "yyyy.MM.dd");
					text = getString(R.string.renew_txt_available_15day,
							tempDate);
				} else if (days <= edges1 && days > edges2) {
					color = Color.RED;
					text = getString(R.string.renew_txt_available, days);
				} else if (days == edges2) {
					color = Color.RED;
					text = getString(R.string.renew_txt_last_day);
				} else if (days < edges2 && days >= edges3) {
					color = Color.RED;
					text = getString(R.string.renew_txt_expire, Math.abs(days));
				} else {
					color = getResources().getColor(R.color.about_color);
					String tempDate = Common.getDateStr(endDate, "yyyy.MM.dd");
					text = getString(R.string.renew_txt_expire_7day, tempDate);
				}
			} catch (Exception e) {
			}
			// Runs whenever enddate is non-empty, even after a caught exception, which leaves the
			// label empty and dark grey.
			more_renew.setTextColor(color);
			more_renew.setText(text);
		}

	}

	/**
	 * Dispatches on the clicked view's id. Several cases depend on state filled by the background
	 * tasks and by Success, and do nothing while that state is missing.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 个人信息
		case R.id.personal_idual:
			intent = new Intent(Personal_Center_Activity.this,
					Personal_Info_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		// 医生信息
		case R.id.personal_doctor:
			if (sve_object.doctorId != null) {
				System.out.println("doctorId== : " + sve_object.doctorId);
				intent = new Intent(Personal_Center_Activity.this,
						Doctor_Mation_Activity.class);
				intent.putExtra("doctorid", sve_object.doctorId);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
			break;
		// 咨询医生
		case R.id.personal_advisory:
			if (sve_object.doctorId != null) {
				intent = new Intent(Personal_Center_Activity.this,
						AsktheDoctor.class);
				intent.putExtra("photourl", photourl);
				intent.putExtra("doctorid", sve_object.doctorId);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
			break;
		// 异常提醒
		case R.id.personal_fication:
			// Needs both the warning service flag from Success and at least one member; only the
			// first member is passed on.
			if (WARNING_SMS && memberlist != null && memberlist.size() != 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", memberlist.get(0));
				// Without a loaded device, empty strings are sent so the next screen always finds
				// the three keys.
				if (device != null) {
					bundle.putSerializable("leftuserno", device.leftuserno);
					bundle.putSerializable("rightuserno", device.rightuserno);
					bundle.putSerializable("devicetype", device.devicetype);
				} else {
					bundle.putSerializable("leftuserno", "");
					bundle.putSerializable("rightuserno", "");
					bundle.putSerializable("devicetype", "");
				}
				intent = new Intent(Personal_Center_Activity.this,
						Members_Xinxi_Activity.class);
				// 调转设置监护人
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
			break;
		case R.id.personal_upqa:
			if (PHONE_FOLLOWUP && sve_object.doctorId != null) {
				intent = new Intent(Personal_Center_Activity.this,
						Doctor_Mation_Activity.class);
				intent.putExtra("doctorid", sve_object.doctorId);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
			break;
		// 设备型号
		case R.id.personal_equipment:
			if (DEVICE) {
				intent = new Intent(Personal_Center_Activity.this,
						DevicesManager_Activity.class);
				intent.putExtra("ces", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
			break;
		// 返回
		case R.id.personal_center_back:
			back_finish();
			break;
		case R.id.signin:// 退出
			// sync must run first: it reads the token and uuid from preferences, and the lines
			// below blank them.
			sync();
			prefs.edit().putString("cdmanager_token", "").commit();
			prefs.edit().putString("cdmanager_pwd", "").commit();
			prefs.edit().putString("cdmanager_channel", "").commit();
			prefs.edit().putString("cdmanager_uuid", "").commit();
			prefs.edit().putString("cdmanager_userno", "").commit();
			prefs.edit().putString("cdmanager_username", "").commit();
			finish();
			intent = new Intent(Personal_Center_Activity.this,
					MainActivity.class).putExtra("photourl", "")
					.putExtra("type", 1);
			// CLEAR_TOP with type 1 reopens MainActivity, removing activities above it from the
			// back stack if it is already there.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.more_renew:
			// 更多续费
			intent = new Intent(Personal_Center_Activity.this,
					Renew_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户信息
	 */
	class getUserInfoTask extends AsyncTask<UserInfo, String, UserInfo> {
		/**
		 * HTTP request of the current run, kept so Abort can stop it from the UI thread while
		 * doInBackground is using it.
		 */
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Acts only once and only before completion: isfinish is set first, the task is cancelled
		 * with interruption, then the underlying request is aborted if it has started.
		 */
		public void Abort() {
			if (!isCancelled() && !isfinish) {
				this.isfinish = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			// The dialog is shown on the UI thread before the request starts, and onPostExecute
			// dismisses it.
			dialog.show();
		}

		@Override
		protected UserInfo doInBackground(
				com.evtevo.cdmanager.model.UserInfo... models) {
			UserInfo model = models[0];
			task = new HttpGetTask(Personal_Center_Activity.this, model);
			// Blocking request on the background thread; the response is cast to the request
			// model's type, and null is treated as a network failure below.
			UserInfo model1 = (UserInfo) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// A null result or empty ret means network failure; ret "0" means success; any other
			// ret shows the server message or a generic failure text.
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			dialog.cancel();
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(Personal_Center_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (result.ret.equals("0")) {
					Success(result);
				} else {
					if (result.msg != null && result.msg.length() > 0)
						Toast.makeText(Personal_Center_Activity.this,
								result.msg, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(Personal_Center_Activity.this,
								R.string.person_failed, Toast.LENGTH_SHORT)
								.show();
				}
			}
		}
	}

	/**
	 * 获取业务
	 */
	class getSvcTask extends AsyncTask<Svcget, String, Svcget> {
		/**
		 * Same abort pattern as getUserInfoTask, but this task shows no dialog.
		 */
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				this.isfinish = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Svcget doInBackground(Svcget... models) {
			Svcget model = models[0];
			task = new HttpGetTask(Personal_Center_Activity.this, model);
			Svcget model1 = (Svcget) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(Svcget result) {
			super.onPostExecute(result);
			isfinish = true;
			// Any non-empty ret, not only "0", copies the response into sve_object and svclist;
			// failures leave the previous values and show nothing.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
			} else {
				sve_object.doctorId = result.doctorId;
				sve_object.doctorName = result.doctorName;
				sve_object.guarderPhone = result.guarderPhone;
				sve_object.mobileNumber = result.mobileNumber;
				sve_object.consultCount = result.consultCount;
				svclist = result.svclist;
			}
		}
	}

	/**
	 * 返回上一界面
	 */
	public void back_finish() {
		// Finishes with a left-to-right slide animation; used by both the back key and the back
		// button.
		this.finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	/**
	 * 获取设备
	 */
	class getDevicesTask extends AsyncTask<Devices, String, Devices> {
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				this.isfinish = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Devices doInBackground(
				com.evtevo.cdmanager.model.Devices... models) {
			Devices model = models[0];
			task = new HttpGetTask(Personal_Center_Activity.this, model);
			Devices model1 = (Devices) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(Devices result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(Personal_Center_Activity.this,
						R.string.check_network_devices_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				// Only the first device of a successful response is kept; an empty list leaves any
				// earlier device in place.
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						device = result.resultlist.get(0);
					}
				} else {
					if (result.msg != null && result.msg.length() > 0)
						Toast.makeText(Personal_Center_Activity.this,
								result.msg, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(Personal_Center_Activity.this,
								R.string.get_devices_failed, Toast.LENGTH_SHORT)
								.show();
				}
			}
		}
	}

	/**
	 * 获取成员信息
	 */
	class getMemberTask extends AsyncTask<Members, String, Members> {
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				this.isfinish = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Members doInBackground(Members... models) {
			Members model = models[0];
			task = new HttpGetTask(Personal_Center_Activity.this, model);
			Members model1 = (Members) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(Members result) {
			super.onPostExecute(result);
			isfinish = true;
			// Replaced before the checks, so any failure leaves an empty list and the warning
			// click in onClick does nothing.
			memberlist = new ArrayList<Member>();
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(Personal_Center_Activity.this,
						R.string.check_network_getmember_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						memberlist.addAll(result.resultlist);
					}
				} else {
					if (result.msg != null && result.msg.length() > 0)
						Toast.makeText(Personal_Center_Activity.this,
								result.msg, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(Personal_Center_Activity.this,
								R.string.get_member_info_failed,
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Builds the app-state report sent on sign-out, with push marked off, plus device, OS and app
	 * version values gathered in onCreate.
	 */
	public void sync() {
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		sTask = new SyncTask();
		Userapp model = new Userapp();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;

		if (clientId != null) {
			model.clientId = clientId;
		} else {
			model.clientId = "";
		}
		model.deviceId = deviceId;
		model.deviceName = deviceName;
		model.deviceVersion = "";
		model.osType = "ANDORID";
		model.osVersion = osVersion;
		// Every "v" in the version name is removed, so v2.1 becomes 2.1.
		model.appVersion = appVersion.replace("v", "");
		model.isOpenPush = "N";
		sTask.execute(model);
	}

	/**
	 * Fire-and-forget: onPause does not abort it, and its result is only logged.
	 */
	class SyncTask extends AsyncTask<Userapp, String, Userapp> {
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				this.isfinish = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected Userapp doInBackground(Userapp... models) {
			Userapp model = models[0];
			task = new HttpGetTask(Personal_Center_Activity.this, model);
			Userapp model1 = (Userapp) task.doHttpRequest();
			return model1;
		}

		/**
		 * The response message is logged and not shown to the user; by then the activity has
		 * already finished.
		 */
		@Override
		protected void onPostExecute(Userapp result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result != null) {
				System.out.println("Personal_Center_Activity==.msg : " + result.msg);
			}

		}
	}
}
