/*
 * Shows the play-log entries of one ad in a pull-to-refresh list, and reloads them every minute
 * while the fragment is visible. The ad id comes from the hosting AdItemInfoActivity. It is passed
 * with the account id to PlayLogMsgLoader, both for fresh loads and for loads of older pages, and
 * the base class delivers the results to the two success callbacks. All entries live in one
 * PlayLogListBean whose item list is shared with the adapter, so restoring refills that list in
 * place before notifying the adapter. A tap opens ItemPlayLogActivity with the tapped entry, and
 * the rows and scroll position survive recreation through the instance-state bundle.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.bean.PlayLogListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.PlayLogListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.PlayLogMsgLoader;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdPlayLogFragment extends AbstractAppListFragment<PlayLogListBean> {
    String token;
    AccountBean accountBean;
    ListPosition listPosition;
    /**
     * Single backing store for the list. Its item list is handed to the adapter in
     * buildListAdapter, so it must be refilled in place rather than reassigned.
     */
    PlayLogListBean bean = new PlayLogListBean();
    String adNum;
    long startTime, endTime;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already run and copied the global account, so this only fills accountBean
        // when that account was null and a saved bundle exists.
        if (savedInstanceState != null && accountBean == null) {
            accountBean = (AccountBean) savedInstanceState
                    .getParcelable("account");
        }
        getListView().setDividerHeight(0);
        // Must come before loadNewMsg, because onCreateNewMsgLoader reads adNum as the source
        // number.
        initTimeAndAdnum();
        // State 0 fetches fresh data. State 2 rebuilds the list from the bundle without loading,
        // and it redraws and restores the scroll position only when the saved list has at least
        // one item.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                loadNewMsg();
                break;
            case 2:
                accountBean = (AccountBean) savedInstanceState
                        .getParcelable("account");
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState
                        .getSerializable("listPosition");
                PlayLogListBean tempListBean = savedInstanceState
                        .getParcelable("bean");
                if (tempListBean != null && tempListBean.getSize() > 0) {
                    clearAndReplaceValue(tempListBean);
                    listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the ad id from the host activity. If the host is not an AdItemInfoActivity the cast
     * throws. A detached fragment or a missing ad leaves adNum unchanged.
     */
    public void initTimeAndAdnum() {
        AdItemInfoActivity activity = ((AdItemInfoActivity) getActivity());
        if (activity != null) {
            AdBean adBean = activity.getAdBean();
            if (adBean != null) {
                adNum = adBean.getAd_id();
            }
        }
    }

    public void setUIArguments(Bundle args) {
    }

    void processArguments(Bundle bundle) {

    }

    /**
     * Clears and refills the existing item list instead of swapping it, which keeps the adapter
     * pointed at the same ArrayList.
     */
    protected void clearAndReplaceValue(PlayLogListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("account", accountBean);
        outState.putString("token", token);
        // Saves the whole bean, not just the position, so state 2 in onActivityCreated can redraw
        // without reloading.
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Polling starts only on a hidden-to-visible change; the first load in onActivityCreated
        // does not start it. The null check keeps repeated show events from stacking a second
        // executor.
        if (!hidden) {
            loadNewMsg();
            // reload periodically while the fragment is visible
            if (scheduledExecutorService == null) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.scheduleWithFixedDelay(timerTask, timeDelay, timeDelay, TimeUnit.MILLISECONDS);
            }
        } else {
            if (scheduledExecutorService != null) {
                // A shut-down executor rejects new tasks, so the field is cleared and the next
                // show builds a fresh one.
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling together with the view, as in onHiddenChanged, so later ticks do not post
        // loads for a destroyed list.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public PlayLogListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view,
                                     int position, long id) {
        PlayLogBean playLogBean = getList().getItem(position);
        if (playLogBean != null) {
            Intent intent = new Intent(getActivity(), ItemPlayLogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // Stamps the entry with the source kind and the ad id before it is parcelled. The
            // extra key has the same value as ItemPlayLog2Activity.ItemPlayLogBeanTAG.
            playLogBean.setFromname("adid");
            playLogBean.setFromnum(adNum);
            bundle.putParcelable("itemplaylogbeantag", playLogBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onListViewScrollStateFling() {
        super.onListViewScrollStateFling();
    }

    @Override
    protected void onListViewScrollStateTouchScroll() {
        super.onListViewScrollStateTouchScroll();
    }

    @Override
    protected void onListViewScrollStop() {
        super.onListViewScrollStop();
        // Caches the position each time scrolling stops; onSaveInstanceState stores this value.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the globally held account. Both loader factories call
        // accountBean.getAccountId(), so accountBean must be non-null before any load.
        if (accountBean == null)
            accountBean = GlobalContext.getInstance().getAccountBean();
        setRetainInstance(false);
    }

    void setListViewPositionFromPositionsCache() {
        // With no cached position, this scrolls to row 0 with offset 0.
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        listBaseAdapter = new PlayLogListAdapter(this, getList()
                .getItemList(), getListView(), 3,
                false);
        pullToRefreshListView.setAdapter(listBaseAdapter);

    }

    @Override
    protected void newMsgLoaderSuccessCallback(PlayLogListBean newValue,
                                               Bundle loaderArgs) {

        // A null result or a null item list leaves the current rows untouched. Otherwise all rows
        // are replaced and the view jumps back to the first row below the header.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(PlayLogListBean newValue) {
        // Only pages with two or more items are appended; a page holding a single entry is
        // dropped.
        if (newValue != null && newValue.getItemList().size() > 1) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlayLogListBean>> onCreateNewMsgLoader(
            int id, Bundle args) {
        String accountId = accountBean.getAccountId();
        // An empty token and since id "0" are passed, and the time range is startTime and endTime
        // as they currently stand.
        String token = "";
        String sinceId = "0";
        String maxId = null, fromnum = adNum;
        return new PlayLogMsgLoader(getActivity(), accountId, token, sinceId, maxId, startTime, endTime, fromnum, 1);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlayLogListBean>> onCreateOldMsgLoader(
            int id, Bundle args) {
        String accountId = accountBean.getAccountId();
        String token = "";
        String sinceId = "0";
        if (getList().getItemList().size() > 0) {
            // The since id is the last index of the current list, so 20 rows give "19". An empty
            // list keeps "0".
            sinceId = String.valueOf(getList().getItemList().size() - 1);
        }
        String maxId = null, fromnum = adNum;
        return new PlayLogMsgLoader(getActivity(), accountId, token, sinceId, maxId, startTime, endTime, fromnum, 1);
    }

    /**
     * 60 * 1000 ms, so the first reload comes 60 seconds after showing, and each later one 60
     * seconds after the previous run ends.
     */
    final long timeDelay = 60 * 1000;
    ScheduledExecutorService scheduledExecutorService;

    /**
     * Used only as a Runnable for the executor. It runs on the executor thread, so it hands
     * loadNewMsg to the UI thread, and it returns quietly once the fragment is detached.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNewMsg();
                }
            });
        }
    };
}
