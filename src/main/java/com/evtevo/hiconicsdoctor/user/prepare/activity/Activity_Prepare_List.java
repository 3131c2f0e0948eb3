/*
 * Lists a doctor's clinic booking slots from the current time up to an end date that DateUtil
 * derives from it, and routes a tap to a screen that depends on the slot's status.
 * Pull-to-refresh, a delayed auto refresh at start-up, and the "payChange" and "BookingDetails"
 * events all go through load(true). load(true) posts one request and replaces the rows in datas
 * when the reply has rows. The adapter holds the same datas list, so the list is changed in place
 * and then notifyDataSetChanged is called.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.handler.CheckCodeHandler;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.prepare.adapter.Adapter_Prepare;
import com.evtevo.hiconicsdoctor.user.prepare.model.Prepare;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_Prepare_List extends BaseActivity {

    private Adapter_Prepare mAdapter;

    private Doctor currentDoctor;

    private EventManager.EventListener payChangeListener;

    private EventManager.EventListener prepareStatusChangeListener;

    private XListView mListView;

    /**
     * The adapter is built on this list object, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<Prepare.ResultListEntity> datas;

    /**
     * Set in the request's onStart and cleared in onLoadStop. Only the pull-to-refresh path checks
     * it; the event listeners call load directly.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_list);
        TopBarHandler.setTitle(mActivity, "预约加号");
        // The starting Intent must carry a Serializable "Doctor" extra, because load reads
        // currentDoctor.getUuid() and a null doctor would throw there.
        currentDoctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");
        mListView = (XListView) findViewById(R.id.xlv_prepare);
        initListView();
        // Listeners are registered after the list is set up, because an event reloads through
        // mListView and mAdapter.
        initEvent();
    }

    private void initEvent() {
        payChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                // A sender must pass a Boolean as the first argument. An empty array throws on
                // args[0], and a null element throws when it is unboxed. Only true triggers a
                // reload.
                if (args != null) {
                    Boolean payChange = (Boolean) args[0];
                    if (payChange) {
                        load(true);
                    }
                }
            }
        };
        prepareStatusChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                if (args != null) {
                    Boolean isChange = (Boolean) args[0];
                    if (isChange) {
                        load(true);
                    }
                }
            }
        };
        // Both events lead to the same full reload that clears the old rows.
        EventManager.registerEventListener("payChange", payChangeListener);
        EventManager.registerEventListener("BookingDetails", prepareStatusChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so that EventManager stops calling into this activity after it is
        // destroyed.
        EventManager.unregisterEventListener(payChangeListener);
        EventManager.unregisterEventListener(prepareStatusChangeListener);
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    private void initListView() {

        datas = new ArrayList<>();
        mAdapter = new Adapter_Prepare(mActivity, datas);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Loading more on scroll is off; the whole date range comes back in one request.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading)
                    load(true);
            }

            @Override
            public void onLoadMore() {
                if (!isLoading) {

                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first row is the list's refresh header
                position = position - 1;
                if (position >= 0) {
                    Prepare.ResultListEntity currItem = datas.get(position);
                    // Status must be non-null here. CANBOOK opens the booking form with the doctor
                    // and the slot, and BOOKED opens the order by its number. Any other status
                    // does nothing on tap.
                    if (currItem.getStatus().equals("CANBOOK")) {
                        Intent intent = new Intent(mActivity, Activity_Prepare_Info_Detail.class);
                        intent.putExtra("Doctor", currentDoctor);
                        intent.putExtra("PrepareItem", currItem);
                        startActivity(intent);
                    } else if ("BOOKED".equals(currItem.getStatus())) {
                        Intent intent = new Intent(mActivity, Activity_Prepare_Details.class);
                        intent.putExtra("orderNumber", currItem.getOrderNumber());
                        startActivity(intent);
                    }
                }
            }
        });

        // The first load is not started directly; it goes through the list's own refresh so the
        // header shows while it runs.
        autoRefresh();
    }

    private void autoRefresh() {

        // A Handler made on the main thread posts to that thread, so autoRefresh runs about 100 ms
        // after onCreate returns, by which time the list is already attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 100);
    }


    /**
     * isClear true replaces the current rows and false would append. Every caller here passes
     * true.
     */
    private void load(final boolean isClear) {

        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // CheckCodeHandler adds its fields to the same params before the user and doctor fields
        // are put.
        CheckCodeHandler.handleCheckCode(mActivity, params);
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("doctorId", currentDoctor.getUuid());
        params.put("beginDate", DateUtil.getCurrentTime());
        // The end date is worked out from the current time with an offset of 22 by
        // DateUtil.getProTime.
        params.put("endDate", DateUtil.getProTime(DateUtil.getCurrentTime(), 22));
        http.post(Constants.URL + "/rshms/rapi/v1/user/listclinicbooking",
                params,
                new AjaxCallBack<Prepare>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        isLoading = true;
                    }

                    @Override
                    public void onSuccess(Prepare t) {
                        super.onSuccess(t);
                        // A null reply or an empty list leaves the old rows in place even when
                        // isClear is true, so a reload that finds no slots keeps showing the
                        // previous ones.
                        if (t != null && UnEmptyList(t.getResultList())) {
                            if (isClear) {
                                datas.clear();
                            }
                            datas.addAll(t.getResultList());
                            mAdapter.notifyDataSetChanged();
                        }
                        // Called on both success and failure, so the refresh header always
                        // collapses and isLoading is always reset.
                        onLoadStop();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        onLoadStop();
                    }
                },
                Prepare.class);
    }

    private void onLoadStop() {
        mListView.stopRefresh();
        isLoading = false;
    }
}
