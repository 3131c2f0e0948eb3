/*
 * List adapter over family member entries: each row shows a display name, the phone and an
 * incomplete-profile note, and the row's views are cached in a ViewHolder kept in the row's tag.
 * The list is held by reference, so changes to it show once the adapter is told the data changed.
 */
package com.evtevo.hiconicsdoctor.user.prepare.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;

import java.util.List;

/**
 * Family members to choose the patient from: the real name (or the member name), the phone, and
 * a note when phone, ID number or real name is still missing.
 */
public class AdapterPrepareMember extends BaseAdapter {

    private List<MeasureFamily.ResultlistEntity> datas;

    private LayoutInflater layoutInflater;

    /**
     * datas must not be null, because getCount calls size() on it.
     */
    public AdapterPrepareMember(BaseActivity activity, List<MeasureFamily.ResultlistEntity> datas) {
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Reached only for a new row: it is inflated and its holder attached through setTag
            // for later reuse.
            convertView = layoutInflater.inflate(R.layout.item_prepare_member, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvIncomplete = (TextView) convertView.findViewById(R.id.tvIncomplete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MeasureFamily.ResultlistEntity entity = datas.get(position);
        // The real name wins when present; an entry with an empty or null real name shows the
        // member name instead.
        holder.tvName.setText(TextUtils.isEmpty(entity.getRealName()) ? entity.getName() : entity.getRealName());
        holder.tvPhone.setText(entity.getPhone());
        // The note shows if any one of phone, ID number or real name is empty or null; an entry
        // with all three filled hides it, and GONE also frees its space.
        if (TextUtils.isEmpty(entity.getPhone()) || TextUtils.isEmpty(entity.getIdNumber())
                || TextUtils.isEmpty(entity.getRealName())) {
            holder.tvIncomplete.setVisibility(View.VISIBLE);
        } else {
            holder.tvIncomplete.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvIncomplete;
    }
}
