package com.evtevo.hiconicsdoctor.common.widget.time;

/**
 * Wheel items for the whole numbers from minValue to maxValue, each formatted with format (for
 * example "%02d"), or plainly when format is null.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        int max = Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
        return format != null ? Math.max(max, String.format(format, maxValue).length()) : max;
    }
}
