/*
 * Fills the shared analysis-report detail screen with total-cholesterol measure, chart and list
 * fragments by handing one of each to the parent's setters.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.TC;

import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report_Detail;

/**
 * 总胆固醇详情
 * 
 * 
 */
public class Activity_Analysis_Report_Detail_TC extends
		Activity_Analysis_Report_Detail {

	@Override
	public void initFragment() {
		super.setFragmentMeasure(new Fragment_TC_Measure());
		super.setFragmentChart(new Fragment_TC_Chart());
		super.setFragmentList(new Fragment_TC_List());
	}

}
