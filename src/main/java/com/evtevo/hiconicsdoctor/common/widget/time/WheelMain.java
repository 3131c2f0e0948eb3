/*
 * Sets up the year, month, day, hour and minute wheels found in a view, and reads the picked
 * values back as text. One shared listener rebuilds the day wheel whenever the year or month wheel
 * turns. When hasTime is false, the hour and minute wheels are hidden and getTime leaves them out.
 */
package com.evtevo.hiconicsdoctor.common.widget.time;

import android.view.View;

import com.evtevo.cdmanager.R;

import java.util.Calendar;

/**
 * The date (and, with hasTime, hour and minute) wheels of the timepicker layout. getTime gives the
 * picked moment as "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd"), the format the measure screens show.
 */
public class WheelMain {

    /**
     * Index 0 of the year wheel is START_YEAR, so index and year differ by this offset both ways.
     * For example, 1990 is index 90.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    /** Screen height in pixels, set by the caller before initDateTimePicker; sizes the wheel text. */
    public int screenheight;

    private final View view;
    private final boolean hasTime;
    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;

    public WheelMain(View view, boolean hasTime) {
        this.view = view;
        this.hasTime = hasTime;
    }

    /** month is 0-based, as Calendar.MONTH gives it. */
    public void initDateTimePicker(int year, int month, int day, int h, int m) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, null));
        wv_year.setLabel("年");
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // Because month is 0-based, it is already the item index: month 0 shows "01".
        wv_month.setCurrentItem(month);

        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // The day adapter must exist before setCurrentItem, which does nothing on a wheel with no
        // adapter.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        // The listener is added after the first setCurrentItem calls, so those calls do not
        // rebuild the days. Later turns do, and setAdapter pulls a day past the month's end back
        // to the month's last day.
        OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(daysFollow);
        wv_month.addChangingListener(daysFollow);

        wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        wv_hours.setCyclic(true);
        wv_hours.setLabel("时");
        wv_hours.setCurrentItem(h);

        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        wv_mins.setCyclic(true);
        wv_mins.setLabel("分");
        wv_mins.setCurrentItem(m);

        wv_hours.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        wv_mins.setVisibility(hasTime ? View.VISIBLE : View.GONE);

        // The division happens first. A height of 1920 gives 19 * 3 = 57 px, and with no height
        // set the text size is 40.
        int textSize = screenheight > 0 ? screenheight / 100 * 3 : 40;
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;
    }

    /** Gives the day wheel as many days as the picked month has (28 to 31). */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() drops the current time's fields, so only year, month and day 1 are set. The
        // 0-based month index matches Calendar's months directly.
        c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }

    public String getTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
                .append(wv_month.getAdapter().getItem(wv_month.getCurrentItem())).append("-")
                .append(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));
        if (hasTime) {
            sb.append(" ").append(wv_hours.getAdapter().getItem(wv_hours.getCurrentItem()))
                    .append(":").append(wv_mins.getAdapter().getItem(wv_mins.getCurrentItem()));
        }
        return sb.toString();
    }
}
