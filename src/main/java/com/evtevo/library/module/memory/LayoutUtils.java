package com.evtevo.library.module.memory;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LayoutUtils {

    /**
     * Returns every view under root, at any depth, that is an instance of clazz.
     */
    public static <T extends View> List<T> find(ViewGroup root, Class<T> clazz) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (clazz.isInstance(child)) {
                found.add(clazz.cast(child));
            }
            if (child instanceof ViewGroup) {
                found.addAll(find((ViewGroup) child, clazz));
            }
        }
        return found;
    }
}
