/*
 * Builds a chart container by inflating view_line_all into itself and connecting its parts. The
 * LineView reports y-axis label changes to the YView, and callers reach the LineView and the
 * horizontal scroll view through the two getters.
 */
package com.evtevo.hiconicsdoctor.main.report.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evtevo.cdmanager.R;

public class LineChart extends LinearLayout {

    private View v_chart;
    private YView v_yText;
    private LineView lv_chart;
    private HorizontalScrollView hsv_scroll;
    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the layout is attached here and inflate returns this view, so the
        // findViewById calls search the inflated children.
        v_chart = layoutInflater.inflate(R.layout.view_line_all, this);
        v_yText = (YView)v_chart.findViewById(R.id.view_y_text);
        lv_chart = (LineView)v_chart.findViewById(R.id.line_view);
        hsv_scroll = (HorizontalScrollView) v_chart.findViewById(R.id.hsv_scroll);
        lv_chart.setOnYChangeListener(v_yText);
    }

    public LineView getLv_chart() {
        return lv_chart;
    }

    public HorizontalScrollView getScrollView(){
        return hsv_scroll;
    }
}
