package com.dalvofen.domanager.support.lib.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a TimePickerWithSec. On OK the time, kept between the minimum and the maximum
 * hour:minute, goes to the listener.
 */
public class TimePickerDialogWithSec extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerWithSec view, int hour, int minute, int second);
    }

    final TimePickerWithSec picker;
    final OnTimeSetListener listener;
    int minHour = -1, minMinute = -1, maxHour = 25, maxMinute = 61;

    public TimePickerDialogWithSec(Context context, OnTimeSetListener listener, int hour, int minute, int second, boolean is24HourView) {
        super(context);
        this.listener = listener;
        picker = new TimePickerWithSec(context, is24HourView);
        picker.setTime(hour, minute, second);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setMin(int hour, int minute) {
        minHour = hour;
        minMinute = minute;
    }

    public void setMax(int hour, int minute) {
        maxHour = hour;
        maxMinute = minute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int hour = picker.getHour(), minute = picker.getMinute(), second = picker.getSecond();
        if (hour * 60 + minute < minHour * 60 + minMinute) {
            hour = minHour;
            minute = minMinute;
            second = 0;
        } else if (hour * 60 + minute > maxHour * 60 + maxMinute) {
            hour = maxHour;
            minute = maxMinute;
            second = 0;
        }
        picker.setTime(hour, minute, second);
        if (listener != null) {
            listener.onTimeSet(picker, hour, minute, second);
        }
    }
}
