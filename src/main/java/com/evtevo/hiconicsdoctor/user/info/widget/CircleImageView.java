/*
 * Image view that draws its image center-cropped and clipped to the largest circle that fits
 * inside its padding. Each constructor sets the scale type after super, so a scaleType given in
 * XML is overridden.
 */
package com.evtevo.hiconicsdoctor.user.info.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁满后画成圆形。
 */
public class CircleImageView extends ImageView {

	private final Path circle = new Path();

	public CircleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		circle.reset();
		// The radius is half the shorter side: a 100 by 60 content area gives radius 30, centred
		// 50 and 30 in from the padding.
		circle.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
