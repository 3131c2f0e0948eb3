/*
 * Shows one doctor's clinic booking slot, lets the user pick a patient and a payment method, and
 * submits the booking as an order. onCreate binds the views and registers event listeners. It then
 * reads the Doctor and PrepareItem intent extras, fills the screen and fetches the clinic address.
 * Submitting calls the addorder endpoint and keeps the returned order number. It then calls either
 * the Alipay endpoint, whose URL opens in an in-app web page, or the WeChat endpoint, whose signed
 * fields go to the WeChat SDK. A free result is posted as a "payChange" event, whose listener
 * shows a result dialog leading to the order details.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.handler.CheckCodeHandler;
import com.evtevo.hiconicsdoctor.common.handler.PayHandler;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.doctor.model.Addorder;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Pay;
import com.evtevo.hiconicsdoctor.doctor.model.WeiXinPay;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.evtevo.hiconicsdoctor.manage.common.activity.Activity_LocalAppWeb;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.widget.CircleImageView;
import com.evtevo.hiconicsdoctor.user.prepare.model.Prepare;
import com.evtevo.hiconicsdoctor.user.prepare.model.PrepareChild;
import com.evtevo.hiconicsdoctor.user.prepare.widget.PrepareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Both the patient-change and payment events arrive through EventManager, so listeners registered
 * in initEvent must be removed in onDestroy.
 */
public class Activity_Prepare_Info_Detail extends BaseActivity {

    private Doctor currentDoctor;
    private Prepare.ResultListEntity currentPrepare;
    /**
     * Starts as the free type and is overwritten in initDefaultData with the slot's booking type.
     */
    private String currentPrepareTpye = "FREE_BOOKING";
    private TextView tvPreparePrice;
    private TextView tvPrepareType;
    private ImageView ivPrepareType;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvDepartment;
    private TextView tvHospital;
    private TextView tvJob;
    private TextView tvName;
    private CircleImageView ivHeadImg;
    /**
     * Patient id and name are set either by a FAMILY_MEMBER_SELETE_CHANGE event or by getMember
     * from the FamilyHandler cache.
     */
    private String currentMemberId;
    private String currentMemberName;
    private EventManager.EventListener familyMemberSeleteChangeListener;
    private EventManager.EventListener payChangeListener;
    private TextView tvMemberName;
    private TextView tvProfile;
    private Dialog dialogCustom;
    private ImageView iv_Alipay;
    private ImageView iv_Wechat;
    private EditText etCard;
    private Button btnSubmit;
    private String memberName;
    private String card;
    private LinearLayout llPay;
    private LinearLayout llWeChatPay;
    private View vWeChatPay;
    private MeasureFamily measureFamily;
    /**
     * Holds "ZFB" or "WXZF" once a payment row is tapped; stays empty until then, and submit falls
     * back to "ZFB".
     */
    private String currentPayType;
    /**
     * Set when addorder returns an order number, and passed to the details screen by nextPage.
     */
    private String orderNumber;
    private String productList;
    private String productId;
    /**
     * Tracks only the address request in getPrepareChild; it does not drive the button or progress
     * bar.
     */
    private boolean isLoading = false;
    private ProgressBar pb_loading;
    /**
     * Stays null until initOnLoadListener runs; setLoading ignores calls made before that.
     */
    private OnLodingListener onLodingListener;
    /**
     * Created only for EXPENSE_BOOKING slots in initPay, and used by canWeChatPay and getWeChat.
     */
    private IWXAPI weChatPayApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_detail);
        //设置TopBar的Title
        TopBarHandler.setTitle(mActivity, "预约信息");
        // Views must be bound before initWork fills them. Listeners are registered before any
        // request is sent.
        findViewById();
        initEvent();
        initWork();
    }

    //初始化数据、网络请求和支付
    private void initWork() {
        // initDefaultData must run first, because getPrepareChild and initPay both read
        // currentPrepare and currentDoctor from the extras.
        initDefaultData();
        initNetData();
        initPay();
        initOnLoadListener();
    }

    private void initPay() {
        // Free slots hide the payment area. Paid slots create the WeChat API and check its version
        // at once, which may show a toast. A null slot or any other type leaves the area visible
        // and creates no API.
        if (currentPrepare != null && currentPrepare.getClinicBookingType().equals("FREE_BOOKING")) {
            llPay.setVisibility(View.GONE);
        } else if (currentPrepare != null && currentPrepare.getClinicBookingType().equals("EXPENSE_BOOKING")) {
            weChatPayApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            canWeChatPay();
        }
    }

    private boolean canWeChatPay() {
        boolean canWeChatPay = false;
        // The reported support level is compared with the threshold constant. A value equal to or
        // above it returns true; anything below toasts the user and returns false.
        int wxSdkVersion = weChatPayApi.getWXAppSupportAPI();
        final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
        if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
            canWeChatPay = true;
        } else {
            canWeChatPay = false;
            toastShort("微信版本不支持支付");
        }

        return canWeChatPay;
    }

    private void initOnLoadListener() {
        onLodingListener = new OnLodingListener() {

            @Override
            public void onLoding(boolean isLoading) {
                // Exactly one of the submit button and the progress bar is visible, so the user
                // cannot submit again while a request is running.
                if (!isLoading) {
                    btnSubmit.setVisibility(View.VISIBLE);
                    pb_loading.setVisibility(View.GONE);
                } else {
                    btnSubmit.setVisibility(View.GONE);
                    pb_loading.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void setLoading(boolean isLoading) {
        if (onLodingListener != null) {
            onLodingListener.onLoding(isLoading);
        }
    }

    private void initNetData() {
        getPrepareChild();
    }

    /**
     * Dispatches clicks by view id. Choosing a payment row updates both check marks and
     * currentPayType together so they stay in step.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            //切换就诊人
            case R.id.ll_current_member:
                Intent intent = new Intent(mActivity, Activity_Prepare_Member_Manage.class);
                startActivity(intent);
                break;
            //选择支付宝
            case R.id.ll_Alipay:
                iv_Alipay.setVisibility(View.VISIBLE);
                iv_Wechat.setVisibility(View.GONE);
                currentPayType = "ZFB";
                break;
            //选择微信
            case R.id.ll_WeChatPay:
                iv_Alipay.setVisibility(View.GONE);
                iv_Wechat.setVisibility(View.VISIBLE);
                currentPayType = "WXZF";
                break;
            //弹出协议文件
            case R.id.tvAgreement:
                Intent startAgreementIntent = new Intent(mActivity, Activity_Agreement.class);
                startActivity(startAgreementIntent);
                break;
            //提交预约
            case R.id.btnSubmit:
                memberName = tvMemberName.getText().toString();
                // An empty name or the unchanged prompt text means no patient has been chosen, so
                // submit stops here.
                if (TextUtils.isEmpty(memberName) || "请选择就诊人".equals(memberName)) {
                    toastShort("请选择就诊人");
                    return;
                }
                card = etCard.getText().toString();
                // The card number is optional and is sent as an empty string when not entered.
                if (TextUtils.isEmpty(card)) {
                    card = "";
                }

                // If the user never tapped a payment row, Alipay is used.
                if (TextUtils.isEmpty(currentPayType)) {
                    currentPayType = "ZFB";
                }

                //特约加号选择微信支付时，先判断微信是否支持支付
                if ((currentPrepare != null && currentPrepare.getClinicBookingType().equals("FREE_BOOKING"))
                        || (currentPrepare == null) // 当currentPrepare数据为空，让逻辑往直接提交订单流程走
                        || !currentPrepare.getClinicBookingType().equals("EXPENSE_BOOKING")
                        || !currentPayType.equals("WXZF") || canWeChatPay()) {
                    // Reached in every case except a paid slot with WeChat chosen and canWeChatPay
                    // returning false. Because of short-circuiting, canWeChatPay and its toast run
                    // only when the slot is paid and WeChat is chosen. A null slot also reaches
                    // this line, but getOrder then does nothing.
                    getOrder();
                }
                break;
            //Topbar返回
            case R.id.whole_top_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the order on the server and chains straight into the chosen payment request. It does
     * nothing when no slot was passed in.
     */
    public void getOrder() {
        if (currentPrepare != null) {
            Http http = new Http(this);
            AjaxParams params = new AjaxParams();
            params.put("source", "30");
            params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
            params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
            params.put("orderType", "create");
            params.put("payType", currentPayType);
            // The patient id comes from the FamilyHandler cache, not from currentMemberId. Package
            // id, booking id, that member id and the card are packed into one product JSON string.
            params.put("productList", PayHandler.getProductPrepareJson(currentPrepare.getTarpkgId(), currentPrepare
                    .getClinicBookingId(), FamilyHandler.getMemberId(mActivity), card));

            http.get(Constants.URL + "/rshms/rapi/v1/user/addorder", params, new AjaxCallBack<Addorder>() {
                @Override
                public void onSuccess(Addorder addorder) {
                    // With no order number, the server's message is toasted when a response object
                    // exists. Otherwise the order number is kept for nextPage and payment begins.
                    if (addorder == null || TextUtils.isEmpty(addorder.getOrderNumber())) {
                        if (addorder != null) {
                            Toast.makeText(mActivity, addorder.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        orderNumber = addorder.getOrderNumber();
                        // Any pay type other than "ZFB" goes to the WeChat path.
                        if (currentPayType.equals("ZFB")) {
                            getAlipay(addorder);
                        } else {
                            getWeixinPay(addorder);
                        }
                    }
                    // Loading is cleared here in every success case, including after a payment
                    // request has been started.
                    setLoading(false);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    setLoading(true);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    setLoading(false);
                }
            }, Addorder.class, true);
        }
    }

    /**
     * Asks the server for WeChat payment fields for the order, using the fixed app id and the APP
     * trade type. On ret 0, a free order raises the payChange event directly; otherwise the fields
     * go to getWeChat. A non-zero ret only clears loading.
     */
    public void getWeixinPay(Addorder addorder) {
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("payType", "WXZF");
        params.put("appId", "YOUR_WECHAT_APP_ID");
        params.put("tradeType", "APP");
        params.put("orderNumber", addorder.getOrderNumber());
        http.get(Constants.URL + "/rshms/rapi/weixin/pay", params, new AjaxCallBack<WeiXinPay>() {
            @Override
            public void onSuccess(WeiXinPay weixin) {
                setLoading(false);
                if (weixin != null && weixin.getRet() == 0) {
                    if (weixin.getIsFree().equals("Y")) {
                        EventManager.sendEvent("payChange", true);
                    } else {
                        getWeChat(weixin);
                    }
                }
            }


            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                setLoading(false);
            }
        }, WeiXinPay.class);
    }

    //微信支付
    public void getWeChat(WeiXinPay weixin) {

        // Each PayReq field is copied unchanged from the server response, because the server's
        // paySign is sent with them.
        PayReq req = new PayReq();

        req.appId = weixin.getAppId();//应用ID

        req.partnerId = weixin.getPartnerId();//微信分配的商户号

        req.prepayId = weixin.getPrepayId();//预支付订单号

        req.packageValue = weixin.getPackages();//扩展字段

        req.nonceStr = weixin.getNonceStr();//随机字符串，不长于32位

        req.timeStamp = weixin.getTimeStamp();//时间戳


        req.sign = weixin.getPaySign();//签名

        // The app id is registered with the SDK before the request is sent. This relies on
        // weChatPayApi having been created in initPay.
        weChatPayApi.registerApp("YOUR_WECHAT_APP_ID");

        weChatPayApi.sendReq(req);
    }

    //支付宝支付
    public void getAlipay(Addorder addorder) {
        // Requests an Alipay payment for the order with isMobile YES and version V2. On ret 0, a
        // free order raises payChange directly; otherwise the returned URL opens in
        // Activity_LocalAppWeb with type 1.
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("orderNumber", addorder.getOrderNumber());
        params.put("payType", currentPayType);
        params.put("isMobile", "YES");
        params.put("version", "V2");
        //rshms/rapi/member/pay  支付宝
        http.get(Constants.URL + "/rshms/rapi/member/pay", params, new AjaxCallBack<Pay>() {
            @Override
            public void onSuccess(Pay pay) {
                setLoading(false);
                if (pay != null && pay.getRet() == 0) {
                    if (pay.getIsFree().equals("Y")) {
                        EventManager.sendEvent("payChange", true);
                    } else {
                        Intent intent = new Intent(mActivity, Activity_LocalAppWeb.class);
                        intent.putExtra("url", pay.getUrl());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                setLoading(false);
            }
        }, Pay.class);
    }

    //显示成功的dialog
    private void showSuccessDialog() {
        // Picks the success message by booking type, and both dialogs route their button to
        // nextPage. A null slot or any other type shows nothing.
        if (currentPrepare != null) {
            if (currentPrepare.getClinicBookingType().equals("FREE_BOOKING")) {
                final PrepareDialog dialog = new PrepareDialog(mActivity);
                dialog.setResultListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nextPage(dialog);
                    }
                });
                dialog.setContent(getString(R.string.result_prepare_free_success));
            } else if (currentPrepare.getClinicBookingType().equals("EXPENSE_BOOKING")) {
                final PrepareDialog dialog = new PrepareDialog(mActivity);
                dialog.setResultListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        nextPage(dialog);
                    }
                });
                dialog.setContent(getString(R.string.result_prepare_contributing_success));
            }
        }
    }

    //传订单以跳转查看详情
    private void nextPage(PrepareDialog dialog) {
        // Opens the order details with the stored order number. The dialog is dismissed and this
        // screen finished 800 ms later, through a Handler created on the thread running the click.
        if (currentPrepare != null) {
            Intent intent = new Intent(mActivity, Activity_Prepare_Details.class);
            intent.putExtra("orderNumber", orderNumber);
            mActivity.startActivity(intent);
            final PrepareDialog finalDialog = dialog;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalDialog.dismiss();
                    finish();
                }
            }, 800);
        }
    }

    private void initEvent() {

        //修改就诊人信息
        familyMemberSeleteChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {

                // The sender must pass the patient name as args[0] and the id as args[1], both
                // Strings, or the casts throw.
                currentMemberName = (String) args[0];
                currentMemberId = (String) args[1];
                tvMemberName.setText(currentMemberName);
            }
        };
        //支付状态变化
        payChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // Only a non-null argument list whose first value is Boolean true shows the
                // dialog. The sends in this class always pass true.
                if (args != null && (boolean) args[0]) {
                    showSuccessDialog();
                }


            }
        };

        //注册
        EventManager.registerEventListener("FAMILY_MEMBER_SELETE_CHANGE", familyMemberSeleteChangeListener);
        EventManager.registerEventListener("payChange", payChangeListener);
    }

    //销毁
    @Override
    protected void onDestroy() {

        // Both listeners are removed so events sent after this screen closes no longer reach its
        // views.
        EventManager.unregisterEventListener(familyMemberSeleteChangeListener);
        EventManager.unregisterEventListener(payChangeListener);
        super.onDestroy();
    }

    private void getMember() {
        // The default avatar is decoded only to read its size, then recycled. For example, a
        // 120×120 bitmap sends 119 and 119 as imageheight and imagewidth.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        int imageheight = temp.getHeight() - 1;
        int imagewidth = temp.getWidth() - 1;
        temp.recycle();

        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("imageheight", String.valueOf(imageheight));
        params.put("imagewidth", String.valueOf(imagewidth));

        http.post(Constants.URL + "/rshms/rapi/v1/family/list", params, new AjaxCallBack<MeasureFamily>() {
            @Override
            public void onStart() {
                super.onStart();
                setLoading(true);
            }

            @Override
            public void onSuccess(MeasureFamily family) {
                measureFamily = family;
                // A cached patient name takes priority. Otherwise the first family entry, index 0,
                // is cached as the current patient and then read back.
                if (!TextUtils.isEmpty(FamilyHandler.getMemberName(mActivity))) {
                    currentMemberName = FamilyHandler.getMemberRealName(mActivity);
                    currentMemberId = FamilyHandler.getMemberId(mActivity);
                } else if (measureFamily != null && UnEmptyList(measureFamily.getResultlist())) {
                    FamilyHandler.cacheCurrentUserInfo(mActivity, measureFamily.getResultlist(), 0);
                    currentMemberName = FamilyHandler.getMemberRealName(mActivity);
                    currentMemberId = FamilyHandler.getMemberId(mActivity);
                }


                // Concatenating with "" turns the name into a string before it is shown.
                tvMemberName.setText("" + currentMemberName);
                setLoading(false);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                setLoading(false);
            }
        }, MeasureFamily.class);
    }

    /**
     * Fetches the slot's details using the booking id and the doctor's uuid, with check-code
     * parameters added by CheckCodeHandler. This requires both extras to be non-null, and only the
     * address is used from the result.
     */
    private void getPrepareChild() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        CheckCodeHandler.handleCheckCode(mActivity, params);
        params.put("id", currentPrepare.getClinicBookingId());
        params.put("doctorId", currentDoctor.getUuid());

        http.post(Constants.URL + "/rshms/rapi/v1/clinicbooking/get", params, new AjaxCallBack<PrepareChild>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the isLoading flag is set; the submit button is left as it is for this
                // request.
                isLoading = true;
            }

            @Override
            public void onSuccess(PrepareChild prepareChild) {
                super.onSuccess(prepareChild);
                if (prepareChild != null) {
                    tvAddress.setText("" + prepareChild.getAddress());
                }
                // Success and failure both clear isLoading through onLoadStop.
                onLoadStop();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                onLoadStop();
            }
        }, PrepareChild.class);
    }

    private void onLoadStop() {
        isLoading = false;
    }

    private void initDefaultData() {
        // The intent must carry extras holding a serializable "Doctor" and "PrepareItem". The
        // screen is filled only when both are present; otherwise it is just logged.
        currentDoctor = (Doctor) getIntent().getExtras().getSerializable("Doctor");
        currentPrepare = (Prepare.ResultListEntity) getIntent().getExtras().getSerializable("PrepareItem");
        if (currentDoctor != null && currentPrepare != null) {
            ImageLoader.getInstance().displayImage(currentDoctor.getPhotoUrl(), ivHeadImg);
            tvName.setText("" + currentDoctor.getName());
            tvJob.setText("" + currentDoctor.getTitleName());
            tvHospital.setText("" + currentDoctor.getHospital());
            tvDepartment.setText("" + currentDoctor.getMedDep());
            // The button label depends on the type: paid slots say submit and pay, free slots just
            // submit.
            if (currentPrepare.getClinicBookingType().equals("EXPENSE_BOOKING")) {
                btnSubmit.setText("提交预约并支付");
            } else if (currentPrepare.getClinicBookingType().equals("FREE_BOOKING")) {
                btnSubmit.setText("提交预约");
            }
            // AM, PM and NM add a morning, afternoon or evening suffix to the date and day name.
            // Any other value leaves tvTime unchanged.
            switch (currentPrepare.getDateType()) {
                case "AM":
                    tvTime.setText("就诊时间：" + currentPrepare.getOrderDate() + "（" + currentPrepare.getDateName() + "）" + "  上午");
                    break;
                case "PM":
                    tvTime.setText("就诊时间：" + currentPrepare.getOrderDate() + "（" + currentPrepare.getDateName() + "）" + "  下午");
                    break;
                case "NM":
                    tvTime.setText("就诊时间：" + currentPrepare.getOrderDate() + "（" + currentPrepare.getDateName() + "）" + "  晚上");
                    break;
            }
            // Sets the type label, the explanation text and currentPrepareTpye together. Unknown
            // types change none of them.
            switch (currentPrepare.getClinicBookingType()) {
                case "FREE_BOOKING":
                    tvPrepareType.setText("免费加号");
                    currentPrepareTpye = "FREE_BOOKING";
                    tvProfile.setText(getString(R.string.prepare_free));
                    break;
                case "EXPENSE_BOOKING":
                    tvPrepareType.setText("特约加号");
                    tvProfile.setText(getString(R.string.prepare_contributing));
                    currentPrepareTpye = "EXPENSE_BOOKING";
                    break;
            }
            // Shown with a yuan sign before and "元" after; for example, a price of 50 is displayed
            // as "￥50元".
            tvPreparePrice.setText("￥" + currentPrepare.getPrice() + "元");
        } else {
            L.d("currentDoctor or currentPrepare is null");
        }
    }

    /**
     * Binds every view field used above, so it must run before initWork.
     */
    private void findViewById() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        llPay = (LinearLayout) findViewById(R.id.llPay);
        iv_Alipay = (ImageView) findViewById(R.id.iv_Alipay);
        iv_Wechat = (ImageView) findViewById(R.id.iv_Wechat);
        etCard = (EditText) findViewById(R.id.etCard);
        tvMemberName = (TextView) findViewById(R.id.tvMemberName);
        tvProfile = (TextView) findViewById(R.id.tvProfile);
        tvPreparePrice = (TextView) findViewById(R.id.tvPreparePrice);
        tvPrepareType = (TextView) findViewById(R.id.tvPrepareType);
        ivPrepareType = (ImageView) findViewById(R.id.ivPrepareType);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvDepartment = (TextView) findViewById(R.id.tvDepartment);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        tvJob = (TextView) findViewById(R.id.tvJob);
        tvName = (TextView) findViewById(R.id.tvName);
        ivHeadImg = (CircleImageView) findViewById(R.id.ivHeadImg);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        llWeChatPay = (LinearLayout) findViewById(R.id.ll_WeChatPay);
        vWeChatPay = findViewById(R.id.vWeChatPay);
    }

    /**
     * Receives the loading state from setLoading; true hides the submit button and shows the
     * progress bar.
     */
    interface OnLodingListener {

        void onLoding(boolean isLoading);
    }
}
