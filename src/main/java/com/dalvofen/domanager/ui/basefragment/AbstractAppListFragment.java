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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.ListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshListView;
import com.dalvofen.domanager.support.lib.pulltorefresh.extras.SoundPullEventListener;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.loader.AbstractAsyncNetRequestTaskLoader;
import com.dalvofen.domanager.ui.loader.DummyLoader;

/**
 * List fragment over one pull-to-refresh ListView: the main half of AbstractAppListFilterFragment.
 * A pull loads new data, reaching the bottom loads the next page into the footer.
 */
public abstract class AbstractAppListFragment<T extends ListBean> extends AbstractAppFragment {

    // id 0 is left to the subclasses' database loaders
    protected static final int NEW_MSG_LOADER_ID = 1;
    protected static final int OLD_MSG_LOADER_ID = 3;

    protected View footerView;
    protected ProgressBar progressBar;
    protected PullToRefreshListView pullToRefreshListView;
    protected BaseAdapter listBaseAdapter;

    /** Cleared when a bottom load returned the end of the data; loadNewMsg sets it again. */
    boolean canLoadOldData = true;
    /** False only while the list flings; the rows are rebound once it comes to rest. */
    volatile boolean enableRefreshTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_layout, container, false);
        buildLayout(inflater, view);
        return view;
    }

    protected void buildLayout(LayoutInflater inflater, View view) {
        progressBar = ViewUtility.findViewById(view, R.id.progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        pullToRefreshListView = ViewUtility.findViewById(view, R.id.listView);
        getListView().setHeaderDividersEnabled(false);
        getListView().setScrollingCacheEnabled(false);
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);
        getListView().addFooterView(footerView);
        dismissFooterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
        pullToRefreshListView.setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
        pullToRefreshListView.setOnScrollListener(listViewOnScrollListener);
        pullToRefreshListView.setOnItemClickListener(listViewOnItemClickListener);
        pullToRefreshListView.setOnPullEventListener(getPullEventListener());
        buildListAdapter();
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
        // A request that survived recreation reports to this fragment's callbacks again.
        if (getLoaderManager().getLoader(NEW_MSG_LOADER_ID) != null) {
            getLoaderManager().initLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
        if (getLoaderManager().getLoader(OLD_MSG_LOADER_ID) != null) {
            getLoaderManager().initLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    SoundPullEventListener<ListView> getPullEventListener() {
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getActivity());
        if (SettingUtility.getEnableSound()) {
            soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.psst1);
            soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.pop);
        }
        return soundListener;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }

    public ListView getListView() {
        return pullToRefreshListView.getRefreshableView();
    }

    public BaseAdapter getAdapter() {
        return listBaseAdapter;
    }

    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            getListView().clearChoices();
            int positionInDataSource = position - getListView().getHeaderViewsCount();
            if (positionInDataSource >= 0 && positionInDataSource < getList().getSize()) {
                // Null items do nothing when tapped.
                if (getList().getItem(positionInDataSource) != null) {
                    listViewItemClick(parent, view, positionInDataSource, id);
                }
            } else if (positionInDataSource >= getList().getSize()) {
                // the footer row: retry or continue the bottom load
                loadOldMsg(view);
            }
        }
    };

    PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (getActivity() != null && getLoaderManager().getLoader(NEW_MSG_LOADER_ID) == null) {
                loadNewMsg();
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
        }
    };

    protected void onListViewScrollStop() {
    }

    protected void onListViewScrollStateTouchScroll() {
    }

    protected void onListViewScrollStateFling() {
    }

    ////////////////////////////////footer///////////////////////////////////////////////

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
        // shrinks for 300 ms, then GONE; showFooterView sets scale and alpha back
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
        XLUtil.logDebug("AbstractAppListFragment refreshLayout beansize=" + (currentList != null ? currentList.getSize() : null));
        if (currentList != null && currentList.getSize() > 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    //手动刷新
    public void loadNewMsg() {
        canLoadOldData = true;
        // a bottom load still running is dropped, so no older page arrives after the new list
        getLoaderManager().destroyLoader(OLD_MSG_LOADER_ID);
        dismissFooterView();
        getLoaderManager().restartLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }

    //到底部刷新
    protected void loadOldMsg(View view) {
        if (getLoaderManager().getLoader(OLD_MSG_LOADER_ID) == null && canLoadOldData) {
            getLoaderManager().destroyLoader(NEW_MSG_LOADER_ID);
            getPullToRefreshListView().onRefreshComplete();
            getLoaderManager().restartLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    Loader<AsyncTaskLoaderResult<T>> createNewMsgLoader(int loaderId, Bundle args) {
        Loader<AsyncTaskLoaderResult<T>> loader = onCreateNewMsgLoader(loaderId, args);
        if (loader == null) {
            loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
        }
        if (loader instanceof AbstractAsyncNetRequestTaskLoader) {
            ((AbstractAsyncNetRequestTaskLoader) loader).setArgs(args);
        }
        return loader;
    }

    Loader<AsyncTaskLoaderResult<T>> createOldMsgLoader(int loaderId, Bundle args) {
        Loader<AsyncTaskLoaderResult<T>> loader = onCreateOldMsgLoader(loaderId, args);
        if (loader == null) {
            loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
        }
        return loader;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoader(int loaderId, Bundle args) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoader(int loaderId, Bundle args) {
        return null;
    }

    protected LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgAsyncTaskLoaderCallback = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>() {
        @Override
        public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args) {
            Loader<AsyncTaskLoaderResult<T>> loader = null;
            switch (id) {
                case NEW_MSG_LOADER_ID:
                    loader = createNewMsgLoader(id, args);
                    break;
                case OLD_MSG_LOADER_ID:
                    showFooterView();
                    loader = createOldMsgLoader(id, args);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> dataObj) {
            T data = dataObj != null ? dataObj.data : null;
            AppException exception = dataObj != null ? dataObj.exception : null;
            Bundle argsFromPreLoader = dataObj != null ? dataObj.args : null;
            switch (loader.getId()) {
                case NEW_MSG_LOADER_ID:
                    getPullToRefreshListView().onRefreshComplete();
                    closeRefresh();
                    if (Utility.isAllNotNull(exception)) {
                        newMsgLoaderFailedCallback(exception);
                    } else {
                        newMsgLoaderSuccessCallback(data, argsFromPreLoader);
                    }
                    break;
                case OLD_MSG_LOADER_ID:
                    closeRefresh();
                    if (exception != null) {
                        showErrorFooterView();
                        oldMsgLoaderFailedCallback(exception);
                    } else if (data != null) {
                        // a page of 0 or 1 items is the end of the data
                        canLoadOldData = data.getSize() > 1;
                        oldMsgLoaderSuccessCallback(data);
                        getAdapter().notifyDataSetChanged();
                        dismissFooterView();
                    } else {
                        canLoadOldData = false;
                        dismissFooterView();
                    }
                    break;
            }
            // a finished loader is destroyed, so getLoader(id) != null means a request in flight
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader) {
        }
    };

    protected void newMsgLoaderFailedCallback(AppException exception) {
    }

    protected void oldMsgLoaderFailedCallback(AppException exception) {
    }

    protected abstract void buildListAdapter();

    protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    protected abstract void newMsgLoaderSuccessCallback(T result, Bundle args);

    protected abstract void oldMsgLoaderSuccessCallback(T msgList);

    /**
     * Must not return null: the click handler calls getSize on it.
     */
    public abstract T getList();
}
