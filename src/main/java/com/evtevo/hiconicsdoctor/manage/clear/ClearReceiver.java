/*
 * Deletes a cache area chosen by the "clearType" int extra when a broadcast with action CLEAR_FILE
 * arrives, handing the removal to ClearUtil.
 */
package com.evtevo.hiconicsdoctor.manage.clear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.util.Constants;

import java.io.File;

/**
 * 自定义接收清楚缓存广播
 * 
 */
public class ClearReceiver extends BroadcastReceiver {
	public static final String CLEAR_FILE = "com.evtevo.file.clear";
	public static final int CLEAR_ALL = 0;// 对应清除用户缓存
	public static final int CLEAR_IMAGE = 1;// 对应清除图片缓存
	public static final int CLEAR_VOICE = 2;// 对应清除语音缓存
	public static final int CLEAR_FREE = 3;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(CLEAR_FILE)) {
			// A missing extra defaults to -1 and is only logged; values outside 0 to 3 match no
			// case and do nothing.
			switch (intent.getIntExtra("clearType", -1)) {
			case -1:
				L.w("没有传递clearType");
				break;
			case CLEAR_IMAGE:
				ClearUtil.deleteDirectoryFile(new File(context.getCacheDir(), Constants.BASE_IMAGE_CACHE));
				break;
			case CLEAR_VOICE:
				ClearUtil.deleteDirectoryFile(new File(Constants.VOICE));
				break;
			case CLEAR_FREE:
				ClearUtil.deleteDirectoryFileNew(new File(Constants.FREE));
				break;
			case CLEAR_ALL:
				// Unlike the other cases, CLEAR_ALL passes Constants.BASE_PATH to deleteFile
				// rather than to a directory helper.
				ClearUtil.deleteFile(new File(Constants.BASE_PATH));
				break;
			}

		}
	}

}
