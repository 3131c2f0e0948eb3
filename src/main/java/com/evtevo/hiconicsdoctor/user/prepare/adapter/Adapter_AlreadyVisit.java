/*
 * Binds a list of ListByuser.ResultListEntity records to list rows, one row per entity, showing a
 * photo, name, title, hospital, department, booking name, an order date with a time-of-day suffix
 * and a fixed status label. getView inflates adapter_alreadyvisit only when no recycled row is
 * offered, caches the looked-up child views in a Holder stored as the row's tag, and then rewrites
 * each field from the entity at that position. The adapter reads the caller's list directly, so
 * the list's size and contents at draw time decide what is shown.
 */
package com.evtevo.hiconicsdoctor.user.prepare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.evtevo.hiconicsdoctor.user.prepare.model.ListByuser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_AlreadyVisit extends BaseAdapter {

    private Context                           context;
    /**
     * The caller's list itself, not a copy; getCount, getItem and getView all index into it, so it
     * must be non-null and must hold an entry for every position the list view asks for.
     */
    private List<ListByuser.ResultListEntity> resultList;

    public Adapter_AlreadyVisit(Context context, List<ListByuser.ResultListEntity> resultList) {
        this.context = context;
        this.resultList = resultList;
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
        // The position doubles as the id, so an id is not tied to an entity and changes when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the context on every call, although it is only used when a
        // new row has to be created.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder = null;
        // A null convertView means no row is available for reuse, so a fresh one is inflated and
        // its child views are found once; a non-null one already carries those views in the Holder
        // saved as its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater
                    .inflate(R.layout.adapter_alreadyvisit, null);
            holder.ivAdapterAlreadyvisitPhotoUrl = (CircleImageView) convertView
                    .findViewById(R.id.iv_adapter_alreadyvisit_photoUrl);
            holder.tvAdapterAlreadyvisitName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_name);
            holder.tvAdapterAlreadyvisitTitleName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_titleName);
            holder.llAdapterAlreadyvisitAplus = (RelativeLayout) convertView
                    .findViewById(R.id.ll_adapter_alreadyvisit_aplus);
            holder.tvAdapterAlreadyvisitHospital = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_hospital);
            holder.tvAdapterAlreadyvisitMedDep = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_medDep);
            holder.tvAdapterAlreadyvisitBookingName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_bookingName);
            holder.tvAdapterAlreadyvisitOrderDate = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_orderDate);
            holder.tvAdapterAlreadyvisitClinicBookingStatus = (TextView) convertView
                    .findViewById(R.id.tv_adapter_alreadyvisit_clinicBookingStatus);
            holder.vAdapterAlreadyvisitLine = (LinearLayout) convertView
                    .findViewById(R.id.v_adapter_alreadyvisit_line);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // Every field below is written on each call, because a recycled row still shows the data
        // of the entity it was last bound to.
        ImageLoader.getInstance().displayImage(
                resultList.get(position).getPhotoUrl(),
                holder.ivAdapterAlreadyvisitPhotoUrl);
        holder.tvAdapterAlreadyvisitName.setText(resultList.get(position)
                .getName());
        holder.tvAdapterAlreadyvisitTitleName.setText(resultList.get(position)
                .getTitleName());
        // The plus marker is hidden only for the exact type FREE_BOOKING and shown for any other
        // value; the type must be non-null because equals is called on it.
        if(resultList.get(position).getClinicBookingType().equals("FREE_BOOKING"))
            holder.llAdapterAlreadyvisitAplus.setVisibility(View.GONE);
        else
            holder.llAdapterAlreadyvisitAplus.setVisibility(View.VISIBLE);
        holder.tvAdapterAlreadyvisitHospital.setText(resultList.get(position)
                .getHospital());
        holder.tvAdapterAlreadyvisitMedDep.setText(resultList.get(position)
                .getMedDep());
        holder.tvAdapterAlreadyvisitBookingName.setText(resultList
                .get(position).getBookingName());
        // The suffix follows the time slot: AM appends 上午, PM appends 下午 and NM appends 晚上, so an
        // order date D with AM reads "D 上午". For any other slot value the date view is not written
        // and keeps its current text. The slot must be non-null.
        if (resultList.get(position).getTimeType().equals("AM"))
            holder.tvAdapterAlreadyvisitOrderDate.setText(resultList
                    .get(position).getOrderDate()+" 上午");
        else if(resultList.get(position).getTimeType().equals("PM"))
            holder.tvAdapterAlreadyvisitOrderDate.setText(resultList
                    .get(position).getOrderDate()+" 下午");
        else if(resultList.get(position).getTimeType().equals("NM"))
            holder.tvAdapterAlreadyvisitOrderDate.setText(resultList
                    .get(position).getOrderDate()+" 晚上");

        // Every row gets the same status text and the dark gray color, whatever the entity's own
        // booking status is.
        holder.tvAdapterAlreadyvisitClinicBookingStatus.setText("已就诊");
        holder.tvAdapterAlreadyvisitClinicBookingStatus.setTextColor(Color.parseColor("#333333"));
        // Only the first row hides the divider view. Both branches are needed because a view that
        // was once the first row may be reused further down the list.
        if (position == 0)
            holder.vAdapterAlreadyvisitLine.setVisibility(View.GONE);
        else
            holder.vAdapterAlreadyvisitLine.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the child views of one inflated row, so later binds of the same recycled row skip the
     * findViewById lookups.
     */
    static class Holder {
        private CircleImageView  ivAdapterAlreadyvisitPhotoUrl;
        private TextView         tvAdapterAlreadyvisitName;
        private TextView         tvAdapterAlreadyvisitTitleName;
        private RelativeLayout   llAdapterAlreadyvisitAplus;
        private TextView         tvAdapterAlreadyvisitHospital;
        private TextView         tvAdapterAlreadyvisitMedDep;
        private TextView         tvAdapterAlreadyvisitBookingName;
        private TextView         tvAdapterAlreadyvisitOrderDate;
        private TextView         tvAdapterAlreadyvisitClinicBookingStatus;
        private LinearLayout     vAdapterAlreadyvisitLine;
    }

}
