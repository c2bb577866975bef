package com.dalvofen.domanager.support.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dalvofen.domanager.support.lib.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A GridView with pull to refresh.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new InternalGridView(context, attrs);
    }

    /** An empty view set on the grid itself goes through the container. */
    class InternalGridView extends GridView implements EmptyViewMethodAccessor {

        InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
