/*
 * Shows a list of readings (time, sbp, dbp, heartrate) for one member over a date range, inside
 * the host activity's tab host. The start and end dates come from the text of the activity's date
 * button, and the first list comes from Health_Chart_Activity.list_bpdata; only when that list is
 * empty does the fragment fetch one. Picking new dates through Select_Date_Activity, or picking a
 * member from the title's drop-down menu, starts a new fetch through getBPTask. A progress dialog
 * covers each fetch, and dismissing it aborts the task. When a fetch fails or finds no rows, tab
 * 10 is selected.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.BPDatas;
import com.evtevo.cdmanager.model.info.BPData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.List;

public class Xinlu_List extends Fragment {
	private ListView listiew;

	private List<Member> memberlist;

	/**
	 * Replaced on every fetch; the dialog's dismiss listener reads this field when it fires, so it
	 * aborts the newest task.
	 */
	private getBPTask gTask = null;
	private ProgressDialog dialog;
	private SharedPreferences prefs;

	private LinearLayout xinlu_on;
	private LinearLayout xinlu_off;
	private TextView Title;
	private RelativeLayout xueya_title;
	private Mydapter myAdapter;
	private Button health_riqi;
	private FragmentTabHost tabhost;
	private List<BPData> bplist;
	private String kaishi;
	private String jieshu;
	private MyDefinedMenu popupWindow;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = this.getActivity().getSharedPreferences("cdmanager.prefs",
				Context.MODE_PRIVATE);
		// Holds the same list object as the activity's static field, not its own list.
		memberlist = Health_Chart_Activity.memberlist;

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabhost = (FragmentTabHost) getActivity().findViewById(
				android.R.id.tabhost);
		tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(),
				R.id.health_realtabcontent);
		View v = inflater.inflate(R.layout.xinlu_data, container, false);
		listiew = (ListView) v.findViewById(R.id.xunlu_data_listview);
		xinlu_off = (LinearLayout) v.findViewById(R.id.xinlu_off);
		xinlu_on = (LinearLayout) v.findViewById(R.id.xinlu_on);
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		xueya_title = (RelativeLayout) getActivity().findViewById(
				R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);
		// Needs the button text laid out as two 10-character yyyy-MM-dd dates with one separator
		// character between them. For a 21-character text, kaishi is characters 0 to 9 and jieshu
		// is characters 11 to 20.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString()
				.substring(11, health_riqi.getText().toString().length());
		title_click();
		myAdapter = new Mydapter();

		bplist = Health_Chart_Activity.list_bpdata;
		// Data the activity already holds is shown at once; the server is asked only when that
		// list is empty.
		if (bplist.size() != 0) {
			xinlu_on.setVisibility(View.GONE);
			xinlu_off.setVisibility(View.VISIBLE);
			listiew.setAdapter(myAdapter);
		} else {
			getLISTData();
		}
		return v;
	}

	public void title_click() {
		Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (memberlist != null && memberlist.size() > 0) {
					// The menu is built from memberlist on the first tap only, so later taps show
					// the names as they were then.
					if (popupWindow == null) {
						String[] members = new String[memberlist.size()];
						for (int i = 0; i < members.length; i++) {
							members[i] = memberlist.get(i).name;
						}
						initPopupWindow(members);
					}

					popupWindow.showAsDropDown((RelativeLayout) xueya_title
							.getParent());
				}
			}
		});

		health_riqi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Select_Date_Activity.class);
				intent.putExtra("kaishi", kaishi);
				intent.putExtra("jieshu", jieshu);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Only result code 1 means new dates were chosen; any other code leaves the range and the list
	 * as they are.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			kaishi = bundle.getString("kaishi");
			jieshu = bundle.getString("jieshu");
			// Writes the text back with the same one-character separator that onCreateView's
			// substring calls rely on.
			health_riqi.setText(kaishi + "—" + jieshu);
			getLISTData();
		}
	}

	private void initPopupWindow(String[] members) {
		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(members);
		popupWindow
				.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
					@Override
					public void onItemClick(MyDefinedMenu view, int which) {
						// The uuid is what getLISTData sends as the member id, and the name is
						// what textShow puts in the title, so both are saved before textShow runs.
						prefs.edit()
								.putString("cdmanager_userno",
										memberlist.get(which).uuid).commit();
						prefs.edit()
								.putString("cdmanager_username",
										memberlist.get(which).name).commit();
						textShow();
					}
				});

	}

	public void textShow() {
		Title.setText(prefs.getString("cdmanager_username",
				getString(R.string.no_members)));
		getLISTData();
	}

	/**
	 * Builds the request from saved preferences and the current kaishi and jieshu, shows the
	 * dialog, and then runs the task off the UI thread.
	 */
	private void getLISTData() {

		gTask = new getBPTask();

		dialog = new ProgressDialog(getActivity());
		// Taps outside the dialog do not close it, because every dismissal also aborts the fetch.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				gTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		BPDatas User = new BPDatas();
		User.source = "21";
		User.token = token;
		User.uuid = prefs.getString("cdmanager_userno", "");
		// Dropping the dashes turns yyyy-MM-dd into the eight-digit yyyyMMdd form.
		User.startdate = kaishi.replace("-", "");
		User.enddate = jieshu.replace("-", "");
		dialog.show();
		gTask.execute(User);
	}

	/**
	 * Reads the fragment's bplist field on each call, so assigning a new list and setting the
	 * adapter again shows the new rows.
	 */
	class Mydapter extends BaseAdapter {

		public int getCount() {
			return bplist.size();
		}

		public Object getItem(int position) {
			return bplist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the four buttons only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.xinlu_list, null);
				holder = new ViewHolder();
				holder.xinlu_list_text = (Button) view
						.findViewById(R.id.xinlu_list_text);
				holder.xinlu_list_text1 = (Button) view
						.findViewById(R.id.xinlu_list_text1);
				holder.xinlu_list_text2 = (Button) view
						.findViewById(R.id.xinlu_list_text2);
				holder.xinlu_list_text3 = (Button) view
						.findViewById(R.id.xinlu_list_text3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.xinlu_list_text.setText(datetime(bplist.get(position).datetime));
			holder.xinlu_list_text1.setText(bplist.get(position).sbp);
			holder.xinlu_list_text2.setText(bplist.get(position).dbp);
			holder.xinlu_list_text3.setText(bplist.get(position).heartrate);
			// Even and odd positions get different backgrounds, which gives the rows alternating
			// colours.
			if (position % 2 == 0) {
				holder.xinlu_list_text.setBackgroundResource(R.drawable.rate1);
				holder.xinlu_list_text1.setBackgroundResource(R.drawable.rate2);
				holder.xinlu_list_text2.setBackgroundResource(R.drawable.rate2);
				holder.xinlu_list_text3.setBackgroundResource(R.drawable.rate2);
			} else {
				holder.xinlu_list_text.setBackgroundResource(R.drawable.rate3);
				holder.xinlu_list_text1.setBackgroundResource(R.drawable.rate4);
				holder.xinlu_list_text2.setBackgroundResource(R.drawable.rate4);
				holder.xinlu_list_text3.setBackgroundResource(R.drawable.rate4);
			}
			return view;
		}

		// Turns a compact yyyyMMddHHmm value into "MM-dd HH:mm"
		public String datetime(String datetime) {
			// Needs at least 10 characters. The minute part takes everything from index 10 on, so
			// a 12-character value gives two minute digits and a longer one keeps its extra
			// characters.
			String month = datetime.substring(4, 6);
			String day = datetime.substring(6, 8);
			String hour = datetime.substring(8, 10);
			String minute = datetime.substring(10, datetime.length());
			String date = month + "-" + day + " " + hour + ":" + minute;
			return date;
		}

		class ViewHolder {
			Button xinlu_list_text;
			Button xinlu_list_text1;
			Button xinlu_list_text2;
			Button xinlu_list_text3;
		}
	}

	class getBPTask extends AsyncTask<BPDatas, String, BPDatas> {
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Acts only on the first call while the task is still running, so a dismissal that follows
		 * a finished task does nothing.
		 */
		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				// The HTTP request is created in doInBackground, so it is null if Abort runs
				// before that step.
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
		protected BPDatas doInBackground(BPDatas... models) {
			// Only the first model passed to execute is used.
			BPDatas model = models[0];
			// Kept in a field so Abort, called on the UI thread, can stop the request that is
			// under way.
			task = new HttpGetTask(getActivity(), model);
			BPDatas response = (BPDatas) task.doHttpRequest();
			return response;

		}

		@Override
		protected void onPostExecute(BPDatas result) {
			super.onPostExecute(result);
			// Set before the dialog is dismissed, so the dismiss listener's call to Abort finds
			// the task finished and cancels nothing.
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			// A null result, or one with an empty ret, is treated as a network failure.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);

			} else {
				// Set whenever the server gives any ret, whether the call succeeded or not.
				Health_Chart_Activity.type = 3;
				// A ret of "0" with rows fills the list; a ret of "0" with no rows selects tab 10
				// instead.
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						bplist = new ArrayList<BPData>();
						bplist = result.resultlist;
						xinlu_on.setVisibility(View.GONE);
						xinlu_off.setVisibility(View.VISIBLE);
						listiew.setAdapter(myAdapter);
					} else {
						tabhost.setCurrentTab(10);
					}
				} else {
					// A server message is shown as it is and the tab stays; with no message, a
					// generic error is shown and tab 10 is selected.
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(getActivity(), result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.no_bp_data_error,
								Toast.LENGTH_SHORT).show();
						tabhost.setCurrentTab(10);
					}
				}
			}
		}

	}
}
