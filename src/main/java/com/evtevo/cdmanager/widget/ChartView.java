/*
 * Draws a line chart on a custom Android view: dashed grid rows with Y labels, dotted horizontal
 * reference lines, broken polyline series with dots, and text labels placed over value bands. It
 * also draws a red cursor that the user drags to pick an X index. setDateSet stores the data and
 * calls initialize, which derives padding, step sizes and plot height from the screen densities
 * set by getwPx. onMeasure and onDraw read those fields. Touches pass through setXvalue and
 * setXYValues, which snap the cursor to the nearest X index and report that index's label and
 * ShowData to the OnSlideListener; onDraw then paints the cursor and the highlighted points.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evtevo.cdmanager.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartView extends View {
	
	/**
	 * Pattern that getDate uses to parse strings.
	 */
	public static final String format_1 = "yyyy-MM-dd HH:mm";

	/**
	 * Pattern that getDateStr uses to format a Date.
	 */
	public static final String format_2 = "MM/dd HH:mm";
	
	/**
	 * Only broken lines are plotted point by point and enable touch. A dotted line is a full-width
	 * horizontal line at its first value. drawChartLine draws nothing for straight.
	 */
	public enum LineType{
		straight,  //直线
		broken,   //折线
		dotted  //点线
	}
	
	private DataSet sets = null;  //数据源
    private Paint LinePaint,PointPaint,XTextPaint,YTextPaint,TouchPaint;
    /**
     * ARGB colours; ShadowColor is painted slightly below each series line and dot to give an
     * offset shadow.
     */
    private int LineColor = 0xFF999999,TxtColor = 0xFF777777,ShadowColor = 0xFF676768;
    private float MarkSize = 4;
    private float paddingTop,paddingLeft ,paddingRight;
    /**
     * XunitPx is the pixel gap between neighbouring X indices, YunitPx is the pixel height of one
     * Y label row, and Yunit is pixels per data unit (YunitPx divided by the label step).
     */
    private float XunitPx,YunitPx,Yunit;
    private float xW;
    private float yH;
    /**
     * Full screen size in pixels, not the size the view is laid out at.
     */
    private int wPx, hPx;
    /////////////////////////滑动hold住的线////
    public float touchX = -10;
    /**
     * Index into DataSet.X of the selected point; -1 means nothing selected.
     */
    private int SelPoint = -1; //选中点
    private PaintFlagsDrawFilter pfd;
    ///////////////////////////////////
    private final int MAXNUM = 5;
	/**
	 * Ratios of the screen size to a 360 by 640 reference; every layout constant is multiplied by
	 * one of them.
	 */
	private float width_density = 1,height_density = 1;
	private String title = "";
	/**
	 * Pixel gap between the left padding and the first X point.
	 */
	private final int space = 12;
	private OnSlideListener listener = null;
	private boolean TouchEnable = true;
	private Context context;
	private List<TextSet> mTextSets = null;
	private Numbers mNumbers = null;
	
	/**
	 * The call order matters: getwPx sets the densities that setPaint and initialize scale by.
	 */
	public ChartView(Context context) {
		super(context);
		this.context = context;
		getwPx(context);
		setPaint();
		initialize();
	}
	
	public ChartView(Context context,DataSet sets){
		this(context);
		this.context = context;
		// Recomputes the layout for the given data after this(context) has run initialize with no
		// data.
		setDateSet(sets,null,null);
	}
	
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
		// Reads the first styled attribute as the title; initialize replaces it with DataSet.title
		// once a data set is present.
		title = a.getString(0);
		a.recycle();
		getwPx(context);
		setPaint();
		initialize();
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * The list and mNumbers may be null, and the defaults then apply. The cursor is cleared and
	 * the layout recomputed, but this method itself calls neither invalidate nor requestLayout.
	 */
	public void setDateSet(DataSet sets,List<TextSet> list,Numbers mNumbers){
		this.sets = sets;
		this.mTextSets = list;
		this.mNumbers = mNumbers;
		this.touchX = -10;
		this.SelPoint = -1;
		initialize();
	}
	
	public void setTouchEnable(boolean enable){
		this.TouchEnable = enable;
	}
	
	/**
	 * The paints are chained by copy: YTextPaint inherits anti-aliasing and stroke width from
	 * PointPaint, and XTextPaint copies YTextPaint before switching to centred alignment. Text is
	 * 10 dp.
	 */
	private void setPaint(){
		LinePaint = new Paint();
        LinePaint.setAntiAlias(true);
        LinePaint.setColor(LineColor);
        LinePaint.setStrokeWidth(2*width_density); 
        
        PointPaint = new Paint(LinePaint);
        PointPaint.setStrokeWidth(2*width_density);
        
        Context c = getContext();
        Resources r;
        if (c == null) {
         r = Resources.getSystem();
        } else {
         r = c.getResources();
        }
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        
        YTextPaint = new Paint(PointPaint);
        YTextPaint.setColor(TxtColor); 
        YTextPaint.setTextSize(size);
        YTextPaint.setTextAlign(Align.RIGHT);
        YTextPaint.setFakeBoldText(true);
        
        XTextPaint = new Paint(YTextPaint);
        XTextPaint.setTextAlign(Align.CENTER);
        
        TouchPaint = new Paint();
        TouchPaint.setStrokeWidth(2*width_density);
        TouchPaint.setColor(Color.RED);
        
        // Applied to the canvas in onDraw to add anti-aliasing and bitmap filtering to every draw
        // call.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	}
	
	/**
	 * Example with a 1080 by 1920 screen (both densities 3): paddingLeft is 96 and paddingRight is
	 * 66, so xW is 918. With 7 X labels, XunitPx is (918-36)/6 = 147. With fewer than MAXNUM
	 * labels, the spacing is computed as if there were 5, so the points fill only part of the
	 * width. With Y labels 0,20,… YunitPx is 120 and Yunit is 120/20 = 6 px per unit.
	 */
	private void initialize(){
		this.paddingTop = 5*height_density;
		this.paddingLeft = 32*width_density;
		this.paddingRight = 22*width_density;
		this.YunitPx = 40*height_density;
		if(mNumbers != null){
			// Numbers values are in reference units and are scaled by density here.
			paddingLeft = mNumbers.paddingLeft * width_density;
			paddingRight = mNumbers.paddingRight * width_density;
			YunitPx = mNumbers.y_unit_px * height_density;
		}
		this.xW = wPx - paddingLeft - paddingRight;
		if(sets == null){
			// With no data the height falls back to six label rows.
			this.yH = 6 * YunitPx;
		} else {
			int len = sets.X.length > MAXNUM ? sets.X.length : MAXNUM;
			this.XunitPx = (xW-36) / (len-1) * 1f;
			this.Yunit = YunitPx / sets.getYunit() * 1f;
			this.yH = sets.Y.length * YunitPx;
			this.title = sets.title;
		}
	}
	
	/**
	 * Places the cursor on the last X index. setXYValues then recomputes SelPoint from touchX and
	 * notifies the listener just set.
	 */
	public void setOnSlideListener(OnSlideListener listener,boolean isShowLastPoint) {
		setOnSlideListener(listener);
		if(isShowLastPoint && sets != null && sets.X.length != 0){
			touchX = paddingLeft + space + XunitPx * (sets.X.length - 1);
			SelPoint = 0;
        	setXYValues();
        	invalidate();
		}
	}
	
	public void setOnSlideListener(OnSlideListener listener){
		this.listener = listener;
	}
	
	
	public void hideLine(){
		touchX = -10;
		SelPoint = -1;
		invalidate();
	}
	
	/**
	 * The whole-display metrics drive all sizing. MarkSize is multiplied on every call, and each
	 * constructor calls this once.
	 */
	private void getwPx(Context context){
		DisplayMetrics dm = new DisplayMetrics();
      	dm = this.getResources().getDisplayMetrics();
      	wPx = dm.widthPixels;
      	hPx = dm.heightPixels;
      	width_density = dm.widthPixels / 360f;
      	height_density = dm.heightPixels / 640f;
      	MarkSize *= width_density;
	}

	/**
	 * Returning false on ACTION_DOWN means the view receives no further events for that gesture.
	 * This happens when touch is disabled, when the touch is below yH (measured without
	 * paddingTop), or when there is no data or no broken line.
	 */
	@Override  
     public boolean onTouchEvent(MotionEvent event) {
		if(!TouchEnable){
			return false;
		}
		float temp = event.getX();
		float touchY = event.getY();
		if(touchY > yH || touchY < 0 || sets == null || sets.lines == null || sets.lines.size() == 0){
			return false;
		}
		int lines = 0;
		for(Line line : sets.lines){
			if(line.Type == LineType.broken){
				lines++;
			}
		}
		if(lines == 0){
			return false;
		}
       switch (event.getAction()) {      
	       	case MotionEvent.ACTION_DOWN:
	       		// On down, a touch outside the first-to-last point span leaves touchX unchanged,
	       		// so the previous cursor is re-snapped.
	       		setXvalue(event.getX());
	       		setXYValues();
		       	break;  
	       	case MotionEvent.ACTION_MOVE:
	       		setXvalue(event.getX());
	       		// On move and up, a finger past either end pins the cursor to that end instead of
	       		// leaving it behind.
	       		if(temp < paddingLeft + space){
	       			touchX = paddingLeft + space;
	       		}
	       		if(temp > paddingLeft + space + XunitPx * (sets.X.length - 1)){
	       			touchX = paddingLeft + space + XunitPx * (sets.X.length - 1);
	       		}
	       		setXYValues();
		       	break;  
	       case MotionEvent.ACTION_UP:  
	    	   setXvalue(event.getX());
	    		if(temp < paddingLeft + space){
	       			touchX = paddingLeft + space;
	       		}
	       		if(temp > paddingLeft + space + XunitPx * (sets.X.length - 1)){
	       			touchX = paddingLeft + space + XunitPx * (sets.X.length - 1);
	       		}
	    	   setXYValues();
	    	   break;
      }    
      invalidate();  
      return true;  
     } 
	
	/**
	 * Only accepts x inside the span from the first to the last plotted point.
	 */
	private void setXvalue(float x){
		if(x >= paddingLeft + space && x <= paddingLeft + space + XunitPx * (sets.X.length - 1)){
			touchX = x;
		}
	}
	
	/**
	 * Rounds the cursor to the nearest index. Example: with firstX 108 and XunitPx 147, touchX 400
	 * gives 292/147 ≈ 1.99, so the integer part 1 with fraction 0.99 ≥ 0.5 becomes 2. The cursor
	 * then snaps to 108+294 = 402.
	 */
	private void setXYValues(){
		if(touchX < paddingLeft + space || touchX > paddingLeft + space + XunitPx * (sets.X.length - 1)){
			return;
		}
		float firstX = paddingLeft + space;
		float x = touchX - firstX;
		x = x / XunitPx;
		SelPoint = (int) x;
		float temp = x - SelPoint*1;
		SelPoint = temp >= 0.5 ? ++SelPoint : SelPoint;
		touchX = firstX + XunitPx * SelPoint;
		LineData ld = new LineData();
		ld.time = sets.X[SelPoint];
		// When shows is non-empty it is indexed by SelPoint, so it needs an entry for every X
		// index.
		if(sets.shows.size() > 0){	
			ld.shows = sets.shows.get(SelPoint);
		}
		if(listener != null){
          	listener.onSlide(ChartView.this, ld);
		}
	}
	
    /**
     * Width is always the screen width, whatever the spec. Height is the plot height plus a 32 px
     * bottom margin, scaled by width_density unless the density is below 1.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        if(width_density < 1){
        	setMeasuredDimension(wPx, (int)(yH + 32));
        } else {
        	setMeasuredDimension(wPx, (int)(yH + 32*width_density));
        }
        
    }
    
    
	@Override  
	protected void onDraw(Canvas canvas) {
		// Text size is re-applied from mNumbers on every draw, in dp.
		if(mNumbers != null){
			Context c = getContext();
	        Resources r;
	        if (c == null) {
	         r = Resources.getSystem();
	        } else {
	         r = c.getResources();
	        }
	        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mNumbers.text_size, r.getDisplayMetrics());
			YTextPaint.setTextSize(size);
			XTextPaint.setTextSize(size);
		}
		canvas.setDrawFilter(pfd);
		
		// Order matters: grid first, then band labels and series, and finally the cursor and
		// selected dots so they sit on top.
		if(sets != null){
			drawChartFrameMark(canvas);
			drawLevelText(canvas);
			drawChartLine(canvas);
			drawTouchLine(canvas);
			drawSelPoint(canvas);
		}
	}
	
	/**
	 * Centres each label between the pixel rows of its max and min values, plus a 5*width_density
	 * baseline drop. A max of -1 means the top Y label, and a min of 0 means half a row below the
	 * lowest label.
	 */
	private void drawLevelText(Canvas canvas) {
		if(mTextSets == null || mTextSets.size() == 0){
			return;
		}
		float x = paddingLeft + 5*width_density;
		for(TextSet set : mTextSets){
			Paint paint = new Paint(XTextPaint);
			paint.setTextAlign(Align.LEFT);
			paint.setTextSize(14 * width_density);
			paint.setFakeBoldText(false);
			paint.setColor(0xFFBFBFBF);
			float tmpmax,tmpmin;
			if(set.max == -1){
				tmpmax = Float.valueOf(sets.Y[sets.Y.length - 1]);
			} else {
				tmpmax = set.max;
			}
			if(set.min == 0){
				tmpmin = sets.getYminValue() - YunitPx / (2*Yunit);
			} else {
				tmpmin = set.min;
			}
			// Value-to-pixel mapping used throughout. Example: yH 600, paddingTop 15, YunitPx 120,
			// Yunit 6 and Ymin 0: value 0 lands at 555, the centre of the bottom grid row, and
			// value 40 at 315.
			float MaxYPx = yH + paddingTop - YunitPx / 2.f - Yunit * (tmpmax - sets.getYminValue());
			float MinYPx = yH + paddingTop - YunitPx / 2.f - Yunit * (tmpmin - sets.getYminValue());
			float average = (MaxYPx - MinYPx) / 2.f;
			float y = MaxYPx - average + 5*width_density;
			canvas.drawText(set.text, x, y, paint);
		}
	}

	@SuppressWarnings("unused")
	private void drawChartTitle(Canvas canvas) {
		Paint paint = new Paint(XTextPaint);
		paint.setTextSize(13 * width_density);
		paint.setTextAlign(Align.RIGHT);
		paint.setFakeBoldText(false);
		float dis = 85 * width_density;
		int position = 0;
		for(int i = 0; i < sets.lines.size(); i++){
			Line line = sets.lines.get(i);
			if(!line.drawTitle){
				position--;
				continue;
			}
			int len = line.name.length();
			float temp = (3-len)*width_density * 13;
			float distance = (i + position) * dis;
			canvas.drawText(line.name, wPx - paddingRight - distance, paddingTop + 14 * width_density - 10, paint);
			
			Paint lp = new Paint(PointPaint);
			lp.setColor(line.color);
			lp.setStrokeWidth(2*width_density);
			
			float x1 = 235*width_density + paddingLeft - distance + temp;
			float x2 = 262*width_density + paddingLeft - distance + temp;
			if(mNumbers != null){
				x1 = (mNumbers.line_right - 27)*width_density + paddingLeft - distance + temp;
				x2 = mNumbers.line_right*width_density + paddingLeft - distance + temp;
			}
			float y1 = paddingTop + 8*width_density;
			float y2 = y1;
			if(line.Type == LineType.dotted){
				Paint mPaint = new Paint();
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(line.color);
				mPaint.setStrokeWidth(2*width_density);
				Path path = new Path();
				path.moveTo(x1, y1 - 10);
				path.lineTo(x2, y2 - 10);
				PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
				mPaint.setPathEffect(effects);
				canvas.drawPath(path, mPaint);
			} else {
				y1 += width_density;
				y2 += width_density;
				lp.setColor(ShadowColor);
				canvas.drawLine(x1, y1 + width_density - 10, x2, y2 + width_density - 10, lp);
				lp.setColor(line.color);
				canvas.drawLine(x1, y1 - 10, x2, y2 - 10, lp);
			}
		}
	}

	@SuppressWarnings("unused")
	private void drawChartFrameLine(Canvas canvas) {
		canvas.drawLine(paddingLeft , paddingTop ,paddingLeft , paddingTop+yH, LinePaint);
        canvas.drawLine(paddingLeft , paddingTop+yH, wPx-paddingRight , paddingTop+yH, LinePaint);
	}
	
	/**
	 * Draws one dashed grid line per Y label at each row's centre, with labels in reverse order so
	 * the largest value sits at the top. This mutates the shared PointPaint (dash, 1 px stroke,
	 * grey), so drawChartLine copies it and clears the path effect.
	 */
	private void drawChartFrameMark(Canvas canvas) {	
        String[] Y = sets.Y;
		String[] X = sets.X;
		PointPaint.setStyle(Paint.Style.STROKE);
		PointPaint.setStrokeWidth(1);
		PathEffect effects = new DashPathEffect(new float[]{15,5,15,5},0);
		PointPaint.setPathEffect(effects);
		PointPaint.setAntiAlias(true);
		PointPaint.setColor(Color.parseColor("#D3D3D3"));
		Path path = new Path();
		for (int i = 0; i < Y.length; i += 1) {
			path.moveTo(paddingLeft + 2, YunitPx / 2 + i * YunitPx + paddingTop);
			path.lineTo(wPx - paddingRight, YunitPx / 2 + i * YunitPx + paddingTop);
			canvas.drawPath(path, PointPaint);
			// Labels are right-aligned at a fixed x of 25*width_density.
			canvas.drawText(Y[Y.length - 1 - i], 25*width_density, YunitPx / 2 + i * YunitPx + 4*height_density + paddingTop, YTextPaint);
		}
	
		float firstX = paddingLeft + space;
		float mindis = (wPx - paddingRight - firstX - 12 * 2) / 4 * 1f;
		float x = -mindis;
	}

	/**
	 * Maps value index i to x = firstX + i*XunitPx, so yValues[i] lines up with X[i]. Every y is
	 * clamped into [paddingTop, yH+paddingTop] so out-of-range values stay inside the plot.
	 */
	private void drawChartLine(Canvas canvas) {
		float firstX = paddingLeft + space;
		if(sets.lines != null){
			for(Line line : sets.lines){
				Float[] yValues = line.yValues;
				if(line.Type == LineType.dotted){	
					float x1 = paddingLeft + 2;
					float x2 = wPx - paddingRight;
					// A dotted line uses only its first value.
					float y1 = yH + paddingTop - YunitPx / 2.f - Yunit * (yValues[0] - sets.getYminValue());
					float y2 = y1;
					if (y1 > yH + paddingTop) {
						y1 = yH + paddingTop;
					}
					if (y2 > yH + paddingTop) {
						y2 = yH + paddingTop;
					}
					//处理反向超边界的情况
					if (y1 < paddingTop) {
						y1 = paddingTop;
					}
					if (y2 < paddingTop) {
						y2 = paddingTop;
					}
					
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(line.color);
					paint.setStrokeWidth(2*width_density);
					Path path = new Path();
					path.moveTo(x1, y1);
					path.lineTo(x2, y2);
					PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
					paint.setPathEffect(effects);
					canvas.drawPath(path, paint);
				}
				
				if(line.Type == LineType.broken){
					// Each segment draws both end dots, so interior dots are painted twice. The
					// shadow copy is offset down by width_density.
					for (int i = 0; i < yValues.length - 1; i += 1) {
						Paint paint = new Paint(PointPaint);
						paint.setStrokeWidth(2*width_density);
						paint.setPathEffect(null);
						float x1 = firstX + XunitPx * i;
						float x2 = firstX + XunitPx * (i + 1);
						float y1 = yH + paddingTop - YunitPx / 2.f - Yunit * (yValues[i] - sets.getYminValue());
						float y2 = yH + paddingTop - YunitPx / 2.f - Yunit * (yValues[i + 1] - sets.getYminValue());
						if (y1 > yH + paddingTop) {
							y1 = yH + paddingTop;
						}
						if (y2 > yH + paddingTop) {
							y2 = yH + paddingTop;
						}
						//处理反向超边界的情况
						if (y1 < paddingTop) {
							y1 = paddingTop;
						}
						if (y2 < paddingTop) {
							y2 = paddingTop;
						}
						paint.setColor(ShadowColor);
						canvas.drawLine(x1 + width_density / 2, y1 + width_density, x2 + width_density / 2, y2 + width_density, paint);
						paint.setColor(line.color);
						canvas.drawLine(x1, y1, x2, y2, paint);
						
						paint.setAntiAlias(true);
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(ShadowColor);
						canvas.drawCircle(x1, y1 + width_density, 3 * width_density, paint);
						
						paint.setColor(ShadowColor);
						canvas.drawCircle(x2, y2 + width_density, 3 * width_density, paint);
						
						paint.setColor(line.color);
						canvas.drawCircle(x1, y1, 3 * width_density, paint);
						
						paint.setColor(line.color);
						canvas.drawCircle(x2, y2, 3 * width_density, paint);
					}
				}
				if(LineType.straight == line.Type){
					
				}
			}
		}	
	}

	/**
	 * The cursor appears only when some broken line has values and a selection lies inside the
	 * point span.
	 */
	private void drawTouchLine(Canvas canvas){
		if(sets == null || sets.lines == null || sets.lines.size() == 0){
			return;
		}
		boolean hasValues = false;
		for(Line line : sets.lines){
			if(line.Type == LineType.broken){
				if(line.yValues != null && line.yValues.length > 0){
					hasValues = true;
				}
			}
		}
		if(!hasValues){
			return;
		}
		if(SelPoint < 0){
			return;
		}
		if(touchX < paddingLeft + space || touchX > paddingLeft + space + XunitPx * (sets.X.length - 1)){
			return;
		}
		canvas.drawLine(touchX, paddingTop, touchX, paddingTop + yH, TouchPaint);
	}
	
	/**
	 * Highlights each broken line's value at the selection with a radius of 5*width_density,
	 * larger than the 3*width_density series dots. Each broken line therefore needs a value at
	 * every selectable index.
	 */
	private void drawSelPoint(Canvas canvas){
		if(SelPoint < 0){
			return;
		}
		if(touchX < paddingLeft + space || touchX > paddingLeft + space + XunitPx * (sets.X.length - 1)){
			return;
		}
		for(Line line : sets.lines){
			if(line.Type == LineType.broken){
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				float y = yH + paddingTop - YunitPx / 2.f - Yunit * (line.yValues[SelPoint] - sets.getYminValue());
				if (y > yH + paddingTop) {
					y = yH + paddingTop;
				}
				//处理反向超边界的情况
				if (y < paddingTop) {
					y = paddingTop;
				}
				paint.setColor(ShadowColor);
				canvas.drawCircle(touchX , y + width_density, width_density * 5, paint);
				paint.setColor(line.color);
				canvas.drawCircle(touchX , y, width_density * 5, paint);
			}
		}
	}

	/**
	 * Returns null when the string does not match format_1; the ParseException is only printed.
	 */
	private Date getDate(String dateStr){
		SimpleDateFormat formatter = new SimpleDateFormat(format_1);
		Date date = null;
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private String getDateStr(Date date){
		SimpleDateFormat formatter = new SimpleDateFormat(format_2);
		return formatter.format(date);
	}
	
	/**
	 * Y holds ascending numeric labels with an even step taken from the first two. getYminValue
	 * parses Y[0] as an integer, so the first label must be integer text. X holds the labels
	 * reported to the listener.
	 */
	public static class DataSet{
		public String[] Y,X;
		public List<Line> lines = new ArrayList<Line>();
		public List<ShowData> shows = new ArrayList<ShowData>();
		public String title;
		public Float getYunit(){
		    if(this.Y.length<2) return 0f;
            return Float.valueOf(this.Y[1])-Float.valueOf(this.Y[0]);
        }
        public int getYminValue(){
            return this.Y.length>=1?Integer.valueOf(this.Y[0]):0;
        }
	}

	/**
	 * Optional overrides in reference units, scaled by density; text_size is in dp.
	 */
	public static class Numbers{
		public float line_right;
		public float y_unit_px;
		public float paddingLeft;
		public float paddingRight;
		public float text_size;
	}
	
	/**
	 * A max of -1 and a min of 0 are sentinels for the top label and for half a row below the
	 * lowest label.
	 */
	public static class TextSet{
		public float max;
		public float min;
		public String text;
	}
	
	/**
	 * yValues are in data units, and drawTitle false leaves the line out of the legend.
	 */
	public static class Line{
		public Float[] yValues;
		public LineType Type;
		public int color;/*ARGB*/
		public String name = "";
		public boolean drawTitle = true;
	}
	
	public interface OnSlideListener{
		public void onSlide(ChartView chart,LineData data);
	}
	
	/**
	 * Payload for onSlide; shows stays an empty ShowData when the data set has no shows.
	 */
	public static class LineData{
		public String time;
		public ShowData shows = new ShowData();
	}
	
	/**
	 * This view reads none of these fields; it only passes them on to the listener.
	 */
	public static class ShowData{
		public String type;
		public int level;
		public String txt;
		public String values;
		public int color;
		public float position;
	}

}
