/*
 * Shows a doctor's profile page: a list header with the photo, titles, introduction, major,
 * partner link, service hours and a booking-slot card, above a list of the doctor's service
 * packages, where each package opens a detail screen. Data arrives in a chain of requests. The
 * doctor request rebuilds the package list and then asks for business hours and the booking slot.
 * The business-hours reply fills the header and, for a logged-in user, asks for purchased
 * packages, after which Success marks the owned entries and refreshes the adapter. Service_List
 * and tarPkgList are created once and shared with the adapter, so each refresh refills them in
 * place; login and payment events restart the chain.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.DensityUtils;
import com.evtevo.hiconicsdoctor.common.handler.CheckCodeHandler;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.List_Sequence;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_Service_Description;
import com.evtevo.hiconicsdoctor.doctor.model.BusinessPeriod;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Tarpkginfo;
import com.evtevo.hiconicsdoctor.main.doctor.activity.Activity_Dialogue;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.evtevo.hiconicsdoctor.user.prepare.activity.Activity_Prepare_List;
import com.evtevo.hiconicsdoctor.user.prepare.model.Prepare;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Header views are looked up once in initHeaderView and filled later by showDoctorBaseInfo; the
 * boolean fields below hold the toggle state of the expandable introduction and major rows.
 */
public class Activity_Service_Description extends BaseActivity {

    private TextView whole_top_text;
    private ListView mListView;
    private View headerView;
    // 顶部布局
    private LinearLayout ll_head_doctor_information_root;
    private RelativeLayout rlHeadDoctorInformationRelat;
    private View v_doctor_hospital_line;
    private CircleImageView doctor_photoUrl;
    private LinearLayout rl_doctor_introduction;
    private LinearLayout rl_doctor_major;
    private LinearLayout ll_doctor_partnerurl;
    private LinearLayout llHeadDoctorInformationHospital;
    private LinearLayout ll_service_time;
    private TextView tv_doctor_name;
    private TextView tv_doctor_titleName;
    private TextView tv_doctor_hospital;
    private TextView tv_doctor_medDep;
    private TextView tv_doctor_duction;
    private TextView tv_doctor_duction_more;
    private TextView tv_doctor_partnertitle;
    private LinearLayout llHeadDoctorInformationProject;

    private TextView tv_service_time_name;
    private TextView tv_service_time_startTime;
    private TextView tv_service_time_endTime;
    private View v_service_time_line;
    private ImageView iv_doctor_spread;
    private ImageView iv_doctor_shrink_up;
    /**
     * Set by the purchased-packages reply: true when at least one returned package has an isExpire
     * value containing "N". It decides whether rlServiceDescriptionParent is shown.
     */
    private boolean flag = false;

    // 服务
    private List<Doctor.TariffPkgListEntity> Service_List;
    // 痛风服务
    private List<Doctor.TariffPkgListEntity> tongfengList;
    // 血压服务
    private List<Doctor.TariffPkgListEntity> doctorServerList;
    /**
     * Assigned only when the business-hours request succeeds. showDoctorBaseInfo and the
     * service-time click both read its result, so they expect that reply to have arrived.
     */
    private BusinessPeriod Business_Period;
    // 主治专业与简介的展开收起
    private RelativeLayout rlDoctorIntroductionMore;
    private TextView tv_doctor_major;
    private TextView tv_doctor_introduction_major_more;
    private ImageView iv_doctor_major_spread;
    private ImageView iv_doctor_major_shrink_up;
    private RelativeLayout rlDoctorIntroductionShowMore;
    private View v_doctor_introduction_line;
    private View v_doctor_major_line;
    /**
     * isIntroduction and ismajor record whether each row is currently expanded; both start
     * collapsed.
     */
    private boolean isIntroduction = false;
    private boolean ismajor = false;
    /**
     * Set in showDoctorBaseInfo to true only when the doctor has at least one service entry. The
     * row click listeners do nothing while it is false, because without services the full text is
     * already shown.
     */
    private boolean clickable = false;

    /**
     * Built over Service_List and tarPkgList in initView. It sees later changes because those
     * lists are refilled rather than replaced, followed by notifyDataSetChanged in Success.
     */
    private Adapter_Service_Description mAdapter;
    /**
     * Taken from the passed Doctor's uuid or from the "doctorId" extra; it is the key for the
     * doctor, business-hours, booking and purchase requests.
     */
    private String doctorId;

    // 获取已经购买服务
    private List<Tarpkginfo.TarPkgListEntity> tarPkgList;

    /**
     * Not null after initPreDate: it holds either the passed Doctor or an empty Doctor, and is
     * replaced by the server's Doctor once the doctor request returns a package list.
     */
    private Doctor currentDoctor;

    private SharedPreferences prefs;
    private Paint paint;
    /**
     * The chosen day's name and up to two time slots from the business-hours settings. They are
     * fields, so if no day has a slot on a later refresh, the previous values are shown again.
     */
    private String Name, StartTime1, EndTime1, StartTime2, EndTime2;

    //准诊单
    private LinearLayout ll_prepare;
    private TextView tv_prepare_type;
    private TextView tv_prepare_price;
    private TextView tv_prepare_time;
    private ImageView iv_prepare_status;
    private ImageView iv_doctor_introduction_major, iv_doctor_introduction_profile;
    /**
     * Shown only when the user owns at least one package whose isExpire contains "N".
     */
    private RelativeLayout rlServiceDescriptionParent;

    private String prepare_service;

    private EventManager.EventListener payChangeListener;
    private EventManager.EventListener loginChangeListener;
    /**
     * Default avatar dimensions minus one pixel, sent as the requested photo size in the doctor
     * request.
     */
    private int imageheight, imagewidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_description);
        // Order matters: initPreDate sets prefs and doctorId, which getDoctorInfoAndSupportServer
        // reads, and initView must create the lists and header views before any reply arrives to
        // fill them.
        initPreDate();
        initView();
        initEvent();
        getDoctorInfoAndSupportServer();

    }

    /**
     * Resolves which doctor to show. A serialized Doctor with a non-empty uuid wins; otherwise the
     * "doctorId" string extra is used and an empty Doctor is created so later null checks pass.
     * The launch intent must carry extras, since getExtras() is dereferenced directly.
     */
    private void initPreDate() {
        // prefs is read later for the login token and the user uuid.
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        currentDoctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");
        if (currentDoctor != null) {
            doctorId = currentDoctor.getUuid();
        }
        // Also covers a passed Doctor whose uuid is empty: that Doctor is discarded in favor of
        // the extra.
        if (TextUtils.isEmpty(doctorId)) {
            doctorId = getIntent().getExtras().getString("doctorId");
            currentDoctor = new Doctor();
        }
        prepare_service = getIntent().getExtras().getString("TAR_PKG_CLINICBOOK");
    }

    /**
     * Creates the shared lists and adds the header before setAdapter, which older ListView
     * versions require. Item clicks are wired to the package detail screen.
     */
    private void initView() {
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        mListView = (ListView) findViewById(R.id.service_description_listView);
        rlServiceDescriptionParent = (RelativeLayout) findViewById(R.id.rl_service_description_Parent);
        Service_List = new ArrayList<Doctor.TariffPkgListEntity>();
        doctorServerList = new ArrayList<Doctor.TariffPkgListEntity>();
        tongfengList = new ArrayList<Doctor.TariffPkgListEntity>();
        tarPkgList = new ArrayList<Tarpkginfo.TarPkgListEntity>();
        mListView.addHeaderView(initHeaderView());
        mAdapter = new Adapter_Service_Description(Activity_Service_Description.this, Service_List, tarPkgList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so entry n sits at position n + 1. The upper
                // bound drops positions past the data; for example, with 4 entries only positions
                // 1 to 4 open details.
                if (position != 0 && position <= Service_List.size()) {
                    int find = position - 1;
                    Intent intent = null;
                    if (currentDoctor != null) {
                        // Passes the tapped entry with its index, the doctor and the whole
                        // purchase list to the detail screen.
                        intent = new Intent(mActivity, Activity_Service_Details.class);
                        intent.putExtra("ServiceList", (Serializable) Service_List.get(find));
                        intent.putExtra("doctor", currentDoctor);
                        intent.putExtra("Package_ID", find);
                        intent.putExtra("tarPkgList", (Serializable) tarPkgList);
                    }
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Fetches the doctor's booking slots and shows only the first result in the header card. It is
     * called from the doctor reply, after doctorId and the server's Doctor are set.
     */
    private void getPrepare() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        CheckCodeHandler.handleCheckCode(mActivity, params);
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("doctorId", doctorId);
        http.post(Constants.URL + "/rshms/rapi/v1/clinicbooking/getdoctororder", params, new AjaxCallBack<Prepare>() {

            @Override
            public void onSuccess(Prepare prepare) {
                super.onSuccess(prepare);
                // With no result list, the card keeps its current visibility.
                if (prepare != null && UnEmptyList(prepare.getResultList())) {
                    ll_prepare.setVisibility(View.VISIBLE);
                    final Prepare.ResultListEntity resultListEntity = prepare.getResultList().get(0);
                    // The date type picks the period suffix: AM, PM and NM become morning,
                    // afternoon and evening. Any other value leaves the time text unchanged.
                    switch (resultListEntity.getDateType()) {
                        case "AM":
                            tv_prepare_time.setText(resultListEntity.getOrderDate() + "（" + resultListEntity.getDateName() + "）  上午");
                            break;
                        case "PM":
                            tv_prepare_time.setText(resultListEntity.getOrderDate() + "（" + resultListEntity.getDateName() + "）  下午");
                            break;
                        case "NM":
                            tv_prepare_time.setText(resultListEntity.getOrderDate() + "（" + resultListEntity.getDateName() + "）  晚上");
                            break;
                    }
                    // Free and paid booking types get their labels; any other type leaves the
                    // label as it was.
                    if ("FREE_BOOKING".equals(resultListEntity.getClinicBookingType())) {
                        tv_prepare_type.setText("免费加号");
                    } else if ("EXPENSE_BOOKING".equals(resultListEntity.getClinicBookingType())) {
                        tv_prepare_type.setText("特约加号");
                    }
                    tv_prepare_price.setText("￥" + resultListEntity.getPrice() + "元");
                    // CANBOOK, BOOKED and FULL map to yellow, green and black buttons; other
                    // statuses keep the previous image.
                    switch (resultListEntity.getStatus()) {
                        case "CANBOOK":
                            iv_prepare_status.setImageResource(R.mipmap.btn_prepare_yellow);
                            break;
                        case "BOOKED":
                            iv_prepare_status.setImageResource(R.mipmap.btn_prepare_green);
                            break;
                        case "FULL":
                            iv_prepare_status.setImageResource(R.mipmap.btn_prepare_black);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The card is made visible on failure too, showing whatever content its views
                // already hold.
                ll_prepare.setVisibility(View.VISIBLE);
            }
        }, Prepare.class, true);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics: each onPageStart here pairs with the onPageEnd in onPause under
        // the same page name, alongside the session resume and pause calls.
        MobclickAgent.onPageStart("服务描述");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务描述");
        MobclickAgent.onPause(this);
    }

    /**
     * Both listeners rerun the whole load chain when their first argument is Boolean true, so a
     * completed payment or a login refreshes the packages and purchase marks. args[0] must be a
     * Boolean or the cast throws.
     */
    private void initEvent() {
        //支付结束
        payChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventId, Object... args) {
                if ((Boolean) args[0]) {
                    getDoctorInfoAndSupportServer();
                }
            }
        };
        //登录状态改变
        loginChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventId, Object... args) {
                if ((Boolean) args[0]) {
                    getDoctorInfoAndSupportServer();
                }
            }
        };
        EventManager.registerEventListener("LoginChange", loginChangeListener);
        EventManager.registerEventListener("payChange", payChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops these listeners from starting requests after the activity is
        // gone.
        EventManager.unregisterEventListener(payChangeListener);
        EventManager.unregisterEventListener(loginChangeListener);
        super.onDestroy();
    }

    /**
     * Dispatches clicks by view id, covering the back button, consultation, partner link, service
     * time and booking card.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            case R.id.service_description_consulting:
                // currentDoctor is non-null from initPreDate onward, so the dialogue screen can
                // open before the doctor reply; the name and photo may then be unset.
                if (currentDoctor != null) {
                    Intent intent = new Intent(this, Activity_Dialogue.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorName", currentDoctor.getName());
                    bundle.putString("photoUrl", currentDoctor.getPhotoUrl());
                    bundle.putString("doctorId", currentDoctor.getUuid());
                    // An empty consGroup and this page's name travel with the doctor's name, photo
                    // and id to the dialogue screen.
                    bundle.putString("consGroup", "");
                    bundle.putString("sourcePage", "Activity_Service_Description");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    toastShort("未获取到医生信息");
                }
                break;
            case R.id.ll_doctor_introduction_partnerurl:
                // Opens the partner URL in whichever app handles ACTION_VIEW. If no app handles
                // it, a toast is shown; an IllegalStateException is ignored.
                if (currentDoctor != null && !TextUtils.isEmpty(currentDoctor.getPartnerUrl())) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(currentDoctor.getPartnerUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (IllegalStateException ise) {
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "亲，这个网站打不开", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_service_time_click:
                if (Business_Period.getResult() != null) {
                    Intent intent = new Intent(this, Activity_Service_Time.class);
                    intent.putExtra("setting", (Serializable) Business_Period.getResult().getSetting());
                    startActivity(intent);
                }
                break;
            case R.id.ll_prepare_click:
                // Booking needs a logged-in user. Otherwise the login screen opens, and after
                // login the LoginChange event reloads this page.
                if (currentDoctor == null) {
                    toastShort("正在加载医生信息");
                } else if (!App.isLogin()) {
                    Intent intent = new Intent(mActivity, Activity_Login.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, Activity_Prepare_List.class);
                    intent.putExtra("Doctor", currentDoctor);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    // 初始化HeadView
    private View initHeaderView() {
        // Inflated with a null parent, so the layout root's parent-dependent attributes are not
        // applied; ListView assigns its own params when the header is added.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_doctor_information, null);
        // 第一层布局
        ll_head_doctor_information_root = (LinearLayout) headerView.findViewById(R.id.ll_head_doctor_information_root);
        // 第二层相对布局
        rlHeadDoctorInformationRelat = (RelativeLayout) headerView.findViewById(R.id.rl_head_doctor_information_relat);
        // 相对布局里面的头像
        doctor_photoUrl = (CircleImageView) headerView.findViewById(R.id.doctor_introduction_photoUrl);
        tv_doctor_name = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_name);
        tv_doctor_titleName = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_titleName);

        llHeadDoctorInformationHospital = (LinearLayout) headerView.findViewById(R.id.ll_head_doctor_information_hospital);
        tv_doctor_hospital = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_hospital);
        tv_doctor_medDep = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_medDep);
        v_doctor_hospital_line = headerView.findViewById(R.id.v_doctor_introduction_hospital_line);
        // 医生简介
        rl_doctor_introduction = (LinearLayout) headerView.findViewById(R.id.rl_doctor_introduction);
        tv_doctor_duction = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_duction);

        tv_doctor_duction_more = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_duction_more);
        // 医生简介展开收起
        iv_doctor_spread = (ImageView) headerView.findViewById(R.id.iv_doctor_introduction_spread);
        iv_doctor_shrink_up = (ImageView) headerView.findViewById(R.id.iv_doctor_introduction_shrink_up);
        rlDoctorIntroductionMore = (RelativeLayout) headerView.findViewById(R.id.rl_doctor_introduction_more);
        v_doctor_introduction_line = headerView.findViewById(R.id.v_doctor_introduction_line);
        // 医生主治专业
        rl_doctor_major = (LinearLayout) headerView.findViewById(R.id.rl_doctor_introduction_major);
        tv_doctor_major = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_major);
        tv_doctor_introduction_major_more = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_major_more);
        // 医生主治专业展开收起
        iv_doctor_major_spread = (ImageView) headerView.findViewById(R.id.iv_doctor_introduction_major_spread);
        iv_doctor_major_shrink_up = (ImageView) headerView.findViewById(R.id.iv_doctor_introduction_major_shrink_up);
        rlDoctorIntroductionShowMore = (RelativeLayout) headerView.findViewById(R.id.rl_doctor_introduction_show_more);
        v_doctor_major_line = headerView.findViewById(R.id.v_doctor_introduction_major_line);

        ll_doctor_partnerurl = (LinearLayout) headerView.findViewById(R.id.ll_doctor_introduction_partnerurl);
        tv_doctor_partnertitle = (TextView) headerView.findViewById(R.id.tv_doctor_introduction_partnertitle);
        // 服务时间

        ll_service_time = (LinearLayout) headerView.findViewById(R.id.ll_service_time);
        tv_service_time_name = (TextView) headerView.findViewById(R.id.tv_service_time_name);
        tv_service_time_startTime = (TextView) headerView.findViewById(R.id.tv_service_time_startTime);
        v_service_time_line = headerView.findViewById(R.id.v_service_time_line);
        tv_service_time_endTime = (TextView) headerView.findViewById(R.id.tv_service_time_endTime);

        // 第二层布局
        llHeadDoctorInformationProject = (LinearLayout) headerView.findViewById(R.id.ll_head_doctor_information_project);

        //准诊单
        ll_prepare = (LinearLayout) headerView.findViewById(R.id.ll_prepare);
        tv_prepare_price = (TextView) headerView.findViewById(R.id.tv_prepare_price);
        tv_prepare_time = (TextView) headerView.findViewById(R.id.tv_prepare_time);
        tv_prepare_type = (TextView) headerView.findViewById(R.id.tv_prepare_type);
        iv_prepare_status = (ImageView) headerView.findViewById(R.id.iv_prepare_status);

        iv_doctor_introduction_major = (ImageView) headerView.findViewById(R.id.iv_doctor_introduction_major);
        iv_doctor_introduction_profile = (ImageView) headerView.findViewById(R.id.iv_doctor_introduction_profile);
        return headerView;
    }

    // 文字不够三行的更改小三角的位置
    public void adapterText(ImageView iv, int totat) {
        if (totat > 3) {
            totat = 3;
        }
        // Fresh params replace the icon's current ones, so the icon's parent must be a
        // RelativeLayout. The new params carry only wrap-content size and the top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // topMargin is (min(lines, 3) − 1) × 8 dp: one line gives 0, two lines give 8 dp, and
        // three or more give 16 dp. A count of 0 would give −8 dp.
        params.topMargin = DensityUtils.dp2px(iv.getContext(), (totat - 1) * 8.0f);
        iv.setLayoutParams(params);
    }


    // 显示文字区域所有信息
    private void showDoctorBaseInfo() {
        // Runs from the business-hours reply, after Service_List has been rebuilt, because several
        // sections hide or collapse depending on whether any services exist.
        if (currentDoctor != null) {
            rlHeadDoctorInformationRelat.setVisibility(View.VISIBLE);
            llHeadDoctorInformationHospital.setVisibility(View.VISIBLE);
            whole_top_text.setText(currentDoctor.getName());
            ImageLoader.getInstance().displayImage(currentDoctor.getPhotoUrl(), doctor_photoUrl);
            tv_doctor_name.setText(currentDoctor.getName());
            tv_doctor_titleName.setText(currentDoctor.getTitleName());
            tv_doctor_hospital.setText(currentDoctor.getHospital());
            tv_doctor_medDep.setText(currentDoctor.getMedDep());
            if (!TextUtils.isEmpty(currentDoctor.getIntroduction())) {
                v_doctor_hospital_line.setVisibility(View.VISIBLE);
                rl_doctor_introduction.setVisibility(View.VISIBLE);
                tv_doctor_duction.setText(currentDoctor.getIntroduction());
                // The same text goes into a clamped view and a full view; the introduction toggle
                // switches which of the two is visible.
                tv_doctor_duction_more.setText(currentDoctor.getIntroduction());
                // getLineCount is only meaningful after layout, so the check is posted to run once
                // the text has been laid out.
                tv_doctor_duction.post(new Runnable() {
                    public void run() {
                        int ccount = tv_doctor_duction.getLineCount();
                        if (Service_List.size() != 0) {
                            // With services listed, text of more than 3 lines is clamped to three
                            // lines and the expand row appears. With no services, the full-text
                            // view is shown instead and no toggle is offered.
                            if (ccount > 3) {
                                tv_doctor_duction.setVisibility(View.VISIBLE);
                                tv_doctor_duction_more.setVisibility(View.GONE);
                                tv_doctor_duction.setMaxLines(3);
                                rlDoctorIntroductionMore.setVisibility(View.VISIBLE);
                            } else {
                                rlDoctorIntroductionMore.setVisibility(View.GONE);
                            }
                            // The triangle is offset by the real line count; for example, a 2-line
                            // introduction moves it down 8 dp.
                            adapterText(iv_doctor_introduction_profile, ccount);
                        } else {
                            tv_doctor_duction.setVisibility(View.GONE);
                            tv_doctor_duction_more.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                v_doctor_hospital_line.setVisibility(View.GONE);
                rl_doctor_introduction.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(currentDoctor.getMajor())) {
                v_doctor_introduction_line.setVisibility(View.VISIBLE);
                rl_doctor_major.setVisibility(View.VISIBLE);
                tv_doctor_major.setText(currentDoctor.getMajor());
                tv_doctor_introduction_major_more.setText(currentDoctor.getMajor());
                // The same layout check as the introduction, but the major toggle below changes
                // maxLines on this one view instead of swapping views.
                tv_doctor_major.post(new Runnable() {
                    public void run() {
                        int count = tv_doctor_major.getLineCount();
                        if (Service_List.size() != 0) {
                            if (count > 3) {
                                tv_doctor_major.setVisibility(View.VISIBLE);
                                tv_doctor_introduction_major_more.setVisibility(View.GONE);
                                tv_doctor_major.setMaxLines(3);
                                rlDoctorIntroductionShowMore.setVisibility(View.VISIBLE);
                            } else {
                                rlDoctorIntroductionShowMore.setVisibility(View.GONE);
                            }
                            adapterText(iv_doctor_introduction_major, count);
                        } else {
                            tv_doctor_major.setVisibility(View.GONE);
                            tv_doctor_introduction_major_more.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                v_doctor_introduction_line.setVisibility(View.GONE);
                rl_doctor_major.setVisibility(View.GONE);
            }

            // The partner row and its divider show only when a partner URL exists. Its title is
            // displayed here, and the URL itself is opened from onClick.
            if (!TextUtils.isEmpty(currentDoctor.getPartnerUrl())) {
                v_doctor_major_line.setVisibility(View.VISIBLE);
                ll_doctor_partnerurl.setVisibility(View.VISIBLE);
                tv_doctor_partnertitle.setText(currentDoctor.getPartnerTitle());
            } else {
                v_doctor_major_line.setVisibility(View.GONE);
                ll_doctor_partnerurl.setVisibility(View.GONE);
            }

            if (Business_Period.getResult() != null) {
                // Service hours show only when the result's status is "Y"; the status must be
                // non-null here.
                if (Business_Period.getResult().getStatus().equals("Y")) {
                    ll_service_time.setVisibility(View.VISIBLE);
                    if (Business_Period.getResult().getSetting().size() != 0) {
                        // The search starts at today's index, with 0 for Monday, so the settings
                        // list is read as ordered from Monday.
                        int day = getweek();
                        // 从今天起找下一个有服务时间的日子，每天最多查一次
                        int tried = 0;
                        // The loop wraps from the last index back to 0 and stops after one check
                        // per entry. A day counts if either start time is set. Example with 7
                        // entries on a Friday (4) where Friday to Sunday are empty: 4, 5 and 6
                        // fail, the wrap sends day to 0, and Monday is chosen after three misses.
                        while (day < Business_Period.getResult().getSetting().size()
                                && tried < Business_Period.getResult().getSetting().size()) {
                            if (!TextUtils.isEmpty(Business_Period.getResult().getSetting().get(day).getStartTime1()) || !TextUtils.isEmpty(Business_Period.getResult().getSetting().get(day).getStartTime2())) {
                                Name = Business_Period.getResult().getSetting().get(day).getName();
                                StartTime1 = Business_Period.getResult().getSetting().get(day).getStartTime1();
                                EndTime1 = Business_Period.getResult().getSetting().get(day).getEndTime1();
                                StartTime2 = Business_Period.getResult().getSetting().get(day).getStartTime2();
                                EndTime2 = Business_Period.getResult().getSetting().get(day).getEndTime2();
                                break;
                            } else {
                                // Setting day to -1 on the last index lets the increment below
                                // land on 0.
                                day = (day == Business_Period.getResult().getSetting().size() - 1) ? -1 : day;
                                day++;
                                tried++;
                            }

                        }
                    }
                    tv_service_time_name.setText(Name);
                    // Both slots: the first goes on the start line and the second on the end line
                    // with its divider. Only the second slot: it moves to the start line. Neither:
                    // the end line and its divider are hidden.
                    if (!TextUtils.isEmpty(StartTime1)) {
                        if (!TextUtils.isEmpty(StartTime2)) {
                            v_service_time_line.setVisibility(View.VISIBLE);
                            tv_service_time_endTime.setVisibility(View.VISIBLE);
                            tv_service_time_endTime.setText(StartTime2 + " - " + EndTime2);
                        }
                        tv_service_time_startTime.setText(StartTime1 + " - " + EndTime1);

                    } else if (!TextUtils.isEmpty(StartTime2)) {
                        tv_service_time_startTime.setText(StartTime2 + " - " + EndTime2);
                    } else {
                        v_service_time_line.setVisibility(View.GONE);
                        tv_service_time_endTime.setVisibility(View.GONE);
                    }
                } else {
                    ll_service_time.setVisibility(View.GONE);
                }
            } else {
                ll_service_time.setVisibility(View.GONE);
            }

            // Without services, both texts are shown in full, their expand arrows are hidden, and
            // clickable turns off the row toggles.
            if (Service_List.size() != 0) {
                clickable = true;
                iv_doctor_spread.setVisibility(View.VISIBLE);
                iv_doctor_major_spread.setVisibility(View.VISIBLE);
            } else {
                tv_doctor_duction.setMaxLines(Integer.MAX_VALUE);
                tv_doctor_major.setMaxLines(Integer.MAX_VALUE);
                iv_doctor_spread.setVisibility(View.GONE);
                iv_doctor_major_spread.setVisibility(View.GONE);
                clickable = false;
            }

            // The package section heading is hidden when the list below it is empty.
            if (Service_List.size() == 0) {
                llHeadDoctorInformationProject.setVisibility(View.GONE);
            } else {
                llHeadDoctorInformationProject.setVisibility(View.VISIBLE);
            }

            // Listeners are reassigned on every refresh, while the expand state in isIntroduction
            // and ismajor carries across refreshes.
            rl_doctor_introduction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickable) {
                        // Expanding swaps the 3-line view for the full-text view and the down
                        // arrow for the up arrow; collapsing reverses both.
                        if (!isIntroduction) {
                            isIntroduction = true;
                            iv_doctor_spread.setVisibility(View.GONE);
                            iv_doctor_shrink_up.setVisibility(View.VISIBLE);
                            tv_doctor_duction.setVisibility(View.GONE);
                            tv_doctor_duction_more.setVisibility(View.VISIBLE);

                        } else {
                            isIntroduction = false;
                            iv_doctor_spread.setVisibility(View.VISIBLE);
                            iv_doctor_shrink_up.setVisibility(View.GONE);
                            tv_doctor_duction.setVisibility(View.VISIBLE);
                            tv_doctor_duction_more.setVisibility(View.GONE);
                        }
                    }
                }
            });
            rl_doctor_major.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickable) {
                        if (!ismajor) {
                            ismajor = true;
                            iv_doctor_major_spread.setVisibility(View.GONE);
                            iv_doctor_major_shrink_up.setVisibility(View.VISIBLE);
                            tv_doctor_major.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            ismajor = false;
                            iv_doctor_major_spread.setVisibility(View.VISIBLE);
                            iv_doctor_major_shrink_up.setVisibility(View.GONE);
                            tv_doctor_major.setMaxLines(3);
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns today's weekday as 0 = Monday through 6 = Sunday by matching the Chinese full
     * weekday name, formatted in the Chinese locale whatever the device locale is.
     */
    public int getweek() {
        // 设置星期 T为int类型
        int T = 0;
        Date date = new Date();
        SimpleDateFormat dateFm = new SimpleDateFormat("EEEE", Locale.CHINA);
        String time = dateFm.format(date);
        if (time.equals("星期一")) {
            T = 0;
        } else if (time.equals("星期二")) {
            T = 1;
        } else if (time.equals("星期三")) {
            T = 2;
        } else if (time.equals("星期四")) {
            T = 3;
        } else if (time.equals("星期五")) {
            T = 4;
        } else if (time.equals("星期六")) {
            T = 5;
        } else if (time.equals("星期日")) {
            T = 6;
        } else {
            // Returns -1 if the formatted name matches none of the seven; showDoctorBaseInfo
            // starts its day search from the returned index.
            T = -1;
        }
        return T;
    }


    // 获取医生信息及支持的服务，设置适配器数据
    public void getDoctorInfoAndSupportServer() {
        // Decodes the bundled default avatar only to read its size, then recycles the bitmap. The
        // size minus one pixel is sent as the wanted photo size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_avatar);
        imageheight = bitmap.getHeight() - 1;
        imagewidth = bitmap.getWidth() - 1;
        bitmap.recycle();
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("imageWidth", String.valueOf(imagewidth));
        params.put("imageHeight", String.valueOf(imageheight));
        // Here uuid carries the doctor's id, and svcPeriod ALL is sent with it.
        params.put("uuid", doctorId);
        params.put("svcPeriod", "ALL");
        http.get(Constants.URL + "/rshms/rapi/v1/doctor/get", params, new AjaxCallBack<Doctor>() {

            @Override
            public void onSuccess(Doctor t) {
                // Only a reply with a package list rebuilds the entries and continues the chain.
                // Otherwise the page stays as it was and no business-hours, booking or purchase
                // request is made.
                if (t.getTariffPkgList() != null) {
                    // Cleared and refilled in place because the adapter holds Service_List; the
                    // two group lists are rebuilt from scratch as well.
                    Service_List.clear();
                    doctorServerList.clear();
                    tongfengList.clear();
                    // Final order of Service_List: consultation packages, one parent entry for all
                    // BP packages, one for all podagra packages, then custom packages. For
                    // example, [CONSULT a, BP b, BP c, PODAGRA d, CUSTOM e] yields four entries:
                    // a, {b, c}, {d}, e.
                    boolean pkg_bp = false;
                    boolean tongfeng = false;
                    // First pass: consultation packages are copied field by field into new
                    // entries. Matching uses contains, so any svcType that includes the marker
                    // qualifies.
                    for (int k = 0; k < t.getTariffPkgList().size(); k++) {
                        Doctor.TariffPkgListEntity entity = new Doctor.TariffPkgListEntity();
                        if (t.getTariffPkgList().get(k).getSvcType().contains("TAR_PKG_CONSULT")) {
                            entity.setId(t.getTariffPkgList().get(k).getId());
                            entity.setName(t.getTariffPkgList().get(k).getName());
                            entity.setSvcPeriod(t.getTariffPkgList().get(k).getSvcPeriod());
                            entity.setOrgPrice(t.getTariffPkgList().get(k).getOrgPrice());
                            entity.setDiscount(t.getTariffPkgList().get(k).getDiscount());
                            entity.setPrice(t.getTariffPkgList().get(k).getPrice());
                            entity.setSvcQtyLimit(t.getTariffPkgList().get(k).getSvcQtyLimit());
                            entity.setRemainQty(t.getTariffPkgList().get(k).getRemainQty());
                            entity.setRcmdMark(t.getTariffPkgList().get(k).getRcmdMark());
                            entity.setDescription(t.getTariffPkgList().get(k).getDescription());
                            entity.setPicture(t.getTariffPkgList().get(k).getPicture());
                            entity.setType(t.getTariffPkgList().get(k).getType());
                            entity.setSvcType(t.getTariffPkgList().get(k).getSvcType());
                            entity.setSvcTimes(t.getTariffPkgList().get(k).getSvcTimes());
                            Service_List.add(entity);
                        }
                    }

                    for (int k = 0; k < t.getTariffPkgList().size(); k++) {
                        Doctor.TariffPkgListEntity entity = new Doctor.TariffPkgListEntity();
                        if (t.getTariffPkgList().get(k).getSvcType().contains("TAR_PKG_BP")) {
                            entity.setId(t.getTariffPkgList().get(k).getId());
                            entity.setName(t.getTariffPkgList().get(k).getName());
                            entity.setSvcPeriod(t.getTariffPkgList().get(k).getSvcPeriod());
                            entity.setOrgPrice(t.getTariffPkgList().get(k).getOrgPrice());
                            entity.setDiscount(t.getTariffPkgList().get(k).getDiscount());
                            entity.setPrice(t.getTariffPkgList().get(k).getPrice());
                            entity.setSvcQtyLimit(t.getTariffPkgList().get(k).getSvcQtyLimit());
                            entity.setRemainQty(t.getTariffPkgList().get(k).getRemainQty());
                            entity.setRcmdMark(t.getTariffPkgList().get(k).getRcmdMark());
                            entity.setDescription(t.getTariffPkgList().get(k).getDescription());
                            entity.setPicture(t.getTariffPkgList().get(k).getPicture());
                            entity.setType(t.getTariffPkgList().get(k).getType());
                            entity.setSvcType(t.getTariffPkgList().get(k).getSvcType());
                            entity.setSvcTimes(t.getTariffPkgList().get(k).getSvcTimes());
                            doctorServerList.add(entity);
                        }
                    }
                    // A NumberFormatException from the comparator is swallowed, so the BP packages
                    // are still shown.
                    try {
                        Collections.sort(doctorServerList, new List_Sequence());
                    } catch (NumberFormatException expetion) {
                    }

                    // 把血压服务包成一个父项
                    for (int k = 0; k < t.getTariffPkgList().size(); k++) {
                        // Adds one parent entry holding the sorted BP list; pkg_bp prevents a
                        // second parent when several BP packages exist. The parent's svcType is
                        // never set, which Success uses to tell parents from plain entries.
                        Doctor.TariffPkgListEntity entity = new Doctor.TariffPkgListEntity();
                        if (t.getTariffPkgList().get(k).getSvcType()
                                .contains("TAR_PKG_BP")) {
                            if (pkg_bp == false) {
                                entity.doctorList.addAll(doctorServerList);
                                Service_List.add(entity);
                                pkg_bp = true;
                            }
                        }
                    }

                    for (int k = 0; k < t.getTariffPkgList().size(); k++) {
                        Doctor.TariffPkgListEntity entity = new Doctor.TariffPkgListEntity();
                        if (t.getTariffPkgList().get(k).getSvcType().contains("TAR_PKG_PODAGRA")) {
                            entity.setId(t.getTariffPkgList().get(k).getId());
                            entity.setName(t.getTariffPkgList().get(k).getName());
                            entity.setSvcPeriod(t.getTariffPkgList().get(k).getSvcPeriod());
                            entity.setOrgPrice(t.getTariffPkgList().get(k).getOrgPrice());
                            entity.setDiscount(t.getTariffPkgList().get(k).getDiscount());
                            entity.setPrice(t.getTariffPkgList().get(k).getPrice());
                            entity.setSvcQtyLimit(t.getTariffPkgList().get(k).getSvcQtyLimit());
                            entity.setRemainQty(t.getTariffPkgList().get(k).getRemainQty());
                            entity.setRcmdMark(t.getTariffPkgList().get(k).getRcmdMark());
                            entity.setDescription(t.getTariffPkgList().get(k).getDescription());
                            entity.setPicture(t.getTariffPkgList().get(k).getPicture());
                            entity.setType(t.getTariffPkgList().get(k).getType());
                            entity.setSvcType(t.getTariffPkgList().get(k).getSvcType());
                            entity.setSvcTimes(t.getTariffPkgList().get(k).getSvcTimes());
                            tongfengList.add(entity);
                        }
                    }

                    try {
                        Collections.sort(tongfengList, new List_Sequence());
                    } catch (NumberFormatException expetion) {
                    }

                    for (int k = 0; k < t.getTariffPkgList().size(); k++) {
                        Doctor.TariffPkgListEntity entity = new Doctor.TariffPkgListEntity();
                        if (t.getTariffPkgList().get(k).getSvcType().contains("TAR_PKG_PODAGRA")) {
                            // Same single-parent grouping for the sorted podagra list, guarded by
                            // tongfeng.
                            if (tongfeng == false) {
                                entity.doctorList.addAll(tongfengList);
                                Service_List.add(entity);
                                tongfeng = true;
                            }
                        }
                    }
                    for (int k = 0; k < t.getTariffPkgList().size(); k++) {
                        Doctor.TariffPkgListEntity entity = new Doctor.TariffPkgListEntity();
                        if (t.getTariffPkgList().get(k).getSvcType()
                                .contains("TAR_PKG_CUSTOM")) {
                            entity.setId(t.getTariffPkgList().get(k).getId());
                            entity.setName(t.getTariffPkgList().get(k).getName());
                            entity.setSvcPeriod(t.getTariffPkgList().get(k).getSvcPeriod());
                            entity.setOrgPrice(t.getTariffPkgList().get(k).getOrgPrice());
                            entity.setDiscount(t.getTariffPkgList().get(k).getDiscount());
                            entity.setPrice(t.getTariffPkgList().get(k).getPrice());
                            entity.setSvcQtyLimit(t.getTariffPkgList().get(k).getSvcQtyLimit());
                            entity.setRemainQty(t.getTariffPkgList().get(k).getRemainQty());
                            entity.setRcmdMark(t.getTariffPkgList().get(k).getRcmdMark());
                            entity.setDescription(t.getTariffPkgList().get(k).getDescription());
                            entity.setPicture(t.getTariffPkgList().get(k).getPicture());
                            entity.setType(t.getTariffPkgList().get(k).getType());
                            entity.setSvcType(t.getTariffPkgList().get(k).getSvcType());
                            entity.setSvcTimes(t.getTariffPkgList().get(k).getSvcTimes());
                            Service_List.add(entity);
                        }
                    }
                    // The server's Doctor replaces the intent's one before the follow-up requests,
                    // so the header shows server data.
                    Activity_Service_Description.this.currentDoctor = t;
                    // getbusinessPeriod drives the header and the purchase marks, while getPrepare
                    // fills the booking card on its own; the two replies can arrive in either
                    // order.
                    getbusinessPeriod();
                    getPrepare();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, Doctor.class);
    }

    /**
     * Asks for the doctor's business hours with supplier set to doctorId. The token is sent only
     * when present. With no doctorId, no request is made, which also ends the chain.
     */
    public void getbusinessPeriod() {
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        String token = prefs.getString("hiconicsdoctor_token", "");
        params.put("source", "30");
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(doctorId)) {
            params.put("supplier", doctorId);
            http.get(Constants.URL + "/rshms/rapi/v1/businessPeriod/get", params, new AjaxCallBack<BusinessPeriod>() {

                @Override
                public void onSuccess(BusinessPeriod t) {
                    // Must be assigned before showDoctorBaseInfo, which reads it.
                    Business_Period = t;
                    showDoctorBaseInfo();
                    // For logged-in users the purchases are fetched first, and that reply calls
                    // Success. Otherwise Success runs now, leaving tarPkgList as it was.
                    if (App.isLogin()) {
                        getUserAlreayBuyServer();// 显示已经购买的数据
                    } else {
                        Success();
                    }

                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            }, BusinessPeriod.class);
        }
    }


    /**
     * Marks each service entry the user owns, then refreshes the adapter. A plain entry is marked
     * when a purchased package has the same svcType, a tariffPkgId equal to the entry's id, and an
     * isExpire containing "N". A parent entry, with no svcType, is marked when any child's svcType
     * equals an unexpired purchase's svcType, without comparing ids; for example, an unexpired
     * TAR_PKG_BP purchase marks the BP parent. Entries are never unmarked here; each reload builds
     * new ones.
     */
    public void Success() {
        if (Service_List.size() != 0) {
            for (int k = 0; k < Service_List.size(); k++) {
                if (tarPkgList.size() != 0) {
                    for (int t = 0; t < tarPkgList.size(); t++) {
                        if (!TextUtils.isEmpty(Service_List.get(k).getSvcType())) {
                            if (Service_List.get(k).getSvcType().equals(tarPkgList.get(t).getSvcType())) {
                                if (Service_List.get(k).equals("TAR_PKG_CUSTOM")) {
                                    if (Service_List.get(k).getId().equals(tarPkgList.get(t).getTariffPkgId()) && tarPkgList.get(t).getIsExpire().contains("N")) {
                                        Service_List.get(k).Whether_buy = true;
                                    }
                                } else if (Service_List.get(k).getId().equals(tarPkgList.get(t).getTariffPkgId()) && tarPkgList.get(t).getIsExpire().contains("N")) {
                                    Service_List.get(k).Whether_buy = true;

                                }
                            }
                        } else {
                            if (Service_List.get(k).doctorList.size() != 0) {
                                for (int f = 0; f < Service_List.get(k).doctorList.size(); f++) {
                                    if (Service_List.get(k).doctorList.get(f).getSvcType().equals(tarPkgList.get(t).getSvcType()) && tarPkgList.get(t).getIsExpire().contains("N")) {
                                        Service_List.get(k).Whether_buy = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    // 获取用户已购买的服务
    public void getUserAlreayBuyServer() {
        // Requests the first page of up to 100 purchased packages for this user and doctor, with
        // inclPlatform set to N.
        String uuid = prefs.getString("hiconicsdoctor_uuid", "");
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        if (!TextUtils.isEmpty(doctorId)) {
            params.put("doctorId", doctorId);
        }
        params.put("uuid", uuid);
        params.put("inclPlatform", "N");
        params.put("page", "1");
        params.put("pageSize", "100");
        http.get(Constants.URL + "/rshms/rapi/v1/user/tarpkginfo", params, new AjaxCallBack<Tarpkginfo>() {

            @Override
            public void onSuccess(Tarpkginfo t) {
                // tarPkgList is the adapter's list, so it is cleared and refilled rather than
                // replaced. The purchase banner shows only if at least one package has isExpire
                // containing "N"; for example, two packages marked Y and N show it.
                if (t.getTarPkgList().size() == 0) {
                    tarPkgList.clear();
                    rlServiceDescriptionParent.setVisibility(View.GONE);
                } else {
                    tarPkgList.clear();
                    tarPkgList.addAll(t.getTarPkgList());
                    flag = false;
                    for (int i = 0; i < t.getTarPkgList().size(); i++) {
                        if (t.getTarPkgList().get(i).getIsExpire().contains("N")) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        rlServiceDescriptionParent.setVisibility(View.VISIBLE);
                    } else {
                        rlServiceDescriptionParent.setVisibility(View.GONE);
                    }
                }
                // Success runs after either branch, so the marks are recomputed even when the user
                // owns nothing.
                Success();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, Tarpkginfo.class);
    }


}
