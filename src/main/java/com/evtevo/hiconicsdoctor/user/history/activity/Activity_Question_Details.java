/*
 * Shows one past question, passed in as the serializable extra "QuestionDetail": submit time,
 * family member, question text and up to six pictures in a grid. At the same time it asks the
 * consultbydoctor endpoint for a status tip about consultations with the same doctor and group. It
 * shows the tip in a banner when one is present. Tapping a picture opens Activity_PictureShow with
 * the picture list and the tapped position. onCreate must read questionDetail and create the image
 * list before StatusView and Success run, because both use them.
 */
package com.evtevo.hiconicsdoctor.user.history.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.widget.MyGridView;
import com.evtevo.hiconicsdoctor.manage.common.activity.Activity_PictureShow;
import com.evtevo.hiconicsdoctor.user.history.adapter.Adapter_Question_Details;
import com.evtevo.hiconicsdoctor.user.history.model.Consultbydoctor;
import com.evtevo.hiconicsdoctor.user.history.model.QuestioningHistory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_Question_Details extends BaseActivity {
    private TextView whole_top_text;
    private SharedPreferences prefs;
    private TextView details_time;
    private TextView details_member;
    private TextView details_content;
    private MyGridView details_gridView;
    /**
     * Holds only non-empty picture URLs, in the order picture to picture6. Success fills it, and
     * the adapter and the grid click handler read it.
     */
    public List<String> image;
    private Adapter_Question_Details details_Adapter;
    private QuestioningHistory.ResultListEntity questionDetail;
    private TextView tvQuestionDetailsAdvisoryStatus;
    private LinearLayout llQuestionDetailsAdvisoryStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_details_activity);
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
                Context.MODE_PRIVATE);
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_text.setText(R.string.question_details_text);
        // Must be set before StatusView and Success, which both dereference it without a null
        // check.
        questionDetail = (QuestioningHistory.ResultListEntity) getIntent().getSerializableExtra("QuestionDetail");
        details_time = (TextView) findViewById(R.id.question_details_time);
        details_member = (TextView) findViewById(R.id.question_details_member);
        details_content = (TextView) findViewById(R.id.question_details_content);
        details_gridView = (MyGridView) findViewById(R.id.question_details_gridView);
        // A transparent selector removes the pressed highlight from the grid cells.
        details_gridView.setSelector(new ColorDrawable(0));//去掉gridView按压点击背景色
        // Created before Success adds pictures to it and hands it to the adapter.
        image = new ArrayList<String>();
        llQuestionDetailsAdvisoryStatus = (LinearLayout) findViewById(R.id.ll_question_details_advisory_status);
        tvQuestionDetailsAdvisoryStatus = (TextView) findViewById(R.id.tv_question_details_advisory_status);
        // StatusView only starts an asynchronous request. The banner updates later, while Success
        // fills the page right away.
        StatusView();
        Success();
        initOnItemClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提问详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("提问详情");
        MobclickAgent.onPause(this);
    }


    private void initOnItemClick() {
        details_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(Activity_Question_Details.this, Activity_PictureShow.class);
                ArrayList<String> pictures = new ArrayList<String>();
                ArrayList<Integer> position_show = new ArrayList<Integer>();
                // Success only adds non-empty entries, so this loop copies every item and
                // position_show becomes 0..n-1. For example, three pictures give [0,1,2].
                for (int i = 0; i < image.size(); i++) {
                    String item = image.get(i);
                    if (!TextUtils.isEmpty(item)) {
                        pictures.add(item);
                        position_show.add(i);
                    }
                }
                intent.putIntegerArrayListExtra("position", position_show);
                // "selection" is the tapped grid position, which indexes the same list passed as
                // "pictures".
                intent.putExtra("selection", position);
                intent.putStringArrayListExtra("pictures", pictures);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // The slide-in-left and slide-out-right pair plays a backward transition when the screen
        // closes.
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
        }
    }

    /**
     * Fills the text fields and the picture list. The six picture fields are checked in order and
     * null or empty ones are skipped, so gaps close up. For example, picture and picture3 set
     * gives image = [picture, picture3] at grid positions 0 and 1.
     */
    public void Success() {
        details_time.setText(getString(R.string.time_text) + getTime(questionDetail.getSubmitDate()));
        details_member.setText(getString(R.string.member_text) + questionDetail.getFamilyName());
        details_content.setText(getString(R.string.content_text) + questionDetail.getQuestion());
        if (questionDetail.getPicture() != null && questionDetail.getPicture().length() > 0) {
            image.add(questionDetail.getPicture());
        }
        if (questionDetail.getPicture2() != null && questionDetail.getPicture2().length() > 0) {
            image.add(questionDetail.getPicture2());
        }
        if (questionDetail.getPicture3() != null && questionDetail.getPicture3().length() > 0) {
            image.add(questionDetail.getPicture3());
        }
        if (questionDetail.getPicture4() != null && questionDetail.getPicture4().length() > 0) {
            image.add(questionDetail.getPicture4());
        }
        if (questionDetail.getPicture5() != null && questionDetail.getPicture5().length() > 0) {
            image.add(questionDetail.getPicture5());
        }
        if (questionDetail.getPicture6() != null && questionDetail.getPicture6().length() > 0) {
            image.add(questionDetail.getPicture6());
        }
        details_Adapter = new Adapter_Question_Details(image, this);
        details_gridView.setAdapter(details_Adapter);
    }

    /**
     * 是否正在进行待处理的咨询
     */
    public void StatusView() {
        // beforeTime is the current device time as a 14-digit yyyyMMddHHmmss string, sent with
        // pageSize 10.
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String beforeTime = hourFormat.format(new Date());
        Http http = new Http(Activity_Question_Details.this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("pageSize", String.valueOf(10));
        params.put("beforeTime", beforeTime);
        // Doctor id and consultation group come from the question, so the status tip refers to
        // that doctor and group.
        params.put("doctorid", questionDetail.getDoctorId());
        params.put("consGroup", questionDetail.getConsGroup());
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        // The stored uuid is sent both as uuid and as initiator.
        params.put("initiator", prefs.getString("hiconicsdoctor_uuid", ""));
        http.get(Constants.URL + "/rshms/rapi/v1/user/consultbydoctor", params,
                new AjaxCallBack<Consultbydoctor>() {

                    @Override
                    public void onSuccess(Consultbydoctor consultbydoctor) {
                        // A null response leaves the banner as it was. An empty status tip hides
                        // it, and a non-empty tip shows it with that text.
                        if (consultbydoctor != null) {
                            if (!TextUtils.isEmpty(consultbydoctor.getStatusTip())) {
                                llQuestionDetailsAdvisoryStatus.setVisibility(View.VISIBLE);
                                tvQuestionDetailsAdvisoryStatus.setText(consultbydoctor.getStatusTip());
                            } else {
                                llQuestionDetailsAdvisoryStatus.setVisibility(View.GONE);
                            }
                        }
                    }
                }, Consultbydoctor.class);
    }

    /**
     * Parses a yyyyMMddHHmmss string through Common.getDate and formats it again as "yyyy-MM-dd
     * HH:mm:ss" for the time label.
     */
    public String getTime(String currentTime) {
        Date date = Common.getDate(
                currentTime, "yyyyMMddHHmmss");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String Time = Simp.format(date);
        return Time;
    }

}
