/*
 * Draws and scrolls a wheel of adapter items using two pieces of state: currentItem and a pixel
 * offset from the drag. onTouchEvent adds finger motion to offset, and when offset passes half an
 * item height, moveBy steps currentItem and offset is shifted back by one item height. This keeps
 * the item nearest the middle band current. onDraw places each row from these two values. Release
 * clears offset and reports currentItem.
 */
package com.evtevo.library.ui.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtevo.library.ui.widget.pickerview.adapter.WheelAdapter;
import com.evtevo.library.ui.widget.pickerview.listener.OnItemSelectedListener;
import com.evtevo.library.ui.widget.pickerview.model.IPickerViewData;

/**
 * A vertical wheel showing five of the adapter's items, the current one in the middle band.
 * Dragging moves one item per item height; on release it settles on an item and reports it to the
 * OnItemSelectedListener. A cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private boolean cyclic = true;
    private String label;
    private float lastY;
    private float offset;
    /**
     * 36 dp in pixels; at density 2 this is 72 px, which makes the view 360 px tall.
     */
    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 36 * density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Keeps currentItem inside a shorter new adapter: a count of 4 with currentItem 6 moves it
        // to 3, and a count of 0 gives 0. A null adapter throws here.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(adapter.getItemsCount() - 1, 0);
        }
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCurrentItem(int currentItem) {
        // No range check: onDraw wraps an out-of-range value on a cyclic wheel and skips missing
        // rows on a non-cyclic one.
        this.currentItem = currentItem;
        offset = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * The text an item shows: IPickerViewData items give their own, others their toString.
     */
    private String getContentText(Object item) {
        String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        // The label is appended straight after each item's text, with no space.
        return label == null ? text : text + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five item heights whatever the spec asks; only the width follows
        // the spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (itemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        // Runs i from -3 to 3 (5/2 is 2). That is one row beyond each edge of the five visible, so
        // a row sliding in while dragging is drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The double modulo keeps negatives in range: index -1 with count 12 gives ((-1 %
                // 12) + 12) % 12 = 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // offset shifts every row together, following the finger between item steps.
            float y = centerY + i * itemHeight + offset;
            textPaint.setColor(i == 0 ? 0xFF2A2A2A : Color.GRAY);
            // Shifting by half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(getContentText(adapter.getItem(index)), getWidth() / 2f,
                    y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getRawY() - lastY;
                lastY = event.getRawY();
                // Worked example with itemHeight 72: dragging down 100 px makes offset 100 > 36,
                // so step is -1 (the earlier item) and offset becomes 28. Because this is a loop,
                // a fast move can cross several items in one event.
                while (Math.abs(offset) > itemHeight / 2) {
                    int step = offset > 0 ? -1 : 1;
                    if (!moveBy(step)) {
                        // At a non-cyclic end the drag stops and offset resets, so rows cannot
                        // slide past the first or last item.
                        offset = 0;
                        break;
                    }
                    offset += step * itemHeight;
                }
                invalidate();
                break;
            // Up, cancel and any other action land here. The wheel snaps to currentItem and
            // reports it, even when it has not changed.
            default:
                offset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                break;
        }
        return true;
    }

    /**
     * Moves the current item by step; a non-cyclic wheel stops at its ends (returns false).
     */
    private boolean moveBy(int step) {
        // The onTouchEvent guard ensures the adapter is set and count is above zero, so the modulo
        // below cannot divide by zero.
        int count = adapter.getItemsCount();
        int next = currentItem + step;
        if (cyclic) {
            currentItem = ((next % count) + count) % count;
            return true;
        }
        if (next < 0 || next >= count) {
            return false;
        }
        currentItem = next;
        return true;
    }
}
