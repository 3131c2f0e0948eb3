/*
 * Shows a member's health charts and value lists inside a FragmentTabHost whose eleven tabs are
 * the fragment classes in `fragments`, addressed by array index. The header buttons decide which
 * tab is current and set the public static `type` and `bg`, alongside `button_id`, `click_id` and
 * `luru_id`, which later clicks read back. onCreate creates the shared lists, then starts two
 * background HTTP tasks: one fetches the member list behind a progress dialog, the other marks
 * warning messages as read. When the member fetch returns, the tab goes back to 0 and the title
 * and date range are recomputed from the fetched members.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Members;
import com.evtevo.cdmanager.model.UpdateStatus;
import com.evtevo.cdmanager.model.info.BPData;
import com.evtevo.cdmanager.model.info.CHOLData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.model.info.UAData;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.widget.ImageText;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Health_Chart_Activity extends FragmentActivity {
	/**
	 * Counts presses of the blood pressure button; reaching 2 switches to tab 1 and swaps in the
	 * heart rate button. The heart rate button resets it to 1, and the glucose, cholesterol and
	 * uric acid buttons reset it to 0.
	 */
	public int click_id = 1;//默认
	/**
	 * Order matters: each class's index is the tab number passed to setCurrentTab, from 0
	 * (XueYa_Activity) through 10 (Metadata).
	 */
	private final Class[] fragments = { XueYa_Activity.class,
			Heart_Rate_Activity.class, XueTang_Activity.class,Day_Activity.class,Cholesterol_Activity.class,Triketopurine_Activity.class,
			Xinlu_List.class, Xuetang_List.class,Danguchun_List.class,Suisuan_List.class,Metadata.class};
	/**
	 * Icons for the glucose time-slot dialog rows; its length sets the row count, so it, select
	 * and R.array.xuetang_title must have at least as many entries.
	 */
	private int[] imgIds = { R.drawable.quantian, R.drawable.kongfu,R.drawable.zaocanhou,R.drawable.wucanqian,R.drawable.wucanhou,R.drawable.wancanqian,R.drawable.wancanhou,
			R.drawable.couchqian};
	/**
	 * Header icon set on health_lative for the chosen time slot, indexed by the same position as
	 * imgIds.
	 */
	private int[] select = { R.drawable.day, R.drawable.fasting, R.drawable.twelve,
			R.drawable.lunchqian, R.drawable.lunchhou, R.drawable.dinnerqian,R.drawable.dinnerhou,R.drawable.before };
	private ImageText health_blood_pressure,health_glycemic,health_cholesterol,health_uric_acid,//头部  血压  血糖  血脂   尿酸
	                  health_xinlu,health_lative;//头部  心率 选择时间
	private ImageView health_diagram,health_data;//头部  图表   数值
	/**
	 * Filled by getMemberTask on success and read when picking the default title and the gender
	 * passed to data entry.
	 */
	public static List<Member> memberlist=null;
	private TextView health_riqi,Title;
	/**
	 * Values set here: 1 and 2 tabs 0 and 1, 3 tab 6, 4 tab 2, 5 tab 3, 6 tab 7, 7 tab 4, 8 tab 8,
	 * 9 tab 5, 10 tab 9.
	 */
	public static int type=0;//当前显示的图表或列表类型
	/**
	 * Index of the last time slot picked in the glucose dialog; the glucose button resets it to 0.
	 */
	public static int bg=0;
	private FragmentTabHost tabhost; 
	private ProgressDialog dialog;
	private RelativeLayout xueya_title;
	private SharedPreferences prefs;
	private getMemberTask mTask = null;
	private int xuetang_id=1;//定义标记判断 默认血糖为图表状态
	private int xinlu_id=1;//定义标记判断 默认心率为图表状态
	private int danguchun_id=1;
	private int suisuan_id=1;
	public static List<BPData> list_bpdata;//获取全部血压列表  
	public static List<CHOLData> list_chol;//获取全部血脂列表
	public static List<UAData> list_ua;//获取全部尿酸列表
	/**
	 * Selects the branch taken by the chart/value toggle: 1 for blood pressure or heart rate, 2
	 * glucose, 4 cholesterol, 5 uric acid.
	 */
	public int button_id=1;//定义标记点击的心率按钮
	private String photourl;
	private int luru_id=1;//左上角按钮  录入类型标记  1-血压  2-血糖 3-血脂 4-尿酸 5-心率未定义
	private int devices=1;
	boolean first=true;
    private getupdateTask upTask = null;
    Dialog xue_dialog=null;//血糖选择对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_chart);
		photourl = getIntent().getStringExtra("photourl");
		devices=getIntent().getIntExtra("devices", 1);
		prefs = getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		// The lists must exist before Get_members and initView, because setDeFault reads
		// memberlist.size() and the fetch task appends to it.
		memberlist=new ArrayList<Member>();
		list_bpdata=new ArrayList<BPData>();
		list_chol=new ArrayList<CHOLData>();
		list_ua=new ArrayList<UAData>();
		Get_members();
		initView();
		// Runs without a dialog and its result is only printed, so it does not hold up the screen.
		updatestatus();
	}
	public void updatestatus(){
	   	// Both credentials default to an empty string when not yet stored in preferences.
	   	String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
    	UpdateStatus model=new UpdateStatus();
		model.source="21";
		model.token=token;
		model.uuid=uuid;
		model.msgType="CD_WARNING_MSG";
		model.readStatus="READED";
		upTask=new getupdateTask();
		upTask.execute(model);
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

	private void initView() {
		tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabhost.setup(this, getSupportFragmentManager(), R.id.health_realtabcontent);  
		// Each tab's tag and indicator are its index as text, so tab numbers elsewhere match the
		// array order.
		for (int i = 0,len=fragments.length; i < len; i++) {
			TabHost.TabSpec tabSpec = tabhost.newTabSpec(i + "").setIndicator(i + "");
			tabhost.addTab(tabSpec, fragments[i], null);
		}  
		
		health_blood_pressure=(ImageText) findViewById(R.id.health_blood_pressure);
		health_glycemic=(ImageText) findViewById(R.id.health_glycemic);
		health_cholesterol=(ImageText) findViewById(R.id.health_cholesterol);
		health_uric_acid=(ImageText) findViewById(R.id.health_uric_acid);
		health_xinlu=(ImageText) findViewById(R.id.health_xinlu);
		health_lative=(ImageText) findViewById(R.id.health_lative);
		health_diagram=(ImageView) findViewById(R.id.health_diagram);
		health_data=(ImageView) findViewById(R.id.health_data);
		xueya_title=(RelativeLayout) findViewById(R.id.xueya_title);
		// Assumes the first child of xueya_title is a TextView; otherwise this cast throws.
		Title = (TextView) xueya_title.getChildAt(0);
		Title.setBackgroundResource(R.drawable.btn_dropdown_light);
		health_riqi=(TextView) findViewById(R.id.health_riqi);
		health_blood_pressure.setText("血压");
		health_blood_pressure.setTextColor(Color.parseColor(getString(R.color.chart_color)));
		health_glycemic.setImgResource(R.drawable.glycemic_off);//血糖 未按下状态
		health_glycemic.setText("血糖");
		health_cholesterol.setImgResource(R.drawable.cholesterol_off);//血脂 未按下状态
		health_cholesterol.setText("胆固醇");
		health_uric_acid.setImgResource(R.drawable.uric_acid_off);//尿酸 未按下状态
		health_uric_acid.setText("尿酸");
		// Tab 10 stays visible until the member fetch finishes; getMemberTask then switches to tab
		// 0.
		tabhost.setCurrentTab(10);
		// Usually runs before the member list has arrived, so with no stored username the title
		// stays unset until setDeFault runs again after the fetch.
		setDeFault();
		first=prefs.getBoolean("cdmanager_first_bpchart", true);
		if(first){
			showPopupWindow();
		}
	}
	//显示引导
		private void showPopupWindow() {
			// Full-screen guide overlay; outside touches do not close it, so it closes through the
			// linea area or the back key.
			final Dialog popup=new Dialog(this, R.style.popup_dialog);
			View view = getLayoutInflater().inflate(
					R.layout.popup_bp_chart, null);
			popup.setContentView(view);
			popup.setCanceledOnTouchOutside(false);
			popup.show();
			popup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal clears the flag, so the guide appears only until it is closed
					// once.
					prefs.edit().putBoolean("cdmanager_first_bpchart", false).commit();
				}
			});
			RelativeLayout btn=(RelativeLayout)view.findViewById(R.id.linea);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
		}
	/**
	 * 返回方法
	 */
	public void onBackPressed(){
		// With devices equal to 1 the activity finishes with a slide; otherwise MainActivity is
		// started and this activity stays on the back stack.
		if(devices==1){
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	String name="";
	/**
	 * Click handler for the header views; each case rewrites icons, visibility and the mode fields
	 * together, so a later toggle or data entry uses the state the last button left.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_back: // 返回
			if(devices==1){
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}else {
				Intent intent = new Intent(Health_Chart_Activity.this, MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.health_ask: // 咨询
			Intent intent = new Intent(Health_Chart_Activity.this,
					AsktheDoctor.class).putExtra("photourl", photourl);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.health_blood_pressure: // 首页--血压
			health_blood_pressure.setImgResource(R.drawable.blood_pressure_ope);//血压  按下状态
			health_glycemic.setImgResource(R.drawable.glycemic_off);
			health_cholesterol.setImgResource(R.drawable.cholesterol_off);
			health_uric_acid.setImgResource(R.drawable.uric_acid_off);
			// Tab 0 is set first; on the press that brings click_id to 2 the code moves straight
			// on to tab 1.
			tabhost.setCurrentTab(0);	
			// Example: after the glucose button click_id is 0, so the first press gives 1 and
			// stays on tab 0, and the second gives 2 and opens tab 1 with the heart rate button
			// shown.
			click_id++;
			if(click_id==2){
				type = 2;//区分血压和心率1为血压   2为心率
				tabhost.setCurrentTab(1);  
				health_xinlu.setImgResource(R.drawable.heart_ope);
				health_xinlu.setText("心率");
				health_xinlu.setTextColor(Color.parseColor(getString(R.color.chart_color)));
				health_xinlu.setVisibility(View.VISIBLE);
				health_blood_pressure.setVisibility(View.GONE);
			}	
			button_id=1;//当前选择按钮为心率按钮
			health_diagram.setVisibility(View.VISIBLE);//图表显示  数值隐藏
			health_data.setVisibility(View.GONE);
			luru_id=1;
			health_glycemic.setVisibility(View.VISIBLE);//血糖按钮显示   时间选择框隐藏 
			health_lative.setVisibility(View.GONE);
			health_blood_pressure.setTextColor(Color.parseColor(getString(R.color.chart_color)));
			health_cholesterol.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_uric_acid.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			break;

		// Returns from tab 1 to tab 0; click_id goes back to 1 so the next blood pressure press
		// opens tab 1 again.
		case R.id.health_xinlu: //切换心率状态
			health_xinlu.setImgResource(R.drawable.heart_ope);
			health_glycemic.setImgResource(R.drawable.glycemic_off);
			health_cholesterol.setImgResource(R.drawable.cholesterol_off);
			health_uric_acid.setImgResource(R.drawable.uric_acid_off);
			tabhost.setCurrentTab(0);		
			health_xinlu.setVisibility(View.GONE);
			health_blood_pressure.setVisibility(View.VISIBLE);//心率按钮隐藏  血压按钮显示
			click_id=1;
			button_id=1;//当前选择按钮为心率按钮
			type=1;
			health_diagram.setVisibility(View.VISIBLE);//图表显示  数值隐藏
			health_data.setVisibility(View.GONE);
			luru_id=1;
			health_glycemic.setVisibility(View.VISIBLE);//血糖按钮显示   时间选择框隐藏 
			health_lative.setVisibility(View.GONE);
			break;
			
		case R.id.health_glycemic: // 首页 -- 血糖
			health_blood_pressure.setImgResource(R.drawable.blood_pressure_off);
			health_lative.setImgResource(R.drawable.day);
			health_cholesterol.setImgResource(R.drawable.cholesterol_off);
			health_uric_acid.setImgResource(R.drawable.uric_acid_off);
			// Opens the glucose chart on tab 2 with the all-day slot: bg 0, type 4, and the
			// time-slot selector in place of the glucose button.
			tabhost.setCurrentTab(2);
			click_id=0;
			button_id=2;
			type=4;
			bg=0;
			health_diagram.setVisibility(View.VISIBLE);//图表显示  数值不显示
			health_data.setVisibility(View.GONE);
			luru_id=2;
			health_xinlu.setVisibility(View.GONE);
			health_blood_pressure.setVisibility(View.VISIBLE);//血糖按钮隐藏  时间选择框显示
			health_glycemic.setVisibility(View.GONE);
			health_lative.setVisibility(View.VISIBLE);
			health_lative.setText("全天");
			health_lative.setTextColor(Color.parseColor(getString(R.color.chart_color)));
			health_blood_pressure.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_cholesterol.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_uric_acid.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			break;
		
		case R.id.health_cholesterol: // 首页--胆固醇
			health_blood_pressure.setImgResource(R.drawable.blood_pressure_off);
			health_glycemic.setImgResource(R.drawable.glycemic_off);
			health_cholesterol.setImgResource(R.drawable.cholesterol_ope);
			health_uric_acid.setImgResource(R.drawable.uric_acid_off);
			tabhost.setCurrentTab(4);
			health_blood_pressure.setEnabled(true);
			click_id=0;
			button_id=4;
			type=7;
			luru_id=3;
			health_xinlu.setVisibility(View.GONE);
			health_blood_pressure.setVisibility(View.VISIBLE);//心率按钮隐藏  血压按钮显示
			health_glycemic.setVisibility(View.VISIBLE);//血糖按钮显示   时间选择框隐藏
			health_lative.setVisibility(View.GONE);
			health_cholesterol.setTextColor(Color.parseColor(getString(R.color.chart_color)));
			health_blood_pressure.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_uric_acid.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_diagram.setVisibility(View.VISIBLE);//图表显示  数值隐藏
			health_data.setVisibility(View.GONE);
			break;
			
		case R.id.health_uric_acid: // 首页--尿酸
			health_blood_pressure.setImgResource(R.drawable.blood_pressure_off);
			health_glycemic.setImgResource(R.drawable.glycemic_off);
			health_cholesterol.setImgResource(R.drawable.cholesterol_off);
			health_uric_acid.setImgResource(R.drawable.uric_acid_ope);
			tabhost.setCurrentTab(5);
			click_id=0;
			type=9;
			health_blood_pressure.setEnabled(true);
			button_id=5;
			luru_id=4;
			health_xinlu.setVisibility(View.GONE);
			health_blood_pressure.setVisibility(View.VISIBLE);//心率按钮隐藏  血压按钮显示
			health_glycemic.setVisibility(View.VISIBLE);//血糖按钮显示   时间选择框隐藏
			health_lative.setVisibility(View.GONE);
			health_uric_acid.setTextColor(Color.parseColor(getString(R.color.chart_color)));
			health_blood_pressure.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_cholesterol.setTextColor(Color.parseColor(getString(R.color.gloomy_color)));
			health_diagram.setVisibility(View.VISIBLE);//图表显示  数值隐藏
			health_data.setVisibility(View.GONE);
			break;
			
		case R.id.health_jiahao: // 首页--录入
			String gender="";
			// The gender comes from the first fetched member whose uuid is a substring of the
			// stored userno; if several match, the last one wins, and if none match it stays
			// empty.
			String userno = prefs.getString("cdmanager_userno", "");//获取默认显示的成员id，和全部的成员列表相比较，获得成员性别，传入录入页面
			for(int k=0;k<memberlist.size();k++){//待录入状态下，　默认显示自己，获取性别
				if(userno.contains(memberlist.get(k).uuid)){
					gender=memberlist.get(k).gender;
				}
			}
			Bundle bundle=new Bundle();
			bundle.putSerializable("data", prefs.getString("cdmanager_userno", ""));
			bundle.putSerializable("gender", gender);
			Intent in = new Intent(Health_Chart_Activity.this,
					Logging_Data_Activity.class);
			in.putExtra("bundle", bundle);
			// luru_id tells the entry screen which kind of value to record: 1 blood pressure, 2
			// glucose, 3 cholesterol, 4 uric acid.
			in.putExtra("luru", luru_id);//传送按钮值  区分录入类型
			startActivity(in);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.health_lative: // 时间段   弹出选择框（血糖）
			button_id=2;
			luru_id=2;
			health_diagram.setVisibility(View.VISIBLE);//图表显示  数值隐藏
			health_data.setVisibility(View.GONE);
			// button_id and luru_id are set to glucose before the dialog opens, so the chart/value
			// toggle and data entry act on glucose even if the slot choice is cancelled.
			xuetang_dialog();
			break;
		// Switches from a chart to its list tab: button_id 1 gives tab 6, 2 gives tab 7, 4 gives
		// tab 8 and 5 gives tab 9; any other value only swaps the two icons.
		case R.id.health_diagram: //图表按钮   图表数值切换
			health_diagram.setVisibility(View.GONE);
			health_data.setVisibility(View.VISIBLE);
			if (button_id==1) {
				xinlu_id=2;//图表数值状态判断
				if(xinlu_id==2){
					type = 3;
				   tabhost.setCurrentTab(6);
				}
			} else if (button_id==2) {
				type = 6;
				xuetang_id=2;//图表数值状态判断
				if(xuetang_id==2){
				   tabhost.setCurrentTab(7);
				}
			} else if (button_id==4) {
				danguchun_id=2;//图表数值状态判断
				if(danguchun_id==2){
					type = 8;
				   tabhost.setCurrentTab(8);
				}
			} else if (button_id==5) {
				suisuan_id=2;//图表数值状态判断
				if(suisuan_id==2){
					type = 10;
				   tabhost.setCurrentTab(9);
				}
			} 
			break;	

		// Reverse of the chart-to-list toggle; for button_id 1 the return tab follows click_id, so
		// a heart rate list goes back to tab 1 and a blood pressure list to tab 0.
		case R.id.health_data: //数值按钮   图表数值切换
			health_diagram.setVisibility(View.VISIBLE);
			health_data.setVisibility(View.GONE);
			if (button_id==1) {
				xinlu_id=1;//图表数值状态判断
				if(xinlu_id==1){
					if(click_id==2){
						
						tabhost.setCurrentTab(1);
					}else{
						tabhost.setCurrentTab(0);
					}
				}
			} else if (button_id==2) {
				xuetang_id=1;//图表数值状态判断
				if(xuetang_id==1){
					type = 4;//区分血压和心率1为血压   2为心率   4血糖
					tabhost.setCurrentTab(2);
				} 
			} else if (button_id==4) {
				danguchun_id=1;//图表数值状态判断
				if(danguchun_id==1){
					type = 7;
			      tabhost.setCurrentTab(4);
				}
			} else if (button_id==5) {
				suisuan_id=1;//图表数值状态判断
				if(suisuan_id==1){
					type = 9;
			     tabhost.setCurrentTab(5);
				}
			} 
			break;
		}
	}

	/**
	 * Opens the glucose time-slot dialog; a choice updates health_lative's label and icon, records
	 * the index in bg and moves between tabs 2 and 3.
	 */
	public void xuetang_dialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		BaseAdapter adapter=new ListItemAdapter();
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				health_lative.setText(getResources().getStringArray(R.array.xuetang_title)[which]);
				health_lative.setImgResource(select[which]);
				bg=which;
				// When type is already 4 or 5, each choice flips it regardless of parity: 4
				// becomes 5 with tab 3, and 5 becomes 4 with tab 2. From any other type, an even
				// index gives tab 2 and an odd index tab 3.
				if(which%2==0){
					if(type==4){
				     type=5;
				     tabhost.setCurrentTab(3);
					}else{
						type=4;
						tabhost.setCurrentTab(2);
					}
				}else{
					if(type==5){
					   type=4;
					   tabhost.setCurrentTab(2);
					}else{
						type=5;
						tabhost.setCurrentTab(3); 
					}
				}
				
			}
		};
		builder.setAdapter(adapter, listener);
		xue_dialog=builder.create();
		xue_dialog.show();		
	}

		/**
		 * Builds the dialog rows: each row is a new black TextView holding the slot title from
		 * R.array.xuetang_title with the matching imgIds icon on its left; convertView is not
		 * reused.
		 */
		class ListItemAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return imgIds.length;
			}

			@Override
			public Object getItem(int position) {
				// getItem and getItemId return placeholders; builder.setAdapter passes the clicked
				// position as `which`.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(Health_Chart_Activity.this);
				String title=getResources().getStringArray(R.array.xuetang_title)[position];
				tv.setText(title);
				tv.setTextSize(24);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						  ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(layoutParams);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.BLACK);
				tv.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0);
				return tv;
			}
			
		}
	public String kaishi="";//默认开始日期
	public String jieshu="";//默认结束日期
	/**
	 * 默认显示的日期
	 */
	private void setDeFault() {
		// Moving forward one day and then back one day lands on today again, so jieshu is today's
		// date.
		Date date = getDateAfter(new Date(System.currentTimeMillis()),
				1);
		kaishi = Date_Conversion(Common
				.getDateStr(getDateAfter(date, -1), "yyyy-MM-dd"), 14);
		jieshu = Common.getDateStr(getDateAfter(date, -1), "yyyy-MM-dd");
		name = prefs.getString("cdmanager_username", "");
		// With no stored username, the first fetched member becomes the default and both its uuid
		// and name are saved; if the list is still empty nothing is saved and the title keeps its
		// previous text.
		if (name.equals("")) {
			if(memberlist.size()!=0){
				Title.setText(memberlist.get(0).name);
				prefs.edit().putString("cdmanager_userno", memberlist.get(0).uuid).commit();
				prefs.edit().putString("cdmanager_username", memberlist.get(0).name).commit();
			}
		} else {
			Title.setText(name);
		}
		health_riqi.setText(kaishi + "—" + jieshu);
	}
	
	/*
	 * 入参 日期、需要加的天数 出参 日期
	 */
	private Date getDateAfter(Date date, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		// Calendar is lenient by default, so a day beyond the month rolls over; adding 1 to the
		// last day of a month gives the 1st of the next month.
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}
	/*
	 * 日期向前推多少天
	 */
	public String Date_Conversion(String starttime, int i) {
		// 取时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date end_date = null;
		try {
			end_date = format.parse(starttime);
		} catch (ParseException e) {
			// After a parse failure end_date stays null, and Calendar.setTime then throws a
			// NullPointerException.
			e.printStackTrace();
		}
		Calendar firstdate = Calendar.getInstance();
		// The first day of the week does not affect the DAY_OF_MONTH subtraction below.
		firstdate.setFirstDayOfWeek(Calendar.THURSDAY);	
		firstdate.setTime(end_date);
		firstdate.add(Calendar.DAY_OF_MONTH, -i);
		starttime = format.format(firstdate.getTime());
		return starttime;
		
	}
	
	/**
	 * 获取群组信息
	 */
	public void Get_members() {
		mTask = new getMemberTask();
		dialog = new ProgressDialog(Health_Chart_Activity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// Dismissing the progress dialog aborts the running fetch; onPostExecute also dismisses
		// it, so this listener runs on the normal finishing path as well.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTask != null)
					mTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Members members = new Members();
		members.source = "21";
		members.token = token;
		members.uuid = uuid;
		// Both image sizes are sent as "0".
		members.imageheight ="0";
		members.imagewidth = "0";
		mTask.execute(members);
	}

	/**
	 * 更新消息已读状态
	 */
	class getupdateTask extends AsyncTask<UpdateStatus, String, UpdateStatus> {

		
		private HttpGetTask task;//数据连接
		private boolean isfinish;//数据加载完成

		/**
		 * Runs at most once: isfinish is set before cancelling, and the call does nothing once the
		 * task has finished or been cancelled.
		 */
		public void Abort() {//方法  取消数据加载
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
		protected UpdateStatus doInBackground(UpdateStatus... models) {
			UpdateStatus model = models[0];
			task = new HttpGetTask(Health_Chart_Activity.this, model);
			// Blocks this background thread until the HTTP call returns; the result is cast to the
			// type of the request model.
			UpdateStatus m = (UpdateStatus) task.doHttpRequest();
			return m;
		}

		@Override
		protected void onPostExecute(UpdateStatus result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result != null) {
				System.out.println(result.msg);
			}
		}
		
	}	
	class getMemberTask extends AsyncTask<Members, String, Members> {

		private HttpGetTask task;//数据连接
		private boolean isfinish;//数据加载完成

		/**
		 * Cancels the AsyncTask and the HTTP request inside it, at most once, and only while
		 * loading has not finished.
		 */
		public void Abort() {//方法  取消数据加载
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
			// The dialog is created in Get_members before execute, so it is never null here.
			dialog.show();//展示 dialog
		}

		@Override
		protected Members doInBackground(Members... models) {
			Members model = models[0];
			task = new HttpGetTask(Health_Chart_Activity.this, model);
			Members m = (Members) task.doHttpRequest();
			return m;
		}

		@Override
		protected void onPostExecute(Members result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			isfinish = true;
			// A null result or a missing or empty ret is treated as a network failure: a toast is
			// shown and the tab and title stay unchanged.
			if (result != null && result.ret != null
					&& result.ret.length() !=0) {
				if (result.ret.equals("0")) {
					if(result.resultlist!=null){
						// Members are appended, not replaced, so running this task a second time
						// would add duplicates.
						memberlist.addAll(result.resultlist);
					}
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						Toast.makeText(Health_Chart_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Health_Chart_Activity.this,
								R.string.get_member_info_failed, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs for any non-empty ret, including server errors, so the screen leaves the
				// initial tab 10 even when no members arrived.
				tabhost.setCurrentTab(0); 
				setDeFault();
			} else {
				Toast.makeText(Health_Chart_Activity.this, R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
