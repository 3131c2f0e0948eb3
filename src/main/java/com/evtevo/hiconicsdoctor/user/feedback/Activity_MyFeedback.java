/*
 * Lists the user's feedback entries, ten per page, from the feedback list endpoint in a
 * pull-to-refresh list, with an empty view when none come back. onCreate wires the views, builds
 * the adapter with the stored uuid and token, schedules a refresh and listens for feedback events
 * that can start another one. getFeedback replaces or extends resultList and passes the result
 * count to the adapter. onLoadStop then stops the spinners and clears isLoadding, which keeps
 * requests from overlapping.
 */
package com.evtevo.hiconicsdoctor.user.feedback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.feedback.adapter.Adapter_MyFeedback;
import com.evtevo.hiconicsdoctor.user.feedback.model.FeedbackList;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyFeedback extends BaseActivity{
	
	private XListView xlvmyfeedback;
	private LinearLayout llactivitymyfeedbackNo;
	private TextView tv_title;
	private Adapter_MyFeedback adapter_MyFeedback;
	private List<FeedbackList.ResultListBean> resultList;
	
	private SharedPreferences prefs;
	
	/**
	 * The listener is registered in initEvent and unregistered in onDestroy, so events stop
	 * reaching a destroyed activity.
	 */
	private EventManager.EventListener FeedbackListener;
	
	private void initialize() {
		tv_title =(TextView) findViewById(R.id.whole_top_center_text);
		xlvmyfeedback =(XListView) findViewById(R.id.xlv_myfeedback);
		llactivitymyfeedbackNo =(LinearLayout) findViewById(R.id.ll_activity_myfeedback_no);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfeedback);
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		initialize();
		tv_title.setText("我的反馈");
		initPullToRefresh();
		initRefresh();
		initEvent();
	}
	
	private void initEvent() {
		
		FeedbackListener = new EventManager.EventListener() {
			
			@Override
			public void onEvent(String name, Object... args) {

				// args[0] must be a Boolean, and an event posted with no arguments or with another
				// type throws here. Only true starts a reload.
				boolean isNeed = (Boolean) args[0];
			    if (isNeed) {
					
			    	initRefresh();
				}
			}
		};
		
		EventManager.registerEventListener("feedback", FeedbackListener);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventManager.unregisterEventListener(FeedbackListener);
	}

	protected boolean isLoadding = false;
	private int pageSize = 10;
	private int curPage = 1;
	
	
	@Override
	public void onBackPressed() {
		 finish();
		super.onBackPressed();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initRefresh() {
		if (xlvmyfeedback != null) {
			// The refresh is posted after 20 ms so it runs after the current main-thread work, and
			// there is no login check.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					xlvmyfeedback.autoRefresh();
				}
			}, 20);
		}
	}
	private void initPullToRefresh() {
		resultList =new ArrayList<FeedbackList.ResultListBean>();
		// uuid and token are read once here for the adapter, while getFeedback reads them again on
		// every request.
		adapter_MyFeedback =new Adapter_MyFeedback(this, resultList,prefs.getString("hiconicsdoctor_uuid", ""),prefs.getString("hiconicsdoctor_token", ""));
		xlvmyfeedback.setAdapter(adapter_MyFeedback);
		xlvmyfeedback.setPullRefreshEnable(true);
		xlvmyfeedback.setPullLoadEnable(false);
		xlvmyfeedback.setAutoLoadEnable(true);
		xlvmyfeedback.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!isLoadding) {
					curPage =1;
					getFeedback(true);
				}
			}

			@Override
			public void onLoadMore() {
				if (!isLoadding) {
					// Load-more advances curPage before the request, and a failed one steps it
					// back. Only refresh resets it to 1.
					curPage = curPage +1 ;
					getFeedback(false);
				}
			}
		});
	}
	
	private void getFeedback(final boolean isClean) {
		Http http = new Http(this);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("uuid",prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("status", "NORMAL");
		params.put("imageWidth", "100");
		params.put("imageHeight", "100");
		// The page sent is curPage as the caller left it: 1 for a refresh, or already advanced for
		// load-more.
		params.put("page",String.valueOf(curPage));
		params.put("pageSize", String.valueOf(pageSize));
		http.get(Constants.URL + "/rshms/rapi/v1/feedback/list",params, new AjaxCallBack<FeedbackList>() {
			
			@Override
			public void onSuccess(FeedbackList feedbackList) {
				super.onSuccess(feedbackList);
				 if (feedbackList != null) {
					 if (isClean) {
						 resultList.clear();
					}
					 resultList.addAll(feedbackList.getResultList());
					 // Along with the rows, the adapter receives the total count reported by the
					 // server.
					 adapter_MyFeedback.setResultCount(feedbackList.getResultCount());
				}
				 onLoadStop();
				 if (curPage == 1) {
					 xlvmyfeedback.setPullLoadEnable(true);
				}
				 // The final load-more state is set here: a page of fewer than 10 items or a null
				 // response disables it, and a full page of 10 enables it.
				 if (feedbackList == null || feedbackList.getResultList().size()<10) {
					 xlvmyfeedback.setPullLoadEnable(false);
				}else {
					xlvmyfeedback.setPullLoadEnable(true);
				}
				 // This call comes after onLoadStop, so the empty-view check there already sees
				 // the new resultList size, but the list redraws only here.
				 adapter_MyFeedback.notifyDataSetChanged();
			}
			@Override
			public void onStart() {
				super.onStart();
				isLoadding = true;
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (!isClean) {
					// Stepping back only for load-more lets a retry ask for the same page: if page
					// 2 fails, curPage returns to 1, and the next load-more asks for page 2 again.
					curPage--;
				}
				toastLong(mActivity.getString(R.string.check_network_failed));
				onLoadStop();
			}
		},FeedbackList.class, true);
	}
	private void onLoadStop() {
		// The empty view is attached whenever a finished load leaves no entries, including a
		// failed first load.
		if(resultList.size() == 0){
			xlvmyfeedback.setEmptyView(llactivitymyfeedbackNo);
		}
		xlvmyfeedback.stopRefresh();
		xlvmyfeedback.stopLoadMore();
		isLoadding = false;
	}
	
}
