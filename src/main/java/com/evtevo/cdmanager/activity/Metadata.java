/*
 * A fragment inside a tabbed health chart screen that loads one member's measurements over a date
 * range and switches the tab host to the chart tab that fits the result. The start and end dates
 * come from a button label in the host activity. Tapping the title picks a member, which is saved
 * to shared preferences, and tapping the date button opens a date picker. Either action copies the
 * static Health_Chart_Activity.type and uses it to pick one of four request models and AsyncTasks.
 * Each task shares one progress dialog, runs HttpGetTask off the UI thread, and then maps type to
 * a tab index, or to tab 10 when no rows came back.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.BPDatas;
import com.evtevo.cdmanager.model.CHOLDatas;
import com.evtevo.cdmanager.model.UADatas;
import com.evtevo.cdmanager.model.XUEDatas;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.List;

public class Metadata extends Fragment {
	private TextView Title;
	private MyDefinedMenu popupWindow;
	private SharedPreferences prefs;
	private List<Member> memberlist;
	private FragmentTabHost tabhost;
	private Button health_riqi;
	/**
	 * Start date: the first 10 characters of the date button label. For a label
	 * "yyyy-MM-dd—yyyy-MM-dd" (21 characters), that is characters 0–9. jieshu below takes
	 * characters 11 to the end, which skips the separator at index 10.
	 */
	private String kaishi;
	private String jieshu;
	String measuretime;
	/**
	 * Copied from Health_Chart_Activity.type at each fetch; the task callbacks read this field,
	 * not the static one, to choose a tab.
	 */
	private int type;
	/**
	 * One dialog shared by all fetches; each get*Data call replaces it, and whichever task
	 * finishes dismisses the current one.
	 */
	private ProgressDialog dialog;
	private RelativeLayout xueya_title;
	/**
	 * Each field holds the latest task of its kind so the dialog's dismiss listener can abort it;
	 * an AsyncTask runs only once, so every fetch creates a new one.
	 */
	private getBPTask gTask = null;
	private getXUETask xTask = null;
	private getCLTTask cTask = null;
	private getUATask uTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", 0);
		// Shares the activity's static member list by reference, read once when the fragment is
		// created.
		memberlist = Health_Chart_Activity.memberlist;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The tab host belongs to the host activity's layout. setup must run before the tasks call
		// setCurrentTab on it.
		tabhost = (FragmentTabHost) getActivity().findViewById(
				android.R.id.tabhost);
		tabhost.setup(getActivity(), getActivity()
				.getSupportFragmentManager(), R.id.health_realtabcontent);
		View v = inflater.inflate(R.layout.metadata, container, false);
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		xueya_title = (RelativeLayout) getActivity().findViewById(
				R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);
		// These substrings throw if the label is shorter than 11 characters, so the activity must
		// set a full range before this view is created.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString().substring(11,
				health_riqi.getText().toString().length());
		title_click();
		return v;
	}

	public void title_click() {
		Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (memberlist != null && memberlist.size() > 0) {

					// The popup is built only on the first tap, so its names are fixed then. The
					// click handler, however, reads memberlist by index each time it fires.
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
		health_riqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Select_Date_Activity.class);
				intent.putExtra("kaishi", kaishi);
				intent.putExtra("jieshu", jieshu);
				// Request code 0; onActivityResult does not check it and only looks at the result
				// code.
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries a new range. Any other code, including the platform's cancel
		// code 0, keeps the old range and loads nothing.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			health_riqi.setText(kaishi + "\u2014" + jieshu);
			type = Health_Chart_Activity.type;
			// Routing by type: below 4 uses getBPData, 4–6 getXUEData, 7–8 getCLTData, 9–10
			// getUAData. For example, type 5 fails the first test and passes 3 < 5 < 7. Values
			// above 10 match no branch, so nothing loads.
			if (type < 4) {
				getBPData();
			} else if (3 < type && type < 7) {
				getXUEData();
			} else if (6 < type && type < 9) {
				getCLTData();
			} else if (8 < type && type <= 10) {
				getUAData();
			}
		}
	}

	private void initPopupWindow(String[] members) {
		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(members);// 设置menu子项
		popupWindow
				.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {

					@Override
					public void onItemClick(MyDefinedMenu view, int which) {
						// Each commit writes synchronously before textShow runs, and textShow
						// reads the username back from the same preferences.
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
		// Shows the no_members string when no username has been stored yet.
		Title.setText(prefs.getString("cdmanager_username",
				getString(R.string.no_members)));

		type = Health_Chart_Activity.type;
		System.out.println("type : " + type);
		if (type < 4) {
			getBPData();
		} else if (3 < type && type < 7) {
			getXUEData();
		} else if (6 < type && type < 9) {
			getCLTData();
		} else if (8 < type && type <= 10) {
			getUAData();
		}
	}

	/**
	 * Builds a BPDatas request with source "21", the saved token and member uuid, and dates
	 * stripped of hyphens ("yyyy-MM-dd" becomes "yyyyMMdd"). It then shows the dialog and starts
	 * the task.
	 */
	public void getBPData() {
		gTask = new getBPTask();

		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Outside touches cannot dismiss the dialog, so it closes only through back or through
		// onPostExecute. Either way this listener calls Abort, which does nothing once the task
		// has finished.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


			@Override
			public void onDismiss(DialogInterface dialog) {
				gTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");

		BPDatas User = new BPDatas();
		User.source = "21";
		User.token = token;
		User.uuid = prefs.getString("cdmanager_userno", "");
		User.startdate = kaishi.replace("-", "");
		User.enddate = jieshu.replace("-", "");

		// Shown before execute so that onPostExecute finds it showing and can dismiss it.
		dialog.show();
		gTask.execute(User);
	}

	public void getXUEData() {
		// Unlike the other three requests, this one also sends Health_Chart_Activity.bg as a
		// string in measuretime.
		measuretime = String.valueOf(Health_Chart_Activity.bg);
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

		XUEDatas xue = new XUEDatas();
		xue.source = "21";
		xue.token = token;
		xue.uuid = prefs.getString("cdmanager_userno", "");
		xue.startdate = kaishi.replace("-", "");
		xue.enddate = jieshu.replace("-", "");
		xue.measuretime = measuretime;

		dialog.show();
		xTask.execute(xue);
	}

	public void getCLTData() {
		cTask = new getCLTTask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


			@Override
			public void onDismiss(DialogInterface dialog) {
				cTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");

		CHOLDatas chol = new CHOLDatas();
		chol.source = "21";
		chol.token = token;
		chol.uuid = prefs.getString("cdmanager_userno", "");
		chol.startdate = kaishi.replace("-", "");
		chol.enddate = jieshu.replace("-", "");
		dialog.show();
		cTask.execute(chol);
	}

	public void getUAData() {
		uTask = new getUATask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


			@Override
			public void onDismiss(DialogInterface dialog) {
				uTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");

		UADatas ua = new UADatas();
		ua.source = "21";
		ua.token = token;
		ua.uuid = prefs.getString("cdmanager_userno", "");
		ua.startdate = kaishi.replace("-", "");
		ua.enddate = jieshu.replace("-", "");

		dialog.show();
		uTask.execute(ua);
	}

	/**
	 * Runs one blood pressure request in the background and, on the UI thread, maps the reply to a
	 * tab or a toast. The other three tasks below follow the same pattern with their own models
	 * and tab numbers.
	 */
	class getBPTask extends AsyncTask<BPDatas, String, BPDatas> {

		private boolean isfinish;
		private HttpGetTask task;

		/**
		 * Only the first call while running does anything. It marks the task finished, cancels it
		 * with interrupt, and aborts the HTTP request if it has been created. After cancel,
		 * AsyncTask skips onPostExecute.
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
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;

		}

		@Override
		protected BPDatas doInBackground(BPDatas... models) {
			BPDatas model = models[0];
			// Assigned on the worker thread. If Abort runs before this line, task is still null
			// and only the AsyncTask cancel takes effect.
			task = new HttpGetTask(getActivity(), model);
			BPDatas model1 = (BPDatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(BPDatas result) {
			super.onPostExecute(result);
			// Set before dismissing so the dismiss listener's Abort call returns without
			// cancelling a task that has already completed.
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

			// Once the fragment is detached, there is no context for toasts, so the result is
			// dropped.
			if (getActivity() == null) {
				return;
			}
			// A null reply or an empty ret counts as a network failure.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// ret "0" means success. With rows, type 1 shows tab 0, 2 shows tab 1 and 3 shows tab
			// 6; with no rows, tab 10 is shown. Any other ret shows the server's msg, or a
			// fallback string when msg is empty.
			if (result.ret.equals("0")) {
				if (result.resultlist != null && result.resultlist.size() > 0) {
					if (type == 1) {
						tabhost.setCurrentTab(0);
					} else if (type == 2) {
						tabhost.setCurrentTab(1);
					} else if (type == 3) {
						tabhost.setCurrentTab(6);
					}
				} else {
					tabhost.setCurrentTab(10);
				}
			} else if (result.msg != null && result.msg.length() > 0) {
				Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), R.string.no_bp_data_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow as getBPTask, but for XUEDatas requests.
	 */
	class getXUETask extends AsyncTask<XUEDatas, String, XUEDatas> {

		private boolean isfinish;
		private HttpGetTask task;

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
		protected XUEDatas doInBackground(XUEDatas... models) {
			XUEDatas model = models[0];
			task = new HttpGetTask(getActivity(), model);
			XUEDatas model1 = (XUEDatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(XUEDatas result) {
			super.onPostExecute(result);
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (getActivity() == null) {
				return;
			}
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.ret.equals("0")) {
				if (result.resultlist != null && result.resultlist.size() > 0) {
					// Tab mapping on success with rows: type 4 shows tab 2, 5 shows tab 3, 6 shows
					// tab 7; any other type leaves the tab unchanged.
					if (type == 4) {
						tabhost.setCurrentTab(2);
					} else if (type == 5) {
						tabhost.setCurrentTab(3);
					} else if (type == 6) {
						tabhost.setCurrentTab(7);
					}
				} else {
					tabhost.setCurrentTab(10);
				}
			} else if (result.msg != null && result.msg.length() > 0) {
				Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), R.string.no_bp_data_error,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Same flow as getBPTask, but for CHOLDatas requests.
	 */
	class getCLTTask extends AsyncTask<CHOLDatas, String, CHOLDatas> {

		private boolean isfinish;
		private HttpGetTask task;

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
		protected CHOLDatas doInBackground(CHOLDatas... models) {
			CHOLDatas model = models[0];
			task = new HttpGetTask(getActivity(), model);
			CHOLDatas model1 = (CHOLDatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(CHOLDatas result) {
			super.onPostExecute(result);
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (getActivity() == null) {
				return;
			}
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.ret.equals("0")) {
				if (result.resultlist != null && result.resultlist.size() > 0) {
					// Tab mapping on success with rows: type 7 shows tab 4, 8 shows tab 8.
					if (type == 7) {
						tabhost.setCurrentTab(4);
					} else if (type == 8) {
						tabhost.setCurrentTab(8);
					}
				} else {
					tabhost.setCurrentTab(10);
				}
			} else if (result.msg != null && result.msg.length() > 0) {
				Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), R.string.no_bp_data_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same flow as getBPTask, but for UADatas requests.
	 */
	class getUATask extends AsyncTask<UADatas, String, UADatas> {

		private boolean isfinish;
		private HttpGetTask task;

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
		protected UADatas doInBackground(UADatas... models) {
			UADatas model = models[0];
			task = new HttpGetTask(getActivity(), model);
			UADatas model1 = (UADatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(UADatas result) {
			super.onPostExecute(result);
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (getActivity() == null) {
				return;
			}
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.ret.equals("0")) {
				if (result.resultlist != null && result.resultlist.size() > 0) {
					// Tab mapping on success with rows: type 9 shows tab 5, 10 shows tab 9.
					if (type == 9) {
						tabhost.setCurrentTab(5);

					} else if (type == 10) {
						tabhost.setCurrentTab(9);
					}
				} else {
					tabhost.setCurrentTab(10);
				}
			} else if (result.msg != null && result.msg.length() > 0) {
				Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), R.string.no_bp_data_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
