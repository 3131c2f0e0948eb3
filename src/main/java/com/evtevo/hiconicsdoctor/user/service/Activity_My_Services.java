/*
 * Lists the user's service packages, fetched page by page from a server endpoint into a
 * pull-to-refresh list. onCreate wires the adapter and listeners, then schedules an automatic
 * refresh that runs only if the user is logged in. A refresh resets paging and clears the list,
 * and a load-more appends the next page. isLoading is set when a request starts and cleared in
 * onLoadStop, which keeps requests from overlapping. Tapping a row opens the service description
 * for that row's supplier. The find button leads to the doctor list only while no services are
 * loaded.
 */
package com.evtevo.hiconicsdoctor.user.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Private_Doctors;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Service_Description;
import com.evtevo.hiconicsdoctor.user.service.adapter.Adapter_My_Services;
import com.evtevo.hiconicsdoctor.user.service.model.Service;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_My_Services extends BaseActivity {

	private SharedPreferences prefs;

	private XListView mListView;
	private LinearLayout vEmpty;
	private List<Service.TarPkgListEntity> dataList;
	private Adapter_My_Services mAdapter;
	private TextView whole_top_text, my_services_find;

	/**
	 * Sent as the page size, but onSuccess's full-page check compares against the literal 10, not
	 * this field, so the two must change together.
	 */
	private int pageSize = 10;
	/**
	 * Holds the next page to request. It starts at 1, is reset to 1 by a refresh, and goes up only
	 * after a non-null successful response, so a failed load-more asks for the same page again.
	 */
	private int curPage = 1;
	protected boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_services_activity);

		// Reads the token and uuid that loadServices sends with each request.
		prefs = getSharedPreferences(
				"hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);

		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.my_services_text);

		mListView = (XListView) findViewById(R.id.my_services_listView);
		vEmpty = (LinearLayout) findViewById(R.id.my_services_linear);

		initPullToRefresh();
		initRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的服务");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的服务");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			break;
		case R.id.my_services_find:
			// dataList is created in onCreate, so it is non-null here. When services are already
			// listed, this click does nothing.
			if (dataList.size()==0) {
				Intent intent = new Intent(mActivity,Activity_Private_Doctors.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进入页面后延时自动刷新（仅已登录时）
	 */
	private void initRefresh() {
		// The refresh is posted 20 ms later on the main thread. If the user is not logged in, no
		// request runs, and onLoadStop never attaches the empty view.
		if (mListView != null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (App.isLogin()) {
						mListView.autoRefresh();
						L.d("mListView.autoRefresh()");
					}
				}
			}, 20);
		}
	}

	private void initPullToRefresh() {
		dataList = new ArrayList<Service.TarPkgListEntity>();
		mAdapter = new Adapter_My_Services(this, dataList);
		mListView.setAdapter(mAdapter);

		mListView.setPullRefreshEnable(true);
		// Load-more stays off until a response proves there may be another page.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The page is reset before the request, so the refresh always fetches page 1 and
				// replaces the list.
				if (!isLoading) {
					curPage = 1;
					loadServices(true);
				}
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					loadServices(false);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from dataList. For example, tapping position 3
				// opens the supplier of dataList[2], and position 0 is ignored.
				if (UnEmptyList(dataList)
						&& position - 1 >= 0) {
					Intent intent = new Intent(Activity_My_Services.this, Activity_Service_Description.class);
					intent.putExtra("doctorId", dataList.get(position - 1).getSupplier());
					Activity_My_Services.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * isClear is true for a refresh, which empties the list before the new page is added, and
	 * false for load-more, which appends.
	 */
	private void loadServices(final boolean isClear) {

		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		// Missing preferences are sent as empty strings rather than being left out.
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(curPage));
		params.put("inclPlatform", "N");
		http.post(Constants.URL + "/rshms/rapi/v1/user/tarpkginfo", params,
				new AjaxCallBack<Service>() {

					@Override
					public void onStart() {
						super.onStart();
						isLoading = true;
					}

					@Override
					public void onSuccess(Service t) {
						super.onSuccess(t);
						if (t != null) {
							if (isClear) {
								dataList.clear();
							}
							// The page moves forward before the items are added, so the next
							// load-more requests the following page.
							curPage++;
							dataList.addAll(t.getTarPkgList());
							mAdapter.notifyDataSetChanged();
							// A page shorter than 10 is treated as the last one. For example, 7
							// items turns load-more off and 10 turns it on, so an exactly full
							// final page leads to one more request that returns nothing.
							if (t.getTarPkgList().size() < 10) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						}
						onLoadStop();
						// This is reached with curPage still 1 only when the response was null
						// after a refresh, and it turns load-more on anyway.
						if (curPage == 1) {
							mListView.setPullLoadEnable(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// curPage is left unchanged, and onLoadStop clears isLoading so the user
						// can retry.
						super.onFailure(t, errorNo, strMsg);
						onLoadStop();
					}
				}, Service.class);
	}

	private void onLoadStop() {
		// The empty view is attached only while nothing is loaded. AdapterView then shows it only
		// while the adapter is empty.
		if (dataList.size() == 0) {
			mListView.setEmptyView(vEmpty);
		}
		// Both indicators are stopped because this single method ends refresh and load-more alike.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoading = false;
	}

}
