/*
 * Binds a list of ListByuser.ResultListEntity records to adapter_notreatment rows, one row per
 * entity, showing the doctor's details, the order date with a time-of-day suffix and a status
 * label whose text and color depend on the booking status. getView reuses an offered row through
 * the Holder saved in its tag, or inflates a new row and fills a Holder, and then rewrites the
 * fields from the entity at that position. The list passed to the constructor is read directly on
 * each call, so changes to it show up the next time rows are bound.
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

public class Adapter_NoTreatment extends BaseAdapter {

    private Context                           context;
    /**
     * The caller's list, not a copy; every method indexes into it, so it must be non-null.
     */
    private List<ListByuser.ResultListEntity> resultList;

    public Adapter_NoTreatment(Context context,
            List<ListByuser.ResultListEntity> resultList) {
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
        // The id is just the position, so it does not follow an entity when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on every call but is only needed on the branch that creates a
        // new row.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder holder = null;
        // A new row is inflated with a null parent, and its child views are looked up once and
        // kept in the Holder attached as its tag; a reused row gets them back from that tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_notreatment, null);
            holder.ivAdapterNotreatmenrPhotoUrl = (CircleImageView) convertView
                    .findViewById(R.id.iv_adapter_notreatmenr_photoUrl);
            holder.tvAdapterNotreatmenrName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_name);
            holder.tvAdapterNotreatmenrTitleName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_titleName);
            holder.llAdapterNotreatmenrAplus = (RelativeLayout) convertView
                    .findViewById(R.id.ll_adapter_notreatmenr_aplus);
            holder.tvAdapterNotreatmenrHospital = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_hospital);
            holder.tvAdapterNotreatmenrMedDep = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_medDep);
            holder.tvAdapterNotreatmenrBookingName = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_bookingName);
            holder.tvAdapterNotreatmenrOrderDate = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_orderDate);
            holder.tvAdapterNotreatmenrClinicBookingStatus = (TextView) convertView
                    .findViewById(R.id.tv_adapter_notreatmenr_clinicBookingStatus);
            holder.vAdapterNotreatmenrLine = (LinearLayout) convertView
                    .findViewById(R.id.v_adapter_notreatmenr_line);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        // All fields are set unconditionally, because a recycled row would otherwise keep the
        // values of the entity it showed before.
        ImageLoader.getInstance().displayImage(
                resultList.get(position).getPhotoUrl(),
                holder.ivAdapterNotreatmenrPhotoUrl);
        holder.tvAdapterNotreatmenrName.setText(resultList.get(position)
                .getName());
        holder.tvAdapterNotreatmenrTitleName.setText(resultList.get(position)
                .getTitleName());
        // The plus marker is hidden only for FREE_BOOKING and shown for every other type; the type
        // must be non-null because equals is called on it.
        if (resultList.get(position).getClinicBookingType()
                .equals("FREE_BOOKING"))
            holder.llAdapterNotreatmenrAplus.setVisibility(View.GONE);
        else
            holder.llAdapterNotreatmenrAplus.setVisibility(View.VISIBLE);
        holder.tvAdapterNotreatmenrHospital.setText(resultList.get(position)
                .getHospital());
        holder.tvAdapterNotreatmenrMedDep.setText(resultList.get(position)
                .getMedDep());
        holder.tvAdapterNotreatmenrBookingName.setText(resultList
                .get(position).getBookingName());
        // The time slot picks the suffix: AM adds 上午, PM adds 下午 and NM adds 晚上, so date D with PM
        // reads "D 下午". Any other slot leaves the date view with whatever text it already had, and
        // a null slot is not allowed.
        if (resultList.get(position).getTimeType().equals("AM"))
            holder.tvAdapterNotreatmenrOrderDate.setText(resultList.get(
                    position).getOrderDate() + " 上午");
        else if (resultList.get(position).getTimeType().equals("PM"))
            holder.tvAdapterNotreatmenrOrderDate.setText(resultList.get(
                    position).getOrderDate() + " 下午");
        else if (resultList.get(position).getTimeType().equals("NM"))
            holder.tvAdapterNotreatmenrOrderDate.setText(resultList.get(
                    position).getOrderDate() + " 晚上");

        // The status is matched exactly, and each branch sets both the label and its color:
        // SUCCEED gives 待就诊 in green (#4DC433) and UNCONFIRMED gives 待确认 in orange (#FF8000). The
        // status is read again in each test, so it must be non-null.
        if (resultList.get(position).getClinicBookingStatus()
                .equals("SUCCEED")) {
            holder.tvAdapterNotreatmenrClinicBookingStatus.setText("待就诊");
            holder.tvAdapterNotreatmenrClinicBookingStatus
                    .setTextColor(Color.parseColor("#4DC433"));
        }
        else if (resultList.get(position).getClinicBookingStatus()
                .equals("UNCONFIRMED")) {
            holder.tvAdapterNotreatmenrClinicBookingStatus.setText("待确认");
            holder.tvAdapterNotreatmenrClinicBookingStatus
                    .setTextColor(Color.parseColor("#FF8000"));
        }
        else if (resultList.get(position).getClinicBookingStatus()
                .equals("REFUSED")
                || resultList.get(position).getClinicBookingStatus()
                        .equals("FAILURE")) {
            holder.tvAdapterNotreatmenrClinicBookingStatus.setText("未通过");
            holder.tvAdapterNotreatmenrClinicBookingStatus
                    .setTextColor(Color.parseColor("#FF4D4D"));
        }
        else if (resultList.get(position).getClinicBookingStatus()
                .equals("REFUNDING")) {
            holder.tvAdapterNotreatmenrClinicBookingStatus.setText("受理中");
            holder.tvAdapterNotreatmenrClinicBookingStatus
                    .setTextColor(Color.parseColor("#00A3D9"));
        }
        else if (resultList.get(position).getClinicBookingStatus()
                .equals("CANCELLED")) {
            holder.tvAdapterNotreatmenrClinicBookingStatus.setText("已取消");
            holder.tvAdapterNotreatmenrClinicBookingStatus
                    .setTextColor(Color.parseColor("#A2A2A2"));
        }

        // Only the first row hides the divider; both visibility states are set explicitly because
        // rows move between positions when recycled.
        if (position == 0)
            holder.vAdapterNotreatmenrLine.setVisibility(View.GONE);
        else
            holder.vAdapterNotreatmenrLine.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Caches the ten child views of one inflated row so rebinding a recycled row needs no
     * findViewById calls.
     */
    static class Holder {
        private CircleImageView ivAdapterNotreatmenrPhotoUrl;
        private TextView        tvAdapterNotreatmenrName;
        private TextView        tvAdapterNotreatmenrTitleName;
        private RelativeLayout  llAdapterNotreatmenrAplus;
        private TextView        tvAdapterNotreatmenrHospital;
        private TextView        tvAdapterNotreatmenrMedDep;
        private TextView        tvAdapterNotreatmenrBookingName;
        private TextView        tvAdapterNotreatmenrOrderDate;
        private TextView        tvAdapterNotreatmenrClinicBookingStatus;
        private LinearLayout    vAdapterNotreatmenrLine;
    }

}
