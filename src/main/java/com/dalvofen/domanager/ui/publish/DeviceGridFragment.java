/*
 * Shows devices in a two-column, multi-select grid, with a second grid for search results that the
 * base class swaps in through setFilterVisible. isFilter records which grid is active. Taps in
 * either grid toggle the device in one map keyed by devno, and both adapters get this map in
 * onActivityCreated. getPublishContentBean copies the map's values and the horizontal value out
 * for publishing. horizontal starts as the first picked device's value, and calcHorizontal later
 * replaces it on a background thread with a bitmask of all picked values. Both lists and their
 * scroll positions are saved to the Bundle and restored when getCurrentState returns 2.
 */
package com.dalvofen.domanager.ui.publish;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.adapter.AbstractAppGridListAdapter;
import com.dalvofen.domanager.ui.adapter.DeviceGridAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppGridListFilterFragment;
import com.dalvofen.domanager.ui.loader.PubDevMsgLoader;
import com.dalvofen.domanager.ui.other.SearchEditView;
import com.dalvofen.domanager.ui.other.XLToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DeviceGridFragment extends AbstractAppGridListFilterFragment<DeviceListBean> {

	/**
	 * Both adapters hold the item list of these objects, so their contents are replaced in place
	 * with clear and addAll rather than by assigning new beans.
	 */
	DeviceListBean bean = new DeviceListBean();
	DeviceListBean beanFilter = new DeviceListBean();

	// 当前展示视图
	int isFilter;

	String token;
	/**
	 * Captured when the grid stops scrolling and saved with the instance state; a null value
	 * restores to position 0 with top offset 0.
	 */
	ListPosition listPosition;
	ListPosition listPositionFilter;

	SearchEditView searchEditView;
	TextView btnSearchCancel;

	/**
	 * Null while nothing is selected; otherwise the first tapped device's value, later overwritten
	 * by calcHorizontal with "1", "2" or "3".
	 */
	String horizontal = null;
	/**
	 * Mismatch toasts still allowed; it only counts down, and it is set back to 1 when the
	 * selection becomes empty.
	 */
	int toastMaxTime = 1;

	/**
	 * Runs calcHorizontal off the UI thread; it is shut down in onDestroy, after which further
	 * schedule calls throw RejectedExecutionException.
	 */
	ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Selected devices keyed by devno, shared by both grids, so the same devno picked in either
	 * list is one entry.
	 */
	HashMap<String, DeviceBean> hashMap = new HashMap<String, DeviceBean>();

	/**
	 * The same instance is refilled and returned by every getPublishContentBean call.
	 */
	PublishContentBean publishContentBean = new PublishContentBean();

	/**
	 * Called on the UI thread by setUIArguments just before a new load.
	 */
	void processArguments(Bundle bundle) {

	}

	@Override
	protected void onBuildlayout(LayoutInflater inflater, View rootView) {
		searchEditView = ViewUtility.findViewById(rootView, R.id.searchEditView);
		btnSearchCancel = ViewUtility.findViewById(rootView, R.id.btnSearchCancel);

		searchEditView.setSearchEditViewListener(new SearchEditView.SearchEditViewListener() {
			@Override
			public void onSearchEditClicked() {

			}

			// Empty search text does nothing; otherwise search mode is switched on if needed and a
			// fresh search load starts.
			@Override
			public void onSearchSoftkeyClick() {
				// search
				if (!TextUtils.isEmpty(searchEditView.getText())) {
					if (isFilter != 1) {
						changeFilter(true);
					}
					// An empty search list is laid out first so the search grid is drawn before
					// results arrive.
					if (getListFilter().getSize() == 0) {
						refreshLayoutFilter(getListFilter());
					}
					loadNewMsgFilter();
				}
			}

			@Override
			public void onSearchEditGetFocus() {

			}
		});

		// Hides the keyboard and returns to the full grid; earlier search results stay in
		// beanFilter.
		btnSearchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchEditView != null) {
					searchEditView.hideInput();
				}
				changeFilter(false);
			}
		});
	}

	/**
	 * true sets isFilter to 1, shows the search grid and enables the cancel button; false reverses
	 * all three.
	 */
	void changeFilter(boolean isfocus) {
		if (isfocus) {
			// search模式
			isFilter = 1;
			setFilterVisible(true);
			if (btnSearchCancel != null) {
				btnSearchCancel.setEnabled(true);
			}
		} else {
			isFilter = 0;
			setFilterVisible(false);
			if (btnSearchCancel != null) {
				btnSearchCancel.setEnabled(false);
			}
		}
	}

	@Override
	protected void afterViewCreated(View rootView, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// State 0 draws the empty full list and loads it; state 2 restores from the bundle; any
		// other value restores nothing here.
		int currentState = getCurrentState(savedInstanceState);
		switch (currentState) {
		case 0:
			refreshLayout(getList());
			loadNewMsg();
			break;
		case 2:
			// Scalar fields, including both saved positions, are restored first because the
			// position setters below read them.
			processSavedInstanceState(savedInstanceState);
			// listview赋值
			DeviceListBean savedBeanFilter = savedInstanceState.getParcelable("beanFilter");
			// Only non-empty saved lists replace current items; a missing or empty one leaves the
			// grid as it is.
			if ((savedBeanFilter != null) && (savedBeanFilter.getSize() > 0)) {
				clearAndReplaceValueFilter(savedBeanFilter);
				this.listBaseAdapterFilter.notifyDataSetChanged();
				setListViewPositionFromPositionsCacheFilter();
			}
			DeviceListBean savedBean = savedInstanceState.getParcelable("bean");
			if ((savedBean != null) && (savedBean.getSize() > 0)) {
				clearAndReplaceValue(savedBean);
				this.listBaseAdapter.notifyDataSetChanged();
				setListViewPositionFromPositionsCache();
			}
			break;
		default:
			break;
		}
		// Applies the restored or default isFilter so the visible grid and the cancel button
		// agree.
		changeFilter(isFilter == 1 ? true : false);

		((DeviceGridAdapter) listBaseAdapter).setHashMap(hashMap);
		((DeviceGridAdapter) listBaseAdapterFilter).setHashMap(hashMap);
	}

	/**
	 * Before the fragment is attached the bundle is kept as arguments; afterwards the work is
	 * posted to the UI thread, so any thread may call this.
	 */
	public void setUIArguments(final Bundle args) {
		final Activity activity = this.getActivity();
		if (activity == null) {
			setArguments(args);
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					processArguments(args);
					loadNewMsg();
				}
			});
		}
	}

	/**
	 * Keys must match those written in onSaveInstanceState.
	 */
	void processSavedInstanceState(Bundle savedInstanceState) {
		token = savedInstanceState.getString("token");
		isFilter = savedInstanceState.getInt("isFilter");
		listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
		listPositionFilter = (ListPosition) savedInstanceState.getSerializable("listPositionFilter");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("isFilter", isFilter);
		outState.putString("token", token);

		outState.putParcelable("bean", bean);
		outState.putSerializable("listPosition", listPosition);

		outState.putParcelable("beanFilter", beanFilter);
		outState.putSerializable("listPositionFilter", listPositionFilter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is recreated on configuration changes, so lists, positions and mode survive
		// only through the bundle.
		setRetainInstance(false);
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
	public void onDestroy() {
		// shutdown lets an already queued calcHorizontal task run, and its UI update still checks
		// that the selection is non-empty.
		schedule.shutdown();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Pull-to-refresh is off and both grids use multiple choice with two columns.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		getListView().setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		getListView().setNumColumns(2);

		pullToRefreshGridViewFilter.setMode(PullToRefreshBase.Mode.DISABLED);
		getListViewFilter().setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		getListViewFilter().setNumColumns(2);

	}

	/**
	 * Rebuilds the device list from the map on each call, in HashMap iteration order rather than
	 * tap order.
	 */
	public PublishContentBean getPublishContentBean() {
		publishContentBean.getDeviceBeans().clear();
		publishContentBean.getDeviceBeans().addAll(hashMap.values());
		publishContentBean.setHorizontal(horizontal);
		return publishContentBean;
	}

	// all begin -----------------------------------------
	@Override
	public DeviceListBean getList() {
		return bean;
	}

	/**
	 * Keeps the list instance the adapter was built with.
	 */
	protected void clearAndReplaceValue(DeviceListBean value) {
		getList().getItemList().clear();
		getList().getItemList().addAll(value.getItemList());
	}

	void setListViewPositionFromPositionsCache() {
		Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top : 0);
	}

	@Override
	protected void buildListAdapter() {
		// The adapter gets the live item list, so list changes show after notifyDataSetChanged.
		listBaseAdapter = new DeviceGridAdapter(this, getList().getItemList(), getListView(), 1, false);
		pullToRefreshGridView.setAdapter(listBaseAdapter);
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
		// Recorded only when scrolling stops, so the saved position is the last settled one.
		listPosition = Utility.getCurrentPositionFromListView(getListView());
	}

	/**
	 * Example: tapping A ("1") sets horizontal to "1" and selects A. Tapping B ("2") shows one
	 * toast (toastMaxTime 1→0), selects B, and calcHorizontal later sets "3". Tapping C ("1")
	 * shows no toast. Deselecting all three resets horizontal to null and toastMaxTime to 1.
	 */
	@Override
	protected void listViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceBean tmp = getList().getItem(position);
		
		// The mismatch check runs before the toggle, so deselecting a device with a different
		// value can also show the toast.
		if (horizontal == null){
			horizontal = tmp.getHorizontal();
		}else if (!horizontal.equals(tmp.getHorizontal())){
			if (toastMaxTime > 0){
				XLToast.showLongToast(getActivity(), ThemeUtility.getString(R.string.publishDeviceToastSameDevice));
				toastMaxTime--;
			}
		}
		
		// Updates the tapped cell's visuals directly through the view holder stored in its tag.
		AbstractAppGridListAdapter.ViewHolder holder = (AbstractAppGridListAdapter.ViewHolder) view.getTag();

		boolean res = false;

		// true means the device was not yet selected, so this tap selects it.
		if (!hashMap.containsKey(tmp.getDevno())) {
			res = true;
		} else {
			res = false;
		}

		if (res) {
			holder.image_select.setImageResource(R.drawable.selected);
			holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_select_light);
		} else {
			holder.image_select.setImageResource(R.drawable.unselected);
			holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_normal_light);
		}

		if (res) {
			hashMap.put(tmp.getDevno(), tmp);
		} else {
			hashMap.remove(tmp.getDevno());
		}
		
		// An empty selection resets the orientation state; otherwise it is recomputed from all
		// remaining devices.
		if (hashMap.size() == 0){
			horizontal = null;
			toastMaxTime = 1;
		}else{
			calcHorizontal();
		}

	}

	/**
	 * The map values are copied on the UI thread before the task is scheduled, so the background
	 * loop never reads the map while taps change it. "1" sets bit 1, "2" sets bit 2, and other
	 * values are ignored, so both kinds give 3. A result of 0, or a null activity when this was
	 * called, leaves horizontal unchanged.
	 */
	void calcHorizontal() {
		final Activity activity = getActivity();
		final ArrayList<DeviceBean> selected = new ArrayList<DeviceBean>(hashMap.values());
		schedule.schedule(new Runnable() {
			@Override
			public void run() {
				int res = 0;
				for (DeviceBean tmp : selected) {
					if (tmp.getHorizontal().equals("1")) {
						res |= 1;
					} else if (tmp.getHorizontal().equals("2")) {
						res |= 2;
					}
				}
				
				final int value = res;
				if (value != 0 && activity != null){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The selection may have been emptied after the task started; in that
							// case horizontal stays null.
							if (!hashMap.isEmpty()) {
								horizontal = "" + value;
							}
						}
					});
				}
			}
		}, 0, TimeUnit.SECONDS);
	}

	@Override
	protected void newMsgLoaderSuccessCallback(DeviceListBean newValue, Bundle loaderArgs) {
		// A null result or null item list leaves the current grid unchanged.
		if ((newValue != null) && (newValue.getItemList() != null)) {
			getList().replaceAll(newValue);
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void oldMsgLoaderSuccessCallback(DeviceListBean newValue) {
		if ((newValue != null) && (newValue.getItemList().size() > 1)) {// 新加载的数据多于一条才进行处理
			getList().addOldData(newValue);
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateNewMsgLoader(int id, Bundle args) {
		// Always asks for the full list from since id "0", with empty devno and token and no
		// search parameters.
		String devno = "";
		String token = "";

		String sinceId = "0";
		return new PubDevMsgLoader(getActivity(), devno, token, sinceId, null, null, null, null);
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateOldMsgLoader(int id, Bundle args) {
		String devno = "";
		String token = "";

		int sinceId = 0;
		// The since id is the current item count minus one, e.g. 20 items give "19"; an empty list
		// gives "0".
		if (getList().getItemList().size() > 0) {
			sinceId = getList().getItemList().size() - 1;
		}

		return new PubDevMsgLoader(getActivity(), devno, token, String.valueOf(sinceId), null, null, null, null);
	}

	// all end -----------------------------------------

	// filter begin -----------------------------------------
	@Override
	public DeviceListBean getListFilter() {
		return beanFilter;
	}

	/**
	 * Keeps the list instance held by the search adapter.
	 */
	protected void clearAndReplaceValueFilter(DeviceListBean value) {
		getListFilter().getItemList().clear();
		getListFilter().getItemList().addAll(value.getItemList());
	}

	void setListViewPositionFromPositionsCacheFilter() {
		// A null cached position restores the search grid to position 0 with top offset 0.
		Utility.setListViewSelectionFromTop(getListViewFilter(), listPositionFilter != null ? listPositionFilter.position : 0, listPositionFilter != null ? listPositionFilter.top : 0);
	}

	@Override
	protected void buildListAdapterFilter() {
		// The search adapter is built on the live search item list.
		listBaseAdapterFilter = new DeviceGridAdapter(this, getListFilter().getItemList(), getListViewFilter(), 1, false);
		pullToRefreshGridViewFilter.setAdapter(listBaseAdapterFilter);
	}

	@Override
	protected void onListViewScrollStateFlingFilter() {
		// Reuses the base class's full-grid scroll handlers.
		super.onListViewScrollStateFling();
	}

	@Override
	protected void onListViewScrollStateTouchScrollFilter() {
		super.onListViewScrollStateTouchScroll();
	}

	@Override
	protected void onListViewScrollStopFilter() {
		super.onListViewScrollStop();
		// Kept separate from listPosition so each grid restores its own scroll offset.
		listPositionFilter = Utility.getCurrentPositionFromListView(getListViewFilter());
	}

	/**
	 * Same toggle as the full grid but reads items from the search list; it shares hashMap,
	 * horizontal and toastMaxTime with it.
	 */
	@Override
	protected void listViewItemClickFilter(AdapterView<?> parent, View view, int position, long id) {
		DeviceBean tmp = getListFilter().getItem(position);
		
		if (horizontal == null){
			horizontal = tmp.getHorizontal();
		}else if (!horizontal.equals(tmp.getHorizontal())){
			if (toastMaxTime > 0){
				XLToast.showLongToast(getActivity(), ThemeUtility.getString(R.string.publishDeviceToastSameDevice));
				toastMaxTime--;
			}
		}
		AbstractAppGridListAdapter.ViewHolder holder = (AbstractAppGridListAdapter.ViewHolder) view.getTag();

		boolean res = false;

		if (!hashMap.containsKey(tmp.getDevno())) {
			res = true;
		} else {
			res = false;
		}

		if (res) {
			holder.image_select.setImageResource(R.drawable.selected);
			holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_select_light);
		} else {
			holder.image_select.setImageResource(R.drawable.unselected);
			holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_normal_light);
		}

		if (res) {
			hashMap.put(tmp.getDevno(), tmp);
		} else {
			hashMap.remove(tmp.getDevno());
		}

		if (hashMap.size() == 0){
			horizontal = null;
			toastMaxTime = 1;
		}else{
			calcHorizontal();
		}
	}

	@Override
	protected void newMsgLoaderSuccessCallbackFilter(DeviceListBean newValue, Bundle loaderArgs) {
		// A null result or null item list leaves the search grid unchanged.
		if ((newValue != null) && (newValue.getItemList() != null)) {
			getListFilter().replaceAll(newValue);
			getAdapterFilter().notifyDataSetChanged();
		}
	}

	@Override
	protected void oldMsgLoaderSuccessCallbackFilter(DeviceListBean newValue) {
		if ((newValue != null) && (newValue.getItemList().size() > 1)) {// 新加载的数据多于一条才进行处理
			getListFilter().addOldData(newValue);
			getAdapterFilter().notifyDataSetChanged();
		}
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateNewMsgLoaderFilter(int id, Bundle args) {
		String devno = "";
		String token = "";

		String sinceId = "0";
		// Sends the "search" marker with the search box text as it is when the loader is created.
		return new PubDevMsgLoader(getActivity(), devno, token, sinceId, null, null, "search", searchEditView.getText());
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<DeviceListBean>> onCreateOldMsgLoaderFilter(int id, Bundle args) {
		String devno = "";
		String token = "";

		int sinceId = 0;
		// The since id is the search item count minus one, e.g. 8 results give "7"; no results
		// give "0".
		if (getListFilter().getItemList().size() > 0) {
			sinceId = getListFilter().getItemList().size() - 1;
		}

		return new PubDevMsgLoader(getActivity(), devno, token, String.valueOf(sinceId), null, null, "search", searchEditView.getText());
	}
	// filter end -----------------------------------------

}
