/*
 * Binds a list of DevScheBean entries to rows that show a name, a finished count and a total
 * count. It keeps a direct reference to the caller's ArrayList. removeItem, removeIndexItem and
 * clear change that list itself and then refresh the view, while update swaps in a different list.
 * Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DevScheBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayList;

public class DevScheListAdapter extends BaseAdapter {
    protected ArrayList<DevScheBean> bean;
    protected Activity activity;
    protected LayoutInflater inflater;
    protected int defaultBG;

    /**
     * The fragment must be attached, because its activity supplies the inflater; a null activity
     * makes this constructor throw.
     */
    public DevScheListAdapter(Fragment activity, ArrayList<DevScheBean> commentListBean) {
        bean = commentListBean;
        this.activity = activity.getActivity();
        inflater = this.activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    public DevScheListAdapter(Activity activity, ArrayList<DevScheBean> commentListBean) {
        bean = commentListBean;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected ArrayList<DevScheBean> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return (getList() != null && getList().size() > 0) ? getList()
                .size() : 0;
    }

    @Override
    public Object getItem(int location) {
        return getList().get(location);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is treated like no view, and a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ontime_list_item,
                    parent, false);
            holder.firstMsg = ViewUtility.findViewById(convertView, R.id.textFirst);
            holder.secondMsg = ViewUtility.findViewById(convertView, R.id.textSecond);
            holder.thirdMsg = ViewUtility.findViewById(convertView, R.id.textThird);
            holder.listviewRoot = ViewUtility.findViewById(convertView, R.id.listviewRoot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewData(holder, position);
        return convertView;
    }

    protected void bindViewData(ViewHolder holder, int position) {
        // Each label is a string resource followed by a space and the value: the finish label with
        // the finished count, and the total label with the total.
        if (getList() != null) {
            DevScheBean data = (DevScheBean) getList().get(position);
            if (data != null) {
                holder.firstMsg.setText(data.getName());
                holder.secondMsg.setText(ThemeUtility.getString(R.string.finish) + " " + data.getFinshed());
                holder.thirdMsg.setText(ThemeUtility.getString(R.string.total) + " " + data.getTotal());
            }
        }
    }

    public void removeItem(DevScheBean item) {
        getList().remove(item);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; an index outside the list makes ArrayList.remove throw.
     */
    public void removeIndexItem(int i) {
        getList().remove(i);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clear() {
        bean.clear();
        notifyDataSetChanged();
    }

    /**
     * Later removals act on the new list, not the old one.
     */
    public void update(ArrayList<DevScheBean> commentListBean) {
        bean = commentListBean;
        notifyDataSetChanged();
    }

    protected class ViewHolder {

        public TextView firstMsg;
        public TextView secondMsg, thirdMsg;
        RelativeLayout listviewRoot;
    }

}
