/*
 * Binds cholesterol results to expandable rows. Each row shows a level label and icon chosen from
 * the level code, an optional level color, the formatted date and the value. When an entry's
 * unfold flag is set, the row shows its analysis text, either cached in the entry or fetched by
 * getMeasureResult, which writes the reply back into that entry. Position tags on the analysis
 * TextView keep late replies from writing into rows that have since been recycled for another
 * position. The unfold flag itself is only read here, never changed.
 */
package com.evtevo.hiconicsdoctor.main.report.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.Chol;
import com.evtevo.hiconicsdoctor.third.push.pushpage.model.Celiang_Results;

import java.util.List;

public class Adapter_Chol extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; getMeasureResult writes analysis text back into these entries, so the
     * caller's objects gain the cached results.
     */
    private List<Chol.ResultlistEntity> datas;

    public Adapter_Chol(Context context, List<Chol.ResultlistEntity> resultlist) {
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
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if(v == null) {
            // The layout's original level text colors are captured once at inflation, so they can
            // be restored when an entry has no color of its own.
            v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_analysis, null);
            holder = new ViewHolder();
            holder.tv_analysis_level=(TextView)v.findViewById(R.id.tv_analysis_level);
            holder.level_text_colors = holder.tv_analysis_level.getTextColors();
            holder.iv_analysis_level_img = (ImageView)v.findViewById(R.id.iv_analysis_level_img);
            holder.tv_measure_datetime = (TextView)v.findViewById(R.id.tv_measure_datetime);
            holder.tv_measure_value=(TextView)v.findViewById(R.id.tv_measure_value);
            holder.ll_analysis_result=(LinearLayout)v.findViewById(R.id.ll_analysis_result);
            holder.tv_analysis_result_content=(TextView)v.findViewById(R.id.tv_analysis_result_content);
            holder.iv_arrow_expand=(ImageView)v.findViewById(R.id.iv_arrow_expand);
            holder.pb_analysis_loading=(ProgressBar)v.findViewById(R.id.pb_analysis_loading);
            holder.v_header_horizontal = v.findViewById(R.id.v_header_horizontal);
            holder.v_footer_horizontal = v.findViewById(R.id.v_footer_horizontal);
            holder.tv_measure_value_unit = (TextView)v.findViewById(R.id.tv_measure_value_unit);
            holder.v_footer_line = v.findViewById(R.id.v_footer_line);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        holder.tv_measure_value_unit.setText(context.getString(R.string.chol_unit));

        // The first row hides its top line; INVISIBLE keeps the space it takes, so rows stay
        // aligned.
        if(position == 0) {
            holder.v_header_horizontal.setVisibility(View.INVISIBLE);
        } else {
            holder.v_header_horizontal.setVisibility(View.VISIBLE);
        }

        //检测结果指标是否偏高
        holder.tv_analysis_level.setText("");
        // The label and icon are cleared first because a recycled row may still hold the previous
        // entry's level; a null or empty code leaves both blank.
        holder.iv_analysis_level_img.setImageDrawable(null);
        if(!TextUtils.isEmpty(datas.get(position).getLevelCode())) {
            // Only these three codes set a label and icon; any other code leaves both empty.
            switch (datas.get(position).getLevelCode()) {
                case "CHOL_EXT_HIGH":
                    holder.tv_analysis_level.setText("较高");
                    holder.iv_analysis_level_img.setImageResource(R.mipmap.severe);
                    break;
                case "CHOL_HIGH":
                    holder.tv_analysis_level.setText("偏高");
                    holder.iv_analysis_level_img.setImageResource(R.mipmap.light);
                    break;
                case "CHOL_NORMAL":
                    holder.tv_analysis_level.setText("正常");
                    holder.iv_analysis_level_img.setImageResource(R.mipmap.ideal);
                    break;
                default:
                    break;
            }
        }

        // The last row drops its bottom line; GONE also removes the space it took.
        if(position == datas.size() - 1) {
            holder.v_footer_line.setVisibility(View.GONE);
        } else {
            holder.v_footer_line.setVisibility(View.VISIBLE);
        }

        //设置检测结果指标偏高颜色
        if(datas.get(position).getLevelColor().length()>0){
            // A non-empty color must be in a form Color.parseColor accepts, such as #RRGGBB or
            // #AARRGGBB, or it throws IllegalArgumentException; length() is called on the color
            // string, so it must not be null.
            holder.tv_analysis_level.setTextColor(Color.parseColor(datas.get(position).getLevelColor()));
        } else {
            // This restores the colors saved at inflation, since a recycled row may still carry a
            // parsed color from another entry.
            holder.tv_analysis_level.setTextColor(holder.level_text_colors);
        }
        holder.tv_measure_datetime.setText(currentTime(datas.get(position).getMeasureDate())); //检测时间
        // String concatenation turns the value into text whatever its numeric type.
        holder.tv_measure_value.setText(""+datas.get(position).getChol()); //血脂检测结果


        //检测结果分析结果是否展开
        holder.tv_analysis_result_content.setTag(position);
        // The tag set just above records which position this view now shows; every callback from
        // getMeasureResult compares against it before touching the views.
        if(datas.get(position).getUnfold()) {
            //展开
            if(!TextUtils.isEmpty(datas.get(position).getAnalydesResult())) {
                // Cached text is shown without a request; the spinner is hidden because a recycled
                // view may have left it visible.
                holder.tv_analysis_result_content.setText(datas.get(position).getAnalydesResult());
                holder.pb_analysis_loading.setVisibility(View.GONE);
            } else {
                //检测结果无分析结果
                getMeasureResult(datas.get(position).getId(), position, holder.pb_analysis_loading, holder.tv_analysis_result_content);
            }
            // Each bind of an unfolded row with empty analysis starts a new request, so scrolling
            // the row away and back before the reply arrives sends a second one.
            holder.ll_analysis_result.setVisibility(View.VISIBLE);
            holder.iv_arrow_expand.setImageResource(R.mipmap.arrow_collapse);
        } else {
            //收起
            holder.ll_analysis_result.setVisibility(View.GONE);
            holder.iv_arrow_expand.setImageResource(R.mipmap.arrow_expand);
        }


        if((datas.size() - 1) == position) {
            holder.v_footer_line.setVisibility(View.GONE);
        } else {
            holder.v_footer_line.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * 转换时间
     * @param longtime
     * @return
     */
    public String currentTime(String longtime) {
        // The output format is whatever DateUtil.time2time produces for the stored measure date.
        return DateUtil.time2time(longtime);
    }

    /**
     * 获取指标分析
     * @param id
     * @param postion
     * @param pb_analydes_loading
     * @param tv_analysis_result_content
     */
    public void getMeasureResult(int id, final int postion, final ProgressBar pb_analydes_loading, final TextView tv_analysis_result_content) {
        // The member id and the saved token go with each request; the token falls back to the
        // default given here when nothing is stored.
        String uuid= FamilyHandler.getMemberId(context);
        String token= (String) SPUtils.get(context, "hiconicsdoctor_token", "");
        Http http = new Http(context);
        AjaxParams params=new AjaxParams();
        params.put("dataType", "CHOL");
        params.put("uuid",uuid);
        params.put("token",token);
        // The result id is sent as its decimal string.
        params.put("id", String.valueOf(id)); //血脂检测结果ID
        // The result arrives asynchronously; the views are only updated while they are still
        // bound to the position captured when the request started.
        http.get(Constants.URL + "/rshms/rapi/v1/user/getMeasureResult", params, new AjaxCallBack<Celiang_Results>() {

            @Override
            public void onStart() {
                super.onStart();
                // If the view has been rebound to another position, the spinner and text belong to
                // that row and are left alone.
                if (!Integer.valueOf(postion).equals(tv_analysis_result_content.getTag())) {
                    return;
                }
                pb_analydes_loading.setVisibility(View.VISIBLE);
                tv_analysis_result_content.setText("");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the cache stays empty, so the next bind of this unfolded row will
                // request again.
                if (Integer.valueOf(postion).equals(tv_analysis_result_content.getTag())) {
                    pb_analydes_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Celiang_Results celiang) {
                // Whether the view still shows this position is checked once, when the reply
                // arrives.
                boolean bound = Integer.valueOf(postion).equals(tv_analysis_result_content.getTag());
                if (celiang != null) {
                    if (bound) {
                        tv_analysis_result_content.setText(celiang.getAnalyDes());
                    }
                    // The reply is cached by the captured position even if the view has moved on,
                    // so a later bind shows it without a request; the list must still hold an item
                    // at that index.
                    datas.get(postion).setAnalydesResult(celiang.getAnalyDes()); //保存分析结果
                }
                // The spinner is hidden for a bound view even when the reply is null, though
                // nothing is cached then.
                if (bound) {
                    pb_analydes_loading.setVisibility(View.GONE);
                }
            }
        }, Celiang_Results.class);
    }


    static class ViewHolder {
        private ImageView iv_analysis_level_img; //检测结果偏高图标
        private TextView tv_analysis_level; //检测结果偏高
        /**
         * The layout's own text colors, restored whenever an entry has no level color.
         */
        private ColorStateList level_text_colors;
        private TextView tv_measure_datetime; //检测结果时间
        private TextView tv_measure_value; //血脂检测结果数值
        private ImageView iv_arrow_expand; //展开/收起箭头
        private LinearLayout ll_analysis_result; //检测结果展开区域
        private TextView tv_analysis_result_content; //检测分析结果
        private ProgressBar pb_analysis_loading; //检测结果分析loading
        private View v_header_horizontal;
        private View v_footer_horizontal;
        private TextView tv_measure_value_unit;
        private View v_footer_line;
    }
}
