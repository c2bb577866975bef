/*
 * Lays out an ExpandableListView as a timeline of PlaySubGroupBean groups. Each group row is drawn
 * from one layout with a head dot, a middle content card and a bottom dot. getCustomTimeFlag picks
 * which of these parts show, and getLoopSeq picks what the middle card holds. getChildrenCount
 * returns 0, so groups never expand; instead reAssignLayoutHeight inflates every detail item
 * straight into the group row. Recycled rows pass through reset before being filled, and the dot
 * colours compare the current unix time with dayBeginTime from setDayBeginTime.
 */
package com.dalvofen.domanager.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlaySubBean;
import com.dalvofen.domanager.bean.PlaySubGroupBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;

public class PlaySubExpandListAdapter extends BaseExpandableListAdapter implements View.OnClickListener
{
    LayoutInflater inflater;

    Context context;

    List<PlaySubGroupBean> playSubGroupBeans;

    ExpandableListView expandableListView;

    //时间要用时间戳，距离1970年1月1日的秒数
    //一天的开始时间
    long dayBeginTime;

    public PlaySubExpandListAdapter(Fragment fragment, List<PlaySubGroupBean> bean, ExpandableListView listView)
    {
        playSubGroupBeans = bean;
        inflater = LayoutInflater.from(fragment.getActivity());

        context = fragment.getActivity();
        expandableListView = listView;
    }

    /**
     * Only stores the value; rows already on screen keep their dot colours until getGroupView
     * draws them again.
     */
    public void setDayBeginTime(long interval)
    {
        dayBeginTime = interval;
    }

    //最上圆点是否需要显示蓝色
    void setImageTop(View convertView)
    {
        ImageView view = ViewUtility.findViewById(convertView, R.id.image_top);
        long currentTime = XLUtil.getCurrentUnixTime();
        // The test is strictly greater, so at exactly dayBeginTime the top dot stays unselected
        // and turns blue only once that moment has passed.
        if ((currentTime - dayBeginTime) > 0)
            view.setImageDrawable(ThemeUtility.getDrawable(R.drawable.dot_blue));
        else
            view.setImageDrawable(ThemeUtility.getDrawable(R.drawable.dot_unselect));
    }

    //最下圆点是否需要显示蓝色
    void setImageBottom(View convertView)
    {
        ImageView view = ViewUtility.findViewById(convertView, R.id.image_bottom);
        long currentTime = XLUtil.getCurrentUnixTime();
        // 24 * 3600 = 86400 seconds, one day after dayBeginTime; with dayBeginTime 1000 the bottom
        // dot turns blue only once the current time exceeds 87400.
        if ((currentTime - (dayBeginTime + 24 * 3600)) > 0)
            view.setImageDrawable(ThemeUtility.getDrawable(R.drawable.dot_blue));
        else
            view.setImageDrawable(ThemeUtility.getDrawable(R.drawable.dot_unselect));
    }

    @Override
    public int getGroupCount()
    {
        return playSubGroupBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // With zero children the list never shows child rows, so the data for each group lives
        // inside its group view.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Returns the group's offset time rather than the bean itself.
        return playSubGroupBeans.get(groupPosition).getOffsetTime();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Reached only if something asks directly, since the list reports no children.
        return playSubGroupBeans.get(groupPosition).getItem(childPosition).getOffsetTime();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // Inflate only when the list gives no recycled row to reuse.
            convertView = inflater.inflate(R.layout.listview_item_playsub_expand_layout, parent, false);
        }

        // A recycled row still carries the previous group's visible parts, added item views,
        // stretched height and texts, so these are cleared before the current group is applied.
        reset(convertView);

        PlaySubGroupBean playSubGroupBean = playSubGroupBeans.get(groupPosition);

        //Head
        if (playSubGroupBean.getCustomTimeFlag() == 4)
        {
            (convertView.findViewById(R.id.layout_head)).setVisibility(View.VISIBLE);
            // Flag 4 shows the head and bottom dots with no middle card, and like flag 2 it skips
            // the loopSeq content and item rows below.
            setImageTop(convertView);

            (convertView.findViewById(R.id.layout_bottom)).setVisibility(View.VISIBLE);
            setImageBottom(convertView);
        }

        //Tail
        else if (playSubGroupBean.getCustomTimeFlag() == 2)
        {
            (convertView.findViewById(R.id.layout_bottom)).setVisibility(View.VISIBLE);
            setImageBottom(convertView);
        } else
        {
            //Middle
            switch (playSubGroupBean.getCustomTimeFlag())
            {
                // Flag 1 shows the head dot and the middle card but no bottom dot.
                case 1:
                {
                    (convertView.findViewById(R.id.layout_head)).setVisibility(View.VISIBLE);
                    setImageTop(convertView);

                    (convertView.findViewById(R.id.layout_middle)).setVisibility(View.VISIBLE);
                    break;
                }
                // Flag 3 shows all three parts: head dot, middle card and bottom dot.
                case 3:
                {
                    (convertView.findViewById(R.id.layout_head)).setVisibility(View.VISIBLE);
                    setImageTop(convertView);

                    (convertView.findViewById(R.id.layout_middle)).setVisibility(View.VISIBLE);

                    (convertView.findViewById(R.id.layout_bottom)).setVisibility(View.VISIBLE);
                    setImageBottom(convertView);
                    break;
                }
                // Any other flag shows only the middle card, with no dots.
                default:
                {
                    (convertView.findViewById(R.id.layout_middle)).setVisibility(View.VISIBLE);
                    break;
                }
            }

            // Cases 1, 5 and 6 show the publishFreetime text on the corner background; case 3
            // leaves the card as reset left it; case 7 and the default show the offset as a day
            // time plus the type text.
            switch (playSubGroupBean.getLoopSeq())
            {
                case 1:
                {
                    (convertView.findViewById(R.id.layout_content)).setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.corner_bg));
                    (convertView.findViewById(R.id.layout_middle)).setTag(Integer.valueOf(groupPosition));
                    ((TextView) (convertView.findViewById(R.id.text_detail))).setText(ThemeUtility.getString(R.string.publishFreetime));
                    break;
                }

                case 3:
                {
                    break;
                }

                case 5:
                {
                    (convertView.findViewById(R.id.layout_content)).setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.corner_bg));
                    (convertView.findViewById(R.id.image_online)).setEnabled(true);
                    ((TextView) (convertView.findViewById(R.id.text_detail))).setText(ThemeUtility.getString(R.string.publishFreetime));
                    (convertView.findViewById(R.id.layout_middle)).setTag(Integer.valueOf(groupPosition));
                    break;
                }

                case 6:
                {
                    (convertView.findViewById(R.id.layout_content)).setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.corner_bg));
                    (convertView.findViewById(R.id.image_online)).setSelected(true);
                    ((TextView) (convertView.findViewById(R.id.text_detail))).setText(ThemeUtility.getString(R.string.publishFreetime));
                    break;
                }

                case 7:
                {
                    ((TextView) (convertView.findViewById(R.id.text_detail)))
                            .setText(TimeUtility.getDayTime(playSubGroupBean.getOffsetTime() * 1000L));
                    ((TextView) (convertView.findViewById(R.id.text_detail_below))).setText(StringUtility.TransferPlaySubType(playSubGroupBean.getType()));
                    (convertView.findViewById(R.id.image_online)).setEnabled(true);
                    break;
                }

                default:
                {
                    ((TextView) (convertView.findViewById(R.id.text_detail)))
                            .setText(TimeUtility.getDayTime(playSubGroupBean.getOffsetTime() * 1000L));
                    ((TextView) (convertView.findViewById(R.id.text_detail_below))).setText(StringUtility.TransferPlaySubType(playSubGroupBean.getType()));
                    (convertView.findViewById(R.id.image_online)).setVisibility(View.VISIBLE);
                    // Only status "1" selects the online icon; any other value leaves it
                    // unselected as reset set it.
                    if (playSubGroupBean.getStatus().equals("1"))
                        (convertView.findViewById(R.id.image_online)).setSelected(true);
                    break;
                }
            }

            // Runs only for the middle-card flags, after the card's visible parts have been set.
            reAssignLayoutHeight(playSubGroupBean.getGroupSize(), convertView, playSubGroupBean.getGroupList());
        }

        return convertView;
    }

    /**
     * The height grows from the group size while the rows come from the list, so the two are
     * passed separately; size 4 gives (4 − 2) × 28 + 60 = 116 dp, and a size of 2 or less keeps
     * the 60 dp that reset restored.
     */
    void reAssignLayoutHeight(int size, View convertView, List<PlaySubBean> playSubBeans)
    {
        //原来的height是60dp，超过两个项目时，每多一个列表项目，就要增加28dp
        RelativeLayout layout_middle = ViewUtility.findViewById(convertView, R.id.layout_middle);
        if (size > 2)
        {
            ViewGroup.LayoutParams lp = layout_middle.getLayoutParams();
            lp.height = Utility.dip2px((size - 2) * 28 + 60);
            layout_middle.setLayoutParams(lp);
        }

        //动态增加项目
        LinearLayout layout_content = ViewUtility.findViewById(convertView, R.id.layout_content);
        // One params object is shared by every inflated row: full width, height wrapping its
        // content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (PlaySubBean tmp : playSubBeans)
        {
            // Inflated with no parent, so the layout params are set by hand on the next line.
            View viewTmp = inflater.inflate(R.layout.playsub_expand_detail, null);
            viewTmp.setLayoutParams(layoutParams);
            ((TextView) (viewTmp.findViewById(R.id.text_second_detail))).setText(tmp.getAd_name());
            // The picture is fetched through AppBitmapDownloader into the row's image view.
            AppBitmapDownloader.getInstance().downContentPic(this.context, (ImageView) (viewTmp.findViewById(R.id.img_second_detail)), tmp.getAd_image());
            layout_content.addView(viewTmp);
        }
    }

    /**
     * Undoes reAssignLayoutHeight: the middle card returns to 60 dp and every view added to
     * layout_content is removed, so reused rows do not pile up items.
     */
    void clearReAssignLayoutHeight(View convertView)
    {
        //原来的height是60dp
        RelativeLayout layout_middle = ViewUtility.findViewById(convertView, R.id.layout_middle);
        ViewGroup.LayoutParams lp = layout_middle.getLayoutParams();
        lp.height = Utility.dip2px(60);
        layout_middle.setLayoutParams(lp);

        //动态增加的项目View要去掉
        LinearLayout layout_content = ViewUtility.findViewById(convertView, R.id.layout_content);
        layout_content.removeAllViewsInLayout();
    }

    /**
     * Reuses the group layout and shows only the middle part, filled with the child item's ad
     * name.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        //本来不会调用该方法
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listview_item_playsub_expand_layout, parent, false);
        }

        reset(convertView);

        PlaySubBean playSubBean = playSubGroupBeans.get(groupPosition).getItem(childPosition);
        //显示中间项
        (convertView.findViewById(R.id.layout_middle)).setVisibility(View.VISIBLE);
        ((TextView) (convertView.findViewById(R.id.text_second_detail))).setText(playSubBean.getAd_name());
        return convertView;
    }

    //group View被复用时，他的下部项目隐藏
    void reset(View convertView)
    {
        //顶圆点项，需要gone
        (convertView.findViewById(R.id.layout_head)).setVisibility(View.GONE);
        //中间项，需要gone
        (convertView.findViewById(R.id.layout_middle)).setVisibility(View.GONE);
        //中间事件监听，需要Null
        (convertView.findViewById(R.id.layout_middle)).setOnClickListener(null);
        //中间项动态显示的内容，需要去掉
        clearReAssignLayoutHeight(convertView);
        //底圆点项，需要gone
        (convertView.findViewById(R.id.layout_bottom)).setVisibility(View.GONE);
        //中间item编辑按钮要复位,中间项背景要清除
        (convertView.findViewById(R.id.image_online)).setSelected(false);
        (convertView.findViewById(R.id.image_online)).setEnabled(false);
        (convertView.findViewById(R.id.layout_content)).setBackgroundDrawable(null);
        //清空Detail文本
        ((TextView) (convertView.findViewById(R.id.text_detail))).setText("");
        ((TextView) (convertView.findViewById(R.id.text_detail_below))).setText("");
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // No child row can be selected.
        return false;
    }

    /**
     * Empty body: clicks routed here have no effect.
     */
    @Override
    public void onClick(View v)
    {
    }
}
