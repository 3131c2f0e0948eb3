/*
 * Static helpers that start screens, either from the top-most activity reported by AppManager or
 * from a given activity. The class-based variants wrap the target class in an Intent to
 * FragmentActivity. Every start call does nothing when there is no activity to start from.
 */
package com.evtevo.library.base;

import android.app.Activity;
import android.content.Intent;

import com.evtevo.framework.base.AppManager;

public class ActivityHelper{

    public static Activity getCurrentActivity() {
        return AppManager.getInstance().getTopActivity();
    }

    public static Intent newFragmentActivityIntent(Class clazz) {
        Intent intent = new Intent(ActivityHelper.getCurrentActivity(), FragmentActivity.class);
        // The class object goes in as a Serializable extra under the key "class", which the
        // hosting FragmentActivity must read with the same key.
        intent.putExtra("class", clazz);
        return intent;
    }

    public static Intent newFragmentActivityIntent(Activity activity, Class clazz) {
        Intent intent = new Intent(activity, FragmentActivity.class);
        intent.putExtra("class", clazz);
        return intent;
    }

    public static void startActivity(Intent intent) {
        Activity activity = getCurrentActivity();
        // With no top activity the intent is dropped silently, with no error or return value to
        // signal it.
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void startActivity(Class clazz) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(newFragmentActivityIntent(clazz));
        }
    }

    public static void startActivity(Activity activity, Class clazz) {
        if (activity != null) {
            activity.startActivity(newFragmentActivityIntent(activity,clazz));
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityForResult(Class clazz,
                                              int requestCode) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivityForResult(newFragmentActivityIntent(clazz), requestCode);
        }
    }

}
