/*
 * Binds uric-acid results to rows of the shared analysis-item layout, and lets each row expand to
 * show an analysis text fetched from the server on demand. getView reuses cached child views
 * through a ViewHolder, sets the unit, level label, icon, colour, time and value, and uses the
 * entry's unfold flag to show or hide the result box. When an unfolded entry has no stored
 * analysis, getMeasureResult requests it. The result TextView is tagged with the entry it
 * currently shows, so the asynchronous callbacks touch only a row still showing that entry. The
 * fetched text is also stored on the entry for later binds.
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
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.DateUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.analysisReport.model.UA;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.third.push.pushpage.model.Celiang_Results;

import java.util.List;

public class Adapter_UA extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference; getMeasureResult writes fetched analysis text back
     * into its entries, so the cached results live in this list.
     */
    private List<UA.ResultlistEntity> datas;

    public Adapter_UA(Context context, List<UA.ResultlistEntity> resultlist) {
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
        // The id is the position, so it is not stable when entries move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated without a parent, and only when no recycled view is offered; the lookups
            // that follow run once per row view.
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
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The unit comes from a string resource and is set on every bind, because a recycled row
        // may come from any position.
        viewHolder.tv_measure_value_unit.setText(context.getString(R.string.ua_unit));
        // Marks the content view with the entry object bound now. The request callbacks compare
        // against this tag by identity to tell whether the row was recycled for another entry
        // before the response arrived.
        viewHolder.tv_analysis_result_content.setTag(datas.get(position));
        // Hidden on every bind so a spinner left on by an earlier entry's request does not show
        // here; onStart turns it back on if a request is sent below.
        viewHolder.pb_analysis_loading.setVisibility(View.GONE);
        if (position == 0) {
            viewHolder.v_header_horizontal.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.v_header_horizontal.setVisibility(View.VISIBLE);
        }

        // Cleared first, so an unmatched code leaves the label and icon blank instead of showing
        // the prior row's values.
        viewHolder.tv_analysis_level.setText("");
        viewHolder.iv_analysis_level_img.setImageDrawable(null);
        // The emptiness check also guards against null, since a switch on a null String throws
        // NullPointerException. Codes must match exactly; any code other than the four cases
        // leaves label and icon blank.
        if (!TextUtils.isEmpty(datas.get(position).getLevelCode())) {
            switch (datas.get(position).getLevelCode()) {
                case "UA_NORMAL":
                    viewHolder.tv_analysis_level.setText("正常");
                    viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.ideal);
                    break;
                case "UA_HIGH":
                    viewHolder.tv_analysis_level.setText("偏高");
                    viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.light);
                    break;
                case "UA_EXT_HIGH":
                    viewHolder.tv_analysis_level.setText("较高");
                    viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.severe);
                    break;
                case "UA_LOW":
                    viewHolder.tv_analysis_level.setText("偏低");
                    viewHolder.iv_analysis_level_img.setImageResource(R.mipmap.low);
                    break;
            }
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one that is not in "#RRGGBB" form.
        if (!TextUtils.isEmpty(datas.get(position).getLevelColor()))
            viewHolder.tv_analysis_level.setTextColor(Color.parseColor(datas.get(position).getLevelColor()));
        viewHolder.tv_measure_datetime.setText(currentTime(datas.get(position).getDatetime()));
        viewHolder.tv_measure_value.setText(String.valueOf(datas.get(position).getUa()));
        // The unfold flag lives on the entry, not the view, so the expanded state survives
        // recycling; it selects both the result box visibility and the arrow image.
        if (datas.get(position).getUnfold()) {
            // A request goes out on each bind while the entry is unfolded and has no stored
            // analysis; once onSuccess stores the text, later binds show it directly.
            if (TextUtils.isEmpty(datas.get(position).getAnalydesResult())) {
                getMeasureResult(datas.get(position).getId(), position, viewHolder.pb_analysis_loading, viewHolder.tv_analysis_result_content);
            } else {
                viewHolder.tv_analysis_result_content.setText(datas.get(position).getAnalydesResult());
            }
            viewHolder.ll_analysis_result.setVisibility(View.VISIBLE);
            viewHolder.iv_arrow_expand.setImageResource(R.mipmap.arrow_collapse);
        } else {
            viewHolder.ll_analysis_result.setVisibility(View.GONE);
            viewHolder.iv_arrow_expand.setImageResource(R.mipmap.arrow_expand);
        }
        // Only the row at size - 1 hides its bottom line; with 4 entries that is position 3.
        if (datas.size() - 1 == position) {
            viewHolder.v_footer_line.setVisibility(View.GONE);
        } else {
            viewHolder.v_footer_line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Per-row cache of child views, filled once when the row is inflated.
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
     * 时间格式转换
     */
    public String currentTime(String time) {
        // Formatting is left entirely to DateUtil.time2time, and its result is shown as returned.
        return DateUtil.time2time(time);
    }

    /**
     * 获取测量结果分析
     */
    public void getMeasureResult(int id, final int postion, final ProgressBar pb_analydes_loading, final TextView tvAnalydesResult) {
        // Identifies the request by the current family member's id and sex, plus the token read
        // from preferences.
        String uuid = FamilyHandler.getMemberId(context);
        String token = (String) SPUtils.get(context, "hiconicsdoctor_token", "");
        String gender = FamilyHandler.getMemberSex(context);
        Http http = new Http(context);
        AjaxParams params = new AjaxParams();
        // dataType selects the uric-acid analysis; id is the entry's record id, sent as text.
        params.put("dataType", "UA");
        params.put("uuid", uuid);
        params.put("token", token);
        params.put("id", String.valueOf(id));
        params.put("gender", gender);

        // The response is parsed into Celiang_Results. The callbacks capture the spinner, the text
        // view and the list position rather than the row, which is why they recheck the tag.
        http.get(Constants.URL + "/rshms/rapi/v1/user/getMeasureResult",
                params, new AjaxCallBack<Celiang_Results>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the spinner and blanks the text as soon as the request starts.
                        pb_analydes_loading.setVisibility(View.VISIBLE);
                        tvAnalydesResult.setText("");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // On failure the spinner hides, if the row still shows this entry, and
                        // the text stays empty as onStart left it.
                        if (tvAnalydesResult.getTag() == datas.get(postion)) {
                            pb_analydes_loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(Celiang_Results celiang) {
                        // True only while this text view is still tagged with the same entry
                        // object that now sits at postion, the same identity check set up in
                        // getView.
                        boolean sameRow = tvAnalydesResult.getTag() == datas.get(postion);
                        if (sameRow) {
                            pb_analydes_loading.setVisibility(View.GONE);
                        }
                        // A null result leaves the spinner hidden and the text empty. A non-null
                        // result is stored on the entry even when the row now shows another entry,
                        // so the text appears the next time that entry is bound.
                        if (celiang != null) {
                            if (sameRow) {
                                tvAnalydesResult.setText(celiang.getAnalyDes());
                            }
                            datas.get(postion).setAnalydesResult(celiang.getAnalyDes());
                        }
                    }
                }, Celiang_Results.class);
    }

}
