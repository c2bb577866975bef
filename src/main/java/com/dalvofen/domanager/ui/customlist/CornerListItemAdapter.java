/*
 * Abstract list adapter over a caller-owned list of CornerData rows. getView inflates
 * corner_list_item only when no tagged view can be reused, and it caches the child views in a
 * ViewHolder stored as the view's tag. It then hands the holder and position to the subclass's
 * bindViewData. removeItem and update edit that same list in place and call notifyDataSetChanged
 * so the list view redraws.
 */
package com.dalvofen.domanager.ui.customlist;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.List;

public abstract class CornerListItemAdapter extends BaseAdapter {

    protected Activity           activity;
    protected List<CornerData>  bean;
    protected LayoutInflater     inflater;
    protected int                defaultBG;

    /**
     * The fragment must already be attached, because its activity supplies the inflater and its
     * resources supply the colour.
     */
    public CornerListItemAdapter(Fragment activity, List<CornerData> bean) {
        this.bean = bean;
        this.activity = activity.getActivity();
        inflater = this.activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    public CornerListItemAdapter(Activity activity, List<CornerData> bean) {
        this.bean = bean;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected List<CornerData> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0 rows.
        return getList() != null && getList().size() > 0 ? getList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view without a holder tag is treated as new and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.corner_list_item, parent, false);
            viewHolder.title = ViewUtility.findViewById(convertView, R.id.textCornerTitle);
            viewHolder.content = ViewUtility.findViewById(convertView, R.id.textCornerDetail);
            viewHolder.rightArrow = ViewUtility.findViewById(convertView, R.id.imgRightArrow);
            viewHolder.listview_root = ViewUtility.findViewById(convertView, R.id.listview_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindViewData(viewHolder, position);
        return convertView;
    }

    /**
     * Runs for new and recycled rows alike, so it must set each view or the previous row's values
     * stay visible.
     */
    protected abstract void bindViewData(ViewHolder viewHolder, int position);


    protected class ViewHolder {
        public TextView  title;
        public TextView  content;
        public ImageView rightArrow;
        RelativeLayout listview_root;
    }

    public void removeItem(CornerData item) {
        getList().remove(item);
        notifyDataSetChanged();
    }

    /**
     * Finds oldValue by equals, which CornerData leaves as identity. For [a, b, c] and update(b,
     * x), the index is 1 and the list becomes [a, x, c]. If oldValue is absent, the index is -1
     * and remove throws.
     */
    public void update(CornerData oldValue, CornerData newValue){
        int index = getList().indexOf(oldValue);
        getList().remove(index);
        getList().add(index, newValue);
        notifyDataSetChanged();
    }
}
