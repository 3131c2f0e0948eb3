/*
 * Draws a line chart whose size and spacing scale with the screen, and lets the user slide a red
 * marker along its X points. Callers pass a DataSet (X labels, numeric Y labels, lines, per-point
 * ShowData), plus optional TextSet bands and Numbers layout overrides, through setDateSet, which
 * reruns initialize to derive padding, point spacing and pixels per Y value. onDraw then paints
 * the dashed grid with Y labels, the band texts, the lines, and finally the touch line and
 * selected-point dots. Touches snap touchX to the nearest X index in SelPoint and report that
 * index's data to an OnSlideListener.
 */
package com.evtevo.cdmanager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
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

/**
 * Geometry is fixed at construction and in initialize, not in onSizeChanged, so layout depends on
 * screen metrics rather than on the size the parent gives.
 */
public class DrawingView extends View {

    private PaintFlagsDrawFilter pfd;

    /**
     * Full display size in pixels from DisplayMetrics; wPx also serves as the measured width and
     * the right edge of every grid line.
     */
    private int wPx, hPx;
    private float paddingLeft;// 左边
    private float paddingRight;// 右边
    private float xW;// x轴长度
    /**
     * Pixel gap between neighbouring X points; it is also the divisor used to map a touch position
     * back to an index.
     */
    private float XunitPx;// x轴坐标间隔

    private float paddingTop = 0;
    /**
     * Plot height: one YunitPx row per Y label, not counting paddingTop.
     */
    private float yH;

    private float YunitPx;// y轴坐标间隔
    /**
     * Pixels per one unit of Y value, i.e. YunitPx divided by the numeric step between the first
     * two Y labels.
     */
    private float Yunit;

    private Paint LinePaint;
    private Paint TouchPaint;
    private Paint XTextPaint;
    private Paint YTextPaint;
    private Paint PointPaint;

    private DataSet sets = null;

    public static final String format_1 = "yyyy-MM-dd HH:mm";
    public static final String format_2 = "MM/dd HH:mm";

    private int LineColor = 0xff999999;
    private int TxtColor = 0xff777777;
    private int ShadowColor = 0xff676768;// 阴影颜色

    private float MarkSize = 4;

    /**
     * -10 lies left of any valid point, so the range checks in the draw methods treat it as no
     * selection.
     */
    public float touchX = -10;// 触摸点坐标
    /**
     * Index into sets.X of the snapped point; -1 means nothing selected and makes drawTouchLine
     * and drawSelPoint return early.
     */
    private int SelPoint = -1;// 选中点

    /**
     * Fewest X slots the width is divided into, so short series are not stretched across the whole
     * width.
     */
    private final int MAXNUM = 5;

    /**
     * Raw pixel inset from paddingLeft to the first point; unlike the paddings it is not scaled by
     * density.
     */
    private final int space = 12;

    /**
     * Ratios of the screen to a 360 by 640 reference, set in getwPx; layout constants are
     * multiplied by them.
     */
    private float width_density = 1;
    private float height_density = 1;

    private String title = "";// 标题

    private OnSlideListener listener = null;

    private boolean TouchEnable = true;

    /**
     * Optional labels drawn inside value bands; see drawLevelText.
     */
    private List<TextSet> mTextSets = null;
    /**
     * Optional overrides for paddings, row height, text size and legend position, all in reference
     * units.
     */
    private Numbers mNumbers = null;
    private Context context;

    /**
     * getwPx must run before setPaint because stroke widths are multiplied by width_density.
     */
    public DrawingView(Context context) {
        super(context);
        this.context = context;
        getwPx(context);
        setPaint();
        initialize();
    }

    /**
     * Takes the title from the first attribute of the ChartView styleable; initialize later
     * replaces it with sets.title once data is set.
     */
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        @SuppressLint("Recycle")
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartView);
        title = a.getString(0);
        a.recycle();
        getwPx(context);
        setPaint();
        initialize();
    }

    public DrawingView(Context context, DataSet sets) {
        this(context);
        this.context = context;
        setDateSet(sets, null, null);
    }


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces all inputs, clears the selection and recomputes layout; list and numbers may be
     * null for defaults.
     */
    public void setDateSet(DataSet sets, List<TextSet> list, Numbers numbers) {
        this.sets = sets;
        mTextSets = list;
        mNumbers = numbers;
        touchX = -10;
        SelPoint = -1;
        initialize();
    }

    public void setTouchEnable(boolean enable) {
        TouchEnable = enable;
    }

    /**
     * Builds the paints in order, each copying the one before, so YTextPaint inherits PointPaint's
     * stroke and XTextPaint differs only in centred alignment.
     */
    private void setPaint() {
        LinePaint = new Paint();
        LinePaint.setAntiAlias(true);
        LinePaint.setColor(LineColor);
        LinePaint.setStrokeWidth(2 * width_density);

        PointPaint = new Paint(LinePaint);
        PointPaint.setStrokeWidth(2 * width_density);

        float size;

        Context c = getContext();
        Resources r = c == null ? Resources.getSystem() : c.getResources();
        // Base label size of 10 dip converted to pixels; onDraw overrides it when Numbers is set.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        YTextPaint = new Paint(PointPaint);
        YTextPaint.setColor(TxtColor);
        YTextPaint.setTextSize(size);
        YTextPaint.setTextAlign(Paint.Align.RIGHT);
        YTextPaint.setFakeBoldText(true);

        XTextPaint = new Paint(YTextPaint);
        XTextPaint.setTextAlign(Paint.Align.CENTER);

        TouchPaint = new Paint();
        TouchPaint.setStrokeWidth(2 * width_density);
        TouchPaint.setColor(0xFFFF0000);

        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Defaults first, then Numbers overrides, so a Numbers object must supply all three fields or
     * they become zero.
     */
    private void initialize() {
        paddingTop = 5 * height_density;
        paddingLeft = 32 * width_density;
        paddingRight = 22 * width_density;
        YunitPx = 28 * height_density;
        if (mNumbers != null) {
            paddingLeft = mNumbers.paddingLeft * width_density;
            paddingRight = mNumbers.paddingRight * width_density;
            YunitPx = mNumbers.y_unit_px * height_density;
        }
        // Example: wPx 1080 gives width_density 3, so paddingLeft 96 and paddingRight 66 leave xW
        // 918.
        xW = wPx - paddingLeft - paddingRight;

        if (sets == null) {
            yH = 6 * YunitPx;
        } else {

            // With fewer than MAXNUM points the spacing still assumes five slots, leaving empty
            // space on the right.
            int len = MAXNUM;
            if (sets.X.length > MAXNUM) {
                len = sets.X.length;
            }

            // Three spaces are taken off: one before the first point and two after the last.
            // Example: xW 918 and 7 X labels give (918 - 36) / 6 = 147 px.
            XunitPx = 1.0F * (xW - space * 3) / (len - 1);
            // Example: YunitPx 84 and Y labels 0, 10, 20 give a step of 10, so Yunit is 8.4 px per
            // unit.
            Yunit = 1.0F * YunitPx / sets.getYunit();

            // Example: three Y labels at 84 px each make yH 252.
            yH = sets.Y.length * YunitPx;

            title = sets.title;
        }
    }

    /**
     * 设置滑动监听
     *
     * @param isShowLastPoint true 显示最新点, false不显示
     */
    public void setOnSlideListener(OnSlideListener listener, boolean isShowLastPoint) {
        // With isShowLastPoint the last point is selected at once and the listener is called
        // before any touch.
        this.setOnSlideListener(listener);
        if (isShowLastPoint) {
            if (sets == null || sets.X.length == 0)
                return;

            // Places touchX exactly on the last point; the SelPoint value set next is a
            // placeholder that setXYValues replaces with X.length - 1.
            touchX = paddingLeft + space + XunitPx * (sets.X.length - 1);
            SelPoint = 0;
            this.setXYValues();
            invalidate();
        }
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves data intact and only clears the marker; a later touch selects again.
     */
    public void hideLine() {
        touchX = -10;
        SelPoint = -1;
        invalidate();
    }

    /**
     * Reads the whole display, so the chart assumes it spans the full screen width.
     */
    private void getwPx(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        wPx = dm.widthPixels;
        hPx = dm.heightPixels;
        // Example: 1080 by 1920 pixels gives both densities 3.0; a 320 px wide screen gives 0.89,
        // which onMeasure handles separately.
        width_density = 1.0F * wPx / 360.0F;
        height_density = 1.0F * hPx / 640.0F;

        // MarkSize is multiplied each time this runs, so it must run only once per instance, as
        // the constructors do.
        MarkSize *= width_density;
    }

    /**
     * Returns false, letting the event pass on, when touch is disabled, the touch is outside the
     * plot height, or no broken line exists to select on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (TouchEnable == false) // 触发不可用
            return false;

        float temp = event.getX();
        float touchY = event.getY();

        // Compared against yH only, so the band of paddingTop height at the bottom of the plot
        // does not take touches.
        if (touchY > yH)// 触摸不在范围内
            return false;
        else if (touchY < 0)
            return false;

        if (sets == null || sets.lines == null || sets.lines.size() == 0)
            return false;

        // Only broken lines carry selectable points; dotted lines alone give nothing to slide
        // over.
        int lines = 0;

        for (Line line : sets.lines) {
            if (line.Type == LineType.broken)
                lines++;
        }

        if (lines == 0)
            return false;

        // DOWN outside the X range leaves touchX unchanged, while UP and MOVE clamp to the first
        // or last point so a drag past an edge stays there.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                setXvalue(event.getX());
                setXYValues();
                break;
            case MotionEvent.ACTION_UP:

                setXvalue(event.getX());
                // temp is the raw X; setXvalue has ignored out-of-range values, so clamping here
                // is what moves the marker to the edge.
                if (temp < paddingLeft + space) {
                    touchX = paddingLeft + space;
                }
                if (temp > paddingLeft + space + XunitPx * (sets.X.length - 1)) {
                    touchX = paddingLeft + space + XunitPx * (sets.X.length - 1);
                }

                setXYValues();
                break;
            case MotionEvent.ACTION_MOVE: // 滑动

                setXvalue(event.getX());

                if (temp < paddingLeft + space) {
                    touchX = paddingLeft + space;
                }
                if (temp > paddingLeft + space + XunitPx * (sets.X.length - 1)) {
                    touchX = paddingLeft + space + XunitPx * (sets.X.length - 1);
                }
                setXYValues();

                break;
        }

        invalidate();
        // Consuming the event is needed for the view to keep getting the MOVE and UP events of the
        // same gesture.
        return true;
    }

    /**
     * Out-of-range positions are dropped rather than clamped, leaving the earlier touchX.
     */
    private void setXvalue(float x) {
        if (x < paddingLeft + space) // 触摸不在范围内
            return;
        if (x > paddingLeft + space + XunitPx * (sets.X.length - 1)) // 触摸不在范围内
            return;
        touchX = x;
    }

    /**
     * Snaps touchX to the nearest point and reports it; expects touchX already within the X range.
     */
    private void setXYValues() {
        if (touchX < paddingLeft + space)
            return;
        if (touchX > paddingLeft + space + XunitPx * (sets.X.length - 1))
            return;

        float firstX = paddingLeft + space;
        float x = touchX - firstX;
        x = x / XunitPx;

        // Truncating then adding one when the fraction is 0.5 or more rounds to the nearest index.
        // Example: x of 2.6 steps gives 2, fraction 0.6, so SelPoint becomes 3.
        SelPoint = (int) x;

        // 四舍五入到最近的点
        float tempX = x - SelPoint * 1.0F;
        SelPoint = tempX < 0.5 ? SelPoint : (SelPoint + 1);

        // Moves the red line onto the chosen point so it never rests between two points.
        touchX = (SelPoint * XunitPx) + firstX;

        LineData ld = new LineData();
        ld.time = sets.X[SelPoint];
        // shows is optional; when it is not empty it must have an entry for every X index,
        // otherwise LineData keeps a default ShowData.
        if (sets.shows.size() > 0) {
            ld.shows = sets.shows.get(SelPoint);
        }

        // Called on every DOWN, MOVE and UP in range, so listeners may get the same index several
        // times.
        if (listener != null)
            listener.onSlide(this, ld);
    }

    /**
     * Width is always the full screen width, whatever the parent's measure specs ask for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w;
        int h;

        // Room below the plot for X space: 32 px on small screens, else 32 scaled. Example: yH 252
        // at density 3 gives 348.
        if (width_density < 1)
            h = (int) (yH + 32);
        else
            h = (int) (yH + (32 * width_density));

        w = wPx;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Text size from Numbers is reapplied in dip on every frame, which replaces the 10 dip
        // from setPaint.
        if (mNumbers != null) {
            float size;
            Context c = getContext();
            Resources r = c == null ? Resources.getSystem() : c.getResources();
            size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mNumbers.text_size, r.getDisplayMetrics());
            YTextPaint.setTextSize(size);
            XTextPaint.setTextSize(size);
        }

        // The filter turns anti-aliasing and bitmap filtering on for everything drawn on this
        // canvas.
        canvas.setDrawFilter(pfd);
        if (sets != null) {
            drawChartFrameMark(canvas);// 网格线及y轴刻度
            drawLevelText(canvas);
            drawChartLine(canvas);// 画折线
            drawTouchLine(canvas);
            drawSelPoint(canvas);
        }
    }

    /**
     * Draws each band's text at the left, vertically centred between the pixel heights of its max
     * and min values.
     */
    private void drawLevelText(Canvas canvas) {
        if (mTextSets == null || mTextSets.size() == 0)
            return;

        float x = paddingLeft + 5 * width_density;

        for (TextSet set : mTextSets) {
            Paint paint = new Paint(XTextPaint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(14 * width_density);
            paint.setFakeBoldText(false);
            paint.setColor(0xffbfbfbf);

            // max of -1 means the top Y label.
            float tmpmax = set.max == -1 ? Float.valueOf(sets.Y[sets.Y.length - 1]) : set.max;
            // min of 0 means half a row below the lowest label, the bottom edge of the plot.
            // Example: Yunit 8.4 and YunitPx 84 put it 5 units under Y[0].
            float tmpmin = set.min == 0 ? sets.getYminValue() - YunitPx / (2.0F * Yunit) : set.min;

            // Same value-to-pixel mapping as the lines: value Y[0] lands half a row above the plot
            // bottom, and each Yunit step moves up one pixel.
            float MaxYPx = yH + paddingTop - YunitPx / 2.0F - Yunit * (tmpmax - sets.getYminValue());
            float MinYPx = yH + paddingTop - YunitPx / 2.0F - Yunit * (tmpmin - sets.getYminValue());
            float average = (MaxYPx - MinYPx) / 2.0F;
            // Midpoint plus 5 scaled pixels as baseline offset. Example: MaxYPx 57 and MinYPx 267
            // put the text baseline at 162 + 15 = 177.
            float y = MaxYPx - average + 5 * width_density;
            canvas.drawText(set.text, x, y, paint);
        }
    }

    private void drawChartTitle(Canvas canvas) {

        Paint paint = new Paint(XTextPaint);
        paint.setTextSize(13 * width_density);
        paint.setTextAlign(Paint.Align.RIGHT);

        paint.setFakeBoldText(false);

        float dis = 85 * width_density;

        int position = 0;
        for (int i = 0; i < sets.lines.size(); i++) {
            Line line = sets.lines.get(i);
            if (!line.drawTitle) {
                position--;
            } else {

                int len = line.name.length();
                float temp = (3 - len) * width_density * 13;

                float distance = (i + position) * dis;
                canvas.drawText(line.name, wPx - paddingRight - distance,
                        paddingTop + 14 * width_density - 10, paint);

                Paint lp = new Paint(PointPaint);
                lp.setColor(line.color);
                lp.setStrokeWidth(2 * width_density);

                float x1 = 235 * width_density + paddingLeft - distance + temp;
                float x2 = (235 + 27) * width_density + paddingLeft - distance + temp;
                if (mNumbers != null) {
                    x1 = (mNumbers.line_right - 27) * width_density + paddingLeft - distance + temp;
                    x2 = mNumbers.line_right * width_density + paddingLeft - distance + temp;
                }
                float y1 = paddingTop + 8 * width_density;
                float y2 = y1;

                if (line.Type == LineType.dotted) {
                    Paint mPaint = new Paint();
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(line.color);
                    mPaint.setStrokeWidth(2 * width_density);

                    Path path = new Path();
                    path.moveTo(x1, y1 - 10);
                    path.lineTo(x2, y2 - 10);
                    PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                    mPaint.setPathEffect(effects);

                    canvas.drawPath(path, mPaint);
                } else {

                    y1 += 1 * width_density;
                    y2 += 1 * width_density;

                    lp.setColor(ShadowColor);
                    canvas.drawLine(x1,
                            y1 - 10 + 1 * width_density,
                            x2,
                            y2 - 10 + 1 * width_density, lp);
                    lp.setColor(line.color);
                    canvas.drawLine(x1,
                            y1 - 10,
                            x2,
                            y2 - 10, lp);
                }

            }
        }
    }

    private void drawChartFrameLine(Canvas canvas) {
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, paddingTop
                + yH, LinePaint);// 左y轴

        canvas.drawLine(paddingLeft, paddingTop
                        + yH, (float) (wPx - paddingRight),
                paddingTop + yH, LinePaint);// 底x轴

    }

    /**
     * Draws one dashed grid row per Y label with its label, the top row showing the last label.
     */
    private void drawChartFrameMark(Canvas canvas) {

        final String[] Y = sets.Y;
        final String[] X = sets.X;

        // Changes PointPaint itself, so drawChartLine, which copies it afterwards, starts from
        // this stroke style and must clear the dash and reset the colour.
        PointPaint.setStyle(Paint.Style.STROKE);
        PointPaint.setStrokeWidth(1);

        PathEffect efects = new DashPathEffect(new float[]{15, 5, 15, 5}, 0);
        PointPaint.setPathEffect(efects);
        PointPaint.setAntiAlias(true);
        PointPaint.setColor(Color.parseColor("#D3D3D3"));

        Path path = new Path();

        // Row i sits at YunitPx / 2 + i * YunitPx + paddingTop. Example: paddingTop 15 and YunitPx
        // 84 give rows at 57, 141 and 225, matching the line mapping of values 20, 10 and 0.
        for (int i = 0; i < Y.length; i++) {
            path.moveTo(paddingLeft + 2, YunitPx / 2.0F + i * YunitPx + paddingTop);
            path.lineTo(wPx - paddingRight, YunitPx / 2.0F + i * YunitPx + paddingTop);
            canvas.drawPath(path, PointPaint);

            // Labels are right aligned ending 25 scaled pixels from the left, inside paddingLeft,
            // and moved down 4 scaled pixels to sit on the row.
            canvas.drawText(Y[Y.length - 1 - i], 25 * width_density, YunitPx / 2.0F + i * YunitPx + 4 * height_density + paddingTop, YTextPaint);
        }


        float Value0 = paddingLeft + space;
        float mindis = 1.0F * (wPx - paddingRight - Value0 - space * 2) / (MAXNUM - 1);

        float negMindis = -mindis;
        int length = X.length;
    }

    /**
     * Lines are drawn in list order, so later lines cover earlier ones where they cross.
     */
    private void drawChartLine(Canvas canvas) {
        float firstX = paddingLeft + space;
        if (sets.lines != null) {
            for (Line line : sets.lines) {
                Float[] yValues = line.yValues;

                // A dotted line is one horizontal dashed rule across the plot at its first value,
                // no matter how many values it has.
                if (line.Type == LineType.dotted) {
                    float x1 = (paddingLeft + 2);
                    float x2 = (wPx - paddingRight);
                    // Clamped to paddingTop and yH + paddingTop so values outside the label range
                    // stay inside the plot.
                    float y1 = yH + paddingTop - YunitPx / 2.0F - Yunit * (yValues[0] - sets.getYminValue());
                    float y2 = y1;
                    if (y1 > (yH + paddingTop))
                        y1 = (yH + paddingTop);
                    if (y2 > (yH + paddingTop))
                        y2 = (yH + paddingTop);
                    if (y1 < paddingTop)
                        y1 = paddingTop;
                    if (y2 < paddingTop)
                        y2 = paddingTop;

                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(line.color);
                    paint.setStrokeWidth(2 * width_density);

                    Path path = new Path();
                    path.moveTo(x1, y1);
                    path.lineTo(x2, y2);
                    PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                    paint.setPathEffect(effects);

                    canvas.drawPath(path, paint);
                }

                // Each broken segment links points i and i + 1 at X positions firstX + i *
                // XunitPx, so yValues should line up with sets.X by index.
                if (line.Type == LineType.broken) {
                    for (int i = 0; i < yValues.length - 1; i++) {

                        Paint paint = new Paint(PointPaint);
                        paint.setStrokeWidth(2 * width_density);
                        paint.setPathEffect(null);

                        float x1 = firstX + XunitPx * i;
                        float x2 = firstX + XunitPx * (i + 1);
                        // Example: with the numbers above, value 10 maps to 225 - 84 = 141.
                        float y1 = yH + paddingTop - YunitPx / 2.0F
                                - Yunit * (yValues[i] - sets.getYminValue());
                        float y2 = yH + paddingTop - YunitPx / 2.0F
                                - Yunit * (yValues[i + 1] - sets.getYminValue());

                        if (y1 > (yH + paddingTop))
                            y1 = (yH + paddingTop);
                        if (y2 > (yH + paddingTop))
                            y2 = (yH + paddingTop);
                        if (y1 < paddingTop)
                            y1 = paddingTop;
                        if (y2 < paddingTop)
                            y2 = paddingTop;

                        // A copy in ShadowColor is drawn first, shifted half a scaled pixel right
                        // and one down, so the coloured line on top seems raised.
                        paint.setColor(ShadowColor);
                        canvas.drawLine(x1 + (1 * width_density / 2),
                                y1 + (1 * width_density),
                                x2 + (1 * width_density / 2),
                                y2 + (1 * width_density), paint);
                        paint.setColor(line.color);
                        canvas.drawLine(x1, y1, x2, y2, paint);

                        // Dots go at both ends of each segment, so inner points are drawn twice;
                        // the result is the same.
                        paint.setAntiAlias(true);
                        paint.setStyle(Paint.Style.FILL);

                        paint.setColor(ShadowColor);
                        canvas.drawCircle(x1, y1 + (1 * width_density), 3 * width_density, paint);
                        paint.setColor(ShadowColor);
                        canvas.drawCircle(x2, y2 + (1 * width_density), 3 * width_density, paint);

                        paint.setColor(line.color);
                        canvas.drawCircle(x1, y1, 3 * width_density, paint);
                        paint.setColor(line.color);
                        canvas.drawCircle(x2, y2, 3 * width_density, paint);
                    }
                }

                if (line.Type == LineType.straight) {
                }

            }
        }
    }

    /**
     * @title 画触摸线
     */
    private void drawTouchLine(Canvas canvas) {
        // Draws only when at least one broken line has values and a point is selected within the X
        // range.
        if (sets == null || sets.lines == null || sets.lines.size() == 0)
            return;

        boolean hasValues = false;

        for (Line line : sets.lines) {
            if (line.Type == LineType.broken) {
                if (line.yValues == null || line.yValues.length <= 0)
                    continue;

                hasValues = true;
            }
        }

        if (hasValues == false)
            return;

        // SelPoint stays -1 until a touch or setOnSlideListener with isShowLastPoint selects a
        // point.
        if (SelPoint < 0)
            return;

        if (touchX < paddingLeft + space)
            return;
        if (touchX > paddingLeft + space + XunitPx * (sets.X.length - 1))
            return;

        canvas.drawLine(touchX, paddingTop, touchX, paddingTop + yH, TouchPaint);// 触摸线

    }

    /**
     * Marks the selected point on every broken line with a shadowed dot larger than the normal
     * 3-pixel one.
     */
    private void drawSelPoint(Canvas canvas) {
        if (SelPoint < 0)
            return;
        if (touchX < paddingLeft + space)
            return;
        if (touchX > paddingLeft + space + XunitPx * (sets.X.length - 1))
            return;

        for (Line line : sets.lines) {
            if (line.Type == LineType.broken) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);

                // Reads index SelPoint from every broken line, so each must have at least as many
                // values as the selected index plus one.
                float y = yH + paddingTop - YunitPx / 2.0F - Yunit * (line.yValues[SelPoint] - sets.getYminValue());

                if (y > (yH + paddingTop))
                    y = (yH + paddingTop);
                if (y < paddingTop)
                    y = paddingTop;

                paint.setColor(ShadowColor);
                canvas.drawCircle(touchX, y + (1 * width_density), (5 * width_density), paint);
                paint.setColor(line.color);
                canvas.drawCircle(touchX, y, (5 * width_density), paint);

            }
        }

    }

    private Date getDate(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private String getDateStr(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
        return formatter.format(date);
    }

    /**
     * min of 0 and max of -1 are sentinels for the plot bottom and the top label; see
     * drawLevelText.
     */
    public static class TextSet {
        public String text;
        public float min;
        public float max;
    }

    /**
     * Y holds numeric labels in ascending, evenly spaced order with Y[0] the smallest, since only
     * the first two decide the scale.
     */
    public static class DataSet {
        public String title;
        public String[] X;
        public String[] Y;
        public List<Line> lines = new ArrayList<>();
        public List<ShowData> shows = new ArrayList<>();

        /**
         * Step between the first two labels, or 0 when there are fewer than two; non-numeric
         * labels make Float.valueOf throw NumberFormatException.
         */
        public Float getYunit() {
            if (Y.length < 2)
                return 0F;

            return Float.valueOf(Y[1]) - Float.valueOf(Y[0]);
        }

        /**
         * Value drawn half a row above the plot bottom; 0 when Y is empty.
         */
        public Float getYminValue() {
            if (Y.length < 1)
                return 0F;

            return Float.valueOf(Y[0]);
        }
    }

    /* 折线 */
    public static class Line {
        public String name = "";// 线名称
        public int color;
        /**
         * One value per X label for broken lines; dotted lines use only the first.
         */
        public Float[] yValues;
        public LineType Type;
        public boolean drawTitle = true;// 是否需要绘制表头
    }

    /**
     * Passed to OnSlideListener: the X label of the chosen point and its ShowData, or a fresh
     * default when DataSet.shows is empty.
     */
    public static class LineData {
        public String time;
        public ShowData shows = new ShowData();
    }

    public static class ShowData {
        public int level;
        public float position;
        public String type;
        public String txt;
        public int color;
        public String values;
    }

    public enum LineType {
        straight, broken, dotted
    }

    /**
     * Values are in reference units and are multiplied by width_density or height_density, except
     * text_size, which is taken as dip.
     */
    public static class Numbers {
        public float paddingLeft, y_unit_px, text_size, paddingRight, line_right;
    }

    /**
     * Called from setXYValues after touchX has snapped to a point.
     */
    public interface OnSlideListener {
        void onSlide(DrawingView view, LineData data);
    }

}
