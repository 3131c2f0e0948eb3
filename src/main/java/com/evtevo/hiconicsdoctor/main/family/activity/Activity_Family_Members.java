/*
 * Shows the signed-in user's family members in a list, together with the user's devices. It loads
 * both from the server with two asynchronous GET requests that share the uuid and token from
 * preferences. The device reply fills deviceList, and the member reply fills familylist and then
 * builds the list adapter over both lists; the replies can arrive in either order. Tapping a row
 * opens Activity_Modify_Members in MODIFY mode with that member. The add button opens it in ADD
 * mode, or shows a limit dialog once the member count is 10 or more. A "MasterAccount" event with
 * a true first argument reloads both lists.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.device.model.Devices;
import com.evtevo.hiconicsdoctor.main.family.adapter.Adapter_Family_Members;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员
 */
public class Activity_Family_Members extends BaseActivity {

	private ListView listView;
	private Adapter_Family_Members members_Adapter;
	/**
	 * Cleared at the start of each member reload and refilled from the reply. The adapter holds
	 * this same instance, so clearing it and notifying empties the rows.
	 */
	private List<Family.ResultlistEntity> familylist;
	private TextView whole_top_text;
	private View mListFooterView;
	private SharedPreferences prefs;
	/**
	 * Refilled by load() and handed both to the adapter and to the edit screen. It is an
	 * ArrayList, so the Serializable casts below hold.
	 */
	private List<Devices.ResultlistEntity> deviceList;
	private ProgressDialog dialog;
	/**
	 * Member count from the last non-empty member reply; the add button is gated on it.
	 */
	private int total_number = 0;
	/**
	 * This and imagewidth are one pixel less than the default_profile bitmap's size, and are sent
	 * as the requested avatar size.
	 */
	private int imageheight;
	private int imagewidth;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that was registered.
	 */
	private EventManager.EventListener MasterAccountListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_members_activity);

		prefs = this.getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.family_members_text);
		listView = (ListView) findViewById(R.id.family_members_listView);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// ListView底部View
		mListFooterView = inflater.inflate(R.layout.family_members_bottom,
				listView, false);
		// The footer is added as not selectable, so clicks on it are not delivered to the item
		// listener and row positions line up with familylist.
		listView.addFooterView(mListFooterView, null, false);

		familylist = new ArrayList<Family.ResultlistEntity>();
		deviceList = new ArrayList<Devices.ResultlistEntity>();
		((Button) findViewById(R.id.family_members_add_to)).setText("添加成员");

		// The listener is registered before the first requests start.
		initEvent();

		// Both requests run at once, so neither callback may assume the other has already
		// finished.
		load();
		loadUserInfo();

	}

	/**
	 * 初始化事件监听
	 */
	private void initEvent() {
		MasterAccountListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// The first event argument is unboxed as a Boolean, and only true triggers a
				// refresh of both lists.
				if ((Boolean) args[0] == true) {
					load();
					loadUserInfo();
				}
			}
		};
		EventManager.registerEventListener("MasterAccount",
				MasterAccountListener);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the screen is gone, unregistering stops further events from starting reloads for
		// it.
		EventManager.unregisterEventListener(MasterAccountListener);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			break;
		case R.id.family_members_add_to:
			// Example: with 10 members, 10 > 9 shows the limit dialog; with 9 members, the add
			// screen opens.
			if (total_number > 9) { // 成员大于9个时添加按钮无效(最多支持10个成员)
				Family_Members();
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("type", Activity_Modify_Members.ADD); // 进入修改时的状态
				// The device list goes along so the add screen can show the user's devices.
				bundle.putSerializable("deviceList", (Serializable) deviceList);
				ClickAction(bundle);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("家庭成员列表"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("家庭成员列表");
		MobclickAgent.onPause(this);
	}

	private void ClickAction(Bundle bundle) {
		Intent intent = new Intent(this, Activity_Modify_Members.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * A single OK button dismisses the dialog; the member limit itself is enforced only by the
	 * caller's count check.
	 */
	public void Family_Members() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.nine_text);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void load() {
		// Cleared first so that a reload triggered by an event does not append duplicates.
		deviceList.clear();
		Http http = new Http(this);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		// 85*85
		params.put("imageheight", "85");
		params.put("imagewidth", "85");
		params.put("usage", "ALL");
		http.get(Constants.URL + "/mc/rapi/v1/device/list", params,
				new AjaxCallBack<Devices>() {
					@Override
					public void onSuccess(Devices devices) {
						if (devices != null) {
							// ret is compared as the string "0" here, while the member reply
							// compares ret as an int.
							if (devices.getRet().equals("0")) {
								if (devices.getResultlist() != null
										&& devices.getResultlist().size() > 0) {
									deviceList.addAll(devices.getResultlist());
									// The member reply may have come first and drawn its rows.
									if (members_Adapter != null) {
										members_Adapter.notifyDataSetChanged();
									}
								}
							} else if (devices.getMsg() != null
									&& devices.getMsg().length() > 0) {
								Toast.makeText(Activity_Family_Members.this,
										devices.getMsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								ActivityUtil.ShowToast(
										Activity_Family_Members.this,
										R.string.get_devices_failed);
							}
						} else {
							ActivityUtil.ShowToast(
									Activity_Family_Members.this,
									R.string.check_network_failed);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The device request shows no progress dialog, so failure only falls
						// through to the base handling.
						super.onFailure(t, errorNo, strMsg);
					}
				}, Devices.class, true);
	}

	private void loadUserInfo() {
		familylist.clear();
		if (members_Adapter != null) {
			// The adapter shares familylist, so this clears the visible rows while the new reply
			// is pending.
			members_Adapter.notifyDataSetChanged();
		}
		// 获取图片的高和宽
		Bitmap temp = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.default_profile);
		imageheight = temp.getHeight() - 1;
		imagewidth = temp.getWidth() - 1;
		temp.recycle();
		Http http = new Http(this);
		// 初始化ProgressDialog
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false); // 点击ProgressDialog外侧,该ProgressDialog是否消失.
		dialog.setMessage(this.getString(R.string.loading_data));
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("imageheight", String.valueOf(imageheight));
		params.put("imagewidth", String.valueOf(imagewidth));
		http.get(Constants.URL + "/rshms/rapi/v1/family/list", params,
				new AjaxCallBack<Family>() {
					@Override
					public void onSuccess(Family family) {
						// The dialog is cancelled before any branch, so every success path hides
						// it.
						dialog.cancel();
						if (family != null) {
							if (family.getRet() == 0) {
								if (family.getResultlist() != null
										&& family.getResultlist().size() > 0) {
									familylist.addAll(family.getResultlist());
									// The count is only updated when the reply has at least one
									// member.
									total_number = familylist.size();
								}
							} else if (family.getMsg() != null
									&& family.getMsg().length() > 0) {
								Toast.makeText(Activity_Family_Members.this,
										family.getMsg(), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(Activity_Family_Members.this,
										R.string.get_member_info_failed,
										Toast.LENGTH_SHORT).show();
							}
							// The adapter is rebuilt for any non-null reply, including error
							// replies, which then show whatever familylist holds, which is empty
							// after the clear.
							Success();
						} else {
							ActivityUtil.ShowToast(
									Activity_Family_Members.this,
									R.string.check_network_failed);
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure the dialog is closed and no adapter is built, so the list
						// stays as cleared.
						dialog.cancel();
					}
				}, Family.class, true);
	}

	public void Success() {
		// Each member reply creates a fresh adapter over the shared lists. This is why
		// notifyDataSetChanged in load() later updates it with the device rows.
		members_Adapter = new Adapter_Family_Members(this, familylist,
				deviceList);
		listView.setAdapter(members_Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", Activity_Modify_Members.MODIFY); // 进入修改时的状态
				bundle.putSerializable("deviceList", (Serializable) deviceList);
				// The position indexes familylist directly, and the entity is passed as "data" for
				// editing.
				bundle.putSerializable("data", familylist.get(position));
				ClickAction(bundle);
			}
		});
	}
}
