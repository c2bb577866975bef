/*
 * Binds play items to grid cells that can be selected. Each bind restores the cell's first-seen
 * background and fills the labels with the decoded name, orientation, width X height, file size
 * and check state. It then sets the selection icon and background from a selection map. That map
 * is a static SparseBooleanArray, shared by every instance, and each construction replaces it with
 * a fresh empty one.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PlayGridAdapter extends AbstractAppGridListAdapter<PlayBean> {

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	// 滚动监听对象
	AbsListView.OnScrollListener onScrollListener;
	Handler handler = new Handler();

	/**
	 * Static, so one map serves all instances through the static getter and setter; it is keyed by
	 * list index, so its flags follow positions in the current list, not the items themselves.
	 */
	static SparseBooleanArray isSelected;

	public PlayGridAdapter(Fragment frg, List<PlayBean> list, GridView lv,
			int TYPE, boolean pre) {
		super(frg, list, lv, TYPE, pre);
		// Assigning through this still sets the static field, so building any PlayGridAdapter
		// drops the selections held for every other one.
		this.isSelected = new SparseBooleanArray();
		initData();
	}

	public PlayGridAdapter(Fragment frg, List<PlayBean> list, GridView lv,
			int TYPE) {
		// Delegates with pre set to false, so this form also resets the shared selection map.
		this(frg, list, lv, TYPE, false);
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

		PlayBean data = getList().get(list_index);

		// size stays 0 when adv_size is not numeric, and the failure is only logged.
		long size = 0;
		try {
			size = Long.valueOf(data.getAdv_size());
		} catch (NumberFormatException e) {
			XLUtil.printStackTrace(e);
		}

		holder.text_first_top.setText(Base64Util.decode(data.getAdv_name(),
				"UTF-8"));
		holder.text_first_detail.setText(StringUtility.TransferScreen(data
				.getHorizontal()));
		holder.text_second_top
				.setText(data.getWidth() + "X" + data.getHeight());
		holder.text_second_detail.setText(XLUtil.convertFileSize(size));

		// When the check result passes, text_top is hidden with INVISIBLE, so it keeps its space;
		// otherwise it shows the check state text.
		if (StringUtility.TransferCheckResult(data.getCheck())) {
			holder.text_top.setVisibility(View.INVISIBLE);
		} else {
			holder.text_top.setVisibility(View.VISIBLE);
			holder.text_top.setText(StringUtility.TransferCheck(data.getCheck()));
		}

		// 默认未选中
		if (getIsSelected().get(list_index, false)) {
			holder.image_select.setImageResource(R.drawable.selected);
			holder.listview_root
					.setBackgroundResource(R.drawable.gridview_item_background_select_light);
		} else {
			holder.image_select.setImageResource(R.drawable.unselected);
			holder.listview_root
					.setBackgroundResource(R.drawable.gridview_item_background_normal_light);
		}

		buildPic(data.getAddvimage(), holder.image_top);
	}

	public static SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the map shared by every instance, not just this one.
	 */
	public static void setIsSelected(SparseBooleanArray isSelected) {
		PlayGridAdapter.isSelected = isSelected;
	}
}
