/*
 * Binds one play log entry to a list row. It shows the converted time and sets the state icon by
 * comparing that date with today. It also fills the free time, online time and priority labels and
 * clears the labels it does not use. Unlike the other adapters, it keeps no background cache and
 * does not highlight the checked row.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.support.util.TimeUtility;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PlayLogListAdapter extends AbstractAppListAdapter<PlayLogBean> {

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();

	public PlayLogListAdapter(Fragment frg, List<PlayLogBean> list,
			ListView lv, int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
	}

	public PlayLogListAdapter(Fragment frg, List<PlayLogBean> list,
			ListView lv, int TYPE) {
		this(frg, list, lv, TYPE, false);
	}

	/**
	 * 页面上第一次显示的也通过此函数绘制 . Update objects in the list
	 */
	@Override
	protected void bindViewData(ViewHolder holder, final int list_index) {

		final PlayLogBean data = getList().get(list_index);

		// The converted value serves as milliseconds both for the date label and for the Calendar
		// below.
		long startime = TimeUtility.getCurrentTimeZoneUnixTime(data.getTime());
		
		holder.text_detail.setText(TimeUtility
				.getDateTime(startime));

		Calendar msg = Calendar.getInstance();
		msg.setTimeInMillis(startime);
		
		// Both flags are reset first because holders are reused. An offset of 0 enables the icon,
		// a negative offset selects it, and a positive one leaves both off.
		holder.image_online.setSelected(false);
		holder.image_online.setEnabled(false);
		
		// 按与今天的日期偏移设置状态图标
		long res = TimeUtility.offsetToday(msg);
		if(res == 0) {
			holder.image_online.setEnabled(true);
		} else if(res < 0) {
			holder.image_online.setSelected(true);
		}
		
		// Cleared on every bind so a reused holder shows nothing in the labels this row does not
		// use.
		holder.text_first_detail.setText("");

		holder.text_second_detail.setText(data.getFreetime());

		holder.text_third_detail.setText(data.getOntime());
		
		holder.text_fourth_detail.setText(data.getPriority());
		
		holder.text_fifth_top.setText("");
		holder.text_fifth_detail.setText("");
	}
}
