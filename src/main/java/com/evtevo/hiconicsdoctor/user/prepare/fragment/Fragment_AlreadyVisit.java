/*
 * Shows the user's finished clinic booking orders as a paged, pull-to-refresh list fetched from
 * the listbyuser endpoint, using the token and uuid stored in preferences. onCreateView finds the
 * views, binds an adapter to the shared resultList, schedules an automatic refresh and registers
 * an "AlreadyVisit" event listener that can trigger another refresh. A refresh resets currentPage
 * to 1 and replaces the rows, a load-more appends the next page, and each non-null response
 * advances currentPage. The isLoading flag is set when a request starts and cleared in onLoadStop,
 * and while it is set refresh and load-more requests are ignored. Tapping a row opens the order
 * details screen for that row's order number.
 */
package com.evtevo.hiconicsdoctor.user.prepare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.prepare.activity.Activity_Prepare_Details;
import com.evtevo.hiconicsdoctor.user.prepare.adapter.Adapter_AlreadyVisit;
import com.evtevo.hiconicsdoctor.user.prepare.model.ListByuser;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_AlreadyVisit extends BaseFragment {

    private EventManager.EventListener listener;
    private BaseActivity mActivity;
    private SharedPreferences prefs;
    private LinearLayout ll_fragment_alreadyvisit_no;
    private XListView fragmentAlreadyvisitListView;
    /**
     * The adapter is built over this same list, so clearing or appending here and then calling
     * notifyDataSetChanged in onLoadStop updates the rows.
     */
    private List<ListByuser.ResultListEntity> resultList;
    private Adapter_AlreadyVisit mAdapter;
    /**
     * True from the request's onStart until onLoadStop runs on success or failure; refresh and
     * load-more requests are ignored while it is set.
     */
    private boolean isLoading = false;
    private int pageSize = 10;
    /**
     * The 1-based page sent with the next request. A refresh resets it to 1, and each non-null
     * response increments it, so a failed request asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Set in getBookingList from the placeholder image size minus one pixel, then sent as the
     * requested image size.
     */
    private int imagewidth;
    private int imageheight;
    private void assignViews(View v) {
        ll_fragment_alreadyvisit_no = (LinearLayout) v.findViewById(R.id.ll_fragment_alreadyvisit_no);
        fragmentAlreadyvisitListView = (XListView) v.findViewById(R.id.fragment_alreadyvisit_listView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity; onCreate reads
        // this field, so it must be set first.
        this.mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token and uuid for each request are read from this private preferences file in
        // getBookingList.
        prefs = mActivity.getSharedPreferences(
                "hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_alreadyvisit, container, false);
        assignViews(v);
        // The adapter and refresh listener must be in place before up2refresh schedules
        // autoRefresh.
        initPullToRefresh();
        up2refresh();
        initEvent();
        return v;
    }
    private void initEvent() {
        listener=new EventManager.EventListener() {
            @Override
            public void onEvent(String s, Object... objects) {
                // Expects a Boolean as the first argument: any other type or an empty argument
                // list throws, and false leaves the list as it is.
                boolean refresh = (Boolean) objects[0];
                if (refresh){
                    up2refresh();
                }
            }
        };
        EventManager.registerEventListener("AlreadyVisit",listener);
    }

    @Override
    public void onDestroy() {
        // Events published after destruction no longer reach this fragment.
        EventManager.unregisterEventListener(listener);
        super.onDestroy();
    }

    private void initPullToRefresh() {
        resultList = new ArrayList<>();
        mAdapter = new Adapter_AlreadyVisit(mActivity, resultList);
        fragmentAlreadyvisitListView.setAdapter(mAdapter);
        fragmentAlreadyvisitListView.setPullRefreshEnable(true);
        // Load-more starts disabled, and onSuccess turns it on only after a full page of 10 rows
        // arrives.
        fragmentAlreadyvisitListView.setPullLoadEnable(false);
        fragmentAlreadyvisitListView.setAutoLoadEnable(true);
        fragmentAlreadyvisitListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    // A refresh always restarts from page 1 and tells getBookingList to replace
                    // the current rows, not append to them.
                    currentPage = 1;
                    getBookingList(true);
                }
            }

            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getBookingList(false);
                }
            }
        });
        fragmentAlreadyvisitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the list header
                if (position!=0) {
                    Intent intent = new Intent(mActivity, Activity_Prepare_Details.class);
                    // The header shifts positions by one, so position 3 maps to resultList index
                    // 2.
                    intent.putExtra("orderNumber", resultList.get(position - 1).getOrderNumber());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * isRefresh true replaces the list (refresh); false appends the next page.
     */
    public void getBookingList(final boolean isRefresh) {
        // The placeholder is decoded only to read its size. For a 100 by 80 bitmap the request
        // asks for width 99 and height 79, and the bitmap is recycled straight away.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        imageheight = bitmap.getHeight() - 1;
        imagewidth = bitmap.getWidth() - 1;
        bitmap.recycle();
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // A missing token or uuid is sent as an empty string; the request is not skipped.
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        // Requests only bookings with status FINISHED, ordered by order date.
        params.put("clinicBookingStatus", "FINISHED");
        params.put("orderBy", "ORDERDATE");
        params.put("imageWidth", "" + imagewidth);
        params.put("imageHeight", "" + imageheight);
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        http.get(Constants.URL + "" + "/rshms/rapi/v1/clinicbookingorder/listbyuser",
                params, new AjaxCallBack<ListByuser>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // isLoading becomes true only once the request actually starts, not when
                        // getBookingList is called.
                        isLoading = true;
                    }

                    @Override
                    public void onSuccess(ListByuser listByuser) {
                        if (listByuser != null) {
                            // On refresh the old rows are dropped before the first page is added;
                            // on load-more they are kept and the page is appended.
                            if (isRefresh) {
                                resultList.clear();
                            }
                            resultList.addAll(listByuser.getResultList());
                            // Advances only for a non-null response, so a null body leaves the
                            // next request on the same page.
                            currentPage++;
                            // When the response's result count is zero, the empty placeholder
                            // replaces the list whatever rows were loaded before.
                            if(listByuser.getResultCount()==0){
                                ll_fragment_alreadyvisit_no.setVisibility(View.VISIBLE);
                                fragmentAlreadyvisitListView.setVisibility(View.GONE);
                            }else {
                                ll_fragment_alreadyvisit_no.setVisibility(View.GONE);
                                fragmentAlreadyvisitListView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Notifies the adapter and stops both indicators before the load-more
                        // state is decided below.
                        onLoadStop();
                        // currentPage can still be 1 here only when a refresh got a null response,
                        // because any non-null response has already advanced it; the check below
                        // then sets the final state.
                        if(currentPage==1){
                            fragmentAlreadyvisitListView.setPullLoadEnable(true);
                        }
                        // Fewer than 10 rows, matching pageSize, marks the last page. For example,
                        // a page of 10 keeps load-more on and moves to page 2, and a following
                        // page of 4 turns it off.
                        if(listByuser == null || listByuser.getResultList().size()<10){
                            fragmentAlreadyvisitListView.setPullLoadEnable(false);
                        }else{
                            fragmentAlreadyvisitListView.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // No rows change and currentPage stays put, so the next load-more asks for
                        // the same page again.
                        onLoadStop();
                    }
                }, ListByuser.class
        );
    }

    private void onLoadStop() {
        // isLoading is cleared last, after the adapter and indicators are updated, so the next
        // refresh or load-more can start.
        mAdapter.notifyDataSetChanged();
        fragmentAlreadyvisitListView.stopRefresh();
        fragmentAlreadyvisitListView.stopLoadMore();
        isLoading = false;
    }

    private void up2refresh() {
        // Does nothing when called before assignViews has set the list view.
        if (fragmentAlreadyvisitListView != null) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The 20 ms delay runs autoRefresh in a later message, not inside the
            // current call.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentAlreadyvisitListView.autoRefresh();
                }
            }, 20);
        }
    }
}
