/*
 * Shows one list of media items, filled first from a local database read and then from the
 * network. On a fresh start loader 0 (dbCallback) reads cached items for the current account,
 * shows them and always starts a network load. New network pages replace the list and are written
 * back through MediaDBTask, while older pages are appended. Saved state keeps the account, token,
 * list and scroll position, and showing the fragment again triggers a reload.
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
import com.dalvofen.domanager.bean.MediaBean;
import com.dalvofen.domanager.bean.MediaListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.MediaDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.MediaListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.iteminfo.MediaInfoActivity;
import com.dalvofen.domanager.ui.loader.MediaMsgDBLoader;
import com.dalvofen.domanager.ui.loader.MediaMsgLoader;

public class MediaFragment extends AbstractAppListFragment<MediaListBean> {


    /**
     * Set in onCreate from GlobalContext when null and saved to the bundle; when it is null, the
     * new loader uses "-1" and nothing is written to the database.
     */
    AccountBean accountBean;
    String token;


    ListPosition listPosition;

    MediaListBean bean = new MediaListBean();



    /**
     * Callbacks for loader id 0, which reads the cached list from the database before any network
     * load.
     */
    LoaderManager.LoaderCallbacks<MediaListBean> dbCallback = new LoaderManager.LoaderCallbacks<MediaListBean>() {

        @Override
        public Loader<MediaListBean> onCreateLoader(int id, Bundle args) {
            // The list stays hidden until the cached result arrives in onLoadFinished.
            getPullToRefreshListView().setVisibility(View.INVISIBLE);
            return new MediaMsgDBLoader(getActivity(), GlobalContext.getInstance().getCurrentAccountId());
        }

        @Override
        public void onLoadFinished(Loader<MediaListBean> loader, MediaListBean data) {
            // A null result keeps the current items; the list is still shown and a network load
            // still starts.
            if (data != null) {
                clearAndReplaceValue(data);
            }
            getPullToRefreshListView().setVisibility(View.VISIBLE);
            getAdapter().notifyDataSetChanged();
            setListViewPositionFromPositionsCache();
            refreshLayout(getList());
            // Both branches load from the network; an empty cache also shows the refreshing
            // indicator so the user sees that a load is under way.
            if (getList().getSize() == 0) {
                getPullToRefreshListView().setRefreshing();
                loadNewMsg();
            } else {
                loadNewMsg();
            }
            // Destroying loader 0 means a later initLoader(0, ...) runs a fresh database read
            // instead of delivering this result again.
            getLoaderManager().destroyLoader(loader.getId());

        }

        @Override
        public void onLoaderReset(Loader<MediaListBean> loader) {

        }
    };


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (savedInstanceState != null && accountBean == null) {
            accountBean = savedInstanceState.getParcelable("account");
        }
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // Fresh start: read the cache first; the network load follows from onLoadFinished.
                getLoaderManager().initLoader(0, null, dbCallback);
                break;
            case 2:
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                // If loader 0 still exists, the callbacks are attached to it again so its result
                // is still handled.
                Loader<MediaListBean> loader = getLoaderManager().getLoader(0);
                if (loader != null) {
                    getLoaderManager().initLoader(0, null, dbCallback);
                }

                MediaListBean savedBean = savedInstanceState.getParcelable("bean");
                if (savedBean != null && savedBean.getSize() > 0) {
                    clearAndReplaceValue(savedBean);
                    listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                } else {
                    getLoaderManager().initLoader(0, null, dbCallback);
                }

                break;
            default:
                break;
        }
    }


    /**
     * Copies into the same item list that buildListAdapter handed to the adapter, instead of
     * replacing bean.
     */
    protected void clearAndReplaceValue(MediaListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }



    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("account", accountBean);
        outState.putString("token", token);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);


    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, a new page is loaded.
        if (!hidden) {
            loadNewMsg();
        }
    }

    public void onDestroyView() {

        super.onDestroyView();
    }



    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);


    }



    @Override
    public MediaListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        MediaBean mediaBean = getList().getItem(position);
        if (mediaBean != null) {
            Intent intent = new Intent(getActivity(),
                    MediaInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("iteminfomediabeantag", mediaBean);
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

        // Recorded at every scroll stop; restores read it, and onSaveInstanceState saves it.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(accountBean == null){
            accountBean = GlobalContext.getInstance().getAccountBean();
        }
        setRetainInstance(false);
    }


    void setListViewPositionFromPositionsCache() {
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top
                        : 0);
    }

    @Override
    protected void buildListAdapter() {

        listBaseAdapter = new MediaListAdapter(this, getList().getItemList(), getListView(), 0, false);

        pullToRefreshListView.setAdapter(listBaseAdapter);
    }


    @Override
    protected void newMsgLoaderSuccessCallback(MediaListBean newValue, Bundle loaderArgs) {
        // A new page replaces the whole list and is persisted for the account. Without an
        // account nothing is persisted.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
            if (accountBean != null) {
                MediaDBTask.asyncReplace(getList(),accountBean.getAccountId());
            }
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(MediaListBean newValue) {
        // Only pages of at least two items are appended and written back; an empty or single-item
        // page changes nothing.
        if (newValue != null && newValue.getItemList().size() > 1) {

            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
            MediaDBTask.asyncReplace(getList(),accountBean.getAccountId());

        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<MediaListBean>> onCreateNewMsgLoader(int id, Bundle args){
        // "-1" is sent when no account is known.
        String accountId = "-1";
        if(accountBean != null){
            accountId = accountBean.getAccountId();
        }
        String token = "";
        String sinceId = "0";

        return new MediaMsgLoader(getActivity(), accountId,token, sinceId,null);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<MediaListBean>> onCreateOldMsgLoader(int id, Bundle args){
        String accountId = accountBean.getAccountId();
        String token = "";
        int sinceId = 0;

        if(getList().getItemList().size()>0){
            // The offset is the last item's index: 20 items give "19", and an empty list gives
            // "0".
            sinceId = getList().getItemList().size() -1;
        }
        return new MediaMsgLoader(getActivity(), accountId,token, String.valueOf(sinceId),null);
    }



}
