/*
 * Static helpers that send image loads to Fresco views, pause or resume Fresco's shared pipeline,
 * and hand downloads to the Http module.
 */
package com.evtevo.library.module.memory.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evtevo.library.module.http.Callback;
import com.evtevo.library.module.http.Http;

/**
 * 图片加载
 */

public class Image {
    public static void load(String url, SimpleDraweeView simpleDraweeView) {
        simpleDraweeView.setImageURI(Uri.parse(url));
    }

    /**
     * Only SimpleDraweeView targets load; any other ImageView is left untouched.
     */
    public static void load(String url, ImageView imageView) {
        if (imageView instanceof SimpleDraweeView) {
            load(url, (SimpleDraweeView) imageView);
        }
    }

    /**
     * Entry point for untyped views. An Object that is an ImageView falls through to the overload
     * above; anything else, including null, is ignored.
     */
    public static void load(String url, Object view) {
        if (view instanceof ImageView) {
            load(url, (ImageView) view);
        }
    }

    /**
     * 将图片管道置为暂停状态，不接受新的任务。正在运行的任务不受影响。
     */
    public static void imagePause() {
        // Fresco must already be initialized, for example by FrescoConfig.init, before pausing or
        // resuming.
        Fresco.getImagePipeline().pause();
    }

    /**
     * 将图片管道恢复至活跃状态。
     */
    public static void imageResume() {
        Fresco.getImagePipeline().resume();
    }

    /**
     * 图片下载
     */
    public static void downLoad(String url, Callback callback) {
        Http.getImageFromNet(url, callback);
    }
}
