/*
 * Gives the text a picker shows for one data item.
 */
package com.evtevo.library.ui.widget.pickerview.model;

public interface IPickerViewData {
    public String getPickerViewText();
}
