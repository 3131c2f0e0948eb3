/*
 * Shows a paged list of health science articles with pull-to-refresh and automatic load-more. Both
 * gestures call loadScience, which posts the current page and a page size of 10 to the news list
 * endpoint. A refresh replaces dataList with page 1, and a load-more appends the next page.
 * isLoadding is set when a request starts and cleared in onLoadStop, so a new gesture does not
 * start a request while one is pending.
 */
package com.evtevo.hiconicsdoctor.science;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.science.activity.Activity_Science_Details;
import com.evtevo.hiconicsdoctor.science.adapter.Adapter_Health_Science;
import com.evtevo.hiconicsdoctor.science.helper.ScienceHelper;
import com.evtevo.hiconicsdoctor.science.model.Science;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;
import com.y.refresh.widget.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Health_Science_View extends BaseFragment {
	private Adapter_Health_Science mAdapter;
	private int pagesize = 10;
	/**
	 * One-based page number. For example, after a refresh it is 1, the next load-more asks for
	 * curpage 2, and a failed load-more brings it back to 1.
	 */
	private int curPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView so initPullToRefresh can hand the adapter this same list;
		// the adapter shows later clear and addAll changes once notified.
		dataList = new ArrayList<Science.ResultlistEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.health_science_view, container,
				false);
		v.findViewById(R.id.whole_top_left).setVisibility(View.GONE);
		v.findViewById(R.id.whole_top_right).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.whole_top_center_text)).setText("健康科普");
		mListView = (XListView) v.findViewById(R.id.lv_fragment_science);
		initPullToRefresh();
		return v;
	}

	/******************* 下拉刷新框架 begin ***************/

	private boolean isLoadding = false;
	private List<Science.ResultlistEntity> dataList;
	public XListView mListView;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Auto-refreshes only once the list view exists and while curPage is 1. The 20 ms delay
		// posts the call through the current thread's looper instead of running it inline.
		if (isVisibleToUser && mListView != null && curPage == 1) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.autoRefresh();
				}
			}, 20);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls the hint handler directly, so the first display triggers a load even without a
		// visibility hint from outside.
		setUserVisibleHint(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("健康科普");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("健康科普");
	}

	private void initPullToRefresh() {
		mAdapter = new Adapter_Health_Science(mActivity, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!isLoadding) {
					curPage = 1;
					loadScience(true);
				}
			}

			@Override
			public void onLoadMore() {
				if (!isLoadding) {
					// curPage is advanced before the request and stepped back on failure, so the
					// next load-more asks for the same page again.
					curPage++;
					loadScience(false);
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null == dataList || dataList.size() == 0) {
					return;
				}
				// the list header takes position 0
				int i = position - 1;
				// A tap on the header gives -1 and is ignored.
				if (i >= 0) {
					String numId = String.valueOf(dataList.get(i).getId());
					// Only an unread row is marked through ScienceHelper, and the adapter then
					// redraws so the row shows as read.
					if(!dataList.get(i).getIsRead()){
					    ScienceHelper.getInstance().setRead(numId);
					    mAdapter.notifyDataSetChanged();
					}
					Intent it = new Intent(mActivity,
							Activity_Science_Details.class);
					it.putExtra("id", numId);
					startActivity(it);
					mActivity.overridePendingTransition(com.y.library.R.anim.new_right,
							com.y.library.R.anim.new_left);
				}
			}
		});
	}

	private void loadScience(final boolean isClear) {
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("pagesize", String.valueOf(pagesize));
		params.put("curpage", String.valueOf(curPage));

		http.post(Constants.URL + "/rshms/rapi/v1/news/list", params,
				new AjaxCallBack<Science>() {

					@Override
					public void onStart() {
						super.onStart();
						isLoadding = true;
					}

					@Override
					public void onSuccess(Science science) {
						super.onSuccess(science);
						if (null != science) {
							// A refresh replaces the list and a load-more appends to it; a null
							// reply leaves the list unchanged but still ends loading.
							if (isClear) {
								dataList.clear();
							}
							dataList.addAll(science.getResultlist());
							mAdapter.notifyDataSetChanged();
						}
						onLoadStop();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (!isClear) {
							curPage--;
						}
						onLoadStop();
					}
				}, Science.class);
	}

	private void onLoadStop() {
		// Both indicators are stopped whichever gesture started the request, and the flag is
		// cleared afterwards so that a later gesture can load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoadding = false;
	}

}
