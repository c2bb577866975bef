package com.dalvofen.domanager.support.lib.radiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that keeps one RadioButton checked among all those inside it, however deeply
 * they are nested.
 */
public class NestRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    int checkedId = View.NO_ID;

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (RadioButton button : radioButtons()) {
            if (button.isChecked()) {
                checkedId = button.getId();
            }
        }
        check(checkedId);
    }

    public void check(int id) {
        checkedId = id;
        for (RadioButton button : radioButtons()) {
            // the listener is set again each time, so buttons added later are also kept in the group
            button.setOnCheckedChangeListener(null);
            button.setChecked(id != View.NO_ID && button.getId() == id);
            button.setOnCheckedChangeListener(this);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            check(buttonView.getId());
        }
    }

    List<RadioButton> radioButtons() {
        List<RadioButton> found = new ArrayList<RadioButton>();
        collect(this, found);
        return found;
    }

    static void collect(ViewGroup group, List<RadioButton> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                found.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, found);
            }
        }
    }
}
