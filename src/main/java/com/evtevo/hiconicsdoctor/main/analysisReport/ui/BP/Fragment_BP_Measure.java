/*
 * Lets the user record one blood-pressure reading and send it to the server. The reading is
 * systolic, diastolic and heart rate, each set on a sliding ruler, plus a measurement time picked
 * in a wheel dialog and an optional remark. onCreateView binds the views, sets the defaults and
 * listeners, and subscribes to the "measure_save_change" event, whose arrival runs save(). save()
 * rejects a time later than the current minute and otherwise calls getSave, which sends the values
 * read back from the three value labels and the time label. On success, Success opens the results
 * screen, broadcasts "measureChange" and calls init() to reset the form for the next reading.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP;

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
import android.text.TextUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * 血压测量
 */
public class Fragment_BP_Measure extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the measurement time as "yyyy-MM-dd HH:mm". getTime seeds the picker from it and save
     * parses it, so the picker's output has to reduce to yyyyMMddHHmm.
     */
    private TextView tv_time;
    private SBP_View listview;
    private DBP_View listview2;
    private Hr_View listview3;
    /**
     * The slider callbacks write these labels, and getSave sends their text, so the labels rather
     * than the sliders carry the submitted numbers.
     */
    private TextView tv_blood_measurement_value, tv_blood_measurement_value2, tv_blood_measurement_value3;
    /**
     * Opened in initWorkFlow and read later for "CurrentUserId" and "hiconicsdoctor_token", so it
     * must be set before save runs.
     */
    private SharedPreferences prefs;
    private String lastMemberName;
    private RelativeLayout ll_time;
    private WheelMain wheelMain;
    private int imagewidth;
    /**
     * Passed to WheelMain so the picker shows hour and minute wheels as well as the date.
     */
    private boolean hasTime = true;
    private int imageheight;
    private MyDefinedMenu popupWindow;
    /**
     * A new dialog is made on every getSave call; the request callbacks show and dismiss it.
     */
    private ProgressDialog dialog;
    private List<MeasureFamily.ResultlistEntity> familylist;


    private TextView tv_able_input;//显示可用的字数的textview

    private int currentFontSize = 0;//当前字符数
    private final int max_input_size = 100;//最大输入字数

    /**
     * Kept in a field so onDestroy can unregister the same instance that initEvent registered.
     */
    private EventManager.EventListener measureSaveChangeListener;

    private EditText et_input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_blood_measure, container, false);
        findViewById(root);
        // findViewById must run before initWorkFlow, because initWorkFlow writes to tv_time,
        // et_input and the slider views.
        initWorkFlow();
        initEvent();
        return root;
    }

    private void initEvent() {
        measureSaveChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventName, Object... param) {
                save();
            }
        };
        // Any sender of "measure_save_change" triggers a save with whatever the form currently
        // shows.
        EventManager.registerEventListener("measure_save_change", measureSaveChangeListener);
    }


    @Override
    public void onDestroy() {
        // Unregistering first stops a later event from calling save on a fragment whose views are
        // gone.
        EventManager.unregisterEventListener(measureSaveChangeListener);
        super.onDestroy();
    }

    private void findViewById(final View root) {
        tv_time = (TextView) root.findViewById(R.id.blood_measurement_time);
        listview = (SBP_View) root.findViewById(R.id.blood_measurement_listview);
        listview2 = (DBP_View) root.findViewById(R.id.blood_measurement_listview2);
        listview3 = (Hr_View) root.findViewById(R.id.blood_measurement_listview3);
        tv_blood_measurement_value = (TextView) root.findViewById(R.id.blood_measurement_value);
        tv_blood_measurement_value2 = (TextView) root.findViewById(R.id.blood_measurement_value2);
        tv_blood_measurement_value3 = (TextView) root.findViewById(R.id.blood_measurement_value3);
        root.findViewById(R.id.blood_measurement_relat).setOnClickListener(this);
        tv_able_input = (TextView) root.findViewById(R.id.blood_measurement_input);
        et_input = (EditText) root.findViewById(R.id.blood_measurement_edit);
        // This watcher only switches the text colour; the remaining-characters counter is kept by
        // the second watcher added in initInputListener.
        et_input.addTextChangedListener(editWatcher);

        // Touching anywhere on the page closes the keyboard. Returning false leaves the touch
        // unconsumed, so other handlers still receive it.
        root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(et_input, mActivity);
                return false;
            }
        });
    }

    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Typed text gets the normal font colour, and an empty box falls back to the title
            // colour.
            if (et_input.getText().toString().length() > 0) {
                et_input.setTextColor(Color.parseColor(getString(R.color.my_fonts_color)));
            } else {
                et_input.setTextColor(Color.parseColor(getString(R.color.titlename_color)));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private void initWorkFlow() {
        // Both the user id and the token used by the save path come from this preferences file.
        prefs = this.mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String str_hour = hourFormat.format(new Date());
        tv_time.setText(str_hour);
        // The remark is cleared in a later main-thread message rather than straight away, so it
        // runs after the current setup call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                et_input.setText("");
            }
        });

        //初始化，字数
        currentFontSize = 0;
        // With zero characters typed, the counter reads "还可以输入100字".
        editViewAbleInput(currentFontSize);

        widthAdaptation();
        initRuleListener();
        initInputListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("血压测量");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血压测量");
    }

    private void widthAdaptation() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // An offset is chosen for each of the three rulers by exact screen width. Only 800, 720
        // and 1080 pixels have their own values; every other width, 1440 for example, takes the
        // last set.
        if (width == 800) {
            listview.setZation(-633, width);
            listview2.setZation(-333, width);
            listview3.setZation(-433, width);
        } else if (width == 720) {
            listview.setZation(-642, width);
            listview2.setZation(-345, width);
            listview3.setZation(-445, width);
        } else if (width == 1080) {
            listview.setZation(-1463, width);
            listview2.setZation(-868, width);
            listview3.setZation(-1068, width);

        } else {
            listview.setZation(-764, width);
            listview2.setZation(-463, width);
            listview3.setZation(-563, width);
        }
    }

    private void initRuleListener() {
        listview.setOnSBPListener(new SBP_View.OnSBPListener() {

            @Override
            public void onSlide(SBP_View view, SBP_View.SBPData value) {

                // Systolic bands run ≤89, 90–119, 120–139, 140–159, 160–179 and ≥180. For example,
                // 135 falls in 120–139 and is coloured bp_level2.
                if (value.value <= 89) {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
                } else if (90 <= value.value && value.value <= 119) {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
                } else if (120 <= value.value && value.value <= 139) {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
                } else if (140 <= value.value && value.value <= 159) {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level3)));
                } else if (160 <= value.value && value.value <= 179) {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
                } else if (180 <= value.value) {
                    tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.bp_level5)));
                }
                // The label text is set after the colour on every slide event, so the label always
                // shows the ruler's latest value.
                tv_blood_measurement_value.setText(value.value + "");
            }
        });
        listview2.setOnDBPListener(new DBP_View.OnDBPListener() {

            @Override
            public void onSlide(DBP_View view, DBP_View.DBPData value) {
                // Diastolic bands run ≤59, 60–79, 80–89, 90–99, 100–109 and ≥110. For example, 95
                // gets bp_level3.
                if (value.value <= 59) {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
                } else if (60 <= value.value && value.value <= 79) {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
                } else if (80 <= value.value && value.value <= 89) {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
                } else if (90 <= value.value && value.value <= 99) {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level3)));
                } else if (100 <= value.value && value.value <= 109) {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
                } else if (110 <= value.value) {
                    tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.bp_level5)));
                }
                tv_blood_measurement_value2.setText(value.value + "");
            }
        });
        listview3.setOnHrListener(new Hr_View.OnHrListener() {
            @Override
            public void onSlide(Hr_View view, Hr_View.HrData value) {
                // The middle band is inclusive, so a heart rate of 100 is heart_level1 and 101 is
                // heart_level2.
                if (value.value <= 59) {
                    tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.heart_level0)));
                } else if (60 <= value.value && value.value <= 100) {
                    tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.heart_level1)));
                } else if (100 < value.value) {
                    tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.heart_level2)));
                }
                tv_blood_measurement_value3.setText(value.value + "");
            }
        });
    }

    /**
     * 初始化输入框监听
     */
    private void initInputListener() {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is recounted from the whole text on each change. For example, a
                // 30-character remark shows 70 remaining.
                currentFontSize = et_input.getText().toString().length();
                editViewAbleInput(currentFontSize);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 显示可用的大小
     *
     * @param currentFontSize
     */
    private void editViewAbleInput(int currentFontSize) {
        // The remaining count is 100 minus the current length, and the label text is rebuilt on
        // each call.
        int able_size = max_input_size - currentFontSize;
        String strTime = "还可以输入" + able_size + "字";
        SpannableString spanAble = new SpannableString(strTime);

        // The prefix "还可以输入" is five characters long, so the span starts at index 5 and covers
        // only the digits. That is three digits for 100 (5–8), two for 10–99 (5–7) and one for
        // anything below 10 (5–6).
        if (able_size >= 100) {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (able_size >= 10 && able_size <= 99) {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_able_input.setText(spanAble);
    }

    @Override
    public void onClick(View view) {
        // Only the time row reacts to clicks, by opening the date-time picker.
        switch (view.getId()) {
            case R.id.blood_measurement_relat:
                getTime();
                break;

            default:
                break;
        }
    }


    /**
     * 1、判断当前日期 2、判断测量日期
     */
    private void save() {
        // Formatting the current time to yyyyMMddHHmm drops its seconds, so it is compared with
        // the chosen time at whole-minute precision.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");

        String Current_time = format.format(new Date());

        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");//设置日期格式

        String time = tv_time.getText().toString();
        try {
            Date current_Time = df.parse(Current_time);

            // parseTime turns "yyyy-MM-dd HH:mm" into "yyyyMMddHHmm" so that both strings parse
            // with the same format.
            Date mxurement_Time = df.parse(parseTime(time));

            long diff = mxurement_Time.getTime() - current_Time.getTime();

            // A positive difference means the chosen minute lies in the future: a toast is shown
            // and nothing is sent. The current minute itself is accepted.
            if (diff > 0) {
                ActivityUtil.ShowToast(mActivity, R.string.enter_time_text);
            } else {

                // Appending "00" as seconds makes a 14-digit yyyyMMddHHmmss string. createBy is
                // the stored CurrentUserId, or an empty string if none is stored.
                getSave(tv_blood_measurement_value.getText().toString(), tv_blood_measurement_value2.getText().toString(), tv_blood_measurement_value3.getText().toString(), parseTime(time) + "00",
                        prefs.getString("CurrentUserId", ""), et_input.getText().toString());
            }
        } catch (ParseException e) {
            // If the time label cannot be parsed, the stack trace is printed and no request is
            // made.
            e.printStackTrace();
        }
    }

    public String parseTime(String strTime) {
        // Removes every '-', space and ':' character, keeping the digits in the same order.
        String parseLastStr = strTime.replace("-", "").replace(" ", "").replace(":", "");
        return parseLastStr;
    }

    public void getTime() {
        LayoutInflater inflater = LayoutInflater.from(this.mActivity);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this.mActivity);
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = tv_time.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The picker starts from the label's time when the label matches "yyyy-MM-dd HH:mm";
        // otherwise it starts from now.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to initDateTimePicker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        new AlertDialog.Builder(this.mActivity)
                .setTitle("请选择日期和时间")
                .setView(timepickerview)

                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the OK button writes the picked time back to the label; Cancel
                        // leaves the label as it was.
                        tv_time.setText(wheelMain.getTime());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .show();
    }


    /**
     * Resets the form after a successful save: the time becomes now, the remark is cleared, the
     * counter returns to 100, and the rulers and labels go back to 100/70/80 in the regular
     * colour.
     */
    public void init() {
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String str_hour = hourFormat.format(new Date());
        tv_time.setText(str_hour);
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                et_input.setText("");
            }
        });

        //初始化，字数
        currentFontSize = 0;
        editViewAbleInput(currentFontSize);

        tv_blood_measurement_value.setText("100");
        tv_blood_measurement_value2.setText("70");
        tv_blood_measurement_value3.setText("80");

        tv_blood_measurement_value.setTextColor(Color.parseColor(getString(R.color.regular_color)));
        tv_blood_measurement_value2.setTextColor(Color.parseColor(getString(R.color.regular_color)));
        tv_blood_measurement_value3.setTextColor(Color.parseColor(getString(R.color.regular_color)));

        // The rulers are moved to the same defaults as the labels, so the next slide starts from
        // the value on display, and invalidate() forces a redraw.
        listview.setCurrentValue(100);
        listview2.setCurrentValue(70);
        listview3.setCurrentValue(80);

        listview.invalidate();
        listview2.invalidate();
        listview3.invalidate();

        // The width offsets and the slide listeners are applied again, just as in initWorkFlow.
        widthAdaptation();
        initRuleListener();
    }

    /**
     * 保存成功
     */
    public void Success(Xueya_Xinlu xueya) {
        // Shows the server's analysis on the results screen. It also runs from the
        // "measure_save_change" event path, so it depends on the labels still holding the
        // submitted values.
        toastShort("保存成功");
        Intent intent = new Intent(mActivity, Activity_Measurement_Results.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putString("levelColor", xueya.getAnalysisDetail().getSbp().getLevelColor());
        // The values are read from the labels before init() runs at the end, which resets them to
        // the defaults, so this order must be kept.
        bundle.putString("value", tv_blood_measurement_value.getText().toString());
        bundle.putString("levelColor2", xueya.getAnalysisDetail().getDbp().getLevelColor());
        bundle.putString("value2", tv_blood_measurement_value2.getText().toString());
        bundle.putString("normalRange", xueya.getAnalysisDetail().getSbp().getNormalRange());
        bundle.putString("normalRange2", xueya.getAnalysisDetail().getDbp().getNormalRange());
        bundle.putString("levelCode", xueya.getLevelCode());
        bundle.putString("BackgroundColor", xueya.getLevelColor());
        bundle.putString("suggest", xueya.getSuggest());
        intent.putExtras(bundle);
        startActivity(intent);
        // Tells other screens that the measurement data has changed before the form is reset.
        EventManager.sendEvent("measureChange", "");
        init();
    }

    /**
     * params source=30 ,token,uuid,sbp,dbp,heartrate,datetime,createBy,remark
     */
    public void getSave(String sbp, String dbp, String heartrate, String datetime, String createBy, String remark) {
        // The progress dialog is built before the member check but is only shown from onStart, so
        // the no-member path never shows it.
        Http http = new Http(this.mActivity);
        dialog = new ProgressDialog(this.mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));

        // The selected family member's id is sent as "uuid". When it is empty, a toast is shown
        // and no request is made.
        if (TextUtils.isEmpty(FamilyHandler.getMemberId(this.mActivity))) {
            toastShort("获取不到家庭成员数据");
        } else {


            AjaxParams params = new AjaxParams();
            // The token defaults to an empty string when none is stored, and it is still sent in
            // that case.
            String token = prefs.getString("hiconicsdoctor_token", "");

            params.put("source", "30");
            params.put("token", token);
            params.put("uuid", FamilyHandler.getMemberId(this.mActivity));
            params.put("sbp", sbp);
            params.put("dbp", dbp);
            params.put("heartrate", heartrate);
            params.put("datetime", datetime);
            params.put("createBy", createBy);
            params.put("remark", remark);
            // Every field goes as a query parameter of a GET request, and the response is parsed
            // into Xueya_Xinlu.
            http.get(Constants.URL + "/mc/rapi/v1/bpd/add", params,
                    new AjaxCallBack<Xueya_Xinlu>() {
                        @Override
                        public void onSuccess(Xueya_Xinlu xueya) {
                            // The dialog is dismissed whatever the body holds; a null result
                            // closes the dialog and leaves the form untouched.
                            dialog.dismiss();
                            if (xueya != null) {
                                Success(xueya);
                                EventManager.sendEvent("measureChange");
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog.isShowing();
                            // The dialog appears when the request starts unless it is already
                            // showing, and setCanceledOnTouchOutside(false) keeps taps outside it
                            // from closing it.
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On failure the dialog closes and no message is shown; the entered
                            // values stay in place, so the user can send them again.
                            dialog.dismiss();
                        }
                    }, Xueya_Xinlu.class);
        }
    }

}
