/*
 * Loads, shrinks and rotates bitmaps. decodeFile first reads only the image bounds and picks a
 * sample size from the requested maximum, rounded to a power of two or to a multiple of eight. It
 * then decodes at that size and rotates the result by the EXIF orientation. compress2Bitmap
 * instead re-encodes an in-memory bitmap as JPEG at falling quality until it fits a byte limit,
 * then decodes the bytes. Failures are printed rather than thrown and leave a null result.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class BitmapHelper {

	public static Bitmap compress2Bitmap(Bitmap shrinkBitmap, int maxSize) {
		Bitmap sourceBitmap = shrinkBitmap;
		// The check uses raw pixel bytes, while the loop in compress2ByteArray measures JPEG
		// bytes. A bitmap over the limit here is therefore re-encoded and decoded even when its
		// JPEG already fits. The source bitmap is not recycled.
		if(sourceBitmap.getByteCount()>maxSize){
			ByteArrayInputStream isBm = new ByteArrayInputStream(compress2ByteArray(sourceBitmap, maxSize));// 把压缩后的数据存放到ByteArrayInputStream中
			Bitmap bitmap= BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
			return bitmap;
		}else{
			return sourceBitmap;
		}
	}

	public static byte[] compress2ByteArray(Bitmap image, int maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int q = 100;
		image.compress(Bitmap.CompressFormat.JPEG, q, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// Quality goes 100, 80, 60, 40, 20, then 0, because the test sees q >= 20 before the
		// subtraction. The last output is returned even if it is still above maxSize.
		while (baos.toByteArray().length > maxSize && q >= 20) {
			baos.reset();// 重置baos即清空baos
			q -= 20;// 每次都减少20
			image.compress(Bitmap.CompressFormat.JPEG, q, baos);// 这里压缩q%，把压缩后的数据存放到baos中
		}
		return baos.toByteArray();
	}

	public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		FileInputStream fis = null;
		Bitmap bmp = null;
		try {
			fis = new FileInputStream(path);
			FileDescriptor fd = fis.getFD();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight; no pixel memory is allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, opts);

			int initSize = computeInitialSampleSize(opts, maxWidth, maxHeight);
			int size = computeSampleSize(initSize);
			opts.inSampleSize = size;
			try {
				opts.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFile(path, opts);
				int degree = getBitmapDegrees(path);
				if (b != null) {
					// rotateBitmap returns the same instance when degree is 0, so the identity
					// check recycles the original only when a rotated copy replaced it.
					bmp = rotateBitmap(b, degree);
					if (b != bmp) {
						b.recycle();
					}
				}
			} catch (OutOfMemoryError oom) {
				oom.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	public static int computeSampleSize(int size) {
		int roundedSize;
		// Examples: 3 gives 4, 5 gives 8, 9 gives 16 and 17 gives 24. Zero or negative input gives
		// 1.
		if (size <= 8) {
			// 取不小于size的最小2的幂
			roundedSize = 1;
			while (roundedSize < size)
				roundedSize <<= 1;
		} else {
			roundedSize = (size + 7) / 8 * 8; // size大于8则向上取8的倍数
		}
		return roundedSize;
	}

	public static int computeInitialSampleSize(BitmapFactory.Options options,
			int maxWidth, int maxHeight) {
		double w = options.outWidth;
		double h = options.outHeight;
		// -1 表示该方向不限制
		int widthBound = (maxWidth == -1 || maxWidth > w) ? 1 : (int) Math.ceil(w / maxWidth);
		int heightBound = (maxHeight == -1 || maxHeight > h) ? 1 : (int) Math.ceil(h / maxHeight);
		return Math.max(widthBound, heightBound);
	}

	public static int getBitmapDegrees(String source) {
		int degree = 0;
		try {
			String imgPath = source;
			ExifInterface exifInterface = new ExifInterface(imgPath);
			int result = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flip and transpose orientations, and a missing tag, leave the degree at 0.
			switch (result) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Bitmap bmp = bitmap;
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bmp;
	}
}
