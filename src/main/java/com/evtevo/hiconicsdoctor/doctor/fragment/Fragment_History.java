/*
 * Shows the user's coupon history, page by page, in a pull-to-refresh XListView, always querying
 * the couponlist endpoint with isUsable "N". An automatic refresh posted at view creation loads
 * page 1. Later pulls call getcouponlist either to replace the list (refresh) or to append the
 * next page (load-more). The isLoading flag keeps requests from overlapping: it is set when a
 * request starts and cleared by onLoadStop after success or failure. Rows are drawn with the same
 * adapter as the current-coupon list, and taps are not handled.
 */
package com.evtevo.hiconicsdoctor.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_Current;
import com.evtevo.hiconicsdoctor.doctor.model.Couponlist;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

//优惠券  历史记录
public class Fragment_History extends BaseFragment {
	private XListView fragmentHistoryListView;
    private Adapter_Current mAdapter;
    private BaseActivity mActivity;
    private boolean isLoading = false;
    private  int pageSize = 10;
    /**
     * The next page to request. A refresh resets it to 1, and each successful response adds 1, so
     * a load-more after a refresh asks for page 2.
     */
    private int currentPage = 1;
    private LinearLayout llFragmentHistoryNo;
    private List<Couponlist.ResultListEntity> resultList;
    private SharedPreferences prefs;
    private int imageheight,imagewidth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity must be set before onCreate, which opens the preferences through it.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs =mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_history, container, false);
		assignViews(v);
		// Creates resultList and the adapter, so it must run before up2refresh triggers the first
		// request.
		initPullToRefresh();
		up2refresh();
		return v;
	}


	private void assignViews(View v) {
		llFragmentHistoryNo = (LinearLayout)v.findViewById(R.id.ll_fragment_history_no);
		fragmentHistoryListView = (XListView)v.findViewById(R.id.fragment_history_listView);
	}
	//初始化和配置下拉刷新ListView
	private void initPullToRefresh() {
		resultList = new ArrayList<Couponlist.ResultListEntity>();
		mAdapter = new Adapter_Current(mActivity, resultList);
		fragmentHistoryListView.setAdapter(mAdapter);
		fragmentHistoryListView.setPullRefreshEnable(true);
		fragmentHistoryListView.setPullLoadEnable(false);
		fragmentHistoryListView.setAutoLoadEnable(true);
		fragmentHistoryListView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Pulls that arrive while a request is in flight are dropped rather than
						// queued.
						if (isLoading)
							return;
						currentPage = 1;
						getcouponlist(true);
					}

					@Override
					public void onLoadMore() {
						if (isLoading)
							return;
						getcouponlist(false);
					}
				});
	}
	//从URL获取健康劵的历史记录
	public void getcouponlist(final boolean isCouponlist) {
		// The coupon image is decoded only to read its size after density scaling, and it is
		// recycled at once. The size minus 1 is sent as imageWidth and imageHeight; for example,
		// 300×200 gives 299 and 199.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.health_certificate);
		imageheight= bm.getHeight()-1;
		imagewidth = bm.getWidth()-1;
		bm.recycle();   //释放图片资源
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30"); // 终端编号
		params.put("token", prefs.getString(
				"hiconicsdoctor_token", ""));
		params.put("uuid", prefs.getString(
				"hiconicsdoctor_uuid", ""));
		params.put("page", currentPage+""); // 页码
		params.put("pageSize", pageSize+"");
		params.put("isUsable", "N");
		params.put("channel", "900");
		params.put("imageWidth",imagewidth+"");
		params.put("imageHeight",imageheight+"");
		http.get(Constants.URL
				+ "/rshms/rapi/v1/user/couponlist", params,
				new AjaxCallBack<Couponlist>() {
					public void onStart() { // 开始刷新
						super.onStart();
						isLoading = true;
					}

					@Override
					public void onSuccess(Couponlist couponlist) {
						if (couponlist != null) {
							// 刷新数据时清空list
							if (isCouponlist) {
								resultList.clear();
							}
							resultList.addAll(couponlist.getResultList());
							currentPage++;
							
							// The empty-state view follows the server's total count, so it can
							// show only after a response reports no history at all.
							if (couponlist.getResultCount()==0) {
								llFragmentHistoryNo.setVisibility(View.VISIBLE);
								fragmentHistoryListView.setVisibility(View.GONE);
							}else {
								llFragmentHistoryNo.setVisibility(View.GONE);
								fragmentHistoryListView.setVisibility(View.VISIBLE);
							}
						}
						onLoadStop();
						// 是否可以继续加载更多
						if (currentPage == 1) {
							fragmentHistoryListView.setPullLoadEnable(true);
						}
						// Fewer than 10 rows (the pageSize) means the last page has been reached,
						// so load-more is turned off; exactly 10 keeps it on.
						if (couponlist == null || couponlist.getResultList().size()<10) {
							fragmentHistoryListView.setPullLoadEnable(false);
						}else {
							fragmentHistoryListView.setPullLoadEnable(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Failure stops the indicators and clears isLoading without changing
						// currentPage, so the next load-more retries the same page.
						onLoadStop();
					}
				}, Couponlist.class);
	}
	private void onLoadStop() {
		// Shared by success and failure: it redraws from resultList, ends both loading animations
		// and allows new requests.
		mAdapter.notifyDataSetChanged();
		fragmentHistoryListView.stopRefresh();
		fragmentHistoryListView.stopLoadMore();
		isLoading = false;
	}
	//启动自动刷新
	private void up2refresh() {
		if (fragmentHistoryListView != null) {
			// The refresh is posted with a 20 ms delay so that it starts after onCreateView has
			// returned; the null check skips it if the list view has not been assigned.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fragmentHistoryListView.autoRefresh();
				}
			}, 20);
		}
	}
}
