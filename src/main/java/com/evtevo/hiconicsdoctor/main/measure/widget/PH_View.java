/*
 * Draws a horizontal ruler with ticks 10 to 140 and lets the user drag it sideways. The tick under
 * the view's horizontal centre becomes value, a one-decimal string, so tick 70 gives "7.0".
 * setZation should be called first; it sets offset and the width that picks tick spacing and
 * drawing sizes. onTouchEvent moves offset relative to where the drag began, clamps it, updates
 * value, reports it to the OnBGListener through setXYValues and invalidates the view, so onDraw
 * repaints from the new offset. On release offset is also snapped to the tick grid.
 */
package com.evtevo.hiconicsdoctor.main.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ph
 */
public class PH_View extends View {

	private Paint paint;

	/**
	 * offset is the x position of tick 0. Tick i is drawn at offset + px_mm * i, so changing
	 * offset scrolls the whole ruler. maxMM is exclusive, so the last tick is 140.
	 */
	int offset = 0;
	int px_mm = 10;
	int maxMM = 141;
	int width ;
	int min;
	int current;
	int max;

	private OnBGListener listener = null;

	/**
	 * Stays "7.0" until the first move or release updates it.
	 */
	public String value = "7.0";

	public PH_View(Context context) {
		super(context);
		init(null, 0);
	}

	public PH_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public PH_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		paint = new Paint();

	}
	/**
	 * Only a width of exactly 1080 sets the tick spacing to 20 px. Every other width, including 0,
	 * gives 10.
	 */
	public void setZation(int offset2 ,int width){
		this.offset = offset2 ;
		this.width = width ;

		if (width == 1080) {
			px_mm = 20 ;
		}else{
			px_mm = 10 ;
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// width is 0 until setZation runs, and 0 selects the last branch.
		if (width == 720) {
			Screen_Width(canvas, 4, 26, 85, 110, 65, 50);
		} else if (width == 1080){
			Screen_Width(canvas, 4, 40, 125, 160, 100, 80);
		}else {
			Screen_Width(canvas, 3, 18, 55, 70, 45, 35);
		}
	}

	float current_down_x = 0;
	float current_down_y = 0;

	int offset_last = 0;

	int currentValue = 0;

	/**
	 * The arguments are, in order: stroke width, label text size, long-tick length, label drop
	 * below the ruler top, and the lengths of the fifth and single ticks.
	 */
	public void Screen_Width(Canvas canvas ,int Line,int size,int num,int word,int five,int one ) {

		int top, end;
		int height = getPaddingTop();

		end = height;

		paint.setAntiAlias(true);// 抗锯齿
		
		paint.setStrokeWidth(Line);

		FontMetrics fontMetrics = paint.getFontMetrics();

		float h = fontMetrics.bottom;

		int to =  10;

		// Ticks below 10 are never drawn. Every tenth tick is long and labelled, every fifth is
		// medium, and the rest are short.
		for (int i = to; i < maxMM; i++) {
			int x = offset + px_mm * i; // 正常情况下一毫米10像素
			
			if (i % 10 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(size);
				top = end;
				canvas.drawLine(x, end, x, end + num, paint);

				// i is a multiple of 10 here, so i / 10 is exact: tick 70 is labelled "7.0",
				// centred on the tick by subtracting half the text width.
				float value = i / 10;
				canvas.drawText(String.format("%.1f", value), x-(paint.measureText(String.format("%.1f", value))/2), top+2*h+word,paint);					}
			else if (i % 5 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(x, end, x, end + five, paint);
			} else {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(x, end, x, end + one, paint);
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		float x;

		switch (action) {
		// Touch screen pressed
		case MotionEvent.ACTION_DOWN:
			current_down_x = event.getX();
			current_down_y = event.getY();

			// Saving offset at touch start lets each move apply the total drag distance once,
			// instead of adding it up across moves.
			offset_last = offset;

			break;

		case MotionEvent.ACTION_MOVE:
			x = event.getX() - current_down_x;
			int destance = (int) x;
			offset = offset_last + destance;

			//最小值 范围

			if (width == 1080) {
				// min keeps tick 10 at or right of the centre. With getWidth() 1000 and px_mm 10,
				// min is 400, so current = 400 - 500 = -100, which gives tick 10 and "1.0".
				min = getWidth()/2- 200- 10;
			}else {
				min = getWidth()/2- 100;
			}

			if (offset>min) {
				offset = min;
			}

			// max puts tick maxMM - 1 at the centre. With getWidth() 1000 and px_mm 10, max is
			// -1400 + 500 = -900, so current is -1400 and the value is "14.0".
			max = (-1)*px_mm*(maxMM-1)+getWidth()/2;
			if (offset<=max) {
				offset = max;
			}
			current = offset - getWidth()/2 ;
			// The absolute value of current, divided by px_mm, is the index of the tick at the
			// centre. Integer division truncates while dragging.
			currentValue = Math.abs(current)/px_mm;

			value = String.format("%.1f", currentValue/10.0f);
			setXYValues();
			this.invalidate();

			break;

		case MotionEvent.ACTION_UP:

			x = event.getX() - current_down_x;

			destance = (int) x;
			offset = offset_last + destance;

			//最小值 范围

			if (width == 1080) {
				min = getWidth()/2- 200- 10;
			}else {
				min = getWidth()/2- 100;
			}

			if (offset>min) {
				offset = min;
			}

//			最大
			max = (-1)*px_mm*(maxMM-1)+getWidth()/2;
			if (offset<=max) {
				offset = max;
			}

			if (width ==1080 ) {
				// Truncates offset toward zero to a multiple of px_mm and adds a small shift.
				// Example: offset -203, getWidth() 1000, px_mm 10 gives -200 + 0 + 2 = -198,
				// current -698, rounded to tick 70, "7.0".
				offset =  offset/px_mm*px_mm + getWidth()%(px_mm/2)+4;
			}else {
				offset =  offset/px_mm*px_mm + getWidth()%(px_mm/2)+2;
			}

			current = offset - getWidth()/2 ;
			// On release the tick index is rounded rather than truncated.
			currentValue = Math.round(Math.abs(current)/(float)px_mm);

			value = String.format("%.1f", currentValue/10f);
			setXYValues();
			current_down_x = 0;
			current_down_y = 0;
			this.invalidate();

			break;

		default:
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture's
		// events coming to this view.
		return true;
	}

	//回调当前刻度值
	private void setXYValues() {
		// A new BGData is built on each call. With no listener set, the result is kept only in the
		// value field.
		BGData data = new BGData();
		data.value = value;
		if (listener != null) {
			listener.onSlide(this, data);
		}
	}

	public static class BGData {
		public String value;
	}

	public interface OnBGListener {
		public void onSlide(PH_View view, BGData data);
	}

	public void setOnBGListener(OnBGListener listener) {
		this.listener = listener;
	}



}
