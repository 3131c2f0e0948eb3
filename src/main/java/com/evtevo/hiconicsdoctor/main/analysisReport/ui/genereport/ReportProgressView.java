/*
 * A ListView that shows one report's progress. setData stores the Progress, adds a header with the
 * name and barcode, and attaches ProgressAdapter. The adapter reads the stored data on every call,
 * so each step of the result list becomes one row with its status styling, time, remarks and day
 * estimate.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.genereport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportProgressView extends ListView {
    /**
     * Set only by setData. ProgressAdapter reads it live instead of copying the list.
     */
    private Progress data;

    public ReportProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReportProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void init() {

    }

    public void setData(Progress data) {
        if (data != null) {
            this.data = data;
            // A null or empty result list adds nothing, so the list stays blank. Each call with a
            // non-empty list adds one more header.
            if (data.getResultList() != null && data.getResultList().size() > 0) {
                View header = LayoutInflater.from(getContext()).inflate(R.layout.header_repost_progress, null);
                TextView idTvName = (TextView) header.findViewById(R.id.idTvName);
                TextView idTvBarCode = (TextView) header.findViewById(R.id.idTvBarCode);
                idTvName.setText(data.getName());
                idTvBarCode.setText(data.getBarcode());
                addHeaderView(header);
                // The header is added before the adapter is set; older Android versions only
                // accept addHeaderView before setAdapter.
                setAdapter(new ProgressAdapter());
            }
        }
    }


    class ProgressAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return data.getResultList().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getResultList().get(position);
        }
        @Override
        public long getItemId(int position) {
            // The id is just the row position. Header rows are handled by ListView and do not
            // reach this adapter.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set again on each call, both color
            // branches and both visibility branches, so no state leaks from an earlier row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_repost_progress, null);
            }
            Progress.ResultListBean resultListBean = (Progress.ResultListBean) getItem(position);
            TextView idTvStatusName = (TextView) convertView.findViewById(R.id.idTvStatusName);
            TextView idTvStatusNameTime = (TextView) convertView.findViewById(R.id.idTvStatusNameTime);
            TextView idTvTime = (TextView) convertView.findViewById(R.id.idTvTime);
            TextView idTvStatus = (TextView) convertView.findViewById(R.id.idTvStatus);
            View idVDivier = convertView.findViewById(R.id.idVDivier);
            ImageView idIvDo = (ImageView) convertView.findViewById(R.id.idIvDo);
            // Only the exact status "Y" gets the dark done style. Any other value, null included,
            // gets the grey pending style.
            if("Y".equals(resultListBean.getStatus())){
                idTvStatusName.setTextColor(Color.parseColor("#333333"));
                idIvDo.setImageResource(R.mipmap.icon_report_press_yes);
                idVDivier.setBackgroundColor(Color.parseColor("#333333"));
            }else{
                idTvStatusName.setTextColor(Color.parseColor("#8596A3"));
                idIvDo.setImageResource(R.mipmap.icon_report_press_no);
                idVDivier.setBackgroundColor(Color.parseColor("#8596A3"));
            }
            // The divider links a step to the next one, so the last row hides it.
            if(position == data.getResultList().size()-1){
                idVDivier.setVisibility(GONE);
            }else{
                idVDivier.setVisibility(VISIBLE);
            }
            if(TextUtils.isEmpty(resultListBean.getRemarks())){
                idTvStatus.setText("");
            }else{
                // Remarks are shown behind a fixed label; empty remarks clear the text so a
                // recycled row shows none.
                idTvStatus.setText("拒绝签收理由：" + resultListBean.getRemarks());
            }
            idTvStatusName.setText(resultListBean.getDetectionProcessName());
            // The formatted date is shown first, then cleared for three named stages whenever a
            // createDate is present.
            idTvTime.setText(DateUtils.convert(resultListBean.getCreateDate()));
            if(!TextUtils.isEmpty(resultListBean.getCreateDate())){
                if(resultListBean.getDetectionProcessName().equals("诊断中心检测")){
                    idTvTime.setText("");
                }else if(resultListBean.getDetectionProcessName().equals("审核检测数据")){
                    idTvTime.setText("");
                }else if(resultListBean.getDetectionProcessName().equals("结果分析")){
                    idTvTime.setText("");
                }
            }
            // A value of 0 hides the estimate; for example, 3 shows "约3天".
            if(resultListBean.getDays() == 0) {
                idTvStatusNameTime.setVisibility(GONE);
            }else{
                idTvStatusNameTime.setVisibility(VISIBLE);
                idTvStatusNameTime .setText("约"+String.valueOf(resultListBean.getDays())+"天");
            }
            return convertView;
        }
    }

    /**
     * Treats s as milliseconds since the epoch and formats it in the device's default time zone;
     * in UTC, 0 gives "1970-01-01 00:00:00".
     */
    public String stampToDate(long s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }
}
