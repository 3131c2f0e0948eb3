/*
 * Draws the scan overlay over the camera preview, using the framing square that CameraManager
 * gives in screen pixels. Outside the square is dimmed, the square gets green corner marks, and a
 * line steps down it. Each draw asks for a redraw of the square 80 ms later, so the line keeps
 * moving while draws keep coming.
 */
package com.evtevo.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evtevo.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens all but the scanning square, frames it with corner
 * marks and a moving line.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 80L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.parseColor("#4dc433");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int scanLineTop;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		// CameraManager.get() is null before init, and the framing square is null while no camera
		// is open. Then nothing is drawn and no next frame is scheduled.
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(MASK_COLOR);
		// The four mask bands lie above, left of, right of and below the square. The side and
		// lower bands begin one pixel past frame.right and frame.bottom.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// Each corner arm is a tenth of the side and 6 px thick. A 1080 x 1920 screen gives a side
		// of 1080 * 3 / 4 = 810, so arms are 81 px long.
		int corner = frame.width() / 10;
		int thick = 6;
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// The scan line runs down the square and starts again at the top.
		if (scanLineTop < frame.top || scanLineTop > frame.bottom - 4) {
			// Also catches a square that moved. Resetting past bottom - 4 keeps the 3 px line
			// inside the square.
			scanLineTop = frame.top;
		}
		canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + 3, paint);
		// At 5 px per 80 ms step, an 810 px square takes 162 steps, about 13 s, per sweep.
		scanLineTop += 5;
		// Only the square's area is invalidated. The onDraw it triggers schedules the step after
		// that.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Starts drawing the live viewfinder again. */
	public void drawViewfinder() {
		// onDraw stops rescheduling itself when there is no square, so this restarts the drawing
		// once the camera is open.
		invalidate();
	}
}
