/*
 * Passes a root view group and the ImageView class to LayoutUtils.find.
 */
package com.evtevo.library.module.memory;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView 内存管理
 */

public class ImageMemoryManage {
    /**
     * 查找布局中的 ImageView
     */
    public static void dismiss(ViewGroup root) {
        LayoutUtils.find(root, ImageView.class);
    }
}
