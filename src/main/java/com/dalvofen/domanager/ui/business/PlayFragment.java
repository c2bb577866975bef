/*
 * Shows a pull-to-refresh list of play items for the current account, first filled from a local
 * database cache through PlayMsgDBLoader and then refreshed through PlayMsgLoader. On a fresh
 * start, onActivityCreated starts the database loader, and its callback fills the shared bean,
 * shows the list and calls loadNewMsg. Results that arrive in newMsgLoaderSuccessCallback replace
 * the list, while results in oldMsgLoaderSuccessCallback are appended to it, and both are written
 * back to the cache through PlayDBTask. When the fragment is recreated, the bean, token, account
 * and scroll position saved in onSaveInstanceState are restored, and the database loader is used
 * only if the saved list is empty.
 */
package com.dalvofen.domanager.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.PlayDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.adapter.PlayListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.iteminfo.PlayItemInfoActivity;
import com.dalvofen.domanager.ui.loader.PlayMsgDBLoader;
import com.dalvofen.domanager.ui.loader.PlayMsgLoader;

/**
 * 节目列表显示
 */
public class PlayFragment extends AbstractAppListFragment<PlayListBean> {

    /**
     * Scroll position recorded when scrolling stops, saved across recreation and applied by
     * setListViewPositionFromPositionsCache, where null means the top of the list.
     */
    ListPosition listPosition;

    AccountBean accountBean;
    /**
     * Saved and restored with the instance state, but both loader factories below pass their own
     * local empty token instead of this field.
     */
    String token;
    /**
     * Backing list for the whole fragment: getList returns it, the adapter is built on its item
     * list, and onSaveInstanceState writes it under "bean".
     */
    PlayListBean bean = new PlayListBean();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate may already have set the account, so the saved one is used only while the field
        // is still null.
        if (savedInstanceState != null && accountBean == null) {
            accountBean = savedInstanceState.getParcelable("account");
        }
        XLUtil.logDebug("PlayFragment onActivityCreated savedInstanceState ="+savedInstanceState+" accountBean="+accountBean);
        // The base class value picks the path: 0 starts the database loader, 2 rebuilds from the
        // saved bundle, and any other value leaves the list untouched.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // init loaders
                getLoaderManager().initLoader(0, null, dbCallback);
                break;
            case 2:
                accountBean = savedInstanceState.getParcelable("account");
                token = savedInstanceState.getString("token");

                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                // rotate screen happens, no need to init or restart loaders
                Loader loaderDB = getLoaderManager().getLoader(0);
                if (loaderDB != null) {
                    getLoaderManager().initLoader(0, null, dbCallback);
                }

                // 先判断是否有必要从数据库载入数据
                PlayListBean value = savedInstanceState.getParcelable("bean");
                // A saved list with items is shown directly without reading the database, while a
                // missing or empty one falls back to the database loader.
                if (value!= null && value.getSize()>0){
                    clearAndReplaceValue(value);
                    listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                }else {
                    getLoaderManager().initLoader(0, null, dbCallback);
                }
                break;
            default:

                break;
        }

    }

    /**
     * Clears and refills the existing item list instead of replacing the bean, so the list handed
     * to the adapter in buildListAdapter is the one that changes.
     */
    protected void clearAndReplaceValue(PlayListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in the restore branch of onActivityCreated.
        outState.putParcelable("account", accountBean);
        outState.putString("token", token);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition",listPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it asks for fresh data.
        if(!hidden){
            loadNewMsg();
        }
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public PlayListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // A null item for the tapped position opens nothing.
        PlayBean playBean = getList().getItem(position);
        if (null != playBean) {
            Intent intent = new Intent(getActivity(), PlayItemInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("iteminfoplaybeantag", playBean);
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
        // Stores the first visible row and its offset so a restore or a database reload can scroll
        // back to it.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an account already set, otherwise takes the global one.
        if (accountBean == null) {
            accountBean = GlobalContext.getInstance().getAccountBean();
        }
        // Not retained across configuration changes, so fields survive only through
        // onSaveInstanceState and the restore branch in onActivityCreated.
        setRetainInstance(false);
    }

    /**
     * With no recorded position the list goes to row 0 with offset 0.
     */
    void setListViewPositionFromPositionsCache() {
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }
    @Override
    protected void buildListAdapter() {
        listBaseAdapter = new PlayListAdapter(this, getList().getItemList(), getListView(), 0, false);
        pullToRefreshListView.setAdapter(listBaseAdapter);
    }
    @Override
    protected void newMsgLoaderSuccessCallback(PlayListBean newValue, Bundle loaderArgs){
        if (newValue != null && newValue.getItemList()!=null) {
            // The whole list is replaced, the view jumps to the first row below the header, and
            // the full list is written to the cache under the account id.
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
            // update db cache
            PlayDBTask.asyncReplace(getList(), accountBean.getAccountId());
        }
    }
    @Override
    protected void oldMsgLoaderSuccessCallback(PlayListBean newValue){
        // Results with zero or one item are ignored; two or more are appended and the whole list
        // is rewritten to the cache.
        if(newValue != null && newValue.getItemList().size() > 1 ) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
            PlayDBTask.asyncReplace(getList(), accountBean.getAccountId());
        }
    }
    @Override
    protected Loader<AsyncTaskLoaderResult<PlayListBean>> onCreateNewMsgLoader(int id, Bundle args){
        String accountId = accountBean.getAccountId();
        String token = "";
        String sinceId = "0";
        return new PlayMsgLoader(getActivity(), accountId, token, sinceId, null, null);
    }
    @Override
    protected Loader<AsyncTaskLoaderResult<PlayListBean>> onCreateOldMsgLoader(int id, Bundle args){
        String accountId = accountBean.getAccountId();
        String token = "";
        int sinceId = 0;
        // The offset sent is the index of the last item held: with 20 items it is "19", and with
        // an empty list it is "0".
        if (getList().getItemList().size() > 0) {
            sinceId = getList().getItemList().size() - 1;
        }
        return new PlayMsgLoader(getActivity(), accountId, token, String.valueOf(sinceId), null, null);
    }
    // processes results from database query, show result to front end
    LoaderManager.LoaderCallbacks<PlayListBean> dbCallback = new LoaderManager.LoaderCallbacks<PlayListBean>() {

        public Loader<PlayListBean> onCreateLoader(int id, Bundle args) {
            // The list stays hidden while the cache loads and is shown again in onLoadFinished.
            getPullToRefreshListView().setVisibility(View.INVISIBLE);
            // The account id comes from GlobalContext's current account, not from the accountBean
            // field.
            String accountId = GlobalContext.getInstance().getCurrentAccountId();
            return new PlayMsgDBLoader(getActivity(), accountId);
        }

        public void onLoadFinished(Loader<PlayListBean> loader, PlayListBean data) {
            // A null result keeps the existing items, but the list is still shown and refreshed.
            if (data != null) {
                clearAndReplaceValue(data);
            }
            getPullToRefreshListView().setVisibility(View.VISIBLE);
            getAdapter().notifyDataSetChanged();
            setListViewPositionFromPositionsCache();

            refreshLayout(getList());
            // Both branches fetch new data, and an empty list also shows the refresh indicator.
            if (getList().getSize() == 0) {
                getPullToRefreshListView().setRefreshing();
                loadNewMsg();
            }else{
                loadNewMsg();
            }

            // Destroying loader 0 makes a later initLoader(0, ...) start a new database load
            // instead of redelivering this result, and makes getLoader(0) return null on a later
            // restore.
            getLoaderManager().destroyLoader(loader.getId());
        }

        public void onLoaderReset(Loader<PlayListBean> loader) {
        }
    };
}
