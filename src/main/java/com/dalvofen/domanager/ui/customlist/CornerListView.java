package com.dalvofen.domanager.ui.customlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Settings-style list drawn as a white card with rounded corners, unless its layout gives it a
 * background of its own.
 */
public class CornerListView extends ListView {

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            float density = context.getResources().getDisplayMetrics().density;
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(8 * density);
            card.setStroke(Math.max(1, (int) density), Color.LTGRAY);
            setBackgroundDrawable(card);
        }
    }
}
