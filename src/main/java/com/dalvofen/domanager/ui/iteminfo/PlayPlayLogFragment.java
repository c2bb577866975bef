/*
 * Lists play log entries for the PlayBean of the hosting PlayItemInfoActivity. Data comes from
 * PlayLogMsgLoader through the base list fragment's new-message and old-message loader hooks. The
 * play id is read from the activity in onActivityCreated and passed to every loader along with the
 * account id and the startTime and endTime fields. While the tab is visible, a single-thread
 * scheduler reloads the newest entries every 60 seconds on the UI thread; the scheduler is shut
 * down when the tab is hidden and in onDestroyView. The loaded items, account, token and scroll
 * position are saved and restored with the fragment.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.bean.PlayLogListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.PlayLogListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFragment;
import com.dalvofen.domanager.ui.loader.PlayLogMsgLoader;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayPlayLogFragment extends AbstractAppListFragment<PlayLogListBean>
{
    AccountBean accountBean;
    String token;
    ListPosition listPosition;
    String playNum;
    long startTime;
    long endTime;

	/**
	 * The only list model: getList returns it, the adapter is built over its item list, and
	 * onSaveInstanceState stores it.
	 */
	PlayLogListBean bean = new PlayLogListBean();

	/**
	 * 60,000 ms, used both as the first delay and as the gap between runs.
	 */
	final long timeDelay = 1000 * 60;// 60s
    ScheduledExecutorService scheduledExecutorService;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The saved account is used only when onCreate left accountBean null.
		if (savedInstanceState != null && accountBean == null)
		{
			accountBean = savedInstanceState.getParcelable("account");
		}

		getListView().setDividerHeight(0);

        // Must run before loadNewMsg, since both loaders read playNum; with no activity or no
        // bean, playNum stays null.
        initTimeAndAdnum();

		// State 0 starts a fresh load, state 2 rebuilds the list from the saved bundle, and any
		// other value leaves the list as it is.
		switch (getCurrentState(savedInstanceState))
		{
		case 0:
			{
                loadNewMsg();
				refreshLayout(getList());
			}
			break;
		case 2:
			{
				accountBean = savedInstanceState.getParcelable("account");
				token = savedInstanceState.getString("token");

				listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");

				PlayLogListBean value = savedInstanceState.getParcelable("bean");
				// Only a non-empty saved list replaces the items and restores the scroll position;
				// an empty or missing one leaves the list untouched.
				if (value != null && value.getSize() > 0)
				{
					clearAndReplaceValue(value);
					listBaseAdapter.notifyDataSetChanged();
					refreshLayout(getList());
					setListViewPositionFromPositionsCache();
				}
			}
			break;
		default:
			break;
		}
	}

    public void initTimeAndAdnum(){
        PlayItemInfoActivity activity = (PlayItemInfoActivity)getActivity();
        if(activity!=null){
            PlayBean playBean = activity.getPlayBean();
            if(playBean!=null){
                playNum = playBean.getid();
            }
        }
    }

	public void setUIArguments(Bundle args)
	{
	}
	
	void processArguments(Bundle bundle){}

	/**
	 * Replaces the items in place instead of swapping the list object, because the adapter built
	 * in buildListAdapter holds this same item list.
	 */
	protected void clearAndReplaceValue(PlayLogListBean value)
	{
		getList().getItemList().clear();
		getList().getItemList().addAll(value.getItemList());
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("account", accountBean);
		outState.putString("token", token);
		outState.putParcelable("bean", bean);
		outState.putSerializable("listPosition", listPosition);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires only on hide/show changes, not on the first add, so the periodic
		// reload starts the first time the tab is shown again.
		if (!hidden){
			loadNewMsg();
            // The null check stops a repeated show from stacking a second scheduler.
            if(scheduledExecutorService==null){
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.scheduleWithFixedDelay(timerTask, timeDelay, timeDelay, TimeUnit.MILLISECONDS);
            }
        }else{
            if(scheduledExecutorService!=null){
                // A shut-down executor takes no new tasks, so the field is cleared and the next
                // show builds a fresh one.
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        }
	}
	
	@Override
	public void onDestroyView(){
        // Stops the scheduler before the view is torn down, so no more reloads are scheduled for
        // it.
        if(scheduledExecutorService!=null){
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public PlayLogListBean getList()
	{
		return bean;
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position, long id)
	{
		PlayLogBean dataBean = getList().getItem(position);
		if (dataBean != null)
		{
			Intent intent = new Intent(getActivity(), ItemPlayLog2Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();

            // The clicked bean itself is tagged with "playid" and the play number before it is
            // parcelled, so the item in this list keeps those values.
            dataBean.setFromname("playid");
            dataBean.setFromnum(playNum);
            bundle.putParcelable("itemplaylogbeantag", dataBean);

			intent.putExtras(bundle);

			startActivity(intent);
		}
	}

	@Override
	protected void onListViewScrollStateFling()
	{
		super.onListViewScrollStateFling();
	}

	@Override
	protected void onListViewScrollStateTouchScroll()
	{
		super.onListViewScrollStateTouchScroll();
	}

	@Override
	protected void onListViewScrollStop()
	{
		super.onListViewScrollStop();
		// Records the first visible row and its top offset; both are saved and used by
		// setListViewPositionFromPositionsCache.
		listPosition = Utility.getCurrentPositionFromListView(getListView());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (accountBean == null)
			accountBean = GlobalContext.getInstance().getAccountBean();
		setRetainInstance(false);
	}

	void setListViewPositionFromPositionsCache()
	{
		// With no recorded position, scrolls to the top of the list (row 0, offset 0).
		Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top : 0);
	}

	@Override
	protected void buildListAdapter()
	{
		listBaseAdapter = new PlayLogListAdapter(this, getList().getItemList(), getListView(), 3, false);
        pullToRefreshListView.setAdapter(listBaseAdapter);
	}

	@Override
	protected void newMsgLoaderSuccessCallback(PlayLogListBean newValue, Bundle args)
	{
		// Replaces the whole list and jumps to the first row after the header; a null result or
		// null item list keeps the current items.
		if (newValue != null && newValue.getItemList() != null)
		{
			getList().replaceAll(newValue);
			getAdapter().notifyDataSetChanged();
			getListView().setSelectionAfterHeaderView();
		}
	}

	@Override
	protected void oldMsgLoaderSuccessCallback(PlayLogListBean newValue)
	{
		// Needs more than one item, so a returned page holding exactly one entry is not appended.
		if (newValue != null && newValue.getItemList().size() > 1)
		{
			getList().addOldData(newValue);
			getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<PlayLogListBean>> onCreateNewMsgLoader(int id, Bundle args)
	{
		// The token is sent empty, sinceId is "0" and flag is 2, so each new load asks from the
		// start.
		String accountId = accountBean.getAccountId();
		String token = "";
		String sinceId = "0";
		int flag = 2;
		return new PlayLogMsgLoader(getActivity(), accountId, token, sinceId, null, startTime, endTime, playNum, flag);
	}

	@Override
	protected Loader<AsyncTaskLoaderResult<PlayLogListBean>> onCreateOldMsgLoader(int id, Bundle args)
	{
		String accountId = accountBean.getAccountId();
		String token = "";
		int sinceId = 0;
		// sinceId is the index of the last loaded item: with 20 items it is 19, and with an empty
		// list it stays 0.
		if (getList().getItemList().size() > 0)
			sinceId = getList().getItemList().size() - 1;
		int flag = 2;
		return new PlayLogMsgLoader(getActivity(), accountId, token, String.valueOf(sinceId), null, startTime, endTime, playNum, flag);
	}

    // Periodically reloads the newest play logs on the UI thread
    TimerTask timerTask = new TimerTask()
    {
        @Override
        public void run()
        {
            // Runs on the scheduler thread. It returns early when the fragment is detached, and
            // otherwise posts loadNewMsg so the load starts on the main thread.
            final Activity activity = getActivity();
            if (activity == null)
            {
                return;
            }
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadNewMsg();
                }
            });
        }
    };
}
