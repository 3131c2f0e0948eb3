/*
 * Supplies the blood-pressure detail screen by handing BP chart, list and measure fragments to the
 * setters of the inherited report detail activity.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP;

import com.evtevo.hiconicsdoctor.main.analysisReport.ui.Activity_Analysis_Report_Detail;

/**  
 * Description：血压<br>  
 */
public class Activity_Analysis_Report_Detail_BP extends Activity_Analysis_Report_Detail{
	
	@Override
	public void initFragment() {
		setFragmentChart(new Fragment_BP_Chart());
		setFragmentList(new Fragment_BP_List());
		setFragmentMeasure(new Fragment_BP_Measure());
	}

}
