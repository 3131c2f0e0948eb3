package com.evtevo.hiconicsdoctor.manage.clear;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * 清除缓存: fileClear asks ClearReceiver to clear one kind of cache; the delete methods do the
 * work on the receiver's side.
 */
public class ClearUtil {

	/** Sends the clear broadcast for clearType (ClearReceiver.CLEAR_ALL, CLEAR_IMAGE, ...). */
	public static void fileClear(Context context, int clearType) {
		Intent intent = new Intent(ClearReceiver.CLEAR_FILE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("clearType", clearType);
		context.sendBroadcast(intent);
	}

	/** Deletes the files directly inside dir; the folder and its subfolders stay. */
	public static void deleteDirectoryFile(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** Deletes everything inside dir, subfolders included; the folder itself stays. */
	public static void deleteDirectoryFileNew(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteFile(file);
		}
	}

	/** Deletes file, or the folder with all it holds. */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			deleteDirectoryFileNew(file);
		}
		file.delete();
	}
}
