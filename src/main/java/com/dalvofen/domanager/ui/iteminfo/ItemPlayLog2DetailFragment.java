/*
 * Shows an expandable list of play-log sub groups for one start time and source screen, fetched by
 * PlaySub2GroupMsgLoader. initTimeAndAdnum copies time, fromname and fromnum from the hosting
 * activity's PlayLogBean. Both loaders receive these values, and the adapter receives time as a
 * parsed number for its day start. Loader results go into the one bean that getList returns, and
 * the adapter is built over that bean's item list. While the fragment is shown, a single-thread
 * scheduler reloads every minute; hiding the fragment or destroying its view stops the scheduler.
 * The bean, token and scroll position are saved and restored across recreation.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.bean.PlaySubGroupListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.PlaySubExpandListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppExpandListFragment;
import com.dalvofen.domanager.ui.loader.PlaySub2GroupMsgLoader;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ItemPlayLog2DetailFragment extends AbstractAppExpandListFragment<PlaySubGroupListBean>{
    /**
     * Single backing store for the list: getList returns it, and onSaveInstanceState writes it.
     */
    PlaySubGroupListBean bean = new PlaySubGroupListBean();

    /**
     * 保存上次滚动的位置及状态
     */
    ListPosition listPosition;

    String token;

    String time;//playlog的开始时间
    String fromname;//上一个屏幕名字
    String fromnum;//上一个屏幕号码

    ScheduledExecutorService scheduledExecutorService;
    /**
     * 1 * 60 * 1000 = 60,000 ms, used both as the first delay and as the gap between reloads.
     */
    final long timeDelay = 1 * 60 * 1000;
    /**
     * Runs on the scheduler's worker thread and hops to the UI thread for loadNewMsg. A tick is
     * skipped when the fragment is detached and getActivity returns null.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setDividerHeight(0);

        //初始化
        initTimeAndAdnum();

        // Case 2 reads from savedInstanceState, so it relies on that bundle being non-null. Any
        // state other than 0 or 2 loads nothing here.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                loadNewMsg();
                refreshLayout(getList());
                break;
            case 2:
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                PlaySubGroupListBean thisBean = savedInstanceState.getParcelable("bean");

                // An absent or empty saved bean leaves the list untouched and skips the position
                // restore.
                if (thisBean != null
                        && thisBean.getSize() > 0) {
                    clearAndReplaceValue(thisBean);

                    listBaseAdapter.notifyDataSetChanged();

                    refreshLayout(getList());
                    // The position is restored only after the data and layout are refreshed, so
                    // the saved row index exists.
                    setListViewPositionFromPositionsCache();
                }
                break;
        }
    }

    /**
     * The host is cast to ItemPlayLog2Activity. When its bean is null the previous field values
     * are kept, but the adapter time is still applied.
     */
    public void initTimeAndAdnum() {
        ItemPlayLog2Activity activity = (ItemPlayLog2Activity) getActivity();
        if (activity != null) {
            PlayLogBean bean = activity.getPlayLogBean();
            if (bean != null) {
                time = bean.getTime();
                fromname = bean.getFromname();
                fromnum = bean.getFromnum();
            }
            setListAdapterTime();
        }
    }

    /**
     * Copies items into the existing list instead of swapping the list object, because the adapter
     * built in buildListAdapter holds a reference to that list.
     */
    protected void clearAndReplaceValue(PlaySubGroupListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", token);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible triggers an immediate reload. If no scheduler is running, a new one
        // starts whose first tick comes a minute later; the periodic reload is started only here.
        if (!hidden) {
            loadNewMsg();

            if (scheduledExecutorService == null) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.scheduleWithFixedDelay(timerTask, timeDelay, timeDelay, TimeUnit.MILLISECONDS);
            }
        } else {
            if (scheduledExecutorService != null) {
                // shutdownNow interrupts a tick in progress. Clearing the field lets the next show
                // create a fresh scheduler.
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the periodic reload along with the view, so no tick reaches a list view that is
        // gone.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)
     * onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned, but before any saved state
     * has been restored in to the view. This gives subclasses a chance to initialize themselves
     * once they know their view hierarchy has been completely created. The fragment's view
     * hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)
     *                           onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public PlaySubGroupListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);
    }

    // 惯性滑动
    @Override
    protected void onListViewScrollStateFling() {
        super.onListViewScrollStateFling();
    }

    // 正常滚动
    @Override
    protected void onListViewScrollStateTouchScroll() {
        super.onListViewScrollStateTouchScroll();
    }

    // 停止滚动
    @Override
    protected void onListViewScrollStop() {
        super.onListViewScrollStop();

        // Each time scrolling stops, remembers the first visible row and its top offset; this is
        // the value that gets saved and later restored.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    void setListViewPositionFromPositionsCache() {
        // Without a saved position this scrolls to row 0 with offset 0.
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        // The adapter shares the bean's item list, so changes to getList().getItemList() appear
        // after notifyDataSetChanged.
        listBaseAdapter = new PlaySubExpandListAdapter(this, getList().getItemList(), getListView());

        // Also applied in initTimeAndAdnum, so the adapter gets the day start whether it is built
        // before or after time is read.
        setListAdapterTime();

        pullToRefreshExpandableListView.setAdapter(listBaseAdapter);
    }

    void setListAdapterTime() {
        if (time != null) {
            long dayBeginTime = 0;
            try {
                // A non-numeric time such as "abc" leaves dayBeginTime at 0, and 0 is still passed
                // to the adapter. A null time skips the update entirely.
                dayBeginTime = Long.valueOf(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (listBaseAdapter != null) {
                ((PlaySubExpandListAdapter)listBaseAdapter).setDayBeginTime(dayBeginTime);
            }
        }
    }

    @Override
    protected void newMsgLoaderSuccessCallback(PlaySubGroupListBean newValue, Bundle loaderArgs) {
        if (newValue != null && newValue.getItemList() != null) {
            // New results replace the list contents, and the view jumps back to the first item
            // after any header.
            getList().replaceData(newValue);

            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(PlaySubGroupListBean newValue) {
        if (newValue != null && newValue.getItemList() != null) {
            // Older results also replace rather than append, and the scroll position is left as it
            // is.
            getList().replaceData(newValue);

            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlaySubGroupListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        // This local token shadows the field, so the loader receives an empty token rather than
        // the saved one.
        String screenNumber = "";
        String token = "";
        String sinceId = "0";
        return new PlaySub2GroupMsgLoader(getActivity(),
                screenNumber,
                token,
                sinceId,
                null,
                time,
                fromname,
                fromnum);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlaySubGroupListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        // Builds the same loader arguments as onCreateNewMsgLoader; the int 0 becomes the string
        // "0".
        String screenNumber = "";
        String token = "";
        int sinceId = 0;
        return new PlaySub2GroupMsgLoader(getActivity(),
                screenNumber,
                token,
                String.valueOf(sinceId),
                null,
                time,
                fromname,
                fromnum);
    }
}
