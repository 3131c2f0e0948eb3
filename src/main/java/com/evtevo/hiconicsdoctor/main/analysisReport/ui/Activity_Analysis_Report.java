/*
 * Shows the analysis report screen as a two-page ViewPager under a tab strip, with a chronic
 * disease index page and a gene report page. onCreate reads the "analysis" extra, finds the views,
 * styles the tab strip, then attaches the pager adapter and registers a listener that closes the
 * screen on "userChangeCancle". onDestroy removes that listener again. The adapter builds each
 * page fragment once and keeps it in viewMaps. The top bar's right button opens the info register
 * screen, and back navigation either starts Activity_Main or only closes, depending on the extra.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.Activity_Main;
import com.evtevo.hiconicsdoctor.common.util.DensityTools;
import com.evtevo.hiconicsdoctor.common.util.TopbarUtil;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.InfoRegister.InfoRegisterFragment;
import com.evtevo.library.base.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 分析报告
 */
public class Activity_Analysis_Report extends BaseActivity {

    /**
     * Holds the "analysis" extra. When it is non-null and non-empty, leaving this screen starts
     * Activity_Main instead of only closing.
     */
    private String Analysis;

    private TextView tv_last_member;

    private ViewPager mViewPager;

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Caches page fragments by page index, so getItem hands back the same instance whenever a
     * position is requested again; entries are created lazily on the first request.
     */
    private Map<Integer, Fragment> viewMaps = new HashMap<>();

    @BindView(R.id.whole_top_right_text)
    TextView wholeTopRightText;

    /**
     * Pager positions: 0 is the first page shown, the chronic disease index, and 1 is the gene
     * report; getItem and getPageTitle both switch on these values.
     */
    private static final int INDEX_CHRONIC_DISEASE = 0;
    private static final int INDEX_GENE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_report);
        ButterKnife.bind(this);

        TopbarUtil.showRight(this,"信息登记");
        Analysis = getIntent().getStringExtra("analysis");

        // initView must run first because both following methods use the views it finds; initEvent
        // gives the pager to the strip only after the strip has been styled.
        initView();
        initPagerSlidingTabStrip();
        initEvent();

    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.analysis_report_viewpager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.analysis_report_tabs);
        tv_last_member = (TextView) findViewById(R.id.whole_top_center_text);
    }

    private void initEvent() {
        tv_last_member.setText(R.string.home_bs_text);

        mViewPager.setAdapter(new AnalysisAdaper(getSupportFragmentManager()));
        pagerSlidingTabStrip.setViewPager(mViewPager);

        EventManager.registerEventListener("userChangeCancle", cancleListener);
    }

    private void initPagerSlidingTabStrip() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        pagerSlidingTabStrip.setDividerColor(0);
        // The text size is passed in pixels, converted from 16 dp by DensityTools.
        pagerSlidingTabStrip.setTextSize(DensityTools.dip2px(this, 16));
        // The 1 dp underline and 3 dp indicator are converted to pixels with the screen density
        // and truncated to int, so at density 2.0 they become 2 and 6 pixels.
        pagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, dm));
        pagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, dm));
        pagerSlidingTabStrip.setShouldExpand(true);
        pagerSlidingTabStrip.setTabBackground(0);
    }

    @Override
    public void onBackPressed() {
        if (Analysis != null && Analysis.length() > 0) {
            Intent intent = new Intent(this, Activity_Main.class);
            startActivity(intent);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Unlike onBackPressed, the back button with a non-empty Analysis starts Activity_Main without
     * finishing this activity.
     */
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.whole_top_back:
                if (Analysis != null && Analysis.length() > 0) {
                    intent = new Intent(this, Activity_Main.class);
                } else {
                    finish();
                }
                break;

            case R.id.whole_top_right:
                ActivityHelper.startActivity(this, InfoRegisterFragment.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        EventManager.unregisterEventListener(cancleListener);
        super.onDestroy();
    }

    /**
     * Built in the field initializer, so it already exists when initEvent registers it; any
     * "userChangeCancle" event closes this screen whatever its arguments.
     */
    private EventManager.EventListener cancleListener = new EventManager.EventListener() {
        @Override
        public void onEvent(String name, Object... args) {
            finish();
        }
    };

    private class AnalysisAdaper extends FragmentPagerAdapter {
        public AnalysisAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            switch (pos) {
                case INDEX_CHRONIC_DISEASE:
                    if (viewMaps.get(INDEX_CHRONIC_DISEASE) == null) {
                        FragmentChronicDiseaseIndex fragment = new FragmentChronicDiseaseIndex();
                        viewMaps.put(INDEX_CHRONIC_DISEASE, fragment);
                    }
                    break;
                case INDEX_GENE:
                    if (viewMaps.get(INDEX_GENE) == null) {
                        FragmentGeneReport fragment = new FragmentGeneReport();
                        viewMaps.put(INDEX_GENE, fragment);
                    }
                    break;
                default:
                    break;
            }

            // Only positions 0 and 1 are requested because getCount returns 2, and for both the
            // entry was filled just above.
            return viewMaps.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case INDEX_CHRONIC_DISEASE:
                    return getString(R.string.chronic_disease_index);
                case INDEX_GENE:
                    return getString(R.string.gene_report);
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two indices handled by getItem and getPageTitle.
            return 2;
        }

    }

}
