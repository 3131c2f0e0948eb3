/*
 * Manages the account's family members: it lists them, opens Members_Xinxi_Activity to add or edit
 * one, and deletes a member after a long press and a confirmation. onCreate starts two independent
 * requests, getDevicesTask for the first device record and getMemberTask for the members, and
 * onActivityResult repeats both when the detail screen reports result 1 or 2. The single dialog
 * field is reassigned by loadUserInfo and doDelMember, so it refers to the most recently created
 * progress dialog, which the member and delete tasks show in onPreExecute. memberlist,
 * total_number and device are written only in onPostExecute methods on the UI thread and read by
 * the click handlers.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Devices;
import com.evtevo.cdmanager.model.MemberDel;
import com.evtevo.cdmanager.model.Members;
import com.evtevo.cdmanager.model.info.Device;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Family_Members_Activity extends InheritActivity {
	private ProgressDialog dialog;
	private SharedPreferences prefs;
	private int imagewidth;
	private int imageheight;
	private ListView family_list;
	private List<Member> memberlist;
	private MyAdapter myAdapter;
	/**
	 * Replaced on every loadUserInfo call, including reloads after a delete or after returning
	 * from the detail screen; the current dialog's dismiss listener aborts it.
	 */
	private getMemberTask uTask = null;
	private String uuid;
	/**
	 * Request code for Members_Xinxi_Activity; onActivityResult reacts only to this code.
	 */
	private final int REQUEST = 0;
	/**
	 * Number of rows from the last non-empty member response; the add button refuses once this
	 * exceeds 9.
	 */
	private int total_number = 0;
	private DelTask delTask = null;
	/**
	 * First device from the last successful device response, or null until one arrives; row clicks
	 * pass its fields to the detail screen.
	 */
	private Device device;
	private getDevicesTask dTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_members);
		prefs = getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		uuid = prefs.getString("cdmanager_uuid", "");
		family_list = (ListView) findViewById(R.id.family_members_list);
		// The device request has no progress dialog of its own and runs alongside the member
		// request that loadUserInfo starts next.
		load();
		loadUserInfo();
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
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_members_back:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		// Opens the detail screen in add mode (type 1) unless total_number is above 9, when
		// Family_Members shows the limit alert instead; with 9 listed rows adding still works,
		// with 10 it does not.
		case R.id.family_adjunction:
			if(total_number>9){
				Family_Members();
			}else{
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				ClickAction(bundle);
			}
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener showlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Edit mode (type 2) carries the row position, the whole Member, and the device's
			// leftuserno, rightuserno and devicetype, or empty strings while device is still null.
			Bundle bundle = new Bundle();
			bundle.putInt("number", position);
			bundle.putInt("type", 2);
			bundle.putSerializable("data", (Serializable) memberlist.get(position));
			if (device != null) {
				bundle.putSerializable("leftuserno", device.leftuserno);
				bundle.putSerializable("rightuserno", device.rightuserno);
				bundle.putSerializable("devicetype", device.devicetype);
			} else {
				bundle.putSerializable("leftuserno", "");
				bundle.putSerializable("rightuserno", "");
				bundle.putSerializable("devicetype", "");
			}
			ClickAction(bundle);
		}
	};

	private void ClickAction(Bundle bundle) {
		Intent intent = new Intent(this, Members_Xinxi_Activity.class);
		intent.putExtra("bundle", bundle);
		// Started for a result so onActivityResult can reload both lists when the detail screen
		// finishes with code 1 or 2.
		startActivityForResult(intent, REQUEST);
		overridePendingTransition(R.anim.new_right, R.anim.new_left);
	}

	private void load() {
		dTask = new getDevicesTask();
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Devices model = new Devices();
		model.source = "21";
		model.uuid = uuid;
		model.token = token;
		// The device request asks for a fixed 165 x 131 image size, unlike the member request,
		// which derives its size from the default portrait.
		model.imagewidth = "165";
		model.imageheight = "131";
		dTask.execute(model);
	}

	private void loadUserInfo() {

		// Each call makes a new task and a new dialog, because an AsyncTask can be executed only
		// once.
		uTask = new getMemberTask();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (uTask != null) {
					uTask.Abort();
				}
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Members model = new Members();
		model.source = "21";
		model.uuid = uuid;
		model.token = token;
		Bitmap temp = BitmapFactory.decodeResource(getResources(),
				R.drawable.personal_default);
		// Rows and request use the default portrait's decoded size minus one: a 96 x 96 bitmap
		// gives 95 x 95, sent as "95".
		imageheight = temp.getHeight() - 1;
		imagewidth = temp.getWidth() - 1;
		temp.recycle();
		model.imageheight = String.valueOf(imageheight);
		model.imagewidth = String.valueOf(imagewidth);
		uTask.execute(model);
	}

	private void showLongDialog(int position, final String name,
			final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final CharSequence[] charSequence;
		charSequence = new String[] { getString(R.string.delete_member) };
		// The list has a single entry, so any choice leads to the confirmation in DelMember.
		builder.setItems(charSequence, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DelMember(name, id);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void DelMember(String name, final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		// name fills the format argument of alert_delete_member_who; only the positive button
		// starts the deletion, and the negative one just closes.
		builder.setMessage(getString(R.string.alert_delete_member_who, name));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doDelMember(id);
					}
				});
		builder.setNegativeButton(android.R.string.no, null);

		AlertDialog dialog = builder.create();
		// Touching outside cancels this confirmation without deleting.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row whose uuid matches the stored account uuid never offers deletion. Returning
			// false there reports the long press as not consumed.
			if (!uuid.equals(memberlist.get(position).uuid)) {
				showLongDialog(position, memberlist.get(position).name,
						memberlist.get(position).uuid);
				return true;
			}
			return false;
		}

	};

	/**
	 * id is the member's uuid, sent as memberNumber together with the stored token.
	 */
	private void doDelMember(String id) {
		delTask = new DelTask();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.deleting_member));
		// Dismissing the progress dialog by any route aborts the delete request; delTask is not
		// null here because it was assigned just above.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				delTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		MemberDel model = new MemberDel();
		model.source = "21";
		model.token = token;
		model.memberNumber = id;
		delTask.execute(model);
	}

	/**
	 * Alert with one button, shown by onClick instead of opening the add screen when total_number
	 * is above 9.
	 */
	public void Family_Members() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("最多只能添加9个家庭成员");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST:
			// Result codes 1 and 2 reload devices and members; any other code, including
			// RESULT_CANCELED, leaves the screen as it is.
			switch (resultCode) {
			case 1:
			case 2:
				load();
				loadUserInfo();
				break;
			}
			break;

		}
	}

	class DelTask extends AsyncTask<MemberDel, String, MemberDel> {
		private HttpGetTask task;
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();
		}

		/**
		 * isfinish stops Abort from acting twice or after onPostExecute; task is null until
		 * doInBackground assigns it, and then only the AsyncTask is cancelled.
		 */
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
		protected MemberDel doInBackground(MemberDel... models) {

			MemberDel model = models[0];
			task = new HttpGetTask(Family_Members_Activity.this, model);
			MemberDel model1 = (MemberDel) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(MemberDel result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			// Success reloads only the member list and keeps the device record; a non-zero ret
			// with a msg shows that msg, and anything else, including a null result or empty ret,
			// shows the generic failure text.
			if (result != null && result.ret != null && result.ret.equals("0")) {
				Toast.makeText(Family_Members_Activity.this,
						R.string.del_member_succeed, Toast.LENGTH_SHORT).show();
				loadUserInfo();
			} else if (result != null && result.ret != null
					&& result.ret.length() > 0 && !result.ret.equals("0")
					&& result.msg != null && result.msg.length() > 0) {
				Toast.makeText(Family_Members_Activity.this, result.msg,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(Family_Members_Activity.this,
						R.string.del_member_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return memberlist.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the Member; the listeners read memberlist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Member member = memberlist.get(position);
			ItemLayout item;
			if (convertView == null) {
				item = new ItemLayout(Family_Members_Activity.this);
			} else {
				// The cast holds because getView only ever returns ItemLayout rows, which the
				// ListView hands back for reuse.
				item = (ItemLayout) convertView;
			}
			item.nameTxt.setText(member.name);
			if (member.photourl != null && member.photourl.length() > 0) {
				item.headIcon.setImageUrl(member.photourl);
			} else {
				item.headIcon.setImageResource(R.drawable.personal_default);
			}
			return item;
		}
	}

	class getDevicesTask extends AsyncTask<Devices, String, Devices> {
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
		protected Devices doInBackground(Devices... models) {
			Devices model = models[0];
			task = new HttpGetTask(Family_Members_Activity.this, model);
			Devices model1 = (Devices) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(Devices result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				// On success only the first device of resultlist is kept; an empty list leaves
				// device unchanged.
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						device = result.resultlist.get(0);

					}
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Family_Members_Activity.this, result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Family_Members_Activity.this,
								R.string.get_devices_failed, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				// dialog here is whichever progress dialog was last created. It is dismissed only
				// when neither the member nor the delete request is still running.
				if ((uTask == null || uTask.getStatus() == AsyncTask.Status.FINISHED)
						&& (delTask == null || delTask.getStatus() == AsyncTask.Status.FINISHED)) {
					dialog.dismiss();
				}
				Toast.makeText(Family_Members_Activity.this,
						R.string.check_network_devices_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class getMemberTask extends AsyncTask<Members, String, Members> {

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
			family_list.setFocusableInTouchMode(true);
			// This is the dialog loadUserInfo created just before calling execute.
			dialog.show();
		}

		@Override
		protected Members doInBackground(Members... models) {
			Members model = models[0];
			task = new HttpGetTask(Family_Members_Activity.this, model);
			Members model1 = (Members) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(Members result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			isfinish = true;
			// The list is swapped for an empty one and the current adapter notified first, so a
			// failed or empty reload shows no rows instead of stale ones; the adapter, listeners
			// and total_number are set again only when at least one member arrives.
			memberlist = new ArrayList<Member>();
			if (family_list.getAdapter() != null) {
				((BaseAdapter) family_list.getAdapter()).notifyDataSetChanged();
			}
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					myAdapter = new MyAdapter();
					if (result.resultlist != null
							&& result.resultlist.size() > 0) {
						memberlist.addAll(result.resultlist);
						family_list.setAdapter(myAdapter);
						family_list.setOnItemClickListener(showlistener);
						family_list.setOnItemLongClickListener(longListener);
						family_list.invalidate();
						total_number = memberlist.size();

					}
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Family_Members_Activity.this, result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Family_Members_Activity.this,
								R.string.get_member_info_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(Family_Members_Activity.this,
						R.string.check_network_getmember_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class ItemLayout extends LinearLayout {
		public WebImageView headIcon;
		public TextView nameTxt;

		public ItemLayout(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.family_manager_row, this);
			headIcon = (WebImageView) findViewById(R.id.family_head);
			nameTxt = (TextView) findViewById(R.id.family_name);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headIcon
					.getLayoutParams();
			// The cast requires the icon's parent in family_manager_row to be a RelativeLayout;
			// the size is the one measured in loadUserInfo.
			lp.width = imagewidth;
			lp.height = imageheight;
			headIcon.setLayoutParams(lp);
		}
	}
}
