/*
 * Feeds the list of timed play windows into a ListView, one row per OntimeBean showing start and
 * end time, play count and a valid or invalid icon. Rows are reused through a ViewHolder kept in
 * each row view's tag. Each row's delete image carries its position as a tag, so onClick removes
 * that entry. The list is the same ArrayList the owning fragment holds, so removals here change
 * the fragment's data directly, and update swaps in a new list reference before redrawing.
 */
package com.dalvofen.domanager.ui.publish;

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
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayList;

public class OntimeListAdapter extends BaseAdapter implements View.OnClickListener
{
    protected Activity activity;

    protected LayoutInflater inflater;

    protected ArrayList<OntimeBean> bean;

    protected int defaultBG;

    protected class ViewHolder
    {
        public TextView thirdMsg;

        public TextView fourthMsg;

        public TextView fifthMsg;

        public ImageView iconImage;

        public ImageView btnImage;

        RelativeLayout listviewRoot;
    }

    /**
     * This constructor needs the fragment to be attached, because it takes the inflater from
     * getActivity().
     */
    public OntimeListAdapter(Fragment activity, ArrayList<OntimeBean> bean)
    {
        this.bean = bean;
        this.activity = activity.getActivity();
        this.inflater = this.activity.getLayoutInflater();
        this.defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    public OntimeListAdapter(Activity activity, ArrayList<OntimeBean> bean)
    {
        this.bean = bean;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.defaultBG = activity.getResources().getColor(R.color.transparent);
    }

    protected ArrayList<OntimeBean> getList()
    {
        return bean;
    }

    @Override
    public int getCount()
    {
        // A null or empty list counts as zero rows.
        return getList() != null && getList().size() > 0 ? getList().size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like a new one and inflated again.
        if (convertView == null || convertView.getTag() == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ontime_list_item, parent, false);
            holder.thirdMsg = ViewUtility.findViewById(convertView, R.id.textThird);
            holder.fourthMsg = ViewUtility.findViewById(convertView, R.id.textFourth);
            holder.fifthMsg = ViewUtility.findViewById(convertView, R.id.textFifth);
            holder.iconImage = ViewUtility.findViewById(convertView, R.id.iconImage);
            holder.btnImage = ViewUtility.findViewById(convertView, R.id.btnImage);
            holder.listviewRoot = ViewUtility.findViewById(convertView, R.id.listviewRoot);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        bindViewData(holder, position);
        return convertView;
    }

    protected void bindViewData(ViewHolder holder, int position)
    {
        if (getList() != null)
        {
            OntimeBean data = getList().get(position);
            if (data != null)
            {
                holder.thirdMsg.setText(TimeUtility.getDayTime(data.getStartTime() * 1000L));//第三行表现开始时间
                holder.fourthMsg.setText(TimeUtility.getDayTime(data.getEndTime() * 1000L));//第四行表现结束时间
                // A count of -1 marks a window whose end came from the end time picker, so there
                // is no count to show.
                holder.fifthMsg.setText(data.getTimes() == -1 ? "NaN" : ("" + data.getTimes()));//设定播放次数
                if (data.getVaild() == 0)//修改有效图标
                {
                        holder.iconImage.setImageResource(R.drawable.tip_ok);
                }
                else
                {
                	holder.iconImage.setImageResource(R.drawable.tip_error);
                }
                // The position tag is set again on every bind, because recycled views move between
                // positions.
                holder.btnImage.setTag(position);
                holder.btnImage.setOnClickListener(this);
            }
        }
    }

    public void removeItem(OntimeBean item)
    {
        this.getList().remove(item);
        this.notifyDataSetChanged();
    }

    public void removeIndexItem(int index)
    {
        // Removing by index shifts later rows up, and notifyDataSetChanged rebinds them so their
        // tags match the new positions; for example, deleting position 1 of three makes the former
        // position 2 row rebind with tag 1.
        this.getList().remove(index);
        this.notifyDataSetChanged();
    }

    public void update(ArrayList<OntimeBean> newValue)
    {
        // Replaces the reference, and the fragment picks up the new list through getList in
        // getOntimeBeans.
        this.bean = newValue;
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the Integer position stored in bindViewData.
        removeIndexItem((Integer)v.getTag());
    }

}
