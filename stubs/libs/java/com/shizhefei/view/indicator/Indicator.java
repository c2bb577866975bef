// Stand-in for com.shizhefei.view.indicator.Indicator, written for this project (no registry serves the
// library). Only the members the app calls are here.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** A row of tabs built from an adapter, with one tab selected. */
public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    void setScrollBar(ColorBar scrollBar);

    void setOnTransitionListener(OnTransitionTextListener listener);

    /** The listener hears tab clicks. */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Selects a tab without telling the listener. */
    void setCurrentItem(int item);

    /** Moves the scroll bar from tab position toward the next one by offset (0 to 1). */
    void onPageScrolled(int position, float offset);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
