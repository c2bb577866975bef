/*
 * Binds one info-center message to a list row. It restores the first-seen background and
 * highlights the checked row. It then shows the sender name, the decoded content, a time derived
 * from starttime and a feedback type label, and loads the header image through buildPic. Each
 * conversion that can fail is wrapped, so one bad field is logged without stopping the rest of the
 * row.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.InfoCenterBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class InfoCenterListAdapter extends AbstractAppListAdapter<InfoCenterBean> {
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();

	public InfoCenterListAdapter(Fragment frg, List<InfoCenterBean> list,
			ListView lv, int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
	}

	public InfoCenterListAdapter(Fragment frg, List<InfoCenterBean> list,
			ListView lv, int TYPE) {
		// Same as the five-argument constructor with pre set to false.
		this(frg, list, lv, TYPE, false);
	}

	/**
	 * 页面上第一次显示的也通过此函数绘制 . Update objects in the list
	 */
	@Override
	protected void bindViewData(ViewHolder holder, final int list_index) {

		Drawable drawable = bg.get(holder);

		if (null != drawable)
			holder.listview_root.setBackgroundDrawable(drawable);
		else {
			drawable = holder.listview_root.getBackground();
			bg.put(holder, drawable);
		}

		/** 保持选中项的背景色 **/
		if (listView.getCheckedItemPosition() == list_index+1) {
			// The checked position is the data index plus one; for example, list_index 4 is
			// highlighted when position 5 is checked.
			holder.listview_root.setBackgroundColor(checkedBG);
		}
		
		
		final InfoCenterBean data = getList().get(list_index);
		
		// Starts from the raw content, so if Base64 decoding throws, the row still shows the
		// undecoded text and the error is only logged.
		String content = data.getContent();
		try {
			content = Base64Util.decode(data.getContent(), "UTF-8");
		} catch (Exception e) {
			XLUtil.printStackTrace(e);
		}

		holder.text_top.setText(data.getUsername());
		holder.text_detail2.setText(content);
		
		try {
			// starttime is in seconds and is multiplied by 1000 for milliseconds, e.g. 1500
			// becomes 1500000. A non-numeric value is logged and the field is cleared.
			holder.text_detail.setText(TimeUtility.getTotalTime(Long.valueOf(data.getStarttime()) * 1000));
		} catch (NumberFormatException e) {
			holder.text_detail.setText("");
			XLUtil.printStackTrace(e);
		}
		
		try {
			// If translating the type throws, the error is logged and the label keeps whatever
			// text the reused view already held.
			holder.text_first_top.setText(StringUtility.TransferFeedbackType(data.getType()));
		} catch(Exception e) {
			XLUtil.printStackTrace(e);
		}
		
		// The image URL from getHearder goes to buildPic for image_top.
		final String pic_url = data.getHearder();

		buildPic(pic_url, holder.image_top);

	}
}
