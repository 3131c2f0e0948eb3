/*
 * Shows a urine pH line chart for the current user over a day, week, month or season window, with
 * the lowest, average and highest values. Range button clicks, the refresh button and two
 * EventManager events all lead to getCurrentDate. It builds a yyyyMMdd date window from valueType
 * and the stored user id and passes it to getData. The getData callback draws the series through
 * drawChart, fills the three summary texts, rebroadcasts the result list as
 * analysis_report_data_change and stops the refresh spin. The two event listeners are registered
 * in onCreateView and removed in onDestroy.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.PH;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.MathUtil;
import com.evtevo.hiconicsdoctor.common.widget.MyDefinedMenu;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.PH;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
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

public class Fragment_PH_Chart extends BaseFragment implements View.OnClickListener {
	/**
	 * Range codes 1 to 4. Besides choosing the date window in getCurrentDate, the same numbers go
	 * out as the data_time event argument, so listeners rely on these values.
	 */
	private static final int DAY = 1;
	private static final int WEEK = DAY + 1;
	private static final int MONTH = WEEK + 1;
	private static final int SEASON = MONTH + 1;
	private Button analysis_day;
	private Button analysis_week;
	private Button analysis_month;
	private Button analysis_season;
	private EventManager.EventListener listener;
	private List<PH.ResultlistEntity> chartData;
	private List<MeasureFamily.ResultlistEntity> familylist;
	private LineChart lc_Chart;
	private HorizontalScrollView hsv_scroll;
	private LineView v_chart_line;
	private int width;
	private FeedbackView fbv_measure;
	private Button iv_refresh;
	private Animation refreshAnimation;
	private TextView tv_lowest;
	private View tv_noData;
	/**
	 * Holds the current user id under CurrentUserId and the request token under
	 * hiconicsdoctor_token; both are read with an empty-string fallback.
	 */
	private SharedPreferences prefs;
	private String currentUserName;
	/**
	 * Selected range, read by every refetch; it starts at DAY to match the day button that
	 * initView preselects.
	 */
	private int valueType = DAY;
	private TextView tv_Average;
	private TextView tv_highest;
	private MyDefinedMenu popupWindow;
	private RelativeLayout whole_top;
	private EventManager.EventListener measureChangeListener;
	private EventManager.EventListener memberChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_ph_chart, container, false);
		initView(root);
		initChart(root);
		// Must run after initChart, because it attaches a listener to v_chart_line, which
		// initChartStyle assigns; called earlier, that field would still be null.
		initFeedbackView(root);
		initEvent();
		return root;
	}

	/**
	 * Both listeners refetch only when FamilyHandler reports a non-empty member id, yet the fetch
	 * itself uses the CurrentUserId from prefs rather than that member id.
	 */
	private void initEvent() {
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
		// Removes the same listener objects that initEvent registered, so the event bus stops
		// calling into this destroyed fragment.
		EventManager.unregisterEventListener(measureChangeListener);
		EventManager.unregisterEventListener(memberChangeListener);
		super.onDestroy();
	}

	private void initFeedbackView(View root) {
		fbv_measure = (FeedbackView) root.findViewById(R.id.fbv_measure);
		fbv_measure.setColors(new String[] { "#4da6ff", "#4dc433", "#c30c0c" });

		v_chart_line.setOnPopupClickLitener(new LineView.OnPopupClickLitener() {

			@Override
			public void ondismiss() {
				// Closing the chart popup also hides the feedback view.
				fbv_measure.dismiss();
			}

			@Override
			public void onClick(String currentColor, String currentValue) {
				// Maps the tapped point's level code to a label: UPH_LOW gives too acidic,
				// UPH_NORMAL gives normal and UPH_HIGH gives too alkaline; any other code leaves
				// the feedback view unchanged.
				switch (currentValue) {
				case "UPH_LOW":

					fbv_measure.setCurrent(currentColor, "过酸");
					break;
				case "UPH_NORMAL":

					fbv_measure.setCurrent(currentColor, "正常");
					break;
				case "UPH_HIGH":

					fbv_measure.setCurrent(currentColor, "过碱");
					break;
				default:
					break;
				}

			}
		});
	}

	private void initView(View root) {
		prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);// 用来存放做过登陆的用户信息

		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		whole_top = (RelativeLayout) root.findViewById(R.id.ll_root_whole_top);
		tv_lowest = (TextView) root.findViewById(R.id.tv_lowest);
		tv_Average = (TextView) root.findViewById(R.id.tv_Average);
		tv_highest = (TextView) root.findViewById(R.id.tv_highest);

		analysis_day = (Button) root.findViewById(R.id.analysis_day);
		analysis_week = (Button) root.findViewById(R.id.analysis_week);
		analysis_month = (Button) root.findViewById(R.id.analysis_month);
		analysis_season = (Button) root.findViewById(R.id.analysis_season);

		analysis_day.setSelected(true);
		analysis_week.setSelected(false);
		analysis_month.setSelected(false);
		analysis_season.setSelected(false);

		analysis_day.setOnClickListener(this);
		analysis_week.setOnClickListener(this);
		analysis_month.setOnClickListener(this);
		analysis_season.setOnClickListener(this);

		root.findViewById(R.id.iv_chart_refresh).setOnClickListener(this);
		initImgRefresh(root);

	}

	/**
	 * 初始化图片加载效果
	 */
	private void initImgRefresh(View root) {
		iv_refresh = (Button) root.findViewById(R.id.iv_chart_refresh);
		// Turns the refresh button a full circle about its own centre each second, for up to 100
		// repeats. Because it starts here at creation, it keeps spinning until a request ends and
		// cancels it; getData's onStart restarts it for each new request.
		refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		refreshAnimation.setDuration(1000);
		refreshAnimation.setRepeatCount(100);
		refreshAnimation.setFillAfter(false);
		iv_refresh.setAnimation(refreshAnimation);
		refreshAnimation.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("尿PH图表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("尿PH图表");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each range button makes itself the only selected one, stores its range code and
		// refetches. It then announces the change with is_time set to false and data_time set to
		// that code.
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
		// Refresh only refetches with the range already selected and sends no events.
		case R.id.iv_chart_refresh:
			getCurrentDate();
			break;

		default:
			break;
		}

	}

	private void initChart(View root) {
		chartData = new ArrayList<>();
		initChartStyle(root);
		// Drawing an empty list first hides the chart and shows the no-data view until a fetch
		// returns data.
		drawChart(chartData);
	}

	private void initChartStyle(View root) {
		lc_Chart = (LineChart) root.findViewById(R.id.lc_chart);
		tv_noData = root.findViewById(R.id.tv_noData);
		v_chart_line = lc_Chart.getLv_chart();
		hsv_scroll = lc_Chart.getScrollView();

		v_chart_line.setDrawDotLine(true);
		v_chart_line.setShowPopup(3);
		v_chart_line.setValueFloat(true);
	}

	public void drawChart(List<PH.ResultlistEntity> chartData) {
		if (isUnEmptyList(chartData)) {
			lc_Chart.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.GONE);
			// Reverses the caller's list in place, so its last element is plotted as the rightmost
			// point and the caller sees the changed order.
			Collections.reverse(chartData);
			refreshChartBase(chartData);

			ArrayList<String> bottomTextList = new ArrayList<String>();
			// At least six x-axis labels are made so a short series still has a full axis: 3
			// readings give labels 1 to 6, and 9 readings give 1 to 9.
			int count = 6;
			if (chartData.size() >= 6) {
				count = chartData.size();
			}
			for (int i = 0; i < count; i++) {
				bottomTextList.add(String.valueOf(i + 1));
			}
			v_chart_line.setBottomTextList(bottomTextList);

			ArrayList<LineView.Data> dataList = new ArrayList<LineView.Data>();
			for (int i = 0; i < chartData.size(); i++) {
				LineView.Data data = v_chart_line.getDataIntance();
				HashMap<String, String> map = new HashMap<>();
				map.put("尿PH", String.valueOf(chartData.get(i).getUrineph()));
				data.setMap(map);
				// The line value is pH times 10, truncated to an int, so 6.5 becomes 65; the
				// unscaled reading is kept as text in the map under the 尿PH key.
				data.setValue((int) (chartData.get(i).getUrineph() * 10));
				data.setTime(DateUtil.time2time(chartData.get(i).getMeasureTime()));
				data.setLevelCode(chartData.get(i).getLevelCode());
				data.setLevelColor(chartData.get(i).getLevelColor());
				dataList.add(data);
			}

			ArrayList<ArrayList<LineView.Data>> dataLists = new ArrayList<ArrayList<LineView.Data>>();
			dataLists.add(dataList);
			v_chart_line.setDataList(dataLists);
			// The scroll is posted 100 ms later so it runs after the new data list has been handed
			// to the line view; it then shows the right end of the series.
			Handler scrollHandler = new Handler();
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

	private void refreshChartBase(List<PH.ResultlistEntity> chartData) {

	}

	/**
	 * Does nothing when no user id is stored. The end date is today; DAY keeps the start equal to
	 * the end, while WEEK, MONTH and SEASON pass offsets of -6, -29 and -89 to
	 * MathUtil.getAheadTime.
	 */
	private void getCurrentDate() {
		String uuid = prefs.getString("CurrentUserId", "");
		if (!TextUtils.isEmpty(uuid)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			String enddate = sdf.format(new Date());
			String startdate = enddate;
			switch (valueType) {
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

			}
			getData(startdate, enddate, "0", uuid);
		}
	}

	/**
	 * 发送网络请求，请求尿PH的数据
	 * 
	 * @param startdate
	 *            开始时间
	 * @param enddate
	 *            结束时间
	 * @param measuretime
	 *            未使用
	 * @param uuid
	 *            当前用户id
	 */
	public void getData(String startdate, String enddate, String measuretime, String uuid) {
		// With no stored token, an empty string is sent.
		String token = prefs.getString("hiconicsdoctor_token", "");
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", uuid);
		params.put("token", token);
		params.put("startDate", startdate);
		params.put("endDate", enddate);
		// The response body is parsed as PH. onStart restarts the spin for every request, and both
		// success and failure cancel it.
		http.post(Constants.URL + "/mc/rapi/v1" + "/urineph/get", params, new AjaxCallBack<PH>() {

			@Override
			public void onSuccess(PH t) {

				// A null response leaves the previous chart and summary values on screen, but the
				// spin is still stopped.
				if (t != null) {
					drawChart(t.getResultlist());
					EventManager.sendEvent("analysis_report_data_change", t.getResultlist());
					tv_Average.setText(String.valueOf(t.getAvgUrineph()));
					tv_highest.setText(String.valueOf(t.getMaxUrineph()));
					tv_lowest.setText(String.valueOf(t.getMinUrineph()));
				}
				refreshAnimation.cancel();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				refreshAnimation.cancel();
				// On failure nothing is redrawn; only a network-check message is shown.
				toastLong(mActivity.getString(R.string.check_network_failed));
			}

			@Override
			public void onStart() {
				refreshAnimation.start();
			}

		}, PH.class);
	}

}
