/*
 * Shows media items in a four-column grid with pull-to-refresh turned off, and reports the tapped
 * item and the current type to a FragmentClickListener. Items come from FrameMediaMsgLoader
 * filtered by `type`; new loads replace the list and older loads append to it. One
 * FrameMediaListBean backs both getList and the adapter, so every update changes that object in
 * place and then notifies the adapter. On a fresh start the type is read from arguments and
 * loading begins. On restore the saved list and scroll position come back from the bundle without
 * a new load.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.bean.frameInfo.FrameMediaBean;
import com.dalvofen.domanager.bean.frameInfo.FrameMediaListBean;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.FrameMediaGridAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppGridListFragment;
import com.dalvofen.domanager.ui.loader.FrameMediaMsgLoader;

/**
 * 打开视频视频图片列表
 */
public class FrameMediaChooseFragment extends AbstractAppGridListFragment<FrameMediaListBean> {
    /**
     * Only written and read through the saved-state bundle in this class.
     */
    String token;
    /**
     * The single list object; the adapter is built over its item list, so its contents must be
     * changed in place rather than replaced.
     */
    FrameMediaListBean bean = new FrameMediaListBean();
    /**
     * Set when scrolling stops and used to restore the grid position; null means the top.
     */
    ListPosition listPosition;
    FragmentClickListener fragmentClickListener;
    public static final String MediaTypeTag = "mediaTypeTag";

    String type;

    public void setFragmentClickListener(FragmentClickListener fragmentClickListener)
    {
        this.fragmentClickListener = fragmentClickListener;
    }
    /**
     * Besides updating the type, an attached fragment immediately reloads the list so it matches
     * the new type.
     */
    public void setUIArguments(final Bundle bundle) {
        Activity activity = getActivity();
        if(activity == null)
            setArguments(bundle);
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processArguments(bundle);
                    loadNewMsg();
                }
            });
        }
    }

    /**
     * Does nothing while detached.
     */
    public void refresh()
    {
        Activity activity = getActivity();
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadNewMsg();
                }
            });
        }
    }

    /**
     * A null bundle leaves the current type unchanged.
     */
    void processArguments(Bundle bundle)
    {
        if(bundle != null)
        {
            type = bundle.getString(MediaTypeTag);
        }

    }

    /**
     * The contents are copied into the existing list instead of swapping lists, so the adapter's
     * reference stays valid.
     */
    protected void clearAndReplaceValue(FrameMediaListBean frameMediaListBean) {
        getList().getItemList().clear();
        getList().getItemList().addAll(frameMediaListBean.getItemList());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // State 0 reads arguments and starts a load; state 2 restores from the bundle; any other
        // state does nothing.
        switch (this.getCurrentState(savedInstanceState)) {
            case 0:
                processArguments(getArguments());
                refreshLayout(getList());
                loadNewMsg();
                break;

            case 2:
                processSavedInstanceState(savedInstanceState);
                FrameMediaListBean listBean = savedInstanceState.getParcelable("bean");
                // A missing or empty saved list leaves the grid empty, since this branch starts no
                // load.
                if (listBean != null && listBean.getSize() > 0) {
                    clearAndReplaceValue(listBean);
                    this.listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                }
                break;
            default:
                break;
        }
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
        token = savedInstanceState.getString("token");
        listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");
        type = savedInstanceState.getString("mediaType");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token" , token);
        outState.putParcelable("bean", bean);
        outState.putSerializable("listPosition", listPosition);
        outState.putString("mediaType", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained across recreation, so everything needed afterwards goes
        // through the saved-state bundle.
        setRetainInstance(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setNumColumns(4);
    }

    @Override
    public FrameMediaListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes straight into the backing list that the adapter shows.
        FrameMediaBean frameMediaBean = getList().getItem(position);
        if(fragmentClickListener != null)
            fragmentClickListener.onClick(frameMediaBean,type);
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
        //Note: Record the position
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }


    void setListViewPositionFromPositionsCache() {
        // With no recorded position, the grid scrolls to the first item with zero offset.
        Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top : 0);
    }
    @Override
    protected void buildListAdapter() {
        // The adapter shares getList's item list, which is why updates call notifyDataSetChanged
        // instead of rebuilding it.
        listBaseAdapter = new FrameMediaGridAdapter(this, getList().getItemList(), getListView(), 2,false);
        pullToRefreshGridView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(FrameMediaListBean newValue, Bundle _param) {
        // A null result or a null item list keeps what is already shown.
        if (newValue != null && newValue.getItemList() != null) {
            this.getList().replaceAll(newValue);
            this.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(FrameMediaListBean newValue) {
        // Pages with zero or one item are not appended.
        if (newValue != null && newValue.getItemList().size() > 1) {
            this.getList().addOldData(newValue);
            this.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameMediaListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        // New loads always start from "0" for the current type.
        return new FrameMediaMsgLoader(getActivity(), "", "", "0", null ,type);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameMediaListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        // The offset is the last index, so 20 items give "19" and an empty list gives "0".
        int int_since_id = 0;
        if (this.getList().getItemList().size() > 0) {
            int_since_id = this.getList().getItemList().size() - 1;
        }
        return new FrameMediaMsgLoader(getActivity(), "", "", String.valueOf(int_since_id), null, type);
    }

    public interface FragmentClickListener
    {
        void onClick(FrameMediaBean frameMediaBean,String type);
    }
}
