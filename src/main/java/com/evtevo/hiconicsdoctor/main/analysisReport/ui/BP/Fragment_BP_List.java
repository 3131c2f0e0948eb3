/*
 * Lists measurement records fetched from the server for the current family member, limited to the
 * date range shown in two labels, and lets the user expand one row or delete a row. The labels
 * hold yyyy-MM-dd text, and currentTime and getCurrentTime convert between that and the yyyyMMdd
 * form the requests use. A fetch runs when either date is picked or when the
 * "analysis_report_data_change" event arrives. The "data_time" event only rewrites the labels, and
 * the isTime flag decides whether it may. The adapter and every callback share one dataList, so
 * rows change only by mutating that list and then calling notifyDataSetChanged.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP;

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
import com.evtevo.hiconicsdoctor.main.analysisReport.adapter.Adapter_BP;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.BP;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.Report_Delete;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Fragment_BP_List extends BaseFragment implements View.OnClickListener {
    private TextView tvFragmentListStartTime;
    private TextView tvFragmentListEndTime;
    private RelativeLayout llFragmentListTime;
    private RelativeLayout llFragmentListEnd;

    /**
     * The field is replaced by a new dialog on each tap of a date label.
     */
    private DatePickerDialog dialogk;

    private Adapter_BP mAdapter;
    /**
     * The adapter gets this list instance in initListView, so it must only be cleared and
     * refilled, never reassigned.
     */
    private List<BP.ResultlistEntity> dataList;
    private XListView mListView;

    /**
     * True from the start of a delete request until it succeeds or fails. While true, taps do not
     * expand rows, but long presses still open the delete dialog.
     */
    private boolean isDeleting;

    private EventManager.EventListener dataTimeListener;
    private EventManager.EventListener isTimeListener;
    private EventManager.EventListener arChangeListener;


    /**
     * Becomes true once the user picks a date by hand. From then on the "data_time" listener stops
     * overwriting the range, until an "is_time" event sets the flag again.
     */
    private boolean isTime = false;

    private View mEmptyVeiw;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_bp_list, container, false);
        initListView(root);
        initEvent();

        // Both labels start at today, but no fetch happens here. Rows appear only after a date
        // pick or an "analysis_report_data_change" event.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String startdate = sdf.format(new Date());
        tvFragmentListStartTime.setText(currentTime(startdate));
        tvFragmentListEndTime.setText(MathUtil.currentTime());

        return root;
    }


    /**
     * 日期选择回调
     */
    private DatePickerDialog.OnDateSetListener chooseStartTimeListtener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month,
            // matching the month DatePicker passes. So a picked year Y is stored as Y - 1900 and
            // read back in onClick as getYear() + 1900.
            Date date = new Date(year - 1900, month, dayOfMonth);
            tvFragmentListStartTime.setText(Common.getDateStr(date, "yyyy-MM-dd"));
            // Old rows are cleared before the request so they do not show under the new range. If
            // getData rejects the range, the list stays empty.
            dataList.clear();
            mAdapter.notifyDataSetChanged();
            isTime = true;
            getData(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()));
        }
    };
    /**
     * 日期选择回调
     */
    private DatePickerDialog.OnDateSetListener chooseEndTimeListtener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // Same conversion as the start picker; only the end label changes.
            Date date = new Date(year - 1900, month, dayOfMonth);
            tvFragmentListEndTime.setText(Common.getDateStr(date, "yyyy-MM-dd"));
            dataList.clear();
            mAdapter.notifyDataSetChanged();
            isTime = true;
            getData(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()));
        }
    };


    private void initEvent() {
        isTimeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // The listener expects args[0] to be a Boolean; the cast would fail for any other
                // type.
                if (!TextUtils.isEmpty(args[0].toString())) {
                    isTime = (boolean) args[0];
                }
            }
        };
        EventManager.registerEventListener("is_time", isTimeListener);

        dataTimeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                if (!TextUtils.isEmpty(args[0].toString())) {
                    // Presets apply only while the user has not picked a date by hand. The end
                    // label is always reset to today.
                    if (!isTime) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        String startdate = sdf.format(new Date());

                        // Code 1 starts the range today. Codes 2, 3 and 4 move the start back by
                        // the offsets -6, -29 and -89 passed to MathUtil.getAheadTime. Any other
                        // code leaves the start unchanged. No fetch is made here, so a later
                        // "analysis_report_data_change" event picks up the new labels.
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

                        tvFragmentListEndTime.setText(MathUtil.currentTime());
                    }
                }
            }
        };

        arChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // Without a selected member no request is made, matching the guard inside getData.
                if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
                    getData(getCurrentTime(tvFragmentListStartTime.getText().toString()), getCurrentTime(tvFragmentListEndTime.getText().toString()));
                }
            }
        };

        EventManager.registerEventListener("data_time", dataTimeListener);
        EventManager.registerEventListener("analysis_report_data_change", arChangeListener);
    }

    @Override
    public void onDestroy() {
        // All three listeners registered in initEvent are removed, so events stop reaching this
        // fragment and its views after destruction.
        EventManager.unregisterEventListener(dataTimeListener);
        EventManager.unregisterEventListener(arChangeListener);
        EventManager.unregisterEventListener(isTimeListener);
        super.onDestroy();
    }

    /**
     * Converts yyyyMMdd text into the yyyy-MM-dd form shown in the labels; getCurrentTime performs
     * the reverse.
     */
    public String currentTime(String datetime) {

        Date date = Common.getDate(datetime, "yyyyMMdd");

        SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd");
        String Time = Simp.format(date);

        return Time;
    }


    private void initListView(View root) {

        tvFragmentListStartTime = (TextView) root.findViewById(R.id.tv_fragment_list_start_time);
        tvFragmentListEndTime = (TextView) root.findViewById(R.id.tv_fragment_list_end_time);
        llFragmentListTime = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_time);
        llFragmentListEnd = (RelativeLayout) root.findViewById(R.id.ll_fragment_list_end);


        mListView = (XListView) root.findViewById(R.id.xlv_detail_ar);
        dataList = new ArrayList<BP.ResultlistEntity>();
        mAdapter = new Adapter_BP(mActivity, dataList);
        mListView.setAdapter(mAdapter);

        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isDeleting) {
                    // The code treats list position 0 as a non-data row, so data index = position
                    // - 1 and position 0 is ignored.
                    int i = position - 1;
                    if (i >= 0) {
                        // Accordion behaviour: the tapped row toggles its unfold state and every
                        // other row is folded, so at most one row is expanded.
                        for (int i1 = 0; i1 < dataList.size(); i1++) {
                            if (i1 == i) {
                                if (dataList.get(i).getUnfold()) {
                                    dataList.get(i1).setUnfold(false);
                                } else {
                                    dataList.get(i).setUnfold(true);
                                }
                            } else {
                                dataList.get(i1).setUnfold(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position - 1;
                if (i >= 0) {
                    try {
                        // Any exception from the lookup or the dialog is swallowed, so a long
                        // press on a stale position does nothing.
                        showLongDialog(dataList.get(i).getDatetime(), dataList.get(i).getId(), i);
                    } catch (Exception e) {

                    }

                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });


        mEmptyVeiw = root.findViewById(R.id.rl_noData);

        llFragmentListTime.setOnClickListener(this);
        llFragmentListEnd.setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the analytics
        // start/end pair to line up.
        MobclickAgent.onPageStart("血压明细");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("血压明细");
    }


    /**
     * move_ID is handed on to delete, but the success callback finds the row by id instead.
     */
    private void showLongDialog(final String measureDate, final int id, final int move_ID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setItems(new String[]{getString(R.string.delete_text)},
                new DialogInterface.OnClickListener() {
                    // 响应onItemLong点击操作
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(measureDate, id, move_ID);
                    }
                });

        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    public void delete(String measureDate, final int id, final int move_ID) {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        // Same source, uuid and token parameters as getData, plus the record's measureDate and id.
        params.put("source", "30");
        params.put("uuid", FamilyHandler.getMemberId(mActivity));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("measureDate", measureDate);
        params.put("id", String.valueOf(id));

        http.get(Constants.URL + "/mc/rapi/v1/bpd/delete", params,
                new AjaxCallBack<Report_Delete>() {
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
                    public void onSuccess(Report_Delete bpd_delete) {
                        // A null response leaves the list untouched, but isDeleting is still
                        // cleared below.
                        if (bpd_delete != null) {
                            // The row is looked up by id, since the list may have been reloaded
                            // after the long-press.
                            for (int k = 0; k < dataList.size(); k++) {
                                if (dataList.get(k).getId() == id) {
                                    dataList.remove(k);
                                    break;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // Notifies other listeners that the stored measurements changed after
                            // a row is removed.
                            EventManager.sendEvent("measureChange");
                        }
                        isDeleting = false;
                    }
                }, Report_Delete.class);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fragment_list_time:
                Date date = Common.getDate(tvFragmentListStartTime.getText().toString(), "yyyy-MM-dd");
                // Seeds the picker with the date currently in the label, undoing the -1900 year
                // offset of Date.
                dialogk = new DatePickerDialog(mActivity, chooseStartTimeListtener, date.getYear() + 1900, date.getMonth(), date.getDate());
                dialogk.show();
                break;
            case R.id.ll_fragment_list_end:
                Date dateEnd = Common.getDate(tvFragmentListEndTime.getText().toString(), "yyyy-MM-dd");
                dialogk = new DatePickerDialog(mActivity, chooseEndTimeListtener, dateEnd.getYear() + 1900, dateEnd.getMonth(), dateEnd.getDate());
                dialogk.show();
                break;
        }
    }

    /**
     * Parses yyyy-MM-dd label text and reformats it as the yyyyMMdd string that getData compares
     * and sends.
     */
    public String getCurrentTime(String datetime) {

        Date date = Common.getDate(datetime, "yyyy-MM-dd");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyyMMdd");
        String Time = Simp.format(date);

        return Time;
    }


    public void getData(String startdate, String enddate) {
        if (!TextUtils.isEmpty(FamilyHandler.getMemberId(mActivity))) {
            try {
                // Both strings are fixed-width year, month, day digits, so a larger integer means
                // a later day, and comparing them as ints orders the dates correctly.
                int Staredate = Integer.parseInt(startdate);
                int Enddate = Integer.parseInt(enddate);
                if (Staredate > Enddate) {
                    toastShort("开始日期不能大于结束日期");
                    return;
                }
            } catch (NumberFormatException e) {
                // If either string is not numeric, the order check is skipped and the request is
                // still sent.
                e.printStackTrace();
            }
            Http http = new Http(mActivity);
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            params.put("uuid", FamilyHandler.getMemberId(mActivity));
            params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
            params.put("startdate", startdate);
            params.put("enddate", enddate);

            http.post(Constants.URL + "/mc/rapi/v1/bpd/get", params, new AjaxCallBack<BP>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(BP t) {
                    if (t != null) {

                        // The response replaces the whole list, and its order is reversed before
                        // display.
                        dataList.clear();
                        dataList.addAll(t.getResultlist());
                        if (isUnEmptyList(dataList)) {
                            Collections.reverse(dataList);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Scrolls back to the top so a new range is not shown from the old scroll
                        // position.
                        mListView.setSelection(0);
                        if (!isUnEmptyList(dataList)) {
                            // The empty view is attached only once a response comes back empty.
                            mListView.setEmptyView(mEmptyVeiw);
                        }

                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Any request failure shows the same network error toast, whatever errorNo is.
                    toastLong(mActivity.getString(R.string.check_network_failed));
                }
            }, BP.class);
        }
    }
}
