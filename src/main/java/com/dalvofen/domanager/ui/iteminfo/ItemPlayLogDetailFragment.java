package com.dalvofen.domanager.ui.iteminfo;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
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
import com.dalvofen.domanager.ui.loader.PlaySubGroupMsgLoader;

/**
 * Shows what was played on the day of the host ItemPlayLogActivity's PlayLogBean (its time, and
 * the fromname=fromnum pair that picks the device), grouped by PlaySubToGroupTool. The whole day
 * comes in one getPlayLogByTime3 request, so there is no older page to load. The GMT the server
 * answers with is added to the host's title.
 */
public class ItemPlayLogDetailFragment extends AbstractAppExpandListFragment<PlaySubGroupListBean> {
    /**
     * The adapter is built on this bean's item list, so new data is copied into the bean; the
     * field is never reassigned.
     */
    PlaySubGroupListBean bean = new PlaySubGroupListBean();

    ListPosition listPosition;

    String time;//当天开始时间，秒
    String fromname;
    String fromnum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setDividerHeight(0);

        initTimeAndFrom();

        // State 0 loads fresh data; state 2 restores the saved list and scroll position.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                loadNewMsg();
                refreshLayout(getList());
                break;
            case 2:
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                PlaySubGroupListBean thisBean = savedInstanceState.getParcelable("bean");
                if (thisBean != null && thisBean.getSize() > 0) {
                    getList().replaceData(thisBean);
                    getAdapter().notifyDataSetChanged();
                    addTitleGMT(thisBean);
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                } else {
                    loadNewMsg();
                }
                break;
        }
    }

    /**
     * The host must be an ItemPlayLogActivity. Without a bean the fields stay null.
     */
    void initTimeAndFrom() {
        ItemPlayLogActivity activity = (ItemPlayLogActivity) getActivity();
        if (activity != null) {
            PlayLogBean playLogBean = activity.getPlayLogBean();
            if (playLogBean != null) {
                time = playLogBean.getTime();
                fromname = playLogBean.getFromname();
                fromnum = playLogBean.getFromnum();
            }
            setListAdapterTime();
        }
    }

    /**
     * A null time leaves the adapter alone. A non-numeric time is passed on as 0.
     */
    void setListAdapterTime() {
        if (time != null && listBaseAdapter != null) {
            long dayBeginTime = 0;
            try {
                dayBeginTime = Long.valueOf(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            ((PlaySubExpandListAdapter) listBaseAdapter).setDayBeginTime(dayBeginTime);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);
    }

    @Override
    public PlaySubGroupListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    // 停止滚动
    @Override
    protected void onListViewScrollStop() {
        super.onListViewScrollStop();
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    void setListViewPositionFromPositionsCache() {
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        listBaseAdapter = new PlaySubExpandListAdapter(this, getList().getItemList(), getListView());
        setListAdapterTime();
        pullToRefreshExpandableListView.setAdapter(listBaseAdapter);
    }

    /**
     * The day is one request of up to 200 entries, so reaching the bottom loads nothing more.
     */
    @Override
    protected void loadOldMsg(View view) {
    }

    @Override
    protected void newMsgLoaderSuccessCallback(PlaySubGroupListBean newValue, Bundle loaderArgs) {
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceData(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
            addTitleGMT(newValue);
        }
    }

    /**
     * The host's title gets the time zone the device's day was read in.
     */
    void addTitleGMT(PlaySubGroupListBean value) {
        ItemPlayLogActivity activity = (ItemPlayLogActivity) getActivity();
        if (activity != null && !TextUtils.isEmpty(value.getGMT())) {
            activity.addTitle(value.getGMT());
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(PlaySubGroupListBean newValue) {
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlaySubGroupListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        // No account or token is sent and the day starts at offset "0"; the request is set by
        // time, fromname and fromnum.
        return new PlaySubGroupMsgLoader(getActivity(),
                "",
                "",
                "0",
                null,
                time,
                fromname,
                fromnum);
    }
}
