/*
 * Base fragment for a pull-to-refresh grid of a ListBean, loaded through two loaders that share
 * one callback object. Pulling down restarts the new-message loader. Pulling up, reaching the last
 * item, or scrolling near the end (when a subclass allows it) starts the old-message loader for
 * the next page. Starting either kind destroys the other. Each finished loader is destroyed, so a
 * null getLoader result means "not loading", and every load guard relies on that. Subclasses
 * supply the adapter, list and loaders, and a missing loader is replaced by a DummyLoader.
 */
package com.dalvofen.domanager.ui.basefragment;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.ItemBean;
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
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.adapter.AbstractAppListAdapter;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.loader.AbstractAsyncNetRequestTaskLoader;
import com.dalvofen.domanager.ui.loader.DummyLoader;

/**
 * Ui fragment that shows a pull to refresh GridView containing items of a ListBean.
 * New messages are loaded on pull down, old messages on pull up or when the last item becomes visible.
 *
 * @param <T>
 */
public abstract class AbstractAppGridListFragment<T extends ListBean> extends AbstractAppFragment {
    /**consts*/
    protected static final int OLD_MSG_LOADER_ID = 3;
    protected static final int NEW_MSG_LOADER_ID = 1;
    protected static final int DB_CACHE_LOADER_ID = 0;
    /**
     * Sentinel meaning no middle-loading row position was saved; onViewCreated passes only other
     * values on to the adapter.
     */
    public final static int NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION = -1;

    /**View*/
    protected PullToRefreshGridView pullToRefreshGridView;
    protected TextView empty;
    protected ProgressBar progressBar;
    protected View footerView;

    /**Adapter*/
    protected BaseAdapter listBaseAdapter;

    /**ActionMode*/
 	protected ActionMode actionMode;	

    /**Other*/
    protected int savedCurrentLoadingMsgViewPositon = NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION;
    /**
     * Last state reported by the scroll listener; -1 until the first change, a value none of the
     * AbsListView scroll-state constants use.
     */
    int listViewScrollState = -1;

    /**Cleared when the last old-msg load returned no more data*/
    boolean canLoadOldData = true;

    public int getListViewScrollState() {
        return listViewScrollState;
    }

    public PullToRefreshGridView getPullToRefreshListView() {
        return pullToRefreshGridView;
    }

    /**
     * The real GridView inside the pull-to-refresh wrapper; usable only after buildLayout has
     * bound pullToRefreshGridView.
     */
    public GridView getListView() {
        return pullToRefreshGridView.getRefreshableView();
    }

    public BaseAdapter getAdapter() {
        return listBaseAdapter;
    }

    /**
     * Update the layout when messages state changed.
     * Subclass can override this method to expand control other UI widget.
     */
    protected void refreshLayout(T messageListBean) {

        XLUtil.logDebug(" refreshLayout beansize="+(null != messageListBean ? messageListBean.getSize() : 0));

        // The progress bar is shown while the list is null or empty and hidden once it holds at
        // least one item.
        if (null != messageListBean && messageListBean.getSize() > 0) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        else  if (null == messageListBean || messageListBean.getSize() == 0) {
            progressBar.setVisibility(View.VISIBLE);

        }
        else if(messageListBean.getSize() == messageListBean.getItems_cnt()){
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void closeRefresh() {
        // Guards against being called before buildLayout has bound the progress bar.
        if (null != progressBar) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /*=========================new msg================================*/

    /**
     * refresh list
     * for init
     */
    public void loadNewMsg() {
        // Resetting the flag lets a fresh first page re-enable paging that an earlier short page
        // switched off. Destroying the old-message loader keeps a pending older page from arriving
        // after the refreshed data.
        canLoadOldData = true;
        getLoaderManager().destroyLoader(OLD_MSG_LOADER_ID);
        dismissFooterView();
        getLoaderManager().restartLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }

    /*=========================old msg================================*/

    /**
     * load next page
     */
    protected void loadOldMsg(View v) {
        // Starts only when no old-message load is running and the previous page was not short; the
        // view argument is ignored. The new-message loader is destroyed so its result cannot
        // replace the list after the page is appended, and the pull indicator is reset.
        if (null == getLoaderManager().getLoader(OLD_MSG_LOADER_ID) && canLoadOldData) {
            getLoaderManager().destroyLoader(NEW_MSG_LOADER_ID);
            getPullToRefreshListView().onRefreshComplete();
            getLoaderManager().restartLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    /*=======================life cycle: real fragment=====================*/

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onViewCreated reads back, so a middle-loading row survives recreation.
        outState.putInt("savedCurrentLoadingMsgViewPositon", savedCurrentLoadingMsgViewPositon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.listview_grid_layout, container, false);
        buildLayout(inflater, root);
        return root;
    }

    protected void buildLayout(LayoutInflater inflater, View root) {
        empty = ViewUtility.findViewById(root, R.id.empty);
        progressBar = ViewUtility.findViewById(root, R.id.progressbar);
        // Hidden until a subclass or refreshLayout decides there is nothing to show yet.
        progressBar.setVisibility(View.GONE);
        pullToRefreshGridView = ViewUtility.findViewById(root, R.id.listView);
        getListView().setScrollingCacheEnabled(false);
        // Inflated with no parent; dismissing it at once starts the loading indicator shrinking
        // toward hidden.
        footerView = inflater.inflate(R.layout.listview_footer_layout, null);
        dismissFooterView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshGridView.setOnRefreshListener(listViewOnRefreshListener);
        pullToRefreshGridView.setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
        pullToRefreshGridView.setOnScrollListener(listViewOnScrollListener);
        pullToRefreshGridView.setOnItemClickListener(listViewOnItemClickListener);
        pullToRefreshGridView.setOnPullEventListener(getPullEventListener());
        // buildListAdapter must assign listBaseAdapter here, because the restore step below,
        // onResume and the loader callbacks all read it.
        buildListAdapter();
        if (null != savedInstanceState) {
            savedCurrentLoadingMsgViewPositon = savedInstanceState.getInt("savedCurrentLoadingMsgViewPositon", NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION);
        }
        // Only adapters of type AbstractAppListAdapter can take the restored position; any other
        // adapter ignores it.
        if (savedCurrentLoadingMsgViewPositon != NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION && listBaseAdapter instanceof AbstractAppListAdapter) {
            ((AbstractAppListAdapter)listBaseAdapter).setSavedMiddleLoadingViewPosition(savedCurrentLoadingMsgViewPositon);
        }
    }

    /**
     * A listener is always returned, but sounds are attached only when the sound setting is on, so
     * with sound off it stays silent.
     */
    SoundPullEventListener<GridView> getPullEventListener() {
        SoundPullEventListener<GridView> soundListener = new SoundPullEventListener<GridView>(getActivity());
        if (SettingUtility.getEnableSound()) {
            soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.psst1);
            soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.pop);
        }
        return soundListener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty hook the scroll listener calls once scrolling goes idle, after image requests have
     * resumed.
     */
    protected void onListViewScrollStop() {

    }

    protected void onListViewScrollStateTouchScroll() {

    }

    protected void onListViewScrollStateFling() {

    }

    /**
     * Early paging fires only when allowed and when the last visible position is above 7, past the
     * list size minus 3, and the grid is not scrolled to its top. Example: size 20, last visible
     * 18, first visible 6 gives 18 > 7, 18 > 17, 6 ≠ 0, so loadOldMsg runs.
     */
    protected void onListViewScroll() {
        //auto load old-msg
        if (allowLoadOldMsgBeforeReachListBottom() && getListView().getLastVisiblePosition() > 7 && getListView().getLastVisiblePosition() > getList().getSize() - 3 && 0 != getListView().getFirstVisiblePosition()) {
            loadOldMsg(null);
        }
    }

    /**
     * Off by default, so old pages normally load only from pull-up, last-item or footer-click
     * events.
     */
    protected boolean allowLoadOldMsgBeforeReachListBottom() {
        return false;
    }

    protected void showFooterView() {
        View loadingProgressBar = footerView.findViewById(R.id.loading_progressbar);
        loadingProgressBar.setVisibility(View.VISIBLE);
        // dismissFooterView animates scale to 0 and alpha to 0.5. These resets undo that, or a bar
        // shown again would stay shrunk and faded.
        loadingProgressBar.setScaleX(1);
        loadingProgressBar.setScaleY(1);
        loadingProgressBar.setAlpha(1f);
        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
    }

    protected void dismissFooterView() {
        final View loadingProgressBar = footerView.findViewById(R.id.loading_progressbar);

        // Shrinks and fades over 300 ms, then becomes GONE only when the animation ends. The
        // failure text is hidden at once.
        loadingProgressBar.animate().scaleX(0).scaleY(0).alpha(0.5f).setDuration(300).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }
        );
        footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
    }

    /**
     * Replaces the loading indicator with the failure text; the next showFooterView or
     * dismissFooterView hides that text again.
     */
    protected void showErrorFooterView() {
        footerView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
        ((TextView)footerView.findViewById(R.id.laod_failed)).setVisibility(View.VISIBLE);
    }

    protected boolean allowRefresh() {
        // True only while the grid is visible and no new-message load is running.
        return (getPullToRefreshListView().getVisibility() == View.VISIBLE && !(null != getLoaderManager().getLoader(NEW_MSG_LOADER_ID)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawing on resume refreshes any time-dependent row content that went stale while
        // paused.
        getListView().setFastScrollEnabled(true);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*
         * 恢复 加载器状态
		 */
        if (null != getLoaderManager().getLoader(NEW_MSG_LOADER_ID)) {
            // After recreation, initLoader on an id that already exists reconnects this fragment's
            // callbacks to the running loader instead of starting a new one; ids with no loader
            // are left alone.
            getLoaderManager().initLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
        if (null != getLoaderManager().getLoader(OLD_MSG_LOADER_ID)) {
            getLoaderManager().initLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
        }
    }

    /**
     * Show listView, and hide progressBar
     */
    protected void showListView() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * A fling clears enableRefreshTime, so this reads true during a fling.
     */
    public boolean isListViewFling() {
        return !enableRefreshTime;
    }

    /*=======================callback listener===========================*/
    // PullRefreshListView
    PullToRefreshBase.OnLastItemVisibleListener listViewOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // No load once the fragment is detached or while an older page is already loading.
            if (null == getActivity() || null != getLoaderManager().getLoader(OLD_MSG_LOADER_ID)) {
                return;
            }
            loadOldMsg(null);
        }
    };

    PullToRefreshBase.OnRefreshListener2<GridView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Ignores the pull if detached or a refresh is already running. The pull indicator is
            // then left as is until the running loader finishes.
            if (null == getActivity() || null != getLoaderManager().getLoader(NEW_MSG_LOADER_ID)) {
                return;
            }
            loadNewMsg();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // The indicator is reset immediately in both paths; loading progress is shown by the
            // footer, not the pull header.
            if (null == getActivity() || null != getLoaderManager().getLoader(OLD_MSG_LOADER_ID)) {
                refreshView.onRefreshComplete();
                return;
            }
            loadOldMsg(null);
            refreshView.onRefreshComplete();
        }
    };

    AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears any checked state the click would otherwise leave on the grid.
            getListView().clearChoices();

            // the grid view has no header views
            int headerViewsCount = 0;
            if (isPositionBetweenHeaderViewAndFooterView(position)) {// grid view item
                // With no headers, the adapter position is the data-source index; null items are
                // treated as placeholders and ignored.
                int positionInDataSource = position - headerViewsCount;
                ItemBean msg = getList().getItem(positionInDataSource);

                if (!isNullFlag(msg)) {
                    listViewItemClick(parent, view, positionInDataSource, id);
                }
            }
            else if (isLastItem(position)) {// got more->to load old msg
                loadOldMsg(view);
            }
        }

        boolean isPositionBetweenHeaderViewAndFooterView(int position) {
            return true;
        }

        // Finishes an active action mode and clears selections; returns whether one was active.
        boolean resetActionMode() {
            if (null != actionMode) {
                getListView().clearChoices();
                actionMode.finish();
                actionMode = null;
                return true;
            }
            return false;
        }

        boolean isNullFlag(ItemBean msg) {
            return null == msg;
        }

        boolean isLastItem(int position) {
            // Position 11 with 10 items gives 10 ≥ 10, true; position 10 gives 9 ≥ 10, false.
            return position - 1 >= getList().getSize();
        }
    };

    AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stored for getListViewScrollState before dispatching to the per-state hooks.
            listViewScrollState = scrollState;
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Redraws once when a fling ends so rows bound during the fling get their
                    // deferred updates.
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
                    // Pauses image requests and defers refreshes while rows fly past; idle or
                    // touch scrolling resumes both.
                    enableRefreshTime = false;
                    AppBitmapDownloader.getInstance().pauseRequests();
                    onListViewScrollStateFling();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs on every scroll callback, so the early-paging check in onListViewScroll must
            // stay cheap.
            onListViewScroll();
        }
    };

    /**
     * Shared between the scroll listener and adapters reading isListViewFling; volatile so reads
     * see the latest write.
     */
    volatile boolean enableRefreshTime = true;

    /*=========================abstract===============================*/
    protected abstract void buildListAdapter();

    /**
     * The position passed here is already the data-source index.
     */
    protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

    /**
     * The click and scroll code index into this list, so it must match the adapter's contents.
     */
    public abstract T getList();

    protected abstract void newMsgLoaderSuccessCallback(T data, Bundle args);

    /**
     * Called before notifyDataSetChanged, so the subclass should merge resultList into getList
     * here.
     */
    protected abstract void oldMsgLoaderSuccessCallback(T resultList);

    /**
     * No-op by default; closing the refresh indicators has already happened when this runs.
     */
    protected void newMsgLoaderFailedCallback(AppException exception) {

    }

    protected void oldMsgLoaderFailedCallback(AppException exception) {

    }

    /*=========================AsyncTaskLoaderCallback=====================*/
    protected LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgAsyncTaskLoaderCallback = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>() {
        @Override
        public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args) {
            Loader<AsyncTaskLoaderResult<T>> loader = null;
            // Any other id, including DB_CACHE_LOADER_ID, yields no loader here.
            switch (id) {
                case NEW_MSG_LOADER_ID:
                    loader = createNewMsgLoader(id, args);
                    break;
                case OLD_MSG_LOADER_ID:
                    // The footer appears when an old-message loader is created, which
                    // restartLoader does on every page request.
                    showFooterView();
                    loader = createOldMsgLoader(id, args);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> result) {
            // A null result is treated as no data and no error.
            T data = (null != result ? result.data : null);
            AppException exception = (null != result ? result.exception : null);
            Bundle args = (null != result ? result.args : null);
            switch (loader.getId()) {
                case NEW_MSG_LOADER_ID: {
                    // Both the pull header and the progress bar are closed whether the load failed
                    // or succeeded.
                    getPullToRefreshListView().onRefreshComplete();
                    closeRefresh();

                    // The failure hook runs when Utility.isAllNotNull accepts the exception;
                    // otherwise data and args go to the success hook, even if data is null.
                    if (Utility.isAllNotNull(exception)) {
                        newMsgLoaderFailedCallback(exception);
                    } else {
                        newMsgLoaderSuccessCallback(data, args);
                    }
                    break;
                }
                case OLD_MSG_LOADER_ID: {
                    closeRefresh();
                    if (null != exception) {
                        showErrorFooterView();
                        oldMsgLoaderFailedCallback(exception);
                    } else {
                        if (null != data) {
                            // A page of 0 or 1 items stops further paging until loadNewMsg resets
                            // the flag; 2 or more keeps it on.
                            canLoadOldData = data.getSize() > 1;
                            oldMsgLoaderSuccessCallback(data);
                            getAdapter().notifyDataSetChanged();
                            dismissFooterView();
                        } else {
                            // A null page without an error is treated as the end of the list.
                            canLoadOldData = false;
                            dismissFooterView();
                        }
                    }
                    break;
                }
            }
            // Destroying the finished loader makes the null-loader guards in loadOldMsg, the
            // listeners and allowRefresh true again.
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader) {
        }
    };

    /**
     * Falls back to a DummyLoader so LoaderManager always receives a loader. Network loaders also
     * receive the restart arguments.
     */
    Loader<AsyncTaskLoaderResult<T>> createNewMsgLoader(int id, Bundle args) {
        Loader<AsyncTaskLoaderResult<T>> loader = onCreateNewMsgLoader(id, args);
        if (null == loader) {
            loader = new DummyLoader<T>(getActivity());
        }
        if (loader instanceof AbstractAsyncNetRequestTaskLoader) {
            ((AbstractAsyncNetRequestTaskLoader) loader).setArgs(args);
        }
        return loader;
    }

    /**
     * Same fallback as for new messages, but no arguments are passed on to the loader.
     */
    Loader<AsyncTaskLoaderResult<T>> createOldMsgLoader(int id, Bundle args) {
        Loader<AsyncTaskLoaderResult<T>> loader = onCreateOldMsgLoader(id, args);
        if (null == loader) {
            loader = new DummyLoader<T>(getActivity());
        }
        return loader;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoader(int id, Bundle args) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateMiddleMsgLoader(int id, Bundle args, String middleBeginId, String middleEndId, String middleEndTag, int middlePosition) {
        return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoader(int id, Bundle args) {
        return null;
    }

}
