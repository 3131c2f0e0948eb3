/*
 * Draws a horizontally draggable fine-grained ruler and reads the value under a fixed red centre
 * mark, one tick per hundredth. onTouchEvent converts a drag into an offset and clamps it so that
 * only ticks 259 to 1035 can sit under the centre. It formats the value with two decimals, hands
 * it in a new CholData to any OnCholListener through setXYValues, and invalidates so onDraw
 * redraws the shifted ticks. Releasing the finger snaps the offset to a whole tick before the last
 * notification.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CHOL_View extends View 
{
	private Paint paint;
	/**
	 * Pixel x of tick 0; tick i lies at offset + px_mm * i, so the usual working offsets are
	 * strongly negative.
	 */
	int offset = 0;
	int px_mm = 10;
	/**
	 * Ticks run up to maxMM - 1 = 1035, so the scale ends at 10.35.
	 */
	int maxMM = 1036;
	int max;
	int min;
	int current;
	private OnCholListener listener = null;
	public String value = "5.0";
	public CHOL_View(Context context) 
	{
		super(context);
		init(null, 0);
	}
	public CHOL_View(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(attrs, 0);
	}
	public CHOL_View(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	private void init(AttributeSet attrs, int defStyle) 
	{
		paint = new Paint();
	}
	public void getzation(int offset)
	{
		// Sets the scroll position directly, without clamping, notifying the listener or
		// requesting a redraw.
		this.offset = offset;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		int contentWidth = getWidth() - paddingLeft - paddingRight;
		paint.setAntiAlias(true);	//设置画笔的锯齿效果
		paint.setStrokeWidth(1);
		Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.bottom; 
		// Drawing starts at tick 259, the lowest tick the clamp in onTouchEvent can bring under
		// the centre mark.
		for(int i = 259; i < maxMM; i++)
		{
			
			int lefttop = offset + (px_mm * i);
			if(i % 10 == 0)
			{
				paint.setColor(Color.BLACK);
				paint.setTextSize(18);
				canvas.drawLine(lefttop, paddingTop, 
						lefttop, paddingTop + 25, paint);
				String c = "";
				// Labels show i/100 to one decimal: tick 500 reads 5.0 and tick 260 reads 2.6.
				float a = (i/10f/10); 
				c = String.format("%.1f", a);
				float w = paint.measureText(c);
				canvas.drawText(c, lefttop - (w/2), paddingTop + h*2 + 40, paint);
				continue; 
			}
			if(i % 5 == 0)
			{
				paint.setColor(Color.BLACK);
				canvas.drawLine(lefttop, paddingTop, 
						lefttop, paddingTop + 15, paint);
				continue;
			}
			paint.setColor(Color.parseColor("#a5a5a5"));
			canvas.drawLine(lefttop, paddingTop, 
					lefttop, paddingTop + 10, paint);
		}
		// The centre mark is drawn last so it lies over the ticks; its stroke width is restored
		// afterwards.
		paint.setColor(Color.RED);
		float textsize = paint.getStrokeWidth();
		paint.setStrokeWidth(3);
		canvas.drawLine(contentWidth/2, paddingTop, 
				contentWidth/2, paddingTop + 25, paint);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(textsize);
	}
	float current_down_x = 0;
	float current_down_y = 0;
	int offset_last = 0;
	int currentValue = 0;
	float current_X = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			current_down_x = x;
			current_down_y = y;
			// The offset at touch-down is the base; each later event adds the total drag since
			// then, not the last step.
			offset_last = offset;
			break;
		case MotionEvent.ACTION_MOVE:
			int destance = (int)(x - current_down_x);
			offset = offset_last + destance;
			// 2590 = px_mm * 259, so this bound places tick 259 (2.59) under the centre; max below
			// places tick 1035 (10.35) there.
			min = getWidth()/2 - 2590;
			if(offset > min)
			{
				offset = min;
			}
			max = -1 * px_mm * (maxMM -1) + getWidth()/2;
			if(offset <=  max)
			{
				offset = max;
			}
			// Example: width 720 and offset -4640 give current -5000, currentValue 500, current_X
			// 5.0 and value "5.00", one more decimal than the tick labels.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current) / px_mm;
			current_X = currentValue/10f/10;
			value = String.format("%.2f", current_X);
			setXYValues();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			destance = (int)(x - current_down_x);
			offset = offset_last + destance;
			min = getWidth()/2 - 2590;
			if(offset > min)
			{
				offset = min;
			}
			max = -1 * px_mm * (maxMM - 1) + getWidth()/2;
			if(offset <=  max)
			{
				offset = max;
			}
			// Snaps so that the tick shown while moving sits under the centre line.
			offset = ((offset - getWidth()/2)/px_mm) * px_mm + getWidth()/2;
			current_down_x = 0;
			current_down_y = 0;
			// After the snap, current is a whole multiple of px_mm; an unsnapped -5007 becomes
			// -5000, which again reads "5.00".
			current = offset - getWidth()/2;
			currentValue = Math.abs(current) / px_mm;
			current_X = currentValue/10f/10;
			value = String.format("%.2f", current_X);
			setXYValues();
			invalidate();
			break;
		}
		// Returning true for every action keeps this view receiving the move and up events of the
		// gesture.
		return true;
	}

	/**
	 * Runs on every move and up event with a new CholData carrying the formatted value; nothing is
	 * sent while no listener is set.
	 */
	private void setXYValues() 
	{
		CholData data = new CholData();
		data.value = value;
		if(listener != null)
			listener.onSlide(this, data);
	}
	public void setOnCholListener(OnCholListener listener)
	{
		this.listener = listener;
	}
	public static class CholData
	{
		public String value;
	}
	public interface OnCholListener
	{
		public void onSlide(CHOL_View bgview, CholData data);
	}
}
