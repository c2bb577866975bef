/*
 * Shows frame items in two tabs over one fragment. Tab 0 is the account's own list, held in bean
 * and loaded with the "mylib" kind. Tab 1 is the library list, held in beanFilter and loaded with
 * the "system" kind. The indicator's item-select listener calls changeTab, which shows or hides
 * the filter list and loads the library list the first time it is opened empty. Saved state keeps
 * the tab index, both lists and both scroll positions, and onActivityCreated puts them back.
 * EventBus delivers image updates and reload requests between onCreateView and onDestroyView. Only
 * main-list results are written through FrameDBTask, keyed by the account id.
 */
package com.dalvofen.domanager.ui.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.FrameListBean;
import com.dalvofen.domanager.bean.android.AsyncTaskLoaderResult;
import com.dalvofen.domanager.bean.android.ListPosition;
import com.dalvofen.domanager.support.database.FrameDBTask;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.adapter.FrameListAdapter;
import com.dalvofen.domanager.ui.adapter.FrameListFilterAdapter;
import com.dalvofen.domanager.ui.basefragment.AbstractAppListFilterFragment;
import com.dalvofen.domanager.ui.event.FrameCEvent;
import com.dalvofen.domanager.ui.event.FrameSysEvent;
import com.dalvofen.domanager.ui.iteminfo.frame.FrameInfoActivity;
import com.dalvofen.domanager.ui.iteminfo.frame.FrameInfoSystemActivity;
import com.dalvofen.domanager.ui.loader.FrameMsgLoader;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrameFragment extends AbstractAppListFilterFragment<FrameListBean> {


    /**
     * Set in onCreate from GlobalContext when still null, and also saved to the bundle; its
     * account id keys the database writes of the main list.
     */
    AccountBean accountBean;
    String token;


    ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
	
	FixedIndicatorView fixedIndicatorView;
	/**
	 * Assigned in initIndicator before the indicator adapter is attached, because
	 * MyAdapter.getView inflates every tab through it.
	 */
	LayoutInflater inflate;
    /**
     * Tab titles by index: 0 is the own-templates title and 1 the library title, matching the two
     * tabs that MyAdapter(2) creates.
     */
    String[] names = {ThemeUtility.getString(R.string.templateMine),ThemeUtility.getString(R.string.templateLib)};

    /**
     * Main-list position recorded at each scroll stop, saved in the bundle and reapplied on
     * restore; null means the top.
     */
    ListPosition listPosition;

    /**
     * Same as listPosition, but for the filter list on tab 1.
     */
    ListPosition listPositionFilter;

    /**
     * One instance for the fragment's life: loads and restores replace its contents, never the
     * object, so the adapter keeps seeing the current items.
     */
    FrameListBean bean = new FrameListBean();
    FrameListBean beanFilter = new FrameListBean();

    /**
     * 0 is the main tab and 1 the filter tab; saved under "tabIndexFrame".
     */
    int tabIndex = 0;

    /**
     * Runs the delayed adapter refresh from onEvent(FrameCEvent); its callbacks are cleared in
     * onDestroy.
     */
    Handler handler = new Handler();
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    protected void onBuildlayout(LayoutInflater inflater, View view)
    {

        initIndicator(inflater, view);

    }

    void initIndicator(LayoutInflater inflater,View fragmentView)
    {
        // Each layout build starts on tab 0; a saved tab is applied later, in onActivityCreated.
        tabIndex = 0;
    	 fixedIndicatorView = ViewUtility.findViewById(fragmentView, R.id.tabIndicator);
         fixedIndicatorView.setVisibility(View.VISIBLE);
         // Must be set before setAdapter below, since the adapter's getView uses it.
         inflate = LayoutInflater.from(GlobalContext.getInstance());
         fixedIndicatorView.setSplitMethod(0);
         fixedIndicatorView.setAdapter(new MyAdapter(2));

        ColorBar colorBar = new ColorBar(GlobalContext.getInstance(), getResources().getColor(R.color.listview_checked_color_holo_light), 5);
        
        fixedIndicatorView.setScrollBar(colorBar);

        float unSelectSize = 14;
        // 14 times 1 is still 14, so selected and unselected titles are the same size and
        // selection changes only the colour.
        float selectSize = unSelectSize * 1;

        int selectColor = getResources().getColor(R.color.listview_checked_color_holo_light);
        int unSelectColor = getResources().getColor(R.color.listview_checked_color_grey);
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
    // Each tab selection goes through changeTab with the newly selected index.
    fixedIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
      @Override
      public void onItemSelected(View selectItemView, int select, int preSelect) {
    	  changeTab(select);
      }
    });
    }

    @Override
    protected void afterViewCreated(View parentView,Bundle savedInstanceState)
    {

    }

    /**
     * Only indexes 0 and 1 are handled; any other index leaves tabIndex and the filter visibility
     * unchanged.
     */
    void changeTab(int index)
    {
    	if(index == 0)
    	{
    		tabIndex = index;
    		setFilterVisible(false);
    	}else if(index == 1)
    	{
    		tabIndex = index;
    		// The first switch to tab 1 finds the filter list empty, so it resets the layout and
    		// starts a load; later switches with items already present skip the reload.
    		if(getListFilter().getSize() == 0)
        	{
        		refreshLayoutFilter(getListFilter());
        		loadNewMsgFilter();
        	}
    		setFilterVisible(true);
    	}
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // onCreate has already taken the account from GlobalContext, so the bundle value is used
        // only when that lookup gave null.
        if (savedInstanceState != null && accountBean == null) {
            accountBean = savedInstanceState.getParcelable("account");
        }
        switch (getCurrentState(savedInstanceState)) {
            case 0:
                // Fresh start: show the main tab, reset its layout and load the first page.
                changeTab(0);
                refreshLayout(getList());
                loadNewMsg();
                break;
            case 2:
            {
            	// Restores tabIndex and both positions first, because changeTab and the position
            	// setters below read them.
            	processSaveInstanceState(savedInstanceState);
            	// This runs before the saved filter items are copied in, so when restoring to tab
            	// 1 the filter list is still empty here and a filter load also starts.
            	changeTab(tabIndex);
            	
            	FrameListBean savedBeanFilter = savedInstanceState.getParcelable("beanFilter");
            	// Only a non-empty saved list is copied back; an empty or absent one leaves the
            	// list as it is.
            	if (savedBeanFilter != null && savedBeanFilter.getSize() > 0) {
                    clearAndReplaceValueFilter(savedBeanFilter);
                    listBaseAdapterFilter.notifyDataSetChanged();
                    setListViewPositionFromPositionsCacheFilter();
                }
                
            	FrameListBean savedBean = savedInstanceState.getParcelable("bean");
                if (savedBean != null && savedBean.getSize() > 0) {
                    clearAndReplaceValue(savedBean);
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


    /**
     * Copies into the same item list that buildListAdapter handed to the adapter, instead of
     * replacing bean.
     */
    protected void clearAndReplaceValue(FrameListBean value) {
        getList().getItemList().clear();
        getList().getItemList().addAll(value.getItemList());
    }


   
    void processSaveInstanceState(Bundle savedInstanceState){
    	tabIndex = savedInstanceState.getInt("tabIndexFrame");
        listPosition = (ListPosition)savedInstanceState.getSerializable("listPosition");
        listPositionFilter = (ListPosition)savedInstanceState.getSerializable("listPositionFilter");
    }
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putInt("tabIndexFrame", tabIndex);
        outState.putParcelable("account", accountBean);
        // Both lists go into the bundle whole, along with their positions, so either tab can be
        // rebuilt without reloading.
        outState.putParcelable("bean", bean);
        outState.putParcelable("beanFilter", beanFilter);
        outState.putSerializable("listPosition", listPosition);
        outState.putSerializable("listPositionFilter", listPositionFilter);

    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onDestroyView() {

        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    /**
     * This runs on the main thread, so the item list is changed on the UI thread.
     * Only the first item with a matching mid is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FrameCEvent event) {
        String url = Utility.addScaleParam(event.templateImage, 200, 200);

        // When no item has the event's mid, the list is unchanged, but the delayed refresh below
        // is still posted.
        for (FrameBean frameTmp : getList().getItemList()) {
            if (frameTmp.getMid().equals(event.mid)) {
                frameTmp.setTemplateImage(url);
                break;
            }
        }

        // The adapter refresh is posted back through handler 2000 ms later instead of being called
        // directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdapter().notifyDataSetChanged();
            }
        }, 2000);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FrameSysEvent event) {
        // EventBus calls this on a background thread; it starts a fresh load of the main list
        // only.
        loadNewMsg();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);




    }


    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Passing null removes every pending callback, including a delayed refresh posted by
            // onEvent, so none of them runs after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

    }


    @Override
    public FrameListBean getList() {
        return bean;
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        // A position with no item gives null and the click does nothing.
        FrameBean frameBean = getList().getItem(position);
        if (frameBean != null) {
            Intent intent = new Intent(getActivity(),
                    FrameInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The detail screen receives the clicked item under this key.
            bundle.putParcelable("iteminfoFrameBeantag", frameBean);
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

        // Recorded at every scroll stop; setListViewPositionFromPositionsCache and
        // onSaveInstanceState both read it.
        listPosition = Utility.getCurrentPositionFromListView(getListView());
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(accountBean == null){
            accountBean = GlobalContext.getInstance().getAccountBean();
        }
        // Not retained, so across recreation the state survives only through the bundle written in
        // onSaveInstanceState.
        setRetainInstance(false);
    }


	 void setListViewPositionFromPositionsCache() {
	        // With no recorded position this scrolls to item 0 with offset 0.
	        Utility.setListViewSelectionFromTop(getListView(),
	                listPosition != null ? listPosition.position : 0, listPosition != null ? listPosition.top
	                : 0);
	    }
	 
    @Override
    protected void buildListAdapter() {

        // Built over bean's own item list, which is why loads and restores change that list in
        // place.
        listBaseAdapter = new FrameListAdapter(this, getList().getItemList(), getListView(), 0, false);

        pullToRefreshListView.setAdapter(listBaseAdapter);
    }


    @Override
    protected void newMsgLoaderSuccessCallback(FrameListBean newValue, Bundle loaderArgs) {
        // A null page or a null item list is ignored; otherwise the whole list is replaced, the
        // view jumps to the first row below the header, and the list is written to the database
        // under the account id.
        if (newValue != null && newValue.getItemList() != null) {
            getList().replaceAll(newValue);
            getAdapter().notifyDataSetChanged();
            getListView().setSelectionAfterHeaderView();
            FrameDBTask.asyncReplace(getList(),accountBean.getAccountId());
        }
    }

    @Override
    protected void oldMsgLoaderSuccessCallback(FrameListBean newValue) {
        // Only pages of at least two items are appended; an empty or single-item page leaves the
        // list as it is.
        if (newValue != null && newValue.getItemList().size() > 1) {

                getList().addOldData(newValue);
                getAdapter().notifyDataSetChanged();
                FrameDBTask.asyncReplace(getList(),accountBean.getAccountId());

        }
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameListBean>> onCreateNewMsgLoader(int id, Bundle args){
        String accountId = "";
        String token = "";
        // A new load always starts from "0", so it fetches the first page again rather than only
        // newer items.
        String sinceId = "0";

        return new FrameMsgLoader(getActivity(), accountId,token, sinceId,null,"mylib");
    }

    @Override
    protected Loader<AsyncTaskLoaderResult<FrameListBean>> onCreateOldMsgLoader(int id, Bundle args){
        String accountId = "";
        String token = "";
        int sinceId = 0;

        if(getList().getItemList().size()>0){
            // The offset is the index of the last loaded item: 20 items give "19", and an empty
            // list stays at "0".
            sinceId = getList().getItemList().size() -1;
        }
        return new FrameMsgLoader(getActivity(), accountId,token, String.valueOf(sinceId),null,"mylib");
    }
	
	
	/**
	 * Filter counterpart of clearAndReplaceValue; it keeps the list instance given to the filter
	 * adapter.
	 */
	protected void clearAndReplaceValueFilter(FrameListBean value) {
        getListFilter().getItemList().clear();
        getListFilter().getItemList().addAll(value.getItemList());
    }
	
	void setListViewPositionFromPositionsCacheFilter() {
        Utility.setListViewSelectionFromTop(getListViewFilter(),
                listPositionFilter != null ? listPositionFilter.position : 0, listPositionFilter != null ? listPositionFilter.top
                : 0);
    }
	
    @Override
    protected void onListViewScrollStateFlingFilter()
    {
    	super.onListViewScrollStateFling();
    }
    
    @Override
    protected void onListViewScrollStateTouchScrollFilter()
    {
    	super.onListViewScrollStateTouchScroll();
    }
    
    @Override
    protected void onListViewScrollStopFilter()
    {
    	super.onListViewScrollStop();
    	// Runs the base class's main-list stop handling, then records the filter list's own
    	// position.
    	listPositionFilter = Utility.getCurrentPositionFromListView(getListViewFilter());
    }
    
    @Override
	public FrameListBean getListFilter() {

		return beanFilter;
	}

    @Override
    protected void listViewItemClickFilter(AdapterView parent, View view, int position, long id) {
    	// Filter items open the system-frame detail screen rather than FrameInfoActivity, under
    	// the same extra key.
    	FrameBean frameBean = getListFilter().getItem(position);
        if (frameBean != null) {
            Intent intent = new Intent(getActivity(),
            		FrameInfoSystemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("iteminfoFrameBeantag", frameBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    
    @Override
    protected void buildListAdapterFilter()
    {
    	// Built over beanFilter's own item list, like the main adapter over bean's.
    	listBaseAdapterFilter = new FrameListFilterAdapter(this, getListFilter().getItemList(), getListViewFilter(), 0, false);
        
		pullToRefreshListViewFilter.setAdapter(listBaseAdapterFilter);
    }
    
    @Override
    protected void newMsgLoaderSuccessCallbackFilter(FrameListBean newValue, Bundle loaderArgs)
    {
    	// Same replace-and-scroll as the main list, but filter results are not written to the
    	// database.
    	if (newValue != null && newValue.getItemList() != null) {
            getListFilter().replaceAll(newValue);
            getAdapterFilter().notifyDataSetChanged();
            getListViewFilter().setSelectionAfterHeaderView();
        }
    }
    
    @Override
    protected void oldMsgLoaderSuccessCallbackFilter(FrameListBean newValue)
    {
    	// The same rule of at least two items applies before a page is appended.
    	if (newValue != null && newValue.getItemList().size() > 1) {

            getListFilter().addOldData(newValue);
            getAdapterFilter().notifyDataSetChanged();

    }
    }
    
    @Override
    protected Loader<AsyncTaskLoaderResult<FrameListBean>> onCreateNewMsgLoaderFilter(
    		int id, Bundle args) {
    	String accountId = "";
        String token = "";
        String sinceId = "0";

        // Differs from the main loader only in the "system" kind.
        return new FrameMsgLoader(getActivity(), accountId,token, sinceId,null,"system");
    }
    
    @Override
    protected Loader<AsyncTaskLoaderResult<FrameListBean>> onCreateOldMsgLoaderFilter(
    		int id, Bundle args) {
    	String accountId = "";
        String token = "";
        int sinceId = 0;

        if(getListFilter().getItemList().size()>0){
            // Same offset rule as the main list: item count minus one, or "0" when empty.
            sinceId = getListFilter().getItemList().size() -1;
        }
        return new FrameMsgLoader(getActivity(), accountId,token, String.valueOf(sinceId),null,"system");
    }
	
	
    /**
     * Supplies the indicator's tab views; count is fixed at construction, and each position's
     * title is names[position % names.length], so position 2 would show names[0] again.
     */
    class MyAdapter extends Indicator.IndicatorAdapter {
        final int count;

        public MyAdapter(int carousels) {
            super();
            this.count = carousels;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused as is; the cast below needs the root of
                // R.layout.tab_top to be a TextView.
                convertView = inflate.inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(names[position % names.length]);
            return convertView;
        }
    }

   


}
