/*
 * Feeds a list view with service items, each row showing the item's full name and a check mark
 * when that entry is selected. The constructor marks the entries whose full name appears in the
 * incoming name text split on "、", changing the caller's entries in place. getView reads the flags
 * each time a row is bound, so toggling an entry and notifying the adapter updates the mark.
 */
package com.evtevo.hiconicsdoctor.user.reminder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.user.reminder.model.DocService;

import java.util.List;

public class Adapter_Project extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; the count and rows follow the caller's list.
     */
    private List<DocService.ResultListEntity> ReminderList;

    public Adapter_Project(Context context, List<DocService.ResultListEntity> ReminderList, String RemindName) {
        this.context = context;
        this.ReminderList = ReminderList;

        // Empty or null name text leaves all flags as they came in; matching only sets flags true
        // and marks every entry whose full name is equal, so "A、B" marks the entries named A and
        // B.
        if (!TextUtils.isEmpty(RemindName)) {
            String[] sourceStrArray = RemindName.split("、");
            for (int i = 0; i < sourceStrArray.length; i++) {
                for (int k = 0; k < ReminderList.size(); k++) {
                    if (sourceStrArray[i].equals(ReminderList.get(k).getFullName())){
                        ReminderList.get(k).setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return ReminderList.size();
    }

    @Override
    public Object getItem(int position) {
        return ReminderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the child views once per row view; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_project, null);
            holder = new ViewHolder();

            holder.llAdapterProjectHead = (LinearLayout) convertView.findViewById(R.id.ll_adapter_project_head);
            holder.tvAdapterProjectName = (TextView) convertView.findViewById(R.id.tv_adapter_project_name);
            holder.ivAdapterProjectPitch = (ImageView) convertView.findViewById(R.id.iv_adapter_project_pitch);
            holder.adapterProjectView = convertView.findViewById(R.id.adapter_project_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows only on row 0; the else branch resets recycled views that were
        // previously the first row.
        if (position == 0) {
            holder.llAdapterProjectHead.setVisibility(View.VISIBLE);
        } else {
            holder.llAdapterProjectHead.setVisibility(View.GONE);
        }
        holder.tvAdapterProjectName.setText(ReminderList.get(position).getFullName());
        if (ReminderList.get(position).getSelected()) {
            holder.ivAdapterProjectPitch.setVisibility(View.VISIBLE);
        } else {
            holder.ivAdapterProjectPitch.setVisibility(View.GONE);
        }
        // The divider is hidden only under the last row, for example row 2 of three entries.
        if (ReminderList.size() - 1 == position) {
            holder.adapterProjectView.setVisibility(View.GONE);
        } else {
            holder.adapterProjectView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout llAdapterProjectHead;
        private TextView tvAdapterProjectName;
        private ImageView ivAdapterProjectPitch;
        private View adapterProjectView;
    }
}
