/*
 * Lists the commands for the device of the hosting MonitorActivity, using the base list fragment's
 * loader flow. On a fresh start it fetches the newest commands. On restore it brings back the
 * account, token, rows and scroll position from the saved bundle. The base class asks
 * onCreateNewMsgLoader and onCreateOldMsgLoader for loaders, and both are built with the devno
 * read from the host activity. Their success callbacks replace or append rows in the single bean
 * that getList returns and whose item list the adapter was built on. Scroll stops record the
 * position so it can be saved.
 */
package com.dalvofen.domanager.ui.iteminfo.capture;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.CmdListBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.CmdListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.CmdMsgLoader;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 
 * 
 * 指令列表
 * 
 */
public class CmdListFragment extends AbstractAppListFragment<CmdListBean> {
	/**
	 * Account whose id goes into every loader. It is taken from GlobalContext in onCreate, or from
	 * saved state.
	 */
	AccountBean accountBean;
	String token;

	String devno;

	/**
	 * Last scroll position, updated whenever scrolling stops and saved so it can be restored.
	 */
	ListPosition listPosition;

	final long timeDelay = 60000;
	ScheduledExecutorService scheduledExecutorService;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bundle is only used here when onCreate's global lookup left the account null.
		if (savedInstanceState != null && accountBean == null) {
			accountBean = savedInstanceState.getParcelable("account");

		}

		// devno must be set before any load starts, because both loaders are built with it.
		initTimeAndAdnum();
		int currentState = getCurrentState(savedInstanceState);

		switch (currentState) {
		case 0:

			// Fresh start: fetch the newest commands.
			loadNewMsg();

			break;

		// Restore path: account, token, position and rows are read back under the same keys
		// onSaveInstanceState writes.
		case 2:

			accountBean = savedInstanceState.getParcelable("account");
			token = savedInstanceState.getString("token");
			listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");

			CmdListBean savedTwitterListBean = savedInstanceState.getParcelable("bean");
			// An empty or missing saved list is not restored, and no fetch is started in this
			// branch.
			if (savedTwitterListBean != null && savedTwitterListBean.getSize() > 0) {

				clearAndReplaceValue(savedTwitterListBean);

				listBaseAdapter.notifyDataSetChanged();

				// The saved scroll position is applied only after the adapter has been told about
				// the restored rows, so the target row exists.
				refreshLayout(getList());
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

	/**
	 * 刷新消息
	 */
	public void refresh() {
		// Returns silently when detached. Otherwise the load is posted to the UI thread, so this
		// can be called from any thread.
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
	 * Refills bean's own item list in place. This keeps the list object that buildListAdapter
	 * handed to the adapter.
	 */
	protected void clearAndReplaceValue(CmdListBean daiDaiDaoListBean) {
		getList().getItemList().clear();
		getList().getItemList().addAll(daiDaiDaoListBean.getItemList());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match those read in the restore branch of onActivityCreated.
		outState.putParcelable("account", accountBean);
		outState.putString("token", token);
		outState.putParcelable("bean", bean);
		outState.putSerializable("listPosition", listPosition);

	}

	/**
	 * 界面显示时刷新消息
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The newest commands are reloaded every time the fragment becomes visible again.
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
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public CmdListBean getList() {
		return bean;
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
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
		listBaseAdapter = new CmdListAdapter(this, getList().getItemList(), getListView(),
				7, false);

		pullToRefreshListView.setAdapter(listBaseAdapter);

	}

	@Override
	protected void newMsgLoaderSuccessCallback(CmdListBean newValue, Bundle data) {

		// A null result or a null item list leaves the current rows unchanged.
		if (newValue != null && newValue.getItemList() != null) {
			getList().replaceAll(newValue);

			getAdapter().notifyDataSetChanged();

		}

	}

	@Override
	protected void oldMsgLoaderSuccessCallback(CmdListBean newValue) {
		// Older results are appended only when they hold more than one item; a result of 0 or 1
		// items is dropped.
		if (newValue != null && newValue.getItemList().size() > 1) {
			getList().addOldData(newValue);
			getAdapter().notifyDataSetChanged();

		}

	}

	@Override
	protected Loader<AsyncTaskLoaderResult<CmdListBean>> onCreateNewMsgLoader(int id, Bundle args) {
		String accountID = accountBean.getAccountId();
		String token = "";

		// sinceId "0" with no maxId asks for the newest batch, and the token is sent empty.
		String sinceId = "0"; // 刷新
		String maxId = null;

		return new CmdMsgLoader(getActivity(), accountID, token, sinceId, maxId, devno);
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<CmdListBean>> onCreateOldMsgLoader(int id, Bundle args) {
		String accountID = accountBean.getAccountId();
		String token = "";

		int maxId = 0;
		// The older-page cursor is the index of the last loaded row. For example, 20 rows give
		// "19", and an empty list gives "0".
		if (getList().getItemList().size() > 0) {
			maxId = getList().getItemList().size() - 1;
		}

		return new CmdMsgLoader(getActivity(), accountID, token, String.valueOf(maxId), null, devno);
	}


	/**
	 * Single list model for this fragment. getList returns it, the adapter's rows come from its
	 * item list, and it is saved under "bean".
	 */
	CmdListBean bean = new CmdListBean();

	
	
	/**
	 * When run, it moves to the UI thread to reload the newest commands.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadNewMsg();

				}
			});

		}
	};

}
