/*
 * Shows uric acid readings for the chosen family member as a slidable chart, for the date range
 * printed on a button owned by the host activity. On view creation it draws a nine-day placeholder
 * chart. It then plots readings already cached in Health_Chart_Activity.list_ua, or fetches them
 * with getUATask, which runs HttpGetTask off the main thread and, on success, writes the list back
 * to that static before calling ua_method. Sliding the chart calls showUADetail, which fills the
 * value button and records the color and level that Enlarge reuses. Picking a member or a new date
 * range updates preferences or fields, then refetches.
 */
package com.evtevo.cdmanager.activity;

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
import com.evtevo.cdmanager.model.UADatas;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.model.info.UAData;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.util.JudgeLevel;
import com.evtevo.cdmanager.widget.ChartView;
import com.evtevo.cdmanager.widget.ChartView.DataSet;
import com.evtevo.cdmanager.widget.ChartView.Line;
import com.evtevo.cdmanager.widget.ChartView.LineData;
import com.evtevo.cdmanager.widget.ChartView.LineType;
import com.evtevo.cdmanager.widget.ChartView.OnSlideListener;
import com.evtevo.cdmanager.widget.ChartView.ShowData;
import com.evtevo.cdmanager.widget.ChartView.TextSet;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 尿酸
 *
 */
public class Triketopurine_Activity extends Fragment{
	/**
	 * Start of the date range, taken from the first ten characters of health_riqi; it is sent to
	 * Select_Date_Activity and, without hyphens, to the request.
	 */
	private String kaishi;
	/**
	 * End of the date range, taken from health_riqi after the one-character separator that follows
	 * the start date.
	 */
	private String jieshu;
	private FragmentTabHost tabhost;
	private RelativeLayout xueya_title;
	private TextView Title;
	/**
	 * Shared reference to the host activity's member list, read once in onCreate.
	 */
	private List<Member> memberlist;
	private SharedPreferences prefs;
	private List<UAData> ualist;
	/**
	 * Built on the first title click and reused for later clicks, so the member names are fixed at
	 * that first build.
	 */
	private MyDefinedMenu popupWindow;	
	/**
	 * Replaced on every fetch; the progress dialog's dismiss listener aborts whichever task is
	 * current at the time it is dismissed.
	 */
	private getUATask uTask = null;	
	private ProgressDialog dialog;	
	private int[] ua_level_colors;
	private String[] ua_level_strs;	
	private ChartView chart;
	private Button health_riqi;
	private LinearLayout ua_on;
	private LinearLayout ua_off;
	int width;
	int height;
	private TextView content;
	private TextView date_text;
	private TextView hg;
	private Button pressure;
	private String txt;
	private String time;
	Dialog dialog_enl;
	Button enlarge_but;
	TextView enlarge_content;
	TextView enlarge_time;
	Button enlarge_know;
	private String values;
	private ImageView purine_refresh;
	/**
	 * Color of the last point shown by showUADetail; Enlarge applies it to the enlarged value.
	 */
	private int color;
	/**
	 * Level of the last point shown (0, 1 or 2); it stays 0 until a point has been slid to.
	 */
	private int level =0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These preferences hold the token, the selected member's uuid (userno) and name used
		// throughout the fragment.
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", 0);
		ua_level_colors = getResources().getIntArray(R.array.level_colors); 
		ua_level_strs = getResources().getStringArray(R.array.ua_level_strings);
		memberlist = Health_Chart_Activity.memberlist;
		DisplayMetrics metric = new DisplayMetrics();
		// Screen size in pixels, kept only so Enlarge can size its dialog relative to the display.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric); 
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabhost = (FragmentTabHost)getActivity().findViewById(android.R.id.tabhost);
		 // Sets up the host activity's tab host; failure paths in getUATask later switch it to tab
		 // 10.
		 tabhost.setup(getActivity(), getActivity().getSupportFragmentManager(), R.id.health_realtabcontent);
		View v = inflater.inflate(R.layout.triketopurine, container, false);
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		chart = (ChartView) v.findViewById(R.id.triketopurine_chart);
		xueya_title = (RelativeLayout) getActivity().findViewById(R.id.xueya_title);		
		Title = (TextView) xueya_title.getChildAt(0);	
		purine_refresh = (ImageView)v.findViewById(R.id.triketopurine_refresh);
		// The button text must hold a 10-character start date, one separator character, then the
		// end date, matching the format written in onActivityResult.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString().substring(11, health_riqi.getText().toString().length());
		pressure = (Button) v.findViewById(R.id.triketopurine_pressure);
		hg = (TextView) v.findViewById(R.id.triketopurine_hg);
		date_text = (TextView) v.findViewById(R.id.triketopurine_date_text);
		content = (TextView) v.findViewById(R.id.triketopurine_content);
		ua_off = (LinearLayout) v.findViewById(R.id.ua_off);
		ua_on = (LinearLayout) v.findViewById(R.id.ua_on);
		Date date = new Date(System.currentTimeMillis());	
		// Draws an empty chart ending today so the view has axes before any readings arrive.
		initBPChart(date);
		ualist = Health_Chart_Activity.list_ua;
		// A non-empty cached list is plotted at once with no network call; an empty one triggers a
		// fetch.
		if(ualist.size()!=0){
			ua_on.setVisibility(View.GONE);
			ua_off.setVisibility(View.VISIBLE);
			ua_method();
		}else{
			getUAData();
		}
		title_click();
		purine_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getUAData();
			}
		});
		return v;
	}
	
	public void title_click(){
        Title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dropdown opens only when at least one member exists; otherwise the click
				// does nothing.
				if (memberlist != null && memberlist.size() > 0) {
					if (popupWindow == null) {

						String[] members = new String[memberlist.size()];
						for (int i = 0; i < members.length; i++)
							members[i] = memberlist.get(i).name;
						initPopupWindow(members);
					}
					popupWindow.showAsDropDown((RelativeLayout)xueya_title.getParent());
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
				// Request code 0 is not checked on return; onActivityResult reacts only to result
				// code 1.
				startActivityForResult(intent, 0);

			}
		});
		pressure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies what is currently displayed so Enlarge shows the same value, time and
				// description.
				values = pressure.getText().toString();
				time = date_text.getText().toString();
				txt = content.getText().toString();
				Enlarge();
			}
		});
	}
	public void Enlarge() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.enlarge, null);
		dialog_enl = new Dialog(getActivity(), R.style.Transparent);
		dialog_enl.setContentView(view);
		dialog_enl.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog_enl.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window is anchored top-left and inset 20 px horizontally, so on a 1080×1920 screen
		// it is 1040×1800 at x=20, y=30.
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
		// Picks the background from the level last set by showUADetail; the default case leaves
		// the layout's own background.
		switch (level) {
		case 0:
			enlarge_but.setBackgroundResource(R.drawable.acid_di);
			break;
		case 1:
			enlarge_but.setBackgroundResource(R.drawable.acid_normal);
			break;
		case 2:
			enlarge_but.setBackgroundResource(R.drawable.acid_high);
			break;
		default:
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
		popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
			@Override
			public void onItemClick(MyDefinedMenu view, int which) {
				// The uuid stored here becomes the userno that ua_method uses to look up gender
				// and that getUAData sends in the next request.
				prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
				textShow();
			}
		});
	}
	public void textShow() {
		// Falls back to the no_members string when no name has been stored.
		Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
		getUAData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries new dates; any other result keeps the old range and skips the
		// refetch.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			kaishi = b.getString("kaishi");
			jieshu = b.getString("jieshu");
			health_riqi.setText(kaishi + "—" + jieshu);
			getUAData();
		}
	}
	/**
	 * Builds the placeholder chart: nine x labels from eight days before the date up to the date
	 * itself, a fixed y scale, and dotted reference lines at 260 and 120.
	 */
	private void initBPChart(Date date) {
		DataSet dataset = new DataSet();

		dataset.X = new String[9];
		for (int i = dataset.X.length - 1; i >= 0; i--) {
			// Filling index length-1-i while i counts down from 8 puts the oldest date in X[0] and
			// the given date in X[8].
			dataset.X[dataset.X.length - 1 - i] = getDateStrBefore(date, i, "yyyy-MM-dd HH:mm");
		}
		
		dataset.title = getString(R.string.acid_text);
		
		dataset.Y = new String[] {  "50", "100", "200", "300", "400", "500", "600" };
	
		Line line1 = new Line();
		line1.color = 0xffe1888e;
		line1.Type = LineType.dotted;
		line1.name = "高值";
		line1.yValues = new Float[] { 260f };
		line1.drawTitle = false;
		
		Line line2 = new Line();
		line2.color = 0xff87bdee;
		line2.Type = LineType.dotted;
		line2.yValues = new Float[] { 120f };
		line2.name = "低值";
		line2.drawTitle = false;
		List<Line> lines = new ArrayList<Line>();
		lines.add(line1);
		lines.add(line2);
		dataset.lines = lines;
		
		List<TextSet> mTextList = new ArrayList<TextSet>();
		TextSet set1 = new TextSet();
		TextSet set2 = new TextSet();
		TextSet set3 = new TextSet();
		
		
		set1.max = 60;
		set1.min = 0.0f;
		set1.text = "偏低";
		
		set2.max = 100;
		set2.min = 200.0f;
		set2.text = "正常";
		
		set3.max = 140;
		set3.min = 450.0f;
		set3.text = "偏高";
		
		mTextList.add(set1);
		mTextList.add(set2);
		mTextList.add(set3);
		chart.setDateSet(dataset, mTextList, null);
	}
	
	/**
	 * Calendar.add with a negative day count rolls back across month and year boundaries.
	 */
	private String getDateStrBefore(Date date, int days, String formatStr) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -days);
		return Common.getDateStr(calendar.getTime(), formatStr);
	}
	
	public void ua_method() {
		String gender = "";
		// The member whose uuid occurs in the stored userno supplies the gender; the last match
		// wins, and gender stays empty if none match.
		String userno = prefs.getString("cdmanager_userno", "");
		for (int i = 0; i < memberlist.size(); i++) {
			if (userno.contains(memberlist.get(i).uuid))
				gender = memberlist.get(i).gender;
		}
		DataSet uasets = new DataSet();
		uasets.title = getString(R.string.acid_text);

		int len = ualist.size();
		// One x label and one y value per reading, in the order the list holds them.
		uasets.X = new String[len];
		
		Line uaLine = new Line();
		Line uaLineH = new Line();
		Line uaLineL = new Line();
		List<ShowData> uaShows = new ArrayList<ShowData>();

        uaLine.color = 0xff6aa1f4;
		uaLine.name = getString(R.string.acid_text);
		uaLine.Type = LineType.broken;
		uaLine.drawTitle = true;
		
		uaLine.yValues = new Float[len];

		uaLineH.color = 0xffe1888e;
		uaLineH.Type = LineType.dotted;
		uaLineH.name = "高值";
		uaLineH.yValues = new Float[] { 450f };
		uaLineH.drawTitle = false;
		

		uaLineL.color = 0xff87bdee;
		uaLineL.Type = LineType.dotted;
		uaLineL.name = "低值";
		uaLineL.yValues = new Float[] { 150f };
		uaLineL.drawTitle =false;
		uaLineL.yValues = new Float[len];
		// UA
		for (int i = 0; i < len; i++) {
			ShowData uaShow = new ShowData();
			String UA = ualist.get(i).ua;
			// Float.valueOf throws NumberFormatException on a non-numeric value, and nothing here
			// catches it.
			float float_UA = Float.valueOf(UA);
			String dateStr = ualist.get(i).datetime;
			// Converts the server timestamp from date_format_3_1 into the "yyyy-MM-dd HH:mm" form
			// used for the chart labels.
			dateStr = Common.getDateStr(Common.getDate(dateStr,
					getString(R.string.date_format_3_1)), "yyyy-MM-dd HH:mm");
			uasets.X[i] = dateStr;
			
			uaLine.yValues[i] = float_UA;
			uaShow.values = UA;

			// The level from JudgeLevel, cast to int, indexes both the color and text arrays, so
			// it must fall within their bounds; showUADetail maps 0, 1 and 2 to backgrounds.
			float level = JudgeLevel.getUALevelStr(float_UA, gender);
			
			uaShow.color =ua_level_colors[(int) level];
			uaShow.txt=ua_level_strs[(int) level];
			uaShow.level =  (int) level;
			uaShow.type = getString(R.string.acid_text);
			uaShows.add(uaShow);
			
		}

		List<Line> UALines = new ArrayList<Line>();
		// Only the readings line is added to the chart, so uaLineH and uaLineL are not drawn.
		UALines.add(uaLine);

		// With fixedMin true, MIN is 0. MAX is first capped at 500 and then raised to 600, so it
		// ends at 600 for any readings. That gives unit 100 and labels 50, 150, 250, 350, 450,
		// 550.
		int[] values = getMarkTxt(uaLine.yValues, 500f, 0f, false, true, 600f, 140f);
		uasets.Y = new String[values.length];
		for (int i = 0; i < values.length; i++)
			uasets.Y[i] = String.valueOf(values[i]);

	
		uasets.lines = UALines;
		uasets.shows = uaShows;

		List<TextSet> mTextList = new ArrayList<TextSet>();
		TextSet set1 = new TextSet();
		TextSet set2 = new TextSet();
		TextSet set3 = new TextSet();
		

		set1.max = 60;
		set1.min = 0.0f;
		set1.text = "偏低";
		
		set2.max = 100;
		set2.min = 200.0f;
		set2.text = "正常";
		
		set3.max = 140;
		set3.min = 450.0f;
		set3.text = "偏高";
		
		mTextList.add(set1);
		mTextList.add(set2);
		mTextList.add(set3);
		
		chart.setDateSet(uasets, null, null);
		// Each slide hands the touched point's data to showUADetail.
		chart.setOnSlideListener(new OnSlideListener() {

			@Override
			public void onSlide(ChartView view, LineData LDate) {
				showUADetail(LDate);
			}
		}, true);
	}

	
	/**
	 * Shows the ShowData attached to the slid point and stores its color and level for Enlarge; a
	 * level outside 0–2 keeps the previous level and background.
	 */
	private void showUADetail(LineData ld) {
	
		ShowData show = ld.shows;
		
		pressure.setText(show.values);
		pressure.setTextColor(show.color);
		hg.setText("μmol/L");	
		date_text.setText(ld.time);
		content.setText(show.txt);
		color = show.color;
		switch (show.level) {
		case 0:
			level = 0;
			pressure.setBackgroundResource(R.drawable.acid_di);
			break;
		case 1:
			level = 1;
			pressure.setBackgroundResource(R.drawable.acid_normal);
			break;
		case 2:
			level = 2;
			pressure.setBackgroundResource(R.drawable.acid_high);
			break;
		default:
			break;
		}
	
		 
	}
	
	
	
	/**
	 * Returns six y-axis labels. It pads the data range by 20 on each side and clamps both ends.
	 * The step is the range divided by 60, rounded up, times 10, and each label is the step times
	 * i plus half a step, added to MIN rounded up to a multiple of 5.
	 */
	private int[] getMarkTxt(Float[] values, float max, float min, boolean fixedMax, boolean fixedMin, float MAX_min, float MIN_max) {
		// The array must be non-empty; ua_method is only reached with at least one reading.
		float MAX = values[0];
		float MIN = values[0];
		for (float value : values) {
			if (MAX <= value)
				MAX = value;
			if (MIN >= value)
				MIN = value;
		}

		MIN -= 20;
		MAX += 20;

		// 如果最大值、最小值有变、或者 新的最大值差值过小，更新最大值、最小值，并重新计算unit。

		if(fixedMax) {
			MAX = max;
		} else {
			if (MAX > max)
				MAX = max;
			if (MAX < MAX_min && MAX_min > 0)
				MAX = MAX_min;
		}
		
		if(fixedMin) {
			MIN = min;
		} else {
			if (MIN < min)
				MIN = min;
			if (MIN > MIN_max && MIN_max > 0)
				MIN = MIN_max;
		}

		// For example, MAX 600 and MIN 140 give 460/60 ≈ 7.67, rounded up to 8, so the unit is 80
		// and the base is 140, giving labels 180, 260, 340 and onward.
		float tf = (MAX - MIN) / 6 / 10;
		// Rounds a positive tf up to the next whole number, leaving an exact integer unchanged.
		tf = (tf > (int) tf) ? ((int) tf + 1) : tf;
		float unit = 10 * tf;

		int[] results = new int[6];

		float temp = (MIN) / 5;
		temp = (temp > (int) temp) ? ((int) temp + 1) : temp;
		temp *= 5;

		for (int i = 0; i < 6; i++) {
			results[i] = (int) ((unit * i + unit / 2)) + (int) temp;
		}
		return results;
	}
	/**
	 * Each call creates a fresh task and progress dialog; dismissing the dialog, for example with
	 * the back key, aborts the request.
	 */
	public void getUAData(){
		uTask = new getUATask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				uTask.Abort();
			}
		});
		
		String token = prefs.getString("cdmanager_token", "");
        UADatas ua = new UADatas();
        ua.source="21";
        ua.token=token;
        ua.uuid=prefs.getString("cdmanager_userno", "");
        // The dates are sent without hyphens, so a yyyy-MM-dd date becomes yyyyMMdd.
        ua.startdate=kaishi.replace("-", "");
        ua.enddate=jieshu.replace("-", "");
        dialog.show();
		uTask.execute(ua);

	}
	/**
	 * Fetches readings in the background; Abort can be called from the dialog's dismiss listener
	 * at any stage.
	 */
	class getUATask extends AsyncTask<UADatas, String, UADatas> {
		private HttpGetTask task;
		private boolean isfinish;
		public void Abort() {
			// isfinish makes Abort a no-op after the first call or once results have arrived.
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				// task is still null if doInBackground has not started, so only the AsyncTask
				// itself is cancelled.
				if (task != null)
					task.Abort();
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
			// Setting isfinish first means the dialog dismissal just below, which fires the
			// dismiss listener, does not cancel this task.
			isfinish = true;
			try {
				// Any exception from dismissing the dialog is swallowed so the result is still
				// processed.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();				
			} catch (Exception e) {
			}

			// A missing or empty ret is treated as a network failure: a toast is shown and the tab
			// host moves to tab 10.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
				return;
			}
			Health_Chart_Activity.type=9;
			// ret "0" is the success path; a non-empty list is cached in the host activity so
			// reopening this tab plots it without a fetch.
			if (result.ret.equals("0")){
				if(result.resultlist!=null && result.resultlist.size() >0){
					ualist = new ArrayList<UAData>();
					ualist = result.resultlist;
					Health_Chart_Activity.list_ua=result.resultlist;
					ua_on.setVisibility(View.GONE);
					ua_off.setVisibility(View.VISIBLE);
					ua_method();
				}else{
					// An empty result is cached too, so the next onCreateView fetches again, and
					// the view switches to tab 10.
					Health_Chart_Activity.list_ua = result.resultlist;
					tabhost.setCurrentTab(10);
				}

			}else {
				// A server message is shown when present and the tab stays; otherwise a generic
				// error is shown and the view switches to tab 10.
				if (result.msg != null && result.msg.length() > 0)
					Toast.makeText(getActivity(), result.msg,
							Toast.LENGTH_SHORT).show();
				else{
					Toast.makeText(getActivity(), R.string.no_bp_data_error,
							Toast.LENGTH_SHORT).show();
					tabhost.setCurrentTab(10);
				}
			}		
		}
	}
}
