/*
 * Lists the doctors linked to the logged-in user in a paged pull-to-refresh list, shows an empty
 * view when there are none, and opens a doctor's service description on tap. Opening the screen
 * triggers an automatic refresh only when App.isLogin() is true. The refresh and load-more
 * listeners call loadDoctor, which sends the saved token and member number and ends every path in
 * onLoadStop. curPage moves forward before a load-more and back again if it fails, and isLoadding
 * keeps a second request from starting while one is running.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_My_Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.DoctorSearch;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的医生
 * 
 */
public class Activity_MyDoctor extends BaseActivity {

    private View vEmpty;
    /** 上下文 */
    private Context mContext;

    private XListView mListView;
    /** 展示数据的适配器 */
    private Adapter_My_Doctor mAdapter;

    /**
     * Page size sent to the server; onSuccess compares the page length against a literal 10 that
     * equals it.
     */
    private int curPageSize = 10;
    /**
     * Page being requested: onRefresh sets 1, onLoadMore adds one before asking and onFailure
     * takes it back. A failed request for page 3 leaves curPage at 2.
     */
    private int curPage = 1;

    private boolean isLoadding = false;

    /**
     * Source of the login token that loadDoctor sends.
     */
    private SharedPreferences prefs;

    /**
     * Doctors shown by the adapter; changes to this list appear after notifyDataSetChanged in
     * onLoadStop.
     */
    private List<Doctor> datas;
    /**有医生关系时显示的布局*/
    private RelativeLayout rlMyDoctorRelat;

    private EventManager.EventListener userChangeListener;
    private EventManager.EventListener payChangeListener;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.my_doctor_view);
        // The token is read from this preference file, while the member number comes through
        // SPUtils.
        prefs = mActivity.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        ((TextView) findViewById(R.id.whole_top_center_text)).setText(getString(R.string.my_doctor));
        findViewById(R.id.whole_top_right).setVisibility(View.GONE);
        mListView = (XListView)findViewById(R.id.xlv_doctor);
        rlMyDoctorRelat=(RelativeLayout)findViewById(R.id.rl_my_doctor_relat);
        initPullToRefresh();
        initRefresh();

    }

    /**
     * The free-doctor entry replaces this screen with the private doctors screen; back only closes
     * it.
     */
    public void onClick(View view) {
        Intent intent ;
        switch (view.getId()) {
            case R.id.tv_my_doctor_free:  //免费图文医生
                intent =new Intent(mActivity, Activity_Private_Doctors.class);
                startActivity(intent);
                finish();
                break;
            case R.id.whole_top_back: // 返回上一页
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 主动刷新一次 android 手机刚进入窗口时 刷新下拉的位置
     */
    private void initRefresh() {
        if (mListView != null) {
            // The login check runs inside the delayed task, so a logged-out user gets no automatic
            // refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (App.isLogin()) {
                        mListView.autoRefresh(); // 自动下拉刷新
                    }
                }
            }, 20);
        }
    }


    /**
     * 初始化我的医生列表
     */
    private void initPullToRefresh() {
        // adapter
        datas = new ArrayList<Doctor>();
        mAdapter = new Adapter_My_Doctor(mActivity, datas);
        mListView.setAdapter(mAdapter);

        // 是否启用可以上拉 下拉
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);

        // callback
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Skipped while a request is running; otherwise restarts at page 1 and replaces
                // the list.
                if (!isLoadding) {
                    curPage = 1;
                    loadDoctor(true);
                }
            }

            @Override
            public void onLoadMore() {
                // curPage moves forward before the request, and onFailure undoes the step when
                // clearData is false.
                if (!isLoadding) {
                    curPage += 1;
                    loadDoctor(false);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (datas == null || datas.size() == 0) {
                    return;
                }
                // Position 0 is a header row, so position n maps to datas[n-1]; position 1 opens
                // the first doctor.
                int i = position - 1;
                if (i < 0) {
                    return;
                }

                Intent intent = new Intent(mActivity,Activity_Service_Description.class);
                intent.putExtra("Doctor", (Serializable) datas.get(i));
                startActivity(intent);

            }
        });
        // The empty view must be looked up here, before any load reaches onLoadStop, which uses
        // it.
        vEmpty=findViewById(R.id.ll_empty);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的医生");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的医生");
    }
    /**
     * Fetches one page of the user's linked doctors; clearData true makes the response replace
     * datas rather than extend it.
     */
    public void loadDoctor(final boolean clearData) {

        // When not logged in, nothing is sent and the indicators are stopped.
        if (App.isLogin()) {
            Http http = new Http(mActivity);
            int weight = 0, height = 0;
            // The default profile image is decoded only for its size, and width and height are
            // each sent minus one; a 100×100 bitmap gives 99 and 99.
            Bitmap temp = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.default_profile);
            height = temp.getHeight()-1;
            weight = temp.getWidth()-1;
            temp.recycle();
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            // Missing values fall back to empty strings and are still sent.
            params.put("token", prefs.getString("hiconicsdoctor_token", ""));
            params.put("memberNumber", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
            params.put("imageWidth", String.valueOf(weight));
            params.put("imageHeight", String.valueOf(height));
            params.put("page", String.valueOf(curPage));
            params.put("pageSize", String.valueOf(curPageSize));
            //获取我的医生
            http.get(Constants.URL + "/rshms/rapi/v1/user/listrelativedoctor", params,
                    new AjaxCallBack<DoctorSearch>() {

                        @Override
                        public void onSuccess(DoctorSearch doctor) {
                            if (doctor != null) {
                                // Login is checked again, so a response that arrives after logout
                                // does not fill the list.
                                if (App.isLogin()) {
                                    if (clearData) {
                                        datas.clear();
                                    }
                                    datas.addAll(doctor.getDoctorList());
                                    // Fewer than 10 doctors marks the last page and turns
                                    // load-more off; a full page turns it on.
                                    if (doctor.getDoctorList().size() < 10) {
                                        mListView.setPullLoadEnable(false);
                                    } else {
                                        mListView.setPullLoadEnable(true);
                                    }
                                }
                            }
                            onLoadStop();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            isLoadding = true;
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Only a load-more rolls the page back, because a refresh has already
                            // set curPage to 1.
                            if (!clearData) {
                                curPage -= 1;
                            }
                            onLoadStop();
                        }

                    }, DoctorSearch.class);
        } else {
            // Logged out: no request is sent, but onLoadStop still runs, so the indicators stop
            // and an empty list shows the empty view.
            onLoadStop();
        }

    }

    /**
     * Common end of every load path: switches between the empty view and the doctor layout,
     * redraws the list, stops both indicators and clears isLoadding.
     */
    private void onLoadStop() {
        //没数据的时候显示emptyView缺省页面
        if (datas.size()==0){
            mListView.setEmptyView(vEmpty);
            vEmpty.setVisibility(View.VISIBLE);
            rlMyDoctorRelat.setVisibility(View.GONE);
        } else {
            rlMyDoctorRelat.setVisibility(View.VISIBLE);

        }
        mAdapter.notifyDataSetChanged();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        isLoadding = false;
    }

}
