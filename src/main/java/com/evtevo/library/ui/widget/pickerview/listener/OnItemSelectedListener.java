/*
 * Callback that reports the index of the item chosen in a picker.
 */
package com.evtevo.library.ui.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
