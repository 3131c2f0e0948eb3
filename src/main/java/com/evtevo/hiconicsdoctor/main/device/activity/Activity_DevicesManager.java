/*
 * Shows a list built from three server lists: the user's devices, family members and shop devices.
 * Each list is fetched by its own HTTP GET and filled into activity-owned lists that a single
 * adapter displays. onCreate creates the empty lists and the adapter, starts the member and device
 * requests only when logged in, and always starts the shop request. Each success callback appends
 * to its list and calls notifyDataSetChanged. Tapping a device opens the editor, and results
 * coming back from the editor or the QR screen reload members and devices.
 */
package com.evtevo.hiconicsdoctor.main.device.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.main.device.adapter.Adapter_DevicesManager;
import com.evtevo.hiconicsdoctor.main.device.model.Devices;
import com.evtevo.hiconicsdoctor.main.device.model.Shopdevice;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 设备管理
 */
public class Activity_DevicesManager extends BaseActivity {
	private ListView listView;
	/**
	 * These three lists are only ever cleared and appended to, never reassigned, and each change
	 * is followed by notifyDataSetChanged on the adapter built from them.
	 */
	private List<Devices.ResultlistEntity> deviceList;
	private List<Family.ResultlistEntity> familylist;
	private List<Shopdevice.ResultListEntity> malldevicelist;
	private Adapter_DevicesManager devicesManager_Adapter;
	private ProgressDialog dialog;
	// 给已存在成员的头像赋默认高和宽
	private int imageheight;
	private int imagewidth;
	private TextView whole_top_text;
	private RelativeLayout top_push;
	private TextView top_right_text;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicesmanager_activity);
		// Supplies the uuid and token sent with the member and device requests; a missing key
		// sends an empty string.
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);

		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		top_push = (RelativeLayout) findViewById(R.id.whole_top_right);
		top_right_text = (TextView) findViewById(R.id.whole_top_right_text);

		top_push.setVisibility(View.VISIBLE);
		whole_top_text.setText(R.string.manager_text);
		top_right_text.setText("添加");

		listView = (ListView) findViewById(R.id.devicesmanager_listView);
		familylist = new ArrayList<>();
		deviceList = new ArrayList<>();
		malldevicelist = new ArrayList<>();
		devicesManager_Adapter = new Adapter_DevicesManager(this, deviceList, familylist, malldevicelist);
		listView.setAdapter(devicesManager_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				// 点击设备之后跳到编辑界面
				if (position <= deviceList.size() - 1) {
					Intent intent = new Intent(Activity_DevicesManager.this, Activity_Modification.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("device_List", deviceList.get(position));
					intent.putExtras(bundle);
					// Started with REQUEST so that onActivityResult can reload both lists when the
					// editor answers MODIFY.
					startActivityForResult(intent, REQUEST);
				}
			}
		});
		// The member and device requests carry the stored uuid and token, so they run only when
		// logged in. The shop request is signed with a timestamp instead, so it runs either way.
		if (App.isLogin()) {
			loadUserInfo();
			load();
		}
		getMalldevice();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 点击事件
	 *
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.whole_top_back:
				finish();
				break;
			case R.id.whole_top_right:
				// A logged-out user is sent to login with plain startActivity, so returning from
				// there triggers no reload.
				if (App.isLogin()) {
					Intent intent = new Intent(this, Activity_QR.class);
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent(this, Activity_Login.class);
					startActivity(intent);
				}
                                
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause so the analytics library can time this
		// page.
		MobclickAgent.onPageStart("设备管理"); // 统计页面
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设备管理");
		MobclickAgent.onPause(this);
	}

	// 加载已有成员
	private void loadUserInfo() {
		// Cleared before the request so a reload does not duplicate entries; the members stay
		// empty until the response arrives.
		familylist.clear();
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
		// The requested size is one pixel less than the default avatar bitmap, so a 120 by 120
		// image sends 119 and 119.
		imageheight = temp.getHeight() - 1;
		imagewidth = temp.getWidth() - 1;
		// The bitmap is only needed for its size, so it is recycled straight away.
		temp.recycle();
		Http http = new Http(this);
		final AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("imageheight", String.valueOf(imageheight));
		params.put("imagewidth", String.valueOf(imagewidth));
		http.get(Constants.URL + "/rshms/rapi/v1/family/list", params, new AjaxCallBack<Family>() {
			@Override
			public void onSuccess(Family family) {
				if (family != null) {
					// Here ret is an int where 0 means success. Any other value shows the server
					// message, or a fallback string when the message is empty. The adapter is
					// notified either way.
					if (family.getRet() == 0) {
						if (family.getResultlist() != null && family.getResultlist().size() > 0) {
							familylist.addAll(family.getResultlist());
						}
					} else {
						if (family.getMsg() != null && family.getMsg().length() > 0)
							Toast.makeText(Activity_DevicesManager.this, family.getMsg(), Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(Activity_DevicesManager.this, R.string.get_member_info_failed, Toast.LENGTH_SHORT).show();
					}
					devicesManager_Adapter.notifyDataSetChanged();
				} else {
					// A null response shows the network message and leaves the adapter
					// un-notified.
					ActivityUtil.ShowToast(Activity_DevicesManager.this, R.string.check_network_failed);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures do nothing beyond the base callback, so the member list simply stays
				// empty.
				super.onFailure(t, errorNo, strMsg);
			}
		}, Family.class, true);
	}

	/**
	 * 网络加载数据
	 */
	private void load() {
		deviceList.clear();
		Http http = new Http(this);
		// A new dialog is made for every load. onStart shows it, and both success and failure
		// cancel it.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		// Device images are always requested at a fixed 85 by 85.
		params.put("imageheight", "85");
		params.put("imagewidth", "85");
		params.put("usage", "ALL");
		http.get(Constants.URL + "/mc/rapi/v1/device/list", params, new AjaxCallBack<Devices>() {
			@Override
			public void onSuccess(Devices devices) {
				dialog.cancel();
				if (devices != null) {
					// This response carries ret as a string, so it is compared with "0" rather
					// than the int 0 used by the other two responses.
					if (devices.getRet().equals("0")) {
						deviceList.addAll(devices.getResultlist());
					} else {
						if (devices.getMsg() != null && devices.getMsg().length() > 0)
							Toast.makeText(Activity_DevicesManager.this, devices.getMsg(), Toast.LENGTH_SHORT).show();
						else
							ActivityUtil.ShowToast(Activity_DevicesManager.this, R.string.get_devices_failed);
					}
					devicesManager_Adapter.notifyDataSetChanged();
				} else {
					ActivityUtil.ShowToast(Activity_DevicesManager.this, R.string.check_network_failed);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.cancel();
			}
		}, Devices.class, true);
	}

	/**
	 * 获取系统时间
	 */
	private String getTime() {
		// Unix time in whole seconds: 1234567 ms gives "1234".
		long currentTime = System.currentTimeMillis() / 1000;
		String time = String.valueOf(currentTime);
		return time;
	}

	/**
	 * 网络加载数据
	 */
	public void getMalldevice() {
		// The timestamp is read once so that the same value goes into both the timestamp and
		// validate parameters.
		String mTimestamp = getTime();
		malldevicelist.clear();
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.leheart_bp);
		// These overwrite the fields that loadUserInfo set, using the shop icon's size minus one.
		imageheight = temp.getHeight() - 1;
		imagewidth = temp.getWidth() - 1;
		Http http = new Http(this);
		final AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("timestamp", mTimestamp);
		// validate is the MD5 of the source, the timestamp and a fixed suffix, all joined
		// together.
		params.put("validate", MD5.crypt("30" + mTimestamp + "HXMDL"));
		params.put("imageHeight", String.valueOf(imageheight));
		params.put("imageWidth", String.valueOf(imagewidth));
		params.put("status", "NORMAL");
		// Only a single page of at most 100 shop devices is requested.
		params.put("pageSize", "100");
		http.get(Constants.URL + "/rshms/rapi/v1/shopdevice/list", params, new AjaxCallBack<Shopdevice>() {
			@Override
			public void onSuccess(Shopdevice malldevice) {
				if (malldevice != null) {
					if (malldevice.getRet() == 0) {
						malldevicelist.addAll(malldevice.getResultList());
					} else {
						// Unlike the other two requests, this error path shows the server message
						// with no fallback string.
						Toast.makeText(Activity_DevicesManager.this, malldevice.getMsg(), Toast.LENGTH_SHORT).show();
					}
					devicesManager_Adapter.notifyDataSetChanged();
				} else {
					ActivityUtil.ShowToast(Activity_DevicesManager.this, R.string.check_network_failed);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		}, Shopdevice.class, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST (0) comes from the device editor and 2 comes from the QR scanner.
		switch (requestCode) {
			case REQUEST:
				switch (resultCode) {
					// MODIFY from the editor reloads members and devices. Any other result
					// leaves the lists unchanged.
					case Activity_Modification.MODIFY:
						loadUserInfo();
						load();
						break;
				}
				break;
			// The scanner hands on to the member screen, whose result comes back here once the
			// device is bound (or the binding is left): the lists are loaded again.
			case 2:
				loadUserInfo();
				load();
				break;
		}
	}

	/**
	 * Request code for the editor. The QR screen is started with 2.
	 */
	private final int REQUEST = 0x00;
}
