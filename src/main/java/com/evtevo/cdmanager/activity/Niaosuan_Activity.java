/*
 * Lets the user record a reading labelled 尿酸 in the code. The value comes from sliding a Ua_View,
 * the date and time from a wheel picker dialog, and the remark from Beizhu_Activity. onCreate
 * reads the user number, gender and screen size. onCreateView finds the views and calls inti to
 * wire the listeners. save packs the form into a UA_Lu and submits it through UAluTask while a
 * progress dialog is shown. When the server answers "0", save_dialog shows a result card chosen by
 * gender thresholds, and its buttons either close the host activity or reset the form for another
 * entry.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.UA_Lu;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.Ua_View;
import com.evtevo.cdmanager.widget.Ua_View.OnUaListener;
import com.evtevo.cdmanager.widget.time.JudgeDate;
import com.evtevo.cdmanager.widget.time.ScreenInfo;
import com.evtevo.cdmanager.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Niaosuan_Activity extends Fragment{
	/**
	 * Opened in onCreate and read only in save for the stored token.
	 */
	private SharedPreferences prefs;
	/**
	 * Holds the fragment arguments, which must carry "data" (the user number) and "gender" before
	 * onCreate runs.
	 */
	Bundle bundle;
	String date;
	String hour;
	/**
	 * Screen size in pixels from onCreate. inti uses the width to pick the Ua_View offset, and
	 * save_dialog uses both to size the result dialog.
	 */
	int width;
	int height;
	
	/**
	 * Only whether it contains "M" matters: any other non-null value takes the second set of
	 * thresholds in both the slide colouring and save_dialog.
	 */
	private String gender;
	String[] table;
	String[] content;
	Dialog dialog_save;
	TextView notes;
	Button xinlu_save_back;
	Button xinlu_save_binding;
	private String userno;
	private ProgressDialog pdialog;
	/**
	 * A new task is made on each save, and the progress dialog's dismiss listener reaches it
	 * through this field.
	 */
	private UAluTask uTask = null;
	
	/**
	 * 尿酸
	 */
	Ua_View listview;
	TextView niaosuan_value;
	TextView niaosuan_time;
	TextView niaosuan_remark;
	Button niaosuan_save;
	
	
	/**
	 * 时间选择器
	 */
	private RelativeLayout ua_time;
	private boolean hasTime = true;
	private WheelMain wheelMain;
	/**
	 * Parses the time text when the picker opens; it matches the "yyyy-MM-dd HH:mm" text that inti
	 * writes.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Calendar calendar =Calendar.getInstance();
	long time = System.currentTimeMillis();
	
	//*****************************************OnCreate******************************************
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
		bundle=this.getArguments();
		userno=bundle.getString("data");
		gender=bundle.getString("gender");
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;    // 屏幕宽度（像素）
		height = metric.heightPixels;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.niaosuan, null);
		listview =(Ua_View) view.findViewById(R.id.niaosuan_listview);
		niaosuan_value =(TextView) view.findViewById(R.id.niaosuan_value);
		niaosuan_time =(TextView) view.findViewById(R.id.niaosuan_time);
		niaosuan_remark =(TextView) view.findViewById(R.id.niaosuan_remark);
		niaosuan_save =(Button) view.findViewById(R.id.niaosuan_save);
		ua_time = (RelativeLayout) view.findViewById(R.id.ua_time);
		// Must run after every findViewById above, since inti dereferences these views at once.
		inti();
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	//************************************Method********************************************************
	 public void inti(){
		// Date and hour are formatted separately, then joined with a space, so the result matches
		// dateFormat and the picker opens at the current minute.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd");
		date = sDateFormat.format(new Date());
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		hour = hourFormat.format(new Date());
		niaosuan_time.setText(date + " " + hour);
		// Screens exactly 800 pixels wide get one offset for getzation, and every other width gets
		// the other one.
		if(width==800){
			listview.getzation(-2635);
		}else{
			listview.getzation(-2785);
		}
		listview.setOnUaListener(new OnUaListener() {
		@Override
			public void onSlide(Ua_View view, Ua_View.UaData value) {
				// For "M" the bands are below 150, 150 to 420 inclusive, and above 420; for
				// example 420 is coloured l1 and 421 l2. Otherwise the bands are below 100, 100 to
				// 357, and above 357, so 358 takes l2.
				if(gender.contains("M")){
					if(value.value<150){
						niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l0)));
					}else if(150<=value.value&&value.value<=420){
						niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));
					}else if(420 < value.value) {
						niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l2)));
					}
				}else{
					if(value.value<100){
						niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l0)));
					}else if(100<=value.value&&value.value<358){
						niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));
					}else if(357< value.value) {
						niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l2)));
					}
				}
				// This text is what save sends as the value and what save_dialog later parses as
				// an int.
				niaosuan_value.setText(new StringBuilder(String.valueOf(value.value)).toString());
			}
		});
		niaosuan_remark.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Request code 0 is the one onActivityResult checks to take the edited remark
				// back.
				Intent intent=new Intent(getActivity(), Beizhu_Activity.class);
				intent.putExtra("remark", niaosuan_remark.getText().toString());
				startActivityForResult(intent, 0);
			}
		});
		
		niaosuan_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				save();
			}

		});
		ua_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				final View timepickerview = inflater.inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(getActivity());
				// The picker is rebuilt on every tap, so its wheels always start from the current
				// text rather than a previous choice.
				wheelMain = new WheelMain(timepickerview, hasTime);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = niaosuan_time
						.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// If the text does not match the pattern or fails to parse, the local calendar
				// keeps the current time, so the wheels open at now.
				if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year, month, day, hour, min);
				new AlertDialog.Builder(getActivity())
						.setTitle("请选择日期和时间")
						.setView(timepickerview)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Whatever getTime returns must stay in dateFormat's
										// pattern, or the next tap falls back to now and save
										// sends a different digit string.
										niaosuan_time
												.setText(wheelMain.getTime());
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										//取消
									}
								}).show();
			}
		});

	}
	
	private void save() {
		String u = niaosuan_value.getText().toString();
		String datetime = niaosuan_time.getText().toString();
		String remark=niaosuan_remark.getText().toString();
		// 请求提交
		uTask = new UAluTask();
		pdialog = new ProgressDialog(getActivity());
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setMessage(getString(R.string.loading_data));
		// Any dismissal calls Abort, including the one in onPostExecute; that call does nothing
		// because isfinish is already true by then.
		pdialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				uTask.Abort();
			}
		});
		// An empty string is sent when no token has been stored.
		String token = prefs.getString("cdmanager_token", "");
		UA_Lu ua_lu = new UA_Lu();
		ua_lu.source = "21";
		ua_lu.token = token;
		ua_lu.uuid = userno;
		ua_lu.ua = u;
		// "yyyy-MM-dd HH:mm" loses its separators to give "yyyyMMddHHmm", and the appended "00"
		// adds seconds for a 14-digit string.
		ua_lu.datetime=time(datetime)+"00";
		ua_lu.createBy=userno;
		ua_lu.remark=remark;
		// The dialog is shown before execute so the user can dismiss it, and so abort the request,
		// for the whole run.
		pdialog.show();
		uTask.execute(ua_lu);
	}
	/**
	 * 去掉日期时间中的分隔符
	 */
	public String time(String str_time){
		// Strips every dash, space and colon; other characters pass through unchanged.
		String lu_time=str_time.replace("-", "").replace(" ","").replace(":","");
		return lu_time;
		
	}
	public void save_dialog(){
		table = getResources().getStringArray(R.array.niaosuan_table);
		content=getResources().getStringArray(R.array.niaosuan_content);
		// The displayed value must be a plain integer string, or parseInt throws a
		// NumberFormatException before the dialog is built.
		int value=Integer.parseInt(niaosuan_value.getText().toString());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xinlu_save,null);
		dialog_save = new Dialog(getActivity(),R.style.MyDialog);
		dialog_save.setContentView(view);
		dialog_save.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog_save.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		 // 获取对话框当前的参数值
		     dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		     lp.x =20; // 新位置X坐标
		     lp.y = 100; // 新位置Y坐标
		     lp.width = width-40; // 宽度
		     lp.height = height-200; // 高度
		  dialogWindow.setAttributes(lp);
		dialog_save.show();
		ImageView  xinlu_image=(ImageView) view.findViewById(R.id.xinlu_save_image);
		TextView xinlu_table = (TextView) view.findViewById(R.id.xinlu_save_table);
		TextView xinlu_content = (TextView) view.findViewById(R.id.xinlu_save_content);
		notes=(TextView) view.findViewById(R.id.notes);
		notes.setText("判断依据为《2010年中国痛风临床诊治指南》");
		// Uses the same bands as the slide colouring, indexing entries 0, 1 and 2, so both string
		// arrays need at least three items.
		if(gender.contains("M")){
			if(value<150){
				xinlu_image.setBackgroundResource(R.drawable.blue);
				  xinlu_table.setText(table[0]);
				  xinlu_table.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
				  xinlu_content.setText(content[0]);
				  xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
			}else if(150<=value&&value<=420){
				xinlu_image.setBackgroundResource(R.drawable.lu_green);
				  xinlu_table.setText(table[1]);
				  xinlu_table.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
				  xinlu_content.setText(content[1]);
				  xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
			}else if(value>420){
				xinlu_image.setBackgroundResource(R.drawable.red);
				  xinlu_table.setText(table[2]);
				  xinlu_table.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
				  xinlu_content.setText(content[2]);
				  xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
			}
		}else{
			if(value<100){
				xinlu_image.setBackgroundResource(R.drawable.blue);
				  xinlu_table.setText(table[0]);
				  xinlu_table.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
				  xinlu_content.setText(content[0]);
				  xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
			}else if(100<=value&&value<358){
				xinlu_image.setBackgroundResource(R.drawable.lu_green);
				  xinlu_table.setText(table[1]);
				  xinlu_table.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
				  xinlu_content.setText(content[1]);
				  xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
			}else if(value>357){
				xinlu_image.setBackgroundResource(R.drawable.red);
				  xinlu_table.setText(table[2]);
				  xinlu_table.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
				  xinlu_content.setText(content[2]);
				  xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
			}
		}
		xinlu_save_back=(Button) view.findViewById(R.id.xinlu_save_back);
		xinlu_save_binding=(Button) view.findViewById(R.id.xinlu_save_binding);
		xinlu_save_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		xinlu_save_binding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				// Resets the form for another entry. 300 lies in the middle band for either
				// gender, which is why it gets the l1 colour. inti then restamps the current time
				// and registers the listeners again.
				niaosuan_remark.setText("");
				niaosuan_value.setText("300");
				niaosuan_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));
				listview.invalidate();
				inti();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The result code is not checked; a non-null extras bundle simply replaces the remark
			// with its "character" string.
			if (requestCode == 0) {
				Bundle b = data.getExtras();
				if (b != null) {
				String beizhu_edit = b.getString("character");
				niaosuan_remark.setText(beizhu_edit);
				}
				}
	}
	//***************************************doTask******************************************************************
	class UAluTask extends AsyncTask<UA_Lu, String, UA_Lu> {
		private boolean isfinish;
		private HttpGetTask task;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}
		public void Abort() {
			// Acts only while the task is still running: it cancels with interrupt and also aborts
			// the HTTP request if doInBackground has created it.
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}
		@Override
		protected UA_Lu doInBackground(UA_Lu... models) {
			UA_Lu model = models[0];
			// Kept in a field so Abort, called from the UI thread, can reach the request in
			// progress.
			task = new HttpGetTask(getActivity(), model);
			// The response is cast back to UA_Lu, so the request object is expected to fill its
			// ret and msg fields.
			model = (UA_Lu) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(UA_Lu result) {
			super.onPostExecute(result);
			// Set before the dismiss below so the dismiss listener's Abort call becomes a no-op.
			isfinish = true;
			pdialog.dismiss();
			Toast toast = null;
			// A null result or an empty ret is shown as a network failure. ret "0" opens the
			// result dialog, and any other code toasts the server's msg, or a fixed failure text
			// when msg is empty.
			if(result==null||result.ret==null||result.ret.length()==0){
				Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
			}else {
				if (result.ret.equals("0")) {
					save_dialog();
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						toast = Toast.makeText(getActivity(), result.msg,
								Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(getActivity(),
								"尿酸录入失败", Toast.LENGTH_SHORT);
					}
				}
				if (toast != null) {
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}
}
