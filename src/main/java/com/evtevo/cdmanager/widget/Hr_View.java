/*
 * Horizontal tick scale that the user drags sideways to pick a whole number, read at the view's
 * horizontal centre. A drag sets offset, the x position of tick 0, from its value at finger-down
 * plus the distance moved since. onTouchEvent then clamps offset, derives currentValue, reports it
 * through setXYValues and invalidates, so onDraw redraws ticks 40 to 199 shifted by the new
 * offset. Releasing also snaps offset so the reported tick sits exactly under the centre.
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
 * hr_view
 */
public class Hr_View extends View{
	/**
	 * x position in view pixels of tick 0; tick i is drawn at offset + px_mm * i, so more negative
	 * offsets bring higher values under the centre.
	 */
	int offset = 0;
	/**
	 * Pixel gap between neighbouring ticks, and also the divisor that turns a pixel distance from
	 * the centre into a value.
	 */
	int px_mm = 10;
	/**
	 * Exclusive upper bound of the drawn ticks; the drag clamp keeps the value at most maxMM - 1,
	 * here 199.
	 */
	int maxMM = 200;
	private OnHrListener listener = null;
	float current_down_x = 0;
	float current_down_y = 0;
	/**
	 * offset captured at finger-down; each move adds the whole distance from the down point to
	 * this snapshot instead of accumulating per-move deltas.
	 */
	int offset_last = 0;
	int currentValue = 0;
	private Paint paint;
	int min;
	int max;
	int current;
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
	 * Puts tick 0 at the given x directly, with no clamping, snapping or listener call; the next
	 * drag starts from this offset.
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
		// Multiples of 10 get a 25 px black line and a number label, multiples of 5 a 15 px black
		// line, and the rest a 10 px grey line; the loop starts at 40, the lowest value the drag
		// clamp allows.
		for(int i=40;i<maxMM;i++){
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
		// Red marker at the view's centre, the same x that onTouchEvent measures the value
		// against.
		canvas.drawLine(getWidth()/2, paddingTop, getWidth()/2, paddingTop+25, paint);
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
	    		// Keeps offset at most width/2 - 400, so at least 40 ticks lie left of the centre
	    		// and the value never drops below 40.
	    		min = this.getWidth()/2-400;
	    		if(offset>min)
	    		{
	    			offset = min;
	    		}
	    		// Lower bound that puts tick maxMM - 1 at the centre; at width 720 it is -1990 +
	    		// 360 = -1630, which gives value 199.
	    		max = px_mm*(-1)*(maxMM-1)+this.getWidth()/2;
	    		if(offset<=max)
	    		{
	    			offset = max;
	    		}
	    		current = offset - this.getWidth()/2;
	    		// current is minus the distance from tick 0 to the centre; offset -1234 at width
	    		// 720 gives current -1594 and value 159.
	    		currentValue = Math.abs(current)/px_mm;
	    		setXYValues();
	    		invalidate();
				break;
			case MotionEvent.ACTION_UP:
				destance =(int) (e.getX() - current_down_x) ;
	    		offset = offset_last + destance ;
	    		min = this.getWidth()/2-400;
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
	    		// With offset -1234 and width 720: (-1594 / 10) * 10 + 360 = -1230.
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
	 * Wraps the value in a new data object and hands it to the listener if one is set; it runs on
	 * every move and on release, so the listener sees each intermediate value.
	 */
	private void setXYValues() {
		HrData hrData = new HrData();
		hrData.value = currentValue;
		if(listener!=null)
			listener.onSlide(Hr_View.this, hrData);
	}
	
	/**
	 * 滑动接口
	 */
	public void setOnHrListener(OnHrListener listener){
		this.listener = listener;
	}
	public interface OnHrListener{
		void onSlide(Hr_View view,HrData data);
	}
	/**
	 * 滑动后监听的值
	 * 说明 ：value 是滑动的值
	 */
	 public static class HrData{
		public int value;
	 }
}
