package com.dalvofen.domanager.ui.iteminfo.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dalvofen.domanager.bean.CaptureListBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.ui.adapter.CaptureListAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppGridListFragment;
import com.dalvofen.domanager.ui.loader.CaptureMsgLoader;

/**
 * Three-column grid of captures for one device. The newest capture is shown by CaptureFragment, so
 * this grid holds the rest.
 */
@SuppressWarnings("deprecation")
public class CaptureGridFragment extends AbstractAppGridListFragment<CaptureListBean> {

    public static final String DeviceTAG = "devicetag";

    String token;

    String deviceId;

    /**
     * bean backs the grid and lacks the newest capture. beanOrigin holds the full list and is what
     * CaptureShowActivity receives.
     */
    CaptureListBean bean = new CaptureListBean();

    CaptureListBean beanOrigin = new CaptureListBean();

    ListPosition listPosition;

    CaptureFragment.FirstListener firstListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State 0 reads the arguments and loads from the server. State 2 restores the lists and
        // scroll position. Any other state does nothing here.
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                processArguments(getArguments());
                loadNewMsg();
                break;
            case 2:
                processSavedInstanceState(savedInstanceState);
                this.token = savedInstanceState.getString("token");
                //解决  Restore scroll position after orientation change的问题
                listPosition = (ListPosition) savedInstanceState.getSerializable("listPosition");

                CaptureListBean savedBean = savedInstanceState.getParcelable("bean");
                // A missing or empty saved list leaves the grid empty; no load is started in this
                // case.
                if (savedBean != null && savedBean.getSize() > 0) {
                    clearAndReplaceValue(savedBean);
                    listBaseAdapter.notifyDataSetChanged();
                    refreshLayout(getList());
                    setListViewPositionFromPositionsCache();
                }
                break;
            default:
                break;
        }
    }

    public void setUIArguments(final Bundle args) {
        Activity activity = getActivity();
        // Before attach, the arguments are kept for onActivityCreated. After attach, they are
        // applied and a load starts on the UI thread, unless the fragment was restored and has no
        // view yet: then onActivityCreated restores its lists.
        if (activity == null) setArguments(args);
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processArguments(args);
                    if (getView() != null) loadNewMsg();
                }
            });
        }
    }

    public void setListener(CaptureFragment.FirstListener listener) {
        this.firstListener = listener;
    }

    public void refresh() {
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

    public void openShowActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (beanOrigin != null && beanOrigin.getSize() > 0) {
                        // Index 0 of beanOrigin is the newest capture shown in the preview.
                        openShow(0);
                    }
                }
            });
        }
    }

    void openShow(int currentCount) {
        final Intent intent = new Intent(getActivity(), CaptureShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle bundle = new Bundle();
        bundle.putParcelable("capturelisttag", beanOrigin);
        bundle.putInt("captureindex", currentCount);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    void processArguments(Bundle args) {
        if (args != null) {
            DeviceBean deviceBean = args.getParcelable(DeviceTAG);
            if (deviceBean != null) {
                this.deviceId = deviceBean.getDevno();
            }
        }
    }

    protected void clearAndReplaceValue(CaptureListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
        deviceId = savedInstanceState.getString("deviceid");
        beanOrigin = savedInstanceState.getParcelable("beanorigin");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceid", deviceId);
        outState.putString("token", token);
        outState.putParcelable("bean", bean);
        outState.putParcelable("beanorigin", beanOrigin);
        outState.putSerializable("listPosition", listPosition);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
        getListView().setHorizontalSpacing(0);
        getListView().setVerticalSpacing(0);
        getListView().setNumColumns(3);

    }

    @Override
    public CaptureListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        //支持列表点击，跳转到其他页面并携带数据
        if (getList() != null) {
            // Grid position 0 is beanOrigin index 1, because the newest item was removed from the
            // grid list.
            openShow(position + 1);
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
        this.setRetainInstance(false);
    }

    //==================positionMap ===============

    void setListViewPositionFromPositionsCache() {
        Utility.setListViewSelectionFromTop(getListView(),
                listPosition != null ? listPosition.position
                        : 0, listPosition != null ? listPosition.top
                        : 0);
    }

    //==================abstractAppListFragment函数===============

    @Override
    protected void buildListAdapter() {
        //适配器构建
        listBaseAdapter = new CaptureListAdapter(this, getList().getItemList(), getListView(), 0, false);
        pullToRefreshGridView.setAdapter(listBaseAdapter);
    }

    @Override
    protected void newMsgLoaderSuccessCallback(CaptureListBean newValue, Bundle loaderArgs) {
        if (newValue != null && newValue.getItemList() != null) {
            //去掉第一个元素，然后设置到首页
            beanOrigin.replaceAll(newValue);
            if (newValue.getSize() > 0 && firstListener != null) {
                firstListener.onSuccess(newValue.getItem(0));
            }
            newValue.removeItem(0);
            //主列表刷新成员
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(CaptureListBean newValue) {
        // A page holding one item or fewer is not appended.
        if (newValue != null && newValue.getItemList().size() > 1) {
            beanOrigin.addOldData(newValue);
            getList().addOldData(newValue);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<CaptureListBean>> onCreateNewMsgLoader(int id, Bundle args) {
        //这样就实现了每个loader提供新数据
        String token = "";
        String sinceId = "0";
        // sinceId is always "0", so every new load starts from the beginning.
        return new CaptureMsgLoader(getActivity(), "", token, sinceId, null, deviceId);
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<CaptureListBean>> onCreateOldMsgLoader(int id, Bundle args) {
        String token = "";

        int sinceId = 0;
        if (getList().getItemList().size() > 0)
            sinceId = getList().getItemList().size() - 1;
        return new CaptureMsgLoader(getActivity(), "", token, String.valueOf(sinceId), null, deviceId);
    }

}
