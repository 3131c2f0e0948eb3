/*
 * Gives the app's fragments a reference to their host activity, plus toast and list-check helpers
 * that use it.
 */
package com.evtevo.framework.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.evtevo.library.util.CheckUtils;

import java.util.List;

/**
 * Base of the app's fragments. mActivity is the host, set when the fragment is attached.
 */
public class BaseFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Delegates to CheckUtils.checkListNoEmpty, the same check BaseActivity.UnEmptyList makes.
     */
    public <T> boolean isUnEmptyList(List<T> list) {
        return CheckUtils.checkListNoEmpty(list);
    }

    /**
     * mActivity is set only once onAttach has run, so call the toast helpers while the fragment is
     * attached.
     */
    protected void toastShort(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
    }
}
