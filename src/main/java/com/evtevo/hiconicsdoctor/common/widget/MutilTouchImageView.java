/*
 * Pans an image with one finger and zooms it with two, by editing the matrix the view draws with.
 * Each move rebuilds matrix from savedMatrix plus the whole change since that base was taken, so
 * small steps never add up to drift.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可以双指缩放、单指拖动的ImageView；setNormal恢复原始大小和位置
 */
public class MutilTouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private float startX, startY, startDistance;
	private boolean zooming;

	public MutilTouchImageView(Context context) {
		super(context);
	}

	public MutilTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 恢复原始大小和位置 */
	public void setNormal() {
		matrix.reset();
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Copying the image matrix before switching to MATRIX keeps the picture where the old
			// scale type placed it, so it does not jump.
			if (getScaleType() != ScaleType.MATRIX) {
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
			}
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			savedMatrix.set(matrix);
			// Once one of two fingers lifts, dragging restarts from the finger that stays.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(remaining);
			startY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (zooming && event.getPointerCount() > 1) {
				// The scale is the ratio of the finger distances. For example, fingers 200 px
				// apart that move to 300 px give 1.5, applied around their midpoint.
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
			// A touch that ends within 10 px of where it started counts as a click. Returning true
			// takes every event for this view.
			if (Math.abs(event.getX() - startX) < 10 && Math.abs(event.getY() - startY) < 10) {
				performClick();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
