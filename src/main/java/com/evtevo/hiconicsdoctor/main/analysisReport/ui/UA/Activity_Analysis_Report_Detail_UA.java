/*
 * Sets up the blood uric acid detail screen by giving the shared report screen its chart, list and
 * measure fragments for this reading type.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.UA;

import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report_Detail;

/**
 * 血尿酸数据一览
 * 
 */
public class Activity_Analysis_Report_Detail_UA extends
		Activity_Analysis_Report_Detail {

	@Override
	public void initFragment() {
		super.setFragmentChart(new Fragment_UA_Chart());
		super.setFragmentList(new Fragment_UA_List());
		super.setFragmentMeasure(new Fragment_UA_Measure());
	}

}
