/*
 * Shows the current user's blood-sugar readings over a chosen period as a line chart, with
 * highest, average and lowest values and a colored level ring. onCreateView wires the views, draws
 * an empty chart so the no-data view shows, and registers listeners for measurement and
 * family-member changes. A period button, the refresh button or either event calls getCurrentDate,
 * which turns valueType into a date range and passes it to getBs. getBs posts the range to the
 * server, and its success callback redraws the chart, fills the three values and broadcasts the
 * list. The refresh icon spins until a request succeeds or fails.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BS;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.MathUtil;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.Report_Bs;
import com.evtevo.hiconicsdoctor.main.report.widget.FeedbackView;
import com.evtevo.hiconicsdoctor.main.report.widget.LineChart;
import com.evtevo.hiconicsdoctor.main.report.widget.LineView;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 血糖图表
 *
 */
public class Fragment_BS_Chart extends BaseFragment implements View.OnClickListener {
    /** 包含血糖折线图的一个控件，这个类里有折线图控件对象以及ScrollView控件对象，用来调用他们的一些属性 */
    private LineChart lc_Chart;

    /** 折线图的一个对象，主要用来对折线图的布局进行相应的调整 */
    private LineView v_chart_line;

    /** 包裹折线图的滚动scrollView */
    private HorizontalScrollView hsv_scroll;

    /** 着色圆环控件的一个对象 */
    private FeedbackView fbv_measure;

    /** 最高血糖值 */
    private TextView bs_highest;
    /** 平均血糖值 */
    private TextView bs_Average;
    /** 最低血糖值 */
    private TextView bs_lowest;
    /** 数据时长（日、周、月、季度） */
    private Button analysis_day;
    private Button analysis_week;
    private Button analysis_month;
    private Button analysis_season;
    /** 数据显示类型（日、周、月、季度） */
    private static final int DAY = 1;
    private static final int WEEK = 2;
    private static final int MONTH = 3;
    private static final int SEASON = 4;

    /**
     * Current period code; it starts at DAY to match the day button selected in initView, and
     * getCurrentDate reads it to size the requested range.
     */
    private int valueType = DAY;

    private View tv_noData;

    /** 刷新按钮 */
    private Button iv_refresh;
    /** 刷新动画 */
    private Animation refreshAnimation;

    private SharedPreferences prefs;
    private EventManager.EventListener listener;
    private int width;

    /**
     * Assigned only in initChart as an empty list; later draws receive the server list as a
     * parameter instead, so this field serves only the first empty draw.
     */
    private List<Report_Bs.ResultlistEntity> chartData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bs_chart, container, false);
        initView(root);
        // initChart must run before initFeedbackView, because initFeedbackView attaches a popup
        // listener to v_chart_line, which initChartStyle assigns; swapping them causes a
        // NullPointerException.
        initChart(root);
        initFeedbackView(root);
        // No data request is made here; the first load comes from a button tap or one of the
        // registered events.
        initEvent();
        return root;
    }


    private void initEvent() {
        // Refetches for the current period whenever a measurement changes, but only while a family
        // member id is stored.
        measureChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
                    getCurrentDate();
                }
            }
        };
        EventManager.registerEventListener("measureChange", measureChangeListener);
        // 成员切换时重新请求数据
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

    private EventManager.EventListener measureChangeListener;
    private EventManager.EventListener memberChangeListener;

    @Override
    public void onDestroy() {
        // Unregistering through the static EventManager stops events from calling back into this
        // fragment and its views after it is destroyed.
        EventManager.unregisterEventListener(measureChangeListener);
        EventManager.unregisterEventListener(memberChangeListener);
        super.onDestroy();
    }

    /**
     * 初始化圆环控件
     *
     */
    private void initFeedbackView(View root) {
        fbv_measure = (FeedbackView) root.findViewById(R.id.fbv_measure);
        // Colors for the ring's four segments; the popup callback below supplies the color to
        // highlight and a label.
        fbv_measure.setColors(new String[]{"#4da6ff", "#4dc433", "#ff944d", "#c30c0c"});
        v_chart_line.setOnPopupClickLitener(new LineView.OnPopupClickLitener() {

            @Override
            public void onClick(String currentColor, String currentValue) {
                // Maps the tapped point's level code to the ring label: both impaired codes show
                // the same 偏高 label, and an unknown code leaves the ring unchanged.
                switch (currentValue) {
                    case "BS_LOW":
                        fbv_measure.setCurrent(currentColor, "偏低");
                        break;
                    case "BS_NORMAL":
                        fbv_measure.setCurrent(currentColor, "正常");
                        break;
                    case "BS_IMPAIRED_FPG":
                        fbv_measure.setCurrent(currentColor, "偏高");
                        break;
                    case "BS_IMPAIRED_GT":
                        fbv_measure.setCurrent(currentColor, "偏高");
                        break;
                    case "BS_DIABETES":
                        fbv_measure.setCurrent(currentColor, "较高");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void ondismiss() {
                // Clears the ring highlight when the popup closes, so it does not keep showing the
                // last point's level.
                fbv_measure.dismiss();
            }
        });

    }

    /**
     * 初始化视图
     *
     */
    private void initView(View root) {
        // getCurrentDate and getBs read CurrentUserId and the token from this same preferences
        // file.
        prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);

        bs_lowest = (TextView) root.findViewById(R.id.bs_lowest);
        bs_Average = (TextView) root.findViewById(R.id.bs_Average);
        bs_highest = (TextView) root.findViewById(R.id.bs_highest);

        analysis_day = (Button) root.findViewById(R.id.analysis_day);
        analysis_week = (Button) root.findViewById(R.id.analysis_week);
        analysis_month = (Button) root.findViewById(R.id.analysis_month);
        analysis_season = (Button) root.findViewById(R.id.analysis_season);

        analysis_day.setOnClickListener(this);
        analysis_week.setOnClickListener(this);
        analysis_month.setOnClickListener(this);
        analysis_season.setOnClickListener(this);
        // The refresh button shares the click handler, and onClick refetches with the current
        // period.
        root.findViewById(R.id.iv_chart_refresh).setOnClickListener(this);

        // The day button starts selected to match the initial valueType of DAY.
        analysis_day.setSelected(true);
        analysis_week.setSelected(false);
        analysis_month.setSelected(false);
        analysis_season.setSelected(false);

        initImgRefresh(root);
    }


    /**
     * 初始化刷新对象
     *
     */
    private void initImgRefresh(View root) {
        iv_refresh = (Button) root.findViewById(R.id.iv_chart_refresh);
        // 旋转动画
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // One turn per second around the icon's center; a repeat count of 100 gives 101 turns, so
        // without a cancel the animation stops after about 101 seconds.
        refreshAnimation.setDuration(1000);
        // 设置动画重复次数
        refreshAnimation.setRepeatCount(100);
        // 设置是否停留在动画结束的位置
        refreshAnimation.setFillAfter(false);
        iv_refresh.setAnimation(refreshAnimation);
        // The spin starts here, before any request has been made. Only the success and failure
        // callbacks in getBs cancel it, so it turns until a request finishes or the repeats run
        // out.
        refreshAnimation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics library pairs the start and
        // end of this page view.
        MobclickAgent.onPageStart("血糖图表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血糖图表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each period case selects only its own button, stores the period and refetches. It
            // then sends is_time as false and data_time with the period code (DAY 1 through SEASON
            // 4).
            case R.id.analysis_day:
                analysis_day.setSelected(true);
                analysis_week.setSelected(false);
                analysis_month.setSelected(false);
                analysis_season.setSelected(false);
                valueType = DAY;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", DAY);
                break;
            case R.id.analysis_week:
                analysis_day.setSelected(false);
                analysis_week.setSelected(true);
                analysis_month.setSelected(false);
                analysis_season.setSelected(false);
                valueType = WEEK;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", WEEK);
                break;
            case R.id.analysis_month:
                analysis_day.setSelected(false);
                analysis_week.setSelected(false);
                analysis_month.setSelected(true);
                analysis_season.setSelected(false);
                valueType = MONTH;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", MONTH);
                break;
            case R.id.analysis_season:
                analysis_day.setSelected(false);
                analysis_week.setSelected(false);
                analysis_month.setSelected(false);
                analysis_season.setSelected(true);
                valueType = SEASON;
                getCurrentDate();
                EventManager.sendEvent("is_time", false);
                EventManager.sendEvent("data_time", SEASON);
                break;
            case R.id.iv_chart_refresh:
                // Refetches for the period already chosen and leaves the button selection
                // unchanged.
                getCurrentDate();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化折线图
     */
    private void initChart(View root) {
        // Drawing the empty list hides the chart and shows tv_noData until data arrives.
        chartData = new ArrayList<>();
        initChartStyle(root);
        drawChart(chartData);
    }

    /**
     * 初始化折线图样式
     *
     */
    private void initChartStyle(View root) {
        // 实例化折线图父布局
        lc_Chart = (LineChart) root.findViewById(R.id.lc_chart);
        tv_noData = root.findViewById(R.id.tv_noData);
        // 实例化折线图控件
        v_chart_line = lc_Chart.getLv_chart();
        // 包裹折线图控件的ScrollView
        hsv_scroll = lc_Chart.getScrollView();
        // 设置折线图画虚线
        v_chart_line.setDrawDotLine(true);
        // 设置折线图点击显示Tip
        v_chart_line.setShowPopup(3);
        // 设置折线图数值为浮点型
        v_chart_line.setValueFloat(true);
    }

    /**
     * 画折线图
     */
    public void drawChart(List<Report_Bs.ResultlistEntity> chartData) {
        // An empty response takes the else branch, which hides the chart and shows the no-data
        // view instead.
        if (isUnEmptyList(chartData)) {
            lc_Chart.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
            // Reverses the caller's list in place, so getBs later sends this same reordered list
            // with analysis_report_data_change.
            Collections.reverse(chartData);
            refreshChartBase(chartData);

            // 底部坐标文字
            ArrayList<String> bottomTextList = new ArrayList<>();
            // At least six x-axis labels are created: 3 readings give labels 1 to 6, and 10
            // readings give labels 1 to 10.
            int count = 6;
            if (chartData.size() >= 6) {
                count = chartData.size();
            }
            for (int i = 0; i < count; i++) {
                bottomTextList.add(String.valueOf(i + 1));
            }
            // 设置底部坐标文字
            v_chart_line.setBottomTextList(bottomTextList);
            // 折线图数据
            ArrayList<LineView.Data> dataList = new ArrayList<>();
            for (int i = 0; i < chartData.size(); i++) {
                LineView.Data data = v_chart_line.getDataIntance();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("血糖", String.valueOf(chartData.get(i).getBg()));
                data.setMap(map);
                // The plotted integer is the reading times ten, truncated, so 7.25 becomes 72. The
                // map keeps the original reading as text.
                data.setValue((int) (chartData.get(i).getBg() * 10));
                data.setTime(DateUtil.time2time(chartData.get(i).getDatetime()));
                data.setLevelCode(chartData.get(i).getLevelCode());
                data.setLevelColor(chartData.get(i).getLevelColor());
                dataList.add(data);
            }
            // LineView takes a list of series; blood sugar is the only series here.
            ArrayList<ArrayList<LineView.Data>> dataLists = new ArrayList<ArrayList<LineView.Data>>();
            dataLists.add(dataList);

            // 将数据添加进折线图
            v_chart_line.setDataList(dataLists);
            Handler scrollHandler = new Handler();
            // Scrolls to the right end of the line view after 100 ms, giving the view time to take
            // the new data before its right edge is read.
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hsv_scroll.invalidate();
                    hsv_scroll.scrollTo(v_chart_line.getRight(), hsv_scroll.getTop());
                }
            }, 100);
        } else {
            lc_Chart.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
        }
    }


    private void refreshChartBase(List<Report_Bs.ResultlistEntity> chartData) {
    }


    /**
     * 根据数据时长计算起止日期并请求血糖数据
     */
    private void getCurrentDate() {
        // With no stored user id, no request is sent and the chart keeps its current content.
        String CurrentUserId = prefs.getString("CurrentUserId", "");

        if (!TextUtils.isEmpty(CurrentUserId)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String Enddate = dateFormat.format(new Date());
            String Startdate = Enddate;
            // Each offset is passed with today's date. Read as days, -6, -29 and -89 give 7-, 30-
            // and 90-day ranges that include today; DAY uses today alone.
            switch (valueType) {
                case DAY:
                    Startdate = Enddate;
                    break;
                case WEEK:
                    Startdate = MathUtil.getAheadTime(Enddate, -6);
                    break;
                case MONTH:
                    Startdate = MathUtil.getAheadTime(Enddate, -29);
                    break;
                case SEASON:
                    Startdate = MathUtil.getAheadTime(Enddate, -89);
                    break;
                default:
                    break;
            }

            // The same measuretime value is sent for every period.
            getBs(Startdate, Enddate, "0", CurrentUserId);
        }
    }


    /**
     * 请求血糖数据接口
     */
    public void getBs(String startdate, String enddate, String measuretime, String uuid) {
        // A missing token becomes an empty string, and the request is still sent.
        String token = prefs.getString("hiconicsdoctor_token", "");
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", uuid);
        params.put("token", token);
        params.put("startdate", startdate);
        params.put("enddate", enddate);
        params.put("measuretime", measuretime);
        String URL = Constants.URL + "/mc/rapi/v1/bs/get";

        http.post(URL, params, new AjaxCallBack<Report_Bs>() {
            @Override
            public void onSuccess(Report_Bs t) {
                // A null result skips the redraw and the three values, but the animation is still
                // cancelled below.
                if (t != null) {
                    drawChart(t.getResultlist());
                    EventManager.sendEvent("analysis_report_data_change", t.getResultlist());
                    bs_Average.setText(String.valueOf(t.getAvgBg()));
                    bs_highest.setText(String.valueOf(t.getMaxBg()));
                    bs_lowest.setText(String.valueOf(t.getMinBg()));
                }

                refreshAnimation.cancel();
            }

            @Override
            public void onStart() {
                // Restarts the spin when a request begins, which covers calls made after the first
                // animation was cancelled.
                refreshAnimation.start();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the previous chart and values stay as they were, and a
                // network-failure toast is shown.
                super.onFailure(t, errorNo, strMsg);
                refreshAnimation.cancel();
                toastLong(mActivity.getString(R.string.check_network_failed));
            }

        }, Report_Bs.class);
    }
}
