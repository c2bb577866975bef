// Stand-in for com.shizhefei.view.indicator.FixedIndicatorView, written for this project (no registry
// serves the library). Only the members the app calls are here.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** Tabs laid out side by side in the view's width. */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private ColorBar scrollBar;
    private OnTransitionTextListener transition;
    private OnItemSelectedListener listener;
    private int splitMethod;
    private int current;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /** 0 gives every tab an equal share of the width; otherwise tabs keep their own width and share what is left. */
    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        if (adapter != null) {
            fill();
        }
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
        fill();
    }

    private void fill() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = current;
                    setCurrentItem(position);
                    if (listener != null) {
                        listener.onItemSelected(v, position, pre);
                    }
                }
            });
            addView(tab, new LayoutParams(splitMethod == 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(current < getChildCount() ? current : 0);
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
        setCurrentItem(current);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        current = item;
        scrollPosition = item;
        scrollOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == item);
            if (transition != null) {
                transition.onTransition(tab, i == item);
            }
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(scrollPosition + 1);
        if (next != null) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }
}
