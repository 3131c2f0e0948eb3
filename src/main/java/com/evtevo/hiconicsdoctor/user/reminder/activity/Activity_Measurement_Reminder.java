/*
 * Screen for creating or editing a measurement reminder for the current family member: a 24-hour
 * time picker, a repeat-days row, a measurement-item row and a remarks box with a live character
 * counter. The "page" intent extra picks the mode; in mode 1 the screen is filled from a
 * serialized RemindDetails, and in any other mode it starts empty. The repeat and item rows open
 * picker screens, and onActivityResult writes their results into the shared fields Id, period,
 * remindName and remindCodes. getSave reads those fields, falling back to the loaded reminder in
 * edit mode, and posts to the save endpoint; getDelete posts the loaded id to the delete endpoint.
 * Both post a "reminder" event and finish once the server returns ret 0.
 */
package com.evtevo.hiconicsdoctor.user.reminder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.reminder.model.RemindDelete;
import com.evtevo.hiconicsdoctor.user.reminder.model.RemindDetails;
import com.evtevo.hiconicsdoctor.user.reminder.model.Remindsave;

public class Activity_Measurement_Reminder extends BaseActivity {

	private RelativeLayout whole_top_right;
	private TextView tv_title;
	private TextView whole_top_right_text;
	private TimePicker tpActivityMeasurementReminderTime;
	private RelativeLayout rlActivityMeasurementReminderRepeat;
	private TextView tvActivityMeasurementReminderPeriod;
	private RelativeLayout rlActivityMeasurementReminderProject;
	private TextView tvActivityMeasurementReminderType;
	private TextView tvActivityMeasurementReminderRemarks;
	private TextView tvActivityMeasurementReminderInput;
	private EditText etActivityMeasurementReminderEdit;
	private Button bttActivityMeasurementReminderDelete;

	/**
	 * Limit used only by the remarks counter in editViewAbleInput.
	 */
	private final int max_input_size = 20;
	private int currentFontSize = 0;// 用来存储所输入的文字的长度
	/**
	 * Stays empty until the picker fires TimeListener; getSave then builds the time from the
	 * picker itself.
	 */
	public String remindTime = "";
	public String period = "";
	/**
	 * Comma-separated day codes returned by the repeat screen, where 1 is Sunday and 2 to 7 are
	 * Monday to Saturday, as the label mapping below shows.
	 */
	public String Id = "";
	public String remindName = "";
	public String remindCodes = "";
	public String remarks = "";
	private String currentMemberName;
	private RemindDetails resultList;

	private int PageId = 1;// PageId == 1 传递过来的数值 PageId == 2 正常跳转的页面

	private void assignViews() {
		tv_title = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
		whole_top_right = (RelativeLayout) findViewById(R.id.whole_top_right);
		tpActivityMeasurementReminderTime = (TimePicker) findViewById(R.id.tp_activity_measurement_reminder_time);
		rlActivityMeasurementReminderRepeat = (RelativeLayout) findViewById(R.id.rl_activity_measurement_reminder_repeat);
		tvActivityMeasurementReminderPeriod = (TextView) findViewById(R.id.tv_activity_measurement_reminder_period);
		rlActivityMeasurementReminderProject = (RelativeLayout) findViewById(R.id.rl_activity_measurement_reminder_project);
		tvActivityMeasurementReminderType = (TextView) findViewById(R.id.tv_activity_measurement_reminder_type);
		tvActivityMeasurementReminderRemarks = (TextView) findViewById(R.id.tv_activity_measurement_reminder_remarks);
		tvActivityMeasurementReminderInput = (TextView) findViewById(R.id.tv_activity_measurement_reminder_input);
		etActivityMeasurementReminderEdit = (EditText) findViewById(R.id.et_activity_measurement_reminder_edit);
		bttActivityMeasurementReminderDelete = (Button)findViewById(R.id.btt_activity_measurement_reminder_Delete);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measurement_reminder);
		// Defaults to 1, so any caller that omits "page" must supply the "resultList" extra read
		// in getDisplay_2.
		PageId = getIntent().getIntExtra("page", 1);
		assignViews();
		currentMemberName = FamilyHandler.getMemberName(mActivity);
		tv_title.setText("测量提醒—" + currentMemberName);
		tpActivityMeasurementReminderTime.setIs24HourView(true);
		whole_top_right.setVisibility(View.VISIBLE);
		whole_top_right_text.setText("保存");
		TimeListener times = new TimeListener();
		tpActivityMeasurementReminderTime.setOnTimeChangedListener(times);
		getDisplay_2();
	}

	private void getDisplay_2() {
		if (PageId == 1) {// PageId == 1 传递过来的数值
			// Edit mode: resultList is assigned only here, and getSave (mode 1) and getDelete
			// depend on it.
			resultList = (RemindDetails) getIntent().getExtras().getSerializable("resultList");
			bttActivityMeasurementReminderDelete.setVisibility(View.VISIBLE);
			// Expects "HH:mm"; the picker is moved only when the split yields at least two parts,
			// so a value with no colon leaves it at its default.
			String[] Time = resultList.getRemindTime().split(":");// 分割时间
			if (Time.length > 1) {
				tpActivityMeasurementReminderTime.setCurrentHour(Integer.parseInt(Time[0]));
				tpActivityMeasurementReminderTime.setCurrentMinute(Integer.parseInt(Time[1]));
			}
			// Commas are removed before matching, so "1,7" becomes "17" and is labelled as
			// weekend, "2,3,4,5,6" as weekdays and all seven codes as every day.
			if (resultList.getPeriod().replace(",", "").equals("17"))
			{
				tvActivityMeasurementReminderPeriod.setText("周末");	
			}
			else if (resultList.getPeriod().replace(",", "").equals("23456"))
			{
				tvActivityMeasurementReminderPeriod.setText("平日");
			}		
			else if (resultList.getPeriod().replace(",", "").equals("1234567"))
			{
				tvActivityMeasurementReminderPeriod.setText("每天");
			}
			else {
				// Any other set is spelled out by day character joined with "、", so "2,4" becomes
				// "一、三"; a "1" sets the text to "日" instead of appending.
				String Period = "";
				String sourceStr =resultList.getPeriod();
				String[] sourceStrArray = sourceStr.split(",");
				for (int i = 0; i < sourceStrArray.length; i++)
				{
					sourceStrArray[i].replaceAll("1", "日");	
					if (sourceStrArray[i].equals("1")){
						Period = "日";
					}
					else if (sourceStrArray[i].equals("2")){
						if (!TextUtils.isEmpty(Period)) {
							Period += "、一";
						}
						else {
							Period += "一";
						}
					}
					else if (sourceStrArray[i].equals("3")){
						if (!TextUtils.isEmpty(Period)) {
							Period += "、二";
						}
						else {
							Period += "二";
						}
					}
					else if (sourceStrArray[i].equals("4")){
						if (!TextUtils.isEmpty(Period)) {
							Period += "、三";
						}
						else {
							Period += "三";
						}
					}
					else if (sourceStrArray[i].equals("5")){
						if (!TextUtils.isEmpty(Period)) {
							Period += "、四";
						}
						else {
							Period += "四";
						}
					}
					else if (sourceStrArray[i].equals("6")){
						if (!TextUtils.isEmpty(Period)) {
							Period += "、五";
						}
						else {
							Period += "五";
						}
					}
					else if (sourceStrArray[i].equals("7")){
						if (!TextUtils.isEmpty(Period)) {
							Period += "、六";
						}
						else {
							Period += "六";
						}
					}
				}
				tvActivityMeasurementReminderPeriod.setText(Period);
			}
			tvActivityMeasurementReminderType.setText(resultList.getRemindName());
			etActivityMeasurementReminderEdit.setText(resultList.getRemarks());
			// Seeds the counter with the loaded remarks so the remaining-count label is right
			// before any typing.
			currentFontSize = resultList.getRemarks().length();
		} else {// PageId == 2 正常跳转的页面
			currentFontSize = 0;
		}
		editViewAbleInput(currentFontSize);
		initInputListener();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	public void onClick(View v) {
		Intent intent;
		String Name;
		String Remind_Name;
		switch (v.getId()) {
		case R.id.whole_top_back:
			this.finish();
			break;
		case R.id.whole_top_right:
			// The save action is hidden while a request is in flight; each validation return and
			// each response path below shows it again.
			whole_top_right.setVisibility(View.GONE);
			getSave();
			break;
		case R.id.rl_activity_measurement_reminder_repeat:
			if (PageId == 1) {// PageId == 1 传递过来的数值
				// The day set to preselect is the newly picked Id if there is one, else the loaded
				// reminder's period when the label still shows text, else an empty string.
				if (!TextUtils.isEmpty(Id)) {
					Name = Id;
				} else {
					if (TextUtils.isEmpty(tvActivityMeasurementReminderPeriod.getText().toString())) {
						Name = Id;
					} else {
						Name = resultList.getPeriod();
					}
				}
			} else {// PageId == 2 正常跳转的页面
				Name = Id;
			}
			intent = new Intent(this, Activity_Repeat.class);
			intent.putExtra("Name", Name);
			// Request code 1; onActivityResult branches on result code 1 to handle the reply.
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_activity_measurement_reminder_project:
			if (PageId == 1) {// PageId == 1 传递过来的数值
				// Same precedence as the repeat row: new pick, then the loaded name while the
				// label is non-empty, else empty.
				if (!TextUtils.isEmpty(remindName)) {
					Remind_Name = remindName;
				} else {
					if (TextUtils.isEmpty(tvActivityMeasurementReminderType.getText().toString())) {
						Remind_Name = remindName;
					} else {
						Remind_Name = resultList.getRemindName();
					}
				}
			} else {// PageId == 2 正常跳转的页面
				Remind_Name = remindName;
			}
			intent = new Intent(this, Activity_Project.class);
			intent.putExtra("Remind_Name", Remind_Name);
			startActivityForResult(intent, 2);
			break;
		case R.id.btt_activity_measurement_reminder_Delete:
			getDelete();
        break;
		default:
			break;
		}
	}

	private void initInputListener() {
		etActivityMeasurementReminderEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field length rather than the callback arguments, so the counter
				// also stays right after paste or deletion.
				currentFontSize = etActivityMeasurementReminderEdit.getText().toString().length();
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

	private void editViewAbleInput(int currentFontSize) {
		// Builds "还可以输入N字" and colours only N; the fixed prefix is five characters, so N starts at
		// index 5.
		int able_size = max_input_size - currentFontSize;
		String strTime = "还可以输入" + able_size + "字";
		SpannableString spanAble = new SpannableString(strTime);
		// Two-digit counts take span 5 to 7: with 5 characters typed, able_size is 15 and "15" is
		// coloured; with 15 typed, able_size is 5 and only index 5 is coloured.
		if (able_size >= 10 && able_size <= max_input_size) {
			spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tvActivityMeasurementReminderInput.setText(spanAble);
	}

	private void getSave() {
		// Zero-pads hour and minute in the same way as TimeListener, so 7:05 is sent as "07:05".
		if (TextUtils.isEmpty(remindTime)) {
			if (tpActivityMeasurementReminderTime.getCurrentHour() < 10) {
				if (tpActivityMeasurementReminderTime.getCurrentMinute() < 10) {
					remindTime = "0" + tpActivityMeasurementReminderTime.getCurrentHour() + ":" + "0"
							+ tpActivityMeasurementReminderTime.getCurrentMinute();
				} else {
					remindTime = "0" + tpActivityMeasurementReminderTime.getCurrentHour() + ":"
							+ tpActivityMeasurementReminderTime.getCurrentMinute();
				}
			} else {
				if (tpActivityMeasurementReminderTime.getCurrentMinute() < 10) {
					remindTime = tpActivityMeasurementReminderTime.getCurrentHour() + ":" + "0"
							+ tpActivityMeasurementReminderTime.getCurrentMinute();
				} else {
					remindTime = tpActivityMeasurementReminderTime.getCurrentHour() + ":"
							+ tpActivityMeasurementReminderTime.getCurrentMinute();
				}
			}
		}
		remarks = etActivityMeasurementReminderEdit.getText().toString();
		Http http = new Http(this.mActivity);
		AjaxParams params = new AjaxParams();
		// Every request sends source "30" with the user id and token from shared preferences,
		// empty if they are absent.
		params.put("source", "30");
		params.put("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
		params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
		if (PageId == 1) {// PageId == 1 传递过来的数值
			params.put("id", "" + resultList.getId());
			// Edit mode checks the labels, not the fields, so an unchanged reminder passes and its
			// stored values are sent.
			if (TextUtils.isEmpty(tvActivityMeasurementReminderType.getText().toString())) {
				whole_top_right.setVisibility(View.VISIBLE);
				toastLong("测量项目不能为空");
				return;
			} else {
				if (TextUtils.isEmpty(remindName)) {
					params.put("remindName", resultList.getRemindName());
				} else {
					// Values from the picker screens drop their first character before sending,
					// the same stripping used when they are displayed.
					params.put("remindName", remindName.substring(1));
				}
				if (!TextUtils.isEmpty(remindCodes)) {
					params.put("remindCodes", remindCodes.substring(1));
				} else {
					params.put("remindCodes", resultList.getRemindCodes());
				}
			}
			if (TextUtils.isEmpty(tvActivityMeasurementReminderPeriod.getText().toString())) {
				whole_top_right.setVisibility(View.VISIBLE);
				toastLong("重复不能为空");
				return;
			} else {
				if (TextUtils.isEmpty(Id)) {
					params.put("period", resultList.getPeriod());
				} else {
					params.put("period", Id.substring(1));
				}
			}
			// Edit mode keeps the loaded type and status, while a new reminder is always sent as
			// "MEAS" with status "Y".
			params.put("type", resultList.getType());
			params.put("status", resultList.getStatus());
		} else {// PageId == 2 正常跳转的页面
			// A new reminder needs fresh picks for both item and days, since there is no loaded
			// reminder to fall back on.
			if (TextUtils.isEmpty(remindName)) {
				whole_top_right.setVisibility(View.VISIBLE);
				toastLong("测量项目不能为空");
				return;
			} else {
				params.put("remindName", remindName.substring(1));
			}
			if (!TextUtils.isEmpty(remindCodes)) {
				params.put("remindCodes", remindCodes.substring(1));
			}
			if (TextUtils.isEmpty(Id)) {
				whole_top_right.setVisibility(View.VISIBLE);
				toastLong("重复不能为空");
				return;
			} else {
				params.put("period", Id.substring(1));
			}
			params.put("type", "MEAS");
			params.put("status", "Y");
		}
		params.put("remindTime", remindTime);
		// Remarks are left out entirely when the box is empty.
		if (!TextUtils.isEmpty(remarks)) {
			params.put("remarks", remarks);
		}
		http.post(Constants.URL + "/rshms/rapi/v1/remind/save", params, new AjaxCallBack<Remindsave>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Remindsave remindsave) {
				super.onSuccess(remindsave);
				// Any non-null reply re-enables save and shows the server message; only ret 0
				// notifies listeners and closes the screen.
				if (remindsave != null) {
					whole_top_right.setVisibility(View.VISIBLE);
					toastLong(remindsave.getMsg());
					if (remindsave.getRet() == 0) {
						EventManager.sendEvent("reminder", true);
						finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				toastLong(mActivity.getString(R.string.check_network_failed));
				whole_top_right.setVisibility(View.VISIBLE);
			}

		}, Remindsave.class, true);
	}

	private void getDelete() {
		Http http = new Http(this.mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
		params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
		// Uses the loaded reminder's id, which is set only in edit mode, the mode where the delete
		// button is made visible.
		params.put("id", "" + resultList.getId());
		http.post(Constants.URL + "/rshms/rapi/v1/remind/delete", params, new AjaxCallBack<RemindDelete>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(RemindDelete remindDelete) {
				super.onSuccess(remindDelete);
				if (remindDelete != null) {
					// On a non-zero ret nothing is shown and the screen stays open.
					if (remindDelete.getRet() == 0) {
						toastLong(remindDelete.getMsg());
						EventManager.sendEvent("reminder", true);
						finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				toastLong(mActivity.getString(R.string.check_network_failed));
			}

		}, RemindDelete.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the child screen sets (1 for days, 2 for items), not on the
		// request code.
		if (resultCode == 1) {
			Bundle b = data.getExtras();
			if (b != null) {
				period = b.getString("name");
				// Stored for getSave and for preselection on the next visit to the repeat screen;
				// an empty Id clears the label, which makes later saves fail validation.
				Id = b.getString("Id");
				if (!TextUtils.isEmpty(Id)) {
					if (Id.replace(",", "").equals("17"))
					{
						tvActivityMeasurementReminderPeriod.setText("周末");	
					}
					else if (Id.replace(",", "").equals("23456"))
					{
						tvActivityMeasurementReminderPeriod.setText("平日");
					}		
					else if (Id.replace(",", "").equals("1234567"))
					{
						tvActivityMeasurementReminderPeriod.setText("每天");
					}
					else {
						
						// Other day sets show the returned display name with ",星期" replaced by "、"
						// and its first character dropped.
						tvActivityMeasurementReminderPeriod.setText(period.replace(",星期", "、").substring(1));
					}					
				} else {
					tvActivityMeasurementReminderPeriod.setText("");
				}
			}
		} else if (resultCode == 2) {
			Bundle b = data.getExtras();
			if (b != null) {
				remindName = b.getString("remindName");
				// The item codes come back under the "BaseCode" key and are sent later as
				// remindCodes.
				remindCodes = b.getString("BaseCode");
				if (!TextUtils.isEmpty(remindName)) {
					tvActivityMeasurementReminderType.setText(remindName.substring(1));
				} else {
					tvActivityMeasurementReminderType.setText("");
				}
			}
		}
	}

	/**
	 * Keeps remindTime in "HH:mm" as the picker moves, so 9:05 becomes "09:05" and 14:30 stays
	 * "14:30"; getSave then uses this value rather than reading the picker.
	 */
	class TimeListener implements TimePicker.OnTimeChangedListener {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			if (hourOfDay < 10) {
				if (minute < 10) {
					remindTime = "0" + hourOfDay + ":" + "0" + minute;
				} else {
					remindTime = "0" + hourOfDay + ":" + minute;
				}
			} else {
				if (minute < 10) {
					remindTime = hourOfDay + ":" + "0" + minute;
				} else {
					remindTime = hourOfDay + ":" + minute;
				}
			}
		}
	}
}
