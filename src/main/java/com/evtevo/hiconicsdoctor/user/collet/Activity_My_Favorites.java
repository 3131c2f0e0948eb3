/*
 * Shows the logged-in user's collected science articles in a pull-to-refresh list and opens the
 * details screen for a tapped row. Pages of ten come from the listcollection endpoint. onCreate
 * builds the adapter over the shared dataList, schedules a first refresh and registers a
 * collectChange listener. loadScience replaces or extends dataList and advances curPage.
 * onLoadStop then stops the list's spinners, clears isLoadding and replays any collect change that
 * arrived during the load. isLoadding keeps refresh, load-more and the event from starting a
 * second request while one is running.
 */
package com.evtevo.hiconicsdoctor.user.collet;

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
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.science.activity.Activity_Science_Details;
import com.evtevo.hiconicsdoctor.science.model.Science;
import com.evtevo.hiconicsdoctor.user.collet.adapter.Adapter_Collect_Science;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_My_Favorites extends BaseActivity {
	private TextView whole_top_text;
	private XListView mListView;
	private Adapter_Collect_Science mAdapter;
	/**
	 * The adapter is given this same list object, so the list is changed in place and then
	 * followed by notifyDataSetChanged, never replaced.
	 */
	public List<Science.ResultlistEntity> dataList;
	private int pageSize = 10;
	/**
	 * The next page to request: it is reset to 1 before a refresh and raised only after a non-null
	 * response.
	 */
	private int curPage = 1;
	private boolean isLoadding = false;
	/** A collect change that came while a load ran; onLoadStop handles it. */
	private boolean changePending = false;
	private SharedPreferences prefs;
	private LinearLayout vEmpty;
	private EventManager.EventListener collectChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorites_activity);
		
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
				MODE_PRIVATE);
		
		whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.my_favorites_text);

		mListView = (XListView) findViewById(R.id.my_favorites_listView);
		vEmpty = (LinearLayout) findViewById(R.id.my_favorites_empty);

		initPullToRefresh();

		initRefresh();
		
		initEvent();
	}
	
	/**
	 * On a collect change the list is emptied at once, even when logged out, or when the running
	 * load stops. It is refilled from page 1 only when logged in.
	 */
	private void initEvent() {
		collectChangeListener = new EventManager.EventListener() {
			
			@Override
			public void onEvent(String name, Object... args) {
				if (isLoadding) {
					changePending = true;
					return;
				}

				 curPage = 1;
				 
				 dataList.clear();
				 mAdapter.notifyDataSetChanged();
				
				if (App.isLogin()) {
					loadScience(true);
				}
			}
		};
		
		EventManager.registerEventListener("collectChange", collectChangeListener);
	}
	
	@Override
	public void onDestroy() {
		// Unregistering stops collectChange events from reaching this activity once it is
		// destroyed.
		EventManager.unregisterEventListener(collectChangeListener);
		super.onDestroy();
	}

	private void initRefresh() {
		if (mListView != null) {
			// The refresh is posted with a 20 ms delay so it runs after onCreate returns. A
			// logged-out user gets no request and an empty list.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (App.isLogin()) {
						mListView.autoRefresh();
					}
				}
			}, 20);
		}
	}

	private void initPullToRefresh() {
		dataList = new ArrayList<Science.ResultlistEntity>();
		mAdapter = new Adapter_Collect_Science(this,dataList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		// Load-more starts disabled, and loadScience enables it only after a full page has come
		// back.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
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
					loadScience(false);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (UnEmptyList(dataList)) {
					// List view positions are one ahead of dataList, so position 3 opens
					// dataList.get(2) and position 0 opens nothing.
					int currentIndex = position - 1;
					if (currentIndex >= 0) {
						Intent intent = new Intent(mActivity,
								Activity_Science_Details.class);
						intent.putExtra("id",
								String.valueOf(dataList.get(currentIndex).getId()));
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("我的收藏");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("我的收藏");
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
		default:
			break;
		}
	}

	private void loadScience(final boolean isClear) {
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		 params.put("source", "30");
		 // Token and uuid are read on every request, so the current stored values are sent, and
		 // missing ones are sent as empty strings.
		 params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		 params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		 params.put("pagesize", String.valueOf(pageSize));
		 params.put("page", String.valueOf(curPage));
		 http.post(Constants.URL+ "/rshms/rapi/v1/news/listcollection", params,new AjaxCallBack<Science>(){
			@Override
			public void onStart() {
				super.onStart();
				isLoadding = true;
			}

			@Override
			public void onSuccess(Science science) {
				super.onSuccess(science);
				if (science != null) {
					if (isClear) {
						// A refresh replaces the list contents, while load-more appends to them.
						dataList.clear();
					}
					dataList.addAll(science.getResultlist());
					mAdapter.notifyDataSetChanged();
					curPage++;
				}
				onLoadStop();
				// A page of ten items or more means more may follow: a 10-item page enables
				// load-more, while a 7-item page or a null response disables it.
				if (science == null || science.getResultlist().size()<10) {
					mListView.setPullLoadEnable(false);
				}else {
					mListView.setPullLoadEnable(true);
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure leaves dataList and curPage unchanged and only ends the loading state.
				onLoadStop();
			}
		}, Science.class);
	}

	private void onLoadStop() {
		 // The empty view is attached only when a load has finished with no rows.
		 if(dataList.size() == 0){
			 mListView.setEmptyView(vEmpty);
		 }
		mListView.stopRefresh();
		mListView.stopLoadMore();
		isLoadding = false;
		// The flag is cleared before the replay, which empties the list and may start a new load,
		// so the change is handled once.
		if (changePending) {
			changePending = false;
			collectChangeListener.onEvent("collectChange");
		}
	}
}
