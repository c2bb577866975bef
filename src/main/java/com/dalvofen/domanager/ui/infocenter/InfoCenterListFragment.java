/*
 * Shows the list of info center items and keeps it in step with the local database and the server.
 * On a first start dbCallback loads the cached items for the current account, shows them, and then
 * calls loadNewMsg to ask the server. New and older pages from the server replace or extend the
 * items and are written back to the database for the account. The account, token, items and scroll
 * position are saved in onSaveInstanceState and read back in onActivityCreated. Tapping a row
 * opens InfoDetailActivity with that item as a parcelable extra.
 */
package com.dalvofen.domanager.ui.infocenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.InfoCenterBean;
import com.dalvofen.domanager.bean.InfoCenterListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.InfoCenterDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.InfoCenterListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.InfoCenterMsgDBLoader;
import com.dalvofen.domanager.ui.loader.InfoCenterMsgLoader;

public class InfoCenterListFragment extends AbstractAppListFragment<InfoCenterListBean> {

	InfoCenterListBean bean = new InfoCenterListBean();
	AccountBean accountBean;
	String token;
	ListPosition listPosition;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved account is used only when onCreate did not already take one from
		// GlobalContext.
		if (savedInstanceState != null && accountBean == null)
			accountBean = savedInstanceState.getParcelable("account");
		// Only states 0 and 2 do any work here; any other value from getCurrentState leaves the
		// list as it is.
		switch (getCurrentState(savedInstanceState)) {
			// first start: load from the database
			case 0:
				getLoaderManager().initLoader(0, null, dbCallback);
				break;
			// restored from saved state
			case 2:
				accountBean = savedInstanceState.getParcelable("account");
				token = savedInstanceState.getString("token");
				listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
				Loader<InfoCenterListBean> loader = getLoaderManager().getLoader(0);
				// Calls initLoader only when a database loader already exists, which reattaches
				// dbCallback to it without starting a new one.
				if (loader != null) {
					getLoaderManager().initLoader(0, null, dbCallback);
				}
				InfoCenterListBean savedBean = savedInstanceState.getParcelable("bean");
				// A saved list with items is shown at once, along with its scroll position; an
				// empty or missing one falls back to a fresh database load.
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
	 * Fills the list in place instead of replacing bean, because the adapter was built over
	 * getList().getItemList() in buildListAdapter.
	 */
	protected void clearAndReplaceValue(InfoCenterListBean value) {
		getList().getItemList().clear();
		getList().getItemList().addAll(value.getItemList());
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("account", accountBean);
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
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 单选
	}

	@Override
	public InfoCenterListBean getList() {
		return bean;
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
		InfoCenterBean infoCenterBean = getList().getItem(position);
		if (infoCenterBean != null) {
			Intent intent = new Intent(getActivity(), InfoDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putParcelable(InfoDetailActivity.InfoCenterBeanTAG, infoCenterBean);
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

	/**
	 * The position is captured only when scrolling stops; it is the listPosition that is saved
	 * with the state and later used by setListViewPositionFromPositionsCache.
	 */
	@Override
	protected void onListViewScrollStop() {
		super.onListViewScrollStop();
		// 设置选中的位置
		listPosition = Utility.getCurrentPositionFromListView(getListView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the global current account; onActivityCreated can then use the saved one
		// only if this one is still null.
		if (accountBean == null)
			accountBean = GlobalContext.getInstance().getAccountBean();
		// The fragment is not retained, so its fields return only through the saved-state bundle.
		setRetainInstance(false);
	}

	void setListViewPositionFromPositionsCache() {
		// With no cached position the list goes to the first row with a top offset of 0.
		Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top : 0);
	}

	// dbLoaderCallback
	LoaderManager.LoaderCallbacks<InfoCenterListBean> dbCallback = new LoaderManager.LoaderCallbacks<InfoCenterListBean>() {

		@Override
		public Loader<InfoCenterListBean> onCreateLoader(int id, Bundle args) {
			// The list stays hidden while the database loads; onLoadFinished makes it visible
			// again.
			getPullToRefreshListView().setVisibility(View.INVISIBLE);
			return new InfoCenterMsgDBLoader(getActivity(), GlobalContext.getInstance().getCurrentAccountId());
		}

		@Override
		public void onLoadFinished(Loader<InfoCenterListBean> loader, InfoCenterListBean result) {
			if (result != null) {
				// A null result keeps whatever items are already held.
				clearAndReplaceValue(result);
			}
			getPullToRefreshListView().setVisibility(View.VISIBLE);
			getAdapter().notifyDataSetChanged();
			setListViewPositionFromPositionsCache();
			refreshLayout(getList());
			// An empty cache starts the pull-to-refresh spinner so the server load can be seen.
			if (getList().getSize() == 0)
				getPullToRefreshListView().setRefreshing();
			// The database loader is destroyed after it delivers once, so it cannot redeliver
			// later; loadNewMsg then starts the server request.
			getLoaderManager().destroyLoader(loader.getId());
			loadNewMsg();
		}

		@Override
		public void onLoaderReset(Loader<InfoCenterListBean> loader) {

		}
	};

	@Override
	protected void buildListAdapter() {
		listBaseAdapter = new InfoCenterListAdapter(this, getList().getItemList(), getListView(), 5, false);
		pullToRefreshListView.setAdapter(listBaseAdapter);
	}

	@Override
	protected void newMsgLoaderSuccessCallback(InfoCenterListBean newValue, Bundle loaderArgs) {
		if (newValue != null && newValue.getItemList() != null) {
			// A fresh page replaces all items, the list goes to the first row below the header,
			// and the whole list is written to the database for this account.
			getList().replaceAll(newValue);
			getAdapter().notifyDataSetChanged();
			getListView().setSelectionAfterHeaderView();
			// 持久化
			InfoCenterDBTask.asyncReplace(getList(), accountBean.getAccountId());
		}
	}

	@Override
	protected void oldMsgLoaderSuccessCallback(InfoCenterListBean newValue) {
		// Pages of zero or one item are ignored, so neither the list nor the database changes.
		if (newValue != null && newValue.getItemList().size() > 1) {
			getList().addOldData(newValue);
			getAdapter().notifyDataSetChanged();
			// 持久化
			InfoCenterDBTask.asyncReplace(getList(), accountBean.getAccountId());
		}
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<InfoCenterListBean>> onCreateNewMsgLoader(int id, Bundle args) {
		String accountId = accountBean.getAccountId();
		// The new-message request always uses an empty token and sinceId "0", whatever the list
		// holds; this local token hides the token field.
		String token = "";
		String sinceId = "0";
		return new InfoCenterMsgLoader(getActivity(), accountId, token, sinceId, null);
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<InfoCenterListBean>> onCreateOldMsgLoader(int id, Bundle args) {
		String accountId = accountBean.getAccountId();
		String token = "";
		int sinceId = 0;
		// sinceId is the index of the last item held; for example, 20 items give "19", and an
		// empty list gives "0".
		if (getList().getItemList().size() > 0) {
			sinceId = getList().getItemList().size() - 1;
		}
		return new InfoCenterMsgLoader(getActivity(), accountId, token, String.valueOf(sinceId), null);
	}

}
