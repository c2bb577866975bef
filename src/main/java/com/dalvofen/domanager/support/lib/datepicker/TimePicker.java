/*
 * An edit-text field that shows a time of day as text and opens a TimePickerDialogWithSec on each
 * touch-down; it is made non-focusable in the constructor. Hour, minute and second live in fields,
 * and every setter rewrites the text through updateText using timeFormat. The dialog's choice
 * comes back through onTimeSet, which stores it and forwards it to the optional OnTimeSetListener.
 * Min and max bounds are only kept here and handed to each new dialog.
 */
package com.dalvofen.domanager.support.lib.datepicker;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePicker extends AppCompatEditText implements TimePickerDialogWithSec.OnTimeSetListener{
    protected int hour, minute, second;
    /**
     * Bounds are passed unchanged to each dialog by showTimePicker; until setMin or setMax is
     * called, these defaults lie outside the hour and minute ranges.
     */
    int minHour = -1 ,minMinute = -1, maxHour = 25, maxMinute = 61;
    protected DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    protected OnTimeSetListener onTimeSetListener;
    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(16);
        setFocusable(false);
        // Starts out showing the device's current time, so the text is filled in as soon as the
        // view is built.
        setNow();
    }

    public OnTimeSetListener getOnTimeSetListener() {
        return onTimeSetListener;
    }

    public void setOnTimeSetListener(OnTimeSetListener onTimeSetListener){
        this.onTimeSetListener = onTimeSetListener;
    }

    public void setNow(){
        Calendar c = Calendar.getInstance();
        setTime(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
        updateText();
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
        updateText();
    }
    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
        updateText();
    }

    /**
     * Like setMin, this only stores the bounds; they take effect when the next dialog is built.
     */
    public void setMax(int hour ,int minute){
        maxHour = hour;
        maxMinute = minute;
    }

    public void setTime(int hour, int minute, int second){
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        updateText();
    }
    /**
     * Splits seconds since midnight, e.g. 3725 gives hour 1, minute 2, second 5.
     */
    public void setTimeStamp(int timeStamp){
        hour = timeStamp / 3600;
        minute = (timeStamp % 3600) / 60;
        second = timeStamp % 60;
        updateText();
    }
    /**
     * Inverse of setTimeStamp: 1:02:05 gives 3600 + 120 + 5 = 3725.
     */
    public long getTimeStamp(){
        long res = 0;
        res += hour * 3600;
        res += minute * 60;
        res += second;
        return res;
    }
    public void setMin(int hour ,int minute){
        minHour = hour;
        minMinute = minute;
    }
    protected void showTimePicker(){
        TimePickerDialogWithSec timePickerDialog = new TimePickerDialogWithSec(getContext(), TimePicker.this, getHour(), getMinute(), getSecond(), true);
        timePickerDialog.setMin(minHour, minMinute);
        timePickerDialog.setMax(maxHour, maxMinute);
        timePickerDialog.show();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Opens a new dialog on every touch-down; the event is still passed on to the parent class
        // afterwards.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            showTimePicker();
        }
        return super.onTouchEvent(event);
    }

    public DateFormat getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(DateFormat timeFormat) {
        this.timeFormat = timeFormat;
        updateText();
    }

    public interface OnTimeSetListener{
        public void onTimeSet(TimePicker timePicker, int hour, int minute, int second);
    }
    @Override
    public void onTimeSet(final TimePickerWithSec view, int hour, int minute, int second) {
        setTime(hour, minute, second);
        clearFocus();
        if(onTimeSetListener != null)
            onTimeSetListener.onTimeSet(TimePicker.this, hour, minute, second);
    }

    public void updateText(){
        // Year, month and day are fixed at zero, so with the default HH:mm:ss format only the
        // stored time shows, e.g. 9, 5, 7 becomes 09:05:07.
        Calendar cal = new GregorianCalendar(0, 0, 0, getHour(), getMinute(), getSecond());
        setText(timeFormat.format(cal.getTime()));
    }
}
