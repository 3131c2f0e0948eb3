/*
 * Shows the current user's medication list from the server, lets the user tick entries, and
 * returns the ticked names and numbers to the calling screen with result code 2. onCreate fetches
 * the list through getListbyuser, whose success callback refills resultList and calls getSuccess
 * to build the adapter and switch between the list and the empty hint. Tapping a row flips its
 * selected flag in resultList, which the adapter then redraws. Back, the top back button and the
 * save button all go through getSave, which builds the result intent and finishes. A
 * "MedicalRecords" event carrying true triggers a fresh fetch.
 */
package com.evtevo.hiconicsdoctor.user.reminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.activity.Activity_MAR;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.reminder.adapter.Adapter_DrugSelection;
import com.evtevo.hiconicsdoctor.user.reminder.model.ListByuser;

import java.util.ArrayList;
import java.util.List;

/*
 * 药物选择
 */
public class Activity_DrugSelection extends BaseActivity {
    private TextView tv_title;
    private Button bttActivityDrugselectionSetUp;//点击设置
    /**
     * Reminder type read from the "Remind_Name" extra and passed to the adapter; it is null if the
     * extra is absent.
     */
    public String RemindName = "";
    private ListView lvActivityDrugselectionListview;//listview
    private Adapter_DrugSelection adapter_DrugSelection;
    private LinearLayout llActivityDrugselectionLinear;//无内容提示
    /**
     * Backing list shared by the adapter, the row click handler and getSave; it is cleared and
     * refilled in place rather than replaced, so every holder of the reference sees the new data.
     */
    private ArrayList<ListByuser.ResultListEntity> resultList;
    private RelativeLayout whole_top_right;//右上角保存
    private TextView whole_top_right_text;
    /**
     * Scratch list rebuilt on each getSave call.
     */
    private List<ListByuser.ResultListEntity> SaveList;
    private EventManager.EventListener MedicalRecordsListener;//更新医嘱监听

    private void assignViews() {
        tv_title = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
        whole_top_right = (RelativeLayout) findViewById(R.id.whole_top_right);
        lvActivityDrugselectionListview = (ListView) findViewById(R.id.lv_activity_drugselection_listview);
        llActivityDrugselectionLinear = (LinearLayout) findViewById(R.id.ll_activity_drugselection_linear);
        bttActivityDrugselectionSetUp = (Button) findViewById(R.id.btt_activity_drugselection_set_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugselection);
        RemindName = getIntent().getStringExtra("Remind_Name");//提醒类型
        assignViews();
        tv_title.setText("药物选择");
        SaveList = new ArrayList<>();
        resultList = new ArrayList<>();
        getListbyuser();
        initEvent();
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        MedicalRecordsListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... data) {
                // The first argument must be a non-null Boolean; anything else throws on the cast
                // or the unboxing.
                boolean IsFinish = (Boolean) data[0];
                if (IsFinish) {
                    getListbyuser();
                }
            }
        };
        EventManager.registerEventListener("MedicalRecords", MedicalRecordsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterEventListener(MedicalRecordsListener);
    }

    @Override
    public void onBackPressed() {
        // getSave already sets the result and calls finish before the default back handling runs.
        getSave();
        super.onBackPressed();
    }

    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            //返回
            case R.id.whole_top_back:
                getSave();
                break;
            //保存
            case R.id.whole_top_right:
                getSave();
                break;
            //设置
            case R.id.btt_activity_drugselection_set_up:
                in = new Intent(mActivity, Activity_MAR.class);
                // The current user id is read from SPUtils, with an empty string as the default.
                in.putExtra("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
                startActivity(in);
                break;
        }
    }

    /**
     * 获取成功
     */
    public void getSuccess() {
        // Called after each successful fetch; an empty list hides the list view and the save
        // action and shows the no-content hint instead.
        if (resultList.size() != 0) {
            lvActivityDrugselectionListview.setVisibility(View.VISIBLE);
            llActivityDrugselectionLinear.setVisibility(View.GONE);
            whole_top_right.setVisibility(View.VISIBLE);
            whole_top_right_text.setText("保存");
            // A new adapter and a new item click listener are set on every successful fetch.
            adapter_DrugSelection = new Adapter_DrugSelection(Activity_DrugSelection.this, resultList, RemindName);
            lvActivityDrugselectionListview.setAdapter(adapter_DrugSelection);
            lvActivityDrugselectionListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Toggles the tapped entry's selected flag, then redraws the list so the
                    // adapter shows the change.
                    if (!resultList.get(position).getSelected()) {
                        resultList.get(position).setSelected(true);
                    } else {
                        resultList.get(position).setSelected(false);
                    }
                    adapter_DrugSelection.notifyDataSetChanged();
                }

            });
        } else {
            lvActivityDrugselectionListview.setVisibility(View.GONE);
            llActivityDrugselectionLinear.setVisibility(View.VISIBLE);
            whole_top_right.setVisibility(View.GONE);
        }
    }

    /**
     * 查询用药列表
     */
    public void getListbyuser() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        // The request sends a source value of "30", the current user id and the stored token, with
        // both stored values read from SPUtils with an empty default.
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        http.post(Constants.URL + "/rshms/rapi/v1/membermed/listbyuser", params,
                new AjaxCallBack<ListByuser>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ListByuser listByuser) {
                        super.onSuccess(listByuser);
                        // A null response leaves the list and the views as they were.
                        if (listByuser != null) {
                            // 刷新时替换旧数据，避免重复
                            resultList.clear();
                            resultList.addAll(listByuser.getResultList());
                            getSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // On failure only a toast is shown, and the existing list is kept.
                        toastLong(mActivity.getString(R.string.check_network_failed));
                    }

                }, ListByuser.class);

    }

    /**
     * 保存上一个界面
     */
    public void getSave() {
        // Only selected entries are copied, keeping just the name and number.
        SaveList.clear();
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).getSelected()) {
                ListByuser.ResultListEntity listByuser = new ListByuser.ResultListEntity();
                listByuser.setMedName(resultList.get(i).getMedName());
                listByuser.setMedNumber(resultList.get(i).getMedNumber());
                SaveList.add(listByuser);
            }
        }
        // Both builders stay null when nothing is selected, and the branch below uses that to tell
        // the cases apart.
        StringBuilder MedName = null;
        StringBuilder MedNumber = null;
        if (SaveList.size() != 0) {
            MedName = new StringBuilder();
            MedNumber = new StringBuilder();
            for (int k = 0; k < SaveList.size(); k++) {
                // Each entry is prefixed with its separator, so two selections A (number 5) and B
                // (number 7) give "、A、B" and ",5,7", each string starting with a separator.
                MedName.append("、" + SaveList.get(k).getMedName());
                MedNumber.append("," + SaveList.get(k).getMedNumber());
            }
        }
        Intent intent = new Intent();
        if (MedName != null) {
            intent.putExtra("MedName", MedName.toString());//用药
            intent.putExtra("MedNumber", MedNumber.toString());//药物编号
        } else {
            // With no selection, empty strings are sent only when the list had entries; with an
            // empty list the intent carries no extras at all.
            if (resultList.size() != 0) {
                intent.putExtra("MedName", "");//用药
                intent.putExtra("MedNumber", "");//药物编号
            }
        }
        // Result code 2 is set on every path, with or without extras, and the screen finishes
        // right away.
        setResult(2, intent);
        finish();
    }

}
