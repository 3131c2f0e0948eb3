/*
 * Backs one list that shows the user's bound devices first and then devices sold in the mall, each
 * group with its own row layout. getCount adds the two list sizes, and getItemViewType splits
 * positions at the bound-device count n. Rows 0 to n-1 read deviceList, and later rows read
 * malldevicelist shifted back by n. getView reuses each layout through a holder kept in the row's
 * tag. It fills bound rows with an image, type name, hyphen-grouped serial and the family members
 * matched to the device's two user numbers. Mall rows get a buy button that opens the item's web
 * address.
 */
package com.evtevo.hiconicsdoctor.main.device.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.main.device.model.Devices;
import com.evtevo.hiconicsdoctor.main.device.model.Shopdevice;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Adapter_DevicesManager extends BaseAdapter {
    private static final int                 BINDING  = 0;//已绑定设备
    private static final int                 PURCHASE = 1;//商城购买
    /**
     * Must equal the number of distinct values getItemViewType returns, so the list view keeps one
     * recycle pool per layout and only hands getView a convertView of the matching kind.
     */
    private static final int                 TYPE_COUNT = 2;
    private              LayoutInflater      inflater;
    private              Context             context;
    //已绑定设备
    private              List<Devices.ResultlistEntity> deviceList;
    //家庭成员
    private              List<Family.ResultlistEntity> familylist;
    //商城购买设备
    private List<Shopdevice.ResultListEntity>    malldevicelist;

    /**
     * Keeps the caller's three lists themselves rather than copies, so later edits to them show
     * when rows are bound again; getCount and getView call size on each one, so none may be null.
     */
    public Adapter_DevicesManager(Context context, List<Devices.ResultlistEntity> deviceList, List<Family.ResultlistEntity> familylist, List<Shopdevice.ResultListEntity> malldevicelist) {
        this.context = context;
        this.deviceList = deviceList;
        this.familylist = familylist;
        this.malldevicelist = malldevicelist;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 bound devices, positions 0 to 2 give BINDING and 3 onward give PURCHASE; with
        // none, size()-1 is -1 and every row is PURCHASE.
        return position<=deviceList.size()-1 ? BINDING : PURCHASE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return deviceList.size()+malldevicelist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than a device entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final int buy_id;
        final int buy_id1;
        if (type == BINDING) {
            ViewHolder holder = null;
            // A null convertView means there is no row to recycle, so the child views are looked
            // up once and parked in the tag for later binds.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.devicesmanager_list, null);
                holder = new ViewHolder();
                holder.list_period = (ImageView) convertView
                        .findViewById(R.id.devicesmanager_list_period);
                holder.list_leheart = (TextView) convertView
                        .findViewById(R.id.devicesmanager_list_leheart);
                holder.list_SN = (TextView) convertView
                        .findViewById(R.id.devicesmanager_list_SN);
                holder.list_noun = (TextView) convertView
                        .findViewById(R.id.devicesmanager_list_noun);
                holder.tvDevicesmanagertListText = (TextView) convertView
                        .findViewById(R.id.tv_devicesmanagert_list_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(deviceList.get(position).getImageurl(),holder.list_period);
            holder.list_leheart.setText(deviceList.get(position).getDevicetype());
            // Serials of 12 or more characters become three groups of four plus the remainder,
            // joined by hyphens after the sn_text prefix: 123456789012345 shows as
            // 1234-5678-9012-345.
            if (deviceList.get(position).getDevicesn() != null &&
                    deviceList.get(position).getDevicesn().length() >= 12){
                String sn1 = deviceList.get(position).getDevicesn().substring(0,4);
                String sn2 = deviceList.get(position).getDevicesn().substring(4,8);
                String sn3 = deviceList.get(position).getDevicesn().substring(8,12);
                String sn4 = deviceList.get(position).getDevicesn().substring(12,deviceList.get(position).getDevicesn().length());
                holder.list_SN.setText(context.getString(R.string.sn_text) + sn1+"-"+sn2+"-"+sn3+"-"+sn4);
            } else {
                // A shorter serial is shown whole with the prefix; a null or empty one blanks the
                // field, so a recycled row does not keep the previous serial.
                String sn = deviceList.get(position).getDevicesn();
                holder.list_SN.setText(sn == null || sn.length() == 0 ? "" : context.getString(R.string.sn_text) + sn);
            }
            String leftname = "";
            String rightname = "";
            // A member whose uuid occurs inside the left user number becomes the left name, else
            // one found inside the right user number becomes the right name; later matches
            // overwrite earlier ones. Because of the else-if, one member fills at most one side.
            // contains is called on both user numbers, so they must be non-null.
            if (familylist.size() != 0) {
                for (int i = 0; i < familylist.size(); i++) {
                    if (deviceList.get(position).getLeftuserno().contains(familylist.get(i).getUuid())) {
                        leftname = familylist.get(i).getName();
                    } else if (deviceList.get(position).getRightuserno().contains(familylist.get(i).getUuid())) {
                        rightname = familylist.get(i).getName();
                    }
                    // The label is rewritten on every pass, so only the last pass counts: both
                    // names give member_text plus right;left, otherwise the left name alone,
                    // otherwise the right name, which may be empty.
                    if (leftname != null && leftname.length() > 0 && rightname != null && rightname.length() > 0){
                        holder.list_noun.setText(context.getString(R.string.member_text) + rightname+ ";" +leftname);
                    }else if(leftname != null && leftname.length() > 0){
                        holder.list_noun.setText(context.getString(R.string.member_text) + leftname);
                    }else{
                        holder.list_noun.setText(context.getString(R.string.member_text) + rightname);
                    }
                }
            }
            if (deviceList.size()==0){
                holder.tvDevicesmanagertListText.setVisibility(View.GONE);
            }
        } else
        if (type == PURCHASE) {
            MallHolder mallHolder=null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_malldevice,null);
                mallHolder = new MallHolder();
                mallHolder.ivAdapterMalldeviceDevicePic = (ImageView) convertView.findViewById(R.id.iv_adapter_malldevice_devicePic);
                mallHolder.tvAdapterMalldeviceName = (TextView) convertView.findViewById(R.id.tv_adapter_malldevice_name);
                mallHolder.tvAdapterMalldevicePrice = (TextView) convertView.findViewById(R.id.tv_adapter_malldevice_price);
                mallHolder.bttAdapterMalldeviceUrl = (Button)convertView.findViewById(R.id.btt_adapter_malldevice_url);
                mallHolder.tvAdapterMalldeviceText = (TextView) convertView.findViewById(R.id.tv_adapter_malldevice_text);
                convertView.setTag(mallHolder);
            }else{
                mallHolder=(MallHolder)convertView.getTag();
            }
            // Mall rows index malldevicelist from its start: with 3 bound devices, position 4 maps
            // to mall item 1.
            buy_id=position-deviceList.size();
            buy_id1=buy_id;
            // 商城设备的数据填充
            ImageLoader.getInstance().displayImage(malldevicelist.get(buy_id).getDevicePic(), mallHolder.ivAdapterMalldeviceDevicePic);
            mallHolder.tvAdapterMalldeviceName.setText(malldevicelist.get(buy_id).getName());
            // The double price is joined as text before the yuan sign, so 199 shows as 199.0元.
            mallHolder.tvAdapterMalldevicePrice.setText(malldevicelist.get(buy_id).getPrice()+"元");
            /**
             *购买按钮点击事件
             */
            mallHolder.bttAdapterMalldeviceUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri content_url = Uri.parse(malldevicelist.get(buy_id1).getUrl());
                        Intent intent = new Intent( Intent.ACTION_VIEW, content_url );
                        context.startActivity( intent );
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context,"亲，这个网站打不开",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // 分割线处理
        if (convertView == null) {
            convertView = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            convertView.setLayoutParams(params);
            convertView.setBackgroundColor(Color.parseColor("#efeff4"));
        }
        return convertView;
    }

    /**
     * Caches the bound-device row's views. The cast back from the tag matches because this layout
     * is only recycled for BINDING positions.
     */
    static class ViewHolder {
        public ImageView list_period;
        public TextView  list_leheart;
        public TextView  list_SN;
        public TextView  list_noun;
        public TextView  tvDevicesmanagertListText;
    }

    //购买设备
    static class MallHolder {
        public ImageView ivAdapterMalldeviceDevicePic;
        public TextView  tvAdapterMalldeviceName;
        public TextView  tvAdapterMalldevicePrice;
        public Button    bttAdapterMalldeviceUrl;
        public TextView  tvAdapterMalldeviceText;
    }

}
