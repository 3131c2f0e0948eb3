/*
 * Horizontal ruler control. Ticks 30 to 300 are drawn shifted by scrollOffset, dragging moves that
 * offset, and the tick under the view's horizontal centre is reported to an SBPListener on every
 * move and on release. setZation supplies the starting offset and the screen width, which choose
 * the tick spacing and the drawing sizes. On release the offset is clamped, snapped to the tick
 * grid and the value is recomputed.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SBP_View extends View {

	/**
	 * Pixel x of tick 0, since tick i sits at scrollOffset + tickSpacing * i; it is usually
	 * negative once the ruler has been dragged.
	 */
	int scrollOffset = 0;
	int tickSpacing = 10;
	/**
	 * Ticks 0 to 300 exist for clamping, but drawing starts at index 30.
	 */
	int tickCount = 301;
	private Paint paint;
	private SBPListener listener = null;
	float downX = 0;
	float downY = 0;
	int downOffset = 0;
	int currentValue = 0;
	int maxOffset;
	int minOffset;
	int screenWidth;
	int centerOffset;

	private void initPaint(AttributeSet attrs, int defStyle) {
		paint = new Paint();
	}

	private void notifyListener() {
		SBPState state = new SBPState();
		state.value = currentValue;
		if (null != listener) {
			listener.onValueChanged(this, state);
		}
	}

	public SBP_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint(attrs, defStyle);
	}

	public SBP_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(attrs, 0);
	}

	public SBP_View(Context context) {
		super(context);
		initPaint(null, 0);
	}

	public void drawScale(Canvas canvas, int stroke_width, int text_size,
			int major_height, int major_offset, int mid_height, int minor_height) {
		int startIndex = 30;
		int top = getPaddingTop();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(stroke_width);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fVerticalPader = fm.bottom;
		// Every tenth tick is tall and labelled with its index centred on the line, every fifth is
		// medium, and the rest are short; all share one grey.
		for (int i = startIndex; i < tickCount; i++) {
			final int x = scrollOffset + tickSpacing * i;

			if ((i % 10) == 0) {

				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(text_size);
				canvas.drawLine(x, top, x, top + major_height, paint);
				String str = String.valueOf(i);
				float tw = paint.measureText(str);
				canvas.drawText(str, x - tw / 2, top + 2 * fVerticalPader
						+ major_offset, paint);
			} else if ((i % 5) == 0) {

				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(x, top, x, top + mid_height, paint);
			} else {

				paint.setColor(Color.parseColor("#9c9c9c"));

				canvas.drawLine(x, top, x, top + minor_height, paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are chosen by the exact width passed to setZation, and any width other than 720 or
		// 1080 uses the smallest set.
		if (screenWidth == 720) {
			drawScale(canvas, 4, 26, 85, 110, 65, 55);
		} else if (screenWidth == 1080) {
			drawScale(canvas, 4, 40, 125, 160, 100, 80);
		} else {
			drawScale(canvas, 3, 18, 55, 70, 45, 35);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// The offset at touch-down is saved so each move applies the total drag from the start
			// instead of accumulating per-event deltas.
			downOffset = scrollOffset;
			break;

		case MotionEvent.ACTION_MOVE:
			scrollOffset = (int) (event.getX() - downX) + downOffset;
			
			// The first test uses the view's own width and the second uses screenWidth from
			// setZation.
			if (getWidth() == 732) {
				maxOffset = getWidth() / 2 - 290;
			} else if (screenWidth == 1080) {
				maxOffset = getWidth() / 2 - 610;
			} else {
				maxOffset = getWidth() / 2 - 300;
			}
			
			if (scrollOffset > maxOffset) {
				scrollOffset = maxOffset;
			}
			// The lower clamp stops with the last tick at the view centre: with spacing 10 and
			// width 720, minOffset = -3000 + 360 = -2640.
			minOffset = tickSpacing * -1 * (tickCount - 1) + getWidth() / 2;
			if (scrollOffset <= minOffset) {
				scrollOffset = minOffset;
			}
			centerOffset = scrollOffset - getWidth() / 2;
			// Value is the number of spacings from tick 0 to the centre. For example, offset -2000
			// in a 720-wide view gives |-2000 - 360| / 10 = 236.
			currentValue = Math.abs(centerOffset) / tickSpacing;
			notifyListener();
			invalidate();
			break;

		case MotionEvent.ACTION_UP:

			scrollOffset = (int) (event.getX() - downX) + downOffset;
			if (getWidth() == 732) {
				maxOffset = getWidth() / 2 - 290;
			} else if (screenWidth == 1080) {
				maxOffset = getWidth() / 2 - 610;
			} else {
				maxOffset = getWidth() / 2 - 300;
			}
			if (scrollOffset > maxOffset) {
				scrollOffset = maxOffset;
			}
			minOffset = tickSpacing * -1 * (tickCount - 1) + getWidth() / 2;
			if (scrollOffset <= minOffset) {
				scrollOffset = minOffset;
			}

			if (screenWidth == 1080) {
				// Integer division truncates toward zero, so -2004 becomes -2000 before the
				// width-based correction is added. With spacing 10 and width 720 the correction is
				// 720 % 5 - 7 = -7, giving -2007.
				scrollOffset = scrollOffset / tickSpacing * tickSpacing
						+ (getWidth() % (tickSpacing / 2) - 11);
			} else {
				scrollOffset = scrollOffset / tickSpacing * tickSpacing
						+ (getWidth() % (tickSpacing / 2) - 7);
			}

			downX = 0;
			downY = 0;

			centerOffset = scrollOffset - getWidth() / 2;
			if (screenWidth == 1080) {
				// Only the 1080 case adds one to the computed tick count.
				currentValue = Math.abs(centerOffset) / tickSpacing + 1;
			} else {
				currentValue = Math.abs(centerOffset) / tickSpacing;
			}
			notifyListener();
			invalidate();
			break;
		}
		// Every event is consumed, so moves and the release keep arriving at this view.
		return true;
	}

	/**
	 * This only stores the value: it does not move the scale, redraw or notify the listener.
	 */
	public void setCurrentValue(int current) {
		this.currentValue = current;
	}

	public void setOnSBPListener(SBPListener listener) {
		this.listener = listener;
	}

	/**
	 * Nothing is redrawn here; the new offset and spacing appear at the next draw.
	 */
	public void setZation(int scrollOffset, int screenWidth) {
		this.scrollOffset = scrollOffset;
		this.screenWidth = screenWidth;
		if (screenWidth == 1080) {
			tickSpacing = 20;
		} else {
			tickSpacing = 10;
		}
	}

}
