/*
 * Shows the signed-in user's question history as a paged list with pull-to-refresh and load-more.
 * onCreate finds the views, builds the adapter over dataList and then schedules one automatic
 * refresh. The list listeners set curPage and call loadQuestioningHistory. Its callback replaces
 * or appends rows in dataList, notifies the adapter and calls onLoadStop. The isLoadding flag is
 * raised when a request starts and lowered in onLoadStop, so refresh and load-more never overlap.
 * Tapping a row opens the doctor dialogue, or the question detail page when no doctor is assigned.
 */
package com.evtevo.hiconicsdoctor.user.history.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.evtevo.hiconicsdoctor.main.doctor.activity.Activity_Dialogue;
import com.evtevo.hiconicsdoctor.main.free.activity.Activity_Free_Question;
import com.evtevo.hiconicsdoctor.user.history.adapter.Adapter_Question_History;
import com.evtevo.hiconicsdoctor.user.history.model.QuestioningHistory;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;

public class Activity_Question_History extends BaseActivity {
	private Adapter_Question_History mAdapter;
	/**
	 * The adapter holds this same list object, so rows change only by clearing or appending here
	 * and then calling notifyDataSetChanged.
	 */
	private ArrayList<QuestioningHistory.ResultListEntity> dataList;
	private XListView mListView;
	private SharedPreferences prefs;
	private TextView whole_top_text ;
	private int  pageSize=10;
	/**
	 * Pages count from 1. Refresh resets this to 1, load-more adds 1 before its request, and a
	 * failed load-more takes 1 back.
	 */
	private int curPage=1;
	protected boolean isLoadding = false;
	private LinearLayout vEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_history_activity);
		prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		whole_top_text = (TextView) this.findViewById(R.id.whole_top_center_text);
		whole_top_text.setText(R.string.my_question_history_text);
		mListView=(XListView) findViewById(R.id.question_history_listView);
		vEmpty = (LinearLayout) findViewById(R.id.question_history_linear);
		// initPullToRefresh must run first, because it creates dataList and mAdapter, which any
		// load started by initRefresh writes into.
		initPullToRefresh();
		initRefresh();
	}
	/**
	 * 自动刷新
	 */
	private void initRefresh() {
		if (mListView != null) {
			// The Handler binds to the main thread, so the refresh runs 20 ms later on that
			// thread, after onCreate has returned. If the user is not logged in, nothing loads and
			// the list stays empty.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (App.isLogin()) {
						mListView.autoRefresh();
					}
				}
			}, 20);
		}
	}
	/**
	 * 加载网络数据
	 * @param isClear 是否删除缓存数据
	 */
	private void loadQuestioningHistory(final boolean isClear) {
		Http http = new Http(mActivity);
		com.evtevo.framework.http.AjaxParams params = new com.evtevo.framework.http.AjaxParams();
		params.put("source", "30");
		// A missing token or uuid is sent as an empty string rather than omitted.
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(curPage));
		http.post(Constants.URL+ "/rshms/rapi/v1/user/listmyconsult", params, new AjaxCallBack<QuestioningHistory>(){
			
			@Override
			public void onStart() {
				super.onStart();
				isLoadding = true;
			}
			@Override
			public void onSuccess(QuestioningHistory model) {
				super.onSuccess(model);
				if(model!=null){
					//第一页数据，前者是清楚缓存，更新本地数据并且刷新页面
					if(isClear){
						dataList.clear();
					}
					dataList.addAll(model.getResultList());
					mAdapter.notifyDataSetChanged();
				}
				onLoadStop();

				if(curPage==1){
					mListView.setPullLoadEnable(true);
				}
				// This compares against a fixed 10, which matches pageSize. For example, 10 rows
				// leave load-more enabled, while 7 rows or a null model turn it off.
				if(model==null || model.getResultList().size()<10){//如果本页的数据量小于分页数目，则不再加载更多
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}

			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only load-more advances curPage before sending its request, so only it is
				// undone. For example, if page 3 fails, curPage drops back to 2 and the next
				// load-more asks for page 3 again.
				if (!isClear) {
					curPage--;
				}
				onLoadStop();
			}
			
		},QuestioningHistory.class);
	}
	private void onLoadStop() {
		// The empty layout is attached only when no rows exist after a load finishes, successful
		// or not.
		if (dataList.size() == 0) {
			mListView.setEmptyView(vEmpty);
		}
		
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Lowering the flag here lets the next pull or scroll start a new request.
		isLoadding = false;
	}
	private void initPullToRefresh() {
		dataList = new ArrayList<QuestioningHistory.ResultListEntity>();
		mAdapter = new Adapter_Question_History(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true); //自动加载=true
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				//下拉刷新，不执行加载更多
				if (isLoadding) {
					return;
				}
				curPage=1;
				loadQuestioningHistory(true);
				
			}
			
			@Override
			public void onLoadMore() {
				//上提加载更多，不执行刷新
				if (isLoadding) {
					return;
				}
				curPage++;
				loadQuestioningHistory(false);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (UnEmptyList(dataList)) {
					// Position 0 is the list's header row, so the first data row arrives as
					// position 1 and maps to index 0. A tap on the header gives -1 and is ignored.
					int index = position - 1;// 去掉往下拉那一行，从1计数
					if( index >= 0 ){
						Bundle bundle = new Bundle();
						Intent intent;
						// A non-empty doctorId opens the conversation, keyed by doctor and
						// consultation group. Otherwise the whole entry is passed to the detail
						// screen.
						if(!TextUtils.isEmpty(dataList.get(index).getDoctorId())){
							intent = new Intent(Activity_Question_History.this, Activity_Dialogue.class);
							bundle.putString("doctorId", dataList.get(index).getDoctorId());
							bundle.putString("consGroup", dataList.get(index).getConsGroup());
						}else{
							intent = new Intent(Activity_Question_History.this, Activity_Question_Details.class);
							// The cast throws if the entity type does not implement Serializable.
							bundle.putSerializable("QuestionDetail", (Serializable) dataList.get(index));
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}

			}
		});
	}

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("提问历史");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("提问历史");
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
		case R.id.question_history_free://缺省界面的免费提问按钮
			// The free-question button acts only while the history is empty, the state in which
			// the empty layout is shown.
			if (dataList.size() == 0) {
				Intent intent = new Intent(Activity_Question_History.this , Activity_Free_Question.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
