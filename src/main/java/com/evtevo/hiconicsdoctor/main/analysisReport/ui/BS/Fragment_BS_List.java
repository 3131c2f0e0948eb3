/*
 * Shows one family member's "bs" records from a remote endpoint for a start–end date range, with
 * tap to expand a row and long-press to delete it. The two range labels hold "yyyy-MM-dd" text;
 * getCurrentTime converts them to "yyyyMMdd" for each request, and currentTime converts the other
 * way when the labels are filled. EventManager events drive the screen: "is_time" sets a lock
 * flag, "data_time" picks a preset range, and "analysis_report_data_change" triggers a reload.
 * These listeners are registered in onCreateView and removed in onDestroy. The isDeleting flag is
 * shared between the delete callbacks and the row-click handler.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BS;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.MathUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.adapter.Adapter_Xuetang;
import com.evtevo.hiconicsdoctor.main.report.model.Report_Bs;
import com.evtevo.hiconicsdoctor.main.report.model.Report_Delete;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_BS_List extends BaseFragment implements View.OnClickListener {
    private RelativeLayout llFragmentListTime;
    private RelativeLayout llFragmentListEnd;
    private TextView tvFragmentListStartTime;
    private TextView tvFragmentListEndTime;
    private XListView mListView;
    private View mEmptyVeiw;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same instance.
     */
    private List<Report_Bs.ResultlistEntity> dataList;
    private Adapter_Xuetang mAdapter;
    /**
     * True from the start of a delete request until it succeeds or fails. While it is set, row
     * taps do not expand or collapse rows.
     */
    private boolean isDeleting;
    private DatePickerDialog dialogk;
    /**
     * Once true, "data_time" preset events stop overwriting the range labels. It is set by a
     * manual date pick or by the "is_time" event.
     */
    private boolean isTime = false;
    private EventManager.EventListener dataTimeListener;
    private EventManager.EventListener arChangeListener;
    private EventManager.EventListener isTimeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_bs_list,container,false);
        initListView(root);
        initEvent();
        // The start label starts at today, converted from "yyyyMMdd" to "yyyy-MM-dd" by
        // currentTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String startdate = sdf.format(new Date());
        tvFragmentListStartTime.setText(currentTime(startdate));
        tvFragmentListEndTime.setText(MathUtil.currentTime());

        return root;
    }

    private void initListView( View root) {
        tvFragmentListStartTime = (TextView) root.findViewById(R.id.tv_fragment_list_start_time);
        tvFragmentListEndTime = (TextView) root.findViewById(R.id.tv_fragment_list_end_time);
        llFragmentListTime = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_time);
        llFragmentListEnd = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_end);

        mListView = (XListView) root.findViewById(R.id.xlv_detail_ar);
        dataList = new ArrayList<>();
        mAdapter = new Adapter_Xuetang(mActivity, dataList);
        mListView.setAdapter(mAdapter);

        // Pull-to-refresh and load-more are off, so rows only load through the reload event or a
        // date pick.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works like an accordion: the tapped row toggles and every other row is
                // collapsed, so at most one row is unfolded. Tapping position 3 toggles index 2.
                if (!isDeleting) {
                    // position 0 is the list header
                    int clickedIndex = position - 1;

                    // A tap on the header gives position 0, which maps to -1 and is ignored.
                    if (clickedIndex >= 0) {
                        for (int index = 0; index < dataList.size(); index++) {
                            if (index == clickedIndex) {
                                if (dataList.get(clickedIndex).getUnfold()) {
                                    dataList.get(index).setUnfold(false);
                                } else {
                                    dataList.get(clickedIndex).setUnfold(true);
                                }
                            } else {
                                dataList.get(index).setUnfold(false);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Uses the same header offset as the tap handler. Returning true consumes the long
                // press, so the tap handler does not also fire.
                int i = position - 1;
                if (i >= 0) {
                    showLongDialog(dataList.get(i).getId(), i);
                }
                return true;
            }
        });
        mEmptyVeiw = root.findViewById(R.id.rl_noData);

        llFragmentListTime.setOnClickListener(this);
        llFragmentListEnd.setOnClickListener(this);
    }
    private void initEvent(){
        isTimeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // The event argument must be a Boolean, or the cast throws.
                isTime = (boolean)args[0];

            }
        };
        EventManager.registerEventListener("is_time",isTimeListener);
        dataTimeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // Only acts when the lock flag is off. The argument must be an Integer for the
                // casts below.
                if(!TextUtils.isEmpty(args[0].toString()) && !isTime) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String startdate = sdf.format(new Date());

                    // Code 1 sets the start to today. Codes 2, 3 and 4 pass offsets -6, -29 and
                    // -89 with today's "yyyyMMdd" to MathUtil.getAheadTime. Any other code leaves
                    // the start label as it is.
                    if ((int) args[0] == 1) {
                        tvFragmentListStartTime.setText(currentTime(startdate));
                    } else if ((int) args[0] == 2) {
                        String Startdate = MathUtil.getAheadTime(startdate, -6);
                        tvFragmentListStartTime.setText(currentTime(Startdate));
                    } else if ((int) args[0] == 3) {
                        String Startdate = MathUtil.getAheadTime(startdate, -29);
                        tvFragmentListStartTime.setText(currentTime(Startdate));
                    } else if ((int) args[0] == 4) {
                        String Startdate = MathUtil.getAheadTime(startdate, -89);
                        tvFragmentListStartTime.setText(currentTime(Startdate));
                    }

                    // The end label is reset for every code. This listener only updates the labels
                    // and does not fetch anything.
                    tvFragmentListEndTime.setText(MathUtil.currentTime());
                }
            }
        };

        arChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // Reloads for the current labels with measuretime "0", and only when a member id
                // is set.
                if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))){
                    getBs(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()),"0");
            }
            }
        };
        EventManager.registerEventListener("data_time",dataTimeListener);
        EventManager.registerEventListener("analysis_report_data_change",arChangeListener);
    }

    @Override
    public void onDestroy() {
        // Removes all three listeners so later events no longer touch this fragment's destroyed
        // views.
        EventManager.unregisterEventListener(isTimeListener);
        EventManager.unregisterEventListener(dataTimeListener);
        EventManager.unregisterEventListener(arChangeListener);
        super.onDestroy();
    }
    /**
     * Turns "yyyyMMdd" text into "yyyy-MM-dd" and is the inverse of getCurrentTime. Both rely on
     * Common.getDate parsing the input.
     */
    public String currentTime(String datetime){
        Date date = Common.getDate(datetime,"yyyyMMdd");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd");
        String Time = Simp.format(date);
        return Time;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the same page name.
        MobclickAgent.onPageStart("血糖明细");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血糖明细");
    }

    /**
     * Shows a one-item menu whose only choice starts the delete. move_ID is passed along, but the
     * removal in BpdDelete matches by id, not by position.
     */
    private void showLongDialog(final int id, final int move_ID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(new String[]{getString(R.string.delete_text)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BpdDelete(id, move_ID);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Sends a GET with the member id, the stored token and the record id. The local row is removed
     * only after the server responds.
     */
    public void BpdDelete(final int id, final int move_ID) {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", FamilyHandler.getMemberId(mActivity));
        params.put("token", (String)SPUtils.get(mActivity,"hiconicsdoctor_token",""));
        params.put("id", String.valueOf(id));
        http.get(Constants.URL + "/mc/rapi/v1/bs/delete", params, new AjaxCallBack<Report_Delete>() {
            @Override
            public void onStart() {
                super.onStart();
                isDeleting = true;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isDeleting = false;
            }

            @Override
            public void onSuccess(Report_Delete delete) {
                // A null response leaves the list untouched but still clears isDeleting.
                if (delete != null) {
                    // Searches by id instead of using move_ID, so the right row is removed even if
                    // the list was reloaded while the request ran. It then broadcasts
                    // "measureChange".
                    for (int index = 0; index < dataList.size(); index++) {
                        if (dataList.get(index).getId() == id) {
                            dataList.remove(index);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    EventManager.sendEvent("measureChange");
                }
                isDeleting = false;
            }
        }, Report_Delete.class);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_fragment_list_time:
                // The picker opens on the date shown in the label. Date.getYear counts from 1900,
                // hence the +1900, and Date.getMonth is 0-based, which matches the month argument
                // of DatePickerDialog.
                Date date=Common.getDate(tvFragmentListStartTime.getText().toString(),"yyyy-MM-dd");
                dialogk = new DatePickerDialog(mActivity, chooseStartTimeListtener, date.getYear() + 1900, date.getMonth(), date.getDate());

                dialogk.show();
                break;
            case R.id.ll_fragment_list_end:
                Date dateEnd=Common.getDate(tvFragmentListEndTime.getText().toString(),"yyyy-MM-dd");
                dialogk = new DatePickerDialog(mActivity, chooseEndTimeListtener, dateEnd.getYear()+1900, dateEnd.getMonth(), dateEnd.getDate());

                dialogk.show();
                break;
        }
    }
    private DatePickerDialog.OnDateSetListener chooseStartTimeListtener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Reverses the picker's values: the year minus 1900 and the month passed through as
            // 0-based.
            Date date=new Date(year-1900,month,dayOfMonth);
            tvFragmentListStartTime.setText(Common.getDateStr(date, "yyyy-MM-dd"));
            // Clears the old rows before the new request so stale data is not shown. Setting
            // isTime keeps later preset events from overwriting the chosen range.
            dataList.clear();
            mAdapter.notifyDataSetChanged();
            isTime = true;
            getBs(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()), "0");

        }
    };
    private DatePickerDialog.OnDateSetListener chooseEndTimeListtener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Same flow as the start picker, but it writes the end label. The request still uses
            // both labels.
            Date date=new Date(year - 1900,month,dayOfMonth);
            tvFragmentListEndTime.setText(Common.getDateStr(date, "yyyy-MM-dd"));
            dataList.clear();
            mAdapter.notifyDataSetChanged();
            isTime = true;
            getBs(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()), "0");

        }
    };

    /**
     * Turns a "yyyy-MM-dd" label into the "yyyyMMdd" form the endpoint takes.
     */
    public String getCurrentTime(String datetime){
        Date date = Common.getDate(datetime,"yyyy-MM-dd");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyyMMdd");
        String Time = Simp.format(date);
        return Time;
    }
    public void getBs(String startdate, String enddate, String measuretime) {
        if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
            try {
                // Because "yyyyMMdd" puts year, month and day in order, comparing the values as
                // integers compares the dates, and a later date is always the larger number.
                int Staredate = Integer.parseInt(startdate);
                int Enddate = Integer.parseInt(enddate);
                if (Staredate > Enddate) {
                    // An inverted range shows a toast and sends no request.
                    toastShort("开始日期不能大于结束日期");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Http http = new Http(mActivity);
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            params.put("uuid", FamilyHandler.getMemberId(mActivity));
            params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
            params.put("startdate", startdate);
            params.put("enddate", enddate);
            params.put("measuretime", measuretime);
            http.post(Constants.URL + "/mc/rapi/v1/bs/get", params, new AjaxCallBack<Report_Bs>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Report_Bs t) {
                    if (t != null) {
                        // Replaces the list contents with the server's result and scrolls back to
                        // the first row.
                        dataList.clear();
                        dataList.addAll(t.getResultlist());
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(0);

                        // The empty view is attached only when the result has no rows. After that,
                        // ListView shows or hides it on its own as the adapter's count changes.
                        if (!isUnEmptyList(dataList)) {
                            mListView.setEmptyView(mEmptyVeiw);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On network failure a toast is shown and the list keeps whatever it held,
                    // which may already be empty after a date pick.
                    toastLong(mActivity.getString(R.string.check_network_failed));
                }
            }, Report_Bs.class);
        }
    }
}
