/*
 * Binds one media entry to a list row. It restores the row's first-seen background and highlights
 * the checked row. It then fills the labels with the decoded name, the add time, the note, and the
 * resolution with the file size. Two overlays sit on the thumbnail: the company name, shown only
 * when present, and the status label, always shown. Finally the video picture URL goes to
 * buildPic.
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
import com.dalvofen.domanager.bean.MediaBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MediaListAdapter extends AbstractAppListAdapter<MediaBean> {

	/**
	 * Holds each holder's original background under a weak key, so recycled rows lose any earlier
	 * highlight on the next bind.
	 */
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();

	public MediaListAdapter(Fragment frg, List<MediaBean> list, ListView lv,
			int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
	}

	public MediaListAdapter(Fragment frg, List<MediaBean> list, ListView lv,
			int TYPE) {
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
			// Positions run one ahead of data indexes; list_index 2 is highlighted when position 3
			// is checked.
			holder.listview_root.setBackgroundColor(checkedBG);
		}

		MediaBean data = getList().get(list_index);
		String top = Base64Util.decode(data.getRname(), "UTF-8");
		holder.text_top.setText(top);

		long addTime = TimeUtility.getCurrentTimeZoneUnixTime(data
				.getAddTime());
		holder.text_first_top.setText(TimeUtility.getDateTime(addTime));

		// An empty or null note shows the nonote placeholder; otherwise the note is
		// Base64-decoded.
		String note = "";
		if (TextUtils.isEmpty(data.getNote())) {
			note = ThemeUtility.getString(R.string.nonote);
		} else {
			note = Base64Util.decode(data.getNote(), "UTF-8");
		}
		holder.text_detail.setText(note);

		// size stays 0 when the string is not a number, so the label then shows what
		// convertFileSize gives for 0.
		long size = 0;
		try {
			size = Long.valueOf(data.getSize());
		} catch (NumberFormatException e) {
			XLUtil.printStackTrace(e);
		}

		// 分辨率、视频大小
		final StringBuilder stringBuffer = new StringBuilder("");
		stringBuffer.append(data.getResolution());
		stringBuffer.append("  ").append(XLUtil.convertFileSize(size));
		holder.text_first_detail.setText(stringBuffer.toString());

		// Cleared so this label shows nothing even when the reused holder had text from another
		// row.
		holder.text_second_top.setText("");

		// The company overlay is shown only for a non-empty name; otherwise it is set to GONE and
		// takes no space.
		if(!TextUtils.isEmpty(data.getCompanyName())) {
			holder.textOverImgTop.setText(Base64Util.decode(data.getCompanyName(), "UTF-8"));
			holder.textOverImgTop.setVisibility(View.VISIBLE);
		} else {
			holder.textOverImgTop.setVisibility(View.GONE);
		}
		
		// The status overlay is set visible on every bind, so a reused holder never leaves it
		// hidden.
		holder.textOverImgBottom.setText(StringUtility.TransferMediaState(data.getStatus()));
		holder.textOverImgBottom.setVisibility(View.VISIBLE);
		
		final String pic_url = data.getVedioPic();

		buildPic(pic_url, holder.image_top);
	}
}
