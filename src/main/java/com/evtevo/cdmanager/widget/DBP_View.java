/*
 * A horizontal ruler slider: onDraw paints ticks for values 10 through 260, px_mm pixels apart and
 * shifted by offset, under a fixed red marker at the view's centre. Dragging moves offset within
 * limits, derives currentValue from the tick under the marker, and reports it to the listener on
 * every move and on release. On release the offset snaps to a whole tick.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DBP_View extends View {

    /**
     * X position of value 0's tick; tick i lies at offset + px_mm * i, so value v sits under the
     * centre when offset = width/2 - px_mm * v.
     */
    int offset = 0;

    int px_mm = 10;

    /**
     * Exclusive upper bound of the tick loop, so the last tick drawn is 260.
     */
    int maxMM = 26 * 10 + 1;

    private Paint paint;

    private OnDBPListener listener = null;

    float current_down_x = 0;
    float current_down_y = 0;

    /**
     * Offset captured at ACTION_DOWN, so each move applies the total drag distance to it rather
     * than accumulating increments.
     */
    int offset_last = 0;

    int currentValue = 0;

    int current;

    int max, min;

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
     * Sets the offset for the next draw, with no clamping, snapping or listener call.
     */
    public void getzation(int offset) {
        this.offset = offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int contentWidth = getWidth() - paddingLeft - paddingRight;

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float w, h = fontMetrics.bottom;
        // Every tenth tick is long and labelled, every fifth is medium and the rest are short and
        // grey.
        for (int i = 10; i < maxMM; i++) {
            int lefttop = offset + px_mm * i;
            if (i % 10 == 0) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(18);
                canvas.drawLine(lefttop, paddingTop, lefttop, paddingTop + 25, paint);
                String text = String.valueOf(i);
                w = paint.measureText(text);
                canvas.drawText(text, lefttop - w / 2, paddingTop + 2 * h + 40, paint);
            } else if (i % 5 == 0) {
                paint.setColor(Color.BLACK);
                canvas.drawLine(lefttop, paddingTop, lefttop, paddingTop + 15, paint);
            } else {
                paint.setColor(Color.parseColor("#a5a5a5"));
                canvas.drawLine(lefttop, paddingTop, lefttop, paddingTop + 10, paint);
            }
        }
        paint.setColor(Color.RED);
        float width = paint.getStrokeWidth();
        paint.setStrokeWidth(3);
        // The red centre marker stays fixed while the ticks scroll under it.
        canvas.drawLine(getWidth() / 2, paddingTop, getWidth() / 2, paddingTop + 25, paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(width);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                current_down_x = event.getX();
                current_down_y = event.getY();
                offset_last = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                int destance = (int) (event.getX() - current_down_x);
                offset = offset_last + destance;
                min = getWidth() / 2 - 100;
                // With width 1080, min is 440, so current is -100 and the value cannot drop below
                // 10. Max is -10 * 260 + 540 = -2060, so the value cannot pass 260.
                if (offset > min) offset = min;
                max = px_mm * (-1) * (maxMM - 1) + getWidth() / 2;
                if (offset <= max) offset = max;
                current = offset - getWidth() / 2;
                // Integer division truncates between ticks; for example, offset -693 gives |-1233|
                // / 10 = 123.
                currentValue = Math.abs(current) / (px_mm);
                setXYValues();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                destance = (int) (event.getX() - current_down_x);
                offset = offset_last + destance;
                min = getWidth() / 2 - 100;
                if (offset > min) offset = min;
                max = px_mm * (-1) * (maxMM - 1) + getWidth() / 2;
                if (offset <= max) offset = max;
                // snap the released offset to whole scale steps
                offset = getWidth() / 2 + Math.round((offset - getWidth() / 2) / (float) px_mm) * px_mm;

                current_down_x = 0;
                current_down_y = 0;
                current = offset - getWidth() / 2;
                currentValue = Math.abs(current) / (px_mm);
                setXYValues();
                invalidate();
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void setXYValues() {
        // A new DBPData is built on each call, so a listener may keep it without later calls
        // changing it.
        DBPData data = new DBPData();
        data.value = currentValue;
        if (listener != null) {
            listener.onSlide(this, data);
        }
    }

    public void setOnDBPListener(OnDBPListener listener) {
        this.listener = listener;
    }

    public static interface OnDBPListener {
        void onSlide(DBP_View view, DBPData data);
    }


    public static class DBPData {
        public int value;
    }
}
