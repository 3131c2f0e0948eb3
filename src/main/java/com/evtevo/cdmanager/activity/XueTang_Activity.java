/*
 * Shows one member's blood-sugar readings for a chosen date range as a line chart inside a
 * FragmentTabHost tab, with a detail panel and an enlarged popup for the point under the chart's
 * slider. onCreateView reads the range from the host activity's date button, draws an empty
 * placeholder chart and calls getXUEData, which shows a progress dialog and runs getXUETask in the
 * background. On success, onPostExecute stores bslist and calls xuetang to build the chart, and
 * sliding over it calls showBSDetail, which also sets the level and color fields that Enlarge
 * reads later. Picking a member, returning from Select_Date_Activity and tapping refresh each
 * re-run getXUEData, which copies Health_Chart_Activity.bg into measuretime; that value picks the
 * level rule and the styling scheme.
 */
package com.evtevo.cdmanager.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.evtevo.cdmanager.widget.DrawingView.DataSet;
import com.evtevo.cdmanager.widget.DrawingView.Line;
import com.evtevo.cdmanager.widget.DrawingView.LineData;
import com.evtevo.cdmanager.widget.DrawingView.LineType;
import com.evtevo.cdmanager.widget.DrawingView.OnSlideListener;
import com.evtevo.cdmanager.widget.DrawingView.ShowData;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XueTang_Activity extends Fragment{
	
	private int[] bs_level_colors;
	private String[] bs_level_strs;
	private RelativeLayout xueya_title;
	private TextView Title;
	
	/**
	 * The task of the latest load; each getXUEData call replaces it, so onDestroy and the dialog's
	 * dismiss listener only abort the most recent request.
	 */
	private getXUETask xTask = null;
	private ProgressDialog dialog;
	
	private SharedPreferences prefs;
	private MyDefinedMenu popupWindow;
	private List<Member> memberlist;
	
	private TextView xuetang_hg;
	private Button xuetang_pressure;
	private Button health_riqi;
	private DrawingView xuetang_chart;
	private List<BSData> bslist;
	private FragmentTabHost tabhost;
	private LinearLayout xuetang_off;
	private LinearLayout xuetang_on;
	private String kaishi;
	private String jieshu;
	/**
	 * Copied from Health_Chart_Activity.bg as a string on every load; it is parsed back to an int
	 * for JudgeLevel, and whether it contains the character "0" chooses between the two styling
	 * schemes in showBSDetail and Enlarge.
	 */
	String measuretime;
	private TextView date_text;
	private TextView xuetang_content;
	private ImageView xuetang_refresh;
	Dialog dialog_enl;
	Button enlarge_but;
	TextView enlarge_content;
	TextView enlarge_time;
	Button enlarge_know;
	
    int width,height;
    /**
     * Written by showBSDetail (and by the second branch of Enlarge), then read by Enlarge, so the
     * popup reflects the last point the slider reached.
     */
    private int level=0;
	private String time;
    private String txt;
    /**
     * Colour of the last detailed point; it is set only when measuretime lacks a "0", which is
     * also the only case in which Enlarge uses it.
     */
    private int color;
    private String values;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		bs_level_colors = getResources().getIntArray(R.array.bs_level_colors);
		bs_level_strs = getResources().getStringArray(R.array.bs_level_strings);
		memberlist = Health_Chart_Activity.memberlist;
		
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		
        width = metric.widthPixels;     // 屏幕宽度（像素）
        height = metric.heightPixels;  // 屏幕高度（像素）
	}

	@Override
	public void onDestroy() {
		if (xTask != null) {
			xTask.Abort();
		}
		super.onDestroy();
	}
	
	/**
	 * The tab host, the date button and the title bar belong to the host activity's layout, not to
	 * this fragment's view, so they are looked up through getActivity().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tabhost = (FragmentTabHost) this.getActivity().findViewById(android.R.id.tabhost);
		tabhost.setup(this.getActivity(), getActivity().getSupportFragmentManager(), R.id.health_realtabcontent);	

		View v = inflater.inflate(R.layout.xuetang, container, false);
		
		health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
		xueya_title = (RelativeLayout) getActivity().findViewById(R.id.xueya_title);
		Title = (TextView) xueya_title.getChildAt(0);
		// The button text is expected as a 10-character start date, one separator character, then
		// the end date, which matches the text onActivityResult writes back with "—" between the
		// two dates.
		kaishi = health_riqi.getText().toString().substring(0, 10);
		jieshu = health_riqi.getText().toString().substring(11, health_riqi.getText().toString().length());
		xuetang_hg = (TextView) v.findViewById(R.id.xuetang_hg);
		xuetang_pressure = (Button) v.findViewById(R.id.xuetang_pressure);
		xuetang_refresh = (ImageView) v.findViewById(R.id.xuetang_refresh);
		
		date_text = (TextView) v.findViewById(R.id.xuetang_date_text);
		xuetang_content = (TextView) v.findViewById(R.id.xuetang_content);
		
		xuetang_chart = (DrawingView) v.findViewById(R.id.xuetang_chart);
		xuetang_on = (LinearLayout) v.findViewById(R.id.xuetang_on);
		xuetang_off = (LinearLayout) v.findViewById(R.id.xuetang_off);
		
		Date date = new Date(System.currentTimeMillis());
		// Placeholder axes are drawn now, so the chart is not empty while the request runs.
		initBPChart(date);
		
		getXUEData();
		title_click();
		xuetang_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getXUEData();
			}
		});
		return v;
	}
	
	/**
	 * Despite its name, this wires all three click handlers: member menu, date range picker and
	 * enlarge popup.
	 */
	public void title_click(){
		Title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(memberlist!=null&&memberlist.size()>0){
					// The menu is built once from memberlist on the first tap, so later changes to
					// that list do not show up in it.
					if(popupWindow==null){
						String[] members = new String[memberlist.size()];
						for(int i=0;i<members.length;i++){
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
				 Intent intent = new Intent(getActivity(),Select_Date_Activity.class);
				 intent.putExtra("kaishi", kaishi);
				 intent.putExtra("jieshu", jieshu);
				 startActivityForResult(intent,0);
			}
		});
		xuetang_pressure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup copies whatever the detail panel currently shows, so it shows stale or
				// empty text until a slide has filled the panel.
				values = xuetang_pressure.getText().toString();
				time = date_text.getText().toString();
				txt = xuetang_content.getText().toString();
				Enlarge();
			}
		});
		
	}
	/**
	 * Opens a transparent dialog near the top-left corner, 20 px from each side and 30 px from the
	 * top, sized to the screen minus 40 px in width and 120 px in height.
	 */
	public void Enlarge(){
    	View view = LayoutInflater.from(getActivity()).inflate(R.layout.enlarge, null);
    	dialog_enl = new Dialog(getActivity(),R.style.Transparent);
    	dialog_enl.setContentView(view);
    	dialog_enl.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog_enl.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		lp.x = 20; // 新位置X坐标
		lp.y = 30; // 新位置Y坐标
		lp.width = width-40; // 宽度
		lp.height = height-120; // 高度
		dialogWindow.setAttributes(lp);
		dialog_enl.show(); 
		enlarge_but = (Button) view.findViewById(R.id.enlarge_but);
		enlarge_content = (TextView) view.findViewById(R.id.enlarge_content);
		enlarge_time = (TextView) view.findViewById(R.id.enlarge_time);
		enlarge_know = (Button) view.findViewById(R.id.enlarge_know);
		enlarge_but.setText(values);
		enlarge_content.setText(txt);
		enlarge_time.setText(time);
		// Same two-scheme choice as showBSDetail; note that this is a substring test, so a value
		// such as "10" also takes the second branch.
		if(!measuretime.contains("0")){
			enlarge_but.setTextColor(color);
			switch(level){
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
		}else{
			switch(level){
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
				// Stores both the member id and name; getXUEData reads the id as the request's
				// uuid, and textShow reads the name for the title.
				prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
				textShow();
			}
		});
	}
     
	public void textShow(){
		Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
		getXUEData();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; any other result leaves the current range unchanged and
		// does not reload.
		if(resultCode==1){
			 Bundle b = data.getExtras();
			 kaishi = b.getString("kaishi");
			 jieshu = b.getString("jieshu");
			 health_riqi.setText(kaishi+"—"+jieshu);
			 getXUEData();
		}
	}
	/**
	 * Builds nine X labels ending at the given date: the loop runs i from 8 to 0 and writes index
	 * 8 - i, so index 0 is eight days earlier and index 8 is the given date itself.
	 */
	private void initBPChart(Date date) {
		DataSet dataset = new DataSet();
		dataset.X = new String[9];
		for(int i = dataset.X.length - 1;i >= 0; i--)
		{
			dataset.X[dataset.X.length - 1 - i] =  getDateStrBefore(date, i, "yyyy-MM-dd HH:mm");
		}
		dataset.title = getString(R.string.blood_pressure);
		dataset.Y = new String[]{"2.0","4.0","6.0","8.0","10.0","12.0","14.0"};
		xuetang_chart.setDateSet(dataset, null, null);
	}
	/**
	 * Turns bslist into one broken line plus a parallel list of ShowData records, one per reading,
	 * that the chart hands back on slide; it must only run after bslist has been filled.
	 */
	public void xuetang(){
		DataSet bssets = new DataSet();
		bssets.title = getString(R.string.sugar_text);
		int len = bslist.size();
		bssets.X = new String[len];
		Line bspLine = new Line();
		List<ShowData> bsShows = new ArrayList<ShowData>();
		bspLine.color = 0xFF6AA1F4;
		bspLine.name = getString(R.string.sugar_text);
		bspLine.Type = LineType.broken;
		bspLine.drawTitle = true;
		bspLine.yValues = new Float[len];

		for(int i = 0; i < len; i++)
		{
			ShowData bsShow = new ShowData();

			// Float.valueOf throws NumberFormatException if a reading is not numeric, and that
			// would stop the whole chart build.
			String BSP = bslist.get(i).bg;
			// Every point is judged with the same measuretime, not a per-reading time.
			String time=measuretime;
			float float_BSP = Float.valueOf(BSP);
			int int_time = Integer.parseInt(time);
			
			String dateStr = bslist.get(i).datetime;
			// The server timestamp is parsed with the date_format_3_1 pattern and reformatted to
			// match the placeholder labels' format.
			dateStr = Common.getDateStr(Common.getDate(dateStr, getString(R.string.date_format_3_1)), "yyyy-MM-dd HH:mm");
			
			bssets.X[i] = dateStr;
			bspLine.yValues[i] = float_BSP;

			bsShow.values = BSP;
			// The level returned is cast and used as an index into both resource arrays, so it
			// must be below their lengths or the lookup throws.
			float level = JudgeLevel.getBSLevelStr(float_BSP,int_time);
			bsShow.color = bs_level_colors[(int)level];
			bsShow.txt = bs_level_strs[(int)level];
			bsShow.level = (int)level;
			bsShow.type = getString(R.string.sugar_text);

			bsShows.add(bsShow);
		}
		List<Line> bsLines = new ArrayList<Line>();
		bsLines.add(bspLine);
		float[] values = getMarkTxt();
		bssets.Y = new String[values.length];
		for(int i =0; i < values.length; i++)
		{
			bssets.Y[i] = String.valueOf(values[i]);
		}
		bssets.lines = bsLines;
	
		bssets.shows = bsShows;
		xuetang_chart.setDateSet(bssets, null, null);
		// The listener is set after the data, so each slide shows the point taken from the new
		// data set.
		xuetang_chart.setOnSlideListener(new OnSlideListener() {
			
			@Override
			public void onSlide(DrawingView chart, LineData LDate) {
				showBSDetail(LDate);
			}
		}, true);
	}
	/**
	 * Fills the detail panel from the point the slider reached; the first scheme uses the colour
	 * and text that xuetang computed, while the second uses fixed colours and handles only levels
	 * 0 to 2.
	 */
	private void showBSDetail(LineData ld) {
		ShowData show = ld.shows;
		xuetang_pressure.setText(show.values);
		xuetang_hg.setText("mmol/L");
		date_text.setText(ld.time);
		if(!measuretime.contains("0")){
			color=show.color;
			xuetang_content.setText(show.txt);
			xuetang_pressure.setTextColor(show.color);
			switch(show.level){
			case 0:
				level = 0;
				xuetang_pressure.setBackgroundResource(R.drawable.xuetang_di);
				break;
			case 1:
				level = 1;
				xuetang_pressure.setBackgroundResource(R.drawable.xuetang_normal);
				break;
			case 2:
				level = 2;
				xuetang_pressure.setBackgroundResource(R.drawable.xuetang_slanthigh);
				break;
			case 3:
				level = 3;
				xuetang_pressure.setBackgroundResource(R.drawable.xuetang_high);
				break;
			}
			}else{
			switch(show.level){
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
		}
	}
	
	// Y-axis marks: 2, 4, 6, ... 14
	private float[] getMarkTxt()
	{
		float[] results = new float[7];
		float temp = 2.0f;
		for(int i = 0; i < 7; i++)
		{
			// For i = 0 both branches give 2.0, and for later i the value is 2i + 2, for example i
			// = 3 gives 8.0.
			if(i == 0)
			{
				results[i] = i + temp;
			}
			else
			{
				results[i] = i + i + temp;
			}
		}
		
		return results;
	}
	
	/**
	 * Calendar.DATE arithmetic rolls across month and year ends, for example going back 9 days
	 * from the 5th lands in the previous month.
	 */
	private String getDateStrBefore(Date date, int days, String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -days);
		return Common.getDateStr(calendar.getTime(), format);
	}
	class getXUETask extends AsyncTask<XUEDatas, String, XUEDatas> {
		private HttpGetTask task;
		private boolean isfinish;

		/**
		 * The guard makes repeat calls harmless, which matters because onPostExecute's own dismiss
		 * of the progress dialog triggers the dismiss listener and calls this again after isfinish
		 * is already true.
		 */
		public void Abort() {
			if (isCancelled() || isfinish)
				return;

			isfinish = true;
			cancel(true);
			if (task != null)
				task.Abort();

		}

		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;

		}

		@Override
		protected XUEDatas doInBackground(XUEDatas... models) {

			XUEDatas model = models[0];
			// The HttpGetTask is kept in a field so that Abort can stop the request while it is in
			// flight.
			task = new HttpGetTask(getActivity(), model);
			model = (XUEDatas) task.doHttpRequest();

			return model;
		}

		@Override
		protected void onPostExecute(XUEDatas result) {
			super.onPostExecute(result);
			isfinish = true;
			try {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
			}
			// A null result, or a missing or empty ret, is treated as a network failure: a toast
			// is shown and the tab host switches to tab 10.
			if (result == null || result.ret == null || (result.ret).length() == 0) {
				Toast.makeText(getActivity(),
						R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
				tabhost.setCurrentTab(10);
			} else {
				Health_Chart_Activity.type = 4;
				// A ret of "0" with a non-empty list draws the chart and swaps xuetang_on out for
				// xuetang_off; with an empty list it only switches tabs, and other ret values
				// switch tabs only when the server sent no message.
				if (result.ret.equals("0")) {
					if(result.resultlist!=null&&result.resultlist.size()>0){
					bslist = new ArrayList<BSData>();
					bslist=result.resultlist;
					xuetang_off.setVisibility(View.VISIBLE);
					xuetang_on.setVisibility(View.GONE);
					xuetang();
					}else{
						tabhost.setCurrentTab(10);
					}
				} else {
					if(result.msg!=null&&result.msg.length()>0){
						Toast.makeText(getActivity(),
								result.msg, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(),
								R.string.no_bp_data_error, Toast.LENGTH_SHORT).show();
					 tabhost.setCurrentTab(10);
					}
					
				}
			}
		}
	}

	public void getXUEData() {
		// Re-read on every load, so a change to Health_Chart_Activity.bg takes effect on the next
		// refresh.
		measuretime=String.valueOf(Health_Chart_Activity.bg);
		xTask = new getXUETask();
		dialog = new ProgressDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Dismissing the dialog, for example with the back key, cancels the request; the dismiss
		// inside onPostExecute reaches here too, and Abort then returns at once.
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
		// Removing the dashes turns a yyyy-MM-dd date into eight digits in yyyyMMdd order for the
		// request.
		xue.startdate =kaishi.replace("-", "");
		xue.enddate = jieshu.replace("-", "");
		xue.measuretime=measuretime;
		dialog.show();
		xTask.execute(xue);

	}
}
