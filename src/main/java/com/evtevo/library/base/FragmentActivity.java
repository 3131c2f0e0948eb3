package com.evtevo.library.base;

import android.os.Bundle;

import com.evtevo.library.util.FieldUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Generic host for one BaseFragment. ActivityHelper passes the fragment's class in the extra
 * "class"; every other extra is copied into the fragment's field of the same name. The fragment is
 * told to finish (onFinish) when this activity finishes, and it sees back presses first.
 */
public class FragmentActivity extends BaseActivity {

    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class clazz = (Class) getIntent().getSerializableExtra("class");
        try {
            fragment = (BaseFragment) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建 " + clazz, e);
        }
        Map<String, Object> extras = getBundleMap();
        if (extras != null) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                Field field = FieldUtils.getField(clazz, entry.getKey());
                if (field != null) {
                    try {
                        field.setAccessible(true);
                        field.set(fragment, entry.getValue());
                    } catch (Exception e) {
                        e(TAG, "extra " + entry.getKey() + ": " + e);
                    }
                }
            }
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (fragment != null) {
            fragment.onFinish();
        }
        super.finish();
    }
}
