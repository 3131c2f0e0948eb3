/*
 * Shows one family member's blood-pressure readings for a chosen date range in a tabbed health
 * screen. On creation it draws a 9-day empty chart, then either plots the list cached in
 * Health_Chart_Activity.list_bpdata or fetches it through getBPTask, which runs HttpGetTask off
 * the main thread and hands the result to xueya(). Sliding along the chart calls showBPDetail,
 * which fills the summary button and stores the level and color that Enlarge later reuses in a
 * larger dialog. Picking another member from the title menu, or another range in
 * Select_Date_Activity, writes the new choice to prefs or to kaishi/jieshu and fetches again.
 */
package com.evtevo.cdmanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evtevo.cdmanager.model.BPDatas;
import com.evtevo.cdmanager.model.info.BPData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.util.JudgeLevel;
import com.evtevo.cdmanager.widget.ChartView;
import com.evtevo.cdmanager.widget.ChartView.DataSet;
import com.evtevo.cdmanager.widget.ChartView.Line;
import com.evtevo.cdmanager.widget.ChartView.LineData;
import com.evtevo.cdmanager.widget.ChartView.OnSlideListener;
import com.evtevo.cdmanager.widget.ChartView.ShowData;
import com.evtevo.cdmanager.widget.MyDefinedMenu;
import com.evtevo.cdmanager.widget.MyDefinedMenu.OnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XueYa_Activity extends Fragment {
	private ChartView xueya_chart;
	private Button health_riqi;
	private TextView Title;
	public Button xueya_pressure;
	private TextView xueya_date_text;
	private TextView xueya_content;
	private ImageView xueya_refresh;
	/**
	 * Snapshot of the summary texts, taken when the pressure button is clicked and read by
	 * Enlarge.
	 */
	private String values, time, txt;
	/**
	 * Text color of the reading last shown by showBPDetail; it stays 0 until the first slide
	 * event.
	 */
	private int color;
	private LinearLayout xueay_on, xueay_off;
	private String[] bp_level_strs;
	private int[] bp_level_colors;
	/**
	 * Range start and end as yyyy-MM-dd strings; getBPData strips the dashes before sending them.
	 */
	private String kaishi;
	private String jieshu;
	private RelativeLayout xueya_title;
	private ProgressDialog dialog;
	private SharedPreferences prefs;
	private MyDefinedMenu popupWindow;
	/**
	 * Most recent fetch; the progress dialog's dismiss listener aborts whichever task this field
	 * holds at that moment.
	 */
	private getBPTask gTask = null;
	private List<Member> memberlist;
	private List<BPData> bplist;
	private FragmentTabHost tabhost;
	int width, height;
	Button enlarge_but, enlarge_know;
	Dialog dialog_enl;
	TextView enlarge_time, enlarge_content;
	/**
	 * Level index of the reading last shown (0 to 5); Enlarge uses it to pick the same background
	 * drawable.
	 */
	private int level = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs",
				Activity.MODE_PRIVATE);
		bp_level_strs = getResources().getStringArray(R.array.bp_level_strings);
		bp_level_colors = getResources().getIntArray(R.array.bp_level_colors);
		// Shares the member list held statically by the hosting screen, so the title menu lists
		// the same members.
		memberlist = Health_Chart_Activity.memberlist;
		DisplayMetrics metric = new DisplayMetrics();
		// Screen size in pixels, kept so Enlarge can size its dialog to nearly full screen.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 宽度（PX）
		height = metric.heightPixels; // 高度（PX）

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabhost = (FragmentTabHost) getActivity()
				.findViewById(android.R.id.tabhost);
		tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(),
				R.id.health_realtabcontent);
		View v = inflater.inflate(R.layout.xueya, container, false);
		xueya_pressure = (Button) v.findViewById(R.id.xueya_pressure);
		xueya_date_text = (TextView) v.findViewById(R.id.xueya_date_text);
		xueya_content = (TextView) v.findViewById(R.id.xueya_content);
		xueya_chart = (ChartView) v.findViewById(R.id.xueya_chart);
		xueya_refresh = (ImageView) v.findViewById(R.id.xueya_refresh);
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		xueya_title = (RelativeLayout) getActivity().findViewById(
				R.id.xueya_title);
		xueay_on = (LinearLayout) v.findViewById(R.id.xueay_on);
		xueay_off = (LinearLayout) v.findViewById(R.id.xueay_off);
		Title = (TextView) xueya_title.getChildAt(0);
		// The range button text is expected to read start, one separator character, end (the form
		// onActivityResult writes), so index 10 is skipped: characters 0 to 9 give the start, and
		// 11 onward give the end.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi
				.getText()
				.toString()
				.substring(11, health_riqi.getText().toString().length());

		Date date = new Date(System.currentTimeMillis());

		// Draws empty axes first, so the chart has labels even before any data arrives or when the
		// fetch fails.
		initBPChart(date);
		if (prefs != null) {
			bplist = Health_Chart_Activity.list_bpdata;
			// Reuses readings already loaded by the hosting screen and swaps the empty-state
			// layout for the data layout; otherwise a network fetch is started.
			if (bplist != null && bplist.size() != 0) {
				xueya();
				xueay_on.setVisibility(View.GONE);
				xueay_off.setVisibility(View.VISIBLE);
			} else {

				getBPData();

			}
		}
		title_click();

		xueya_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getBPData();
			}
		});
		return v;

	}

	public void title_click() {
		Title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no members the title click does nothing. The menu is built once on the
				// first click, so later changes to memberlist are not reflected in its entries.
				if (memberlist != null && memberlist.size() > 0) {

					if (popupWindow == null) {
						String[] members = new String[memberlist.size()];
						for (int i = 0; i < members.length; i++) {
							members[i] = memberlist.get(i).name;
						}
						initPopupWindow(members);
					}
					// Anchors the menu under the title bar's parent layout, so it drops below the
					// whole header.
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
				// Request code 0; onActivityResult only checks the result code.
				startActivityForResult(intent, 0);

			}
		});

		xueya_pressure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies what showBPDetail last wrote, so the enlarged dialog shows the same
				// reading, date and advice.
				values = xueya_pressure.getText().toString();
				time = xueya_date_text.getText().toString();
				txt = xueya_content.getText().toString();
				Enlarge();

			}
		});
	}

	/**
	 * Shows the current reading in a large, non-cancelable dialog. The dialog is anchored top-left
	 * at (20, 30) and is width-40 by height-120 pixels, leaving 20 px on each side horizontally.
	 */
	public void Enlarge() {

		LayoutInflater inflater_enlarge = LayoutInflater.from(getActivity());
		View view = inflater_enlarge.inflate(R.layout.enlarge, null);
		dialog_enl = new Dialog(getActivity(), R.style.Transparent);
		dialog_enl.setContentView(view);
		dialog_enl.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog_enl.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		lp.x = 20; // 新位置X坐标
		lp.y = 30; // 新位置Y坐标
		lp.width = width - 40; // 宽度
		lp.height = height - 120; // 高度
		dialogWindow.setAttributes(lp);
		dialog_enl.show();
		enlarge_but = (Button) view.findViewById(R.id.enlarge_but);
		enlarge_content = (TextView) view.findViewById(R.id.enlarge_content);
		enlarge_time = (TextView) view.findViewById(R.id.enlarge_time);
		enlarge_know = (Button) view.findViewById(R.id.enlarge_know);
		enlarge_but.setText(values);
		enlarge_content.setText(txt);
		enlarge_time.setText(time);
		enlarge_but.setTextColor(color);
		// Mirrors the switch in showBPDetail; a level outside 0 to 5 leaves the layout's default
		// background.
		switch (level) {
		case 0:

			enlarge_but.setBackgroundResource(R.drawable.low_pressure);

			break;
		case 1:

			enlarge_but.setBackgroundResource(R.drawable.positive_pressure);

			break;
		case 2:

			enlarge_but.setBackgroundResource(R.drawable.value_pressure);

			break;
		case 3:

			enlarge_but.setBackgroundResource(R.drawable.light_pressure);

			break;
		case 4:

			enlarge_but.setBackgroundResource(R.drawable.during_pressure);

			break;
		case 5:

			enlarge_but.setBackgroundResource(R.drawable.heavy_pressure);

			break;

		}
		enlarge_know.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_enl.dismiss();
			}
		});
	}

	private void initPopupWindow(String[] members) {
		popupWindow = new MyDefinedMenu(getActivity());
		popupWindow.setArraysList(members);
		popupWindow.setOnItemClickListener(new OnItemClickListener() {

			// The index `which` follows memberlist order because the menu entries were built from
			// it in that order. Both the uuid and the name are committed before textShow reads
			// them back.
			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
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
		// Falls back to the no-members string when no name has been stored.
		Title.setText(prefs.getString("cdmanager_username",
				getString(R.string.no_members)));
		getBPData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries a new range in its extras. The separator written here is the
		// one character that onCreateView skips when it parses the button text.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			health_riqi.setText(kaishi + "—" + jieshu);

			getBPData();
		}
	}

	/** 血压 **/
	private void initBPChart(Date date) {
		// Nine X labels, oldest first: at i = 8 the label is 8 days before `date` and goes to
		// index 0, and at i = 0 the label is `date` itself and goes to index 8.
		DataSet dataset = new DataSet();
		dataset.X = new String[9];
		for (int i = dataset.X.length - 1; i >= 0; i--) {
			dataset.X[dataset.X.length - 1 - i] = getDateStrBefore(date, i,
					"yyyy-MM-dd HH:mm");
		}

		dataset.title = getString(R.string.blood_pressure);
		// Fixed placeholder Y scale for the empty chart; xueya replaces it with marks computed
		// from the data.
		dataset.Y = new String[] { "60", "80", "100", "120", "140", "160" };

		xueya_chart.setDateSet(dataset, null, null);
	}

	private String getDateStrBefore(Date date, int days, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Negative amount, so the calendar moves back `days` days, crossing month and year
		// boundaries as needed.
		calendar.add(Calendar.DATE, -days);
		return Common.getDateStr(calendar.getTime(), format);
	}

	/*** Xueya数据显示 **/
	public void xueya() {
		// Builds the systolic and diastolic lines and one ShowData per reading from bplist, which
		// must be non-empty, since getMarkTxt reads element 0.
		DataSet pbsets = new DataSet();
		pbsets.title = getString(R.string.blood_pressure);
		int len = bplist.size();
		pbsets.X = new String[len];
		Line sbpLine = new Line();// 收缩压
		Line dbpLine = new Line();// 舒张压
		float position;
		List<ShowData> bpShows = new ArrayList<ChartView.ShowData>();
		String SBP, DBP;

		sbpLine.color = 0xff6aa1f4;// 收缩压图例颜色
		sbpLine.name = getString(R.string.SBP);
		sbpLine.Type = ChartView.LineType.broken;
		sbpLine.drawTitle = true;

		dbpLine.color = 0xff48c4e5;// 舒张压图例颜色
		dbpLine.name = getString(R.string.DBP);
		dbpLine.Type = ChartView.LineType.broken;
		dbpLine.drawTitle = true;

		sbpLine.yValues = new Float[len];
		dbpLine.yValues = new Float[len];
		for (int i = 0; i < len; i++) {
			ShowData bpShow = new ShowData();

			SBP = bplist.get(i).sbp;
			DBP = bplist.get(i).dbp;
			// Float.valueOf throws on a reading that is not numeric, which would stop the whole
			// chart from being built.
			float float_SBP = Float.valueOf(SBP);
			float float_DBP = Float.valueOf(DBP);
			String dateStr = bplist.get(i).datetime;

			// Reparses the server timestamp with the date_format_3_1 pattern and reformats it to
			// the label form used by initBPChart.
			dateStr = Common.getDateStr(
					Common.getDate(dateStr, getString(R.string.date_format_3_1)),
					"yyyy-MM-dd HH:mm");
			pbsets.X[i] = dateStr;
			sbpLine.yValues[i] = float_SBP;
			dbpLine.yValues[i] = float_DBP;

			bpShow.values = SBP + "/" + DBP;
			// Only the sign and the magnitude are used here: a value of zero or less labels the
			// reading with the systolic name, and a positive value labels it with the diastolic
			// name. The absolute value, truncated to int, indexes both level arrays, so it must
			// stay within their bounds.
			position = JudgeLevel.getBPLevel(float_SBP, float_DBP);
			if (position <= 0) {
				bpShow.type = getString(R.string.SBP);
			} else {
				bpShow.type = getString(R.string.DBP);
			}
			position = Math.abs(position);
			bpShow.position = position;
			bpShow.color = bp_level_colors[(int) position];
			bpShow.txt = bp_level_strs[(int) position];
			bpShow.level = (int) position;
			bpShows.add(bpShow);
		}

		List<Line> bpLines = new ArrayList<Line>();
		// Diastolic is added before systolic; the chart receives the lines in this order.
		bpLines.add(dbpLine);
		bpLines.add(sbpLine);

		// Both series are joined so that the Y scale covers the lowest diastolic and the highest
		// systolic values.
		Float[] yValues = new Float[sbpLine.yValues.length
				+ dbpLine.yValues.length];
		System.arraycopy(sbpLine.yValues, 0, yValues, 0,
				sbpLine.yValues.length);
		System.arraycopy(dbpLine.yValues, 0, yValues, sbpLine.yValues.length,
				dbpLine.yValues.length);
		// Ceiling 250 and floor 45, with no fixed ends and no extra limits, since -1 disables the
		// MAX_min and MIN_max checks.
		int[] values = getMarkTxt(yValues, 250, 45, false, false, -1, -1);
		pbsets.Y = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			pbsets.Y[i] = String.valueOf(values[i]);
		}

		pbsets.lines = bpLines;
		pbsets.shows = bpShows;

		xueya_chart.setDateSet(pbsets, null, null);
		// Each slide reports the point under the finger, which updates the summary views.
		xueya_chart.setOnSlideListener(new OnSlideListener() {

			@Override
			public void onSlide(ChartView scrollChartView, LineData LDate) {

				showBPDetail(LDate);

			}
		}, true);

	}

	/**
	 * Copies the slid point into the summary views and records color and level for Enlarge.
	 */
	private void showBPDetail(LineData ld) {
		ShowData show = ld.shows;
		xueya_pressure.setText(show.values);
		xueya_date_text.setText(ld.time);
		xueya_content.setText(show.txt);
		xueya_pressure.setTextColor(show.color);
		color = show.color;
		switch (show.level) {
		case 0:
			level = 0;
			xueya_pressure.setBackgroundResource(R.drawable.low_pressure);

			break;
		case 1:
			level = 1;
			xueya_pressure.setBackgroundResource(R.drawable.positive_pressure);

			break;
		case 2:
			level = 2;
			xueya_pressure.setBackgroundResource(R.drawable.value_pressure);

			break;
		case 3:
			level = 3;
			xueya_pressure.setBackgroundResource(R.drawable.light_pressure);

			break;
		case 4:
			level = 4;
			xueya_pressure.setBackgroundResource(R.drawable.during_pressure);

			break;
		case 5:
			level = 5;
			xueya_pressure.setBackgroundResource(R.drawable.heavy_pressure);

			break;

		}
	}

	/** 获取Y轴刻度 **/
	private int[] getMarkTxt(Float[] values, float max, float min,
			boolean fixedMax, boolean fixedMin, float MAX_min, float MIN_max) {
		float MAX = values[0];
		float MIN = values[0];
		for (float value : values) {
			MAX = MAX > value ? MAX : value;
			MIN = MIN < value ? MIN : value;
		}

		//最小值减、最大值加一个值，否则靠近最大最小值线的点就不能显示
		MIN = MIN - 20;
		MAX = MAX + 20;
		if (fixedMax) {
			MAX = max;
		} else {
			MAX = MAX > max ? max : MAX;
			if (MAX < MAX_min && MAX_min > 0)
				MAX = MAX_min;
		}

		if (fixedMin) {
			MIN = min;
		} else {
			MIN = MIN < min ? min : MIN;
			if (MIN > MIN_max && MIN_max > 0)
				MIN = MIN_max;
		}

		float tf = (MAX - MIN) / 5 / 10;
		// Rounds a positive fraction up to the next whole number; whole values stay unchanged.
		if (tf > (int) (tf))
			tf = (int) (tf) + 1;
		float unit = tf * 10;

		int[] results = new int[5];
		// Rounds MIN up to a multiple of 10 to form the base of the marks.
		float temp = MIN / 10;
		if (temp > (int) temp)
			temp = (int) temp + 1;
		temp *= 10;
		for (int i = 0; i < 5; i++) {
			results[i] = (int) (i * unit + unit / 2) + (int) temp;
		}
		return results;
	}

	/** 获取血压数据 **/
	public void getBPData() {
		// Each call creates a new task and a new dialog, because an AsyncTask can be executed only
		// once.
		gTask = new getBPTask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Dismissing the dialog, for example with the back key, cancels the request.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				gTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		BPDatas User = new BPDatas();
		// Request parameters: the token and member uuid come from prefs (empty string when
		// absent), and the dates are sent as yyyyMMdd.
		User.source = "21";
		User.token = token;
		User.uuid = prefs.getString("cdmanager_userno", "");
		User.startdate = kaishi.replace("-", "");
		User.enddate = jieshu.replace("-", "");

		dialog.show();
		gTask.execute(User);

	}

	/** 获取血压数据异步 **/
	class getBPTask extends AsyncTask<BPDatas, String, BPDatas> {
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * Runs only once and only while the task is still running, so a dismiss that follows
		 * normal completion does nothing. It also stops the HTTP request if one has been started.
		 */
		public void Abort() {
			if (!this.isCancelled() && !this.isfinish) {
				this.isfinish = true;
				this.cancel(true);
				if (task != null) {
					this.task.Abort();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.isfinish = false;
		}

		@Override
		protected BPDatas doInBackground(BPDatas... models) {
			BPDatas model = models[0];
			// The HttpGetTask is kept in a field so that Abort can stop it from the main thread.
			this.task = new HttpGetTask(getActivity(), model);
			BPDatas model1 = (BPDatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(BPDatas result) {

			super.onPostExecute(result);
			// Setting isfinish before dismissing the dialog makes the dismiss listener's Abort
			// call do nothing.
			this.isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			// A null result or an empty ret is treated as a network failure. Any non-empty ret
			// sets Health_Chart_Activity.type to 1, whether or not it signals success.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				Health_Chart_Activity.type = 1;
				// ret "0" means success. With rows, the cache is updated and the chart redrawn;
				// with no rows, the empty list is cached and the tab host jumps to tab 10.
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						bplist = new ArrayList<BPData>();
						bplist = result.resultlist;
						Health_Chart_Activity.list_bpdata = result.resultlist;
						xueya();
						xueay_on.setVisibility(View.GONE);
						xueay_off.setVisibility(View.VISIBLE);
					} else {
						Health_Chart_Activity.list_bpdata=result.resultlist;

						tabhost.setCurrentTab(10);
					}

				} else {
					// On failure the server message is shown, or a generic no-data message when
					// the server sends none.
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(getActivity(), result.msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.no_bp_data_error,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	}
}
