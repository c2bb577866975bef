/*
 * Shows a two-column grid of PlayBean items with multiple choice, and gathers the items the user
 * toggles into a selection list that getPlayBeans returns. Items come from PubPlayMsgLoader
 * through the base class's new and old loaders. Their success callbacks merge the results into the
 * single PlayListBean returned by getList and then refresh the adapter. initData reads the
 * activity's horizontal value before anything else, because item clicks compare each item's
 * horizontal value against it. The bean, a token and the last scroll position are written to the
 * saved state and read back when the fragment is recreated.
 */
package com.dalvofen.domanager.ui.publish;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.AbstractAppGridListAdapter;
import com.dalvofen.domanager.ui.adapter.PlayGridAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppGridListFragment;
import com.dalvofen.domanager.ui.loader.PubPlayMsgLoader;
import com.dalvofen.domanager.ui.other.XLToast;

import java.util.ArrayList;

public class PlayGridFragment extends AbstractAppGridListFragment<PlayListBean> {

    /**
     * Backing model for the grid; getList returns this same object, and onSaveInstanceState stores
     * it.
     */
    PlayListBean bean = new PlayListBean();// model
    int checkNum = 0;
    String horizontal = null;
    /**
     * Counts down from 1, so the mismatch toast in listViewItemClick appears at most once per
     * fragment instance.
     */
    int toastMaxTime = 1;
    /**
     * Items currently selected, in the order they were picked; an item is appended when toggled on
     * and removed when toggled off.
     */
    ArrayList<PlayBean> playBeans = new ArrayList<>();

    String token = null;
    ListPosition listPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // State 0 takes the arguments and starts a fresh load. State 2 rebuilds from the saved
        // bundle, so that branch reads savedInstanceState directly. Any other value does nothing
        // here.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                processArguments(getArguments());
                refreshLayout(getList());
                loadNewMsg();
                break;
            case 2:
                processSavedInstanceState(savedInstanceState);
                token = savedInstanceState.getString("token");
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
                PlayListBean savedBean = savedInstanceState.getParcelable("bean");
                // A missing or empty saved list leaves the grid as built and skips the scroll
                // restore.
                if (savedBean != null && savedBean.getSize() > 0) {
                    clearAndReplaceValue(savedBean);
                    listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    // The scroll position is restored only after the items are in place, so that
                    // the position exists in the grid.
                    setListViewPositionFromPositionsCache();
                }
                break;
        }
    }

    public void initData() {
        PublishPlayActivity publishPlayActivity = (PublishPlayActivity)getActivity();
        if (publishPlayActivity != null) {
            horizontal = publishPlayActivity.getHorizontal();
        }
    }

    /**
     * Before the fragment is attached, the arguments are stored with setArguments and handled
     * later by the state-0 branch of onActivityCreated. Once it is attached, they are applied and
     * a load is started on the UI thread.
     */
    public void setUIArguments(final Bundle args) {
        Activity mActivity = getActivity();
        if (mActivity == null)
            setArguments(args);
        else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processArguments(args);
                    loadNewMsg();
                }
            });
        }
    }

    /**
     * Does nothing while detached; otherwise it posts a new load to the UI thread, so any thread
     * can call it.
     */
    public void refresh() {
        Activity mActivity = getActivity();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNewMsg();
                }
            });
        }
    }

    void processArguments(Bundle bundle) {
    }

    /**
     * Changes the existing item list in place instead of swapping the bean, so the object returned
     * by getList and saved in onSaveInstanceState stays the same.
     */
    protected void clearAndReplaceValue(PlayListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Pull gestures never start a load; loading is driven by onActivityCreated, setUIArguments
        // and refresh.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        getListView().setNumColumns(2);
    }

    @Override
    public PlayListBean getList() {
        return bean;
    }

    public ArrayList<PlayBean> getPlayBeans() {
        return playBeans;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // Selection toggles only for items whose check value StringUtility reports as true; other
        // items can at most trigger the toast.
        PlayBean tmp = this.getList().getItem(position);
        Boolean checked = StringUtility.TransferCheckResult(tmp.getCheck());
        // Shows the mismatch toast when the activity's horizontal value is not "3" and differs
        // from the item's own value.
        if (toastMaxTime > 0 && !horizontal.equals("3") && !tmp.getHorizontal().equals(horizontal)) {
            XLToast.showLongToast(this.getActivity(), ThemeUtility.getString(R.string.publishPlayToastDiffOri));
            --toastMaxTime;
        }
        if (checked) {
            AbstractAppGridListAdapter.ViewHolder holder = (AbstractAppGridListAdapter.ViewHolder) view.getTag();
            // The adapter's static selection map, keyed by grid position with false as the
            // default, holds the current state. The value is flipped, the row's icon and
            // background are updated to match, and the new value is written back.
            boolean res = PlayGridAdapter.getIsSelected().get(position, false);
            if (res == false)
                res = true;
            else
                res = false;
            if (res) {
                holder.image_select.setImageResource(R.drawable.selected);
                holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_select_light);
            } else {
                holder.image_select.setImageResource(R.drawable.unselected);
                holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_normal_light);
            }
            PlayGridAdapter.getIsSelected().put(position, res);
            // remove(Object) drops the first element equal to tmp, which keeps playBeans in step
            // with the selection map.
            if (res)
                playBeans.add(tmp);
            else
                playBeans.remove(tmp);
        }
    }

    public int getCheckNum() {
        return checkNum;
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
        // Caches the position on every scroll stop so that onSaveInstanceState can persist it.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained across configuration changes, so its state returns through the saved bundle
        // and the state-2 branch.
        setRetainInstance(false);
    }

    // listView状态恢复
    void setListViewPositionFromPositionsCache() {
        // With no cached position, the grid goes to the first item with a zero top offset.
        Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0,
                listPosition != null ? listPosition.top : 0);
    }

    @Override
    protected void buildListAdapter() {
        listBaseAdapter = new PlayGridAdapter(this, getList().getItemList(), getListView(), 1, false);
        pullToRefreshGridView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(PlayListBean newValue, Bundle loaderArgs) {
        // Replaces the whole list with the new result; a null result or a null item list leaves
        // the grid untouched.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(PlayListBean newValue) {
        // Appends only when the result holds more than one item, so a result with one item or none
        // is ignored. The item list must be non-null here.
        if (newValue != null && newValue.getItemList().size() > 1) {
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlayListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        // New loads always send an empty token and since_id "0".
        String token = "", since_id = "0";
        return new PubPlayMsgLoader(this.getActivity(), "", token, since_id, null, null);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<PlayListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        String token = "";
        // The page value is the item count minus one, for example 5 items give "4"; an empty list
        // gives "0".
        int currentPage = 0;
        if (getList().getItemList().size() > 0) {
            currentPage = getList().getItemList().size() - 1;
        }
        return new PubPlayMsgLoader(this.getActivity(), "", token, String.valueOf(currentPage), null, null);
    }
}
