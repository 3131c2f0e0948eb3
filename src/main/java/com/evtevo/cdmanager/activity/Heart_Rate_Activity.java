/*
 * Shows one member's heart-rate readings for a chosen date range as a line chart, with a button
 * and text that show the reading under the chart cursor. When the view is created it first draws
 * an empty nine-day chart. It then plots readings already held in
 * Health_Chart_Activity.list_bpdata, or fetches them with getBPTask if that list is empty. Picking
 * a date range, picking a member from the title popup, or tapping refresh all call getHRData. The
 * task's result is written back to that shared static list and drawn by xinlu. Sliding on the
 * chart fills the detail views through showHRDetail, which also sets the color and level fields
 * that Enlarge reads later.
 */
package com.evtevo.cdmanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.BPDatas;
import com.evtevo.cdmanager.model.info.BPData;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.util.JudgeLevel;
import com.evtevo.cdmanager.widget.ChartView;
import com.evtevo.cdmanager.widget.ChartView.DataSet;
import com.evtevo.cdmanager.widget.ChartView.Line;
import com.evtevo.cdmanager.widget.ChartView.LineData;
import com.evtevo.cdmanager.widget.ChartView.LineType;
import com.evtevo.cdmanager.widget.ChartView.ShowData;
import com.evtevo.cdmanager.widget.ChartView.TextSet;
import com.evtevo.cdmanager.widget.MyDefinedMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Heart_Rate_Activity extends Fragment {
    private SharedPreferences prefs;
    private TextView Title;
    private MyDefinedMenu popupWindow;
    private RelativeLayout xueya_title;
    private FragmentTabHost tabhost;
    private Button health_riqi;
    private String jieshu;
    private String kaishi;
    private TextView heart_hg,heart_text,heart_content;
    private Button heart_pressure;
    private ImageView heart_refresh;
    private LinearLayout hr_on,hr_off;
    private ProgressDialog dialog;
    private getBPTask gTask = null;

    private ChartView heart_chart;
    private List<BPData> bplist;
    private List<Member> memberlist;
    private int[] hr_level_colors;
    private String[] hr_level_strs;
    Button enlarge_but, enlarge_know;
    Dialog dialog_enl;
    TextView enlarge_content,enlarge_time;
    private String values,time,txt;
    private int color,level=0;
    int width,height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This store holds the token, the selected member's id and that member's name; getHRData
        // reads it, and picking a member writes to it.
        prefs = getActivity().getSharedPreferences("cdmanager.prefs", Activity.MODE_PRIVATE);
        hr_level_strs = getResources().getStringArray(R.array.heart_rate_level_strings);
        hr_level_colors = getResources().getIntArray(R.array.level_colors);

        // This is the same list object held in a static field of Health_Chart_Activity; if it is
        // null or empty, tapping the title does nothing.
        memberlist = Health_Chart_Activity.memberlist;

        // The screen size is kept only to size the Enlarge dialog.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;     // 屏幕宽度（像素）
        height = metric.heightPixels;   // 屏幕高度（像素）
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabhost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
        tabhost.setup(getActivity(), getActivity()
                .getSupportFragmentManager(), R.id.health_realtabcontent);
        View v = inflater.inflate(R.layout.heart_rate, container, false);
        hr_on = (LinearLayout) v.findViewById(R.id.hr_on);
        hr_off = (LinearLayout) v.findViewById(R.id.hr_off);

        heart_pressure = (Button) v.findViewById(R.id.heart_rate_pressure);
        heart_hg = (TextView) v.findViewById(R.id.heart_rate_hg);
        heart_text = (TextView) v.findViewById(R.id.heart_rate_text);
        heart_content = (TextView) v.findViewById(R.id.heart_rate_content);

        heart_chart = (ChartView) v.findViewById(R.id.heart_chart);
        heart_refresh = (ImageView) v.findViewById(R.id.heart_rate_refresh);

        health_riqi = (Button) getActivity().findViewById(R.id.health_riqi);
        xueya_title = (RelativeLayout) getActivity().findViewById(R.id.xueya_title);
        Title = (TextView) xueya_title.getChildAt(0);
        // The button text must be a start date in its first ten characters, one separator
        // character, then the end date; onActivityResult writes it in that form, and text shorter
        // than eleven characters makes substring throw.
        kaishi = health_riqi.getText().toString().substring(0, 10);
        jieshu = health_riqi.getText().toString().substring(11, health_riqi.getText().toString().length());
        Date date = new Date(System.currentTimeMillis());
        // A placeholder axis is drawn first, so the chart is not blank while data loads or when
        // there is none.
        initHRChart(date);

        /*
         * 判断是否显示心率详情
		 */
        bplist = Health_Chart_Activity.list_bpdata;
        // Readings already loaded by another tab are reused without a network call; only an empty
        // list triggers a fetch.
        if (bplist.size() != 0) {
            xinlu();
            hr_on.setVisibility(View.GONE);
            hr_off.setVisibility(View.VISIBLE);
        } else {
            getHRData();
        }

        title_click();

        heart_refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Refresh fetches again with the current kaishi/jieshu range and the stored member
                // id.
                getHRData();
            }
        });

        return v;
    }

    public void title_click(){
        Title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (memberlist != null && memberlist.size() > 0) {
                    // The menu is built once, on the first tap, and then reused, so it keeps the
                    // member names as they were at that moment.
                    if (popupWindow == null) {
                        String[] members = new String[memberlist.size()];
                        for (int i = 0; i < members.length; i++) {
                            members[i] = memberlist.get(i).name;
                        }
                        initPopupWindow(members);
                    }

                    popupWindow.showAsDropDown((RelativeLayout) xueya_title.getParent());
                }
            }
        });

        health_riqi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Select_Date_Activity.class);
                intent.putExtra("kaishi", kaishi);
                intent.putExtra("jieshu", jieshu);
                // Request code 0; onActivityResult acts only when the result code is 1.
                startActivityForResult(intent, 0);
            }
        });

        heart_pressure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // These fields take a copy of the current detail texts, because Enlarge reads the
                // fields and not the views.
                values = heart_pressure.getText().toString();
                time = heart_text.getText().toString();
                txt = heart_content.getText().toString();
                Enlarge();
            }
        });
    }

    public void Enlarge() {//把按钮报警的那个提示对话框放大
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.enlarge, null);
        dialog_enl = new Dialog(getActivity(), R.style.Transparent);
        dialog_enl.setContentView(view);
        dialog_enl.setCanceledOnTouchOutside(false);

        // The dialog is pinned to the top-left at 20,30 and is 40 px narrower and 120 px shorter
        // than the screen. For example, on a 1080×1920 screen it is 1040×1800, leaving a 20 px
        // margin on each side.
        Window dialogWindow = dialog_enl.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        lp.x = 20;
        lp.y = 30;
        lp.width = width - 40;
        lp.height = height - 120;
        dialogWindow.setAttributes(lp);
        dialog_enl.show();
        enlarge_but = (Button) view.findViewById(R.id.enlarge_but);
        enlarge_content = (TextView) view.findViewById(R.id.enlarge_content);
        enlarge_time = (TextView) view.findViewById(R.id.enlarge_time);
        enlarge_know = (Button) view.findViewById(R.id.enlarge_know);
        enlarge_but.setText(values);
        enlarge_content.setText(txt);
        enlarge_time.setText(time);
        enlarge_but.setTextColor(color);//按钮颜色为列表图上颜色
        // level comes from showHRDetail as 1, 2 or 4; its starting value 0 also selects the
        // slow-rate background.
        switch (level) {
            case 0:
            case 1:
                enlarge_but.setBackgroundResource(R.drawable.xinlu_brady);
                break;
            case 2:
                enlarge_but.setBackgroundResource(R.drawable.xinlu_regular);
                break;
            case 3:
            case 4:
                enlarge_but.setBackgroundResource(R.drawable.xinlu_overspeed);
                break;
            default:
                break;
        }
        enlarge_know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_enl.dismiss();
            }
        });
    }

    private void initPopupWindow(String[] members) {
        popupWindow = new MyDefinedMenu(getActivity());
        popupWindow.setArraysList(members);
        popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
            @Override
            public void onItemClick(MyDefinedMenu view, int which) {
                // The member's id and name are committed separately. textShow then shows the
                // stored name and fetches that member's data, because getHRData reads the id from
                // prefs.
                prefs.edit().putString("cdmanager_userno", memberlist.get(which).uuid).commit();
                prefs.edit().putString("cdmanager_username", memberlist.get(which).name).commit();
                textShow();
            }
        });
    }

    public void textShow() {
        // If no name has been stored, the no_members string is shown instead.
        Title.setText(prefs.getString("cdmanager_username", getString(R.string.no_members)));
        getHRData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 1 means a range was chosen. The button is rewritten as start, a dash
        // character, then end, so the substring split in onCreateView still works.
        if (resultCode == 1) {
            Bundle b = data.getExtras();
            kaishi = b.getString("kaishi");
            jieshu = b.getString("jieshu");
            health_riqi.setText(new StringBuilder(String.valueOf(kaishi)).append("—").append(jieshu).toString());
            getHRData();
        }
    }

    /**
     * X gets nine labels, oldest first. When i is 8, index 0 holds date minus 8 days; when i is 0,
     * index 8 holds date itself. Y is fixed at 40 to 115 in steps of 15, and dotted reference
     * lines sit at 100 and 60.
     */
    private void initHRChart(Date date) {
        DataSet dataset = new DataSet();

        dataset.X = new String[9];
        for (int i = dataset.X.length - 1; i >= 0; i--) {
            dataset.X[dataset.X.length - 1 - i] = getDateStrBefore(date, i, "yyyy-MM-dd HH:mm");
        }
        dataset.title = getString(R.string.heart_rate);
        dataset.Y = new String[]{"40", "55", "70", "85", "100", "115"};

        Line line1 = new Line();
        line1.color = 0xffe1888e;
        line1.Type = ChartView.LineType.dotted;
        line1.name = "高值";
        line1.yValues = new Float[]{100f};
        line1.drawTitle = false;
        Line line2 = new Line();
        line2.color = 0xff87bdee;
        line2.Type = ChartView.LineType.dotted;
        line2.yValues = new Float[]{60f};
        line2.name = "低值";
        line2.drawTitle = false;

        List<Line> lines = new ArrayList<Line>();
        lines.add(line1);
        lines.add(line2);

        dataset.lines = lines;

        // Three text bands split at 60 and 100, the same values as the dotted reference lines.
        List<TextSet> mTextList = new ArrayList<TextSet>();
        TextSet set1 = new TextSet();
        TextSet set2 = new TextSet();
        TextSet set3 = new TextSet();
        set1.max = 60;
        set1.min = 0;
        set1.text = getString(R.string.hr_low);
        set2.max = 100;
        set2.min = 60;
        set2.text = getString(R.string.hr_normal);
        set3.max = -1;
        set3.min = 100;
        set3.text = getString(R.string.hr_hight);
        mTextList.add(set1);
        mTextList.add(set2);
        mTextList.add(set3);

        heart_chart.setDateSet(dataset, mTextList, null);
    }

    /**
     * Plots bplist in list order, one X label and one point per reading, and builds a matching
     * ShowData per point for the slide callback; callers run it only when bplist has entries.
     */
    public void xinlu() {
        DataSet hrsets = new DataSet();
        hrsets.title = getString(R.string.heart_rate);

        int len = bplist.size();
        hrsets.X = new String[len];

        Line hrLine = new Line();
        Line hrLineH = new Line();
        Line hrLineL = new Line();
        List<ShowData> hrShows = new ArrayList<ShowData>();

        hrLine.color = 0xff0490ff;
        hrLine.name = getString(R.string.heart_rate);
        hrLine.Type = LineType.broken;
        hrLine.drawTitle = true;

        hrLineH.color = 0xffe1888e;
        hrLineH.Type = ChartView.LineType.dotted;
        hrLineH.name = "高值";
        hrLineH.yValues = new Float[]{100f};
        hrLineH.drawTitle = false;
        hrLineL.color = 0xff87bdee;
        hrLineL.Type = ChartView.LineType.dotted;
        hrLineL.name = "低值";
        hrLineL.yValues = new Float[]{60f};
        hrLineL.drawTitle = false;
        hrLine.yValues = new Float[len];
        int i;
        for (i = 0; i < len; i++) {
            ShowData hrShow = new ShowData();

            String HR = bplist.get(i).heartrate;
            // Float.valueOf throws NumberFormatException for a non-numeric heartrate string, and
            // this stops the whole chart from being drawn.
            float float_HR = Float.valueOf(HR);
            String dateStr = bplist.get(i).datetime;
            // The datetime is parsed with date_format_3_1 and cut to minutes, the same format the
            // placeholder axis uses.
            dateStr = Common.getDateStr(Common.getDate(dateStr, getString(R.string.date_format_3_1)), "yyyy-MM-dd HH:mm");
            hrsets.X[i] = dateStr;
            hrLine.yValues[i] = float_HR;
            hrShow.values = HR;

            // level is used twice: first as the level index into hr_level_strs, then as the color
            // index into hr_level_colors and as position.
            float level;
            level = JudgeLevel.getHeartRateLevelStr(float_HR);
            hrShow.type = getString(R.string.heart_rate);
            hrShow.txt = hr_level_strs[(int) level];
            hrShow.level = (int) level;
            level = JudgeLevel.getHeartRateLevelColor(float_HR);
            hrShow.position = level;
            hrShow.color = hr_level_colors[(int) level];

            hrShows.add(hrShow);

        }

        List<Line> hrLines = new ArrayList<Line>();
        hrLines.add(hrLineH);
        hrLines.add(hrLineL);
        hrLines.add(hrLine);

        // 获得合适的Y轴值
        int[] values = getMarkTxt(hrLine.yValues, 220, 30, false, true, 120, -1);
        hrsets.Y = new String[values.length];
        for (i = 0; i < values.length; i++) {
            hrsets.Y[i] = String.valueOf(values[i]);
        }

        hrsets.lines = hrLines;
        hrsets.shows = hrShows;

        List<TextSet> mTextList = new ArrayList<TextSet>();
        TextSet set1 = new TextSet();
        TextSet set2 = new TextSet();
        TextSet set3 = new TextSet();
        set1.max = 60;
        set1.min = 0;
        set1.text = getString(R.string.hr_low);
        set2.max = 100;
        set2.min = 60;
        set2.text = getString(R.string.hr_normal);
        set3.max = -1;
        set3.min = 100;
        set3.text = getString(R.string.hr_hight);
        mTextList.add(set1);
        mTextList.add(set2);
        mTextList.add(set3);

        heart_chart.setDateSet(hrsets, mTextList, null);

        // Each slide position passes its LineData, including the ShowData built above, to
        // showHRDetail.
        heart_chart.setOnSlideListener(new ChartView.OnSlideListener() {

            @Override
            public void onSlide(ChartView view, LineData LDate) {
                showHRDetail(LDate);
            }
        }, true);
    }

    private void showHRDetail(LineData ld) {
        ShowData show = ld.shows;

        // 心率
        heart_pressure.setText(show.values);
        heart_pressure.setTextColor(show.color);
        heart_hg.setText("次/分钟");
        heart_text.setText(ld.time);
        heart_content.setText(show.txt);
        color = show.color;
        // Levels are folded into three groups: 0 and 1 become 1, 2 stays 2, and 3 and 4 become 4.
        // Any other value leaves the level field and the background unchanged.
        switch (show.level) {
            case 0:
            case 1:
                level=1;
                heart_pressure.setBackgroundResource(R.drawable.xinlu_brady);
                break;
            case 2:
                level=2;
                heart_pressure.setBackgroundResource(R.drawable.xinlu_regular);
                break;
            case 3:
            case 4:
                level=4;
                heart_pressure.setBackgroundResource(R.drawable.xinlu_overspeed);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the highest and lowest of values, pads each by 20, then clamps or fixes them. The step
     * is a sixth of the span rounded up to a multiple of 10, and the start is MIN rounded up to a
     * multiple of 10. Label i is start + i*step + step/2, for i from 0 to 4. values must not be
     * empty, because values[0] is read first.
     */
    private int[] getMarkTxt(Float[] values, float max, float min, boolean fixedMax, boolean fixedMin, float MAX_min,
                             float MIN_max) {
        float MAX = values[0];
        float MIN = values[0];
        for (float value : values) {
            // The negated comparisons also update on equal values, which does not change the
            // result.
            if (!(MAX > value)) {
                MAX = value;
            }
            if (!(MIN < value)) {
                MIN = value;
            }
        }

        MIN = MIN - 20;
        MAX = MAX + 20;

        if (fixedMax) {
            MAX = max;
        } else {
            if (MAX > max) {
                MAX = max;
            }
            // MAX_min is a floor on the top, used only when it is positive, so -1 turns it off;
            // MIN_max works the same way for the bottom.
            if (MAX < MAX_min && MAX_min > 0) {
                MAX = MAX_min;
            }
        }

        if (fixedMin) {
            MIN = min;
        } else {
            if (MIN < min) {
                MIN = min;
            }
            if (MIN > MIN_max && MIN_max > 0) {
                MIN = MIN_max;
            }
        }

        // Worked case: readings 72 and 88 give 52 and 108 after padding. With fixedMin, MIN is 30,
        // and MAX 108 is raised to 120. The span 90/6 = 15 becomes 1.5, rounded up to 2, so dy is
        // 20. temp is 30, so the results are 40, 60, 80, 100, 120.
        float tf = (MAX - MIN) / 6f;
        tf = tf / 10;
        if (tf > (int) tf) {
            tf = (int) tf + 1;
        }
        float dy = tf * 10f;
        int[] results = new int[5];
        float temp = MIN / 10;
        if (temp > (int) temp) {
            temp = (int) temp + 1;
        }
        temp = temp * 10;
        for (int i = 0; i < 5; i++) {
            results[i] = (int) (i * dy + dy / 2f) + (int) temp;
        }

        return results;
    }

    /**
     * Goes back the given number of calendar days, keeping the time of day, then formats with
     * Common.getDateStr.
     */
    private String getDateStrBefore(Date date, int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -days);
        return Common.getDateStr(calendar.getTime(), format);
    }

    /**
     * Each call makes a new task and a new progress dialog. Dismissing the dialog, by the user or
     * in onPostExecute, calls Abort, which does nothing once the task has finished.
     */
    private void getHRData() {
        gTask = new getBPTask();
        dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                gTask.Abort();
            }
        });

        String token = prefs.getString("cdmanager_token", "");
        BPDatas User = new BPDatas();
        User.source = "21";
        User.token = token;
        User.uuid = prefs.getString("cdmanager_userno", "");
        // Dashes are removed from the range dates before they are sent.
        User.startdate = kaishi.replace("-", "");
        User.enddate = jieshu.replace("-", "");

        dialog.show();

        gTask.execute(User);
    }

    /**
     * Fetches the readings off the UI thread through HttpGetTask and applies the result on the UI
     * thread.
     */
    class getBPTask extends AsyncTask<BPDatas, String, BPDatas> {
        private boolean isfinish = false;
        private HttpGetTask task;

        public void Abort() {
            // isfinish makes Abort run at most once, and never after onPostExecute. It cancels the
            // AsyncTask with interruption and aborts the HTTP request if one has been created.
            if (!isCancelled() && !isfinish) {
                isfinish = true;
                cancel(true);
                if (task != null)
                    task.Abort();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
        }

        @Override
        protected BPDatas doInBackground(BPDatas... models) {
            BPDatas model = models[0];
            // task is set on the background thread, so an Abort that comes before this line finds
            // it null and only cancels the AsyncTask.
            task = new HttpGetTask(getActivity(), model);
            model = (BPDatas) task.doHttpRequest();
            return model;
        }

        @Override
        protected void onPostExecute(BPDatas result) {
            super.onPostExecute(result);
            isfinish = true;

            // Any exception from closing the dialog is ignored, so the result below is still
            // handled.
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }

            // No response, or an empty ret code, is reported as a network failure.
            if (result == null || result.ret == null || result.ret.length() == 0) {
                Toast.makeText(getActivity(), R.string.check_network_failed, Toast.LENGTH_SHORT).show();
            } else {
                // The shared type flag is set for every response that has a ret code, whether it
                // succeeded or not.
                Health_Chart_Activity.type=2;
                if (result.ret.equals("0")) {
                    // Success with no rows stores the empty or null list in the shared field and
                    // switches the tab host to tab index 10. Success with rows stores them, swaps
                    // the two layouts and redraws the chart.
                    if (result.resultlist == null || result.resultlist.size() <= 0) {
                        Health_Chart_Activity.list_bpdata = result.resultlist;
                        tabhost.setCurrentTab(10);
                    } else {
                        bplist = new ArrayList<BPData>();
                        bplist = result.resultlist;
                        Health_Chart_Activity.list_bpdata = result.resultlist;
                        hr_on.setVisibility(View.GONE);
                        hr_off.setVisibility(View.VISIBLE);
                        xinlu();
                    }
                } else {
                    // For other ret codes the server's message is shown, or the no_bp_data_error
                    // string if there is no message.
                    if (result.msg != null && result.msg.length() > 0) {
                        Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_bp_data_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
