/*
 * Displays a doctor's full profile: image, name, title, hospital, introduction and specialty. It
 * uses only the string extras that Doctor_Mation_Activity puts in its intent, and nothing is
 * fetched. All binding happens in onCreate. The back button and the doctor_more_back view both
 * finish with the same slide animation.
 */
package com.evtevo.cdmanager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.widget.WebImageView;

public class Doctor_More_Activity extends BaseActivity{

	private WebImageView doctor_personal;//头像
	private TextView doctor_name;//名字
	private TextView doctor_title;//级别
	private TextView hospital_name;//所在医院
	private TextView brief;//简介
	private TextView specialty;//专长
	private String imageurl;
	private String doctorname;
	private String doctortitle;
	private String hospitalname;
	private String talent;//专长
	private String intro;//简介
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_more);
		// Any extra may be null, because the sender passes its cached fields, which stay null
		// until its data has loaded.
		imageurl = getIntent().getStringExtra("imageurl");
		doctorname = getIntent().getStringExtra("doctorname");
		doctortitle = getIntent().getStringExtra("doctortitle");
		hospitalname = getIntent().getStringExtra("hospitalname");
		talent = getIntent().getStringExtra("talent");
		intro = getIntent().getStringExtra("intro");
		
		doctor_personal = (WebImageView)findViewById(R.id.doctor_more_personal);
		doctor_name = (TextView)findViewById(R.id.doctor_name);
		doctor_title = (TextView)findViewById(R.id.doctor_title);
		hospital_name = (TextView)findViewById(R.id.hospital_name);
		brief = (TextView)findViewById(R.id.brief);
		specialty = (TextView)findViewById(R.id.specialty);
		
		// The image is loaded only for a non-empty url; otherwise the tag is set to an empty
		// string.
		if (imageurl != null && imageurl.length() > 0) {//头像是否为空
			doctor_personal.setTag(imageurl);
			doctor_personal.setImageUrl(imageurl);
		} else {
			doctor_personal.setTag("");
		}
		
		doctor_name.setText(doctorname);
		doctor_title.setText(doctortitle);
		hospital_name.setText(hospitalname);
		
		// A null or empty intro shows the placeholder text. The specialty below is set as
		// received, even when it is null.
		if(!TextUtils.isEmpty(intro)){
			brief.setText(intro);
		}else {
			brief.setText(getString(R.string.no_doctor_text));
		}
		
		specialty.setText(talent);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.doctor_more_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}
}
