/*
 * Binds capture records to grid cells: for each position it takes the CaptureBean from the
 * adapter's list, shows its time as formatted text and loads its small image through the inherited
 * buildPic. Both the per-holder background cache and the theme selector set the cell background,
 * and the selector is applied last.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.CaptureBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CaptureListAdapter extends AbstractAppGridListAdapter<CaptureBean> {
	/**
	 * Holds the background each ViewHolder had when it was first bound. Weak keys let an entry go
	 * once its holder is no longer referenced.
	 */
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	Handler handler = new Handler();

	public CaptureListAdapter(Fragment fragment, List<CaptureBean> bean, GridView listView, int showType) {
		this(fragment, bean, listView, showType, false);
	}

	public CaptureListAdapter(Fragment fragment, List<CaptureBean> bean, GridView listView, int showType, boolean pref) {
		super(fragment, bean, listView, showType, pref);
	}

	@Override
	protected void bindViewData(ViewHolder holder, int position) {
		Drawable drawable = bg.get(holder);
		if (null != drawable) {
			holder.listview_root.setBackgroundDrawable(drawable);
		} else {
			drawable = holder.listview_root.getBackground();
			bg.put(holder, drawable);
		}

		CaptureBean item = (CaptureBean) getList().get(position);

		// Whatever was restored above, every grid cell ends up with the theme's item selector as
		// its background.
		holder.listview_root.setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.gridview_item_background_selector));

		// An unparseable time is logged and leaves 0, so the cell still shows a time instead of
		// failing the bind.
		long startime = 0;
		try {
			startime = Long.valueOf(item.getTime());
		} catch (Exception e) {
			XLUtil.printStackTrace(e);
		}

		// The stored value is multiplied by 1000 before formatting, so 1500000000 becomes
		// 1500000000000.
		holder.text_top.setText(TimeUtility.getTotalTime(startime * 1000));

		String pic = item.getS_img();
		buildPic(pic, holder.image_top);
	}
}
