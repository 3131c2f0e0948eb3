package com.evtevo.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evtevo.library.util.CheckUtils;

import java.util.List;

/**
 * Base of the app's screens. It registers with AppManager in onCreate and unregisters in
 * onDestroy.
 */
public class BaseActivity extends FragmentActivity {

    public BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Back button of a layout (android:onClick="goBack"). It closes the screen.
     */
    public void goBack(View view) {
        finish();
    }

    public <T> boolean UnEmptyList(List<T> list) {
        return CheckUtils.checkListNoEmpty(list);
    }

    protected void toastShort(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int strID) {
        Toast.makeText(this, strID, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
}
