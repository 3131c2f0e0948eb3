/*
 * Shows a member's blood glucose readings over a date range inside a host screen that owns the tab
 * host, the date button and the title bar. onCreate loads preferences, level colours and labels,
 * the member list and the screen size. onCreateView binds views, reads the range from the date
 * button's text, draws an empty nine-day axis and starts a fetch. getXUEData sends the request
 * through getXUETask, and a successful reply goes to xuetang to build the chart. Sliding on the
 * chart calls showBSDetail, which updates the readout and stores level and color, which Enlarge
 * later reads to style its dialog.
 */
package com.evtevo.cdmanager.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.XUEDatas;
import com.evtevo.cdmanager.model.info.BSData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.util.JudgeLevel;
import com.evtevo.cdmanager.widget.DrawingView;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Day_Activity extends Fragment {

	/**
	 * Built on the first title tap and reused afterwards; its item positions match memberlist
	 * positions.
	 */
	private MyDefinedMenu popupWindow;
	private LinearLayout xuetang_off;
	private List<Member> memberlist;
	private SharedPreferences prefs;
	private Button health_riqi;
	private RelativeLayout xueya_title;
	private TextView Title;
	private TextView xuetang_hg, date_text, xuetang_content;
	private Button xuetang_pressure;
	private ImageView xuetang_refresh;
	/**
	 * Parallel to bs_level_colors; both are indexed by the level JudgeLevel returns.
	 */
	private String[] bs_level_strs;
	private int[] bs_level_colors;
	/**
	 * Start and end of the range, first parsed from the date button text and then replaced by the
	 * picker result; dashes are removed before they are sent.
	 */
	private String kaishi;
	private String jieshu;
	private List<BSData> bslist;
	private DrawingView xuetang_chart;
	private ProgressDialog dialog;
	/**
	 * Replaced on every fetch; the progress dialog's dismiss listener aborts whichever task is
	 * current.
	 */
	private getXUETask xTask = null;
	private FragmentTabHost tabhost;
	private LinearLayout xuetang_on;
	/**
	 * Screen size in pixels, used only to size the enlarge dialog.
	 */
	int width;
	int height;
	Dialog dialog_enl;
	/**
	 * Snapshot of the readout's value, time and advice text, taken when the value button is tapped
	 * and shown by Enlarge.
	 */
	private String values;
	private String time;
	private String txt;
	/**
	 * String form of Health_Chart_Activity.bg, refreshed on each fetch; whether it contains "0"
	 * decides between the three-level and four-level styling.
	 */
	String measuretime;
	/**
	 * Last level shown by showBSDetail; Enlarge styles its dialog from it, so it stays 0 until a
	 * point has been shown.
	 */
	private int level = 0;
	/**
	 * Set only by the four-level branch of showBSDetail; Enlarge uses it as text colour in that
	 * branch.
	 */
	private int color;
	Button enlarge_know;
	TextView enlarge_content;
	TextView enlarge_time;
	Button enlarge_but;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", 0);
		bs_level_colors = getResources().getIntArray(
				R.array.bs_level_colors);
		bs_level_strs = getResources().getStringArray(
				R.array.bs_level_strings);
		// Shares the host's static list reference, so the title popup sees whatever that list
		// holds on the first tap.
		memberlist = Health_Chart_Activity.memberlist;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The host tab host must be set up here because onPostExecute calls setCurrentTab on it.
		tabhost = (FragmentTabHost) getActivity().findViewById(
				android.R.id.tabhost);
		tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(),
				R.id.health_realtabcontent);

		View v = inflater.inflate(R.layout.xuetang, container, false);

		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);

		xueya_title = (RelativeLayout) getActivity().findViewById(
				R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);

		// Expects text of the form start, one separator character, end, as onActivityResult writes
		// it; the first 10 characters are the start and everything from index 11 is the end, so
		// shorter text throws.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString()
				.substring(11, health_riqi.getText().toString().length());

		xuetang_hg = (TextView) v.findViewById(R.id.xuetang_hg);
		xuetang_pressure = (Button) v.findViewById(R.id.xuetang_pressure);
		xuetang_refresh = (ImageView) v.findViewById(R.id.xuetang_refresh);
		date_text = (TextView) v.findViewById(R.id.xuetang_date_text);
		xuetang_content = (TextView) v.findViewById(R.id.xuetang_content);
		xuetang_chart = (DrawingView) v.findViewById(R.id.xuetang_chart);
		xuetang_on = (LinearLayout) v.findViewById(R.id.xuetang_on);
		xuetang_off = (LinearLayout) v.findViewById(R.id.xuetang_off);

		Date date = new Date(System.currentTimeMillis());

		// Gives the chart an axis-only placeholder until the fetch returns.
		initBPChart(date);

		getXUEData();

		title_click();
		// Refetches with the current range and the member stored in preferences.
		xuetang_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getXUEData();

			}
		});

		return v;
	}

	/**
	 * Wires three listeners: the title opens the member picker, the date button opens the range
	 * picker, and the value button opens the enlarged view.
	 */
	public void title_click() {
		Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no members nothing opens and no popup is built.
				if (memberlist == null || memberlist.size() <= 0) {
					return;
				}
				if (popupWindow == null) {
					String[] members = new String[memberlist.size()];
					for (int i = 0; i < members.length; i++) {
						members[i] = memberlist.get(i).name;
					}
					initPopupWindow(members);
				}
				// Anchored below the title bar's parent rather than the title text.
				popupWindow.showAsDropDown((RelativeLayout) xueya_title.getParent());
			}
		});
		health_riqi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Select_Date_Activity.class);
				intent.putExtra("kaishi", kaishi);
				intent.putExtra("jieshu", jieshu);
				// The picker answers through onActivityResult; only result code 1 is acted on.
				startActivityForResult(intent, 0);

			}
		});
		/********** 放大镜 ********/
		xuetang_pressure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				values = xuetang_pressure.getText().toString();
				time = date_text.getText().toString();
				txt = xuetang_content.getText().toString();
				Enlarge();
			}
		});
	}

	/*** 放大镜的事件 ***/
	public void Enlarge() {
		// The dialog sits 20 px from the left and 30 px from the top, with width reduced by 40 and
		// height by 120 from the screen size.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.enlarge, null);
		dialog_enl = new Dialog(getActivity(), R.style.Transparent);
		dialog_enl.setContentView(view);
		dialog_enl.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog_enl.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.x = 20;
		lp.y = 30;
		lp.width = width - 40;
		lp.height = height - 120;
		dialogWindow.setAttributes(lp);
		dialog_enl.show();
		enlarge_but = (Button) view.findViewById(R.id.enlarge_but);
		enlarge_content = (TextView) view.findViewById(R.id.enlarge_content);
		enlarge_time = (TextView) view.findViewById(R.id.enlarge_time);
		enlarge_know = (Button) view.findViewById(R.id.enlarge_know);

		enlarge_but.setText(values);
		enlarge_content.setText(txt);
		enlarge_time.setText(time);
		// Mirrors showBSDetail: with "0" in measuretime, three levels with fixed colours;
		// otherwise four levels with the colour saved from the last shown point.
		if (measuretime.contains("0")) {
			switch (level) {
			case 0:
				level = 0;
				enlarge_but.setBackgroundResource(R.drawable.xue_tang2);
				enlarge_but.setTextColor(Color.parseColor("#ff6aa1f4"));
				break;
			case 1:
				level = 1;
				enlarge_but.setBackgroundResource(R.drawable.xue_tang1);
				enlarge_but.setTextColor(Color.parseColor("#ff72c31a"));
				break;
			case 2:
				level = 2;
				enlarge_but.setBackgroundResource(R.drawable.xue_tang3);
				enlarge_but.setTextColor(Color.parseColor("#ffe7484f"));
				break;
			}
		} else {
			enlarge_but.setTextColor(color);
			switch (level) {
			case 0:
				enlarge_but.setBackgroundResource(R.drawable.xuetang_di);
				break;
			case 1:
				enlarge_but.setBackgroundResource(R.drawable.xuetang_normal);
				break;
			case 2:
				enlarge_but.setBackgroundResource(R.drawable.xuetang_slanthigh);
				break;
			case 3:
				enlarge_but.setBackgroundResource(R.drawable.xuetang_high);
				break;
			}
		}
		// Outside touches do not close this dialog, so this button is the way it closes on a tap.
		enlarge_know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_enl.dismiss();

			}
		});

	}

	private void initPopupWindow(String[] members) {

		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(members);
		// which is a position in members, which was filled in memberlist order, so
		// memberlist.get(which) is the chosen member.
		popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {

			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
				// Stores the member's uuid and name; textShow then reads the name back and
				// getXUEData reads the uuid as cdmanager_userno.
				prefs
						.edit()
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
		// Falls back to the no_members string if no name has been stored.
		Title.setText(prefs.getString("cdmanager_username",
				getString(R.string.no_members)));

		getXUEData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 1, including a cancelled picker, leaves the range unchanged;
		// case 1 needs non-null data.
		switch (resultCode) {
		case 1:
			Bundle b = data.getExtras(); // data为B中回传的Intent
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			// Writes the same one-character separator that onCreateView's substring parsing
			// expects.
			health_riqi.setText(kaishi + "—" + jieshu);
			getXUEData();
			break;
		default:

			break;

		}

	}

	/**
	 * Labels run oldest first: i goes from 8 down to 0 into index 8 - i, so X[0] is eight days
	 * before date and X[8] is date itself; Y is fixed at 2.0 to 14.0 in steps of 2.
	 */
	private void initBPChart(Date date) {
		DrawingView.DataSet dataset = new DrawingView.DataSet();
		// 根据传进来的时间确定横坐标的值
		dataset.X = new String[8 + 1];
		for (int i = dataset.X.length - 1; i >= 0; i--) {
			dataset.X[dataset.X.length - 1 - i] = getDateStrBefore(date, i,
					"yyyy-MM-dd HH:mm");
		}
		// 标题设置为 血压
		dataset.title = getString(R.string.blood_pressure);
		// 纵坐标赋值
		dataset.Y = new String[] { "2.0", "4.0", "6.0", "8.0", "10.0", "12.0",
				"14.0" };
		// No lines are passed, so only the axes are drawn.
		xuetang_chart.setDateSet(dataset, null, null);
	}

	/**
	 * Builds one broken line from bslist, with one X label and one marker per record in list
	 * order; every record is judged with the same measuretime.
	 */
	public void xuetang() {
		DrawingView.DataSet bssets = new DrawingView.DataSet();
		bssets.title = getString(R.string.sugar_text);
		int len = bslist.size();
		bssets.X = new String[len];

		DrawingView.Line bspLine = new DrawingView.Line();
		List<DrawingView.ShowData> bsShows = new ArrayList<DrawingView.ShowData>();
		// 设置线的颜色
		bspLine.color = 0xff6aa1f4;
		bspLine.name = getString(R.string.sugar_text);
		bspLine.Type = DrawingView.LineType.broken;
		bspLine.drawTitle = true;
		bspLine.yValues = new Float[len];

		for (int i = 0; i < len; i++) {
			DrawingView.ShowData bsShow = new DrawingView.ShowData();
			String BSP = bslist.get(i).bg;
			String time = measuretime;

			// Both parses throw on non-numeric text: bg must be a number and measuretime an
			// integer.
			float float_BSP = Float.valueOf(BSP);
			int int_time = Integer.parseInt(time);
			String dateStr = bslist.get(i).datetime;
			// Reads the server datetime with the date_format_3_1 pattern and rewrites it as
			// yyyy-MM-dd HH:mm for the axis.
			dateStr = Common.getDateStr(
					Common.getDate(dateStr,
							getString(R.string.date_format_3_1)),
					"yyyy-MM-dd HH:mm");
			bssets.X[i] = dateStr;

			bspLine.yValues[i] = float_BSP;
			bsShow.values = BSP;
			// The returned float is truncated to an int index, so it must fall within both level
			// arrays.
			float level = JudgeLevel.getBSLevelStr(float_BSP, int_time);
			bsShow.color = bs_level_colors[(int) level];
			bsShow.txt = bs_level_strs[(int) level];
			bsShow.level = (int) level;
			bsShow.type = getString(R.string.sugar_text);
			bsShows.add(bsShow);
		}

		List<DrawingView.Line> bsLines = new ArrayList<DrawingView.Line>();
		bsLines.add(bspLine);

		// Gives the same seven Y labels as the placeholder chart.
		float[] values = getMarkTxt();

		bssets.Y = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			bssets.Y[i] = String.valueOf(values[i]);
		}

		bssets.lines = bsLines;
		bssets.shows = bsShows;
		xuetang_chart.setDateSet(bssets, null, null);
		// Every slide hands the touched point to showBSDetail, which keeps level and color in step
		// with the readout.
		xuetang_chart.setOnSlideListener(new DrawingView.OnSlideListener() {

			@Override
			public void onSlide(DrawingView view, DrawingView.LineData LDate) {
				showBSDetail(LDate);
			}

		}, true);

	}

	private void showBSDetail(DrawingView.LineData ld) {
		DrawingView.ShowData show = ld.shows;
		xuetang_pressure.setText(show.values);
		xuetang_hg.setText("mmol/L");
		date_text.setText(ld.time);
		// In the three-level branch, level 2 shows fixed advice text instead of show.txt; color is
		// left unchanged there.
		if (measuretime.contains("0")) {
			switch (show.level) {
			case 0:
				level = 0;
				xuetang_pressure.setBackgroundResource(R.drawable.xue_tang2);
				xuetang_pressure.setTextColor(Color.parseColor("#ff6aa1f4"));
				xuetang_content.setText(show.txt);
				break;
			case 1:
				level = 1;
				xuetang_pressure.setBackgroundResource(R.drawable.xue_tang1);
				xuetang_pressure.setTextColor(Color.parseColor("#ff72c31a"));
				xuetang_content.setText(show.txt);
				break;
			case 2:
				level = 2;
				xuetang_pressure.setBackgroundResource(R.drawable.xue_tang3);
				xuetang_pressure.setTextColor(Color.parseColor("#ffe7484f"));
				xuetang_content.setText("血糖过高，请马上就医");
				break;
			}
		} else {
			color = show.color;
			xuetang_content.setText(show.txt);
			xuetang_pressure.setTextColor(show.color);
			switch (show.level) {
			case 0:
				level = 0;
				xuetang_pressure.setBackgroundResource(R.drawable.xuetang_di);
				break;
			case 1:
				level = 1;
				xuetang_pressure
						.setBackgroundResource(R.drawable.xuetang_normal);
				break;
			case 2:
				level = 2;
				xuetang_pressure
						.setBackgroundResource(R.drawable.xuetang_slanthigh);
				break;
			case 3:
				level = 3;
				xuetang_pressure.setBackgroundResource(R.drawable.xuetang_high);
				break;
			}
		}
	}

	/**
	 * temp is 2, and both branches give 2i + 2 (i = 0 gives 2, i = 6 gives 14), so the result is
	 * 2, 4, ..., 14.
	 */
	private float[] getMarkTxt() {
		float[] results = new float[7];
		float temp = 1 + 1;
		for (int i = 0; i < results.length; i++) {
			if (i == 0) {
				results[i] = i + temp;
			} else {
				results[i] = i + i + temp;
			}
		}
		return results;
	}

	/*
	 * 根据传进来的时间推算前days天的日期字符串
	 */
	private String getDateStrBefore(Date date, int days, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -days);
		return Common.getDateStr(calendar.getTime(), format);
	}

	/**
	 * Creates a new task and dialog on each call, because an AsyncTask can execute only once; the
	 * dialog is shown just before execute.
	 */
	public void getXUEData() {

		measuretime = String.valueOf(Health_Chart_Activity.bg);// 判断是否饭前或者饭后

		xTask = new getXUETask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Also runs when onPostExecute dismisses the dialog, but then isfinish is already
				// true, so Abort does nothing.
				xTask.Abort();
			}

		});

		String token = prefs.getString("cdmanager_token", "");

		XUEDatas xue = new XUEDatas();
		xue.source = "21";
		xue.token = token;
		xue.uuid = prefs.getString("cdmanager_userno", "");
		// The range is sent without dashes.
		xue.startdate = kaishi.replace("-", "");
		xue.enddate = jieshu.replace("-", "");
		xue.measuretime = measuretime;
		dialog.show();
		xTask.execute(xue);
	}

	/**
	 * Runs the HTTP request off the UI thread and applies the reply to the chart on the UI thread.
	 */
	class getXUETask extends AsyncTask<XUEDatas, String, XUEDatas> {

		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			// Lets Abort act at most once and not after completion, so repeated dismissals are
			// harmless.
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				// task is still null if doInBackground has not started.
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
			// Kept in a field so that Abort, called from the UI thread, can stop the request.
			task = new HttpGetTask(getActivity(), model);
			XUEDatas model1 = (XUEDatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(XUEDatas result) {
			super.onPostExecute(result);

			// Set before dismissing so the dialog's dismiss listener finds the task finished.
			isfinish = true;

			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			// A missing or empty ret is reported as a network failure.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
				return;
			}
			Health_Chart_Activity.type = 5;
			// ret "0" means success; an empty result list switches to tab 10 without drawing.
			if (result.ret.equals("0")) {
				if (result.resultlist == null || result.resultlist.size() <= 0) {
					tabhost.setCurrentTab(10);
					return;
				}
				bslist = new ArrayList<BSData>();
				bslist = result.resultlist;

				// Swaps the two layouts before xuetang draws into the chart.
				xuetang_off.setVisibility(View.VISIBLE);
				xuetang_on.setVisibility(View.GONE);
				xuetang();
			} else {
				// A server message is shown without switching tabs; only when there is no message
				// does the tab switch.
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
