/*
 * Records one total cholesterol reading: a TA_View slider sets the value shown in a colour-coded
 * TextView, a time row opens a wheel date/time dialog, and an EditText takes a remark with a live
 * remaining-character counter. onCreateView binds the views first, then resets time and remark,
 * attaches text watchers, sets the slider listener, and registers for the "measure_save_change"
 * event, which is what triggers save(). save() refuses a time later than the current minute, then
 * sends the value, remark, compact time and ids from SharedPreferences to the chol/add endpoint.
 * On a non-null reply Success() opens the results screen and resets the counter, value text and
 * time. The three TextViews act as shared state: save() and Success() read their text directly
 * instead of keeping separate fields.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.TC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.widget.MyDefinedMenu;
import com.evtevo.hiconicsdoctor.common.widget.time.JudgeDate;
import com.evtevo.hiconicsdoctor.common.widget.time.ScreenInfo;
import com.evtevo.hiconicsdoctor.common.widget.time.WheelMain;
import com.evtevo.hiconicsdoctor.main.measure.model.Chol_Add;
import com.evtevo.hiconicsdoctor.main.measure.widget.TA_View;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.third.push.pushpage.Activity_Measurement_Results;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fragment_TC_Measure extends BaseFragment implements View.OnClickListener {

	/**
	 * Opened in initWorkFlow, before any save can run; save() reads the token and both user ids
	 * from it, each defaulting to an empty string.
	 */
	private SharedPreferences prefs;
	/**
	 * Replaced on every save() call; the callback shows it in onStart and dismisses it on success
	 * or failure.
	 */
	private ProgressDialog dialog;

	/**
	 * 存放控件
	 */
	private TextView tvTaValue; // 总胆固醇测量值
	private TextView tvTaTime; // 总胆固醇时间
	private TextView tvTaInput; // 总胆固醇可输入字的个数
	private EditText et_input;// 用户输入
	private TA_View phviewTa;// 测量画面

	/**
	 * 可输入字体个数
	 */
	private int currentFontSize = 0;
	/**
	 * Base for the counter text only: remaining = 100 minus the current remark length.
	 */
	private final int max_input_size = 100;
	/**
	 * 定义百分比窗口
	 */
	private MyDefinedMenu popupWindow;
	/**
	 * 判断是否能显示今天日期时间
	 */
	private boolean hasTime = true;
	/**
	 * 定义时间选择
	 */
	private WheelMain wheelMain;
	/**
	 * 手机样式分辨率
	 */
	private int imagewidth, imageheight;
	/**
	 * Ta测量值
	 */
	private float currentValue = 5.00f;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tc_measure, container, false);
		// Must run before the calls below, since each of them dereferences the bound views.
		findViewById(view);
		initWorkFlow();
		initRuleListener();
		initEvent();
		return view;
	}

	/**
	 * Held in a field so onDestroy can unregister the same instance that initEvent registered.
	 */
	private EventManager.EventListener measureSaveChangeListener;

	private void initEvent() {
		measureSaveChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				// Any arguments carried by the event are ignored; every event triggers one save
				// attempt.
				save();
			}
		};
		EventManager.registerEventListener("measure_save_change", measureSaveChangeListener);

	}

	@Override
	public void onDestroy() {
		// Keeps later save triggers from reaching this fragment's views once it is destroyed.
		EventManager.unregisterEventListener(measureSaveChangeListener);
		super.onDestroy();
	}

	private void findViewById(View view) {
		phviewTa = (TA_View) view.findViewById(R.id.taview_ta);
		tvTaValue = (TextView) view.findViewById(R.id.tv_ta_value);
		tvTaTime = (TextView) view.findViewById(R.id.tv_time);
		tvTaInput = (TextView) view.findViewById(R.id.tv_ta_input);
		et_input = (EditText) view.findViewById(R.id.et_ta_edit);
		// This row is the only view routed to onClick, which opens the time dialog.
		view.findViewById(R.id.rl_tc_time).setOnClickListener(this);

		// 关闭键盘
		view.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(et_input, mActivity);
				// Returning false leaves the touch unconsumed, so it is only a side hook for
				// hiding the keyboard.
				return false;
			}

		});

	}

	private void initWorkFlow() {
		prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", Activity.MODE_PRIVATE);
		init();
		// 设置输入字提示
		editViewAbleInput(currentFontSize);
		// 初始化输入监听
		initInputListener();
		// Second watcher, independent of the counter watcher added just above; it only switches
		// the text colour.
		et_input.addTextChangedListener(editWatcher);
		// 屏幕宽度兼容
		widthAdaptation();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("总胆固醇测量");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("总胆固醇测量");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tc_time:
			// 弹出日期时间选择
			getTime();
			break;
		default:
			break;
		}
	}

	public void init() {
		Date d = new Date();
		// Same pattern getTime() checks and parses, so the picker reopens at the shown time;
		// parseTime later strips it to 12 digits.
		SimpleDateFormat sdf_hour = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 今日显示到时分
		String str_hour = sdf_hour.format(d);
		tvTaTime.setText(str_hour);

		/*
		 * 通过handler清空输入框
		 */
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Posted to the main looper, so the clear happens after this method returns; the
				// resulting text change runs the counter watcher, which again lands on 0.
				et_input.setText("");
			}
		});

		currentFontSize = 0;
		editViewAbleInput(currentFontSize);
		// 初始化测量值监听
		initRuleListener();
	}

	/**
	 * 展示可录入字体字数显示
	 * 
	 * @param currentFontSize
	 */
	private void editViewAbleInput(int currentFontSize) {
		// Example: 23 characters typed gives 100 - 23 = 77, shown as "还可以输入77字".
		int able_size = max_input_size - currentFontSize;
		String strTime = "还可以输入" + able_size + "字";
		SpannableString spanAble = new SpannableString(strTime);
		/*
		 * 局部改变TextView的字体颜色
		 */
		if (able_size >= 100) {
			// The prefix "还可以输入" is 5 characters, so the number starts at index 5; three digits
			// (100) span 5 to 8.
			spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (able_size >= 10 && able_size <= 99) {
			// Two-digit counts colour indices 5 to 7.
			spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// One-digit counts colour only index 5.
			spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvTaInput.setText(spanAble);
	}

	/**
	 * 输入改变内容
	 */
	private void initInputListener() {
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Takes the full field length instead of the callback's count, so pastes and
				// deletions both yield the true total.
				currentFontSize = et_input.getText().toString().length();
				editViewAbleInput(currentFontSize);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 宽度适应
	 */
	private void widthAdaptation() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;

		// Only three exact screen widths get their own offset; any other width, for example 1440,
		// takes the last branch.
		if (width == 800) {
			phviewTa.setZation(-7320, width);
		} else if (width == 720) {
			phviewTa.setZation(-7144, width);
		} else if (width == 1080) {
			phviewTa.setZation(-9463, width);
		} else {
			phviewTa.setZation(-4763, width);
		}
	}

	/***
	 * 控制输入框字体颜色
	 */
	private TextWatcher editWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (et_input.getText().toString().length() > 0) {
				// Darker text once any character is present, lighter when the field is empty.
				et_input.setTextColor(Color.parseColor("#333333"));
			} else {
				et_input.setTextColor(Color.parseColor("#666666"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 设置监听
	private void initRuleListener() {
		phviewTa.setOnBGListener(new TA_View.OnBGListener() {
 
			@Override
			public void onSlide(TA_View view, TA_View.TAData value) {
				// The slider reports its value as a string; changeValueColor parses and displays
				// it.
				changeValueColor(value.value);
			}
		});
	}

	private void changeValueColor(String str_value) {
		// Float.valueOf throws NumberFormatException if the slider ever reports a non-numeric
		// string.
		currentValue = Float.valueOf(str_value);
		tvTaValue.setText(str_value);
		// Comparing value times 100 against whole numbers sets the bands: up to 5.17 green, above
		// 5.17 up to 6.21 orange, 6.22 and above red. Example: 6.00 gives 600, which is orange.
		if (currentValue * 100 <= 517) {
			tvTaValue.setTextColor(Color.parseColor("#4dc433"));
		} else if ((517 < currentValue * 100) && (currentValue * 100 <= 621)) {
			tvTaValue.setTextColor(Color.parseColor("#ff994d"));
		} else if (622 <= currentValue * 100) {
			tvTaValue.setTextColor(Color.parseColor("#c30c0c"));
		}
	}

	/**
	 * 改变日期弹出AltertDialog
	 */
	public void getTime() {
		LayoutInflater inflaterDl = LayoutInflater.from(mActivity);
		View timepickerview = inflaterDl.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(mActivity);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.screenheight = screenInfo.getHeight();

		String time = tvTaTime.getText().toString();
		Calendar calendar = Calendar.getInstance();
		int year;
		int month;
		int day;
		int hour;
		int min;
		// If the shown text does not match the pattern, the calendar keeps the current time and
		// the picker opens at now.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(mActivity).setTitle("请选择日期和时间").setView(timepickerview).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen time replaces the label; save() later strips its separators, so it
				// must keep the digit layout of "yyyy-MM-dd HH:mm".
				tvTaTime.setText(wheelMain.getTime());

			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/*
	 * api接口调用
	 */
	private void save() {
		// 总胆固醇
		String chol = tvTaValue.getText().toString();
		// 备注
		String remark = et_input.getText().toString();
		// 选择时间
		String datetime = tvTaTime.getText().toString();
		// Both times go through the same minute-precision format, so seconds are dropped before
		// comparing.
		SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyyMMddHHmm");
		String Current_time = CurrentTime.format(new Date());
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			Date current_Time = df.parse(Current_time);
			Date Select_Time = df.parse(parseTime(datetime));
			long chazhi = Select_Time.getTime() - current_Time.getTime(); // 获得两个时间的毫秒时间差异
			// A time inside the current minute gives a difference of 0 and is accepted; any later
			// minute gives a positive difference, a toast, and no request.
			if (chazhi > 0) {
				// 选择时间距离当前时间毫秒数大于0时将return
				ActivityUtil.ShowToast(mActivity, R.string.enter_time_text);
				return;
			}
		} catch (ParseException e) {
			// If parsing fails the future-time check is skipped and the request is still sent.
			e.printStackTrace();
		}
		Http http = new Http(mActivity);
		dialog = new ProgressDialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		// 参数设置
		AjaxParams params = new AjaxParams();
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("CurrentUserId", "");
		params.put("source", "30");
		params.put("token", token);
		params.put("uuid", uuid);
		params.put("chol", chol);
		// Sent in compact form, e.g. "08:30" becomes "0830", the whole time being 12 digits.
		params.put("datetime", parseTime(datetime));
		params.put("createBy", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("remark", remark);
		// GET request whose reply is parsed into Chol_Add before onSuccess receives it.
		http.get(Constants.URL + "/mc/rapi/v1/chol/add", params, new AjaxCallBack<Chol_Add>() {

			@Override
			public void onSuccess(Chol_Add t) {
				// Dismissed before the null check, so a null reply just closes the spinner with no
				// further action.
				dialog.dismiss();
				if (t != null) {
					Success(t);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
			}
		}, Chol_Add.class);
	}

	public String parseTime(String strTime) {
		// Removes every "-", space and ":" so "yyyy-MM-dd HH:mm" becomes "yyyyMMddHHmm", the form
		// both save() comparisons and the request use.
		String parseLastStr = strTime.replace("-", "").replace(" ", "").replace(":", "");
		return parseLastStr;
	}

	public void Success(Chol_Add chol_add) {
		toastShort("保存成功");
		Intent intent = new Intent(mActivity, Activity_Measurement_Results.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "5");
		bundle.putString("levelColor", chol_add.getLevelColor());
		// Read before the reset below, so the results screen gets the value that was saved.
		bundle.putString("value", tvTaValue.getText().toString());
		bundle.putString("normalRange", chol_add.getNormalRange());
		bundle.putString("suggest", chol_add.getSuggest());
		bundle.putString("name", "总胆固醇");
		intent.putExtras(bundle);
		startActivity(intent);
		
		currentFontSize = 0;
		editViewAbleInput(currentFontSize);
		// Resets the shown text and colour directly; changeValueColor is not called here.
		tvTaValue.setText("5.00");
		tvTaValue.setTextColor(Color.parseColor("#4cc433"));
		phviewTa.invalidate();
		widthAdaptation();
		initRuleListener();
		
		// Tells other listeners that a new measurement was stored.
		EventManager.sendEvent("measureChange", "");
		// Resets the time to now, schedules the remark clear, and sets the slider listener again.
		init();
	}

}
