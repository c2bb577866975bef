/*
 * Turns a list of DownBean items into rows of the publish_down_list_item layout. Each row shows a
 * play name, a device name, two pictures, a percentage with a progress bar, and finished and total
 * sizes. getView inflates a row or recycles one, keeping its views in a ViewHolder tag, and
 * bindViewData fills it from the item at that position. The percentage comes from the finished and
 * total values through XLUtil.ratedDivide. update swaps in a new list and notifies the list view,
 * and the click handler does nothing.
 */
package com.dalvofen.domanager.ui.publish;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DownBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;

public class PublishListDownAdapter extends BaseAdapter implements View.OnClickListener {

    protected ArrayList<DownBean> bean;

    protected LayoutInflater      inflater;

    protected int                 defaultBG;

    protected Activity            activity;

    /**
     * The fragment must already be attached, because getActivity() supplies the inflater and the
     * resources.
     */
    public PublishListDownAdapter(Fragment activity, ArrayList<DownBean> bean) {
        this.bean = bean;
        this.activity = activity.getActivity();
        this.inflater = this.activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    public PublishListDownAdapter(Activity activity, ArrayList<DownBean> bean) {
        this.bean = bean;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected ArrayList<DownBean> getList() {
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
            convertView = inflater.inflate(R.layout.publish_down_list_item, parent, false);
            holder.firstMsg = ViewUtility.findViewById(convertView, R.id.textFirst);
            holder.secondMsg = ViewUtility.findViewById(convertView, R.id.textSecond);
            holder.processMsg = ViewUtility.findViewById(convertView, R.id.textProgress);
            holder.processSize = ViewUtility.findViewById(convertView, R.id.textSize);
            holder.progressBar = ViewUtility.findViewById(convertView, R.id.progressBar);
            holder.img1 = ViewUtility.findViewById(convertView, R.id.img1);
            holder.img2 = ViewUtility.findViewById(convertView, R.id.img2);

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
            DownBean data = getList().get(position);
            if (data != null) {
                holder.firstMsg.setText(data.getPlayName());
                holder.secondMsg.setText(data.getDevName());
                // Stays 0 if ratedDivide throws, so that row then shows "0%" and a bar at 0.
                long percent = 0;

                try {
                    percent = XLUtil.ratedDivide(data.getFinished(),data.getTotal());
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                holder.processMsg.setText(percent + "%");
                // The same value, cast to int, drives the bar; how full it looks depends on the
                // bar's maximum.
                holder.progressBar.setProgress((int) percent);

                // Both sizes are formatted by XLUtil.convertFileSize and joined as "finished /
                // total".
                String finishSize = XLUtil.convertFileSize(data.getFinished());

                String totalSize =  XLUtil.convertFileSize(data.getTotal());
                holder.processSize.setText(finishSize + " / " + totalSize);
                // Both pictures are requested on every bind, recycled rows included, so each row
                // loads the play and device images from the current item's URLs.
                AppBitmapDownloader.getInstance().downContentPic(activity,holder.img1, data.getPlayUrl());
                AppBitmapDownloader.getInstance().downContentPic(activity,holder.img2, data.getDevUrl());
            }
        }
    }

    public void update(ArrayList<DownBean> newValue) {
        // The reference is replaced and not copied, so later changes to newValue appear after the
        // next notify.
        this.bean = newValue;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    protected class ViewHolder {
        public TextView    firstMsg;
        public TextView    secondMsg;
        public TextView    processMsg;
        public TextView    processSize;
        public ProgressBar progressBar;
        public ImageView   img1;
        public ImageView   img2;

        public RelativeLayout listviewRoot;
    }

}
