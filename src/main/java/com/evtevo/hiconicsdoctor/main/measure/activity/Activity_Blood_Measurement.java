/*
 * Records a blood pressure and heart rate reading from three slider views, a chosen time, a
 * free-text remark and a selected family member, then submits it to the server. onCreate binds the
 * views and calls initWorkFlow, which starts an asynchronous family-list request; that request's
 * success callback calls init, which fills the member title and resets the form. save rejects
 * times later than the current minute and otherwise calls getSave, whose success path opens a
 * results screen and calls init again to clear the form. The slider callbacks, save and the member
 * menu share state through the value TextViews, the SharedPreferences keys "CurrentUserId" and
 * "CurrentUserName", and familylist.
 */
package com.evtevo.hiconicsdoctor.main.measure.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.widget.DBP_View;
import com.evtevo.hiconicsdoctor.common.widget.Hr_View;
import com.evtevo.hiconicsdoctor.common.widget.MyDefinedMenu;
import com.evtevo.hiconicsdoctor.common.widget.SBP_View;
import com.evtevo.hiconicsdoctor.common.widget.time.JudgeDate;
import com.evtevo.hiconicsdoctor.common.widget.time.ScreenInfo;
import com.evtevo.hiconicsdoctor.common.widget.time.WheelMain;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.measure.model.Xueya_Xinlu;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.third.push.pushpage.Activity_Measurement_Results;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Activity_Blood_Measurement extends BaseActivity
{

    /**
     * The three slider views only report values through their onSlide callbacks into the matching
     * value TextViews; save reads the numbers from those TextViews, not from the sliders.
     */
    private SBP_View listview;
    private DBP_View listview2;
    private Hr_View listview3;

    private TextView tv_blood_measurement_value;
    private TextView tv_blood_measurement_value2;
    private TextView tv_blood_measurement_value3;
    private TextView tv_last_member;
    /**
     * Holds the measurement time as "yyyy-MM-dd HH:mm"; getTime prefills the picker from this text
     * and save strips its separators to get yyyyMMddHHmm.
     */
    private TextView tv_time;
    private TextView tv_able_input;
    private RelativeLayout ll_top_root;
    /**
     * Name read from "CurrentUserName" in init; when it is empty, init falls back to the first
     * family member.
     */
    private String lastMemberName;

    private boolean hasTime = true;
    private WheelMain wheelMain;
    /**
     * Stays null until the family-list request succeeds, which is why the member-title click
     * handler checks for null before using it.
     */
    private List<MeasureFamily.ResultlistEntity> familylist;
    /**
     * Built once, on the first tap of the member title, from the names in familylist at that
     * moment, and reused on later taps.
     */
    private MyDefinedMenu popupWindow;
    private SharedPreferences prefs;
    /**
     * A new dialog is created on every getSave call; it is shown in onStart and dismissed on
     * success or failure.
     */
    private ProgressDialog dialog;
    /**
     * Screen width in pixels, set in initWorkFlow; it selects the slider offsets in
     * widthAdaptation and centers the member popup.
     */
    private int width;
    private EditText et_input;
    // 当前输入字数
    private int currentFontSize = 0;
    //输入框输入字数的设置值
    private final int max_input_size = 200;
    private int imageheight;
    private int imagewidth;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById runs, and the views must be bound before
        // initWorkFlow, which uses them.
        setContentView(R.layout.fragment_blood_measure);
        findViewById();
        initWorkFlow();
    }

    private void findViewById()
    {
        ll_top_root = (RelativeLayout) findViewById(R.id.ll_root_whole_top);
        // Shows the top bar and sets its right-hand text; taps on that item reach save through
        // onClick.
        ll_top_root.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.whole_top_right_text)).setText("保存");
        tv_last_member = (TextView) findViewById(R.id.whole_top_center_text);
        tv_time = (TextView) findViewById(R.id.blood_measurement_time);

        listview = (SBP_View) findViewById(R.id.blood_measurement_listview);
        listview2 = (DBP_View) findViewById(R.id.blood_measurement_listview2);
        listview3 = (Hr_View) findViewById(R.id.blood_measurement_listview3);
        tv_blood_measurement_value = (TextView) findViewById(R.id.blood_measurement_value);
        tv_blood_measurement_value2 = (TextView) findViewById(R.id.blood_measurement_value2);
        tv_blood_measurement_value3 = (TextView) findViewById(R.id.blood_measurement_value3);

        tv_able_input = (TextView) findViewById(R.id.blood_measurement_input);
        et_input = (EditText) findViewById(R.id.blood_measurement_edit);
        // This watcher only recolors the text; initInputListener adds a second watcher for the
        // remaining-character label, and both run on every edit.
        et_input.addTextChangedListener(editWatcher);
    }

    private void initWorkFlow()
    {
        //获取SharedPreferences对象实例
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
        tv_last_member.setBackgroundResource(R.mipmap.user_seleter);
        // The request is asynchronous, so init and its default values arrive later; the slider
        // offsets and listeners below are set right away so the screen works before the response.
        loadUserInfo();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // With currentFontSize still 0, the label starts at 200 remaining characters.
        editViewAbleInput(currentFontSize);
        widthAdaptation();
        initRuleListener();
        initInputListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("血压测量"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("血压测量"); //统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * 控件适配
     */
    private void widthAdaptation()
    {
        // Only exact widths of 800, 720 and 1080 get their own offsets; any other width, such as
        // 1440, uses the last set (-764, -463, -563).
        if (width == 800)
        {
            listview.setZation(-633, width);
            listview2.setZation(-333, width);
            listview3.setZation(-433, width);
        } else if (width == 720)
        {
            listview.setZation(-642, width);
            listview2.setZation(-345, width);
            listview3.setZation(-445, width);
        } else if (width == 1080)
        {
            listview.setZation(-1463, width);
            listview2.setZation(-868, width);
            listview3.setZation(-1068, width);
        } else
        {
            listview.setZation(-764, width);
            listview2.setZation(-463, width);
            listview3.setZation(-563, width);
        }
    }

    /**
     * 滑动刻度时显示数值并按等级设置颜色
     */
    private void initRuleListener()
    {
        listview.setOnSBPListener(new SBP_View.OnSBPListener()
        {
            @Override
            public void onSlide(SBP_View view, SBP_View.SBPData value)
            {
                // Systolic bands: at or below 89 uses bp_level0, at or above 180 uses bp_level5;
                // for example 125 falls in 120–139 and gets bp_level2. For integer values the
                // bands leave no gaps.
                if (value.value <= 89)
                {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
                } else if (90 <= value.value && value.value <= 119)
                {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
                } else if (120 <= value.value && value.value <= 139)
                {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
                } else if (140 <= value.value && value.value <= 159)
                {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level3)));
                } else if (160 <= value.value && value.value <= 179)
                {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
                } else if (180 <= value.value)
                {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level5)));
                }
                // This text is the value save submits, so it must always reflect the slider's last
                // reported value.
                tv_blood_measurement_value.setText("" + value.value);

            }
        });

        listview2.setOnDBPListener(new DBP_View.OnDBPListener()
        {
            @Override
            public void onSlide(DBP_View view, DBP_View.DBPData value)
            {
                // Diastolic bands are narrower than the systolic ones: for example 85 falls in
                // 80–89 and gets bp_level2, and 110 and above get bp_level5.
                if (value.value <= 59)
                {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
                } else if (60 <= value.value && value.value <= 79)
                {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
                } else if (80 <= value.value && value.value <= 89)
                {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
                } else if (90 <= value.value && value.value <= 99)
                {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level3)));
                } else if (100 <= value.value && value.value <= 109)
                {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
                } else if (110 <= value.value)
                {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level5)));
                }
                tv_blood_measurement_value2.setText("" + value.value);

            }
        });


        listview3.setOnHrListener(new Hr_View.OnHrListener()
        {
            @Override
            public void onSlide(Hr_View view, Hr_View.HrData value)
            {
                // 100 is included in the middle band, so 100 gets heart_level1 and 101 gets
                // heart_level2.
                if (value.value <= 59)
                {
                    tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.heart_level0)));
                } else if (60 <= value.value && value.value <= 100)
                {
                    tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.heart_level1)));
                } else if (100 < value.value)
                {
                    tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.heart_level2)));
                }

                tv_blood_measurement_value3.setText("" + value.value);

            }
        });


    }

    private void initInputListener()
    {
        et_input.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The count is taken from the whole current text rather than the callback's count
                // argument, so pastes and deletions are both counted correctly.
                currentFontSize = et_input.getText().toString().length();
                editViewAbleInput(currentFontSize);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void editViewAbleInput(int currentFontSize)
    {
        // Remaining = 200 minus the current length; for example, 35 characters give 165 and the
        // label "还可以输入165字".
        int able_size = max_input_size - currentFontSize;
        String strTime = "还可以输入" + able_size + "字";
        SpannableString spanAble = new SpannableString(strTime);
        // The prefix "还可以输入" is 5 characters, so the span starts at index 5 and covers only the
        // digits: three for 100–200, two for 10–99, and otherwise a single character. That single
        // character includes the minus sign if the count is negative.
        if (able_size >= 100 && able_size <= 200)
        {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (able_size >= 10 && able_size <= 99)
        {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
        {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_able_input.setText(spanAble);
    }


    private TextWatcher editWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // An empty box uses the title color and typed text uses the normal font color.
            if (et_input.getText().toString().length() > 0)
            {
                et_input.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
            } else
            {
                et_input.setTextColor(Color.parseColor(getString(R.color.titlename_color)));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onBackPressed() {
        // Result code 1 is returned to the caller on both the system back press and the top-bar
        // back button.
        setResult(1);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * 添加点击事件
     *
     * @param v 被点击的控件
     */
    public void onClick(View v)
    {
        // Dispatches taps by view id: the time row opens the picker, the top-right item saves, and
        // the back item closes the screen with a slide animation.
        switch (v.getId())
        {
            case R.id.blood_measurement_relat:
                getTime();
                break;
            case R.id.whole_top_right:
                save();
                break;
            case R.id.whole_top_back:
                setResult(1);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    private void save()
    {
        // Both formats stop at minutes, so seconds are ignored; a time in the current minute is
        // not treated as future.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String Current_time = format.format(new Date());
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        String time = tv_time.getText().toString();
        try
        {
            Date current_Time = df.parse(Current_time);
            // parseTime turns "yyyy-MM-dd HH:mm" into yyyyMMddHHmm. If that time is later than
            // now, only a toast is shown and no request is sent. A parse failure is only logged,
            // and nothing is sent.
            if (df.parse(parseTime(time)).getTime() - current_Time.getTime() > 0)
            {
                ActivityUtil.ShowToast(Activity_Blood_Measurement.this, R.string.enter_time_text);
            } else
            {

                // The same stored user id is sent as both the subject and the creator. Appending
                // "00" turns the 12-digit minute time into a 14-digit value with zero seconds.
                getSave(prefs.getString("CurrentUserId", ""), tv_blood_measurement_value.getText().toString(), tv_blood_measurement_value2.getText().toString(),
                        tv_blood_measurement_value3.getText().toString(), parseTime(time) + "00",
                        prefs.getString("CurrentUserId", ""), et_input.getText().toString());
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

    }


    public String parseTime(String strTime)
    {
        // Only removes dashes, spaces and colons; for example, "yyyy-MM-dd HH:mm" becomes
        // yyyyMMddHHmm. It does not check the result.
        String parseLastStr = strTime.replace("-", "").replace(" ", "").replace(":", "");
        return parseLastStr;
    }

    /**
     * 获取时间
     */
    public void getTime()
    {


        // Inflated without a parent, because the view is handed to the dialog below through
        // setView.
        View timepickerview = LayoutInflater.from(this)
                .inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // 时间选择
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = tv_time.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // If the displayed text does not match "yyyy-MM-dd HH:mm", the calendar keeps the current
        // time, so the picker opens at now.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm"))
        {
            try
            {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to the picker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int min = calendar.get(Calendar.MINUTE);

        // 设置日期控件
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(this)
                .setTitle("请选择日期和时间").setView(timepickerview)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // The picker's text replaces the displayed time; save and the next getTime
                        // both read it back expecting "yyyy-MM-dd HH:mm".
                        tv_time.setText(wheelMain.getTime());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                }).show();
    }

    /**
     * Resets the whole form for a new entry. It runs after the family list loads and again after
     * each successful save.
     */
    public void init()
    {
        lastMemberName = prefs.getString("CurrentUserName", "");
        if (TextUtils.isEmpty(lastMemberName))
        {
            if (familylist.size() != 0)
            {
                tv_last_member.setText(familylist.get(0).getName());
                // Caches member 0 as the current user so that save can read a "CurrentUserId" from
                // prefs.
                FamilyHandler.cacheCurrentUserInfo(this, familylist, 0);
            }
        } else
        {
            tv_last_member.setText(lastMemberName);
        }
        // A new click listener is set on every init call and replaces the previous one.
        tv_last_member.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (familylist != null && familylist.size() > 0)
                {
                    if (popupWindow == null)
                    {
                        String[] members = new String[familylist.size()];
                        for (int i = 0; i < members.length; i++)
                        {
                            members[i] = familylist.get(i).getName();
                        }
                        initPopupWindow(members);
                    }
                    // Centers the popup horizontally under the top bar; for example, a 1080 px
                    // screen and a 600 px popup give an x offset of 240.
                    popupWindow.showAsDropDown(ll_top_root, (width - popupWindow.getWidth()) / 2, 0);
                }
            }
        });
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str_hour = hourFormat.format(new Date());
        tv_time.setText(str_hour);

        // Clearing is posted to the main-thread queue, so it runs after init returns; the watchers
        // then recolor the box and recount the characters.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                et_input.setText("");
            }
        });

        // The counter is reset immediately so the label shows 200 even before the posted clear
        // runs.
        currentFontSize = 0;
        editViewAbleInput(currentFontSize);

        // The default readings 100, 70 and 80 are shown in the neutral regular_color until the
        // first slide applies a band color.
        tv_blood_measurement_value.setText("100");
        tv_blood_measurement_value2.setText("70");
        tv_blood_measurement_value3.setText("80");
        tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.regular_color)));
        tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.regular_color)));
        tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.regular_color)));

        // The sliders are moved to the same defaults as the labels, then invalidated so they
        // redraw at those positions.
        listview.setCurrentValue(100);
        listview2.setCurrentValue(70);
        listview3.setCurrentValue(80);
        listview.invalidate();
        listview2.invalidate();
        listview3.invalidate();

        widthAdaptation();

        // Registers the three slider listeners again after the reset.
        initRuleListener();

    }

    private void initPopupWindow(String[] members)
    {
        popupWindow = new MyDefinedMenu(this);
        popupWindow.setArraysList(members);
        popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener()
        {
            @Override
            public void onItemClick(MyDefinedMenu view, int item)
            {
                // Stores the chosen member as current, then rereads the name from prefs so the
                // title shows exactly what was stored.
                FamilyHandler.cacheCurrentUserInfo(Activity_Blood_Measurement.this, familylist, item);
                tv_last_member.setText(prefs.getString("CurrentUserName", ""));

            }
        });
    }

    /**
     * 请求数据
     */
    private void loadUserInfo()
    {

        //获取大图的宽度和高度
        Bitmap temp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.default_profile);
        // The default profile image's height and width, each reduced by one, are sent as image
        // size parameters.
        int imageheight = temp.getHeight() - 1;
        int imagewidth = temp.getWidth() - 1;
        // The bitmap is only needed for its dimensions, so it is recycled right away.
        temp.recycle();

        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("imageheight", String.valueOf(imageheight));
        params.put("imagewidth", String.valueOf(imagewidth));

        http.post(Constants.URL + "/rshms/rapi/v1/family/list", params,
                new AjaxCallBack<MeasureFamily>()
                {

                    @Override
                    public void onSuccess(MeasureFamily t)
                    {
                        // If the response is null, familylist stays empty and init is not called,
                        // so the form keeps its layout defaults and the title has no member.
                        familylist = new ArrayList<MeasureFamily.ResultlistEntity>();
                        if (t != null)
                        {
                            familylist = t.getResultlist();

                            init();
                        }

                    }
                }, MeasureFamily.class);
    }


    /**
     * Builds the results screen from the server's systolic and diastolic analysis plus the
     * displayed values, with "type" set to "1"; heart rate is not passed. It then sends
     * "measureChange" and calls init to clear the form for the next reading.
     */
    public void Success(Xueya_Xinlu xueya)
    {
        Toast.makeText(Activity_Blood_Measurement.this, "保存成功", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Activity_Blood_Measurement.this, Activity_Measurement_Results.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putString("levelColor", xueya.getAnalysisDetail().getSbp().getLevelColor());
        bundle.putString("value", tv_blood_measurement_value.getText().toString());
        bundle.putString("levelColor2", xueya.getAnalysisDetail().getDbp().getLevelColor());
        bundle.putString("value2", tv_blood_measurement_value2.getText().toString());
        bundle.putString("normalRange", xueya.getAnalysisDetail().getSbp().getNormalRange());
        bundle.putString("normalRange2", xueya.getAnalysisDetail().getDbp().getNormalRange());
        bundle.putString("suggest", xueya.getSuggest());
        intent.putExtras(bundle);
        startActivity(intent);
        EventManager.sendEvent("measureChange", "");
        overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
        init();
    }


    public void getSave(String uuid, String sbp, String dbp, String heartrate, String datetime
            , String createBy, String remark)
    {
        Http http = new Http(this);
        // Cannot be dismissed by tapping outside, so it stays up until the request finishes.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();

        String token = prefs.getString("hiconicsdoctor_token", "");

        params.put("source", "30");
        params.put("token", token);
        params.put("uuid", uuid);
        params.put("sbp", sbp);
        params.put("dbp", dbp);
        params.put("heartrate", heartrate);
        params.put("datetime", datetime);
        params.put("createBy", createBy);
        params.put("remark", remark);

        // Sends the reading as GET parameters, with the token read fresh from prefs.
        http.get(Constants.URL + "/mc/rapi/v1/bpd/add", params, new AjaxCallBack<Xueya_Xinlu>()
        {

            @Override
            public void onSuccess(Xueya_Xinlu xueya)
            {
                // The dialog is dismissed before the null check, so a null body closes the spinner
                // and does nothing else.
                dialog.dismiss();
                if (xueya != null)
                {
                     Success(xueya);
                }
            }

            @Override
            public void onStart()
            {
                super.onStart();
                dialog.isShowing();
                // Shows the dialog only if it is not already visible.
                if (!dialog.isShowing())
                {
                    dialog.show();
                }
            }

            // 链接失败
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                // On failure the dialog is only dismissed; no message is shown and the form keeps
                // its values.
                dialog.dismiss();


            }
        }, Xueya_Xinlu.class);
    }

}
