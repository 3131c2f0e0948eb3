/*
 * Adapts a list of Report_Bs.ResultlistEntity entries to list rows that each show a level label
 * and icon, a reformatted timestamp, a value with a fixed unit, and an expandable analysis text.
 * getView binds each row through a cached ViewHolder. When an entity is unfolded and has no cached
 * analysis, getView calls getMeasureResult, which fetches the text over HTTP and stores it on the
 * entity, so later binds can show it without another request. Each row's result TextView is tagged
 * with the entity it currently shows, and the async callbacks compare against that tag before
 * touching the views.
 */
package com.evtevo.hiconicsdoctor.main.report.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.Report_Bs;
import com.evtevo.hiconicsdoctor.third.push.pushpage.model.Celiang_Results;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_Xuetang extends BaseAdapter {

    /**
     * Held by reference, not copied, so getMeasureResult's setAnalydesResult calls write into the
     * caller's own entries.
     */
    private List<Report_Bs.ResultlistEntity> datas;
    private Context context;

    /**
     * resultlist must be non-null, because getCount calls size() on it with no check.
     */
    public Adapter_Xuetang(Context context, List<Report_Bs.ResultlistEntity> resultlist) {
        this.context = context;
        this.datas = resultlist;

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
        // The id is just the position, so it changes whenever entries are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag is reused, which avoids repeating the findViewById lookups on every
        // bind.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the inflater ignores the layout_ attributes on the item's root
            // element and falls back to the parent's defaults.
            convertView = mInflater.inflate(R.layout.item_list_analysis,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tv_analysis_level = (TextView) convertView
                    .findViewById(R.id.tv_analysis_level);
            viewHolder.iv_analysis_level_img = (ImageView) convertView
                    .findViewById(R.id.iv_analysis_level_img);
            viewHolder.tv_measure_datetime = (TextView) convertView
                    .findViewById(R.id.tv_measure_datetime);
            viewHolder.tv_measure_value = (TextView) convertView
                    .findViewById(R.id.tv_measure_value);
            viewHolder.ll_analysis_result = (LinearLayout) convertView
                    .findViewById(R.id.ll_analysis_result);
            viewHolder.tv_analysis_result_content = (TextView) convertView
                    .findViewById(R.id.tv_analysis_result_content);
            viewHolder.iv_arrow_expand = (ImageView) convertView
                    .findViewById(R.id.iv_arrow_expand);
            viewHolder.pb_analysis_loading = (ProgressBar) convertView
                    .findViewById(R.id.pb_analysis_loading);
            viewHolder.v_header_horizontal = convertView
                    .findViewById(R.id.v_header_horizontal);
            viewHolder.v_footer_horizontal = convertView
                    .findViewById(R.id.v_footer_horizontal);
            viewHolder.tv_measure_value_unit = (TextView) convertView
                    .findViewById(R.id.tv_measure_value_unit);
            viewHolder.v_footer_line = convertView
                    .findViewById(R.id.v_footer_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The unit is set again on every bind rather than only at inflation, which keeps the label
        // correct on a recycled view.
        viewHolder.tv_measure_value_unit.setText(context.getString(R.string.xuetang_unit));
        // Hiding the top connector on row 0, like the bottom line on the last row further down,
        // makes the connecting lines run only between rows.
        if (position == 0) {
            viewHolder.v_header_horizontal.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_header_horizontal.setVisibility(View.VISIBLE);
        }
        // Everything a previous entity may have left on a recycled view is reset here before
        // binding. The tag records which entity now owns the view, and the HTTP callbacks compare
        // against it by reference.
        viewHolder.tv_analysis_result_content.setText("");
        viewHolder.tv_analysis_result_content.setTag(datas.get(position));
        viewHolder.pb_analysis_loading.setVisibility(View.GONE);

        // Clearing the label and icon first means that an entity whose code matches none of the
        // branches shows nothing, instead of the previous row's level.
        viewHolder.tv_analysis_level.setText("");
        viewHolder.iv_analysis_level_img.setImageDrawable(null);
        // The level code must be non-null; an empty code skips the matching. Codes are matched by
        // substring in a fixed order and the first match wins, so a code containing both
        // "BS_DIABETES" and "BS_NORMAL" is shown with the severe icon.
        if (datas.get(position).getLevelCode().length() > 0) {
            if (datas.get(position).getLevelCode().contains("BS_DIABETES")) {
                // The four labels read higher, slightly high, normal and slightly low.
                viewHolder.tv_analysis_level.setText("较高");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.severe);
            } else if (datas.get(position).getLevelCode().contains("BS_IMPAIRED_FPG") || datas.get(position).getLevelCode().contains("BS_IMPAIRED_GT")) {
                viewHolder.tv_analysis_level.setText("偏高");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.light);
            } else if (datas.get(position).getLevelCode().contains("BS_NORMAL")) {
                viewHolder.tv_analysis_level.setText("正常");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.ideal);
            } else if (datas.get(position).getLevelCode().contains("BS_LOW")) {
                viewHolder.tv_analysis_level.setText("偏低");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.low);
            }
        }
        // The color string goes through Color.parseColor, which accepts forms such as "#RRGGBB" or
        // a color name and throws IllegalArgumentException on anything else. An empty string is
        // skipped, and the text then keeps whatever color the recycled view last had.
        if (datas.get(position).getLevelColor().length() > 0) {
            viewHolder.tv_analysis_level.setTextColor(Color.parseColor(datas.get(position).getLevelColor()));
        }
        viewHolder.tv_measure_datetime.setText(currentTime(datas.get(position).getDatetime()));
        // String.valueOf on the value prints, for example, 6 as "6.0".
        viewHolder.tv_measure_value.setText(String.valueOf(datas.get(position).getBg()));
        // The expanded state is read from the entity rather than from the view, so it follows the
        // entry when rows are recycled.
        if (datas.get(position).getUnfold()) {

            String analydesResult = datas.get(position).getAnalydesResult();
            // A null or empty cached analysis starts a request. Until a response is stored, every
            // bind of this unfolded row starts another one.
            if (TextUtils.isEmpty(analydesResult)) {
                getMeasureResult(datas.get(position).getId(), position, viewHolder.pb_analysis_loading, viewHolder.tv_analysis_result_content);
            } else {
                viewHolder.tv_analysis_result_content.setText(analydesResult);
            }

            viewHolder.ll_analysis_result.setVisibility(View.VISIBLE);
            viewHolder.iv_arrow_expand.setImageResource(R.mipmap.arrow_collapse);
        } else {
            viewHolder.ll_analysis_result.setVisibility(View.GONE);
            viewHolder.iv_arrow_expand.setImageResource(R.mipmap.arrow_expand);
        }
        // The bottom line is hidden only on the last row, so no divider shows below the list.
        if (datas.size() - 1 == position) {
            viewHolder.v_footer_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_footer_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row; it is stored as the row view's tag.
     */
    static class ViewHolder {
        private TextView tv_analysis_level;
        private ImageView iv_analysis_level_img;
        private TextView tv_measure_datetime;
        private TextView tv_measure_value;
        private LinearLayout ll_analysis_result;
        private TextView tv_analysis_result_content;
        private ImageView iv_arrow_expand;
        private ProgressBar pb_analysis_loading;
        private View v_header_horizontal;
        private View v_footer_horizontal;
        private TextView tv_measure_value_unit;
        private View v_footer_line;

    }

    /**
     * Parses the 12-digit yyyyMMddHHmm form through Common.getDate and reformats it with a
     * dash-and-colon pattern, using the device's default locale and time zone. What happens on
     * input that does not parse depends on Common.getDate.
     */
    public String currentTime(String datetime) {//转换时间格式

        Date date = Common.getDate(datetime, "yyyyMMddHHmm");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Time = Simp.format(date);

        return Time;
    }

    /**
     * The request sends the current family member id from FamilyHandler, the stored
     * "hiconicsdoctor_token" (which defaults to an empty string), the record id, and dataType
     * "BS". The response is parsed into Celiang_Results, and its analyDes text is shown and
     * cached.
     */
    public void getMeasureResult(int id, final int postion, final ProgressBar pb_analydes_loading, final TextView tv_analysis_result_content) {
        String uuid = FamilyHandler.getMemberId(context);
        String token = (String) SPUtils.get(context,
                "hiconicsdoctor_token", "");
        Http http = new Http(context);
        AjaxParams params = new AjaxParams();
        params.put("dataType", "BS");
        params.put("uuid", uuid);
        params.put("token", token);
        params.put("id", String.valueOf(id));
        // The entity is captured once so that each callback can check whether the TextView's tag
        // still points at this same object, that is, whether the row has not been rebound to
        // another entry.
        final Report_Bs.ResultlistEntity entity = datas.get(postion);
        http.get(Constants.URL + "/rshms/rapi/v1/user/getMeasureResult", params, new AjaxCallBack<Celiang_Results>() {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner is shown only if the row still belongs to this entity; a recycled
                // row showing another entry is left alone.
                if (tv_analysis_result_content.getTag() == entity) {
                    pb_analydes_loading.setVisibility(View.VISIBLE);
                    tv_analysis_result_content.setText("");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the spinner is hidden and nothing is cached, so the next bind of the
                // unfolded row requests again.
                if (tv_analysis_result_content.getTag() == entity) {
                    pb_analydes_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Celiang_Results celiang) {
                // A null result leaves both the text and the cache unchanged, but the spinner is
                // still hidden below.
                if (celiang != null) {
                    if (tv_analysis_result_content.getTag() == entity) {
                        tv_analysis_result_content.setText(celiang.getAnalyDes());
                    }
                    // The result is cached even when the row has been rebound, so the entry shows
                    // it the next time it is bound.
                    datas.get(postion).setAnalydesResult(celiang.getAnalyDes());
                }
                if (tv_analysis_result_content.getTag() == entity) {
                    pb_analydes_loading.setVisibility(View.GONE);
                }
            }
        }, Celiang_Results.class);
    }


}
