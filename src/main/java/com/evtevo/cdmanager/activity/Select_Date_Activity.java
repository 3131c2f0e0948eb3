/*
 * An activity that lets the user choose a date range, either with a 7, 15 or 30 day preset or with
 * two date-picker buttons, and returns the range to its caller as kaishi and jieshu extras with
 * result code 1. onCreate reads the incoming kaishi and jieshu, shows them on the two buttons, and
 * measures their span in days to decide which preset starts out chosen. The click flag records
 * whether a preset or the buttons decide the result. Preset taps store many_days, and picker
 * callbacks rewrite the button texts. The OK branch then reads many_days or the button texts.
 */
package com.evtevo.cdmanager.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.util.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 选择日期
 */
public class Select_Date_Activity extends BaseActivity {

    Button select_seven, select_fifteen, select_thirty;
    Button seect_kaishi, seect_jieshu;
    String kaishi, jieshu;
    /**
     * True while a preset decides the result; false when the two button texts do.
     */
    boolean click = true;
	String many_days;
	/**
	 * Offset of the active preset: 6, 14 or 29 days back, so that with today the range holds 7, 15
	 * or 30 days.
	 */
	int days;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_date);

        // 得到上一个intent传入的数据
        Intent intent = getIntent();
        kaishi = intent.getStringExtra("kaishi");
        jieshu = intent.getStringExtra("jieshu");

        // 获取控件
        select_seven = (Button)findViewById(R.id.select_seven);
        select_fifteen = (Button)findViewById(R.id.select_fifteen);
        select_thirty = (Button)findViewById(R.id.select_thirty);
        seect_kaishi = (Button)findViewById(R.id.seect_kaishi);
        seect_jieshu = (Button)findViewById(R.id.seect_jieshu);

        // 设置控件的值
        seect_kaishi.setText(kaishi);
        seect_jieshu.setText(jieshu);

        // 处理前面开始与结束时间的选择
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing both dates in UTC makes their difference an exact multiple of 86,400,000 ms with
        // no daylight-saving shift; for example, dates six days apart give 518,400,000 ms.
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Long difference = null;
        try {
            difference = sf.parse(jieshu).getTime() - sf.parse(kaishi).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Integer division turns milliseconds into whole days: 518,400,000 / 1000 / 60 / 60 / 24 =
        // 6.
        Long diffe = difference / 1000 / 60 / 60 / 24;

        // The chosen preset is the one set to not selected, and the other two are set selected;
        // every branch below follows this pattern.
        if (diffe == 6) {
            select_seven.setSelected(false);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(true);
            days = 6;
        }
        else if (diffe == 14) {
            select_seven.setSelected(true);
            select_fifteen.setSelected(false);
            select_thirty.setSelected(true);
            days = 14;
        }
        else if (diffe == 29) {
            select_seven.setSelected(true);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(false);
            days = 29;
        }
        else {
            // Any other span is a custom range, so click becomes false and OK will return the
            // button texts.
            select_seven.setSelected(true);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(true);
            click = false;
        }
        
        if(click) {
        	// Pick counts from the current date, so many_days is days before today.
        	many_days = Pick(jieshu, -days);
        }
    }

    /**
     * Closes the screen without setting a result.
     */
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches on the id of the tapped view.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.select_cancael:
            this.finish();
            break;

        case R.id.select_ok:
            String day_kai = seect_kaishi.getText().toString();
            String day_jie = seect_jieshu.getText().toString();
            Intent intent = new Intent();

            if (click) {

				// The returned end date is today in the device's default time zone, matching the
				// base that Pick used for many_days.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String date = sDateFormat.format(new java.util.Date());
				
				System.out.println("many_days : " + many_days);
				System.out.println("jieshu : " + jieshu);
				
                intent.putExtra("kaishi", many_days);
                intent.putExtra("jieshu", date);
                setResult(1, intent);
                finish();
            }
            else {
                // Stripping the dashes from a zero-padded yyyy-MM-dd string gives an integer whose
                // numeric order is the calendar order, so equal dates pass the check.
                int kai = Integer.parseInt(day_kai.replace("-", ""));
                int jie = Integer.parseInt(day_jie.replace("-", ""));
                if (kai > jie) {
                    Toast.makeText(Select_Date_Activity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                }
                else {
                    intent.putExtra("kaishi", day_kai);
                    intent.putExtra("jieshu", day_jie);
                    setResult(1, intent);
                    finish();
                }
            }

            break;

        case R.id.select_seven:

            select_seven.setSelected(false);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(true);
            // The chosen preset's text gets table_color and the others white; the color resources
            // are read as strings, so they must be in a form Color.parseColor accepts.
            select_seven.setTextColor(Color.parseColor(getString(R.color.table_color)));
            select_fifteen.setTextColor(Color.parseColor(getString(R.color.white_color)));
            select_thirty.setTextColor(Color.parseColor(getString(R.color.white_color)));
            click = true;
            // An offset of -6 yields a seven-day range that counts today.
            many_days = Pick(jieshu, -6);

            break;

        case R.id.select_fifteen:

            select_seven.setSelected(true);
            select_fifteen.setSelected(false);
            select_thirty.setSelected(true);
            select_seven.setTextColor(Color.parseColor(getString(R.color.white_color)));
            select_fifteen.setTextColor(Color.parseColor(getString(R.color.table_color)));
            select_thirty.setTextColor(Color.parseColor(getString(R.color.white_color)));
            click = true;
            many_days = Pick(jieshu, -14);

            break;

        case R.id.select_thirty:

            select_seven.setSelected(true);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(false);
            select_seven.setTextColor(Color.parseColor(getString(R.color.white_color)));
            select_fifteen.setTextColor(Color.parseColor(getString(R.color.white_color)));
            select_thirty.setTextColor(Color.parseColor(getString(R.color.table_color)));
            click = true;
            many_days = Pick(jieshu, -29);

            break;

        case R.id.seect_kaishi:

            String kai = seect_kaishi.getText().toString();
            // Type 1 routes the picked date to kaishiListener.
            showPick(kai, 1);
            // The preset is dropped as soon as the dialog opens, even if no date is then picked.
            click = false;
            select_seven.setSelected(true);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(true);

            break;

        case R.id.seect_jieshu:

            String jie = seect_jieshu.getText().toString();
            // Type 2 routes the picked date to jieshuListener.
            showPick(jie, 2);
            click = false;
            select_seven.setSelected(true);
            select_fifteen.setSelected(true);
            select_thirty.setSelected(true);

            break;

            default:
                break;
        }
    };

    /**
     * 得到当前日期加上天数(可为负)后的日期, SelDate 未使用
     * @param SelDate 未使用
     * @param day 需要增加的天数
     * @return yyyy-MM-dd 格式的日期
     */
    private String Pick(String SelDate, int day) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Calendar  end_calendar = Calendar.getInstance();

    	end_calendar.setFirstDayOfWeek(Calendar.THURSDAY);

    	// A negative amount moves back and rolls across month and year boundaries as needed.
    	end_calendar.add(Calendar.DATE,  day);

    	return sdf.format(end_calendar.getTime());
    }

    /**
     * 在制定的时间基础上增加日期
     * @param date 开始时间
     * @param days 需要增加的天数
     * @return 增加后的日期
     */
    private Date getDateAfter(Date date, int days) {
        // Works on a copy, so the passed Date is not changed.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        
        // Negative days move the date back across month ends in the same way.
        c.add(Calendar.DAY_OF_MONTH, days);
        
        return c.getTime();
    }

    private void showPick(String SelDate, int type) {
        // The getters used below return years since 1900 and zero-based months, which matches the
        // zero-based month that DatePickerDialog expects.
        Date date = Common.getDate(SelDate, "yyyy-MM-dd");
        DatePickerDialog dialog = null;

        if (type == 1) {
            dialog = new DatePickerDialog(this, kaishiListener, 1900 + date.getYear(), date.getMonth(), date.getDate());
        }
        else {
            dialog = new DatePickerDialog(this, jieshuListener, 1900 + date.getYear(), date.getMonth(), date.getDate());
        }
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener kaishiListener = new DatePickerDialog.OnDateSetListener() {
        @Override public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // The picked date is built from year - 1900 and the zero-based month. Adding one day
            // and then subtracting it returns the same day, which is then formatted as yyyy-MM-dd.
            Date date = getDateAfter(new Date(year - 1900, month, dayOfMonth), 1);
            String str_kaishi = Common.getDateStr(getDateAfter(date, -1), "yyyy-MM-dd");

            // This text is what OK reads when click is false.
            seect_kaishi.setText(str_kaishi);

        }
    };

    private DatePickerDialog.OnDateSetListener jieshuListener = new DatePickerDialog.OnDateSetListener() {
        @Override public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            Date date = getDateAfter(new Date(year - 1900, month, dayOfMonth), 1);
            String str_jieshu = Common.getDateStr(getDateAfter(date, -1), "yyyy-MM-dd");

            // The end button's new text is read by OK and compared against the start text.
            seect_jieshu.setText(str_jieshu);
        }
    };

}
