package com.dalvofen.domanager.ui.basefragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.loader.AbstractAsyncNetRequestTaskLoader;
import com.dalvofen.domanager.ui.loader.DummyLoader;

/**
 * Grid fragment with a second, filtered grid (the search results): AbstractAppGridListFragment's
 * loading rules, run once for each grid. setFilterVisible shows one grid at a time. The filter grid
 * has its own loader ids, so a search does not cancel a load of the main grid.
 */
public abstract class AbstractAppGridListFilterFragment<T extends ListBean> extends AbstractAppFragment {

    protected static final int NEW_MSG_LOADER_ID = 1;
    protected static final int OLD_MSG_LOADER_ID = 3;
    protected static final int NEW_MSG_FILTER_LOADER_ID = 4;
    protected static final int OLD_MSG_FILTER_LOADER_ID = 5;

    protected ProgressBar progressBar;
    protected PullToRefreshGridView pullToRefreshGridView;
    protected BaseAdapter listBaseAdapter;

    protected ProgressBar progressBarFilter;
    protected PullToRefreshGridView pullToRefreshGridViewFilter;
    protected BaseAdapter listBaseAdapterFilter;

    final GridPane main = new GridPane(false, NEW_MSG_LOADER_ID, OLD_MSG_LOADER_ID);
    final GridPane filter = new GridPane(true, NEW_MSG_FILTER_LOADER_ID, OLD_MSG_FILTER_LOADER_ID);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.listview_grid_layout_two, container, false);
        progressBar = ViewUtility.findViewById(root, R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        pullToRefreshGridView = ViewUtility.findViewById(root, R.id.listView);
        getListView().setScrollingCacheEnabled(false);
        progressBarFilter = ViewUtility.findViewById(root, R.id.progressbarFilter);
        progressBarFilter.setVisibility(View.GONE);
        pullToRefreshGridViewFilter = ViewUtility.findViewById(root, R.id.listView_filter);
        getListViewFilter().setScrollingCacheEnabled(false);
        onBuildlayout(inflater, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main.setListeners();
        buildListAdapter();
        filter.setListeners();
        buildListAdapterFilter();
        afterViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        getListView().setFastScrollEnabled(true);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requests that survived recreation report to this fragment's callbacks again
        main.reconnectLoaders();
        filter.reconnectLoaders();
    }

    /**
     * false shows the main grid, true the filter grid.
     */
    public void setFilterVisible(boolean status) {
        pullToRefreshGridView.setVisibility(status ? View.GONE : View.VISIBLE);
        pullToRefreshGridViewFilter.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public GridView getListView() {
        return pullToRefreshGridView.getRefreshableView();
    }

    public GridView getListViewFilter() {
        return pullToRefreshGridViewFilter.getRefreshableView();
    }

    public BaseAdapter getAdapter() {
        return listBaseAdapter;
    }

    public BaseAdapter getAdapterFilter() {
        return listBaseAdapterFilter;
    }

    /**
     * Shows the progress bar while the list is null or empty.
     */
    protected void refreshLayout(T list) {
        main.refreshLayout(list);
    }

    protected void refreshLayoutFilter(T list) {
        filter.refreshLayout(list);
    }

    public void loadNewMsg() {
        main.loadNewMsg();
    }

    public void loadNewMsgFilter() {
        filter.loadNewMsg();
    }

    protected void onListViewScrollStop() {
    }

    protected void onListViewScrollStateTouchScroll() {
    }

    protected void onListViewScrollStateFling() {
    }

    protected void onListViewScrollStopFilter() {
    }

    protected void onListViewScrollStateTouchScrollFilter() {
    }

    protected void onListViewScrollStateFlingFilter() {
    }

    protected void newMsgLoaderFailedCallback(AppException exception) {
    }

    protected void oldMsgLoaderFailedCallback(AppException exception) {
    }

    protected void newMsgLoaderFailedCallbackFilter(AppException exception) {
    }

    protected void oldMsgLoaderFailedCallbackFilter(AppException exception) {
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoader(int id, Bundle args) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoader(int id, Bundle args) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoaderFilter(int id, Bundle args) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoaderFilter(int id, Bundle args) {
        return null;
    }

    protected abstract void onBuildlayout(LayoutInflater inflater, View rootView);

    protected abstract void afterViewCreated(View rootView, Bundle savedInstanceState);

    protected abstract void buildListAdapter();

    protected abstract void buildListAdapterFilter();

    /** Must not return null. */
    public abstract T getList();

    /** Must not return null. */
    public abstract T getListFilter();

    protected abstract void listViewItemClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract void listViewItemClickFilter(AdapterView<?> parent, View view, int position, long id);

    protected abstract void newMsgLoaderSuccessCallback(T data, Bundle args);

    protected abstract void oldMsgLoaderSuccessCallback(T data);

    protected abstract void newMsgLoaderSuccessCallbackFilter(T data, Bundle args);

    protected abstract void oldMsgLoaderSuccessCallbackFilter(T data);

    /**
     * The loading rules of one grid; the filter flag picks which grid's views and hooks it uses.
     */
    final class GridPane {
        final boolean isFilter;
        final int newMsgLoaderId;
        final int oldMsgLoaderId;
        /** Cleared when the last old-msg load returned no more data. */
        boolean canLoadOldData = true;
        /** False only while the grid flings; the items are rebound once it comes to rest. */
        volatile boolean enableRefreshTime = true;

        GridPane(boolean isFilter, int newMsgLoaderId, int oldMsgLoaderId) {
            this.isFilter = isFilter;
            this.newMsgLoaderId = newMsgLoaderId;
            this.oldMsgLoaderId = oldMsgLoaderId;
        }

        PullToRefreshGridView pullToRefreshView() {
            return isFilter ? pullToRefreshGridViewFilter : pullToRefreshGridView;
        }

        ProgressBar progressBar() {
            return isFilter ? progressBarFilter : progressBar;
        }

        BaseAdapter adapter() {
            return isFilter ? listBaseAdapterFilter : listBaseAdapter;
        }

        T list() {
            return isFilter ? getListFilter() : getList();
        }

        void setListeners() {
            PullToRefreshGridView view = pullToRefreshView();
            view.setOnRefreshListener(onRefreshListener);
            view.setOnLastItemVisibleListener(onLastItemVisibleListener);
            view.setOnScrollListener(onScrollListener);
            view.setOnItemClickListener(onItemClickListener);
            SoundPullEventListener<GridView> soundListener = new SoundPullEventListener<GridView>(getActivity());
            if (SettingUtility.getEnableSound()) {
                soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.psst1);
                soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.pop);
            }
            view.setOnPullEventListener(soundListener);
        }

        void reconnectLoaders() {
            if (getLoaderManager().getLoader(newMsgLoaderId) != null) {
                getLoaderManager().initLoader(newMsgLoaderId, null, loaderCallbacks);
            }
            if (getLoaderManager().getLoader(oldMsgLoaderId) != null) {
                getLoaderManager().initLoader(oldMsgLoaderId, null, loaderCallbacks);
            }
        }

        void refreshLayout(T list) {
            progressBar().setVisibility(list != null && list.getSize() > 0 ? View.INVISIBLE : View.VISIBLE);
        }

        void closeRefresh() {
            if (progressBar() != null) {
                progressBar().setVisibility(View.INVISIBLE);
            }
        }

        void loadNewMsg() {
            // resets paging and drops a running old-msg load, so both never feed the grid at once
            canLoadOldData = true;
            getLoaderManager().destroyLoader(oldMsgLoaderId);
            getLoaderManager().restartLoader(newMsgLoaderId, null, loaderCallbacks);
        }

        void loadOldMsg() {
            if (getLoaderManager().getLoader(oldMsgLoaderId) == null && canLoadOldData) {
                getLoaderManager().destroyLoader(newMsgLoaderId);
                pullToRefreshView().onRefreshComplete();
                getLoaderManager().restartLoader(oldMsgLoaderId, null, loaderCallbacks);
            }
        }

        PullToRefreshBase.OnRefreshListener2<GridView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (getActivity() != null && getLoaderManager().getLoader(newMsgLoaderId) == null) {
                    loadNewMsg();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (getActivity() != null && getLoaderManager().getLoader(oldMsgLoaderId) == null) {
                    loadOldMsg();
                }
                if (!canLoadOldData) {
                    refreshView.onRefreshComplete();
                }
            }
        };

        PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (getActivity() != null && getLoaderManager().getLoader(oldMsgLoaderId) == null) {
                    loadOldMsg();
                }
            }
        };

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a grid has no header views, so the position is the index in the list
                pullToRefreshView().getRefreshableView().clearChoices();
                if (list().getItem(position) == null) {
                    return;
                }
                if (isFilter) {
                    listViewItemClickFilter(parent, view, position, id);
                } else {
                    listViewItemClick(parent, view, position, id);
                }
            }
        };

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (!enableRefreshTime) {
                            enableRefreshTime = true;
                            adapter().notifyDataSetChanged();
                        }
                        AppBitmapDownloader.getInstance().resumeRequests();
                        if (isFilter) {
                            onListViewScrollStopFilter();
                        } else {
                            onListViewScrollStop();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (!enableRefreshTime) {
                            enableRefreshTime = true;
                            adapter().notifyDataSetChanged();
                        }
                        AppBitmapDownloader.getInstance().resumeRequests();
                        if (isFilter) {
                            onListViewScrollStateTouchScrollFilter();
                        } else {
                            onListViewScrollStateTouchScroll();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        enableRefreshTime = false;
                        AppBitmapDownloader.getInstance().pauseRequests();
                        if (isFilter) {
                            onListViewScrollStateFlingFilter();
                        } else {
                            onListViewScrollStateFling();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        Loader<AsyncTaskLoaderResult<T>> createLoader(int id, Bundle args) {
            Loader<AsyncTaskLoaderResult<T>> loader;
            if (id == newMsgLoaderId) {
                loader = isFilter ? onCreateNewMsgLoaderFilter(id, args) : onCreateNewMsgLoader(id, args);
            } else {
                loader = isFilter ? onCreateOldMsgLoaderFilter(id, args) : onCreateOldMsgLoader(id, args);
            }
            if (loader == null) {
                loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
            }
            if (id == newMsgLoaderId && loader instanceof AbstractAsyncNetRequestTaskLoader) {
                ((AbstractAsyncNetRequestTaskLoader) loader).setArgs(args);
            }
            return loader;
        }

        void onNewMsgLoaded(T data, AppException exception, Bundle args) {
            pullToRefreshView().onRefreshComplete();
            closeRefresh();
            if (Utility.isAllNotNull(exception)) {
                if (isFilter) {
                    newMsgLoaderFailedCallbackFilter(exception);
                } else {
                    newMsgLoaderFailedCallback(exception);
                }
            } else if (isFilter) {
                newMsgLoaderSuccessCallbackFilter(data, args);
            } else {
                newMsgLoaderSuccessCallback(data, args);
            }
        }

        void onOldMsgLoaded(T data, AppException exception) {
            closeRefresh();
            if (exception != null) {
                if (isFilter) {
                    oldMsgLoaderFailedCallbackFilter(exception);
                } else {
                    oldMsgLoaderFailedCallback(exception);
                }
            } else if (data != null) {
                // a page of 0 or 1 items ends paging until the next loadNewMsg
                canLoadOldData = data.getSize() > 1;
                if (isFilter) {
                    oldMsgLoaderSuccessCallbackFilter(data);
                } else {
                    oldMsgLoaderSuccessCallback(data);
                }
                adapter().notifyDataSetChanged();
            } else {
                canLoadOldData = false;
            }
        }

        final LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> loaderCallbacks = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>() {
            @Override
            public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args) {
                return createLoader(id, args);
            }

            @Override
            public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> result) {
                T data = result != null ? result.data : null;
                AppException exception = result != null ? result.exception : null;
                if (loader.getId() == newMsgLoaderId) {
                    onNewMsgLoaded(data, exception, result != null ? result.args : null);
                } else {
                    onOldMsgLoaded(data, exception);
                }
                // a finished loader is destroyed, so getLoader(id) != null means a load in flight
                getLoaderManager().destroyLoader(loader.getId());
            }

            @Override
            public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader) {
            }
        };
    }
}
