/*
 * Lists the user's service packages one page at a time. onCreate sets up a ServicesAdapter over
 * services, adds a hidden progress-bar footer and asks for page 1 of size 10, passing "N" as the
 * platform flag. loadServices builds a Tarpkginfo request from the stored token and uuid and runs
 * a LoadServicesTask, showing a progress dialog only on the first call. showServices appends a
 * page of results and switches between the list and the empty view. The find button opens the
 * private-doctor screen only while the list is empty.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.ServicesAdapter;
import com.evtevo.hiconicsdoctor.model.Tarpkginfo;
import com.evtevo.hiconicsdoctor.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class My_Services_Activity extends Activity{
	private TextView titleText;
	private ListView serviceList;
	private LinearLayout emptyView;
	SharedPreferences prefs;
	LoadServicesTask loadTask=null;
	int pageSize=10;
	/**
	 * Next page number; showServices increments it only after a non-empty success.
	 */
	int page=1;
	protected boolean isLoading=false;
	View footerView;
	private boolean firstLoad=true;
	List services;
	private ProgressDialog progressDialog;
	private ServicesAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_services_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		titleText=(TextView) this.findViewById(R.id.whole_top_text);
		titleText.setText(R.string.my_services_text);
		serviceList=(ListView) this.findViewById(R.id.my_services_listView);
		emptyView=(LinearLayout) this.findViewById(R.id.my_services_linear);
		services=new ArrayList();
		LayoutInflater inflater = 
	            (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);  
		// The footer must be added before setAdapter on older ListView versions. It starts hidden.
		footerView=inflater.inflate(R.layout.progressbar, serviceList, false);
		serviceList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);	
	    adapter=new ServicesAdapter(this,services);	    
	    serviceList.setAdapter(adapter);	    
	    setupScrollListener();
	    String uuid=prefs.getString("hiconicsdoctor_uuid", "");
	    // "N" is passed through unchanged as the request's inclPlatform value.
	    loadServices(uuid,"N",page,pageSize);
	    serviceList.setOnItemClickListener(new ServiceItemClickListener(this));
	}
	
	private void setupScrollListener(){	
		serviceList.setOnScrollListener(new ServicesScrollListener(this));
	}
	/**
	 * A ret of "0" appends tarPkgList and advances page. Example: a page of 4 packages after 10
	 * gives 14 rows and page 3. Other rets toast msg. A null result or empty ret only shows the
	 * network-failure message.
	 */
	public void showServices(Tarpkginfo result){
		footerView.setVisibility(View.GONE);
		progressDialog.dismiss();
		
		if(result!=null&&result.ret!=null&&result.ret.length()!=0){
			
			if (result != null && result.ret.equals("0")) {
				if (result.tarPkgList != null && result.tarPkgList.size() > 0) {
			             services.addAll(result.tarPkgList);
			             page++;
			             adapter.notifyDataSetChanged();	          
			   }
			    
			} else {
			        Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			   }
			      // Runs after both the success and error branches, so an error with nothing
			      // loaded shows the empty view.
			      if (services.size() == 0) {
			    	  serviceList.setVisibility(View.GONE);
			    	  emptyView.setVisibility(View.VISIBLE);
			      } else {
			    	  emptyView.setVisibility(View.GONE);
			    	  serviceList.setVisibility(View.VISIBLE);		    	
			      	}

     }else {
		  MessageUtil.showMessage(this, R.string.check_network_failed);
	    }
	}
	/**
	 * inclPalatform is copied into the request field inclPlatform.
	 */
	public void loadServices(String uuid,String inclPalatform,int page,int pageSize){
		isLoading=true;
		loadTask= new LoadServicesTask(this);
		if (firstLoad) {
			firstLoad = false;
			progressDialog=new ProgressDialog(this);
		    progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new ServicesDismissListener2(this));	
			progressDialog.show();
		}
		String token = prefs.getString("hiconicsdoctor_token", "");
		Tarpkginfo service= new Tarpkginfo();
		service.source = "30";
		service.token = token;
		service.uuid=uuid;
		service.inclPlatform=inclPalatform;
		service.page=String.valueOf(page);
		service.pageSize=String.valueOf(pageSize);
		loadTask.execute(service);
		
	}


	
	@Override
	public void onBackPressed(){
		this.finish();
		My_Services_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.whole_top_back:
			this.finish();
			My_Services_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		// Does nothing once any service is listed.
		case R.id.my_services_find:
			if(services.size()==0){
			Intent intent=new Intent(this,Private_Doctors_Activity.class);
	    	this.startActivity(intent);
	    	My_Services_Activity.this.overridePendingTransition(R.anim.new_right,R.anim.new_left);  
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
