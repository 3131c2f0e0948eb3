/*
 * Lets the user pick past illnesses from the diagnosis_title string array and returns the
 * selection. The starting selection comes from the history string passed in the Intent. MyAdapter
 * receives the titles and that history and holds the current choice in history_list, which the OK
 * button reads. The joined result goes back with result code 1 under the "history" extra.
 */
package com.evtevo.cdmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 病症选择界面
 */
public class Disease_Diagnosis_Activity extends InheritActivity {

	private String history = "";// 历史病症
	private String[] diagnosis_title;// 内容
	private ListView disease_list;// 病症列表
	private MyAdapter myAdapter;// 适配器
	private List<String> listItemID = new ArrayList<String>();// 选择的历史病症数据
	private StringBuilder sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_diagnosis);

		Intent data = getIntent();
		Bundle bundle = data.getExtras();
		// Requires the launching Intent to carry extras; a missing "history" key leaves history
		// null for the adapter.
		history = bundle.getString("history");
		diagnosis_title = getResources().getStringArray(R.array.diagnosis_title);
		disease_list = (ListView) findViewById(R.id.disease_list);
		myAdapter = new MyAdapter(diagnosis_title, this, history);
		disease_list.setAdapter(myAdapter);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disease_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		//保存数据
		case R.id.disease_ok:
			listItemID.clear();
			// 存储选中的项目
			for (int i = 0; i < myAdapter.history_list.size(); i++) {
				// Null or empty entries are skipped, so only chosen items are collected.
				if (myAdapter.history_list.get(i) != null && !myAdapter.history_list.get(i).equals("")) {
					listItemID.add(myAdapter.history_list.get(i));
				}
			}

			// 当有项目被选中时
			if (listItemID.size() != 0) {
				sb = new StringBuilder();
				for (int i = 0; i < listItemID.size(); i++) {
					// Every item gets a leading comma, so ["a","b"] becomes ",a,b".
					sb.append("," + listItemID.get(i));
				}

			}
			Intent intent = new Intent();
			// 将选中的数据传回
			if (sb != null && !sb.equals("")) {
				intent.putExtra("history", sb.toString());
			} else {
				intent.putExtra("history", "");
			}
			// The back button and disease_back finish without setting this result.
			setResult(1, intent);
			finish();
			break;
		}

	}

}
