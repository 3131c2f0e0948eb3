/*
 * Same draggable ruler as PH_View, but with ticks 200 to 1000 read as hundredths to two decimals,
 * so tick 500 reads "5.00". setZation also gives a width of 720 a spacing of 15 px. The ruler top
 * is pushed down by 2 dp using the context kept in init. The clamps use different constants for
 * each width, and on release the tick index is truncated rather than rounded. Results go out as a
 * TAData through this class's own OnBGListener.
 */
package com.evtevo.hiconicsdoctor.main.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtevo.framework.util.DensityUtils;

public class TA_View extends View {

	private Paint paint;

	int offset = 0;
	int px_mm = 10;
	/**
	 * Exclusive bound, so the last tick drawn and the furthest scroll position is tick 1000.
	 */
	int maxMM = 1001;
	int width ;
	int min;
	int current;
	int max;

	private OnBGListener listener = null;

	public String value = "5.00";

	/**
	 * Kept only for the dp-to-pixel conversion in Screen_Width.
	 */
	private Context mContext;

	public TA_View(Context context) {
		super(context);

		init(null, 0,context);
	}

	public TA_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0,context);
	}

	public TA_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle,context);
	}

	private void init(AttributeSet attrs, int defStyle,Context context) {
		paint = new Paint();
		mContext = context;
	}
	/**
	 * Three spacings: 20 px for width 1080, 15 px for width 720, and 10 px for anything else,
	 * including 0.
	 */
	public void setZation(int offset2 ,int width){
		this.offset = offset2 ;
		this.width = width ;

		if (width == 1080) {
			px_mm = 20 ;
		}else if(width == 720){
			px_mm = 15;
		}else{
			px_mm = 10 ;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (width == 720) {
			Screen_Width(canvas, 4, 26, 85, 110, 65, 50);
		} else if (width == 1080){
			Screen_Width(canvas, 4, 40, 125, 160, 100, 80);
		}else {
			Screen_Width(canvas, 3, 18, 55, 70, 45, 35);
		}
	}

	float current_down_x = 0;
	float current_down_y = 0;

	int offset_last = 0;

	int currentValue = 0;

	public void Screen_Width(Canvas canvas ,int Line,int size,int num,int word,int five,int one ) {

		int top, end;
		int height = getPaddingTop() + DensityUtils.dp2px(mContext, 2F);

		end = height;

		paint.setAntiAlias(true);// 抗锯齿

		paint.setStrokeWidth(Line);

		FontMetrics fontMetrics = paint.getFontMetrics();

		float h = fontMetrics.bottom;

		// The loop starts at tick 200, the same tick the release clamp stops at.
		int to =  20*10;

		for (int i = to; i < maxMM; i++) {
			int x = offset + px_mm * i; // 正常情况下一毫米10像素

			if (i % 10 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				paint.setTextSize(size);
				top = end;
				canvas.drawLine(x, end, x, end + num, paint);

				float value = i / 10;
				// i / 10 * 0.1 labels tick 200 as "2.00" and tick 1000 as "10.00"; the
				// float-by-double product is formatted to two decimals.
				canvas.drawText(String.format("%.2f", value*0.1), x-(paint.measureText(String.format("%.2f", value*0.1))/2), top+2*h+word,paint);					}
			else if (i % 5 == 0) {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(x, end, x, end + five, paint);
			} else {
				paint.setColor(Color.parseColor("#9c9c9c"));
				canvas.drawLine(x, end, x, end + one, paint);
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		float x;

		switch (action) {
		// Touch screen pressed
		case MotionEvent.ACTION_DOWN:
			current_down_x = event.getX();
			current_down_y = event.getY();

			offset_last = offset;

			break;

		case MotionEvent.ACTION_MOVE:
			x = event.getX() - current_down_x;
			int destance = (int) x;
			offset = offset_last + destance;

			//最小值 范围

			if (width == 1080) {
				// With a width other than 720 or 1080 and getWidth() 1000, min is 500 - 2010 =
				// -1510, so current is -2010, tick 201, "2.01". The release clamp below uses 2000
				// instead, which stops at tick 200.
				min = getWidth()/2- 4000- 15;
			}else if(width == 720){
				min = getWidth()/2- 3012;
			}
			else {
				min = getWidth()/2- 2010;
			}

			if (offset>min) {
				offset = min;
			}

			// With px_mm 10 and getWidth() 1000, max is -10000 + 500 = -9500, which centres tick
			// 1000, "10.00".
			max = (-1)*px_mm*(maxMM-1)+getWidth()/2;
			if (offset<=max) {
				offset = max;
			}
			current = offset - getWidth()/2 ;
			currentValue = Math.abs(current)/px_mm;

			// Equals currentValue / 100 to two decimals, so tick 537 gives "5.37".
			value = String.format("%.2f", currentValue/10.0f*0.1);
			setXYValues();
			this.invalidate();

			break;

		case MotionEvent.ACTION_UP:

			x = event.getX() - current_down_x;

			destance = (int) x;
			offset = offset_last + destance;

			//最小值 范围

			if (width == 1080) {
				min = getWidth()/2- 4000;
			}else if(width == 720){
				min = getWidth()/2- 3002;
			}
			else {
				min = getWidth()/2- 2000;
			}

			if (offset>min) {
				offset = min;
			}

//			最大
			max = (-1)*px_mm*(maxMM-1)+getWidth()/2;
			if (offset<=max) {
				offset = max;
			}

			if (width ==1080 ) {
				// Example: offset -5003, px_mm 10, getWidth() 1000 gives -5000 + 0 - 7 = -5007,
				// current -5507, truncated to tick 550, "5.50".
				offset =  offset/px_mm*px_mm + getWidth()%(px_mm/2)-15;
			}else if(width ==720){
				offset =  offset/px_mm*px_mm + getWidth()%(px_mm/2)-10;
			}
			else {
				offset =  offset/px_mm*px_mm + getWidth()%(px_mm/2)-7;
			}

			current_down_x = 0;
			current_down_y = 0;

			current = offset - getWidth()/2 ;
			currentValue = Math.abs(current)/px_mm;

			value = String.format("%.2f", currentValue/10f*0.1);
			setXYValues();
			this.invalidate();

			break;

		default:
			break;
		}
		return true;
	}

	//回调当前刻度值
	private void setXYValues() {
		// A new TAData is built on each move and release. If no listener is set, nothing is
		// reported.
		TAData data = new TAData();
		data.value = value;
		if (listener != null) {
			listener.onSlide(this, data);
		}
	}

	public static class TAData {
		public String value;
	}

	public interface OnBGListener {
		public void onSlide(TA_View view, TAData data);
	}

	public void setOnBGListener(OnBGListener listener) {
		this.listener = listener;
	}


}
