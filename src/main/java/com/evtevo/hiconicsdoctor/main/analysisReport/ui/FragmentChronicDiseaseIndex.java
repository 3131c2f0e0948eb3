/*
 * Shows the chronic disease index page as five tappable entries, and each one opens its own
 * analysis report detail activity. The layout is inflated in onCreateView and kept in rootView.
 * Listeners are attached only in onActivityCreated, so taps do nothing before that step. Every
 * entry passes the same ANALYSIS_REPORT_CHANLE extra with the value 2.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.BP.Activity_Analysis_Report_Detail_BP;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.BS.Activity_Analysis_Report_Detail_BS;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.PH.Activity_Analysis_Report_Detail_PH;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.TC.Activity_Analysis_Report_Detail_TC;
import com.evtevo.hiconicsdoctor.main.analysisReport.ui.UA.Activity_Analysis_Report_Detail_UA;

/**
 * Description：慢病指标<br>
 */
public class FragmentChronicDiseaseIndex extends BaseFragment implements View.OnClickListener{
	
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout parameters on the XML root are not applied to
		// the returned view.
		rootView = inflater.inflate(R.layout.fragment_chronic_disease_index , null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
	}
	private void initView(){
		// The guard skips wiring if onCreateView has not produced a view, which leaves every entry
		// without a click handler.
		if (rootView != null) {
			rootView.findViewById(R.id.tv_analysis_report_bp).setOnClickListener(this);
			rootView.findViewById(R.id.tv_analysis_report_bs).setOnClickListener(this);
			rootView.findViewById(R.id.tv_analysis_report_ua).setOnClickListener(this);
			rootView.findViewById(R.id.tv_analysis_report_ph).setOnClickListener(this);
			rootView.findViewById(R.id.tv_analysis_report_chol).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// An id not matched below leaves intent null, so the check at the end starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_analysis_report_bp:
			intent = new Intent(getActivity(),Activity_Analysis_Report_Detail_BP.class);
			intent.putExtra("ANALYSIS_REPORT_CHANLE", 2);
			break;
		case R.id.tv_analysis_report_bs:
			intent = new Intent(getActivity(),Activity_Analysis_Report_Detail_BS.class);
			intent.putExtra("ANALYSIS_REPORT_CHANLE", 2);
			break;
		case R.id.tv_analysis_report_ua:
			intent = new Intent(getActivity(),Activity_Analysis_Report_Detail_UA.class);
			intent.putExtra("ANALYSIS_REPORT_CHANLE", 2);
			break;
		case R.id.tv_analysis_report_ph:
			intent = new Intent(getActivity(),Activity_Analysis_Report_Detail_PH.class);
			intent.putExtra("ANALYSIS_REPORT_CHANLE", 2);
			break;
		// The cholesterol entry opens the TC detail activity.
		case R.id.tv_analysis_report_chol:
			intent = new Intent(getActivity(),Activity_Analysis_Report_Detail_TC.class);
			intent.putExtra("ANALYSIS_REPORT_CHANLE", 2);
			break;
		default:
			break;
		}
		
		if (intent != null) {
			startActivity(intent);
		}
		
	}
}
