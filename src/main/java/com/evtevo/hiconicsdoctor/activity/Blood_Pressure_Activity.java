/*
 * Shows one family member's blood pressure readings, either as a two-line chart with an average
 * and a morning-peak area, or as a list over a date range whose rows can be deleted. onCreate sets
 * up the views, starts loading the family behind a progress dialog and draws an empty chart.
 * applyCurrentUser then picks the current member from preferences, or the first family entry, and
 * calls loadCurrentPeriod. loadCurrentPeriod turns the period buttons or the list's two date
 * fields into a yyyyMMdd range and starts the background tasks. Each request carries the account
 * token from preferences, and whether the chart layout is visible decides which range source is
 * used.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.annotation.SuppressLint;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Blood_Pressure_Activity  extends BaseActivity{
	TextView topText;
	private TextView topRightText;
	private Button dayButton;
	private RelativeLayout topPushLayout;
	private Button weekButton;
	private Button monthButton;
	private Button seasonButton;
	private Button refreshButton;
	TextView chenfengText;
	TextView averageText;
	LinearLayout morningPeakTag;
	ProgressDialog progressDialog;
	ArrayList resultList;
	List adapterData;
	Animation refreshAnimation;
	RecordAdapter recordAdapter;
	private LineChart lineChart;
	LineView lineView;
	HorizontalScrollView scrollView;
	private ListView  analysisListView;
	LinearLayout listLayout;
	LinearLayout chartLayout;
	TextView startTimeText;
	TextView endTimeText;
	private DatePickerDialog datePickerDialog;
	private String currentUserName;
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);
	Activity context;
	ItemPickerDialog optionDialog;
	SharedPreferences prefs;
	FamilyLoadTask familyLoadTask = null;
	List familyList;
	/**
	 * False while the chart is shown and true while the list is shown; the whole_top_push click
	 * toggles it together with the two layouts' visibility.
	 */
	private boolean detailsMode = false;
	/**
	 * Holds the latest range request so that loadRecords can cancel it before starting a new one.
	 */
	private BpdLoadTask bpdLoadTask = null;
	DeleteRecordTask deleteTask = null;
	List sbpList;
	int screenWidth;
	// Systolic sum and count of the readings taken between 0:00 and 6:00
	int nightSbpSum = 0;
	int nightCount =0;
	private int imageHeight;
	private int imageWidth;
	/**
	 * Selects the range length: 1 is today, 2 is 7 days, 3 is 30 days and 4 is 90 days. The period
	 * buttons set it, and applyCurrentUser resets it to 1.
	 */
	int periodType = 1;
	LinearLayout rootWholeTopLayout;
	/**
	 * sbpSum and dbpSum hold running sums and then the averages inside computeAverages, which sets
	 * both back to 0 before returning.
	 */
	int sbpSum = 0;
	int dbpSum = 0;
	int pendingCount = 0;
	int pendingTotal = 0;
	/**
	 * onActivityResult clears all three flags. computeAverages and updateChart set the last two,
	 * and each time they follow it with handler message 1.
	 */
	boolean needsReload = false;
	boolean chartPending = false;
	boolean listReady = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new MessageHandler(this);

	/**
	 * Show delete record dialog.
	 */
	final void showDeleteDialog(final String uuid, final String measureDate, final String id, final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String[] items = { getString(R.string.delete_text) };
		builder.setItems(items, new DeleteItemClickListener(this, index, uuid, measureDate, id));
		builder.create().show();

	}

	/**
	 * Fills the chart with the systolic and diastolic series.
	 */
	private void updateChart(List sbpList, int periodType) {
		final int minPointSize = 6;
		computeAverages(sbpList, periodType);
		ArrayList bottomTextList = new ArrayList();
		int bottomSize = minPointSize;
		if (sbpList.size() >= minPointSize) {
			bottomSize = sbpList.size();
		}
		for (int i = 0; i < bottomSize; i++) {
			bottomTextList.add(String.valueOf(i + 1));
		}
		lineView.setBottomTextList(bottomTextList);
		ArrayList sbpDataList = new ArrayList();
		for (int i = 0; i < sbpList.size(); i++) {
			ChartDataItem lineDataItem = lineView.getDataIntance();
			HashMap map = new HashMap();
			map.put("舒张压", ((Sbp_List) sbpList.get(i)).getDbp());
			map.put("收缩压", ((Sbp_List) sbpList.get(i)).getSbp());
			lineDataItem.setPopupData(map);
			lineDataItem.setValue(Integer.valueOf(((Sbp_List) sbpList.get(i)).getSbp()).intValue());
			lineDataItem.setLabel(TimeUtil.formatDatetime(((Sbp_List) sbpList.get(i)).getDatetime()));
			sbpDataList.add(lineDataItem);
		}
		ArrayList dbpDataList = new ArrayList();
		for (int i = 0; i < sbpList.size(); i++) {
			ChartDataItem lineDataItem = lineView.getDataIntance();
			HashMap map = new HashMap();
			map.put("舒张压", ((Sbp_List) sbpList.get(i)).getDbp());
			map.put("收缩压", ((Sbp_List) sbpList.get(i)).getSbp());
			lineDataItem.setPopupData(map);
			lineDataItem.setValue(Integer.valueOf(((Sbp_List) sbpList.get(i)).getDbp()).intValue());
			lineDataItem.setLabel(TimeUtil.formatDatetime(((Sbp_List) sbpList.get(i)).getDatetime()));
			dbpDataList.add(lineDataItem);
		}
		ArrayList all = new ArrayList();
		all.add(sbpDataList);
		all.add(dbpDataList);
		lineView.setDataList(all);
		// The scroll is posted 100 ms later, after the new data list has been handed to the line
		// view.
		new Handler().postDelayed(new ScrollRunnable(this), 100L);
		listReady = true;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Builds the picker and its click listener but does not show the dialog.
	 */
	private void showOptionDialog(String[] options) {
		optionDialog = new ItemPickerDialog(this);
		optionDialog.setItems(options);
		optionDialog.setOnItemClickListener(new OptionClickListener(this));
	}

	private void setupChart(List sbpList) {
		lineChart = (LineChart) findViewById(R.id.lc_chart);
		lineView = lineChart.getLv_chart();
		scrollView = lineChart.getScrollView();
		lineView.setDrawDotLine(true);
		// The first colour is used for the systolic series and the second for the diastolic
		// series, following the order of the lists built in updateChart.
		lineView.setShowPopup(3);
		lineView.setShowVerticalLine(true);
		String[] colors = { "#fe7e4f", "#7ac9f9" };
		lineView.setColorArray(colors);
	}

	/**
	 * Adds up systolic and diastolic values over all readings. In the day period it also parses
	 * each datetime as yyyyMMddHHmm and adds readings taken from 0:00 to 5:59 to the night sums. A
	 * reading that fails to parse is still averaged but is left out of the night sums. For
	 * readings 120/80 and 130/90, the sums 250 and 170 are each passed to DateUtil.divide with 2.
	 * An empty list leaves both sums at 0, so the text shows "0/0".
	 */
	private void computeAverages(List sbpList, int periodType) {
		for (int i = 0; i < sbpList.size(); i++) {
			// Sum counts.
			int sbp = Integer.valueOf(((Sbp_List) sbpList.get(i)).getSbp());
			int dbp = Integer.valueOf(((Sbp_List) sbpList.get(i)).getDbp());
			sbpSum += sbp;
			dbpSum += dbp;
			// the morning peak.
			if (periodType == 1) {
				try {
					Date date = (new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())).parse(((Sbp_List) sbpList.get(i)).getDatetime());
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					if (hour >= 0 && hour < 6) {// sbp
						nightSbpSum += sbp;
						nightCount++;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				chartPending = true;
				handler.sendEmptyMessage(1);
			}
		}
		// average systolic and diastolic blood pressure
		if (sbpList.size() == 0 || sbpList == null) {
		} else {
			sbpSum = DateUtil.divide(sbpSum, sbpList.size());
			dbpSum = DateUtil.divide(dbpSum, sbpList.size());
		}

		// Shown as systolic/diastolic. The reset below is needed so the next call does not add
		// onto these averages.
		averageText.setText(new StringBuilder().append(sbpSum).append("/").append(dbpSum).toString());
		sbpSum = 0;
		dbpSum = 0;
	}

	/**
	 * Draws the chart once with an empty list, which gives six placeholder labels and a "0/0"
	 * average until data arrives.
	 */
	private void initViews() {
		chenfengText = (TextView) findViewById(R.id.bp_chenfeng);
		averageText = (TextView) findViewById(R.id.bp_Average);
		morningPeakTag = (LinearLayout) findViewById(R.id.ll_tag_MorningPeak);
		sbpList = new ArrayList();
		setupChart(sbpList);
		updateChart(sbpList, periodType);
	}

	private void initRefreshAnimation() {
		refreshButton = (Button) findViewById(R.id.iv_chart_refresh);
		// Type 1 is Animation.RELATIVE_TO_SELF, so the button spins about its own centre, one full
		// turn per second, repeated 100 times.
		refreshAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
		refreshAnimation.setDuration(1000L);
		refreshAnimation.setRepeatCount(100);
		refreshAnimation.setFillAfter(false);
		refreshButton.setAnimation(refreshAnimation);
	}

	/**
	 * Top bar and period buttons.
	 */
	private void initTopBar() {
		// context and prefs must be set here first, because loadFamilies, initListView and the
		// dialogs use them later in onCreate.
		context = this;
		// Mode 0 is Context.MODE_PRIVATE.
		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		topText = (TextView) findViewById(R.id.whole_top_text);
		topRightText = (TextView) findViewById(R.id.whole_top_right_text);
		topPushLayout = (RelativeLayout) findViewById(R.id.whole_top_push);
		topText.setBackgroundResource(R.drawable.btn_dropdown_light);
		topPushLayout.setVisibility(View.VISIBLE);
		topRightText.setText(R.string.details_text);
		rootWholeTopLayout = (LinearLayout) findViewById(R.id.ll_root_whole_top);
		chartLayout = ((LinearLayout) findViewById(R.id.bp_chart));
		dayButton = (Button) findViewById(R.id.analysis_day);
		weekButton = (Button) findViewById(R.id.analysis_week);
		monthButton = (Button) findViewById(R.id.analysis_month);
		seasonButton = (Button) findViewById(R.id.analysis_season);
		// The day button starts selected to match the initial periodType of 1.
		dayButton.setSelected(true); //default
		weekButton.setSelected(false);
		monthButton.setSelected(false);
		seasonButton.setSelected(false);
		initRefreshAnimation();
	}

	private void initListView() {
		listLayout = ((LinearLayout) findViewById(R.id.bp_list));
		startTimeText = (TextView) findViewById(R.id.analysis_start_time);
		endTimeText = (TextView) findViewById(R.id.analysis_end_time);
	    // loadCurrentPeriod and the date pickers parse these texts back with the pattern
	    // yyyy-MM-dd.
	    startTimeText.setText(DateUtil.getToday());
	    endTimeText.setText(DateUtil.getToday());
		
		analysisListView =  (ListView)findViewById(R.id.analysis_listView);
		adapterData = new ArrayList();
	    // reloadData and removeSelectedItem change this same list and then notify the adapter.
	    recordAdapter = new RecordAdapter(context, adapterData, 0);
	
		analysisListView.setAdapter(recordAdapter);
		analysisListView
				.setOnItemLongClickListener(new ItemLongClickListener2(
						this));
	}
	
	/**
	 * Returns without loading anything when no current member id is stored. In chart mode, the
	 * range ends today and starts N-1 days earlier, so that both ends are included: period 2
	 * starts 6 days back and covers 7 days. In list mode, the two date texts are re-formatted from
	 * yyyy-MM-dd to yyyyMMdd.
	 */
	final void loadCurrentPeriod() {
		String uuid = prefs.getString("CurrentUserId", "");
		if(TextUtils.isEmpty(uuid))
			return;
		
		String startDate;
		String endDate;
		if (chartLayout.getVisibility() == View.VISIBLE) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd", Locale.getDefault());
			endDate = dateFormat.format(new Date());
			switch (periodType) {
			case 1: // today
				startDate = endDate;
				break;
			case 2: // last 7 days
				startDate = DateUtil.addDays(endDate, -6);
				break;
			case 3: // last 30 days
				startDate = DateUtil.addDays(endDate, -29);
				break;
			case 4: // last 90 days
				startDate = DateUtil.addDays(endDate, -89);
				break;

			default:
				startDate = endDate;
				break;
			}
		} else {
			System.out.println("ll_bp_chart is no shown");
			Date startTime = Common.getDate(
					startTimeText.getText().toString(), "yyyy-MM-dd");
			Date endTime = Common.getDate(endTimeText.getText().toString(),
					"yyyy-MM-dd");
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMdd");
			startDate = myFmt2.format(startTime);
			endDate = myFmt2.format(endTime);
		}
		
		// This check depends only on periodType, so yesterday's readings are also requested in
		// list mode while the day period is selected. They go through the separate RecordLoadTask,
		// not through bpdLoadTask.
		if(periodType == 1){
			// the day view also loads yesterday's readings
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd", Locale.getDefault());
			Calendar c = Calendar.getInstance();  
			c.add(Calendar.DATE, -1);  
			Date d = c.getTime();  
			String yesterday = dateFormat.format(d);
			
			System.out.println("getyesterday");
			 
			loadBloodPressure(yesterday, yesterday, uuid);
			
		}else{
			morningPeakTag.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate))
			loadRecords(startDate, endDate, uuid);
	}

	/**
	 * The request uses the logged-in account's uuid, unlike loadCurrentPeriod, which uses the
	 * selected member's CurrentUserId. The image size sent is one less than each dimension of the
	 * default profile bitmap. The bitmap is recycled as soon as its size has been read.
	 */
	private void loadFamilies() {
		familyLoadTask = new FamilyLoadTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog
				.setOnDismissListener(new FamilyDismissListener3(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Family familyLoadReq = new Family();
		familyLoadReq.source = "30";
		familyLoadReq.uuid = uuid;
		familyLoadReq.token = token;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_profile);
		imageHeight = bitmap.getHeight() - 1;
		imageWidth = bitmap.getWidth() - 1;
		bitmap.recycle();
		familyLoadReq.imageheight = String.valueOf(imageHeight);
		familyLoadReq.imagewidth = String.valueOf(imageWidth);
		familyLoadTask.execute(new Family[] { familyLoadReq });
	}

	   /**
	    * Replaces resultList on every call. The task is neither stored nor cancelled, unlike in
	    * loadRecords.
	    */
	   public void loadBloodPressure(String startdate, String enddate, String uuid){
		    resultList = new ArrayList();
			RecordLoadTask recordTask = new RecordLoadTask(this);
			String token = prefs.getString("hiconicsdoctor_token", "");

			Bpd BpdReq = new Bpd();
			BpdReq.source = "30";
			BpdReq.uuid = uuid;
			BpdReq.token = token;
			BpdReq.startdate = startdate;
			BpdReq.enddate = enddate;
			recordTask.execute(new Bpd[] { BpdReq });
	}
	/**
	 * type is the day offset of the start date: 0, -6, -29 or -89 for periods 1 to 4. reloadData
	 * then reads these texts back through loadCurrentPeriod while the list is shown.
	 */
	public void setDateRange(int type){
		startTimeText.setText(DateUtil.addDaysToDate(
				DateUtil.getToday(), type));
			endTimeText.setText(DateUtil.getToday());
			reloadData();
	}
	/**
	 * Cancelling the previous task before replacing the field means only the newest range request
	 * stays referenced.
	 */
	public void loadRecords(String startdate, String enddate, String uuid) {
		if (bpdLoadTask != null){
			bpdLoadTask.cancelTask();
		}

		bpdLoadTask = new BpdLoadTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");

		Bpd BpdReq = new Bpd();
		BpdReq.source = "30";
		BpdReq.uuid = uuid;
		BpdReq.token = token;
		BpdReq.startdate = startdate;
		BpdReq.enddate = enddate;
		bpdLoadTask.execute(new Bpd[] { BpdReq });
	}

	/**
	 * Delete one record.
	 */
	public void deleteRecord(String uuid, String measureDate, String id) {
		deleteTask = new DeleteRecordTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.usernews_device));
		progressDialog
				.setOnDismissListener(new DeleteDismissListener6(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		Bpd_Delete BpdReq = new Bpd_Delete();
		BpdReq.source = "30";
		BpdReq.uuid = uuid;
		BpdReq.token = token;
		BpdReq.measureDate = measureDate;
		BpdReq.id = id;
		deleteTask.execute(new Bpd_Delete[] { BpdReq });
	}

	/**
	 * Rows are cleared before the reload starts, so a slow or failed request does not leave the
	 * previous range's rows on screen.
	 */
	public void reloadData() {
		adapterData.clear();
		recordAdapter.notifyDataSetChanged();
		loadCurrentPeriod();
	}

	/**
	 * When no member name is stored, the first family entry becomes the current member and its
	 * uuid and name are committed to preferences. In that case familyList must not be empty, or
	 * get(0) throws IndexOutOfBoundsException. The period then goes back to the day view and
	 * reloads.
	 */
	public void applyCurrentUser() {
		currentUserName = prefs.getString("CurrentUserName", "");
		if (TextUtils.isEmpty(currentUserName)) {
			topText
					.setText(((Family_List) familyList.get(0)).name);
			prefs
					.edit()
					.putString("CurrentUserId",
							((Family_List) familyList.get(0)).uuid)
					.commit();
			prefs
					.edit()
					.putString("CurrentUserName",
							((Family_List) familyList.get(0)).name)
					.commit();
		} else {
			topText.setText(currentUserName);
		}
		topText.setOnClickListener(new TopTextClickListener(this));
		periodType = 1;
		loadCurrentPeriod();
	}

	/**
	 * selectedPosition must be a valid index into adapterData, or List.remove throws
	 * IndexOutOfBoundsException.
	 */
	public void removeSelectedItem() {
		adapterData.remove(selectedPosition);
		recordAdapter.notifyDataSetChanged();
	}

	int selectedPosition;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch (resultCode) {
		case 1:
			needsReload = false;
			chartPending = false;
			listReady = false;
			morningPeakTag.setVisibility(View.GONE);
			currentUserName = prefs.getString("CurrentUserName", "");
			if (!TextUtils.isEmpty(currentUserName)) {
				topText.setText(currentUserName);
			}
			loadCurrentPeriod();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// The exit transition is overridden to slide right. super.onBackPressed is still called
		// after finish.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * The four period buttons keep exactly one button selected and reload the current period with
	 * the new periodType.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.analysis_day:
			dayButton.setSelected(true);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			seasonButton.setSelected(false);
			periodType = 1;
			loadCurrentPeriod();
			break;
		case R.id.analysis_week:
			dayButton.setSelected(false);
			weekButton.setSelected(true);
			monthButton.setSelected(false);
			seasonButton.setSelected(false);
			periodType = 2;
			loadCurrentPeriod();
			break;
		case R.id.analysis_month:
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(true);
			seasonButton.setSelected(false);
			periodType = 3;
			loadCurrentPeriod();
			break;
		case R.id.analysis_season:
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			seasonButton.setSelected(true);
			periodType = 4;
			loadCurrentPeriod();
			break;
		case R.id.analysis_list_time:
			Date startDate = Common.getDate(startTimeText
					.getText().toString(), "yyyy-MM-dd");
			datePickerDialog = new DatePickerDialog(context,
					startDateListener, startDate.getYear() + 1900,
					startDate.getMonth(), startDate.getDate());
			datePickerDialog.show();
			break;
		case R.id.analysis_list_end:
			Date endDate = Common.getDate(endTimeText.getText()
					.toString(), "yyyy-MM-dd");
			datePickerDialog = new DatePickerDialog(context,
					endDateListener, endDate.getYear() + 1900,
					endDate.getMonth(), endDate.getDate());
			datePickerDialog.show();
			break;
		case R.id.iv_chart_refresh:
			loadCurrentPeriod();
			break;
		case R.id.tv_chart_add_point:
			startActivityForResult(new Intent(this,
					Blood_Measurement_Activity.class), 1);
			break;
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.whole_top_push:
			// Switching to the list sets the date fields to the current period through
			// setDateRange, which reloads the data; the return skips the chart-branch code below.
			// Switching back to the chart reloads from the period buttons.
			if (!detailsMode) {
				detailsMode = true;
				chartLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);

				topRightText.setText(R.string.graph_text);
				if (listLayout.isShown()) {
						startTimeText.setText(DateUtil
								.getToday());
					if (periodType == 1) {
						setDateRange(0);
					} else if (periodType == 2) {
						setDateRange(-6);
					} else if (periodType == 3) {
						setDateRange(-29);
					} else if (periodType == 4) {
						setDateRange(-89);
					}
				}

				return;
			}
			detailsMode = false;
			chartLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			topRightText.setText(R.string.details_text);
			loadCurrentPeriod();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_pressure);
		// initTopBar must run first because it assigns context and prefs. initViews must run
		// before any data arrives, because it creates the line view that updateChart fills.
		initTopBar();
		loadFamilies();
		initViews();
		initListView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
	    super.onPause();       //统计时长
	    // The analytics session is paused here and resumed in onResume, so time on this screen is
	    // counted only while it is in the foreground.
	    com.umeng.analytics.MobclickAgent.onPause(this);
	    }

	    @Override
	    public void onResume() {
	    super.onResume();          //统计时长
	    com.umeng.analytics.MobclickAgent.onResume(this);
	    }
}
