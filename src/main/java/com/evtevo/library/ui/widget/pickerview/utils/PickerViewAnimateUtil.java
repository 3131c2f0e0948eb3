package com.evtevo.library.ui.widget.pickerview.utils;

import android.view.Gravity;

import com.y.library.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @param position     dialog position
     * @param isInAnimation in or out animation
     * @return resource the id of the animation resource
     */
    public static int getAnimationResource(int position, boolean isInAnimation) {
        // Only Gravity.BOTTOM has a default animation; every other position returns INVALID (-1).
        int resource = INVALID;

        switch (position) {
            // Slide in Bottom and Slide out Bottom
            case Gravity.BOTTOM:
                resource = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }

        return resource;
    }
}
