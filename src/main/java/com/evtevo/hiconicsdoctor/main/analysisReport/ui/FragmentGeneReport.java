/*
 * Lists the user's gene reports, fetched from the server by the stored phone number, with
 * pull-to-refresh and a loading or no-data panel. onCreateView finds the views and sets up the
 * adapter and two event listeners. The first fetch waits until the page becomes visible and a
 * phone number is stored; without a number, a bind-phone dialog is shown instead. loadData posts a
 * batch query, and its callback switches between the list, the spinner and the no-data panel
 * through onLoadNoData, onReLoad and onLoadStop.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.analysisReport.adapter.Adapter_GeneReport;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.GeneReports;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.Activity_Change_Mobile;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentGeneReport extends BaseFragment{
	private View rootView;
	private XListView mListView;
	private Adapter_GeneReport mAdapter;
	private LinearLayout noDataLayout;
	private RelativeLayout loadingLayout;
	
	/**
	 * Set in the request's onStart and cleared in onLoadStop, so a pull refresh made during a
	 * request is ignored.
	 */
	private boolean isLoadding = false;
	/**
	 * Lets checkUserPhone start only the first load; later loads come from events or pull refresh.
	 */
	private boolean isFirst = true;
	/**
	 * onResume redraws the list only while this holds the last hint given as visible.
	 */
	private boolean isVisibleToUser = false;

	/**
	 * The adapter holds this same list, so results replace it in place with clear and addAll
	 * instead of being assigned a new list.
	 */
	private List<GeneReports.Report> dataList = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gene_report, null);
		initView();
		inintData();
		return rootView;
	}
	
	private void initView(){
		if (rootView != null) {
			mListView = (XListView) rootView.findViewById(R.id.lv_fragment_gene_report);
			noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_gene_report_nodata);
			loadingLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
		}
	}
	
	private void inintData(){
		// Only the spinner shows at first; the list appears once reports arrive.
		loadingLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		mAdapter = new Adapter_GeneReport(mActivity, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more is off and onLoadMore is empty, because each fetch replaces the whole list.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!isLoadding) {
					loadData();
				}
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		
		EventManager.registerEventListener(Constants.UPDATE_GENE_REPORT, updateListener);
		EventManager.registerEventListener("user_phone_changed", phoneChangeListener);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// The phone is checked again on every visit, so the dialog comes back each time while no
		// number is stored.
		if (isVisibleToUser) {
			checkUserPhone();
		}
	}
	/**
	 * 检查手机号
	 */
	private void checkUserPhone(){
		String phone = (String) SPUtils.get(mActivity, "USER_PHONE", "");
		if (!TextUtils.isEmpty(phone)) {
			if (isFirst) {
				isFirst = false;
				loadData();
			}
		} else {
			bindPhoneDialog();
		}
	}
	
	/**
	 * 绑定手机号弹出框
	 */
	private void bindPhoneDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getString(R.string.dialog_bind_phone_msg));
		// The dialog cannot be dismissed without a button, and both buttons switch to the no-data
		// panel.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(mActivity, Activity_Change_Mobile.class);
						intent.putExtra("type", 3);
						startActivity(intent);
						onLoadNoData();
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						onLoadNoData();
					}
				});
		builder.show();
	}
	/**
	 * 手机号改变事件
	 */
	private EventManager.EventListener phoneChangeListener = new EventManager.EventListener() {
		@Override
		public void onEvent(String eventCode, Object... data) {
			// The number is read again from preferences rather than from the event data. An empty
			// number clears the page and asks for binding; otherwise the page reloads.
			String phone = (String) SPUtils.get(mActivity, "USER_PHONE", "");
			if (TextUtils.isEmpty(phone)) {
				onLoadNoData();
				bindPhoneDialog();
			} else {
				onReLoad();
				loadData();
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// mAdapter stays null until onCreateView has run.
		if (isVisibleToUser && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		EventManager.unregisterEventListener(Constants.UPDATE_GENE_REPORT, updateListener);
		EventManager.unregisterEventListener("user_phone_changed", phoneChangeListener);
		super.onDestroy();
	}
	
	/**
	 * 更新基因报告通知
	 */
	private EventManager.EventListener updateListener = new EventManager.EventListener() {
		@Override
		public void onEvent(String eventCode, Object... data) {
			onReLoad();
			loadData();
		}
	};
	
	/**
	 * 获取基因报告
	 */
	private void loadData(){
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
		params.put("mobileNumbers", (String) SPUtils.get(mActivity, "USER_PHONE", ""));
		params.put("reportType", "pdf");
		http.post(Constants.URL + "/rshms/rapi/v1/genedetection/genereport/batchquery", params,
				new AjaxCallBack<GeneReports>() {
					@Override
					public void onStart() {
						super.onStart();
						isLoadding = true;
					}

					@Override
					public void onSuccess(GeneReports geneReports) {
						super.onSuccess(geneReports);
						// A ret of "1" is treated as no data, whatever reports come with it.
						if (geneReports != null && "1".equals(geneReports.getRet())) {
							onLoadNoData();
							onLoadStop();
						} else {
							// For example, three reports make the list visible and dataList holds
							// exactly those three. A null or empty report list shows the no-data
							// panel.
							if (geneReports != null && geneReports.getReports() != null
									&& geneReports.getReports().size() > 0) {
								mListView.setVisibility(View.VISIBLE);
								dataList.clear();
								dataList.addAll(geneReports.getReports());
								mAdapter.notifyDataSetChanged();
							} else {
								onLoadNoData();
							}
							onLoadStop();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Stops the spinner; a visible list stays, otherwise the no-data panel
						// is shown.
						if (mListView.getVisibility() != View.VISIBLE) {
							onLoadNoData();
						}
						onLoadStop();
					}
				}, GeneReports.class, true);
	}
	
	/**
	 * 无数据
	 */
	private void onLoadNoData(){
		// This hides the spinner but leaves isLoadding set, so request callbacks also call
		// onLoadStop.
		mListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 重新加载
	 */
	private void onReLoad(){
		// Shows only the spinner; callers follow it with loadData.
		mListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 停止刷新
	 */
	private void onLoadStop(){
		// Closes the pull header and clears isLoadding, which allows the next refresh.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		loadingLayout.setVisibility(View.GONE);
		isLoadding = false;
	}
}
