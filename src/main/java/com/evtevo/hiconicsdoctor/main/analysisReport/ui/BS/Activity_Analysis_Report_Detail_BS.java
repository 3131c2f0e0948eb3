/*
 * Supplies the blood-sugar versions of the chart, list and measure fragments that the parent
 * report-detail screen shows when it calls initFragment.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BS;

import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report_Detail;

public class Activity_Analysis_Report_Detail_BS extends Activity_Analysis_Report_Detail {
	@Override
	public void initFragment() {
		// 三个fragment
		setFragmentChart(new Fragment_BS_Chart());
		setFragmentList(new Fragment_BS_List());
		setFragmentMeasure(new Fragment_BS_Measure());
	}
}
