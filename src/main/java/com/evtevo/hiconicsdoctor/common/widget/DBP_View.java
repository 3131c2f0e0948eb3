/*
 * Draws a draggable horizontal ruler of integer ticks from 10 to 260 and reports the whole tick
 * number under the view's centre. setZation gives the starting offset and the width; the width
 * chooses px_mm and, in onDraw, the sizes passed to Screen_Width. Touch moves update offset, clamp
 * it between min and max, compute currentValue and send it to the listener through setXYValues
 * before redrawing. On release the value is fixed from a snapped offset and the drawn position is
 * then nudged.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DBP_View extends View {

	private Paint        paint;
	
	/**
	 * X position of tick 0; tick i sits px_mm * i to its right.
	 */
	int offset = 0;
	// 屏幕的宽度的像素
	int width;
	// 1mm的像素
	int px_mm = 10;
	// 有多少个1mm
	
	int maxMM = 261;
	
	/**
	 * min and max are recomputed from getWidth() on every move and release.
	 */
	int min;
	int max;
	int current;
	private  OnDBPListener listener = null;
	
	float current_down_x = 0;
	float current_down_y = 0;
	int offset_last = 0;
	/**
	 * Holds the last reading; touch events and setCurrentValue both overwrite it.
	 */
	int currentValue = 0;
	
	public DBP_View(Context context) {
		super(context);
	
		init(null, 0);
	}

	public DBP_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public DBP_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		paint = new Paint();
	}
	
	/**
	 * Must run before drawing or touch; px_mm is 20 only when width is 1080, otherwise 10.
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
		
		if(width == 720){
			Screen_Width(canvas,4,26,85,110,65,50);
		}else if(width == 1080){
			Screen_Width(canvas,4,40,125,160,100,80);
		}else{
			Screen_Width(canvas,3,18,55,70,45,35);
		}
		
	}
	
	/**
	 * Each tenth tick is labelled with its own index, so tick 120 shows "120"; five and one set
	 * the lengths of the shorter ticks.
	 */
	public void Screen_Width(Canvas canvas,int Line,int size,int num,int word,int five,int one) {
		int top = getPaddingTop();
		int left;

		paint.setAntiAlias(true);
		paint.setStrokeWidth(Line);// 画笔宽度

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float h = fontMetrics.bottom;
		
		for (int i = 10; i < maxMM; i++) {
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
	 * Only stores the number; the offset and the drawing stay as they are, and the next touch move
	 * replaces it.
	 */
	public void setCurrentValue(int current){
		this.currentValue = current;
	}

	/**
	 * Returns true for every action so that the down event claims the gesture and later move and
	 * up events arrive here.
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
			
			// With px_mm 10, getWidth()/2 - 100 is the offset that puts tick 10 at the centre; no
			// drag goes further right.
			if(width==1080){
				min = getWidth()/2 - 210;
			}else{
				min = getWidth()/2 - 100;
			}
			
			if(offset>min){
				offset = min;
			}
			
			// Puts tick 260 at the centre: px_mm 10 and view width 720 give -2600 + 360 = -2240.
			max = -1*px_mm*(maxMM-1)  + getWidth()/2;
			if(offset<=max){
				offset = max;
			}
			
			// Example: view width 720 and offset -840 give current -1200, so currentValue is 120.
			current = offset - getWidth()/2;
			currentValue = Math.abs(current)/px_mm;
			setXYValues();
			
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			destance = (int) (event.getX() - current_down_x);
			offset = offset_last + destance;
			
			if(width==1080){
				min = getWidth()/2 - 210;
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
			
			// The reading uses the offset truncated to a multiple of px_mm; offset -843, px_mm 10
			// and view width 720 give -840 - 360 = -1200, so the reading is 120.
			current = offset/px_mm*px_mm - getWidth()/2;
			currentValue = Math.abs(current)/px_mm;
			
			if(width==1080){
				// This changes only the drawn position, because currentValue was already fixed
				// above.
				offset = offset/px_mm*px_mm + getWidth()%(px_mm/2) + 4;
			}else{
				offset = offset/px_mm*px_mm + getWidth()%(px_mm/2) + 2;
			}
			
			current_down_x = 0;
			current_down_y = 0;
			setXYValues();
			
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Sends the integer reading in a new DBPData; nothing happens without a listener.
	 */
	private void setXYValues(){
		DBPData data = new DBPData();
		data.value = currentValue;
		
		if(listener!=null){
			listener.onSlide(this, data);
		}
	}
	
	public void setOnDBPListener(OnDBPListener listener){
		this.listener = listener;
	}
	
	public static class DBPData{
		public int value;
	}
	
	public interface OnDBPListener{
		public void onSlide(DBP_View view,DBPData data);
	}

}
