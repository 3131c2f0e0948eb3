/*
 * Keeps the process-wide current ContextPoint in a static field and defines string codes for the
 * app's screens. bindTag reads the current point's id, so setCurrentPoint must first be called
 * with a non-null point.
 */
package com.evtevo.hiconicsdoctor.manage.path;

import android.os.Bundle;

public class PathUtil {
	private static ContextPoint currentPoint;

	public static ContextPoint getCurrentPoint() {
		return currentPoint;
	}

	public static void setCurrentPoint(ContextPoint currentPoint) {
		PathUtil.currentPoint = currentPoint;
	}

	public static final String path_welcome = "0";

	public static final String path_main = "1";

	public static final String path_analysisTag = "3";

	public static final String path_newsTag = "4";

	public static final String path_maTag = "2";

	public static final String path_myTag = "5";

	public static final void bindTag(String tag, Bundle bundle) {
		ContextPoint cp = getCurrentPoint();
		String id = cp.getId();
		switch (id.length()) {
		default:
			break;
		}
	}

}
