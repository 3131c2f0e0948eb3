/*
 * Lets the user pick the weekdays a reminder repeats on and hands the choice back to the calling
 * screen. onCreate fills a seven-entry list, Sunday with id 1 through Saturday with id 7, all
 * unselected. It gives that list and the incoming period text to the list adapter, and each row
 * tap flips one entry's selected flag in that shared list. getSave, reached from the back key and
 * from the header back and save views, joins the selected names and ids into comma-led strings,
 * sets them as the result and finishes.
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
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.user.reminder.adapter.Adapter_Repeat;
import com.evtevo.hiconicsdoctor.user.reminder.model.WeekList;

import java.util.ArrayList;
import java.util.List;

public class Activity_Repeat extends BaseActivity {
    /**
     * Period text received under the "Name" intent extra; here it is only passed on to the
     * adapter, and getSave never reads it.
     */
    public String period = "";// 根据这个字段显示选择了哪些内容

    private ListView lvActivityRepeatListview;
    private Adapter_Repeat adapter_Repeat;
    /**
     * Seven day entries in display order; the adapter and the click listener share this same list,
     * so toggling an entry here is what the adapter draws.
     */
    private List<WeekList> WeekList;
    /**
     * Scratch list rebuilt by each getSave call from the selected entries; it is cleared first so
     * repeated calls never pile up entries.
     */
    private List<WeekList> SaveList;
    private TextView tv_title;
    private TextView whole_top_right_text;
    private RelativeLayout whole_top_right;

    private void assignViews() {
        tv_title = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
        whole_top_right = (RelativeLayout) findViewById(R.id.whole_top_right);

        lvActivityRepeatListview = (ListView) findViewById(R.id.lv_activity_repeat_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        // May be null when the extra is absent; it reaches the adapter unchanged.
        period = getIntent().getStringExtra("Name");

        assignViews();

        tv_title.setText("重复");
        whole_top_right.setVisibility(View.VISIBLE);
        whole_top_right_text.setText("保存");

        WeekList = new ArrayList<>();
        SaveList = new ArrayList<>();
        // Ids follow the loop counter, so Sunday gets "1" and Saturday "7", the same 1-to-7
        // numbering Adapter_MyReminder uses when it labels a period.
        for (int i = 1; i <= 7; i++) {
            if (i == 1) {
                WeekList weekList = new WeekList();
                weekList.setName("星期日");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            } else if (i == 2) {
                WeekList weekList = new WeekList();
                weekList.setName("星期一");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            } else if (i == 3) {
                WeekList weekList = new WeekList();
                weekList.setName("星期二");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            } else if (i == 4) {
                WeekList weekList = new WeekList();
                weekList.setName("星期三");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            } else if (i == 5) {
                WeekList weekList = new WeekList();
                weekList.setName("星期四");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            } else if (i == 6) {
                WeekList weekList = new WeekList();
                weekList.setName("星期五");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            } else if (i == 7) {
                WeekList weekList = new WeekList();
                weekList.setName("星期六");
                weekList.setId(i + "");
                weekList.setSelected(false);
                WeekList.add(weekList);
            }
        }

        adapter_Repeat = new Adapter_Repeat(Activity_Repeat.this, WeekList, period);
        lvActivityRepeatListview.setAdapter(adapter_Repeat);
        // Each tap inverts the tapped entry's flag, then notifyDataSetChanged makes the list
        // redraw so the mark appears or disappears.
        lvActivityRepeatListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!WeekList.get(position).getSelected()) {
                    WeekList.get(position).setSelected(true);
                } else {
                    WeekList.get(position).setSelected(false);
                }
                adapter_Repeat.notifyDataSetChanged();
            }
        });
    }


    /**
     * Both the header back view and the save view lead to getSave, so leaving by either returns
     * the current selection; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whole_top_back:
                getSave();
                break;
            case R.id.whole_top_right:

                getSave();

                break;
        }
    }

    @Override
    public void onBackPressed() {// 安卓物理返回键
        getSave();
        super.onBackPressed();
    }

    /**
     * Builds the result from the flags as they are at this moment; selections are kept nowhere
     * else.
     */
    public void getSave() {
        StringBuilder Name = null;
        StringBuilder Id = null;
        SaveList.clear();

        // Copies only the name and id of selected entries, in list order Sunday to Saturday,
        // whatever order they were tapped in.
        for (int i = 0; i < WeekList.size(); i++) {// 遍历获取选中的集合里的数据
            if (WeekList.get(i).getSelected()) {
                WeekList weekList = new WeekList();
                weekList.setName(WeekList.get(i).getName());
                weekList.setId(WeekList.get(i).getId());
                SaveList.add(weekList);
            }
        }

        // Each value gets a leading comma: choosing Sunday and Tuesday yields name ",星期日,星期二" and
        // Id ",1,3".
        if (SaveList.size() != 0) {
            Name = new StringBuilder();
            Id = new StringBuilder();
            for (int k = 0; k < SaveList.size(); k++) {
                Name.append("," + SaveList.get(k).getName());
                Id.append("," + SaveList.get(k).getId());
            }
        }
        Intent intent = new Intent();
        // 把返回数据存入Intent
        if (Name != null) {
            intent.putExtra("name", Name.toString());
            intent.putExtra("Id", Id.toString());
        } else {
            intent.putExtra("name", "");
            intent.putExtra("Id", "");
        }
        // 设置返回数据
        setResult(1, intent);
        // 关闭Activity
        finish();


    }
}
