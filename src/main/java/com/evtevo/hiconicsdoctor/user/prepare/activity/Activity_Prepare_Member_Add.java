/*
 * Collects a new family member's name, phone number and ID card number, checks them in that order,
 * and shows a toast for the first failure only. A valid form is posted to the family add endpoint
 * with the stored uuid and token. When the server replies with ret 0, it broadcasts
 * "FAMILY_MEMBER_UPDATA_CHANGE", which the member list screen listens for to reload, and then it
 * closes.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.library.util.CheckUtils;
import com.evtevo.hiconicsdoctor.common.bean.BaseBean;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;

public class Activity_Prepare_Member_Add extends BaseActivity {

    private Button btnSubmit;

    private EditText etIdentification;

    private EditText etPhone;

    private EditText etName;

    /**
     * Filled during validation in onClick and read by submit, so submit must only run after
     * onClick has set them.
     */
    private String identification, phone, name;

    /**
     * Stays true from the start of a request until its callback runs, and the submit button is
     * disabled for all of that time.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_member_add);
        TopBarHandler.setTitle(mActivity, "新增就诊人");
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etIdentification = (EditText) findViewById(R.id.etIdentification);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etName = (EditText) findViewById(R.id.etName);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Ignores taps while a request is in flight, so one form cannot be posted twice.
                if (isLoading)
                    return;
                name = etName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    toastShort("请填写名字");
                    return;
                }
                phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    toastShort("请填写手机号");
                    return;
                }
                // The format check runs only after the empty check, so a blank field gets its own
                // message.
                if (!CheckUtils.isMobileNO(phone)) {
                    toastShort("请填写正确的手机号");
                    return;
                }
                identification = etIdentification.getText().toString();
                if (TextUtils.isEmpty(identification)) {
                    toastShort("请填写身份证");
                    return;
                }
                // IDCardValidate returns a message when the number is invalid and empty text when
                // it is valid. If it throws, result stays null and the number is treated as valid.
                String result = null;
                try {
                    result = CheckUtils.IDCardValidate(identification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(result)) {
                    toastShort(result);
                    return;
                }
                submit();
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    private void submit() {
        // A second guard for direct calls; the disabled button also blocks taps.
        if (isLoading || !btnSubmit.isEnabled())
            return;
        isLoading = true;
        btnSubmit.setEnabled(!isLoading);
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity,
                "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity,
                "hiconicsdoctor_token", ""));
        params.put("name", name);
        // The same entered name is sent as both name and realName.
        params.put("realName", name);
        params.put("idNumber", identification);
        params.put("phone", phone);
        http.post(Constants.URL + "/rshms/rapi/v1/family/add", params, new AjaxCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                // A null reply or a ret other than 0 keeps the screen open with the form filled
                // in, shows no message, and enables the button again.
                if (result != null
                        && result.getRet() == 0) {
                    toastShort("添加成功");
                    // The member list screen reloads from the server when it gets this event.
                    EventManager.sendEvent("FAMILY_MEMBER_UPDATA_CHANGE");
                    finish();
                }
                isLoading = false;
                btnSubmit.setEnabled(!isLoading);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isLoading = false;
                btnSubmit.setEnabled(!isLoading);
            }
        }, BaseBean.class);
    }
}
