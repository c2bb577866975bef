/*
 * Base adapter for a GridView of ItemBean items. It picks one of three cell layouts from a single
 * showType that is fixed at construction, and leaves filling each cell to subclasses through
 * bindViewData. getView either reuses a view that was built for the same position, found through a
 * per-position tag key, or inflates a fresh one. A fresh normal cell may instead come from a pool
 * of six cells that the constructor can build ahead. The backing list is shared with the caller
 * and changed in place by removeItem, which animates a visible cell out before deleting the item
 * and calling notifyDataSetChanged.
 */
package com.dalvofen.domanager.ui.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.ItemBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * T must provide getid(), whose text getItemId parses into the stable id this adapter reports.
 */
public abstract class AbstractAppGridListAdapter<T extends ItemBean> extends
                                                    BaseAdapter {
    /**
     * Held by reference: removeItem removes from this same list, so the caller's list shrinks too.
     */
    protected List<T> bean;
    protected LayoutInflater inflater;
    protected GridView listView;
    protected Fragment fragment;
    /**
     * Both colors are resolved once, in the constructor, from the transparent and half_white color
     * resources, for subclasses to use.
     */
    protected int defaultBG;
    protected int checkedBG;

    public AbstractAppGridListAdapter(Fragment fragment, List<T> bean, GridView listView,
                                      int showType, boolean pre) {
        this.bean = bean;
        // The fragment must be attached when the adapter is built, because getActivity() is
        // dereferenced here.
        this.inflater = fragment.getActivity().getLayoutInflater();
        this.listView = listView;
        this.showType = showType;
        this.fragment = fragment;

        this.defaultBG = fragment.getResources().getColor(R.color.transparent);
        this.checkedBG = fragment.getResources().getColor(R.color.half_white);

        //预加载6个View
        if (pre) {
            // With pre set, six normal cells and their holders are built now. They are inflated
            // with no parent, so the XML root's layout params are not applied, and getView hands
            // each one out at most once.
            for (int i = 0; i < PREF_LISTVIEW_ITEM_VIEW_COUNT; ++i) {
                PrefView prefView = new PrefView();
                prefView.view = initNormalLayout(null);
                prefView.holder = buildHolder(prefView.view);
                prefNormalViews.add(prefView);
            }
        }
    }
    public void setSavedMiddleLoadingViewPosition(int position) {
        savedCurrentMiddleLoadingViewPosition = position;
    }

    public AbstractAppGridListAdapter(Fragment fragment, List<T> bean, GridView listView,
            int showType) {
        this(fragment, bean, listView, showType, false);
    }

    protected Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Records every tag key that getView assigns; as a set, it keeps no duplicate when a view is
     * rebuilt for a position already seen.
     */
    Set<Integer> tagIndexList = new HashSet<Integer>();
    /**
     * Every row shares this one type: the constructor overwrites the default, and getItemViewType
     * returns it for each in-range position.
     */
    protected int showType = TYPE_NORMAL;
    public static final int NO_ITEM_ID = -1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SELECT = 1;
    public static final int TYPE_SELECT_SMALL = 2;
    /**
     * Reported as the view type count, so the valid types are 0 to 2, which covers the three TYPE_
     * constants.
     */
    final int TYPE_VIEWTYPE = 3;

    static final int PREF_LISTVIEW_ITEM_VIEW_COUNT = 6;
    /**
     * Pool of prebuilt normal cells, filled only by the constructor and drained one by one by
     * poll() in getView.
     */
    ArrayDeque<PrefView> prefNormalViews = new ArrayDeque<>(PREF_LISTVIEW_ITEM_VIEW_COUNT);
    ArrayDeque<PrefView> prefBigPicViews = new ArrayDeque<>(PREF_LISTVIEW_ITEM_VIEW_COUNT);
    int savedCurrentMiddleLoadingViewPosition = -1;

    @Override
    public int getViewTypeCount() {
        return TYPE_VIEWTYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end get -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so the
        // widget does not recycle those views.
        if (position >= bean.size()) {
            return -1;
        }
        return showType;

    }

    /**
     * Pairs a prebuilt view with the holder already built from it, so a pooled view needs no
     * second lookup pass.
     */
    class PrefView {
        ViewHolder holder;
        View view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PrefView prefView = null;
        View view = null;

        // holder tag keys are a fixed resource id offset by position
        if (convertView != null && convertView.getTag(2130837930 + position) != null) {
            // Reached only when the recycled view carries a holder under this position's own key.
            // A view built for a different position has no such tag and is replaced by a new one.
            holder = (ViewHolder) convertView.getTag(2130837930 + position);
            // On API 11 and later, the reused image view is switched to a software layer each time
            // it is rebound; fresh views skip this step.
            if (holder.image_top != null && Build.VERSION.SDK_INT >= 11) {
                holder.image_top.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {

            // Only TYPE_NORMAL draws from the pool. When the pool is empty or pre was false,
            // poll() returns null and a view is inflated instead, while the other types always
            // inflate.
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_NORMAL:
                    prefView = prefNormalViews.poll();
                    if (prefView != null) {
                        view = prefView.view;
                    }
                    if (view == null) {
                        view = initNormalLayout(parent);
                    }
                    break;
                case TYPE_SELECT:
                    view = initSelectLayout(parent);
                    break;
                case TYPE_SELECT_SMALL:
                    view = initSelectSmallLayout(parent);
                    break;
                // Also taken for the -1 type that out-of-range positions get.
                default:
                    view = initNormalLayout(parent);
                    break;

            }

            convertView = view;
            // A pooled view brings its own holder; every other view gets a holder built by lookup.
            if (prefView == null) {
                holder = buildHolder(convertView);
            } else {
                holder = prefView.holder;
            }

            // Sets three tags: the holder under the position key, the key itself under
            // listview_index_tag, and the holder again as the plain tag. For example, position 3
            // uses key 2130837930 + 3.
            convertView.setTag(2130837930 + position, holder);
            convertView.setTag(R.string.listview_index_tag, 2130837930
                                                            + position);
            convertView.setTag(holder);
            tagIndexList.add(2130837930 + position);
        }
        // Binding runs on both the reuse and the fresh path, so bindViewData must set every field
        // it uses each time.
        bindViewData(holder, position);
        bindOnTouchListener(holder);
        return convertView;
    }

    void bindOnTouchListener(ViewHolder holder) {
        // A non-clickable root does not consume taps, which leaves them to the grid's own
        // item-click handling.
        holder.listview_root.setClickable(false);
    }

    View initNormalLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.gridview_item_image,
                parent, false);
        return convertView;
    }

    View initSelectLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.gridview_item_select, parent, false);
        return convertView;
    }

    View initSelectSmallLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.gridview_item_small_select, parent, false);
        return convertView;
    }

    /**
     * buildHolder looks up the same ids in every layout, so fields for views that a layout lacks
     * may be null; getView's image_top check allows for this.
     */
    public static class ViewHolder {
        ImageView image_top;
        public ImageView image_select;

        TextView text_top;
        TextView text_first_top, text_first_detail;
        TextView text_second_top, text_second_detail;

        public ViewGroup listview_root;
    }

    ViewHolder buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.image_top = ViewUtility.findViewById(convertView,
                R.id.image_top);

        holder.image_select = ViewUtility.findViewById(convertView,
                R.id.image_select);

        holder.text_top = ViewUtility.findViewById(convertView,
                R.id.text_top);
        holder.text_first_top = ViewUtility.findViewById(
                convertView, R.id.text_first_top);
        holder.text_first_detail = ViewUtility.findViewById(
                convertView, R.id.text_first_detail);

        holder.text_second_top = ViewUtility.findViewById(
                convertView, R.id.text_second_top);
        holder.text_second_detail = ViewUtility.findViewById(
                convertView, R.id.text_second_detail);
        holder.listview_root = ViewUtility.findViewById(
                convertView, R.id.listview_root);
        return holder;
    }

    protected List<T> getList() {
        return bean;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return getList() != null ? getList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing for a negative or too-large position, or for a null or
        // empty list.
        return (position >= 0 && getList() != null && getList().size() > 0
                && position < getList().size() ? getList().get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The id is getid() parsed as a long. Any exception is swallowed and leaves NO_ITEM_ID, so
        // an id text of 12 gives 12 and a non-numeric one gives -1.
        long id = NO_ITEM_ID;
        if (getList() == null
                || getList().get(position) == null
                || getList().size() <= 0 || position >= getList().size())
            return id;
        try {
            id = Long.valueOf(getList().get(position).getid());
        } catch (Exception e) {

        }
        return id;
    }

    protected void buildPic(String pic_url, ImageView view) {
        // The view is made visible before AppBitmapDownloader starts filling it from pic_url.
        view.setVisibility(View.VISIBLE);
        AppBitmapDownloader.getInstance().downContentPicDefaultWhite(view,
                pic_url);
    }

    public void removeItem(final int postion) {
        // Positions outside the list are ignored.
        if (postion < 0 || postion >= bean.size()) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(),
                R.anim.account_delete_slide_out_right);
        // For a visible cell, the data removal waits until the slide-out ends, so the cell
        // animates before the grid redraws without it.
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bean.remove(postion);
                notifyDataSetChanged();
            }
        });
        // The grid has no header, so list positions equal adapter positions. Example: postion 4
        // with first visible 2 is on screen at child index 4 - 2 = 2.
        int positonInListView = postion;
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (positonInListView >= start && positonInListView <= end) {
            int positionInCurrentScreen = postion - start;
            listView.getChildAt(positionInCurrentScreen)
                    .startAnimation(anim);
        } else {
            // An off-screen item has nothing to animate and is removed at once.
            bean.remove(postion);
            notifyDataSetChanged();
        }
    }

    /**
     * Fills the holder for the item at position; called on every getView, whether the view was
     * reused or fresh.
     */
    abstract protected void bindViewData(ViewHolder holder, int position);

}
