/*
 * Lets the user enter one blood-glucose reading: a slider view supplies the value, a label gives
 * the measuring point, a text view holds the date and time, and an edit box takes a remark. The
 * value text is colored by the band it falls in, and pre-meal labels use different bands from the
 * other labels. Saving is triggered only through the "measure_save_change" event. A save checks
 * that the chosen time is not in the future, maps the label to a code and sends the reading to the
 * server. On a non-null reply it opens the result screen, broadcasts "measureChange" and resets
 * the form to its starting values.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BS;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.common.widget.BG_View;
import com.evtevo.hiconicsdoctor.common.widget.time.JudgeDate;
import com.evtevo.hiconicsdoctor.common.widget.time.ScreenInfo;
import com.evtevo.hiconicsdoctor.common.widget.time.WheelMain;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.measure.model.Xue_Tang_Lu;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.third.push.pushpage.Activity_Measurement_Results;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description:血糖录入
 */
public class Fragment_BS_Measure extends BaseFragment implements View.OnClickListener{

    //显示时间
    private TextView tv_time;

    //测量时间点
    private TextView tv_measure_ponit_value;

    //血糖数值
    private TextView tv_value;

    //血糖刻度尺
    private BG_View vStaff;

    //显示还可以输入多少字的textview
    private TextView tv_able_input;

    //显示输入血糖备注的editText
    private EditText et_input;

    //日期时间选择对象
    private WheelMain wheelMain;

    //测量时间点
    private String[] measurePonitArrays;

    /**
     * Numeric code for the measuring point, set by getMeasure from the label text just before
     * sending; it keeps its last value (null at first) if the label matches none of the seven
     * names.
     */
    private String measure;

    //当前测量时间点文字
    private String measurePonitTime;

    //声明SharedPreferences对象
    private SharedPreferences prefs;

    //标尺数据
    private float currentValue = 5.0f;

    //标记为有时间选择器
    private boolean hasTime = true;

    //标记输入字数
    private int currentFontSize = 0;

    //最大输入字数
    private final int max_input_size = 100;

    //小时
    private int hour;

    //分钟
    private int minute;

    /**
     * getSave assigns a new dialog on every call, and the request callbacks show and dismiss
     * whatever this field holds when they run.
     */
    private ProgressDialog dialog;

    private int imagewidth;
    private int imageheight;
    private RelativeLayout ll_top_root;
    /**
     * Kept so onDestroy can unregister the same listener instance that initEvent registered.
     */
    private EventManager.EventListener measureSaveChangeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bs_measure, container, false);

        // Views must be bound first, since every later step reads the time view, the label, the
        // slider or the edit box.
        findViewById(root);

        initWorkFlow();
        widthAdaptation();
        // Paints the initial counter; with zero characters typed it shows 100 remaining.
        editViewAbleInput(currentFontSize);
        initRuleListener();
        initEvent();
        return root;
    }

    private void initEvent() {
        // Saving is driven from outside: sending this named event makes the fragment validate and
        // submit its current form, and the event arguments are ignored.
        measureSaveChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                save();
            }
        };
        EventManager.registerEventListener("measure_save_change", measureSaveChangeListener);
    }

    @Override
    public void onDestroy() {
        // Unregistering here means later save events no longer reach this fragment once it is
        // destroyed.
        EventManager.unregisterEventListener(measureSaveChangeListener);
        super.onDestroy();
    }

    private void initWorkFlow(){
        // 显示自动获取时间的控件。
        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

        //用户配置
        prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs",Context.MODE_PRIVATE);

        //弹出的血糖测量时间点数组
        measurePonitArrays = getResources().getStringArray(R.array.luru_title);

        //获取当前的小时和分钟，自动判定测量时间点
        SimpleDateFormat format0 = new SimpleDateFormat("HH");
        // Hour and minute come from two separate formatters and two Date objects; panduan then
        // picks the label from the hour, and the minute only has to lie in 0–59.
        hour = Integer.parseInt(format0.format(new Date()));
        SimpleDateFormat format1 = new SimpleDateFormat("mm");
        minute = Integer.parseInt(format1.format(new Date()));
        panduan(hour,minute);

        //监听文本输入框的变化，显示还可以输入多少字
        initInputListener();

        // 判断编辑框中是否有数据，如果有数据，字体颜色为我的字体颜色；为没有数据，与hint的颜色一样
        et_input.addTextChangedListener(editWatcher);
    }

    private void findViewById(View root){
        //需要自动获取时间的控件。
        tv_time = (TextView) root.findViewById(R.id.xue_tang_time);

        //测量时间点
        tv_measure_ponit_value = (TextView) root.findViewById(R.id.tv_measure_ponit_value);

        //测量值
        tv_value = (TextView) root.findViewById(R.id.xue_tang_value);

        //标尺控件（刻度尺）
        vStaff = (BG_View) root.findViewById(R.id.xue_tang_listview);

        //显示还可以输入多少字的textview
        tv_able_input = (TextView) root.findViewById(R.id.xue_tang_input);

        //显示输入血糖备注的editText
        et_input = (EditText) root.findViewById(R.id.xue_tang_edit);

        //点击改变选择框内容
        root.findViewById(R.id.xue_tang_relat).setOnClickListener(this);

        //点击改变时间
        root.findViewById(R.id.xue_tang_latou).setOnClickListener(this);

        //隐藏键盘操作
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to other handlers after the keyboard is
                // hidden.
                KeyBoardUtils.closeKeybord(et_input, mActivity);
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("血糖测量"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血糖测量");
    }

    //设置血糖标尺初始化状态
    private void initRuleListener() {
        vStaff.setOnBGListener(new BG_View.OnBGListener() {
            @Override
            public void onSlide(BG_View view, BG_View.BGData value) {
                // Each slide reports the value as a string, which changeValueColor parses, shows
                // and colors.
                changeValueColor(value.value);
            }
        });
    }

    /**
     * 显示还可以输入多少字都改变
     * @param currentFontSize 已经输入内容的长度
     */
    private void editViewAbleInput(int currentFontSize){
        // The counter text is a five-character prefix followed by the number, so the number starts
        // at index 5 and the span ends at 5 plus its digit count. Example: 37 typed characters
        // leave 63, two digits, so characters 5 to 7 are colored.
        int able_size = max_input_size - currentFontSize;
        String strTime = "还可以输入"+able_size+"字";
        SpannableString spanAble = new SpannableString(strTime);

        // 根据长度的不同，改变textview中“X”的颜色，便于显示
        if(able_size >= 100){
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ( able_size >= 10 && able_size <= 99){
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else  {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_able_input.setText(spanAble);

    }

    private void initInputListener(){
        // 监听editText输入框，随时显示还可以输入多少个字
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Length is read from the edit box instead of the callback arguments, so it is
                // always the full current text length.
                currentFontSize = et_input.getText().toString().length();
                //设置还可以输入多少字
                editViewAbleInput(currentFontSize);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 判断editText输入框是否添加内容
    private TextWatcher editWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Switches between the typed-text color and the hint-like color on every change,
            // including when the box is cleared by init.
            if(et_input.getText().toString().length()>0){
                // 当有字符时，显示为黑色字体
                et_input.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
            }else{
                // 当无字符时，显示hint字符串，为灰色
                et_input.setTextColor(Color.parseColor(getString(R.color.titlename_color)));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Called both from slider moves and after a new measuring point is picked, so the color always
     * follows the current label and value together.
     */
    private void changeValueColor(String str_value){
        // currentValue is updated here so later recoloring from the point dialog, and the saved
        // reading, both use the last slider value.
        currentValue = Float.valueOf(str_value);
        tv_value.setText(str_value);

        //更改当前时间点的值
        measurePonitTime = tv_measure_ponit_value.getText().toString();

        System.out.println("measuretime :" + measurePonitTime + "currentValue : " + currentValue);

        // 根据测量点在不同的正常范围内，设置不同的颜色：（1）三餐前：空腹（早餐前）、午餐前、晚餐前、睡前；（2）三餐后：早餐后、午餐后、晚餐后。
        if (!measurePonitTime.equals("空腹") && !measurePonitTime.equals("午餐前") && !measurePonitTime.equals("晚餐前") && !measurePonitTime.equals("睡前")) {
            // Bands here are below 39, 39–77, 78–110 and 111 up; a value between bands such as
            // 7.75 (77.5) matches no branch and keeps its previous color.
            if (currentValue * 10 < 39) {
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level0)));
            } else if (39 <= currentValue * 10 && currentValue * 10 <= 77) {
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level1)));
            } else if (78 <= currentValue * 10 && currentValue * 10 <= 110) {
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level2)));
            } else if (111 <= currentValue * 10) {
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level3)));
            }
        } else {
            // Bands here are below 40, 40–55, above 55 up to 69, and 70 up; a value such as 6.95
            // (69.5) matches no branch and keeps its previous color.
            if (currentValue * 10 < 40) {
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level0)));
            } else if (40 <= currentValue * 10 && currentValue * 10 <= 55) {
                System.out.println("currentValue11 : " + currentValue);
                System.out.println("xue_tang_value : " + tv_value.getText().toString());
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level1)));
            } else if (55 < currentValue * 10 && currentValue * 10 <= 69) {
                System.out.println("currentValue : " + currentValue);
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level2)));
            } else if (70 <= currentValue * 10) {
                tv_value.setTextColor(Color.parseColor(getString(R.color.bg_level3)));
            }
        }
    }

    private void widthAdaptation(){
        // 根据分辨率适配移动距离
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        int width = dm.widthPixels;

        //解决适配时，所有分辨率都不居中。根据手机分辨率进行适配移动距离。
        if(width == 800){
            vStaff.setZation(-433,width);
        }else if(width == 720){
            vStaff.setZation(-145,width);
        }else if(width == 1080){
            vStaff.setZation(-468,width);
        }else {
            vStaff.setZation(-264,width);
        }
    }

    private void getMeasure(){
        //更改当前时间点的值
        measurePonitTime = tv_measure_ponit_value.getText().toString();
        // contains is used, so a label only has to include one of the seven names; names are
        // tested in order and the first match wins.
        if(measurePonitTime.contains("空腹")){
            measure = "1";
        } else if(measurePonitTime.contains("早餐后")){
            measure = "2";
        } else if(measurePonitTime.contains("午餐前")){
            measure = "3";
        } else if(measurePonitTime.contains("午餐后")){
            measure = "4";
        } else if(measurePonitTime.contains("晚餐前")){
            measure = "5";
        } else if(measurePonitTime.contains("晚餐后")){
            measure = "6";
        } else if(measurePonitTime.contains("睡前")){
            measure = "7";
        }
    }

    @Override
    public void onClick(View v) {
        // Only the measuring-point row and the time row are routed here; any other id does
        // nothing.
        switch (v.getId()){
            case R.id.xue_tang_relat:
                tang_dialog();
                break;
            case R.id.xue_tang_latou:
                getTime();
                break;
        }
    }


    // 保存血糖测量值
    private void save() {
        //获取记录创建时间
        SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmm");
        String Current_time = ft.format(new Date());
        //记录创建时间放到Current_time和输入时间input_time比较。输入时间大于记录创建时间，不允许输入
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        String time = tv_time.getText().toString();
        // The current time is formatted and parsed back so it is cut to the minute, the same
        // precision as the entered time.
        try {
            Date current_Time = df.parse(Current_time);
            Date input_Time = df.parse(parseTime(time));
            // The difference is in milliseconds between whole minutes: a time in the current
            // minute gives 0 and is accepted, one minute ahead gives 60000 and is refused with a
            // toast.
            long seconds = input_Time.getTime() - current_Time.getTime();
            if(seconds > 0){
                ActivityUtil.ShowToast(mActivity,R.string.enter_time_text);
            } else {
                // measure is only refreshed here, so it must run before the request is built. The
                // member id is sent both as the subject of the reading and as its creator.
                getMeasure();
                // 存参数值
                getSave(
                        FamilyHandler.getMemberId(mActivity),
                        String.valueOf(currentValue),
                        parseTime(time),
                        measure,
                        FamilyHandler.getMemberId(mActivity),
                        et_input.getText().toString()
                );
            }
        } catch (ParseException e) {
            // On a parse failure nothing is sent and the user sees no message.
            e.printStackTrace();
        }
    }

    // 将获得的时间设适合的格式
    public String parseTime(String strTime) {
        // Strips every dash, space and colon, turning yyyy-MM-dd HH:mm text into the yyyyMMddHHmm
        // form that save parses and sends.
        String parseLastStr = strTime.replace("-", "").replace(" ", "").replace(":", "");
        return parseLastStr;
    }

    /**
     * Opens a date-time wheel dialog; cancelling leaves the shown time as it was.
     */
    public void getTime() {
        //加载时间选择器布局并打开日历dialog
        View timepickerview = LayoutInflater.from(mActivity).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(mActivity);
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();

        String time = tv_time.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The picker starts at the shown time when it matches the display format, otherwise at the
        // current time from Calendar.getInstance.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, and this value is passed to the picker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(mActivity).setTitle("请选择日期和时间")
                .setView(timepickerview)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The picker's text replaces the shown time; save later strips dashes,
                        // spaces and colons and parses the rest as yyyyMMddHHmm, so the picker
                        // text must reduce to that layout.
                        tv_time.setText(wheelMain.getTime());

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    // 数据初始化
    public void init() {
        // 自动获取时间
        SimpleDateFormat hour_f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String str_hour = hour_f.format(new Date());
        tv_time.setText(str_hour);

        // 清空文本框输入内容
        (new Handler()).post(new Runnable() {
            public void run() {
                // Clearing is posted to a handler on the calling thread, so it runs after the
                // current work; the text watchers then fire, recount the length and reset the text
                // color.
                et_input.setText("");
            }
        });
        // 重置输入字数和剩余还可输入的字数
        currentFontSize = 0;
        // The counter is reset directly as well, so it shows 100 even before the posted clear has
        // run.
        editViewAbleInput(currentFontSize);

        // 初始化标尺位置
        tv_value.setText("5.0");
        // The displayed value returns to 5.0 with a neutral color; currentValue itself is reset by
        // Success before this method runs.
        tv_value.setTextColor(Color.parseColor(getString(R.color.regular_color)));
        vStaff.invalidate();
        widthAdaptation();
        // The slide listener is set again, while the measuring-point label is left as it was.
        initRuleListener();
    }


    // 选择测量时间点
    public void tang_dialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

        // 设置对话框显示的内容
        dialog.setItems(measurePonitArrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same array that was given to setItems. The value is then
                // recolored, because the band table depends on the newly picked label.
                tv_measure_ponit_value.setText(measurePonitArrays[which]);

                // 根据测量点在不同的正常范围内，设置不同的颜色：（1）三餐前：空腹（早餐前）、午餐前、晚餐前、睡前；（2）三餐后：早餐后、午餐后、晚餐后。
                changeValueColor(String.valueOf(currentValue));

            }
        });

        AlertDialog dia1 = dialog.create();
        dia1.show();
    }

    // 网络数据
    public void Success(Xue_Tang_Lu xuetang) {
        L.i("Http", "getLevelColor: "+xuetang.getLevelColor());
        L.i("Http", "getNormalRange: "+xuetang.getNormalRange());
        L.i("Http", "getSuggest: "+xuetang.getSuggest());

        // Reached only for a non-null server reply, after the progress dialog is closed.
        toastShort("保存成功");
        // 传值到测量结果的Activity中，达到设置左侧测量指导标签值的目的
        Intent intent = new Intent(mActivity,Activity_Measurement_Results.class);
        Bundle bundle = new Bundle();
        bundle.putString("type","2");
        bundle.putString("levelColor", xuetang.getLevelColor());
        // The value sent to the result screen is the displayed text, read before init resets it to
        // 5.0.
        bundle.putString("value",tv_value.getText().toString());
        bundle.putString("normalRange",xuetang.getNormalRange());
        bundle.putString("suggest",xuetang.getSuggest());
        bundle.putString("name","血糖");
        L.i("Http", "bundle ******----- "+bundle);
        intent.putExtras(bundle);
        startActivity(intent);

        // Other listeners learn that a new reading exists, with an empty argument; the form is
        // reset only after the bundle and this event, so both carry the saved value.
        EventManager.sendEvent("measureChange", "");

        // 重置currentValue的数值
        currentValue = 5.0f;
        // 离开页面时，对页面数据进行初始化。
        init();
    }

    /**根据当前时间自动判定测量时间点
     * 空腹：00:00-08:59
     * 早餐后，09:00-10:59
     * 午餐前，11:00-11:59
     * 午餐后，12:00-14:59
     * 晚餐前，15:00-17:59
     * 晚餐后，18:00-20:59
     * 睡前，21:00-23:59
     */
    public void panduan(int hour, int minute){
        // Every hour from 0 to 23 and minute from 0 to 59 sets a label.
        if(hour >=0 && hour < 9){
            // Hours are checked in ascending bands; for example 11:30 gives the before-lunch label
            // and 15:00 the before-dinner one. An hour outside 0–23 leaves the label unchanged.
            if(minute >= 0 && minute <= 59){
                tv_measure_ponit_value.setText(R.string.fasting_text);
            }
        } else if (9 <= hour && hour <= 10){
            if(0 <= minute && minute <= 59){
                tv_measure_ponit_value.setText(R.string.after_breakfast_text);
            }
        } else if(11 == hour){
            if(minute >= 0 && minute <= 59){
                tv_measure_ponit_value.setText(R.string.before_lunch_text);
            }
        }else if (12 <= hour && hour <= 14){
            if(minute >= 0 && minute <= 59){
                tv_measure_ponit_value.setText(R.string.after_lunch_text);
            }
        } else if (15 <= hour && hour <= 17){
            if(minute >= 0 && minute <= 59){
                tv_measure_ponit_value.setText(R.string.before_dinner_text);
            }
        }else if (18 <= hour && hour <= 20){
            if(minute >= 0 && minute <= 59){
                tv_measure_ponit_value.setText(R.string.after_dinner_text);
            }
        }else if (21 <= hour && hour <= 23){
            if(minute >= 0 && minute <= 59){
                tv_measure_ponit_value.setText(R.string.bedtime_text);
            }
        }
    }

    /**
     * 血糖测量接口：保存一次血糖测量记录
     * URL:
     * {root}/bs/add
     *
     * @param uuid
     * @param bg
     * @param datetime
     * @param measuretime
     * @param createBy
     * @param remark
     */
    public void getSave(String uuid, String bg, String datetime, String measuretime, String createBy, String remark) {
        Http http = new Http(mActivity);
        dialog = new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();
        // The stored token is read as a String, with an empty string when none is saved.
        String token = (String)SPUtils.get(mActivity, "hiconicsdoctor_token", "");
        params.put("source","30");
        params.put("token",token);
        params.put("uuid",uuid);
        params.put("bg",bg);
        params.put("datetime",datetime);
        params.put("measuretime",measuretime);
        params.put("createBy",createBy);
        params.put("remark",remark);

        // Sent as a GET with every field as a parameter, and the reply is parsed into Xue_Tang_Lu.
        http.get(Constants.URL + "/mc/rapi/v1/bs/add", params, new AjaxCallBack<Xue_Tang_Lu>() {

            @Override
            public void onSuccess(Xue_Tang_Lu xuetang) {
                dialog.dismiss();
                // A null reply closes the dialog but shows nothing and keeps the form as it was.
                if (xuetang != null) {
                    Success(xuetang);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog appears only once the request starts.
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the dialog is closed and the form keeps its values, with no message
                // shown here.
                dialog.dismiss();
            }
        }, Xue_Tang_Lu.class);
    }
}
