/*
 * Draws the adapter's items in a column, with the current item in a shaded middle band, and turns
 * vertical drags into steps of one item. The drag builds an offset that shifts the drawing. Each
 * full item height moves the current item, and the remainder is settled when the finger lifts.
 * Every change goes through setCurrentItem, which informs the listeners.
 */
package com.evtevo.hiconicsdoctor.common.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. The current item sits in the middle band; dragging up or
 * down moves one item per item height. Cyclic wheels wrap around at both ends.
 */
public class WheelView extends View {

    /** Text size of the items in pixels; WheelMain sets it from the screen height. */
    public int TEXT_SIZE = 40;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * The wheel measures itself this many rows tall.
     */
    private final int visibleItems = 5;
    private boolean cyclic;
    private String label;
    private float lastY;
    /**
     * This is how far the rows are drawn from rest; a positive value means dragged down. During a
     * drag it stays under one row height.
     */
    private float dragOffset;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x22000000);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // This runs after the new adapter is stored, so the clamp uses the new count. For example,
        // index 30 with a 28-item adapter becomes 27, and the listeners hear of it.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (wrapped on a cyclic wheel, ignored out of range otherwise) and tells the listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The wrap handles negative indexes too: -1 on a 12-item wheel gives ((-1 % 12) + 12)
            // % 12 = 11.
            index = ((index % count) + count) % count;
        }
        // Only a real change informs the listeners; setting the same index again is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemHeight() {
        // A row is twice the text size, so the default 40 gives 80 px rows and a 400 px tall
        // wheel.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemPaint.setTextSize(TEXT_SIZE);
        // The width fits the longest item plus two spare characters, each measured as "0", plus
        // the label. Four characters are assumed when there is no adapter.
        int chars = adapter == null || adapter.getMaximumLength() < 0 ? 4 : adapter.getMaximumLength();
        int width = (int) (itemPaint.measureText("0") * (chars + 2)) + (label == null ? 0 : (int) itemPaint.measureText(label));
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        itemPaint.setTextSize(TEXT_SIZE);
        currentPaint.setTextSize(TEXT_SIZE);
        int h = itemHeight();
        float center = getHeight() / 2f;
        canvas.drawRect(0, center - h / 2f, getWidth(), center + h / 2f, bandPaint);
        int count = adapter.getItemsCount();
        // This draws one row beyond the visible ones on each side (i from -3 to 3), so rows
        // sliding in during a drag appear.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (i == 0 && label != null) {
                text = text + label;
            }
            // Adding TEXT_SIZE / 3 lowers the baseline so the text sits about centred on its row.
            float y = center + i * h + dragOffset + TEXT_SIZE / 3f;
            canvas.drawText(text, getWidth() / 2f, y, i == 0 ? currentPaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // This keeps a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int h = itemHeight();
                // Dragging down a full row shows the previous item. With 80 px rows, a 130 px drag
                // steps back once and keeps 50 px. On a non-cyclic wheel at its end the step is
                // ignored, but the offset still shrinks.
                while (dragOffset >= h) {
                    dragOffset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset <= -h) {
                    dragOffset += h;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A remainder over half a row counts as one more step, so the 50 px above steps
                // back again; a smaller remainder just snaps back.
                if (Math.abs(dragOffset) > itemHeight() / 2f) {
                    setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
                }
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
