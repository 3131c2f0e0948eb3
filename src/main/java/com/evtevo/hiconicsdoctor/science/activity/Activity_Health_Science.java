/*
 * Shows a paged list of health science articles fetched from the news-list endpoint, and opens the
 * detail screen for a tapped article. onCreate builds the adapter over the shared dataList and
 * wires the pull-to-refresh and load-more listeners. It then starts an automatic refresh. Refresh
 * resets curPage to 1 and replaces the list, while load-more advances curPage and appends. Both go
 * through loadScience, whose callbacks raise isLoadding in onStart and clear it in onLoadStop, so
 * the two kinds of request never overlap.
 */
package com.evtevo.hiconicsdoctor.science.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.science.adapter.Adapter_Health_Science;
import com.evtevo.hiconicsdoctor.science.helper.ScienceHelper;
import com.evtevo.hiconicsdoctor.science.model.Science;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康科普列表
 */
public class Activity_Health_Science extends BaseActivity {
    /**
     * The adapter is built over the same dataList instance that loadScience clears and fills, so
     * notifyDataSetChanged is enough to redraw after each response.
     */
    private Adapter_Health_Science mAdapter;
    public XListView mListView;
    private List<Science.ResultlistEntity> dataList;
    private int pagesize = 10;    //数据加载条数
    private int curPage = 1;    //数据加载起始页数
    /**
     * Set in the request's onStart and cleared in onLoadStop on success or failure. Both listeners
     * ignore gestures while it is true, so curPage is never changed during a request.
     */
    private boolean isLoadding = false;    //是否正在刷新数据

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_science_view);
        dataList = new ArrayList<>();
        findViewById(R.id.whole_top_right).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.whole_top_center_text)).setText("健康科普");
        mListView = (XListView) findViewById(R.id.lv_fragment_science);
        initPullToRefresh();
        up2refresh();
    }

    /**
     * The refresh is posted 20 ms later on the main thread's looper, so it runs after onCreate has
     * returned, not inside it.
     */
    private void up2refresh() {
        if (mListView != null){
            Handler mHandler = new Handler();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            }, 20);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("健康科普");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("健康科普");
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

    private void initPullToRefresh() {
        mAdapter = new Adapter_Health_Science(mActivity, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoadding) {
                    // A refresh always restarts at page 1, and loadScience(true) clears the old
                    // rows only once a response arrives.
                    curPage = 1;
                    loadScience(true);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoadding) {
                    // curPage starts at 1 and only load-more raises it (a failed one lowers it
                    // again), so the third request after a refresh sends curpage=3 with pagesize=10.
                    curPage += 1;
                    loadScience(false);
                }
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataList == null || dataList.size() == 0){
                    return;
                }
                // List positions are one higher than dataList indexes, so tapping position 3 opens
                // dataList entry 2. Position 0 has no entry and is ignored.
                int index = position - 1;
                if (index < 0)
                    return;
                String numId = String.valueOf(dataList.get(index).getId());
                // An item is marked read only the first time it is tapped; the adapter is then
                // redrawn so the row shows as read.
                if (!dataList.get(index).getIsRead()) {
                    ScienceHelper.getInstance().setRead(numId);
                    mAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(mActivity, Activity_Science_Details.class);
                // The id is sent as a String because the detail screen reads it with
                // getStringExtra("id").
                intent.putExtra("id", numId);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts source=30, pagesize and the current curpage. isClear decides whether a successful
     * result replaces the list (refresh) or is appended to it (load-more).
     */
    private void loadScience(final boolean isClear) {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("pagesize", String.valueOf(pagesize));
        params.put("curpage", String.valueOf(curPage));
        http.post(Constants.URL+"/rshms/rapi/v1/news/list", params, new AjaxCallBack<Science>() {
            @Override
            public void onStart() {
                super.onStart();
                isLoadding = true;
            }

            @Override
            public void onSuccess(Science science) {
                super.onSuccess(science);
                // A null body leaves the list unchanged, but onLoadStop still runs so the
                // indicators stop and new requests are accepted.
                if (science != null) {
                    if (isClear) {
                        dataList.clear();
                    }
                    dataList.addAll(science.getResultlist());
                    mAdapter.notifyDataSetChanged();
                }
                onLoadStop();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed load-more undoes its increment, so the next load-more asks for the same
                // page again. A refresh has no increment to undo because it always sends page 1.
                if (!isClear) {
                    curPage -= 1;
                }
                onLoadStop();
            }
        }, Science.class);
    }

    /**
     * Both indicators are stopped because either gesture may have started the request. Clearing
     * isLoadding last lets the listeners accept the next request.
     */
    private void onLoadStop() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoadding = false;
    }
}
