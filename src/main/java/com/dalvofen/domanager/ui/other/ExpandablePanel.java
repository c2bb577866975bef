package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A panel whose first child is the content and whose last child is the handle (e.g. a "More"
 * button under a list). Collapsed, the content keeps the height its layout gives it (a fixed
 * height, or 0 when it has none); a tap on the handle expands it to the full content height set
 * by setDefaultContentHeight, or to its natural height while that is unknown. The handle is
 * hidden when the full content already fits in the collapsed height.
 */
public class ExpandablePanel extends LinearLayout {

    public interface OnExpandListener {
        void onExpand(View handle, View content);

        void onCollapse(View handle, View content);
    }

    View handle;
    View content;
    int collapsedHeight;
    int contentHeight = -1;
    boolean expanded;
    OnExpandListener onExpandListener;

    public ExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        handle = getChildAt(getChildCount() - 1);
        collapsedHeight = Math.max(content.getLayoutParams().height, 0);
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyHeight();
                if (onExpandListener != null) {
                    if (expanded) {
                        onExpandListener.onExpand(handle, content);
                    } else {
                        onExpandListener.onCollapse(handle, content);
                    }
                }
            }
        });
        applyHeight();
    }

    public void setOnExpandListener(OnExpandListener listener) {
        onExpandListener = listener;
    }

    /**
     * Sets the full height of the content, the height it takes when expanded.
     */
    public void setDefaultContentHeight(int height) {
        contentHeight = height;
        applyHeight();
    }

    void applyHeight() {
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (!expanded) {
            lp.height = contentHeight >= 0 ? Math.min(collapsedHeight, contentHeight) : collapsedHeight;
        } else {
            lp.height = contentHeight >= 0 ? contentHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        content.setLayoutParams(lp);
        handle.setVisibility(contentHeight >= 0 && contentHeight <= collapsedHeight ? GONE : VISIBLE);
    }
}
