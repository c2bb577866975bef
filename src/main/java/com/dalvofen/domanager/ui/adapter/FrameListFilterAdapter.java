/*
 * Binds one frame template entry to a list row. It restores the row's first-seen background, then
 * highlights the checked row. It fills the labels with the decoded name, the last time,
 * orientation and size, and the split-screen count and industry, and finally passes the template
 * image URL to buildPic. The bg map is the only state the adapter keeps itself, pairing each
 * ViewHolder with the background it had when first bound.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FrameListFilterAdapter extends AbstractAppListAdapter<FrameBean> {

	/**
	 * Weak keys let a holder's entry disappear once the holder is no longer reachable. The first
	 * bind of a holder records its background, and each later bind puts that background back, so a
	 * recycled row that was painted with checkedBG returns to normal before the check below runs.
	 */
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();

	public FrameListFilterAdapter(Fragment frg, List<FrameBean> list,
			ListView lv, int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
	}

	/**
	 * Shorthand for the five-argument constructor with pre set to false.
	 */
	public FrameListFilterAdapter(Fragment frg, List<FrameBean> list,
			ListView lv, int TYPE) {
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

		// 保持选中项的背景色
		if (listView.getCheckedItemPosition() == list_index + 1) {
			// The checked position runs one ahead of the data index, so list_index 0 is
			// highlighted when position 1 is checked. This runs after the restore above, so the
			// highlight overrides it.
			holder.listview_root.setBackgroundColor(checkedBG);
		}

		FrameBean data = getList().get(list_index);

		String top = Base64Util.decode(data.getRename(), "UTF-8");
		holder.text_top.setText(top);

		long startime = TimeUtility.getCurrentTimeZoneUnixTime(data.getLastTime());
		holder.text_first_top.setText(TimeUtility.getDateTime(startime));

		// One builder serves two labels and is emptied with setLength(0) between them; the first
		// label reads as the orientation text, two spaces, then width x height, such as 1920x1080.
		final StringBuilder stringBuffer = new StringBuilder("");
		stringBuffer.append(StringUtility.TransferScreen(data.getHorizontal()));
		stringBuffer.append("  ");
		stringBuffer.append(data.getWidth()).append("x")
				.append(data.getHeight());
		holder.text_first_detail.setText(stringBuffer.toString());

		// 模板没有备注
		holder.text_detail.setText(ThemeUtility.getString(R.string.nonote));

		// 分屏格式・行业
		stringBuffer.setLength(0);
		stringBuffer.append(data.getDivNum());
		stringBuffer.append(" ");
		stringBuffer.append(ThemeUtility.getString(R.string.templateSplitScreen));
		stringBuffer.append("  ");
		stringBuffer.append(StringUtility.TransferIndustry(data.getIndustry()));
		holder.text_second_top.setText(stringBuffer.toString());

		final String pic_url = data.getTemplateImage();

		buildPic(pic_url, holder.image_top);// 缩略图
	}
}
