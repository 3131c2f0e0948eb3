package com.evtevo.framework.util;

import android.graphics.Bitmap;

import com.evtevo.hiconicsdoctor.common.util.BitmapHelper;

public class BitmapUtils {

    /**
     * Turns bitmap upright by the EXIF orientation of the file it was read from.
     */
    public static Bitmap correctionBitmap(String path, Bitmap bitmap) {
        return BitmapHelper.rotateBitmap(bitmap, BitmapHelper.getBitmapDegrees(path));
    }
}
