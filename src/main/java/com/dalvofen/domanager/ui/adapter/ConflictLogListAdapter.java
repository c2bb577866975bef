/*
 * Binds conflict log entries to list rows: the device name, the value of getAdvname, and start and
 * end times converted to the current time zone. Unlike its sibling adapters, bindViewData here
 * never touches the bg cache or the checked colour, so it leaves row backgrounds unchanged.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.ConflictLogBean;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ConflictLogListAdapter extends AbstractAppListAdapter<ConflictLogBean> {

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	Handler handler = new Handler();

	public ConflictLogListAdapter(Fragment fragment, List<ConflictLogBean> bean, ListView listView, int sort) {
		this(fragment, bean, listView, sort, false);
	}

	public ConflictLogListAdapter(Fragment fragment, List<ConflictLogBean> bean, ListView listView, int order, boolean pref) {
		super(fragment, bean, listView, order, pref);
	}

	@Override
	protected void bindViewData(ViewHolder holder, int position) {

		ConflictLogBean item = (ConflictLogBean) getList().get(position);

		long startime = 0;
		long endtime = 0;
		// Both times share one try block. If the start fails to parse, the end is never attempted
		// and both stay 0. If only the end fails, the start keeps its value.
		try {
			startime = Long.valueOf(item.getStarttime());
			endtime = Long.valueOf(item.getEndtime());
		} catch (Exception e) {
			XLUtil.printStackTrace(e);
		}

		// Each value is multiplied by 1000 before the time-zone conversion, and the converted
		// value is what gets formatted below.
		startime = TimeUtility.getCurrentTimeZoneUnixTime(startime * 1000);
		endtime = TimeUtility.getCurrentTimeZoneUnixTime(endtime * 1000);

		holder.text_top.setText(item.getDevname());
		holder.text_detail.setText(item.getAdvname());

		holder.text_first_top.setText(TimeUtility.getTotalTime(startime));
		holder.text_second_top.setText(TimeUtility.getTotalTime(endtime));
	}

}
