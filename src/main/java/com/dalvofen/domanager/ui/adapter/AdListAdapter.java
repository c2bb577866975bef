/*
 * Binds advertisement beans into the list rows of AbstractAppListAdapter. The name, content, daily
 * flow with a unit, ad count and remark go into the holder's text fields, and the picture loads
 * through one of two AppBitmapDownloader calls chosen by the ad's status. Each holder's original
 * row background is cached, so a checked-row highlight is undone when the holder is bound again.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.ThemeUtility;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AdListAdapter extends AbstractAppListAdapter<AdBean> {

    public AdListAdapter(Fragment fragment, List<AdBean> bean,
                         ListView listView, int showType, boolean pref) {
        super(fragment, bean, listView, showType, pref);
    }

    public AdListAdapter(Fragment fragment, List<AdBean> bean,
                         ListView listView, int showType) {
        this(fragment, bean, listView, showType, false);
    }

    /**
     * Weak keys let an entry drop once its holder is no longer referenced elsewhere.
     */
    Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();
    AbsListView.OnScrollListener onScrollListener;
    Handler handler = new Handler();

    @Override
    protected void bindViewData(ViewHolder holder, int position) {
        // The first bind of a holder stores the row's original background, and later binds restore
        // it, which clears a highlight left from an earlier position.
        Drawable drawable = bg.get(holder);
        if (drawable != null) {
            holder.listview_root.setBackgroundDrawable(drawable);
        } else {
            drawable = holder.listview_root.getBackground();
            bg.put(holder, drawable);
        }

        // Compares the checked position one ahead of the data index, the same offset removeItem
        // uses: data index 2 is highlighted when the checked position is 3.
        if (listView.getCheckedItemPosition() == position + 1) {
            holder.listview_root.setBackgroundColor(checkedBG);
        }


        AdBean ad = getList().get(position);
        String top = ad.getAd_adname();
        String content = ad.getAd_content();
        String person = ad.getAd_men();
        String comment = ad.getAd_remark();
        holder.text_top.setText(top);
        holder.text_detail.setText(content);

        holder.text_first_top.setText(ThemeUtility
                                              .getString(R.string.showavgdayflow));
        // The unit string is appended to the flow value; a null value shows as the text null
        // followed by the unit.
        holder.text_first_detail.setText(person
                                                 + ThemeUtility.getString(R.string.peravdayflow));

        holder.text_second_top.setText(ThemeUtility
                                               .getString(R.string.showadnumber));
        holder.text_second_detail.setText(ad.getAdv_count());

        holder.text_third_top.setText(ThemeUtility
                                              .getString(R.string.showcomment));
        holder.text_third_detail.setText(comment);

        String pic_url = ad.getAd_pic();
        // Status "1" goes through buildPic, which also makes the image visible. Any other status,
        // or none, uses downContentPicWithFashion and leaves visibility unchanged.
        if (ad.getStatus() != null && ad.getStatus().equals("1")) {
            buildPic(pic_url, holder.image_top);
        } else {
            AppBitmapDownloader.getInstance().downContentPicWithFashion(
                    holder.image_top,
                    pic_url);
        }

    }

}
