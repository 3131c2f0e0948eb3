/*
 * Feeds a list view with a user's medicines, each row showing the medicine name and a check mark
 * when that entry is selected. The constructor pre-marks the entries whose medicine name appears
 * in the incoming name text split on "、", setting the flags on the caller's entries directly.
 * getView reads the flags on each bind, so any code that toggles an entry and then notifies the
 * adapter changes the mark.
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
import com.evtevo.hiconicsdoctor.user.reminder.model.ListByuser;

import java.util.List;

public class Adapter_DrugSelection extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; the count and rows follow the caller's list.
     */
    private List<ListByuser.ResultListEntity> resultList;

    public Adapter_DrugSelection(Context context, List<ListByuser.ResultListEntity> resultList, String RemindName) {
        this.context = context;
        this.resultList = resultList;

        // Empty or null name text leaves every flag as it came in; matching only sets flags true,
        // never clears one, and marks every entry with an equal name. For "A、B", the entries named
        // A and B get marked.
        if (!TextUtils.isEmpty(RemindName)) {
            String[] sourceStrArray = RemindName.split("、");
            for (int i = 0; i < sourceStrArray.length; i++) {
                for (int k = 0; k < resultList.size(); k++) {
                    if (sourceStrArray[i].equals(resultList.get(k).getMedName())) {
                        resultList.get(k).setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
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
            convertView = inflater.inflate(R.layout.adapter_drugselection, null);
            holder = new ViewHolder();

            holder.llAdapterDrugSelectionHead = (LinearLayout) convertView.findViewById(R.id.ll_adapter_drugselection_head);
            holder.tvAdapterDrugSelectionName = (TextView) convertView.findViewById(R.id.tv_adapter_drugselection_name);
            holder.ivAdapterDrugSelectionPitch = (ImageView) convertView.findViewById(R.id.iv_adapter_drugselection_pitch);
            holder.adapterDrugSelectionView = convertView.findViewById(R.id.adapter_drugselection_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header shows only on the first row; the else branch matters because a recycled view
        // may have been row 0 before.
        if (position == 0) {
            holder.llAdapterDrugSelectionHead.setVisibility(View.VISIBLE);
        } else {
            holder.llAdapterDrugSelectionHead.setVisibility(View.GONE);
        }
        holder.tvAdapterDrugSelectionName.setText(resultList.get(position).getMedName());
        if (resultList.get(position).getSelected()) {
            holder.ivAdapterDrugSelectionPitch.setVisibility(View.VISIBLE);
        } else {
            holder.ivAdapterDrugSelectionPitch.setVisibility(View.GONE);
        }
        // The divider is hidden only below the last row, for example row 4 when there are five
        // entries.
        if (resultList.size() - 1 == position) {
            holder.adapterDrugSelectionView.setVisibility(View.GONE);
        } else {
            holder.adapterDrugSelectionView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout llAdapterDrugSelectionHead;
        private TextView tvAdapterDrugSelectionName;
        private ImageView ivAdapterDrugSelectionPitch;
        private View adapterDrugSelectionView;
    }
}
