/*
 * Binds one play item to a list row. It restores the row's first-seen background and highlights
 * the checked row. It then shows the decoded name, the last time and the note, plus a line with
 * orientation, size and file size, and a device and count summary. The company overlay appears
 * only when a name is present, and the bottom overlay shows the play time before the picture URL
 * goes to buildPic.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PlayListAdapter extends AbstractAppListAdapter<PlayBean> {

	/**
	 * Maps each holder to its first background through weak keys, so reused rows are restored
	 * before any highlight.
	 */
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();

	public PlayListAdapter(Fragment frg, List<PlayBean> list, ListView lv,
			int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
	}

	public PlayListAdapter(Fragment frg, List<PlayBean> list, ListView lv,
			int TYPE) {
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

		// 保持选中项的背景色
		if (listView.getCheckedItemPosition() == list_index + 1) {
			// The checked position is one ahead of the data index; list_index 0 matches checked
			// position 1.
			holder.listview_root.setBackgroundColor(checkedBG);
		}

		PlayBean data = getList().get(list_index);

		String top = Base64Util.decode(data.getAdv_name(), "UTF-8");
		holder.text_top.setText(top);

		/** 最后时间 **/
		long lastTime = TimeUtility.getCurrentTimeZoneUnixTime(data
				.getLastTime());
		holder.text_first_top.setText(TimeUtility.getDateTime(lastTime));

		/** 备注 **/
		String note = "";
		if (TextUtils.isEmpty(data.getNote())) {
			note = ThemeUtility.getString(R.string.nonote);
		} else {
			note = Base64Util.decode(data.getNote(), "UTF-8");
		}
		holder.text_detail.setText(note);

		// size stays 0 if adv_size cannot be parsed, and the failure is logged.
		long size = 0;
		try {
			size = Long.valueOf(data.getAdv_size());
		} catch (NumberFormatException e) {
			XLUtil.printStackTrace(e);
		}

		// Builds orientation, two spaces, width x height such as 1280x720, two spaces, then the
		// formatted size.
		final StringBuilder stringBuffer = new StringBuilder("");
		stringBuffer.append(StringUtility.TransferScreen(data.getHorizontal()))
				.append("  ").append(data.getWidth()).append("x")
				.append(data.getHeight()).append("  ")
				.append(XLUtil.convertFileSize(size));
		holder.text_first_detail.setText(stringBuffer.toString());

		// The playListDevPlay format string receives the device count first and the adv count
		// second, so its placeholders must accept both values in that order.
		holder.text_second_top.setText(String.format(ThemeUtility.getString(R.string.playListDevPlay), data.getDeviceCount(), data.getAdv_count()));

		// The company overlay is shown only for a non-empty name and is otherwise GONE.
		if(!TextUtils.isEmpty(data.getCompanyName())) {
			holder.textOverImgTop.setText(Base64Util.decode(data.getCompanyName(), "UTF-8"));
			holder.textOverImgTop.setVisibility(View.VISIBLE);
		} else {
			holder.textOverImgTop.setVisibility(View.GONE);
		}
		
		// 缩略图下方播放时间
		holder.textOverImgBottom.setText(TimeUtility.getDayTime(Long.valueOf(data.getTime()) * 1000));
		// The overlay above shows time converted from seconds to milliseconds, so 90 becomes
		// 90000, and the overlay is made visible on every bind.
		holder.textOverImgBottom.setVisibility(View.VISIBLE);
		
		final String pic_url = data.getAddvimage();

		buildPic(pic_url, holder.image_top);
	}
}
