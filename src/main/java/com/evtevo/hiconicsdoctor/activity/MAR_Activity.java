/*
 * Manages a member's medication records. onCreate loads the list for the uuid in the intent
 * through LoadDrugsTask, and updateView either fills the list with DrugListAdapter or shows an
 * empty form with begin and end dates and a drug picker. Saving the form builds a DrugsAdd
 * request, and a long click leads to a delete dialog whose choice reaches deleteDrug. Each request
 * opens a progress dialog whose own dismiss listener handles the outcome, and memberUuid plus the
 * stored token travel with every request.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.DrugListAdapter;
import com.evtevo.hiconicsdoctor.model.DrugsAdd;
import com.evtevo.hiconicsdoctor.model.DrugsDelete;
import com.evtevo.hiconicsdoctor.model.Grugs;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * MAR界面
 */
public class MAR_Activity extends Activity {
	/**
	 * 标题文本：修改诊疗记录
	 */
	private TextView titleText;
	/**
	 * 多个诊疗记录列表，配合列表适配器(DrugListAdapter)使用
	 */
	ListView listView;
	/**
	 * 诊疗记录列表适配器
	 */
	DrugListAdapter listAdapter;
	/**
	 * 对话框
	 */
	ProgressDialog progressDialog;
	/**
	 * 轻量级存储
	 */
	private SharedPreferences prefs;
	/**
	 * 诊疗记录数据
	 */
	List  records ;
	/**
	 * 没有药品界面
	 */
	LinearLayout emptyLayout;
	/**
	 * 起始日期，结束日期，使用药品
	 */
	TextView beginDateText ,endDateText ,usedDrugsText;
	/**
	 * 日期选择器
	 */
	private DatePickerDialog datePicker;
	/**
	 * 选择项号
	 */
	int selectedIndex;

	/**
	 * 加载药品任务
	 */
	LoadDrugsTask loadDrugsTask = null;
	/**
	 * 添加药品任务
	 */
	AddDrugsTask addDrugsTask = null;
	/**
	 * 参保人ID
	 */
	String  memberUuid ="";
	/**
	 * 药品名
	 */
	private String drugName="";
	/**
	 * 药品ID
	 */
	private String drugIds = "";
	/**
	 * 删除任务
	 */
	DeleteDrugTask deleteDrugTask = null;
	/**
	 * 底部布局视图
	 */
	private View footerView;
	
	/**
	 * 删除对话框
	 * @param position 删除序号
	 * @param drugNumber 药品ID
	 */
	private void showDeleteDialog(final int position,final String drugNumber)
	{
		// The dialog has a single "delete" item; DeleteDialogListener receives the drug number and
		// row position chosen by the long click.
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
		/**
		 * 显示设备列表：删除
		 */
		deleteDialog.setItems(new String[]
				{getString(R.string.delete_text)},
				new DeleteDialogListener(this, drugNumber, position));
		deleteDialog.setCancelable(true);
		AlertDialog dialog = deleteDialog.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 长点击监听器
	 */
	private AdapterView.OnItemLongClickListener longClickListener= new DrugLongClickListener(this);
	/**
	 * 打开诊疗记录界面
	 * @param b Bundle 数据
	 */
	private void openRecordingTime(Bundle b){
		// Started for a result; result code 2 coming back triggers a reload in onActivityResult.
		Intent intent = new Intent(this,Recording_Time_Activity.class);
		intent.putExtras(b);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.new_right,R.anim.new_left);
	}
	
	/**
	 * 开始日期提升两周
	 * @param date 日期
	 */
	public String addTwoWeeks(String date){ 
		// Parses a yyyy-MM-dd string and adds 14 days. Adding to DATE rolls over month and year
		// ends, and the first-day-of-week setting does not change this day arithmetic.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
		Date date2 = null;
		try {
			date2 = df.parse(date);
		} catch (ParseException e) {
			
			e.printStackTrace();
		} // 把String类型的时间转换为Date类型 
		Calendar calendar = Calendar.getInstance(); 
		calendar.setFirstDayOfWeek(Calendar.THURSDAY); 
		calendar.setTime(date2); 
		calendar.add(Calendar.DATE, 14); 
		return df.format(calendar.getTime()); 
	}
	
	/**
	 * 关闭活动
	 */
	public void closeActivity()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/**
	 * 删除药品
	 * @param drugNumber 药品ID
	 * @param i 删除序号
	 */
	public void deleteDrug(final String drugNumber,final int i){
		// The position is kept in the field rather than given to the task, so later code reading
		// selectedIndex sees this row.
		selectedIndex = i;
		progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.setOnDismissListener(new DeleteDismissListener4(this));
        progressDialog.show();
		// The stored token and this member's uuid identify the request, and drugNumber picks the
		// record.
		deleteDrugTask = new DeleteDrugTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");
		DrugsDelete delete = new DrugsDelete();
		delete.source = "30";
		delete.token =token;
		delete.uuid = memberUuid;
		delete.drugNumber = drugNumber;
		deleteDrugTask.execute(delete);
	}
	
	/**
	 * 加载药品
	 */
	public void loadDrugs(){
		// All filters are sent empty, so the request is scoped only by token and member uuid.
		loadDrugsTask = new LoadDrugsTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.setMessage(getString(R.string.loading_data));
	    progressDialog.setOnDismissListener(new LoadDrugsDismissListener(this));
	    progressDialog.show();
	    String  token = prefs.getString("hiconicsdoctor_token", "");
	    Grugs grugs= new Grugs();
	    grugs.source = "30";
	    grugs.token = token;
	    grugs.uuid = memberUuid;
	    grugs.beginDate = "";
	    grugs.endDate = "";
	    grugs.drugNumber = "";
	    loadDrugsTask.execute(grugs);
	}
	
	/**
	 * 更新视图
	 */
	public void updateView(){
		// records must be set before this runs. An empty list switches to the form and seeds it
		// with today and today plus 14 days.
		if(records.size() == 0){
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			beginDateText.setText(getToday());
			endDateText.setText(addTwoWeeks(getToday()));
		}else{
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				listAdapter = new DrugListAdapter(this, records,memberUuid );
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(new DrugItemClickListener2(this));			
		}
		// The long-click listener is attached in both branches.
		listView.setOnItemLongClickListener(longClickListener);
		
	}
	
	/**
	 * 今天日期，如：yyyy-MM-dd
	 */
	public String getToday(){
		// Formats the current time as yyyy-MM-dd, the same pattern that addTwoWeeks and saveDrugs
		// expect.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * 按钮点击事件
	 */
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.whole_top_back:
			closeActivity();
			break;
		case R.id.family_members_add_to:
			// Type 1 and an empty grugsList are passed to the record screen for a new entry.
			Bundle b = new Bundle();
			b.putString("uuid", memberUuid);
			b.putInt("type", 1);
			b.putSerializable("grugsList", "");
			openRecordingTime(b);
			//添加诊疗记录
			break;
		case R.id.no_drugs_taking:
			// The drug picker returns result code 1 with "name" and "id" extras, which
			// onActivityResult stores.
			Intent i = new Intent(this,Drugs_List_Activity.class);
			startActivityForResult(i, 0);
			overridePendingTransition(R.anim.new_right,R.anim.new_left);
			break;
		case R.id.no_drugs_beginDate:
			// Date.getYear() counts from 1900, so 1900 is added back. getMonth() is already
			// 0-based, as DatePickerDialog expects.
			Date date = Common.getDate(beginDateText.getText().toString(), "yyyy-MM-dd");
			datePicker = new DatePickerDialog(this,
					beginDateListener, 
					date.getYear() + 1900, 
					date.getMonth(), 
					date.getDate());
			datePicker.show();
			break;
		case R.id.no_drugs_enddate:
			date = Common.getDate(endDateText.getText().toString(), "yyyy-MM-dd");
			datePicker = new DatePickerDialog(this,
					endDateListener, 
					date.getYear() + 1900, 
					date.getMonth(), 
					date.getDate());
			datePicker.show();
			break;
		case R.id.no_drugs_save:
			// Saving needs both a drug name and drug ids from the picker; until one is chosen,
			// only a toast appears.
			if(drugName == null || drugName.length() <=0
					|| drugIds == null || drugIds.length() <= 0){
				ToastUtil.showToast(this, R.string.add_drugs_text);
			}else{
				saveDrugs();
			}
			break;
		}
	}
	
	/**
	 * 起始日期监听器
	 */
	private DatePickerDialog.OnDateSetListener beginDateListener = new BeginDateSetListener(this);
	
	/**
	 * 结束日期监听器
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1){
            //选择药品界面传值
        	 Bundle bundle = data.getExtras();
        	 // Both strings are kept in fields for saveDrugs; the name shown drops its first
        	 // character.
        	 drugName = bundle.getString("name");
        	 drugIds = bundle.getString("id");
        	 if(drugName == null || drugName.length() == 0){
        		 
        	 }else{
        		 // substring(1) drops the leading character. An empty or null name never reaches
        		 // here because the check above skips it.
        		 usedDrugsText.setText(drugName.substring((1), (drugName.length())));
        	 }
        }else if(resultCode == 2){
        	//诊疗记录界面返回
        	loadDrugs();
        }

    }
	
	
	/**
	 * 保存药品
	 */
	public void saveDrugs(){
		
		 String beginDate = beginDateText.getText().toString();
	     String endDate = endDateText.getText().toString();
		
         // Removing the dashes turns yyyy-MM-dd into an eight-digit yyyyMMdd number, so comparing
         // the numbers matches calendar order; a begin date after the end date is rejected.
         if (Integer.parseInt(beginDate.replace("-", "")) > Integer.parseInt(endDate.replace("-", ""))) {
			    ToastUtil.showToast(this, R.string.greater_text);			
         }else{
        	progressDialog = new ProgressDialog(this);
 			progressDialog.setCanceledOnTouchOutside(false);
 		    progressDialog.setMessage(getString(R.string.loading_data));
 		    progressDialog.setOnDismissListener(new SaveDrugsDismissListener(this));
 		    progressDialog.show();
        	
        	 addDrugsTask = new AddDrugsTask(this);
        	 String  token = prefs.getString("hiconicsdoctor_token", "");
        	 DrugsAdd add = new DrugsAdd();
        	 add.source = "30";
        	 add.uuid = memberUuid;
        	 add.token = token;
        	 // The first character of the stored ids is dropped before sending, the same trimming
        	 // applied to the displayed name.
        	 add.drugCodes = drugIds.toString().substring((1), (drugIds.length())) ;
        	 // Both dates are sent as yyyyMMdd, without dashes.
        	 add.beginDate = beginDate.replace("-", "");
        	 add.endDate = endDate.replace("-", "");
        	 addDrugsTask.execute(add);
         }
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mar_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		memberUuid = getIntent().getStringExtra("uuid");
		titleText = (TextView) findViewById(R.id.whole_top_text);
		/**
		 * 标题文本：修改诊疗记录
		 */
		titleText.setText(R.string.modify_record_text);
		listView = (ListView) findViewById(R.id.mar_listView);
		emptyLayout = (LinearLayout) findViewById(R.id.mar_linear);
		beginDateText = (TextView) findViewById(R.id.no_drugs_birthdate);
		endDateText = (TextView) findViewById(R.id.no_drugs_end);
		usedDrugsText = (TextView) findViewById(R.id.no_drugs_used);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added as not selectable, so taps on it do not reach the item click
		// listener.
		footerView = inflater.inflate(R.layout.family_members_bottom, listView, false);
		listView.addFooterView(footerView, null, false);
		// Loading starts as soon as the views exist, and its result later drives updateView.
		loadDrugs();
	}
	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
