/*
 * Shows the user's coupons, page by page, in a pull-to-refresh XListView backed by the couponlist
 * endpoint. The "price" argument switches modes: when it is set, the request asks for usable
 * coupons limited by that amount. In that mode, tapping a coupon asks for confirmation, broadcasts
 * it as a "PriceConcessions" event and closes the activity; when it is not set, the list is
 * queried with isUsable "C" and taps do nothing. Refreshes start automatically on creation and
 * whenever a "couponTypeCode" event arrives. The isLoading flag keeps requests from overlapping,
 * and currentPage advances only on successful responses.
 */
package com.evtevo.hiconicsdoctor.doctor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

//当前付款
public class Fragment_Current  extends BaseFragment{
	private XListView fragmentTheCurrentListView;
private Adapter_Current mAdapter;   //当前付款adapter
private BaseActivity mActivity;
private LinearLayout llFragmentTheCurrentNo;
/**
 * Set in onStart of a request and cleared in onLoadStop; while it is true, pull refresh and
 * load-more are ignored.
 */
private boolean isLoading = false;
private  int pageSize = 10;
/**
 * The next page to request. A refresh resets it to 1, and each successful response adds 1.
 */
private int currentPage = 1;
private List<Couponlist.ResultListEntity> resultList;
private SharedPreferences prefs;
private int imageheight,imagewidth;
/**
 * Purchase price passed in the arguments; a non-empty value turns on coupon selection mode.
 */
private String price;
private EventManager.EventListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity must be set here before onCreate, which reads preferences through it.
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
		View v = inflater.inflate(R.layout.fragment_current, container, false);
		// The fragment must be created with arguments, or this call fails; a missing "price" key
		// just leaves selection mode off.
		price=getArguments().getString("price");  //传入价格过来
		assignViews(v);
		// Must run before up2refresh and before any request, because it creates the resultList
		// that the response handler fills.
		initPullToRefresh();
		up2refresh();
		initEvent();
		return v;
	}
	
	private void initEvent() {
		// The event's arguments are ignored; any "couponTypeCode" event simply reloads the list
		// from page 1.
		listener = new EventManager.EventListener() {

			@Override
			public void onEvent(String name, Object... args) {
				
				up2refresh();
			}
		};
		EventManager.registerEventListener("couponTypeCode",listener);
	}
	
	@Override
	public void onDestroy() {
		// Removes the listener registered in initEvent so that later events do not refresh a
		// destroyed fragment.
		EventManager.unregisterEventListener(listener);
		super.onDestroy();
	}

	private void assignViews(View v) {
		llFragmentTheCurrentNo = (LinearLayout)v.findViewById(R.id.ll_fragment_current_no);
		fragmentTheCurrentListView = (XListView)v.findViewById(R.id.fragment_current_listView);
	}
	public void getcouponlist(final boolean isCouponlist) {
		// The image is decoded only to measure it, and it is recycled right away. Its size after
		// density scaling, minus 1, is sent to the server. For example, a 300×200 bitmap gives
		// imageWidth 299 and imageHeight 199.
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
		params.put("channel", "900");  // 链接渠道
		params.put("page", currentPage+""); // 页码
		params.put("pageSize", pageSize+"");
		//价格优惠过来的数据，有值，就显示对应的没值显示没有使用的
		if (!TextUtils.isEmpty(price)) {
		
			params.put("limitMoney", price);
			params.put("isUsable", "Y");
		}else {
			params.put("isUsable", "C");
		}
	          //健康券图片的尺寸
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
						// A refresh (isCouponlist true) clears the old rows before appending;
						// load-more only appends. For example, a refresh requests page 1 and
						// leaves currentPage at 2 for the next load-more.
						if (couponlist != null) {
							// 刷新数据时清空list
							if (isCouponlist) {
								resultList.clear();
							}
							resultList.addAll(couponlist.getResultList());
							currentPage++;
							
							// The empty-state view depends on the server's total count, not on how
							// many rows are held locally.
							if (couponlist.getResultCount()==0) {
								llFragmentTheCurrentNo.setVisibility(View.VISIBLE);
								fragmentTheCurrentListView.setVisibility(View.GONE);
							}else {
								llFragmentTheCurrentNo.setVisibility(View.GONE);
								fragmentTheCurrentListView.setVisibility(View.VISIBLE);
							}
						}
						onLoadStop();
						// 是否可以继续加载更多
						if (currentPage == 1) {
							fragmentTheCurrentListView.setPullLoadEnable(true);
						}
						// A page shorter than 10 (the pageSize) is treated as the last one, so
						// load-more is turned off; a full page of 10 leaves it on.
						if (couponlist == null || couponlist.getResultList().size()<10) {
							fragmentTheCurrentListView.setPullLoadEnable(false);
						}else {
							fragmentTheCurrentListView.setPullLoadEnable(true);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failure still clears isLoading and stops the indicators, but it leaves
						// currentPage unchanged, so a retry requests the same page.
						onLoadStop();
					}
				}, Couponlist.class);
	}
	//初始化和配置下拉刷新ListView
	private void initPullToRefresh() {
		resultList = new ArrayList<Couponlist.ResultListEntity>();
		mAdapter = new Adapter_Current(mActivity, resultList);
		fragmentTheCurrentListView.setAdapter(mAdapter);
		fragmentTheCurrentListView.setPullRefreshEnable(true);
		fragmentTheCurrentListView.setPullLoadEnable(false);
		fragmentTheCurrentListView.setAutoLoadEnable(true);
		fragmentTheCurrentListView
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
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
		// Taps are handled only in selection mode. Position 0 is treated as the list's header row,
		// so position n maps to resultList index n-1.
		fragmentTheCurrentListView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			//优惠劵的点击计算选择
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!TextUtils.isEmpty(price)) {
					if (position!=0) {
						getDialog_Box(resultList.get(position-1));
					}
				}
			}
		});
	}
	//启动自动刷新
	private void up2refresh() {
		if (fragmentTheCurrentListView != null) {
			// The refresh is posted with a 20 ms delay so that it runs after onCreateView has
			// returned the view; the null check skips it if views are not assigned yet.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fragmentTheCurrentListView.autoRefresh();
				}
			}, 20);
		}
	}
	private void onLoadStop() {
		// Called after both success and failure so the adapter redraws from resultList, both
		// loading indicators stop and new requests are allowed again.
		mAdapter.notifyDataSetChanged();
		fragmentTheCurrentListView.stopRefresh();
		fragmentTheCurrentListView.stopLoadMore();
		isLoading = false;
	}
	//dialog选中后返回使用健康劵的价格
	//点击后直接返回上一页面
	private void getDialog_Box(final Couponlist.ResultListEntity resultList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确定使用该健康券？");
		
		builder.setPositiveButton(R.string.ok, new
				android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Listeners for "PriceConcessions" receive the chosen coupon entity; the
						// activity is then finished to return to the previous screen. Cancel or a
						// tap outside only dismisses the dialog.
						EventManager.sendEvent("PriceConcessions", resultList);
						mActivity.finish();
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		
		dialog.show();
	}

}
