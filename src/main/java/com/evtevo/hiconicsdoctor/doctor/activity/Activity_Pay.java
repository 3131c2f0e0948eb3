/*
 * Checkout screen for a doctor's service package. It reads the package and doctor from the
 * launching Intent and loads the user's usable coupons; when svcPeriod does not contain
 * SVC_PERIOD_1D it also loads recommended add-on items before initView fills the views. Choosing a
 * coupon arrives as a PriceConcessions event, which records couponsId and redraws the discounted
 * total, and a payChange event carrying true closes the screen. The pay button creates an order
 * from the main productId plus every collected add-on id. Depending on Payment_method, it then
 * asks the server for an Alipay page URL or a signed WeChat payment request.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.doctor.fragment.Fragment_My_Health_Certificate;
import com.evtevo.hiconicsdoctor.doctor.model.Addorder;
import com.evtevo.hiconicsdoctor.doctor.model.Couponlist;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Pay;
import com.evtevo.hiconicsdoctor.doctor.model.Rcmdpkg;
import com.evtevo.hiconicsdoctor.doctor.model.WeiXinPay;
import com.evtevo.hiconicsdoctor.manage.common.activity.Activity_LocalAppWeb;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order data from the Intent and server results are kept in fields that later callbacks read, so
 * the network chain started in onCreate decides when each field becomes usable.
 */
public class Activity_Pay extends BaseActivity {
    private Doctor doctor;
    private String name;
    private String price;
    private String svcPeriod;
    private String description;
    /**
     * Holds the Intent's "position" extra, or -1 when it is missing; only a value other than -1
     * lets initWorkFlow look up a recommendation mark.
     */
    private int Package_ID;
    private String svcType;
    /**
     * Zero hides the count label in initView; any other value is shown in brackets followed by the
     * count character.
     */
    private int Doctor_SvcTimes;
    /**
     * The value "create" hides the service-extension prompt; any other value, including a renewal,
     * shows it and may compute an extended end date.
     */
    private String orderType;
    /**
     * Only used when orderType is not "create" and the string is non-empty; currentTime parses it
     * and adds the package period.
     */
    private String endDate;
    private View vActivityPayLine;
    private RelativeLayout rlActivityPayWechat;
    private RelativeLayout rlActivityPayAlipay;
    private SharedPreferences prefs;
    private ProgressBar pb_small_loading;
    /**
     * Created in getcouponlist and shown by that request's onStart; whichever callback finishes
     * the chain dismisses it, either the coupon callback or initWorkFlow.
     */
    private ProgressDialog dialog;
    /**
     * Becomes the first entry of the order's product list, with purchaseCount 1.
     */
    private String productId;
    // 推荐产品ID
    private List<String> saleIdList = new ArrayList<>();
    /**
     * JSON array text built in getaddorder: one object for productId, then one for each saved
     * recommended id, each with purchaseCount 1.
     */
    private String productList;
    // 1支付宝，2微信
    private int Payment_method = 1;
    private IWXAPI api;
    /**
     * Threshold checked in onCreate against the API level reported by the installed WeChat app.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    // 获取图片宽高
    private int imageheight;
    /**
     * Both image sizes are the health-certificate bitmap's pixel size minus one, sent to the
     * coupon list request as imageWidth and imageHeight.
     */
    private int imagewidth;
    // 优惠券id
    private String couponsId;
    /**
     * Assigned only when the coupon request returns a non-null body; initView reads its result
     * count, so initView must not run before that.
     */
    public Couponlist Coupon_List;
    private LinearLayout llActivityPayGive;
    private TextView whole_top_text;
    private ImageView ivActivityPayPhotourl;
    private TextView tvActivityPayName;
    private TextView tvActivityPayTitleName;
    private TextView tvActivityPayMeddep;
    private TextView tvActivityPayHospital;
    private ImageView ivActivityPayImage;
    private TextView tvActivityPaySetmealName;
    // (1次)
    private TextView tvActivityPayCi;
    private TextView tvActivityPayPrice;
    private TextView tvActivityPayDescription;
    private TextView tvActivityPayServiceTime;
    // 支付宝
    private ImageView ivActivityPayAlipayPayment;
    // 支付宝√
    private ImageView ivActivityPayPitch;
    // 微信
    private ImageView ivActivityPayWechat;
    // 微信√
    private ImageView ivActivityPayWechatPitch;
    // 共00元
    private TextView tvActivityPayYuan;
    // 去支付
    private Button bttActivityPayTopay;
    private TextView tvActivityPayCardVouchers;
    private LinearLayout llActivityPayLinear;
    private View vActivityPayPromptLine;
    private View v_weixin_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readyOrderInfo must run before getcouponlist, because that request sends price and its
        // callback tests svcPeriod. assignViews must also run first, because the callbacks write
        // into the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
        readyOrderInfo();
        assignViews();
        getcouponlist();
        // The WeChat API handle is kept for getWeChat, which registers the app id and sends the
        // payment request through it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION && v_weixin_line != null) {
            v_weixin_line.setVisibility(View.GONE);
        }
        // Both listeners are registered here and removed in onDestroy, so events only reach a live
        // instance.
        initEvent();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private EventManager.EventListener PriceConcessionsListener;
    private EventManager.EventListener payChangeListener;

    private void initEvent() {
        payChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventName, Object... args) {
                // args[0] must be a Boolean. True closes the screen; getpay and getWeixinPay send
                // this event with true after a free order, so this instance is closed by its own
                // broadcast as well.
                if ((Boolean) args[0]) {
                    finish();
                }
            }
        };

        PriceConcessionsListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventName, Object... args) {
                // args[0] must be a coupon entry. Its id is kept as couponsId, so only the most
                // recently chosen coupon is sent with the later pay request.
                Couponlist.ResultListEntity resultList = (Couponlist.ResultListEntity) args[0];
                couponsId = resultList.getId();
                // price must be an integer string; Integer.parseInt throws NumberFormatException
                // for values such as "99.5".
                int money = Integer.parseInt(Activity_Pay.this.price);
                int money_price;
                money_price =      money - resultList.getMoney();

                String Money;
                // The saving shown is capped at the package price. With price 100 and a coupon of
                // 150, the label shows a saving of 100, and money_price becomes -50, which the
                // total line below turns into "0".
                if (money < resultList.getMoney()) {
                    Money = "已优惠" + money + "元";
                } else {
                    Money = "已优惠" + resultList.getMoney() + "元";
                }
                SpannableStringBuilder Preferential = new SpannableStringBuilder(
                        Money);
                ForegroundColorSpan childSpan = new ForegroundColorSpan(
                        Color.parseColor("#ff7f00"));
                // The span runs from index 3 to one before the end, which colours only the number.
                // For "已优惠30元", the three leading characters occupy indices 0–2, "30" occupies
                // 3–4, and 元 sits at 5 and is excluded.
                Preferential.setSpan(childSpan, 3, Money.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvActivityPayCardVouchers.setText(Preferential);
                // 优惠后价格
                String Discount_price = money_price > 0 ? String.valueOf(money_price)
                        : "0";
                // total is "共" plus two spaces, so its length of 3 is where the coloured price
                // starts. With price 100 and coupon 30, the text reads "共  70元" and the span
                // covers "70元".
                String total = "共  ";
                String str_price = Discount_price + "元";
                SpannableStringBuilder total_price = new SpannableStringBuilder(
                        total + str_price);
                ForegroundColorSpan priceSpan = new ForegroundColorSpan(
                        Color.parseColor("#ff6600"));
                total_price.setSpan(priceSpan, total.length(),
                        total.length() + str_price.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvActivityPayYuan.setText(total_price);
            }
        };
        // The event names must match the strings used by the senders; "payChange" is sent from
        // getpay and getWeixinPay in this class.
        EventManager.registerEventListener("PriceConcessions",
                PriceConcessionsListener);
        EventManager.registerEventListener("payChange",
                payChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops a destroyed activity from receiving coupon or payment events
        // that would touch its views.
        EventManager.unregisterEventListener(PriceConcessionsListener);
        EventManager.unregisterEventListener(payChangeListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("支付"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支付");
        MobclickAgent.onPause(this);
    }

    /**
     * 点击事件处理
     */
    public void onClick(View v) {
        // A selection only moves the tick mark and sets Payment_method; nothing is sent until the
        // pay button calls getaddorder.
        switch (v.getId()) {
            case R.id.rl_activity_pay_alipay:
                ivActivityPayPitch.setVisibility(View.VISIBLE);
                ivActivityPayWechatPitch.setVisibility(View.GONE);
                Payment_method = 1;
                break;
            case R.id.rl_activity_pay_wechat:
                ivActivityPayPitch.setVisibility(View.GONE);
                ivActivityPayWechatPitch.setVisibility(View.VISIBLE);
                Payment_method = 2;
                break;
            case R.id.btt_activity_pay_topay:
                // Payment_method is read later, in the order callback, so changing the selection
                // while the order request is pending changes which payment path runs.
                getaddorder();
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }

    }

    private void readyOrderInfo() {
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        name = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        svcPeriod = getIntent().getStringExtra("svcPeriod");
        description = getIntent().getStringExtra("description");
        productId = getIntent().getStringExtra("productId");
        // -1 marks "no position given" and disables the recommendation-mark lookup in
        // initWorkFlow.
        Package_ID = getIntent().getIntExtra("position", -1);
        svcType = getIntent().getStringExtra("svcType");
        Doctor_SvcTimes = getIntent().getIntExtra("Doctor_SvcTimes", 0);
        orderType = getIntent().getStringExtra("orderType");
        endDate = getIntent().getStringExtra("endDate");
    }

    /**
     * 显示医生与套餐信息
     */
    private void initView() {
        whole_top_text.setText(name);
        // doctor must be non-null here; it comes from the Intent's serializable "doctor" extra.
        ImageLoader.getInstance().displayImage(doctor.getPhotoUrl(),
                ivActivityPayPhotourl);
        tvActivityPayName.setText(doctor.getName());
        tvActivityPayTitleName.setText(doctor.getTitleName());
        tvActivityPayMeddep.setText(doctor.getMedDep());
        tvActivityPayHospital.setText(doctor.getHospital());
        // 设置套餐图片
        // (1,3月)(1年)(1天)(7天)(6月)
        if (svcPeriod.contains("SVC_PERIOD_1M")) {
            // The image is chosen by period first and then by type. Only the 1D branch handles
            // TAR_PKG_CONSULT, and the 7D branch handles only TAR_PKG_CUSTOM. When no branch
            // matches, the image view keeps whatever the layout set.
            if (svcType.contains("TAR_PKG_PODAGRA")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_podagra);
            } else if (svcType.contains("TAR_PKG_BP")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_bp);
            } else if (svcType.contains("TAR_PKG_CUSTOM")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_custom);
            }
        } else if (svcPeriod.contains("SVC_PERIOD_3M")) {
            if (svcType.contains("TAR_PKG_PODAGRA")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_podagra);
            } else if (svcType.contains("TAR_PKG_BP")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_bp);
            } else if (svcType.contains("TAR_PKG_CUSTOM")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_custom);
            }
        } else if (svcPeriod.contains("SVC_PERIOD_1Y")) {
            if (svcType.contains("TAR_PKG_PODAGRA")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_podagra);
            } else if (svcType.contains("TAR_PKG_BP")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_bp);
            } else if (svcType.contains("TAR_PKG_CUSTOM")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_custom);
            }
        } else if (svcPeriod.contains("SVC_PERIOD_1D")) {
            if (svcType.contains("TAR_PKG_PODAGRA")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_podagra);
            } else if (svcType.contains("TAR_PKG_CONSULT")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_consult);
            } else if (svcType.contains("TAR_PKG_CUSTOM")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_custom);
            }
        } else if (svcPeriod.contains("SVC_PERIOD_7D")) {
            if (svcType.contains("TAR_PKG_CUSTOM")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_custom);
            }
        } else if (svcPeriod.contains("SVC_PERIOD_6M")) {
            if (svcType.contains("TAR_PKG_PODAGRA")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_podagra);
            } else if (svcType.contains("TAR_PKG_BP")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_bp);
            } else if (svcType.contains("TAR_PKG_CUSTOM")) {
                ivActivityPayImage.setImageResource(R.mipmap.doctor_custom);
            }
        }

        // 套餐价格
        tvActivityPayPrice.setText(price + "元");
        // 套餐名称
        tvActivityPaySetmealName.setText(name);
        // 定制化服务的情况下，没有套餐介绍。
        if (svcType.contains("TAR_PKG_CUSTOM")) {
            // The description is hidden for custom packages even when a description extra was
            // passed.
            tvActivityPayDescription.setVisibility(View.GONE);
        } else {
            tvActivityPayDescription.setVisibility(View.VISIBLE);
            tvActivityPayDescription.setText(description);
        }
        // 次数
        // (1次)
        if (Doctor_SvcTimes == 0) {
            tvActivityPayCi.setVisibility(View.GONE);
        } else {
            tvActivityPayCi.setVisibility(View.VISIBLE);
            tvActivityPayCi.setText("(" + Doctor_SvcTimes + "次)");
        }

        // 初始价格
        String total = "共  ";
        String str_price = price + "元";
        SpannableStringBuilder total_price = new SpannableStringBuilder(total
                + str_price);
        ForegroundColorSpan mainSpan = new ForegroundColorSpan(
                Color.parseColor("#ff6600"));
        total_price.setSpan(mainSpan, total.length(), total.length()
                        + str_price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvActivityPayYuan.setText(total_price);

        // The text set here doubles as state: the click listener below opens the coupon screen
        // only when the text differs from the no-coupon message.
        if (Coupon_List.getResultCount() == 0) {
            tvActivityPayCardVouchers.setText("无可用健康券");
        } else {
            tvActivityPayCardVouchers.setText("有 "
                    + Coupon_List.getResultCount() + " 张健康券可以使用");
        }
        // 续费时提示服务时间延长
        if (orderType.equals("create")) {
            // A plain purchase hides the extension block; otherwise the block and both divider
            // lines are forced visible, which overrides the visibility set by the recommendation
            // callback.
            llActivityPayLinear.setVisibility(View.GONE);
        } else {
            llActivityPayLinear.setVisibility(View.VISIBLE);
            vActivityPayPromptLine.setVisibility(View.VISIBLE);
            vActivityPayLine.setVisibility(View.VISIBLE);
            // With an empty endDate, the block is shown but its text stays as the layout set it.
            if (!TextUtils.isEmpty(endDate)) {
                String EndDate = currentTime(endDate);
                tvActivityPayServiceTime.setText("由于有服务时间未用完，本套餐的服务时间将延长到"
                        + EndDate + "。");
            }
        }

        // The coupon screen receives the package price, which it can use to filter coupons. Its
        // selection comes back as the PriceConcessions event handled in initEvent.
        tvActivityPayCardVouchers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvActivityPayCardVouchers.getText().toString()
                        .equals("无可用健康券")) {
                    Intent intent = new Intent(Activity_Pay.this,
                            Fragment_My_Health_Certificate.class);
                    intent.putExtra("price", price);
                    startActivity(intent);
                }
            }
        });
    }

    // 结束时间加上套餐周期
    public String currentTime(String datetime) {
        // endDate must be in yyyy-MM-dd form, as the purchase list gives it. The result is that
        // date moved forward by the package period and formatted as yyyy.MM.dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A parse failure is only logged, leaving Extended null for the Calendar step below.
        Date Extended = null;
        try {
            Extended = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(Extended);
        // (1,3月)(1年)(1天)(7天)(6月)
        if (svcPeriod.contains("SVC_PERIOD_1M")) {
            // Periods are tested in this order using contains, so the first matching code decides.
            // Calendar.add clamps the day of month, so adding one month to the 31st lands on the
            // last day of a shorter month.
            rightNow.add(Calendar.MONTH, 1);
        } else if (svcPeriod.contains("SVC_PERIOD_3M")) {
            rightNow.add(Calendar.MONTH, 3);
        } else if (svcPeriod.contains("SVC_PERIOD_1Y")) {
            rightNow.add(Calendar.MONTH, 12);
        } else if (svcPeriod.contains("SVC_PERIOD_7D")) {
            rightNow.add(Calendar.DATE, 7);
        } else if (svcPeriod.contains("SVC_PERIOD_6M")) {
            rightNow.add(Calendar.MONTH, 6);
        } else if (svcType.contains("TAR_PKG_CUSTOM")
                && svcPeriod.contains("SVC_PERIOD_1D")) {
            // A one-day period is added only for custom packages; other one-day types fall through
            // and return endDate unchanged, apart from the new format.
            rightNow.add(Calendar.DATE, 1);
        }
        Date date = rightNow.getTime();
        // The output separates the date parts with dots, while the input uses dashes.
        SimpleDateFormat Simp = new SimpleDateFormat("yyyy.MM.dd");
        String Time = Simp.format(date);
        return Time;
    }

    private void assignViews() {
        // 标题
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        // 医生头像
        ivActivityPayPhotourl = (ImageView) findViewById(R.id.iv_activity_pay_photourl);
        tvActivityPayName = (TextView) findViewById(R.id.tv_activity_pay_name);
        tvActivityPayTitleName = (TextView) findViewById(R.id.tv_activity_pay_titleName);
        tvActivityPayMeddep = (TextView) findViewById(R.id.tv_activity_pay_meddep);
        tvActivityPayHospital = (TextView) findViewById(R.id.tv_activity_pay_hospital);
        // 套餐图片
        ivActivityPayImage = (ImageView) findViewById(R.id.iv_activity_pay_image);
        // 套餐名称
        tvActivityPaySetmealName = (TextView) findViewById(R.id.tv_activity_pay_setmeal_name);
        // (1次)
        tvActivityPayCi = (TextView) findViewById(R.id.tv_activity_pay_ci);
        // 套餐价格
        tvActivityPayPrice = (TextView) findViewById(R.id.tv_activity_pay_price);
        // 套餐介绍
        tvActivityPayDescription = (TextView) findViewById(R.id.tv_activity_pay_description);
        // 套餐赠送的推荐服务(可动态添加)
        llActivityPayGive = (LinearLayout) findViewById(R.id.ll_activity_pay_give);
        // 线
        vActivityPayLine = findViewById(R.id.v_activity_pay_line);
        // 服务时间延长提示
        tvActivityPayServiceTime = (TextView) findViewById(R.id.tv_activity_pay_service_time);
        // 添加(tv_activity_pay_service_time的父控件)
        llActivityPayLinear = (LinearLayout) findViewById(R.id.ll_activity_pay_linear);
        vActivityPayPromptLine = findViewById(R.id.v_activity_pay_prompt_line);
        // 健康券
        tvActivityPayCardVouchers = (TextView) findViewById(R.id.tv_activity_pay_card_vouchers);
        // 支付宝
        rlActivityPayAlipay = (RelativeLayout) findViewById(R.id.rl_activity_pay_alipay);
        // 支付宝
        ivActivityPayAlipayPayment = (ImageView) findViewById(R.id.iv_activity_pay_alipay_payment);
        // 支付宝√
        ivActivityPayPitch = (ImageView) findViewById(R.id.iv_activity_pay_pitch);
        // 微信支付
        rlActivityPayWechat = (RelativeLayout) findViewById(R.id.rl_activity_pay_wechat);
        // 微信支付
        ivActivityPayWechat = (ImageView) findViewById(R.id.iv_activity_pay_wechat);
        // 微信√
        ivActivityPayWechatPitch = (ImageView) findViewById(R.id.iv_activity_pay_wechat_pitch);
        // 共 ￥0.00
        tvActivityPayYuan = (TextView) findViewById(R.id.tv_activity_pay_yuan);
        // 去支付
        bttActivityPayTopay = (Button) findViewById(R.id.btt_activity_pay_topay);
        // 加载框
        pb_small_loading = (ProgressBar) findViewById(R.id.pb_small_loading);
    }

    /**
     * Fetches the recommended add-on items for this package, adds one row per item to the gift
     * area, and records their ids for the order. It then calls initView and reveals the pay
     * button. It is only reached from the coupon callback, after Coupon_List has been set.
     */
    private void initWorkFlow() {
        final Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put(
                "token",
                prefs.getString("hiconicsdoctor_token", ""));
        if (Package_ID != -1) {
            // Looks for tariff packages with the same svcType whose period code occurs inside
            // svcPeriod; when several match, each one puts rcmdMark again.
            for (int i = 0; i < doctor.getTariffPkgList().size(); i++) {
                if (svcType.equals(doctor.getTariffPkgList().get(i).getSvcType())) {
                    // 类型和周期一致时带上推荐标记
                    if (svcPeriod.contains(doctor.getTariffPkgList().get(i).getSvcPeriod())) {
                        // The regex " +" removes every run of spaces from the mark before it is
                        // sent.
                        params.put("rcmdMark", doctor.getTariffPkgList().get(i).getRcmdMark().intern().replaceAll(" +", ""));
                    }
                }
            }
        }
        http.get(Constants.URL + "/rshms/rapi/v1/tarpkg/rcmdpkg", params, new AjaxCallBack<Rcmdpkg>() {
            @Override
            public void onSuccess(Rcmdpkg rcmdpkg) {
                // 关闭加载框
                dialog.dismiss();
                // A null body or a non-zero ret skips the rows, but initView below still runs, so
                // the screen is filled without add-ons.
                if (rcmdpkg != null) {
                    if (rcmdpkg.getRet() == 0) {
                        for (int i = 0; i < rcmdpkg.getTariffPkgList().size(); i++) {
                            Rcmdpkg.TariffPkgListEntity item = rcmdpkg.getTariffPkgList().get(i);
                            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflating with attachToRoot false and then calling addView keeps the
                            // gift container's layout params while adding the row exactly once.
                            View childView = inflater.inflate(R.layout.item_recommend_server, llActivityPayGive, false);
                            llActivityPayGive.addView(childView);
                            TextView tv_description = (TextView) childView.findViewById(R.id.tv_recommend_server_description);
                            TextView tv_price = (TextView) childView.findViewById(R.id.tv_recommend_server_price);
                            ImageView iv_tag = (ImageView) childView.findViewById(R.id.iv_buy_isFree);
                            int price = item.getPrice();
                            // A zero price marks a free gift, shown as the original price with a
                            // strike-through. Any other price gets the sale icon and the bare
                            // number.
                            if (price == 0) {
                                tv_price.setText("￥ " + item.getOrgPrice() + "元");
                                tv_price.getPaint().setFlags(
                                        Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                iv_tag.setImageResource(R.mipmap.icon_sale);
                                tv_price.setText(String.valueOf(price));
                            }
                            tv_description.setText(item.getDescription());
                            // 将推荐产品ID保存到列表
                            saleIdList.add(item.getId());
                        }
                        // Each loop pass also appended the item's id to saleIdList, so every row
                        // shown here becomes an extra order line in getaddorder.
                        if (rcmdpkg.getTariffPkgList().size() > 0) {
                            vActivityPayLine.setVisibility(View.GONE);
                            vActivityPayPromptLine
                                    .setVisibility(View.VISIBLE);
                        }else {
                            vActivityPayPromptLine
                                    .setVisibility(View.GONE);
                            vActivityPayLine
                                    .setVisibility(View.GONE);
                        }
                    }
                }
                // The pay button is revealed only after this point, so an order cannot be placed
                // before the coupon list and recommendations have been processed.
                initView();
                bttActivityPayTopay.setVisibility(View.VISIBLE);
                pb_small_loading.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // 关闭加载框
                dialog.dismiss();
            }
        }, Rcmdpkg.class);
    }

    /**
     * 创建订单
     */
    public void getaddorder() {
        // The first array element is always the main package, followed by the saved recommended
        // ids in display order.
        JSONArray params = new JSONArray();
        try {
            // 套餐
            JSONObject ClientKeyMain = new JSONObject();
            ClientKeyMain.put("productId", productId);
            ClientKeyMain.put("purchaseCount", 1);
            params.put(ClientKeyMain);
            // 推荐单品，可多个
            if (saleIdList.size() > 0) {
                for (String saleId : saleIdList) {
                    JSONObject ClientKeySale = new JSONObject();
                    ClientKeySale.put("productId", saleId);
                    ClientKeySale.put("purchaseCount", 1);
                    params.put(ClientKeySale);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf on a JSONArray yields its JSON text, for example
        // [{"productId":"A","purchaseCount":1}], which is sent as one parameter.
        productList = String.valueOf(params);

        Http http = new Http(this);
        AjaxParams aiaxparams = new AjaxParams();
        String uuid = prefs.getString(
                "hiconicsdoctor_uuid", "");
        aiaxparams.put("source", "30");
        aiaxparams.put("token", prefs.getString(
                "hiconicsdoctor_token", ""));
        aiaxparams.put("uuid", uuid);
        aiaxparams.put("svcPeriod", svcPeriod);
        aiaxparams.put("orderType", orderType);
        // This request always carries "ZFB" as payType, whatever Payment_method is; the payment
        // method is applied only in the follow-up call.
        aiaxparams.put("payType", "ZFB");
        aiaxparams.put("productList", productList);

        http.get(Constants.URL + "/rshms/rapi/v1/user/addorder", aiaxparams,
                new AjaxCallBack<Addorder>() {
                    @Override
                    public void onSuccess(Addorder addorder) {
                        // A null body restores the button without any message, while a non-zero
                        // ret also shows the server's msg.
                        if (addorder != null) {
                            if (addorder.getRet() == 0) {
                                // 跳入对应的支付方式中
                                if (Payment_method == 1) {
                                    // The order number from this response is what both payment
                                    // calls send as orderNumber.
                                    getpay(addorder);
                                } else {
                                    getWeixinPay(addorder);
                                }
                            } else {
                                // 弹出addorder.getMsg()
                                Toast.makeText(Activity_Pay.this,
                                        addorder.getMsg(), Toast.LENGTH_SHORT)
                                        .show();
                                bttActivityPayTopay.setVisibility(View.VISIBLE);
                                pb_small_loading.setVisibility(View.GONE);
                            }
                        } else {
                            bttActivityPayTopay.setVisibility(View.VISIBLE);
                            pb_small_loading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Hiding the button while the request is pending prevents a second tap
                        // from creating a duplicate order.
                        bttActivityPayTopay.setVisibility(View.GONE);
                        pb_small_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        bttActivityPayTopay.setVisibility(View.VISIBLE);
                        pb_small_loading.setVisibility(View.GONE);
                    }
                }, Addorder.class, true);
    }

    /**
     * 后台下支付宝
     */
    public void getpay(Addorder addorder) {
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", prefs.getString(
                "hiconicsdoctor_token", ""));
        params.put("uuid", prefs.getString(
                "hiconicsdoctor_uuid", ""));
        // The coupon is applied at payment time, not when the order is created, so couponsId only
        // matters for this call and for the WeChat one.
        params.put("orderNumber", addorder.getOrderNumber());
        params.put("payType", "ZFB");
        params.put("isMobile", "YES");
        params.put("version", "V2");
        if (!TextUtils.isEmpty(couponsId)) {
            // 优惠券id
            params.put("couponsId", couponsId);
        }


        http.get(Constants.URL + "/rshms/rapi/member/pay",
                params, new AjaxCallBack<Pay>() {
                    @Override
                    public void onSuccess(Pay pay) {

                        if (pay != null) {
                            if (pay.getRet() == 0) {
                                // getIsFree must be non-null when ret is 0. "Y" means no payment
                                // is needed, for example when a coupon covers the whole price, so
                                // the screen reports success and closes.
                                if (pay.getIsFree().equals("Y")) {
                                    bttActivityPayTopay.setVisibility(View.VISIBLE);
                                    pb_small_loading.setVisibility(View.GONE);
                                    Toast.makeText(App.getInstance(), "支付成功",
                                            Toast.LENGTH_SHORT).show();
                                    EventManager.sendEvent(
                                            "payChange", true);
                                    finish();
                                } else {
                                    pb_small_loading.setVisibility(View.GONE);
                                    bttActivityPayTopay.setVisibility(View.VISIBLE);
                                    // 跳入支付宝页面
                                    Intent intent = new Intent(Activity_Pay.this, Activity_LocalAppWeb.class);
                                    // The Alipay page opens in the in-app web screen; type 1 is
                                    // the value this screen passes for it.
                                    intent.putExtra("url",pay.getUrl());
                                    intent.putExtra("type",1);
                                    startActivity(intent);
                                }
                            }
                        }
                        // These lines run after every outcome, so the button comes back even after
                        // opening the web page or on a non-zero ret.
                        bttActivityPayTopay.setVisibility(View.VISIBLE);
                        pb_small_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        bttActivityPayTopay.setVisibility(View.VISIBLE);
                        pb_small_loading.setVisibility(View.GONE);
                    }
                }, Pay.class);
    }

    /**
     * 后台下单
     */
    public void getWeixinPay(final Addorder addorder) {
        // Asks the server to prepare a WeChat app payment for the created order. It either
        // completes a free order directly or hands the signed fields to getWeChat.
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", prefs.getString(
                "hiconicsdoctor_token", ""));
        params.put("uuid", prefs.getString(
                "hiconicsdoctor_uuid", ""));
        // WXZF selects WeChat on the server, and tradeType APP asks for an app-side payment
        // request rather than a web one.
        params.put("payType", "WXZF");
        params.put("appId", "YOUR_WEIXIN_APP_ID");
        params.put("tradeType", "APP");
        params.put("orderNumber", addorder.getOrderNumber());
        if (!TextUtils.isEmpty(couponsId)) {
            // 优惠券id
            params.put("couponsId", couponsId);
        }
        http.get(Constants.URL + "/rshms/rapi/weixin/pay", params,
                new AjaxCallBack<WeiXinPay>() {
                    @Override
                    public void onSuccess(WeiXinPay weixin) {
                        if (weixin != null) {
                            if (weixin.getRet() == 0) {
                                // Like the Alipay path, a free result posts payChange with true
                                // and closes the screen without contacting WeChat.
                                if (weixin.getIsFree().equals("Y")) {
                                    bttActivityPayTopay.setVisibility(View.VISIBLE);
                                    pb_small_loading.setVisibility(View.GONE);
                                    Toast.makeText(App.getInstance(), "支付成功",
                                            Toast.LENGTH_SHORT).show();
                                    EventManager.sendEvent(
                                            "payChange", true);
                                    finish();
                                } else {
                                    // A non-free result launches WeChat; the button is restored
                                    // below, so the user can retry if they return without paying.
                                    getWeChat(weixin);
                                }
                            } else {
                                // 弹出weixin.getMsg()
                                Toast.makeText(Activity_Pay.this,
                                        weixin.getMsg(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        bttActivityPayTopay.setVisibility(View.VISIBLE);
                        pb_small_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The button is hidden again because getaddorder's success callback has
                        // not restored it on this path.
                        bttActivityPayTopay.setVisibility(View.GONE);
                        pb_small_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        bttActivityPayTopay.setVisibility(View.VISIBLE);
                        pb_small_loading.setVisibility(View.GONE);
                    }
                }, WeiXinPay.class);
    }

    /**
     * Copies the server's prepared payment fields into a WeChat PayReq unchanged, including the
     * signature, so any field the server omits is sent empty or null.
     */
    public void getWeChat(WeiXinPay weixin) {
        PayReq req = new PayReq();
        req.appId = weixin.getAppId();
        req.partnerId = weixin.getPartnerId();
        // 预支付 prepay_id
        req.prepayId = weixin.getPrepayId();
        req.packageValue = weixin.getPackages();
        req.nonceStr = weixin.getNonceStr();
        req.timeStamp = weixin.getTimeStamp();
        // 参数签名
        req.sign = weixin.getPaySign();
        // The app id is registered just before sending, so the request goes through the handle
        // created in onCreate.
        api.registerApp("YOUR_WEIXIN_APP_ID");
        api.sendReq(req);
    }

    /**
     * 获取优惠券
     */
    public void getcouponlist() {
        // The bitmap is decoded only to measure it and is recycled straight away; its size, minus
        // one per side, is sent to the coupon list request.
        Bitmap temp = BitmapFactory.decodeResource(getResources(),
                R.mipmap.health_certificate);
        // 获取图片的高
        imageheight = temp.getHeight() - 1;
        // 获取图片的宽
        imagewidth = temp.getWidth() - 1;
        // 释放内存
        temp.recycle();

        // Starts the chain in this screen: coupons are loaded first and their success decides
        // whether recommendations are fetched.
        Http http = new Http(this);
        // The progress dialog cannot be dismissed by touching outside it, so it stays until a
        // callback dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        // 获取优惠券参数
        AjaxParams aiaxparams = new AjaxParams();
        aiaxparams.put("source", "30");
        aiaxparams.put("token", prefs.getString(
                "hiconicsdoctor_token", ""));
        aiaxparams.put("uuid", prefs.getString(
                "hiconicsdoctor_uuid", ""));
        aiaxparams.put("channel", "900");
        aiaxparams.put("page", "1");
        aiaxparams.put("pageSize", "20");
        // limitMoney is the package price and isUsable is "Y", so only coupons usable at this
        // price are requested, 20 per page on page 1.
        aiaxparams.put("limitMoney", price);
        aiaxparams.put("isUsable", "Y");
        // 图片的宽
        aiaxparams.put("imageWidth", String.valueOf(imagewidth));
        // 图片的高
        aiaxparams.put("imageHeight", String.valueOf(imageheight));

        http.get(Constants.URL + "/rshms/rapi/v1/user/couponlist", aiaxparams,
                new AjaxCallBack<Couponlist>() {
                    @Override
                    public void onSuccess(Couponlist couponlist) {
                        if (couponlist != null) {
                            // A null body only dismisses the dialog, so initView is reached only
                            // through a non-null response.
                            Coupon_List = couponlist;
                            // One-day packages skip the recommendation request: the dialog and the
                            // divider are cleared here and the views are filled at once.
                            if (svcPeriod.contains("SVC_PERIOD_1D")) {
                                // 关闭
                                dialog.dismiss();
                                vActivityPayLine.setVisibility(View.GONE);
                                pb_small_loading.setVisibility(View.GONE);
                                initView();
                            } else {
                                // initWorkFlow takes over the still-open dialog and dismisses it
                                // in its own callbacks.
                                initWorkFlow();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog appears when the request starts, covering the screen until
                        // coupons, and possibly recommendations, have loaded.
                        dialog.show();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // 关闭加载框
                        dialog.dismiss();
                    }
                }, Couponlist.class);
    }
}
