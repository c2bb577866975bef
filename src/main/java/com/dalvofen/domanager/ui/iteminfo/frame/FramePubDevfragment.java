/*
 * Shows the devices linked to one frame, identified by the mid taken from the host
 * FrameInfoPublishActivity, in a pull-to-refresh list whose pages come from FrameDevMsgLoader and
 * are merged into the single FrameDevListBean held in bean. These overrides of
 * AbstractAppListFragment supply the loaders and the callbacks that merge their results, while
 * removeItem, reload, refresh and setHashSelect let the activity change the list from outside.
 * Between startLoopRefresh and stopLoopRefresh one background thread polls every two seconds: it
 * copies the visible rows on the UI thread, sends them through FrameDownloadDao, and writes the
 * returned download progress back into the matching rows. Scroll position and rows are saved to
 * the instance bundle and restored in state 2.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.bean.frameInfo.FrameDevBean;
import com.dalvofen.domanager.bean.frameInfo.FrameDevListBean;
import com.dalvofen.domanager.dao.iteminfo.FrameDownloadDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.adapter.FrameDevListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.FrameDevMsgLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 帧关联设备列表
 */
public class FramePubDevfragment extends
        AbstractAppListFragment<FrameDevListBean> {

    /**
     * Frame id read from the activity in initData; both loaders and the download poll send it.
     */
    String mid;
    /**
     * Scroll position recorded when scrolling stops; saved and restored with the bundle, and null
     * means the top.
     */
    ListPosition listPosition;

    /**
     * The one list model for this fragment: getList returns it, the adapter is built on its item
     * list, and it is saved as a parcelable.
     */
    FrameDevListBean bean = new FrameDevListBean();
    String token;
    FrameInfoPublishActivity frameInfoPublishActivity;
    FrameDevListAdapter frameDevListAdapter;

    /**
     * Non-null only between startLoopRefresh and stopLoopRefresh; its null check keeps repeated
     * starts from scheduling the poll twice.
     */
    ScheduledExecutorService scheduleLoop;
    FrameDownloadDao frameDownloadDao;

    /**
     * Used both as the first delay and as the gap between the end of one poll and the start of the
     * next, in milliseconds.
     */
    final long timeDelay = 2000;//刷新间隔时间



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first so mid is set before any loader is created.
        initData();
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // State 0 starts a fresh first page.
                loadNewMsg();
                refreshLayout(getList());
                break;

            case 2:
                // State 2 reads back the keys written by onSaveInstanceState, so the bundle is
                // expected to be present here.
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState
                        .getSerializable("listPosition");
                FrameDevListBean savedBean = savedInstanceState
                        .getParcelable("bean");

                // Only a non-empty saved list is copied in, and only then is the saved scroll
                // position reapplied.
                if (savedBean != null && savedBean.getSize() > 0) {
                    clearAndReplaceValue(savedBean);
                    listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                }
                break;

            default:
                break;

        }
    }

    public void initData() {

        mid = getActivityInner().getMid();
    }

    /**
     * Does nothing until buildListAdapter has created the adapter; after that the adapter gets the
     * new sets.
     */
    public void setHashSelect(HashSet<String> selectSet,
                              HashSet<String> unSelectSet) {
        if (frameDevListAdapter != null)
            frameDevListAdapter.setHashSelect(selectSet, unSelectSet);
    }

    public void reload() {
        // Posting to the UI thread lets callers on any thread trigger a new first page.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNewMsg();
            }
        });

    }

    public void refresh() {
        // Uses the adapter directly, so buildListAdapter must already have run.
        frameDevListAdapter.notifyDataSetChanged();
    }

    public void removeItem(String devno, int total) {
        // 从列表中删除该项
        getList().getItemList().remove(new FrameDevBean(devno));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameDevListAdapter.notifyDataSetChanged();
            }
        });
        //防止滚动条底部有大片空白
        int size = getList().getItemList().size();
        // When the total exceeds the rows held and the last visible row is within three of the
        // end, the next page is requested so the list keeps filling: size 20, total 50 and last
        // visible 17 give 17 >= 17, so loadOldMsg runs.
        if (size < total) {
            int visibleLastPosition = getListView().getLastVisiblePosition();
            if (visibleLastPosition >= size - 3) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadOldMsg(null);
                    }
                });
            }
        }
    }

    /**
     * Created on first use and then reused by every poll.
     */
    FrameDownloadDao getDownloadDao(){
        if(frameDownloadDao==null){
            frameDownloadDao = new FrameDownloadDao();
        }
        return frameDownloadDao;
    }

    public void startLoopRefresh(){
        if(scheduleLoop==null){
            scheduleLoop = Executors.newSingleThreadScheduledExecutor();
            // scheduleWithFixedDelay measures the gap from the end of each run, so a slow poll
            // delays the next one instead of overlapping it; an exception thrown out of run stops
            // all later runs.
            scheduleLoop.scheduleWithFixedDelay(timerTask, timeDelay, timeDelay, TimeUnit.MILLISECONDS);
        }
    }

    public void stopLoopRefresh(){
        if(scheduleLoop!=null) {
            // shutdownNow interrupts a poll in progress, and clearing the field lets a later
            // startLoopRefresh build a new executor for the same timerTask.
            scheduleLoop.shutdownNow();
            scheduleLoop = null;
        }
    }

    // ------------------------------------------------------------------------
    Handler handler = new Handler();

    /**
     * 清空才能当前列表并且替换成新的内容
     *
     * @param value
     */
    @SuppressWarnings("unchecked")
    protected void clearAndReplaceValue(FrameDevListBean value) {
        // Clears and refills the existing item list rather than taking value's list, so the list
        // object handed to the adapter in buildListAdapter stays the same.
        getList().getItemList().clear();
        getList().getItemList().addAll((value.getItemList()));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in the state-2 branch of onActivityCreated.
        outState.putString("token", token);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is null after onDestroyView, so resumes after that skip this 500 ms delayed
        // redraw.
        if (handler != null) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (getAdapter() != null) {
                                getAdapter().notifyDataSetChanged();
                            }
                        }
                    }, 500L);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for the check in onResume.
        handler = null;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public FrameDevListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view,
                                     int position, long id) {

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

        // The recorded position is what onSaveInstanceState stores and
        // setListViewPositionFromPositionsCache reapplies.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    FrameInfoPublishActivity getActivityInner() {
        // Casts once and caches; a host that is not FrameInfoPublishActivity fails here with
        // ClassCastException.
        if (frameInfoPublishActivity == null) {
            frameInfoPublishActivity = (FrameInfoPublishActivity) getActivity();
        }
        return frameInfoPublishActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a retained instance the fragment is rebuilt on configuration change, so its
        // state travels through the bundle.
        setRetainInstance(false);
    }

    void setListViewPositionFromPositionsCache() {
        // A null position falls back to row 0 with offset 0.
        Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position
                : 0, listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        // The adapter gets the live item list from bean, so changes made to that list appear after
        // notifyDataSetChanged; the selection sets come from the activity.
        frameDevListAdapter = new FrameDevListAdapter(this, getList().getItemList(), getListView(),9,false);
        frameDevListAdapter.setHashSelect(getActivityInner().getSelectSet(), getActivityInner().getUnSelectSet());
        listBaseAdapter = frameDevListAdapter;
        pullToRefreshListView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(FrameDevListBean newValue, Bundle loaderArgs) {
        // A null result or null item list leaves the current rows as they are; otherwise the list
        // is replaced and scrolled to the first row below the header.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(FrameDevListBean newValue) {
        // Only a page holding more than one item is appended; a page of zero or one item adds
        // nothing.
        if (newValue != null && newValue.getItemList().size() > 1) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();

        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameDevListBean>> onCreateNewMsgLoader(int id, Bundle args) {

        String accountId = "";
        String token = "";
        String sinceId = "0";

        // New pages always start from sinceId "0", with mid telling the loader which frame to
        // query.
        return new FrameDevMsgLoader(getActivity(), accountId, token, sinceId, null,mid);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameDevListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        String accountId = "";
        String token = "";
        int sinceId = 0;
        // The older page starts from the index of the last held item: with 20 items sinceId
        // becomes "19", and with none it stays "0".
        if (getList().getItemList().size() > 0) {
            sinceId = getList().getItemList().size() - 1;
        }
        return new FrameDevMsgLoader(getActivity(), accountId, token, String.valueOf(sinceId), null,mid);
    }


    // 定时器
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (getList() != null) {
                int positon = 0;
                int offset = 0;
                try {
                    // If the ListView cannot be read, both positions stay 0, which still reads
                    // rows 0 and 1.
                    positon = getListView().getFirstVisiblePosition();
                    offset = getListView().getLastVisiblePosition();
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                final int first = positon;
                // The end is exclusive and two past the last visible row, so one row beyond the
                // screen is included: first 3 and last 10 read indices 3 to 11.
                final int last = offset + 2;
                final ArrayList<FrameDevBean> visTmp = new ArrayList<>();
                // The items are read on the UI thread, the same thread that changes the list.
                FutureTask<Void> readTask = new FutureTask<>(new Runnable() {
                    @Override
                    public void run() {
                        List<FrameDevBean> devBeans =  getList().getItemList();
                        //防止超越界限
                        int size = devBeans.size();
                        int end = last;
                        // Clamping to size keeps the loop inside the list; if first is at or past
                        // size, nothing is added.
                        if(size<end)
                            end=size;
                        for (int i = first; i < end; i++) {
                            visTmp.add(devBeans.get(i));
                        }
                    }
                }, null);
                getActivity().runOnUiThread(readTask);
                try {
                    // get blocks this background thread until the copy has run on the UI thread;
                    // on failure or interruption the poll ends without posting.
                    readTask.get();
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                    return;
                }
                getDownloadDao().post(mid, visTmp, new FrameDownloadDao.downloadListener() {
                    @Override
                    public void onSuccess(FrameDevListBean frameDevListBean) {
                        // Only a reply with rtn 0 and at least one item is merged.
                        if (frameDevListBean != null && frameDevListBean.getRtn() == 0 && frameDevListBean.getItemList().size() != 0){
                            // Each returned item is matched to a held row by equals and only its
                            // three download fields are copied, leaving the rest of the row as
                            // loaded; each search stops at the first match.
                            for (FrameDevBean FDBtmp : frameDevListBean.getItemList()) {
                                for (FrameDevBean innerFDBTmp : getList().getItemList()) {
                                    if (FDBtmp.equals(innerFDBTmp)) {
                                        //只更新部分需要更新的字段
                                        innerFDBTmp.setTemDownState(FDBtmp.getTemDownState());
                                        innerFDBTmp.setTemDownFinish(FDBtmp.getTemDownFinish());
                                        innerFDBTmp.setTemDownTotal(FDBtmp.getTemDownTotal());
                                        break;
                                    }
                                }
                            }
                            // The redraw goes to the UI thread and is skipped if no adapter has
                            // been built.
                            if (frameDevListAdapter != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        frameDevListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void onError(AppException te) {
                    }
                });
            }
        }

    };

}
