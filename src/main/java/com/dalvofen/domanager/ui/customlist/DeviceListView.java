package com.dalvofen.domanager.ui.customlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, for use inside a scrolling parent, which then does the
 * scrolling. An exact height from the parent (e.g. a collapsed ExpandablePanel) is kept.
 */
public class DeviceListView extends ListView {

    public DeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The largest size a measure spec can carry, so every row is measured.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
