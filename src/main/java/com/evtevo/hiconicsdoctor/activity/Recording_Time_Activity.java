/*
 * Screen for setting the date range and drugs of a medication record, either creating a new one or
 * editing an existing one. onCreate reads the record uuid and a type from the intent. Type 2 means
 * edit: it takes a GrugsList from the intent and fills the views from its JSON drug lists and
 * yyyyMMdd dates. Any other type starts the range today and ends it 14 days later. The date rows
 * open DatePickerDialogs whose listeners write zero-padded yyyy-MM-dd text back into the views,
 * and the drug row opens Drugs_List_Activity, whose result sets drugNames and drugIds. Save needs
 * non-empty drug text and then calls submitUpdate in edit mode or submitNewRecord otherwise; both
 * check the date order and run an async task.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.DrugsAdd;
import com.evtevo.hiconicsdoctor.model.DrugsUpdate;
import com.evtevo.hiconicsdoctor.model.info.DrugList;
import com.evtevo.hiconicsdoctor.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用药记录的时间与药品设置
 * 
 */
public class Recording_Time_Activity extends Activity{
	private SharedPreferences prefs;
	private TextView titleView;
	/**
	 * Both views hold yyyy-MM-dd text. The submit methods strip the dashes and compare the results
	 * as integers, so they rely on the zero-padding the date listeners add.
	 */
	TextView beginDateView, endDateView;
	private DatePickerDialog datePicker;
	/**
	 * Set from the drug list result in onActivityResult. In edit mode drugNames is also filled in
	 * onCreate. drugIds is sent with its first character removed.
	 */
	private String drugNames, drugIds;
	private TextView drugView;
	private String uuid;
	private GrugsList grugsList;
	/**
	 * 2 means edit an existing record, and grugsList is only loaded in that case. The intent
	 * default is 1, which creates a new record.
	 */
	private int recordType;
	/**
	 * Comma-joined codes of the record being edited. submitUpdate sends them when no new drug
	 * selection has come back, and they are passed to the drug list as "durgCodes".
	 */
	private String defaultDrugCodes;
	/**
	 * The dates first shown in onCreate, in yyyy-MM-dd form. submitUpdate checks the current view
	 * text against them.
	 */
	private String beginDate = "", endDate = "";

	///////////////////// 用于提交记录 ///////////////////////
	ProgressDialog progressDialog;
	AddRecordTask addTask = null;
	UpdateRecordTask updateTask = null;
	
	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public String getToday(){
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		return s.format(curDate);
	}
	
	/**
	 * 给日期加上两周
	 * 
	 * @param givenDate
	 * @return
	 */
	public String addTwoWeeks(String givenDate) {
        // The date is parsed as yyyy-MM-dd. A parse failure is only printed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate = null;
		try {
			parsedDate = sdf.parse(givenDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar cal = Calendar.getInstance();
        // The first day of the week does not change how DAY_OF_MONTH addition works.
        cal.setFirstDayOfWeek(Calendar.THURSDAY);
        cal.setTime(parsedDate);
        // Calendar carries the overflow into the next month or year, so a date 14 days later
        // always comes back in yyyy-MM-dd.
        cal.add(Calendar.DAY_OF_MONTH, 14);
        String resultDate = sdf.format(cal.getTime());
        return resultDate;
	}
	
	/**
	 * 将JSON数组中的药品名解析成以逗号分隔的String
	 * 
	 * @param jsonString
	 * @return
	 */
	public String parseDrugNames(String jsonString){
		List<DrugList> tempDrugList = new ArrayList<DrugList>();
		////////////////////// 首先所选的所有药品 /////////////////////////
		try {
			// Each array element is read as a name. On malformed JSON the exception is only
			// printed, the items read so far are kept, and an empty list yields "".
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				DrugList item = new DrugList();
				item.name = jsonArray.getString(i);
				tempDrugList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (tempDrugList.size() != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < tempDrugList.size(); i++) {
				// Every name is written with a leading comma and the first one is cut off below,
				// so ["A","B"] builds ",A,B" and returns "A,B".
				stringBuilder.append("," + tempDrugList.get(i).name);
			}
			return stringBuilder.toString().substring(1, stringBuilder.length());
		}
		return "";
	}
	
	/**
	 * 将JSON数组中的药id解析成以逗号分隔的String
	 * 
	 * @param jsonString
	 * @return
	 */
	public String parseDrugCodes(String jsonString){
		List<DrugList> tempDrugList = new ArrayList<DrugList>();
		////////////////////// 首先所选的所有药品 /////////////////////////
		try {
			// Same joining as parseDrugNames, but the elements go into the id field, so
			// ["12","15"] returns "12,15".
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				DrugList item = new DrugList();
				item.id = jsonArray.getString(i);
				tempDrugList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (tempDrugList.size() != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < tempDrugList.size(); i++) {
				stringBuilder.append("," + tempDrugList.get(i).id);
			}
			return stringBuilder.toString().substring(1, stringBuilder.length());
		}
		return "";
	}
	
	/**
	 * 新增用药记录
	 */
	public void submitNewRecord() {
		String beginDate = beginDateView.getText().toString();
		String endDate = endDateView.getText().toString();
		// Removing the dashes turns yyyy-MM-dd into an 8-digit yyyyMMdd number, whose numeric
		// order matches calendar order because month and day are always two digits.
		int first = Integer.parseInt(beginDate.replace("-", ""));
		int second = Integer.parseInt(endDate.replace("-", ""));
		if (first > second) {
			// If the begin date is after the end date, only a message is shown and nothing is
			// submitted. Equal dates are allowed.
			ToastUtil.showMessage(this, R.string.greater_text);
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(this.getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new AddRecordDismissListener(this));
			addTask = new AddRecordTask(this);

			// The token comes from the shared preferences and is empty if none is stored.
			String token = prefs.getString("hiconicsdoctor_token", "");
			DrugsAdd drugsAdd = new DrugsAdd();
			drugsAdd.source = "30";
			drugsAdd.uuid = uuid;
			drugsAdd.token = token;
			// This drops the first character of drugIds, so ",12,15" becomes "12,15". Without a
			// returned selection, drugCodes stays unset.
			if (drugIds != null && drugIds.length() > 0) {
				String drugCodes = drugIds.toString().substring(1, drugIds.length());
				drugsAdd.drugCodes = drugCodes;
			}
			// The dates are sent without dashes, in yyyyMMdd form.
			drugsAdd.beginDate = beginDate.replace("-", "");
			drugsAdd.endDate = endDate.replace("-", "");
			addTask.execute(drugsAdd);
		}
	}
	
	/**
	 * 用药提醒上传新的用药时间和用药药品
	 */
	public void submitUpdate() {
		String beginDate = beginDateView.getText().toString();
		String endDate = endDateView.getText().toString();
		int first = Integer.parseInt(beginDate.replace("-", ""));
		int second = Integer.parseInt(endDate.replace("-", ""));
		if (first > second) {
			ToastUtil.showMessage(this, R.string.greater_text);
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(this.getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new UpdateRecordDismissListener(this));
			updateTask = new UpdateRecordTask(this);

			String token = prefs.getString("hiconicsdoctor_token", "");
			DrugsUpdate drugsUpdate = new DrugsUpdate();
			drugsUpdate.source = "30";
			drugsUpdate.token = token;
			drugsUpdate.uuid = uuid;
			// Both branches do the same thing: a returned drug selection (first character removed)
			// if there is one, otherwise the record's original codes.
			if (this.endDate.contains(endDate) && this.beginDate.contains(beginDate)) {
				if (drugIds != null && drugIds.length() > 0) {
					String drugCodes = drugIds.toString().substring(1, drugIds.length());
					drugsUpdate.drugCodes = drugCodes;
				} else {
					drugsUpdate.drugCodes = defaultDrugCodes;
				}
			} else {
				if (drugIds != null && drugIds.length() > 0) {
					String drugCodes = drugIds.toString().substring(1, drugIds.length());
					drugsUpdate.drugCodes = drugCodes;
				} else {
					drugsUpdate.drugCodes = defaultDrugCodes;
				}
			}
			drugsUpdate.beginDate = beginDate.replace("-", "");
			drugsUpdate.endDate = endDate.replace("-", "");
			// drugNumber is copied from the record being edited. grugsList is only set when type
			// is 2, which is the only case that calls submitUpdate.
			drugsUpdate.drugNumber = grugsList.drugNumber;
			updateTask.execute(drugsUpdate);
		}
	}
	
	/**
	 * 格式化时间
	 * 
	 * @param shortTime
	 * @return
	 */
	public String formatDate(String shortTime) {
		// Converts stored yyyyMMdd text into the yyyy-MM-dd form the views and submit methods
		// expect.
		Date data = Common.getDate(shortTime, "yyyyMMdd");
		return Common.getDateStr(data, "yyyy-MM-dd");
	}
	
	private DatePickerDialog.OnDateSetListener beginDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker gives a zero-based month, hence the +1. Month and day are padded to two
			// digits, so month index 2 with day 5 gives "-03-05".
			if ((monthOfYear + 1) < 10) {
				if (dayOfMonth < 10) {
					beginDateView.setText(String.valueOf(year) + "-0"+ String.valueOf(monthOfYear + 1) + "-0" + String.valueOf(dayOfMonth));
				} else {
					beginDateView.setText(String.valueOf(year) + "-0"+ String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
				}
			} else {
				if (dayOfMonth < 10) {
					beginDateView.setText(String.valueOf(year) + "-"+ String.valueOf(monthOfYear + 1) + "-0" + String.valueOf(dayOfMonth));
				} else {
					beginDateView.setText(String.valueOf(year) + "-"+ String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
				}
			}
		}
	};
	
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Same formatting as the begin listener, written to the end view.
			if ((monthOfYear + 1) < 10) {
				if (dayOfMonth < 10) {
					endDateView.setText(String.valueOf(year) + "-0"+ String.valueOf(monthOfYear + 1) + "-0" + String.valueOf(dayOfMonth));
				} else {
					endDateView.setText(String.valueOf(year) + "-0"+ String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
				}
			} else {
				if (dayOfMonth < 10) {
					endDateView.setText(String.valueOf(year) + "-"+ String.valueOf(monthOfYear + 1) + "-0" + String.valueOf(dayOfMonth));
				} else {
					endDateView.setText(String.valueOf(year) + "-"+ String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth));
				}
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode. A 1 means the drug list returned a
		// selection in its "name" and "id" extras.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			drugNames = bundle.getString("name");
			drugIds = bundle.getString("id");
			if(drugNames == null || drugNames.length() == 0){
				drugView.setText(drugNames);
			} else{
				// The first two characters of a returned name string are dropped before display. A
				// null or empty string is set as it is.
				drugView.setText(drugNames.substring(2, drugNames.length()));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		// 界面切换动画
		this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	public void onClick(View v) {
		Intent intent;
		Date date;
		switch (v.getId()) {
		case R.id.recording_beginDate:
			date = Common.getDate(beginDateView.getText().toString(), "yyyy-MM-dd");
			// Date.getYear counts from 1900, so 1900 is added. getMonth is already zero-based,
			// which matches the month argument DatePickerDialog expects.
			datePicker = new DatePickerDialog(this, beginDateListener, date.getYear() + 1900, date.getMonth(), date.getDate());
			datePicker.show();
			break;
		case R.id.recording_enddate:
			date = Common.getDate(endDateView.getText().toString(), "yyyy-MM-dd");
			datePicker = new DatePickerDialog(this, endDateListener, date.getYear() + 1900, date.getMonth(), date.getDate());
			datePicker.show();
			break;
		case R.id.recording_drug:
			// The current names and the record's original codes are passed in. The result comes
			// back through onActivityResult.
			intent = new Intent(this, Drugs_List_Activity.class);
			intent.putExtra("drugNames", drugNames);
			intent.putExtra("durgCodes", defaultDrugCodes);
			startActivityForResult(intent, 0);
			this.overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.recording_time_save:
			String drugName = drugView.getText().toString();
			// Saving is refused while the drug row is empty, which is always the case for a new
			// record until a selection returns.
			if (drugName != null && drugName.length() > 0) {
				if (recordType == 2) {
					submitUpdate();
				} else {
					submitNewRecord();
				}
			} else {
				ToastUtil.showMessage(this, R.string.add_drugs_text);
			}
			break;
		case R.id.whole_top_back:
			this.finish();
			// 界面切换动画
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_time_activity);
		
		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);
		uuid = getIntent().getStringExtra("uuid");
		// A missing "type" extra falls back to 1, new-record mode.
		recordType = getIntent().getIntExtra("type", 1);
		if (recordType == 2) {
			grugsList = (GrugsList) getIntent().getSerializableExtra(
					"grugsList");
		}
		
		titleView = (TextView) findViewById(R.id.whole_top_text);
		// The title is the same in both modes.
		titleView.setText(R.string.modify_record_text);
		beginDateView = (TextView) findViewById(R.id.recording_time_birthdate);
		endDateView = (TextView) findViewById(R.id.recording_time_end);
		drugView = (TextView) findViewById(R.id.recording_time_drug);
		
		if (recordType == 2) {
			drugNames = parseDrugNames(grugsList.drugNames);
			defaultDrugCodes = parseDrugCodes(grugsList.durgCodes);
			beginDate = formatDate(grugsList.beginDate);
			endDate = formatDate(grugsList.endDate);
		} else {
			// A new record defaults to a range from today to today plus 14 days.
			beginDate = getToday();
			endDate = addTwoWeeks(getToday());
		}
		beginDateView.setText(beginDate);
		endDateView.setText(endDate);
		// In new mode drugNames is still null here, and TextView shows null as empty text.
		drugView.setText(drugNames);
	}
	
	public void onPause() {
		super.onPause();
		// Umeng analytics pause, paired with the onResume call below for session tracking.
		MobclickAgent.onPause(this);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
