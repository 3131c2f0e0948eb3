/*
 * Loads an image file as a bitmap scaled to fit within a requested box, capped at 720 by 1280, and
 * turned upright from its EXIF orientation. ReSizeImage reads the file's size first and decodes at
 * a reduced sample size when the image is too large. It then rotates by the angle
 * readPictureDegree gives and scales so the result fits both limits with its aspect ratio kept.
 */
package com.evtevo.hiconicsdoctor.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {

    // 限制控件的高宽，当图片超过限制时候自动压缩
    public static final int maxWidth = 720;
    public static final int maxHeight = 1280;

    /**
     * 图片压缩处理
     *
     * @param path   包含具体文件名
     * @param mWidth 最大的图片的宽度
     * @return Bitmap 压缩后的图片
     */
    public static Bitmap ReSizeImage(String path, int mWidth,
                                     int mHeight) {
        // Requests above the class caps are clamped, so the box is never larger than 720 by 1280.
        if (mWidth > maxWidth)
            mWidth = maxWidth;

        if (mHeight > maxHeight)
            mHeight = maxHeight;

        Bitmap bitmap;
        int measureWide;
        int measureHeight;
        int degree = ImageUtil.readPictureDegree(path); // 获得图片的旋转角度
        Matrix matrix = new Matrix();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this fills only outWidth and outHeight and returns no
        // pixels.
        bitmap = BitmapFactory.decodeFile(path, options);
        measureWide = options.outWidth;
        measureHeight = options.outHeight;
        options.inJustDecodeBounds = false;

        int inSampleSize;
        // Images already inside the box are returned at full size, so the final scaling below only
        // runs on larger images.
        if (measureWide <= mWidth) {
            if (measureHeight <= mHeight) {
                if (degree > 0) {
                    // 创建操作图片用的 Matrix 对象
                    matrix.setRotate(degree);

                    // 只读取了尺寸，需先解码出图片
                    bitmap = BitmapFactory.decodeFile(path);
                    // 创建新的图片
                    return Bitmap.createBitmap(bitmap, 0, 0,
                            measureWide, measureHeight, matrix,
                            true);
                } else {
                    return BitmapFactory.decodeFile(path);
                }

            } else {
                inSampleSize = measureHeight / mHeight;
            }
        } else if (measureHeight <= mHeight) {
            inSampleSize = measureWide / mWidth;
        } else {
            // When both sides overflow, the side with the larger ratio picks the sample size. E.g.
            // 3000 by 4000 into 720 by 1280 gives ratios 4.17 against 3.13, so inSampleSize is
            // 3000/720 = 4 and the decode is about 750 by 1000.
            if ((measureWide * 1.0f / mWidth) >= (measureHeight * 1.0f / mHeight))
                inSampleSize = measureWide / mWidth;
            else
                inSampleSize = measureHeight / mHeight;
        }
        if (inSampleSize < 1)
            inSampleSize = 1;

        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(path, options);
        measureWide = bitmap.getWidth();
        measureHeight = bitmap.getHeight();
        // 获得 Bitmap 的宽,高
        if (degree > 0) {
            // If memory runs out here, the unrotated bitmap is kept and scaled as it is.
            try {

                // 创建操作图片用的 Matrix 对象
                matrix.setRotate(degree);

                // 创建新的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, measureWide,
                        measureHeight, matrix, true);
                // Read again because a 90 or 270 degree turn swaps width and height.
                measureWide = bitmap.getWidth();
                measureHeight = bitmap.getHeight();
            } catch (OutOfMemoryError e) {

            }
        }

        float scale;
        // Taking the smaller ratio makes both sides fit; continuing the example, min(720/750,
        // 1280/1000) = 0.96 gives about 720 by 960.
        if ((mWidth * 1.0f / measureWide) < (mHeight * 1.0f / measureHeight)) {
            scale = (mWidth * 1.0f / measureWide); // 获得要保持原始比例,压缩图片的比例
        } else {
            scale = (mHeight * 1.0f / measureHeight);
        }

        matrix.reset();
        matrix.postScale(scale, scale);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                measureWide, measureHeight, matrix, true);
        // createBitmap may hand back the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (resizedBitmap != bitmap)
            bitmap.recycle(); // 释放bitmap占用的内存空间
        return resizedBitmap;
    }

    /**
     * 判断旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Returns 0 for normal, missing, mirrored or transposed orientations and when the file
        // cannot be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return degree;
    }


}
