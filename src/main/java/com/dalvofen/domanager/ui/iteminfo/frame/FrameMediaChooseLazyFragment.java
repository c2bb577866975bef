/*
 * Displays media items of one type in a four-column grid, with pull-to-refresh off, and passes a
 * tapped item with its type to a FragmentClickListener. Setup is deferred to onCreateViewLazy,
 * which configures the grid and then either reads arguments and loads, or restores the saved list
 * and scroll position. FrameMediaMsgLoader supplies the pages: fresh results replace the list and
 * older pages append to it. The backing FrameMediaListBean is shared with the adapter and is
 * always modified in place.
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
import com.dalvofen.domanager.ui.basefragment.AbstractAppGridListLazyFragment;
import com.dalvofen.domanager.ui.loader.FrameMediaMsgLoader;

/**
 * 打开视频视频图片列表
 */
public class FrameMediaChooseLazyFragment extends AbstractAppGridListLazyFragment<FrameMediaListBean> {
    /**
     * Carried only through the saved-state bundle here.
     */
    String token;
    /**
     * Backing list returned by getList and wrapped by the adapter, so it must never be reassigned.
     */
    FrameMediaListBean bean = new FrameMediaListBean();
    ListPosition listPosition;
    FragmentClickListener fragmentClickListener;

    public static final String MediaTypeTag = "mediaTypeTag";

    String type;

    public void setFragmentClickListener(FragmentClickListener fragmentClickListener)
    {
        this.fragmentClickListener = fragmentClickListener;
    }
    /**
     * Detached, the bundle waits as arguments; attached, the type is updated and a reload starts
     * on the UI thread.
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
     * Ignored while no activity is attached.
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
     * The copy goes into the existing list so the adapter keeps pointing at it.
     */
    protected void clearAndReplaceValue(FrameMediaListBean frameMediaListBean) {
        getList().getItemList().clear();
        getList().getItemList().addAll(frameMediaListBean.getItemList());
    }



    /**
     * 初始化方法，从savedInstanceState或者arguments恢复数据
     */
    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The grid is configured before any restore, so scrolling to a cached position applies to
        // the final layout.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setNumColumns(4);
        // State 0 reads arguments and loads; state 2 restores from the bundle; other states do
        // nothing.
        switch (this.getCurrentState(savedInstanceState)) {
            case 0:
                processArguments(getArguments());
                refreshLayout(getList());
                loadNewMsg();
                break;

            case 2:
                processSavedInstanceState(savedInstanceState);
                FrameMediaListBean listBean = savedInstanceState.getParcelable("bean");
                // Restoring an empty or missing list shows nothing, and no load starts.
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
    public FrameMediaListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // Positions map directly onto the backing list.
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
        // Falls back to the first item at zero offset when nothing was recorded.
        Utility.setListViewSelectionFromTop(getListView(), listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top : 0);
    }
    @Override
    protected void buildListAdapter() {
        // The adapter shares the backing item list, so in-place changes only need a notify.
        listBaseAdapter = new FrameMediaGridAdapter(this, getList().getItemList(), getListView(), 2,false);
        pullToRefreshGridView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(FrameMediaListBean newValue, Bundle _param) {
        // Null results leave the current items on screen.
        if (newValue != null && newValue.getItemList() != null) {
            this.getList().replaceAll(newValue);
            this.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(FrameMediaListBean newValue) {
        // Only pages with more than one item are appended.
        if (newValue != null && newValue.getItemList().size() > 1) {
            this.getList().addOldData(newValue);
            this.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameMediaListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        // Fresh loads start at offset "0" for the current type.
        return new FrameMediaMsgLoader(getActivity(), "", "", "0", null ,type);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameMediaListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        // Uses the last index as the offset; for example, 12 items give "11", and an empty list
        // gives "0".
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
