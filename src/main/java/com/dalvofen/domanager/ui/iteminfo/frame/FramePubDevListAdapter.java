/*
 * Lists DeviceBean entries, each row showing a decoded name, a device number, a screen orientation
 * text and an image, plus a button that removes the row. getView reuses rows through a ViewHolder
 * kept in the view's tag, and bindViewData fills it. The adapter itself handles button clicks by
 * reading the row position stored in the button's tag. The list is kept by reference, so
 * removeIndexItem changes the caller's list, while update swaps in a new one.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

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
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayList;

public class FramePubDevListAdapter extends BaseAdapter implements View.OnClickListener {

    protected ArrayList<DeviceBean> bean;
    protected LayoutInflater inflater;
    protected Activity activity;
    protected int defaultBG;


    /**
     * Both constructors keep the given list as it is and take the inflater and the transparent
     * color from the activity. The fragment must already be attached, since its activity is used
     * here.
     */
    public FramePubDevListAdapter(Fragment fragment, ArrayList<DeviceBean> bean) {
        this.bean = bean;
        this.activity = fragment.getActivity();
        this.inflater = this.activity.getLayoutInflater();
        defaultBG = fragment.getResources().getColor(R.color.transparent);
    }

    public FramePubDevListAdapter(Activity activity, ArrayList<DeviceBean> bean) {
        this.bean = bean;
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();
        defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected ArrayList<DeviceBean> getList() {
        return this.bean;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows.
        if (getList() != null && getList().size() > 0)
            return getList().size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row is inflated when there is nothing to recycle or the recycled view carries no
        // holder in its tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.framepubdev_list_item, parent, false);

            holder.thirdMsg = ViewUtility.findViewById(convertView,
                    R.id.textThird);
            holder.firstMsg = ViewUtility.findViewById(convertView,
                    R.id.textFirst);
            holder.secondMsg = ViewUtility.findViewById(convertView,
                    R.id.textSecond);
            holder.imgHead= ViewUtility.findViewById(convertView,
                    R.id.imgHead);
            holder.btnImage = ViewUtility.findViewById(convertView,
                    R.id.btnImage);
            holder.listviewRoot = ViewUtility.findViewById(convertView,R.id.listviewRoot);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewData(holder, position);
        return convertView;
    }

    /**
     * Binding is skipped for a null list or a null entry, which leaves the row's previous contents
     * in place. The name is stored Base64-encoded and is decoded as UTF-8, and the image is loaded
     * through AppBitmapDownloader.
     */
    protected void bindViewData(ViewHolder holder, int position) {
        if (getList() == null) return;
        DeviceBean listData = getList().get(position);
        if (listData == null) return;
        holder.firstMsg.setText(Base64Util.decode(listData.getName(),"UTF-8"));
        holder.secondMsg.setText(listData.getDevno());
        holder.thirdMsg.setText(StringUtility.TransferScreen(listData.getHorizontal()));
        AppBitmapDownloader.getInstance().downContentPic(holder.imgHead,listData.getImg());
        // The position in the tag tells onClick which row to remove. It is rewritten on every bind
        // because rows are reused.
        holder.btnImage.setTag(position);
        holder.btnImage.setOnClickListener(this);
    }
    /**
     * Removes the entry from the shared list and refreshes the view. An index out of range throws
     * from ArrayList.remove.
     */
    public void removeIndexItem(int index) {

        getList().remove(index);

        notifyDataSetChanged();
    }

    public void update(ArrayList<DeviceBean> data) {

        this.bean = data;
        notifyDataSetChanged();

    }

    /**
     * Caches a row's subviews so that the lookups run once per inflated row rather than on every
     * bind.
     */
    protected class ViewHolder {

        public TextView firstMsg;
        public TextView secondMsg;
        public TextView thirdMsg;
        public ImageView imgHead;
        public ImageView btnImage;
        RelativeLayout listviewRoot;


    }

    /**
     * Reads the position set in bindViewData, so a tap removes the row the button was last bound
     * to.
     */
    @Override
    public void onClick(View v) {
        removeIndexItem((Integer) v.getTag());
    }
}
