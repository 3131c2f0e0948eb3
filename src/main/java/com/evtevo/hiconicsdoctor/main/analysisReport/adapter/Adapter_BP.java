/*
 * Shows a member's blood pressure measurements as expandable ListView rows. getView rebinds a
 * recycled or new row from one ResultlistEntity: the level text, icon and color from the level
 * code, the time, the systolic and diastolic pressure and the heart rate. It also sets header and
 * footer lines that depend on the row's place in the list. When an entry is marked unfolded, its
 * analysis text is shown from the entry or, if still empty, fetched by getMeasureResult. That
 * request stores the answer back into the entry, and writes the view only if the view's tag still
 * holds the same position, since ListView may have reused the view meanwhile.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.adapter;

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
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.BP;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.third.push.pushpage.model.Celiang_Results;

import java.util.List;

public class Adapter_BP extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * Shared by reference with the caller; getMeasureResult writes fetched analysis texts back
     * into these entries, so they outlive view recycling.
     */
    private List<BP.ResultlistEntity> datas;

    public Adapter_BP(Context context, List<BP.ResultlistEntity> datas) {
        this.context = context;
        this.datas = datas;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_analysis, null);
            holder = new ViewHolder();
            holder.tv_analysis_level = (TextView) convertView.findViewById(R.id.tv_analysis_level);
            holder.iv_analysis_level_img = (ImageView) convertView.findViewById(R.id.iv_analysis_level_img);
            holder.tv_measure_datetime = (TextView) convertView.findViewById(R.id.tv_measure_datetime);
            holder.ll_analysis_result = (LinearLayout) convertView.findViewById(R.id.ll_analysis_result);
            holder.tv_analysis_result_content = (TextView) convertView.findViewById(R.id.tv_analysis_result_content);
            holder.iv_arrow_expand = (ImageView) convertView.findViewById(R.id.iv_arrow_expand);
            holder.pb_analysis_loading = (ProgressBar) convertView.findViewById(R.id.pb_analysis_loading);
            holder.v_header_horizontal = convertView.findViewById(R.id.v_header_horizontal);
            holder.v_footer_horizontal = convertView.findViewById(R.id.v_footer_horizontal);
            holder.tv_measure_value = (TextView) convertView.findViewById(R.id.tv_measure_value);
            holder.tv_measure_value_unit = (TextView) convertView.findViewById(R.id.tv_measure_value_unit);
            holder.tv_measure_value_other = (TextView) convertView.findViewById(R.id.tv_measure_value_other);
            holder.tv_measure_value_unit_other = (TextView) convertView.findViewById(R.id.tv_measure_value_unit_other);
            holder.tv_measure_other = (TextView) convertView.findViewById(R.id.tv_measure_other);
            holder.v_footer_line = convertView.findViewById(R.id.v_footer_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_measure_value_unit.setText(context.getString(R.string.xueya_unit));

        //设置header
        if (position == 0) {
            // The first row hides its top connector; INVISIBLE still takes up layout space, unlike
            // GONE.
            holder.v_header_horizontal.setVisibility(View.INVISIBLE);
        } else {
            holder.v_header_horizontal.setVisibility(View.VISIBLE);
        }
        //设置结果
        holder.tv_analysis_level.setText("");
        // Level text, icon and note are cleared before matching, so a recycled row never keeps the
        // previous entry's level when no code matches.
        holder.iv_analysis_level_img.setImageDrawable(null);
        holder.tv_measure_other.setVisibility(View.GONE);
        // The level code must be non-null. The checks use contains, so their order matters:
        // "BP_NORMAL_HIGH" is tested before "BP_NORMAL", which would otherwise also match it and
        // show 理想 instead of 正常. The first matching branch wins.
        if (datas.get(position).getLevelCodeBp().length() > 0) {
            if(datas.get(position).getLevelCodeBp().contains("BP_SEVERE_HYPERTENSION")){
                holder.tv_analysis_level.setText("重度");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.severe);
                holder.tv_measure_other.setVisibility(View.GONE);
            }else if(datas.get(position).getLevelCodeBp().contains("BP_MIDDLE_HYPERTENSION")){
                holder.tv_analysis_level.setText("中度");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.moderate);
                holder.tv_measure_other.setVisibility(View.GONE);
            }else if(datas.get(position).getLevelCodeBp().contains("BP_MILD_HYPERTENSION")){
                holder.tv_analysis_level.setText("轻度");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.light);
                holder.tv_measure_other.setVisibility(View.GONE);
            }else if(datas.get(position).getLevelCodeBp().contains("BP_NORMAL_HIGH")){
                holder.tv_analysis_level.setText("正常");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.right);
                holder.tv_measure_other.setVisibility(View.GONE);
            }else if(datas.get(position).getLevelCodeBp().contains("BP_NORMAL")){
                holder.tv_analysis_level.setText("理想");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.ideal);
                holder.tv_measure_other.setVisibility(View.GONE);
            }else if(datas.get(position).getLevelCodeBp().contains("BP_LOW")){
                holder.tv_analysis_level.setText("偏低");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.low);
                holder.tv_measure_other.setVisibility(View.GONE);
            }else if(datas.get(position).getLevelCodeBp().contains("BP_PURE_PERIOD_HBP")){
                // Only this branch shows the explanatory note, tinted with the level color when
                // one is given.
                holder.tv_analysis_level.setText("ISH");
                holder.iv_analysis_level_img.setImageResource(R.mipmap.ish);
                holder.tv_measure_other.setVisibility(View.VISIBLE);
                holder.tv_measure_other.setText("ISH:单纯性收缩期高血压");
                if (datas.get(position).getLevelColorBp().length() > 0)
                    holder.tv_measure_other.setTextColor(Color.parseColor(datas.get(position).getLevelColorBp()));
            }
        }
        // A non-empty color must be a string Color.parseColor accepts, such as "#FF0000", or it
        // throws IllegalArgumentException.
        if (datas.get(position).getLevelColorBp().length() > 0)
            holder.tv_analysis_level.setTextColor(Color.parseColor(datas.get(position).getLevelColorBp()));
        holder.tv_measure_datetime.setText(currentTime(datas.get(position).getDatetime()));
        // Pressures are shown as systolic/diastolic, so 120 and 80 give "120/80".
        holder.tv_measure_value.setText(datas.get(position).getSbp()+"/"+datas.get(position).getDbp());
        holder.tv_measure_value_other.setVisibility(View.VISIBLE);
        // Appending "" makes a String of the heart rate whatever its type, so setText never takes
        // it as a string resource id.
        holder.tv_measure_value_other.setText((datas.get(position).getHeartrate()+""));
        holder.tv_measure_value_unit_other.setVisibility(View.VISIBLE);
        holder.tv_measure_value_unit_other.setText("b/min");
        // Marks which position this result view now shows; the request callbacks compare against
        // it to skip views reused for another row.
        holder.tv_analysis_result_content.setTag(position);
        // The spinner starts hidden on every bind; only a request's onStart shows it.
        holder.pb_analysis_loading.setVisibility(View.GONE);
        //展开时显示分析结果，未加载过则从服务端获取
        if (datas.get(position).getUnfold()) {
            // Each bind of an unfolded entry with an empty stored result starts a request; once
            // onSuccess stores text, later binds read it from the entry.
            if (TextUtils.isEmpty(datas.get(position).getAnalydesResult())) {
                getMeasureResult(datas.get(position).getId(), position,holder.pb_analysis_loading,holder.tv_analysis_result_content);
            } else {
                holder.tv_analysis_result_content.setText(datas.get(position).getAnalydesResult());
            }
            holder.ll_analysis_result.setVisibility(View.VISIBLE);
            holder.iv_arrow_expand.setImageResource(R.mipmap.arrow_collapse);
        } else {
            holder.ll_analysis_result.setVisibility(View.GONE);
            holder.iv_arrow_expand.setImageResource(R.mipmap.arrow_expand);
        }

        //Footer
        if(datas.size()-1==position){
            // The last row hides its bottom line; every other row shows it.
            holder.v_footer_line.setVisibility(View.INVISIBLE);
        }else{
            holder.v_footer_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * 格式化测量时间
     *
     * @return
     */
    public String currentTime(String datetime) {
        return DateUtil.time2time(datetime);
    }
    /**
     * Requests the analysis text for measurement id, with data type BP, for the current family
     * member. Nothing is sent when the member id is empty, which leaves the spinner hidden and the
     * text unchanged. Example: row 3 is expanded, then its view is reused for row 10, so the tag
     * becomes 10. When row 3's answer arrives, the text and spinner of that view are left alone,
     * but entry 3 still stores the text for its next bind.
     */
    public void getMeasureResult(int id, final int postion, final ProgressBar pb_analydes_loading,
                                 final TextView tv_analysis_result_content) {
        String uuid = FamilyHandler.getMemberId(context);
        // The token defaults to an empty string when none is saved, and is sent as is.
        String token = (String) SPUtils.get(context, "hiconicsdoctor_token", "");
        Http http = new Http(context);
        AjaxParams params = new AjaxParams();
        if (!TextUtils.isEmpty(uuid)) {
            params.put("dataType", "BP");
            params.put("uuid", uuid);
            params.put("token", token);
            params.put("id", String.valueOf(id));
            // Tags the view with the position again, so the check in each callback holds even when
            // this method is called outside getView.
            tv_analysis_result_content.setTag(postion);
            http.get(Constants.URL + "/rshms/rapi/v1/user/getMeasureResult", params, new AjaxCallBack<Celiang_Results>() {
                // onStart does not check the tag: it shows the spinner and clears the text of
                // whichever view it was given.
                @Override
                public void onStart() {
                    super.onStart();
                    pb_analydes_loading.setVisibility(View.VISIBLE);
                    tv_analysis_result_content.setText("");
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On failure the spinner is hidden only if the view still shows this position;
                    // the entry stays empty, so the next bind of the unfolded row requests again.
                    if (Integer.valueOf(postion).equals(tv_analysis_result_content.getTag()))
                        pb_analydes_loading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Celiang_Results celiang) {
                    // The tag check is read once, so the text and the spinner follow the same
                    // decision.
                    boolean current = Integer.valueOf(postion).equals(tv_analysis_result_content.getTag());
                    if (celiang != null) {
                        if (current)
                            tv_analysis_result_content.setText(celiang.getAnalyDes());
                        // The entry is updated even when the view now shows another row; a null
                        // response stores nothing but still hides the spinner for the current
                        // view.
                        datas.get(postion).setAnalydesResult(celiang.getAnalyDes());
                    }
                    if (current)
                        pb_analydes_loading.setVisibility(View.GONE);
                }
            }, Celiang_Results.class);
        }
    }

    /**
     * Holds the row's child views, found once per inflated row.
     */
    static class ViewHolder {
        private TextView tv_analysis_level;
        private ImageView iv_analysis_level_img;
        private TextView tv_measure_datetime;
        private LinearLayout ll_analysis_result;
        private TextView tv_analysis_result_content;
        private ImageView iv_arrow_expand;
        private ProgressBar pb_analysis_loading;
        private View v_header_horizontal;
        private View v_footer_horizontal;
        private TextView tv_measure_value;
        private TextView tv_measure_value_unit;
        private TextView tv_measure_value_other;
        private TextView tv_measure_value_unit_other;
        private TextView tv_measure_other;
        private View v_footer_line;
    }
}
