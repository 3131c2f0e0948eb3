/*
 * Draws a horizontally scrolling ruler with ticks at indexes 10 to 333 and turns the drag position
 * into a one-decimal reading, tick index divided by ten. Each move shifts offset, clamps it so the
 * view's centre stays between the first and last tick, recomputes valueText from the tick under
 * the centre and tells the listener. Release snaps offset to a step multiple and rounds the
 * reading. setZation sets the start offset and step; until it is called, step is 10 and the
 * smallest drawing sizes apply.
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

public class BG_View extends View {
    private Paint paint;
	/**
	 * X position in pixels where tick 0 would sit; tick i is drawn at step*i + offset, so dragging
	 * right raises it.
	 */
	int offset = 0;
	/**
	 * Pixels between neighbouring ticks; setZation makes it 20 for screenType 1080 and 10
	 * otherwise.
	 */
	int step = 10;
	int maxScroll;
	int minScroll;
	int maxValue = 334;
	/**
	 * Only 720 and 1080 are told apart; any other value, the default 0 included, picks the
	 * smallest sizes.
	 */
	int screenType;

	private BGListener listener = null;
	
	/**
	 * The six numbers are line width, label size, tall tick height, label baseline offset, mid
	 * tick height and short tick height, in drawScale's parameter order.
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
	int centerOffset;
	/**
	 * Reading under the view centre with one decimal; it stays "5.0" until the first drag
	 * recomputes it.
	 */
	public String valueText = "5.0";

	public BG_View(Context context) {
		super(context);
		initPaint(null, 0);
	}

	public BG_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(attrs, 0);
	}

	public BG_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(attrs, defStyle);
	}

	/**
	 * Each call builds a new BGValue carrying only the text, not the tick index.
	 */
	private void notifyListener() {
		BGValue value = new BGValue();
		value.valueText = valueText;
		if(listener != null) {
			listener.onValueChanged(this, value);
		}
	}
	
	private void initPaint(AttributeSet attrs, int defStyle) {
		paint = new Paint();	
	}
	float touchDownX = 0;
	float touchDownY = 0;
	int startOffset = 0;
	
	int value = 0;

	public void drawScale(Canvas canvas,int lineWidth,int textSize,int scaleLineHeight,int textOffset,
			int scaleLineHeight2,int scaleLineHeight3) {
		
		int top = getPaddingTop();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);

		// The label baseline is top plus twice fm.bottom plus textOffset, using the metrics of the
		// paint's text size as it stands when drawScale starts.
		FontMetrics fm = paint.getFontMetrics();
		float yPos = fm.bottom;
		
		// Every tenth index gets a tall tick and a label, every fifth a mid tick, the rest a short
		// tick.
		for (int i = 10; i < maxValue; i++) {
			int left = step * i+offset;
			if (i % 10 == 0) {

				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(textSize);
				canvas.drawLine(left, top, left, top + scaleLineHeight, paint);

				// i/10 is integer division before the cast, so labels show whole units, e.g. i=30
				// gives "3.0".
				String it = String.format("%.1f", (float) (i/10));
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
			//get the offset
			offset = (int) (event.getX() - touchDownX) + startOffset;
			
            // The upper clamp leaves 100 px between tick 0 and the centre, tick 10 for step 10;
            // with step 20 the 210 px margin also truncates to tick 10.
            if (screenType==1080)
            	maxScroll = getWidth() / 2 - 210;
            else maxScroll = getWidth() / 2 - 100;
            
			if (offset > maxScroll) {
				offset = maxScroll;
			}
			// The lower clamp puts tick maxValue-1, 333, at the centre, so the reading tops out at
			// 33.3.
			minScroll = step * (-1) * (maxValue -1) +getWidth() / 2;
			
			if (offset <= minScroll) {
				offset = minScroll;
			}
			
			//get the scale value
			centerOffset = offset - getWidth() / 2;
			// centerOffset is negative after the clamps, so its absolute value over step is the
			// truncated tick index under the centre: width 720, step 10, offset -403 gives -763,
			// 76 and "7.6".
			value = Math.abs(centerOffset) / step;
			valueText = String.format("%.1f", value/10f);
			notifyListener();
			//reflash the ui
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			offset = (int) (event.getX() - touchDownX) + startOffset;
			if (screenType==1080)
			maxScroll = getWidth() / 2-210;
			else maxScroll = getWidth() / 2-100;
			
			if (offset > maxScroll) {
				offset = maxScroll;
			}
			minScroll = step * (-1) * (maxValue -1) +getWidth() / 2;
			
			if (offset <= minScroll) {
				offset = minScroll;
			}
			// Truncating division moves a negative offset toward zero to a step multiple before
			// the small fixed shift: width 720, step 10, offset -403 becomes -400 + 720%5 + 2 =
			// -398.
			if (screenType==1080)
			{    
				offset = (offset/step)*step +getWidth()%(step/2)+4;
				
			}
			else
			{
				offset = (offset/step)*step +getWidth()%(step/2)+2;
			}
			centerOffset = offset - getWidth() / 2;
			// Rounded here rather than truncated: -398 gives centerOffset -758, 75.8 rounds to 76,
			// so "7.6".
			value = Math.round(Math.abs(centerOffset) / (float) step);
			valueText = String.format("%.1f", value/10f);
			notifyListener();
			touchDownX = 0;
			touchDownY = 0;
			
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	public void setOnBGListener(BGListener listener) {
		this.listener = listener;
	}
	
	//set the position&steps
	public void setZation(int off,int screenType){
		// The offset is taken as given, without the clamps a drag applies, and no redraw is
		// requested.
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
