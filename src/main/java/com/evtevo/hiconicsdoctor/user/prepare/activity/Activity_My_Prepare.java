/*
 * Two-tab screen: the buttons call setTabSelection, which keeps one of two fragments visible in a
 * single container and keeps the buttons' selected states in step with it. Fragments are looked up
 * by tag on creation so that, when the system restores this activity, the restored instances are
 * reused instead of being stacked under new ones.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;
import com.evtevo.hiconicsdoctor.user.prepare.fragment.Fragment_AlreadyVisit;
import com.evtevo.hiconicsdoctor.user.prepare.fragment.Fragment_NoTreatment;

/**
 * 我的预约: two tabs, bookings not yet visited and visits done. Each tab fragment is created on
 * first use and afterwards only hidden or shown.
 */
public class Activity_My_Prepare extends BaseActivity {

    private Button bttNoTreatment, bttAlreadyVisit;
    private FragmentManager fragmentManager;
    private Fragment_NoTreatment mTab01;
    private Fragment_AlreadyVisit mTab02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prepare);
        TopBarHandler.setTitle(mActivity, "我的预约");
        bttNoTreatment = (Button) findViewById(R.id.btt_my_prepare_notreatment);
        bttAlreadyVisit = (Button) findViewById(R.id.btt_my_prepare_alreadyvisit);
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the old tabs under these tags;
        // without this lookup, setTabSelection would add a second copy.
        mTab01 = (Fragment_NoTreatment) fragmentManager.findFragmentByTag("notreatment");
        mTab02 = (Fragment_AlreadyVisit) fragmentManager.findFragmentByTag("alreadyvisit");
        setTabSelection(0);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btt_my_prepare_notreatment:
                setTabSelection(0);
                break;
            case R.id.btt_my_prepare_alreadyvisit:
                setTabSelection(1);
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    /**
     * Index 0 picks the not-yet-visited tab and any other value picks the visited one. Both
     * existing tabs are hidden first, then the chosen one is shown, or created and added with its
     * tag on first use. For example, with tab 0 open and index 1 chosen, mTab01 is hidden, and
     * mTab02, still null, is created and added.
     */
    private void setTabSelection(int index) {
        bttNoTreatment.setSelected(index == 0);
        bttAlreadyVisit.setSelected(index == 1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mTab01 != null) {
            transaction.hide(mTab01);
        }
        if (mTab02 != null) {
            transaction.hide(mTab02);
        }
        if (index == 0) {
            if (mTab01 == null) {
                mTab01 = new Fragment_NoTreatment();
                transaction.add(R.id.fl_my_prepare_fragment, mTab01, "notreatment");
            } else {
                transaction.show(mTab01);
            }
        } else {
            if (mTab02 == null) {
                mTab02 = new Fragment_AlreadyVisit();
                transaction.add(R.id.fl_my_prepare_fragment, mTab02, "alreadyvisit");
            } else {
                transaction.show(mTab02);
            }
        }
        // Commits even if the activity's state has already been saved, in which case this change
        // may not survive a restore.
        transaction.commitAllowingStateLoss();
    }
}
