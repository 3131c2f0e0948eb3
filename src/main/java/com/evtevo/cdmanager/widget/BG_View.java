/*
 * Draws a horizontally draggable ruler whose ticks sit px_mm pixels apart, and reads the value
 * under a fixed red centre mark. onTouchEvent turns a drag into a clamped offset and derives value
 * from the distance between that offset and the view's centre. It then calls setXYValues to pass a
 * fresh BGData to any OnBGListener, and invalidates so onDraw repaints the ticks shifted by
 * offset. On release the offset is also rounded to a whole tick. The reachable range runs from
 * tick 10 (1.0) to tick 333 (33.3), one tick per tenth.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BG_View extends View 
{
	private Paint paint;
	/**
	 * Pixel x of tick 0; tick i is drawn at offset + px_mm * i, so a more negative offset brings
	 * higher ticks toward the centre mark.
	 */
	int offset = 0;
	int px_mm = 10;
	int maxMM = 334;
	int max;
	int min;
	int current;
	private OnBGListener listener = null;
	public String value = "5.0";
	
	public BG_View(Context context) 
	{
		super(context);
		init(null, 0);
	}
	public BG_View(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(attrs, 0);
	}
	public BG_View(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	private void init(AttributeSet attrs, int defStyle) 
	{
		paint = new Paint();
	}
	/**
	 * Sets the scroll position directly, without clamping, notifying the listener or requesting a
	 * redraw.
	 */
	public void getzation(int offset)
	{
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
		// Ticks 0-9 are skipped, so the first mark drawn is tick 10, labelled 1.0.
		for(int i = 10; i < maxMM; i++)
		{
			
			int lefttop = offset + (px_mm * i);
			// Every tenth tick is long and labelled i/10; the integer division is exact here, so
			// tick 50 shows 5.0.
			if(i % 10 == 0)
			{
				paint.setColor(Color.BLACK);
				paint.setTextSize(18);
				canvas.drawLine(lefttop, paddingTop, 
						lefttop, paddingTop + 25, paint);
				String c = "";
				float a = (i/10); 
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
		// The centre mark is drawn after the ticks so it lies over them, with a thicker stroke
		// that is put back afterwards.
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
			// The upper bound width/2 - 100 puts tick 10 under the centre; max puts tick maxMM - 1
			// (333) there.
			min = getWidth()/2 - 100;
			if(offset > min)
			{
				offset = min;
			}
			max = -1 * px_mm * (maxMM -1) + getWidth()/2;
			if(offset <=  max)
			{
				offset = max;
			}
			// Example: width 720 and offset -140 give current -500, currentValue 50 and value
			// "5.0", matching tick 50 drawn at x 360.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current) / px_mm;
			value = String.format("%.1f", currentValue/10f);
			setXYValues();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			destance = (int)(x - current_down_x);
			offset = offset_last + destance;
			min = getWidth()/2 - 100;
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
			// After the snap, current is a whole multiple of px_mm; an unsnapped -505 becomes
			// -500, giving the same "5.0" as the last move.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current) / px_mm;
			value = String.format("%.1f", currentValue/10f);
			setXYValues();
			invalidate();
			break;
		}
		// Returning true for every action keeps this view receiving the move and up events of the
		// gesture.
		return true;
	}

	/**
	 * Runs on every move and up event with a new BGData carrying the formatted value; nothing is
	 * sent while no listener is set.
	 */
	private void setXYValues() 
	{
		BGData data = new BGData();
		data.value = value;
		if(listener != null)
			listener.onSlide(this, data);
	}
	public void setOnBGListener(OnBGListener listener)
	{
		this.listener = listener;
	}
	public static class BGData
	{
		public String value;
	}
	public interface OnBGListener
	{
		public void onSlide(BG_View bgview, BGData data);
	}
}
