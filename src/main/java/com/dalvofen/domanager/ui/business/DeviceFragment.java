/*
 * Shows the current account's devices in a pull-to-refresh list, plus a second list of search
 * results that the search bar switches on and off. On a fresh start a database loader fills the
 * main list. A network refresh then replaces it, and the result is written back to the database.
 * Searches use the same network loader with a "search" tag and the typed text, and their results
 * are not written to the database. The isFilter flag decides which list is visible and whether
 * showing the fragment refreshes it. A broadcast receiver patches device status in place, and both
 * lists, their scroll positions and the flag go through the instance state bundle.
 */
package com.dalvofen.domanager.ui.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.DevicesDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.adapter.DeviceListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFilterFragment;
import com.dalvofen.domanager.ui.iteminfo.capture.MonitorActivity;
import com.dalvofen.domanager.ui.loader.DeviceMsgDBLoader;
import com.dalvofen.domanager.ui.loader.DeviceMsgLoader;
import com.dalvofen.domanager.ui.other.SearchEditView;

public class DeviceFragment extends AbstractAppListFilterFragment<DeviceListBean> {

	/**
	 * Scroll position of the main list, taken when scrolling stops and reapplied after loads and
	 * restores; null means the top.
	 */
	ListPosition listPosition;
	ListPosition listPositionFilter;
	AccountBean accountBean;
	/**
	 * 1 means the search list is shown; any other value means the main list. It is set only by
	 * changeFilter and by state restore.
	 */
	int isFilter;
	public static final int RequestDevice=11;
	TextView btnSearchCancel;
	/**
	 * Kept so the same instance that was registered can be passed to unregisterReceiver.
	 */
	DeviceBeanReceiver deviceBeanReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unregisterBroadcast in onDestroyView, so each created view registers one
		// fresh receiver.
		registerBroadcast();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	SearchEditView searchEditView;
	@Override
	protected void onBuildlayout(LayoutInflater inflater, View view) {
		ViewUtility.findViewById(view, R.id.searchBar).setVisibility(View.VISIBLE);
		searchEditView = ViewUtility.findViewById(view, R.id.searchEditView);
		btnSearchCancel=ViewUtility.findViewById(view, R.id.btnSearchCancel);
		searchEditView.setSearchEditViewListener(new SearchEditView.SearchEditViewListener() {
			
			@Override
			public void onSearchSoftkeyClick() {
				// With empty text the key press does nothing, so the current mode and results
				// stay.
				if (!TextUtils.isEmpty(searchEditView.getText())) {
					if (isFilter!=1) {
						changeFilter(true);
					}
					// An empty search list goes through refreshLayoutFilter before its first load
					// starts.
					if (getListFilter().getSize()==0) {
						refreshLayoutFilter(getListFilter());
					}
					// Every search press starts a new load, so a new query replaces the previous
					// results through newMsgLoaderSuccessCallbackFilter.
					loadNewMsgFilter();
				}
				
			}
			
			@Override
			public void onSearchEditGetFocus() {
				
			}
			
			@Override
			public void onSearchEditClicked() {
				
			}
		});
		btnSearchCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (searchEditView!=null) {
					searchEditView.hideInput();
				}
				// Cancelling only hides the search list and disables the button; the search
				// results stay in beanFilter.
				changeFilter(false);
			}
		});
	}

	@Override
	protected void afterViewCreated(View view, Bundle savedInstanceState) {
		
		
	}

	/**
	 * Keeps isFilter, the visible list and the enabled state of the cancel button in step; the
	 * button is null until onBuildlayout has bound it.
	 */
	void changeFilter(boolean needfilter) {
		if (needfilter) {
			isFilter=1;
			setFilterVisible(true);
			if (btnSearchCancel!=null) {
				btnSearchCancel.setEnabled(true);
			}
			
		}else {
			isFilter=0;
			setFilterVisible(false);
			if (btnSearchCancel!=null) {
				btnSearchCancel.setEnabled(false);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bundle value is used only when onCreate did not already take the account from
		// GlobalContext.
		if (savedInstanceState != null && accountBean == null) {
			accountBean = savedInstanceState.getParcelable("account");
		}
		// State 0 starts a database load; state 2 rebuilds both lists from the bundle; any other
		// state loads nothing here.
		switch (getCurrentState(savedInstanceState)) {
		case 0:
			getLoaderManager().initLoader(0, null, dbCallback);
			break;
		case 2:
			processSaveInstanceState(savedInstanceState);
			com.dalvofen.domanager.bean.DeviceListBean dbListBeanFilter = savedInstanceState
					.getParcelable("beanFilter");
			if (dbListBeanFilter != null && dbListBeanFilter.getSize() > 0) {
				clearAndReplaceValueFilter(dbListBeanFilter);
				listBaseAdapterFilter.notifyDataSetChanged();
				setListViewPositionFromPositionsCacheFilter();
			}
			// The database loader is reattached only if the LoaderManager still holds one, so a
			// pending result still reaches dbCallback.
			Loader<DeviceListBean> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				getLoaderManager().initLoader(0, null, dbCallback);
			}
			com.dalvofen.domanager.bean.DeviceListBean dbListBean = savedInstanceState
					.getParcelable("bean");
			// A saved main list that is missing or empty falls back to a database load.
			if (dbListBean != null && dbListBean.getSize() > 0) {
				clearAndReplaceValue(dbListBean);
				listBaseAdapter.notifyDataSetChanged();
				setListViewPositionFromPositionsCache();
			} else {
				getLoaderManager().initLoader(0, null, dbCallback);
			}
			break;
		default:
			break;
		}
		// Runs after the restore so the visible list and button match the restored flag; on a
		// fresh start isFilter is 0 and the main list shows.
		changeFilter(isFilter == 1);
	}

	/**
	 * Mutates the existing item list rather than replacing bean, because the adapter was built on
	 * that same list object.
	 */
	protected void clearAndReplaceValue(DeviceListBean newValue) {

		getList().getItemList().clear();
		getList().getItemList().addAll(newValue.getItemList());
	}

	void processSaveInstanceState(Bundle savedInstanceState) {
		isFilter = savedInstanceState.getInt("isFilter");
		listPosition = (ListPosition) savedInstanceState
				.getSerializable("listPosition");
		listPositionFilter = (ListPosition) savedInstanceState
				.getSerializable("listPositionFilter");

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key written here is read back in onActivityCreated or processSaveInstanceState.
		outState.putInt("isFilter", isFilter);
		outState.putParcelable("account", accountBean);
		outState.putParcelable("bean", bean);
		outState.putParcelable("beanFilter", beanFilter);
		outState.putSerializable("listPosition", listPosition);
		outState.putSerializable("listPositionFilter", listPositionFilter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 显示
		if (!hidden) {
			// Becoming visible refreshes the main list from the network, but not while the search
			// list is shown.
			if (isFilter != 1) {
				loadNewMsg();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		unregisterBroadcast();
		super.onDestroyView();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListViewFilter().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Both beans are created once per instance and never reassigned; every load copies into them.
	 */
	DeviceListBean bean = new DeviceListBean();
	DeviceListBean beanFilter = new DeviceListBean();

	@Override
	public DeviceListBean getList() {
		return bean;
	}

	
	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position,
			long id) {
		// A null item for the position means the click does nothing.
		DeviceBean deviceBean = this.getList().getItem(position);
		if (deviceBean!=null) {
			Intent intent = new Intent(getActivity(),MonitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			// Same extras key that DeviceBeanReceiver reads from incoming broadcasts.
			bundle.putParcelable("iteminfodevicebeantag", deviceBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	LoaderManager.LoaderCallbacks<DeviceListBean> dbCallback = new LoaderManager.LoaderCallbacks<DeviceListBean>() {
		@Override
		public Loader<DeviceListBean> onCreateLoader(int id, Bundle args) {
			// The list stays invisible during the database read and is shown again in
			// onLoadFinished.
			getPullToRefreshListView().setVisibility(View.INVISIBLE);
			// Reads by GlobalContext's current account id, while database writes use accountBean's
			// id.
			Loader<DeviceListBean> initLoader = new DeviceMsgDBLoader(getActivity(),GlobalContext.getInstance().getCurrentAccountId());
			return initLoader;
		}

		@Override
		public void onLoadFinished(Loader<DeviceListBean> loader, DeviceListBean result) {
			if (result != null) {
				clearAndReplaceValue(result);
			}
			getPullToRefreshListView().setVisibility(View.VISIBLE);
			getAdapter().notifyDataSetChanged();
			setListViewPositionFromPositionsCache();
			refreshLayout(getList());
			// Both branches start a network refresh; an empty cache also shows the refresh
			// indicator first.
			if (getList().getSize() == 0) {
				getPullToRefreshListView().setRefreshing();
				loadNewMsg();
			} else {
				loadNewMsg();
			}
			// Destroying the loader makes the database read one-shot, so a later restore finds no
			// loader at the getLoader check.
			getLoaderManager().destroyLoader(loader.getId());
		}

		@Override
		public void onLoaderReset(Loader<DeviceListBean> loader) {
		}
		
	};

	
	void registerBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("deviceBean");
		deviceBeanReceiver= new DeviceBeanReceiver();
		getActivity().registerReceiver(deviceBeanReceiver, intentFilter);
	}
	
	void unregisterBroadcast(){
		getActivity().unregisterReceiver(deviceBeanReceiver);
	}
	
	public class DeviceBeanReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "deviceBean" action is handled; any exception while reading or matching is
			// caught and leaves the lists as they were.
			if (intent.getAction().equals("deviceBean")) {
				Bundle extras = intent.getExtras();
				if (extras!=null) {
					try {				
						DeviceBean deviceBean = (DeviceBean) extras.getParcelable("iteminfodevicebeantag");
						if (deviceBean!=null) {
							// In search mode the search list is updated first, then the main list;
							// in each list only the first item with an equal device number
							// changes.
							if (isFilter==1) {
								for (DeviceBean tmpDeviceBean :getListFilter().getItemList()) {
									if (tmpDeviceBean.getDevno().equals(deviceBean.getDevno())) {
										tmpDeviceBean.setStatus(deviceBean.getStatus());
										//update
										getAdapterFilter().notifyDataSetChanged();
										break;
									}
								}
							}
							for (DeviceBean tmp :getList().getItemList()) {
								if (tmp.getDevno().equals(deviceBean.getDevno())) {
									tmp.setStatus(deviceBean.getStatus());
									//update
									getAdapter().notifyDataSetChanged();
									break;
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}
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
		
		// Stored here so setListViewPositionFromPositionsCache and onSaveInstanceState have the
		// latest position.
		listPosition = Utility
				.getCurrentPositionFromListView(getListView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped if accountBean is already set, for example when the instance was kept.
		if (accountBean == null) {
			// 获取当前用户信息
			accountBean = GlobalContext.getInstance().getAccountBean();
		}
		setRetainInstance(false);
	}

	/**
	 * With no saved position the list goes to index 0 with offset 0.
	 */
	void setListViewPositionFromPositionsCache() {
		Utility.setListViewSelectionFromTop(getListView(),
				listPosition != null ? listPosition.position : 0,
				listPosition != null ? listPosition.top : 0);
	}

	@Override
	protected void buildListAdapter() {
		// The adapter holds bean's item list directly, which is why the list is changed in place
		// rather than swapped.
		listBaseAdapter = new DeviceListAdapter(this, getList().getItemList(), getListView(),0,false);
		pullToRefreshListView.setAdapter(listBaseAdapter);
	}

	@Override
	protected void newMsgLoaderSuccessCallback(DeviceListBean newValue, Bundle loaderArgs) {
		// A successful refresh replaces the whole main list, moves to the first row after the
		// header and stores the list for accountBean's account.
		if (newValue != null && newValue.getItemList() != null) {
			getList().replaceAll(newValue);
			getAdapter().notifyDataSetChanged();
			getListView().setSelectionAfterHeaderView();
			// 完成数据库更新
			DevicesDBTask.asyncReplace(getList(),accountBean.getAccountId());
		}
	}

	@Override
	protected void oldMsgLoaderSuccessCallback(DeviceListBean newValue) {
		// Pages of one item or fewer are not appended: for example, a page of 1 device leaves the
		// list unchanged.
		if (newValue != null && newValue.getItemList().size() > 1) {
			getList().addOldData(newValue);
			getAdapter().notifyDataSetChanged();
			// 完成数据库更新
			DevicesDBTask.asyncReplace(getList(),accountBean.getAccountId());

		}
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateNewMsgLoader(int id, Bundle args) {
		// A new load always starts from sinceId "0" with an empty beforeTime, so it fetches the
		// first page.
		String beforeTime = "";
		String sinceId = "0";
		Loader<AsyncTaskLoaderResult<DeviceListBean>> loader = new DeviceMsgLoader(getActivity(), "", beforeTime, sinceId, null, null,null,null);
		return loader;
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateOldMsgLoader(int id, Bundle args) {
		String beforeTime = "";
		int sinceId = 0;
		// sinceId is the last index of the current list: 20 items send "19", and an empty list
		// sends "0".
		if (getList().getItemList().size() > 0) {
			sinceId = getList().getItemList().size() - 1;
		}
		Loader<AsyncTaskLoaderResult<DeviceListBean>> loader = new DeviceMsgLoader(getActivity(), "", beforeTime, String.valueOf(sinceId), null, null,null,null);
		return loader; 
	}
//filter
	
	protected void clearAndReplaceValueFilter(DeviceListBean newValue) {
		getListFilter().getItemList().clear();
		getListFilter().getItemList().addAll(newValue.getItemList());
	}

	@Override
	protected void listViewItemClickFilter(AdapterView parent, View view, int position,
			long id) {
		// Looks up the item in the search list, not the main list, then opens the same screen as
		// the main-list click.
		DeviceBean deviceBean = this.getListFilter().getItem(position);
		if (deviceBean!=null) {
			Intent intent = new Intent(getActivity(),MonitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putParcelable("iteminfodevicebeantag", deviceBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	void setListViewPositionFromPositionsCacheFilter() {
		Utility.setListViewSelectionFromTop(getListViewFilter(),
				listPositionFilter != null ? listPositionFilter.position : 0,
				listPositionFilter != null ? listPositionFilter.top : 0);
	}

	@Override
	protected void onListViewScrollStateFlingFilter() {
		// The search-list scroll hooks reuse the base class's main-list scroll handling.
		super.onListViewScrollStateFling();
	}

	@Override
	protected void onListViewScrollStateTouchScrollFilter() {
		super.onListViewScrollStateTouchScroll();
	}

	@Override
	protected void onListViewScrollStopFilter() {
		super.onListViewScrollStop();
		
		// Saved separately from listPosition so each list restores its own scroll position.
		listPositionFilter = Utility
				.getCurrentPositionFromListView(getListViewFilter());
	}

	@Override
	public DeviceListBean getListFilter() {
		return beanFilter;
	}

	@Override
	protected void buildListAdapterFilter() {
		listBaseAdapterFilter = new DeviceListAdapter(this, getListFilter().getItemList(), getListViewFilter(),0,false);
		pullToRefreshListViewFilter.setAdapter(listBaseAdapterFilter);
	}

	@Override
	protected void newMsgLoaderSuccessCallbackFilter(DeviceListBean newValue, Bundle loaderArgs) {
		if (newValue != null && newValue.getItemList() != null) {
			// Search results are only shown; unlike the main list they are not written with
			// DevicesDBTask.
			getListFilter().replaceAll(newValue);
			getAdapterFilter().notifyDataSetChanged();
			getListViewFilter().setSelectionAfterHeaderView();
		}
	}

	@Override
	protected void oldMsgLoaderSuccessCallbackFilter(DeviceListBean newValue) {
		// Same one-item minimum as the main list's older page.
		if (newValue != null && newValue.getItemList().size() > 1) {
			getListFilter().addOldData(newValue);
			getAdapterFilter().notifyDataSetChanged();
		}
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateNewMsgLoaderFilter(int id, Bundle args) {
		String beforeTime = "";
		String sinceId = "0";
		// The query is the search box text when the loader is created, so each load uses the text
		// typed at that moment.
		Loader<AsyncTaskLoaderResult<DeviceListBean>> loader = new DeviceMsgLoader(getActivity(), "", beforeTime, sinceId, null, null,"search",searchEditView.getText());
		return loader;
	}


	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateOldMsgLoaderFilter(int id, Bundle args) {
		String beforeTime = "";
		int sinceId = 0;
		// Paging uses the search list's size: 5 results send "4".
		if (getListFilter().getItemList().size() > 0) {
			sinceId = getListFilter().getItemList().size() - 1;
		}
		Loader<AsyncTaskLoaderResult<DeviceListBean>> loader = new DeviceMsgLoader(getActivity(), "", beforeTime, String.valueOf(sinceId), null, null,"search",searchEditView.getText());
		return loader;
	}

}
