/*
 * Asks the server for the gene-detection progress of the barcode passed in the intent and shows
 * it. It posts a fixed source along with the stored token and phone number, and hands the parsed
 * Progress to ReportProgressView.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.genereport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;

/**
 *
 * 查询报告进度
 */
public class Activity_ReportProgress extends BaseActivity {

    private ReportProgressView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity__report_progress);
        mView = (ReportProgressView) findViewById(R.id.idRpView);
        TextView title = (TextView) findViewById(R.id.whole_top_center_text);
        title.setText("查看进度");
        // getExtras() must be non-null, so the starting intent has to carry the "barcode" extra.
        String _barcode = getIntent().getExtras().getString("barcode");
        // Falls back to an empty string when no phone number is stored. The token below does the
        // same.
        String _mobileNumber = (String) SPUtils.get(mActivity, "USER_PHONE", "");
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("barcode", _barcode);
        params.put("mobileNumber", _mobileNumber);
        Http http = new Http(this);
        http.post(Constants.URL + "/rshms/rapi/v1/genedetection/detectionprocess/get", params, new AjaxCallBack<Progress>() {
            @Override
            public void onSuccess(Progress o) {
                // The result goes straight to the view, which ignores a null result or an empty
                // result list.
                mView.setData(o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure only runs the base handling, so the list stays empty.
                super.onFailure(t, errorNo, strMsg);
            }
        }, Progress.class);
    }

    public void onClick(View view) {
        // Only the back id is handled; any other view id does nothing.
        switch (view.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
        }
    }
}
