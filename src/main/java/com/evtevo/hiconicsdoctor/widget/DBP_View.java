/*
 * Draws a horizontally scrolling ruler with integer labels from 10 to 260 and reports as
 * currentValue the tick under the view's centre while it is dragged. Moves shift offset, clamp it
 * so the centre stays between tick 10 and tick 260, and notify the listener; release snaps offset
 * to a step multiple and rounds the value. setZation picks the step from screenType; until it is
 * called, step is 10 and the smallest drawing sizes apply.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DBP_View extends View {

	/**
	 * X position in pixels of tick 0; tick i is drawn at step*i + offset.
	 */
	int offset = 0;
	int step = 10;
	int maxScroll;
	int minScroll;
	/**
	 * Loop bound: the last tick drawn and the largest reading are maxValue-1, 260.
	 */
	int maxValue = 261;
	/**
	 * Tick index under the centre, as last computed from a drag or stored by setCurrentValue.
	 */
	int currentValue = 0;
	
	private Paint paint;
	int screenType;

	private DBPListener listener = null;

	/**
	 * Arguments are line width, label size, tall tick height, label baseline offset, mid and short
	 * tick heights; a screenType other than 720 or 1080, default 0 included, gets the smallest
	 * set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//根据屏幕分辨率变换刻度
		if(screenType==720)
			drawScale(canvas,4,26,85,110,65,50);
		else if (screenType==1080)	
			drawScale(canvas,4,40,125,160,100,80);
		else drawScale(canvas,3,18,55,70,45,35);	
		
	}
	
	public DBP_View(Context context) {
		super(context);
		initPaint(null,0);
	}

	/**
	 * Each call builds a new DBPValue carrying only currentValue.
	 */
	private void notifyListener() {
		DBPValue value = new DBPValue();
		value.currentValue = currentValue;
		
		if(listener != null) {
			listener.onValueChanged(this, value);
		}
	}
	
	public DBP_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(attrs,0);
	}

	public DBP_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(attrs,defStyle);
	}

	private void initPaint(AttributeSet attrs, int defStyle) {
		paint = new Paint();
	}
	
	public void drawScale(Canvas canvas,int lineWidth,int textSize,int scaleLineHeight,int textOffset,
			int scaleLineHeight2,int scaleLineHeight3) {
		int top = getPaddingTop();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
		
		FontMetrics fm = paint.getFontMetrics();
		float yPos = fm.bottom;
		
		// Every tenth index gets a tall tick and its number, every fifth a mid tick, the others a
		// short tick.
		for (int i = 10; i < maxValue; i++) {
			int left = step * i+offset;
			if (i % 10 == 0) {

				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(textSize);
				canvas.drawLine(left, top, left, top + scaleLineHeight, paint);

				String it = String.valueOf(i);
				float xPos = left - paint.measureText(it)/2;
				canvas.drawText(it, xPos, top + yPos *2 +textOffset, paint);
			} else if (i % 5 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(left, top, left, top + scaleLineHeight2, paint);
			} else {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(left, top, left, top + scaleLineHeight3, paint);
			}
		}
	}
	
	float touchDownX = 0;
	float touchDownY = 0;
	int startOffset = 0;
	int centerOffset;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			// Saving offset at touch down lets each move apply the total drag distance since then.
			startOffset = offset;
			break;
		
		case MotionEvent.ACTION_MOVE:
		
			offset = (int) (event.getX() - touchDownX) + startOffset;
			// The upper clamp leaves 100 px between tick 0 and the centre, tick 10 for step 10;
			// with step 20 the 210 px margin also truncates to tick 10.
			if (screenType==1080)
	            	maxScroll = getWidth() / 2 - 210;
	            else maxScroll = getWidth() / 2 - 100;
			
			if (offset > maxScroll) {
				offset = maxScroll;
			}
			
			
			//获取到屏幕中线的滚动范围
			minScroll = step * (-1) * (maxValue -1) +getWidth() / 2;
			
			if (offset <= minScroll) {
				offset = minScroll;
			}   
			// After the clamps centerOffset is at most -step*10, so its absolute value over step
			// is the truncated tick index under the centre: width 720, step 10, offset -403 gives
			// -763 and 76.
			centerOffset = offset - getWidth() / 2;
			currentValue = Math.abs(centerOffset) / step;
			notifyListener();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			offset = (int) (event.getX() - touchDownX) + startOffset;
			if (screenType==1080)
            	maxScroll = getWidth() / 2 - 210;
            else maxScroll = getWidth() / 2 - 100;
        	
			if (offset > maxScroll) {
				offset = maxScroll;
			}
			minScroll = step * (-1) * (maxValue -1) +getWidth() / 2;
			if (offset <= minScroll) {
				offset = minScroll;
			}
			
			// Truncating division moves a negative offset toward zero to a step multiple, then a
			// fixed shift of 2 or 4 px is added: width 720, step 10, offset -403 becomes -400 +
			// 720%5 + 2 = -398.
			if (screenType==1080)
		     {
		        
				offset = (offset/step)*step +getWidth()%(step/2)+4;
				
			}
			else
			{
				offset = (offset/step)*step +getWidth()%(step/2)+2;
			}
          
			touchDownX = 0;
			touchDownY = 0;
			centerOffset = offset - getWidth() / 2;
			// Rounded rather than truncated: -398 gives centerOffset -758, 75.8, so 76.
			currentValue = Math.round(Math.abs(centerOffset) / (float) step);
			notifyListener();
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Only stores the value; offset and the drawing stay put, and the next drag overwrites it.
	 */
	public void setCurrentValue(int value) {
		this.currentValue = value;
	}
	
	public void setOnDBPListener(DBPListener listener) {
		this.listener = listener;
	}
	
	//根据分别率适配刻度值
	public void setZation(int off,int screenType){
		// The offset is taken as given, without the drag clamps, and no redraw is requested.
		offset = off;
		this.screenType = screenType;
		//分辨率为1080p的手机步长调整
		if (screenType==1080)
		{
			step = 20;
		}
		else {
			step = 10;
		}
	}
}
