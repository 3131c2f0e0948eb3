/*
 * Binds urine pH results to rows of a shared analysis-item layout for a ListView. getView inflates
 * a row only when none is recycled and caches its child views in a ViewHolder stored as the row's
 * tag. Each bind then resets and refills the label, icon, time and value from the entry at that
 * position. The level code picks one of three labels and icons, the level colour tints the label,
 * and currentTime reformats the measure time. Rows here show no unit and no expand arrow.
 */
package com.evtevo.hiconicsdoctor.main.report.adapter;

import android.content.Context;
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
import com.evtevo.hiconicsdoctor.main.analysisReport.model.PH;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Adapter_PH extends BaseAdapter {

    private Context context;
    /**
     * The adapter keeps the caller's list reference as given, so edits to that list appear after
     * notifyDataSetChanged.
     */
    private List<PH.ResultlistEntity> resultlist;

    public Adapter_PH(Context context, List<PH.ResultlistEntity> resultlist) {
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
        // The id is the position itself, so an entry's id changes if the list is reordered or
        // items are removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, and only when there is no view to recycle, so the
            // findViewById lookups below run once per row view rather than once per bind.
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_analysis, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_analysis_level = (TextView) view.findViewById(R.id.tv_analysis_level);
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
            viewHolder.v_footer_line = view.findViewById(R.id.v_footer_line);
            // The holder is stored on the row view, so a recycled view returns the same child
            // references in the else branch.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A recycled row keeps whatever a previous entry set, so each shown property is set or
        // reset on every bind; the unit text is blanked here.
        viewHolder.tv_measure_value_unit.setText("");
        // The first row hides its top divider with INVISIBLE rather than GONE, so the divider's
        // space is kept and row heights stay the same.
        if (position == 0) {
            viewHolder.v_header_horizontal.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_header_horizontal.setVisibility(View.VISIBLE);
        }
        viewHolder.iv_arrow_expand.setVisibility(View.GONE);

        // Label and icon are cleared first, so an entry whose code matches none of the three cases
        // shows blank instead of the previous row's level.
        viewHolder.tv_analysis_level.setText("");
        viewHolder.iv_analysis_level_img.setImageDrawable(null);
        // getLevelCode must not be null here because length() is called on it. Matching is by
        // substring and the first matching branch wins.
        if (resultlist.get(position).getLevelCode().length() > 0) {
            if (resultlist.get(position).getLevelCode().contains("UPH_LOW")) {
                viewHolder.tv_analysis_level.setText("过酸");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.low);
            } else if (resultlist.get(position).getLevelCode().contains("UPH_NORMAL")) {
                viewHolder.tv_analysis_level.setText("正常");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.ideal);
            } else if (resultlist.get(position).getLevelCode().contains("UPH_HIGH")) {
                viewHolder.tv_analysis_level.setText("过碱");
                viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.severe);
            }
        }
        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for text it cannot parse; an empty string skips tinting.
        if (resultlist.get(position).getLevelColor().length() > 0)
            viewHolder.tv_analysis_level.setTextColor(Color.parseColor(resultlist.get(position).getLevelColor()));
        viewHolder.tv_measure_datetime.setText(currentTime(resultlist.get(position).getMeasureTime()));
        // Concatenating with an empty string turns the pH value into text whatever its type.
        viewHolder.tv_measure_value.setText(resultlist.get(position).getUrineph() + "");

        // Only the last row drops its bottom line: with 3 entries, position 2 equals 3 - 1 and
        // hides it, while positions 0 and 1 show it.
        if (resultlist.size() - 1 == position) {
            viewHolder.v_footer_line.setVisibility(View.GONE);
        } else {
            viewHolder.v_footer_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Holds the child view references looked up once per inflated row and reused on every later
     * bind of that view.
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
     * 将 yyyyMMddHHmm 格式的时间转换为 yyyy-MM-dd HH:mm 显示
     */
    public String currentTime(String time) {


        // Parses the compact stamp with Common.getDate, then formats it with a new
        // SimpleDateFormat built on each call with the default locale and time zone.
        Date date = Common.getDate(time, "yyyyMMddHHmm");
        SimpleDateFormat Simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Time = Simp.format(date);

        return Time;
    }

}
