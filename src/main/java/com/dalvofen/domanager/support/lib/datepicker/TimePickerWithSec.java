package com.dalvofen.domanager.support.lib.datepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Three wheels: hour, minute and second. In 12-hour form the hour wheel labels its values
 * with AM/PM; the value is 0-23 either way.
 */
public class TimePickerWithSec extends FrameLayout {

    final NumberPicker hourPicker, minutePicker, secondPicker;

    public TimePickerWithSec(Context context, boolean is24HourView) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        hourPicker = addWheel(row, 23, false);
        minutePicker = addWheel(row, 59, true);
        secondPicker = addWheel(row, 59, true);
        if (!is24HourView) {
            hourPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (value % 12 == 0 ? 12 : value % 12) + (value < 12 ? " AM" : " PM");
                }
            });
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    NumberPicker addWheel(LinearLayout row, int max, boolean separated) {
        if (separated) {
            TextView colon = new TextView(getContext());
            colon.setText(":");
            row.addView(colon);
        }
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setFormatter(TWO_DIGITS);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        row.addView(wheel);
        return wheel;
    }

    static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    };

    public void setTime(int hour, int minute, int second) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    public int getSecond() {
        return secondPicker.getValue();
    }
}
