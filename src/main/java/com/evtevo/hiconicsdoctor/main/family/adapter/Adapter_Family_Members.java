/*
 * Fills a list with one row per family member, showing the member's photo, name and a
 * device-binding status line. Each row is built in getView, which reuses a recycled row through
 * its ViewHolder tag and then loads the photo with the shared ImageLoader or a default picture.
 * The status comes from scanning the device list for a left or right user number equal to the
 * member's uuid. The first device that matches decides the green "bound" text and later matches
 * add their device types, while no match leaves orange unbound text.
 */
package com.evtevo.hiconicsdoctor.main.family.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.main.device.model.Devices;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_Family_Members extends BaseAdapter {

    private Context context;
    /**
     * Rows index straight into this list, which is kept by reference, so a caller that changes it
     * must notify the adapter before the rows redraw.
     */
    private List<Family.ResultlistEntity> familylist;
    /**
     * Every row reads this list: each member is checked against all devices, and after a match an
     * inner loop scans the devices that follow.
     */
    private List<Devices.ResultlistEntity> deviceList;

    /**
     * Keeps the three child views on the row's tag so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        public CircleImageView list_period;
        public TextView list_name,list_binding;
    }

    public Adapter_Family_Members(Context context, List<Family.ResultlistEntity> familylist, List<Devices.ResultlistEntity>deviceList) {
        this.context = context;
        this.familylist = familylist;
        this.deviceList = deviceList;
    }

    @Override
    public int getCount() {

        return familylist.size();
    }

    @Override
    public Object getItem(int i) {
        return familylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.family_members_list, null);
            holder = new ViewHolder();
            holder.list_period = (CircleImageView) convertView.findViewById(R.id.family_members_list_period);
            holder.list_name = (TextView) convertView.findViewById(R.id.family_members_list_name);
            holder.list_binding = (TextView) convertView.findViewById(R.id.family_members_list_binding);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set on its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty URL falls back to the default picture, and setting it also replaces any
        // photo left on a recycled row.
        if (familylist.get(position).getPhotourl() != null && familylist.get(position).getPhotourl().length() > 0) {
            ImageLoader.getInstance().displayImage(familylist.get(position).getPhotourl(), holder.list_period);
        } else {
            holder.list_period.setImageResource(R.mipmap.default_profile);
        }
        holder.list_name.setText(familylist.get(position).getName());
        if (deviceList.size() >0 ){
            String LeftDevicetypeName = "";//同一人左手绑定不同部分健康设备
            String RightDevicetypeName = "";//同一人右手绑定不同部分健康设备
            // A device that matches neither side sets the unbound text and the loop goes on, so
            // the shown text comes from the first matching device, which breaks out, or else stays
            // unbound.
            for (int i = 0;i < deviceList.size();i++){
                if (TextUtils.isEmpty(deviceList.get(i).getLeftuserno()) && TextUtils.isEmpty(deviceList.get(i).getRightuserno())){
                    holder.list_binding.setText(R.string.unbound_text);
                    holder.list_binding.setTextColor(Color.parseColor("#ff7f00"));
                }else if (familylist.get(position).getUuid().equals(deviceList.get(i).getLeftuserno())){
                    // Only later devices bound on their left side are appended. For example,
                    // devices A(left=u1), B(right=u1) and C(left=u1) give member u1 the text
                    // "已绑定A,C".
                    for (int k = i + 1;k < deviceList.size();k++){
                        if (familylist.get(position).getUuid().equals(deviceList.get(k).getLeftuserno())){
                            LeftDevicetypeName += "," + deviceList.get(k).getDevicetype();
                        }
                    }
                    if (!TextUtils.isEmpty(LeftDevicetypeName)){
                        holder.list_binding.setText("已绑定" + deviceList.get(i).getDevicetype() + LeftDevicetypeName);
                        // The line count is known only after layout, so this check is posted to
                        // run once the text is measured, and text that wraps past two lines is cut
                        // to two.
                        holder.list_binding.post(new Runnable() {
                            @Override
                            public void run() {
                                int lineCount  = holder.list_binding.getLineCount();
                                if(lineCount>2){
                                    holder.list_binding.setMaxLines(2);
                                }
                            }
                        });
                    }else {
                        holder.list_binding.setText("已绑定" + deviceList.get(i).getDevicetype() );
                    }
                    // Green marks a bound member, and the break keeps this device's text from
                    // being overwritten.
                    holder.list_binding.setTextColor(Color.parseColor("#00b22c"));
                    break;
                }else if (familylist.get(position).getUuid().equals(deviceList.get(i).getRightuserno())){
                    // Here later devices that match on either side are appended. For example,
                    // A(right=u1) followed by B(left=u1) gives "已绑定A,B".
                    for (int k = i + 1;k < deviceList.size();k++){
                        if (familylist.get(position).getUuid().equals(deviceList.get(k).getLeftuserno())){
                            RightDevicetypeName += "," + deviceList.get(k).getDevicetype();
                        }else if (familylist.get(position).getUuid().equals(deviceList.get(k).getRightuserno())){
                            RightDevicetypeName += "," + deviceList.get(k).getDevicetype();
                        }
                    }
                    if (!TextUtils.isEmpty(RightDevicetypeName)){
                        holder.list_binding.setText("已绑定" + deviceList.get(i).getDevicetype() + RightDevicetypeName);
                        holder.list_binding.post(new Runnable() {
                            @Override
                            public void run() {
                                int lineCount  = holder.list_binding.getLineCount();
                                if(lineCount>2){
                                    holder.list_binding.setMaxLines(2);
                                }
                            }
                        });
                    }else {
                        holder.list_binding.setText("已绑定" + deviceList.get(i).getDevicetype());
                    }
                    holder.list_binding.setTextColor(Color.parseColor("#00b22c"));
                    break;
                }else {
                    holder.list_binding.setText(R.string.unbound_text);
                    holder.list_binding.setTextColor(Color.parseColor("#ff7f00"));
                }
            }
        }else {
            // With no devices, no member can be bound.
            holder.list_binding.setText(R.string.unbound_text);
            holder.list_binding.setTextColor(Color.parseColor("#ff7f00"));
        }
        return convertView;
    }


}
