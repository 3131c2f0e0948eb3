/*
 * Shows the user's not-yet-finished clinic booking orders as a paged, pull-to-refresh list fetched
 * from the listbyuser endpoint, with the token and uuid read from preferences. onCreateView wires
 * the views, binds an adapter to the shared resultList, schedules an automatic refresh and
 * registers a "NoTreatment" event listener that refreshes on any event. A refresh resets
 * currentPage to 1 and replaces the rows, a load-more appends the next page, and each non-null
 * response moves currentPage forward. isLoading is set when a request starts and cleared in
 * onLoadStop, and it blocks overlapping refresh and load-more calls. Tapping a row opens the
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
import com.evtevo.hiconicsdoctor.user.prepare.adapter.Adapter_NoTreatment;
import com.evtevo.hiconicsdoctor.user.prepare.model.ListByuser;
import com.y.refresh.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_NoTreatment extends BaseFragment {

    private EventManager.EventListener listener;
    private BaseActivity mActivity;
    private SharedPreferences prefs;
    private LinearLayout ll_fragment_notreatment_no;
    private XListView fragmentNotreatmentListView;
    /**
     * Shared with the adapter, so any change here shows up once onLoadStop calls
     * notifyDataSetChanged.
     */
    private List<ListByuser.ResultListEntity> resultList;
    private Adapter_NoTreatment mAdapter;
    /**
     * Set in the request's onStart and cleared in onLoadStop after success or failure; both list
     * callbacks ignore requests while it is true.
     */
    private boolean isLoading = false;
    private int pageSize = 10;
    /**
     * The 1-based page for the next request: reset to 1 on refresh and incremented only after a
     * non-null response.
     */
    private int currentPage = 1;
    /**
     * Derived in getBookingList from the placeholder image's size, one pixel smaller in each
     * dimension.
     */
    private int imagewidth;
    private int imageheight;
    private void assignViews(View v) {
        ll_fragment_notreatment_no = (LinearLayout) v.findViewById(R.id.ll_fragment_notreatment_no);
        fragmentNotreatmentListView = (XListView) v.findViewById(R.id.fragment_notreatment_listView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is not a BaseActivity; onCreate needs this field
        // to read preferences.
        this.mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBookingList reads the token and uuid from this private preferences file.
        prefs = mActivity.getSharedPreferences(
                "hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_notreatment, container, false);
        assignViews(v);
        // The adapter and listeners must exist before up2refresh triggers the first automatic
        // refresh.
        initPullToRefresh();
        up2refresh();
        initEvent();
        return v;
    }
    
    private void initEvent() {
        listener=new EventManager.EventListener() {
            @Override
            public void onEvent(String s, Object... objects) {
                // Any "NoTreatment" event refreshes regardless of its arguments. Load-more is
                // turned off at once, and the refresh's onSuccess turns it back on only for a full
                // page.
                up2refresh();
                fragmentNotreatmentListView.setPullLoadEnable(false);
            }
        };
        EventManager.registerEventListener("NoTreatment",listener);
    }

    @Override
    public void onDestroy() {
        // Removes the listener so that later events no longer reach this destroyed fragment.
        EventManager.unregisterEventListener(listener);
        super.onDestroy();
    }

    private void initPullToRefresh() {
        resultList = new ArrayList<>();
        mAdapter = new Adapter_NoTreatment(mActivity, resultList);
        fragmentNotreatmentListView.setAdapter(mAdapter);
        fragmentNotreatmentListView.setPullRefreshEnable(true);
        // Load-more stays off until a response brings a full page of 10 rows.
        fragmentNotreatmentListView.setPullLoadEnable(false);
        fragmentNotreatmentListView.setAutoLoadEnable(true);
        fragmentNotreatmentListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    // A pull-down refresh always starts again at page 1 and replaces the rows.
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
        fragmentNotreatmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the list header
                if (position!=0) {
                    Intent intent = new Intent(mActivity, Activity_Prepare_Details.class);
                    // Position 0 is the header, so position 1 maps to the first entry, index 0.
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
        // Only the placeholder's size is used. A 64 by 64 bitmap gives imageWidth and imageHeight
        // of 63, and the bitmap is recycled right after reading it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        imageheight = bitmap.getHeight() - 1;
        imagewidth = bitmap.getWidth() - 1;
        bitmap.recycle();
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();

        params.put("source", "30");
        // Missing token or uuid values go out as empty strings.
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        // Requests bookings in any of six non-finished statuses, ordered by the STATUSSORT key.
        params.put("clinicBookingStatus", "UNCONFIRMED,CANCELLED,SUCCEED,REFUSED,FAILURE,REFUNDING");
        params.put("orderBy", "STATUSSORT");
        params.put("imageWidth", "" + imagewidth);
        params.put("imageHeight", "" + imageheight);
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        http.get(Constants.URL + "" + "/rshms/rapi/v1/clinicbookingorder/listbyuser",
                params, new AjaxCallBack<ListByuser>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // isLoading becomes true only when the request really starts.
                        isLoading = true;
                    }

                    @Override
                    public void onSuccess(ListByuser listByuser) {
                        if (listByuser != null) {
                            // A refresh clears the old rows first; a load-more keeps them and
                            // appends the new page.
                            if (isRefresh) {
                                resultList.clear();
                            }
                            resultList.addAll(listByuser.getResultList());
                            // A null response does not advance the page, so the next request
                            // repeats it.
                            currentPage++;
                            // A result count of zero swaps the list for the empty placeholder; any
                            // other count shows the list again.
                            if(listByuser.getResultCount()==0){
                                ll_fragment_notreatment_no.setVisibility(View.VISIBLE);
                                fragmentNotreatmentListView.setVisibility(View.GONE);
                            }else {
                                ll_fragment_notreatment_no.setVisibility(View.GONE);
                                fragmentNotreatmentListView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Notifies the adapter and stops both indicators before load-more is
                        // re-enabled or disabled below.
                        onLoadStop();
                        // A non-null response has already moved currentPage past 1, so this only
                        // applies after a null response to a refresh; the following check decides
                        // the final state.
                        if(currentPage==1){
                            fragmentNotreatmentListView.setPullLoadEnable(true);
                        }
                        // A page shorter than 10 is treated as the last. For example, 10 rows
                        // leave load-more on for page 2, and 7 rows then switch it off.
                        if(listByuser == null || listByuser.getResultList().size()<10){
                            fragmentNotreatmentListView.setPullLoadEnable(false);
                        }else{
                            fragmentNotreatmentListView.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Rows and currentPage are left unchanged, so a retry requests the same
                        // page.
                        onLoadStop();
                    }
                }, ListByuser.class
        );
    }

    private void onLoadStop() {
        mAdapter.notifyDataSetChanged();
        fragmentNotreatmentListView.stopRefresh();
        fragmentNotreatmentListView.stopLoadMore();
        // Cleared only after the adapter and indicators are reset, so the next load can begin.
        isLoading = false;
    }

    private void up2refresh() {
        // Skipped when the list view has not been assigned yet.
        if (fragmentNotreatmentListView != null) {
            // Uses the calling thread's Looper, which must exist. The 20 ms delay makes
            // autoRefresh run in a later message.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentNotreatmentListView.autoRefresh();
                }
            }, 20);
        }
    }
}
