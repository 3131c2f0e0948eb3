/*
 * Scroll view that intercepts a touch only when both the base class and a GestureDetector built on
 * FlingListener return true.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	// Touch event
	private GestureDetector gestureDetector;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(context,
				new FlingListener(this));
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector is fed only the events that super already wants
		// to intercept.
		return super.onInterceptTouchEvent(ev)
				&& this.gestureDetector.onTouchEvent(ev);
	}
}
