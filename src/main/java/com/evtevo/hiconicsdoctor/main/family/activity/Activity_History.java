/*
 * Edits one user's medical-history questionnaire over three pages: lifestyle habits, past
 * illnesses with years and readings, and family history. onCreate needs a uuid extra, binds the
 * views, builds the picker lists and calls inti, whose loaded record Success turns into flags,
 * highlighted buttons and filled TextViews. onClick flips flags and opens pickers that write into
 * those TextViews. The past-history next step checks the TextViews and copies them into string
 * fields. The save tap encodes the flags and sends them with those fields through getAdd or
 * getupdate, picked by the pkCollectId the load returned.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.family.model.History_Add;
import com.evtevo.hiconicsdoctor.main.family.model.History_Update;
import com.evtevo.hiconicsdoctor.main.family.model.Usermedicalhistory;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each answer lives in two places. While editing it is a boolean flag or the text of a TextView;
 * only a page step copies it into a string field. The send methods read the flags and string
 * fields, never the TextViews directly.
 */
public class Activity_History extends BaseActivity {
    // 标题
    private TextView whole_top_text;

    // 分别代表这几块的信息
    private LinearLayout history_lifestyle, history_past_history,
            history_family_history;
    // 生活方式
    private Button lifestyle_smoke, lifestyle_smoke_you, lifestyle_drinking,
            lifestyle_drinking_you, lifestyle_stay_late,
            lifestyle_stay_late_you, lifestyle_insomnia, lifestyle_insomnia_you,
            lifestyle_diet, lifestyle_diet_you, lifestyle_pressure,
            lifestyle_pressure_you;
    // 既往史
    private Button past_history_smoke, past_history_smoke_you,
            past_history_dyslipidemia, past_history_dyslipidemia_you,
            past_history_diabetes, past_history_diabetes_you,
            past_history_heart_attack, past_history_heart_attack_you,
            past_history_stroke, past_history_stroke_you;

    // 高血压
    private LinearLayout past_history_view_sbp;
    /**
     * Hold the year, systolic and diastolic picks as bare strings such as 2014, 120 and 80.
     * past_history_the_next reads them back, and their current text also decides which row each
     * picker opens checked.
     */
    private TextView past_history_year_sbp, past_history_sbp_text,
            past_history_diastolic_text;

    // 高血脂
    private LinearLayout past_history_view_dyslipidemia;
    /**
     * Year and value text for the panel that past_history_dyslipidemia_you reveals. The value is a
     * bare DD_Value entry such as 5.00; the mmol/L unit is added only to the copy made by
     * past_history_the_next.
     */
    private TextView past_history_year_dyslip_text,
            past_history_dyslipidemia_text;
    // 糖尿病
    private LinearLayout past_history_view_linea;
    /**
     * Year and reading for the panel that past_history_diabetes_you reveals. The reading is a bare
     * BG entry such as 5.0, and only the copy made by past_history_the_next gets mmol/L appended.
     */
    private TextView past_history_year_text, past_history_blood_sugar_text;

    /**
     * Year rows shown by past_history_heart_attack_you and past_history_stroke_you and hidden by
     * their no buttons. These rows carry only a year, with no reading beside it.
     */
    private RelativeLayout past_history_year_attack, past_history_year_have;
    /**
     * Written by getYears types 4 and 5 respectively and read back by past_history_the_next, which
     * appends -01 before sending.
     */
    private TextView history_year_attack, history_year_have;

    // 痛风
    private Button btnPastHistoryGout;// 痛风按钮 无
    private Button btnPastHistoryGoutYou;// 痛风按钮 有
    /**
     * Shown by the gout yes button and hidden by the no button; tapping the row opens getYears(6),
     * which writes into tvHistoryYearHave.
     */
    private RelativeLayout rlPastHistoryYearHave;// 痛风年份模块
    private TextView tvHistoryYearHave;// 痛风年份

    // 高尿酸血症
    private Button btnPastHistoryHyperuricemia;// 尿酸血症按钮 无
    private Button btnPastHistoryHyperuricemiaYou;// 尿酸血症按钮 有
    private LinearLayout llPastHistoryViewHyperuricemia;// 尿酸血症模块
    /**
     * Written by getYears(7); past_history_the_next checks it before it even reads the value
     * below.
     */
    private TextView tvPastHistoryYearHyperuricemiaText;// 尿酸血症年份
    /**
     * Holds a bare Hyperuricemia entry such as 300; umol/L is appended only when
     * past_history_the_next copies it into hyperuricemiaValue.
     */
    private TextView tvPastHistoryHyperuricemiaText;// 尿酸血症值

    // 家族史
    private Button family_history_hypertension, family_history_hypertension_you,
            family_history_coronary, family_history_coronary_you,
            family_history_diabetes, family_history_diabetes_you,
            family_history_stroke, family_history_stroke_you;

    // 底部进度条
    private ImageView ivActivityHistoryJindu;
    /**
     * The page-switch cases in onClick set ivActivityHistoryJindu to the open picture only while
     * the past-history page is up. They set this second image open only while the family page is
     * up, and both go back to off as the user steps backwards.
     */
    private ImageView ivActivityHistoryJindu2;

    // 生活方式
    private boolean smoke = false, smoke_you = false, drinking = false,
            drinking_you = false, stay_late = false, stay_late_you = false,
            insomnia = false, insomnia_you = false, diet = false,
            diet_you = false, pressure = false, pressure_you = false;
    // 既往史,痛风,家族史
    private boolean history_smoke = false, history_drinking = false,
            history_diabetes = false, heart_attack = false,
            history_stroke = false, gout = false, hyperuricemia = false,
            family_hypertension = false, family_coronary = false,
            family_diabetes = false, family_stroke = false;

    /**
     * Step titles. Each page-switch case tints the title of the page being shown #4dc433 and the
     * other two #7E8F9D.
     */
    private TextView history_life, history_past, history_family;

    /**
     * Picker years, one string per year from 1916 up to the current year. Year[i] is 1916 + i, so
     * an index and a year convert by adding or subtracting 1916.
     */
    private String[] Year;
    /*
     * 默认年份
     */
    private int initial_Year = 84;
    /**
     * Systolic choices 30 to 300 as strings, so SBP[i] is i + 30.
     */
    private String[] SBP;
    /**
     * Row checked when getSBP opens. The default 70 is SBP[70] = "100", and the click handler
     * moves it to whichever row matches the current text.
     */
    private int initial_SBP = 70;
    /**
     * Diastolic choices 10 to 260, so DBP[i] is i + 10. The default initial_DBP of 60 checks
     * DBP[60] = "70".
     */
    private String[] DBP;
    /*
     * 默认舒张压
     */
    private int initial_DBP = 60;
    /*
     * 是否已手动选择
     */
    private int selection_Year = 0, selection_Year1 = 0, selection_Year2 = 0,
            selection_Year3 = 0, selection_Year4 = 0, selection_Year5 = 0,
            selection_Year6 = 0;
    /**
     * Set to 1 by the first tap in the getSBP list and never cleared. From then on the OK button
     * no longer writes the default value.
     */
    private int selection_SBP = 0;
    /**
     * Same role as selection_SBP, but for getDBP.
     */
    private int selection_DBP = 0;

    // 高尿酸血症
    private String[] Hyperuricemia;
    /**
     * Default checked row in gethyperuicemia: Hyperuricemia[250] = 250 + 50 = "300".
     */
    private int initial_HIM = 250;
    /**
     * Set to 1 by the first tap in gethyperuicemia; while it stays 0, OK can write the default
     * value.
     */
    private int selection_HIM = 0;

    // 血脂
    private String[] DD_Value;
    /**
     * Glucose choices to one decimal, BG[i] = 1 + 0.1 × i, 324 rows from 1.0 to 33.3. The default
     * initial_BG of 40 gives 5.0.
     */
    private String[] BG;
    /*
     * 默认血脂值的位置
     */
    private int initial_Value = 300;
    /*
     * 默认血糖的初始值
     */
    private int initial_BG = 40;
    /**
     * Flag for getValue and, on the next line, for getBG: 0 until the user taps a row in that
     * picker. Only a 0 flag lets OK write the default.
     */
    private int selection_Value = 0;
    private int selection_BG = 0;
    /**
     * One progress dialog field used by inti, getAdd and getupdate. Each of them builds a new
     * dialog here, shows it in the request's onStart and dismisses it on success or failure.
     */
    private ProgressDialog dialog;
    /**
     * Opened in onCreate before inti runs. Every request reads the token from it afresh under
     * hiconicsdoctor_token, and an empty string is sent if no token is stored.
     */
    private SharedPreferences prefs;
    /**
     * The user whose history is loaded and saved; getAdd and getupdate also send it as doctorId.
     * An empty value sends onCreate to the login screen.
     */
    private String uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        // Must be opened before inti is called at the end of onCreate, since inti reads the token
        // from it.
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
                Context.MODE_PRIVATE);
        // Checked just below; without a uuid there is no record to load or save.
        uuid = getIntent().getStringExtra("uuid");
        if (TextUtils.isEmpty(uuid)) {
            // finish() does not return from onCreate, so return here to skip the setup below
            // after the login screen is started.
            startActivity(new Intent(mActivity, Activity_Login.class));
            finish();
            return;
        }

        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        // The title is the modify-history text whether the load later finds a record or not.
        whole_top_text.setText(R.string.modify_history_text);

        // The three page containers. Each page-switch case in onClick makes one of them visible
        // and hides the other two.
        history_lifestyle = (LinearLayout) findViewById(R.id.history_lifestyle);
        history_past_history = (LinearLayout) findViewById(R.id.history_past_history);
        history_family_history = (LinearLayout) findViewById(R.id.history_family_history);

        history_life = (TextView) findViewById(R.id.history_life);
        history_past = (TextView) findViewById(R.id.history_past);
        history_family = (TextView) findViewById(R.id.history_family);

        // 生活方式 吸烟
        lifestyle_smoke = (Button) findViewById(R.id.lifestyle_smoke);
        // Each lifestyle item is a pair: a plain button and a _you button. getAdd sends the plain
        // side as N (LIGHT for diet, NORMAL for pressure) and the _you side as Y (SALTY, HIGH).
        lifestyle_smoke_you = (Button) findViewById(R.id.lifestyle_smoke_you);

        // 生活方式 喝酒
        lifestyle_drinking = (Button) findViewById(R.id.lifestyle_drinking);
        lifestyle_drinking_you = (Button) findViewById(R.id.lifestyle_drinking_you);

        // 生活方式 熬夜
        lifestyle_stay_late = (Button) findViewById(R.id.lifestyle_stay_late);
        lifestyle_stay_late_you = (Button) findViewById(R.id.lifestyle_stay_late_you);

        // 生活方式 失眠
        lifestyle_insomnia = (Button) findViewById(R.id.lifestyle_insomnia);
        lifestyle_insomnia_you = (Button) findViewById(R.id.lifestyle_insomnia_you);

        // 生活方式 饮食口味
        lifestyle_diet = (Button) findViewById(R.id.lifestyle_diet);
        lifestyle_diet_you = (Button) findViewById(R.id.lifestyle_diet_you);

        // 生活方式 情绪压力
        lifestyle_pressure = (Button) findViewById(R.id.lifestyle_pressure);
        lifestyle_pressure_you = (Button) findViewById(R.id.lifestyle_pressure_you);

        // 既往史
        past_history_smoke = (Button) findViewById(R.id.past_history_smoke);
        // In past history the _you buttons reveal a detail panel or year row and set a flag, and
        // the plain buttons hide that panel and clear the flag.
        past_history_smoke_you = (Button) findViewById(R.id.past_history_smoke_you);

        past_history_dyslipidemia = (Button) findViewById(R.id.past_history_dyslipidemia);
        past_history_dyslipidemia_you = (Button) findViewById(R.id.past_history_dyslipidemia_you);

        past_history_diabetes = (Button) findViewById(R.id.past_history_diabetes);
        past_history_diabetes_you = (Button) findViewById(R.id.past_history_diabetes_you);

        past_history_heart_attack = (Button) findViewById(R.id.past_history_heart_attack);
        past_history_heart_attack_you = (Button) findViewById(R.id.past_history_heart_attack_you);

        past_history_stroke = (Button) findViewById(R.id.past_history_stroke);
        past_history_stroke_you = (Button) findViewById(R.id.past_history_stroke_you);

        // 高血压
        past_history_view_sbp = (LinearLayout) findViewById(R.id.past_history_view_sbp);
        past_history_year_sbp = (TextView) findViewById(R.id.past_history_year_sbp);
        past_history_sbp_text = (TextView) findViewById(R.id.past_history_sbp_text);
        past_history_diastolic_text = (TextView) findViewById(R.id.past_history_diastolic_text);

        // 高血脂
        past_history_view_dyslipidemia = (LinearLayout) findViewById(R.id.past_history_view_dyslipidemia);
        past_history_year_dyslip_text = (TextView) findViewById(R.id.past_history_year_dyslip_text);
        past_history_dyslipidemia_text = (TextView) findViewById(R.id.past_history_dyslipidemia_text);

        // 糖尿病
        past_history_view_linea = (LinearLayout) findViewById(R.id.past_history_view_linea);
        past_history_year_text = (TextView) findViewById(R.id.past_history_year_text);
        past_history_blood_sugar_text = (TextView) findViewById(R.id.past_history_blood_sugar_text);

        // 心肌梗死年份
        past_history_year_attack = (RelativeLayout) findViewById(R.id.past_history_year_attack);
        history_year_attack = (TextView) findViewById(R.id.history_year_attack);

        // 脑卒中年份
        past_history_year_have = (RelativeLayout) findViewById(R.id.past_history_year_have);
        history_year_have = (TextView) findViewById(R.id.history_year_have);

        // 痛风
        btnPastHistoryGout = (Button) findViewById(R.id.btn_past_history_gout);
        btnPastHistoryGoutYou = (Button) findViewById(R.id.btn_past_history_gout_you);

        // 高尿酸血症
        btnPastHistoryHyperuricemia = (Button) findViewById(R.id.btn_past_history_hyperuricemia);
        btnPastHistoryHyperuricemiaYou = (Button) findViewById(R.id.btn_past_history_hyperuricemia_you);

        // 痛风年份
        rlPastHistoryYearHave = (RelativeLayout) findViewById(R.id.rl_past_history_year_have);
        tvHistoryYearHave = (TextView) findViewById(R.id.tv_history_year_have);

        // 高尿酸血症
        llPastHistoryViewHyperuricemia = (LinearLayout) findViewById(R.id.ll_past_history_view_hyperuricemia);
        tvPastHistoryYearHyperuricemiaText = (TextView) findViewById(R.id.tv_past_history_year_hyperuricemia_text);
        tvPastHistoryHyperuricemiaText = (TextView) findViewById(R.id.tv_past_history_hyperuricemia_text);

        // 家族史
        family_history_hypertension = (Button) findViewById(R.id.family_history_hypertension);
        // Family-history pairs set a flag each and open no panel; their flags become the
        // comma-joined code list built in getAdd and getupdate.
        family_history_hypertension_you = (Button) findViewById(R.id.family_history_hypertension_you);

        family_history_coronary = (Button) findViewById(R.id.family_history_coronary);
        family_history_coronary_you = (Button) findViewById(R.id.family_history_coronary_you);

        family_history_diabetes = (Button) findViewById(R.id.family_history_diabetes);
        family_history_diabetes_you = (Button) findViewById(R.id.family_history_diabetes_you);

        family_history_stroke = (Button) findViewById(R.id.family_history_stroke);
        family_history_stroke_you = (Button) findViewById(R.id.family_history_stroke_you);

        // 底部进度条
        ivActivityHistoryJindu = (ImageView) findViewById(R.id.iv_activity_history_jindu);
        ivActivityHistoryJindu2 = (ImageView) findViewById(R.id.iv_activity_history_jindu2);

        // 年份列表，1916年至今年
        Calendar c = Calendar.getInstance();
        // Length is the current year minus 1915, so the last entry, Year[length − 1] = 1916 +
        // (year − 1916), is the current year itself.
        Year = new String[c.get(Calendar.YEAR) - 1915];
        // The bound asks the same Calendar instance each pass. That instance is not changed in
        // between, so the loop fills exactly the slots allocated above.
        for (int i = 0; i < c.get(Calendar.YEAR) - 1915; i++) {
            Year[i] = String.valueOf(i + 1916);
        }

        // 收缩压
        SBP = new String[271];
        // 271 rows fill SBP with 30 through 300.
        for (int i = 0; i < 271; i++) {
            SBP[i] = String.valueOf(i + 30);
        }

        // 舒张压
        DBP = new String[251];
        // 251 rows fill DBP with 10 through 260.
        for (int i = 0; i < 251; i++) {
            DBP[i] = String.valueOf(i + 10);
        }

        // 血脂，值2-10
        DD_Value = new String[801];
        // i runs from 0 to 800 inclusive, filling all 801 slots: DD_Value[0] = 2.00, DD_Value[300]
        // = 5.00 and DD_Value[800] = 10.00.
        for (int i = 0; i <= 800; i++) {
            DD_Value[i] = String.format("%.2f", 2 + (i * 0.01));
        }

        // 血糖，值1.0-33.3
        BG = new String[324];
        // BG[40] = 1 + 4.0 = 5.0 and BG[323] = 1 + 32.3 = 33.3.
        for (int i = 0; i < 324; i++) {
            BG[i] = String.format("%.1f", 1 + (i * 0.1));
        }

        // 高尿酸血症
        Hyperuricemia = new String[951];
        // 951 rows fill Hyperuricemia with 50 through 1000.
        for (int i = 0; i < 951; i++) {
            Hyperuricemia[i] = String.valueOf(i + 50);
        }
        // Starts the load only after every view is bound, because Success writes straight into
        // those views when the reply arrives.
        inti();
    }

    // 当点击返回键的时候
    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so that this close plays the slide-in-left and
        // slide-out-right animation pair.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Handles taps by view id. Lifestyle pairs toggle, while past-history and family pairs only
     * select a side. Year and value rows open a picker checked at the row matching their current
     * text, the page-switch cases change the visible container, and the save case sends the form.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // 生活方式 吸烟
            case R.id.lifestyle_smoke:
                // smoke_you is set true before it is tested, so the inner branch always runs and
                // greys the partner button. A tap while off leaves smoke true and smoke_you false;
                // a second tap clears smoke, leaving neither side chosen, which getAdd sends as an
                // empty string.
                if (!smoke) {
                    smoke = true;
                    smoke_you = true;

                    lifestyle_smoke
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_smoke.setTextColor(Color.parseColor("#4dc433"));
                    if (smoke_you) {
                        smoke_you = false;
                        lifestyle_smoke_you
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_smoke_you.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    smoke = false;

                    lifestyle_smoke
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_smoke.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_smoke_you:
                // Mirror of the case above: smoke is forced true so the inner block always clears
                // it and greys lifestyle_smoke. The net result is smoke_you true and smoke false,
                // and tapping again leaves both false.
                if (!smoke_you) {
                    smoke_you = true;
                    smoke = true;

                    lifestyle_smoke_you
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_smoke_you.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (smoke) {
                        smoke = false;
                        lifestyle_smoke
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_smoke.setTextColor(Color.parseColor("#666666"));
                    }
                } else {
                    smoke_you = false;

                    lifestyle_smoke_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_smoke_you.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;

            // 生活方式 喝酒
            case R.id.lifestyle_drinking:
                // Same toggle scheme as smoking: after any tap at most one of drinking and
                // drinking_you is true.
                if (!drinking) {
                    drinking = true;
                    drinking_you = true;

                    lifestyle_drinking
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_drinking.setTextColor(Color.parseColor("#4dc433"));
                    if (drinking_you) {
                        drinking_you = false;
                        lifestyle_drinking_you
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_drinking_you.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    drinking = false;

                    lifestyle_drinking
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_drinking.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_drinking_you:
                // drinking is forced true only so the inner block clears it; the result is
                // drinking_you alone selected, which getAdd sends as Y.
                if (!drinking_you) {
                    drinking_you = true;
                    drinking = true;

                    lifestyle_drinking_you
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_drinking_you.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (drinking) {
                        drinking = false;
                        lifestyle_drinking
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_drinking.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    drinking_you = false;

                    lifestyle_drinking_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_drinking_you.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;

            // 生活方式 熬夜
            case R.id.lifestyle_stay_late:
                // Same toggle scheme as smoking; stay_late alone selected is sent as N.
                if (!stay_late) {
                    stay_late = true;
                    stay_late_you = true;

                    lifestyle_stay_late
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_stay_late.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (stay_late_you) {
                        stay_late_you = false;
                        lifestyle_stay_late_you
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_stay_late_you.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    stay_late = false;

                    lifestyle_stay_late
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_stay_late.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_stay_late_you:
                // Leaves stay_late_you alone selected, which getAdd sends as Y; a repeat tap
                // clears it.
                if (!stay_late_you) {
                    stay_late_you = true;
                    stay_late = true;

                    lifestyle_stay_late_you
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_stay_late_you.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (stay_late) {
                        stay_late = false;
                        lifestyle_stay_late
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_stay_late.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    stay_late_you = false;

                    lifestyle_stay_late_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_stay_late_you.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;

            // 生活方式 失眠
            case R.id.lifestyle_insomnia:
                // Same toggle scheme as smoking; insomnia alone selected is sent as N.
                if (!insomnia) {
                    insomnia = true;
                    insomnia_you = true;

                    lifestyle_insomnia
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_insomnia
                            .setTextColor(Color.parseColor("#4dc433"));
                    if (insomnia_you) {
                        insomnia_you = false;

                        lifestyle_insomnia_you
                                .setBackgroundResource(R.mipmap.not_open);
                        lifestyle_insomnia_you.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    insomnia = false;

                    lifestyle_insomnia
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_insomnia
                            .setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_insomnia_you:
                // Leaves insomnia_you alone selected, sent as Y; a repeat tap leaves neither side
                // chosen.
                if (!insomnia_you) {
                    insomnia_you = true;
                    insomnia = true;

                    lifestyle_insomnia_you
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_insomnia_you.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (insomnia) {
                        insomnia = false;
                        lifestyle_insomnia
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_insomnia.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    insomnia_you = false;

                    lifestyle_insomnia_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_insomnia_you.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;

            // 生活方式 饮食口味
            case R.id.lifestyle_diet:
                // Same toggle scheme as smoking; diet alone selected is sent as LIGHT, and Success
                // maps LIGHT back to this button.
                if (!diet) {
                    diet = true;
                    diet_you = true;

                    lifestyle_diet.setBackgroundResource(R.mipmap.not_off);
                    lifestyle_diet.setTextColor(Color.parseColor("#4dc433"));
                    if (diet_you) {
                        diet_you = false;

                        lifestyle_diet_you
                                .setBackgroundResource(R.mipmap.not_open);
                        lifestyle_diet_you.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    diet = false;

                    lifestyle_diet.setBackgroundResource(R.mipmap.not_open);
                    lifestyle_diet.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_diet_you:
                // Leaves diet_you alone selected, sent as SALTY; a repeat tap clears it.
                if (!diet_you) {
                    diet_you = true;
                    diet = true;

                    lifestyle_diet_you
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_diet_you.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (diet) {
                        diet = false;
                        lifestyle_diet
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_diet.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    diet_you = false;

                    lifestyle_diet_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_diet_you.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;

            // 生活方式 情绪压力
            case R.id.lifestyle_pressure:
                // Same toggle scheme as smoking; pressure alone selected is sent as NORMAL.
                if (!pressure) {
                    pressure = true;
                    pressure_you = true;

                    lifestyle_pressure
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_pressure.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (pressure_you) {
                        pressure_you = false;
                        lifestyle_pressure_you
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_pressure_you.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    pressure = false;

                    lifestyle_pressure
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_pressure.setTextColor(Color
                            .parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_pressure_you:
                // Leaves pressure_you alone selected, sent as HIGH; a repeat tap leaves both flags
                // false.
                if (!pressure_you) {
                    pressure_you = true;
                    pressure = true;

                    lifestyle_pressure_you
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_pressure_you.setTextColor(Color
                            .parseColor("#4dc433"));
                    if (pressure) {
                        pressure = false;
                        lifestyle_pressure
                                .setBackgroundResource(R.mipmap.not_open);

                        lifestyle_pressure.setTextColor(Color
                                .parseColor("#666666"));
                    }
                } else {
                    pressure_you = false;

                    lifestyle_pressure_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_pressure_you.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case R.id.lifestyle_the_next:// 下一步
                // Moves on to past history with no checks. Lifestyle answers stay only in the
                // flags until save.
                history_lifestyle.setVisibility(View.GONE);
                history_past_history.setVisibility(View.VISIBLE);
                history_family_history.setVisibility(View.GONE);
                history_life.setTextColor(Color.parseColor("#7E8F9D"));
                history_past.setTextColor(Color.parseColor("#4dc433"));
                history_family.setTextColor(Color.parseColor("#7E8F9D"));

                // Marks the first step as passed; past_history_the_last sets this image back to
                // off.
                ivActivityHistoryJindu
                        .setImageResource(R.mipmap.jindu_open);
                break;

            // 家族史
            // 高血压
            case R.id.family_history_hypertension:
                // Unlike the lifestyle pairs, family buttons only select. Tapping a side sets its
                // flag and highlights it, so once either side has been tapped the pair cannot
                // return to neither chosen.
                family_history_hypertension
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_hypertension_you
                        .setBackgroundResource(R.mipmap.not_open);

                // false here and true in the _you case below; getAdd and getupdate add HBPF to the
                // code list only when it is true.
                family_hypertension = false;

                family_history_hypertension
                        .setTextColor(Color.parseColor("#4dc433"));
                family_history_hypertension_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.family_history_hypertension_you:
                family_hypertension = true;
                family_history_hypertension_you
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_hypertension
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_hypertension_you.setTextColor(Color
                        .parseColor("#4dc433"));
                family_history_hypertension.setTextColor(Color
                        .parseColor("#666666"));
                break;

            // 冠心病
            case R.id.family_history_coronary:
                // family_coronary is the flag that adds CHD to the code list in getAdd and
                // getupdate.
                family_coronary = false;
                family_history_coronary
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_coronary_you
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_coronary.setTextColor(Color
                        .parseColor("#4dc433"));
                family_history_coronary_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.family_history_coronary_you:
                family_coronary = true;
                family_history_coronary_you
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_coronary
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_coronary_you.setTextColor(Color
                        .parseColor("#4dc433"));
                family_history_coronary.setTextColor(Color
                        .parseColor("#666666"));
                break;

            // 糖尿病
            case R.id.family_history_diabetes:
                // family_diabetes is the flag that adds the STR code in getAdd and getupdate, and
                // Success sets it from STR.
                family_diabetes = false;
                family_history_diabetes
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_diabetes_you
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_diabetes.setTextColor(Color
                        .parseColor("#4dc433"));
                family_history_diabetes_you.setTextColor(Color
                        .parseColor("#666666"));

                break;
            case R.id.family_history_diabetes_you:
                family_diabetes = true;
                family_history_diabetes_you
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_diabetes
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_diabetes_you.setTextColor(Color
                        .parseColor("#4dc433"));
                family_history_diabetes.setTextColor(Color
                        .parseColor("#666666"));
                break;

            // 中风
            case R.id.family_history_stroke:
                // family_stroke is the flag that adds the DIAB code in getAdd and getupdate, and
                // Success sets it from DIAB.
                family_stroke = false;
                family_history_stroke.setBackgroundResource(R.mipmap.not_off);
                family_history_stroke_you
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_stroke
                        .setTextColor(Color.parseColor("#4dc433"));
                family_history_stroke_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.family_history_stroke_you:
                family_stroke = true;
                family_history_stroke_you
                        .setBackgroundResource(R.mipmap.not_off);
                family_history_stroke
                        .setBackgroundResource(R.mipmap.not_open);

                family_history_stroke_you.setTextColor(Color
                        .parseColor("#4dc433"));
                family_history_stroke.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.family_history_the_last:// 上一步
                // Back to past history. The strings past_history_the_next copied keep their values
                // until that step passes again and overwrites them.
                history_lifestyle.setVisibility(View.GONE);
                history_past_history.setVisibility(View.VISIBLE);
                history_family_history.setVisibility(View.GONE);
                history_life.setTextColor(Color.parseColor("#7E8F9D"));
                history_past.setTextColor(Color.parseColor("#4dc433"));
                history_family.setTextColor(Color.parseColor("#7E8F9D"));

                ivActivityHistoryJindu
                        .setImageResource(R.mipmap.jindu_open);
                ivActivityHistoryJindu2
                        .setImageResource(R.mipmap.jindu_off);
                break;

            case R.id.family_history_carry:// 保存
                // pkCollectId comes from the load in Success. It is 0 when no record exists, and
                // also before the reply arrives or after the request fails, so those cases all go
                // to getAdd.
                if (pkCollectId == 0) {
                    getAdd();
                } else {
                    getupdate();
                }
                break;

            // 既往史
            // 高血压
            case R.id.past_history_smoke:
                // history_smoke is the flag that past_history_the_next checks for the
                // blood-pressure block. While it is false that step sends empty hypertension
                // strings, whatever the hidden TextViews still hold.
                history_smoke = false;
                past_history_view_sbp.setVisibility(View.GONE);
                past_history_smoke.setBackgroundResource(R.mipmap.not_off);
                past_history_smoke_you
                        .setBackgroundResource(R.mipmap.not_open);
                past_history_smoke.setTextColor(Color.parseColor("#4dc433"));
                past_history_smoke_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.past_history_smoke_you:
                // Opens the panel holding the year, systolic and diastolic rows, and makes
                // past_history_the_next validate and copy them.
                history_smoke = true;
                past_history_smoke.setBackgroundResource(R.mipmap.not_open);
                past_history_smoke_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_view_sbp.setVisibility(View.VISIBLE);
                past_history_smoke_you.setTextColor(Color
                        .parseColor("#4dc433"));
                past_history_smoke.setTextColor(Color.parseColor("#666666"));
                break;
            // 显示年份
            case R.id.past_history_hypertension_year:
                // Finds the Year index whose text appears in the TextView; a four-digit year is
                // contained in one entry only, so 2014 gives 2014 − 1916 = 98. All seven year rows
                // share initial_Year. If the text is empty nothing matches, and the picker opens
                // at whatever index the last year row left.
                String Years = past_history_year_sbp.getText().toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                // Type 1 routes the pick to past_history_year_sbp and the selection_Year flag.
                getYears(1);
                break;

            // 收缩压
            case R.id.past_history_sbp:
                // Substring match where the last hit wins, and longer numbers sit later in SBP.
                // Text 135 first matches "35" at index 5, then "135" at index 105, so 105 stands
                // and the picker opens on 135.
                String SBP_text = past_history_sbp_text.getText().toString();
                for (int s = 0; s < SBP.length; s++) {
                    if (SBP_text.contains(SBP[s])) {
                        initial_SBP = s;
                    }
                }
                getSBP();
                break;

            // 舒张压
            case R.id.past_history_diastolic:
                // Same last-hit rule as systolic: text 100 matches "10" at index 0, then "100" at
                // index 90, so the picker opens on 100. An empty text leaves initial_DBP
                // unchanged.
                String DBP_text = past_history_diastolic_text.getText()
                        .toString();
                for (int s = 0; s < DBP.length; s++) {
                    if (DBP_text.contains(DBP[s])) {
                        initial_DBP = s;
                    }
                }
                getDBP();
                break;

            // 高血脂
            case R.id.past_history_dyslipidemia:
                // history_drinking is the flag that past_history_the_next checks for the
                // dyslipidemia panel; false here means empty dyslipidemia strings are sent.
                history_drinking = false;
                past_history_view_dyslipidemia.setVisibility(View.GONE);
                past_history_dyslipidemia
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_dyslipidemia_you
                        .setBackgroundResource(R.mipmap.not_open);

                past_history_dyslipidemia
                        .setTextColor(Color.parseColor("#4dc433"));
                past_history_dyslipidemia_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.past_history_dyslipidemia_you:
                // Opens the year and value rows and makes past_history_the_next require both of
                // them.
                history_drinking = true;
                past_history_dyslipidemia_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_dyslipidemia
                        .setBackgroundResource(R.mipmap.not_open);
                past_history_view_dyslipidemia.setVisibility(View.VISIBLE);

                past_history_dyslipidemia_you.setTextColor(Color
                        .parseColor("#4dc433"));
                past_history_dyslipidemia.setTextColor(Color
                        .parseColor("#666666"));
                break;

            case R.id.past_history_year_dyslip:// 血脂年份
                // Same Year lookup as the blood-pressure year; the result feeds getYears(2), which
                // writes past_history_year_dyslip_text.
                String Years1 = past_history_year_dyslip_text.getText()
                        .toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years1.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                getYears(2);
                break;
            case R.id.past_history_demia:// 血脂值
                // Two-decimal strings match by substring: text 5.00 is contained only in
                // DD_Value[300], so the picker opens there. Empty text keeps the previous
                // initial_Value.
                String dd_text = past_history_dyslipidemia_text.getText()
                        .toString();
                for (int s = 0; s < DD_Value.length; s++) {
                    if (dd_text.contains(DD_Value[s])) {
                        initial_Value = s;
                    }
                }
                getValue();
                break;

            // 糖尿病
            case R.id.past_history_diabetes:
                // history_diabetes is the flag that past_history_the_next checks for the diabetes
                // panel.
                history_diabetes = false;
                past_history_view_linea.setVisibility(View.GONE);
                past_history_diabetes.setBackgroundResource(R.mipmap.not_off);
                past_history_diabetes_you
                        .setBackgroundResource(R.mipmap.not_open);

                past_history_diabetes.setTextColor(Color.parseColor("#4dc433"));
                past_history_diabetes_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.past_history_diabetes_you:
                history_diabetes = true;
                past_history_diabetes_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_diabetes
                        .setBackgroundResource(R.mipmap.not_open);
                past_history_view_linea.setVisibility(View.VISIBLE);

                past_history_diabetes_you.setTextColor(Color
                        .parseColor("#4dc433"));
                past_history_diabetes.setTextColor(Color.parseColor("#666666"));
                break;

            case R.id.past_history_year_sick:// 糖尿病年份
                // Same Year lookup; getYears(3) writes past_history_year_text.
                String Years2 = past_history_year_text.getText().toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years2.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                getYears(3);
                break;
            case R.id.past_history_blood_sugar:// 血糖值
                // Last hit wins here too: text 15.0 matches "5.0" at index 40, then "15.0" at
                // index 140, so the picker opens on 15.0.
                String BG_text = past_history_blood_sugar_text.getText()
                        .toString();
                for (int s = 0; s < BG.length; s++) {
                    if (BG_text.contains(BG[s])) {
                        initial_BG = s;
                    }
                }
                getBG();
                break;

            // 心肌梗死
            case R.id.past_history_heart_attack:
                // heart_attack false hides the year row and makes past_history_the_next send an
                // empty myocardialInfarctionYear.
                heart_attack = false;
                past_history_year_attack.setVisibility(View.GONE);
                past_history_heart_attack
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_heart_attack_you
                        .setBackgroundResource(R.mipmap.not_open);

                past_history_heart_attack.setTextColor(Color
                        .parseColor("#4dc433"));
                past_history_heart_attack_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.past_history_heart_attack_you:
                heart_attack = true;
                past_history_heart_attack
                        .setBackgroundResource(R.mipmap.not_open);
                past_history_heart_attack_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_year_attack.setVisibility(View.VISIBLE);
                past_history_heart_attack_you.setTextColor(Color
                        .parseColor("#4dc433"));
                past_history_heart_attack.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.past_history_year_attack:
                // Same Year lookup; getYears(4) writes history_year_attack.
                String Years4 = history_year_attack.getText().toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years4.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                getYears(4);
                break;

            // 中风
            case R.id.past_history_stroke:
                // history_stroke false hides the year row and sends an empty strokeYear.
                history_stroke = false;
                past_history_year_have.setVisibility(View.GONE);
                past_history_stroke.setBackgroundResource(R.mipmap.not_off);
                past_history_stroke_you
                        .setBackgroundResource(R.mipmap.not_open);

                past_history_stroke.setTextColor(Color.parseColor("#4dc433"));
                past_history_stroke_you.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.past_history_stroke_you:
                history_stroke = true;
                past_history_stroke.setBackgroundResource(R.mipmap.not_open);
                past_history_stroke_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_year_have.setVisibility(View.VISIBLE);

                past_history_stroke_you
                        .setTextColor(Color.parseColor("#4dc433"));
                past_history_stroke.setTextColor(Color.parseColor("#666666"));
                break;
            case R.id.past_history_year_have:
                // Same Year lookup; getYears(5) writes history_year_have.
                String Years5 = history_year_have.getText().toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years5.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                getYears(5);
                break;

            // 痛风
            case R.id.btn_past_history_gout:
                // gout false hides rlPastHistoryYearHave, and goutYear is then sent empty.
                gout = false;
                rlPastHistoryYearHave.setVisibility(View.GONE);
                btnPastHistoryGout.setBackgroundResource(R.mipmap.not_off);
                btnPastHistoryGoutYou
                        .setBackgroundResource(R.mipmap.not_open);

                btnPastHistoryGout.setTextColor(Color.parseColor("#4dc433"));
                btnPastHistoryGoutYou.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.btn_past_history_gout_you:
                gout = true;
                btnPastHistoryGout.setBackgroundResource(R.mipmap.not_open);
                btnPastHistoryGoutYou
                        .setBackgroundResource(R.mipmap.not_off);
                rlPastHistoryYearHave.setVisibility(View.VISIBLE);

                btnPastHistoryGoutYou.setTextColor(Color
                        .parseColor("#4dc433"));
                btnPastHistoryGout.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.rl_past_history_year_have:
                // Same Year lookup; getYears(6) writes tvHistoryYearHave.
                String Years6 = tvHistoryYearHave.getText().toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years6.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                getYears(6);
                break;

            // 尿酸血症
            case R.id.btn_past_history_hyperuricemia:
                // hyperuricemia false hides the year and value rows, and both hyperuricemia
                // strings are then sent empty.
                hyperuricemia = false;
                llPastHistoryViewHyperuricemia.setVisibility(View.GONE);
                btnPastHistoryHyperuricemia
                        .setBackgroundResource(R.mipmap.not_off);
                btnPastHistoryHyperuricemiaYou
                        .setBackgroundResource(R.mipmap.not_open);
                btnPastHistoryHyperuricemia.setTextColor(Color
                        .parseColor("#4dc433"));
                btnPastHistoryHyperuricemiaYou.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.btn_past_history_hyperuricemia_you:
                hyperuricemia = true;
                btnPastHistoryHyperuricemia
                        .setBackgroundResource(R.mipmap.not_open);
                btnPastHistoryHyperuricemiaYou
                        .setBackgroundResource(R.mipmap.not_off);
                llPastHistoryViewHyperuricemia.setVisibility(View.VISIBLE);
                btnPastHistoryHyperuricemiaYou.setTextColor(Color
                        .parseColor("#4dc433"));
                btnPastHistoryHyperuricemia.setTextColor(Color
                        .parseColor("#666666"));
                break;
            case R.id.rl_past_history_year_hyperuricemia:
                // Same Year lookup; getYears(7) writes tvPastHistoryYearHyperuricemiaText.
                String Years3 = tvPastHistoryYearHyperuricemiaText.getText()
                        .toString();
                for (int s = 0; s < Year.length; s++) {
                    if (Years3.contains(Year[s])) {
                        initial_Year = s;
                    }
                }
                getYears(7);
                break;
            case R.id.rl_past_history_hyperuricemia:
                // Last hit wins: text 350 matches "50" at index 0, then "350" at index 300, so the
                // picker opens on 350.
                String HyperuricemiaText = tvPastHistoryHyperuricemiaText.getText()
                        .toString();
                for (int h = 0; h < Hyperuricemia.length; h++) {
                    if (HyperuricemiaText.contains(Hyperuricemia[h])) {
                        initial_HIM = h;
                    }
                }
                gethyperuicemia();
                break;
            case R.id.past_history_the_last:// 上一步
                // Returns to the lifestyle page with no checks; past-history text stays in its
                // TextViews.
                history_lifestyle.setVisibility(View.VISIBLE);
                history_past_history.setVisibility(View.GONE);
                history_family_history.setVisibility(View.GONE);
                history_life.setTextColor(Color.parseColor("#4dc433"));
                history_past.setTextColor(Color.parseColor("#7E8F9D"));
                history_family.setTextColor(Color.parseColor("#7E8F9D"));

                ivActivityHistoryJindu
                        .setImageResource(R.mipmap.jindu_off);
                break;

            case R.id.past_history_the_next:// 下一步,判断
                // Each yes flag first copies its TextViews into the send fields and then checks
                // them. A failed check shows a toast, and the break leaves this page showing, so
                // the family page appears only when every yes item has its year and values. Years
                // gain -01, so 2014 is sent as 2014-01.
                if (history_smoke) {
                    hypertensionYear = past_history_year_sbp.getText().toString() + "-01";
                    sbp = past_history_sbp_text.getText().toString();//收缩压
                    dbp = past_history_diastolic_text.getText().toString();//舒张压
                    // Joined as systolic/diastolic, so 120 and 80 give 120/80; Success later
                    // splits the stored value at the slash.
                    hypertensionValue = sbp + "/" + dbp;

                    if (past_history_year_sbp.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    } else if (sbp.length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.sbp);
                        break;
                    } else if (dbp.length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.dbp);
                        break;
                    }
                } else {
                    // A no answer clears any value copied on an earlier pass through this step.
                    hypertensionYear = "";
                    hypertensionValue = "";
                }
                if (history_drinking) {
                    dyslipidemiaYear = past_history_year_dyslip_text.getText().toString() + "-01";
                    dyslipidemiaValue = past_history_dyslipidemia_text.getText().toString();
                    if (past_history_year_dyslip_text.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    } else if (dyslipidemiaValue.length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.dys);
                        break;
                    }
                    if (dyslipidemiaValue != null && dyslipidemiaValue.length() > 0) {
                        // The unit is appended after the checks, so 5.00 is sent as 5.00mmol/L;
                        // Success cuts it back at the first m when reading it.
                        dyslipidemiaValue = dyslipidemiaValue + "mmol/L";
                    }
                } else {
                    dyslipidemiaYear = "";
                    dyslipidemiaValue = "";
                }
                //糖尿病
                if (history_diabetes) {
                    diabetesYear = past_history_year_text.getText().toString() + "-01";
                    diabetesValue = past_history_blood_sugar_text.getText().toString();
                    if (past_history_year_text.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    } else if (diabetesValue.length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.bg);
                        break;
                    }
                    if (diabetesValue != null && diabetesValue.length() > 0) {
                        // 5.0 is sent as 5.0mmol/L, which Success cuts back at index 3 to 5.0.
                        diabetesValue = diabetesValue + "mmol/L";
                    }
                } else {
                    diabetesYear = "";
                    diabetesValue = "";
                }
                // The heart-attack and stroke rows need only a year.
                if (heart_attack) {
                    myocardialInfarctionYear = history_year_attack.getText().toString() + "-01";
                    if (history_year_attack.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    }
                } else {
                    myocardialInfarctionYear = "";
                }
                if (history_stroke) {
                    strokeYear = history_year_have.getText().toString() + "-01";
                    if (history_year_have.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    }
                } else {
                    strokeYear = "";
                }
                if (gout) {//痛风
                    goutYear = tvHistoryYearHave.getText().toString() + "-01";
                    if (tvHistoryYearHave.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    }
                } else {
                    goutYear = "";
                }
                if (hyperuricemia) {
                    // The year is checked first, and the value is read only after that check
                    // passes.
                    hyperuricemiaYear = tvPastHistoryYearHyperuricemiaText.getText().toString() + "-01";
                    if (tvPastHistoryYearHyperuricemiaText.getText().toString().length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.years);
                        break;
                    }
                    hyperuricemiaValue = tvPastHistoryHyperuricemiaText.getText().toString();
                    if (hyperuricemiaValue.length() <= 0) {
                        ActivityUtil.ShowToast(this, R.string.sua);
                        break;
                    }
                    if (hyperuricemiaValue != null && hyperuricemiaValue.length() > 0) {
                        // 300 is sent as 300umol/L; Success cuts it back at the first u.
                        hyperuricemiaValue = hyperuricemiaValue + "umol/L";
                    }
                } else {
                    hyperuricemiaYear = "";
                    hyperuricemiaValue = "";
                }
                // Reached only when every check above has passed; the values copied above are what
                // a later save sends.
                history_lifestyle.setVisibility(View.GONE);
                history_past_history.setVisibility(View.GONE);
                history_family_history.setVisibility(View.VISIBLE);
                history_life.setTextColor(Color.parseColor("#7E8F9D"));
                history_past.setTextColor(Color.parseColor("#7E8F9D"));
                history_family.setTextColor(Color.parseColor("#4dc433"));

                ivActivityHistoryJindu2
                        .setImageResource(R.mipmap.jindu_open);
                ivActivityHistoryJindu
                        .setImageResource(R.mipmap.jindu_off);
                break;

            case R.id.whole_top_back:
                // The top-bar back does the same as the system back key: close with the
                // slide-right animation.
                finish();
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so that Umeng pairs the
        // two calls.
        MobclickAgent.onPageStart("病史信息");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page started in onResume under the same name.
        MobclickAgent.onPageEnd("病史信息");
        MobclickAgent.onPause(this);
    }

    /**
     * Single-choice list of Year with initial_Year checked. type chooses both the target TextView
     * and the flag: 1 past_history_year_sbp, 2 past_history_year_dyslip_text, 3
     * past_history_year_text, 4 history_year_attack, 5 history_year_have, 6 tvHistoryYearHave, 7
     * tvPastHistoryYearHyperuricemiaText. Any other type leaves all of them untouched.
     */
    private void getYears(final int type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(Year, initial_Year,
                new DialogInterface.OnClickListener() {
                    // A tap writes the chosen year at once and marks this type as picked; the list
                    // stays open until OK is pressed.
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            selection_Year = 1;
                            past_history_year_sbp.setText(Year[which]);
                        } else if (type == 2) {
                            selection_Year1 = 1;
                            past_history_year_dyslip_text.setText(Year[which]);
                        } else if (type == 3) {
                            selection_Year2 = 1;
                            past_history_year_text.setText(Year[which]);
                        } else if (type == 4) {
                            selection_Year3 = 1;
                            history_year_attack.setText(Year[which]);
                        } else if (type == 5) {
                            selection_Year4 = 1;
                            history_year_have.setText(Year[which]);
                        } else if (type == 6) {
                            selection_Year5 = 1;
                            tvHistoryYearHave.setText(Year[which]);
                        } else if (type == 7) {
                            selection_Year6 = 1;
                            tvPastHistoryYearHyperuricemiaText.setText(Year[which]);
                        }

                    }
                });
        // OK without a tap writes Year[initial_Year], the row shown checked (by default Year[84],
        // i.e. 1916 + 84 = "2000"). It does so only while this type's selection flag is 0. The
        // flags are set once and never reset, so after the first tap OK leaves the text as it is.
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 1) {
                            if (selection_Year == 0) {
                                past_history_year_sbp.setText(Year[initial_Year]);
                            }
                        } else if (type == 2) {
                            if (selection_Year1 == 0) {
                                past_history_year_dyslip_text.setText(Year[initial_Year]);
                            }
                        } else if (type == 3) {
                            if (selection_Year2 == 0) {
                                past_history_year_text.setText(Year[initial_Year]);
                            }
                        } else if (type == 4) {
                            if (selection_Year3 == 0) {
                                history_year_attack.setText(Year[initial_Year]);
                            }
                        } else if (type == 5) {
                            if (selection_Year4 == 0) {
                                history_year_have.setText(Year[initial_Year]);
                            }
                        } else if (type == 6) {
                            if (selection_Year5 == 0) {
                                tvHistoryYearHave.setText(Year[initial_Year]);
                            }
                        } else if (type == 7) {
                            if (selection_Year6 == 0) {
                                tvPastHistoryYearHyperuricemiaText.setText(Year[initial_Year]);
                            }
                        }
                        // No cancel button is set, so leaving by back instead of OK keeps any year
                        // already tapped but skips the default.
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Systolic picker; the same pattern as getYears, with one TextView and one flag.
     */
    private void getSBP() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(SBP, initial_SBP,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        selection_SBP = 1;
                        past_history_sbp_text.setText(SBP[which]);
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The default is written only if nothing was tapped and the checked row is
                        // still 70, meaning the text had no match or already read 100. The text
                        // then becomes SBP[70] = 100.
                        if (selection_SBP == 0 && initial_SBP == 70) {
                            past_history_sbp_text.setText(SBP[70]);
                        }
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void getDBP() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(DBP, initial_DBP,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        selection_DBP = 1;
                        past_history_diastolic_text.setText(DBP[which]);
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When nothing was tapped and the row is still the default, the text
                        // becomes DBP[60] = 60 + 10 = 70.
                        if (selection_DBP == 0 && initial_DBP == 60) {
                            past_history_diastolic_text.setText(DBP[60]);
                        }
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void getValue() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(DD_Value, initial_Value,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selection_Value = 1;
                        past_history_dyslipidemia_text.setText(DD_Value[which]);
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // initial_Value 300 is the row 2 + 300 × 0.01 = 5.00, the same text as the
                        // literal written here.
                        if (selection_Value == 0 && initial_Value == 300) {
                            past_history_dyslipidemia_text.setText("5.00");
                        }
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void getBG() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(BG, initial_BG,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selection_BG = 1;
                        past_history_blood_sugar_text.setText(BG[which]);
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // BG[40] is 1 + 40 × 0.1 = 5.0, matching the literal written here.
                        if (selection_BG == 0 && initial_BG == 40) {
                            past_history_blood_sugar_text.setText("5.0");
                        }
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void gethyperuicemia() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(Hyperuricemia, initial_HIM,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selection_HIM = 1;
                        tvPastHistoryHyperuricemiaText.setText(Hyperuricemia[which]);
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no tap and the default row, the text becomes Hyperuricemia[250] =
                        // 300.
                        if (selection_HIM == 0 && initial_HIM == 250) {
                            tvPastHistoryHyperuricemiaText.setText(Hyperuricemia[250]);
                        }
                        dialog.cancel();
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    // 共同操作值
    private String hypertensionYear = "", hypertensionValue = "",
            dyslipidemiaYear = "", dyslipidemiaValue = "", diabetesYear = "",
            diabetesValue = "", myocardialInfarctionYear = "",
            strokeYear = "", familyDiseaseHistory = "";
    // 痛风、高尿酸血症
    private String goutYear = "", hyperuricemiaYear = "", hyperuricemiaValue = "";
    //高血压
    private String sbp;
    /**
     * sbp and dbp hold the raw picker text copied by past_history_the_next, kept so the two can be
     * joined into hypertensionValue.
     */
    private String dbp;
    // 共同添加值
    private String Add_smoke, wine, stayUpLate, Add_insomnia, dietTaste,
            emotionalStress;

    /**
     * Id of the stored record, filled in by Success. It stays 0 when there is no record, before
     * the reply arrives and after a failed load; 0 makes save call getAdd, and any other value
     * calls getupdate.
     */
    private int pkCollectId;

    /**
     * Fetches the stored history for uuid and hands a ret 0 reply to Success. Any other ret shows
     * the server message if there is one, and a failed request only closes the progress dialog.
     */
    public void inti() {
        Http http = new Http(Activity_History.this);
        dialog = new ProgressDialog(Activity_History.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        String url = Constants.URL + "/rshms/rapi/v1/usermedicalhistory/get";
        AjaxParams params = new AjaxParams();
        String token = prefs.getString("hiconicsdoctor_token", "");

        // source 30 is sent by all three requests on this screen.
        params.put("source", "30");
        params.put("token", token);
        params.put("uuid", uuid);

        http.get(url, params, new AjaxCallBack<Usermedicalhistory>() {
            @Override
            public void onSuccess(Usermedicalhistory t) {
                // Dismissed before anything else, so the dialog also closes when the reply is
                // null.
                dialog.dismiss();
                if (t != null) {
                    if (t.getRet() == 0) {
                        Success(t);
                    } else {
                        if (t.getMsg() != null && t.getMsg().length() > 0) {
                            Toast.makeText(Activity_History.this, t.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is built in inti but shown only once the request starts.
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
            }
        }, Usermedicalhistory.class);
    }

    public void Success(Usermedicalhistory Usermedica) {
        // Only this id decides later whether save adds a new record or updates this one.
        pkCollectId = Usermedica.getPkCollectId();
        // 0 means no stored record: the flags are reset to false, and no view is changed.
        if (pkCollectId == 0) {
            smoke = false;
            smoke_you = false;
            drinking = false;
            drinking_you = false;
            stay_late = false;
            stay_late_you = false;
            insomnia = false;
            insomnia_you = false;
            diet = false;
            diet_you = false;
            pressure = false;
            pressure_you = false;

            history_smoke = false;
            history_drinking = false;
            history_diabetes = false;
            heart_attack = false;
            history_stroke = false;

            gout = false;
            hyperuricemia = false;


            family_hypertension = false;
            family_coronary = false;
            family_diabetes = false;
            family_stroke = false;

            /*
                    添加操作，进行赋值
             */
        } else {
            // 吸烟
            if (Usermedica.getSmoke().contains("Y")) {
                // Y selects the _you button and N the plain one, the reverse of getAdd's encoding,
                // and any other text greys both. contains is used, so the stored text only needs
                // to include the letter. Flags are only ever set true here; they start false.
                smoke_you = true;
                lifestyle_smoke_you
                        .setBackgroundResource(R.mipmap.not_off);
                lifestyle_smoke_you.setTextColor(Color.parseColor("#4dc433"));
            } else {
                if (Usermedica.getSmoke().contains("N")) {
                    smoke = true;
                    lifestyle_smoke.setBackgroundResource(R.mipmap.not_off);
                    lifestyle_smoke.setTextColor(Color.parseColor("#4dc433"));
                } else {
                    lifestyle_smoke
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_smoke_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_smoke.setTextColor(Color.parseColor("#666666"));
                    lifestyle_smoke_you.setTextColor(Color.parseColor("#666666"));
                }
            }
            // 喝酒
            if (Usermedica.getWine().contains("Y")) {
                // Same Y/N decoding as smoking, setting drinking_you or drinking.
                drinking_you = true;

                lifestyle_drinking_you
                        .setBackgroundResource(R.mipmap.not_off);
                lifestyle_drinking_you.setTextColor(Color
                        .parseColor("#4dc433"));
            } else {
                if (Usermedica.getWine().contains("N")) {
                    drinking = true;

                    lifestyle_drinking
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_drinking.setTextColor(Color.parseColor("#4dc433"));
                } else {
                    lifestyle_drinking
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_drinking_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_drinking.setTextColor(Color.parseColor("#666666"));
                    lifestyle_drinking_you.setTextColor(Color
                            .parseColor("#666666"));
                }
            }
            // 熬夜
            if (Usermedica.getStayUpLate().contains("Y")) {
                // Same Y/N decoding, setting stay_late_you or stay_late.
                stay_late_you = true;

                lifestyle_stay_late_you
                        .setBackgroundResource(R.mipmap.not_off);
                lifestyle_stay_late_you.setTextColor(Color
                        .parseColor("#4dc433"));
            } else {
                if (Usermedica.getStayUpLate().contains("N")) {
                    stay_late = true;

                    lifestyle_stay_late
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_stay_late.setTextColor(Color
                            .parseColor("#4dc433"));
                } else {
                    lifestyle_stay_late
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_stay_late_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_stay_late
                            .setTextColor(Color.parseColor("#666666"));
                    lifestyle_stay_late_you.setTextColor(Color
                            .parseColor("#666666"));
                }
            }
            // 失眠
            if (Usermedica.getInsomnia().contains("Y")) {
                // Same Y/N decoding, setting insomnia_you or insomnia.
                insomnia_you = true;

                lifestyle_insomnia_you
                        .setBackgroundResource(R.mipmap.not_off);
                lifestyle_insomnia_you.setTextColor(Color
                        .parseColor("#4dc433"));
            } else {
                if (Usermedica.getInsomnia().contains("N")) {
                    insomnia = true;
                    lifestyle_insomnia
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_insomnia
                            .setTextColor(Color.parseColor("#4dc433"));
                } else {
                    lifestyle_insomnia
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_insomnia_you
                            .setBackgroundResource(R.mipmap.not_open);
                    lifestyle_insomnia
                            .setTextColor(Color.parseColor("#666666"));
                    lifestyle_insomnia_you.setTextColor(Color
                            .parseColor("#666666"));
                }
            }
            // 口味
            if (Usermedica.getDietTaste().contains("SALTY")) {
                // SALTY selects diet_you and LIGHT selects diet, the values getAdd writes for
                // them.
                diet_you = true;
                lifestyle_diet_you
                        .setBackgroundResource(R.mipmap.not_off);
                lifestyle_diet_you.setTextColor(Color.parseColor("#4dc433"));
            } else {
                if (Usermedica.getDietTaste().contains("LIGHT")) {
                    diet = true;
                    lifestyle_diet.setBackgroundResource(R.mipmap.not_off);
                    lifestyle_diet.setTextColor(Color.parseColor("#4dc433"));
                } else {
                    lifestyle_diet.setBackgroundResource(R.mipmap.not_open);
                    lifestyle_diet_you.setBackgroundResource(R.mipmap.not_open);
                    lifestyle_diet
                            .setTextColor(Color.parseColor("#666666"));
                    lifestyle_diet_you.setTextColor(Color
                            .parseColor("#666666"));
                }
            }
            // HIGH selects pressure_you and NORMAL selects pressure; any other text greys both.
            if (Usermedica.getEmotionalStress().contains("HIGH")) {
                pressure_you = true;

                lifestyle_pressure_you
                        .setBackgroundResource(R.mipmap.not_off);
                lifestyle_pressure_you.setTextColor(Color
                        .parseColor("#4dc433"));
            } else {
                if (Usermedica.getEmotionalStress().contains("NORMAL")) {
                    pressure = true;

                    lifestyle_pressure
                            .setBackgroundResource(R.mipmap.not_off);
                    lifestyle_pressure.setTextColor(Color
                            .parseColor("#4dc433"));
                } else {
                    lifestyle_pressure.setBackgroundResource(R.mipmap.not_open);
                    lifestyle_pressure_you.setBackgroundResource(R.mipmap.not_open);
                    lifestyle_pressure
                            .setTextColor(Color.parseColor("#666666"));
                    lifestyle_pressure_you.setTextColor(Color
                            .parseColor("#666666"));
                }
            }
            // A non-empty hypertension year counts as a yes answer: the panel opens and the stored
            // year and readings fill its TextViews.
            if (Usermedica.getHypertensionYear() != null
                    && Usermedica.getHypertensionYear().length() > 0) {

                past_history_view_sbp.setVisibility(View.VISIBLE);
                past_history_smoke_you
                        .setBackgroundResource(R.mipmap.not_off);
                // Time turns the stored yyyy-MM text into the bare year that the Year list
                // contains, so the picker can later find it.
                past_history_year_sbp.setText(Time(Usermedica.getHypertensionYear()));

                // 收缩压
                String SBP = Usermedica.getHypertensionValue().substring(0,
                        Usermedica.getHypertensionValue().indexOf("/"));
                // 舒张压
                String DBP = Usermedica.getHypertensionValue().substring(Usermedica.getHypertensionValue().indexOf("/") + 1, Usermedica.getHypertensionValue().length());
                // Text before the slash is systolic and text after it diastolic, so 120/80 gives
                // 120 and 80. The local SBP and DBP hide the picker arrays only inside this block.
                past_history_sbp_text
                        .setText(SBP);
                // A diastolic part longer than four characters is cut at its first m; shorter text
                // such as 80 is shown as it is.
                if (DBP.length() > 4) {
                    past_history_diastolic_text.setText(DBP.substring(0, DBP.indexOf("m")));
                } else {
                    past_history_diastolic_text.setText(DBP);
                }
                past_history_smoke_you.setTextColor(Color.parseColor("#4dc433"));
                // Set so that past_history_the_next copies this block again unless the user
                // switches to no.
                history_smoke = true;
            } else {
                // No stored year: the no button is highlighted and history_smoke stays false.
                past_history_smoke.setBackgroundResource(R.mipmap.not_off);
                past_history_smoke.setTextColor(Color.parseColor("#4dc433"));
            }
            // 高脂血，时间
            if (Usermedica.getDyslipidemiaYear() != null
                    && Usermedica.getDyslipidemiaYear().length() > 0) {
                past_history_view_dyslipidemia.setVisibility(View.VISIBLE);
                past_history_dyslipidemia_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_year_dyslip_text.setText(Time(Usermedica.getDyslipidemiaYear()));
                // Values longer than four characters are cut at the first m, so 5.00mmol/L shows
                // 5.00; four characters or fewer are shown whole, through either else branch.
                if (Usermedica.getDyslipidemiaValue().length() > 3) {
                    if (Usermedica.getDyslipidemiaValue().length() > 4) {
                        past_history_dyslipidemia_text.setText(Usermedica.getDyslipidemiaValue().substring(
                                0, Usermedica.getDyslipidemiaValue().indexOf("m")));
                    } else {
                        past_history_dyslipidemia_text.setText(Usermedica
                                .getDyslipidemiaValue());
                    }
                } else {
                    past_history_dyslipidemia_text.setText(Usermedica
                            .getDyslipidemiaValue());
                }
                past_history_dyslipidemia_you.setTextColor(Color
                        .parseColor("#4dc433"));
                history_drinking = true;
            } else {
                past_history_dyslipidemia.setBackgroundResource(R.mipmap.not_off);
                past_history_dyslipidemia.setTextColor(Color
                        .parseColor("#4dc433"));
            }
            if (Usermedica.getDiabetesYear() != null
                    && Usermedica.getDiabetesYear().length() > 0) {
                past_history_view_linea.setVisibility(View.VISIBLE);
                past_history_diabetes_you
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_year_text.setText(Time(Usermedica.getDiabetesYear()));
                // Same cut as for dyslipidemia: 5.0mmol/L has nine characters and is cut at index
                // 3, showing 5.0.
                if (Usermedica.getDiabetesValue().length() > 3) {
                    if (Usermedica.getDiabetesValue().length() > 4) {
                        past_history_blood_sugar_text.setText(Usermedica.getDiabetesValue().substring(
                                0, Usermedica.getDiabetesValue().indexOf("m")));
                    } else {
                        past_history_blood_sugar_text.setText(Usermedica
                                .getDiabetesValue());
                    }
                } else {
                    past_history_blood_sugar_text.setText(Usermedica
                            .getDiabetesValue());
                }
                past_history_diabetes_you.setTextColor(Color
                        .parseColor("#4dc433"));
                history_diabetes = true;
            } else {
                past_history_diabetes.setBackgroundResource(R.mipmap.not_off);
                past_history_diabetes.setTextColor(Color.parseColor("#4dc433"));
            }
            // Heart-attack and stroke records carry only a year, shown through Time.
            if (Usermedica.getMyocardialInfarctionYear() != null
                    && Usermedica.getMyocardialInfarctionYear().length() > 0) {
                past_history_year_attack.setVisibility(View.VISIBLE);
                past_history_heart_attack_you
                        .setBackgroundResource(R.mipmap.not_off);
                history_year_attack.setText(Time(Usermedica
                        .getMyocardialInfarctionYear()));
                heart_attack = true;
                past_history_heart_attack_you.setTextColor(Color
                        .parseColor("#4dc433"));
            } else {
                past_history_heart_attack
                        .setBackgroundResource(R.mipmap.not_off);
                past_history_heart_attack.setTextColor(Color
                        .parseColor("#4dc433"));
            }
            if (Usermedica.getStrokeYear() != null
                    && Usermedica.getStrokeYear().length() > 0) {
                past_history_year_have.setVisibility(View.VISIBLE);
                past_history_stroke_you
                        .setBackgroundResource(R.mipmap.not_off);
                history_year_have.setText(Time(Usermedica.getStrokeYear()));
                past_history_stroke_you.setTextColor(Color
                        .parseColor("#4dc433"));
                history_stroke = true;
            } else {
                past_history_stroke.setBackgroundResource(R.mipmap.not_off);
                past_history_stroke.setTextColor(Color.parseColor("#4dc433"));
            }

            // A stored gout year opens its row and sets gout, so the year is sent again on save.
            if (Usermedica.getGoutYear() != null
                    && Usermedica.getGoutYear().length() > 0) {
                rlPastHistoryYearHave.setVisibility(View.VISIBLE);
                btnPastHistoryGoutYou.setBackgroundResource(R.mipmap.not_off);
                btnPastHistoryGoutYou.setTextColor(Color.parseColor("#4dc433"));
                gout = true;
                tvHistoryYearHave.setText(Time(Usermedica.getGoutYear()));
            } else {
                btnPastHistoryGout.setBackgroundResource(R.mipmap.not_off);
                btnPastHistoryGout.setTextColor(Color.parseColor("#4dc433"));
            }
            if (Usermedica.getHyperuricemiaYear() != null
                    && Usermedica.getHyperuricemiaYear().length() > 0) {
                llPastHistoryViewHyperuricemia.setVisibility(View.VISIBLE);
                btnPastHistoryHyperuricemiaYou.setBackgroundResource(R.mipmap.not_off);
                btnPastHistoryHyperuricemiaYou.setTextColor(Color.parseColor("#4dc433"));
                hyperuricemia = true;
                tvPastHistoryYearHyperuricemiaText.setText(Time(Usermedica.getHyperuricemiaYear()));
                // The value is cut at its first u, so 300umol/L shows 300.
                tvPastHistoryHyperuricemiaText.setText(Usermedica.getHyperuricemiaValue().substring(0, Usermedica.getHyperuricemiaValue().indexOf("u")));
            } else {
                btnPastHistoryHyperuricemia.setBackgroundResource(R.mipmap.not_off);
                btnPastHistoryHyperuricemia.setTextColor(Color.parseColor("#4dc433"));
            }

            // Commas become newlines before the checks; since no code contains a comma, contains
            // gives the same result either way.
            String familyDiseaseHistory = null;
            if (Usermedica.getFamilyDiseaseHistory() != null && Usermedica.getFamilyDiseaseHistory().length() > 0) {
                familyDiseaseHistory = Usermedica.getFamilyDiseaseHistory().replace(",", "\n");
            }
            if (familyDiseaseHistory != null && familyDiseaseHistory.length() > 0) {
                // Codes map back to the flags that getAdd writes them from: HBPF to
                // family_hypertension, CHD to family_coronary, STR to family_diabetes and DIAB to
                // family_stroke. A missing code highlights the plain button of that pair.
                if (familyDiseaseHistory.contains("HBPF")) {
                    family_history_hypertension_you
                            .setBackgroundResource(R.mipmap.not_off);
                    family_hypertension = true;
                    family_history_hypertension_you
                            .setTextColor(Color.parseColor("#4dc433"));
                } else {
                    family_history_hypertension.setBackgroundResource(R.mipmap.not_off);
                    family_history_hypertension.setTextColor(Color.parseColor("#4dc433"));
                }
                if (familyDiseaseHistory.contains("CHD")) {
                    family_history_coronary_you
                            .setBackgroundResource(R.mipmap.not_off);
                    family_coronary = true;
                    family_history_coronary_you
                            .setTextColor(Color.parseColor("#4dc433"));
                } else {
                    family_history_coronary.setBackgroundResource(R.mipmap.not_off);
                    family_history_coronary.setTextColor(Color.parseColor("#4dc433"));
                }
                if (familyDiseaseHistory.contains("STR")) {
                    family_history_diabetes_you
                            .setBackgroundResource(R.mipmap.not_off);
                    family_diabetes = true;
                    family_history_diabetes_you.setTextColor(Color
                            .parseColor("#4dc433"));
                } else {
                    family_history_diabetes.setBackgroundResource(R.mipmap.not_off);
                    family_history_diabetes.setTextColor(Color.parseColor("#4dc433"));
                }
                if (familyDiseaseHistory.contains("DIAB")) {
                    family_history_stroke_you
                            .setBackgroundResource(R.mipmap.not_off);
                    family_stroke = true;
                    family_history_stroke_you
                            .setTextColor(Color.parseColor("#4dc433"));
                } else {
                    family_history_stroke.setBackgroundResource(R.mipmap.not_off);
                    family_history_stroke.setTextColor(Color.parseColor("#4dc433"));
                }
            } else {
                // No family codes stored: each pair's plain button is highlighted and all four
                // flags stay false.
                family_history_hypertension.setBackgroundResource(R.mipmap.not_off);
                family_history_coronary.setBackgroundResource(R.mipmap.not_off);
                family_history_diabetes.setBackgroundResource(R.mipmap.not_off);
                family_history_stroke.setBackgroundResource(R.mipmap.not_off);

                family_history_coronary.setTextColor(Color.parseColor("#4dc433"));
                family_history_coronary.setTextColor(Color.parseColor("#4dc433"));
                family_history_diabetes.setTextColor(Color.parseColor("#4dc433"));
                family_history_stroke.setTextColor(Color.parseColor("#4dc433"));
                family_history_hypertension.setTextColor(Color.parseColor("#4dc433"));
            }
        }
    }

    public String Time(String Time) {
        // 按yyyy-MM解析后只取年份,比如2014-02转为2014
        Date strtodate = Common.getDate(Time, "yyyy-MM");
        // Only the year is kept, so the -01 month that past_history_the_next appends is never
        // shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String date = sdf.format(strtodate);
        return date;

    }

    /*
         添加
     */
    public void getAdd() {
        // Plain side first, then _you, else empty: smoke true sends N, smoke_you true sends Y, and
        // neither sends an empty string. The toggles in onClick keep at most one of each pair
        // true.
        if (smoke) {
            Add_smoke = "N";
        } else if (smoke_you) {
            Add_smoke = "Y";
        } else {
            Add_smoke = "";
        }
        if (drinking) {
            wine = "N";
        } else if (drinking_you) {
            wine = "Y";
        } else {
            wine = "";
        }
        if (stay_late) {
            stayUpLate = "N";
        } else if (stay_late_you) {
            stayUpLate = "Y";
        } else {
            stayUpLate = "";
        }
        if (insomnia) {
            Add_insomnia = "N";
        } else if (insomnia_you) {
            Add_insomnia = "Y";
        } else {
            Add_insomnia = "";
        }
        // 饮食口味
        if (diet) {
            // diet maps to LIGHT and diet_you to SALTY, the two words Success looks for.
            dietTaste = "LIGHT";
        } else if (diet_you) {
            dietTaste = "SALTY";
        } else {
            dietTaste = "";
        }
        // pressure maps to NORMAL and pressure_you to HIGH.
        if (pressure) {
            emotionalStress = "NORMAL";
        } else if (pressure_you) {
            emotionalStress = "HIGH";
        } else {
            emotionalStress = "";
        }

        // Rebuilt on every save in a fixed order and joined with commas: all four flags give
        // HBPF,CHD,STR,DIAB, while only family_coronary and family_stroke give CHD,DIAB.
        familyDiseaseHistory = "";
        if (family_hypertension) {
            familyDiseaseHistory = "HBPF";
        }
        if (family_coronary) {
            familyDiseaseHistory += familyDiseaseHistory.length() > 0 ? ",CHD" : "CHD";
        }
        if (family_diabetes) {
            familyDiseaseHistory += familyDiseaseHistory.length() > 0 ? ",STR" : "STR";
        }
        if (family_stroke) {
            familyDiseaseHistory += familyDiseaseHistory.length() > 0 ? ",DIAB" : "DIAB";
        }
        Http http = new Http(Activity_History.this);
        dialog = new ProgressDialog(Activity_History.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        String url = Constants.URL + "/rshms/rapi/v1/usermedicalhistory/add";
        AjaxParams params = new AjaxParams();
        String token = prefs.getString("hiconicsdoctor_token", "");
        // doctorId is sent with the same uuid as the user.
        String doctorId = uuid;
        params.put("source", "30");
        params.put("token", token);
        params.put("doctorId", doctorId);
        params.put("uuid", uuid);

        params.put("smoke", Add_smoke);
        params.put("wine", wine);
        params.put("stayUpLate", stayUpLate);
        params.put("insomnia", Add_insomnia);
        params.put("dietTaste", dietTaste);
        params.put("emotionalStress", emotionalStress);
        // These past-history strings come from the last pass of past_history_the_next that got
        // through all its checks; if that step never passed, they are still empty.
        params.put("hypertensionYear", hypertensionYear);
        params.put("hypertensionValue", hypertensionValue);
        params.put("dyslipidemiaYear", dyslipidemiaYear);
        params.put("dyslipidemiaValue", dyslipidemiaValue);
        params.put("diabetesYear", diabetesYear);
        params.put("diabetesValue", diabetesValue);
        params.put("myocardialInfarctionYear",
                myocardialInfarctionYear);
        params.put("strokeYear", strokeYear);
        params.put("goutYear", goutYear);
        params.put("hyperuricemiaYear", hyperuricemiaYear);
        params.put("hyperuricemiaValue", hyperuricemiaValue);
        params.put("familyDiseaseHistory", familyDiseaseHistory);
        // Sent through Http.get with all the fields as parameters; the reply is parsed as
        // History_Add.
        http.get(url, params, new AjaxCallBack<History_Add>() {
            @Override
            public void onSuccess(History_Add t) {
                dialog.dismiss();
                if (t != null) {
                    // ret 0 shows the saved message and closes the screen; any other ret keeps the
                    // form open with the server's message.
                    if (t.getRet() == 0) {
                        ActivityUtil.ShowToast(Activity_History.this,
                                R.string.history_information);
                        finish();
                    } else {
                        if (t.getMsg() != null && t.getMsg().length() > 0) {
                            Toast.makeText(Activity_History.this, t.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
            }
        }, History_Add.class);
    }

    public void getupdate() {
        // Same encoding as getAdd; only the endpoint, the reply type and the success message
        // differ.
        if (smoke) {
            Add_smoke = "N";
        } else if (smoke_you) {
            Add_smoke = "Y";
        } else {
            Add_smoke = "";
        }
        if (drinking) {
            wine = "N";
        } else if (drinking_you) {
            wine = "Y";
        } else {
            wine = "";
        }
        if (stay_late) {
            stayUpLate = "N";
        } else if (stay_late_you) {
            stayUpLate = "Y";
        } else {
            stayUpLate = "";
        }
        if (insomnia) {
            Add_insomnia = "N";
        } else if (insomnia_you) {
            Add_insomnia = "Y";
        } else {
            Add_insomnia = "";
        }
        // 饮食口味
        if (diet) {
            dietTaste = "LIGHT";
        } else if (diet_you) {
            dietTaste = "SALTY";
        } else {
            dietTaste = "";
        }
        if (pressure) {
            emotionalStress = "NORMAL";
        } else if (pressure_you) {
            emotionalStress = "HIGH";
        } else {
            emotionalStress = "";
        }

        // Produces the same comma-joined codes as getAdd, in the same order.
        familyDiseaseHistory = "";
        if (family_hypertension) {
            familyDiseaseHistory = "HBPF";
        }
        //冠心病
        if (family_coronary) {
            if (familyDiseaseHistory != null && familyDiseaseHistory.length() > 0) {
                familyDiseaseHistory += ",CHD";
            } else {
                familyDiseaseHistory = "CHD";
            }
        }
        //糖尿病
        if (family_diabetes) {
            if (familyDiseaseHistory != null && familyDiseaseHistory.length() > 0) {
                familyDiseaseHistory += ",STR";
            } else {
                familyDiseaseHistory = "STR";
            }
        }
        //中风
        if (family_stroke) {
            if (familyDiseaseHistory != null && familyDiseaseHistory.length() > 0) {
                familyDiseaseHistory += ",DIAB";
            } else {
                familyDiseaseHistory = "DIAB";
            }
        }
        Http http = new Http(Activity_History.this);
        dialog = new ProgressDialog(Activity_History.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        // The update endpoint is used only when the load returned a non-zero pkCollectId.
        String url = Constants.URL + "/rshms/rapi/v1/usermedicalhistory/update";
        AjaxParams params = new AjaxParams();
        String token = prefs.getString("hiconicsdoctor_token", "");
        String doctorId = uuid;
        params.put("source", "30");
        params.put("token", token);
        params.put("doctorId", doctorId);
        params.put("uuid", uuid);
        params.put("smoke", Add_smoke);
        params.put("wine", wine);
        params.put("stayUpLate", stayUpLate);
        params.put("insomnia", Add_insomnia);
        params.put("dietTaste", dietTaste);
        params.put("emotionalStress", emotionalStress);
        params.put("hypertensionYear", hypertensionYear);
        params.put("hypertensionValue", hypertensionValue);
        params.put("dyslipidemiaYear", dyslipidemiaYear);
        params.put("dyslipidemiaValue", dyslipidemiaValue);
        params.put("diabetesYear", diabetesYear);
        params.put("diabetesValue", diabetesValue);
        params.put("myocardialInfarctionYear",
                myocardialInfarctionYear);
        params.put("strokeYear", strokeYear);
        params.put("goutYear", goutYear);
        params.put("hyperuricemiaYear", hyperuricemiaYear);
        params.put("hyperuricemiaValue", hyperuricemiaValue);
        params.put("familyDiseaseHistory", familyDiseaseHistory);
        http.get(url, params, new AjaxCallBack<History_Update>() {
            @Override
            public void onSuccess(History_Update t) {
                dialog.dismiss();
                if (t != null) {
                    // ret 0 shows the modified message and closes the screen.
                    if (t.getRet() == 0) {
                        ActivityUtil.ShowToast(Activity_History.this,
                                R.string.modify);
                        finish();
                    } else {
                        if (t.getMsg() != null && t.getMsg().length() > 0) {
                            Toast.makeText(Activity_History.this, t.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed request only closes the progress dialog; the form stays open so the
                // user can tap save again.
                dialog.dismiss();
            }
        }, History_Update.class);
    }


    public enum State {
        No_UnSelete, No_Selete, Yes_UnSelete, Yes_Selete
    }
}
