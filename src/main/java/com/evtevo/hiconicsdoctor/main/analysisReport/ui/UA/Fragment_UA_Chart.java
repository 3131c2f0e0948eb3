/*
 * Shows one family member's blood uric acid readings over one of four date spans ending today, as
 * a line chart with average, highest and lowest values. A tap on a range button or the refresh
 * button, a "measureChange" event or an "analysis_report_member_change" event calls
 * getCurrentDate. That method works out the start and end dates and calls getData, which posts the
 * request. On success, getData passes the result to drawChart and refreshChartBase and
 * rebroadcasts the result list. The valueType field keeps the selected range between these calls,
 * so events and refreshes reload the range already selected. Tapping a chart point shows that
 * reading's level in the feedback view.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.UA;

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
import com.evtevo.hiconicsdoctor.main.analysisReport.model.UA;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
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

public class Fragment_UA_Chart extends BaseFragment implements
		View.OnClickListener {
	private Button analysis_day;
	private Button analysis_week;
	private Button analysis_month;
	private Button analysis_season;
	private TextView tv_Average;
	private TextView tv_max;
	private TextView tv_min;
	
	private LineChart lc_Chart;
	private HorizontalScrollView hsv_scroll;	

	/**
	 * Range codes held in valueType; the same numbers are sent as the "data_time" event argument
	 * when a range button is tapped.
	 */
	private final int DAY = 1;
	private final int WEEK = 2;
	private final int MONTH = 3;
	private final int SEASON = 4;
	private int valueType = DAY;

	private Animation refreshAnimation;
	private Button iv_refresh;
	private LinearLayout ll_chart_root;
	private SharedPreferences prefs;
	private View tv_noData;

	private int imagewidth;
	private int imageheight;
	
	private FeedbackView fbv_measure;
	private LineView v_chart_line;
	
	private EventManager.EventListener measureChangeListener;
	private EventManager.EventListener memberChangeListener;

	/**
	 * Only used for the first, empty draw; drawChart works on the list it is given, not on this
	 * field.
	 */
	private List<UA.ResultlistEntity> chartData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.fragment_ua_chart,
				container, false);
		// The order matters: initView sets prefs and the refresh animation, and initChart sets
		// v_chart_line. initFeedbackView attaches its listener to v_chart_line, so it must run
		// after initChart.
		initView(root);
		initChart(root);
		initFeedbackView(root);

		initEvent();

		return root;
	}

	private void initEvent() {
		// Both listeners reload the currently selected range, but only when a member is selected,
		// so an event with no member makes no request.
		measureChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				if(!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))){
					getCurrentDate();
				}
			}
		};

		EventManager
				.registerEventListener("measureChange", measureChangeListener);

		memberChangeListener = new EventManager.EventListener() {
			@Override
			public void onEvent(String name, Object... args) {
				if(!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))){
					getCurrentDate();
				}
			}
		};
		
		EventManager.registerEventListener(
				"analysis_report_member_change",
				memberChangeListener);

	}
	
	

	@Override
	public void onDestroy() {
		// Pairs with the registrations in initEvent; without this, events would keep calling into
		// a destroyed fragment.
		EventManager.unregisterEventListener(measureChangeListener);
		EventManager.unregisterEventListener(memberChangeListener);

		super.onDestroy();
	}
	

	private void initFeedbackView(View root) {
		fbv_measure = (FeedbackView) root
				.findViewById(R.id.fbv_measure);
		fbv_measure.setColors(new String[] { "#4da6ff", "#4dc433",
				"#ff944d", "#c30c0c" });

		v_chart_line
				.setOnPopupClickLitener(new LineView.OnPopupClickLitener() {

					@Override
					public void onClick(String currentColor,
							String currentValue) {
						// Maps the tapped point's level code to a label shown in the feedback view
						// with the point's colour: low, normal, high or higher.
						switch (currentValue) {
						case "UA_LOW":
							fbv_measure.setCurrent(currentColor, "偏低");
							break;
						case "UA_NORMAL":
							fbv_measure.setCurrent(currentColor, "正常");
							break;
						case "UA_HIGH":
							fbv_measure.setCurrent(currentColor, "偏高");
							break;
						case "UA_EXT_HIGH":
							fbv_measure.setCurrent(currentColor, "较高");
							break;
						// Any other code leaves the feedback view as it was.
						default:
							break;
						}
					}

					@Override
					public void ondismiss() {
						fbv_measure.dismiss();
					}
				});
	}


	private void initChart(View root) {
		tv_Average = (TextView) root.findViewById(R.id.tv_Average);
		tv_max = (TextView) root.findViewById(R.id.tv_highest);
		tv_min = (TextView) root.findViewById(R.id.tv_lowest);
		chartData = new ArrayList<>();
		initChartStyle(root);
		drawChart(chartData);
		// A null argument changes nothing, so the summary fields keep their layout text until the
		// first successful load.
		refreshChartBase(null);

	}

	private void initChartStyle(View root) {
		lc_Chart = (LineChart) root
				.findViewById(R.id.lc_chart);
		tv_noData = root.findViewById(R.id.tv_noData);
		v_chart_line = lc_Chart.getLv_chart();
		hsv_scroll = lc_Chart.getScrollView();
		v_chart_line.setDrawDotLine(true);
		v_chart_line.setShowPopup(3);
		

	}

	/**
	 * Empty or null input hides the chart and shows the no-data view. Otherwise, each reading
	 * becomes one point carrying its value, converted time and level code and colour, and all
	 * points go in as one series.
	 */
	private void drawChart(List<UA.ResultlistEntity> chartData) {
		if (isUnEmptyList(chartData)) {
			lc_Chart.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.GONE);
			// Reverses the caller's list in place, so the reordering is also seen by anyone else
			// holding the same list.
			Collections.reverse(chartData);
			ArrayList<String> bottomTextList = new ArrayList<>();
			int count;
			// There are always at least six axis labels: 3 readings give labels "1" to "6", and 10
			// readings give "1" to "10".
			if (6 <= chartData.size()) {
				count = chartData.size();
			}else{
				count = 6;
			}
			for (int i = 0; i < count; i++) {
				bottomTextList.add(String.valueOf(i+1));
			}
			v_chart_line.setBottomTextList(bottomTextList);
			ArrayList<LineView.Data> dataList = new ArrayList<>();
			for (int i = 0; i < chartData.size(); i++) {
				LineView.Data data = v_chart_line.getDataIntance();
				HashMap<String, String> map = new HashMap<>();
				map.put("血尿酸", String.valueOf(chartData.get(i).getUa()));
				data.setMap(map);
				// Integer.valueOf parses the reading, so a non-integer value throws here and stops
				// the draw.
				data.setValue(Integer.valueOf(chartData.get(i).getUa()));
				data.setTime(DateUtil.time2time(chartData.get(i).getDatetime()));
				data.setLevelCode(chartData.get(i).getLevelCode());
				data.setLevelColor(chartData.get(i).getLevelColor());
				dataList.add(data);
			}
			ArrayList<ArrayList<LineView.Data>> dataLists = new ArrayList<>();
			dataLists.add(dataList);
			v_chart_line.setDataList(dataLists);
			//滚动到最右侧
			Handler scrollHandler = new Handler();
			// Posted with a 100 ms delay rather than run at once. It then scrolls to the right
			// edge of the line view after the new data has been set.
			scrollHandler.postDelayed(new Runnable() {
				@Override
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
		iv_refresh = (Button) root
				.findViewById(R.id.iv_chart_refresh);
		// Spins about its own centre, one turn per second, repeating up to 100 times. getData's
		// callbacks cancel it when a request ends.
		refreshAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		refreshAnimation.setDuration(1000);
		refreshAnimation.setRepeatCount(100);
		refreshAnimation.setFillAfter(false);
		iv_refresh.setAnimation(refreshAnimation);
	}


	private void refreshChartBase(UA t) {
		// A null result leaves the previous average, highest and lowest values showing.
		if (t != null) {
			tv_Average.setText(String.valueOf(t.getAvgUa()));
			tv_max.setText(String.valueOf(t.getMaxUa()));
			tv_min.setText(String.valueOf(t.getMinUa()));
		}
	}


	private void initView(View root) {
		// getCurrentDate reads "CurrentUserId" from this file; with no user stored there, no
		// request is made.
		prefs = mActivity.getSharedPreferences(
				"hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
		analysis_day = (Button) root.findViewById(R.id.analysis_day);
		analysis_week = (Button) root.findViewById(R.id.analysis_week);
		analysis_month = (Button) root.findViewById(R.id.analysis_month);
		analysis_season = (Button) root
				.findViewById(R.id.analysis_season);

		// Day is selected at start to match the initial valueType of DAY.
		analysis_day.setSelected(true);
		analysis_week.setSelected(false);
		analysis_month.setSelected(false);
		analysis_season.setSelected(false);

		analysis_day.setOnClickListener(this);
		analysis_week.setOnClickListener(this);
		analysis_month.setOnClickListener(this);
		analysis_season.setOnClickListener(this);
		root.findViewById(R.id.iv_chart_refresh).setOnClickListener(
				this);

		initImgRefresh(root);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("血尿酸图表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("血尿酸图表");
	}

	@Override
	public void onClick(View v) {
		// Each range button selects only itself, stores its range, reloads, and broadcasts
		// "is_time" as false and "data_time" as the range code.
		switch (v.getId()) {
		case R.id.analysis_day:
			analysis_day.setSelected(true);
			analysis_week.setSelected(false);
			analysis_month.setSelected(false);
			analysis_season.setSelected(false);
			valueType = DAY;
			getCurrentDate();
		

			EventManager.sendEvent("is_time",false);
			EventManager.sendEvent("data_time",DAY);
			break;
		case R.id.analysis_week:
			analysis_day.setSelected(false);
			analysis_week.setSelected(true);
			analysis_month.setSelected(false);
			analysis_season.setSelected(false);
			valueType = WEEK;
			getCurrentDate();
		

			
			EventManager.sendEvent("is_time",false);
			EventManager.sendEvent("data_time",WEEK);
			break;
		case R.id.analysis_month:
			analysis_day.setSelected(false);
			analysis_week.setSelected(false);
			analysis_month.setSelected(true);
			analysis_season.setSelected(false);
			valueType = MONTH;
			getCurrentDate();
		
			EventManager.sendEvent("is_time",false);
			EventManager.sendEvent("data_time",MONTH);
			break;
		case R.id.analysis_season:
			analysis_day.setSelected(false);
			analysis_week.setSelected(false);
			analysis_month.setSelected(false);
			analysis_season.setSelected(true);
			valueType = SEASON;
			getCurrentDate();
		
			EventManager.sendEvent("is_time",false);
			EventManager.sendEvent("data_time",SEASON);
			break;
		case R.id.iv_chart_refresh:
			// Reloads the current range without changing which button is selected.
			getCurrentDate();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds today's date as yyyyMMdd for the end date and derives the start date from valueType,
	 * then calls getData. It does nothing if no current user id is stored.
	 */
	private void getCurrentDate() {
		String uuid = prefs.getString(
				"CurrentUserId", "");
		if(!(TextUtils.isEmpty(uuid))){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault());
			String startdate = null;
			String enddate = null;
			Date currentDate = new Date();
			enddate = sdf.format(currentDate);
			switch (valueType) {
			case DAY:
				// A day range asks for a single date: for example, start and end both "20240105"
				// style strings for today.
				startdate = enddate;
				break;
			case WEEK:
				// Week, month and season pass offsets of -6, -29 and -89 to MathUtil.getAheadTime,
				// counted back from the end date.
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
			
				if (!TextUtils.isEmpty(startdate) && !TextUtils.isEmpty(enddate))
					getData(startdate, enddate);
			
		}
		}
	

	/**
	 * Needs a selected member; otherwise it returns without a request. The refresh animation
	 * starts when the request begins and is cancelled on both success and failure.
	 */
	public void getData(final String startdate, String enddate) {
		if (!(TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity)))) {
			Http http = new Http(mActivity);
			AjaxParams params = new AjaxParams();
			params.put("source", "30");
			// The uuid sent is the selected family member's id, not the "CurrentUserId" checked in
			// getCurrentDate.
			params.put("uuid", FamilyHandler.getMemberId(mActivity));
			params.put("token", (String) SPUtils.get(mActivity,
					"hiconicsdoctor_token",""));
			params.put("startdate", startdate);
			params.put("enddate", enddate);
			params.put("gender", FamilyHandler.getMemberSex(mActivity));
			
			http.post(Constants.URL + "/mc/rapi/v1/ua/get", params,
					new AjaxCallBack<UA>() {
						@Override
						public void onSuccess(UA t) {
							// A null body skips redrawing and the event, so the chart keeps its
							// previous data.
							if (null != t) {
								drawChart(t.getResultlist());
								refreshChartBase(t);
								EventManager.sendEvent("analysis_report_data_change",
										t.getResultlist());

							}
							// Runs whether or not a body arrived, so the spinner never keeps
							// turning after a response.
							refreshAnimation.cancel();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							refreshAnimation.cancel();
							// A failure leaves the chart and summary unchanged and only shows the
							// network error message.
							toastLong(mActivity
									.getString(R.string.check_network_failed));
						}

						@Override
						public void onStart() {
							refreshAnimation.start();
						}

					}, UA.class);
		} 
	}
	
		
}
