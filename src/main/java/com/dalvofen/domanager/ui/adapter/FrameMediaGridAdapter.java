/*
 * Binds a media entry to a grid cell. It restores the cell's first-seen background, shows the
 * decoded name and a readable file size, and loads the thumbnail after adding 100 by 100 scale
 * parameters to its URL. isSelected is a per-adapter sparse map of selection flags that the
 * five-argument constructor creates empty and that callers can read or replace.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dalvofen.domanager.bean.frameInfo.FrameMediaBean;
import com.dalvofen.domanager.support.file.FileSize;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.Utility;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FrameMediaGridAdapter extends
		AbstractAppGridListAdapter<FrameMediaBean> {

	/**
	 * Caches each holder's first background under a weak key, so later binds restore it on
	 * recycled cells.
	 */
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();
	SparseBooleanArray isSelected;

	public FrameMediaGridAdapter(Fragment frg, List<FrameMediaBean> list,
			GridView lv, int TYPE) {
		super(frg, list, lv, TYPE);
	}

	public FrameMediaGridAdapter(Fragment frg, List<FrameMediaBean> list,
			GridView lv, int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
		// Created before initData, which reaches it through the getter to clear it.
		this.isSelected = new SparseBooleanArray();
		initData();
	}

	void initData() {
		getIsSelected().clear();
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

		FrameMediaBean data = getList().get(list_index);

		holder.text_first_top
				.setText(Base64Util.decode(data.getRname(), "UTF-8"));
		// file_size is a numeric string that is turned into a long before FileSize formats it.
		holder.text_second_detail.setText(FileSize
				.convertSizeToString(Long.valueOf(data.getFile_size())));

		String imgUrl = data.getThumb();
		// Adds 100 by 100 scale parameters to the thumbnail URL before loading.
		imgUrl = Utility.addScaleParam(imgUrl, 100, 100);
		buildPic(imgUrl, holder.image_top);
	}

	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the map itself, so a caller still holding the old array no longer sees what later
	 * calls to getIsSelected return.
	 */
	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}
}
