/*
 * Lets the user record a serum uric acid reading with a measurement time and a remark of up to 100
 * characters, then submit it to a server. Creating the view binds the widgets, sets the time label
 * to the current minute, clears the remark and starts the remaining-character counter. Tapping the
 * time row opens a wheel date-time dialog that writes its pick back to the label. An external
 * "measure_save_change" event runs the save. The save checks the time and value, sends a GET
 * request and, on success, opens the results screen, broadcasts "measureChange" and resets the
 * form.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.UA;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.widget.time.JudgeDate;
import com.evtevo.hiconicsdoctor.common.widget.time.ScreenInfo;
import com.evtevo.hiconicsdoctor.common.widget.time.WheelMain;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.main.measure.model.UA_Add;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.third.push.pushpage.Activity_Measurement_Results;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fragment_UA_Measure extends BaseFragment implements View.OnClickListener {
    private EditText et_input;
    private EditText etSerumUAValue;
    /**
     * The time label doubles as the stored measurement time: getTime and save both parse its text
     * back, so its text must stay in "yyyy-MM-dd HH:mm" form for those parses to succeed.
     */
    private TextView tvSerumUATime, tvSerumUAInput;//textview,测量时间,字数限制显示
    private WheelMain wheelMain;//时间选择框
    //EventManager 的监听Listener
    private EventManager.EventListener measureSaveChangeListener;
    private SharedPreferences prefs;
    private ProgressDialog dialog;
    /**
     * Used only to compute the remaining count shown by editViewAbleInput.
     */
    private final int max_input_size = 100;//输入的最大字数
    /**
     * Kept in step with the remark length by the watcher added in initInputListener, and reset to
     * 0 by init.
     */
    private int currentFontSize = 0;//当前输入的字符数
    /**
     * Passed to the WheelMain constructor each time the picker is built.
     */
    private boolean hasTime = true;//设置时间,是否显示具体的时分
    //监听变化
    private TextWatcher editWatcher = new TextWatcher() {
        // Reads the EditText's current text rather than the callback arguments: dark grey when
        // non-empty, lighter grey when empty.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            //动态改变edittext的字体颜色
            if (et_input.getText().toString().length() > 0) {
                et_input.setTextColor(Color.parseColor("#333333"));
            } else {
                et_input.setTextColor(Color.parseColor("#666666"));
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ua_measure, container,
                false);

        // findViewById must run first, because initWorkFlow and init write to the bound widgets
        // and would hit null fields otherwise.
        findViewById(view);
        initWorkFlow();
        initEvent();
        return view;
    }

    private void initEvent() {
        //测量保存，界面跳转
        measureSaveChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventName, Object... args) {
                // The event name and arguments are ignored, so every event delivered on
                // "measure_save_change" triggers a full save attempt.
                save();
            }
        };
        //注册保存事件监听
        EventManager.registerEventListener("measure_save_change",
                measureSaveChangeListener);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops EventManager from calling save on a fragment whose views are gone.
        EventManager.unregisterEventListener(measureSaveChangeListener);
        super.onDestroy();
    }

    /**
     * 逻辑主流方法
     */
    private void initWorkFlow() {
        // save reads the token and both user ids from these preferences; any missing key becomes
        // an empty string there.
        prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs",
                Context.MODE_PRIVATE);
        init();
        editViewAbleInput(currentFontSize);
        initInputListener();//监听功能
        //监听字体的颜色变化
        et_input.addTextChangedListener(editWatcher);
    }

    /**
     * 各种控件的赋值
     *
     * @param view
     */
    private void findViewById(View view) {
        etSerumUAValue = (EditText) view.findViewById(R.id.et_serum_ua_value);

        tvSerumUATime = (TextView) view.findViewById(R.id.tv_serum_ua_time);

        tvSerumUAInput = (TextView) view.findViewById(R.id.tv_serum_ua_input);

        et_input = (EditText) view.findViewById(R.id.et_serum_ua_edit);

        // Clicks on this row reach onClick, which opens the time picker.
        view.findViewById(R.id.rl_serum_ua_latou).setOnClickListener(this);
        //设置键盘消失
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false hides the keyboard without consuming the touch, so other
                // handlers still receive it.
                KeyBoardUtils.closeKeybord(et_input, mActivity);
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics records time spent on this page.
        MobclickAgent.onPageStart("血尿酸");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血尿酸");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_serum_ua_latou:
                getTime();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // 显示时间
        SimpleDateFormat formatter_hour = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        String str_hour = formatter_hour.format(new Date());
        tvSerumUATime.setText(str_hour);

        // 清空备注输入框
        final Handler handler = new Handler();
        // The clear is posted to the main looper, so it runs after the current pass; the resulting
        // text change fires both remark watchers, which recount to 0 and recolour.
        handler.post(new Runnable() {
            public void run() {
                et_input.setText("");
            }
        });

        //初始化备注字数
        currentFontSize = 0;
        editViewAbleInput(currentFontSize);
    }

    /**
     * 显示剩余可输入字数
     *
     * @param currentFontSize
     */
    private void editViewAbleInput(int currentFontSize) {
        // The prefix "还可以输入" is five characters, so the digits start at index 5 and the span end
        // follows the digit count. For example, 37 typed characters give able_size 63, the text
        // "还可以输入63字", and a span over indices 5 to 7 that colours the two digits.
        int able_size = max_input_size - currentFontSize;
        String strTime = "还可以输入" + able_size + "字";
        // 颜色显示
        SpannableString spanAble = new SpannableString(strTime);
        if (able_size >= 100) {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (able_size >= 10 && able_size <= 99) {
                spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvSerumUAInput.setText(spanAble);
    }

    /**
     * 监听备注输入字数
     */
    private void initInputListener() {
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The count comes from the field's whole current length, not from the per-change
                // count argument.
                currentFontSize = et_input.getText().toString().length();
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

    /**
     * 弹出时间选择对话框
     */
    public void getTime() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(mActivity);
        // Stored in a field so the positive-button listener can read the wheel's chosen value
        // after the dialog is shown.
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = tvSerumUATime.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // When the label parses, the wheel starts at the time already shown; otherwise the
        // Calendar keeps the current time.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                DateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed unchanged to initDateTimePicker.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(mActivity)
                .setTitle("请选择日期和时间")
                .setView(timepickerview)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel leaves the label untouched; only this button replaces it.
                                tvSerumUATime.setText(wheelMain.getTime());
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    /**
     * 保存成功
     *
     * @param ua_add
     */
    public void Success(UA_Add ua_add) {
        // The results screen gets the value typed in the input field, plus the colour, normal
        // range and advice from the server response. init then resets the time and remark, but the
        // value field keeps its text.
        toastShort("保存成功");
        Intent intent = new Intent(mActivity, Activity_Measurement_Results.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type", "2");
        mBundle.putString("levelColor", ua_add.getLevelColor());
        mBundle.putString("value", etSerumUAValue.getText().toString());
        mBundle.putString("normalRange", ua_add.getNormalRange());
        mBundle.putString("suggest", ua_add.getSuggest());
        mBundle.putString("name", "血尿酸");
        intent.putExtras(mBundle);
        startActivity(intent);
        EventManager.sendEvent("measureChange", "");
        init();
    }

    private void save() {
        String UAValue = etSerumUAValue.getText().toString();
        String remark = et_input.getText().toString();
        String time = tvSerumUATime.getText().toString();
        Http http;
        Date Select_Time = null;
        Date current_Time;
        //获取当前时间
        SimpleDateFormat formatter_hour = new SimpleDateFormat(
                "yyyyMMddHHmm");
        // Formatting and re-parsing truncates now to the minute, so a selected time in the current
        // minute is not treated as future.
        String Current_time = formatter_hour.format(new Date());
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            current_Time = df.parse(Current_time);
            Select_Time = df.parse(parseTime(time));
            long lTime = Select_Time.getTime() - current_Time.getTime();
            // A positive difference means the chosen time is later than now; the save stops after
            // a toast. If either parse fails, the trace is printed and validation continues.
            if (lTime > 0) {
                ActivityUtil.ShowToast(mActivity,
                        R.string.enter_time_text);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (UAValue != null && UAValue.length() > 0) {
            try {
                // Non-integer input such as "5.2" throws NumberFormatException, which the catch
                // below turns into the integer-only toast. That catch also covers any exception
                // raised while building or sending the request.
                int ua = Integer.parseInt(UAValue);
                // The exclusive bounds accept 50 through 1000 inclusive; 49 and 1001 go to the
                // range toast.
                if (49 < ua && ua < 1001) {
                    http = new Http(mActivity);
                    // The dialog is shown from onStart and dismissed in onSuccess and onFailure,
                    // so it stays up exactly while the request is in flight.
                    dialog = new ProgressDialog(mActivity);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(getString(R.string.loading_data));
                    String token, uuid;
                    AjaxParams params = new AjaxParams();
                    token = prefs.getString("hiconicsdoctor_token", "");
                    uuid = prefs.getString("CurrentUserId", "");

                    params.put("source", "30");
                    params.put("token", token);
                    params.put("uuid", uuid);
                    params.put("ua", UAValue);
                    // Sent in compact form: "yyyy-MM-dd HH:mm" text becomes twelve digits in
                    // "yyyyMMddHHmm" order.
                    params.put("datetime", parseTime(time));
                    params.put("createBy",
                            prefs.getString("hiconicsdoctor_uuid", ""));
                    params.put("remark", remark);

                    // The response body is deserialised into UA_Add before onSuccess receives it.
                    http.get(Constants.URL + "/mc/rapi/v1/ua/add",
                            params, new AjaxCallBack<UA_Add>() {

                                @Override
                                public void onSuccess(UA_Add t) {
                                    dialog.dismiss();
                                    // A null result only closes the dialog; the user gets no
                                    // message and the form is not reset.
                                    if (t != null) {
                                        Success(t);
                                    }
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    dialog.show();
                                }

                                @Override
                                public void onFailure(Throwable t,
                                                      int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    dialog.dismiss();
                                }

                            }, UA_Add.class);
                } else {
                    // Toasts use the application context from App.getInstance rather than the
                    // activity.
                    Toast.makeText(App.getInstance(),
                            "血尿酸范围是50至1000，请输入合理的值", Toast.LENGTH_SHORT)
                            .show();
                }
            } catch (Exception e) {
                Toast.makeText(App.getInstance(), "血尿酸值是由整数组成的", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(App.getInstance(), "请输入血尿酸值", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 转化时间格式
     *
     * @param strTime
     * @return
     */
    public String parseTime(String strTime) {
        // Strips every dash, space and colon, turning "yyyy-MM-dd HH:mm" into "yyyyMMddHHmm",
        // which matches the pattern save parses with.
        String parseLastStr = strTime.replace("-", "").replace(" ", "")
                .replace(":", "");
        return parseLastStr;
    }
}
