/*
 * Maps three WheelViews to a date, storing each wheel position as an offset. The year position is
 * year minus startYear, the month position is the Calendar month (0 to 11), and the day position
 * is day minus 1. setPicker fills the wheels and adds listeners so that releasing the year or
 * month wheel rebuilds the day adapter for that month's length. getTime turns the three positions
 * back into a Date.
 */
package com.evtevo.library.ui.widget.pickerview.view;

import android.view.View;

import com.evtevo.library.ui.widget.pickerview.adapter.NumericWheelAdapter;
import com.evtevo.library.ui.widget.pickerview.lib.WheelView;
import com.evtevo.library.ui.widget.pickerview.listener.OnItemSelectedListener;
import com.y.library.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels; the day wheel follows the length of the chosen month.
 */
public class WheelTime {

    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    /**
     * Years outside startYear to endYear are not on the wheel. Changes to these fields take effect
     * only at the next setPicker.
     */
    private int startYear = 1990;
    private int endYear = 2100;

    public WheelTime(View view) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
    }

    /**
     * month counts from 0, as in Calendar.
     */
    public void setPicker(int year, int month, int day) {
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setLabel("年");
        // For example, 2024 with startYear 1990 gives position 34.
        wv_year.setCurrentItem(year - startYear);

        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setLabel("月");
        // The adapter shows 1 to 12, so position 2 shows 3, matching Calendar's March.
        wv_month.setCurrentItem(month);

        wv_day.setLabel("日");
        // The day adapter is built before the day is set, so its count fits the given month.
        setDayAdapter(year, month);
        wv_day.setCurrentItem(day - 1);

        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setDayAdapter(index + startYear, wv_month.getCurrentItem());
            }
        });
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                setDayAdapter(wv_year.getCurrentItem() + startYear, index);
            }
        });
    }

    private void setDayAdapter(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields so only year, month and day 1 count; for example,
        // year 2024 with month 1 (February) gives a maximum of 29.
        calendar.clear();
        calendar.set(year, month, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // WheelView.setAdapter clamps the day position, so day 31 moved to a 30-day month lands on
        // 30.
        wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Because the calendar was cleared, the time of day is midnight.
        calendar.set(wv_year.getCurrentItem() + startYear, wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1);
        return calendar.getTime();
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }
}
