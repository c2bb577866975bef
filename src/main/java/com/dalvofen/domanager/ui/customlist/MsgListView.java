/*
 * A PullToRefreshListView that can hold an IXListViewListener, whose refresh and load-more
 * callbacks are declared here. setXListViewListener stores the listener, and nothing in this class
 * calls it. OnXScrollListener adds an onXScrolling callback to the standard scroll listener.
 */
package com.dalvofen.domanager.ui.customlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshListView;

public class MsgListView extends PullToRefreshListView {
	IXListViewListener ixListViewListener;

    public MsgListView(Context context) {
        super(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
		// Here and in the mode constructor, the field is assigned to itself, so the listener stays
		// null until setXListViewListener runs.
		this.ixListViewListener = ixListViewListener;
    }

    public MsgListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        this.ixListViewListener = ixListViewListener;
    }

	public void setXListViewListener(IXListViewListener l) {
		ixListViewListener = l;
	}

    public interface OnXScrollListener extends AbsListView.OnScrollListener {

		public void onXScrolling(View view);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

}
