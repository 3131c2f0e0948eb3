/*
 * Screen for entering one blood pressure reading: systolic, diastolic and heart rate wheels, a
 * measurement time and a remark of up to 200 characters. onCreate binds the views, then initData
 * loads the family list with a blocking progress dialog and sets up the wheels and remark counter.
 * resetForm chooses the current family member, resets the time to now and returns the wheels to
 * 100, 70 and 80. Saving checks that the chosen time is not in the future, sends a Xueya_Xinlu
 * through SaveTask, and onSaveSuccess resets the form. The current member's id and name are kept
 * in the "hiconicsdoctor.prefs" preferences under CurrentUserId and CurrentUserName.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.Xueya_Xinlu;
import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.evtevo.hiconicsdoctor.widget.DBP_View;
import com.evtevo.hiconicsdoctor.widget.Hr_View;
import com.evtevo.hiconicsdoctor.widget.ItemPickerDialog;
import com.evtevo.hiconicsdoctor.widget.SBP_View;
import com.evtevo.hiconicsdoctor.widget.time.DateFormatChecker;
import com.evtevo.hiconicsdoctor.widget.time.TimeConfig;
import com.evtevo.hiconicsdoctor.widget.time.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Blood_Measurement_Activity extends Activity {

	TextView userNameView;
	TextView timeView;
	ItemPickerDialog listPicker;
	ProgressDialog progressDialog;
	TimePicker timePicker;
	private SBP_View sbpView;
	private DBP_View dbpView;
	private Hr_View hrView;

	TextView sbpValue;
	TextView dbpValue;
	TextView hrValue;
	SharedPreferences prefs;
	LinearLayout rootLayout;
	int screenWidth;
	/**
	 * resetForm reads this list and needs it non-null whenever no current member name is stored.
	 */
	List familyList;
	SaveTask saveTask = null;
	LoadTask loadTask = null;
	private String currentUserName;
	/**
	 * Passed to each new TimePicker.
	 */
	private boolean isFirstLoad = true;
	private int imageHeight;
	private int imageWidth;
	private TextView remainingCountView;

	EditText remarkEdit;
	/**
	 * Remark length counted so far; resetForm sets it back to 0.
	 */
	int textLength = 0;

	/**
	 * The remark counter shows maxLength minus the characters typed.
	 */
	private final int maxLength = 200;

	/**
	 * The number starts at index 5, right after the five-character prefix "还可以输入", so the coloured
	 * span covers exactly its digits.
	 */
	private void updateRemainingCount(int count) {
		int remainingCount = maxLength - count;
		String text = "还可以输入" + remainingCount + "字";

		SpannableString s = new SpannableString(text);
		// Three digits for 100 to 200 (span 5 to 8), two for 10 to 99 (span 5 to 7); for example
		// 150 typed characters leaves 50, coloured over 5 to 7.
		if (remainingCount >= 100 && remainingCount <= 200) {
			s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (remainingCount >= 10 && remainingCount <= 99) {
			s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Any other count gets a one-character span, which fits the single digits 0 to 9.
			s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		remainingCountView.setText(s);
	}

	// lets the listener classes reach the private helpers
	static void openPicker(Blood_Measurement_Activity activity, String[] strings) {
		activity.showPicker(strings);
	}

	/**
	 * A new dialog is built on each call and replaces listPicker; the chosen item goes to
	 * PickerListener.
	 */
	private void showPicker(String[] strings) {
		listPicker = new ItemPickerDialog(this);
		listPicker.setItems(strings);
		listPicker.setOnItemPickListener(new PickerListener(this));
	}

	static void refreshRemainingCount(Blood_Measurement_Activity activity, int count) {
		activity.updateRemainingCount(count);
	}

	private void bindViews() {
		rootLayout = (LinearLayout) findViewById(R.id.ll_root_whole_top);
		userNameView = (TextView) findViewById(R.id.whole_top_text);
		timeView = (TextView) findViewById(R.id.blood_measurement_time);
		sbpView = (SBP_View) findViewById(R.id.blood_measurement_listview);
		dbpView = (DBP_View) findViewById(R.id.blood_measurement_listview2);
		hrView = (Hr_View) findViewById(R.id.blood_measurement_listview3);
		sbpValue = (TextView) findViewById(R.id.blood_measurement_value);
		dbpValue = (TextView) findViewById(R.id.blood_measurement_value2);
		hrValue = (TextView) findViewById(R.id.blood_measurement_value3);
		remainingCountView = (TextView) findViewById(R.id.blood_measurement_input);
		remarkEdit = (EditText) findViewById(R.id.blood_measurement_edit);
		// The field watcher is attached here while the view is bound; initData later adds a
		// RemarkUpdater as well.
		remarkEdit.addTextChangedListener(remarkWatcher);
	}

	/**
	 * prefs must be set before loadFamilyInfo, which reads the token and uuid from it, and
	 * screenWidth must be known before setWheelOffsets.
	 */
	private void initData() {
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		userNameView.setBackgroundResource(R.drawable.btn_dropdown_light);
		loadFamilyInfo();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		updateRemainingCount(textLength);
		setWheelOffsets();
		setWheelListeners();
		addRemarkWatcher();
	}

	/**
	 * Each known screen width of 800, 720 or 1080 pixels gets its own fixed offset triple for the
	 * three wheels, and any other width gets the last triple; resetForm applies these again.
	 */
	private void setWheelOffsets() {
		if (screenWidth == 800) {
			sbpView.setZation(-633, screenWidth);
			dbpView.setZation(-333, screenWidth);
			hrView.setZation(-433, screenWidth);
		} else if (screenWidth == 720) {
			sbpView.setZation(-642, screenWidth);
			dbpView.setZation(-345, screenWidth);
			hrView.setZation(-445, screenWidth);
		} else if (screenWidth == 1080) {
			sbpView.setZation(-1463, screenWidth);
			dbpView.setZation(-868, screenWidth);
			hrView.setZation(-1068, screenWidth);
		} else {
			sbpView.setZation(-764, screenWidth);
			dbpView.setZation(-463, screenWidth);
			hrView.setZation(-563, screenWidth);
		}
	}

	private void setWheelListeners() {
		sbpView.setOnSBPListener(new SbpListener(this));
		dbpView.setOnDBPListener(new DbpListener(this));
		hrView.setOnHrListener(new HrListener(this));
	}

	private void addRemarkWatcher() {
		remarkEdit.addTextChangedListener(new RemarkUpdater(this));

	}

	private void onSave() {

		// Formatting now and parsing it back drops the seconds, so both times are compared to the
		// minute.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		String currentTime = sdf.format(new Date());
		// 测量时间和当前时间对比，如果实际测量时间晚于当前时间，则提示请输入正确的测量时间
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		String measureTime = timeView.getText().toString();
		try {
			Date current = df.parse(currentTime);
			Date inputTime = df.parse(stripDateSeparators(measureTime));
			long diff = inputTime.getTime() - current.getTime();

			// Only a strictly later time is refused; a time in the current minute can be saved.
			if (diff > 0) {
				// input time is greater
				ToastUtil.show(Blood_Measurement_Activity.this, R.string.enter_time_text);
				return;

			}

			// The stripped time gets "00" seconds to form yyyyMMddHHmmss, and the current member
			// id is sent both as the reading's owner and as its creator.
			saveBloodPressure(prefs.getString("CurrentUserId", ""), sbpValue.getText().toString(), dbpValue.getText().toString(), hrValue.getText().toString(), stripDateSeparators(measureTime) + "00",
					prefs.getString("CurrentUserId", ""), remarkEdit.getText().toString());
		} catch (ParseException e) {
			// A time that does not parse is only logged and nothing is saved.
			e.printStackTrace();
		}

	}

	private void loadFamilyInfo() {
		loadTask = new LoadTask(this);

		progressDialog = new ProgressDialog(Blood_Measurement_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new DismissListener2(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Family family = new Family();
		family.source = "30";

		family.uuid = uuid;
		family.token = token;

		// The default profile image is decoded only for its size; each side minus one is sent as
		// the requested avatar size, and the bitmap is recycled straight after.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
		imageHeight = bmp.getHeight() - 1;
		imageWidth = bmp.getWidth() - 1;
		bmp.recycle();
		family.imageheight = String.valueOf(imageHeight);
		family.imagewidth = String.valueOf(imageWidth);
		loadTask.execute(family);
	}

	/**
	 * 解析从wheelview获取的日期格式
	 */
	public String stripDateSeparators(String str) {
		// Removing '-', ' ' and ':' turns the "yyyy-MM-dd HH:mm" text into the 12-digit
		// yyyyMMddHHmm form that onSave parses.
		String formatDate = str.replace("-", "");
		formatDate = formatDate.replace(" ", "");
		formatDate = formatDate.replace(":", "");

		return formatDate;
	}

	// 选择日期和时间
	public void showTimePicker() {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		TimeConfig timeConfig = new TimeConfig(this);
		timePicker = new TimePicker(timepickerview, isFirstLoad);
		timePicker.screenHeight = timeConfig.getScreenHeight();

		String timeStr = timeView.getText().toString();

		Calendar calendar = Calendar.getInstance();

		int year, monthOfYear, dayOfMonth, currentHour, currentMinute;

		// The picker opens on the shown time when it matches "yyyy-MM-dd HH:mm", and on the
		// current time otherwise, because the Calendar starts as now.
		if (DateFormatChecker.isValidDate(timeStr, "yyyy-MM-dd HH:mm")) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = sdf.parse(timeStr);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, and this value goes to setDateTime unchanged.
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);

		timePicker.setDateTime(year, monthOfYear, dayOfMonth, currentHour, currentMinute);

		// The buttons are handled by PositiveListener and NegativeListener, which get this
		// activity.
		new AlertDialog.Builder(this).setTitle("请选择日期和时间").setView(timepickerview).setPositiveButton(R.string.ok, new PositiveListener(this)).setNegativeButton(R.string.cancel, new NegativeListener(this))
				.show();
	}

	/**
	 * All values are sent as the strings shown in the value views and the built date, with the
	 * stored token and source "30".
	 */
	public void saveBloodPressure(String uuid, String sbp, String dbp, String hr, String date, String createBy, String remark) {
		saveTask = new SaveTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new SaveDismissListener2(this));

		String token = prefs.getString("hiconicsdoctor_token", "");

		Xueya_Xinlu x_x = new Xueya_Xinlu();
		x_x.source = "30";
		x_x.token = token;
		x_x.uuid = uuid;
		x_x.sbp = sbp;
		x_x.dbp = dbp;
		x_x.heartrate = hr;
		x_x.datetime = date;
		x_x.createBy = createBy;
		x_x.remark = remark;

		// The dialog is shown before the task starts, so it covers the whole request; its
		// dismissal goes to SaveDismissListener2.
		progressDialog.show();
		saveTask.execute(x_x);
	}

	public void resetForm() {

		// With no stored name the first family entry becomes the current member and its uuid and
		// name are saved; an empty list leaves the name view as it was.
		currentUserName = prefs.getString("CurrentUserName", "");
		if (TextUtils.isEmpty(currentUserName)) {
			if (familyList.size() != 0) {
				userNameView.setText(((Family_List) familyList.get(0)).name);
				prefs.edit().putString("CurrentUserId", ((Family_List) familyList.get(0)).uuid).commit();
				prefs.edit().putString("CurrentUserName", ((Family_List) familyList.get(0)).name).commit();
			}
		} else {
			userNameView.setText(currentUserName);
		}

		// The listener is set again on each reset.
		userNameView.setOnClickListener(new UserClickListener(this));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		String currentDateTimeString = sdf.format(new Date());

		// The measurement time goes back to the current minute in the same "yyyy-MM-dd HH:mm" form
		// that onSave and showTimePicker read.
		timeView.setText(currentDateTimeString);
		// A new main-thread Handler queues PostRunnable, so it runs only after resetForm has
		// returned.
		new Handler().post(new PostRunnable(this));
		// 重置计数器
		textLength = 0;
		updateRemainingCount(textLength);

		// The text, the colour and each wheel's position are reset together so the numbers match
		// the wheels; invalidate makes the wheels redraw.
		sbpValue.setText("100");
		dbpValue.setText("70");
		hrValue.setText("80");
		sbpValue.setTextColor(Color.parseColor(getString(R.color.regular_color)));
		dbpValue.setTextColor(Color.parseColor(getString(R.color.regular_color)));
		hrValue.setTextColor(Color.parseColor(getString(R.color.regular_color)));
		sbpView.setCurrentValue(100);
		dbpView.setCurrentValue(70);
		hrView.setCurrentValue(80);
		sbpView.invalidate();
		dbpView.invalidate();
		hrView.invalidate();

		// Offsets and listeners are applied again after the wheels get their new values, as in
		// initData.
		setWheelOffsets();
		setWheelListeners();
	}

	public void onSaveSuccess() {
		Toast.makeText(Blood_Measurement_Activity.this, "保存成功", Toast.LENGTH_LONG).show();
		resetForm();
	}

	@Override
	public void onBackPressed() {
		// Result code 1 is set before finishing; the slide-in-left and slide-out-right pair plays
		// on the way out.
		setResult(1);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	private TextWatcher remarkWatcher = new RemarkWatcher(this);

	public void onClick(View v) {
		// The header back button leaves the same way as onBackPressed, the time row opens the
		// picker, and the save button runs onSave; other ids do nothing.
		switch (v.getId()) {
		case R.id.whole_top_back:
			setResult(1);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		case R.id.blood_measurement_relat:
			showTimePicker();
			break;

		case R.id.blood_measurement_save:
			onSave();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_measurement_activity);
		// The views must be bound first, because initData uses them straight away.
		bindViews();
		initData();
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
