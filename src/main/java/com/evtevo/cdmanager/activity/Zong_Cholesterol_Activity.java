/*
 * Lets the user record a total cholesterol reading, pick its time and remark, and upload it.
 * onCreateView binds the views and calls inti, which stamps the current time, makes each slide
 * show the value colored by band, and wires the remark, save and time-picker clicks. save packs
 * the entered fields into a CHOL_Lu model and runs CHOLluTask in the background behind a progress
 * dialog. A "0" reply opens save_dialog, which classifies the value into one of three bands. The
 * remark comes back from Beizhu_Activity through onActivityResult with request code 0, and the
 * screen size read in onCreate sizes the result dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.CHOL_Lu;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.CHOL_View;
import com.evtevo.cdmanager.widget.time.JudgeDate;
import com.evtevo.cdmanager.widget.time.ScreenInfo;
import com.evtevo.cdmanager.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Zong_Cholesterol_Activity extends Fragment {

	Bundle bundle;
	/**
	 * User number from the "data" argument; save sends it as both uuid and createBy.
	 */
	private String userno;
	private SharedPreferences prefs;
	CHOL_View listview;
	/**
	 * Screen size in pixels, read in onCreate; picks the slider setting in inti and sizes the
	 * result dialog.
	 */
	int width, height;
	long time = System.currentTimeMillis();
	TextView zong_time,notes;
	Button zong_save;
	TextView zong_value, zong_remark;
	String date, hour;
	private ProgressDialog pdialog;
	/**
	 * Replaced on every save; the progress dialog's dismiss listener aborts whichever task is
	 * current.
	 */
	private CHOLluTask cTask = null;
	Dialog dialog_save;
	Button xinlu_save_back, xinlu_save_binding;
	/**
	 * Band labels and texts loaded in save_dialog; indexes 0 to 2 follow the value's band.
	 */
	String[] table, content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = this.getActivity().getSharedPreferences("cdmanager.prefs",
				Context.MODE_PRIVATE);

		// Expects arguments holding a "data" string; with no arguments bundle is null and the next
		// line throws.
		bundle = getArguments();
		userno = bundle.getString("data");
		DisplayMetrics metric = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric); // 得到屏幕的宽和高
		width = metric.widthPixels; // 宽度
		height = metric.heightPixels; // 高度
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zong_cholesterol, null);
		listview = (CHOL_View) view
				.findViewById(R.id.zong_cholesterol_listview);
		zong_value = (TextView) view
				.findViewById(R.id.zong_cholesterol_value);
		zong_time = (TextView) view
				.findViewById(R.id.zong_cholesterol_time);
		zong_remark = (TextView) view
				.findViewById(R.id.zong_cholesterol_remark);
		zong_save = (Button) view.findViewById(R.id.zong_cholesterol_save);
		// Must be bound before inti, which attaches the time-picker click to it.
		chol_time = (RelativeLayout) view.findViewById(R.id.chol_time);
		inti();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void inti() {

		// 当前日期
		SimpleDateFormat sDateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat3.format(new java.util.Date());

		// 当前时间
		SimpleDateFormat sDateFormat2 = new SimpleDateFormat("HH:mm");
		hour = sDateFormat2.format(new java.util.Date());
		
		
		// zong_time now holds "yyyy-MM-dd HH:mm", the shape that time() later strips to digits.
		zong_time.setText(date +" "+hour );

		// Only an exactly 800-pixel-wide screen gets the first slider setting; every other width
		// gets the second.
		if (width == 800) {
			listview.getzation(-4635);
		} else {
			listview.getzation(-4785);
		}
		listview.setOnCholListener(new CHOL_View.OnCholListener() {

			@Override
			public void onSlide(CHOL_View view, CHOL_View.CholData value) {

				zong_value.setText(value.value);
				// Compares the value times 100 against integer bounds; e.g. slider "5.2" gives
				// 520, inside 518..621, so bp_level2, while "6.5" gives 650 and heart_rate_l2.
				// Parsing throws if the text is not a number.
				float currentValue=  Float.parseFloat(value.value);
				 if (currentValue*100 <= 517){zong_value.setTextColor(Color.parseColor(getString(R.color.bp_level1)));}
				 else if (518 <= currentValue*100 && currentValue*100 <= 621){zong_value.setTextColor(Color.parseColor(getString(R.color.bp_level2)));}
				 else if (622 <= currentValue*100){zong_value.setTextColor(Color.parseColor(getString(R.color.heart_rate_l2)));
				 }
			}
		});
		// 修改备注
		zong_remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						Beizhu_Activity.class);
				intent.putExtra("remark", zong_remark.getText().toString());
				// Request code 0 is the one onActivityResult checks before taking the returned
				// remark.
				startActivityForResult(intent, 0);
			}
		});
		zong_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		chol_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View timepickerview = LayoutInflater.from(getActivity()).inflate(
						R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(getActivity());
				wheelMain = new WheelMain(timepickerview, hasTime);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = zong_time.getText().toString();
				Calendar calendar = Calendar.getInstance();
			
				// If the text fails this check, or parsing throws, calendar keeps the current
				// time, so the picker opens at now.
				if (JudgeDate.isDate(time, "yyyy-MM-dd HH:ss")) {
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
				// the "HH:ss" pattern keeps the minutes in the seconds field
				int min = calendar.get(Calendar.SECOND);

				wheelMain.initDateTimePicker(year, month, day, hour, min);
				new AlertDialog.Builder(getActivity())
						.setTitle("请选择日期和时间").setView(timepickerview)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only OK writes the picked time back; cancel leaves the previous
								// text.
								zong_time.setText(wheelMain.getTime());

							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			}
		});
	}

	private void save() {

		String chol = zong_value.getText().toString();
		String time = zong_time.getText().toString();
		String remark = zong_remark.getText().toString();
		// A new task is built per click because an AsyncTask can be executed only once.
		cTask = new CHOLluTask();
		pdialog = new ProgressDialog(getActivity());
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setMessage(getString(R.string.loading_data));

		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the dialog early cancels the request; after a normal finish isfinish
				// is already true, so this Abort does nothing.
				cTask.Abort();
			}
		});

		// An empty token is sent if none is stored.
		String token = prefs.getString("cdmanager_token", "");

		CHOL_Lu model = new CHOL_Lu();
		model.source = "21";
		model.token = token;
		model.uuid = userno;
		model.chol = chol;
		// time() strips the separators from "yyyy-MM-dd HH:mm", leaving 12 digits yyyyMMddHHmm;
		// appending "00" gives 14 digits with zero seconds.
		model.datetime = time(time) + "00";
		model.createBy = userno;
		model.remark = remark;

		pdialog.show();
		cTask.execute(model);
	}

	class CHOLluTask extends AsyncTask<CHOL_Lu, String, CHOL_Lu> {

		private HttpGetTask task;
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		/**
		 * Returns at once if already cancelled or finished, so repeated calls are harmless;
		 * otherwise marks finished, cancels with interrupt, and aborts the HTTP request if
		 * doInBackground has created it.
		 */
		public void Abort() {
			if (isCancelled() || isfinish) {
				return;
			}

			isfinish = true;
			cancel(true);
			if (task != null) {
				task.Abort();
			}
		}

		@Override
		protected CHOL_Lu doInBackground(CHOL_Lu... models) {

			CHOL_Lu model = models[0];
			// Kept in a field so Abort, called on the UI thread, can reach the running request.
			task = new HttpGetTask(getActivity(), model);
			CHOL_Lu result = (CHOL_Lu) task.doHttpRequest();
			return result;
		}

		@Override
		protected void onPostExecute(CHOL_Lu result) {
			super.onPostExecute(result);
			// Set before dismissing so the dismiss listener's Abort call returns early.
			isfinish = true;
			pdialog.dismiss();

			Toast toast = null;
			// A null result or blank ret counts as a network failure; ret "0" means success; any
			// other ret shows the server's msg, or a fixed failure text when msg is blank.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(getActivity(), R.string.check_network_failed,
						Toast.LENGTH_SHORT).show();
			} else {
				if (result.ret.equals("0")) {
					save_dialog();
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						toast = Toast.makeText(getActivity(), result.msg,
								Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(getActivity(),
								"总胆固醇录入失败", Toast.LENGTH_SHORT);
					}
				}

				if (toast != null) {
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		}

	}

	/**
	 * Removes every "-", space and ":", so "yyyy-MM-dd HH:mm" becomes 12 digits; other characters
	 * are kept.
	 */
	public String time(String str_time) {
		String lu_time = str_time.replace("-", "").replace(" ", "")
				.replace(":", "");

		return lu_time;
	}

	public void save_dialog() {
		table = getResources().getStringArray(
				R.array.cholesterol_table);
		content = getResources().getStringArray(
				R.array.cholesterol_content);
		// Reads the value still shown, the same text save sent.
		Float value = Float
				.valueOf(zong_value.getText().toString())
				;

		View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.xinlu_save, null);
		dialog_save = new Dialog(getActivity(),
				R.style.MyDialog);
		dialog_save.setContentView(view);
		dialog_save.setCanceledOnTouchOutside(false);

		// Offsets of 20 and 100 px with width minus 40 and height minus 200 leave 20 px side
		// margins and 100 px above and below.
		Window dialogWindow = dialog_save.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT); // 设置对话框显示的位置
		lp.x = 20; // x,y表示相对于原始位置的偏移
		lp.y = 100;
		lp.width = width - 40; // 设置宽
		lp.height = height - 200; // 设置高
		dialogWindow.setAttributes(lp);
		dialog_save.show();

		ImageView	xinlu_image = (ImageView) view.findViewById(R.id.xinlu_save_image);
		TextView	xinlu_table = (TextView) view.findViewById(R.id.xinlu_save_table);
		TextView xinlu_content = (TextView) view
				.findViewById(R.id.xinlu_save_content);
		 notes = (TextView) view
                 .findViewById(R.id.notes);
		 notes.setText("判断依据为《中国成人血脂异常防治指南（2007年版）》");

		// Bands by value times 100: below 518 is index 0, 518 to 621 index 1, above 621 index 2;
		// e.g. 6.0 gives 600, so index 1 with the tangerine image.
		if (value*100 < 518) {// 正常
			xinlu_image.setBackgroundResource(R.drawable.lu_green);
			xinlu_table.setText(table[0]);
			xinlu_content.setText(content[0]);
			xinlu_table.setTextColor(Color
					.parseColor(getString(R.color.bp_level1)));
			xinlu_content.setTextColor(Color
					.parseColor(getString(R.color.bp_level1)));
		} else if (517 < value*100 && value*100 <= 621) {// 一级
			xinlu_image.setBackgroundResource(R.drawable.tangerine);
			xinlu_table.setText(table[1]);
			xinlu_content.setText(content[1]);
			xinlu_table.setTextColor(Color
					.parseColor(getString(R.color.bp_level2)));
			xinlu_content.setTextColor(Color
					.parseColor(getString(R.color.bp_level2)));
		} else if (value*100 > 621) {// 二级
			xinlu_image.setBackgroundResource(R.drawable.red);
			xinlu_table.setText(table[2]);
			xinlu_content.setText(content[2]);
			xinlu_table.setTextColor(Color
					.parseColor(getString(R.color.bp_level4)));
			xinlu_content.setTextColor(Color
					.parseColor(getString(R.color.bp_level4)));
		} 

		xinlu_save_back = (Button) view.findViewById(R.id.xinlu_save_back);
		xinlu_save_binding = (Button) view
				.findViewById(R.id.xinlu_save_binding);

		xinlu_save_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Also finishes the host activity, closing the entry screen.
				dialog_save.dismiss();
				getActivity().finish();
			}
		});

		xinlu_save_binding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the form for another entry: clears the remark, sets "5.0" with its band
				// color, redraws the slider, and inti re-stamps the current time and re-registers
				// the listeners.
				dialog_save.dismiss();
				zong_remark.setText("");
				zong_value.setText("5.0");
				zong_value.setTextColor(Color
						.parseColor(getString(R.color.bp_level1)));
				listview.invalidate();
				inti();
			}
		});

	}

	// time设置
	private WheelMain wheelMain;
	private boolean hasTime = true;
	private RelativeLayout chol_time;
	/**
	 * Same pattern the time-picker click checks with JudgeDate before parsing.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:ss");
	// 备注返回内容
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 标示请求的标示 resultCode 表示有数据
		if (requestCode == 0 && data != null) {
			Bundle b = data.getExtras(); // data为备注页回传的Intent
			if (b != null) {
				String beizhu_edit = b.getString("character");// 回传的备注内容
				zong_remark.setText(beizhu_edit);

			}
		}
	}
}
