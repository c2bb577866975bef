/*
 * Shows a pull-to-refresh list of program templates for the current account, first from a
 * TemplateMsgDBLoader cache and then refreshed through TemplateMsgLoader. A fresh start runs the
 * database loader, whose callback fills the shared bean, shows the list and calls loadNewMsg. New
 * results replace the list and older ones are appended, and after each change the full list is
 * written back through TemplateDBTask. On recreation, onActivityCreated restores the saved list
 * and scroll position and uses the database loader only when the saved list is empty. Tapping a
 * row opens TemplateInfoActivity with the chosen template.
 */
package com.dalvofen.domanager.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.TemplateBean;
import com.dalvofen.domanager.bean.TemplateListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.TemplateDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.TemplateListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.iteminfo.TemplateInfoActivity;
import com.dalvofen.domanager.ui.loader.TemplateMsgDBLoader;
import com.dalvofen.domanager.ui.loader.TemplateMsgLoader;
import com.shizhefei.view.indicator.FixedIndicatorView;

/**
 * 节目模板列表显示
 */
public class TemplateFragment extends AbstractAppListFragment<TemplateListBean> {

    /**
     * Last scroll position captured when scrolling stops, saved with the instance state, and read
     * with null meaning row 0.
     */
    ListPosition listPosition;

    AccountBean accountBean;
    /**
     * Restored in the restore branch, while the loaders below each pass a local empty token.
     */
    String token;
    /**
     * The single list behind getList, the adapter and the "bean" entry of the saved state.
     */
    TemplateListBean bean = new TemplateListBean();
    FixedIndicatorView fixedIndicatorView;
    /**
     * Two labels read from string resources when the fragment object is constructed.
     */
    String[] names = {ThemeUtility.getString(R.string.templateMine),ThemeUtility.getString(R.string.templateLib)};
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved account fills in only when onCreate left the field null.
        if (savedInstanceState != null && accountBean == null) {
            accountBean = savedInstanceState.getParcelable("account");
        }
        // State 0 starts the database loader, state 2 restores from the bundle, and other values
        // change nothing.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // init loaders
                getLoaderManager().initLoader(0, null, dbCallback);
                break;
            case 2:
                token = savedInstanceState.getString("token");

                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                // rotate screen happens, no need to init or restart loaders
                Loader loaderDB = getLoaderManager().getLoader(0);
                if (loaderDB != null) {
                    getLoaderManager().initLoader(0, null, dbCallback);
                }

                // 先判断是否有必要从数据库载入数据
                TemplateListBean value = savedInstanceState.getParcelable("bean");
                // A non-empty saved list is shown at once, otherwise the database loader fills the
                // list.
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
     * Refills the same item list in place, leaving the bean object that the adapter was given in
     * buildListAdapter unchanged.
     */
    protected void clearAndReplaceValue(TemplateListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones the restore branch of onActivityCreated reads.
        outState.putParcelable("account", accountBean);
        outState.putString("token", token);
        outState.putParcelable("bean",bean);
        outState.putSerializable("listPosition",listPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Becoming visible again triggers a request for new data.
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
    public TemplateListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // A null template for the position means nothing opens.
        TemplateBean templateBean = getList().getItem(position);
        if (null != templateBean) {
            Intent intent = new Intent(getActivity(), TemplateInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("iteminfotemplatebeantag", templateBean);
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
        // Remembers the first visible row and its top offset for later restores.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An account restored earlier wins over the global one.
        if (accountBean == null) {
            accountBean = GlobalContext.getInstance().getAccountBean();
        }
        // Without instance retention, fields are rebuilt only from the saved bundle.
        setRetainInstance(false);
    }

    /**
     * Falls back to row 0, offset 0, when no position was recorded.
     */
    void setListViewPositionFromPositionsCache() {
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }
    @Override
    protected void buildListAdapter() {
        listBaseAdapter = new TemplateListAdapter(this, getList().getItemList(), getListView(), 0, false);
        pullToRefreshListView.setAdapter(listBaseAdapter);
    }
    @Override
    protected void newMsgLoaderSuccessCallback(TemplateListBean newValue, Bundle loaderArgs){
        if (newValue != null && newValue.getItemList()!=null) {
            // Replaces the whole list, scrolls to the first row after the header, and rewrites the
            // cache for this account.
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
            // update db cache
            TemplateDBTask.asyncReplace(getList(), accountBean.getAccountId());
        }
    }
    @Override
    protected void oldMsgLoaderSuccessCallback(TemplateListBean newValue){
        // A result of zero or one item is dropped, and only two or more are appended and cached.
        if(newValue != null && newValue.getItemList().size() > 1 ) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
            TemplateDBTask.asyncReplace(getList(), accountBean.getAccountId());
        }
    }
    @Override
    protected Loader<AsyncTaskLoaderResult<TemplateListBean>> onCreateNewMsgLoader(int id, Bundle args){
        // "-1" is passed as the account id when no account is set.
        String accountId = "-1";
        if (accountBean != null) {
            accountId = accountBean.getAccountId();
        }
        String token = "";
        String sinceId = "0";
        return new TemplateMsgLoader(getActivity(), accountId, token, sinceId, null);
    }
    @Override
    protected Loader<AsyncTaskLoaderResult<TemplateListBean>> onCreateOldMsgLoader(int id, Bundle args){
        String accountId = accountBean.getAccountId();
        String token = "";
        int sinceId = 0;
        // The offset is the last index held, for example "9" for 10 items, or "0" when the list is
        // empty.
        if (getList().getItemList().size() > 0) {
            sinceId = getList().getItemList().size() - 1;
        }
        return new TemplateMsgLoader(getActivity(), accountId, token, String.valueOf(sinceId), null);
    }
    // processes results from database query, show result to front end
    LoaderManager.LoaderCallbacks<TemplateListBean> dbCallback = new LoaderManager.LoaderCallbacks<TemplateListBean>() {

        public Loader<TemplateListBean> onCreateLoader(int id, Bundle args) {
            // Hidden until onLoadFinished makes the list visible again.
            getPullToRefreshListView().setVisibility(View.INVISIBLE);
            // Uses the current account id from GlobalContext rather than the accountBean field.
            String accountId = GlobalContext.getInstance().getCurrentAccountId();
            return new TemplateMsgDBLoader(getActivity(), accountId);
        }

        public void onLoadFinished(Loader<TemplateListBean> loader, TemplateListBean data) {
            // A null result keeps the current items, and the list is still shown.
            if (data != null) {
                clearAndReplaceValue(data);
            }
            getPullToRefreshListView().setVisibility(View.VISIBLE);
            getAdapter().notifyDataSetChanged();
            setListViewPositionFromPositionsCache();

            refreshLayout(getList());
            // New data is requested either way, and an empty list also shows the refresh spinner.
            if (getList().getSize() == 0) {
                getPullToRefreshListView().setRefreshing();
                loadNewMsg();
            }else{
                loadNewMsg();
            }

            // Removing loader 0 makes the next initLoader(0, ...) query the database again and
            // makes getLoader(0) null on a later restore.
            getLoaderManager().destroyLoader(loader.getId());
        }

        public void onLoaderReset(Loader<TemplateListBean> loader) {
        }
    };

}
