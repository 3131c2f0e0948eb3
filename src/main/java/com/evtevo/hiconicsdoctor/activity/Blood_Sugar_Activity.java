/*
 * Shows a family member's blood-sugar readings, either as a line chart with average, highest and
 * lowest values or as a list whose rows can be deleted. onCreate builds the views, starts a
 * FamilyQueryTask and sets up an empty chart and list. initUser then picks the current member from
 * familyList and stores it in shared preferences. loadData turns the selected range button into
 * start and end dates and passes them to loadBs, which replaces any earlier BsQueryTask. The
 * family query and the delete flow both assign the progressDialog field, so it holds whichever
 * dialog was shown last.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.evtevo.hiconicsdoctor.adapter.BsListAdapter;
import com.evtevo.hiconicsdoctor.model.BS_Delete;
import com.evtevo.hiconicsdoctor.model.Bs;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.info.Bs_List;
import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.DateUtil;
import com.evtevo.hiconicsdoctor.util.TimeUtil;
import com.evtevo.hiconicsdoctor.widget.ItemPickerDialog;
import com.evtevo.yuan.ChartDataItem;
import com.evtevo.yuan.LineChart;
import com.evtevo.yuan.LineView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Blood_Sugar_Activity extends BaseActivity {

	private TextView rightTopText;
	TextView userNameText;
	TextView averageText;
	TextView highestText;
	TextView lowestText;
	TextView startTimeText;
	TextView endTimeText;

	LinearLayout topLayout;
	LinearLayout chartLayout;
	LinearLayout listLayout;

	LineView lineView;
	private ListView listView;
	BsListAdapter listAdapter;
	private Button refreshButton;
	private LineChart lineChart;
	HorizontalScrollView chartScrollView;
	private RelativeLayout topPushLayout;
	private Button dayButton;
	private Button weekButton;
	private Button monthButton;
	private Button seasonButton;
	private DatePickerDialog datePicker;

	ItemPickerDialog itemPicker;

	SharedPreferences prefs;
	List familyList;
	List listData;
	List chartData;
	private String currentUserName;
	/**
	 * True while the list layout is shown instead of the chart; the whole_top_push case in onClick
	 * flips it.
	 */
	private boolean detailMode = false;
	FamilyQueryTask familyTask = null;
	private BsQueryTask bsTask = null;
	BsDeleteTask deleteTask = null;
	Animation refreshAnimation;
	/**
	 * Range code from the day, week, month and season buttons (1 to 4). loadData maps it to 1, 7,
	 * 30 or 90 days ending today; any other value falls back to today only.
	 */
	private int rangeType = 1;

	/**
	 * Both listeners are created with the field initialisers, before onCreate runs, and are reused
	 * by every date picker opened from onClick.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateListener(
			this);
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateListener(
			this);
	/**
	 * Index into listData that removeItem deletes, so it must point at the intended row before
	 * removeItem runs.
	 */
	int selectedPosition;
	private int imageWidth;
	private int imageHeight;
	int screenWidth;
	ProgressDialog progressDialog;

	/**
	 * Offers a one-item menu. Picking the delete entry is handled by DeleteClickListener, which
	 * receives the list position, the member id and the reading id.
	 */
	private void showDeleteDialog(final String id, final String bgsId,
			final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] array = { getString(R.string.delete_text) };
		builder.setItems(array, new DeleteClickListener(this, position, id,
				bgsId));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds the picker and attaches its PickerItemListener but does not show it.
	 */
	private void showItemPicker(String[] items) {
		itemPicker = new ItemPickerDialog(this);
		itemPicker.setItems(items);
		itemPicker.setOnPickListener(new PickerItemListener(this));
	}

	/**
	 * Binds lineView and chartScrollView from the LineChart view. drawChart uses lineView, so
	 * initStatViews calls this first.
	 */
	private void initChart(List chartData) {
		lineChart = (LineChart) findViewById(R.id.lc_chart);
		lineView = lineChart.getLv_chart();
		chartScrollView = lineChart.getScrollView();
		lineView.setDrawDotLine(true);
		lineView.setShowPopup(3);
		lineView.setValueFloat(true);
	}

	/**
	 * Walks the readings once, adding each bg to the sum and seeding max and min from the first
	 * reading. For example, bg 5.5, 7.0 and 6.0 give a sum of 18.5, an average shown as 6.2
	 * through the "##0.0" pattern, highest "7.0" and lowest "5.5". An empty list leaves all three
	 * at zero.
	 */
	private void showStatistics(List chartData) {
		Float sum = 0.00f;
		Float max = 0.00f;
		Float min = 0.00f;
		for (int i = 0; i < chartData.size(); i++) {
			Bs_List info = (Bs_List) chartData.get(i);
			Float bg = Float.valueOf(info.getBg());
			sum += bg;
			if (i == 0) {
				max = bg;
				min = bg;
			} else {
				if (max < bg) {
					max = bg;
				}
				if (min > bg) {
					min = bg;
				}
			}
		}
		// The division is skipped for an empty list, where the sum is still zero.
		Float average;
		if (chartData != null && chartData.size() != 0) {
			average = sum / chartData.size();
		} else {
			average = sum;
		}
		DecimalFormat df = new DecimalFormat("##0.0");
		averageText.setText(df.format(average));
		highestText.setText(String.valueOf(max));
		lowestText.setText(String.valueOf(min));
	}

	/**
	 * Also caches the screen width and preselects the day button, which matches rangeType's
	 * starting value of 1.
	 */
	private void initViews() {
		prefs = getSharedPreferences("hiconicsdoctor.prefs",
				Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		userNameText = (TextView) findViewById(R.id.whole_top_text);
		userNameText.setBackgroundResource(R.drawable.btn_dropdown_light);
		rightTopText = (TextView) findViewById(R.id.whole_top_right_text);
		topPushLayout = (RelativeLayout) findViewById(R.id.whole_top_push);
		topPushLayout.setVisibility(View.VISIBLE);
		rightTopText.setText(R.string.details_text);
		topLayout = (LinearLayout) findViewById(R.id.ll_root_whole_top);
		chartLayout = (LinearLayout) findViewById(R.id.bs_chart);
		listLayout = (LinearLayout) findViewById(R.id.bs_list);
		dayButton = (Button) findViewById(R.id.analysis_day);
		weekButton = (Button) findViewById(R.id.analysis_week);
		monthButton = (Button) findViewById(R.id.analysis_month);
		seasonButton = (Button) findViewById(R.id.analysis_season);
		dayButton.setSelected(true);
		weekButton.setSelected(false);
		monthButton.setSelected(false);
		seasonButton.setSelected(false);
		initRefreshAnimation();
	}

	/**
	 * Rotates about the button's centre, one turn per 1000 ms, repeated 100 more times.
	 * setFillAfter(false) returns the button to its starting angle when the animation ends.
	 */
	private void initRefreshAnimation() {
		refreshButton = (Button) findViewById(R.id.iv_chart_refresh);
		refreshAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		refreshAnimation.setDuration(1000);
		refreshAnimation.setRepeatCount(100);
		refreshAnimation.setFillAfter(false);
		refreshButton.setAnimation(refreshAnimation);
	}

	/**
	 * Draws the chart once with an empty list, so the statistics read zero until readings arrive.
	 */
	private void initStatViews() {
		averageText = (TextView) findViewById(R.id.bs_Average);
		highestText = (TextView) findViewById(R.id.bs_highest);
		lowestText = (TextView) findViewById(R.id.bs_lowest);
		chartData = new ArrayList();
		initChart(chartData);
		drawChart(chartData);
	}

	/**
	 * Both date labels start at today, which matches the day range. A long press on a row goes to
	 * ItemLongClickListener.
	 */
	private void initList() {
		startTimeText = (TextView) findViewById(R.id.analysis_start_time);
		endTimeText = (TextView) findViewById(R.id.analysis_end_time);
		startTimeText.setText(DateUtil.today());
		endTimeText.setText(DateUtil.today());
		listView = (ListView) findViewById(R.id.analysis_listView);
		listData = new ArrayList();
		listAdapter = new BsListAdapter(this, listData);
		listView.setAdapter(listAdapter);
		listView.setOnItemLongClickListener(new ItemLongClickListener(
				this));
	}

	/**
	 * Nothing is loaded until CurrentUserId is stored in preferences, as initUser does. Dates use
	 * the yyyyMMdd format, and the shifts include today: the week range starts six days back,
	 * giving seven days in total. The measure time "0" is passed to loadBs unchanged.
	 */
	final void loadData() {
		String uuid = prefs.getString("CurrentUserId", "");
		if (!TextUtils.isEmpty(uuid)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault());
			String endDate = sdf.format(new Date());
			String startDate = "";
			switch (rangeType) {
			case 1: {
				startDate = endDate;
			}
				break;
			case 2: {
				startDate = DateUtil.shiftDays(endDate, -6);
			}
				break;
			case 3: {
				startDate = DateUtil.shiftDays(endDate, -29);
			}
				break;
			case 4: {
				startDate = DateUtil.shiftDays(endDate, -89);
			}
				break;
			default:
				startDate = endDate;
				break;
			}
			loadBs(startDate, endDate, "0", uuid);
		}
	}

	/**
	 * Requests the family members of the logged-in account. The default profile image is decoded
	 * only to read its size, and each dimension minus one is sent; for example, a 120×120 image
	 * sends "119" for both. The bitmap is recycled right after.
	 */
	private void loadFamily() {
		String token;
		String uuid;
		this.familyTask = new FamilyQueryTask(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage(getString(R.string.loading_data));
		this.progressDialog.setOnDismissListener(new ProgressDismissListener(
				this));
		this.progressDialog.show();
		token = this.prefs.getString("hiconicsdoctor_token", "");
		uuid = this.prefs.getString("hiconicsdoctor_uuid", "");
		Family family = new Family();
		family.source = "30";
		family.uuid = uuid;
		family.token = token;
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.default_profile);
		this.imageHeight = (-1 + bitmap.getHeight());
		this.imageWidth = (-1 + bitmap.getWidth());
		bitmap.recycle();
		family.imageheight = String.valueOf(this.imageHeight);
		family.imagewidth = String.valueOf(this.imageWidth);
		this.familyTask.execute(new Family[] { family });
	}

	/**
	 * Here uuid carries the member id and id carries the reading id. The new dialog replaces
	 * progressDialog, and its dismissal goes to DeleteDismissListener.
	 */
	public void deleteRecord(final String id, final String bgsId) {
		this.deleteTask = new BsDeleteTask(this);
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog
				.setMessage(getString(R.string.usernews_device));
		this.progressDialog.setOnDismissListener(new DeleteDismissListener(
				this));
		this.progressDialog.show();
		String token = this.prefs.getString("hiconicsdoctor_token", "");
		BS_Delete bs_delete = new BS_Delete();
		bs_delete.source = "30";
		bs_delete.uuid = id;
		bs_delete.token = token;
		bs_delete.id = bgsId;
		this.deleteTask.execute(new BS_Delete[] { bs_delete });
	}

	/**
	 * Any earlier query is cancelled before a new one starts, so bsTask only ever refers to the
	 * latest request.
	 */
	public void loadBs(String startDate, String endDate, String measureTime, String uuid) {
		if (bsTask != null) {
			bsTask.cancel();
		}
		bsTask = new BsQueryTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");
		Bs bs = new Bs();
		bs.source = "30";
		bs.uuid = uuid;
		bs.token = token;
		bs.startdate = startDate;
		bs.enddate = endDate;
		bs.measuretime = measureTime;
		bsTask.execute(new Bs[] { bs });
	}

	/**
	 * Sets the labels to span from today plus offset days through today; for example, -6 gives a
	 * week. refresh then reloads from rangeType, not from these labels.
	 */
	public void setDateRange(int offset) {
		startTimeText.setText(DateUtil.offsetDate(DateUtil.today(), offset));
		endTimeText.setText(DateUtil.today());
		refresh();
	}

	/**
	 * Reverses chartData in place, so the caller's list order changes, before the statistics and
	 * points are computed. The x axis gets at least six labels, "1" to "6", and one label per
	 * reading when there are more. Each point's value is bg times ten truncated to an int (5.5
	 * becomes 55), while the popup map keeps the original string. The actual draw is posted 100 ms
	 * later through ChartDrawRunnable.
	 */
	public void drawChart(List chartData) {
		int max = 6;
		Collections.reverse(chartData);
		showStatistics(chartData);
		ArrayList data = new ArrayList();
		if (chartData.size() >= max) {
			max = chartData.size();
		}
		for (int i = 0; i < max; i++) {
			data.add(String.valueOf(i + 1));
		}
		lineView.setBottomTextList(data);

		ArrayList dataSeries = new ArrayList();
		for (int i = 0; i < chartData.size(); i++) {
			ChartDataItem datapoint = lineView.getDataIntance();
			HashMap m = new HashMap();
			m.put("血糖", ((Bs_List) chartData.get(i)).getBg());
			datapoint.setValues(m);
			int point = (int) (Float.valueOf(((Bs_List) chartData.get(i))
					.getBg()) * 10);
			datapoint.setValue(point);
			String date = ((Bs_List) chartData.get(i)).getDatetime();
			datapoint.setDate(TimeUtil.toDate(date));
			dataSeries.add(datapoint);
		}
		ArrayList dataSets = new ArrayList();
		dataSets.add(dataSeries);
		lineView.setDataList(dataSets);
		Handler handler = new Handler();
		handler.postDelayed(new ChartDrawRunnable(this), 100L);
	}

	/**
	 * Clears the shown rows at once, so old readings are not visible while the new query runs.
	 */
	public void refresh() {
		listData.clear();
		listAdapter.notifyDataSetChanged();
		loadData();
	}

	/**
	 * With no stored member name, the first family member becomes current and its id and name are
	 * committed, so familyList must then hold at least one entry. The range is reset to a single
	 * day before loading.
	 */
	public void initUser() {
		currentUserName = prefs.getString("CurrentUserName", "");
		if (TextUtils.isEmpty(currentUserName)) {
			userNameText.setText(((Family_List) familyList
					.get(0)).name);
			prefs.edit()
					.putString("CurrentUserId",
							((Family_List) familyList.get(0)).uuid).commit();
			prefs.edit()
					.putString("CurrentUserName",
							((Family_List) familyList.get(0)).name).commit();
		} else {
			userNameText.setText(currentUserName);
		}
		userNameText.setOnClickListener(new UserSwitchListener(this));
		rangeType = 1;
		loadData();
	}

	/**
	 * selectedPosition must still be within listData when this runs.
	 */
	public void removeItem() {
		listData.remove(selectedPosition);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 reloads the member name and the readings; any other code does nothing
		// here.
		switch (resultCode) {
		case 1: {
			currentUserName = prefs.getString("CurrentUserName", "");
			if (!TextUtils.isEmpty(currentUserName)) {
				userNameText.setText(currentUserName);
			}
			loadData();
			break;
		}
		case 0:
		default: {
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		Date startDate;
		Date endDate;
		switch (v.getId()) {
		case R.id.whole_top_back: {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
		// Toggles between chart and list. Entering list mode sets the date labels for the current
		// range and reloads through setDateRange; going back to the chart reloads through
		// loadData. isShown is true only if listLayout and all its ancestors are visible.
		case R.id.whole_top_push: {
			if (!detailMode) {
				detailMode = true;
				chartLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				rightTopText.setText(R.string.graph_text);
				if (listLayout.isShown()) {
					startTimeText.setText(DateUtil.today());
					if (rangeType == 1) {
						setDateRange(0);
					} else if (rangeType == 2) {
						setDateRange(-6);
					} else if (rangeType == 3) {
						setDateRange(-29);
					} else if (rangeType == 4) {
						setDateRange(-89);
					}
				}
			} else {
				detailMode = false;
				chartLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				rightTopText.setText(R.string.details_text);
				loadData();
			}
			break;
		}
		case R.id.iv_chart_refresh: {
			loadData();
			break;
		}
		// Opens the entry screen with request code 1. onActivityResult reloads when that screen
		// returns result code 1.
		case R.id.tv_chart_add_point: {
			Intent intent = new Intent(this, Xue_Tang_Activity.class);
			startActivityForResult(intent, 1);
			break;
		}
		// Date.getYear counts from 1900, hence the +1900. getMonth is zero-based, which is the
		// form DatePickerDialog expects.
		case R.id.analysis_list_time: {
			startDate = Common.getDate(startTimeText.getText().toString(),
					"yyyy-MM-dd");
			datePicker = new DatePickerDialog(Blood_Sugar_Activity.this,
					startDateListener, startDate.getYear() + 1900,
					startDate.getMonth(), startDate.getDate());
			datePicker.show();
			break;
		}
		case R.id.analysis_list_end: {
			endDate = Common.getDate(endTimeText.getText().toString(),
					"yyyy-MM-dd");
			datePicker = new DatePickerDialog(Blood_Sugar_Activity.this,
					endDateListener, endDate.getYear() + 1900,
					endDate.getMonth(), endDate.getDate());
			datePicker.show();
			break;
		}
		// The four range buttons keep exactly one selected, store their code in rangeType and
		// reload.
		case R.id.analysis_day: {
			dayButton.setSelected(true);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			seasonButton.setSelected(false);
			rangeType = 1;
			loadData();
			break;
		}
		case R.id.analysis_week: {
			dayButton.setSelected(false);
			weekButton.setSelected(true);
			monthButton.setSelected(false);
			seasonButton.setSelected(false);
			rangeType = 2;
			loadData();
			break;
		}
		case R.id.analysis_month: {
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(true);
			seasonButton.setSelected(false);
			rangeType = 3;
			loadData();
			break;
		}
		case R.id.analysis_season: {
			dayButton.setSelected(false);
			weekButton.setSelected(false);
			monthButton.setSelected(false);
			seasonButton.setSelected(true);
			rangeType = 4;
			loadData();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Order matters. initViews sets prefs and the views before loadFamily reads prefs, and
	 * initList creates listData and listAdapter, which refresh and removeItem rely on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blood_sugar);
		initViews();
		loadFamily();
		initStatViews();
		initList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
