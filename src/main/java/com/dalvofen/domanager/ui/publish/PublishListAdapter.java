/*
 * Turns a list of OntimeBean items into rows of the publish_list_item layout. Each row shows start
 * date, end date, start time, end time and the item's times value. getView inflates a row or
 * recycles one, keeping its text views in a ViewHolder stored as the row's tag, and bindViewData
 * then fills them from the item at that position. update replaces the list, and removeItem,
 * removeIndexItem and a click shrink it; each of these calls notifyDataSetChanged so the list view
 * redraws.
 */
package com.dalvofen.domanager.ui.publish;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayList;

public class PublishListAdapter extends BaseAdapter implements View.OnClickListener {

    protected ArrayList<OntimeBean> bean;

    protected LayoutInflater        inflater;

    protected int                   defaultBG;

    protected Activity              activity;

    /**
     * The fragment must already be attached, because getActivity() supplies the inflater and the
     * resources.
     */
    public PublishListAdapter(Fragment activity, ArrayList<OntimeBean> bean) {
        this.bean = bean;
        this.activity = activity.getActivity();
        this.inflater = this.activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    public PublishListAdapter(Activity activity, ArrayList<OntimeBean> bean) {
        this.bean = bean;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected ArrayList<OntimeBean> getList() {
        return bean;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the count is 0.
        return getList() != null && getList().size() > 0 ? getList().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row without a ViewHolder tag is treated like a missing row and inflated
        // again.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.publish_list_item, parent, false);
            holder.firstMsg = ViewUtility.findViewById(convertView, R.id.textFirst);
            holder.secondMsg = ViewUtility.findViewById(convertView, R.id.textSecond);
            holder.thirdMsg = ViewUtility.findViewById(convertView, R.id.textThird);
            holder.fourthMsg = ViewUtility.findViewById(convertView, R.id.textFourth);
            holder.fifthMsg = ViewUtility.findViewById(convertView, R.id.textFifth);
            holder.listviewRoot = ViewUtility.findViewById(convertView, R.id.listviewRoot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewData(holder, position);

        return convertView;
    }





    protected void bindViewData(ViewHolder holder, int position) {
        if (getList() != null) {
            OntimeBean data = getList().get(position);
            if (data != null) {
                // Dates are in seconds. Multiplying by the long literal 1000l gives milliseconds
                // in long arithmetic, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
                holder.firstMsg.setText(TimeUtility.getDateTime(data.getStartDate() * 1000l));
                holder.secondMsg.setText(TimeUtility.getDateTime(data.getEndDate() * 1000l));
                // A start time of 0 leaves the field blank. Values above 172800 (24*60*60*2) go to
                // getDayTimeNor and smaller ones to getDayTime; for example 3600 is passed to
                // getDayTime as 3,600,000 ms.
                if (data.getStartTime()==0){
                    holder.thirdMsg.setText("");
                }else {
                    if (data.getStartTime()>24*60*60*2){
                        holder.thirdMsg.setText(TimeUtility.getDayTimeNor(data.getStartTime() * 1000l));
                    }else {
                        holder.thirdMsg.setText(TimeUtility.getDayTime(data.getStartTime() * 1000l));
                    }
                }
                // Same rule as the start time: 0 leaves the field blank, values above 172800 use
                // getDayTimeNor, and all others use getDayTime.
                if (data.getEndTime()==0){
                    holder.fourthMsg.setText("");
                }else {
                    if (data.getEndTime()>24*60*60*2){
                        holder.fourthMsg.setText(TimeUtility.getDayTimeNor(data.getEndTime() * 1000l));
                    }else {
                        holder.fourthMsg.setText(TimeUtility.getDayTime(data.getEndTime() * 1000l));
                    }
                }
                // A times value of -1 is shown as the text "NaN"; any other value is shown as its
                // number.
                holder.fifthMsg.setText(data.getTimes() == -1 ? "NaN" : data.getTimes() + "");
            }
        }
    }


    /**
     * Removes the first element equal to the item. If none matches, the list is unchanged but the
     * view is still notified.
     */
    public void removeItem(OntimeBean item) {
        getList().remove(item);
        this.notifyDataSetChanged();

    }

    public void removeIndexItem(int index) {
        // An index outside the list throws IndexOutOfBoundsException.
        getList().remove(index);
        this.notifyDataSetChanged();

    }



    public void update(ArrayList<OntimeBean> newValue) {
        // The reference is replaced and not copied, so later changes to newValue appear after the
        // next notify.
        this.bean = newValue;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an Integer index into the list; any other tag makes this
        // cast fail.
        removeIndexItem((Integer) v.getTag());
    }

    protected class ViewHolder {
        public TextView   firstMsg;
        public TextView   secondMsg;
        public TextView   thirdMsg;
        public TextView   fourthMsg;
        public TextView   fifthMsg;

        RelativeLayout listviewRoot;
    }

}
