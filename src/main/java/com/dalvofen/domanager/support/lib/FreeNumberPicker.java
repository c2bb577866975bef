package com.dalvofen.domanager.support.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A stepper: "-", the number, "+". The buttons change the number by one (never below 1); a tap on
 * the number asks the listener to let the user type one freely.
 */
public class FreeNumberPicker extends LinearLayout implements View.OnClickListener {

    public interface OnNumberChangeListener {
        void onNumberClick(FreeNumberPicker view);

        /** Gets the new number. */
        void onNumberChanged(int increment, FreeNumberPicker view);
    }

    final TextView minus, numberText, plus;
    int number = 1;
    OnNumberChangeListener onNumberChangeListener;

    public FreeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = addCell(context, "-");
        numberText = addCell(context, String.valueOf(number));
        plus = addCell(context, "+");
        numberText.setBackgroundColor(0xFFFFFFFF);
    }

    TextView addCell(Context context, String text) {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        TextView cell = new TextView(context);
        cell.setText(text);
        cell.setTextSize(16);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(pad, pad / 2, pad, pad / 2);
        cell.setTextColor(0xFF333333);
        cell.setBackgroundColor(0xFFE0E0E0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(1, 0, 1, 0);
        cell.setOnClickListener(this);
        addView(cell, lp);
        return cell;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        numberText.setText(String.valueOf(number));
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        onNumberChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == numberText) {
            if (onNumberChangeListener != null) {
                onNumberChangeListener.onNumberClick(this);
            }
            return;
        }
        int next = v == plus ? (number < Integer.MAX_VALUE ? number + 1 : number) : Math.max(1, number - 1);
        if (next != number) {
            setNumber(next);
            if (onNumberChangeListener != null) {
                onNumberChangeListener.onNumberChanged(next, this);
            }
        }
    }
}
