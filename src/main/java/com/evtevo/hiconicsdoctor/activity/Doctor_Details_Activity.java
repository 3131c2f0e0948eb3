/*
 * Shows one doctor's profile as a list header and lets the user open the doctor's introduction or
 * start a consultation. onCreate reads the doctor uuid from the "uuid" intent extra, inflates the
 * header through createHeaderView and attaches an adapter over listItems. onResume then calls
 * loadDoctor, which shows a progress dialog and starts a DoctorLoadTask. showDoctor fills the
 * header and installs the item click listener. onClick relies on the doctor field that bindDoctor
 * sets, so both buttons show a toast until a doctor has been bound. loadPackageInfo builds a
 * separate paged package request for the same doctor.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.hiconicsdoctor.model.Doctor;
import com.evtevo.hiconicsdoctor.model.Tarpkginfo;
import com.evtevo.hiconicsdoctor.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Doctor_Details_Activity extends BaseActivity{
    
    List doctors;
    private int imageHeight;
    private int imageWidth;
    private DoctorListAdapter doctorAdapter;
    private TextView titleView;
    private ListView listView;
    private View headerView;  // 头部View显示医生个人信息
    Doctor doctorInfo;
    private SharedPreferences prefs;
    /**
     * A new task is created on each load, and this field keeps only the latest one.
     */
    DoctorLoadTask doctorTask = null;
    ProgressDialog loadingDialog;
    RelativeLayout parentLayout;
    
    private WebImageView avatarView;
    private TextView nameView;
    private TextView hospitalView;
    private TextView introductionView;
    /**
     * doctorUuid comes from the launching intent and is sent in both the doctor and the package
     * requests; token is read again from preferences before each request.
     */
    private String doctorUuid,token;
    /**
     * Set only by bindDoctor; while it is null, onClick refuses to open the introduction or
     * consultation screens.
     */
    Doctor doctor;
    private PackageLoadTask packageTask = null;
    public List listItems;
    public String extraPrefix = "";
    public String extraSuffix = "";
    public String extraNote = "";
    
    /**
     * Writes into the views cached by createHeaderView, so it must run after that method. The name
     * line is the doctor's name and title joined by two spaces, and the hospital line is the
     * hospital and department joined the same way.
     */
    private void bindDoctor(Doctor doctor) {
        this.doctor = doctor;
        this.avatarView.setTag(doctor.photoUrl);
        this.avatarView.setImageUrl(doctor.photoUrl);
        this.nameView.setText(doctor.name+"  "+doctor.titleName);
        this.hospitalView.setText(doctor.hospital+"  "+doctor.medDep);
        // The introduction row is visible only for a non-null, non-empty introduction. That same
        // row is the click target that opens Doctor_Activity in onClick.
        if(doctor.introduction != null  && doctor.introduction.length() >0){
            RelativeLayout rlat = (RelativeLayout) headerView.findViewById(R.id.add_doctor_details_rlat);
            rlat.setVisibility(View.VISIBLE);
            this.introductionView.setText(doctor.introduction);
        }else {
            RelativeLayout rlat = (RelativeLayout) headerView.findViewById(R.id.add_doctor_details_rlat);
            rlat.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the header without a parent and caches its child views in fields. onCreate adds the
     * result to the list, and bindDoctor later fills those views.
     */
    private View createHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        this.headerView = inflater.inflate(R.layout.add_doctor_details, null);
        
        // 设置医生个人信息
        this.avatarView = (WebImageView)headerView.findViewById(R.id.add_doctor_details_avatar);
        this.nameView = (TextView)headerView.findViewById(R.id.add_doctor_details_name);
        this.hospitalView = (TextView)headerView.findViewById(R.id.add_doctor_details_hospital);
        this.introductionView = (TextView)headerView.findViewById(R.id.add_doctor_details_introduction);

        return headerView;
    }
    
    
    /**
     * Sets the screen title to the doctor's name and fills the header, and only then makes list
     * items clickable.
     */
    public void showDoctor(Doctor doctor) {
        this.titleView.setText(doctor.name);
        this.bindDoctor(doctor);
        listView.setOnItemClickListener(new DoctorItemClickListener(this));
    }
    
    
   /**
    * Runs from every onResume, so each return to this screen creates a new dialog and a new task
    * and requests the doctor again.
    */
   public void loadDoctor() {
       
       doctorTask = new DoctorLoadTask(this);
       
       this.loadingDialog = new ProgressDialog(this);
       this.loadingDialog.setCanceledOnTouchOutside(false);
       this.loadingDialog.setMessage(getString(R.string.loading_data));
       this.loadingDialog.setOnDismissListener(new DoctorDismissListener(this));       
       this.loadingDialog.show();
       
        // A missing token is sent as an empty string.
        token = this.prefs.getString(
                "hiconicsdoctor_token", "");
       
       Doctor doctor = new Doctor();
       doctor.source = "30";
       doctor.token = token;
       // The requested image size is the default avatar's decoded size minus one on each side; for
       // example, a 120 by 120 bitmap sends "119" for both. The bitmap is recycled right away
       // because only its dimensions are needed.
       Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_avatar);
       imageHeight = bm.getHeight() - 1;
       imageWidth = bm.getWidth() - 1;
       bm.recycle();
       doctor.imageheight = String.valueOf(imageHeight);
       doctor.imagewidth = String.valueOf(imageWidth);
       doctor.uuid =doctorUuid;
       doctorTask.execute(new Doctor[] { doctor });
      
   }
   
   /**
    * Requests the first page of ten packages for this doctor, identifying the user by the stored
    * token and uuid, with "N" passed as inclPlatform. Unlike loadDoctor, this request shows no
    * progress dialog.
    */
   public void loadPackageInfo() {
       
       token = this.prefs.getString(
               "hiconicsdoctor_token", "");
               String uuid = this.prefs.getString(
                       "hiconicsdoctor_uuid", "");
       
               Tarpkginfo tarpkg = new Tarpkginfo();
               tarpkg.source = "30";
               tarpkg.token = token;
               tarpkg.uuid = uuid;
               tarpkg.inclPlatform = "N";
               tarpkg.doctorId = doctorUuid;
               tarpkg.page = "1";
               tarpkg.pageSize = "10";
               
               packageTask = new PackageLoadTask(this);
           
            
               packageTask.execute(new Tarpkginfo[] {tarpkg});
       
               
      
   }
   
   
    /**
     * Finishes with the slide-out-to-right animation before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        this.finish();// back button
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        
        super.onBackPressed();
       
    }
    
    
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.whole_top_back:
                this.finish();
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.add_doctor_details_rlat://医生简介
                // Any IllegalStateException thrown while starting the introduction screen is
                // caught and ignored, so the tap then has no visible effect.
                try {
                    if (doctor != null) {
                        intent = new Intent(this, Doctor_Activity.class);
                        Bundle extras = new Bundle();
                        // The whole Doctor object is put into the bundle, so Doctor has to be
                        // Serializable.
                        extras.putSerializable("doctor", doctor);
                        intent.putExtras(extras);
                        startActivity(intent);
                        overridePendingTransition(R.anim.new_right, R.anim.new_left);
                    } else {
                        showToast("未获取到医生信息");
                    }
                } catch (IllegalStateException ise) {
                }
                break;
            case R.id.doctor_details_consulting:// 申请咨询
                if (doctor != null) {
                    intent = new Intent(this, Dialogue_Activity.class);
                    Bundle extras = new Bundle();
                    // The consultation screen receives only the name, photo URL and uuid, plus an
                    // empty consultation group.
                    extras.putString("doctorName",doctor.name);
                    extras.putString("photoUrl",doctor.photoUrl);
                    extras.putString("doctorId",doctor.uuid);
                    extras.putString("consGroup","");
                    intent.putExtras(extras);
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_right, R.anim.new_left);
                } else {
                    showToast("未获取到医生信息");
                }
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_details_activity);
        prefs = this.getSharedPreferences("hiconicsdoctor.prefs",
                Context.MODE_PRIVATE);
        
        
        // Null when the launching intent has no "uuid" extra; the value is then sent as the
        // request uuid unchanged.
        doctorUuid = getIntent().getStringExtra("uuid");
        
        titleView = (TextView) findViewById(R.id.whole_top_text);
        listView = (ListView) findViewById(R.id.doctor_details_listView);
        parentLayout = (RelativeLayout) findViewById(R.id.doctor_details_Parent);
        // listItems is handed to the adapter below, which shows its entries under the header.
        listItems = new ArrayList();
        
        doctors = new ArrayList();
        // 添加医生个人信息View
        this.listView.addHeaderView(createHeaderView());

        this.doctorAdapter = new DoctorListAdapter(this, this, listItems);
        listView.setAdapter(this.doctorAdapter);
        
        
    }
    
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        loadDoctor();
        
    }

}
