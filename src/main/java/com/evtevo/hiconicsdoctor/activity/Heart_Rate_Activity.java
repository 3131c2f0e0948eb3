/*
 * Shows a family member's heart-rate readings for a chosen date range, either as a line chart with
 * lowest, highest and average figures or as a long-clickable list of records. onCreate wires the
 * views, starts FamilyFetchTask to load family members, and prepares an empty chart and list.
 * refreshUser picks the current member and calls refreshData. refreshData turns the
 * day/week/month/season choice or the two picked dates into yyyyMMdd strings and passes them to
 * loadRecords, which starts BpdFetchTask. Private preferences hold the token, account uuid and
 * current user id and name that each request reads.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.hiconicsdoctor.adapter.RecordAdapter;
import com.evtevo.hiconicsdoctor.model.Bpd;
import com.evtevo.hiconicsdoctor.model.Bpd_Delete;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.model.info.Sbp_List;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.DateUtil;
import com.evtevo.hiconicsdoctor.util.TimeUtil;
import com.evtevo.hiconicsdoctor.widget.ItemPickerDialog;
import com.evtevo.yuan.ChartDataItem;
import com.evtevo.yuan.LineChart;
import com.evtevo.yuan.LineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Heart_Rate_Activity extends BaseActivity {
	Activity activity;
	LineView lineView;
	private LineChart lineChart;
	SharedPreferences prefs;
	Animation rotateAnimation;
	private Button refreshButton,dayButton,weekButton,monthButton,seasonButton;
	TextView startTimeText,endTimeText,topText,averageText,highestText,lowestText;
	private TextView topRightText;
	private ListView listView;
	private RelativeLayout topPushLayout;
	LinearLayout chartLayout,listLayout,rootLayout;
	HorizontalScrollView scrollView;
	private String currentUserName;
	/**
	 * familyList holds Family_List entries, as the casts in refreshUser show; records backs the
	 * list adapter; heartRates is the empty list the chart is first drawn from.
	 */
	List familyList,records,heartRates;
	RecordAdapter adapter;
	ProgressDialog progressDialog;
	ItemPickerDialog itemDialog;
	FamilyFetchTask familyTask=null;
	/**
	 * True while the list panel replaces the chart; only the whole_top_push click flips it.
	 */
	private boolean listShown=false;
	private BpdFetchTask bpdTask=null;
	BpdDeleteTask deleteTask=null;
	/**
	 * 1 to 4 match the day, week, month and season buttons, and set how many days before today the
	 * chart range starts: 0, 6, 29 or 89.
	 */
	private int rangeType = 1;
	private DatePickerDialog datePicker;
	private int imageHeight;
	private int imageWidth;
	int screenWidth;

	/**
	 * Creates the item picker with the given labels and an ItemPickListener bound to this
	 * activity.
	 */
	private void showItemDialog(String[] items){
		itemDialog = new ItemPickerDialog(this);
		itemDialog.setItems(items);
		itemDialog.setOnItemPickListener(new ItemPickListener(this));
	}

	/**
	 * Must run before updateChart, which writes its data into the lineView fetched here.
	 */
	private void initChart(List list){
		lineChart = (LineChart)findViewById(R.id.lc_chart);
		lineView = lineChart.getLv_chart();
		scrollView = lineChart.getScrollView();
		lineView.setDrawDotLine(true);
		lineView.setShowPopup(3);
	}

	/**
	 * Offers a single delete entry; the chosen record's uuid, measure date and id travel with the
	 * DeleteItemListener.
	 */
	final void showDeleteDialog(String uuid,String measureDate,String id){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		String[] items=new String[]{getString(R.string.delete_text)};
		builder.setItems(items, new DeleteItemListener(this,uuid,measureDate,id));
		builder.create().show();
	}

	private void updateChart(List list) {
		updateStats(list);

		// The x axis always has at least six slots, so a short range still spreads out: 3 records
		// give labels "1" to "6", while 9 records give "1" to "9".
		int someInt = 6;

		if (list.size() >= someInt) {
			someInt = list.size();
		}

		ArrayList<String> bottomTextList = new ArrayList<String>();

		for (int i =0 ; i < someInt; i++) {
			bottomTextList.add(String.valueOf(i+1));
		}

		lineView.setBottomTextList(bottomTextList);

		ArrayList<ChartDataItem> dataList = new ArrayList<ChartDataItem>();

		ChartDataItem dataItem;
		HashMap map;
		// Each record becomes one point whose value is the heart-rate string parsed as an int, so
		// a non-numeric value throws NumberFormatException. Its label is the formatted measure
		// time, and its popup map carries the raw heart-rate string.
		for (int i = 0; i<list.size(); i++) {
			dataItem= lineView.getDataIntance();

			map = new HashMap();
			map.put("\u5fc3\u7387", ((Sbp_List) list.get(i)).getHeartrate() );
			dataItem.setPopupValues(map);

			dataItem.setValue(Integer.valueOf(((Sbp_List) list.get(i)).getHeartrate()));
			dataItem.setLabel(TimeUtil.formatTime(((Sbp_List) list.get(i)).getDatetime()));
			dataList.add(dataItem);
		}

		// The LineView takes a list of series; this chart draws a single series.
		ArrayList<ArrayList<ChartDataItem>> mList = new ArrayList<ArrayList<ChartDataItem>>();
		mList.add(dataList);

		lineView.setDataList(mList);

		// Runs ChartRefreshRunnable about 100 ms later on the current thread's looper, after the
		// new data list has been set.
		new Handler().postDelayed(new ChartRefreshRunnable(this), 100L);
	}

	/**
	 * Writes the minimum, maximum and average heart rate to the three stat views; all three stay 0
	 * unless hasItems accepts the list. For readings 72, 80 and 65 the minimum is 65, the maximum
	 * 80, and the sum 217 goes to DateUtil.average with a count of 3.
	 */
	private void updateStats(List list) {

		int lowest = 0;
		int highest = 0;
		int average = 0;

		if (hasItems(list)) {

			int sum = 0;
			int current;

			for (int i=0;i < list.size();i++) {

				current = Integer.valueOf(((Sbp_List) list.get(i)).getHeartrate());

				sum += current;

				// The first reading seeds both extremes, so readings are never compared against
				// the starting zeros.
				if (i==0) {
					lowest = current;
					highest = current;
				} else {
					if (highest < current) {
						highest = current;
					}

					if (lowest > current) {
						lowest = current;
					}
				}
			}

			average = DateUtil.average(sum,list.size());
		}

		averageText.setText(String.valueOf(average));
		highestText.setText(String.valueOf(highest));
		lowestText.setText(String.valueOf(lowest));
	}

	/**
	 * The stat TextViews must be found before updateChart runs, because updateStats writes into
	 * them straight away.
	 */
	private void initStatViews() {

		averageText = (TextView) findViewById(R.id.hr_Average);
		highestText = (TextView) findViewById(R.id.hr_highest);
		lowestText = (TextView) findViewById(R.id.hr_lowest);
		heartRates = new ArrayList();
		initChart(heartRates);
		updateChart(heartRates);
	}

	private void initRefreshButton(){
		refreshButton=(Button) findViewById(R.id.iv_chart_refresh);
		// Spins the refresh button about its own centre, one turn per second, repeated 100 times.
		rotateAnimation=new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000L);
		rotateAnimation.setRepeatCount(100);
		rotateAnimation.setFillAfter(false);
		refreshButton.setAnimation(rotateAnimation);
	}

	/**
	 * Sets activity and prefs, which later setup steps and every request use, so onCreate calls
	 * this first. The day button starts selected to match the initial rangeType of 1.
	 */
	private void initTopBar(){
		activity=this;
		prefs=getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);

		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;

		topText=(TextView)findViewById(R.id.whole_top_text);
		topRightText=(TextView)findViewById(R.id.whole_top_right_text);
		topPushLayout=(RelativeLayout)findViewById(R.id.whole_top_push);
		topText.setBackgroundResource(R.drawable.btn_dropdown_light);
		topPushLayout.setVisibility(View.VISIBLE);
		topRightText.setText(R.string.details_text);
		rootLayout=(LinearLayout)findViewById(R.id.ll_root_whole_top);
		chartLayout=(LinearLayout)findViewById(R.id.hr_chart);
		dayButton=(Button)findViewById(R.id.analysis_day);
		weekButton=(Button)findViewById(R.id.analysis_week);
		monthButton=(Button)findViewById(R.id.analysis_month);
		seasonButton=(Button)findViewById(R.id.analysis_season);
		dayButton.setSelected(true);
		weekButton.setSelected(false);
		monthButton.setSelected(false);
		seasonButton.setSelected(false);
		initRefreshButton();
	}

	/**
	 * Both date fields start at today in yyyy-MM-dd form; the adapter shares the records list, so
	 * reload can clear it in place.
	 */
	private void initListView(){
		listLayout=(LinearLayout)findViewById(R.id.hr_list);
		startTimeText=(TextView)findViewById(R.id.analysis_start_time);
		endTimeText=(TextView)findViewById(R.id.analysis_end_time);
		startTimeText.setText(DateUtil.today());
		endTimeText.setText(DateUtil.today());
		listView=(ListView)findViewById(R.id.analysis_listView);
		records=new ArrayList();
		adapter=new RecordAdapter(activity,records,1);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new RecordLongClickListener(this));
	}

	/**
	 * Does nothing while no current user id is stored. The chart panel's visibility decides
	 * whether the range comes from rangeType or from the two date fields.
	 */
	final void refreshData(){
		String currentId=prefs.getString("CurrentUserId", "");
		if(!TextUtils.isEmpty(currentId)){
			String startdate = null;
			String enddate = null;
			if(chartLayout.getVisibility() == View.VISIBLE){
				// Chart mode: the range ends today and covers the selected period
				Date date = new Date();
				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
				String str = sd.format(date);

				// The end is always today; in week mode the start is today shifted back 6 days, a
				// seven-day span that includes today, and any unknown rangeType falls back to
				// today alone.
				switch (rangeType) {
					case 1:
						if(enddate == null) {
							enddate = str;
						}
						startdate = str;
						break;
					case 2:
						if(enddate == null) {
							enddate = str;
						}
						startdate = DateUtil.shiftCompactDate(str, -6);
						break;
					case 3:
						if(enddate == null) {
							enddate = str;
						}
						startdate = DateUtil.shiftCompactDate(str, -29);
						break;
					case 4:
						if(enddate == null) {
							enddate = str;
						}
						startdate = DateUtil.shiftCompactDate(str, -89);
						break;
					default:
						if(enddate == null) {
							enddate = str;
						}
						startdate = str;
						break;
				}
			}else {
				// List mode: the range comes from the chosen start and end dates
				System.out.println("ll_bp_chart is no shown");
				// The date fields hold yyyy-MM-dd text, which is reformatted to the yyyyMMdd form
				// the request expects.
				Date start = Common.getDate(startTimeText.getText().toString(), "yyyy-MM-dd");
				Date end = Common.getDate(endTimeText.getText().toString(), "yyyy-MM-dd");
				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
				startdate = sd.format(start);
				enddate = sd.format(end);
			}
			// A request is sent only when both ends of the range are non-empty.
			if (!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate)) {
				loadRecords(startdate, enddate, currentId);
			}
		}
	}

	/**
	 * Shows a non-cancellable loading dialog whose dismiss listener is LoadingDismissListener,
	 * then requests the family list with the stored token and account uuid.
	 */
	private void loadFamilyInfo(){
		familyTask=new FamilyFetchTask(this);
		progressDialog=new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new LoadingDismissListener(this));
		progressDialog.show();
		String token=prefs.getString("hiconicsdoctor_token", "");
		String id=prefs.getString("hiconicsdoctor_uuid", "");
		Family fm=new Family();
		fm.source="30";
		fm.uuid=id;
		fm.token=token;
		Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);

		// Sends the default profile image size minus one in each dimension; a 120 by 120 bitmap
		// would send "119" and "119". The bitmap is recycled at once because only its size is
		// needed.
		imageHeight = defaultBitmap.getHeight()-1;
		imageWidth = defaultBitmap.getWidth()-1;

		defaultBitmap.recycle();

		fm.imageheight = String.valueOf(imageHeight);
		fm.imagewidth = String.valueOf(imageWidth);

		familyTask.execute(new Family[]{fm});
	}

	/**
	 * Calls cancelTask on any earlier fetch before replacing bpdTask, so the field always refers
	 * to the newest query.
	 */
	public void loadRecords(String startdate,String enddate,String id){
		if (bpdTask != null)
			bpdTask.cancelTask();

		bpdTask=new BpdFetchTask(this);
		String token=prefs.getString("hiconicsdoctor_token", "");
		Bpd bpd=new Bpd();
		bpd.source="30";
		bpd.uuid=id;
		bpd.token=token;
		bpd.startdate=startdate;
		bpd.enddate=enddate;
		bpdTask.execute(new Bpd[]{bpd});
	}

	/**
	 * Sets the start field to today shifted by modifier days and the end field to today, then
	 * reloads; -6 starts six days before today.
	 */
	public void shiftDateRange(int modifier) {
		startTimeText.setText(DateUtil.shiftDate(DateUtil.today(),modifier));
		endTimeText.setText(DateUtil.today());
		reload();
	}

	/**
	 * Starts a BpdDeleteTask for one record behind a progress dialog whose dismiss listener is
	 * DeleteDismissListener3; it uses the same token and source as the fetch requests.
	 */
	public void deleteRecord(String uuid,String measureDate,String id){
		deleteTask=new BpdDeleteTask(this);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.usernews_device));
		progressDialog.setOnDismissListener(new DeleteDismissListener3(this));
		progressDialog.show();
		String token=prefs.getString("hiconicsdoctor_token", "");
		Bpd_Delete delete=new Bpd_Delete();
		delete.source="30";
		delete.uuid=uuid;
		delete.token=token;
		delete.measureDate=measureDate;
		delete.id=id;
		deleteTask.execute(new Bpd_Delete[]{delete});
	}

	/**
	 * Clears the shown records and notifies the adapter before asking for new data, so old rows
	 * disappear while the query runs.
	 */
	public void reload(){
		records.clear();
		adapter.notifyDataSetChanged();
		refreshData();
	}

	/**
	 * When no user name is stored, the first family member becomes current and is saved, so
	 * familyList must then hold at least one entry. It resets the range to a single day and
	 * fetches again.
	 */
	public void refreshUser() {
		currentUserName=prefs.getString("CurrentUserName", "");
		if(TextUtils.isEmpty(currentUserName)){
			topText.setText(((Family_List)familyList.get(0)).name);
			prefs.edit().putString("CurrentUserId", ((Family_List)familyList.get(0)).uuid).commit();
			prefs.edit().putString("CurrentUserName", ((Family_List)familyList.get(0)).name).commit();
		}else {
			topText.setText(currentUserName);
		}
		topText.setOnClickListener(new UserSwitchClickListener(this));
		rangeType = 1;
		refreshData();
	}

	/**
	 * The date pickers opened from onClick report back through these two listeners.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener=new StartDateListener2(this);
	private DatePickerDialog.OnDateSetListener endDateListener=new EndDateListener2(this);

	/**
	 * Queries whatever the two date fields show, in any mode, and unlike refreshData passes the
	 * stored user id without checking whether it is empty.
	 */
	public void queryCustomRange() {
		Date start = Common.getDate(startTimeText.getText().toString(), "yyyy-MM-dd");
		Date end = Common.getDate(endTimeText.getText().toString(), "yyyy-MM-dd");
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		String startdate = sd.format(start);
		String enddate = sd.format(end);
		loadRecords(startdate, enddate, prefs.getString("CurrentUserId", ""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts on the result code, not the request code: a result of 1 reloads the possibly
		// changed current user's name and data.
		switch (resultCode) {
			case 1:
				currentUserName=prefs.getString("CurrentUserName", "");
				if(!TextUtils.isEmpty(currentUserName)){
					topText.setText(currentUserName);
				}
				refreshData();
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.whole_top_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.analysis_day:
				dayButton.setSelected(true);
				weekButton.setSelected(false);
				monthButton.setSelected(false);
				seasonButton.setSelected(false);
				rangeType = 1;
				refreshData();
				break;
			case R.id.analysis_week:
				dayButton.setSelected(false);
				weekButton.setSelected(true);
				monthButton.setSelected(false);
				seasonButton.setSelected(false);
				rangeType = 2;
				refreshData();
				break;
			case R.id.analysis_month:
				dayButton.setSelected(false);
				weekButton.setSelected(false);
				monthButton.setSelected(true);
				seasonButton.setSelected(false);
				rangeType = 3;
				refreshData();
				break;
			case R.id.analysis_season:
				dayButton.setSelected(false);
				weekButton.setSelected(false);
				monthButton.setSelected(false);
				seasonButton.setSelected(true);
				rangeType = 4;
				refreshData();
				break;
			case R.id.analysis_list_time:
				Date st = Common.getDate(startTimeText.getText().toString(), "yyyy-MM-dd");
				// Date.getYear counts from 1900 and getMonth from zero, which is why 1900 is added
				// and the month is passed unchanged to the picker.
				datePicker = new DatePickerDialog(activity, startDateListener, st.getYear()+1900, st.getMonth(), st.getDate());
				datePicker.show();
				break;
			case R.id.analysis_list_end:
				Date et = Common.getDate(endTimeText.getText().toString(), "yyyy-MM-dd");
				datePicker = new DatePickerDialog(activity, endDateListener, et.getYear()+1900, et.getMonth(), et.getDate());
				datePicker.show();
				break;
			case R.id.iv_chart_refresh:
				refreshData();
				break;
			case R.id.tv_chart_add_point:
				Intent intent = new Intent(this, Blood_Measurement_Activity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.whole_top_push:
				// Switching to the list sets its dates to match the chart's period, using the same
				// offsets as refreshData, and shiftDateRange then reloads. A rangeType outside 1
				// to 4 leaves the list unloaded.
				if(!listShown){
					listShown=true;
					chartLayout.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					topRightText.setText(R.string.graph_text);
					if(listLayout.isShown()){
						startTimeText.setText(DateUtil.today());
						if(rangeType == 1){
							shiftDateRange(0);
						}else if(rangeType == 2){
							shiftDateRange(-6);
						}else if(rangeType == 3){
							shiftDateRange(-29);
						}else if(rangeType == 4){
							shiftDateRange(-89);
						}
					}
				}else{
					// Switching back to the chart fetches again, because refreshData now takes its
					// range from rangeType instead of the date fields.
					listShown=false;
					chartLayout.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
					topRightText.setText(R.string.details_text);
					refreshData();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The order matters: initTopBar sets prefs and activity, loadFamilyInfo reads prefs,
	 * initStatViews builds the chart, and initListView creates the adapter that reload uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_rate);
		initTopBar();
		loadFamilyInfo();
		initStatViews();
		initListView();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.b.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.b.b(this);
	}
}
