/*
 * Drives two parallel pull-to-refresh lists inside one fragment layout, a main list and a filter
 * list, and setFilterVisible shows one of them at a time. Each list has its own footer, progress
 * bar, adapter, scroll state, paging flag and pair of loaders. One loader refreshes from the top
 * and the other appends older items at the bottom, and both report to a single LoaderCallbacks
 * object per list. Every loader is destroyed as soon as its result is delivered, so a non-null
 * getLoader means a load is still running, and the code uses that to avoid starting a second one.
 * Subclasses supply the adapters, the data lists, the real loaders and the handling of results
 * through the abstract and empty hook methods.
 */
package com.dalvofen.domanager.ui.basefragment;

import android.animation.Animator;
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
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.ItemBean;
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
import com.dalvofen.domanager.ui.adapter.AbstractAppListAdapter;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.loader.AbstractAsyncNetRequestTaskLoader;
import com.dalvofen.domanager.ui.loader.DummyLoader;

/**
 * 可扩展filter的listfragment基类
 *
 */
public abstract class AbstractAppListFilterFragment<T extends ListBean> extends AbstractAppFragment
{


  /*******************main bean resource begin*******************/
  protected View               footerView;
  /**
   * Not looked up anywhere in this class; subclasses may use it.
   */
  protected TextView           empty;
  protected ProgressBar        progressBar;
  protected PullToRefreshListView pullToRefreshListView;

  /**
   * Set by the subclass in buildListAdapter; onResume, the scroll listener and the old-page result
   * path call notifyDataSetChanged on it.
   */
  protected BaseAdapter listBaseAdapter;
  /*******************main bean resource end*******************/

  public static final int NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION = -1;





  /*******************main bean begin*******************/
  /*******************main bean begin*******************/
  /*******************main bean begin*******************/

  /*******************main bean final param begin*******************/
  protected static final int DB_CACHE_LOADER_ID   = 0;//开始显示的数据
  /**
   * Loader ids must differ from the filter ids 11 and 13, because both lists share the same
   * LoaderManager and an id clash would hand one list's loader to the other list's callbacks.
   */
  protected static final int NEW_MSG_LOADER_ID  = 1;//下拉刷新
  /**
   * While this loader exists, onLastItemVisible, onListViewScroll and footer clicks do not start
   * another older-page request.
   */
  protected static final int OLD_MSG_LOADER_ID  = 3;//底部
  /*******************main bean final param end*******************/

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Views are found in buildLayout right after inflation, so they exist before onViewCreated
    // attaches listeners to them.
    XLUtil.logDebug("AbstractApplistFragment onCreateView");
    View view = inflater.inflate(R.layout.listview_layout_two, container, false);
    buildLayout( inflater, view);
    return view;
  }

  /**
   * Attaches listeners and builds adapters for both lists, then restores any saved loading-view
   * positions. The adapter must be built before the restore step, because the saved position is
   * handed to that adapter. afterViewCreated runs last so a subclass sees fully wired lists.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Each listener is a field initialised with the instance, so it already exists when the view
    // is created.
    getPullToRefreshListView().setOnRefreshListener(listViewOnRefreshListener);
    getPullToRefreshListView().setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
    getPullToRefreshListView().setOnScrollListener(listViewOnScrollListener);
    getPullToRefreshListView().setOnItemClickListener(listViewOnItemClickListener);
    // getPullEventListener builds a new sound listener on each call, so the main list and the
    // filter list each get their own.
    getPullToRefreshListView().setOnPullEventListener(getPullEventListener());
    buildListAdapter();

    if(savedInstanceState != null)
    {
      // A missing key gives NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION, and the block below then
      // does nothing.
      savedCurrentLoadingMsgViewPositon = savedInstanceState.getInt("savedCurrentLoadingMsgViewPositon", NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION);
    }

    // Only an AbstractAppListAdapter can take the saved position; other adapter types skip the
    // restore.
    if(savedCurrentLoadingMsgViewPositon != NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION && (getAdapter() instanceof AbstractAppListAdapter))
    {
        ((AbstractAppListAdapter)getAdapter()).setSavedMiddleLoadingViewPosition(savedCurrentLoadingMsgViewPositon);
    }

    // The filter list is wired the same way as the main list, but uses its own listeners, adapter
    // and saved position key.
    pullToRefreshListViewFilter.setOnRefreshListener(listViewOnRefreshListenerFilter);
    pullToRefreshListViewFilter.setOnLastItemVisibleListener(listViewOnLastItemVisibleListenerFilter);
    pullToRefreshListViewFilter.setOnScrollListener(listViewOnScrollListenerFilter);
    pullToRefreshListViewFilter.setOnItemClickListener(listViewOnItemClickListenerFilter);
    pullToRefreshListViewFilter.setOnPullEventListener(getPullEventListener());
    buildListAdapterFilter();

    if(savedInstanceState != null)
    {
      savedCurrentLoadingMsgViewPositonFilter = savedInstanceState.getInt("savedCurrentLoadingMsgViewPositonFilter", NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION);
    }

    // Checks the field directly instead of calling getAdapterFilter; the result is the same.
    if(savedCurrentLoadingMsgViewPositonFilter != NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION && (listBaseAdapterFilter instanceof AbstractAppListAdapter))
    {
        ((AbstractAppListAdapter)listBaseAdapterFilter).setSavedMiddleLoadingViewPosition(savedCurrentLoadingMsgViewPositonFilter);
    }

    // Subclass hook; by this point both adapters and all listeners are in place.
    afterViewCreated(view, savedInstanceState);
  }


  /**
   * Sets up both lists the same way: the progress bar starts hidden, header dividers and the
   * scrolling cache are turned off, and a loading footer is added and then dismissed. The footer
   * must be added here so the footer show, dismiss and error methods can find their child views
   * later.
   */
  protected void buildLayout(LayoutInflater inflater, View view)
  {
    empty = ViewUtility.findViewById(view, R.id.empty);
    progressBar = ViewUtility.findViewById(view, R.id.progressbar);
    // INVISIBLE keeps the bar's space in the layout, unlike GONE.
    progressBar.setVisibility(View.INVISIBLE);
    pullToRefreshListView = ViewUtility.findViewById(view, R.id.listView);
    getListView().setHeaderDividersEnabled(false);
    getListView().setScrollingCacheEnabled(false);
    // Passing a null parent inflates the footer without attaching it; addFooterView attaches it
    // below.
    footerView = inflater.inflate(R.layout.listview_footer_layout, null);
    getListView().addFooterView(footerView);
    // Plays the shrink animation once, so the footer spinner ends up GONE until an older-page load
    // starts.
    dismissFooterView();
    progressBarFilter = ViewUtility.findViewById(view, R.id.progressbarFilter);
    progressBarFilter.setVisibility(View.INVISIBLE);

    pullToRefreshListViewFilter = ViewUtility.findViewById(view, R.id.listView_filter);
    getListViewFilter().setHeaderDividersEnabled(false);
    getListViewFilter().setScrollingCacheEnabled(false);
    footerViewFilter = inflater.inflate(R.layout.listview_footer_layout, null);
    getListViewFilter().addFooterView(footerViewFilter);
    dismissFooterViewFilter();
    // Subclass hook called after every shared view has been found.
    onBuildlayout(inflater, view);
  }


  /**
   * Turns on fast scroll and redraws the main list's rows on every resume; the filter list is not
   * redrawn here.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    getListView().setFastScrollEnabled(true);
    getAdapter().notifyDataSetChanged();
  }

  /**
   * Position of the middle loading view that is saved across recreation; -1 means none is saved.
   */
  protected int savedCurrentLoadingMsgViewPositon = NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION;
  /**
   * Writes both saved positions, and onViewCreated reads them back under the same keys.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
      super.onSaveInstanceState(outState);
      outState.putInt("savedCurrentLoadingMsgViewPositon", savedCurrentLoadingMsgViewPositon);
      outState.putInt("savedCurrentLoadingMsgViewPositonFilter", savedCurrentLoadingMsgViewPositonFilter);

  }

  /*loader callback*/
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    // After recreation, initLoader on an id whose loader still exists reattaches the callbacks to
    // the running load instead of starting a new one. Ids with no live loader are skipped, so
    // nothing new is started here.
    super.onActivityCreated(savedInstanceState);
    Loader<T> loader = getLoaderManager().getLoader(NEW_MSG_LOADER_ID);
    if(loader != null)
    {
        getLoaderManager().initLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }
    // Same as the check above, for a pending older-page load.
    if(getLoaderManager().getLoader(OLD_MSG_LOADER_ID) != null)
    {
        getLoaderManager().initLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }

    // Repeats the reattach step for the filter list's two loaders with its own callbacks.
    Loader<T> loaderfilter = getLoaderManager().getLoader(NEW_MSG_FILTER_LOADER_ID);
    if(loaderfilter != null)
    {
        getLoaderManager().initLoader(NEW_MSG_FILTER_LOADER_ID, null, msgAsyncTaskLoaderCallbackFilter);
    }
    if(getLoaderManager().getLoader(OLD_MSG_FILTER_LOADER_ID) != null)
    {
        getLoaderManager().initLoader(OLD_MSG_FILTER_LOADER_ID, null, msgAsyncTaskLoaderCallbackFilter);
    }


  }


  /**
   * Must set listBaseAdapter; getAdapter returns that field.
   */
  protected abstract void buildListAdapter();

  // registers pull-to-refresh sounds when sound is enabled in the settings
  SoundPullEventListener<ListView> getPullEventListener() {
    // The listener is returned even when sound is off, just with no sound events added.
    SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getActivity());

    if (SettingUtility.getEnableSound()) {
      soundListener.addSoundEvent(PullToRefreshBase.State.RELEASE_TO_REFRESH, R.raw.psst1);
      soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.pop);
    }
    return soundListener;
  }

  /**
   * Holds the last scroll state seen by the main list's scroll listener, or -1 before any scroll
   * event.
   */
  public int getListViewScrollState()
  {
    return listViewScrollState;
  }

  /**
   * False only while the main list is flinging. It is volatile because other threads may read it
   * through isListViewFling.
   */
  volatile boolean enableRefreshTime = true;
  int     listViewScrollState = -1;

  public PullToRefreshListView getPullToRefreshListView()
  {
    return pullToRefreshListView;
  }

  public ListView getListView()
  {
    // The inner ListView wrapped by the pull-to-refresh container; header and footer views belong
    // to it.
    return pullToRefreshListView.getRefreshableView();
  }

  public BaseAdapter getAdapter()
  {
    return listBaseAdapter;
  }

  /**
   * Maps a clicked row to a data index by subtracting the header views. Rows inside the data range
   * go to listViewItemClick; a row past the data, such as the footer, triggers an older-page load.
   */
  AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

      getListView().clearChoices();//the selector state must be cleared,
      // otherwise the moved view has a selector state and will running a validate_state animation fading out
      int headerViews = getListView().getHeaderViewsCount();
      // Example: with 1 header and 10 items, position 3 becomes index 2, while position 11 gives
      // index 10 and fails the range test.
      if (isPositionBetweenHeaderViewAndFooterView(position))
      {
        int positionInDataSource = position-headerViews;
        ItemBean item = getList().getItem(positionInDataSource);

        // A null item at a valid index is ignored, so listViewItemClick only receives non-null
        // rows.
        if (!isNullFlag(item)) {
          listViewItemClick(parent,view,positionInDataSource,id);
        }
      }
      else if(isLastItem(position))
      {
        // Reached only when the position lies outside the data range; loadOldMsg still ignores the
        // click if a load is running or paging has stopped.
        loadOldMsg(view);
      }
    }

    boolean isPositionBetweenHeaderViewAndFooterView(int position)
    {
      // Accepts data indexes from 0 through size minus 1. Header rows give negative indexes and
      // footer rows give indexes of size or more.
      if(position-getListView().getHeaderViewsCount() < getList().getSize() && (position-getListView().getHeaderViewsCount()) >= 0)
      {
        return true;
      }
      return false;
    }

    boolean isNullFlag(ItemBean object)
    {
      if (object == null) {
        return true;
      }
      return false;
    }

    boolean isLastItem(int position)
    {
      // Example: with 10 items, position 11 gives 10, which is at least 10, so it counts as last;
      // position 10 gives 9, which does not.
      if (position - 1 >= getList().getSize()) {
        return true;
      }
      return false;
    }
  };



  /**
   * Receives the index into getList(), with the header views already removed, not the adapter
   * position.
   */
  protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

      /**
       * 下拉刷新，重新加载数据
       */
  PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

      // Ignores pulls while the fragment is detached. It also ignores them while a refresh loader
      // is still alive, so one pull never stacks a second refresh.
      @Override
      public void onRefresh(PullToRefreshBase< ListView > refreshView )
      {
        if(getActivity() != null)
      {
          Loader loader = getLoaderManager().getLoader(NEW_MSG_LOADER_ID);

          if (loader == null) {
            loadNewMsg();
          }
        }
      }
  };
  /**
   * Fires when the list bottom comes into view. It starts an older-page load only when none is
   * running, and loadOldMsg then also checks canLoadOldData.
   */
  PullToRefreshBase.OnLastItemVisibleListener listViewOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
  {
    @Override
    public void onLastItemVisible()
    {
      if (getActivity() != null &&
         getLoaderManager().getLoader(OLD_MSG_LOADER_ID) == null) {
          loadOldMsg(null);
        }
    }
  };

  /**
   * While flinging, image downloads are paused and enableRefreshTime is false. When scrolling
   * stops or turns into a touch drag, downloads resume. If a fling came before, the adapter is
   * redrawn so rows that were skipped during the fling are refreshed.
   */
  AbsListView.OnScrollListener listViewOnScrollListener = new AbsListView.OnScrollListener()
  {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      // Stored before the switch so getListViewScrollState reflects every state, including ones
      // the switch does not handle.
      listViewScrollState = scrollState;
      switch (scrollState)
      {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
          if(enableRefreshTime == false)
          {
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
          ;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      // Runs on every scroll callback, so onListViewScroll has to stay cheap and must not start
      // duplicate loads.
      onListViewScroll();
    }
  };

  /**
   * Empty hooks that subclasses may override to react to each scroll state.
   */
  protected void onListViewScrollStop(){}
  protected void onListViewScrollStateTouchScroll(){}
  protected void onListViewScrollStateFling(){}
  /**
   * Prefetches older items before the bottom is reached, but only when a subclass enables it.
   * Example: with 20 items and last visible position 18, both 18 > 7 and 18 > 17 hold, so a load
   * starts. It is skipped while the first visible row equals the header count, which is the case
   * when the list sits at its top.
   */
  protected void onListViewScroll()
  {
    if(allowLoadOldMsgBeforeReachListBottom())
    {
      if(getListView().getLastVisiblePosition() > 7)
      {
        boolean end = getListView().getLastVisiblePosition() > getList().getSize() - 3;
        if (end && getListView().getFirstVisiblePosition() != getListView().getHeaderViewsCount())
        {
          loadOldMsg(null);
        }
      }
    }

  }

  /**
   * Off by default, which leaves older-page loads to the bottom-reached and footer-click paths.
   */
  protected boolean allowLoadOldMsgBeforeReachListBottom()
  {
    return false;
  }


  ////////////////////////////////footer///////////////////////////////////////////////


  protected void showFooterView()
  {
    // Scale and alpha are reset to 1 because dismissFooterView leaves the spinner shrunk and faded
    // after its animation.
    View view = footerView.findViewById(R.id.loading_progressbar);
    view.setVisibility(View.VISIBLE);
    view.setScaleX(1);
    view.setScaleY(1);
    view.setAlpha(1);
    footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
  }

  /**
   * Shrinks the spinner to zero scale and half alpha over 300 ms, then sets it GONE when the
   * animation ends. The failure text is hidden at once, not after the animation.
   */
  protected void dismissFooterView()
  {
    final View progressbar = footerView.findViewById(R.id.loading_progressbar);
    progressbar
            .animate()
            .scaleX(0).scaleY(0)
            .alpha(0.5f)
            .setDuration(300)
            .setListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {

              }

              @Override
              public void onAnimationEnd(Animator animation) {

                // Visibility changes only at the end of the animation, so the spinner stays laid
                // out while it shrinks.
                progressbar.setVisibility(View.GONE);
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            });
    footerView.findViewById(R.id.laod_failed).setVisibility(View.GONE);
  }

  /**
   * Swaps the spinner for the failure text. A later showFooterView or dismissFooterView hides the
   * text again.
   */
  protected void showErrorFooterView()
  {
    footerView.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
    TextView laod_failed = (TextView) footerView.findViewById(R.id.laod_failed);
    laod_failed.setVisibility(View.VISIBLE);
  }


  protected void showListView()
  {
    progressBar.setVisibility(View.INVISIBLE);
  }


  /**
   * Checks for null, unlike showListView, because it can run from a loader callback before
   * buildLayout has set progressBar.
   */
  protected void closeRefresh()
  {
    if (progressBar != null) {
      progressBar.setVisibility(View.INVISIBLE);
    }
  }


    /**
     * A null or empty list shows the full-page spinner, and a non-empty list hides it.
     */
    protected void refreshLayout(T currentList)
    {
        XLUtil.logDebug("AbstractAppListFragment refreshLayout beansize="+(currentList != null ? currentList.getSize() : null));
        if(currentList != null && currentList.getSize() > 0)
        {
            progressBar.setVisibility(View.INVISIBLE);
        } else if(currentList != null && currentList.getSize() != 0)
        {
            if(currentList.getSize() == currentList.getItems_cnt())
            {
                 progressBar.setVisibility(View.INVISIBLE);
            }
        } else
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

  //手动刷新
  public void loadNewMsg() {
    // Re-enables paging, cancels any older-page load and hides the footer, then restarts the
    // refresh loader. restartLoader replaces any live loader with the same id instead of reusing
    // it.
    canLoadOldData = true;
    getLoaderManager().destroyLoader(OLD_MSG_LOADER_ID);
    dismissFooterView();
    getLoaderManager().restartLoader(NEW_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
  }

  /**
   * Cleared once an older-page load returns null data or at most one item; only loadNewMsg sets it
   * back to true.
   */
  boolean canLoadOldData = true;
  //到底部刷新
  protected void loadOldMsg(View view) {
    // The refresh loader is destroyed and the pull indicator closed, so a top refresh and a bottom
    // load never run for this list at the same time. The footer spinner appears in onCreateLoader.
    Loader<T> oldMsGLoader = getLoaderManager().getLoader(OLD_MSG_LOADER_ID);
    if (oldMsGLoader == null && canLoadOldData) {
      getLoaderManager().destroyLoader(NEW_MSG_LOADER_ID);
      getPullToRefreshListView().onRefreshComplete();
      //show loading progressbar footer
      getLoaderManager().restartLoader(OLD_MSG_LOADER_ID, null, msgAsyncTaskLoaderCallback);
    }
  }

  /**
   * Receives the refresh result, which may be null when the loader returned nothing, along with
   * the args it carried.
   */
  protected abstract void newMsgLoaderSuccessCallback(T result , Bundle args);
  /**
   * Empty by default, so a failed refresh only stops the refresh indicators unless a subclass
   * overrides this.
   */
  protected void newMsgLoaderFailedCallback(AppException exception){}
  protected void oldMsgLoaderFailedCallback(AppException exception){}
  /**
   * Called only with non-null data; the adapter is redrawn right after it returns.
   */
  protected abstract void oldMsgLoaderSuccessCallback(T msgList);




  /**
   * True only when the main list is visible and no refresh loader is alive.
   */
  protected boolean allowRefresh() {
    boolean isNewMsgLoaderLoading = getLoaderManager().getLoader(NEW_MSG_LOADER_ID) != null;
    return !(getPullToRefreshListView().getVisibility() != View.VISIBLE || isNewMsgLoaderLoading);
  }

  public boolean isListViewFling()
  {
    return !enableRefreshTime;
  }

    /**
     * Falls back to a DummyLoader when the subclass returns null, so onCreateLoader never hands
     * LoaderManager a null loader. Network loaders also get the caller's bundle through setArgs.
     */
    Loader<AsyncTaskLoaderResult<T>> createNewMsgLoader(int loaderId , Bundle offlineLoad)
    {
      Loader<AsyncTaskLoaderResult<T>> loader = onCreateNewMsgLoader(loaderId, offlineLoad);
      if(loader == null)
      {
        loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
      }

      if(loader instanceof AbstractAsyncNetRequestTaskLoader)
      {
        AbstractAsyncNetRequestTaskLoader asyncTaskLoader = ((AbstractAsyncNetRequestTaskLoader)loader);
        asyncTaskLoader.setArgs(offlineLoad);
      }

      return loader;
    }

    /**
     * Same fallback as createNewMsgLoader, but the bundle is not passed to the loader through
     * setArgs.
     */
    Loader<AsyncTaskLoaderResult<T>> createOldMsgLoader(int loaderId, Bundle args)
    {
      Loader<AsyncTaskLoaderResult<T>> loader = onCreateOldMsgLoader(loaderId, args);
      if(loader == null)
      {
        loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
      }
      return loader;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoader(int loaderId, Bundle args)
    {
      return null;
    }

    /**
     * Not called anywhere in this class; returns null unless a subclass overrides it.
     */
    protected Loader<AsyncTaskLoaderResult<T>> onCreateMiddleMsgLoader(int loaderId, Bundle args, String sinceId, String maxId, String sinceTag, int sincePosition)
    {
      return null;
    }

    protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoader(int loaderId, Bundle args)
    {
      return null;
    }


  /**
   * Shared by both main-list loader ids. onCreateLoader picks the factory by id, and
   * onLoadFinished routes the result by loader id and then destroys that loader.
   */
  protected LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgAsyncTaskLoaderCallback = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>()
      {
        @Override
        public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args)
        {
          Loader<AsyncTaskLoaderResult<T>> loader = null;
          switch (id)
          {
            case NEW_MSG_LOADER_ID:
              loader = createNewMsgLoader(id,args);
              break;
            case OLD_MSG_LOADER_ID:
              // Shown here, at creation time, so the footer spinner appears only when a new
              // older-page loader is actually built.
              showFooterView();
              loader = createOldMsgLoader(id,args);
              break;
          }
          return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> dataObj)
        {
          // A null result object is treated as no data, no error and no args.
          T data = dataObj!=null ? dataObj.data : null;
          AppException exception = dataObj!=null ? dataObj.exception : null;
          Bundle argsFromPreLoader = dataObj!=null ? dataObj.args : null;
          // Ids other than the two handled here fall through both cases, but their loader is still
          // destroyed below.
          switch (loader.getId()) {
            case NEW_MSG_LOADER_ID:
              getPullToRefreshListView().onRefreshComplete();
              closeRefresh();
              // The choice between the failure and success callbacks depends on what
              // Utility.isAllNotNull returns for the exception.
              if (Utility.isAllNotNull(exception))
              {
                newMsgLoaderFailedCallback(exception);
              } else
              {
                newMsgLoaderSuccessCallback(data,argsFromPreLoader);
              }
              break;
            // An error shows the failure footer and leaves canLoadOldData unchanged, so a footer
            // click can retry.
            case OLD_MSG_LOADER_ID:
              closeRefresh();
              if (exception != null)
              {
                showErrorFooterView();
                oldMsgLoaderFailedCallback(exception);
              } else if (data != null) {
                // Example: a page of 20 items keeps paging on, while a page of 1 or 0 items turns
                // it off until loadNewMsg runs.
                canLoadOldData = data.getSize() > 1;
                oldMsgLoaderSuccessCallback(data);
                getAdapter().notifyDataSetChanged();
                dismissFooterView();
              } else {
                // Null data with no error also stops further older-page loads.
                canLoadOldData = false;
                dismissFooterView();
              }
              break;
          }
          // Destroying the finished loader is what lets getLoader return null again, which the
          // refresh and paging guards rely on.
          getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader)
        {

        }
      };







  /*******************main bean end*******************/
  /*******************main bean end*******************/
  /*******************main bean end*******************/






  /*******************main bean filter resource begin*******************/
  protected View               footerViewFilter;
  /**
   * Filter-list counterpart of progressBar, looked up in buildLayout from the same inflated view.
   */
  protected ProgressBar progressBarFilter;
  protected PullToRefreshListView pullToRefreshListViewFilter;
  /**
   * Set by the subclass in buildListAdapterFilter.
   */
  protected BaseAdapter listBaseAdapterFilter;
  /*******************main bean filter resource end*******************/

  protected static final int DB_CACHE_FILTER_LOADER_ID = 0;
  /**
   * Ids 11 and 13 keep filter loaders separate from the main list's ids 1 and 3 in the shared
   * LoaderManager.
   */
  protected static final int NEW_MSG_FILTER_LOADER_ID = 11;
  protected static final int OLD_MSG_FILTER_LOADER_ID = 13;

  /**
   * Saved and restored under its own key, independent of the main list's position.
   */
  protected int savedCurrentLoadingMsgViewPositonFilter = NO_SAVED_CURRENT_LOADING_MSG_VIEW_POSITION;
  int listViewScrollStateFilter = -1;
  /**
   * Same role as enableRefreshTime, for the filter list.
   */
  volatile boolean enableRefreshTimeFilter = true;

  /**
   * false shows the main list and hides the filter list, and true does the reverse. A null status
   * throws NullPointerException when it is unboxed for the comparison.
   */
  public void setFilterVisible(Boolean status)
  {
    if(status == false)
    {
      if(pullToRefreshListView != null)
        pullToRefreshListView.setVisibility(View.VISIBLE);
      if(pullToRefreshListViewFilter != null)
        pullToRefreshListViewFilter.setVisibility(View.GONE);
    }else
    {

      if(pullToRefreshListView != null)
        pullToRefreshListView.setVisibility(View.GONE);
      if(pullToRefreshListViewFilter != null)
        pullToRefreshListViewFilter.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Same mapping as the main click listener, but it reads getListViewFilter and getListFilter and
   * sends the click to listViewItemClickFilter or loadOldMsgFilter.
   */
  AdapterView.OnItemClickListener listViewOnItemClickListenerFilter = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

      getListViewFilter().clearChoices();//the selector state must be cleared,
      // otherwise the moved view has a selector state and will running a validate_state animation fading out
      int headerViews = getListViewFilter().getHeaderViewsCount();
      if (isPositionBetweenHeaderViewAndFooterView(position))
      {
        int positionInDataSource = position-headerViews;
        ItemBean item = getListFilter().getItem(positionInDataSource);

        if (!isNullFlag(item)) {
          listViewItemClickFilter(parent,view,positionInDataSource,id);
        }
      }
      else if(isLastItem(position))
      {
        loadOldMsgFilter(view);
      }
    }

    boolean isPositionBetweenHeaderViewAndFooterView(int position)
    {
      // Accepts filter data indexes from 0 through getListFilter().getSize() minus 1.
      if(position-getListViewFilter().getHeaderViewsCount() < getListFilter().getSize() && (position-getListViewFilter().getHeaderViewsCount()) >= 0)
      {
        return true;
      }
      return false;
    }

    boolean isNullFlag(ItemBean object)
    {
      if (object == null) {
        return true;
      }
      return false;
    }

    boolean isLastItem(int position)
    {
      // Example: with 5 filter items, position 6 gives 5, which is at least 5, so it counts as
      // last.
      if (position - 1 >= getListFilter().getSize()) {
        return true;
      }
      return false;
    }
  };

  /**
   * Receives the index into getListFilter(), with the header views removed.
   */
  protected abstract void listViewItemClickFilter(AdapterView parent, View view, int position, long id);

  /**
   * 下拉刷新，重新加载数据
   */
  PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListenerFilter = new PullToRefreshBase.OnRefreshListener<ListView>() {

    // Starts loadNewMsgFilter only while attached and while no filter refresh loader is alive.
    @Override
    public void onRefresh(PullToRefreshBase< ListView > refreshView )
    {
      if(getActivity() != null)
      {
        Loader loader = getLoaderManager().getLoader(NEW_MSG_FILTER_LOADER_ID);

        if (loader == null) {
          loadNewMsgFilter();
        }
      }
    }
  };
  /**
   * Checks for a running filter older-page loader; loadOldMsgFilter also checks
   * canLoadOldDataFilter.
   */
  PullToRefreshBase.OnLastItemVisibleListener listViewOnLastItemVisibleListenerFilter = new PullToRefreshBase.OnLastItemVisibleListener()
  {
    @Override
    public void onLastItemVisible()
    {
      if (getActivity() != null &&
              getLoaderManager().getLoader(OLD_MSG_FILTER_LOADER_ID) == null) {
        loadOldMsgFilter(null);
      }
    }
  };

  /**
   * Same pause and resume of image requests as the main scroll listener. Both lists use the one
   * AppBitmapDownloader instance, so a fling in either list pauses downloads for both.
   */
  AbsListView.OnScrollListener listViewOnScrollListenerFilter = new AbsListView.OnScrollListener()
  {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      // Stored first so getListViewScrollStateFilter shows every state.
      listViewScrollStateFilter = scrollState;
      switch (scrollState)
      {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
          if(enableRefreshTimeFilter == false)
          {
            enableRefreshTimeFilter = true;
            getAdapterFilter().notifyDataSetChanged();
          }
          AppBitmapDownloader.getInstance().resumeRequests();
          onListViewScrollStopFilter();
          break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
          enableRefreshTimeFilter = false;
          AppBitmapDownloader.getInstance().pauseRequests();
          onListViewScrollStateFlingFilter();
          break;

        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
          if (!enableRefreshTimeFilter) {
            enableRefreshTimeFilter = true;
            getAdapterFilter().notifyDataSetChanged();
          }
          AppBitmapDownloader.getInstance().resumeRequests();
          onListViewScrollStateTouchScrollFilter();
          break;
        default:
          ;
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      onListViewScrollFilter();
    }
  };

  /**
   * Returns -1 until the filter list reports its first scroll state.
   */
  public int getListViewScrollStateFilter()
  {
    return listViewScrollStateFilter;
  }

  public PullToRefreshListView getPullToRefreshListViewFilter()
  {
    return pullToRefreshListViewFilter;
  }

  public ListView getListViewFilter()
  {
    // Assumes buildLayout has already run; before that the pull-to-refresh field is null.
    return pullToRefreshListViewFilter.getRefreshableView();
  }

  public BaseAdapter getAdapterFilter()
  {
    return listBaseAdapterFilter;
  }

  /**
   * Empty hooks for filter-list scroll states.
   */
  protected void onListViewScrollStopFilter(){}
  protected void onListViewScrollStateTouchScrollFilter(){}
  protected void onListViewScrollStateFlingFilter(){}
  /**
   * Same prefetch rule as onListViewScroll, applied to the filter list. Example: with 15 filter
   * items and last visible position 13, 13 > 7 and 13 > 12, so a load starts unless the list is at
   * its top.
   */
  protected void onListViewScrollFilter()
  {
    if(allowLoadOldMsgBeforeReachListBottomFilter())
    {
      if(getListViewFilter().getLastVisiblePosition() > 7)
      {
        boolean end = getListViewFilter().getLastVisiblePosition() > getListFilter().getSize() - 3;
        if (end && getListViewFilter().getFirstVisiblePosition() != getListViewFilter().getHeaderViewsCount())
        {
          loadOldMsgFilter(null);
        }
      }
    }

  }

  /**
   * Off by default, like the main list's version.
   */
  protected boolean allowLoadOldMsgBeforeReachListBottomFilter()
  {
    return false;
  }


  ////////////////////////////////footer///////////////////////////////////////////////


  protected void showFooterViewFilter()
  {
    // Restores full scale and alpha after an earlier dismiss animation.
    View view = footerViewFilter.findViewById(R.id.loading_progressbar);
    view.setVisibility(View.VISIBLE);
    view.setScaleX(1);
    view.setScaleY(1);
    view.setAlpha(1);
    footerViewFilter.findViewById(R.id.laod_failed).setVisibility(View.GONE);
  }

  /**
   * Same 300 ms shrink-and-fade as dismissFooterView, applied to the filter footer.
   */
  protected void dismissFooterViewFilter()
  {
    final View progressbar = footerViewFilter.findViewById(R.id.loading_progressbar);
    progressbar
            .animate()
            .scaleX(0).scaleY(0)
            .alpha(0.5f)
            .setDuration(300)
            .setListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {

              }

              @Override
              public void onAnimationEnd(Animator animation) {

                // The spinner is removed from layout only after it has finished shrinking.
                progressbar.setVisibility(View.GONE);
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            });
    footerViewFilter.findViewById(R.id.laod_failed).setVisibility(View.GONE);
  }

  /**
   * Shows the filter footer's failure text in place of its spinner.
   */
  protected void showErrorFooterViewFilter()
  {
    footerViewFilter.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
    TextView laod_failed = (TextView) footerViewFilter.findViewById(R.id.laod_failed);
    laod_failed.setVisibility(View.VISIBLE);
  }


  protected void showListViewFilter()
  {
    progressBarFilter.setVisibility(View.INVISIBLE);
  }


  /**
   * The null check allows calls before buildLayout has set progressBarFilter.
   */
  protected void closeRefreshFilter()
  {
    if (progressBarFilter != null) {
      progressBarFilter.setVisibility(View.INVISIBLE);
    }
  }


  /**
   * A null or empty filter list shows the filter spinner, and a non-empty one hides it. The log
   * text matches the main list's method.
   */
  protected void refreshLayoutFilter(T currentList)
  {
    XLUtil.logDebug("AbstractAppListFragment refreshLayout beansize="+(currentList != null ? currentList.getSize() : null));
    if(currentList != null && currentList.getSize() > 0)
    {
      progressBarFilter.setVisibility(View.INVISIBLE);
    } else if(currentList != null && currentList.getSize() != 0)
    {
      if(currentList.getSize() == currentList.getItems_cnt())
      {
        progressBarFilter.setVisibility(View.INVISIBLE);
      }
    } else
    {
      progressBarFilter.setVisibility(View.VISIBLE);
    }
  }

  //手动刷新
  public void loadNewMsgFilter() {
    // Re-enables filter paging and cancels a pending filter older-page load before restarting the
    // filter refresh.
    canLoadOldDataFilter = true;
    getLoaderManager().destroyLoader(OLD_MSG_FILTER_LOADER_ID);
    dismissFooterViewFilter();
    getLoaderManager().restartLoader(NEW_MSG_FILTER_LOADER_ID, null, msgAsyncTaskLoaderCallbackFilter);
  }

  /**
   * Cleared when a filter older-page load returns null or at most one item.
   */
  boolean canLoadOldDataFilter = true;
  //到底部刷新
  protected void loadOldMsgFilter(View view) {
    // Runs only when no filter older-page loader is alive and paging is still allowed. It then
    // ends any filter refresh so the two loads never overlap.
    Loader<T> oldMsGLoader = getLoaderManager().getLoader(OLD_MSG_FILTER_LOADER_ID);
    if (oldMsGLoader == null && canLoadOldDataFilter) {
      getLoaderManager().destroyLoader(NEW_MSG_FILTER_LOADER_ID);
      getPullToRefreshListViewFilter().onRefreshComplete();
      //show loading progressbar footer
      getLoaderManager().restartLoader(OLD_MSG_FILTER_LOADER_ID, null, msgAsyncTaskLoaderCallbackFilter);
    }
  }

  /**
   * Receives the filter refresh result, which may be null, and the args that came back with it.
   */
  protected abstract void newMsgLoaderSuccessCallbackFilter(T result , Bundle args);
  protected void newMsgLoaderFailedCallbackFilter(AppException exception){}
  protected void oldMsgLoaderFailedCallbackFilter(AppException exception){}
  /**
   * Called only with non-null data, before the filter adapter is redrawn.
   */
  protected abstract void oldMsgLoaderSuccessCallbackFilter(T msgList);




  /**
   * True only when the filter list is visible and no filter refresh loader is alive.
   */
  protected boolean allowRefreshFilter() {
    boolean isNewMsgLoaderLoading = getLoaderManager().getLoader(NEW_MSG_FILTER_LOADER_ID) != null;
    return !(getPullToRefreshListViewFilter().getVisibility() != View.VISIBLE || isNewMsgLoaderLoading);
  }

  /**
   * True while the filter list is flinging.
   */
  public boolean isListViewFlingFilter()
  {
    return !enableRefreshTimeFilter;
  }

  /**
   * Uses a DummyLoader when the subclass provides none, and passes the bundle to network loaders
   * through setArgs.
   */
  Loader<AsyncTaskLoaderResult<T>> createNewMsgLoaderFilter(int loaderId , Bundle offlineLoad)
  {
    Loader<AsyncTaskLoaderResult<T>> loader = onCreateNewMsgLoaderFilter(loaderId, offlineLoad);
    if(loader == null)
    {
      loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
    }

    if(loader instanceof AbstractAsyncNetRequestTaskLoader)
    {
      AbstractAsyncNetRequestTaskLoader asyncTaskLoader = ((AbstractAsyncNetRequestTaskLoader)loader);
      asyncTaskLoader.setArgs(offlineLoad);
    }

    return loader;
  }

  /**
   * Falls back to a DummyLoader the same way, without passing the bundle through setArgs.
   */
  Loader<AsyncTaskLoaderResult<T>> createOldMsgLoaderFilter(int loaderId, Bundle args)
  {
    Loader<AsyncTaskLoaderResult<T>> loader = onCreateOldMsgLoaderFilter(loaderId, args);
    if(loader == null)
    {
      loader = new DummyLoader<AsyncTaskLoaderResult<T>>(getActivity());
    }
    return loader;
  }

  protected Loader<AsyncTaskLoaderResult<T>> onCreateNewMsgLoaderFilter(int loaderId, Bundle args)
  {
    return null;
  }

  /**
   * Not called anywhere in this class.
   */
  protected Loader<AsyncTaskLoaderResult<T>> onCreateMiddleMsgLoaderFilter(int loaderId, Bundle args, String sinceId, String maxId, String sinceTag, int sincePosition)
  {
    return null;
  }

  protected Loader<AsyncTaskLoaderResult<T>> onCreateOldMsgLoaderFilter(int loaderId, Bundle args)
  {
    return null;
  }


  /**
   * Filter-list counterpart of msgAsyncTaskLoaderCallback. It handles ids 11 and 13 and destroys
   * each loader once its result has been delivered.
   */
  protected LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>> msgAsyncTaskLoaderCallbackFilter = new LoaderManager.LoaderCallbacks<AsyncTaskLoaderResult<T>>()
  {
    @Override
    public Loader<AsyncTaskLoaderResult<T>> onCreateLoader(int id, Bundle args)
    {
      Loader<AsyncTaskLoaderResult<T>> loader = null;
      switch (id)
      {
        case NEW_MSG_FILTER_LOADER_ID:
          loader = createNewMsgLoaderFilter(id, args);
          break;
        case OLD_MSG_FILTER_LOADER_ID:
          // The filter footer spinner appears only when a new filter older-page loader is created.
          showFooterViewFilter();
          loader = createOldMsgLoaderFilter(id, args);
          break;
      }
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskLoaderResult<T>> loader, AsyncTaskLoaderResult<T> dataObj)
    {
      // A null result object yields null data, exception and args.
      T data = dataObj != null ? dataObj.data : null;
      AppException exception = dataObj != null ? dataObj.exception : null;
      Bundle argsFromPreLoader = dataObj != null ? dataObj.args : null;
      switch (loader.getId())
      {
        case NEW_MSG_FILTER_LOADER_ID:
          getPullToRefreshListViewFilter().onRefreshComplete();
          closeRefreshFilter();
          if (Utility.isAllNotNull(exception))
          {
            newMsgLoaderFailedCallbackFilter(exception);
          } else
          {
            newMsgLoaderSuccessCallbackFilter(data, argsFromPreLoader);
          }
          break;
        // An error keeps canLoadOldDataFilter as it is, so the user can retry by clicking the
        // footer.
        case OLD_MSG_FILTER_LOADER_ID:
          closeRefreshFilter();
          if (exception != null)
          {
            showErrorFooterViewFilter();
            oldMsgLoaderFailedCallbackFilter(exception);
          } else if (data != null)
          {
            // A page of more than one item keeps filter paging on; one item or none turns it off.
            canLoadOldDataFilter = data.getSize() > 1;
            oldMsgLoaderSuccessCallbackFilter(data);
            getAdapterFilter().notifyDataSetChanged();
            dismissFooterViewFilter();
          } else
          {
            canLoadOldDataFilter = false;
            dismissFooterViewFilter();
          }
          break;
      }
      // Clears the finished loader so the filter refresh and paging guards see no running load.
      getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskLoaderResult<T>> loader)
    {

    }
  };

  /**
   * Called at the very end of onViewCreated.
   */
  protected abstract void afterViewCreated(View view, Bundle savedInstanceState);
  /**
   * Called at the end of buildLayout, after both lists and footers have been set up.
   */
  protected abstract void onBuildlayout(LayoutInflater inflater, View view);
  /**
   * Main-list data used for click index checks and prefetch sizing; it must not return null once
   * the list can be clicked or scrolled.
   */
  public abstract T getList();
  /**
   * Filter-list data used the same way by the filter listeners.
   */
  public abstract T getListFilter();
  /**
   * Must set listBaseAdapterFilter, which getAdapterFilter returns and the filter paths redraw.
   */
  protected abstract void buildListAdapterFilter();
}
