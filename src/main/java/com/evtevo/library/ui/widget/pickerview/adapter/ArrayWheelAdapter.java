/*
 * Serves wheel items from a list held by reference, so later changes to that list show through.
 * indexOf relies on the items' equals, and an out-of-range getItem returns an empty string instead
 * of throwing.
 */
package com.evtevo.library.ui.widget.pickerview.adapter;

import java.util.List;

/**
 * Wheel items taken from a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
