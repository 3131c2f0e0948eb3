/*
 * Loads the account's member list from the server and shows each member as a row with a name and a
 * head image; tapping a row opens Logging_Data_Activity for that member. onCreate calls
 * loadUserInfo, which builds a Members request from the stored token and uuid and runs
 * getMemberTask. That task shows a progress dialog, performs the HTTP request off the UI thread
 * and, on success, fills memberlist and attaches MyAdapter. The dialog, the task and the image
 * size fields are shared: dismissing the dialog aborts the task, and imagewidth and imageheight
 * must be set before any ItemLayout is built.
 */
package com.evtevo.cdmanager.activity;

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
import com.evtevo.cdmanager.model.Members;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Entry_Members_Activity extends InheritActivity {
	private ProgressDialog dialog;
	private SharedPreferences prefs;
	private int imagewidth;
	private int imageheight;
	private ListView entry_listview;
	private List<Member> memberlist;
	private MyAdapter myAdapter;
	/**
	 * Replaced by each loadUserInfo call; the dialog's dismiss listener aborts whatever task this
	 * field holds when it fires.
	 */
	private getMemberTask uTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_members);
		prefs = getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		entry_listview = (ListView) findViewById(R.id.entry_listview);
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
		// Uses the same left-slide exit animation as the entry_members_back button in onClick, so
		// both ways out look alike.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Handler for views that name it in XML; only entry_members_back acts, and any other id is
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.entry_members_back:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener showlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// Only the tapped member's uuid and gender travel to the next screen, not the Member
			// object.
			bundle.putSerializable("data", memberlist.get(position).uuid);
			bundle.putSerializable("gender", memberlist.get(position).gender);
			ClickAction(bundle);
		}
	};

	private void ClickAction(Bundle bundle) {
		// Started with startActivity, so no result comes back and this list is not reloaded on
		// return.
		Intent intent = new Intent(this, Logging_Data_Activity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("luru", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.new_right, R.anim.new_left);
	}

	private void loadUserInfo() {

		uTask = new getMemberTask();
		dialog = new ProgressDialog(this);
		// Touching outside does not close the dialog; any other dismissal, including the one in
		// onPostExecute, goes through the listener below.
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
		// The request and each row's head image use the default portrait's decoded size minus one
		// pixel: a 120 x 120 bitmap yields 119 x 119, sent as the string "119" for both.
		imageheight = temp.getHeight() - 1;
		imagewidth = temp.getWidth() - 1;
		// Only the dimensions are needed, so the bitmap is released at once.
		temp.recycle();
		model.imageheight = String.valueOf(imageheight);
		model.imagewidth = String.valueOf(imagewidth);
		// onPreExecute runs here on the UI thread and shows the dialog before the request starts.
		uTask.execute(model);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reads memberlist live, so it counts whatever list onPostExecute installed.
			return memberlist.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself, not the Member; the click listener reads memberlist
			// directly instead.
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
				item = new ItemLayout(Entry_Members_Activity.this);
			} else {
				// The cast holds because getView only ever returns ItemLayout rows, which the
				// ListView hands back for reuse.
				item = (ItemLayout) convertView;
			}
			item.nameTxt.setText(member.name);
			// A null or empty photo URL falls back to the bundled default portrait.
			if (member.photourl != null && member.photourl.length() > 0) {
				item.headIcon.setImageUrl(member.photourl);
			} else {
				item.headIcon.setImageResource(R.drawable.personal_default);
			}
			return item;
		}
	}

	class getMemberTask extends AsyncTask<Members, String, Members> {

		private HttpGetTask task;
		/**
		 * Set once onPostExecute runs or Abort has acted, which makes later Abort calls do
		 * nothing.
		 */
		private boolean isfinish;

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					// task is assigned in doInBackground, so it is null if Abort comes before the
					// background step starts, and then only the AsyncTask is cancelled.
					task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			entry_listview.setFocusableInTouchMode(true);
			dialog.show();
		}

		@Override
		protected Members doInBackground(Members... models) {
			Members model = models[0];
			task = new HttpGetTask(Entry_Members_Activity.this, model);
			// The cast expects HttpGetTask to answer a Members request with a Members object; a
			// null result is handled in onPostExecute.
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
			// memberlist is replaced with an empty list before the checks, so any failure or empty
			// result leaves no rows; the adapter and click listener are attached only when at
			// least one member arrives.
			memberlist = new ArrayList<Member>();
			if (result != null && result.ret != null
					&& result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					myAdapter = new MyAdapter();
					if (result.resultlist != null && result.resultlist.size() > 0) {
						memberlist.addAll(result.resultlist);
						entry_listview.setAdapter(myAdapter);
						entry_listview
								.setOnItemClickListener(showlistener);
						entry_listview.invalidate();

					}
				} else {
					// A non-zero ret shows the server's msg if present, otherwise a generic
					// failure text; a null result or empty ret falls to the network failure toast
					// below.
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Entry_Members_Activity.this, result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Entry_Members_Activity.this,
								R.string.get_member_info_failed,
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				Toast.makeText(Entry_Members_Activity.this,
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
			// The cast requires the icon's parent in family_manager_row to be a RelativeLayout;
			// width and height come from the bitmap size measured in loadUserInfo.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headIcon
					.getLayoutParams();
			lp.width = imagewidth;
			lp.height = imageheight;
			headIcon.setLayoutParams(lp);
		}
	}
}
