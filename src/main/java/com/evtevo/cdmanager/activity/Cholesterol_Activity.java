/*
 * Shows cholesterol readings for the selected member and date range on a DrawingView chart, with a
 * detail panel and an enlarged popup. onCreate reads preferences, resources, the shared member
 * list and the screen size; onCreateView binds views from its own layout and the host activity,
 * reads the date range from the date button, draws an empty chart, then either plots the cached
 * Health_Chart_Activity.list_chol or fetches data through getCLTData. The fetch runs getCLTTask
 * behind a progress dialog, and a non-empty result is stored both locally and in the shared static
 * list before chol() plots it. Sliding on the chart fills the detail panel via showCHOLDetail,
 * which also records the level and color that Enlarge reuses. Choosing a member, choosing dates
 * and tapping refresh all end in getCLTData.
 */
package com.evtevo.cdmanager.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.evtevo.cdmanager.model.CHOLDatas;
import com.evtevo.cdmanager.model.info.CHOLData;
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

//胆固醇图表页面
public class Cholesterol_Activity extends Fragment {
	/**
	 * Host activity's tab host; when there is no data or the network fails, the fragment switches
	 * it to tab 10.
	 */
	private FragmentTabHost tabhost;
	private DrawingView chart;
	/**
	 * Start and end of the range, cut from the date button text and sent to the server with
	 * hyphens removed.
	 */
	private String kaishi;//开始
	private String jieshu;//结束

	/**
	 * Snapshot of the detail panel taken when the value button is tapped, read by Enlarge.
	 */
	private String txt;
	private String time;
	private String values;
	private Button health_riqi;
	private ProgressDialog dialog;
	/**
	 * Replaced on each getCLTData call; the progress dialog's dismiss listener aborts whatever
	 * task this field holds when the dialog closes.
	 */
	private getCLTTask xTask = null;
	private SharedPreferences prefs;
	private TextView hg, date_text, content;
	private LinearLayout chol_off, chol_on;
	private Button pressure;
	private TextView Title;// 成员名字（用户名字的title)
	private MyDefinedMenu popupWindow;
	private RelativeLayout xueya_title;
	private List<Member> memberlist;
	Dialog dialog_enl;
	TextView enlarge_time, enlarge_content;
	Button enlarge_but, enlarge_know;
	/**
	 * Screen size in pixels from onCreate, used to size the enlarge dialog.
	 */
	int height, width;
	private int[] chol_level_colors;
	private String[] chol_level_strs;

	private List<CHOLData> chollist;
	/**
	 * Level (0 to 2) and text color of the last reading shown by showCHOLDetail; Enlarge reads
	 * them, so before any slide it uses level 0 and color 0.
	 */
	private int level = 0;
	private int color;
	private ImageView cholesterol_refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Holds the token, the current member's uuid and the member's name.
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", 0);
		chol_level_colors = getResources().getIntArray(R.array.chol_level_colors);
		chol_level_strs = getResources().getStringArray(R.array.cholesterol_table);
		// Copies the static reference once, so assigning a new list to
		// Health_Chart_Activity.memberlist later is not seen here.
		memberlist = Health_Chart_Activity.memberlist;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabhost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		// setup runs on every onCreateView, with the activity's fragment manager and the real tab
		// content container.
		tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.health_realtabcontent);
		View v = inflater.inflate(R.layout.cholesterol, container, false);

		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		chart = (DrawingView) v.findViewById(R.id.cholesterol_chart);

		xueya_title = (RelativeLayout) getActivity().findViewById(R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);
		
		cholesterol_refresh=(ImageView)v.findViewById(R.id.cholesterol_refresh);

		// Button text is "start—end": characters 0 to 9 are the start, index 10 is the separator,
		// and everything from 11 on is the end. Text shorter than 11 characters throws
		// StringIndexOutOfBoundsException.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString().substring(11, health_riqi.getText().toString().length());

		pressure = (Button) v.findViewById(R.id.cholesterol_pressure);
		hg = (TextView) v.findViewById(R.id.cholesterol_hg);
		date_text = (TextView) v.findViewById(R.id.cholesterol_date_text);
		content = (TextView) v.findViewById(R.id.cholesterol_content);
		chol_off = (LinearLayout) v.findViewById(R.id.chol_off);
		chol_on = (LinearLayout) v.findViewById(R.id.chol_on);

		Date date = new Date(System.currentTimeMillis());

		// Draws a placeholder chart first (nine daily labels ending now, scale 2.0 to 8.0), so the
		// chart has axes before any data arrives.
		this.initBPChart(date);
		chollist = Health_Chart_Activity.list_chol;
		// A non-empty cached list is plotted without a network call; an empty one triggers a
		// fetch. The cached list must not be null.
		if (chollist.size() != 0) {

			chol_off.setVisibility(View.VISIBLE);
			chol_on.setVisibility(View.GONE);
			chol();
		} else {
			getCLTData();
		}

		title_click();
		
		cholesterol_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCLTData();
				
			}
		});

		return v;
	}

	public void title_click() {
		Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (memberlist != null && memberlist.size() > 0) {
					// The popup is built on the first click only, so its names come from the
					// member list as it was at that moment.
					if (popupWindow == null) {
						String[] members = new String[memberlist.size()];
						for (int i = 0; i < members.length; i++) {
							members[i] = memberlist.get(i).name;
						}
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
				// Request code 0; onActivityResult acts only on result code 1.
				startActivityForResult(intent, 0);

			}
		});

		// 大显示框
		pressure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the current panel text into fields before Enlarge builds its dialog from
				// them.
				values = pressure.getText().toString();
				time = date_text.getText().toString();
				txt = content.getText().toString();
				Enlarge();
			}
		});

	}

	/**
	 * Builds a new dialog on each call, pinned at 20px from the left and 30px from the top. Width
	 * is the screen width minus 40, leaving a 20px margin on each side, and height is the screen
	 * height minus 120. On a 1080x1920 screen this gives 1040x1800.
	 */
	public void Enlarge() {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.enlarge, null);
		dialog_enl = new Dialog(getActivity(), R.style.Transparent);
		dialog_enl.setContentView(view);
		dialog_enl.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog_enl.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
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
		enlarge_but.setTextColor(color);
		// Levels other than 0 to 2 keep the layout's default background.
		switch (level) {
		case 0:
			enlarge_but.setBackgroundResource(R.drawable.cholesterol_normal);
			break;
		case 1:
			enlarge_but.setBackgroundResource(R.drawable.cholesterol_side);
			break;
		case 2:
			enlarge_but.setBackgroundResource(R.drawable.cholesterol_high);
			break;
		}

		enlarge_know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_enl.dismiss();
			}
		});
	}

	private void initPopupWindow(String[] members) {
		popupWindow = new MyDefinedMenu(getActivity());

		popupWindow.setArraysList(members);
		popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {

			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
				// The uuid is what getCLTData sends as the member; the name is what textShow puts
				// in the title.
				prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
				textShow();
			}
		});
	}

	// title显示的名字
	public void textShow() {
		// Uses the no_members string when no name has been saved.
		Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
		getCLTData();
	}

	// 获得设置页面返回来的日期值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 根据返回的结果码来区别
		switch (resultCode) {

		case 1:
			Bundle b = data.getExtras();
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			// Rebuilds the text with an em dash at index 10, which the substring parsing in
			// onCreateView expects.
			health_riqi.setText(kaishi + "\u2014" + jieshu);
			getCLTData();
			break;
		}
	}

	private void initBPChart(Date date) {
		DrawingView.DataSet dataset = new DrawingView.DataSet();
		dataset.X = new String[9];
		// Fills the labels oldest first: i=8 goes to index 0 (eight days before date), and i=0
		// goes to index 8 (date itself).
		for (int i = dataset.X.length - 1; i >= 0; i--) {
			dataset.X[(dataset.X.length - 1) - i] = this.getDateStrBefore(date, i, "yyyy-MM-dd HH:mm");
		}

		dataset.title = getString(R.string.cholesterol_text);
		dataset.Y = new String[] { "2.0", "3.0", "4.0", "5.0", "6.0", "7.0", "8.0" };

		chart.setDateSet(dataset, null, null);
	}

	/*
	 * function: 得到date时间"day1"天之前的时间值（Date） intput：day1：早于date时间day1天
	 * dateStrFormat：要得到的时间值类的输出格式 return：基于dateStrFormat格式的时间字符串
	 */
	private String getDateStrBefore(Date date, int day1, String dateStrFormat) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add rolls across month and year boundaries, so going back a few days from the
		// 2nd of a month lands in the previous month.
		calendar.add(Calendar.DATE, 0 - day1);

		String dateStr = Common.getDateStr(calendar.getTime(), dateStrFormat);

		return dateStr;
	}

	/**
	 * Builds one broken line, one X label and one ShowData per reading, in list order, then
	 * replaces the chart's data set.
	 */
	public void chol() {
		DrawingView.DataSet cholsets = new DrawingView.DataSet();
		cholsets.title = getString(R.string.cholesterol_text);

		int len = chollist.size();
		cholsets.X = new String[len];

		DrawingView.Line clpLine = new DrawingView.Line();
		List<DrawingView.ShowData> clShows = new ArrayList<DrawingView.ShowData>();

		clpLine.color = 0xff6aa1f4;
		clpLine.name = "胆固醇";
		clpLine.Type = DrawingView.LineType.broken;
		clpLine.drawTitle = true;
		clpLine.yValues = new Float[len];
		for (int i = 0; i < len; i++) {
			DrawingView.ShowData clShow = new DrawingView.ShowData();
			String CHOL = chollist.get(i).chol;
			// A chol string that is not a number throws NumberFormatException and stops the plot.
			float float_CHOL = Float.valueOf(CHOL);

			String dateStr = chollist.get(i).datetime;
			// Parses the server time with date_format_3_1 and reformats it to the same pattern as
			// the placeholder labels.
			dateStr = Common.getDateStr(Common.getDate(dateStr, getString(R.string.date_format_3_1)), "yyyy-MM-dd HH:mm");
			cholsets.X[i] = dateStr;

			clpLine.yValues[i] = float_CHOL;

			clShow.values = CHOL;

			// The level, cast to int, indexes both the colors array and the texts array, so it
			// must be within both.
			float level = JudgeLevel.getCHOLLevelStr(float_CHOL);
			// 根据不同的得分结果设置显示颜色
			clShow.color = chol_level_colors[(int) level];
			clShow.txt = chol_level_strs[(int) level];
			clShow.level = (int) level;
			clShow.type = getString(R.string.cholesterol_text);

			clShows.add(clShow);
		}

		List<DrawingView.Line> CHLines = new ArrayList<DrawingView.Line>();
		CHLines.add(clpLine);

		// The Y scale is always 2.0 to 8.0, whatever the readings are.
		float[] values = getMarkTxt();

		cholsets.Y = new String[values.length];
		for (int i = 0; i < values.length; i++)
			cholsets.Y[i] = String.valueOf(values[i]);

		cholsets.lines = CHLines;
		cholsets.shows = clShows;
		chart.setDateSet(cholsets, null, null);

		chart.setOnSlideListener(new DrawingView.OnSlideListener() {
			@Override
			public void onSlide(DrawingView view, DrawingView.LineData LDate) {
				showCHOLDetail(LDate);
			}
		}, true);

	}

	/**
	 * Only levels 0 to 2 update the level field, but the color field is set for any level.
	 */
	private void showCHOLDetail(DrawingView.LineData ld) {
		DrawingView.ShowData show = ld.shows;

		pressure.setText(show.values);
		pressure.setTextColor(show.color);
		hg.setText("mmol/L");
		date_text.setText(ld.time);
		content.setText(show.txt);
		color = show.color;
		switch (show.level) {
		case 0:
			level = 0;
			pressure.setBackgroundResource(R.drawable.cholesterol_normal);
			break;
		case 1:
			level = 1;
			pressure.setBackgroundResource(R.drawable.cholesterol_side);
			break;
		case 2:
			level = 2;
			pressure.setBackgroundResource(R.drawable.cholesterol_high);
			break;
		}

	}

	// 获取Y轴上的坐标刻度
	private float[] getMarkTxt() {
		// Seven marks starting at 2.0 with a step of 1: 2.0, 3.0 and so on up to 8.0, which
		// String.valueOf turns into "2.0" to "8.0".
		float[] results = new float[7];

		float temp = 2.0f;
		for (int i = 0; i < results.length; i++)
			results[i] = temp + i;

		return results;
	}

	// 请求胆固醇数据
	public void getCLTData() {
		// A new task is needed each time because an AsyncTask can execute only once.
		xTask = new getCLTTask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Any dismissal, including the one in onPostExecute, calls Abort; the isfinish flag makes
		// that a no-op once the task has finished.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				xTask.Abort();
			}
		});

		String token = prefs.getString("cdmanager_token", "");

		CHOLDatas chol = new CHOLDatas();
		chol.source = "21";
		chol.token = token;
		chol.uuid = prefs.getString("cdmanager_userno", "");
		// Removes every hyphen from both range strings before sending.
		chol.startdate = kaishi.replace("-", "");
		chol.enddate = jieshu.replace("-", "");

		dialog.show();
		xTask.execute(chol);
	}

	class getCLTTask extends AsyncTask<CHOLDatas, String, CHOLDatas> {

		private HttpGetTask task;

		private boolean isfinish;

		/**
		 * Runs at most once: it sets isfinish, cancels the AsyncTask and aborts the HTTP request
		 * in progress if one has started.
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
		protected CHOLDatas doInBackground(CHOLDatas... models) {

			CHOLDatas model = models[0];
			// Kept in a field so Abort, called on the UI thread, can stop the request.
			task = new HttpGetTask(getActivity(), model);
			CHOLDatas model1 = (CHOLDatas) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(CHOLDatas result) {
			super.onPostExecute(result);

			// Set before dismissing the dialog so that the dismiss listener's Abort does nothing.
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing()
						)
					dialog.dismiss();
			} catch (Exception e) {
			}

			// A null result or an empty ret is treated as a network failure.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
			} else {
				Health_Chart_Activity.type = 7;
				if (result.ret.equals("0")) {
					if (result.resultlist != null && result.resultlist.size() > 0) {
						// Replaces both the local and the shared list, so a later onCreateView
						// plots it without fetching.
						chollist = new ArrayList<CHOLData>();
						chollist = result.resultlist;
						Health_Chart_Activity.list_chol = result.resultlist;
						chol_off.setVisibility(View.VISIBLE);
						chol_on.setVisibility(View.GONE);

						chol();
					}

					else {
						// Stores the empty or null list in the shared field, so a later
						// onCreateView goes through the fetch path again.
						Health_Chart_Activity.list_chol = result.resultlist;
						tabhost.setCurrentTab(10);
					}

				}
				// 请求失败时提示信息，没有信息时跳转到无数据页面
				else {
					// A non-zero ret with a message only shows a toast and stays on the tab;
					// without a message it shows a generic toast and goes to tab 10.
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.no_bp_data_error, Toast.LENGTH_SHORT).show();
						tabhost.setCurrentTab(10);
					}
				}
			}

		}

	}
}
