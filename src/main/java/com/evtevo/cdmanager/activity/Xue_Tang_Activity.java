/*
 * A Fragment that records one blood glucose reading and posts it to a server. The reading is
 * chosen on a BG_View slider, and its colour depends on the measurement period label. That label
 * is first picked from the clock by panduan and can then be chosen from a list dialog. The time
 * comes from a wheel picker and the remark from Beizhu_Activity. The on-screen TextViews are the
 * only store of the reading. save() copies them into a Xue_Tang_Lu and runs it through BGluTask
 * behind a progress dialog, and a ret of "0" opens save_dialog, which shows the reading's category
 * and lets the user leave or enter another reading.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Xue_Tang_Lu;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.BG_View;
import com.evtevo.cdmanager.widget.time.JudgeDate;
import com.evtevo.cdmanager.widget.time.ScreenInfo;
import com.evtevo.cdmanager.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 采血测指
 */
public class Xue_Tang_Activity extends Fragment{
//血糖
	BG_View listview;//滑动控件
	/**
	 * These views hold the form state: save() and save_dialog() read the value, period label, time
	 * and remark back from their text rather than from separate fields.
	 */
	TextView xue_tang_value,xue_tang_time,xue_tang_remark,xue_tang_points,notes;//数值，血糖阈值
	Button xue_tang_save,xinlu_save_back,xinlu_save_binding;//主界面保存，弹出窗界面返回键
	private RelativeLayout xue_time,xue_points;//选择时间段，点选快捷键
	/**
	 * Holds only the yyyy-MM-dd part, computed once in onCreateView; inti appends the current
	 * HH:mm to it each time it runs.
	 */
	String date;//显示时间
	/**
	 * hour and minute are set in onCreateView for panduan, while width and height come from
	 * onCreate and size the result dialog and choose the slider offset in inti.
	 */
	int hour,height,width,minute;//判断上午中午等时间，用来提取
	Dialog dialog_save;
	private SharedPreferences prefs;//获取token
	private String userno;
	Calendar calendar = Calendar.getInstance();//用来提取指定时间
	long time = System.currentTimeMillis();//提取现在的时间
	Bundle bundle;//接收参数
	private WheelMain wheelMain;	
	private BGluTask bTask = null;
	private ProgressDialog pdialog;
	/**
	 * Passed to the WheelMain constructor each time the time picker is built.
	 */
	private boolean hasTime = true;
	/**
	 * xuetang_luru is loaded once in onCreate and feeds both the list dialog and its adapter; the
	 * other two arrays are reloaded on every save_dialog call.
	 */
	String[] xuetang_table,luru_title,xuetang_luru;//判断数值，显示判断结果，显示快捷键
	/**
	 * Uses the same pattern as the text inti writes into xue_tang_time, so the time picker can
	 * parse that text back into a Calendar.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取快捷键
		xuetang_luru = getResources().getStringArray(R.array.luru_title);
		//获取token和userno
    	prefs = getActivity().getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
    	// Expects an arguments Bundle carrying the user number under "data"; it is sent as both
    	// uuid and createBy.
    	bundle = this.getArguments();
    	userno = bundle.getString("data");
    	//设定弹出框宽限,高度
		DisplayMetrics metric = new DisplayMetrics();
		// Display size is read once here; the later dialog geometry and slider offset reuse these
		// values.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xue_tang, null);
		
		xue_tang_value = (TextView)view.findViewById(R.id.xue_tang_value);//主界面上的柱状值
		listview = (BG_View) view.findViewById(R.id.xue_tang_listview);//滑动块值
		xue_tang_time = (TextView)view.findViewById(R.id.xue_tang_time);//主界面上的时间
		xue_tang_remark = (TextView)view.findViewById(R.id.xue_tang_remark);//备注
		xue_tang_points = (TextView)view.findViewById(R.id.xue_tang_points);//快捷键
		xue_tang_save = (Button)view.findViewById(R.id.xue_tang_save);//保存
		xue_time = (RelativeLayout)view.findViewById(R.id.xue_time);//时间选择器
		xue_points = (RelativeLayout)view.findViewById(R.id.xue_points);//快捷键
		//获取时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new java.util.Date());
		//转化成小时
		SimpleDateFormat h = new SimpleDateFormat("HH");
		// "HH" gives a 24-hour hour from 0 to 23, which is the range panduan's buckets cover.
		hour = Integer.parseInt(h.format(new java.util.Date()));
		//转化成分钟
		SimpleDateFormat m = new SimpleDateFormat("mm");
		minute = Integer.parseInt(m.format(new java.util.Date()));
		//判断时间所对应的时间段
		panduan(hour, minute);
        this.inti();
		return view;
	}

	/**
	 * Writes the current date and time into the time field, configures the slider and attaches
	 * every click listener. It runs again after "continue entry" in save_dialog, so each run
	 * replaces the listeners and resets the time to now.
	 */
	public void inti(){
        SimpleDateFormat temSDF = new SimpleDateFormat("HH:mm");
        String tem = temSDF.format(new java.util.Date());

        xue_tang_time.setText(date+" "+tem);

		// The slider gets -137 only when the display is exactly 800 pixels wide and -287
		// otherwise.
		if(width==800){
			listview.getzation(-137);
		}else{
			listview.getzation(-287);
		}
		listview.setOnBGListener(new BG_View.OnBGListener() {
			
			@Override
			public void onSlide(BG_View view, BG_View.BGData value) {
				xue_tang_value.setText(value.value);//改变数值
				// The slider value must be a numeric string, because Float.parseFloat throws on
				// anything else.
				float currentValue = Float.parseFloat(value.value);
				String measuretime = xue_tang_points.getText().toString();
				// The colour thresholds depend on the label: 空腹, 午餐前, 晚餐前 and 睡前 use the lower
				// bounds, and any other label uses the higher ones. Values are multiplied by 10
				// and compared with integers, so 6.5 becomes 65, which gives heart_rate_l1 under
				// the first set (39 to 77) and heart_rate_l2 under the second (61 or more).
				if (!measuretime.equals("空腹")&&!measuretime.equals("午餐前")&&!measuretime.equals("晚餐前")&&!measuretime.equals("睡前")) {
					if(currentValue*10 < 39){//依据数值进行颜色的改变
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l0)));
					}else if(39<=currentValue*10 && currentValue*10<=77){
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));					
					}else if (78<=currentValue*10 && currentValue*10<=110 ) {
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.bp_level2)));							
					}else if(111<=currentValue*10){
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l2)));
					}
				}else {
					if(currentValue*10 < 39){//依据数值进行颜色的改变
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l0)));
					}else if(39<=currentValue*10 && currentValue*10<=55){
						System.out.println("currentValue11 : "+currentValue);
						System.out.println("xue_tang_value : "+xue_tang_value.getText().toString());
						System.out.println("value : "+value.value);
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));					
					}else if (55<currentValue*10 && currentValue*10<=60 ) {
						System.out.println("currentValue : "+currentValue);
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.bp_level2)));							
					}else if(61<=currentValue*10){
						xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l2)));
					}
				}
			}
		});
		//备注相关信息
		xue_tang_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),Beizhu_Activity.class);
				intent.putExtra("remark", xue_tang_remark.getText().toString());
				// Request code 0 is the case onActivityResult handles to copy the edited remark
				// back.
				startActivityForResult(intent, 0);
			}
		});
		
		//保存相关信息
		xue_tang_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		//快捷键
		xue_points.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tang_dialog();//快捷键方法
			}
		});
		//选择时间对话框
		xue_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				final View timepickerview = inflater.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(getActivity());
				wheelMain = new WheelMain(timepickerview,hasTime);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = xue_tang_time.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// If the displayed text does not match the pattern or fails to parse, the Calendar
				// keeps the current time, so the picker opens at now.
				if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				// Calendar.MONTH is zero-based and is passed through unchanged.
				wheelMain.initDateTimePicker(year, month, day, hour, min);
				new AlertDialog.Builder(getActivity())
				.setTitle("请选择日期和时间")//标题
				.setView(timepickerview)//设置视图
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {//确定按钮
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button writes the picked time; cancelling leaves the
						// field as it was.
						xue_tang_time.setText(wheelMain.getTime());//获取控件显示日期
					}
				})
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				 }).show();
			}
		});
	}
	//提交数据
	private void save() {
		// Reads the form straight from the views, so whatever text they show at tap time is what
		// gets sent.
		String bg = xue_tang_value.getText().toString();
		String measuretime =xue_tang_points.getText().toString();
		String datetime = xue_tang_time.getText().toString();
		String remark = xue_tang_remark.getText().toString();
		String measure = "";
		// Maps the period label to codes "1" to "7" by substring match, so 午餐后 gives "4"; a label
		// that matches none leaves measure as an empty string.
		if (measuretime.contains("空腹")) {
			measure = "1";
		}else if (measuretime.contains("早餐后")) {
			measure = "2";
		}else if (measuretime.contains("午餐前")) {
			measure = "3";
		}else if (measuretime.contains("午餐后")) {
			measure = "4";
		}else if (measuretime.contains("晚餐前")) {
			measure = "5";
		}else if (measuretime.contains("晚餐后")) {
			measure = "6";
		}else if (measuretime.contains("睡前")) {
			measure = "7";
		}
		bTask = new BGluTask();
		pdialog = new ProgressDialog(getActivity());
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setMessage(getString(R.string.loading_data));
		// Any dismissal of the progress dialog, including the Back key, calls Abort. Outside
		// touches are disabled above, so they cannot trigger it.
		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() { 
			@Override 
			public void onDismiss(DialogInterface dialog) {
				bTask.Abort(); //对话框关闭时，通知任务结束
			} 
		});
		// An empty token is sent if none has been stored.
		String token = prefs.getString("cdmanager_token", "");
		Xue_Tang_Lu xinlu = new Xue_Tang_Lu();
		xinlu.source = "21";
		xinlu.token = token;
		xinlu.uuid=userno;
		xinlu.bg=bg;
		// The picker text "yyyy-MM-dd HH:mm" becomes 12 digits, and appending "00" adds seconds,
		// so a time of 08:30 ends as "083000".
		xinlu.datetime=time(datetime)+"00";
		xinlu.measuretime=measure;
		xinlu.createBy = userno;
		xinlu.remark = remark;
		pdialog.show();
		// The progress dialog is shown before the task starts, so its dismissal can always reach
		// bTask.
		bTask.execute(xinlu);
	}
	public String time(String str_time){
		// Strips every '-', ' ' and ':' character and keeps the digits in order.
		String lu_time = str_time.replace("-", "").replace(" ", "").replace(":", "");
		return lu_time;
	}
	
	//血糖录入快捷键相关Dialog
	Dialog xue_dialog = null;
	/**
	 * Shows the period labels as a list; the adapter and the click handler both index
	 * xuetang_luru, so a row's position matches the label it sets.
	 */
	public void tang_dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		BaseAdapter adapter = new ListItemAdapter();//数据源
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				xue_tang_points.setText(xuetang_luru[which]);
			}
		};
		builder.setAdapter(adapter, listener);
		xue_dialog = builder.create();
		xue_dialog.show();
	}
	//保存后的值
	public void save_dialog() {
		// Runs only from BGluTask when the server returns ret "0". It rebuilds the result dialog
		// from the current value and label.
		xuetang_table = getResources().getStringArray(R.array.xuetang_table);
		luru_title = getResources().getStringArray(R.array.xuetang_luru_title);
		float xueya_xinlu = Float.valueOf(xue_tang_value.getText().toString());
		String xue_tang = xue_tang_points.getText().toString();
		//关联弹出框布局页面
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.xinlu_save, null);
		dialog_save = new Dialog(getActivity(), R.style.MyDialog);//定义一个Dialog对象
		//加载自定义Dialog布局
		dialog_save.setContentView(view);
		dialog_save.setCanceledOnTouchOutside(false);
		//设置弹出狂属性信息
		Window dialogWindow = dialog_save.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		// Anchors the dialog at the top-left with a 10 px margin on each side and 80 px top and
		// bottom, so a 800×1280 display gives a 780×1120 window.
		lp.x = 10;
 		lp.y = 80;
 		lp.width = (width - 20); //设置宽度
 		lp.height = (height - 160);
        dialogWindow.setAttributes(lp);
		//显示dialog
		dialog_save.show();
		
		ImageView xinlu_save_image = (ImageView)view.findViewById(R.id.xinlu_save_image);
		TextView xinlu_save_table = (TextView)view.findViewById(R.id.xinlu_save_table);
		TextView xinlu_save_content = (TextView)view.findViewById(R.id.xinlu_save_content);
		notes = (TextView)view.findViewById(R.id.notes);
		notes.setText("判断依据为《中国2型糖尿病防治指南（2010年版）》");
		
		xinlu_save_table.setTextSize(20);
		System.out.println("xueya_xinlu : "+xueya_xinlu);
		//依据数值回显
		if(!xue_tang.contains("空腹")&&!xue_tang.contains("午餐前")&&!xue_tang.contains("晚餐前")&&!xue_tang.contains("睡前")){
			if(xueya_xinlu*10 < 39){//依据数值设置图片
				xinlu_save_image.setBackgroundResource(R.drawable.blue);
				xinlu_save_table.setText(xuetang_table[0]);
				xinlu_save_content.setText(luru_title[0]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
			}else if(39<=xueya_xinlu*10 && xueya_xinlu*10<78){
				xinlu_save_image.setBackgroundResource(R.drawable.lu_green);
				xinlu_save_table.setText(xuetang_table[1]);//依据数值显示提示
				xinlu_save_content.setText(luru_title[1]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
			}else if ( 78<=xueya_xinlu*10 && xueya_xinlu*10<=110) {
				xinlu_save_image.setBackgroundResource(R.drawable.tangerine);
				xinlu_save_table.setText(xuetang_table[3]);//依据数值显示提示
				xinlu_save_content.setText(luru_title[3]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
			}else if(xueya_xinlu*10 >= 111){
				xinlu_save_image.setBackgroundResource(R.drawable.red);
				xinlu_save_table.setText(xuetang_table[4]);//依据数值显示提示
				xinlu_save_content.setText(luru_title[4]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
			}
		}else{
			if(xueya_xinlu*10 < 39){//依据数值设置图片
				xinlu_save_image.setBackgroundResource(R.drawable.blue);
				xinlu_save_table.setText(xuetang_table[0]);
				xinlu_save_content.setText(luru_title[0]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
			}else if(39<=xueya_xinlu*10 && xueya_xinlu*10<=55){
				xinlu_save_image.setBackgroundResource(R.drawable.lu_green);
				xinlu_save_table.setText(xuetang_table[1]);//依据数值显示提示
				xinlu_save_content.setText(luru_title[1]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
			}else if (55<xueya_xinlu*10 && xueya_xinlu*10<=60) {
				xinlu_save_image.setBackgroundResource(R.drawable.tangerine);
				xinlu_save_table.setText(xuetang_table[2]);//依据数值显示提示
				xinlu_save_content.setText(luru_title[2]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
			}else if(xueya_xinlu*10 > 60){
				xinlu_save_image.setBackgroundResource(R.drawable.red);
				xinlu_save_table.setText(xuetang_table[4]);//依据数值显示提示
				xinlu_save_content.setText(luru_title[4]);
				xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
				xinlu_save_content.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
			}
		}
		//弹出框返回键
		xinlu_save_back = (Button)view.findViewById(R.id.xinlu_save_back);
		
		xinlu_save_binding = (Button)view.findViewById(R.id.xinlu_save_binding);
		//返回键
		xinlu_save_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				// Closes the dialog and also finishes the hosting activity.
				getActivity().finish();
			}
		});
		//继续录入值
		xinlu_save_binding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_save.dismiss();
				xue_tang_remark.setText("");
				listview.invalidate();
				// 5.0 scales to 50, which falls in the heart_rate_l1 band under either threshold
				// set, so the reset colour matches what onSlide would choose.
				xue_tang_value.setText("5.0");
				xue_tang_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));
				// Re-running inti refreshes the time to now and reattaches the listeners; the
				// period label is left as the user last set it.
				inti();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	//血糖阈值快捷键
	public void panduan(int hour,int minute){
		if(0<=hour && hour<9){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("空腹");
			}
		}else if(9<=hour && hour<=10){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("早餐后");
			}
		}else if(11==hour){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("午餐前");
			}
		}else if(12<=hour && hour<=14){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("午餐后");
			}
		}else if(15<=hour && hour<=17){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("晚餐前");
			}
		}else if(18<=hour && hour<=20){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("晚餐后");
			}
		}else if(21<=hour && hour<=23){
			if(0<=minute && minute<=59){
				xue_tang_points.setText("睡前");
			}
		}
	}
	//获取备注页面数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, started by the remark click, is handled; a missing Intent or extras
		// leaves the remark as it was.
		switch (requestCode) {
		case 0:
			if (data != null) {
				Bundle b = data.getExtras(); //data为备注页面回传的Intent
				if (b != null) {
					// The remark screen returns its text under the key "character".
					String beizhu_edit = b.getString("character");
					xue_tang_remark.setText(beizhu_edit);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one Xue_Tang_Lu through HttpGetTask off the UI thread. isfinish marks whether the task
	 * has completed or been aborted, so Abort acts at most once.
	 */
	class BGluTask extends  AsyncTask<Xue_Tang_Lu, String,Xue_Tang_Lu>{
		private boolean isfinish;
		private HttpGetTask task;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		 }
		
		/**
		 * Cancels the task and aborts the HTTP request if it has already been created. If it is
		 * called before doInBackground assigns task, only cancel(true) takes effect.
		 */
		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}
		
		@Override
		protected Xue_Tang_Lu doInBackground(Xue_Tang_Lu... models) {
			Xue_Tang_Lu model = models[0];
			// The request object is created on the background thread; Abort reads this field from
			// the UI thread.
			task = new HttpGetTask(getActivity(),model);
			model = (Xue_Tang_Lu) task.doHttpRequest();
			return model;
		}
		
		@Override
		protected void onPostExecute(Xue_Tang_Lu result) { 
			super.onPostExecute(result);
			// isfinish is set before the progress dialog is dismissed, so the dismiss listener's
			// call to Abort does nothing once the result has arrived.
			isfinish = true;
			pdialog.dismiss();
			Toast toast = null;
			// A null result, or a null or empty ret, shows the network-failure toast at the
			// default position and stops here.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.ret.equals("0")) {
				save_dialog();
			} else {
				if (result.msg != null && result.msg.length() > 0) {
					toast = Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(getActivity(), "血糖录入失败", Toast.LENGTH_SHORT);
				}
			}
			// The toast is non-null only on the failure path with a non-"0" ret; it shows either
			// the server message or the fallback text, centred.
			if (toast != null) {
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		 }
	}
	
	/**
	 * Holds seven icons matched by position to xuetang_luru; its length sets the number of rows in
	 * the period list.
	 */
	private int [] imgIds = {
			R.drawable.kongfu,
			R.drawable.zaocanhou,
			R.drawable.wucanqian,
			R.drawable.wucanhou,
			R.drawable.wancanqian,
			R.drawable.wancanhou,
			R.drawable.couchqian
			};
	
	//血糖录入快捷键ListView-Adapter
	class ListItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count comes from imgIds, so xuetang_luru must hold at least seven entries or
			// getView will index past its end.
			return imgIds.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//1、new 一个 TextView并返回
			TextView textView = new TextView(getActivity());
			//为该TextView设置内容
			String text = xuetang_luru[position];
			textView.setText(text);
			//1.1、为TextView设置字体大小
			textView.setTextSize(24);
			//1.2、设置TextView的LayoutParams
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
			//1.3、设置TextView垂直居中
			textView.setGravity(Gravity.CENTER_VERTICAL);
			//1.4、设置TextView字体颜色
			textView.setTextColor(Color.BLACK);
			
			//2、根据position在imgIds中取得资源Id，在调用TextView,setCompoundDrawablesWithIntrinsicBounds设置图片资源
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0);
			return textView;
		}
	}
}
