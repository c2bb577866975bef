/*
 * Binds command records to list rows: each row shows the command time, the translated command and
 * its translated status, all read from the CmdBean at that position. Before filling in the text it
 * restores the row's first-seen background, then paints the checked colour if this row is checked.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.CmdBean;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CmdListAdapter extends AbstractAppListAdapter<CmdBean> {

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	Handler handler = new Handler();

	public CmdListAdapter(Fragment fragment, List<CmdBean> bean, ListView listView, int showType) {
		this(fragment, bean, listView, showType, false);
	}

	public CmdListAdapter(Fragment fragment, List<CmdBean> bean, ListView listView, int showType, boolean pref) {
		super(fragment, bean, listView, showType, pref);
	}

	@Override
	protected void bindViewData(ViewHolder holder, int position) {

		// Restoring the recorded background removes a checked colour that a recycled row may still
		// carry from its previous position.
		Drawable drawable = bg.get(holder);
		if (null != drawable) {
			holder.listview_root.setBackgroundDrawable(drawable);
		} else {
			drawable = holder.listview_root.getBackground();
			bg.put(holder, drawable);
		}

		// The list's checked position is offset by one, so adapter index 0 matches checked
		// position 1.
		if (listView.getCheckedItemPosition() == position + 1) {
			holder.listview_root.setBackgroundColor(checkedBG);
		}

		CmdBean item = (CmdBean) getList().get(position);

		// A parse failure is logged and leaves 0. The value is then multiplied by 1000 before
		// formatting.
		long startime = 0;
		try {
			startime = Long.valueOf(item.getTime());
		} catch (Exception e) {
			XLUtil.printStackTrace(e);
		}

		holder.text_top.setText(TimeUtility.getTotalTime(startime * 1000));

		holder.text_detail.setText(StringUtility.TransferCmd(item.getDeviceCmd()));

		holder.text_detail2.setText(StringUtility.TransferCmdState(item.getStatus()));
	}
}
