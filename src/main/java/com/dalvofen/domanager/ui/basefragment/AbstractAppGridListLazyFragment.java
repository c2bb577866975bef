package com.dalvofen.domanager.ui.basefragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.ListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshGridView;
import com.dalvofen.domanager.support.lib.pulltorefresh.extras.SoundPullEventListener;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppLazyFragment;
import com.dalvofen.domanager.ui.loader.AbstractAsyncNetRequestTaskLoader;
import com.dalvofen.domanager.ui.loader.DummyLoader;

/**
 * AbstractAppGridListFragment on a lazy fragment: the grid is built in onCreateViewLazy, when the
 * fragment is first shown, and the loading rules are the same.
 */
public abstract class AbstractAppGridListLazyFragment<T extends ListBean> extends AbstractAppLazyFragment {

    protected static final int NEW_MSG_LOADER_ID = 1;
    protected static final int OLD_MSG_LOADER_ID = 3;

    protected PullToRefreshGridView pullToRefreshGridView;
    protected ProgressBar progressBar;
    protected BaseAdapter listBaseAdapter;

    /** Cleared when the last old-msg load returned no more data. */
    boolean canLoadOldData = true;
    /** False only while the grid flings; the items are rebound once it comes to rest. */
    volatile boolean enableRefreshTime = true;

    /**
     * Builds the grid, its listeners and adapter, and reconnects requests that survived
     * recreation. Subclasses call this first.
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.listview_grid_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.listView);
        getListView().setScrollingCacheEnabled(false);

        pullToRefreshGridView.setOnRefreshListener(listViewOnRefreshListener);
        pullToRefreshGridView.setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
        pullToRefreshGridView.setOnScrollListener(listViewOnScrollListener);
        pullToRefreshGridView.setOnItemClickListener(listViewOnItemClickListener);
        SoundPullEventListener<GridView> soundListener = new SoundPullEventListener<GridView>(getActivity());
        if (SettingUtility.getEnableSound()) {
            soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.psst1);
            soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.pop);
        }
        pullToRefreshGridView.setOnPullEventListener(soundListener);
        buildListAdapter();

        if (getLoaderManager().getLoader(NEW_MSG_LOADER_ID) != null) {
            getLoaderManager().initLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
        if (getLoaderManager().getLoader(OLD_MSG_LOADER_ID) != null) {
            getLoaderManager().initLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        getListView().setFastScrollEnabled(true);
        getAdapter().notifyDataSetChanged();
    }

    public GridView getListView() {
        return pullToRefreshGridView.getRefreshableView();
    }

    public BaseAdapter getAdapter() {
        return listBaseAdapter;
    }

    /**
     * Shows the progress bar while the list is null or empty.
     */
    protected void refreshLayout(T list) {
        progressBar.setVisibility(list != null && list.getSize() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    protected void closeRefresh() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void loadNewMsg() {
        // resets paging and drops a running old-msg load, so both never feed the grid at once
        canLoadOldData = true;
        getLoaderManager().destroyLoader(OLD_MSG_LOADER_ID);
        getLoaderManager().restartLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }

    protected void loadOldMsg(View v) {
        if (getLoaderManager().getLoader(OLD_MSG_LOADER_ID) == null && canLoadOldData) {
            getLoaderManager().destroyLoader(NEW_MSG_LOADER_ID);
            pullToRefreshGridView.onRefreshComplete();
            getLoaderManager().restartLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    protected void onListViewScrollStop() {
    }

    protected void onListViewScrollStateTouchScroll() {
    }

    protected void onListViewScrollStateFling() {
    }

    PullToRefreshBase.OnRefreshListener2<GridView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (getActivity() != null && getLoaderManager().getLoader(NEW_MSG_LOADER_ID) == null) {
                loadNewMsg();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            if (getActivity() != null && getLoaderManager().getLoader(OLD_MSG_LOADER_ID) == null) {
                loadOldMsg(null);
            }
        }
    };

    PullToRefreshBase.OnLastItemVisibleListener listViewOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (getActivity() != null && getLoaderManager().getLoader(OLD_MSG_LOADER_ID) == null) {
                loadOldMsg(null);
            }
        }
    };

    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getListView().clearChoices();
            // a grid has no header views, so the position is the index in the list
            if (getList().getItem(position) != null) {
                listViewItemClick(parent, view, position, id);
            }
        }
    };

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
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (!enableRefreshTime) {
                        enableRefreshTime = true;
                        getAdapter().notifyDataSetChanged();
                    }
                    AppBitmapDownloader.getInstance().resumeRequests();
                    onListViewScrollStateTouchScroll();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    enableRefreshTime = false;
                    AppBitmapDownloader.getInstance().pauseRequests();
                    onListViewScrollStateFling();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    protected LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgAsyncTaskLoaderCallback = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>() {
        @Override
        public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args) {
            Loader<AsyncTaskLoaderResult<T>> loader = id == NEW_MSG_LOADER_ID ? onCreateNewMsgLoader(id, args) : onCreateOldMsgLoader(id, args);
            if (loader == null) {
                loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
            }
            if (id == NEW_MSG_LOADER_ID && loader instanceof AbstractAsyncNetRequestTaskLoader) {
                ((AbstractAsyncNetRequestTaskLoader) loader).setArgs(args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> result) {
            T data = result != null ? result.data : null;
            AppException exception = result != null ? result.exception : null;
            if (loader.getId() == NEW_MSG_LOADER_ID) {
                pullToRefreshGridView.onRefreshComplete();
                closeRefresh();
                if (Utility.isAllNotNull(exception)) {
                    newMsgLoaderFailedCallback(exception);
                } else {
                    newMsgLoaderSuccessCallback(data, result != null ? result.args : null);
                }
            } else {
                closeRefresh();
                if (exception != null) {
                    oldMsgLoaderFailedCallback(exception);
                } else if (data != null) {
                    // a page of 0 or 1 items ends paging until the next loadNewMsg
                    canLoadOldData = data.getSize() > 1;
                    oldMsgLoaderSuccessCallback(data);
                    getAdapter().notifyDataSetChanged();
                } else {
                    canLoadOldData = false;
                }
            }
            // a finished loader is destroyed, so getLoader(id) != null means a load in flight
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

    /** Must not return null. */
    public abstract T getList();

    protected abstract void newMsgLoaderSuccessCallback(T data, Bundle args);

    protected abstract void oldMsgLoaderSuccessCallback(T data);
}
