/*
 * Records one urine pH reading. The PH_View ruler reports a value, which is shown in a colour by
 * range. A wheel dialog sets the measurement time, and a remark field shows how many of 100
 * characters are left. Saving starts only when some other component sends the
 * "measure_save_change" event. The save reads back the value, time and remark labels, rejects
 * future times, and sends everything with the stored token and ids as an HTTP GET. On a non-null
 * reply it resets the form and broadcasts "measureChange".
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.PH;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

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
import com.evtevo.hiconicsdoctor.main.measure.model.Urineph_Add;
import com.evtevo.hiconicsdoctor.main.measure.widget.PH_View;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fragment_PH_Measure extends BaseFragment implements View.OnClickListener {

    //界面控件
    private PH_View phviewUrinePH;
    /**
     * The value label's text, not currentValue, is what save sends as urineph, and the time
     * label's text is what save sends as measureTime.
     */
    private TextView tvUirinePHValue, tvUirinePHTime, tvUirinePHInput;
    private EditText et_input;

    //选择数据处理
    private WheelMain wheelMain;
    /**
     * Opened in initWorkFlow; save reads the token and both user ids from it, with empty strings
     * when a key is absent.
     */
    private SharedPreferences prefs;

    //dialog
    private ProgressDialog dialog;
    //相关
    private int width;

    /**
     * Set from the ruler's string on each slide; save reads the displayed text rather than this
     * field.
     */
    private float currentValue = 7.0f;

    /**
     * Upper bound used only to compute the remaining-characters counter.
     */
    private final int max_input_size = 100;
    /**
     * Current character count of the remark field; zero means the counter reads 100.
     */
    private int currentFontSize = 0;

    /**
     * Passed to WheelMain so the picker includes hour and minute as well as the date.
     */
    private boolean hasTime = true;

    /**
     * Kept in a field so onDestroy can unregister the same instance that initEvent registered.
     */
    private com.evtevo.hiconicsdoctor.manage.event.EventManager.EventListener measureSaveChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment_view = inflater.inflate(
                R.layout.fragment_ph_measure, container, false);
        // Views must be bound first, because initWorkFlow calls init, which writes to the time
        // label, the remark field and the ruler.
        findViewById(fragment_view);
        initWorkFlow();
        initRuleListener();
        initEvent();
        return fragment_view;
    }
    private void initEvent() {
        measureSaveChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // Any sender of "measure_save_change" triggers a save here; the event arguments
                // are ignored.
                save();
            }
        };
        EventManager.registerEventListener("measure_save_change",
                measureSaveChangeListener);

    }

    @Override
    public void onDestroy() {
        // Unregistering stops later save events from reaching this fragment's views after it is
        // destroyed.
        EventManager.unregisterEventListener(measureSaveChangeListener);
        super.onDestroy();
    }

    private void findViewById(View view) {
        phviewUrinePH = (PH_View) view.findViewById(R.id.phview_urine_ph);
        phviewUrinePH = (PH_View) view.findViewById(R.id.phview_urine_ph);
        tvUirinePHValue = (TextView) view.findViewById(R.id.tv_urine_ph_value);
        tvUirinePHTime = (TextView) view.findViewById(R.id.tv_time);
        tvUirinePHInput = (TextView) view.findViewById(R.id.tv_urine_ph_input);
        et_input = (EditText) view.findViewById(R.id.et_urine_ph_edit);
        view.findViewById(R.id.rl_urine_ph_latou).setOnClickListener(this);
        // Any touch on the root view closes the keyboard; returning false leaves the touch
        // unconsumed so other handlers still get it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(et_input, mActivity);
                return false;
            }
        });
    }

    private void initWorkFlow() {
        // Must run before any save, since save dereferences prefs for the token and ids.
        prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        init();
        editViewAbleInput(currentFontSize);
        initInputListener();
        // Two watchers stay attached: the one from initInputListener updates the counter, and
        // editWatcher switches the text colour.
        et_input.addTextChangedListener(editWatcher);
        widthAdaptation();

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("尿ph测量");     //统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("尿ph测量");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_urine_ph_latou:
                getTime();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the form: the time label becomes now, the remark is cleared, the counter is
     * recomputed, and the ruler listener is reattached.
     */
    public void init() {
        // 设置日期
        SimpleDateFormat hourformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Minute precision matches the "yyyy-MM-dd HH:mm" pattern that getTime parses and that
        // parseTime flattens for the server.
        String str_hour = hourformat.format(new Date());
        tvUirinePHTime.setText(str_hour);

        // 初始化输入框
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                et_input.setText("");
            }
        });

        currentFontSize = 0;
        editViewAbleInput(currentFontSize);
        initRuleListener();
    }

    /**
     * Chooses a ruler offset from the exact screen width in pixels; 800, 720 and 1080 get their
     * own values, and any other width gets -464.
     */
    private void widthAdaptation() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        if (width == 800) {
            phviewUrinePH.setZation(-633, width);
        } else if (width == 720) {
            phviewUrinePH.setZation(-345, width);
        } else if (width == 1080) {
            phviewUrinePH.setZation(-668, width);
        }else {
            phviewUrinePH.setZation(-464, width);
        }
    }

    private void initRuleListener() {
        phviewUrinePH.setOnBGListener(new PH_View.OnBGListener() {

            @Override
            public void onSlide(PH_View view, PH_View.BGData value) {
                changeValueColor(value.value);
            }
        });
    }

    /**
     * Float.valueOf throws NumberFormatException on a non-numeric string. Colour bands use the
     * value times ten: "4.5" gives 45 and shows blue, "6.0" gives 60 and shows green, "8.1" gives
     * 81 and shows red.
     */
    private void changeValueColor(String str_value) {
        currentValue = Float.valueOf(str_value);
        tvUirinePHValue.setText(str_value);
        if (currentValue * 10 <= 45) {
            tvUirinePHValue.setTextColor(Color.parseColor("#4da6ff"));
        } else if (45 < currentValue * 10 && currentValue * 10 <= 80) {
            tvUirinePHValue.setTextColor(Color.parseColor("#4dc433"));
        } else if (81 <= currentValue * 10) {
            tvUirinePHValue.setTextColor(Color.parseColor("#c30c0c"));
        }
    }

    /**
     * Builds a date-time wheel dialog seeded from the current time label. If that label does not
     * parse, the Calendar keeps the present moment.
     */
    public void getTime() {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        final View timepickerview = layoutInflater.inflate(R.layout.timepicker,
                null);
        ScreenInfo screenInfo = new ScreenInfo(mActivity);
        wheelMain = new WheelMain(timepickerview, hasTime);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = tvUirinePHTime.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                calendar.setTime(format.parse(time));
            } catch (ParseException e) {
                // On a parse failure the calendar still holds now, so the picker opens at the
                // current time.
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is handed to the picker as read.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        wheelMain.initDateTimePicker(year, month, day, hours, minute);
        new AlertDialog.Builder(mActivity)
                .setTitle("请选择日期和时间")
                .setView(timepickerview)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Only the OK button writes the picked time back; cancel leaves
                                // the label unchanged.
                                tvUirinePHTime
                                        .setText(wheelMain.getTime());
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

    //编辑呢类设置
    private void editViewAbleInput(int currentFontSize) {
        // The prompt text starts with five fixed characters, so the number begins at index 5. The
        // span covers its digits: for 100 it is 5 to 8, for 45 it is 5 to 7, and for 7 it is 5 to
        // 6.
        int able_size = max_input_size - currentFontSize;
        String strTime = "还可以输入" + able_size + "字";
        SpannableString spanAble = new SpannableString(strTime);
        if (able_size >= 100) {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (able_size >= 10 && able_size <= 99) {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvUirinePHInput.setText(spanAble);
    }

    private void initInputListener() {
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the whole field's length rather than the callback arguments, so pastes and
                // deletions give the same count.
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

    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text is drawn darker (#333333), empty text lighter (#666666).
            if (et_input.getText().toString().length() > 0) {
                et_input.setTextColor(Color.parseColor("#333333"));
            } else {
                et_input.setTextColor(Color.parseColor("#666666"));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Called after a non-null server reply. It shows a toast, resets the value label to 7.0 in
     * green, and re-runs the ruler setup. It then tells other listeners through "measureChange",
     * and init finally resets the time and remark.
     */
    public void Success() {
        toastShort("保存成功");
        currentFontSize = 0;
        editViewAbleInput(currentFontSize);
        tvUirinePHValue.setText("7.0");
        tvUirinePHValue.setTextColor(Color.parseColor("#4cc433"));
        phviewUrinePH.invalidate();
        widthAdaptation();
        initRuleListener();
        EventManager.sendEvent("measureChange", "");
        init();

    }


    /**
     * Reads all inputs from the labels and field rather than from fields. Both the chosen time and
     * now go through "yyyyMMddHHmm", so seconds are dropped. A time inside the current minute
     * gives diff 0 and passes; only a strictly later minute is rejected with a toast.
     */
    private void save() {
        String PHValue = tvUirinePHValue.getText().toString();
        String remark = et_input.getText().toString();
        String time = tvUirinePHTime.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String Current_time = format.format(new Date());
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date date_Current = df.parse(Current_time);
            Date date_Select = df.parse(parseTime(time));
            long diff = date_Select.getTime() - date_Current.getTime();
            if (diff > 0) {
                ActivityUtil.ShowToast(mActivity, R.string.enter_time_text);
                return;
            }
        } catch (ParseException e) {
            // A parse failure is only logged, and the request is still sent.
            e.printStackTrace();
        }
        Http http = new Http(mActivity);
        // The progress dialog is shown in onStart and dismissed in both onSuccess and onFailure,
        // so touching outside cannot hide it mid-request.
        dialog = new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();
        String token = prefs.getString("hiconicsdoctor_token", "");
        String uuid = prefs.getString("CurrentUserId", "");
        params.put("source", "30");
        params.put("token", token);
        params.put("uuid", uuid);
        params.put("urineph", PHValue);
        // The measure time is sent as twelve digits: "yyyy-MM-dd HH:mm" with the dashes, space and
        // colon removed.
        params.put("measureTime", parseTime(time));
        params.put("createBy", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("remark", remark);
        // The reply is parsed into Urineph_Add. A null result dismisses the dialog without
        // resetting the form.
        http.get(Constants.URL + "/mc/rapi/v1/urineph/add", params,new AjaxCallBack<Urineph_Add>() {

            @Override
            public void onSuccess(Urineph_Add ph_add) {
                dialog.dismiss();
                if (ph_add != null) {
                    Success();
                }
            }


            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure only closes the dialog, so the user's inputs stay for a retry.
                super.onFailure(t, errorNo, strMsg);
                dialog.dismiss();
            }
        }, Urineph_Add.class);
    }


    /**
     * Removes every "-", " " and ":" from the string, so "yyyy-MM-dd HH:mm" becomes
     * "yyyyMMddHHmm", the form that save parses and sends.
     */
    public String parseTime(String strTime) {
        String parseLastStr = strTime;
        parseLastStr = parseLastStr.replace("-", "");
        parseLastStr = parseLastStr.replace(" ", "");
        parseLastStr = parseLastStr.replace(":", "");
        return parseLastStr;
    }

}
