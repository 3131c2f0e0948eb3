/*
 * Lets the user type a health coupon code and redeem it through the receivecoupon GET endpoint.
 * The request carries the code plus the token and uuid stored in private preferences. A progress
 * dialog covers the request. A response with ret 0 or 11 opens a result dialog. Any other ret
 * shows the server message as a toast, and a null response shows a network-failure toast.
 * Confirming a successful result sends the "couponTypeCode" event with true, so listeners can
 * react to the new coupon.
 */
package com.evtevo.hiconicsdoctor.user.health.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.health.model.Receivecoupon;
import com.umeng.analytics.MobclickAgent;

/**
 * 兑换健康券
 */
public class Activity_Exchange extends BaseActivity {

    private TextView whole_top_text;

    private EditText edActivityExchangeCode;
    private SharedPreferences prefs;
    private ProgressDialog dialog;
    /**
     * Written by getDialog and read by that dialog's OK handler. It is true only when the last
     * shown result had ret 0.
     */
    public boolean Success = false;
    /**
     * A new dialog is built and stored here on every getDialog call.
     */
    public Dialog dialog_custom;

    private void assignViews() {
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        edActivityExchangeCode = (EditText) findViewById(R.id.ed_activity_exchange_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // This preferences file supplies the token and uuid sent with each redeem request.
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs",
                Context.MODE_PRIVATE);
        assignViews();
        whole_top_text.setText("兑换健康券");
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("兑换健康券");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("兑换健康券");
        MobclickAgent.onPause(this);
    }

    /**
     * Dispatches by view id: the OK button starts a redeem request, and the top back button closes
     * the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_activity_exchange_ok:
                getReceivecoupon();
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    /**
     * 获取优惠券信息
     */
    private void getReceivecoupon() {
        String couponTypeCode = edActivityExchangeCode.getText().toString();
        // An empty code shows a toast and sends no request.
        if (TextUtils.isEmpty(couponTypeCode)) {
            toastShort("健康券兑换码不能为空");
        } else {
            Http http = new Http(Activity_Exchange.this);
            // A new progress dialog is made for each request. onStart shows it, and both onSuccess
            // and onFailure cancel it.
            dialog = new ProgressDialog(Activity_Exchange.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.loading_data));
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            // Missing preference values are sent as empty strings rather than left out.
            params.put("token", prefs.getString("hiconicsdoctor_token", ""));
            params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
            params.put("couponTypeCode", couponTypeCode);
            http.get(Constants.URL + "/rshms/rapi/v1/user/receivecoupon", params,
                    new AjaxCallBack<Receivecoupon>() {

                        @Override
                        public void onSuccess(Receivecoupon receivecoupon) {
                            // The progress dialog closes before the response is handled, so a
                            // toast or result dialog is not hidden behind it.
                            dialog.cancel();
                            if (receivecoupon != null) {
                                if (receivecoupon.getRet() == 0) {
                                    getDialog(receivecoupon);
                                } else if (receivecoupon.getRet() == 11) {
                                    getDialog(receivecoupon);
                                } else {
                                    Toast.makeText(Activity_Exchange.this, receivecoupon.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A null parsed response is reported as a network failure rather
                                // than a server message.
                                ActivityUtil.ShowToast(Activity_Exchange.this, R.string.check_network_failed);
                            }

                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            dialog.show();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Besides whatever super does, a failure only closes the progress
                            // dialog; no extra message is shown here.
                            dialog.cancel();
                        }
                    }, Receivecoupon.class, true);
        }
    }

    /**
     * 对话框显示领取成功或者失败页面
     *
     * @param receivecoupon
     */
    public void getDialog(Receivecoupon receivecoupon) {
        View view = LayoutInflater.from(Activity_Exchange.this).inflate(
                R.layout.exchange_success, null);
        dialog_custom = new Dialog(Activity_Exchange.this,
                R.style.Transparent);
        dialog_custom.setContentView(view);
        dialog_custom.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog_custom.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With TOP|LEFT gravity, lp.x and lp.y are offsets from the top-left corner, so the dialog
        // sits 20 right and 30 down from it.
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = 20;
        lp.y = 30;
        dialogWindow.setAttributes(lp);
        dialog_custom.show();

        ImageView iv_yuanpayment_image = (ImageView) view
                .findViewById(R.id.iv_exchange_success_image);
        TextView yuan_payment_success = (TextView) view
                .findViewById(R.id.tv_exchange_success);
        RelativeLayout yuan_payment_ok = (RelativeLayout) view
                .findViewById(R.id.rl_exchange_success_ok);

        // For example, ret 0 sets Success true with the success image and fixed text. ret 11 sets
        // it false with the failure image and the server's msg.
        if(receivecoupon.getRet()==0){
            Success = true;
            iv_yuanpayment_image.setImageResource(R.mipmap.success_image);
            yuan_payment_success.setText("领取成功！您已获得1张健康券，请在 “个人中心-我的健康券” 中查看。");
        }else {
            Success = false;
            iv_yuanpayment_image.setImageResource(R.mipmap.tip_failure);
            yuan_payment_success.setText(receivecoupon.getMsg());
        }

        yuan_payment_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event goes out only after a success. Either way the dialog is cancelled and
                // the screen stays open for another code.
                if (Success) {
                    EventManager.sendEvent("couponTypeCode", true);
                }
                dialog_custom.cancel();
            }
        });
    }
}
