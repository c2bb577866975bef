// Stand-in for com.shizhefei.view.indicator.transition.OnTransitionTextListener, written for this
// project (no registry serves the library). Only the members the app calls are here.
package com.shizhefei.view.indicator.transition;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/** Gives text tabs one colour and size when selected and another when not. */
public class OnTransitionTextListener {
    private int selectColor = Color.BLACK;
    private int unSelectColor = Color.GRAY;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp; 0 leaves the tab's own size. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public void onTransition(View tab, boolean selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        text.setTextColor(selected ? selectColor : unSelectColor);
        float size = selected ? selectSize : unSelectSize;
        if (size > 0) {
            text.setTextSize(size);
        }
    }
}
