/*
 * Lets the user pick measurement items from the server's MEASUREMENT_TYPE base-code list and hands
 * the choice back to the calling screen. onCreate requests the list; on success initBasecode fills
 * reminderList and getSuccess attaches the adapter and a tap handler that toggles each entry's
 * selected flag in place. The back key, the top back button and the save button all go through
 * getSave, which collects the selected entries, sets result code 2 and finishes.
 */
package com.evtevo.hiconicsdoctor.user.reminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.user.reminder.adapter.Adapter_Project;
import com.evtevo.hiconicsdoctor.user.reminder.model.DocService;

import java.util.ArrayList;
import java.util.List;

public class Activity_Project extends BaseActivity {
    private TextView tv_title;
    private TextView whole_top_right_text;
    private RelativeLayout whole_top_right;
    private ListView lvActivityProjectListview;
    /**
     * Entries shown in the list; each entry's selected flag is the selection state, toggled by
     * taps and read by getSave.
     */
    private List<DocService.ResultListEntity> reminderList;
    private Adapter_Project adapter_Project;
    public String RemindName = "";
    /**
     * Rebuilt from scratch on every getSave call.
     */
    private List<DocService.ResultListEntity> SaveList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        RemindName = getIntent().getStringExtra("Remind_Name");
        assignViews();
        tv_title.setText("测量项目");
        whole_top_right.setVisibility(View.VISIBLE);
        whole_top_right_text.setText("保存");
        SaveList = new ArrayList<>();
        reminderList = new ArrayList<>();
        initBasecode();
    }

    public void getSuccess() {
        // The adapter is created only after data arrives, so a failed or null response leaves the
        // list without an adapter or tap handling; RemindName is handed over as received.
        adapter_Project = new Adapter_Project(this, reminderList, RemindName);
        lvActivityProjectListview.setAdapter(adapter_Project);

        lvActivityProjectListview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        if (!reminderList.get(position).getSelected()) {
                            reminderList.get(position).setSelected(true);
                        } else {
                            reminderList.get(position).setSelected(false);
                        }
                        adapter_Project.notifyDataSetChanged();
                    }
                });
    }

    private void assignViews() {
        tv_title = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
        whole_top_right = (RelativeLayout) findViewById(R.id.whole_top_right);
        lvActivityProjectListview = (ListView) findViewById(R.id.lv_activity_project_listview);

    }
    @Override
    public void onBackPressed() {
        // getSave already sets the result and calls finish, so super then runs on a finishing
        // activity.
        getSave();
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                // The top back button saves too, so every way out returns the current selection.
                getSave();
                break;
            case R.id.whole_top_right:
                getSave();
                break;
        }
    }

    public void initBasecode() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("typeCode", "MEASUREMENT_TYPE");
        http.post(Constants.URL + "/rshms/rapi/v1/basecode/list", params, new AjaxCallBack<DocService>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(DocService docService) {
                super.onSuccess(docService);
                if (docService != null) {
                    reminderList.addAll(docService.getResultList());
                    getSuccess();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                toastLong(mActivity.getString(R.string.check_network_failed));
            }
        }, DocService.class);
    }
    public void getSave() {
        SaveList.clear();
        for(int i=0;i<reminderList.size();i++) {
            if(reminderList.get(i).getSelected()) {
                // Only the full name and base code of each selected entry are copied.
                DocService.ResultListEntity resultList=new DocService.ResultListEntity();
                resultList.setFullName(reminderList.get(i).getFullName());
               resultList.setBaseCode(reminderList.get(i).getBaseCode());
                SaveList.add(resultList);
            }
        }
        StringBuilder Name=null;
        StringBuilder BaseCode=null;
        if (SaveList.size()!=0) {
            Name=new StringBuilder();
            BaseCode=new StringBuilder();
            for(int k=0;k<SaveList.size();k++) {
                // Each value is preceded by its separator, so both strings start with one:
                // selecting A and B with codes X and Y gives "、A、B" and ",X,Y".
                Name.append("、" + SaveList.get(k).getFullName());
                BaseCode.append("," + SaveList.get(k).getBaseCode());
            }
        }

        // With nothing selected both extras are empty strings, never missing.
        Intent intent=new Intent();
        if(Name!=null) {
            intent.putExtra("remindName", Name.toString());
            intent.putExtra("BaseCode", BaseCode.toString());
        }else{
            intent.putExtra("remindName", "");
            intent.putExtra("BaseCode", "");
        }
        // Every exit through getSave sets result code 2, whether or not anything was selected.
        setResult(2, intent);
        finish();
    }
}
