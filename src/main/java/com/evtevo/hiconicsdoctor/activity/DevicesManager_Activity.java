/*
 * Shows the user's device list, with an add-device footer and an external purchase link. When
 * MainActivity.loginType is 1, onCreate hides the add button and binds an empty list. Otherwise it
 * starts a family-record request and a device request, both using the token and uuid from shared
 * preferences. bindAdapter reads the devices and deviceStates fields, so it only reflects data
 * already stored there. Returning from the QR screen with result code 2 repeats both requests.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.DevicesAdapter;
import com.evtevo.hiconicsdoctor.manager.ActivityCollector;
import com.evtevo.hiconicsdoctor.model.Devices;
import com.evtevo.hiconicsdoctor.model.Family;

import java.util.ArrayList;
import java.util.List;

public class DevicesManager_Activity extends Activity {

	//添加设备
	private final int requestCode = 0;

	//获取设备列表
	DevicesTask devicesTask = null;
	List devices;

	//获取设备状态
	List deviceStates;

	private SharedPreferences prefs;

	//更改图像大小
	private int imageWidth, imageHeight;

	//家人档案
	private FamilyTask familyTask = null;

	ProgressDialog progressDialog;

	//显示
	ListView deviceList;

	private DevicesAdapter adapter;

	private View footerView;

	private TextView titleView;

	private void loadFamily() {
		familyTask = new FamilyTask(DevicesManager_Activity.this);

		String token = "";
		String uuid = "";

		token = prefs.getString("hiconicsdoctor_token", "");
		uuid = prefs.getString("hiconicsdoctor_uuid", "");

		Family info = new Family();
		info.source = "30";
		info.uuid = uuid;
		info.token = token;
		// The default profile drawable is decoded only to read its size. Each dimension minus 1 is
		// sent as the requested image size, so a 120×120 bitmap gives 119 and 119. The bitmap is
		// recycled at once because it is never drawn.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
		imageHeight = b.getHeight() - 1;
		imageWidth = b.getWidth() - 1;
		b.recycle();
		info.imageheight = String.valueOf(imageHeight);
		info.imagewidth = String.valueOf(imageWidth);

		familyTask.execute(info);
	}

	//获取设备列表
	private void loadDevices() {
		devicesTask = new DevicesTask(DevicesManager_Activity.this);

		// Unlike loadFamily, this request shows a dialog that a touch outside cannot dismiss.
		progressDialog = new ProgressDialog(DevicesManager_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new DevicesDismissListener(this));
		progressDialog.show();

		String token = "";
		String uuid = "";

		token = prefs.getString("hiconicsdoctor_token", "");
		uuid = prefs.getString("hiconicsdoctor_uuid", "");

		Devices info = new Devices();
		info.source = "30";
		info.uuid = uuid;
		info.token = token;
		// Device images are requested at a fixed 85×85, independent of the profile size used in
		// loadFamily.
		info.imagewidth = "85";
		info.imageheight = "85";

		devicesTask.execute(info);
	}

	//显示设备列表
	final void bindAdapter() {
		// A new adapter is built on each call from the devices and deviceStates references current
		// at that moment.
		adapter = new DevicesAdapter(this, devices, deviceList, deviceStates);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
	}

	//跳转后操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// Only result code 2 under request 0 triggers a reload; any other code leaves the list
			// as it is.
			case 0:
				switch(resultCode) {
					case 2:
						loadFamily();
						loadDevices();
						break;
				}
				break;
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.whole_top_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.devicesmanager_bottom_add:
				//打开二维码
				Intent newIntent = new Intent(
						DevicesManager_Activity.this,
						QR_Activity.class);
				// ActivityCollector receives this activity right after the QR screen is started.
				startActivityForResult(newIntent, requestCode);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				ActivityCollector.getInstance().addActivity(DevicesManager_Activity.this);
				break;
			case R.id.buy_device:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://wap.koudaitong.com/v2/showcase/goods?alias=1bloha1w5"));
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicesmanager_activity);

		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);

		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.manager_text);

		deviceList = (ListView) findViewById(R.id.devicesmanager_listView);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.devicesmanager_bottom, deviceList, false);
		// Added with isSelectable false, so the footer does not count as a selectable list item.
		deviceList.addFooterView(footerView, null, false);
		// With loginType 1 no network request is made; the adapter gets a new empty list.
		if (MainActivity.loginType == 1) {
			Button add = (Button) footerView.findViewById(R.id.devicesmanager_bottom_add);
			add.setVisibility(View.GONE);
			devices = new ArrayList();
			bindAdapter();
		} else {
			loadFamily();
			loadDevices();
		}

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
