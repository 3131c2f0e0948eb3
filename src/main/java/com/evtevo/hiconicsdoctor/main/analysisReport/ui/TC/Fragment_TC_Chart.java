/*
 * Loads a user's total-cholesterol readings for a chosen period from the server and shows them as
 * a scrollable line chart with lowest, average and highest values. A period button, the refresh
 * button, or a "measureChange" or "analysis_report_member_change" event calls getCurrentDate,
 * which builds a yyyyMMdd date range from valueType and passes it to getData. On a successful
 * response, getData redraws the chart, rebroadcasts the list as "analysis_report_data_change" and
 * fills the three summary fields. The user id and token both come from the SharedPreferences
 * loaded in initView, and the refresh spinner runs from request start until success or failure.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.TC;

import android.content.Context;
import android.content.Intent;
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
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.MathUtil;
import com.evtevo.hiconicsdoctor.common.widget.MyDefinedMenu;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.Chol;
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

public class Fragment_TC_Chart extends BaseFragment implements View.OnClickListener {
	private HorizontalScrollView hsv_scroll;
	private TextView chol_lowest, chol_Average, chol_highest;
	private List<Chol.ResultlistEntity> chartData;
	private LineChart lc_Chart;
	private LineView v_chart_line;
	private View tv_noData;
	private FeedbackView fbv_measure;
	private Button analysis_day, analysis_week, analysis_month, analysis_season;
	private Button iv_refresh;
	private Animation refreshAnimation;
	/**
	 * Selected period, one of DAY, WEEK, MONTH or SEASON. It starts as DAY to match the day button
	 * selected in initView, and getCurrentDate reads it to size the date range.
	 */
	private int valueType = DAY;
	private final static int DAY = 1;
	private final static int WEEK = 2;
	private final static int MONTH = 3;
	private final static int SEASON = 4;
	private SharedPreferences prefs;
	private MyDefinedMenu popupWindow;
	private String currentUserName;
	private int width;
	private List<MeasureFamily.ResultlistEntity> familylist;
	private EventManager.EventListener listener;
	private EventManager.EventListener measureChangeListener;
	private EventManager.EventListener memberChangeListener;

	/**
	 * The init calls run in this order because initFeedbackView uses v_chart_line, which initChart
	 * sets. No request is sent here; data first arrives through a button click or one of the
	 * registered events.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tc_chart, container,
				false);
		initView(root);
		initChart(root);
		initFeedbackView(root);
		initEvent();
		return root;
	}

	private void initEvent() {
		// Both listeners ignore the event name and args. They reload only when FamilyHandler
		// returns a non-empty member id, but the request itself uses the "CurrentUserId"
		// preference.
		measureChangeListener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity)))
					getCurrentDate();
			}
		};
		EventManager.registerEventListener("measureChange",
				measureChangeListener);
		memberChangeListener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity)))
					getCurrentDate();
			}
		};
		EventManager.registerEventListener(
				"analysis_report_member_change", memberChangeListener);
	}

	@Override
	public void onDestroy() {
		// Removing both listeners stops later events from calling getCurrentDate on a fragment
		// whose views are destroyed.
		EventManager.unregisterEventListener(measureChangeListener);
		EventManager.unregisterEventListener(memberChangeListener);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("总胆固醇图表"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("总胆固醇图表");
	}

	private void initFeedbackView(View root) {
		fbv_measure = (FeedbackView) root.findViewById(R.id.fbv_measure);
		fbv_measure.setColors(new String[] { "#4dc433", "#ff944d", "#c30c0c" });
		v_chart_line.setOnPopupClickLitener(new LineView.OnPopupClickLitener() {

			@Override
			public void onClick(String currentColor, String currentValue) {
				L.d(currentColor + ":" + currentValue);
				// Maps the level code of the tapped point to a label for the feedback view. Any
				// other code leaves the view unchanged.
				switch (currentValue) {
				case "CHOL_NORMAL":
					fbv_measure.setCurrent(currentColor, "正常");
					break;
				case "CHOL_HIGH":
					fbv_measure.setCurrent(currentColor, "边缘升高");
					break;
				case "CHOL_EXT_HIGH":
					fbv_measure.setCurrent(currentColor, "较高");
					break;
				}
			}

			@Override
			public void ondismiss() {
				fbv_measure.dismiss();
			}
		});
	}

	private void initView(View root) {
		// prefs must be set before any getCurrentDate or getData call, since those read the user
		// id and token from it.
		prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		chol_lowest = (TextView) root.findViewById(R.id.bs_lowest);
		chol_Average = (TextView) root.findViewById(R.id.bs_Average);
		chol_highest = (TextView) root.findViewById(R.id.bs_highest);
		analysis_day = (Button) root.findViewById(R.id.analysis_day);
		analysis_week = (Button) root.findViewById(R.id.analysis_week);
		analysis_month = (Button) root.findViewById(R.id.analysis_month);
		analysis_season = (Button) root.findViewById(R.id.analysis_season);
		analysis_day.setOnClickListener(this);
		analysis_week.setOnClickListener(this);
		analysis_month.setOnClickListener(this);
		analysis_season.setOnClickListener(this);
		root.findViewById(R.id.iv_chart_refresh).setOnClickListener(this);
		analysis_day.setSelected(true);
		analysis_week.setSelected(false);
		analysis_month.setSelected(false);
		analysis_season.setSelected(false);
		initImgRefresh(root);
	}

	private void initImgRefresh(View root) {
		iv_refresh = (Button) root.findViewById(R.id.iv_chart_refresh);
		// Spins the refresh button one full turn per second around its own centre, repeating 100
		// more times. getData cancels it when a request succeeds or fails, and restarts it when a
		// request begins.
		refreshAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		refreshAnimation.setDuration(1000);
		refreshAnimation.setRepeatCount(100);
		refreshAnimation.setFillAfter(false);
		iv_refresh.setAnimation(refreshAnimation);
		refreshAnimation.start();
	}

	@Override
	public void onClick(View v) {
		// Each period button selects only itself, stores the period, reloads, and sends "is_time"
		// false plus "data_time" with the period code for other listeners.
		switch (v.getId()) {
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
			// Refresh reloads using the period already in valueType.
			getCurrentDate();
			break;
		case R.id.tv_chart_all_point:
			Intent intent = new Intent(mActivity, Fragment_TC_List.class);
			intent.putExtra("valueType", valueType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initChart(View root) {
		// Drawing an empty list at startup shows the no-data view until a response arrives.
		chartData = new ArrayList<Chol.ResultlistEntity>();
		initChartStyle(root);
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

	/**
	 * Shows the chart only for a non-empty list, otherwise the no-data view. The list is reversed
	 * in place, so the caller's list is also reversed. getData rebroadcasts it afterwards in that
	 * reversed order.
	 */
	public void drawChart(List<Chol.ResultlistEntity> chartData) {
		if (isUnEmptyList(chartData)) {
			lc_Chart.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.GONE);
			// 倒过来，画曲线
			Collections.reverse(chartData);
			// 自定义底部显示文字
			ArrayList<String> bottomTextList = new ArrayList<>();
			// There are always at least six bottom labels. For example, 3 readings give labels 1
			// to 6, and 9 readings give labels 1 to 9.
			int count = 6;
			if (chartData.size() >= 6) {
				count = chartData.size();
			}
			for (int i = 0; i < count; i++) {
				bottomTextList.add(String.valueOf(i + 1));
			}
			v_chart_line.setBottomTextList(bottomTextList);

			// 添加曲线
			ArrayList<ArrayList<LineView.Data>> dataLists = new ArrayList<ArrayList<LineView.Data>>();
			ArrayList<LineView.Data> dataList = new ArrayList<LineView.Data>();
			for (int i = 0; i < chartData.size(); i++) {
				LineView.Data data = v_chart_line.getDataIntance();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("总胆固醇", String.valueOf(chartData.get(i).getChol()));
				data.setMap(map);
				// The plotted value is the reading times ten, truncated to an int (5.23 gives 52).
				// The popup map keeps the unscaled reading as text.
				data.setValue((int) (chartData.get(i).getChol() * 10));
				String measureTime = DateUtil.time2time(chartData.get(i)
						.getMeasureDate());
				L.d(chartData.get(i).getMeasureDate() + " : " + measureTime);
				data.setTime(measureTime);
				data.setLevelCode(chartData.get(i).getLevelCode());
				data.setLevelColor(chartData.get(i).getLevelColor());
				dataList.add(data);
			}
			dataLists.add(dataList);
			v_chart_line.setDataList(dataLists);

			// Scrolling is delayed 100 ms so the line view can lay out the new data first. It then
			// scrolls to the right edge, where the last entry of the reversed list is drawn.
			Handler scrollHandler = new Handler();
			scrollHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					hsv_scroll.invalidate();
					hsv_scroll.scrollTo(v_chart_line.getRight(),
							hsv_scroll.getTop());
				}
			}, 100);
		} else {
			lc_Chart.setVisibility(View.GONE);
			tv_noData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds today's date as yyyyMMdd for the end of the range. DAY keeps the start equal to the
	 * end, while WEEK, MONTH and SEASON pass offsets of -6, -29 and -89 to MathUtil.getAheadTime.
	 * An empty "CurrentUserId" sends no request.
	 */
	private void getCurrentDate() {
		String uuid = prefs.getString("CurrentUserId", "");
		if (!TextUtils.isEmpty(uuid)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault());
			String enddate = sdf.format(new Date());
			String startdate = enddate;
			switch (valueType) {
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

	public void getData(String startdate, String enddate, String measuretime,
			String uuid) {
		// The token defaults to an empty string when it was never stored, and is still sent.
		String token = prefs.getString("hiconicsdoctor_token", "");
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid", uuid);
		params.put("token", token);
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		params.put("measuretime", measuretime);
		http.post(Constants.URL + "/mc/rapi/v1/chol/get", params,
				new AjaxCallBack<Chol>() {

					@Override
					public void onSuccess(Chol t) {
						// A null body skips the redraw and the statistics, but the spinner is
						// still cancelled below.
						if (t != null) {
							drawChart(t.getResultlist());
							EventManager
									.sendEvent("analysis_report_data_change",
											t.getResultlist());
							// Summary figures come from the response's own aggregates, not from
							// the chart list.
							chol_Average.setText(String.valueOf(t.getAvgChol()));
							chol_highest.setText(String.valueOf(t.getMaxChol()));
							chol_lowest.setText(String.valueOf(t.getMinChol()));
						}
						refreshAnimation.cancel();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure, the chart and figures keep their previous contents; the
						// spinner stops and a long toast reports the network error.
						super.onFailure(t, errorNo, strMsg);
						refreshAnimation.cancel();
						toastLong(mActivity
								.getString(R.string.check_network_failed));
					}

					@Override
					public void onStart() {
						// Restarting the spinner here makes every request, including event-driven
						// ones, show it until the response arrives.
						refreshAnimation.start();
					}

				}, Chol.class);
	}
}
