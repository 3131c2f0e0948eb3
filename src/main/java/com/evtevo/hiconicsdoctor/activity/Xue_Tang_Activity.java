/*
 * Records a blood sugar reading for a family member. onCreate sets the meal-period label from the
 * current hour, starts loading the family list and attaches the slider and remark listeners.
 * onValueChanged stores bgValue and colours the number by ranges that depend on the label. Saving
 * rejects a chosen time later than now, maps the label to a code from 1 to 7 and sends the reading
 * with the user id held in preferences. After a successful save, refreshView picks the current
 * user and resets the time, value and hint for the next entry.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.Xue_Tang_Lu;
import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.widget.BG_View;
import com.evtevo.hiconicsdoctor.widget.ItemPickerDialog;
import com.evtevo.hiconicsdoctor.widget.time.DateFormatChecker;
import com.evtevo.hiconicsdoctor.widget.time.TimeConfig;
import com.evtevo.hiconicsdoctor.widget.time.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 血糖录入
 */
public class Xue_Tang_Activity extends Activity {

	TextView fastingView;
	TextView timeView;
	private TextView valueView;
	TextView userNameView;
	EditText remarkEdit;
	private RelativeLayout titleBar;
	private TextView remainView;
	LinearLayout rootLayout;
	String[] itemTitles;
	LoadFamilyTask loadTask = null;
	SaveBloodSugarTask saveTask = null;
	ProgressDialog progressDialog;
	SharedPreferences prefs;

	private int imageHeight, imageWidth;
	private String measureTime;
	private String measureTimeCode;
	List familyList;

	private int hour;
	private int minute;
	float bgValue = 5.0F;

	int screenWidth;
	private BG_View bgView;

	private boolean wrapEnabled = true;
	private String currentUserName;
	int selectedIndex = 0;

	
	/**
	 * Remark length limit, used by updateRemainHint to compute the remaining count.
	 */
	private final int maxLength = 200;
	private TextWatcher textWatcher = new CharCountWatcher(this);

	/**
	 * The prefix is five characters, so the number starts at index 5 and the span end follows its
	 * digit count: 150 remaining colours indices 5 to 8, 42 colours 5 to 7, and 7 colours 5 to 6.
	 */
	private void updateRemainHint(int count) {
		int remain = maxLength - count;
		String chinese = "还可以输入";
		String hint = chinese + remain + "字";
		SpannableString ss = new SpannableString(hint);
		if (remain >= 100 && remain <= 200) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5,
					8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (remain >= 10 && remain <= 99) {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5,
					7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5,
					6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		remainView.setText(ss);
	}

	/**
	 * Turns a display time in yyyy-MM-dd HH:mm form into the yyyyMMddHHmm form used for parsing
	 * and for the saved datetime.
	 */
	public String stripTimeSeparators(String time) {
		return time.replace("-", "").replace(" ", "").replace(":", "");
	}

	ItemPickerDialog familyPicker;
	/**
	 * Only builds and configures the picker; this method does not show it.
	 */
	private void showFamilyPicker(final String[] familyNames) {
		familyPicker = new ItemPickerDialog(this);
		familyPicker.setItems(familyNames);
		familyPicker.setOnItemPickListener(new FamilyPickListener(this));
	}

	
	/**
	 * Thresholds compare ten times the value with whole numbers. For the fasting, before-lunch,
	 * before-dinner and bedtime labels the bands are below 39, 39 to 55, above 55 to 60, and 61
	 * up; for other labels they are below 39, 39 to 77, 78 to 110, and 111 up. Example: 7.0 gives
	 * 70, so level 3 before a meal but level 1 otherwise. A value between bands, such as 7.75
	 * giving 77.5 for other labels, matches no branch and keeps its previous colour. Float.valueOf
	 * throws NumberFormatException on non-numeric text.
	 */
	final void onValueChanged(String value) {
		bgValue = Float.valueOf(value);
		valueView.setText(value);
		measureTime = fastingView.getText().toString();
		System.out.println("measuretime :" + measureTime + "currentValue : "
				+ bgValue);

		if (!measureTime.equals("空腹") && !measureTime.equals("午餐前")
				&& !measureTime.equals("晚餐前") && !measureTime.equals("睡前")) {
			if (bgValue * 10 < 39) {
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level0)));
			} else if (39 <= bgValue * 10 && bgValue * 10 <= 77) {
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level1)));
			} else if (78 <= bgValue * 10 && bgValue * 10 <= 110) {
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level2)));
			} else if (111 <= bgValue * 10) {
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level3)));
			}
		} else {
			if (bgValue * 10 < 39) {
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level0)));
			}

			else if (39 <= bgValue * 10 && bgValue * 10 <= 55) {
				System.out.println("currentValue11 : " + bgValue);
				System.out.println("xue_tang_value : "
						+ valueView.getText().toString());

				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level1)));

			}

			else if (55 < bgValue * 10 && bgValue * 10 <= 60) {
				System.out.println("currentValue : " + bgValue);
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level2)));

			}

			else if (61 <= bgValue * 10) {
				valueView.setTextColor(Color
						.parseColor(getString(R.color.bg_level3)));
			}
		}
	}

	private void setBgListener() {
		bgView.setOnBGListener(new BgChangeListener(this));
	}

	private void addRemarkWatcher() {

		remarkEdit.addTextChangedListener(new RemarkWatcher2(this));

	}

	/**
	 * Uses a fixed offset only for the exact pixel widths 800, 720 and 1080; every other width,
	 * including nearby ones, gets -264.
	 */
	private void adjustBgPosition() {

		if (screenWidth == 800) {

			bgView.setZation(-433, screenWidth);
		} else if (screenWidth == 720) {

			bgView.setZation(-145, screenWidth);
		} else if (screenWidth == 1080) {

			bgView.setZation(-468, screenWidth);
		} else {

			bgView.setZation(-264, screenWidth);
		}

	}

	/**
	 * Checks substrings in a fixed order; a label that matches none leaves measureTimeCode at its
	 * earlier value, which is null until the first match.
	 */
	private void resolveMeasureTime() {
		if (measureTime.contains("空腹")) {
			measureTimeCode = "1";
		} else if (measureTime.contains("早餐后")) {
			measureTimeCode = "2";
		} else if (measureTime.contains("午餐前")) {
			measureTimeCode = "3";
		} else if (measureTime.contains("午餐后")) {
			measureTimeCode = "4";
		} else if (measureTime.contains("晚餐前")) {
			measureTimeCode = "5";
		} else if (measureTime.contains("晚餐后")) {
			measureTimeCode = "6";
		} else if (measureTime.contains("睡前")) {
			measureTimeCode = "7";
		}
	}

	/**
	 * Now is formatted and parsed back in yyyyMMddHHmm, so both times lose their seconds. A chosen
	 * time in the same minute as now gives a difference of 0 and is saved, while any later minute
	 * shows a toast instead. Text that fails to parse is only logged, and nothing is saved.
	 */
	private void saveRecord() {
		String timeString = new SimpleDateFormat("yyyyMMddHHmm")
				.format(new Date());
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");// 设置日期格式
		String time_xuetang = timeView.getText().toString();
		Date d1;
		try {
			d1 = df.parse(timeString);// 当前时间
			Date d2 = df.parse(this.stripTimeSeparators(time_xuetang));// 输入时间
			long diff = d2.getTime() - d1.getTime();// 毫秒差值
			if (diff > 0) {
				com.evtevo.hiconicsdoctor.util.ToastUtil.showToast(this,
						R.string.enter_time_text);

			} else {
				
				this.resolveMeasureTime();
				// The stored CurrentUserId fills both the user and the creator fields.
				this.saveBloodSugar(prefs.getString("CurrentUserId", ""),
						String.valueOf(this.bgValue),
						this.stripTimeSeparators(time_xuetang),
						measureTimeCode, prefs.getString("CurrentUserId", ""),
						this.remarkEdit.getText().toString());
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	private void loadFamilyAndImage() {
		loadTask = new LoadFamilyTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new LoadFamilyDismissListener(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Family rest = new Family();
		rest.source = "30";
		rest.uuid = uuid;
		rest.token = token;
		// 头像所需要的参数
		Bitmap photo = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_profile);
		imageHeight = photo.getHeight() - 1;
		imageWidth = photo.getWidth() - 1;
		photo.recycle();
		rest.imageheight = String.valueOf(imageHeight);
		rest.imagewidth = String.valueOf(imageWidth);
		loadTask.execute(rest);
	}

	TimePicker timePicker;

	public void showTimePicker() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View wheelView = inflater.inflate(R.layout.timepicker, null);
		TimeConfig timeConfig = new TimeConfig(this);
		timePicker = new TimePicker(wheelView, wrapEnabled);
		timePicker.displaySize = (timeConfig.getDisplaySize());
		String dateTime = timeView.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the shown text is not in that format, the picker opens at the current time instead.
		if (DateFormatChecker.isValidFormat(dateTime, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(dateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker as is; the variable named
		// second holds the minute.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int second = calendar.get(Calendar.MINUTE);
		timePicker.setTime(year, month, day, h, second);

		new AlertDialog.Builder(this).setTitle("请选择日期和时间").setView(wheelView)
				.setPositiveButton(R.string.ok, new TimeOkListener(this))
				.setNegativeButton(R.string.cancel, new TimeCancelListener(this))
				.show();
	}

	/**
	 * Maps the hour to a meal period: 0-8 fasting, 9-10 after breakfast, 11 before lunch, 12-14
	 * after lunch, 15-17 before dinner, 18-20 after dinner, 21-23 bedtime. An hour outside 0 to 23
	 * leaves the label unchanged. Example: 11:30 sets before lunch.
	 */
	public void updateFastingLabel(int hour, int minute) {
		if (hour >= 0 && hour < 9) {
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.fasting_text);
			}
		} else if (9 <= hour && hour <= 10) {
			// Any minute from 0 to 59 sets the label, including 9:00 and 10:00.
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.after_breakfast_text);
			}
		} else if (11 == hour) {
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.before_lunch_text);
			}
		} else if (12 <= hour && hour <= 14) {
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.after_lunch_text);
			}
		} else if (15 <= hour && hour <= 17) {
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.before_dinner_text);
			}
		} else if (18 <= hour && hour <= 20) {
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.after_dinner_text);
			}
		} else if (21 <= hour && hour <= 23) {
			if (minute < 0 || minute > 59) {
				return;
			} else {
				fastingView.setText(R.string.bedtime_text);
			}
		}
	}

	/**
	 * The token comes from preferences, while uuid is the userid argument rather than the stored
	 * hiconicsdoctor_uuid.
	 */
	public void saveBloodSugar(String userid, String bg, String time,
			String flag, String createby, String notesString) {
		saveTask = new SaveBloodSugarTask(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog
				.setOnDismissListener(new SaveBloodSugarDismissListener(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		Xue_Tang_Lu rest = new Xue_Tang_Lu();
		rest.source = "30";
		rest.token = token;
		rest.uuid = userid;
		rest.bg = bg;
		rest.datetime = time;
		rest.measuretime = flag;
		rest.createBy = createby;
		rest.remark = notesString;
		saveTask.execute(rest);
	}

	/**
	 * When no current user name is stored, the first member of familyList becomes current, and its
	 * uuid and name are written to preferences with two separate commits. With a null or empty
	 * list the name view keeps its text.
	 */
	public void refreshView() {
		currentUserName = prefs.getString("CurrentUserName", "");
		if (TextUtils.isEmpty(currentUserName)) {
			if (familyList != null && familyList.size() != 0) {
				userNameView.setText(((Family_List) familyList.get(0)).name);
				prefs.edit()
						.putString("CurrentUserId",
								((Family_List) familyList.get(0)).uuid).commit();
				prefs.edit()
						.putString("CurrentUserName",
								((Family_List) familyList.get(0)).name).commit();
			}
		} else {
			userNameView.setText(currentUserName);
		}

		// The click listener is attached again on every refresh.
		userNameView.setOnClickListener(new FamilyClickListener(this));
		// 选择成员

		String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date());
		timeView.setText(timeString);
		// The runnable is queued on this thread's looper and runs after this method returns, not
		// inline.
		new Handler().post(new InitRunnable(this));
		selectedIndex = 0;
		// selectedIndex was just set to 0, so the hint shows the full 200 remaining.
		updateRemainHint(selectedIndex);
		this.valueView.setText("5.0");
		this.valueView.setTextColor(Color.parseColor(this
				.getString(R.color.regular_color)));
		this.bgView.invalidate();
		this.adjustBgPosition();
		this.setBgListener();
	}

	public void showItemDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(this.itemTitles, new ItemSelectListener(this));
		builder.create().show();
	}

	public void onSaveSuccess() {
		Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		refreshView();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			// Result code 1 is set only on this button path; the back key path sets no result.
			this.setResult(1);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.xue_tang_relat:
			showItemDialog();
			break;

		case R.id.xue_tang_latou:
			showTimePicker();
			break;
		case R.id.xue_tang_save:
			saveRecord();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xue_tang_activity);
		prefs = this.getSharedPreferences("hiconicsdoctor.prefs",
				Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		itemTitles = getResources().getStringArray(R.array.luru_title);
		titleBar = (RelativeLayout) this.findViewById(R.id.whole_top_title);
		userNameView = (TextView) titleBar.getChildAt(0);
		userNameView.setBackgroundResource(R.drawable.btn_dropdown_light);

		fastingView = (TextView) this.findViewById(R.id.xue_tang_fasting);
		timeView = (TextView) this.findViewById(R.id.xue_tang_time);
		valueView = (TextView) this.findViewById(R.id.xue_tang_value);
		bgView = (BG_View) this.findViewById(R.id.xue_tang_listview);
		rootLayout = (LinearLayout) this.findViewById(R.id.ll_root_whole_top);
		remainView = (TextView) this.findViewById(R.id.xue_tang_input);
		remarkEdit = (EditText) this.findViewById(R.id.xue_tang_edit);

		// 判断时间段显示测量时间
		hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
		minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date()));
		updateFastingLabel(hour, minute);

		loadFamilyAndImage();
		// 测量时间
		measureTime = this.fastingView.getText().toString();

		adjustBgPosition();
		updateRemainHint(selectedIndex);
		setBgListener();
		// The remark field gets two watchers: RemarkWatcher2 here and the CharCountWatcher held in
		// textWatcher.
		addRemarkWatcher();
		remarkEdit.addTextChangedListener(textWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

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
