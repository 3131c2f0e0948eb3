/*
 * Loads a photo file as a Bitmap that fits inside a bounding box of at most 720 by 1280, turned
 * upright from its EXIF orientation. ReSizeImage reads only the dimensions first, then decodes
 * with an integer sample size to save memory, rotates, and finally scales exactly to fit.
 * readPictureDegree turns the EXIF tag into 0, 90, 180 or 270 degrees.
 */
package com.evtevo.cdmanager.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/***
 * 对图片进行处理的类，压缩和转化
 */
public class ImageUtil {
	
	public static final int maxWidth = 720;
	public static final int maxHeight = 1280;
	
	/****
	 * 对拍摄的图片进行处理 压缩，拉伸
	 * 
	 * @param picPath
	 * @param MaxWidth
	 * @param MaxHeight
	 * @return
	 */
	
	public static Bitmap ReSizeImage(String picPath, int MaxWidth, int MaxHeight)
	{
		
		// Larger caller limits are clamped to 720 and 1280; smaller ones are kept.
		if (MaxWidth > maxWidth) MaxWidth = maxWidth;
		if (MaxHeight > maxHeight) MaxHeight = maxHeight;
		
		int orientation = readPictureDegree(picPath);
		
		Matrix matrix = new Matrix();
		Bitmap bmpResize = null;
		int WidthRatio = 1;
		int HeightRatio = 1;
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options(); 
		boundsOptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded.
		bmpResize = BitmapFactory.decodeFile(picPath, boundsOptions); 
		int width = boundsOptions.outWidth;     //获取图片宽度
		int height = boundsOptions.outHeight;   //获取图片高度
		boundsOptions.inJustDecodeBounds = false;
		
		if(width > MaxWidth){
			if(height > MaxHeight){
				// The side that is further over its limit sets the ratio: 3000x4000 in 720x1280
				// gives 4.17 against 3.125, so WidthRatio = 4.
				if((float)width / (float)MaxWidth >= (float)height / (float)MaxHeight) {
					WidthRatio = (int)((float)width / (float)MaxWidth);
				} else {
					HeightRatio = (int)((float)height / (float)MaxHeight);
				}
			}else
				WidthRatio = (int)((float)width / (float)MaxWidth);
		}else if(height > MaxHeight)
			HeightRatio = (int)((float)height / (float)MaxHeight);
		
		// The casts truncate, so a ratio below 2 becomes 1; the floor keeps the sample size valid.
		if (WidthRatio < 1) WidthRatio = 1;
		if (HeightRatio < 1) HeightRatio = 1;
		
		// Images already inside the box are decoded at full size and only rotated; the check uses
		// the unrotated size.
		if (width <= MaxWidth && height <= MaxHeight) {
			if (orientation > 0) {
				bmpResize = BitmapFactory.decodeFile(picPath);
				matrix.setRotate(orientation);
				bmpResize = Bitmap.createBitmap(bmpResize, 0, 0, width, height, matrix, true);
				return bmpResize;
			} else {
				bmpResize = BitmapFactory.decodeFile(picPath);
				return bmpResize;
			}
		}
		
		int ratio = 1;
		if(WidthRatio>HeightRatio) ratio = WidthRatio;
		else ratio = HeightRatio;
		
		// A sample size of 4 decodes the 3000x4000 example to about 750x1000.
		boundsOptions.inSampleSize = ratio;
		bmpResize = BitmapFactory.decodeFile(picPath, boundsOptions);
		
		width = bmpResize.getWidth();
		height = bmpResize.getHeight();

		// Running out of memory while rotating keeps the unrotated bitmap and goes on to scaling.
		if (orientation > 0) {
			try {
				matrix.setRotate(orientation);
				bmpResize = Bitmap.createBitmap(bmpResize, 0, 0, width,
						height, matrix, true);
				width = bmpResize.getWidth();
				height = bmpResize.getHeight();
			} catch (OutOfMemoryError err) {

			}
		}

		float scale;
		// The smaller ratio is used so both sides fit: 750x1000 gives 0.96 against 1.28, so the
		// result is 720x960.
		if (MaxWidth*1.0/width < MaxHeight*1.0/height) {
			scale = (float)MaxWidth*1.0f / (float) width;
		} else {
			scale = (float) MaxHeight*1.0f / (float) height;
		}
		// 缩放图片动作
		matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap bmp = Bitmap.createBitmap(bmpResize, 0, 0, width, height, matrix,
				true);
		// createBitmap can return its input unchanged, so only a separate intermediate is
		// recycled.
		if (bmp != bmpResize) bmpResize.recycle();
		return bmp;
	}
	
	/**
	 * 读取照片属性的角度
	 * 
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		// An IOException or any orientation other than the three rotations returns 0, so flipped
		// orientations are not handled.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
}
