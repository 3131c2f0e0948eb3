/*
 * Draws a horizontally scrolling ruler with integer labels from 40 to 199 and reports as
 * currentValue the tick under the view's centre while it is dragged. Moves shift offset, clamp it
 * so the centre stays between the first and last tick, and notify the listener. Release snaps
 * offset with a fixed leftward shift and truncates the value, adding one when screenType is 1080.
 * setZation picks the step; until it is called, step is 10 and the smallest drawing sizes apply.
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

public class Hr_View extends View {

	int offset = 0;
	int step = 10;
	/**
	 * Loop bound: the last tick drawn and the largest reading are maxValue-1, 199.
	 */
	int maxValue = 200;
	int currentValue = 0;
	/**
	 * Only 720 and 1080 change drawing sizes and the release correction; any other value, default
	 * 0 included, takes the smallest set.
	 */
	int screenType;
	
	int maxScroll;
	int minScroll;
	private Paint paint;
	private HrListener listener = null;

	
	public Hr_View(Context context) {
		super(context);
		initPaint(null,0);
	}

	/**
	 * Arguments are line width, label size, tall tick height, label baseline offset, mid and short
	 * tick heights, in drawScale's parameter order.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		
		//根据屏幕分辨率变换刻度
		if(screenType==720)
			drawScale(canvas,4,26,85,110,65,55);
		else if (screenType==1080)	
			drawScale(canvas,4,40,125,160,100,80);
		else drawScale(canvas,3,18,55,70,45,35);

	}
	
	private void notifyListener() {
		HrValue value = new HrValue();
		value.currentValue = currentValue;
		
		if(listener != null) {
			listener.onValueChanged(this, value);
		}
	}
	
	public Hr_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(attrs,0);
	}

	public Hr_View(Context context, AttributeSet attrs, int defStyle) {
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
		
		// Ticks start at 40; every tenth is tall with its number, every fifth mid-height, the rest
		// short.
		for (int i = 40; i < maxValue; i++) {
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
			//最大滚动范围
			
			if(screenType==1080)
			{maxScroll = getWidth() / 2 - 810;}
			else maxScroll = getWidth() / 2 - 400;
			
			// A 400 px margin between tick 0 and the centre puts tick 40 there for step 10; with
			// step 20, 810/20 also truncates to 40.
			if (offset > maxScroll) {
				offset = maxScroll;
			}
			//最小滚动范围
			minScroll = step * (-1) * (maxValue -1) +getWidth() / 2;
			// This lower bound puts tick 199 at the centre, the largest reading.
			if (offset <= minScroll) {
				offset = minScroll;
			}

			//取到整个线的中心点
			centerOffset = offset - getWidth() / 2;
			//取到中心值
			currentValue = Math.abs(centerOffset) / step;
			
			
			// The value passed on is the truncated tick index under the centre: width 720, step
			// 10, offset -403 gives centerOffset -763 and 76.
			notifyListener();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			offset = (int) (event.getX() - touchDownX) + startOffset;
			//最大滚动范围
			if(screenType==1080)
			{maxScroll = getWidth() / 2 - 810;}
			else maxScroll = getWidth() / 2 - 400;
		
			if (offset > maxScroll) {
				offset = maxScroll;
			}
			//最小滚动范围
			minScroll = step * (-1) * (maxValue -1) +getWidth() / 2;
			if (offset <= minScroll) {
				offset = minScroll;
			}
			
			// After truncating toward zero to a step multiple, the offset shifts left by 7 px, or
			// 11 px at 1080: width 720, offset -403 becomes -400 + 0 - 7 = -407.
			if (screenType==1080)
			{   
				offset = (offset/step)*step +getWidth()%(step/2)-11;
				
			}
			else
			{
				offset = (offset/step)*step +getWidth()%(step/2)-7;
			}
			

			touchDownX = 0;
			touchDownY = 0;
			centerOffset = offset - getWidth() / 2;
			// Truncated, with 1 added at 1080: -407 above gives centerOffset -767 and 76; width
			// 1080, step 20, offset -403 gives -411, then -951, 47 + 1 = 48.
			if (screenType==1080)
			{   
				currentValue = Math.abs(centerOffset) / step+1;
				
			}
			else
			{
				currentValue = Math.abs(centerOffset) / step;
			}
			notifyListener();
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	//set the position&steps
		public void setZation(int off,int screenType){
			// The offset is taken as given, without the drag clamps, and no redraw is requested.
			offset = off;
			this.screenType = screenType;
			//分辨率为1080的手机步长调整
			if (screenType==1080)
				{
				step = 20;
				
				}
			else {
			    step = 10;
			}
		}
	
	/**
	 * Only stores the value; offset and the drawing stay put, and the next drag overwrites it.
	 */
	public void setCurrentValue(int value) {
		this.currentValue = value;
	}
	
	public void setOnHrListener(HrListener listener) {
		this.listener = listener;
	}
}
