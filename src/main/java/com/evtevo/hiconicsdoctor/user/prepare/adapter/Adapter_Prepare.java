/*
 * Binds Prepare.ResultListEntity records to item_prepare_list rows, each showing a time slot line,
 * a booking type label, a price and a status image. The inflater is created once in the
 * constructor from the given context. getView reuses an offered row through the ViewHolder kept in
 * its tag, or inflates and fills a new one, and then sets the views from the entity at that
 * position.
 */
package com.evtevo.hiconicsdoctor.user.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.user.prepare.model.Prepare;

import java.util.List;

public class Adapter_Prepare extends BaseAdapter {

    Context                          context;

    /**
     * The caller's list, read directly; it must be non-null for getCount and getView.
     */
    List<Prepare.ResultListEntity> datas;

    LayoutInflater                   layoutInflater;

    public Adapter_Prepare(Context context, List<Prepare.ResultListEntity> datas) {
        this.context = context;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(this.context);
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

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_prepare_list,
                                                 null);
            holder.iv_statue = (ImageView) convertView
                    .findViewById(R.id.iv_statue);
            holder.tv_prepare_type = (TextView) convertView
                    .findViewById(R.id.tv_prepare_type);
            holder.tv_prepare_price = (TextView) convertView
                    .findViewById(R.id.tv_prepare_price);
            holder.tv_prepare_time = (TextView) convertView
                    .findViewById(R.id.tv_prepare_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Prepare.ResultListEntity entity = datas.get(position);

        // A switch on a String requires a non-null date type. Each slot builds the date, the date
        // name in full-width brackets and the slot word, so date D, name N and AM give "D（N）  上午".
        // Any other value leaves the time text unchanged.
        switch (entity.getDateType()) {

        case "AM":
            holder.tv_prepare_time.setText(entity.getOrderDate() + "（"
                    + entity.getDateName() + "）  上午");
            break;
        case "PM":
            holder.tv_prepare_time.setText(entity.getOrderDate() + "（"
                    + entity.getDateName() + "）  下午");
            break;
        case "NM":
            holder.tv_prepare_time.setText(entity.getOrderDate() + "（"
                    + entity.getDateName() + "）  晚上");
            break;
        }

        // With the constant on the left of equals, a null booking type matches neither branch
        // instead of throwing; any unlisted type leaves the label unchanged.
        if ("FREE_BOOKING".equals(entity.getClinicBookingType())) {
            holder.tv_prepare_type.setText("免费加号");
        } else if ("EXPENSE_BOOKING".equals(entity.getClinicBookingType())) {
            holder.tv_prepare_type.setText("特约加号");
        }

        // The price is concatenated as is, so a price of 50 reads "￥50元".
        holder.tv_prepare_price.setText("￥" + entity.getPrice() + "元");

        // Each status picks one button image: CANBOOK yellow, FULL black, BOOKED green. As with
        // the date type, the status must be non-null, and an unknown value keeps the image already
        // on the view.
        switch (entity.getStatus()) {

        case "CANBOOK":
            holder.iv_statue.setImageResource(R.mipmap.btn_prepare_yellow);
            break;
        case "FULL":
            holder.iv_statue.setImageResource(R.mipmap.btn_prepare_black);
            break;
        case "BOOKED":
            holder.iv_statue.setImageResource(R.mipmap.btn_prepare_green);
            break;
        }
        return convertView;
    }

    /**
     * Holds the four child views of one row so a recycled row is rebound without new lookups.
     */
    static class ViewHolder {

        public ImageView iv_statue;
        public TextView  tv_prepare_price;
        public TextView  tv_prepare_time;
        public TextView  tv_prepare_type;
    }
}
