/*
 * Base adapter for a ListView of ItemBean items. It chooses one of eight row layouts from a single
 * showType and delegates filling the rows to bindViewData in subclasses. getView reuses a recycled
 * row only when it carries a holder tagged for the same position; otherwise it inflates the layout
 * for showType, taking normal rows from a pool of six built ahead when the constructor is asked
 * to. The data list is shared with the caller and shrunk in place by removeItem, which offsets
 * data indices by one list row. The getViewHolderByView overloads map a row view or a list
 * position back to its holder for rows on screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
 * T must provide getid(), whose text becomes the stable id returned by getItemId.
 */
public abstract class AbstractAppListAdapter<T extends ItemBean> extends BaseAdapter {
    /**
     * Kept by reference, so removals in removeItem change the caller's list as well.
     */
    protected List<T> bean;
    protected LayoutInflater inflater;
    protected ListView listView;
    protected Fragment fragment;
    protected int defaultBG;
    protected int checkedBG;

    public AbstractAppListAdapter(Fragment fragment, List<T> bean, ListView listView, int showType,
                                  boolean pre) {
        this.bean = bean;
        // The fragment has to be attached at construction, since getActivity() is dereferenced
        // here.
        this.inflater = fragment.getActivity().getLayoutInflater();
        this.listView = listView;
        this.showType = showType;
        this.fragment = fragment;

        this.defaultBG = fragment.getResources().getColor(R.color.transparent);
        this.checkedBG = fragment.getResources().getColor(R.color.half_white);

        //预加载6个View
        if (pre) {
            // Builds six normal rows and their holders ahead of time, inflated without a parent;
            // getView takes each one at most once, and nothing refills the pool.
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

    public AbstractAppListAdapter(Fragment fragment, List<T> bean, ListView listView, int showType) {
        this(fragment, bean, listView, showType, false);
    }

    protected Activity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Collects each tag key that getView assigns; the set ignores repeats when a position's row is
     * rebuilt.
     */
    Set<Integer> tagIndexList = new HashSet<Integer>();
    /**
     * One view type for all rows: the constructor replaces this default, and getItemViewType
     * returns it for every in-range position.
     */
    protected int showType = TYPE_NORMAL;

    public static final int NO_ITEM_ID = -1;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NORMAL2 = 1;

    public static final int TYPE_SIMPLE = 3;
    public static final int TYPE_COMMENT = 4;
    public static final int TYPE_INFOCENTER = 5;
    public static final int TYPE_CMD = 7;
    public static final int TYPE_CONFLICT = 8;
    public static final int TYPE_SELECT = 9;
    /**
     * The types in use are 0, 1, 3, 4, 5, 7, 8 and 9, and a count of 10 keeps each of them below
     * the count.
     */
    final int TYPE_VIEWTYPE = 10;
    static final int PREF_LISTVIEW_ITEM_VIEW_COUNT = 6;
    /**
     * Pool of prebuilt normal rows, filled only in the constructor and emptied by poll() in
     * getView.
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
        // An index at or past the end yields -1, AdapterView's ITEM_VIEW_TYPE_IGNORE, so such a
        // row is never recycled.
        if (position >= bean.size()) {
            return -1;
        }

        return showType;

    }

    /**
     * Keeps a prebuilt row together with the holder made from it, so the pooled row skips
     * buildHolder.
     */
    class PrefView {
        View view;
        ViewHolder holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PrefView prefView = null;
        View view = null;

        // holder tag keys are a fixed resource id offset by position
        if (convertView != null && convertView.getTag(2130837930 + position) != null) {
            // Taken only if the recycled row holds a holder under this exact position's key. A row
            // built for another position fails the check and is replaced by a newly inflated one.
            holder = (ViewHolder) convertView.getTag(2130837930 + position);
            // On API 11 and later, each reused image_top is set to a software layer again; new
            // rows skip this.
            if (holder.image_top != null && Build.VERSION.SDK_INT >= 11) {
                holder.image_top.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {

            // Only TYPE_NORMAL uses the pool, falling back to inflation once poll() returns null;
            // every other type inflates its own layout.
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
                case TYPE_NORMAL2:
                    view = initNormal2Layout(parent);
                    break;
                case TYPE_SIMPLE:
                    view = initSimpleLayout(parent);
                    break;
                case TYPE_COMMENT:
                    view = initCommentLayout(parent);
                    break;
                case TYPE_INFOCENTER:
                    view = initInfoCenterLayout(parent);
                    break;
                case TYPE_CMD:
                    view = initCmdLayout(parent);
                    break;
                case TYPE_CONFLICT:
                    view = initConflictLayout(parent);
                    break;
                case TYPE_SELECT:
                    view = initSelectLayout(parent);
                    break;
                // Also covers the -1 type of out-of-range positions.
                default:
                    view = initNormalLayout(parent);
                    break;
            }
            convertView = view;
            // Pooled rows come with a holder; all others get one built from their views.
            if (prefView == null) {
                holder = buildHolder(convertView);
            } else {
                holder = prefView.holder;
            }
            // No plain tag is set, so the holder is reachable only through the position key, which
            // is the key getViewHolderByView reads.
            convertView.setTag(2130837930 + position, holder);
            convertView.setTag(R.string.listview_index_tag,
                    2130837930 + position);
            tagIndexList.add(2130837930 + position);

        }

        // Runs on both the reuse and the fresh path, so subclasses must set every shown field on
        // each call.
        bindViewData(holder, position);
        bindOnTouchListener(holder);
        return convertView;
    }

    void bindOnTouchListener(ViewHolder holder) {
        // Keeps the root from consuming taps, so the ListView's item clicks still fire.
        holder.listview_root.setClickable(false);
    }

    View initCommentLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_comment_layout, parent, false);
        return convertView;
    }

    View initInfoCenterLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_infocenter_layout, parent, false);
        return convertView;
    }

    View initSimpleLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_simple_layout, parent, false);
        return convertView;
    }

    View initNormal2Layout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_normal2_layout, parent, false);
        return convertView;
    }

    View initNormalLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_normal_layout, parent, false);
        return convertView;
    }

    View initCmdLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_cmd_layout, parent, false);
        return convertView;
    }

    View initConflictLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_conflict_layout, parent, false);
        return convertView;
    }

    View initSelectLayout(ViewGroup parent) {
        View convertView = inflater.inflate(
                R.layout.listview_item_select_layout, parent, false);
        return convertView;
    }

    /**
     * buildHolder looks up every id whatever the layout, so fields for views a layout lacks may be
     * null, which getView allows for with its image_top check.
     */
    public static class ViewHolder {
        TextView text_head_top;
        TextView text_head_detail;
        ProgressBar progressBar;

        ImageView image_select;
        ImageView image_top;
        TextView textOverImgTop;
        TextView textOverImgBottom;
        ImageView image_online;
        ImageView image_btn;

        TextView text_top;
        TextView text_detail;
        TextView text_detail2;

        TextView text_first_top, text_first_detail;
        TextView text_second_top, text_second_detail;
        TextView text_third_top, text_third_detail;
        TextView text_fourth_top, text_fourth_detail;
        TextView text_fifth_top, text_fifth_detail;

        ViewGroup listview_root;
    }

    /**
     * Takes the view to search and fills one holder with each id lookup.
     */
    ViewHolder buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.text_head_top = ViewUtility.findViewById(convertView,
                R.id.text_head_top);
        holder.text_head_detail = ViewUtility.findViewById(
                convertView, R.id.text_head_detail);
        holder.progressBar = ViewUtility.findViewById(convertView,
                R.id.progressBar);

        holder.image_select = ViewUtility.findViewById(convertView,
                R.id.image_select);
        holder.image_top = ViewUtility.findViewById(convertView,
                R.id.image_top);
        holder.textOverImgTop = ViewUtility.findViewById(
                convertView, R.id.textOverImgTop);
        holder.textOverImgBottom = ViewUtility.findViewById(
                convertView, R.id.textOverImgBottom);
        holder.image_online = ViewUtility.findViewById(
                convertView, R.id.image_online);
        holder.image_btn = ViewUtility.findViewById(
                convertView, R.id.image_btn);

        holder.text_top = ViewUtility.findViewById(convertView,
                R.id.text_top);
        holder.text_detail = ViewUtility.findViewById(convertView,
                R.id.text_detail);
        holder.text_detail2 = ViewUtility.findViewById(convertView,
                R.id.text_detail2);
        holder.text_first_top = ViewUtility.findViewById(
                convertView, R.id.text_first_top);
        holder.text_first_detail = ViewUtility.findViewById(
                convertView, R.id.text_first_detail);

        holder.text_second_top = ViewUtility.findViewById(
                convertView, R.id.text_second_top);
        holder.text_second_detail = ViewUtility.findViewById(
                convertView, R.id.text_second_detail);

        holder.text_third_top = ViewUtility.findViewById(
                convertView, R.id.text_third_top);
        holder.text_third_detail = ViewUtility.findViewById(
                convertView, R.id.text_third_detail);

        holder.text_fourth_top = ViewUtility.findViewById(
                convertView, R.id.text_fourth_top);
        holder.text_fourth_detail = ViewUtility.findViewById(
                convertView, R.id.text_fourth_detail);

        holder.text_fifth_top = ViewUtility.findViewById(
                convertView, R.id.text_fifth_top);
        holder.text_fifth_detail = ViewUtility.findViewById(
                convertView, R.id.text_fifth_detail);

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
        // Treats a null list as empty.
        return getList() != null ? getList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Gives null instead of throwing for a negative or too-large position, or for a null or
        // empty list.
        return (position >= 0 && getList() != null && getList().size() > 0
                && position < getList().size() ? getList().get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Parses getid() as a long. A failed parse is swallowed and the result stays NO_ITEM_ID,
        // so the text 7 yields 7 and a non-numeric value yields -1.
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
        // Shows the image, then starts the load through downContentPic with the fragment's
        // context.
        view.setVisibility(View.VISIBLE);
        AppBitmapDownloader.getInstance().downContentPic(fragment.getContext(),
                view, pic_url);
    }

    public void removeItem(final int postion) {
        // Does nothing for positions outside the list.
        if (postion < 0 || postion >= bean.size()) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(fragment.getActivity(),
                R.anim.account_delete_slide_out_right);
        // When the row is visible, the item leaves the list only after the slide-out finishes, so
        // the row animates before the list redraws.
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
        // Row positions are taken as one ahead of data indices. For example, postion 4 with first
        // visible 2 tests list position 5 against the visible range and animates child 4 - 2 + 1 =
        // 3.
        int positonInListView = postion + 1;
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (positonInListView >= start && positonInListView <= end) {
            int positionInCurrentScreen = postion - start;
            listView.getChildAt(positionInCurrentScreen + 1)
                    .startAnimation(anim);
        } else {
            // A row that is not on screen is removed immediately, without animation.
            bean.remove(postion);
            notifyDataSetChanged();
        }
    }

    /**
     * Fills the holder for the data item at position; called on every getView.
     */
    abstract protected void bindViewData(ViewHolder holder, int position);



    ViewHolder getViewHolderByView(View view) {
        // Accepts a row view or a view inside one. Returns null when the list cannot place the
        // view, or when a NullPointerException is raised, which is swallowed.
        ViewHolder holder = null;
        try {
            int index = listView.getPositionForView(view);
            if (index == ListView.INVALID_POSITION) {
                return null;
            }

            // index is a list position that still counts header rows; the int overload subtracts
            // them.
            holder = getViewHolderByView(index);

        } catch (NullPointerException e) {
        }
        return holder;
    }

    /**
     * 获取index位置的viewholder，如果它没显示，返回null。
     */
    ViewHolder getViewHolderByView(int index) {
        ViewHolder holder;
        View wantedView;
        // Check if the first visible position in the ListView is
        // smaller than the position we want to grab. If that's the case,
        // old posts could still be in the convertView cache, but they
        // are not currently being displayed in the ListView. If we would
        // check the cached views code here would retrieve invisible views.
        int wantedPosition = index - listView.getHeaderViewsCount();
        // Subtracting the header count from both positions leaves the child index unchanged and
        // turns wantedPosition into a data index, matching the key getView used. With one header,
        // index 10 and first visible 8, wantedPosition is 9, firstPosition is 7, the child is 2
        // and the key is 2130837930 + 9.
        int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;

        // Say, first visible position is 8, you want position 10, wantedChild
        // will now be 2
        // So that means your view is child #2 in the ViewGroup
        if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
            holder = null;
        } else {
            wantedView = listView.getChildAt(wantedChild);
            // A child tagged for a different position yields null here, because the key includes
            // the position.
            holder = (ViewHolder) wantedView.getTag(2130837930
                                                    + wantedPosition);
        }
        return holder;
    }


}
