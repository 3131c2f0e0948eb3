/*
 * ImageView subclass adding display, which shows an image from a URL string through the platform's
 * setImageURI.
 */
package com.evtevo.library.module.memory.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片
 */

public class ImgView extends ImageView {
    public ImgView(Context context) {
        super(context);
    }

    public ImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void display(String url) {
        // Null or empty URLs are skipped, leaving the current image in place; any other string is
        // parsed without checks.
        if (!TextUtils.isEmpty(url)) {
            final Uri uri = Uri.parse(url);
            setImageURI(uri);
        }
    }

}
