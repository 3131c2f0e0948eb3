/*
 * Prepares an activity for swipe-back in two steps that must run in order. onActivityCreate clears
 * the window and decor backgrounds and builds the SwipeBackLayout, then onPostCreate hands the
 * activity to that layout. findViewById and getSwipeBackLayout read the layout made in the first
 * step.
 */
package com.evtevo.library.module.SwipeBack.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.evtevo.library.module.SwipeBack.SwipeBackLayout;

/**
 * Sets an activity up for swipe-back: a transparent window in onActivityCreate, and its content
 * moved into a SwipeBackLayout in onPostCreate.
 */
public class SwipeBackActivityHelper {

    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // The window becomes transparent and the decor view drops its background, so what lies
        // behind this window can show through.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        // Needs onActivityCreate first; until then mSwipeBackLayout is null.
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Before onActivityCreate there is no layout, so lookups give null.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
