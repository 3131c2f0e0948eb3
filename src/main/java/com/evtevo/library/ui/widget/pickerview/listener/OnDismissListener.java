/*
 * Callback for a picker being dismissed, given one untyped object.
 */
package com.evtevo.library.ui.widget.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
