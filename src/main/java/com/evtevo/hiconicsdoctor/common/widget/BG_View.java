/*
 * Draws a horizontal ruler that the user drags sideways, and reports the reading under the view's
 * horizontal centre as a one-decimal string. setZation sets the starting offset and the width, and
 * the width picks the tick spacing px_mm. onDraw picks drawing sizes by width and calls
 * Screen_Width, which places tick i at offset + px_mm * i. onTouchEvent moves offset with the
 * finger, clamps it, turns it into value and passes it through setXYValues to the listener, then
 * redraws.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BG_View extends View {

	private Paint        paint;
	/**
	 * X position of tick 0; tick i is drawn px_mm * i to its right, so dragging left makes this
	 * more negative.
	 */
	int offset = 0;
	/**
	 * Width passed to setZation, not the measured view width; it stays 0 until setZation runs,
	 * which selects the smallest drawing sizes.
	 */
	int width;
	int px_mm = 10;
	/**
	 * Ticks run from 10 to maxMM - 1, so the labels go from 1.0 to 33.0.
	 */
	int maxMM = 334;
	
	
	int min;
	int max;
	int current;
	private  OnBGListener listener = null;
	/**
	 * Last reported reading; it keeps "5.0" until the first drag.
	 */
	public String value = "5.0";
	
	float current_down_x = 0;
	float current_down_y = 0;
	/**
	 * Offset at ACTION_DOWN, so each move is applied relative to the gesture start rather than
	 * added up.
	 */
	int offset_last = 0;
	
	int currentValue = 0;
	
	public BG_View(Context context) {
		super(context);
		
		init(null, 0);
	}

	public BG_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public BG_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		paint = new Paint();
	}
	
	/**
	 * Call before the view draws or is touched; px_mm is 20 only for width 1080 and 10 otherwise.
	 */
	public void setZation(int offset,int width)
	{
		this.offset = offset;
		this.width = width;
		if(width == 1080){
			px_mm = 20;
		}else{
			px_mm = 10;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(width == 720){
			Screen_Width(canvas,4,26,85,110,65,50);
		}else if(width == 1080){
			Screen_Width(canvas,4,40,125,160,100,80);
		}else{
			Screen_Width(canvas,3,18,55,70,45,35);
		}
	}
	
	/**
	 * Line is the stroke width and size the label text size; num, five and one are tick lengths
	 * for multiples of 10, multiples of 5 and the rest; word is extra vertical space above the
	 * labels.
	 */
	public void Screen_Width(Canvas canvas,int Line,int size,int num,int word,int five,int one) {
		int top = getPaddingTop();
		int left;

		paint.setAntiAlias(true);
		paint.setStrokeWidth(Line);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float h = fontMetrics.bottom;
		for (int i = 10; i < maxMM; i++) {
			left = offset + px_mm * i;
			if (i % 10 == 0) {

				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(size);
				canvas.drawLine(left, top, left, top + num, paint);
				
				// i / 10 is integer division, which is exact here because i is a multiple of 10;
				// for example, tick 50 gets the label "5.0".
				float value = i / 10;
				String text = String.format("%.1f", value);
				float w = paint.measureText(text);
				canvas.drawText(text, left - w / 2, top + 2 * h + word, paint);

			} else if (i % 5 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(left, top, left, top + five, paint);
			} else {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(left, top, left, top + one, paint);
			}
		}

	}

	/**
	 * Returning true for every action consumes the gesture, so the view keeps getting move and up
	 * events after the down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current_down_x = event.getX();
			current_down_y = event.getY();

			offset_last = offset;
			break;
		case MotionEvent.ACTION_MOVE:
			int destance = (int) (event.getX() - current_down_x);
			offset = offset_last + destance;
			
			// min is the largest offset allowed; with px_mm 10, getWidth()/2 - 100 puts tick 10,
			// the first one, at the centre.
			if(width==1080){
				min = getWidth()/2 - 210;
			}else{
				min = getWidth()/2 - 100;
			}
			if(offset>min){
				offset = min;
			}
			
			// max is the smallest offset allowed and puts tick maxMM - 1 at the centre; for
			// example, px_mm 10 and view width 720 give -3330 + 360 = -2970.
			max = -1*px_mm*(maxMM-1)  + getWidth()/2;
			if(offset<=max){
				offset = max;
			}
			// With view width 720 and offset -140: current = -500, currentValue = 50 and value =
			// "5.0", matching tick 50 drawn at -140 + 500 = 360.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current)/px_mm;
			value = String.format("%.1f", currentValue/10F);
			setXYValues();
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			destance = (int) (event.getX() - current_down_x);
			offset = offset_last + destance;
			
			if(width == 1080){
				min = getWidth()/2 - 200;
			}else{
				min = getWidth()/2 - 100;
			}
			if(offset>min){
				offset = min;
			}
			
			max = -1*px_mm*(maxMM-1)  + getWidth()/2;
			if(offset<=max){
				offset = max;
			}
			
			if(width == 1080){
				// offset/px_mm*px_mm truncates toward zero to a multiple of px_mm (-143 becomes
				// -140 with px_mm 10) before the remainder term and constant are added.
				offset = offset/px_mm*px_mm + getWidth()%(px_mm/2) - 11;
			}else{
				offset = offset/px_mm*px_mm + getWidth()%(px_mm/2) - 7;
			}
			
			
			current_down_x = 0;
			current_down_y = 0;
			
			// On release the reading is taken from the offset after snapping.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current)/px_mm;
			value = String.format("%.1f", currentValue/10F);
			setXYValues();
		
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Wraps value in a new BGData on each call; nothing is sent when no listener is set.
	 */
	private void setXYValues(){
		BGData data = new BGData();
		data.value =  value;
		
		if(listener!=null){
			listener.onSlide(this, data);
		}
	}
	
	public void setOnBGListener(OnBGListener listener){
		this.listener = listener;
	}
	
	public static class BGData{
		public String value;
	}
	
	public static interface OnBGListener{
		public void onSlide(BG_View view,BGData data);
	}

}
