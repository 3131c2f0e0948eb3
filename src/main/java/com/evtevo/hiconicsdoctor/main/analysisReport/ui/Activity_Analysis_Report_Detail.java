/*
 * Provides a base activity for a report detail screen that switches one content area between three
 * fragments (measure, chart and list) from a bottom tab bar, and lets the user pick a family
 * member from the title. Subclasses create the fragments in initFragment through the setters.
 * initFragments adds all three once, and later tab changes only hide and show them. A tab click
 * does not switch directly: it broadcasts "analysis_report_bottom_tab_change" through
 * EventManager, and this activity's own listener restyles the tabs and swaps the fragment. The
 * member list comes from a server request. Choosing a member caches it through FamilyHandler and
 * broadcasts "analysis_report_member_change", which refreshes the title from the "CurrentUserName"
 * preference.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;
import com.evtevo.framework.util.ScreenUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.common.widget.MyDefinedMenu;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class Activity_Analysis_Report_Detail extends BaseActivity {
    private String currentMemberName;
    private EventManager.EventListener memberChangeListener;
    private RelativeLayout whole_top_right;
    private TextView whole_top_right_text;
    private TextView tv_title;
    private RelativeLayout whole_top;
    /**
     * Built on the first title tap after the list loads and then reused, so its entries are the
     * member names read at that moment.
     */
    private MyDefinedMenu popupWindow;
    /**
     * Stays null until the family list request succeeds; list positions are the indices the popup
     * reports and that FamilyHandler caches.
     */
    private List<MeasureFamily.ResultlistEntity> familylist;
    private int valueType;
    private EventManager.EventListener bottomTabChangeListener;
    private LinearLayout ll_ar_bottom_tab_add;
    private ImageView iv_ar_bottom_tab_add;
    private TextView tv_ar_bottom_tab_add;
    private LinearLayout ll_ar_bottom_tab_chart;
    private ImageView iv_ar_bottom_tab_chart;
    private TextView tv_ar_bottom_tab_chart;
    private LinearLayout ll_ar_bottom_tab_list;
    private ImageView iv_ar_bottom_tab_list;
    private TextView tv_ar_bottom_tab_list;
    private FragmentManager mFragmentManager;
    public Fragment fragmentMeasure = null;
    public Fragment fragmentChart = null;
    public Fragment fragmentList = null;
    /**
     * Tab ids, used as the intent extra "ANALYSIS_REPORT_CHANLE", as the event argument sent on
     * tab clicks and as the switch values in tabStylyChange and fragmentChange.
     */
    private final int measure = 1, chart = 2, list = 3;
    private int currentBottomTab = measure;

    private View v_bottom_driver_right;
    private View v_bottom_driver_lefe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_report_detail);

        // Order matters. tabChang needs the views from initView, plus the fragments and
        // mFragmentManager from initFragments. A missing extra falls back to the measure tab.
        initView();
        initFragments();
        tabChang(getIntent().getIntExtra("ANALYSIS_REPORT_CHANLE", measure));
        // initEvent registers the member-change listener before initMemberInfo starts the request,
        // so the listener is already in place when the success handler sends that event.
        initEvent();
        initMemberInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so Umeng analytics records each period the screen is in the
        // foreground.
        MobclickAgent.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mActivity);
    }

    /**
     * Initialize the event
     */
    private void initEvent() {
        memberChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // Re-reads the cached name each time; an empty value, the default, leaves the
                // current title text unchanged.
                currentMemberName = (String) SPUtils.get(mActivity, "CurrentUserName", "");
                if (!TextUtils.isEmpty(currentMemberName)) {
                    tv_title.setText(currentMemberName);
                }
            }
        };
        EventManager.registerEventListener("analysis_report_member_change",
                memberChangeListener);
        bottomTabChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // The sender must pass the tab id as an Integer first argument; onClick sends the
                // int constants, which are autoboxed.
                tabChang((Integer) args[0]);
            }
        };
        EventManager.registerEventListener("analysis_report_bottom_tab_change",
                bottomTabChangeListener);
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed here so broadcasts sent after this activity is destroyed no
        // longer reach it.
        EventManager.unregisterEventListener(memberChangeListener);
        EventManager.unregisterEventListener(bottomTabChangeListener);
        super.onDestroy();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
        // The title doubles as the member picker button, which gets its click listener only after
        // the family list loads.
        tv_title.setBackgroundResource(R.mipmap.user_seleter);
        whole_top = (RelativeLayout) findViewById(R.id.ll_root_whole_top);
        whole_top_right = (RelativeLayout) findViewById(R.id.whole_top_right);

        ll_ar_bottom_tab_add = (LinearLayout) findViewById(R.id.ll_ar_bottom_tab_add);
        iv_ar_bottom_tab_add = (ImageView) findViewById(R.id.iv_ar_bottom_tab_add);
        tv_ar_bottom_tab_add = (TextView) findViewById(R.id.tv_ar_bottom_tab_add);

        ll_ar_bottom_tab_chart = (LinearLayout) findViewById(R.id.ll_ar_bottom_tab_chart);
        iv_ar_bottom_tab_chart = (ImageView) findViewById(R.id.iv_ar_bottom_tab_chart);
        tv_ar_bottom_tab_chart = (TextView) findViewById(R.id.tv_ar_bottom_tab_chart);

        ll_ar_bottom_tab_list = (LinearLayout) findViewById(R.id.ll_ar_bottom_tab_list);
        iv_ar_bottom_tab_list = (ImageView) findViewById(R.id.iv_ar_bottom_tab_list);
        tv_ar_bottom_tab_list = (TextView) findViewById(R.id.tv_ar_bottom_tab_list);
        v_bottom_driver_right = findViewById(R.id.v_bottom_driver_right);
        v_bottom_driver_lefe = findViewById(R.id.v_bottom_driver_left);
    }

    /**
     * Click event handlers
     *
     * @param view click view
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            case R.id.whole_top_right:
                // The right button is visible only on the measure tab, so this save broadcast only
                // comes from there.
                EventManager.sendEvent("measure_save_change");
                break;
            // Tab clicks only broadcast the chosen id; bottomTabChangeListener does the switch,
            // and any other listener for the event gets it too.
            case R.id.ll_ar_bottom_tab_add:
                EventManager.sendEvent("analysis_report_bottom_tab_change",
                        measure);
                break;
            case R.id.ll_ar_bottom_tab_chart:
                EventManager.sendEvent("analysis_report_bottom_tab_change",
                        chart);
                break;
            case R.id.ll_ar_bottom_tab_list:
                EventManager.sendEvent("analysis_report_bottom_tab_change",
                        list);
                break;
        }
    }

    /**
     * Restyles the tab bar first, then shows the matching fragment; both accept the ids 1 to 3.
     */
    private void tabChang(int tab) {
        tabStylyChange(tab);
        fragmentChange(tab);
    }

    /**
     * Does nothing but log when any of the three fragments is still null, and no transaction is
     * committed then. Otherwise all three are hidden and only the chosen one is shown; an id
     * outside 1 to 3 leaves all three hidden.
     */
    private void fragmentChange(int tag) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (fragmentMeasure == null) {
            L.d("must init fragment");
        } else if (fragmentChart == null) {
            L.d("must init fragment");
        } else if (fragmentList == null) {
            L.d("must init fragment");
        } else {
            ft.hide(fragmentMeasure);
            ft.hide(fragmentChart);
            ft.hide(fragmentList);
            switch (tag) {
                case measure:
                    ft.show(fragmentMeasure);
                    break;
                case chart:
                    ft.show(fragmentChart);
                    break;
                case list:
                    ft.show(fragmentList);
                    break;
            }
            // commitAllowingStateLoss lets a switch triggered by an event still go through after
            // the activity state has been saved.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Marks the chosen tab with the pressed background, pressed icon and white text, and resets
     * the other two to normal. Measure shows only the right divider, list shows only the left one,
     * and chart hides both. -1 and any other unknown value only log or fall through without
     * changing anything.
     */
    private void tabStylyChange(int tab) {
        switch (tab) {
            case -1:
                L.e("unknown tab type");
                break;
            case measure:
                // add
                ll_ar_bottom_tab_add.setBackgroundResource(R.drawable.btn_ar_bottom_tab_pressed);
                iv_ar_bottom_tab_add.setImageResource(R.mipmap.icon_ar_bottom_add_measure_pressed);
                tv_ar_bottom_tab_add.setTextColor(getResources().getColor(R.color.white));
                // chart
                ll_ar_bottom_tab_chart.setBackgroundResource(R.drawable.btn_ar_bottom_tab_normal);
                iv_ar_bottom_tab_chart.setImageResource(R.mipmap.icon_ar_bottom_chart_normal);
                tv_ar_bottom_tab_chart.setTextColor(getResources().getColor(R.color.font_child_color));
                // list
                ll_ar_bottom_tab_list.setBackgroundResource(R.drawable.btn_ar_bottom_tab_normal);
                iv_ar_bottom_tab_list.setImageResource(R.mipmap.icon_ar_bottom_list_normal);
                tv_ar_bottom_tab_list.setTextColor(getResources().getColor(R.color.font_child_color));

                v_bottom_driver_right.setVisibility(View.VISIBLE);
                v_bottom_driver_lefe.setVisibility(View.GONE);

                // Only the measure tab shows the top-right button, labelled save; the other tabs
                // hide it and clear its text.
                whole_top_right.setVisibility(View.VISIBLE);
                whole_top_right_text.setText("保存");
                break;
            case chart:
                // add
                ll_ar_bottom_tab_add.setBackgroundResource(R.drawable.btn_ar_bottom_tab_normal);
                iv_ar_bottom_tab_add.setImageResource(R.mipmap.icon_ar_bottom_add_measure_normal);
                tv_ar_bottom_tab_add.setTextColor(getResources().getColor(R.color.font_child_color));
                // chart
                ll_ar_bottom_tab_chart.setBackgroundResource(R.drawable.btn_ar_bottom_tab_pressed);
                iv_ar_bottom_tab_chart.setImageResource(R.mipmap.icon_ar_bottom_chart_pressed);
                tv_ar_bottom_tab_chart.setTextColor(getResources().getColor(R.color.white));
                // list
                ll_ar_bottom_tab_list.setBackgroundResource(R.drawable.btn_ar_bottom_tab_normal);
                iv_ar_bottom_tab_list.setImageResource(R.mipmap.icon_ar_bottom_list_normal);
                tv_ar_bottom_tab_list.setTextColor(getResources().getColor(R.color.font_child_color));

                v_bottom_driver_right.setVisibility(View.GONE);
                v_bottom_driver_lefe.setVisibility(View.GONE);

                whole_top_right.setVisibility(View.GONE);
                whole_top_right_text.setText("");
                break;
            case list:
                // add
                ll_ar_bottom_tab_add.setBackgroundResource(R.drawable.btn_ar_bottom_tab_normal);
                iv_ar_bottom_tab_add.setImageResource(R.mipmap.icon_ar_bottom_add_measure_normal);
                tv_ar_bottom_tab_add.setTextColor(getResources().getColor(R.color.font_child_color));
                // chart
                ll_ar_bottom_tab_chart.setBackgroundResource(R.drawable.btn_ar_bottom_tab_normal);
                iv_ar_bottom_tab_chart.setImageResource(R.mipmap.icon_ar_bottom_chart_normal);
                tv_ar_bottom_tab_chart.setTextColor(getResources().getColor(R.color.font_child_color));
                // list
                ll_ar_bottom_tab_list.setBackgroundResource(R.drawable.btn_ar_bottom_tab_pressed);
                iv_ar_bottom_tab_list.setImageResource(R.mipmap.icon_ar_bottom_list_pressed);
                tv_ar_bottom_tab_list.setTextColor(getResources().getColor(R.color.white));

                v_bottom_driver_right.setVisibility(View.GONE);
                v_bottom_driver_lefe.setVisibility(View.VISIBLE);

                whole_top_right.setVisibility(View.GONE);
                whole_top_right_text.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Initialize member information
     */
    private void initMemberInfo() {
        // 取得默认头像的尺寸
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        // The default avatar is decoded only to read its size, and each side is sent reduced by
        // one, so a 120 by 120 image is sent as 119 and 119. The bitmap is recycled right after.
        int imageheight = temp.getHeight() - 1;
        int imagewidth = temp.getWidth() - 1;
        temp.recycle();
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        // uuid and token come from the saved login values and fall back to an empty string when
        // missing.
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("imageheight", String.valueOf(imageheight));
        params.put("imagewidth", String.valueOf(imagewidth));
        // The response is parsed into MeasureFamily, and the callbacks below update the title and
        // the member list.
        http.post(Constants.URL + "/rshms/rapi/v1/family/list", params,
                new AjaxCallBack<MeasureFamily>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows the member name already cached by FamilyHandler while the request
                        // is still running.
                        if (!TextUtils.isEmpty(FamilyHandler.getMemberName(mActivity))) {
                            currentMemberName = FamilyHandler.getMemberName(mActivity);
                            tv_title.setText(currentMemberName);
                        }
                    }

                    @Override
                    public void onSuccess(MeasureFamily t) {
                        // familylist becomes an empty list and is then replaced by the server
                        // list, which can be null; the title click handler checks for that.
                        familylist = new ArrayList<>();
                        if (t != null) {
                            familylist = t.getResultlist();
                            // Also stores the cached name in currentMemberName. When no name is
                            // cached and UnEmptyList accepts the list, the first member is shown
                            // and cached as the current one; otherwise the cached name is shown.
                            if (TextUtils.isEmpty(currentMemberName = (String) SPUtils.get(mActivity,
                                    "CurrentUserName", ""))) {
                                if (UnEmptyList(familylist)) {
                                    tv_title.setText(familylist.get(0).getName());
                                    FamilyHandler.cacheCurrentUserInfo(mActivity, familylist, 0);
                                }
                            } else {
                                tv_title.setText(currentMemberName);
                            }

                            // Sent after every successful load, so this activity's listener and
                            // any other listener reread the current member.
                            EventManager.sendEvent("analysis_report_member_change");

                            // Attached only on success, so before the list loads, or after the
                            // request fails, tapping the title does nothing.
                            tv_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (familylist != null && familylist.size() > 0) {
                                        if (popupWindow == null) {
                                            String[] members = new String[familylist.size()];
                                            for (int i = 0; i < members.length; i++) {
                                                members[i] = familylist.get(i).getName();
                                            }
                                            initPopupWindow(members);
                                        }

                                        // The popup opens under the top bar, centred horizontally
                                        // by the x offset (screen width minus popup width) / 2;
                                        // for example, 1080 and 600 pixels give 240.
                                        popupWindow.showAsDropDown(
                                                whole_top,
                                                (ScreenUtils.getScreenWidth(mActivity) - popupWindow
                                                        .getWidth()) / 2, 0);
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // On failure only a toast is shown, and the title keeps any name set in
                        // onStart.
                        toastLong(mActivity.getString(R.string.check_network_failed));
                    }
                }, MeasureFamily.class);
    }

    private void initPopupWindow(String[] members) {
        popupWindow = new MyDefinedMenu(this);
        popupWindow.setArraysList(members);
        popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
            @Override
            public void onItemClick(MyDefinedMenu view, int which) {
                // which indexes familylist in the same order as the names passed to setArraysList.
                // The title is then read back from the preference that the cache call is expected
                // to update.
                FamilyHandler.cacheCurrentUserInfo(mActivity, familylist, which);
                tv_title.setText((String) SPUtils.get(mActivity, "CurrentUserName", ""));
                EventManager.sendEvent("analysis_report_member_change");
                // After the member change, "is_time" is also sent with true as its only argument.
                EventManager.sendEvent("is_time", true);
            }
        });
    }


    /**
     * Subclasses create the three fragments here and store them through the setters; it runs
     * before any of them is added or shown.
     */
    public abstract void initFragment();

    private void initFragments() {
        initFragment();

        mFragmentManager = getSupportFragmentManager();

        // Each fragment is added in its own transaction under the tags "measure", "chart" and
        // "list", unless a fragment with that tag was restored, which is then reused instead.
        // All three stay attached, and fragmentChange only hides or shows them.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // On a restore, the fragment found under the tag replaces the one initFragment just
        // created, and that new one is never added.
        if (mFragmentManager.findFragmentByTag("measure") != null) {
            fragmentMeasure = mFragmentManager.findFragmentByTag("measure");
        } else {
            ft.add(R.id.fragment_content, fragmentMeasure, "measure");
        }
        ft.commitAllowingStateLoss();

        ft = mFragmentManager.beginTransaction();
        if (mFragmentManager.findFragmentByTag("chart") != null) {
            fragmentChart = mFragmentManager.findFragmentByTag("chart");
        } else {
            ft.add(R.id.fragment_content, fragmentChart, "chart");
        }
        ft.commitAllowingStateLoss();

        ft = mFragmentManager.beginTransaction();
        if (mFragmentManager.findFragmentByTag("list") != null) {
            fragmentList = mFragmentManager.findFragmentByTag("list");
        } else {
            ft.add(R.id.fragment_content, fragmentList, "list");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Called from a subclass's initFragment; the value is later added under the tag "chart" unless
     * a restored fragment takes its place.
     */
    public void setFragmentChart(Fragment fragmentChart) {
        this.fragmentChart = fragmentChart;
    }

    public void setFragmentMeasure(Fragment fragmentMeasure) {
        this.fragmentMeasure = fragmentMeasure;
    }

    public void setFragmentList(Fragment fragmentList) {
        this.fragmentList = fragmentList;
    }

}
