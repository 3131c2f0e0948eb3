/*
 * Supplies a wheel picker's items by position, count and reverse lookup.
 */
package com.evtevo.library.ui.widget.pickerview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
