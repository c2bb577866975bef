/*
 * Lists the comments for one source, identified by the fromName and fromNum strings, and loads
 * them through CommentMsgLoader with an empty account id and token. On a fresh start the source
 * comes from the fragment arguments read in onActivityCreated, or later through setUIArguments.
 * After recreation it comes from the saved bundle instead. The item list of the single
 * CommentListBean is shared with the adapter, so restored rows are copied into it in place.
 * Callers can force a reload with refresh, and a show event reloads only once a source name is
 * known.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.CommentListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.CommentListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.CommentMsgLoader;

public class CommentListFragment extends AbstractAppListFragment<CommentListBean> {
    /**
     * Argument keys used by processArguments. The saved-state keys written in onSaveInstanceState
     * are different ("comfromname", "comfromnum").
     */
    public static final String FromNameTAG = "fromname";
    public static final String FromNumTAG = "fromnum";
    String token;
    ListPosition listPosition;
    CommentListBean bean = new CommentListBean();
    String fromName;
    String fromNum;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State 0 reads the arguments and then loads. State 2 restores the source, token, position
        // and rows from the bundle without loading.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                processArguments(getArguments());
                loadNewMsg();
                break;
            case 2:
                processSavedInstanceState(savedInstanceState);
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                CommentListBean tempListBean = savedInstanceState.getParcelable("bean");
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
     * Before the fragment is attached, args are stored and read in onActivityCreated. Once
     * attached they are applied and reloaded on the UI thread, so this may be called from any
     * thread. A restored fragment whose view is not made yet restores its list in
     * onActivityCreated instead of reloading.
     */
    public void setUIArguments(final Bundle args) {
        Activity activity = getActivity();
        if (activity == null) {
            setArguments(args);
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    processArguments(args);
                    if (getView() != null) {
                        loadNewMsg();
                    }
                }
            });
        }
    }

    /**
     * Posts a reload to the UI thread, so it can be called from any thread; it does nothing while
     * the fragment is detached.
     */
    public void refresh() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNewMsg();
                }
            });
        }
    }

    /**
     * A null bundle leaves the current source unchanged, while a bundle without the keys sets both
     * fields to null.
     */
    void processArguments(Bundle bundle) {
        if (bundle != null) {
            fromName = bundle.getString(FromNameTAG);
            fromNum = bundle.getString(FromNumTAG);
        }
    }

    /**
     * Refills the item list the adapter already holds instead of replacing it.
     */
    protected void clearAndReplaceValue(CommentListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());

    }

    /**
     * These keys must match the ones written in onSaveInstanceState.
     */
    void processSavedInstanceState(Bundle savedInstanceState) {
        fromName = savedInstanceState.getString("comfromname");
        fromNum = savedInstanceState.getString("comfromnum");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("comfromname", fromName);
        outState.putString("comfromnum", fromNum);
        outState.putString("token", token);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips the reload until a source name is set, so showing the fragment before arguments
        // arrive triggers no load.
        if (!hidden && fromName != null) {
            loadNewMsg();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public CommentListBean getList() {
        return bean;
    }

    /**
     * Taps on comment rows do nothing.
     */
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
        // Cached on every scroll stop and written to the bundle in onSaveInstanceState.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    void setListViewPositionFromPositionsCache() {
        // A null cached position scrolls to the top.
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        listBaseAdapter = new CommentListAdapter(this, getList()
                .getItemList(), getListView(), 4,
                false);
        pullToRefreshListView.setAdapter(listBaseAdapter);

    }

    @Override
    protected void newMsgLoaderSuccessCallback(CommentListBean newValue,
                                               Bundle loaderArgs) {

        // A null result keeps the old rows. Otherwise the rows are replaced and the list returns
        // to the first row below the header.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(CommentListBean newValue) {
        // Pages with fewer than two items are not appended.
        if (newValue != null && newValue.getItemList().size() > 1) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<CommentListBean>> onCreateNewMsgLoader(
            int id, Bundle args) {
        // Comments are requested by source name and number only; the account id and token are sent
        // empty.
        String accountId = "";
        String token = "";
        String sinceId = "0";
        String maxId = null;
        return new CommentMsgLoader(getActivity(), accountId, token, sinceId, maxId, fromName, fromNum);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<CommentListBean>> onCreateOldMsgLoader(
            int id, Bundle args) {
        String accountId = "";
        String token = "";
        String sinceId = "0";
        // Uses the last index as the since id, so 10 rows give "9".
        if (getList().getItemList().size() > 0) {
            sinceId = String.valueOf(getList().getItemList().size() - 1);
        }
        String maxId = null;
        return new CommentMsgLoader(getActivity(), accountId, token, sinceId, maxId, fromName, fromNum);
    }
}
