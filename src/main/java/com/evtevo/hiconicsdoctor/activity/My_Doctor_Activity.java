/*
 * Shows the user's related doctors in a list that loads one page at a time. onCreate attaches a
 * hidden progress-bar footer, binds a DoctorAdapter to the shared doctors list and asks for page 1
 * with a page size of 10. The scroll and item-click listeners are given this activity. loadDoctors
 * sets isLoading, shows a progress dialog only on the first request, and runs a LoadDoctorsTask
 * with a Listrelativedoctor request. showDoctors appends a page result, advances page and switches
 * between the list and the empty view.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.DoctorAdapter;
import com.evtevo.hiconicsdoctor.model.Listrelativedoctor;
import com.evtevo.hiconicsdoctor.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class My_Doctor_Activity extends Activity {
	
	private TextView titleText;
	private ListView doctorList;
	private LinearLayout emptyView;
	List doctors;
	private DoctorAdapter adapter;
	LoadDoctorsTask loadTask=null;
	/**
	 * Next page to request. showDoctors advances it only when a non-empty page arrives, so an
	 * empty page asks for the same number again.
	 */
	int pageSize=10;
	int page=1;
	/**
	 * Set to true at the start of every request.
	 */
	protected boolean isLoading=false;
	View footerView;
	/**
	 * Guards the one-time progress dialog; later pages rely on the footer instead.
	 */
	private boolean firstLoad=true;
	private ProgressDialog progressDialog;
	private int imageWidth;
	private int imageHeight;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_doctor_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		titleText=(TextView) this.findViewById(R.id.whole_top_text);
		titleText.setText(R.string.my_doctor_text);
		doctorList=(ListView) this.findViewById(R.id.my_doctor_listView);
		emptyView=(LinearLayout) this.findViewById(R.id.my_doctor_empty);
		LayoutInflater inflater = 
	            (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);  
		doctors=new ArrayList();
		// The footer is added before setAdapter, which ListView required on older Android
		// versions. It stays hidden until needed.
		footerView=inflater.inflate(R.layout.progressbar, doctorList, false);
		doctorList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);	
	    adapter=new DoctorAdapter(this,doctors);	    
	    doctorList.setAdapter(adapter);	    
	    setupScrollListener();
	    String uuid=prefs.getString("hiconicsdoctor_uuid", "");
	    loadDoctors(uuid,page,pageSize);
	    doctorList.setOnItemClickListener(new DoctorItemClickListener(this));
	    
	}
	private void setupScrollListener(){	
		doctorList.setOnScrollListener(new DoctorScrollListener(this));
		
	}
	/**
	 * ret "0" means success. Example: a first page of 10 doctors makes the list 10 long and page
	 * 2. Any other ret shows result.msg. A null result or missing ret shows only the
	 * network-failure message and leaves the views unchanged. progressDialog is created by the
	 * first loadDoctors, so this must follow at least one load.
	 */
	public void showDoctors(Listrelativedoctor result){
		footerView.setVisibility(View.GONE);
		progressDialog.dismiss();
		
		if(result!=null&&result.ret!=null&&result.ret.length()!=0){
			
			if (result != null && result.ret.equals("0")) {
				if (result.List_doctor != null && result.List_doctor.size() > 0) {
			             doctors.addAll(result.List_doctor);
			             page++;
			             adapter.notifyDataSetChanged();	          
			    	}
			    
			   } else {
			        Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			   }
			      // Runs after both the success and the server-error branch, so an error with
			      // nothing loaded still shows the empty view.
			      if (doctors.size() == 0) {
			    	  doctorList.setVisibility(View.GONE);
			    	  emptyView.setVisibility(View.VISIBLE);
			      } else {
			    	  emptyView.setVisibility(View.GONE);
			    	  doctorList.setVisibility(View.VISIBLE);
			      }

     }else {
		  MessageUtil.showMessage(this, R.string.check_network_failed);
	    }
	}
	/**
	 * The page and pageSize parameters shadow the fields; callers pass the page number they want.
	 */
	public void loadDoctors(String uuid,int page,int pageSize){
		isLoading=true;
		loadTask= new LoadDoctorsTask(this);
		if (firstLoad) {
			firstLoad = false;
			progressDialog=new ProgressDialog(this);
		    progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new DoctorDismissListener2(this));	
			progressDialog.show();
		}
		String token = prefs.getString("hiconicsdoctor_token", "");
		Listrelativedoctor doctor= new Listrelativedoctor();
		doctor.source = "30";
		doctor.token = token;
		doctor.memberNumber=uuid;
		// Decoded only to measure the default avatar; the size minus one goes to the server as
		// strings, and the bitmap is recycled right after.
		Bitmap avariableImageUrlBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.default_profile);
		imageHeight = avariableImageUrlBitmap.getHeight() - 1;
		imageWidth = avariableImageUrlBitmap.getWidth() - 1;
		avariableImageUrlBitmap.recycle();
		doctor.imageWidth=String.valueOf(imageWidth);
		doctor.imageHeight=String.valueOf(imageHeight);
		doctor.page=String.valueOf(page);
		doctor.pageSize=String.valueOf(pageSize);
		loadTask.execute(doctor);
		
	}
	@Override
	public void onBackPressed(){
		this.finish();
		My_Doctor_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.whole_top_back:
			this.finish();
			My_Doctor_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		// Opens the private-doctor screen only while no doctor is listed; otherwise the tap does
		// nothing.
		case R.id.my_doctor_free:
			if(doctors.size()==0){
					Intent intent=new Intent(this,Private_Doctors_Activity.class);
			    	this.startActivity(intent);
			    	My_Doctor_Activity.this.overridePendingTransition(R.anim.new_right,R.anim.new_left);  
			}
			break;
		}
	}
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

}
