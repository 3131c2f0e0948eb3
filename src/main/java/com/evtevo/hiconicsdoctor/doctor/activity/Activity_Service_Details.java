/*
 * Shows one service package offered by a doctor and lets the user buy it, renew it, or go on to
 * consult. onCreate reads the package, the doctor and the user's purchased packages from the
 * Intent. getDisplay_2 then fills the views and stores the order fields (id, price, period, type,
 * order type) for the package chosen by default; tapping an entry in the price list replaces those
 * fields. The main button opens Activity_Dialogue, hands the stored fields to Activity_Pay, or,
 * when the price is "0", runs a free order chain: getaddorder creates the order, getpay settles
 * it, and getDialog shows the result and sends payChange. A payChange listener closes the screen
 * when such an event carries true while isClose is still false, and the sale ids fetched by
 * initWorkFlow are added to free orders.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_Service_price;
import com.evtevo.hiconicsdoctor.doctor.model.Addorder;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.Pay;
import com.evtevo.hiconicsdoctor.doctor.model.Rcmdpkg;
import com.evtevo.hiconicsdoctor.doctor.model.Tarpkginfo;
import com.evtevo.hiconicsdoctor.main.doctor.activity.Activity_Dialogue;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick is public and is not registered as a listener anywhere in this class; it dispatches on
 * the id of the button, the price row and the back arrow. The order fields below are shared state:
 * getDisplay_2, maxZeroService and the price-list click listener write them, and onClick and
 * getaddorder read them.
 */
public class Activity_Service_Details  extends BaseActivity {

    /**
     * Every view field is null until assignViews runs, so onCreate must call assignViews before
     * getDisplay_2, which writes into nearly all of them.
     */
    private ImageView ivServiceDetailsImage;

    private TextView tvServiceDetailsTitle;

    private TextView tvServiceDetailsContents;

    /**
     * Holds tvServiceDetailsTime; it is shown only when the displayed package has a non-zero
     * service count, and hidden otherwise.
     */
    private LinearLayout llServiceDetailsPrompt;

    /**
     * Receives the coloured count text, for example "3次", built with spans in getDisplay_2 and in
     * the price-list click listener.
     */
    private TextView tvServiceDetailsTime;

    /**
     * Shows the days left before the purchased package ends; it is made visible only in the
     * renewal case, where the package was used up (leftSvcTimes 0) but is not expired.
     */
    private TextView tvServiceDetailsFewdays;

    private TextView tvServiceDetailsNote;

    private WebView wvServiceDetailsDescription;

    /**
     * Holds the alternative packages from ServiceList.doctorList. It starts collapsed and is
     * toggled by the price row in onClick, and a tap on an entry collapses it again.
     */
    private ListView lvServiceDetailsPrice;

    /**
     * The main action button. Its label switches between the consult text and the obtain text, and
     * it is disabled and hidden during a free order so it cannot be tapped twice.
     */
    private Button bttServiceDetailsStraightway;

    /**
     * Shows the package name or the free-service text. onClick compares this text with the
     * free-service string to decide whether the price list may open, so the text also serves as a
     * state flag.
     */
    private TextView tvServiceDetailsName;

    private TextView tvServiceDetailsSvcTimes;

    /**
     * Price with a period suffix, for example "30元/月" for SVC_PERIOD_1M; it is hidden for free
     * packages.
     */
    private TextView tvServiceDetailsYuan;

    /**
     * Up or down arrow next to the price row. It is shown only when there is more than one package
     * to choose from, or after an entry is picked.
     */
    private ImageView ivServiceDetailsArrow;

    /**
     * Title bar text; onCreate limits it to 11 ems before getDisplay_2 writes "<service>-<doctor
     * name>" into it.
     */
    private TextView whole_top_text;

    /**
     * The package passed in by the caller. When its own svcType is empty, it acts as a group and
     * its doctorList supplies the real packages, with entry 0 as the default. Its Whether_buy flag
     * selects the bought or not-bought layout, and getDialog sets that flag to true after a free
     * order.
     */
    private Doctor.TariffPkgListEntity ServiceList;

    /**
     * Private preferences file that supplies the uuid and token sent with every request in this
     * class.
     */
    private SharedPreferences prefs;

    /**
     * The doctor whose package is shown. Its name, photo and uuid go to Activity_Dialogue, the
     * whole object goes to Activity_Pay, and its tariff list supplies the rcmdMark in
     * initWorkFlow.
     */
    private Doctor doctor;

    /**
     * The user's purchased packages. getDisplay_2 and the list click listener scan them for an
     * unexpired entry (getIsExpire containing "N") of the same type to read days, counts and the
     * end date.
     */
    private List<Tarpkginfo.TarPkgListEntity> tarPkgList;

    /**
     * Index of the selected package, passed on to Activity_Pay.
     */
    private int Package_ID = 0;

    /**
     * Product id of the package to order. It goes to Activity_Pay as productId, becomes the first
     * entry of productList in getaddorder, and is matched against the doctor's tariff list in
     * initWorkFlow.
     */
    private String id;// ServiceList productId

    private String svcPeriod; // ServiceList svcPeriod

    private String description;/*ServiceList description*/

    /**
     * Display name of the chosen package; getDialog also inserts it into the success text for
     * custom packages.
     */
    private String Name;

    /**
     * Price string of the chosen package. The exact value "0" sends a tap of the main button into
     * the free order chain instead of Activity_Pay.
     */
    private String price; //Service price

    private String svcType; //Service svcType

    /**
     * These counters and endDate are copied from the last matching unexpired entry in tarPkgList.
     * They stay 0 or null when nothing matches, and in that case onClick takes the consult branch
     * because svcTimes is 0.
     */
    private int leftSvcTimes; //left service times

    private int days;// days left in the service period

    private int svcTimes;// Service times

    /**
     * "create" is set for packages not yet bought and "renewal" when an unexpired purchase of the
     * same type exists. It is passed to Activity_Pay; getaddorder sends "create" regardless.
     */
    private String orderType; // create or renewal

    private String endDate;// end date of the purchased service

    /**
     * Progress dialog created in getaddorder and cancelled by the getaddorder or getpay callbacks
     * once the free order chain ends or fails.
     */
    private ProgressDialog dialog;

    public Dialog dialog_custom;

    /**
     * Created in initEvent and removed in onDestroy; it stays registered for the whole life of the
     * screen.
     */
    private EventManager.EventListener payChangeListener;

    /**
     * Becomes true when this screen shows its own free-order result, so the payChange event it
     * sends itself does not close it.
     */
    private boolean isClose = false;

    /**
     * Extra product ids returned by initWorkFlow. getaddorder adds each one to the order with a
     * count of 1; it stays empty if that request has not succeeded yet.
     */
    private List<String> saleIdList = new ArrayList<String>() ; // saleId list

    /**
     * JSON array text built in getaddorder, for example [{"productId":"A","purchaseCount":1}], and
     * sent as the productList parameter.
     */
    private String productList;

    /**
     * Service count of the chosen package, forwarded to Activity_Pay; 0 means no count is shown.
     */
    private int Doctor_SvcTimes;

    /**
     * Position of the last tapped entry in the price list. It is given to Adapter_Service_price
     * every time the adapter is rebuilt, so reopening the list gets the current choice.
     */
    private int HideSelected = 0; // service select


    /**
     * Looks up every view once from activity_service_details; the ids must exist in that layout or
     * the casts yield null fields.
     */
    private void assignViews() {
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        ivServiceDetailsImage=(ImageView)findViewById(R.id.iv_service_details_image);
        tvServiceDetailsTitle=(TextView)findViewById(R.id.tv_service_details_title);
        tvServiceDetailsContents=(TextView)findViewById(R.id.tv_service_details_contents);
        llServiceDetailsPrompt=(LinearLayout)findViewById(R.id.ll_service_details_prompt);
        tvServiceDetailsTime=(TextView)findViewById(R.id.tv_service_details_time);
        tvServiceDetailsFewdays=(TextView)findViewById(R.id.tv_service_details_fewdays);
        tvServiceDetailsNote=(TextView)findViewById(R.id.tv_service_details_note);
        wvServiceDetailsDescription=(WebView)findViewById(R.id.wv_service_details_description);
        lvServiceDetailsPrice=(ListView)findViewById(R.id.lv_service_details_price);
        bttServiceDetailsStraightway=(Button)findViewById(R.id.btt_service_details_straightway);
        tvServiceDetailsName=(TextView)findViewById(R.id.tv_service_details_name);
        tvServiceDetailsSvcTimes=(TextView)findViewById(R.id.tv_service_details_svcTimes);
        tvServiceDetailsYuan=(TextView)findViewById(R.id.tv_service_details_yuan);
        ivServiceDetailsArrow=(ImageView)findViewById(R.id.iv_service_details_arrow);

    }

    /**
     * Order matters here: prefs and the Intent extras must be read before getDisplay_2, which uses
     * ServiceList, doctor and tarPkgList without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        prefs = this.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        // ServiceList is read from the extras bundle and is required; getExtras returns null when
        // the caller put no extras at all.
        ServiceList = (Doctor.TariffPkgListEntity) getIntent().getExtras().getSerializable("ServiceList");
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        // Defaults to 0, the first entry, when the caller passes no position.
        Package_ID = getIntent().getIntExtra("Package_ID", 0);
        tarPkgList = (List<Tarpkginfo.TarPkgListEntity>) getIntent().getSerializableExtra("tarPkgList");
        assignViews();
        whole_top_text.setMaxEms(11);
        // Fills the screen, chooses the default package, starts the sale-id request when logged
        // in, and registers the payChange listener, in that order.
        getDisplay_2();
    }


    /**
     * Closes the screen directly, the same as the back arrow handled in onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }

    /**
     * Umeng analytics page tracking; the page name passed here must match the one in onPause so
     * the start and end calls pair up.
     */
    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("服务套餐详细内容");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务套餐详细内容");

        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters the payChange listener so EventManager keeps no reference to this finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterEventListener(payChangeListener);
    }

    /**
     * The main button has three outcomes: consult with the doctor, go to payment, or place a free
     * order directly. The price row toggles the package list, and the back arrow closes the
     * screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_service_details_straightway:
                Bundle bundle = new Bundle();
                // Without a login, nothing else is checked: the login screen opens and this screen
                // closes, so the user comes back through the caller.
                if(!App.isLogin()) // if  not login  ,  then jump Activity_Login
                {
                    Intent intent = new Intent(this, Activity_Login.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                // The bought branch does nothing when doctor is null, because every target screen
                // needs the doctor's data.
                if(ServiceList.Whether_buy) // if buy
                {
                    if(doctor!=null)
                    {
                        // svcTimes 0 means no unexpired purchase with a count was found, so the
                        // user can only consult.
                        if (svcTimes == 0) {
                            Intent intent = new Intent(this, Activity_Dialogue.class);
                            bundle.putString("doctorName",doctor.getName());
                            bundle.putString("photoUrl", doctor.getPhotoUrl());
                            bundle.putString("doctorId", doctor.getUuid());
                            bundle.putString("consGroup", "");
                            bundle.putString("sourcePage","Activity_Service_Description");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        else if(leftSvcTimes == 0) {
                            // The purchase is used up (leftSvcTimes 0) but not expired, so the
                            // stored fields, set by getDisplay_2 with orderType "renewal", go to
                            // the payment screen.
                            Intent intent = new Intent(this, Activity_Pay.class);
                            bundle.putSerializable("doctor", doctor);
                            intent.putExtras(bundle);
                            intent.putExtra("name", Name);
                            intent.putExtra("price", price);
                            intent.putExtra("svcPeriod", svcPeriod);
                            intent.putExtra("description", description);
                            intent.putExtra("productId", id);
                            intent.putExtra("position", Package_ID);
                            intent.putExtra("svcType", svcType);
                            intent.putExtra("Doctor_SvcTimes", Doctor_SvcTimes);
                            intent.putExtra("orderType", orderType);
                            intent.putExtra("endDate", endDate);
                            startActivity(intent);
                        } else {
                            // Some uses remain on the purchased package, so the tap opens the
                            // consultation screen with the same extras as the first branch.
                            Intent intent = new Intent(this, Activity_Dialogue.class);
                            bundle.putString("doctorName",doctor.getName());
                            bundle.putString("photoUrl", doctor.getPhotoUrl());
                            bundle.putString("doctorId", doctor.getUuid());
                            bundle.putString("consGroup", "");
                            bundle.putString("sourcePage", "Activity_Service_Description");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else { // not bought yet
                    // A price of exactly "0" skips payment: the button is disabled and hidden for
                    // 2250 ms by getTime, and getaddorder creates and settles the order.
                    if ("0".equals(price)) {
                        bttServiceDetailsStraightway.setEnabled(false);
                        getTime();
                        getaddorder();
                    } else {
                        // A paid package sends every stored field to Activity_Pay; position
                        // carries Package_ID so the payment screen knows which entry of doctorList
                        // was chosen.
                        Intent intent = new Intent(this, Activity_Pay.class);
                        bundle.putSerializable("doctor", doctor);
                        intent.putExtras(bundle);
                        intent.putExtra("name", Name);
                        intent.putExtra("price", price);
                        intent.putExtra("svcPeriod", svcPeriod);
                        intent.putExtra("description", description);
                        intent.putExtra("productId", id);
                        intent.putExtra("position", Package_ID);
                        intent.putExtra("svcType", svcType);
                        intent.putExtra("Doctor_SvcTimes", Doctor_SvcTimes);
                        intent.putExtra("orderType", orderType);
                        intent.putExtra("endDate", endDate);
                        startActivity(intent);
                    }
                }
                break;
            // The price row toggles the list of alternative packages and flips the arrow between
            // down and up.
            case R.id.ll_service_details_click:
                // The free-service text is the marker for a free package; in that case the list
                // stays hidden and cannot be opened.
                if(tvServiceDetailsName.getText().toString().equals("医生合伙人免费为您服务")) {
                    lvServiceDetailsPrice.setVisibility(View.GONE);
                }else {//不是免费时
                    if (lvServiceDetailsPrice.getVisibility() == View.GONE) {
                        // The adapter is rebuilt on every opening so it receives the current
                        // HideSelected position.
                        lvServiceDetailsPrice.setAdapter(new Adapter_Service_price(ServiceList.doctorList, Activity_Service_Details.this, HideSelected));
                        lvServiceDetailsPrice.setVisibility(View.VISIBLE);
                        ivServiceDetailsArrow.setBackgroundResource(R.mipmap.up_green);
                    } else {
                        lvServiceDetailsPrice.setVisibility(View.GONE);
                        ivServiceDetailsArrow.setBackgroundResource(R.mipmap.down_green);
                    }
                }
                break;
            // Back arrow in the title bar; it closes the screen without any other action.
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    // hide the button for a short time to avoid repeated orders
    public void getTime() {
        // getaddorder also disables the button, so during the delay it is both hidden and
        // inactive; it reappears after 2250 ms even if the request is still running.
        bttServiceDetailsStraightway.setVisibility(View.GONE);
        // A Handler built with no arguments posts to the looper of the calling thread, here the
        // main thread, so the Runnable may touch the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bttServiceDetailsStraightway.setVisibility(View.VISIBLE);
            }
        }, 2250);
    }


    /**
     *  get Service Display web data
     */

    private void getDisplay_2() {
        // Three layouts are built: CONSULT and CUSTOM use ServiceList itself, while an empty
        // svcType means a group whose doctorList entry 0 decides between BP and PODAGRA. If that
        // list is empty, no view is filled and no order field is set.
        if(!TextUtils.isEmpty(ServiceList.getSvcType())){
            // contains is used, so any svcType that includes TAR_PKG_CONSULT takes this branch.
            if(ServiceList.getSvcType().contains("TAR_PKG_CONSULT")) {//图文服务
                Name = ServiceList.getName();
                whole_top_text.setText("医学顾问服务-" + doctor.getName());
                ivServiceDetailsImage.setImageResource(R.mipmap.doctor_consult);
                tvServiceDetailsTitle.setText(Name);
                tvServiceDetailsContents.setText("提供一次图文、语音咨询");
                // The description page is loaded from the server with the type in the query, for
                // example SERVICEDETAILVIEW?svcType=TAR_PKG_CONSULT.
                String url = Constants.SERVICEDETAILVIEW+"?svcType="+"TAR_PKG_CONSULT";
                wvServiceDetailsDescription.loadUrl(url);
                // A bought consult package only offers consulting, so no order fields are stored;
                // onClick then uses svcTimes, which stays 0 here, and opens Activity_Dialogue.
                if (ServiceList.Whether_buy) {
                    if (ServiceList.getPrice().equals("0")) {
                        tvServiceDetailsName.setText("医生合伙人免费为您服务");
                        tvServiceDetailsYuan.setVisibility(View.GONE);
                    } else {
                        tvServiceDetailsName.setText("向" + doctor.getName() + "医生咨询");
                        tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                        tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元");
                        tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));
                    }
                    bttServiceDetailsStraightway.setText("马上咨询");

                } else {
                    // price is stored only when the package is not bought, because only then can
                    // onClick reach the price check.
                    price = ServiceList.getPrice();
                    if (price.equals("0")) {
                        tvServiceDetailsName.setText("医生合伙人免费为您服务");
                        tvServiceDetailsYuan.setVisibility(View.GONE);
                        tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                    } else {
                        tvServiceDetailsSvcTimes.setVisibility(View.VISIBLE);
                        tvServiceDetailsName.setText("向" + doctor.getName() + "医生咨询");
                        tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                        tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元");
                        tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));
                    }
                    bttServiceDetailsStraightway.setText("马上获得");
                    // These fields are what onClick forwards to Activity_Pay or what getaddorder
                    // orders; orderType is "create" because nothing was bought yet.
                    id = ServiceList.getId();
                    svcPeriod = ServiceList.getSvcPeriod();
                    description = ServiceList.getDescription();
                    svcType = ServiceList.getSvcType();
                    Doctor_SvcTimes = ServiceList.getSvcTimes();
                    orderType = "create";
                    ivServiceDetailsArrow.setVisibility(View.GONE);
                }
                // The count label and the prompt are hidden for every consult package, including
                // after the not-bought paid case has shown the count label.
                tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                llServiceDetailsPrompt.setVisibility(View.GONE);
            }else if(ServiceList.getSvcType().contains("TAR_PKG_CUSTOM")) {//定制化服务
                Name = ServiceList.getName();
                whole_top_text.setText(Name + "-" + doctor.getName());
                // Newlines become HTML breaks so the text keeps its lines in the WebView, for
                // example "a\nb" becomes "a<br/>b".
                String content = ServiceList.getDescription().replaceAll("\n", "<br/>");
                String mHtmlData = "<html><body><div style=\"word-wrap:break-word\">" + content + "</div></body></html>";
                // With a null base URL the HTML is shown as given; the word-wrap style keeps long
                // words inside the view width.
                wvServiceDetailsDescription.loadDataWithBaseURL(null, mHtmlData, "text/html", "utf-8", null);
                ivServiceDetailsImage.setImageResource(R.mipmap.doctor_custom);
                tvServiceDetailsTitle.setText(Name);
                tvServiceDetailsContents.setVisibility(View.GONE);
                // Bought custom package: the price line is shown, then the matching purchase
                // decides between consulting and renewal.
                if (ServiceList.Whether_buy) {
                    if (ServiceList.getPrice().equals("0")) {
                        tvServiceDetailsName.setText("医生合伙人免费为您服务");
                        tvServiceDetailsYuan.setVisibility(View.GONE);
                        tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                    } else {
                        tvServiceDetailsName.setText(Name);
                        tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                        // The period is matched with contains in the order 1M, 3M, 1Y, 1D, 6M, 7D;
                        // a period that matches none leaves the price text unchanged.
                        if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1M")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/月");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_3M")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/季");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1Y")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/年");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1D")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/次");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_6M")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice()+"元/半年");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_7D")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/周");
                        }
                        tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));
                    }

                    for (int i = 0; i < tarPkgList.size(); i++)// find the unexpired purchased package
                    {
                        // A custom purchase must match on type and on product id (getTariffPkgId
                        // equal to ServiceList's id), so different custom packages of one doctor
                        // are kept apart. The loop does not stop, so the last matching entry wins.
                        if (ServiceList.getSvcType().equals(tarPkgList.get(i).getSvcType())
                                && ServiceList.getId().equals(tarPkgList.get(i).getTariffPkgId())
                                && tarPkgList.get(i).getIsExpire().contains("N")) {
                            days = tarPkgList.get(i).getDays();
                            svcTimes = tarPkgList.get(i).getSvcTimes();
                            leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                            endDate = tarPkgList.get(i).getEndDate();
                        }
                    }

                    // No counted purchase was found, or its count is 0, so only consulting is
                    // offered and the days line is hidden.
                    if (svcTimes == 0) { // It's can't renwal
                        tvServiceDetailsFewdays.setVisibility(View.GONE);
                        bttServiceDetailsStraightway.setText("马上咨询");
                    } else { // can renwal
                        // The counted package is used up but not expired, so renewal is offered:
                        // the price and the days left are shown, and the order fields are stored
                        // with orderType "renewal".
                        if (leftSvcTimes == 0) {
                            tvServiceDetailsName.setText(Name);
                            tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                            if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1M")) {
                                tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/月");
                            } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_3M")) {
                                tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/季");
                            } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1Y")) {
                                tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/年");
                            } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1D")) {
                                tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/次");
                            } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_6M")) {
                                tvServiceDetailsYuan.setText(ServiceList.getPrice()+"元/半年");
                            } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_7D")) {
                                tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/周");
                            }
                            tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));
                            tvServiceDetailsFewdays.setVisibility(View.VISIBLE);
                            // The prefix before the number has 12 characters, so the span from 12
                            // to length-1 colours only the digits. For days 5 the text has 14
                            // characters, and the span 12 to 13 colours "5" but not the final "天".
                            String Fewdays = "您的套餐距离服务期满还有" + days + "天";
                            SpannableStringBuilder svctimes = new SpannableStringBuilder(Fewdays);
                            ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
                            // inserted at either end of the range.
                            svctimes.setSpan(mainSpan, 12, Fewdays.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                            tvServiceDetailsFewdays.setText(svctimes);
                            bttServiceDetailsStraightway.setText("马上获得");
                            price = ServiceList.getPrice();
                            id = ServiceList.getId();
                            svcPeriod = ServiceList.getSvcPeriod();
                            description = ServiceList.getDescription();
                            svcType = ServiceList.getSvcType();
                            Doctor_SvcTimes = ServiceList.getSvcTimes();
                            orderType="renewal";
                        } else {
                            bttServiceDetailsStraightway.setText("马上咨询");
                            tvServiceDetailsFewdays.setVisibility(View.GONE);
                        }
                    }
                } else { //  If you haven't bought a Service
                    // Not-bought custom package: the price is shown, a create order is prepared,
                    // and the count label appears only for a non-zero count.
                    price = ServiceList.getPrice();
                    if (price.equals("0")) {
                        tvServiceDetailsName.setText("医生合伙人免费为您服务");
                        tvServiceDetailsYuan.setVisibility(View.GONE);
                        tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                    } else {
                        tvServiceDetailsName.setText(Name);
                        tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                        if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1M")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/月");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_3M")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/季");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1Y")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/年");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_1D")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/次");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_6M")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice()+"元/半年");
                        } else if (ServiceList.getSvcPeriod().contains("SVC_PERIOD_7D")) {
                            tvServiceDetailsYuan.setText(ServiceList.getPrice() + "元/周");
                        }
                        tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));
                    }
                    bttServiceDetailsStraightway.setText("马上获得");

                    id = ServiceList.getId();
                    svcPeriod = ServiceList.getSvcPeriod();
                    description = ServiceList.getDescription();
                    svcType = ServiceList.getSvcType();
                    Doctor_SvcTimes = ServiceList.getSvcTimes();
                    orderType = "create";
                    ivServiceDetailsArrow.setVisibility(View.GONE);
                    // A count of 0 means the package has no use limit to show, so the "(N次)" label
                    // is hidden.
                    if (ServiceList.getSvcTimes() != 0) {
                        tvServiceDetailsSvcTimes.setVisibility(View.VISIBLE);
                        tvServiceDetailsSvcTimes.setText("(" + ServiceList.getSvcTimes() + "次)");

                    } else {
                        tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                    }
                    tvServiceDetailsFewdays.setVisibility(View.GONE);
                }
                // The prompt with the coloured count is shown whenever the package has a non-zero
                // count, whether bought or not.
                if (ServiceList.getSvcTimes() == 0) { //  SvcTimes  zero
                    llServiceDetailsPrompt.setVisibility(View.GONE);
                } else {
                    llServiceDetailsPrompt.setVisibility(View.VISIBLE);
                    tvServiceDetailsSvcTimes.setText("(" + ServiceList.getSvcTimes() + "次)");
                    // For 3 the text is "3次" with length 2; the orange span covers 0 to 1 (the
                    // digits) and the grey span covers 1 to 2 (the last character). This works for
                    // any number of digits.
                    String SvcTimes = ServiceList.getSvcTimes() + "次";
                    SpannableStringBuilder svctimes = new SpannableStringBuilder(SvcTimes);
                    ForegroundColorSpan childSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                    ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    svctimes.setSpan(childSpan, 0, SvcTimes.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                    svctimes.setSpan(mainSpan, SvcTimes.length() - 1, SvcTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                    tvServiceDetailsTime.setText(svctimes);
                }
            }
        }else {
            // Group case: ServiceList carries no svcType itself, and doctorList holds the
            // alternatives, with entry 0 used for the title, the description page and the
            // defaults.
            if (ServiceList.doctorList.size() != 0) {
                // The blood pressure layout uses the server description page for TAR_PKG_BP and a
                // fixed title and summary.
                if (ServiceList.doctorList.get(0).getSvcType().contains("TAR_PKG_BP")) {// Blood pressure management
                    Name = ServiceList.doctorList.get(0).getName();
                    whole_top_text.setText("血压管理服务-" + doctor.getName());
                    String url = Constants.SERVICEDETAILVIEW + "?svcType=" + "TAR_PKG_BP";
                    wvServiceDetailsDescription.loadUrl(url);
                    ivServiceDetailsImage.setImageResource(R.mipmap.doctor_bp);
                    tvServiceDetailsTitle.setText("血压管家");
                    tvServiceDetailsContents.setText("长期血压监测分析、波动预警及定期随访");
                    // The price of entry 0 decides between the free layout and the paid layout
                    // with a selectable list.
                    price = ServiceList.doctorList.get(0).getPrice();

                    // Free BP package: the price line, arrow and count label are hidden, and
                    // maxZeroService picks the free entry with the longest period as the default
                    // order.
                    if (price.equals("0")) { // 0 yuan
                        tvServiceDetailsYuan.setVisibility(View.GONE);
                        ivServiceDetailsArrow.setVisibility(View.GONE);
                        tvServiceDetailsName.setText("医生合伙人免费为您服务");
                        tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                        // maxZeroService needs entry 0 to be free, which holds here, so its list
                        // of free entries is never empty.
                        maxZeroService();
                        if (ServiceList.Whether_buy) {
                            // In group packages the match uses only svcType against every
                            // doctorList entry, not the product id, so any unexpired purchase of
                            // that type counts. The last match in tarPkgList wins.
                            for (int i = 0; i < tarPkgList.size(); i++)// find the unexpired purchased package
                            {
                                for (int k = 0; k < ServiceList.doctorList.size(); k++) {
                                    if (ServiceList.doctorList.get(k).getSvcType().equals(tarPkgList.get(i).getSvcType())
                                            && tarPkgList.get(i).getIsExpire().contains("N")) {
                                        days = tarPkgList.get(i).getDays();
                                        svcTimes = tarPkgList.get(i).getSvcTimes();
                                        leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                                        endDate = tarPkgList.get(i).getEndDate();
                                    }
                                }
                            }

                            // The same rule as for custom packages: no counted purchase means
                            // consult only, a used-up count means renewal, and remaining uses mean
                            // consult.
                            if (svcTimes == 0) { // It's can't renwal
                                tvServiceDetailsFewdays.setVisibility(View.GONE);
                                bttServiceDetailsStraightway.setText("马上咨询");
                            } else { // can renwal
                                if (leftSvcTimes == 0) {
                                    tvServiceDetailsFewdays.setVisibility(View.VISIBLE);
                                    String Fewdays = "您的套餐距离服务期满还有" + days + "天";
                                    SpannableStringBuilder svctimes = new SpannableStringBuilder(Fewdays);
                                    ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                                    //设置字符串不同位置的颜色
                                    svctimes.setSpan(mainSpan, 12, Fewdays.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvServiceDetailsFewdays.setText(svctimes);
                                    bttServiceDetailsStraightway.setText("马上获得");
                                    // Renewal always targets entry 0 of the group, whichever entry
                                    // was bought.
                                    id = ServiceList.doctorList.get(0).getId();
                                    svcPeriod = ServiceList.doctorList.get(0).getSvcPeriod();
                                    description = ServiceList.doctorList.get(0).getDescription();
                                    svcType = ServiceList.doctorList.get(0).getSvcType();
                                    Doctor_SvcTimes = ServiceList.doctorList.get(0).getSvcTimes();
                                    orderType="renewal";
                                } else {
                                    bttServiceDetailsStraightway.setText("马上咨询");
                                    tvServiceDetailsFewdays.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // Paid BP package: the name and price of entry 0 are shown; the period
                        // suffixes here cover 1M, 3M, 1Y, 1D and 6M only.
                        tvServiceDetailsName.setText(ServiceList.doctorList.get(0).getName());
                        tvServiceDetailsYuan.setVisibility(View.VISIBLE);

                        if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_1M")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/月");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_3M")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/季");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_1Y")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/年");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_1D")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/次");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_6M")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice()+"元/半年");
                        }
                        tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));

                        // Bought paid BP package: after the purchase scan, the arrow is hidden
                        // whenever only consulting is offered.
                        if (ServiceList.Whether_buy) {
                            for (int i = 0; i < tarPkgList.size(); i++)// find the unexpired purchased package
                            {
                                for (int k = 0; k < ServiceList.doctorList.size(); k++) {
                                    if (ServiceList.doctorList.get(k).getSvcType().equals(tarPkgList.get(i).getSvcType())
                                            && tarPkgList.get(i).getIsExpire().contains("N")) {
                                        days = tarPkgList.get(i).getDays();
                                        svcTimes = tarPkgList.get(i).getSvcTimes();
                                        leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                                        endDate = tarPkgList.get(i).getEndDate();
                                    }
                                }
                            }
                            if (svcTimes == 0) { // It's can't renwal
                                ivServiceDetailsArrow.setVisibility(View.GONE);
                                tvServiceDetailsFewdays.setVisibility(View.GONE);
                                bttServiceDetailsStraightway.setText("马上咨询");
                            } else { // can renwal
                                if (leftSvcTimes == 0) {
                                    tvServiceDetailsFewdays.setVisibility(View.VISIBLE);
                                    String Fewdays = "您的套餐距离服务期满还有" + days + "天";
                                    SpannableStringBuilder svctimes = new SpannableStringBuilder(Fewdays);
                                    ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                                    //设置字符串不同位置的颜色
                                    svctimes.setSpan(mainSpan, 12, Fewdays.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvServiceDetailsFewdays.setText(svctimes);
                                    bttServiceDetailsStraightway.setText("马上获得");
                                    id = ServiceList.doctorList.get(0).getId();
                                    svcPeriod = ServiceList.doctorList.get(0).getSvcPeriod();
                                    description = ServiceList.doctorList.get(0).getDescription();
                                    svcType = ServiceList.doctorList.get(0).getSvcType();
                                    Doctor_SvcTimes = ServiceList.doctorList.get(0).getSvcTimes();
                                    orderType="renewal";
                                } else {
                                    ivServiceDetailsArrow.setVisibility(View.GONE);
                                    bttServiceDetailsStraightway.setText("马上咨询");
                                    tvServiceDetailsFewdays.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Not bought: entry 0 becomes the default create order until the user
                            // picks another entry from the list.
                            id = ServiceList.doctorList.get(0).getId();
                            svcPeriod = ServiceList.doctorList.get(0).getSvcPeriod();
                            description = ServiceList.doctorList.get(0).getDescription();
                            svcType = ServiceList.doctorList.get(0).getSvcType();
                            Doctor_SvcTimes = ServiceList.doctorList.get(0).getSvcTimes();
                            orderType = "create";
                            bttServiceDetailsStraightway.setText("马上获得");
                        }
                        // The list and its arrow appear only with more than one entry; the adapter
                        // is set here, but the list stays collapsed until the price row is tapped.
                        if (ServiceList.doctorList.size() > 1) {
                            ivServiceDetailsArrow.setVisibility(View.VISIBLE);
                            ivServiceDetailsArrow.setBackgroundResource(R.mipmap.down_green);
                            lvServiceDetailsPrice.setAdapter(new Adapter_Service_price(ServiceList.doctorList, Activity_Service_Details.this, HideSelected));
                        } else {
                            ivServiceDetailsArrow.setVisibility(View.GONE);
                        }
                    }
                    // Prompt and coloured count are taken from entry 0, the same span layout as
                    // above; a tap on another entry redraws them.
                    if (ServiceList.doctorList.get(0).getSvcTimes() == 0) { // SvcTimes is zero
                        llServiceDetailsPrompt.setVisibility(View.GONE);
                    } else {
                        llServiceDetailsPrompt.setVisibility(View.VISIBLE);
                        tvServiceDetailsSvcTimes.setText("(" + ServiceList.doctorList.get(0).getSvcTimes() + "次)");
                        String SvcTimes = ServiceList.doctorList.get(0).getSvcTimes() + "次";
                        SpannableStringBuilder svctimes = new SpannableStringBuilder(SvcTimes);
                        ForegroundColorSpan childSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                        ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                        svctimes.setSpan(childSpan, 0, SvcTimes.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                        svctimes.setSpan(mainSpan, SvcTimes.length() - 1, SvcTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                        tvServiceDetailsTime.setText(svctimes);
                    }
                } else if (ServiceList.doctorList.get(0).getSvcType().contains("TAR_PKG_PODAGRA")) {// Gout management
                    Name = ServiceList.doctorList.get(0).getName();
                    whole_top_text.setText("痛风管理服务-" + doctor.getName());
                    String url = Constants.SERVICEDETAILVIEW + "?svcType=" + "TAR_PKG_PODAGRA";
                    wvServiceDetailsDescription.loadUrl(url);
                    ivServiceDetailsImage.setImageResource(R.mipmap.doctor_podagra);
                    tvServiceDetailsTitle.setText("痛风管理");
                    tvServiceDetailsContents.setText("长期痛风监测分析、波动预警及定期随访");
                    price = ServiceList.doctorList.get(0).getPrice();
                    if (price.equals("0")) { // 0 yuan
                        tvServiceDetailsYuan.setVisibility(View.GONE);
                        ivServiceDetailsArrow.setVisibility(View.GONE);
                        tvServiceDetailsName.setText("医生合伙人免费为您服务");
                        tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                        // Unlike the BP free case, the price list is also forced hidden here.
                        lvServiceDetailsPrice.setVisibility(View.GONE);
                        maxZeroService();
                        if (ServiceList.Whether_buy) {
                            for (int i = 0; i < tarPkgList.size(); i++)// find the unexpired purchased package
                            {
                                for (int k = 0; k < ServiceList.doctorList.size(); k++) {
                                    if (ServiceList.doctorList.get(k).getSvcType().equals(tarPkgList.get(i).getSvcType())
                                            && tarPkgList.get(i).getIsExpire().contains("N")) {
                                        days = tarPkgList.get(i).getDays();
                                        svcTimes = tarPkgList.get(i).getSvcTimes();
                                        leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                                        endDate = tarPkgList.get(i).getEndDate();
                                    }
                                }
                            }
                            if (svcTimes == 0) {
                                tvServiceDetailsFewdays.setVisibility(View.GONE);
                                bttServiceDetailsStraightway.setText("马上咨询");
                            } else {
                                if (leftSvcTimes == 0) {
                                    tvServiceDetailsFewdays.setVisibility(View.VISIBLE);
                                    String Fewdays = "您的套餐距离服务期满还有" + days + "天";
                                    SpannableStringBuilder svctimes = new SpannableStringBuilder(Fewdays);
                                    ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                                    //设置字符串不同位置的颜色
                                    svctimes.setSpan(mainSpan, 12, Fewdays.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvServiceDetailsFewdays.setText(svctimes);
                                    id = ServiceList.doctorList.get(0).getId();
                                    svcPeriod = ServiceList.doctorList.get(0).getSvcPeriod();
                                    description = ServiceList.doctorList.get(0).getDescription();
                                    svcType = ServiceList.doctorList.get(0).getSvcType();
                                    Doctor_SvcTimes = ServiceList.doctorList.get(0).getSvcTimes();
                                    orderType="renewal";
                                    bttServiceDetailsStraightway.setText("马上获得");
                                } else {
                                    tvServiceDetailsFewdays.setVisibility(View.GONE);
                                    bttServiceDetailsStraightway.setText("马上咨询");
                                }
                            }
                        }
                    } else {
                        tvServiceDetailsName.setText(ServiceList.doctorList.get(0).getName());
                        tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                        if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_1M")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/月");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_3M")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/季");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_1Y")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/年");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_1D")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice() + "元/次");
                        } else if (ServiceList.doctorList.get(0).getSvcPeriod().contains("SVC_PERIOD_6M")) {
                            tvServiceDetailsYuan.setText(ServiceList.doctorList.get(0).getPrice()+"元/半年");
                        }
                        tvServiceDetailsYuan.setTextColor(Color.parseColor("#ff6600"));
                        // For a bought paid gout package the arrow is hidden before the scan, so
                        // the list cannot be opened in any outcome.
                        if (ServiceList.Whether_buy) {
                            ivServiceDetailsArrow.setVisibility(View.GONE);
                            for (int i = 0; i < tarPkgList.size(); i++)// find the unexpired purchased package
                            {
                                for (int k = 0; k < ServiceList.doctorList.size(); k++) {
                                    if (ServiceList.doctorList.get(k).getSvcType().equals(tarPkgList.get(i).getSvcType())
                                            && tarPkgList.get(i).getIsExpire().contains("N")) {
                                        days = tarPkgList.get(i).getDays();
                                        svcTimes = tarPkgList.get(i).getSvcTimes();
                                        leftSvcTimes = tarPkgList.get(i).getLeftSvcTimes();
                                        endDate = tarPkgList.get(i).getEndDate();
                                    }
                                }
                            }
                            if (svcTimes == 0) {
                                tvServiceDetailsFewdays.setVisibility(View.GONE);
                                bttServiceDetailsStraightway.setText("马上咨询");
                            } else {
                                if (leftSvcTimes == 0) {
                                    tvServiceDetailsFewdays.setVisibility(View.VISIBLE);
                                    String Fewdays = "您的套餐距离服务期满还有" + days + "天";
                                    SpannableStringBuilder svctimes = new SpannableStringBuilder(Fewdays);
                                    ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                                    //设置字符串不同位置的颜色
                                    svctimes.setSpan(mainSpan, 12, Fewdays.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvServiceDetailsFewdays.setText(svctimes);
                                    id = ServiceList.doctorList.get(0).getId();
                                    svcPeriod = ServiceList.doctorList.get(0).getSvcPeriod();
                                    description = ServiceList.doctorList.get(0).getDescription();
                                    svcType = ServiceList.doctorList.get(0).getSvcType();
                                    Doctor_SvcTimes = ServiceList.doctorList.get(0).getSvcTimes();
                                    orderType = "renewal";
                                    bttServiceDetailsStraightway.setText("马上获得");
                                } else {
                                    tvServiceDetailsFewdays.setVisibility(View.GONE);
                                    bttServiceDetailsStraightway.setText("马上咨询");
                                }
                            }
                        } else {
                            id = ServiceList.doctorList.get(0).getId();
                            svcPeriod = ServiceList.doctorList.get(0).getSvcPeriod();
                            description = ServiceList.doctorList.get(0).getDescription();
                            svcType = ServiceList.doctorList.get(0).getSvcType();
                            Doctor_SvcTimes = ServiceList.doctorList.get(0).getSvcTimes();
                            orderType = "create";
                            bttServiceDetailsStraightway.setText("马上获得");
                            tvServiceDetailsFewdays.setVisibility(View.GONE);
                        }
                        // The same list setup as for BP: shown only with several entries, and
                        // collapsed until the price row is tapped.
                        if (ServiceList.doctorList.size() > 1) {
                            ivServiceDetailsArrow.setVisibility(View.VISIBLE);
                            ivServiceDetailsArrow.setBackgroundResource(R.mipmap.down_green);
                            lvServiceDetailsPrice.setAdapter(new Adapter_Service_price(ServiceList.doctorList, Activity_Service_Details.this, HideSelected));
                        } else {
                            ivServiceDetailsArrow.setVisibility(View.GONE);
                        }
                    }
                    if (ServiceList.doctorList.get(0).getSvcTimes() == 0) { // SvcTimes is zero
                        llServiceDetailsPrompt.setVisibility(View.GONE);
                    } else {
                        llServiceDetailsPrompt.setVisibility(View.VISIBLE);
                        tvServiceDetailsSvcTimes.setText("(" + ServiceList.doctorList.get(0).getSvcTimes() + "次)");
                        String SvcTimes = ServiceList.doctorList.get(0).getSvcTimes() + "次";
                        SpannableStringBuilder svctimes = new SpannableStringBuilder(SvcTimes);
                        ForegroundColorSpan childSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                        ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                        svctimes.setSpan(childSpan, 0, SvcTimes.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                        svctimes.setSpan(mainSpan, SvcTimes.length() - 1, SvcTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                        tvServiceDetailsTime.setText(svctimes);
                    }
                }
            }
        }
        // Sale ids are requested only for a logged-in user, because the request needs the stored
        // token; id must already be set, so this runs after the branches above.
        if(App.isLogin()) {
            initWorkFlow();
        }
        // A tap on a package entry replaces every order field with that entry's values, redraws
        // the price and count, and collapses the list.
        lvServiceDetailsPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long Id) {
                tvServiceDetailsYuan.setVisibility(View.VISIBLE);
                ivServiceDetailsArrow.setVisibility(View.VISIBLE);
                // Saved so the adapter shows this entry as selected the next time the list opens.
                HideSelected = position;
                id = ServiceList.doctorList.get(position).getId();
                svcPeriod = ServiceList.doctorList.get(position).getSvcPeriod();
                description = ServiceList.doctorList.get(position).getDescription();
                svcType = ServiceList.doctorList.get(position).getSvcType();
                Doctor_SvcTimes = ServiceList.doctorList.get(position).getSvcTimes();
                tvServiceDetailsName.setText(ServiceList.doctorList.get(position).getName());
                Name = ServiceList.doctorList.get(position).getName();
                // The new price decides in onClick whether the button goes to Activity_Pay or to
                // the free order chain.
                price = ServiceList.doctorList.get(position).getPrice();
                if (ServiceList.doctorList.get(position).getSvcPeriod().contains("SVC_PERIOD_1M")) {
                    tvServiceDetailsYuan.setText(ServiceList.doctorList.get(position).getPrice() + "元/月");
                } else if (ServiceList.doctorList.get(position).getSvcPeriod().contains("SVC_PERIOD_3M")) {
                    tvServiceDetailsYuan.setText(ServiceList.doctorList.get(position).getPrice() + "元/季");
                } else if (ServiceList.doctorList.get(position).getSvcPeriod().contains("SVC_PERIOD_1Y")) {
                    tvServiceDetailsYuan.setText(ServiceList.doctorList.get(position).getPrice() + "元/年");
                } else if (ServiceList.doctorList.get(position).getSvcPeriod().contains("SVC_PERIOD_1D")) {
                    tvServiceDetailsYuan.setText(ServiceList.doctorList.get(position).getPrice() + "元/次");
                } else if (ServiceList.doctorList.get(position).getSvcPeriod().contains("SVC_PERIOD_6M")) {
                    tvServiceDetailsYuan.setText(ServiceList.doctorList.get(position).getPrice()+"元/半年");
                }
                // A count of 0 hides both the count label and the prompt; otherwise both are
                // redrawn with the same two-span colouring used above.
                if (ServiceList.doctorList.get(position).getSvcTimes() == 0) { //  SvcTmes is zero then
                    tvServiceDetailsSvcTimes.setVisibility(View.GONE);
                    llServiceDetailsPrompt.setVisibility(View.GONE);
                } else {
                    llServiceDetailsPrompt.setVisibility(View.VISIBLE);
                    String SvcTimes = ServiceList.doctorList.get(position).getSvcTimes() + "次";
                    SpannableStringBuilder svctimes = new SpannableStringBuilder(SvcTimes);
                    ForegroundColorSpan childSpan = new ForegroundColorSpan(Color.parseColor("#ff7f00"));
                    ForegroundColorSpan mainSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                    svctimes.setSpan(childSpan, 0, SvcTimes.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                    svctimes.setSpan(mainSpan, SvcTimes.length() - 1, SvcTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字符串不同位置的颜色
                    tvServiceDetailsTime.setText(svctimes);
                    tvServiceDetailsSvcTimes.setVisibility(View.VISIBLE);
                    tvServiceDetailsSvcTimes.setText("(" + ServiceList.doctorList.get(position).getSvcTimes() + "次)");
                }
                lvServiceDetailsPrice.setVisibility(View.GONE);
                ivServiceDetailsArrow.setBackgroundResource(R.mipmap.down_green);
                // Forwarded to Activity_Pay as position.
                Package_ID = position;
                // orderType becomes "renewal" only when an unexpired purchase of this entry's type
                // exists; otherwise it keeps its earlier value, usually "create" from the setup
                // above.
                for (int i = 0; i < tarPkgList.size(); i++)// an unexpired purchase of this type means renewal
                {
                    if (ServiceList.doctorList.get(position).getSvcType().equals(tarPkgList.get(i).getSvcType())
                            && tarPkgList.get(i).getIsExpire().contains("N")) {
                        orderType = "renewal";
                        endDate = tarPkgList.get(i).getEndDate();
                    }
                }
            }
        });
        // Registered last, after all fields are set, so a payChange event can only close a fully
        // built screen.
        initEvent();
    }


    /**
     *  pick the free package with the longest service period
     */

    private void maxZeroService() {
        // Collects every entry of doctorList whose price is exactly "0"; the callers ensure entry
        // 0 is among them.
        List<Doctor.TariffPkgListEntity> mulZeroServiceList = new ArrayList<Doctor.TariffPkgListEntity>();
        for(Doctor.TariffPkgListEntity item: ServiceList.doctorList){
            if("0".equals(item.getPrice())){
                mulZeroServiceList.add(item);
            }
        }
        // Index, within the free entries, of the longest period found so far; it starts at the
        // first free entry.
        int maxPostion = 0;
        // With a single free entry, that entry is the answer and no comparison is needed.
        if(mulZeroServiceList.size()>1){
            for(int i=0;i<mulZeroServiceList.size();i++){
                // Each step compares the current best with the next entry, so one pass finds the
                // maximum. Example: periods 3M, 1M, 1Y. Step 0 compares 3M (2) with 1M (1) and
                // keeps index 0; step 1 compares 3M (2) with 1Y (4) and moves to index 2.
                if(i<mulZeroServiceList.size()-1) { // compare the current longest period with the next one
                    int proInt=-1;
                    int postInt=-1;
                    String pro=mulZeroServiceList.get(maxPostion).getSvcPeriod();
                    String post=mulZeroServiceList.get(i+1).getSvcPeriod();
                    // Periods are ranked 1M=1, 3M=2, 6M=3, 1Y=4; any other period, such as 1D or
                    // 7D, stays -1 and never wins against a ranked one.
                    if("SVC_PERIOD_1M".equals(pro)){proInt=1;}
                    if("SVC_PERIOD_3M".equals(pro)){proInt=2;}
                    if("SVC_PERIOD_6M".equals(pro)){proInt=3;}
                    if("SVC_PERIOD_1Y".equals(pro)){proInt=4;}
                    if("SVC_PERIOD_1M".equals(post)){postInt=1;}
                    if("SVC_PERIOD_3M".equals(post)){postInt=2;}
                    if("SVC_PERIOD_6M".equals(post)){postInt=3;}
                    if("SVC_PERIOD_1Y".equals(post)){postInt=4;}
                    // Strict less-than keeps the earlier entry when two periods rank equal.
                    if(proInt<postInt){
                        maxPostion=i+1;
                    }
                }
            }
        }
        // A bought free package only hides the arrow; the order fields stay as set by the caller's
        // purchase scan.
        if(ServiceList.Whether_buy){
            ivServiceDetailsArrow.setVisibility(View.GONE);
        } else{
            // Not bought: the chosen free entry becomes the order that getaddorder will create
            // when the button is tapped.
            id=mulZeroServiceList.get(maxPostion).getId();
            svcPeriod=mulZeroServiceList.get(maxPostion).getSvcPeriod();
            description=mulZeroServiceList.get(maxPostion).getDescription();
            price=mulZeroServiceList.get(maxPostion).getPrice();
            svcType=mulZeroServiceList.get(maxPostion).getSvcType();
            bttServiceDetailsStraightway.setText("马上获得");
            tvServiceDetailsFewdays.setVisibility(View.GONE);
        }
    }

    /**
     * The listener closes this screen when a payChange event arrives whose first argument is true.
     */
    private void initEvent() { // receive EventManager payChange
        payChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // args[0] is unboxed to boolean, so the sender must pass a Boolean as the first
                // argument.
                if((boolean)args[0]) {
                    // getDialog sets isClose before sending its own payChange, so this screen
                    // stays open to show its result dialog.
                    if(!isClose){
                        finish();
                    }
                }
            }
        };
        // 启动监听器，开始监听
        EventManager.registerEventListener("payChange", payChangeListener);
    }

    /**
     * get saleIdList
     */

    private void initWorkFlow() { // init saleId
        // Fetches the ids of products that go with the chosen package; they are appended to
        // saleIdList and later added to a free order.
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        // source "30" is sent with every request in this class.
        params.put("source", "30");
        // An empty string is sent when no token is stored.
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        // The mark is that of the package to be ordered (id) in the doctor's own package list.
        // The regex " +" removes every run of spaces from the mark.
        for (Doctor.TariffPkgListEntity pkg : doctor.getTariffPkgList()) {
            if (pkg.getId().equals(id)) {
                params.put("rcmdMark", pkg.getRcmdMark().intern().replaceAll(" +", ""));
            }
        }
        // The rcmdMark parameter is absent when no package in the doctor's list has the id chosen
        // in getDisplay_2.
        http.get(Constants.URL + "/rshms/rapi/v1/tarpkg/rcmdpkg", params, new AjaxCallBack<Rcmdpkg>() {

            @Override
            public void onSuccess(Rcmdpkg rcmdpkg) {
                // ret 0 is treated as success; any other response leaves saleIdList unchanged, and
                // failures are passed to the base callback only.
                if (rcmdpkg != null && rcmdpkg.getRet() == 0) {
                    // Ids are appended without clearing, so the list only grows during the life of
                    // the screen.
                    for(int i=0;i<rcmdpkg.getTariffPkgList().size();i++) {
                        Rcmdpkg.TariffPkgListEntity item = rcmdpkg.getTariffPkgList().get(i);
                        saleIdList.add(item.getId());
                    }
                }
            }

            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        }, Rcmdpkg.class);
    }

    /**
     * buy zero Service
     */

    public void getaddorder() {
        // Builds the product list: the chosen package first, then one entry per sale id, each with
        // a count of 1. For id "A" and sale ids ["B"] this gives
        // [{"productId":"A","purchaseCount":1},{"productId":"B","purchaseCount":1}].
        JSONArray params = new JSONArray();
        try {
            JSONObject ClientKeyMain = new JSONObject();
            ClientKeyMain.put("productId", id);
            ClientKeyMain.put("purchaseCount", 1);
            params.put(ClientKeyMain);
            // Sale ids are added only if initWorkFlow has already returned them; otherwise only
            // the main package is ordered.
            if(saleIdList.size()>0)
            {
                for(String saleId : saleIdList) {
                    JSONObject ClientKeySale = new JSONObject();
                    ClientKeySale.put("productId", saleId);
                    ClientKeySale.put("purchaseCount", 1);
                    params.put(ClientKeySale);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // The JSON array is sent as text in the productList query parameter.
        productList=String.valueOf(params);
        // The button stays disabled until the order request ends, so a second tap cannot start
        // another order.
        bttServiceDetailsStraightway.setEnabled(false);
        Http http = new Http(this);
        // Created anew for each order. It is shown in onStart and stays open through getpay, which
        // cancels it.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("source", "30");
        ajaxparams.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        ajaxparams.put("token", prefs.getString("hiconicsdoctor_token", ""));
        ajaxparams.put("svcPeriod", svcPeriod);
        // The order is always sent as "create" with payType ZFB, whatever the orderType field
        // holds.
        ajaxparams.put("orderType", "create");
        ajaxparams.put("payType", "ZFB");
        ajaxparams.put("productList",productList);
        // Chain step one: on ret 0 the returned order goes to getpay; the progress dialog stays
        // open until getpay ends.
        http.get(Constants.URL + "/rshms/rapi/v1/user/addorder", ajaxparams, new AjaxCallBack<Addorder>() {
            @Override
            public void onSuccess(Addorder addorder) {
                // Re-enabled on every response; the button itself is still hidden by getTime for
                // the rest of its 2250 ms.
                bttServiceDetailsStraightway.setEnabled(true);
                if (addorder != null ) {
                    if(addorder.getRet() == 0){
                        getpay(addorder);
                    }else{
                        // Server refusal: the progress dialog closes, the server's message is
                        // shown, and the button is restored with the obtain label.
                        dialog.cancel();
                        Toast.makeText(App.getInstance(), addorder.getMsg(), Toast.LENGTH_SHORT).show();
                        bttServiceDetailsStraightway.setVisibility(View.VISIBLE);
                        bttServiceDetailsStraightway.setText("马上获得");
                    }
                } else {
                    dialog.cancel();
                }
            }

            // The dialog was assigned just before the request, so it is shown here while the order
            // is being created.
            public void onStart() {
                super.onStart();
                if(dialog!=null){
                    dialog.show();
                }else{
                    dialog.cancel();
                }
            }

            // A network failure closes the progress dialog and re-enables the button; no message
            // is shown.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.cancel();
                bttServiceDetailsStraightway.setEnabled(true);
            }
        }, Addorder.class,true);
    }

    /**
     * buy zero Service
     * @param addorder
     */

    public void  getpay(final Addorder addorder)//获取Service状态
    {
        // Chain step two: settles the order created by getaddorder, using its order number,
        // payType ZFB, isMobile YES and version V2.
        Http http = new Http(this);
        AjaxParams ajaxparams = new AjaxParams();
        ajaxparams.put("source", "30");
        ajaxparams.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        ajaxparams.put("token", prefs.getString("hiconicsdoctor_token", ""));
        ajaxparams.put("orderNumber", addorder.getOrderNumber());
        ajaxparams.put("payType", "ZFB");
        ajaxparams.put("isMobile", "YES");
        ajaxparams.put("version", "V2");
        http.get(Constants.URL + "/rshms/rapi/member/pay", ajaxparams, new AjaxCallBack<Pay>() {
            @Override
            public void onSuccess(Pay pay) {
                // The progress dialog opened in getaddorder closes here, whatever the pay response
                // says.
                dialog.cancel();
                bttServiceDetailsStraightway.setEnabled(true);
                // The result dialog appears only when the server reports success (ret 0) and marks
                // the order as free with isFree "Y"; any other response ends silently.
                if (pay != null && pay.getRet() == 0&&pay.getIsFree().equals("Y")) {
                    getDialog(pay);
                }
            }

            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.cancel();
            }
        }, Pay.class);
    }

    /**
     * Chain step three: shows the result dialog, sends payChange, and on confirmation switches the
     * screen to the bought state.
     */
    public void getDialog(final Pay pay)//layout show
    {

        if(pay.getIsFree().equals("Y")) {
            View view = LayoutInflater.from(this).inflate(R.layout.yuan_payment,null); //Inflate a new view hierarchy from the specified xml resource.
            // A dialog with the Transparent style that cannot be dismissed by touching outside, so
            // the user must confirm with the OK area.
            dialog_custom = new Dialog(this, R.style.Transparent);
            dialog_custom.setContentView(view);
            dialog_custom.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog_custom.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // With gravity LEFT|TOP, lp.x and lp.y are offsets from the top-left corner, here 20
            // and 30 pixels.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            lp.x = 20; // 新位置X坐标
            lp.y = 30; // 新位置Y坐标
            dialogWindow.setAttributes(lp);
            dialog_custom.show();
            // Set before sending the event, so this screen's own payChange listener skips
            // finish().
            isClose = true;
            EventManager.sendEvent("payChange", true); // notify payChange listeners
            TextView yuan_payment_success = (TextView) view.findViewById(R.id.yuan_payment_success);
            RelativeLayout yuan_payment_ok = (RelativeLayout) view.findViewById(R.id.yuan_payment_ok);
            // The message is chosen by type, then by period; any type other than PODAGRA or CUSTOM
            // uses the blood pressure texts, and a period that matches none leaves the layout's
            // default text.
            if (svcType.contains("TAR_PKG_PODAGRA")) { //痛风管理
                if (svcPeriod.contains("SVC_PERIOD_1M")) {
                    yuan_payment_success.setText("成功获得为期一个月的痛风管理服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_3M")) {
                    yuan_payment_success.setText("成功获得为期三个月痛风管理服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_1Y")) {
                    yuan_payment_success.setText("成功获得为期一年的痛风管理服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_6M")) {
                    yuan_payment_success.setText("成功获得为期半年的痛风管理服务,可在“我的服务”菜单中查看详情。");
                }
            } else if (svcType.contains("TAR_PKG_CUSTOM")) { //定制
                if (svcPeriod.contains("SVC_PERIOD_1M")) {
                    yuan_payment_success.setText("成功获得为期一个月的" + Name + "服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_3M")) {
                    yuan_payment_success.setText("成功获得为期一季的" + Name + "服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_1Y")) {
                    yuan_payment_success.setText("成功获得为期一年的" + Name + "服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_1D")) {
                    yuan_payment_success.setText("成功获得为期24小时的" + Name + "服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_7D")) {
                    yuan_payment_success.setText("成功获得为期一周的" + Name + "服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_6M")) {
                    yuan_payment_success.setText("成功获得为期半年的" + Name + "服务,可在“我的服务”菜单中查看详情。");
                }
            } else { //Blood pressure management
                if (svcPeriod.contains("SVC_PERIOD_1M")) {
                    yuan_payment_success.setText("成功获得为期一个月的血压管理服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_3M")) {
                    yuan_payment_success.setText("成功获得为期一季的血压管理服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_1Y")) {
                    yuan_payment_success.setText("成功获得为期一年的血压管理服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_1D")) {
                    yuan_payment_success.setText("成功获得为期24小时的问医问药服务,可在“我的服务”菜单中查看详情。");
                } else if (svcPeriod.contains("SVC_PERIOD_6M")) {
                    yuan_payment_success.setText("成功获得为期半年的血压管理服务,可在“我的服务”菜单中查看详情。");
                }
            }
            // Confirming updates the screen in place instead of reloading it: the button becomes
            // the consult button and the price list can no longer be opened.
            yuan_payment_ok.setOnClickListener(new View.OnClickListener() { //确定

                @Override
                public void onClick(View v) {
                    bttServiceDetailsStraightway.setText("马上咨询");
                    ivServiceDetailsArrow.setVisibility(View.GONE);
                    // Marks the package as bought, so the next tap takes onClick's bought branch;
                    // svcTimes keeps its old value, and when it is 0 that tap opens
                    // Activity_Dialogue.
                    ServiceList.Whether_buy = true;
                    // price is "0" in this chain, so the text reads for example "0元/月"; periods 1D
                    // and 7D leave the text unchanged.
                    if (svcPeriod.contains("SVC_PERIOD_1M")) {
                        tvServiceDetailsYuan.setText(price + "元/月");
                    } else if (svcPeriod.contains("SVC_PERIOD_3M")) {
                        tvServiceDetailsYuan.setText(price + "元/季");
                    } else if (svcPeriod.contains("SVC_PERIOD_1Y")) {
                        tvServiceDetailsYuan.setText(price + "元/年");
                    } else if (svcPeriod.contains("SVC_PERIOD_6M")) {
                        tvServiceDetailsYuan.setText(price+"元/半年");
                    }
                    // Only the result dialog closes; the screen stays open in its bought state.
                    dialog_custom.dismiss();
                }
            });
        }

    }
}
