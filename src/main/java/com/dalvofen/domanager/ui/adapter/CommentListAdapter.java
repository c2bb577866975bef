/*
 * Binds comments to list rows, showing the author name, the formatted time, the decoded text and
 * the author's picture for the CommentBean at each position. The first-seen background is cached
 * per holder and restored on each bind. The checked colour is then applied when the list's checked
 * position equals position + 1.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.CommentBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CommentListAdapter extends AbstractAppListAdapter<CommentBean> {

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	Handler handler = new Handler();

	public CommentListAdapter(Fragment fragment, List<CommentBean> bean, ListView listView, int showType) {
		this(fragment, bean, listView, showType, false);
	}

	public CommentListAdapter(Fragment fragment, List<CommentBean> bean, ListView listView, int showType, boolean pref) {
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

		if (listView.getCheckedItemPosition() == position + 1) {
			holder.listview_root.setBackgroundColor(checkedBG);
		}

		CommentBean item = (CommentBean) getList().get(position);

		// Only NumberFormatException is caught here. An unparseable time stays 0 before the
		// scaling by 1000 below, e.g. 1500000000 becomes 1500000000000.
		long time = 0;
		try {
			time = Long.valueOf(item.getTime());
		} catch (NumberFormatException e) {
			XLUtil.printStackTrace(e);
		}
		time = time * 1000;

		// The raw content is kept as a fallback: if Base64 decoding throws, the row shows the
		// undecoded text.
		String content = item.getContent();
		try {
			content = Base64Util.decode(item.getContent(), "UTF-8");
		} catch (Exception e1) {
			XLUtil.printStackTrace(e1);
		}

		holder.text_top.setText(item.getUsername());
		holder.text_detail.setText(TimeUtility.getTotalTime(time));
		holder.text_detail2.setText(content);

		// The picture URL from getHearder goes through buildPic into the top image view.
		String pic = item.getHearder();
		buildPic(pic, holder.image_top);
	}
}
