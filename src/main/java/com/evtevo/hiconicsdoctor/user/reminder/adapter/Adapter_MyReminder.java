/*
 * Shows a user's reminders, each row with a type icon, the reminder name, a repeat-and-time label
 * and a pair of on/off images. Tapping either image sends a status change to the server. getView
 * derives the label from the comma-separated period of day numbers 1 to 7, and picks the visible
 * image from whether the status is "Y". A tap reads the row's current status into the shared
 * Status field and calls getSave, which posts the reminder's fields with the opposite status. Only
 * a success answer with ret 0 writes the new status into the list and redraws it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.user.reminder.model.RemindDetails;
import com.evtevo.hiconicsdoctor.user.reminder.model.Remindsave;

import java.util.List;

public class Adapter_MyReminder extends BaseAdapter {

    private Context context;
    /**
     * Shared by reference with the caller; getSave writes status changes into these same entries.
     */
    private List<RemindDetails> resultList;
    /**
     * Last status read by a tap; each tap overwrites it before calling getSave, which keeps its
     * own copy of the value.
     */
    private String Status;

    public Adapter_MyReminder(Context context, List<RemindDetails> resultList) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the child views once per row view; a recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_myreminder, null);
            holder = new ViewHolder();

            holder.ivAdapterMyreminderType = (ImageView) convertView.findViewById(R.id.iv_adapter_myreminder_type);
            holder.llAdapterMyreminderLinear = (LinearLayout) convertView.findViewById(R.id.ll_adapter_myreminder_linear);
            holder.tvAdapterMyreminderRemindName = (TextView) convertView.findViewById(R.id.tv_adapter_myreminder_remindName);
            holder.tvAdapterMyreminderRemindTime = (TextView) convertView.findViewById(R.id.tv_adapter_myreminder_remindTime);
            holder.rlAdapterMyreminderStatus = (RelativeLayout) convertView.findViewById(R.id.rl_adapter_myreminder_status);
            holder.ivAdapterMyreminderOpen = (ImageView) convertView.findViewById(R.id.iv_adapter_myreminder_open);
            holder.ivAdapterMyreminderClose = (ImageView) convertView.findViewById(R.id.iv_adapter_myreminder_close);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Type "MEAS" selects the measurement icon; every other type gets the medication icon.
        if (resultList.get(position).getType().equals("MEAS")) {
            holder.ivAdapterMyreminderType.setImageResource(R.mipmap.measurement_reminder);
        } else {
            holder.ivAdapterMyreminderType.setImageResource(R.mipmap.medication_reminder);
        }

        holder.tvAdapterMyreminderRemindName.setText(resultList.get(position).getRemindName());

        // Commas are stripped before comparing, so matching depends on order: "1,7" becomes "17"
        // and gets the weekend label, while "7,1" falls through to the per-day branch. Likewise
        // only "2,3,4,5,6" gets the weekday label and only "1,2,3,4,5,6,7" the every-day label.
        if (resultList.get(position).getPeriod().replace(",", "").equals("17")) {
            holder.tvAdapterMyreminderRemindTime.setText("周末 , " + resultList.get(position).getRemindTime());
        } else if (resultList.get(position).getPeriod().replace(",", "").equals("23456")) {
            holder.tvAdapterMyreminderRemindTime.setText("平日 , " + resultList.get(position).getRemindTime());
        } else if (resultList.get(position).getPeriod().replace(",", "").equals("1234567")) {
            holder.tvAdapterMyreminderRemindTime.setText("每天 , " + resultList.get(position).getRemindTime());
        } else {
            // Builds short day names joined with "、", adding the separator only once Period is
            // non-empty. For "1,3,5": "1" gives 日, "3" appends 、二 and "5" appends 、四, so the row
            // shows "日、二、四 , " plus the time. Tokens outside 1 to 7 add nothing.
            String Period = "";
            String[] sourceStrArray = resultList.get(position).getPeriod().split(",");
            for (int i = 0; i < sourceStrArray.length; i++) {
                sourceStrArray[i].replaceAll("1", "日");
                if (sourceStrArray[i].equals("1")) {
                    Period = "日";
                } else if (sourceStrArray[i].equals("2")) {
                    if (!TextUtils.isEmpty(Period)) {
                        Period += "、一";
                    } else {
                        Period += "一";
                    }
                } else if (sourceStrArray[i].equals("3")) {
                    if (!TextUtils.isEmpty(Period)) {
                        Period += "、二";
                    } else {
                        Period += "二";
                    }
                } else if (sourceStrArray[i].equals("4")) {
                    if (!TextUtils.isEmpty(Period)) {
                        Period += "、三";
                    } else {
                        Period += "三";
                    }
                } else if (sourceStrArray[i].equals("5")) {
                    if (!TextUtils.isEmpty(Period)) {
                        Period += "、四";
                    } else {
                        Period += "四";
                    }
                } else if (sourceStrArray[i].equals("6")) {
                    if (!TextUtils.isEmpty(Period)) {
                        Period += "、五";
                    } else {
                        Period += "五";
                    }
                } else if (sourceStrArray[i].equals("7")) {
                    if (!TextUtils.isEmpty(Period)) {
                        Period += "、六";
                    } else {
                        Period += "六";
                    }
                }
            }
            holder.tvAdapterMyreminderRemindTime.setText(Period + " , " + resultList.get(position).getRemindTime());
        }

        // Status "Y" shows the open image and any other value shows the close image; both are set
        // on every bind because row views are recycled.
        if (resultList.get(position).getStatus().equals("Y")) {
            holder.ivAdapterMyreminderOpen.setVisibility(View.VISIBLE);
            holder.ivAdapterMyreminderClose.setVisibility(View.GONE);
        } else {
            holder.ivAdapterMyreminderOpen.setVisibility(View.GONE);
            holder.ivAdapterMyreminderClose.setVisibility(View.VISIBLE);
        }

        // Copied into finals so the listeners can use this row's position and holder after getView
        // returns.
        final int id = position;
        final ViewHolder finalHolder = holder;
        holder.ivAdapterMyreminderOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the list has shrunk since this row was bound, the lookup throws and the tap
                // is dropped with no message.
                try {
                    Status = resultList.get(id).getStatus();
                    getSave(finalHolder.ivAdapterMyreminderOpen, finalHolder.ivAdapterMyreminderClose, id, Status);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        holder.ivAdapterMyreminderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Status = resultList.get(id).getStatus();
                    getSave(finalHolder.ivAdapterMyreminderOpen, finalHolder.ivAdapterMyreminderClose, id, Status);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private ImageView ivAdapterMyreminderType;
        private LinearLayout llAdapterMyreminderLinear;
        private TextView tvAdapterMyreminderRemindName;
        private TextView tvAdapterMyreminderRemindTime;
        private RelativeLayout rlAdapterMyreminderStatus;
        private ImageView ivAdapterMyreminderOpen, ivAdapterMyreminderClose;
    }

    /**
     * Sends the reminder's current fields with the status inverted. The list is only updated after
     * the server answers with ret 0. The status argument, the status read at click time, decides
     * the direction.
     */
    public void getSave(final ImageView ivAdapterMyreminderOpen, final ImageView ivAdapterMyreminderClose, final int position, String status) {
        // Posts the whole reminder, not just the status, so the server receives every field
        // together with the flipped status; the user id and token come from preferences and
        // default to empty text.
        Http http = new Http(context);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(context, "CurrentUserId", ""));
        params.put("token", (String) SPUtils.get(context, "hiconicsdoctor_token", ""));
        params.put("id", "" + resultList.get(position).getId());
        params.put("remindName", resultList.get(position).getRemindName());
        params.put("remindCodes", resultList.get(position).getRemindCodes());
        params.put("period", resultList.get(position).getPeriod());
        params.put("remindTime", resultList.get(position).getRemindTime());
        params.put("type", resultList.get(position).getType());
        // Captured as final so the callback decides the new status from the value that was sent,
        // not from whatever the entry holds when the answer arrives.
        final String requestStatus = status;
        if (requestStatus.equals("Y")) {
            params.put("status", "N");
        } else {
            params.put("status", "Y");
        }
        params.put("remarks", resultList.get(position).getRemarks());
        http.post(Constants.URL + "/rshms/rapi/v1/remind/save", params,
                new AjaxCallBack<Remindsave>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Remindsave remindsave) {
                        super.onSuccess(remindsave);
                        // A null answer or a non-zero ret leaves the entry and the images
                        // unchanged and shows no message.
                        if (remindsave != null && remindsave.getRet() == 0) {
                            if (requestStatus.equals("Y")) {
                                resultList.get(position).setStatus("N");
                                ivAdapterMyreminderOpen.setVisibility(View.VISIBLE);
                                ivAdapterMyreminderClose.setVisibility(View.GONE);
                            } else {
                                resultList.get(position).setStatus("Y");
                                ivAdapterMyreminderOpen.setVisibility(View.GONE);
                                ivAdapterMyreminderClose.setVisibility(View.VISIBLE);
                            }
                            // Redraws all rows so getView sets the images again from the updated
                            // status.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);

                        Toast.makeText(context, "网络异常，请确保手机的网络是否正常！", Toast.LENGTH_SHORT).show();
                    }
                }, Remindsave.class);
    }
}
