/*
 * Loads measurement records for the selected member and the date range shown on a shared header
 * button, then lists them one row per day. Each load goes through getXUEData, which shows a
 * progress dialog and runs getXUETask. That task calls HttpGetTask off the UI thread and, back on
 * it, groups the results by "MM-dd" into map and datetimeList, which Mydapter reads. Picking dates
 * in Select_Date_Activity or a member from the title popup updates the range or the stored member
 * and reloads. Failed or empty loads show a toast or switch the tab host to tab 10.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.XUEDatas;
import com.evtevo.cdmanager.model.info.BSData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Xuetang_List extends Fragment {

	/**
	 * Holds the distinct day keys in first-seen order, with map holding the records for each key;
	 * both are rebuilt on every successful non-empty load.
	 */
	private List<String> datetimeList;
	private Map<String, List<BSData>> map;
	private Mydapter myAdapter;
	private ListView listiew;
	private String kaishi, jieshu;
	private SharedPreferences prefs;
	private ProgressDialog dialog;
	private FragmentTabHost tabhost;
	private LinearLayout glucose_on, glucose_off;
	private Button health_riqi;
	private RelativeLayout xueya_title;
	private TextView Title;
	private List<Member> memberlist;
	private MyDefinedMenu popupWindow;
	/**
	 * Only the most recent task is kept, since each getXUEData call replaces it, so onDestroy
	 * aborts just that one.
	 */
	private getXUETask xTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", 0);
		memberlist = Health_Chart_Activity.memberlist;
	}

	@Override
	public void onDestroy() {
		if (xTask != null) {
			xTask.Abort();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabhost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.health_realtabcontent);

		View v = inflater.inflate(R.layout.glucose_list, container, false);
		listiew = (ListView) v.findViewById(R.id.glucose_listiew);
		glucose_off = (LinearLayout) v.findViewById(R.id.glucose_off);
		glucose_on = (LinearLayout) v.findViewById(R.id.glucose_on);
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		xueya_title = (RelativeLayout) getActivity().findViewById(R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);

		// The header text is read as two 10-character bounds around one separator character, e.g.
		// 21 characters split as 0-9 and 11-20; the em dash written in onActivityResult keeps that
		// layout.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString().substring(11, health_riqi.getText().toString().length());

		myAdapter = new Mydapter();

		title_click();
		getXUEData();
		return v;
	}

	public void title_click() {

		Title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The member menu is built once, on the first click, from the member names as they
				// were then; later clicks reuse it.
				if (memberlist != null && memberlist.size() > 0) {
					if (popupWindow == null) {
						String[] members = new String[memberlist.size()];
						for (int i = 0; i < members.length; i++)
							members[i] = memberlist.get(i).name;
						initPopupWindow(members);
					}
					popupWindow.showAsDropDown((RelativeLayout) xueya_title.getParent());
				}
			}
		});
		health_riqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Select_Date_Activity.class);
				intent.putExtra("kaishi", kaishi);
				intent.putExtra("jieshu", jieshu);
				// Request code 0 is sent, but onActivityResult checks only the result code.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the new range; any other result leaves the range and list
		// unchanged.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			kaishi = bundle.getString("kaishi");
			jieshu = bundle.getString("jieshu");
			health_riqi.setText(kaishi + "\u2014" + jieshu);
			getXUEData();
		}

	}

	private void initPopupWindow(String[] members) {
		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(members);
		popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
				// The member uuid saved here becomes the request uuid in getXUEData, and the name
				// is shown by textShow; each edit is committed synchronously before the reload.
				prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
				textShow();
			}
		});
	}

	public void textShow() {
		Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
		getXUEData();
	}

	// Takes the month and day digits of a yyyyMMdd... timestamp and returns "MM-dd"
	public String datetime(String datetime) {
		String month = datetime.substring(4, 6);
		String day = datetime.substring(6, 8);
		String date = month + "-" + day;
		return date;

	}

	/**
	 * Each call replaces xTask and dialog. The dialog's dismiss listener aborts whichever task
	 * xTask holds at that moment, so cancelling the dialog stops the request.
	 */
	public void getXUEData() {
		String measuretime = "0";
		xTask = new getXUETask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				xTask.Abort();
			}
		});

		String token = prefs.getString("cdmanager_token", "");
		prefs.getString("cdmanager_uuid", "");
		XUEDatas xue = new XUEDatas();
		xue.source = "21";
		xue.token = token;
		xue.uuid = prefs.getString("cdmanager_userno", "");
		// Hyphens are stripped from both range bounds before they are sent.
		xue.startdate = kaishi.replace("-", "");
		xue.enddate = jieshu.replace("-", "");
		xue.measuretime = measuretime;

		// The dialog is shown before the task starts, so it is already up when onPostExecute
		// dismisses it.
		dialog.show();
		xTask.execute(xue);
	}

	class getXUETask extends AsyncTask<XUEDatas, String, XUEDatas> {
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Abort is idempotent: it does nothing once the task is cancelled or finished. Setting
		 * isfinish before cancel(true) makes any repeat call a no-op, and any HTTP request already
		 * in flight is aborted too.
		 */
		public void Abort() {
			if (!isCancelled()) {
				if (isfinish) {
					return;
				}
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
		protected XUEDatas doInBackground(XUEDatas... models) {
			XUEDatas model = models[0];
			// The task field is set on the background thread, so an Abort that runs before this
			// line only cancels the AsyncTask.
			task = new HttpGetTask(getActivity(), model);

			XUEDatas model1 = (XUEDatas) task.doHttpRequest();

			return model1;
		}

		@Override
		protected void onPostExecute(XUEDatas result) {
			super.onPostExecute(result);
			// isfinish is set before the dismiss below, so the dismiss listener's Abort call
			// returns early instead of cancelling a finished task.
			isfinish = true;
			try {
				// Any exception thrown while dismissing the dialog is ignored so that the result
				// is still handled.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception ex) {

			}
			// A null result or an empty ret is treated as a network failure.
			if (result != null && result.ret != null && result.ret.length() != 0) {
				Health_Chart_Activity.type = 6;
				// Only ret "0" is success; otherwise the server's msg is shown if present, else a
				// generic error toast and a switch to tab 10.
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						datetimeList = new ArrayList<String>();
						map = new HashMap<String, List<BSData>>();
						// Records are grouped by month and day only: a datetime whose characters
						// 4-7 are "0305" goes under key "03-05". A new key is appended to
						// datetimeList exactly once, so list order follows the order of the first
						// record for each day.
						for (BSData data : result.resultlist) {
							String date = datetime(data.getDatetime());
							if (map.containsKey(date)) {
								map.get(date).add(data);
							} else {
								datetimeList.add(date);
								List<BSData> list = new ArrayList<BSData>();
								list.add(data);
								map.put(date, list);
							}
						}
						glucose_on.setVisibility(View.GONE);
						glucose_off.setVisibility(View.VISIBLE);
						// The adapter is set again on each load so the list redraws from the new
						// map and datetimeList.
						listiew.setAdapter(myAdapter);
					}else {
						tabhost.setCurrentTab(10);
					}
				} else if (result.msg != null && result.msg.length() > 0) {
					Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), R.string.no_bp_data_error, Toast.LENGTH_SHORT).show();
					tabhost.setCurrentTab(10);
				}
			} else {
				Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
			}
		}
	}

	/**
	 * Builds one row per day key, with the day label and seven value slots.
	 */
	class Mydapter extends BaseAdapter {

		Map<String, List<BSData>> bsmap;

		@Override
		public int getCount() {
			// This equals datetimeList.size(), because every key is added to both at the same
			// time.
			return map.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				// The row is inflated without a parent, and its holder is cached as the view tag
				// for reuse.
				view = LayoutInflater.from(getActivity()).inflate(R.layout.xuetang_list, null);
				holder = new ViewHolder();
				holder.list_grey = (Button) view.findViewById(R.id.xuetang_list_grey);
				holder.zaocan_qian = (Button) view.findViewById(R.id.list_zaocan_qian);
				holder.zaocan_hon = (Button) view.findViewById(R.id.list_zaocan_hon);
				holder.wucan_qian = (Button) view.findViewById(R.id.list_wucan_qian);
				holder.wucan_hon = (Button) view.findViewById(R.id.list_wucan_hon);
				holder.wancan_qian = (Button) view.findViewById(R.id.list_wancan_qian);
				holder.wancan_hon = (Button) view.findViewById(R.id.list_wancan_hon);
				holder.bedtime_qian = (Button) view.findViewById(R.id.list_bedtime_qian);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.list_grey.setText(datetimeList.get(position));
			// Clear values left over from a recycled row
			holder.zaocan_qian.setText("");
			holder.zaocan_hon.setText("");
			holder.wucan_qian.setText("");
			holder.wucan_hon.setText("");
			holder.wancan_qian.setText("");
			holder.wancan_hon.setText("");
			holder.bedtime_qian.setText("");
			for (BSData bsData : map.get(datetimeList.get(position))) {
				// Measuretime codes "1" to "7" fill the seven slots in order, and other codes are
				// skipped. If a day has two records with the same code, the later one in the list
				// overwrites the earlier.
				if (bsData.measuretime.equals("1")) {
					holder.zaocan_qian.setText(bsData.bg);
				} else if (bsData.measuretime.equals("2")) {
					holder.zaocan_hon.setText(bsData.bg);
				} else if (bsData.measuretime.equals("3")) {
					holder.wucan_qian.setText(bsData.bg);
				} else if (bsData.measuretime.equals("4")) {
					holder.wucan_hon.setText(bsData.bg);
				} else if (bsData.measuretime.equals("5")) {
					holder.wancan_qian.setText(bsData.bg);
				} else if (bsData.measuretime.equals("6")) {
					holder.wancan_hon.setText(bsData.bg);
				} else if (bsData.measuretime.equals("7")) {
					holder.bedtime_qian.setText(bsData.bg);
				}
			}

			return view;
		}

		class ViewHolder {
			Button list_grey, zaocan_qian, zaocan_hon, wucan_qian, wucan_hon, wancan_qian, wancan_hon, bedtime_qian;
		}

	}

}
