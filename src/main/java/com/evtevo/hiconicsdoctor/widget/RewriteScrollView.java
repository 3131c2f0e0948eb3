/*
 * Scroll view that decides for each gesture which axis it owns. After ACTION_DOWN, the first move
 * past the touch slop locks the gesture horizontal or vertical. From then on, vertical moves are
 * intercepted and horizontal ones are left to children. lockedAxis carries this choice between
 * calls and is cleared on down, up and cancel. super still sees each event so its own drag
 * tracking stays current, but its answer is ignored.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.Scroller;

public class RewriteScrollView extends ScrollView{

	private boolean interceptEnabled = true;
	private int activePointer = -1;
	private float downX, downY;
	private int maxFlingVelocity;
	private int touchSlop;
	/**
	 * 0 means undecided, 1 horizontal, -1 vertical.
	 */
	private int lockedAxis = 0; 
	private int lastAxis = -1;
	private Scroller scroller;
	private int scaledHeight;

	public RewriteScrollView(Context context) {
		super(context);
		initScroller();
	}

	public RewriteScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	public RewriteScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}
	
	private void initScroller(){
		scroller = new Scroller(getContext());

		DisplayMetrics metrics = new DisplayMetrics();
		scaledHeight = (int) (600 * metrics.density);	
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// An IllegalArgumentException from the base class is swallowed so touch handling continues
		// past it.
		try {
			super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException exception) {
			// ignore
		}

		boolean intercept = false;

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				lockedAxis = 0;
				downY = ev.getY();
				downX = ev.getX();
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (lockedAxis == 1) {
					// horizontal axis is locked.
					break;
				} else if (lockedAxis == -1) {
					// vertical axis is locked.
					return true; // intercept
				}

				final float x = ev.getX();
				final float dx = x - downX;
				final int xDiff = (int) Math.abs(dx);
				final boolean xMoved = xDiff > touchSlop;

				final float y = ev.getY();
				final float dy = y - downY;
				final int yDiff = (int) Math.abs(dy);
				final boolean yMoved = yDiff > touchSlop;

				// Ties go horizontal: with a slop of 8, xDiff 20 and yDiff 20 lock the horizontal
				// axis. The reference point moves to the current position so later deltas start
				// from here.
				if (xMoved) {
					if (xDiff >= yDiff) {
						lockedAxis = 1;
					}
					downX = x;
				}

				// Vertical locking needs a strictly larger yDiff, so it cannot override a
				// horizontal lock made just above for the same event.
				if (yMoved) {
					if (yDiff > xDiff) {
						lockedAxis = -1;
					}
					downY = y;
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// unlock axes
				lockedAxis = 0;
				break;
		}
		// Only a vertically locked move returns true; every other path ends here with false.
		return intercept;
	}
}
