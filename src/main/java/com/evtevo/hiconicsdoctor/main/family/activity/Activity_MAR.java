/*
 * Shows a family member's medication records and lets the user add or delete them, each through
 * its own background HTTP task. inti builds the shared progress dialog and starts getGrugsk, whose
 * answer replaces grugsList. Success then either binds the list through Adapter_MAR or shows an
 * empty-state form with today's date and a date 14 days later. The form takes a date range and
 * drugs picked in Activity_Drugs_List, and add_Save sends them through getaddTask, which reloads
 * on success. A long press runs delete through getdeleteTask, and each request's dialog has a
 * dismiss listener that aborts that request's task.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.DrugsAdd;
import com.evtevo.hiconicsdoctor.common.model.DrugsDelete;
import com.evtevo.hiconicsdoctor.common.model.Grugs;
import com.evtevo.hiconicsdoctor.common.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.main.family.adapter.Adapter_MAR;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 此类名称：Activity_MAR
 * 功能描述：用药记录界面
 */
public class Activity_MAR extends BaseActivity{

	private TextView whole_top_text;
	private ListView listView;
	/**
	 * Load task created in inti; the load dialog's dismiss listener aborts it.
	 */
	private getGrugsk gTask = null;
	private Adapter_MAR mAR_Adapter;
	private LinearLayout mar_linear;
	private DatePickerDialog dialogk;
	private View mListFooterView; 
	/**
	 * One progress dialog shared by all requests: inti, add_Save and delete each replace it before
	 * starting their task, and the tasks show or dismiss whichever one is current.
	 */
	private ProgressDialog dialog;
	private TextView drugs_birthdate;
	private TextView drugs_end;
	private TextView drugs_used;
	private getaddTask addTask = null;
	/**
	 * Member id from the launching intent, sent with every request and passed to the record
	 * screen; the long-press menu is offered only when it is non-empty.
	 */
	private String uuid = "";
	/**
	 * Filled from Activity_Drugs_List's result; while either this or drugCodes is empty, save is
	 * refused in onClick.
	 */
	private String drugNames = "";
	private String drugCodes = "";
	private getdeleteTask deleteTask = null;
	/**
	 * Rows behind the adapter: replaced on each answered load and shrunk in place by a successful
	 * delete.
	 */
	private List<GrugsList> grugsList;
	/**
	 * Position of the row being deleted, kept until getdeleteTask finishes so that it can remove
	 * that row.
	 */
	private int move_id;
	private SharedPreferences prefs;
	/**
	 * Runs one delete request off the UI thread, keeping its HttpGetTask so that Abort can also
	 * stop the network call.
	 */
	class getdeleteTask extends AsyncTask<DrugsDelete, String, DrugsDelete> {
		private boolean isfinish;
		private HttpGetTask task;

		/**
		 * Acts at most once: a task that is cancelled or finished is left alone; otherwise it is
		 * marked finished, cancelled with interruption, and the HttpGetTask is aborted if
		 * doInBackground has created it.
		 */
		public void Abort() {
			if (isCancelled() || isfinish)
				return;
			isfinish = true;
			cancel(true);
			if (task != null) {
				task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			// delete builds this dialog just before execute, so it is not null here.
			dialog.show();
		}

		@Override
		protected DrugsDelete doInBackground(DrugsDelete... models) {
			DrugsDelete model = models[0];
			task = new HttpGetTask(Activity_MAR.this, model);
			DrugsDelete model1 = (DrugsDelete) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(DrugsDelete result) {
			super.onPostExecute(result);
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			isfinish = true;
			// A null result, or a null or empty ret, is reported as a network failure.
			if (result != null && result.ret != null && result.ret.length() != 0) {
				// ret "0" means the server deleted the record. The row at move_id is then dropped,
				// and removing the last row brings back the empty-state form with default dates
				// and no drugs shown.
				if (result.ret.equals("0")) {
					grugsList.remove(move_id);
					mAR_Adapter.notifyDataSetChanged();
					Toast.makeText(Activity_MAR.this,
							result.msg,
							Toast.LENGTH_SHORT).show();
					if(grugsList.size()==0){
						listView.setVisibility(View.GONE);
						mar_linear.setVisibility(View.VISIBLE);
						drugs_birthdate.setText(currentTime());
						drugs_end.setText(Date_Conversion(currentTime()));
						drugs_used.setText("");
					}
				} else {
					Toast.makeText(Activity_MAR.this,
							result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				ActivityUtil.ShowToast(Activity_MAR.this, R.string.check_network_failed);
			}
		}
	}
	
	/**
	 * Runs the add request in the same way as getdeleteTask; here isfinish is set before the
	 * dialog is dismissed, so the dismiss listener's Abort call finds the task finished and does
	 * nothing.
	 */
	class getaddTask extends AsyncTask<DrugsAdd, String, DrugsAdd> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			if (isCancelled() || isfinish)
				return;
			isfinish = true;
			cancel(true);
			if (task != null) {
				task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();
		}

		@Override
		protected DrugsAdd doInBackground(DrugsAdd... models) {
			DrugsAdd model = models[0];
			task = new HttpGetTask(Activity_MAR.this, model);
			DrugsAdd model1 = (DrugsAdd) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(DrugsAdd result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
			if (result != null && result.ret != null && result.ret.length() != 0) {
				if (result.ret.equals("0")) {
					// On success the form is reset to today, today plus 14 days and no drugs
					// picked, an event is sent, and inti reloads with a fresh dialog.
					drugs_birthdate.setText(currentTime());
					drugs_end.setText(Date_Conversion(currentTime()));
					drugs_used.setText("");
					drugNames = "";
					drugCodes = "";
					listView.setVisibility(View.VISIBLE);
					mar_linear.setVisibility(View.GONE);
					Toast.makeText(Activity_MAR.this,
							"新增成功",
							Toast.LENGTH_SHORT).show();
				    EventManager.sendEvent("MedicalRecords", true);
					inti();
				} else {
					Toast.makeText(Activity_MAR.this,
							result.msg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				ActivityUtil.ShowToast(Activity_MAR.this, R.string.check_network_failed);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mar_activity);
		// Every request reads its token from these preferences under hiconicsdoctor_token; a
		// missing token is sent as an empty string.
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		uuid=getIntent().getStringExtra("uuid");
		whole_top_text = (TextView)findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.modify_record_text);
		listView = (ListView)findViewById(R.id.mar_listView);
		mar_linear = (LinearLayout)findViewById(R.id.mar_linear);
		drugs_birthdate = (TextView)findViewById(R.id.no_drugs_birthdate);
		drugs_end = (TextView)findViewById(R.id.no_drugs_end);
		drugs_used = (TextView)findViewById(R.id.no_drugs_used);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		mListFooterView = inflater.inflate(R.layout.family_members_bottom, listView, false);
		// The footer is added before any adapter is set and is not selectable, so only data rows
		// report item clicks.
		listView.addFooterView(mListFooterView, null, false);
		inti();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("用药记录列表");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("用药记录列表");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the progress dialog also aborts the running request through its listener.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 功能描述：关闭当前页面
	 */
	public void back_finish()
	{
		finish();
	}
	
	/**
	 * 功能描述：返回键调用
	 */
	@Override
	public void onBackPressed() {
		back_finish();
		super.onBackPressed();
	}
	/**
	 * 功能描述：页面view点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			back_finish();
			break;
		// Opens the record screen in add mode (type 1), with an empty string in place of a record.
		case  R.id.family_members_add_to:
			 Bundle bundle = new Bundle();
			 bundle.putString("uuid", uuid); 
			 bundle.putInt("type", 1);
			 bundle.putSerializable("grugsList", "");
			 ClickAction(bundle);
			break;
		case  R.id.no_drugs_beginDate:
			// The field holds yyyy-MM-dd text; Date keeps the year as an offset from 1900 and the
			// month zero-based, so adding 1900 gives the picker a full year and the month passes
			// through unchanged.
			Date date = Common.getDate(drugs_birthdate.getText().toString(), "yyyy-MM-dd");//输入日期的字符串形式
		    dialogk = new DatePickerDialog(this,details_start, date.getYear() + 1900, date.getMonth(), date.getDate());
		    dialogk.show();
			break;
		case  R.id.no_drugs_enddate:
			Date date_end = Common.getDate(drugs_end.getText().toString(), "yyyy-MM-dd");//输入日期的字符串形式
		    dialogk = new DatePickerDialog(this,details_end, date_end.getYear() + 1900, date_end.getMonth(), date_end.getDate());
		    dialogk.show();
			break;
		case R.id.no_drugs_taking:
		    // The current picks are passed along, and the answer arrives in onActivityResult with
		    // result code 1.
		    Intent intent = new Intent(this,Activity_Drugs_List.class);
		    intent.putExtra("drugNames", drugNames);
		    intent.putExtra("durgCodes", drugCodes);
		    startActivityForResult(intent,0);
		    overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
			break;
		case R.id.no_drugs_save:
			// Saving needs both names and codes from an earlier pick; otherwise a toast asks the
			// user to add drugs.
			if(drugNames==null||drugNames.length()<=0||drugCodes==null||drugCodes.length()<=0){
				ActivityUtil.ShowToast(Activity_MAR.this,R.string.add_drugs_text);
				return;
			}
			add_Save();
			break;
		default:
			break;
		}
	}
	/**
	 * 功能描述：初始化数据
	 */
	public void inti(){
	    // Each call creates a new task and dialog, and the dialog's listener aborts this gTask, so
	    // closing the dialog stops the load. It runs from onCreate, after a successful add and
	    // when a child screen returns code 2.
	    gTask = new getGrugsk();
	    dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				gTask.Abort();
			}
		});
		dialog.show();
		String token = prefs.getString("hiconicsdoctor_token","");
		Grugs model = new Grugs();
		model.source="30";
		model.token=token;
		model.uuid=uuid;
		// Empty dates and drugNumber are sent with the load request, next to source 30.
		model.beginDate="";
		model.endDate="";
		model.drugNumber="";
		gTask.execute(model);
	}
	
	/**
	 * Load task; unlike the add and delete tasks it does not show the dialog, because inti shows
	 * it before execute.
	 */
	class getGrugsk extends AsyncTask<Grugs, String, Grugs> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			if (isCancelled() || isfinish)
				return;
			isfinish = true;
			cancel(true);
			if (task != null) {
				task.Abort();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		@Override
		protected Grugs doInBackground(Grugs... models) {
			Grugs model = models[0];
			task = new HttpGetTask(Activity_MAR.this, model);
			Grugs model1 = (Grugs) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(Grugs result) {
			super.onPostExecute(result);
			isfinish = true;
			dialog.dismiss();
		    // The list is rebuilt on every answered load, so stale rows never survive a reload.
			if (result != null && result.ret != null && result.ret.length() != 0) {
				grugsList= new ArrayList<GrugsList>();
				if (result.ret.equals("0")) {
					grugsList.addAll(result.resultlist);
				}else{
					if(result.msg!=null&&result.msg.length()>0){
						Toast.makeText(Activity_MAR.this,result.msg,Toast.LENGTH_SHORT).show();
					}
				}
				Success();
			} else {
				ActivityUtil.ShowToast(Activity_MAR.this, R.string.check_network_failed);
			}
		}
	}
	/**
     * 功能描述：跳转事件
     */
	private void ClickAction(Bundle bundle) {
	    // Request code 0; on return, result code 2 reloads the list and result code 1 is read as a
	    // drug pick.
	    Intent intent = new Intent(this,Activity_Recording_Time.class);
	    intent.putExtras(bundle);
	    startActivityForResult(intent,0);
	    overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
	}

	/**
	 * 功能描述：请求服务器数据成功回调
	 */ 
	public void Success(){
	    // With no rows the form replaces the list. Otherwise a new Adapter_MAR wraps grugsList,
	    // which a later delete changes in place before notifyDataSetChanged. Both listeners are
	    // set in either case.
	    if(grugsList.size()==0){
	    	listView.setVisibility(View.GONE);
			mar_linear.setVisibility(View.VISIBLE);
			drugs_birthdate.setText(currentTime());
			drugs_end.setText(Date_Conversion(currentTime()));
	    }else{
	    	mAR_Adapter = new Adapter_MAR(this,grugsList,uuid);
		    listView.setAdapter(mAR_Adapter);
	    }
		// A tap on a record opens it for editing (type 2). Only the footer follows the rows, so the
		// position indexes grugsList.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("uuid", uuid);
				bundle.putInt("type", 2);
				bundle.putSerializable("grugsList", grugsList.get(position));
				ClickAction(bundle);
			}
		});
		listView.setOnItemLongClickListener(longListener);
	}
	/**
	 * Returns true so that the long press is consumed and no item click follows it.
	 */
	private AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long id) {
			if(uuid!=null&&uuid.length()>0){
				showLongDialog(position,grugsList.get(position).drugNumber);
			}
			return true;
		}
	};
	/**
	 * Builds a one-item menu; picking it calls delete with the row's drugNumber and position.
	 */
	private void showLongDialog(final int position,final String name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[] { getString(R.string.delete_text)};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				delete(name,position);
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 功能描述：获取系统时间函数
	 */
	public String currentTime() {
		// Today in the device's local time as yyyy-MM-dd, the same format the date fields, the
		// pickers and add_Save use.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date start_Date = new Date(System.currentTimeMillis());// 系统当前时间
		String start_date = sdf.format(start_Date);
		return start_date;
	}
	/**
	 * 功能描述：获取开始时间的后14天
	 */
	public String Date_Conversion(String date){
		// Parses a yyyy-MM-dd date, adds 14 calendar days and lets Calendar carry over into the
		// next month or year; for example, day 20 of a 31-day month gives day 3 of the next month.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
		Date end_date = null; 
		try {
			end_date = format.parse(date);//date是开始日期
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar end_calendar = Calendar.getInstance(); 
		end_calendar.setFirstDayOfWeek( Calendar.THURSDAY );//以周四为第一天
		end_calendar.setTime(end_date); 
		end_calendar.add(Calendar.DAY_OF_MONTH, 14); 
		String end_Sunday = format.format(end_calendar.getTime()); 
		return end_Sunday;
	}

	/**
	 * 功能描述：开始时间选择器
	 */
	private DatePickerDialog.OnDateSetListener details_start = new DatePickerDialog.OnDateSetListener()
	{
	    @Override
	    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
	    {
	    	// The Date constructor takes the year minus 1900 and a zero-based month, which is the
	    	// form the picker's month already has.
	    	Date date = new Date(year-1900, month, dayOfMonth);
	    	drugs_birthdate.setText(Common.getDateStr(date, "yyyy-MM-dd"));//将选择的日期显示到文本框中
	    }};
	/**
	 * 功能描述：结束时间选择器
	 */
	 private DatePickerDialog.OnDateSetListener details_end = new DatePickerDialog.OnDateSetListener()
		{
		    @Override
		    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth)
		    {
		    	Date date = new Date(year-1900, month, dayOfMonth);
		    	drugs_end.setText(Common.getDateStr(date, "yyyy-MM-dd"));//将选择的日期显示到文本框中
		    }};
    /**
	 * 功能描述：保存用药记录
	 */   
	public void add_Save(){
		
		String beginDate = drugs_birthdate.getText().toString();
		String endDate = drugs_end.getText().toString();
		// With dashes removed, yyyy-MM-dd becomes an integer in date order because every part has
		// a fixed width; for example, month 3 day 5 ends in 0305, which is above month 2 day 28's
		// 0228. Equal dates are allowed.
		int begin = Integer.parseInt(beginDate.replace("-",""));
		int end = Integer.parseInt(endDate.replace("-", ""));
		if(begin>end){
			ActivityUtil.ShowToast(Activity_MAR.this,R.string.greater_text);
			return;
		}
		// The dialog is not shown here; getaddTask.onPreExecute shows it.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(addTask!=null){
					addTask.Abort();
				}
			}
		});
		addTask = new getaddTask();
		String token = prefs.getString("hiconicsdoctor_token","");
		DrugsAdd model = new DrugsAdd();
		model.source = "30";
		model.uuid = uuid;
		model.token=token;
		// The first character of the picked codes string is dropped before sending; names are
		// trimmed the same way for display in onActivityResult.
		model.drugCodes = drugCodes.toString().substring(1, drugCodes.length());
		// Dates are sent without dashes, as yyyyMMdd.
		model.beginDate = beginDate.replace("-","");
		model.endDate = endDate.replace("-","");
		addTask.execute(model);
	}
	/**
     * 功能描述：删除记录
     */  
	public void delete(String drugNumber,int move_item){
		// Kept for getdeleteTask.onPostExecute, which removes this position from grugsList when
		// the delete succeeds.
		move_id = move_item;
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(deleteTask!=null){
					deleteTask.Abort();
				}
			}
		});
		deleteTask = new getdeleteTask();
		String token = prefs.getString("hiconicsdoctor_token","");
		DrugsDelete model = new DrugsDelete();
		model.source = "30";
		model.token = token;
		model.uuid = uuid;
		model.drugNumber =drugNumber;
		deleteTask.execute(model);
	}
    /**
     * 功能描述：跳转页面返回数据
     */  
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the drug pick under the keys name and id, and code 2 reloads the
		// list; any other code, including a cancelled return, changes nothing.
		if(resultCode == 1){
		  Bundle b=data.getExtras();//获得所有数据
	      drugNames = b.getString("name");
	      drugCodes = b.getString("id");
	      // Only the names are trimmed and shown here; the codes keep their first character until
	      // add_Save strips it.
	      if(drugNames!=null&&drugNames.length()!=0){
	    	    drugs_used.setText(drugNames.substring(1, drugNames.length()));
	      }
		}else if(resultCode == 2){
          inti();
		}
	}
}
