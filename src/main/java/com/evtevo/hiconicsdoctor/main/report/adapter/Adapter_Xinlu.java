/*
 * Binds heart-rate readings, read from BP result entries, to rows of the shared analysis-item
 * layout. getView reuses cached child views through a ViewHolder and sets the unit from a string
 * resource. It maps the heart-rate level code to one of five labels and icons, then tints the
 * label with the entry's colour or restores the layout's own colours. Each row also shows the
 * formatted time and the heart rate, and never shows an expand arrow. currentTime turns the
 * compact time stamp into the displayed form.
 */
package com.evtevo.hiconicsdoctor.main.report.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.BP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_Xinlu extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every call.
     */
    private List<BP.ResultlistEntity> resultlist;

    public Adapter_Xinlu(Context context, List<BP.ResultlistEntity> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
    }

    @Override
    public int getCount() {
        return resultlist.size();
    }

    @Override
    public Object getItem(int position) {
        return resultlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflation and the lookups below happen only for a new row view; recycled views skip
            // them.
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_analysis, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_analysis_level = (TextView) view.findViewById(R.id.tv_analysis_level);
            // Captured right after lookup, before any bind changes the colour, so it holds the
            // colours defined by the layout. The colour step restores them for entries that have
            // no colour.
            viewHolder.defaultLevelColors = viewHolder.tv_analysis_level.getTextColors();
            viewHolder.iv_analysis_level_img = (ImageView) view.findViewById(R.id.iv_analysis_level_img);
            viewHolder.tv_measure_datetime = (TextView) view.findViewById(R.id.tv_measure_datetime);
            viewHolder.tv_measure_value = (TextView) view.findViewById(R.id.tv_measure_value);
            viewHolder.ll_analysis_result = (LinearLayout) view.findViewById(R.id.ll_analysis_result);
            viewHolder.tv_analysis_result_content = (TextView) view.findViewById(R.id.tv_analysis_result_content);
            viewHolder.iv_arrow_expand = (ImageView) view.findViewById(R.id.iv_arrow_expand);
            viewHolder.pb_analysis_loading = (ProgressBar) view.findViewById(R.id.pb_analysis_loading);
            viewHolder.v_header_horizontal = view.findViewById(R.id.v_header_horizontal);
            viewHolder.v_footer_horizontal = view.findViewById(R.id.v_footer_horizontal);
            viewHolder.tv_measure_value_unit = (TextView) view.findViewById(R.id.tv_measure_value_unit);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The unit is set on every bind because a recycled row may have come from anywhere.
        viewHolder.tv_measure_value_unit.setText(context.getString(R.string.xinlv_unit));
        // The first row keeps its top divider's space but hides it.
        if (position == 0) {
            viewHolder.v_header_horizontal.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_header_horizontal.setVisibility(View.VISIBLE);
        }
        // This list has no expandable result, so the arrow is hidden on every bind.
        viewHolder.iv_arrow_expand.setVisibility(View.GONE);

        // Cleared first so an unmatched code shows blank instead of the previous row's level.
        viewHolder.tv_analysis_level.setText("");
        viewHolder.iv_analysis_level_img.setImageDrawable(null);
        // Substring checks run in order and the first match wins. "HR_EXT_BRADYCARDIA" does not
        // contain "HR_BRADYCARDIA" because EXT sits between HR_ and BRADYCARDIA, so each of the
        // five codes reaches its own branch.
        if (resultlist.get(position).getLevelCodeHr().length() > 0) {
            if (resultlist.get(position).getLevelCodeHr().contains("HR_PAROXYSMAL_TACHYCARDIA")) {
                viewHolder.tv_analysis_level.setText("过快");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.severe);
            } else if (resultlist.get(position).getLevelCodeHr().contains("HR_SINUS_TACHYCARDIA")) {
                viewHolder.tv_analysis_level.setText("稍快");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.light);
            } else if (resultlist.get(position).getLevelCodeHr().contains("HR_NORMAL")) {
                viewHolder.tv_analysis_level.setText("正常");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.ideal);
            } else if (resultlist.get(position).getLevelCodeHr().contains("HR_BRADYCARDIA")) {
                viewHolder.tv_analysis_level.setText("稍缓");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.slowly);
            } else if (resultlist.get(position).getLevelCodeHr().contains("HR_EXT_BRADYCARDIA")) {
                viewHolder.tv_analysis_level.setText("过缓");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.low);
            }
        }
        // Without the else, a recycled row would keep the previous entry's tint; restoring the
        // saved ColorStateList puts back the layout's colours. Color.parseColor throws for a
        // string it cannot parse.
        if (resultlist.get(position).getLevelColorHr().length() > 0)
            viewHolder.tv_analysis_level.setTextColor(Color.parseColor(resultlist.get(position).getLevelColorHr()));
        else
            viewHolder.tv_analysis_level.setTextColor(viewHolder.defaultLevelColors);
        viewHolder.tv_measure_datetime.setText(currentTime(resultlist.get(position).getDatetime()));
        // String.valueOf turns the heart rate into text whatever its numeric type.
        viewHolder.tv_measure_value.setText(String.valueOf(resultlist.get(position).getHeartrate()));
        return view;
    }

    /**
     * Per-row cache of child views, plus the label's original colours used to undo a tint.
     */
    static class ViewHolder {
        private TextView tv_analysis_level;
        private ColorStateList defaultLevelColors;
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
    }

    /**
     * 将 yyyyMMddHHmm 格式的时间转换为 yyyy-MM-dd HH:mm 显示
     */
    public String currentTime(String time) {


        // Parses the compact stamp with Common.getDate, then formats it with a SimpleDateFormat
        // built on each call in the default locale and time zone.
        Date date = Common.getDate(time, "yyyyMMddHHmm");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Time = Simp.format(date);

        return Time;
    }
}
