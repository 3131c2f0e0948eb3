/*
 * Shows the health-coupon screen as an activity with two tabs that share one container,
 * R.id.fl_my_health_certificate_fragment. onCreate reads the optional "price" extra, binds the
 * header views, recovers any tab fragments restored under the tags "current" and "history", and
 * opens tab 0. Taps reach onClick, which flips the two buttons' selected state and calls
 * setTabSelection. That method hides whichever tabs exist, then shows the chosen tab, or creates
 * and adds it on first use.
 */
package com.evtevo.hiconicsdoctor.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.user.health.activity.Activity_Exchange;

public class Fragment_My_Health_Certificate extends BaseActivity {

    /**
     * Tab buttons. onCreate and each tab case in onClick set one of them selected and the other
     * not, so their drawable state marks the open tab.
     */
    private Button bttMyHealthCertificateThecurrent,
            bttMyHealthCertificateHistory;
    private FragmentManager fragmentManager;

    /**
     * Cached tab fragments, null until onCreate finds a restored one by tag or setTabSelection
     * first adds it. A non-null value means the fragment is already in the container and only
     * needs show or hide.
     */
    private Fragment_Current mTab01;

    private Fragment_History mTab02;

    /**
     * The "price" intent extra, null when absent. It decides whether the header entry shows, and
     * it is handed to the current tab as an argument.
     */
    private String price;

    private TextView whole_top_text,top_right_text;
    private RelativeLayout top_push;

    private void assignViews() {
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        top_push = (RelativeLayout) findViewById(R.id.whole_top_right);
        top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
        bttMyHealthCertificateThecurrent = (Button) findViewById(R.id.btt_my_health_certificate_thecurrent);
        bttMyHealthCertificateHistory = (Button) findViewById(R.id.btt_my_health_certificate_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_health_certificate);

        price = getIntent().getStringExtra("price");

        assignViews();
        fragmentManager = getSupportFragmentManager();
        // After recreation the manager re-adds saved fragments itself. Fetching them by the same
        // tags that setTabSelection uses keeps a second copy from being added on top.
        mTab01 = (Fragment_Current) fragmentManager.findFragmentByTag("current");
        mTab02 = (Fragment_History) fragmentManager.findFragmentByTag("history");
        bttMyHealthCertificateThecurrent.setSelected(true);
        bttMyHealthCertificateHistory.setSelected(false);

        whole_top_text.setText("我的健康券");

        // The exchange entry is only offered when no price was passed in
        if (TextUtils.isEmpty(price)) {
            // TextUtils.isEmpty is true both for a missing extra (null) and for "", so either case
            // shows the exchange entry.
            top_push.setVisibility(View.VISIBLE);
            top_right_text.setText("兑换");
        } else
            top_push.setVisibility(View.GONE);

        setTabSelection(0);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }

    /**
     * Dispatches on the clicked view's id. Besides the two tabs it covers the header back view,
     * which finishes the activity, and the header right view, which starts Activity_Exchange.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_my_health_certificate_thecurrent:
                bttMyHealthCertificateThecurrent.setSelected(true);
                bttMyHealthCertificateHistory.setSelected(false);
                setTabSelection(0);
                break;
            case R.id.btt_my_health_certificate_history:
                bttMyHealthCertificateThecurrent.setSelected(false);
                bttMyHealthCertificateHistory.setSelected(true);
                setTabSelection(1);
                break;
            case R.id.whole_top_back:
                finish();
                break;
            case R.id.whole_top_right:
                Intent i = new Intent(Fragment_My_Health_Certificate.this, Activity_Exchange.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 is the current tab and 1 the history tab; any other value only hides both. Every
     * existing tab is hidden first, so the committed transaction leaves one visible. Only the
     * current tab gets the price bundle, and only when it is created.
     */
    private void setTabSelection(int index) {
        resetBtn();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        Bundle b = new Bundle();
        b.putString("price", price);
        switch (index) {
            case 0:
                if (mTab01 == null) {
                    mTab01 = new Fragment_Current();
                    mTab01.setArguments(b);
                    transaction.add(R.id.fl_my_health_certificate_fragment, mTab01, "current");
                } else {
                    transaction.show(mTab01);
                }
                break;
            case 1:
                if (mTab02 == null) {
                    mTab02 = new Fragment_History();
                    transaction.add(R.id.fl_my_health_certificate_fragment, mTab02, "history");
                } else {
                    transaction.show(mTab02);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but in that case the change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void resetBtn() {
    }

    /**
     * The null checks skip tabs that were never created, so on the first call nothing is hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
    }
}
