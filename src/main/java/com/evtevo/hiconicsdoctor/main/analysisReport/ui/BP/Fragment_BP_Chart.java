/*
 * Shows one family member's blood pressure and heart rate readings as a three-series line chart,
 * with day, week, month and season range buttons. onCreateView wires the views, draws an empty
 * chart, hooks the chart's point popup to the FeedbackView and registers two event listeners.
 * Range clicks, the refresh button and both events lead to getCurrentDate, which builds a yyyyMMdd
 * date window from timeType and calls getData. getData posts the request, and on success redraws
 * the chart, fills tv_chenfeng and tv_xueya_Average and rebroadcasts the readings.
 * refreshAnimation spins while a request is in flight.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.MathUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.BP;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.evtevo.hiconicsdoctor.main.report.widget.FeedbackView;
import com.evtevo.hiconicsdoctor.main.report.widget.LineChart;
import com.evtevo.hiconicsdoctor.main.report.widget.LineView;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class Fragment_BP_Chart extends BaseFragment implements View.OnClickListener {

    /**
     * Only ever holds the empty list made in initChart; later draws use the list from the server
     * response directly.
     */
    private List<BP.ResultlistEntity> chartData;
    private LineView v_chart_line;
    private LineChart lc_Chart;
    private View tv_noData;
    private HorizontalScrollView hsv_scroll;
    private TextView tv_chenfeng;
    private TextView tv_xueya_Average;
    private Button analysis_day;
    private Button analysis_week;
    private Button analysis_month;
    private Button analysis_season;
    /**
     * Range codes stored in timeType and also sent as the "data_time" event payload; the DAY
     * default matches the day button being selected in initView.
     */
    private final int DAY = 1;
    private final int WEEK = 2;
    private final int MONTH = 3;
    private final int SEASON = 4;
    private int timeType = DAY;
    /**
     * Built in initImgRefresh, started by the request's onStart and cancelled on both success and
     * failure.
     */
    private Animation refreshAnimation;
    private Button iv_refresh;
    private List<MeasureFamily.ResultlistEntity> familylist;
    private FeedbackView fbv_measure;
    private LinearLayout ll_tag_MorningPeak;

    /**
     * Both listeners are kept in fields so onDestroy can unregister the same instances it
     * registered.
     */
    private EventManager.EventListener measureChangeListener;
    private EventManager.EventListener memberChangeListener;
    private String currentUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters: initFeedbackView uses v_chart_line, which is only
        // assigned inside initChart via initChartStyle.
        View root = inflater.inflate(R.layout.fragment_bp_chart, container, false);
        initView(root);
        initChart(root);
        initFeedbackView(root);
        initEvent();
        return root;
    }

    private void initEvent() {
        // Both listeners only reload when a member id is set; getCurrentDate repeats that check,
        // so the outer test just skips the call early.
        measureChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
                    getCurrentDate();
                }
            }
        };
        EventManager.registerEventListener("measureChange", measureChangeListener);

        memberChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
                    getCurrentDate();
                }
            }
        };
        EventManager.registerEventListener("analysis_report_member_change", memberChangeListener);
    }

    @Override
    public void onDestroy() {
        EventManager.unregisterEventListener(measureChangeListener);
        EventManager.unregisterEventListener(memberChangeListener);
        super.onDestroy();
    }

    private void initFeedbackView(View root) {
        fbv_measure = (FeedbackView) root.findViewById(R.id.fbv_measure);
        // Default six-colour palette, restored for every popup code except the one below.
        fbv_measure.setColors(new String[]{"#4da6ff", "#4dc433", "#a4c433", "#ff944d", "#ff4d4d", "#c30c0c"});
        v_chart_line.setOnPopupClickLitener(new LineView.OnPopupClickLitener() {
            @Override
            public void onClick(String currentColor, String currentValue) {
                // An unrecognised code leaves temp at -1; the palette is still reset to six
                // colours, but neither switch case matches, so setCurrent is not called.
                int temp = -1;
                // This code gets a one-colour palette instead of the six-colour scale used for the
                // other levels.
                if (currentValue.equals("BP_PURE_PERIOD_HBP")) {
                    fbv_measure.setColors(new String[]{"#008c8c"});
                } else {
                    fbv_measure.setColors(new String[]{"#4da6ff", "#4dc433", "#a4c433", "#ff944d", "#ff4d4d", "#c30c0c"});
                }
                // Maps each level code to an index that picks the label in the next switch; for
                // example "BP_MILD_HYPERTENSION" becomes 3, which sets the label "轻度" with the
                // tapped point's colour.
                switch (currentValue) {
                    case "BP_NORMAL":
                        temp = 5;
                        break;
                    case "BP_NORMAL_HIGH":
                        temp = 4;
                        break;
                    case "BP_MILD_HYPERTENSION":
                        temp = 3;
                        break;
                    case "BP_MIDDLE_HYPERTENSION":
                        temp = 2;
                        break;
                    case "BP_SEVERE_HYPERTENSION":
                        temp = 1;
                        break;
                    case "BP_PURE_PERIOD_HBP":
                        temp = 0;
                        break;
                    case "BP_LOW":
                        temp = 6;
                        break;
                }

                switch (temp) {
                    case 0:
                        fbv_measure.setCurrent(currentColor, "单纯收缩期高血压");
                        break;
                    case 1:
                        fbv_measure.setCurrent(currentColor, "重度");
                        break;
                    case 2:
                        fbv_measure.setCurrent(currentColor, "中度");
                        break;
                    case 3:
                        fbv_measure.setCurrent(currentColor, "轻度");
                        break;
                    case 4:
                        fbv_measure.setCurrent(currentColor, "正常");
                        break;
                    case 5:
                        fbv_measure.setCurrent(currentColor, "理想");
                        break;
                    case 6:
                        fbv_measure.setCurrent(currentColor, "偏低");
                        break;
                }
            }

            @Override
            public void ondismiss() {
                // When the chart popup closes, the feedback view is hidden with it.
                fbv_measure.dismiss();
            }
        });
    }

    private void initChart(View root) {
        // Starting with an empty list makes drawChart hide the chart and show tv_noData until the
        // first response arrives.
        chartData = new ArrayList<>();
        initChartStyle(root);
        drawChart(chartData, timeType);
    }

    private void initChartStyle(View root) {
        lc_Chart = (LineChart) root.findViewById(R.id.lc_chart);
        tv_noData = root.findViewById(R.id.tv_noData);

        v_chart_line = lc_Chart.getLv_chart();
        hsv_scroll = lc_Chart.getScrollView();
        // Vertical guides, dotted lines and a popup on tap are configured once here; drawChart
        // only swaps the data.
        v_chart_line.setDrawDotLine(true);
        v_chart_line.setShowPopup(3);
        v_chart_line.setShowVerticalLine(true);//If you want to display the vertical line
        // Three colours, as many as the series lists drawChart passes to setDataList.
        v_chart_line.setColorArray(new String[]{"#ff7f50", "#7ac9f9", "#00d936"});
    }

    private void drawChart(List<BP.ResultlistEntity> chartData, int timeType) {
        // A non-empty list shows the chart and hides the no-data view; otherwise the else branch
        // does the reverse and leaves the chart's old data in place.
        if (isUnEmptyList(chartData)) {
            lc_Chart.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            ArrayList<String> bottomTextList = new ArrayList<>();
            // At least six x-axis labels are produced: three readings still give labels "1" to
            // "6", while ten readings give "1" to "10".
            int count = chartData.size() < 6 ? 6 : chartData.size();
            for (int i = 0; i < count; i++) {
                bottomTextList.add(String.valueOf(i + 1));
            }
            v_chart_line.setBottomTextList(bottomTextList);

            ArrayList<LineView.Data> sdpDataList = new ArrayList<>();

            // One point per reading for the systolic series. Each point carries all three values
            // in a LinkedHashMap, which keeps insertion order, so the popup can show systolic,
            // diastolic and heart rate together.
            for (int i = 0; i < chartData.size(); i++) {
                LineView.Data data = v_chart_line.getDataIntance();
                HashMap<String, String> map = new LinkedHashMap<>();
                map.put("收缩压", String.valueOf(chartData.get(i).getSbp()));
                map.put("舒张压", String.valueOf(chartData.get(i).getDbp()));
                map.put("心率", String.valueOf(chartData.get(i).getHeartrate()));
                data.setMap(map);
                data.setValue(Integer.valueOf(chartData.get(i).getSbp()));
                data.setTime(DateUtil.time2time(chartData.get(i).getDatetime()));
                data.setLevelCode(chartData.get(i).getLevelCodeBp());
                data.setLevelColor(chartData.get(i).getLevelColorBp());
                sdpDataList.add(data);
            }

            // Same as the first loop, except the point's value is the diastolic reading; it still
            // uses the blood pressure level code and colour.
            ArrayList<LineView.Data> DbpDataList = new ArrayList<>();

            for (int i = 0; i < chartData.size(); i++) {
                LineView.Data data = v_chart_line.getDataIntance();
                HashMap<String, String> map = new LinkedHashMap<>();
                map.put("收缩压", String.valueOf(chartData.get(i).getSbp()));
                map.put("舒张压", String.valueOf(chartData.get(i).getDbp()));
                map.put("心率", String.valueOf(chartData.get(i).getHeartrate()));
                data.setMap(map);
                data.setValue(Integer.valueOf(chartData.get(i).getDbp()));
                data.setTime(DateUtil.time2time(chartData.get(i).getDatetime()));
                data.setLevelCode(chartData.get(i).getLevelCodeBp());
                data.setLevelColor(chartData.get(i).getLevelColorBp());
                DbpDataList.add(data);
            }

            // The heart rate series takes its level code and colour from the heart rate fields
            // rather than the blood pressure ones.
            ArrayList<LineView.Data> heartrateDataList = new ArrayList<>();

            for (int i = 0; i < chartData.size(); i++) {
                LineView.Data data = v_chart_line.getDataIntance();
                HashMap<String, String> map = new LinkedHashMap<>();
                map.put("收缩压", String.valueOf(chartData.get(i).getSbp()));
                map.put("舒张压", String.valueOf(chartData.get(i).getDbp()));
                map.put("心率", String.valueOf(chartData.get(i).getHeartrate()));
                data.setMap(map);
                data.setValue(Integer.valueOf(chartData.get(i).getHeartrate()));
                data.setTime(DateUtil.time2time(chartData.get(i).getDatetime()));
                data.setLevelCode(chartData.get(i).getLevelCodeHr());
                data.setLevelColor(chartData.get(i).getLevelColorHr());
                heartrateDataList.add(data);
            }
            // The order of insertion sets the series order: systolic, diastolic, then heart rate.
            ArrayList<ArrayList<LineView.Data>> dataLists = new ArrayList<>();
            dataLists.add(sdpDataList);
            dataLists.add(DbpDataList);
            dataLists.add(heartrateDataList);
            v_chart_line.setDataList(dataLists);

            // The 100 ms delay lets the scroll read v_chart_line's right edge after the new data
            // is applied, so the view ends at the latest readings.
            Handler scrollHandler = new Handler();
            scrollHandler.postDelayed(new Runnable() {
                public void run() {
                    hsv_scroll.scrollTo(v_chart_line.getRight(), hsv_scroll.getTop());
                }
            }, 100);
        } else {
            lc_Chart.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
        }
    }

    private void initImgRefresh(View root) {
        iv_refresh = (Button) root.findViewById(R.id.iv_chart_refresh);
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 从0到360度的旋转，以自身中心为轴

        refreshAnimation.setDuration(1000);

        // With a 1000 ms duration, 100 repeats give up to about 101 seconds of spinning unless
        // cancelled first.
        refreshAnimation.setRepeatCount(100);

        // The button returns to its starting angle when the animation ends or is cancelled.
        refreshAnimation.setFillAfter(false);

        // Attaching does not start the spin; the request's onStart callback starts it.
        iv_refresh.setAnimation(refreshAnimation);

    }

    private void initView(View root) {
        tv_chenfeng = (TextView) root.findViewById(R.id.bp_chenfeng);
        tv_xueya_Average = (TextView) root.findViewById(R.id.bp_Average);
        ll_tag_MorningPeak = (LinearLayout) root.findViewById(R.id.ll_tag_MorningPeak);

        analysis_day = (Button) root.findViewById(R.id.analysis_day);
        analysis_week = (Button) root.findViewById(R.id.analysis_week);
        analysis_month = (Button) root.findViewById(R.id.analysis_month);
        analysis_season = (Button) root.findViewById(R.id.analysis_season);
        analysis_day.setOnClickListener(this);
        analysis_week.setOnClickListener(this);
        analysis_month.setOnClickListener(this);
        analysis_season.setOnClickListener(this);
        // The refresh button is looked up here for clicks and again in initImgRefresh for the
        // animation.
        root.findViewById(R.id.iv_chart_refresh).setOnClickListener(this);
        // The day button starts selected, matching the initial timeType of DAY.
        analysis_day.setSelected(true);
        analysis_week.setSelected(false);
        analysis_month.setSelected(false);
        analysis_season.setSelected(false);
        initImgRefresh(root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        MobclickAgent.onPageStart("血压图表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血压图表");
    }

    @Override
    public void onClick(View v) {
        // Each range case sets the button selection and timeType before calling getCurrentDate,
        // which reads timeType. It then sends "is_time" false and the range code on "data_time".
        // Refresh only reloads the current range and sends no events.
        switch (v.getId()) {
            case R.id.analysis_day:
                analysis_day.setSelected(true);
                analysis_week.setSelected(false);
                analysis_month.setSelected(false);
                analysis_season.setSelected(false);
                timeType = DAY;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", DAY);
                break;
            case R.id.analysis_week:
                analysis_day.setSelected(false);
                analysis_week.setSelected(true);
                analysis_month.setSelected(false);
                analysis_season.setSelected(false);
                timeType = WEEK;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", WEEK);
                break;
            case R.id.analysis_month:
                analysis_day.setSelected(false);
                analysis_week.setSelected(false);
                analysis_month.setSelected(true);
                analysis_season.setSelected(false);
                timeType = MONTH;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", MONTH);
                break;
            case R.id.analysis_season:
                analysis_day.setSelected(false);
                analysis_week.setSelected(false);
                analysis_month.setSelected(false);
                analysis_season.setSelected(true);
                timeType = SEASON;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", SEASON);
                break;
            case R.id.iv_chart_refresh:
                getCurrentDate();
                break;
        }
    }

    private void getCurrentDate() {
        if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
            // The date pattern gives strings such as the end date as eight digits; the same format
            // is passed to getAheadTime and sent to the server.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

            String enddate = sdf.format(new Date());
            String startdate;
            // The end day counts in the window, so offsets of -6, -29 and -89 give spans of 7, 30
            // and 90 days; DAY and any unknown code use a single day.
            switch (timeType) {
                case DAY:
                    startdate = enddate;
                    break;
                case WEEK:
                    startdate = MathUtil.getAheadTime(enddate, -6);
                    break;
                case MONTH:
                    startdate = MathUtil.getAheadTime(enddate, -29);
                    break;
                case SEASON:
                    startdate = MathUtil.getAheadTime(enddate, -89);
                    break;
                default:
                    startdate = enddate;
                    break;
            }

            // The tag layout is only visible in the day range.
            if (timeType == DAY) {
                ll_tag_MorningPeak.setVisibility(View.VISIBLE);
            } else {
                ll_tag_MorningPeak.setVisibility(View.GONE);
            }
            // The request is skipped if getAheadTime returned an empty start date.
            if (!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate)) {
                getData(startdate, enddate);
            }
        }
    }

    /**
     * Public entry that also checks the member id itself. It sends a fixed source of "30", the
     * member id as uuid, the token stored in SPUtils (empty string if none is saved) and the
     * inclusive date range.
     */
    public void getData(String startdate, String enddate) {
        if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
            Http http = new Http(mActivity);
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            params.put("uuid", FamilyHandler.getMemberId(mActivity));
            params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
            params.put("startdate", startdate);
            params.put("enddate", enddate);
            // The response is parsed into a BP object because of the BP.class argument, and
            // onSuccess receives it.
            http.post(Constants.URL + "/mc/rapi/v1/bpd/get", params, new AjaxCallBack<BP>() {
                @Override
                public void onSuccess(BP t) {
                    // A null result leaves the chart and both texts unchanged, but the spinner is
                    // still stopped below.
                    if (t != null) {
                        drawChart(t.getResultlist(), timeType);
                        // tv_chenfeng shows maxMsbp/maxMdbp, and the average text shows average
                        // systolic/diastolic followed by average heart rate.
                        tv_chenfeng.setText(t.getMaxMsbp() + "/" + t.getMaxMdbp());
                        tv_xueya_Average.setText(t.getAvgSbp() + "/" + t.getAvgDbp() + "   " + t.getAvgHr());
                        // Other screens listening for "analysis_report_data_change" get the same
                        // reading list that was just drawn.
                        EventManager.sendEvent("analysis_report_data_change", t.getResultlist());
                    }
                    refreshAnimation.cancel();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On failure the spinner stops first, then a long toast shows the network
                    // failure string.
                    refreshAnimation.cancel();
                    toastLong(mActivity.getString(R.string.check_network_failed));
                }

                @Override
                public void onStart() {
                    // The spin begins when the request starts, so it covers the whole round trip
                    // until one of the callbacks above cancels it.
                    refreshAnimation.start();
                }
            }, BP.class);
        }
    }
}
