/*
 * Lets the user pick diseases from a list supplied by the caller and returns the picks as
 * comma-led strings. The diseaseList extra becomes intentDiseases, which DiseaseAdapter shows
 * below a header holding the chosen rows. selected tracks the picks as DiseaseList entries and is
 * the only input to finishWithResult. Rows are added by addDiseaseView and removed by
 * removeDiseaseView, while server add and delete go through DiseaseAddTask and DiseaseDeleteTask
 * with the token and uuid from shared preferences. Leaving through the toolbar back button or the
 * system back button both go through finishWithResult with result code 1.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Disease_Add;
import com.evtevo.hiconicsdoctor.model.Disease_Delete;
import com.evtevo.hiconicsdoctor.model.info.DiseaseList;

import java.util.ArrayList;
import java.util.List;

public class Diagnose_Disease_Activity extends Activity {

    private TextView titleView;

    //服药史Post
    DiseaseAddTask addTask = null;

    //显示服药史
    private View hasBeenView;
    /**
     * Vertical container used as the ListView header; it holds chooseView, and removeDiseaseView
     * finds chosen rows here by tag.
     */
    LinearLayout headerLayout;
    /**
     * Picks in the order they were added; entries with the same name can coexist, and
     * removeDiseaseView removes them all together.
     */
    List selected = new ArrayList();
    private View chooseView;
    LinearLayout chooseLayout;

    //删除服药史
    DiseaseDeleteTask deleteTask = null;
    /**
     * deleteDisease stores the name and index here before its request runs, so they stay available
     * after it finishes.
     */
    int deleteIndex;
    String deleteName;
    String keyword = "";
    /**
     * Sent back as the Refresh extra and starts at 1; this class only reads it.
     */
    int refresh = 1;

    SharedPreferences prefs;
    ProgressDialog progressDialog;
    //从上一个Activity获取到的
    String selectedNames;
    String selectedIds;
    public List diseaseList;
    /**
     * Must line up index for index with diseaseList, because removeDiseaseView uses one loop index
     * for both.
     */
    ArrayList intentDiseases;

    //疾病列表
    private ListView listView;

    private View footerView;

    DiseaseAdapter adapter;

    //自定义服药史对话框
    public Dialog customDialog;
    EditText nameEdit;


    //添加新服药史
    final View addDiseaseView(String name, String id)
    {
        // A new row is inflated on each call and also stored in hasBeenView, replacing the
        // previous reference.
        hasBeenView = LayoutInflater.from(this).inflate(R.layout.has_been, null);

        // A non-empty name hides the choose placeholder and shows the row content. An empty or
        // null name does the reverse, yet the entry is still added to selected.
        if (name != null && name.length() > 0)
        {
            chooseLayout.setVisibility(View.GONE);
            hasBeenView.findViewById(R.id.has_been_relat).setVisibility(View.VISIBLE);
        }
        else
        {
            chooseLayout.setVisibility(View.VISIBLE);
            hasBeenView.findViewById(R.id.has_been_relat).setVisibility(View.GONE);
        }

        TextView nameView = (TextView) hasBeenView.findViewById(R.id.has_been_name);
        nameView.setText(name);

        ImageView delete = (ImageView) hasBeenView.findViewById(R.id.has_been_delete);
        delete.setOnClickListener(new HasBeenDeleteListener(this, name, id));

        // The name is the lookup tag for removeDiseaseView; with two rows of the same name,
        // findViewWithTag returns the first match only.
        hasBeenView.setTag(name);

        DiseaseList info = new DiseaseList();
        info.name = name;
        info.id = id;
        selected.add(info);

        return hasBeenView;
    }

    //移除服药史
    final void removeDiseaseView(String name, String id) {
        // If the name is not in intentDiseases, only the header row goes and selected is left
        // untouched.
        View view = headerLayout.findViewWithTag(name);
        headerLayout.removeView(view);

        for (int i = 0; i < intentDiseases.size(); i++) {
            DiseaseList info = (DiseaseList) intentDiseases.get(i);
            if (info.name.equals(name)) {
                diseaseList.set(i, false);
                for (int j = 0; j < selected.size(); j++) {
                    DiseaseList tmp = (DiseaseList) selected.get(j);
                    if (name.equals(tmp.name)) {
                        // j-- keeps the index on the element that shifted into place. For example,
                        // removing B from [A, B, B]: j=1 removes, goes back to 1, removes again,
                        // leaving [A].
                        selected.remove(j);
                        j--;
                    }
                }
                adapter.notifyDataSetChanged();
                // Stops at the first matching entry in intentDiseases, so only that index in
                // diseaseList is cleared.
                return;
            }
        }
    }

    //删除
    final void showDeleteDialog(String name, String id, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A single-option list; picking it passes the name, id and index to DeleteOptionListener.
        String[] options = {
                getString(R.string.delete_text)};
        builder.setItems(options, new DeleteOptionListener(this, name, id, index));
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void finishWithResult()
    {
        // Each entry is prefixed with a comma, so picks Cold (id 3) and Flu (id 7) give
        // ",Cold,Flu" and ",3,7"; an empty selection sends empty strings.
        StringBuilder sb = null;
        StringBuilder sb_id = null;

        if (selected.size() != 0) {

            sb = new StringBuilder();
            sb_id = new StringBuilder();
            for (int i = 0; i < selected.size(); i++) {
                sb.append("," + ((DiseaseList) selected.get(i)).name);
                sb_id.append("," + ((DiseaseList) selected.get(i)).id);
            }
        }

        Intent i = new Intent();
        if (sb != null && sb_id != null) {
            i.putExtra("name", sb.toString());
            i.putExtra("id", sb_id.toString());
            i.putExtra("Refresh", refresh);
        }
        else{
            i.putExtra("name", "");
            i.putExtra("id", "");
            i.putExtra("Refresh", refresh);
        }
        // Result code 1 is returned on every exit through this method, with or without picks.
        setResult(1, i);

        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void addDisease(String selectedName) {

        addTask = new DiseaseAddTask(Diagnose_Disease_Activity.this);

        // The dialog is on screen before the request runs, and a touch outside cannot close it;
        // the request carries only the name with the token and uuid.
        progressDialog = new ProgressDialog(Diagnose_Disease_Activity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.setOnDismissListener(new AddDismissListener(this));
        progressDialog.show();

        String token = "";
        String uuid = "";
        token = prefs.getString("hiconicsdoctor_token", "");
        uuid = prefs.getString("hiconicsdoctor_uuid", "");

        Disease_Add alert = new Disease_Add();

        alert.source = "30";
        alert.uuid = uuid;
        alert.token = token;
        alert.name = selectedName;

        addTask.execute(alert);
    }

    public void deleteDisease(String name, String id, int index) {
        // Only the id is sent to the server; the name and index are kept locally.
        deleteName = name;
        deleteIndex = index;

        progressDialog = new ProgressDialog(Diagnose_Disease_Activity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.setOnDismissListener(new DeleteDismissListener2(this));

        deleteTask = new DiseaseDeleteTask(Diagnose_Disease_Activity.this);


        String token = "";
        String uuid = "";
        token = prefs.getString("hiconicsdoctor_token", "");
        uuid = prefs.getString("hiconicsdoctor_uuid", "");

        Disease_Delete info = new Disease_Delete();

        info.source = "30";
        info.token = token;
        info.uuid = uuid;
        info.id = id;

        deleteTask.execute(info);
    }

    public void showCustomDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_disease, null);
        // Transparent-style dialog; with gravity TOP|LEFT, x=20 and y=30 are offsets from the left
        // and top edges rather than from the centre.
        customDialog = new Dialog(this, R.style.Transparent);
        customDialog.setContentView(customView);
        customDialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = customDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);        //显示位置（左上角）
        p.x = 20;                                                                                        //X坐标
        p.y = 30;                                                                                         //Y坐标

        dialogWindow.setAttributes(p);
        customDialog.show();

        // Assigned after show() and replaced by each new dialog, so the add listener reads the
        // field of the most recently opened dialog.
        nameEdit = (EditText)customView.findViewById(R.id.etname);

        //添加按钮监听器
        Button addButton = (Button)customView.findViewById(R.id.custom_add_to);
        addButton.setOnClickListener(new CustomAddListener(this));

        //取消按钮监听器
        Button cancelButton = (Button)customView.findViewById(R.id.custom_cancel);
        cancelButton.setOnClickListener(new CustomCancelListener(this));
    }

    public void bindAdapter() {
        // The adapter receives the activity twice, the incoming list, and the caller's id and name
        // strings for items already chosen.
        adapter = new DiseaseAdapter(this, this, intentDiseases, selectedIds, selectedNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DiseaseItemClickListener(this));
        // longClickListener is declared below but set during construction, before onCreate, so it
        // is non-null here.
        listView.setOnItemLongClickListener(longClickListener);
    }

    private AdapterView.OnItemLongClickListener longClickListener = new DiseaseLongClickListener(this);

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finishWithResult();
                break;
            case R.id.family_members_add_to:
                showCustomDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        // finishWithResult has already set the result and called finish before the super call
        // runs.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_disease_activity);

        prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);

        //标题
        titleView = (TextView) findViewById(R.id.whole_top_text);
        titleView.setText(R.string.modify_disease_text);

        headerLayout = new LinearLayout(getBaseContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        //头部

        //已添加药史框
        chooseView = LayoutInflater.from(this).inflate(R.layout.choose, null);
        chooseLayout = (LinearLayout) chooseView.findViewById(R.id.choose_linea);
        headerLayout.addView(chooseView);

        listView = (ListView) findViewById(R.id.diagnose_disease_listView);
        // Older Android releases require addHeaderView before setAdapter; bindAdapter runs at the
        // end of onCreate, after the header and footer are added.
        listView.addHeaderView(headerLayout);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.family_members_bottom, listView, false);
        listView.addFooterView(footerView, null, false);

        //取得从上一个Activity返回的值
        Intent intent = getIntent();
        // A missing extra leaves intentDiseases null, and both the adapter and removeDiseaseView
        // use it.
        intentDiseases = (ArrayList) intent.getSerializableExtra("diseaseList");
        selectedIds = intent.getStringExtra("id");
        // The id and name extras carry the caller's current picks as strings and are handed to the
        // adapter unchanged.
        selectedNames = intent.getStringExtra("name");

        bindAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.b.a(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.b.b(this);
    }

}
