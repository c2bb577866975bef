package com.dalvofen.domanager.ui.basefragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.GroupListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.loader.AbstractAsyncNetRequestTaskLoader;
import com.dalvofen.domanager.ui.loader.DummyLoader;

/**
 * AbstractAppListFragment's loading rules over a plain ExpandableListView of groups: new data is
 * asked for by the subclass (loadNewMsg), the next page when a scroll comes to rest at the bottom,
 * with the loading footer under the list.
 */
public abstract class AbstractAppExpandListFragment<T extends GroupListBean> extends AbstractAppFragment {

    protected static final int NEW_MSG_LOADER_ID = 1;
    protected static final int OLD_MSG_LOADER_ID = 3;

    protected View footerView;
    protected ProgressBar progressBar;
    protected ExpandableListView pullToRefreshExpandableListView;
    protected BaseExpandableListAdapter listBaseAdapter;

    /** Cleared when a bottom load returned the end of the data; loadNewMsg sets it again. */
    boolean canLoadOldData = true;
    /** False only while the list flings; the rows are rebound once it comes to rest. */
    volatile boolean enableRefreshTime = true;
    boolean lastItemVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_expand_layout, container, false);
        progressBar = ViewUtility.findViewById(view, R.id.progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        pullToRefreshExpandableListView = ViewUtility.findViewById(view, R.id.listView);
        getListView().setHeaderDividersEnabled(false);
        getListView().setScrollingCacheEnabled(false);
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);
        getListView().addFooterView(footerView);
        dismissFooterView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnScrollListener(listViewOnScrollListener);
        getListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (getList().getItem(groupPosition) != null) {
                    listViewItemClick(parent, v, groupPosition, id);
                }
                // the list still expands or collapses the group
                return false;
            }
        });
        // an expandable list reports only header and footer rows as item clicks: the footer retries
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view == footerView) {
                    loadOldMsg(view);
                }
            }
        });
        buildListAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getLoaderManager().getLoader(NEW_MSG_LOADER_ID) != null) {
            getLoaderManager().initLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
        if (getLoaderManager().getLoader(OLD_MSG_LOADER_ID) != null) {
            getLoaderManager().initLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    public ExpandableListView getListView() {
        return pullToRefreshExpandableListView;
    }

    public BaseExpandableListAdapter getAdapter() {
        return listBaseAdapter;
    }

    AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (!enableRefreshTime) {
                        enableRefreshTime = true;
                        getAdapter().notifyDataSetChanged();
                    }
                    AppBitmapDownloader.getInstance().resumeRequests();
                    onListViewScrollStop();
                    if (lastItemVisible && getActivity() != null) {
                        loadOldMsg(null);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    enableRefreshTime = false;
                    AppBitmapDownloader.getInstance().pauseRequests();
                    onListViewScrollStateFling();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (!enableRefreshTime) {
                        enableRefreshTime = true;
                        getAdapter().notifyDataSetChanged();
                    }
                    AppBitmapDownloader.getInstance().resumeRequests();
                    onListViewScrollStateTouchScroll();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        }
    };

    protected void onListViewScrollStop() {
    }

    protected void onListViewScrollStateTouchScroll() {
    }

    protected void onListViewScrollStateFling() {
    }

    protected void showFooterView() {
        View view = footerView.findViewById(R.id.loading_progressbar);
        view.setVisibility(View.VISIBLE);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1);
        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
    }

    protected void dismissFooterView() {
        final View progressbar = footerView.findViewById(R.id.loading_progressbar);
        progressbar.animate().scaleX(0).scaleY(0).alpha(0.5f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressbar.setVisibility(View.GONE);
                    }
                });
        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
    }

    protected void showErrorFooterView() {
        footerView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
        footerView.findViewById(R.id.laod_failed).setVisibility(View.VISIBLE);
    }

    protected void closeRefresh() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A non-empty list hides the progress bar, a null or empty one shows it.
     */
    protected void refreshLayout(T currentList) {
        progressBar.setVisibility(currentList != null && currentList.getSize() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void loadNewMsg() {
        canLoadOldData = true;
        getLoaderManager().destroyLoader(OLD_MSG_LOADER_ID);
        dismissFooterView();
        getLoaderManager().restartLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }

    protected void loadOldMsg(View view) {
        if (getLoaderManager().getLoader(OLD_MSG_LOADER_ID) == null && canLoadOldData) {
            getLoaderManager().destroyLoader(NEW_MSG_LOADER_ID);
            getLoaderManager().restartLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    protected LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgAsyncTaskLoaderCallback = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>() {
        @Override
        public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args) {
            Loader<AsyncTaskLoaderResult<T>> loader;
            if (id == NEW_MSG_LOADER_ID) {
                loader = onCreateNewMsgLoader(id, args);
            } else {
                showFooterView();
                loader = onCreateOldMsgLoader(id, args);
            }
            if (loader == null) {
                loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
            }
            if (id == NEW_MSG_LOADER_ID && loader instanceof AbstractAsyncNetRequestTaskLoader) {
                ((AbstractAsyncNetRequestTaskLoader) loader).setArgs(args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> dataObj) {
            T data = dataObj != null ? dataObj.data : null;
            AppException exception = dataObj != null ? dataObj.exception : null;
            closeRefresh();
            if (loader.getId() == NEW_MSG_LOADER_ID) {
                if (Utility.isAllNotNull(exception)) {
                    newMsgLoaderFailedCallback(exception);
                } else {
                    newMsgLoaderSuccessCallback(data, dataObj != null ? dataObj.args : null);
                }
            } else if (exception != null) {
                showErrorFooterView();
                oldMsgLoaderFailedCallback(exception);
            } else if (data != null) {
                // a page of 0 or 1 groups is the end of the data
                canLoadOldData = data.getSize() > 1;
                oldMsgLoaderSuccessCallback(data);
                getAdapter().notifyDataSetChanged();
                dismissFooterView();
            } else {
                canLoadOldData = false;
                dismissFooterView();
            }
            // a finished loader is destroyed, so getLoader(id) != null means a request in flight
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader) {
        }
    };

    protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoader(int id, Bundle args) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoader(int id, Bundle args) {
        return null;
    }

    protected void newMsgLoaderFailedCallback(AppException exception) {
    }

    protected void oldMsgLoaderFailedCallback(AppException exception) {
    }

    protected abstract void buildListAdapter();

    protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    protected abstract void newMsgLoaderSuccessCallback(T result, Bundle args);

    protected abstract void oldMsgLoaderSuccessCallback(T msgList);

    /**
     * Must not return null: the click and load handlers call getSize on it.
     */
    public abstract T getList();
}
