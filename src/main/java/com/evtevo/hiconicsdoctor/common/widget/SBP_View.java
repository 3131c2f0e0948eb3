/*
 * A horizontal ruler that the user drags sideways to pick a value. offset is the x position of
 * mark zero, and onDraw draws marks 30 to 300 spaced px_mm apart from there. Touches move offset,
 * clamp it, derive currentValue from the distance between offset and the view centre, redraw and
 * pass the value to the OnSBPListener. setZation should be called first, since its width chooses
 * spacing and drawing sizes.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SBP_View extends View {

	static public interface OnSBPListener {
		public void onSlide(SBP_View view, SBP_View.SBPData data);
	}

	/**
	 * 游标的基准值
	 */
	int offset = 0;
	/**
	 * Pixels between adjacent marks; setZation sets 20 for a width of exactly 1080, otherwise 10.
	 */
	int px_mm = 10;
	int maxMM = 301;
	int width;

	private OnSBPListener listener = null;

	float current_down_x = 0;
	float current_down_y = 0;
	int offset_last = 0;

	int currentValue = 0;
	int current;
	int max;
	int min;

	public SBP_View(Context context) {
		super(context);
		init(null, 0);
	}

	public SBP_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public SBP_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		paint = new Paint();
	}

	/**
	 * 设置基准值，设置屏幕宽度
	 * 
	 * @param withRuler
	 * @param width
	 */
	public void setZation(int withRuler, int width) {
		offset = withRuler;
		this.width = width;

		if (width == 1080)
			px_mm = 20;
		else
			px_mm = 10;
	}

	private Paint paint; // 定义一个画笔

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The width given to setZation picks stroke, text size and mark heights; widths other than
		// 720 and 1080 use the smallest set.
		if (width == 720)
			Screen_Width(canvas, 4, 26, 85, 110, 65, 55);
		else if (width == 1080)
			Screen_Width(canvas, 4, 40, 125, 160, 100, 80);
		else
			Screen_Width(canvas, 3, 18, 55, 70, 45, 35);
	}

	public void Screen_Width(Canvas canvas, int Line, int size, int num, int word, int five, int one) {
		int top = getPaddingTop();
		paint.setAntiAlias(true); // 抗锯齿效果
		// 设置线段大小
		paint.setStrokeWidth(Line);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float h = fm.bottom;
		for (int i = 30; i < maxMM; i++) {
			int lefttop = offset + px_mm * i;

			if (i % 10 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(size); // 设置字体大小
				canvas.drawLine(lefttop, top, lefttop, top + num, paint);
				String words = String.valueOf(i);
				float fontwidth = paint.measureText(words);
				// The label is centred on its mark: x moves left by half the measured text width,
				// and y sits two font-bottom descents plus word below the top padding.
				canvas.drawText(words, lefttop - fontwidth / 2, top + 2 * h + word, paint); // 绘制字体
			} else if (i % 5 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(lefttop, top, lefttop, top + five, paint);
			} else {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(lefttop, top, lefttop, top + one, paint);
			}

		}

	}

	public void setCurrentValue(int value) {
		currentValue = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			current_down_x = event.getX();
			current_down_y = event.getY();
			// offset_last holds the offset at touch-down, so each move applies the whole drag
			// distance from there instead of accumulating steps.
			offset_last = offset;
			break;
		case MotionEvent.ACTION_MOVE:
			int mm = (int) (event.getX() - current_down_x);
			offset = offset_last + mm;
			if (getWidth() == 732)
				min = getWidth() / 2 - 290;
			else if (width == 1080)
				min = getWidth() / 2 - 610;
			else
				min = getWidth() / 2 - 300;
			if (offset > min) {
				offset = min;
			}
			// max stops the ruler once mark 300 reaches the view centre: with px_mm 10 in a
			// 720-wide view, max = -3000 + 360 = -2640.
			max = -1 * (maxMM - 1) * px_mm + getWidth() / 2;

			if (offset <= max) {
				offset = max;
			}
			current = offset - getWidth() / 2;
			// The value is the distance from offset to the centre in marks, e.g. offset -40 in a
			// 720-wide view gives |-40 - 360| / 10 = 40.
			currentValue = Math.abs(current) / px_mm;
			setXYValues();
			invalidate(); // 重绘遮罩
			break;

		case MotionEvent.ACTION_UP:
			int mm2 = (int) (event.getX() - current_down_x);
			offset = offset_last + mm2;
			if (getWidth() == 732)
				min = getWidth() / 2 - 290;
			else if (width == 1080)
				min = getWidth() / 2 - 610;
			else
				min = getWidth() / 2 - 300;
			if (offset > min) {
				offset = min;
			}
			max = -1 * (maxMM - 1) * px_mm + getWidth() / 2;
			if (offset <= max) {
				offset = max;
			}

			// On release, offset is cut to a multiple of px_mm by integer division, then shifted
			// by getWidth() modulo half the spacing and by a fixed 11 or 7 pixels.
			if (width == 1080)
				offset = offset / px_mm * px_mm + getWidth() % (px_mm / 2) - 11;
			else
				offset = offset / px_mm * px_mm + getWidth() % (px_mm / 2) - 7;

			current_down_x = 0;
			current_down_y = 0;
			current = offset - getWidth() / 2;
			if (width == 1080)
				currentValue = Math.abs(current) / px_mm + 1;
			else
				currentValue = Math.abs(current) / px_mm;
			setXYValues();
			invalidate(); // 重绘遮罩
			break;

		default:
			break;
		}
		return true;
	}

	// 主动回調此方法
	private void setXYValues() {
		// A new SBPData is built for each callback, and nothing is sent while no listener is set.
		SBPData data = new SBPData();
		data.value = currentValue;
		if (listener != null)
			listener.onSlide(this, data);
	}

	public void setOnSBPListener(OnSBPListener listener) {
		this.listener = listener;
	}

	static public class SBPData {
		public int value;
	}

}
