package com.dalvofen.domanager.support.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.dalvofen.domanager.support.lib.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A ListView with pull to refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    /** An empty view set on the list itself goes through the container. */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
