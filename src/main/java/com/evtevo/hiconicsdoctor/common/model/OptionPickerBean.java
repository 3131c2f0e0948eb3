package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.library.ui.widget.pickerview.model.IPickerViewData;

/**
 * One entry of the area picker: the name it shows and the area code.
 */
public class OptionPickerBean implements IPickerViewData {

    private String lable;
    private String code;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getPickerViewText() {
        return lable;
    }
}
