/*
 * Shows one doctor's profile. onCreate reads the doctor id from the launching intent and binds the
 * views, then inti starts getDoctorTask, which fetches the details through HttpGetTask off the
 * main thread while a progress dialog is shown. When the result carries a doctor_id, Success fills
 * the views and caches the values in fields, and onClick later forwards those fields as extras to
 * Doctor_More_Activity. The dialog and the task are shared fields: dismissing the dialog aborts
 * the task, and the task dismisses the dialog when it ends.
 */
package com.evtevo.cdmanager.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Doctordetail;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.WebImageView;

public class Doctor_Mation_Activity extends InheritActivity{

	private WebImageView doctor_personal;//头像
	private TextView doctorname;//名字
	private TextView doctortitle;//级别
	private TextView hospitalname;//所在医院
	private TextView intro;//简介
	private String imageurl;
	private String doctor_name;
	private String doctor_title;
	private String hospital_name;
	private String talent;//专长
	private String intro_text;//简介
	private String doctorid;
	/**
	 * Assigned in onCreate before inti runs, because inti reads the stored login token from it.
	 */
	private SharedPreferences prefs;
	
	private ProgressDialog dialog;
	private getDoctorTask dTask = null; // 网络资源的异步操作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_mation);
		prefs = this.getSharedPreferences("cdmanager.prefs",
				MODE_PRIVATE);
		// Null when the extra is missing; it is put into the request model as is.
		doctorid = getIntent().getStringExtra("doctorid");
		
		doctor_personal = (WebImageView)findViewById(R.id.doctor_mation_personal);
		doctorname = (TextView)findViewById(R.id.doctorname);
		doctortitle = (TextView)findViewById(R.id.doctortitle);
		hospitalname = (TextView)findViewById(R.id.hospitalname);
		intro = (TextView)findViewById(R.id.intro);
		
		// Runs last, after every view is found, since the task's result is written into those
		// views.
		inti();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	public void inti(){
		// A new task is built on each call because an AsyncTask instance can be executed only
		// once.
		dTask = new getDoctorTask();

		dialog = new ProgressDialog(Doctor_Mation_Activity.this);
		dialog.setCanceledOnTouchOutside(false);//禁止触摸外部消失效果
		dialog.setMessage(getString(R.string.loading_data));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//为提示框加上消失监听器，点击取消的时候终止异步操作
			
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dTask.Abort();
			}
		});
		// An empty token is sent when none has been stored.
		String token = prefs.getString("cdmanager_token", "");
		Doctordetail model = new Doctordetail();
		// Fixed request values; the image is requested at a width and height of 61.
		model.source = "21";
		model.token = token;
		model.doctorid = doctorid;
		model.imagewidth = "61";
		model.imageheight = "61";
		// The model becomes the single parameter that doInBackground reads as params[0].
		dTask.execute(model);
	}
	
	/**
	 * Called from onPostExecute on the main thread, and only when doctor_id is non-empty, so the
	 * views can be touched directly.
	 */
	public void Success(Doctordetail result){
		if (result.imageurl != null && result.imageurl.length() > 0) {//头像是否为空
			doctor_personal.setTag(result.imageurl);
			doctor_personal.setImageUrl(result.imageurl);
		} else {
			doctor_personal.setTag("");
		}
		doctorname.setText(result.doctorname);
		doctortitle.setText(result.doctortitle);
		hospitalname.setText(result.hospitalname);
		
		if(!TextUtils.isEmpty(result.intro)){
			intro.setText(result.intro);
		}else {
			// A null or empty intro shows a placeholder string, while the name, title and hospital
			// are set exactly as returned.
			intro.setText(getString(R.string.no_doctor_text));
		}
		
		// Cached so onClick can pass them on; until this runs they are null, and
		// Doctor_More_Activity then receives null extras.
		imageurl = result.imageurl;
		doctor_name = result.doctorname;
		doctor_title = result.doctortitle;
		hospital_name = result.hospitalname;
		talent = result.talent;
		intro_text = result.intro;
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.doctor_mation_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.intro_doctor://医生介绍
			Intent intent = new Intent(this,Doctor_More_Activity.class);
			intent.putExtra("imageurl", imageurl);
			intent.putExtra("doctorname", doctor_name);
			intent.putExtra("doctortitle", doctor_title);
			intent.putExtra("hospitalname", hospital_name);
			intent.putExtra("talent", talent);
			intent.putExtra("intro", intro_text);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		default:
			break;
		}
	}
	
	class getDoctorTask extends AsyncTask<Doctordetail, String, Doctordetail> {
		private boolean isfinish;
		private HttpGetTask task = null;

		/**
		 * The isfinish and isCancelled guard lets only the first call cancel. That call also
		 * aborts the HTTP request if doInBackground has already created it.
		 */
		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);

				// 同时针对HttpGetTask，调用它的取消
				if (task != null) {
					task.Abort();
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();

		}

		@Override
		protected Doctordetail doInBackground(Doctordetail... params) {
			Doctordetail model = (Doctordetail) params[0];
			try {
				task = new HttpGetTask(Doctor_Mation_Activity.this, model);
				System.out.println("================: "+model.doctorid);
				// Replaces the request model with the response model.
				model = (Doctordetail) task.doHttpRequest();
			} catch (NullPointerException e) {
				// 失败时返回请求模型本身
			}
			// After a NullPointerException the request model itself is returned, so onPostExecute
			// decides by its doctor_id field.
			return model;
		}

		@Override
		protected void onPostExecute(Doctordetail result) {
			super.onPostExecute(result);
			// Set before dismiss because dismissing fires the listener that calls Abort; with
			// isfinish already true, that call does nothing.
			isfinish = true;
			dialog.dismiss();
			if (result != null) {
				// A null result or an empty doctor_id is reported as a network failure.
				if (result.doctor_id!= null && result.doctor_id.length() != 0) {// 成功拿到数据
					if (!TextUtils.isEmpty(result.doctor_id)) {
						Success(result);
					} else {
						Toast.makeText(Doctor_Mation_Activity.this, "读取医生信息失败！", Toast.LENGTH_SHORT).show();
					}
				} else {//网络连接失败
					Toast.makeText(Doctor_Mation_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				}
			} else {//网络连接失败
				Toast.makeText(Doctor_Mation_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
