/*
 * Draws a scrollable line chart and reports its Y labels and point taps to listeners. setDataList
 * scans every value and picks a grid range: minY, maxY and yStep, with yStep a 1, 2 or 5 step. yOf
 * and xOf map values and columns to pixels for onMeasure, onDraw and the tap search. updateYText
 * rebuilds the label positions each time the range, the number format or the height changes.
 * onTouchEvent stores the tapped point in selected and selectedIndex, which onDraw reads to
 * enlarge its dot and draw the bubble.
 */
package com.evtevo.hiconicsdoctor.main.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * Line chart of one or more series drawn over the bottom labels, one point per label column. The Y
 * labels are handed to an OnYChangeListener (YView) that draws them outside the scrolling area. A
 * tap on a point selects it: its values show in a bubble and the OnPopupClickLitener gets the
 * point's level colour and level code; a tap elsewhere clears the selection.
 */
public class LineView extends View {

    /**
     * Series colour used when setColorArray was given null or an empty array.
     */
    private static final String DEFAULT_COLOR = "#ff7f50";

    /**
     * The caller's list object is stored as is, so later changes to it show at the next draw.
     */
    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<ArrayList<Data>> dataLists = new ArrayList<>();
    private String[] colorArray;
    private boolean showVerticalLine;
    private boolean valueFloat;
    private OnYChangeListener onYChangeListener;
    private OnPopupClickLitener onPopupClickLitener;
    /**
     * Compared by identity in onDraw; selectedIndex is its column, used for the vertical line and
     * the bubble's x.
     */
    private Data selected;
    private int selectedIndex;
    /**
     * Defaults until setDataList runs. Afterwards minY is at or below every value and maxY - minY
     * is a positive multiple of yStep, so grid lines fall on both ends.
     */
    private int minY = 0, maxY = 100, yStep = 25;
    /**
     * Cleared and refilled by updateYText, so the listener receives this same list object each
     * time.
     */
    private final ArrayList<YText> yTextList = new ArrayList<>();

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint yTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubbleRect = new RectF();
    /**
     * Pixel sizes: column spacing, margin above the top grid line, band below the bottom one that
     * holds the X labels, left inset of the first column, and dot radius.
     */
    private final int step, top, bottom, side, dotRadius;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = dp(50);
        top = dp(40);
        bottom = dp(30);
        side = dp(24);
        dotRadius = dp(4);
        linePaint.setStrokeWidth(dp(2));
        gridPaint.setColor(Color.parseColor("#dddddd"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        yTextPaint.setColor(Color.parseColor("#666666"));
        yTextPaint.setTextSize(dp(11));
        yTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    private int dp(float value) {
        // The cast truncates: 11dp at density 1.5 is 16.5, which becomes 16px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Data getDataIntance() {
        return new Data();
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        // requestLayout is needed because the label count feeds the measured width.
        this.bottomTextList = bottomTextList == null ? new ArrayList<String>() : bottomTextList;
        requestLayout();
        invalidate();
    }

    /** Each inner list is one series, drawn in the colour of the same index of setColorArray. */
    public void setDataList(ArrayList<ArrayList<Data>> dataLists) {
        this.dataLists = dataLists == null ? new ArrayList<ArrayList<Data>>() : dataLists;
        // The old selection may not be in the new lists, so it is dropped without calling
        // ondismiss.
        selected = null;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (ArrayList<Data> list : this.dataLists) {
            for (Data d : list) {
                min = Math.min(min, d.value);
                max = Math.max(max, d.value);
            }
        }
        // Only true when there are no points at all; the chart then falls back to the range 0 to
        // 100.
        if (min > max) {
            min = 0;
            max = 100;
        }
        // Example: values 56 to 130 give ceil(74 / 4) = 19, and niceStep(19) = 20.
        yStep = niceStep(Math.max(1, (int) Math.ceil((max - min) / 4.0)));
        // One step of headroom below: floor(56 / 20) * 20 - 20 = 20.
        minY = (int) Math.floor((double) min / yStep) * yStep - yStep;
        // Data with no negatives never gets a negative grid line; with no points this turns -50
        // into 0.
        if (min >= 0 && minY < 0) {
            minY = 0;
        }
        // For the example, ceil((130 - 20) / 20) + 1 = 7 steps, so maxY = 160 and lines run 20, 40
        // … 160.
        maxY = minY + yStep * ((int) Math.ceil((double) (max - minY) / yStep) + 1);
        requestLayout();
        invalidate();
        updateYText();
    }

    /** 1, 2 or 5 times a power of ten, at least value. */
    private static int niceStep(int value) {
        int power = 1;
        // power becomes the largest power of ten not above value: 19 gives 10, and 100 gives 100.
        while (power * 10 <= value) {
            power *= 10;
        }
        for (int f : new int[]{1, 2, 5, 10}) {
            if (f * power >= value) {
                return f * power;
            }
        }
        return 10 * power;
    }

    public void setColorArray(String[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    public void setDrawDotLine(boolean drawDotLine) {
        gridPaint.setPathEffect(drawDotLine ? new DashPathEffect(new float[]{dp(3), dp(3)}, 0) : null);
        invalidate();
    }

    /** Kept for the chart screens, which all pass 3 (no values over the points): none are drawn. */
    public void setShowPopup(int popupType) {
    }

    public void setShowVerticalLine(boolean showVerticalLine) {
        this.showVerticalLine = showVerticalLine;
        invalidate();
    }

    /** Values are tenths (5.6 stored as 56); labels then show them with one decimal. */
    public void setValueFloat(boolean valueFloat) {
        this.valueFloat = valueFloat;
        updateYText();
        invalidate();
    }

    public void setOnYChangeListener(OnYChangeListener onYChangeListener) {
        this.onYChangeListener = onYChangeListener;
        updateYText();
    }

    public void setOnPopupClickLitener(OnPopupClickLitener onPopupClickLitener) {
        this.onPopupClickLitener = onPopupClickLitener;
    }

    private String format(int value) {
        // Example: 56 shows as "5.6", and 100 as "10.0".
        return valueFloat ? String.valueOf(value / 10f) : String.valueOf(value);
    }

    private float yOf(int value) {
        // Before the first layout getHeight is 0, so the measured height is used instead.
        int h = getHeight() > 0 ? getHeight() : getMeasuredHeight();
        // maxY maps to top and minY to h - bottom; the divisor is at least yStep, so it is never
        // zero.
        return top + (float) (maxY - value) / (maxY - minY) * (h - top - bottom);
    }

    private float xOf(int index) {
        // Columns are placed by index alone; the i-th point of every series and the i-th label
        // share an x.
        return side + index * step;
    }

    private void updateYText() {
        yTextList.clear();
        for (int v = minY; v <= maxY; v += yStep) {
            // x is a fixed 30dp; y is the grid line's position lowered by a third of the text
            // size.
            yTextList.add(new YText(format(v), dp(30), yOf(v) + yTextPaint.getTextSize() / 3));
        }
        if (onYChangeListener != null) {
            onYChangeListener.onChanger(yTextList, yTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Column count is the larger of the label count and the longest series.
        int columns = bottomTextList.size();
        for (ArrayList<Data> list : dataLists) {
            columns = Math.max(columns, list.size());
        }
        // At least the room the scroll view offers, wider when the columns need it.
        int available = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 12 columns need 2 * 24dp + 11 * 50dp = 598dp. With a zero-size spec, the screen
        // width is the floor.
        int width = Math.max(available > 0 ? available : getResources().getDisplayMetrics().widthPixels,
                side * 2 + Math.max(0, columns - 1) * step);
        // Height is 220dp unless the parent's spec fixes or limits it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dp(220), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Label y positions depend on the height, so they are recomputed and sent again.
        updateYText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int v = minY; v <= maxY; v += yStep) {
            canvas.drawLine(0, yOf(v), getWidth(), yOf(v), gridPaint);
        }
        // Baseline of the X labels, 6dp plus one text height below the bottom grid line.
        float textY = getHeight() - bottom + textPaint.getTextSize() + dp(6);
        for (int i = 0; i < bottomTextList.size(); i++) {
            canvas.drawText(bottomTextList.get(i), xOf(i), textY, textPaint);
        }
        if (selected != null && showVerticalLine) {
            canvas.drawLine(xOf(selectedIndex), top, xOf(selectedIndex), getHeight() - bottom, gridPaint);
        }
        for (int s = 0; s < dataLists.size(); s++) {
            ArrayList<Data> list = dataLists.get(s);
            // Colours cycle: three series with two colours use colours 0, 1, 0. A string that
            // fails to parse gives gray.
            linePaint.setColor(parse(colorArray != null && colorArray.length > 0
                    ? colorArray[s % colorArray.length] : DEFAULT_COLOR, Color.GRAY));
            for (int i = 1; i < list.size(); i++) {
                canvas.drawLine(xOf(i - 1), yOf(list.get(i - 1).value), xOf(i), yOf(list.get(i).value), linePaint);
            }
            int lineColor = linePaint.getColor();
            for (int i = 0; i < list.size(); i++) {
                Data d = list.get(i);
                // Each dot takes its point's level colour, or the series colour when that fails to
                // parse.
                linePaint.setColor(parse(d.levelColor, lineColor));
                canvas.drawCircle(xOf(i), yOf(d.value), d == selected ? dotRadius * 2 : dotRadius, linePaint);
            }
            // Resets the paint after the dots changed its colour.
            linePaint.setColor(lineColor);
        }
        if (selected != null) {
            // Drawn last so the bubble covers lines and dots.
            drawBubble(canvas, selected);
        }
    }

    /** The selected point's time and values in a box over the point, kept inside the view. */
    private void drawBubble(Canvas canvas, Data d) {
        ArrayList<String> lines = new ArrayList<>();
        if (d.time != null) {
            lines.add(d.time);
        }
        if (d.map != null) {
            for (Map.Entry<String, String> e : d.map.entrySet()) {
                // Joined with a full-width colon.
                lines.add(e.getKey() + "：" + e.getValue());
            }
        }
        float lineHeight = textPaint.getTextSize() + dp(3);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        width += dp(24);
        float height = lines.size() * lineHeight + dp(8);
        // Centred on the column but clamped to the view; a bubble wider than the view starts at 0.
        float x = Math.max(0, Math.min(getWidth() - width, xOf(selectedIndex) - width / 2));
        float y = yOf(d.value) - dotRadius * 3 - height;
        // No room above the point, so the bubble goes below it.
        if (y < 0) {
            y = yOf(d.value) + dotRadius * 3;
        }
        bubblePaint.setColor(parse(d.levelColor, Color.DKGRAY));
        // Must follow setColor, because setColor also replaces the alpha.
        bubblePaint.setAlpha(230);
        bubbleRect.set(x, y, x + width, y + height);
        canvas.drawRoundRect(bubbleRect, dp(4), dp(4), bubblePaint);
        // textPaint is shared with the X labels, so its colour is restored afterwards.
        int oldColor = textPaint.getColor();
        textPaint.setColor(Color.WHITE);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), x + width / 2, y + dp(4) + (i + 1) * lineHeight - dp(3), textPaint);
        }
        textPaint.setColor(oldColor);
    }

    private static int parse(String color, int fallback) {
        try {
            // Any RuntimeException from parsing returns fallback.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Taking DOWN is what makes the matching UP arrive here.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        Data nearest = null;
        int nearestIndex = 0;
        // Only points within 24dp count. With <=, an equal distance later in the loop wins.
        float best = dp(24);
        for (ArrayList<Data> list : dataLists) {
            for (int i = 0; i < list.size(); i++) {
                float distance = (float) Math.hypot(event.getX() - xOf(i), event.getY() - yOf(list.get(i).value));
                if (distance <= best) {
                    best = distance;
                    nearest = list.get(i);
                    nearestIndex = i;
                }
            }
        }
        if (nearest != null) {
            selected = nearest;
            selectedIndex = nearestIndex;
            if (onPopupClickLitener != null) {
                onPopupClickLitener.onClick(nearest.levelColor, nearest.levelCode);
            }
        } else if (selected != null) {
            selected = null;
            if (onPopupClickLitener != null) {
                onPopupClickLitener.ondismiss();
            }
        }
        invalidate();
        // Lets click listeners and accessibility see the tap.
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** One point: the plotted value, its time and the values shown in its bubble, its level. */
    public static class Data {
        /**
         * Plotted value, in tenths when setValueFloat(true) is set.
         */
        private int value;
        private String time;
        private Map<String, String> map;
        private String levelCode;
        private String levelColor;

        public void setValue(int value) {
            this.value = value;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setMap(Map<String, String> map) {
            this.map = map;
        }

        public void setLevelCode(String levelCode) {
            this.levelCode = levelCode;
        }

        public void setLevelColor(String levelColor) {
            this.levelColor = levelColor;
        }
    }

    /** One Y label and where to draw it. */
    public static class YText {
        private final String value;
        private final float x;
        /**
         * Baseline y in the view's coordinates, measured before any scrolling.
         */
        private final float y;

        YText(String value, float x, float y) {
            this.value = value;
            this.x = x;
            this.y = y;
        }

        public String getValue() {
            return value;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public interface OnYChangeListener {
        /**
         * Called with the reused label list and the right-aligned paint the labels should be drawn
         * with.
         */
        void onChanger(ArrayList<YText> yTextList, Paint ycoordTextPaint);
    }

    public interface OnPopupClickLitener {
        /**
         * Receives the tapped point's levelColor and levelCode, either of which may be null.
         */
        void onClick(String currentColor, String currentValue);

        void ondismiss();
    }
}
