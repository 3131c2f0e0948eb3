/*
 * Lists a doctor's service packages, one row for each entry of doctorList, and shows either a
 * price or a purchase status on each row. getView picks the kind of row from the entry's svcType.
 * Consultation and custom packages carry their own type. An entry with an empty svcType is a group
 * whose nested doctorList children decide between blood-pressure and gout management. For
 * purchased custom and group rows, getView searches tarPkgList for a non-expired matching package
 * and uses the shared svcTimes and leftSvcTimes fields to choose between the purchased badge and a
 * used-up message. Unpurchased rows show the price with a period or range suffix.
 */
package com.evtevo.hiconicsdoctor.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Tarpkginfo;

import java.util.List;

/**
 * 服务简介
 */
public class Adapter_Service_Description extends BaseAdapter {
    /**
     * One row per entry. An entry is either a standalone package or, when its svcType is empty, a
     * group that holds its options in its own doctorList field.
     */
    private List<Doctor.TariffPkgListEntity> doctorList;
    /**
     * Bought packages, matched by type (and for custom packages also by id) to get service counts.
     * They are read only for rows flagged as purchased.
     */
    private List<Tarpkginfo.TarPkgListEntity> tarPkgList;
    private Context context;
    /**
     * These are reset for each row, filled during getView from the matching non-expired purchased
     * package and then read to choose between the purchased badge and the used-up text.
     */
    private int days;
    private int svcTimes;
    private int leftSvcTimes;

    public Adapter_Service_Description(Context context, List<Doctor.TariffPkgListEntity> doctorList, List<Tarpkginfo.TarPkgListEntity> tarPkgList) {
        this.context = context;
        this.doctorList = doctorList;
        this.tarPkgList = tarPkgList;
    }

    @Override
    public int getCount() {
        // All rows share a single layout, so no view type methods are overridden.
        return doctorList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the package entry itself, unlike getItemId, which returns the position.
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created once per inflated view and reused through the view tag, so later
        // calls skip findViewById.
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            convertView = infla.inflate(R.layout.adapter_service_description, null);
            viewHolder.iv_description_period = (ImageView) convertView.findViewById(R.id.iv_adapter_service_description_period);
            viewHolder.tv_description_title = (TextView) convertView.findViewById(R.id.tv_adapter_service_description_title);
            viewHolder.tv_description_yuan = (TextView) convertView.findViewById(R.id.tv_adapter_service_description_yuan);
            viewHolder.tv_description_content = (TextView) convertView.findViewById(R.id.tv_adapter_service_description_content);
            viewHolder.iv_description_purchased = (ImageView) convertView.findViewById(R.id.iv_adapter_service_description_purchased);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Zeroed before each row. Otherwise a row with no matching bought package would inherit
        // the counts left by the previously bound row.
        svcTimes = 0;
        leftSvcTimes = 0;
        // Custom rows hide the description, so it is made visible again here before a recycled
        // view is rebound.
        viewHolder.tv_description_content.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(doctorList.get(position).getSvcType())) {
            // Matches with contains, not equals, and checks consultation before custom. A svcType
            // holding either substring is enough.
            if (doctorList.get(position).getSvcType().contains("TAR_PKG_CONSULT")) {
                viewHolder.iv_description_period.setImageResource(R.mipmap.doctor_consult);
                viewHolder.tv_description_title.setText(doctorList.get(position).getName());
                viewHolder.tv_description_content.setText("提供一次图文、语音咨询");
                // Whether_buy decides between the purchased badge and a per-use price. Exactly one
                // of the two views is left visible.
                if (doctorList.get(position).Whether_buy) {
                    viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                    viewHolder.tv_description_yuan.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_description_purchased.setVisibility(View.GONE);
                    viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                    // The color is set each time because the same TextView shows the used-up
                    // message in a different color on other rows.
                    viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#ff6600"));
                    viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/次");
                }
            } else if (doctorList.get(position).getSvcType().contains("TAR_PKG_CUSTOM")) {
                viewHolder.iv_description_period.setImageResource(R.mipmap.doctor_custom);
                viewHolder.tv_description_title.setText(doctorList.get(position).getName());
                viewHolder.tv_description_content.setVisibility(View.GONE);
                if (doctorList.get(position).Whether_buy) {
                    // A bought package matches only when its svcType equals the row's, its
                    // tariffPkgId equals the row's id, and its expiry flag contains "N". The loop
                    // never breaks, so the last match supplies the counts.
                    for (int i = 0; i < tarPkgList.size(); i++) {
                        if (doctorList.get(position).getSvcType().equals(tarPkgList.get(i).getSvcType())
                                && doctorList.get(position).getId().equals(tarPkgList.get(i).getTariffPkgId())
                                && (tarPkgList.get(i).getIsExpire().contains("N"))) {
                            days = tarPkgList.get(i).getDays();
                            svcTimes = tarPkgList.get(i).getSvcTimes();
                            leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                        }
                    }
                    // Zero total times (including no match at all) shows the badge. Otherwise zero
                    // remaining times shows the used-up text. For example, 10 total with 0 left
                    // shows the text, and 10 total with 3 left shows the badge.
                    if (svcTimes == 0) {
                        viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                        viewHolder.tv_description_yuan.setVisibility(View.GONE);
                    } else {
                        if (leftSvcTimes == 0) {
                            viewHolder.iv_description_purchased.setVisibility(View.GONE);
                            viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                            viewHolder.tv_description_yuan.setText("服务次数已用完");
                            viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#39c447"));
                        } else {
                            viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                            viewHolder.tv_description_yuan.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewHolder.iv_description_purchased.setVisibility(View.GONE);
                    viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                    viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#ff6600"));
                    // The suffix follows the period code: 1D per use, 7D per week, 1M per month,
                    // 3M per quarter, 1Y per year, 6M per half year.
                    if (doctorList.get(position).getSvcPeriod().equals("SVC_PERIOD_1D")) {
                        viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/次");
                    } else if (doctorList.get(position).getSvcPeriod().equals("SVC_PERIOD_7D")) {
                        viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/周");
                    } else if (doctorList.get(position).getSvcPeriod().equals("SVC_PERIOD_1M")) {
                        viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/月");
                    } else if (doctorList.get(position).getSvcPeriod().equals("SVC_PERIOD_3M")) {
                        viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/季");
                    } else if (doctorList.get(position).getSvcPeriod().equals("SVC_PERIOD_1Y")) {
                        viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/年");
                    } else if (doctorList.get(position).getSvcPeriod().equals("SVC_PERIOD_6M")) {
                        viewHolder.tv_description_yuan.setText(doctorList.get(position).getPrice() + "元/半年");
                    }
                }
            }
        } else {
            // A group row is bound only when it has at least one child, because child 0's svcType
            // decides whether it is blood-pressure or gout management.
            if (doctorList.get(position).doctorList.size() > 0) {
                if (doctorList.get(position).doctorList.get(0).getSvcType().contains("TAR_PKG_BP")) {
                    viewHolder.iv_description_period.setImageResource(R.mipmap.doctor_bp);
                    viewHolder.tv_description_title.setText("血压管家");
                    viewHolder.tv_description_content.setText("长期血压监测分析、波动预警及定期随访");
                    if (doctorList.get(position).Whether_buy) {
                        for (int i = 0; i < tarPkgList.size(); i++) {
                            for (int k = 0; k < doctorList.get(position).doctorList.size(); k++) {
                                // Unlike the custom branch, there is no id check. Any non-expired
                                // bought package whose type equals any child's type matches, and
                                // the last match in loop order wins.
                                if (doctorList.get(position).doctorList.get(k).getSvcType().equals(tarPkgList.get(i).getSvcType()) && (tarPkgList.get(i).getIsExpire().contains("N"))) {
                                    days = tarPkgList.get(i).getDays();
                                    svcTimes = tarPkgList.get(i).getSvcTimes();
                                    leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                                }
                            }

                        }
                        // Same decision as for custom rows: no counts or remaining times shows the
                        // badge, and exhausted times show the used-up message.
                        if (svcTimes == 0) {
                            viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                            viewHolder.tv_description_yuan.setVisibility(View.GONE);
                        } else {
                            if (leftSvcTimes == 0) {
                                viewHolder.iv_description_purchased.setVisibility(View.GONE);
                                viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                                viewHolder.tv_description_yuan.setText("服务次数已用完");
                                viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#39c447"));
                            } else {
                                viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                                viewHolder.tv_description_yuan.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        viewHolder.iv_description_purchased.setVisibility(View.GONE);
                        viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                        viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#ff6600"));
                        // Shows the first child's price. The suffix "起" marks a starting price
                        // when the group has more than one option. For example, a first price of
                        // 30 reads "30元起" with two children and "30元" with one.
                        if (doctorList.get(position).doctorList.size() > 1) {
                            viewHolder.tv_description_yuan.setText(doctorList.get(position).doctorList.get(0).getPrice() + "元起");
                        } else {
                            viewHolder.tv_description_yuan.setText(doctorList.get(position).doctorList.get(0).getPrice() + "元");
                        }
                    }
                } else if (doctorList.get(position).doctorList.get(0).getSvcType().contains("TAR_PKG_PODAGRA")) {
                    // Mirrors the blood-pressure branch with its own icon, title and description.
                    // Matching, the badge decision and price text are identical.
                    viewHolder.iv_description_period.setImageResource(R.mipmap.doctor_podagra);
                    viewHolder.tv_description_title.setText("痛风管理");
                    viewHolder.tv_description_content.setText("长期血尿酸监测分析、波动预警及定期随访");
                    if (doctorList.get(position).Whether_buy) {
                        for (int i = 0; i < tarPkgList.size(); i++) {
                            for (int k = 0; k < doctorList.get(position).doctorList.size(); k++) {
                                if (doctorList.get(position).doctorList.get(k).getSvcType().equals(tarPkgList.get(i).getSvcType()) && (tarPkgList.get(i).getIsExpire().contains("N"))) {
                                    days = tarPkgList.get(i).getDays();
                                    svcTimes = tarPkgList.get(i).getSvcTimes();
                                    leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                                }
                            }

                        }
                        if (svcTimes == 0) {
                            viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                            viewHolder.tv_description_yuan.setVisibility(View.GONE);
                        } else {
                            if (leftSvcTimes == 0) {
                                viewHolder.iv_description_purchased.setVisibility(View.GONE);
                                viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                                viewHolder.tv_description_yuan.setText("服务次数已用完");
                                viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#39c447"));
                            } else {
                                viewHolder.iv_description_purchased.setVisibility(View.VISIBLE);
                                viewHolder.tv_description_yuan.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        viewHolder.iv_description_purchased.setVisibility(View.GONE);
                        viewHolder.tv_description_yuan.setVisibility(View.VISIBLE);
                        viewHolder.tv_description_yuan.setTextColor(Color.parseColor("#ff6600"));
                        if (doctorList.get(position).doctorList.size() > 1) {
                            viewHolder.tv_description_yuan.setText(doctorList.get(position).doctorList.get(0).getPrice() + "元起");
                        } else {
                            viewHolder.tv_description_yuan.setText(doctorList.get(position).doctorList.get(0).getPrice() + "元");
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and shared by every kind of row.
     */
    static class ViewHolder {
        public ImageView iv_description_period;
        public TextView tv_description_title;
        public TextView tv_description_yuan;
        public TextView tv_description_content;
        public ImageView iv_description_purchased;
    }
}
