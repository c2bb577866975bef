/*
 * Adapter that shows a caller-supplied list of DeviceData as rows of four texts. getView inflates
 * device_list_item only when no tagged view can be reused, and it keeps the four text views and
 * the root in a ViewHolder stored as the tag. bindViewData copies the row's four messages into
 * them. removeItem edits the current list in place, while update swaps in a different list. Both
 * call notifyDataSetChanged.
 */
package com.dalvofen.domanager.ui.customlist;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.List;

public class DeviceListItemAdapter extends BaseAdapter {

    protected Activity           activity;
    protected List<DeviceData>  bean;
    protected LayoutInflater     inflater;
    protected int                defaultBG;

    /**
     * Needs the fragment attached, because its activity gives the inflater and its resources give
     * the colour.
     */
    public DeviceListItemAdapter(Fragment activity, List<DeviceData> bean) {
        this.bean = bean;
        this.activity = activity.getActivity();
        inflater = this.activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    public DeviceListItemAdapter(Activity activity, List<DeviceData> bean) {
        this.bean = bean;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected List<DeviceData> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the list view asks getView for none.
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
        // An untagged recycled view is inflated anew rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.device_list_item, parent, false);
            viewHolder.firstMsg = ViewUtility.findViewById(convertView, R.id.textFirst);
            viewHolder.secondMsg = ViewUtility.findViewById(convertView, R.id.textSecond);
            viewHolder.thirdMsg = ViewUtility.findViewById(convertView, R.id.textThird);
            viewHolder.fourthMsg = ViewUtility.findViewById(convertView, R.id.textFourth);
            viewHolder.listviewRoot = ViewUtility.findViewById(convertView, R.id.listviewRoot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindViewData(viewHolder, position);
        return convertView;
    }

    protected void bindViewData(ViewHolder viewHolder, int position) {
        // When the list or the row is null, nothing is set, so a recycled view keeps the previous
        // row's texts.
        if (getList() != null) {
            DeviceData data = getList().get(position);

            if (data != null) {
                viewHolder.firstMsg.setText(data.getFirstMsg());
                viewHolder.secondMsg.setText(data.getSecondMsg());
                viewHolder.thirdMsg.setText(data.getThirdMsg());
                viewHolder.fourthMsg.setText(data.getFourthMsg());
            }
        }
    }


    protected class ViewHolder {
        public TextView  firstMsg;
        public TextView  secondMsg;
        public TextView thirdMsg;
        public TextView fourthMsg;
        RelativeLayout listviewRoot;
    }

    public void removeItem(DeviceData item) {
        getList().remove(item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference rather than copying the list. Later removeItem calls change newValue,
     * and null makes the count 0.
     */
    public void update( List<DeviceData> newValue){
        bean = newValue;
        notifyDataSetChanged();
    }
}
