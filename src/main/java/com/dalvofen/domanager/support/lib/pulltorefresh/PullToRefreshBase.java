package com.dalvofen.domanager.support.lib.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.lib.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A list with pull to refresh: a header above the list opens while the list is pulled down at its
 * top; released past the header's height it starts a refresh, which lasts until
 * onRefreshComplete(). It also reports when the list has been scrolled to its last item.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pulling from the start calls onPullDownToRefresh; onPullUpToRefresh belongs to a pull from the end. */
    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Told of every state change of the header. */
    public interface OnPullEventListener<V extends AbsListView> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state);
    }

    /** The header opens half as far as the finger moves. */
    static final float FRICTION = 2f;

    final T refreshableView;
    final HeaderLayout header;
    final int headerHeight;
    final int touchSlop;
    Mode mode;
    State state = State.RESET;
    float initialX, initialY;
    boolean beingDragged;
    boolean lastItemVisible;

    OnRefreshListener<T> onRefreshListener;
    OnRefreshListener2<T> onRefreshListener2;
    OnLastItemVisibleListener onLastItemVisibleListener;
    OnPullEventListener<T> onPullEventListener;
    AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        this.mode = mode;
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new HeaderLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The list reads the same XML attributes (divider, columns, padding...), but the id and the
        // visibility stay the container's own.
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        refreshableView.setOnScrollListener(this);
        setPadding(0, 0, 0, 0);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Builds the list; it must implement EmptyViewMethodAccessor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        if (mode == Mode.DISABLED && state != State.RESET) {
            setState(State.RESET);
        }
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    /** The list shows this view while its adapter is empty. */
    public void setEmptyView(View emptyView) {
        ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(emptyView);
    }

    /** Shows the refreshing header; the caller starts the load itself. */
    public void setRefreshing() {
        if (mode != Mode.DISABLED && state != State.REFRESHING) {
            setState(State.REFRESHING);
        }
    }

    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            setState(State.RESET);
        }
    }

    void setState(State newState) {
        state = newState;
        header.show(newState);
        if (newState == State.RESET) {
            setHeaderHeight(0);
        } else if (newState == State.REFRESHING) {
            setHeaderHeight(headerHeight);
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState);
        }
    }

    void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            header.requestLayout();
        }
    }

    /** True when the list shows its first row from the top, or has no rows. */
    boolean isReadyForPull() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = refreshableView.getChildAt(0);
        return first == null || first.getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!beingDragged && dy > touchSlop && dy > Math.abs(ev.getX() - initialX) && isReadyForPull()) {
                    beingDragged = true;
                }
                break;
            default:
                beingDragged = false;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int height = (int) Math.max(0, (ev.getY() - initialY) / FRICTION);
                setHeaderHeight(height);
                State pulled = height >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (pulled != state) {
                    setState(pulled);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    } else if (onRefreshListener2 != null) {
                        onRefreshListener2.onPullDownToRefresh(this);
                    }
                } else {
                    setState(State.RESET);
                }
                break;
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /** The header: a spinner while refreshing and a label that tells what releasing will do. */
    static class HeaderLayout extends LinearLayout implements ILoadingLayout {
        final ProgressBar progress;
        final TextView label;
        CharSequence pullLabel, releaseLabel, refreshingLabel, lastUpdatedLabel;
        State shown = State.RESET;

        HeaderLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(pad, 0, pad, pad);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(View.GONE);
            addView(progress);
            label = new TextView(context);
            label.setTextColor(0xFF666666);
            label.setGravity(Gravity.CENTER);
            label.setPadding(pad / 2, 0, 0, 0);
            addView(label);
            pullLabel = context.getString(R.string.ptr_pull_label);
            releaseLabel = context.getString(R.string.ptr_release_label);
            refreshingLabel = context.getString(R.string.ptr_refreshing_label);
            show(State.RESET);
        }

        void show(State state) {
            shown = state;
            progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
            CharSequence text = state == State.REFRESHING ? refreshingLabel
                    : state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel;
            label.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            show(shown);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            progress.setIndeterminateDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
            show(shown);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
            show(shown);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
            show(shown);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
        }
    }
}
