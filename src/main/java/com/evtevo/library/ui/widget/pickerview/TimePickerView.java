/*
 * Builds a date picker by inflating its layout into the base picker's panel and handing the wheel
 * area to a WheelTime, which turns wheel positions into a Date. The constructor starts the wheels
 * on today's date. Confirm passes wheelTime.getTime() to the listener, then either button
 * dismisses.
 */
package com.evtevo.library.ui.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evtevo.library.ui.widget.pickerview.view.BasePickerView;
import com.evtevo.library.ui.widget.pickerview.view.WheelTime;
import com.y.library.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker (year, month, day wheels) with a title bar; confirm reports the chosen date to the
 * OnTimeSelectListener and closes the picker.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private final WheelTime wheelTime;
    private final View btnSubmit;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelTime = new WheelTime(findViewById(R.id.timepicker));
        setTime(null);
    }

    public void setRange(int startYear, int endYear) {
        // WheelTime builds the year adapter only in setPicker, so a new range shows after the next
        // setTime; call setTime after setRange.
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /**
     * Shows the given date; null shows today.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar months run 0 to 11, which is the month wheel's position; for example, a date in
        // March gives 2.
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        // The Date is rebuilt from the wheels at the moment confirm is pressed.
        if (v == btnSubmit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(wheelTime.getTime());
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
