/*
 * Computes each item from its position, so no list is stored: from 1 to 12 there are 12 items, and
 * position 3 shows 4.
 */
package com.evtevo.library.ui.widget.pickerview.adapter;

/**
 * Wheel items that are the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        // Out-of-range positions give 0 instead of throwing.
        return 0;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Object o) {
        // The reverse of getItem; o must be an Integer or the cast throws.
        return (Integer) o - minValue;
    }
}
