/*
 * Urine pH report detail screen: initFragment hands the pH measure, chart and list fragments to
 * the parent activity's three setters.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.PH;

import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report_Detail;

public class Activity_Analysis_Report_Detail_PH extends Activity_Analysis_Report_Detail {

	@Override
	public void initFragment() {

		setFragmentMeasure(new Fragment_PH_Measure());

		setFragmentChart(new Fragment_PH_Chart());
		setFragmentList(new Fragment_PH_List());

	}

}
