/*
 * Draws a draggable horizontal ruler of integer ticks from 40 to 199 and reports the tick number
 * under the view's centre. setZation stores the starting offset and the width; the width picks
 * px_mm and the sizes that onDraw passes to Screen_Width. onTouchEvent moves offset relative to
 * where the finger went down, clamps it, computes currentValue and sends it through setXYValues.
 * On release it also snaps the offset before computing the value.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Hr_View extends View {

	private Paint        paint;
	
	/**
	 * X position of tick 0; tick i is drawn at offset + px_mm * i.
	 */
	int offset = 0;
	// 屏幕的宽度的像素
	int width;
	// 1mm的像素
	int px_mm = 10;
	// 有多少个1mm
	int maxMM = 200;
	
	int min;
	int max;
	int current;
	private  OnHrListener listener = null;
	
	float current_down_x = 0;
	float current_down_y = 0;
	int offset_last = 0;
	/**
	 * Last reading; touch and setCurrentValue both write it.
	 */
	int currentValue = 0;
	
	public Hr_View(Context context) {
		super(context);
		
		init(null, 0);
	}

	public Hr_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public Hr_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		paint = new Paint();
	}
	
	/**
	 * Call before drawing; px_mm is 20 for width 1080 and 10 for any other width.
	 */
	public void setZation(int offset,int width)
	{
		this.offset = offset;
		this.width = width;
		if(width==1080){
			px_mm = 20;
		}else{
			px_mm = 10;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Unlike the two other rulers, width 720 uses 55 for the shortest ticks.
		if(width == 720){
			Screen_Width(canvas,4,26,85,110,65,55);
		}else if(width == 1080){
			Screen_Width(canvas,4,40,125,160,100,80);
		}else{
			Screen_Width(canvas,3,18,55,70,45,35);
		}
		
	}
	
	public void Screen_Width(Canvas canvas,int Line,int size,int num,int word,int five,int one) {
		int top = getPaddingTop();
		int left;

		paint.setAntiAlias(true);
		paint.setStrokeWidth(Line);// 画笔宽度

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float h = fontMetrics.bottom;
		
		// Starting at 40 means the lowest label is 40 and the highest is 190, with unlabelled
		// ticks up to 199.
		for (int i = 40; i < maxMM; i++) {
			left = offset + px_mm * i;
			if (i % 10 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(size);
				canvas.drawLine(left, top, left, top + num, paint);
				String text = String.valueOf(i);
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
	 * Stores the number only; it neither moves the ruler nor redraws.
	 */
	public void setCurrentValue(int current){
		this.currentValue = current;
	}

	/**
	 * true is returned for every action so that move and up events keep coming after the down.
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
			
			// min keeps the low end in view: with px_mm 10, getWidth()/2 - 400 puts tick 40 at the
			// centre.
			if(width==1080){
				min = getWidth()/2 - 810;
			}else{
				min = getWidth()/2 - 400;
			}
			if(offset>min){
				offset = min;
			}
			
			// max puts tick 199 at the centre; px_mm 10 and view width 720 give -1990 + 360 =
			// -1630.
			max = -1*px_mm*(maxMM-1)  + getWidth()/2;
			if(offset<=max){
				offset = max;
			}
			
			// Example: view width 720 and offset -640 give current -1000, so the reading is 100.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current)/px_mm;
			setXYValues();
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			destance = (int) (event.getX() - current_down_x);
			offset = offset_last + destance;
			if(width==1080){
				min = getWidth()/2 - 810;
			}else{
				min = getWidth()/2 - 400;
			}
			if(offset>min){
				offset = min;
			}
			
			max = -1*px_mm*(maxMM-1)  + getWidth()/2;
			if(offset<=max){
				offset = max;
			}
			
			// Snaps the offset by truncating toward zero to a multiple of px_mm, then adds the
			// remainder term and a constant.
			if(width==1080){
				offset = offset/px_mm*px_mm + getWidth()%(px_mm/2) - 11;
			}else{
				offset = offset/px_mm*px_mm + getWidth()%(px_mm/2) - 7;
			}
			
			
			current_down_x = 0;
			current_down_y = 0;
			current = offset - getWidth()/2;
			// Only on release with width 1080 is 1 added to the tick count; move events report it
			// without this.
			if(width==1080){
				currentValue = Math.abs(current)/px_mm+1;
			}else{
				currentValue = Math.abs(current)/px_mm;
			}
			
			
			setXYValues();
			
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Sends currentValue in a new HrData when a listener is set.
	 */
	private void setXYValues(){
		HrData data = new HrData();
		data.value = currentValue;
		
		if(listener!=null){
			listener.onSlide(this, data);
		}
	}
	
	public void setOnHrListener(OnHrListener listener){
		this.listener = listener;
	}
	
	public static class HrData{
		public int value;
	}
	
	public interface OnHrListener{
		public void onSlide(Hr_View view,HrData data);
	}

}
