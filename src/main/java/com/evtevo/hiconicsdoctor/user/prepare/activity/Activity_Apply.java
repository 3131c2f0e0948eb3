/*
 * Refund form. onCreate reads the order number, name and phone from the launching Intent, onClick
 * checks that a reason was typed, and submit posts the order number and reason with the stored
 * login values. While the request runs the submit button is disabled; success shows a toast, sends
 * refresh events for two screens and closes, and failure re-enables the button and shows the
 * server's message or a network error.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.bean.BaseBean;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;

/**
 * 申请退款: cancelling a paid booking is an application for a refund. The booker's name and phone
 * come from the booking; a reason is required. On success the booking screens reload.
 */
public class Activity_Apply extends BaseActivity {

    /**
     * From the "orderNumber" extra; null if the launcher did not put one, and it is sent as is.
     */
    private String orderNumber;
    private EditText etReason;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        TopBarHandler.setTitle(mActivity, "申请退款");
        orderNumber = getIntent().getStringExtra("orderNumber");
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("Name"));
        ((TextView) findViewById(R.id.tvPhone)).setText(getIntent().getStringExtra("BookingPhone"));
        etReason = (EditText) findViewById(R.id.etReason);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Trimmed only for this check, so a reason of spaces alone is refused, while the
                // text sent below keeps its spaces.
                if (TextUtils.isEmpty(etReason.getText().toString().trim())) {
                    toastShort("请填写退款原因");
                    return;
                }
                submit(etReason.getText().toString());
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    private void submit(String reason) {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // Stored login values; if none were saved, the empty default is sent.
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("orderNumber", orderNumber);
        params.put("reason", reason);
        http.post(Constants.URL + Constants.REFUND, params, new AjaxCallBack<BaseBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Disabled as the request starts so a second tap cannot post the refund twice.
                btnSubmit.setEnabled(false);
            }

            @Override
            public void onSuccess(BaseBean result) {
                toastShort("退款申请已提交");
                // Events for the booking details and not-yet-visited screens, so they reload after
                // the refund request.
                EventManager.sendEvent("BookingDetails", true);
                EventManager.sendEvent("NoTreatment", true);
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Re-enabled only here: on success the activity finishes, so the button is not
                // needed again.
                btnSubmit.setEnabled(true);
                toastShort(TextUtils.isEmpty(strMsg) ? getString(R.string.check_network_failed) : strMsg);
            }
        }, BaseBean.class);
    }
}
