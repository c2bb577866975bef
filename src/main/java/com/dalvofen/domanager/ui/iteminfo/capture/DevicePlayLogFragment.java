/*
 * Lists the play log of the hosting MonitorActivity's device, paging through the base list
 * fragment's loaders. Each loader is built from the account id, the device number and the
 * startTime and endTime filter range. While the fragment is visible, a single-thread scheduler
 * runs timerTask to reload the newest entries every 60 seconds. Hiding the fragment or destroying
 * its view shuts that scheduler down and clears the field, so the next show creates a fresh one.
 * Tapping a row tags that entry with this device and opens it in ItemPlayLogActivity.
 */
package com.dalvofen.domanager.ui.iteminfo.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.bean.PlayLogListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.PlayLogListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.iteminfo.ItemPlayLogActivity;
import com.dalvofen.domanager.ui.loader.PlayLogMsgLoader;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 设备详情——播放日志
 * 
 */
public class DevicePlayLogFragment extends AbstractAppListFragment<PlayLogListBean> {

	AccountBean accountBean;
	String token;

	String devno;

	/**
	 * Last scroll position, updated when scrolling stops and saved for restore.
	 */
	ListPosition listPosition;

	/**
	 * Timer period in milliseconds: 60000 ms means the first reload runs 60 s after showing, and
	 * each later one runs 60 s after the previous run ends.
	 */
	final long timeDelay = 60000;
	long startTime;// 过滤开始时间
	long endTime;// 过滤结束时间
	
	/**
	 * Non-null only while the fragment is visible, and created and cleared in onHiddenChanged and
	 * onDestroyView.
	 */
	ScheduledExecutorService scheduledExecutorService;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bundle is only used here when onCreate's global lookup left the account null.
		if (savedInstanceState != null && accountBean == null) {

			accountBean = savedInstanceState.getParcelable("account");

		}
		getListView().setDividerHeight(0);// 去除线

		// devno must be set before the first load, because every loader is built with it.
		initTimeAndAdnum();
		int currentState = getCurrentState(savedInstanceState);

		switch (currentState) {
		case 0:

			// Fresh start: fetch the newest entries and refresh the list layout for the current
			// rows.
			loadNewMsg();
			refreshLayout(getList());
			break;

		case 2:

			// Restore path: values come back under the keys onSaveInstanceState writes.
			accountBean = savedInstanceState.getParcelable("account");
			token = savedInstanceState.getString("token");
			listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");

			PlayLogListBean savePlayLogListBean = savedInstanceState
					.getParcelable("bean");
			// An empty or missing saved list is not restored, and no fetch is started in this
			// branch.
			if (savePlayLogListBean != null && savePlayLogListBean.getSize() > 0) {
				clearAndReplaceValue(savePlayLogListBean);

				listBaseAdapter.notifyDataSetChanged();

				refreshLayout(getList());
				// The position is applied after notifyDataSetChanged, so the restored rows exist
				// to scroll to.
				setListViewPositionFromPositionsCache();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 从所在的 MonitorActivity 取设备编号
	 */
	public void initTimeAndAdnum() {
		// The cast throws ClassCastException if the host is not a MonitorActivity. With no host or
		// no device, devno keeps its previous value.
		MonitorActivity monitorActivity = (MonitorActivity)getActivity();
		if(monitorActivity != null){
			DeviceBean deviceBean = monitorActivity.getDeviceBean();
			if(deviceBean != null){
				devno = deviceBean.getDevno();
			}
		}
	}

	public void setUIArguments(Bundle bundle) {

	}

	void processArguments(Bundle bundle) {

	}

	/**
	 * Refills bean's own item list in place, keeping the list object the adapter was given in
	 * buildListAdapter.
	 */
	protected void clearAndReplaceValue(PlayLogListBean playLogListBean) {
		getList().getItemList().clear();
		getList().getItemList().addAll(playLogListBean.getItemList());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("account", accountBean);
		outState.putString("token", token);
		outState.putParcelable("bean", bean);
		outState.putSerializable("listPosition", listPosition);

	}

	/**
	 * 界面显示时刷新并开始定时刷新，隐藏时停止定时刷新
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// The null check stops a second scheduler from starting if the fragment is shown twice
		// without being hidden.
		if (!hidden) {
			loadNewMsg();
			if (scheduledExecutorService == null) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleWithFixedDelay(timerTask, timeDelay, timeDelay,
						TimeUnit.MILLISECONDS);
			}

		} else {
			if (scheduledExecutorService != null) {
				// shutdownNow also interrupts a run in progress. The field is cleared because a
				// shut-down executor rejects new tasks, so the next show must build a new one.
				scheduledExecutorService.shutdownNow();
				scheduledExecutorService = null;
			}

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the periodic reloads once the view is gone, even if the fragment was never hidden.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

	}

	@Override
	public PlayLogListBean getList() {
		return bean;
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
		// A position with no matching entry yields null, and the tap is ignored.
		PlayLogBean playLogBean = getList().getItem(position);

		if (playLogBean != null) {

			// 跳转到详细页
			Intent intent = new Intent(getActivity(), ItemPlayLogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();

			// The tapped entry itself is tagged with the source kind and this device's number
			// before being parcelled under "itemplaylogbeantag" for the detail screen.
			playLogBean.setFromname("devno");
			playLogBean.setFromnum(devno);
			bundle.putParcelable("itemplaylogbeantag", playLogBean);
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
		listPosition = Utility.getCurrentPositionFromListView(getListView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalContext application = GlobalContext.getInstance();

		if (accountBean == null) {
			// get login info from cache data
			accountBean = (AccountBean) application.getAccountBean();

		}

		// don't save instance status
		setRetainInstance(false);

	}

	void setListViewPositionFromPositionsCache() {

		// With no recorded position, this scrolls to row 0 at offset 0.
		Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0,
				listPosition != null ? listPosition.top : 0);

	}

	@Override
	protected void buildListAdapter() {

		listBaseAdapter = new PlayLogListAdapter(this, getList().getItemList(), getListView(),
				3, false);

		pullToRefreshListView.setAdapter(listBaseAdapter);

	}

	@Override
	protected void newMsgLoaderSuccessCallback(PlayLogListBean newValue, Bundle data) {

		// A null result or a null item list leaves the current rows unchanged. After a replace,
		// the list jumps back to the first row below the header.
		if (newValue != null && newValue.getItemList() != null) {
			getList().replaceAll(newValue);

			getAdapter().notifyDataSetChanged();
			getListView().setSelectionAfterHeaderView();// 定位
		}

	}

	@Override
	protected void oldMsgLoaderSuccessCallback(PlayLogListBean newValue) {

		// Older results are appended only when they hold more than one item; a result of 0 or 1
		// items is dropped.
		if (newValue != null && newValue.getItemList().size() > 1) {
			getList().addOldData(newValue);
			getAdapter().notifyDataSetChanged();

		}

	}

	@Override
	protected Loader<AsyncTaskLoaderResult<PlayLogListBean>> onCreateNewMsgLoader(int id, Bundle args) {
		String accountID = accountBean.getAccountId();
		String token = "";

		// sinceId "0" with no maxId asks for the newest batch, and the token is sent empty.
		String sinceId = "0"; // 刷新
		String maxId = null;

		return new PlayLogMsgLoader(getActivity(), accountID, token, sinceId, maxId, startTime, endTime, devno,
				3);

	}

	@Override
	protected Loader<AsyncTaskLoaderResult<PlayLogListBean>> onCreateOldMsgLoader(int id, Bundle args) {
		String accountID = accountBean.getAccountId();
		String token = "";

		int maxId = 0;
		// The older-page cursor is the index of the last loaded row. For example, 30 rows give
		// "29", and an empty list gives "0".
		if (getList().getItemList().size() > 0) {
			maxId = getList().getItemList().size() - 1;
		}

		return new PlayLogMsgLoader(getActivity(), accountID, token, String.valueOf(maxId), null, startTime, endTime,
				devno, 3);
	}

	

	/**
	 * Single list model: getList returns it, the adapter's rows come from its item list, and it is
	 * saved under "bean".
	 */
	PlayLogListBean bean = new PlayLogListBean();


	
	/**
	 * Runs on the scheduler thread. It returns early when the fragment is detached, and otherwise
	 * posts loadNewMsg so the load starts on the UI thread.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadNewMsg();

				}
			});

		}
	};

}
