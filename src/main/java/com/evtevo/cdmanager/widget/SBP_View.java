/*
 * Horizontal tick scale dragged sideways to pick a whole number from 30 to 300, read at the view's
 * horizontal centre. A drag sets offset, the x position of tick 0, from its value at finger-down
 * plus the distance moved since. onTouchEvent clamps offset, derives currentValue, reports it
 * through setXYValues and invalidates, and onDraw redraws the shifted ticks. Releasing also snaps
 * offset so the reported tick sits exactly under the centre.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal scale that reports the value slid to.
 */
public class SBP_View extends View{
	/**
	 * x position of tick 0; tick i is drawn at offset + px_mm * i, so more negative offsets bring
	 * higher values under the centre.
	 */
	int offset = 0;
	/**
	 * Pixel gap between ticks, and also the divisor that turns a distance from the centre into a
	 * value.
	 */
	int px_mm = 10;
	/**
	 * Exclusive bound of the drawn ticks; the drag clamp keeps the value at most maxMM - 1, here
	 * 300.
	 */
	int maxMM = 301;
	private OnSBPListener listener = null;
	float current_down_x = 0;
	float current_down_y = 0;
	/**
	 * offset snapshot taken at finger-down; each move adds the full distance from the down point
	 * to it.
	 */
	int offset_last = 0;
	int currentValue = 0;
	private Paint paint;
	int min;
	int max;
	int current;
	int width;
	int height;
	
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
	 * Puts tick 0 at the given x without clamping, snapping or notifying; the next drag starts
	 * from here.
	 */
	public void getzation(int offset)
	{
		this.offset = offset;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int width = getWidth() - paddingLeft - paddingRight;
		
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);
		Paint.FontMetrics fm=paint.getFontMetrics();
		float h=fm.bottom;
		// Multiples of 10 get a 25 px black line with a label, multiples of 5 a 15 px black line,
		// and the rest a 10 px grey line; drawing starts at tick 30.
		for(int i=30;i<maxMM;i++){
			int lefttop = offset + px_mm*i;
			if(i%10==0){
				paint.setColor(Color.BLACK);
				paint.setTextSize(18);
				canvas.drawLine(lefttop, paddingTop, lefttop, paddingTop+25, paint);
				String text = String.valueOf(i);
				float w = paint.measureText(text);
				canvas.drawText(text, lefttop-w/2, paddingTop+2*h +40,paint);
			}else if(i%5==0){
				paint.setColor(Color.BLACK);
				canvas.drawLine(lefttop, paddingTop, lefttop, paddingTop+15, paint);
			}else
			{
				paint.setColor(Color.parseColor("#a5a5a5"));
				canvas.drawLine(lefttop, paddingTop, lefttop, paddingTop+10, paint);
			}
			
		}
		paint.setColor(Color.RED);
		float oldwidth = paint.getStrokeWidth();
		paint.setStrokeWidth(3);
		// Red marker at half the width inside the horizontal padding; with no left or right
		// padding this is getWidth()/2, the centre the touch code reads values against.
		canvas.drawLine(width/2, paddingTop, width/2, paddingTop+25, paint);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(oldwidth);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent e) {
		switch(e.getAction())
		{
			
			case MotionEvent.ACTION_DOWN:
				current_down_x = e.getX();
				current_down_y = e.getY();
				offset_last = offset;
				break;
			case MotionEvent.ACTION_MOVE:
				int destance =(int) (e.getX() - current_down_x) ;
	    		offset = offset_last + destance ;
	    		// At a width of exactly 732 px the upper bound on offset sits 10 px further right,
	    		// so value 29 can reach the centre; at other widths the minimum is 30.
	    		if(this.getWidth() == 732)
	    		{
	    			min = this.getWidth()/2-290;
	    		}else
	    		{
	    			min = this.getWidth()/2-300;
	    		}
	    		
	    		if(offset>min)
	    		{
	    			offset = min;
	    		}
	    		// Lower bound that puts tick 300 at the centre; at width 720 it is -3000 + 360 =
	    		// -2640.
	    		max = px_mm*(-1)*(maxMM-1)+this.getWidth()/2;
	    		if(offset<=max)
	    		{
	    			offset = max;
	    		}
	    		current = offset - this.getWidth()/2;
	    		// offset -1234 at width 720 gives current -1594 and value 159.
	    		currentValue = Math.abs(current)/px_mm;
	    		setXYValues();
	    		invalidate();
				break;
			case MotionEvent.ACTION_UP:
				destance =(int) (e.getX() - current_down_x) ;
	    		offset = offset_last + destance ;
	    		if(this.getWidth() == 732)
	    		{
	    			min = this.getWidth()/2-290;
	    		}else
	    		{
	    			min = this.getWidth()/2-300;
	    		}
	    		if(offset>min)
	    		{
	    			offset = min;
	    		}
	    		
	    		max = px_mm*(-1)*(maxMM-1)+this.getWidth()/2;
	    		if(offset<=max)
	    		{
	    			offset = max;
	    		}
	    		// Snaps so that a tick sits under the centre, truncating toward zero relative to it.
	    		offset = ((offset - this.getWidth()/2)/px_mm)*px_mm + this.getWidth()/2;
	    		current_down_x = 0;
	    		current_down_y = 0;
	    		current = offset - this.getWidth()/2;
	    		currentValue = Math.abs(current)/px_mm;
	    		setXYValues();
	    		invalidate();
				break;
		}
			
		return true;
	}
	
	/**
	 * Sends the value in a new data object to the listener if one is set; it runs on every move
	 * and on release.
	 */
	private void setXYValues() {
		SBPData sbpData = new SBPData();
		sbpData.value = currentValue;
		if(listener!=null)
			listener.onSlide(SBP_View.this, sbpData);
	}
	
	/**
	 * 滑动接口
	 */
	public void setOnSBPListener(OnSBPListener listener){
		this.listener = listener;
	}
	public interface OnSBPListener{
		void onSlide(SBP_View view,SBPData data);
	}
	
	/**
	 * 滑动后监听的值
	 * 说明 ：value 是滑动的值
	 */
	 public static class SBPData{
		public int value;
	 }
}
