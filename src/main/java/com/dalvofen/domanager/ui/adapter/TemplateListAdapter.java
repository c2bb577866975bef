/*
 * Binds TemplateBean rows into a ListView on top of AbstractAppListAdapter, which supplies the
 * holder, the list, listView, checkedBG and buildPic. For each bind it restores the holder's
 * first-seen background, then highlights the row if it matches the checked position. It then fills
 * the template name, its usage count and its picture, and blanks the text slots it does not use.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.TemplateBean;
import com.dalvofen.domanager.support.util.ThemeUtility;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TemplateListAdapter extends AbstractAppListAdapter<TemplateBean>
{
    /**
     * Weak keys let holders that the list drops fall out of the cache.
     */
    Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

    Handler handler = new Handler();

    AbsListView.OnScrollListener onScrollListener;

    public TemplateListAdapter(Fragment fragment, List<TemplateBean> bean,
            ListView listView, int showType, boolean checkModeFlag)
    {
        super(fragment, bean, listView, showType, checkModeFlag);
    }

    public TemplateListAdapter(Fragment fragment, List<TemplateBean> bean,
                               ListView listView, int showType)
    {
        // Leaves check mode off.
        this(fragment, bean, listView, showType, false);
    }

    @Override
    protected void bindViewData(ViewHolder holder, int position)
    {
        // The first bind of a holder caches its original background; later binds restore it so a
        // highlight from an earlier position does not stay on the recycled row.
        Drawable drawable = bg.get(holder);
        if (drawable != null)
            holder.listview_root.setBackgroundDrawable(drawable);
        else
        {
            drawable = holder.listview_root.getBackground();
            bg.put(holder, drawable);
        }
        // The checked index is compared with position + 1, so the row at position 0 is highlighted
        // when the list reports index 1 as checked.
        if (listView.getCheckedItemPosition() == position + 1)
            holder.listview_root.setBackgroundColor(checkedBG);

        TemplateBean item = getList().get(position);
        String top = item.getTpl_name();

        holder.text_top.setText(top);

        // The unused text slots are blanked so a recycled holder shows no leftover text.
        holder.text_detail.setText("");
        holder.text_first_top.setText(ThemeUtility.getString(R.string.templateUsed));
        holder.text_first_detail.setText(item.getTpl_used());

        holder.text_second_top.setText("");
        holder.text_second_detail.setText("");

        holder.text_third_top.setText("");
        holder.text_third_detail.setText("");

        String pic_url = item.getTpl_img();
        buildPic(pic_url,holder.image_top);
    }
}
