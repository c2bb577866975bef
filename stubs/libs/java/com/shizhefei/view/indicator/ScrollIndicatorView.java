// Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView, written for this project (no registry
// serves the library). Only the members the app calls are here.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** Tabs in a horizontally scrolling row that keeps the selected tab in view. */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final FixedIndicatorView tabs;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new FixedIndicatorView(context);
        tabs.setSplitMethod(1);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        tabs.setAdapter(adapter);
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        tabs.setScrollBar(scrollBar);
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        tabs.setOnTransitionListener(listener);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        tabs.setOnItemSelectListener(listener);
    }

    @Override
    public void setCurrentItem(int item) {
        tabs.setCurrentItem(item);
        View tab = tabs.getChildAt(item);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset) {
        tabs.onPageScrolled(position, offset);
    }
}
