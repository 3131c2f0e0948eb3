/*
 * Shows a picker as an overlay inside the activity's content view. initViews inflates the overlay
 * once and keeps it detached. show attaches it and plays the in animation on the panel. dismiss
 * plays the out animation, then a posted task removes the overlay and notifies the
 * OnDismissListener. isShowing checks only whether the overlay has a parent. Subclasses inflate
 * their own layout into contentContainer after this constructor returns.
 */
package com.evtevo.library.ui.widget.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.evtevo.library.ui.widget.pickerview.listener.OnDismissListener;
import com.evtevo.library.ui.widget.pickerview.utils.PickerViewAnimateUtil;
import com.y.library.R;

/**
 * Base of the pickers: a dimmed overlay laid over the activity's content, with the picker's panel
 * sliding in from the bottom.
 */
public class BasePickerView {

    /**
     * The panel fills the width, wraps its height and sits at the bottom of the overlay.
     */
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    private final Context context;
    protected ViewGroup contentContainer;
    private ViewGroup decorView;
    private ViewGroup rootView;
    private OnDismissListener onDismissListener;
    private boolean dismissing;
    private Animation outAnim;
    private Animation inAnim;
    private final int gravity = Gravity.BOTTOM;

    public BasePickerView(Context context) {
        this.context = context;
        // Both overridable methods run from this constructor, so a subclass override runs before
        // the subclass's own fields are set.
        initViews();
        init();
    }

    protected void initViews() {
        // The context must be an Activity or the cast throws. The overlay goes into the
        // android.R.id.content frame.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // The parent is passed only for layout params; false keeps the view detached until show
        // adds it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_basepickerview, decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(params);
    }

    protected void init() {
        inAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(gravity, true));
        outAnim = AnimationUtils.loadAnimation(context, PickerViewAnimateUtil.getAnimationResource(gravity, false));
    }

    public void show() {
        // Stops the same view from being added twice, which ViewGroup.addView rejects for a child
        // that already has a parent.
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(inAnim);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // The dismissing flag ignores repeat calls while the out animation runs;
        // dismissImmediately clears it.
        if (dismissing) {
            return;
        }
        dismissing = true;
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal runs on a later pass of the main loop, after this animation callback has
                // returned.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(outAnim);
    }

    /**
     * Removes the overlay with no animation and notifies the listener. It is also the end step of
     * dismiss and can be called on its own.
     */
    public void dismissImmediately() {
        decorView.removeView(rootView);
        dismissing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(BasePickerView.this);
        }
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * When cancelable, a touch on the dimmed area outside the panel dismisses the picker.
     */
    public BasePickerView setCancelable(boolean isCancelable) {
        View view = rootView.findViewById(R.id.outmost_container);
        if (isCancelable) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the down event dismisses. Returning false lets the touch go on to other
                    // handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return false;
                }
            });
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }

    public View findViewById(int id) {
        // Lookups are limited to the panel, which is where subclasses find their own views.
        return contentContainer.findViewById(id);
    }
}
