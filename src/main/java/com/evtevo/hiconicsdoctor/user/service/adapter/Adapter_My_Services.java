/*
 * Binds a list of service package entries to list rows, one row layout per entry. A row is
 * inflated only when no recycled view is offered, and its child views are then cached in a
 * ViewHolder stored as the row's tag. getView picks the icon and which text lines show from the
 * entry's service type. It then fills the title, the description, the status (days or expired),
 * the remaining consultation count, the supplier name and the avatar. The list is kept as passed
 * in, so the rows reflect its contents whenever the list widget asks.
 */
package com.evtevo.hiconicsdoctor.user.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.user.service.model.Service;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_My_Services extends BaseAdapter {
    private Context context;
    /**
     * Backing list read on every call; it must be non-null because getCount calls size() on it.
     */
    private List<Service.TarPkgListEntity> datas;

    public Adapter_My_Services(Context context, List<Service.TarPkgListEntity> datas) {
        this.context = context;
        this.datas = datas;

    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when entries are inserted or removed.
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row can be reused, so the layout is inflated and its views
        // are looked up once here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.my_services_list, null);

            holder = new ViewHolder();
            holder.list_period = (ImageView) convertView.findViewById(R.id.services_list_period);
            holder.list_title = (TextView) convertView.findViewById(R.id.services_list_title);
            holder.list_content = (TextView) convertView.findViewById(R.id.services_list_content);
            holder.list_status = (TextView) convertView.findViewById(R.id.services_list_status);
            holder.list_doctor = (TextView) convertView.findViewById(R.id.services_list_doctor);
            holder.tvMyServicesListConsulting = (TextView) convertView.findViewById(R.id.tv_my_services_list_consulting);
            holder.list_avatar = (ImageView) convertView.findViewById(R.id.services_list_avatar);

            // Keeping the holder as the tag lets recycled rows skip findViewById entirely.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Rows are recycled, so each branch must set the icon and both status and content
        // visibility, or a row would keep the look of the entry it showed before. Types are
        // matched by substring and checked in order, so svcType must be non-null; for example
        // "TAR_PKG_CUSTOM" gets the custom icon, a visible status and a hidden description.
        if(datas.get(position).getSvcType().contains("TAR_PKG_CONSULT")){
            holder.list_period.setImageResource(R.mipmap.doctor_consult);
            holder.list_status.setVisibility(View.GONE);
            holder.list_content.setVisibility(View.VISIBLE);
        }else{
            holder.list_status.setVisibility(View.VISIBLE);
            if (datas.get(position).getSvcType().contains("TAR_PKG_PODAGRA")) {
                holder.list_period.setImageResource(R.mipmap.doctor_podagra);
                holder.list_content.setVisibility(View.VISIBLE);
            } else if(datas.get(position).getSvcType().contains("TAR_PKG_CUSTOM")) {
                holder.list_period.setImageResource(R.mipmap.doctor_custom);
                holder.list_content.setVisibility(View.GONE);
            }else{
                // Any type matching none of the three substrings falls back to the doctor_bp icon
                // with the description shown.
                holder.list_content.setVisibility(View.VISIBLE);
                holder.list_period.setImageResource(R.mipmap.doctor_bp);
            }
        }
        holder.list_title.setText(datas.get(position).getTarPkgName());
        // The description is always set, even when the branch above has hidden that line.
        holder.list_content.setText("服务："+datas.get(position).getDescription());
        // An isExpire value containing "Y" counts as expired; the status then shows a fixed
        // expired label and the consultation line is hidden.
        if(datas.get(position).getIsExpire().contains("Y")){
            holder.list_status.setText("状态：已过期");
            holder.tvMyServicesListConsulting.setVisibility(View.GONE);
        }
        else{
            // Status is built from two string resources around the day count, e.g. days 12 gives
            // from_service_text + "12" + day_text.
            holder.list_status.setText("状态："+context.getString(R.string.from_service_text) + datas.get(position).getDays() + context.getString(R.string.day_text));
            // svcTimes 0 hides the consultation line; otherwise it shows leftSvcTimes, e.g.
            // svcTimes 10 and leftSvcTimes 3 shows 3.
            if(datas.get(position).getSvcTimes() == 0){
                holder.tvMyServicesListConsulting.setVisibility(View.GONE);
            }else{
                holder.tvMyServicesListConsulting.setVisibility(View.VISIBLE);
                holder.tvMyServicesListConsulting.setText("咨询：还有"+datas.get(position).getLeftSvcTimes()+"次咨询机会");
            }
        }
        // A null or empty URL sets the placeholder image, which also clears an avatar left on a
        // recycled row; otherwise the ImageLoader singleton loads the URL into the view.
        if(datas.get(position).getPhotoUrl() != null && datas.get(position).getPhotoUrl().length() > 0){
            ImageLoader.getInstance().displayImage(datas.get(position).getPhotoUrl(), holder.list_avatar);
        }else{
            holder.list_avatar.setImageResource(R.mipmap.wait);
        }
        holder.list_doctor.setText(datas.get(position).getSupplierName());

        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up only when the row is first inflated.
     */
    static class ViewHolder {
        public ImageView list_avatar;
        public ImageView list_period;
        public TextView list_title;
        public TextView list_content;
        public TextView list_status;
        public TextView list_doctor;
        public TextView tvMyServicesListConsulting;
    }
}
