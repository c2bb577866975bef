/*
 * Displays a list of conflict log entries for the OntimeBean that the hosting
 * PublishConflictActivity provides, fetched through ConflictLogMsgLoader. onCreateNewMsgLoader and
 * onCreateOldMsgLoader build loaders with that OntimeBean, and the matching success callbacks
 * either replace the whole list or append older entries. A single ConflictLogListBean instance
 * backs both getList() and the adapter's item list, so updates change that instance instead of
 * swapping it. Because the fragment is not retained, the token, the bean and the scroll position
 * recorded when scrolling stops go into the saved-state bundle and are read back in
 * onActivityCreated.
 */
package com.dalvofen.domanager.ui.publish;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalvofen.domanager.bean.ConflictLogListBean;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.ConflictLogListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.ConflictLogMsgLoader;

public class ConflictLogFragment extends AbstractAppListFragment<ConflictLogListBean> {

    OntimeBean ontimeBean;

    ConflictLogListBean bean = new ConflictLogListBean();

    ListPosition listPosition;

    String token;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDividerHeight(0);
        // initData runs before the switch, so ontimeBean is already set if a loader is created
        // afterwards.
        initData();
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                loadNewMsg();
                refreshLayout(getList());
                break;
            // The token, listPosition and bean are read back under the same keys that
            // onSaveInstanceState writes. Any state other than 0 or 2 leaves the list untouched.
            case 2:
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                ConflictLogListBean savedBean = savedInstanceState.getParcelable("bean");
                // A missing or empty saved bean is ignored, so the current list is left as it is.
                if (savedBean != null) {
                    if (savedBean.getSize() > 0) {
                        clearAndReplaceValue(savedBean);
                        listBaseAdapter.notifyDataSetChanged();
                        refreshLayout(getList());
                        setListViewPositionFromPositionsCache();
                    }
                }
                break;
        }
    }

    public void initData() {
        PublishConflictActivity activity = (PublishConflictActivity) getActivity();
        if (activity != null)
            ontimeBean = activity.getOntimeBean();
    }

    protected void clearAndReplaceValue(ConflictLogListBean value) {
        // The items are copied into the existing list instead of replacing the bean, because the
        // adapter was built on getList().getItemList() and must keep seeing the same list.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public ConflictLogListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView l, View v, int position, long id) {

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
        // The cached position is what onSaveInstanceState stores and
        // setListViewPositionFromPositionsCache restores.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off, the fragment is recreated on configuration change, so its state
        // survives only through the bundle written in onSaveInstanceState.
        setRetainInstance(false);
    }

    void setListViewPositionFromPositionsCache() {
        // Without a cached position, the list goes to the top with a zero offset.
        Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        // The adapter shares the bean's item list, so the callbacks below only need
        // notifyDataSetChanged after changing that list.
        listBaseAdapter = new ConflictLogListAdapter(this, getList().getItemList(), getListView(),
                8,
                false);
        pullToRefreshListView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(ConflictLogListBean newValue, Bundle loaderArgs) {
        // A non-null but empty item list still replaces the current contents. The view then jumps
        // to the first row after the header.
        if (null != newValue && null != newValue.getItemList()) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(ConflictLogListBean newValue) {
        // Only results with more than one item are appended, so a result with exactly one item is
        // dropped.
        if (null != newValue && newValue.getItemList()
                .size() > 1) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<ConflictLogListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        String accountId = "";
        String token = "";
        String sinceId = "0";
        ConflictLogMsgLoader loader = new ConflictLogMsgLoader(getActivity(), accountId, token, sinceId, null,
                ontimeBean);
        return loader;
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<ConflictLogListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        String accountId = "";
        String token = "";
        int sinceId = 0;
        // sinceId is the index of the last loaded item, so 20 items give "19". An empty list gives
        // "0".
        if (getList().getItemList()
                .size() > 0) {
            sinceId = getList().getItemList()
                    .size() - 1;
        }
        ConflictLogMsgLoader loader = new ConflictLogMsgLoader(getActivity(), accountId, token,
                String.valueOf(sinceId), null, ontimeBean);
        return loader;
    }
}
