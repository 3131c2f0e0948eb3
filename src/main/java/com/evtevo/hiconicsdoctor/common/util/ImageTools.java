package com.evtevo.hiconicsdoctor.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: where a picked picture lies, and shrinking a picture file before it is sent.
 */
public class ImageTools {

	/** Pictures up to this size are sent as they are. */
	private static final int MAX_SIZE = 100 * 1024;

	/**
	 * Rewrites a picture larger than 100 KB as a JPEG of at most 1280 px a side and about 100 KB,
	 * turned upright. Smaller files and files that do not decode stay as they are.
	 */
	public static void compressImageFile(File file) {
		compressImageFile(file, file);
	}

	/**
	 * Same, but writes the smaller picture to dest and leaves file as it is. Returns false when
	 * nothing was written.
	 */
	public static boolean compressImageFile(File file, File dest) {
		if (file == null || file.length() <= MAX_SIZE) {
			return false;
		}
		Bitmap bitmap = BitmapHelper.decodeFile(file.getAbsolutePath(), 1280, 1280);
		if (bitmap == null) {
			return false;
		}
		byte[] data = BitmapHelper.compress2ByteArray(bitmap, MAX_SIZE);
		bitmap.recycle();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The file path of a picture picked from the gallery: a file uri's own path, or the DATA
	 * column of a media uri; null when the uri names no file.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
