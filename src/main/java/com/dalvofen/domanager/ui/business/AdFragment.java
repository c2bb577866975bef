/*
 * Shows a pull-to-refresh list of ad entries. It fills the list first from a local database
 * loader, then fetches from network loaders and writes each fetched result back to the database
 * for the current account. The one AdListBean held in `bean` backs the adapter, so every update
 * changes its item list in place and then notifies the adapter. onActivityCreated either starts
 * the database loader or rebuilds the list from the saved bundle. dbCallback shows the stored
 * rows, restores the scroll position, starts a network refresh and then destroys its loader.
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
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.bean.AdListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.AdDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.adapter.AdListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.iteminfo.AdItemInfoActivity;
import com.dalvofen.domanager.ui.loader.AdMsgDBLoader;
import com.dalvofen.domanager.ui.loader.AdMsgLoader;

public class AdFragment extends AbstractAppListFragment<AdListBean> {

    /**
     * Scroll position recorded at each scroll stop and kept across recreation through the bundle;
     * null means row 0 with offset 0.
     */
    ListPosition listPosition;

    /**
     * The single list instance; buildListAdapter hands its item list to the adapter, so contents
     * are replaced in place and the object itself is never swapped.
     */
    AdListBean bean = new AdListBean();
    /**
     * Comes from the saved bundle when restoring, otherwise from GlobalContext in onCreate; its
     * account id keys the loaders and every AdDBTask write.
     */
    AccountBean accountBean;
    String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        XLUtil.logDebug("AdFragment onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (accountBean == null) {
                accountBean = savedInstanceState.getParcelable("account");
            }
        }
        // State 0 starts the database loader, state 2 restores from the bundle, and any other
        // state leaves the list as it is.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                getLoaderManager().initLoader(0, null, dbCallback);
                break;
            case 2:
                // This branch reads the bundle directly, so it relies on savedInstanceState being
                // non-null.
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                Loader<AdListBean> loader = getLoaderManager().getLoader(0);
                if (loader != null) {
                    getLoaderManager().initLoader(0, null, dbCallback);
                }
                // A saved list with at least one item is shown at once with its scroll position;
                // an empty or missing one falls back to the database loader.
                AdListBean dammyAdListBean = savedInstanceState.getParcelable("bean");
                if (dammyAdListBean != null && dammyAdListBean.getSize() > 0) {
                    clearAndReplaceValue(dammyAdListBean);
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
     * Clearing and refilling the existing item list keeps the adapter's backing list valid, where
     * assigning a new list would leave the adapter showing stale data.
     */
    protected void clearAndReplaceValue(AdListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("account", accountBean);
        outState.putString("token", token);
        // The whole list is saved so restore state 2 can show it without querying the database
        // again.
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment becomes visible again it asks for the newest entries.
        if (!hidden) {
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
    public AdListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // getItem may return null for a position, and then the click does nothing.
        AdBean dammy = getList().getItem(position);
        if (dammy != null) {
            Intent intent = new Intent(getActivity(), AdItemInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("iteminfoadbeantag", dammy);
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
        // Only a finished scroll updates the cached position, so the saved value is the last
        // resting position.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    /**
     * Callbacks for the database loader, always run with loader id 0.
     */
    LoaderManager.LoaderCallbacks<AdListBean> dbCallback = new LoaderManager.LoaderCallbacks<AdListBean>() {

        @Override
        public Loader<AdListBean> onCreateLoader(int id, Bundle args) {
            // The list stays invisible while the database load runs; onLoadFinished makes it
            // visible again.
            getPullToRefreshListView().setVisibility(View.INVISIBLE);
            return new AdMsgDBLoader(getActivity(), GlobalContext.getInstance()
                    .getCurrentAccountId());
        }

        @Override
        public void onLoadFinished(Loader<AdListBean> loader, AdListBean bean) {
            // A null result keeps whatever the list already holds.
            if (bean != null) {
                clearAndReplaceValue(bean);
            }
            getPullToRefreshListView().setVisibility(View.VISIBLE);
            getAdapter().notifyDataSetChanged();
            setListViewPositionFromPositionsCache();

            refreshLayout(getList());

            // Both branches start a network load; only an empty list shows the refreshing
            // indicator first.
            if (getList().getSize() == 0) {
                getPullToRefreshListView().setRefreshing();
                loadNewMsg();
            } else {
                loadNewMsg();
            }
            // Destroying loader 0 means a later initLoader(0) builds a fresh database loader
            // instead of reusing this finished one.
            getLoaderManager().destroyLoader(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<AdListBean> loader) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (accountBean == null) {
            accountBean = GlobalContext.getInstance().getAccountBean();
        }
        // The fragment is not retained across configuration changes, which is why its state goes
        // through onSaveInstanceState.
        setRetainInstance(false);
    }

    void setListViewPositionFromPositionsCache() {
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        // The adapter wraps bean's item list directly, which is why changes must be made in place.
        listBaseAdapter = new AdListAdapter(this, getList().getItemList(), getListView(),
                0, false);
        pullToRefreshListView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(AdListBean newValue, Bundle loaderArgs) {
        // A non-null list replaces every entry; the whole list is then written asynchronously to
        // the database for this account.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            AdDBTask.asyncReplace(getList(), accountBean.getAccountId());
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(AdListBean newValue) {
        // Older entries are appended only when the page holds more than one item, so a page of
        // exactly one item is dropped.
        if (newValue != null && newValue.getItemList().size() > 1) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
            AdDBTask.asyncReplace(getList(), accountBean.getAccountId());
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<AdListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        // The newest-entries request always uses an empty token and a since id of "0".
        String accountId = accountBean.getAccountId();
        String token = "";
        String sinceId = 0 + "";
        return new AdMsgLoader(getActivity(), accountId, token, sinceId, null);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<AdListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        String accountId = accountBean.getAccountId();
        String token = "";
        int sinceId = 0;
        // The since id is the last index of the current list, e.g. 20 loaded items give "19" and
        // an empty list gives "0".
        if (getList().getItemList().size() > 0) {
            sinceId = getList().getItemList().size() - 1;
        }
        return new AdMsgLoader(getActivity(), accountId, token, sinceId + "", null);
    }
}
