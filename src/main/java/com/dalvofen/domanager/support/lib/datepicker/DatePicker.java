package com.dalvofen.domanager.support.lib.datepicker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date field: shows the date and opens a date dialog when touched. The month is 0-based, as in
 * Calendar. The dates it gives are the start (Min) or the end (Max) of the chosen day.
 */
public class DatePicker extends AppCompatEditText {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day);
    }

    protected int year, month, day;
    /** Earliest day the dialog offers, in ms; 0 for none. */
    long minDate;
    protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected OnDateSetListener onDateSetListener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        Calendar c = Calendar.getInstance();
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        setText(dateFormat.format(new GregorianCalendar(year, month, day).getTime()));
    }

    public void setMinDate(int year, int month, int day) {
        minDate = new GregorianCalendar(year, month, day).getTimeInMillis();
    }

    /** 00:00:00 of the chosen day, in ms. */
    public long getMinMillDate() {
        return new GregorianCalendar(year, month, day).getTimeInMillis();
    }

    /** 00:00:00 of the chosen day, in seconds. */
    public long getMinSecDate() {
        return getMinMillDate() / 1000;
    }

    /** 23:59:59 of the chosen day, in seconds. */
    public long getMaxSecDate() {
        return new GregorianCalendar(year, month, day, 23, 59, 59).getTimeInMillis() / 1000;
    }

    protected void showDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                setDate(year, month, day);
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(DatePicker.this, year, month, day);
                }
            }
        }, year, month, day);
        if (minDate > 0) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        dialog.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showDatePicker();
        }
        return super.onTouchEvent(event);
    }
}
