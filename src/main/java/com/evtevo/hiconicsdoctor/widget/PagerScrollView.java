/*
 * Scroll view that stops intercepting a gesture once its total horizontal travel exceeds its
 * vertical travel, which leaves horizontal swipes to its children.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView{

	private float lastX, lastY;
	/**
	 * These are sums of absolute per-event movement since ACTION_DOWN, not net displacement, so
	 * back-and-forth motion still adds up.
	 */
	private float absDeltaX, absDeltaY;

	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			absDeltaX = absDeltaY = 0;

			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();

			absDeltaX += Math.abs(curX - lastX);
			absDeltaY += Math.abs(curY - lastY);

			lastX = curX;
			lastY = curY;

			// Returning false also skips super for this move. For example, totals of 30 px across
			// and 12 px down leave the move to the child.
			if (absDeltaX > absDeltaY) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
