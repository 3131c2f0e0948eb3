package com.evtevo.library.module.SwipeBack;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public class Utils {

    /**
     * Makes the activity's window translucent (a hidden platform method, reached by reflection), so
     * the activity below shows while this one is swiped away. Where the method is not there,
     * nothing changes.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable t) {
        }
    }
}
